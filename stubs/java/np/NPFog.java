/*
 * Stand-in for np.NPFog, the runtime class of the obfuscator that hid some resource ids and constants in
 * this code. The real class is outside code and can't be had here. This one hands the number it is given
 * back unchanged: it decodes nothing.
 */
package np;

public final class NPFog {
    private NPFog() {
    }

    public static int d(int value) {
        return value;
    }
}
