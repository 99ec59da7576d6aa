/*
 * Picks a fetcher for a Uri model and answers whether a Uri can be loaded at all. handles()
 * accepts only the file, content and android.resource schemes, and buildLoadData pairs a UriKey
 * with a fetcher chosen by the config's kind.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UriModelLoaderFactory implements SourceLoader {
    public static final Set<String> SUPPORTED_SCHEMES = Collections
            .unmodifiableSet(new HashSet(Arrays.asList(new String[]{"file", "content", "android.resource"})));
    public final UriLoaderConfig factory;

    public UriModelLoaderFactory(UriLoaderConfig factory) {
        this.factory = factory;
    }

    @Override
    public final LoadRequest buildLoadData(Object model, int width, int height, DecodeOptions options) {
        Uri uri = (Uri) model;
        UriKey key = new UriKey(uri);
        UriLoaderConfig factory = this.factory;
        ResourceFetcher fetcher;
        // Kinds 0 and 1 share ResolverFetcher and differ only in its last argument; any other kind
        // gets ExtendedResolverFetcher.
        switch (factory.kind) {
            case 0:
                fetcher = new ResolverFetcher(factory.contentResolver, uri, factory.flag, 0);
                break;
            case 1:
                fetcher = new ResolverFetcher(factory.contentResolver, uri, factory.flag, 1);
                break;
            default:
                fetcher = new ExtendedResolverFetcher(factory.contentResolver, uri, factory.flag);
                break;
        }
        return new LoadRequest(key, fetcher);
    }

    @Override
    public final boolean handles(Object model) {
        Uri uri = (Uri) model;
        // A Uri with no scheme yields null, which HashSet.contains answers with false.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }
}
