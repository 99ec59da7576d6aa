/*
 * Consumer that casts its argument to org.jsoup.parser.c and calls d on it with a constant chosen
 * by the index fixed at construction.
 */
package unnamed;

import java.util.function.Consumer;

public final class FlagSetter implements Consumer {
    public final int method;

    public FlagSetter(int i) {
        method = i;
    }

    public final void accept(Object obj) {
        org.jsoup.parser.c cVar = (org.jsoup.parser.c) obj;
        int i = method;
        if (i == 0) {
            cVar.d(64);
        } else if (i == 1) {
            cVar.d(128);
        } else if (i == 2) {
            cVar.d(256);
        } else if (i == 3) {
            cVar.d(512);
        } else if (i == 4) {
            cVar.d(4);
        } else if (i != 5) {
            // Indices 6 and 7 pass 4; 8 and 10 leave i2 at 0; 9 passes 256; 11 passes 8; any other
            // index, negative ones included, passes 2.
            int i2 = 0;
            if (i != 6) {
                if (i != 7) {
                    if (i != 8) {
                        if (i == 9) {
                            i2 = 256;
                        } else if (i != 10) {
                            i2 = i != 11 ? 2 : 8;
                        }
                    }
                    cVar.d(i2);
                } else {
                    cVar.d(4);
                }
            } else {
                cVar.d(4);
            }
        } else {
            cVar.d(0);
        }
    }
}
