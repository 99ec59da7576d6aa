/*
 * Adapts string or URL models to a delegate loader, with the type choosing which. Type 0 turns a
 * string into a Uri, and any other type wraps a URL in UrlModel.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

public final class UriModelLoader implements SourceLoader {
    public final SourceLoader delegate;
    public final int type;

    public UriModelLoader(SourceLoader factory, int type) {
        this.type = type;
        this.delegate = factory;
    }

    @Override
    public final boolean handles(Object obj) {
        // Accepts every input; the cast only throws ClassCastException when obj has the wrong type
        // for this loader.
        String str;
        switch (this.type) {
            case 0:
                str = (String) obj;
                break;
            default:
                URL url = (URL) obj;
                break;
        }
        return true;
    }

    @Override
    public final LoadResult buildLoadData(Object obj, int i, int i2, EncodeSource encodeSource) {
        LoadResult operation = null;
        Uri uri = null;
        int i3 = this.type;
        SourceLoader sourceLoader = this.delegate;
        switch (i3) {
            case 0:
                String str = (String) obj;
                // A null or empty string, or a Uri the delegate rejects, yields a null result.
                if (!TextUtils.isEmpty(str)) {
                    // Absolute paths and strings without a scheme are treated as local files
                    Uri fromFile = str.charAt(0) == '/' ? Uri.fromFile(new File(str)) : Uri.parse(str);
                    // For example, images/a.jpg parses with no scheme and falls back to a file
                    // Uri, while content:media/1 keeps its scheme.
                    if (fromFile.getScheme() == null) {
                        fromFile = Uri.fromFile(new File(str));
                    }
                    uri = fromFile;
                }
                return (uri == null || !sourceLoader.handles(uri)) ? operation : sourceLoader.buildLoadData(uri, i, i2, encodeSource);
            default:
                URL url = (URL) obj;

                // URLs skip the delegate's handles check and go straight to buildLoadData.
                return sourceLoader.buildLoadData(new UrlModel(url), i, i2, encodeSource);
        }
    }
}
