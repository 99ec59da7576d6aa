/*
 * Opens a content URI for reading as a file descriptor in one of two forms chosen by kind: 0
 * yields an AssetFileDescriptor, and any other value yields a ParcelFileDescriptor. openData,
 * closeData and getDataClass all branch on the same kind. Data passed to closeData must therefore
 * come from openData on the same instance, or the cast fails.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ContentFileDescriptorFetcher extends ContentFetcherBase {
    public final int kind;

    public ContentFileDescriptorFetcher(ContentResolver resolver, Uri uri, boolean useDirectAccess, int kind) {
        super(resolver, uri, useDirectAccess);
        this.kind = kind;
    }

    @Override
    public final void closeData(Object data) throws IOException {
        if (this.kind == 0) {
            ((AssetFileDescriptor) data).close();
        } else {
            ((ParcelFileDescriptor) data).close();
        }
    }

    @Override
    public final Object openData(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        AssetFileDescriptor assetFileDescriptor;
        if (this.kind == 0) {
            // The DocumentHelper route runs only when direct access was requested, the URI is a
            // document URI, the device runs API 30 or later and SdkVersion.getSdkLevel() reports
            // at least 17; otherwise the resolver opens the URI in read mode.
            if (this.useDirectAccess && ImageUtils.isDocumentUri(uri) && Build.VERSION.SDK_INT >= 30 && SdkVersion.getSdkLevel() >= 17) {
                assetFileDescriptor = DocumentHelper.openDescriptor(this.resolver, uri);
            } else {
                assetFileDescriptor = this.resolver.openAssetFileDescriptor(uri, "r");
            }
            // A null descriptor from either route becomes a FileNotFoundException naming the URI,
            // so callers never receive null.
            if (assetFileDescriptor == null) {
                throw new FileNotFoundException(ViewUtils.concatMessage("FileDescriptor is null for: ", uri));
            } else {
                return assetFileDescriptor;
            }
        } else {
            if (this.useDirectAccess && ImageUtils.isDocumentUri(uri) && Build.VERSION.SDK_INT >= 30 && SdkVersion.getSdkLevel() >= 17) {
                assetFileDescriptor = DocumentHelper.openDescriptor(this.resolver, uri);
            } else {
                assetFileDescriptor = this.resolver.openAssetFileDescriptor(uri, "r");
            }
            if (assetFileDescriptor == null) {
                throw new FileNotFoundException(ViewUtils.concatMessage("FileDescriptor is null for: ", uri));
            } else {
                // The ParcelFileDescriptor backing the asset descriptor is returned, and closeData
                // later closes that one.
                return assetFileDescriptor.getParcelFileDescriptor();
            }
        }
    }

    @Override
    public final Class getDataClass() {
        if (this.kind == 0) {
            return AssetFileDescriptor.class;
        }
        return ParcelFileDescriptor.class;
    }
}
