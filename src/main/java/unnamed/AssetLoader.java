/*
 * Holds what one asset load needs: an executor, a callback, a name, a file, and a byte key chosen
 * once from the running SDK level. openAsset opens an asset through its file descriptor and
 * returns null when the asset cannot be opened. When the failure message says the asset is
 * compressed, openAsset also alerts the listener. notifyResult wraps a result code and payload in
 * a LoaderTask and runs it on the executor.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {

    public final Executor executor;
    public final ListCallback listener;
    public final String name;
    public final File file;
    public final byte[] key;

    public byte[] buffer;
    public AssetEntry[] entries;
    public boolean loaded = false;

    public AssetLoader(AssetManager assets, Executor executor, ListCallback listener, String name, File file) {
        this.executor = executor;
        this.listener = listener;
        this.name = name;
        this.file = file;

        // Picks the byte sequence matching the running SDK level; stays null below 24
        byte[] key = null;
        if (Build.VERSION.SDK_INT >= 24) {
            if (Build.VERSION.SDK_INT >= 31) {
                key = SdkKeys.sdk31Key;
            } else {
                // Every level from 24 to 30 hits a case, so the key is non-null from 24 upward;
                // for example, SDK 29 falls in the 28–30 group and gets sdk28Key.
                switch (Build.VERSION.SDK_INT) {
                    case 24, 25 -> key = SdkKeys.sdk24Key;
                    case 26 -> key = SdkKeys.sdk26Key;
                    case 27 -> key = SdkKeys.sdk27Key;
                    case 28, 29, 30 -> key = SdkKeys.sdk28Key;
                }
            }
        }
        this.key = key;
    }

    public final FileInputStream openAsset(AssetManager assets, String path) throws IOException {
        try {
            return assets.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            // openFd cannot open assets that are stored compressed
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                listener.onCompressedAsset();
            }
            // Null is returned for every FileNotFoundException, compressed or not, so callers must
            // check for null before reading.
            return null;
        }
    }

    public final void notifyResult(int code, Serializable data) {
        LoaderTask task = new LoaderTask(this, code, data, 0);
        // The task runs on the executor rather than the calling thread.
        executor.execute(task);
    }
}
