package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * type names the job the instance was made for; as a toggle listener (the rule editor's
 * match-words toggle) it does nothing.
 */
public class ModuleLoader implements ToggleProgressListener {
    public static ModuleLoader primaryInstance;
    public static ModuleLoader secondaryInstance;
    public final int type;

    // Intentionally does nothing.
    @Override
    public void onProgress(float progress, JellyToggleButton button) {
    }

    /**
     * The view is not kept; type is fixed at 5.
     */
    public ModuleLoader(View view) {
        type = 5;
    }


    public ModuleLoader(int i) {
        this.type = i;
    }
}
