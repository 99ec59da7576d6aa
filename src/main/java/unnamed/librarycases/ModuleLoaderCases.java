/*
 * Each method answers one small interface, and several choose their behaviour from the type field.
 * Identifier lookups go to ModuleResolver. The create method runs two of those lookups and
 * compares their results. The media methods attach a ByteBuffer or a ParcelFileDescriptor source
 * depending on type. createLoader picks the source and result classes that the registry builds a
 * UriModelLoader from.
 */
package unnamed.librarycases;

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

import unnamed.*;

// Library code that R8 merged into unnamed.ModuleLoader; kept here out of the build: no app job reaches it
// (ModuleLoader declared them for: ResourceResolver, ContentResolver2, DigestSupplier, ResourceVersionSource,
// ResourceLookup, DecoderSource, ComponentFactory)
final class ModuleLoaderCases {

    @Override
    public int getIdentifier(Context context, String str, boolean flag) {
        return ModuleResolver.getIdentifier(context, str, flag);
    }

    @Override
    public Object apply(Object obj) {
        return ((com.google.android.gms.internal.play_billing.z) obj).b();
    }

    @Override
    public SchemaInfo createUnsupported(Class cls) {
        throw new IllegalStateException("This should never be called.");
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever retriever, Object source) {
        // Type 12 expects source to be a ByteBuffer, wrapped in ByteBufferDataSource. Every other
        // type casts source to ParcelFileDescriptor, so a source of the other kind throws
        // ClassCastException.
        switch (type) {
            case 12:
                retriever.setDataSource(new ByteBufferDataSource((ByteBuffer) source));
                break;
            default:
                retriever.setDataSource(((ParcelFileDescriptor) source).getFileDescriptor());
                break;
        }
    }

    @Override
    public void setExtractorSource(MediaExtractor extractor, Object source) throws IOException {
        // The dispatch matches setRetrieverSource. An IOException from the extractor's
        // setDataSource passes to the caller.
        switch (type) {
            case 12:
                extractor.setDataSource(new ByteBufferDataSource((ByteBuffer) source));
                break;
            default:
                extractor.setDataSource(((ParcelFileDescriptor) source).getFileDescriptor());
                break;
        }
    }

    public boolean isSpannable(CharSequence charSequence) {
        // A null argument fails instanceof and returns false.
        return charSequence instanceof SpannableMarker;
    }

    @Override
    public boolean isSupported(Class cls)
    {
        return false;
    }

    @Override
    public DataLoader createLoader(BitmapPalette registry) {
        // Types 6 and 7 map Uri to AssetFileDescriptor or to InputStream with flag 0. Any other
        // type maps ImageUrl to InputStream with flag 1.
        switch (type) {
            case 6:
                return new UriModelLoader(registry.build(Uri.class, AssetFileDescriptor.class), 0);
            case 7:
                return new UriModelLoader(registry.build(Uri.class, InputStream.class), 0);
            default:
                return new UriModelLoader(registry.build(ImageUrl.class, InputStream.class), 1);
        }
    }

    @Override
    public LoadResult create(Context context, String str, ResourceLookup lookup) {
        LoadResult result = new LoadResult();
        result.primaryValue = lookup.getIdentifierOrZero(context, str);
        // The second lookup's flag depends on the first result: false when the primary id is
        // nonzero, true when it is zero.
        if (result.primaryValue != 0) {
            result.secondaryValue = lookup.getIdentifier(context, str, false);
        } else {
            result.secondaryValue = lookup.getIdentifier(context, str, true);
        }
        int i = result.secondaryValue;
        int i2 = result.primaryValue;
        // Both zero gives 0. Equal nonzero ids give -1, because the test is >=. For example, 5 and
        // 3 gives -1, and 0 and 7 gives 1.
        if (i2 == 0 && i == 0) {
            result.comparison = 0;
        } else if (i2 >= i) {
            result.comparison = -1;
        } else {
            result.comparison = 1;
        }
        return result;
    }

    @Override
    public int getIdentifierOrZero(Context context, String str) {
        return ModuleResolver.getIdentifierOrZero(context, str);
    }
}
