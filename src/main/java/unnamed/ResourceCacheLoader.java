/*
 * Looks for an already-transformed resource in Glide's disk cache and starts a fetch for the
 * cached file when one is found. startNext walks every pairing of a source key with a resource
 * class that can still be decoded and transcoded to the requested types. It keeps its position in
 * fields, so repeated calls resume where the last one stopped. On a cache hit it tries the file's
 * model loaders until one has a load path, and it registers itself as the fetch callback.
 * onDataReady and onLoadFailed then forward the result to the callback, tagged
 * RESOURCE_DISK_CACHE.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceCacheLoader implements FetcherGenerator, DataReadyCallback {
    public final com.bumptech.glide.load.engine.a callback;
    public File cacheFile;
    public DataCacheKey cacheKey;
    public Key currentKey;
    public final DecodeHelper decodeHelper;
    public int loadDataIndex;
    public List modelLoaders;
    public int modelLoaderIndex;
    /**
     * volatile so cancel, which may run on another thread, sees the most recently started
     * LoadData.
     */
    public volatile LoadData loadData;
    public int sourceIndex;

    public ResourceCacheLoader(DecodeHelper decodeHelper, com.bumptech.glide.load.engine.a callback) {
        // Starting at -1 makes the first increment in startNext select resource class 0.
        this.loadDataIndex = -1;
        this.decodeHelper = decodeHelper;
        this.callback = callback;
    }

    @Override // unnamed.FetcherGenerator
    public final void cancel() {
        // Reading the field once keeps the null check and the cancel call on the same object.
        LoadData loadData = this.loadData;
        if (loadData != null) {
            loadData.fetcher.cancel();
        }
    }

    @Override // unnamed.DataReadyCallback
    public final void onDataReady(Object obj) {
        // Reports the source key that produced the hit, not the disk key; the disk key goes as the
        // last argument.
        this.callback.b(this.currentKey, obj, this.loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, this.cacheKey);
    }

    @Override // unnamed.DataReadyCallback
    public final void onLoadFailed(Exception exc) {
        this.callback.a(this.cacheKey, exc, this.loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }

    @Override // unnamed.FetcherGenerator
    public final boolean startNext() {
        // With no source keys, nothing can be cached, and startNext returns false immediately.
        ArrayList cacheKeys = this.decodeHelper.getCacheKeys();
        boolean z = false;
        if (!cacheKeys.isEmpty()) {
            DecodeHelper decodeHelper = this.decodeHelper;
            LoaderRegistry registry = decodeHelper.glideContext.getRegistry();
            Class modelClass = decodeHelper.model.getClass();
            Class resourceClass = decodeHelper.resourceClass;
            Class transcodeClass = decodeHelper.transcodeClass;
            ResourceClassCache resourceClassCache = registry.resourceClassCache;
            // Reuse a pooled lookup key when one is available
            ClassTripleKey classKey = (ClassTripleKey) ((AtomicReference) resourceClassCache.keyRef).getAndSet(null);
            if (classKey == null) {
                classKey = new ClassTripleKey(modelClass, resourceClass, transcodeClass);
            } else {
                classKey.first = modelClass;
                classKey.second = resourceClass;
                classKey.third = transcodeClass;
            }
            List findResourceClasses;
            synchronized ((ArrayBackedMap) resourceClassCache.classes) {
                findResourceClasses = (List) ((ArrayBackedMap) resourceClassCache.classes).get(classKey);
            }
            ((AtomicReference) resourceClassCache.keyRef).set(classKey);
            if (findResourceClasses == null) {
                // On a cache miss, the list keeps each resource class that some data class of the
                // model decodes to and that has a transcoder to transcodeClass, without
                // duplicates. The list is then stored unmodifiable so later lookups skip this
                // work.
                ArrayList resourceClasses = new ArrayList<>();
                findResourceClasses = resourceClasses;
                ArrayList dataClasses = registry.modelLoaderRegistry.getDataClasses(modelClass);
                int size = dataClasses.size();
                int i = 0;
                while (i < size) {
                    Object o = dataClasses.get(i);
                    i++;
                    Class dataClass = (Class) o;
                    ArrayList candidates = registry.decoderRegistry.getResourceClasses(dataClass, resourceClass);
                    int candidateCount = candidates.size();
                    int j = 0;
                    while (j < candidateCount) {
                        Object o1 = candidates.get(j);
                        j++;
                        Class candidate = (Class) o1;
                        if (!registry.transcoderRegistry.getTranscodeClasses(candidate, transcodeClass).isEmpty() && !resourceClasses.contains(candidate)) {
                            resourceClasses.add(candidate);
                        }
                    }
                }
                registry.resourceClassCache.put(modelClass, resourceClass, transcodeClass, Collections.unmodifiableList(findResourceClasses));
            }
            if (!findResourceClasses.isEmpty()) {
                while (true) {
                    List list = this.modelLoaders;
                    // Loaders left over from an earlier hit are tried before moving on. If they
                    // run out, false is returned, and the next call advances to the next pairing.
                    if (list != null && this.modelLoaderIndex < list.size()) {
                        this.loadData = null;
                        while (!z && this.modelLoaderIndex < this.modelLoaders.size()) {
                            List list2 = this.modelLoaders;
                            int i = this.modelLoaderIndex;
                            this.modelLoaderIndex = i + 1;
                            ModelLoader modelLoader = (ModelLoader) list2.get(i);
                            File file = this.cacheFile;
                            DecodeHelper decodeHelper2 = this.decodeHelper;
                            LoadData buildLoadData = modelLoader.buildLoadData(file, decodeHelper2.width, decodeHelper2.height, decodeHelper2.options);
                            this.loadData = buildLoadData;
                            // A loader is used only if it built LoadData and the helper has a load
                            // path for its data class; otherwise the next loader is tried.
                            if (buildLoadData != null && this.decodeHelper.getLoadPath(buildLoadData.fetcher.getDataClass()) != null) {
                                this.loadData.fetcher.startLoad(this.decodeHelper.priority, this);
                                z = true;
                            }
                        }
                        return z;
                    }
                    // Advances the resource class and wraps to the next source key. With 2 keys
                    // and 3 classes, the index runs 0,1,2 for key 0 and then 0,1,2 for key 1; the
                    // next step makes sourceIndex 2 and returns false, after at most 6 disk
                    // lookups.
                    int i2 = this.loadDataIndex + 1;
                    this.loadDataIndex = i2;
                    if (i2 >= findResourceClasses.size()) {
                        int i3 = this.sourceIndex + 1;
                        this.sourceIndex = i3;
                        if (i3 >= cacheKeys.size()) {
                            return false;
                        }
                        this.loadDataIndex = 0;
                    }
                    Key key = (Key) cacheKeys.get(this.sourceIndex);
                    Class cls = (Class) findResourceClasses.get(this.loadDataIndex);
                    DecodeHelper decodeHelper3 = this.decodeHelper;
                    this.cacheKey = new DataCacheKey(decodeHelper3.glideContext.arrayPool, key, decodeHelper3.signature, decodeHelper3.width, decodeHelper3.height, decodeHelper3.getTransformation(cls), cls, decodeHelper3.options);
                    // The key combines the source key, signature, size, transformation, resource
                    // class and options, so a file is found only for this exact pairing.
                    File file2 = decodeHelper3.diskCacheProvider.getDiskCache().get(this.cacheKey);
                    this.cacheFile = file2;
                    // On a miss, modelLoaders still holds the exhausted list, so the loop moves on
                    // to the next pairing.
                    if (file2 != null) {
                        this.currentKey = key;
                        this.modelLoaders = this.decodeHelper.glideContext.getRegistry().getModelLoaders(file2);
                        this.modelLoaderIndex = 0;
                    }
                }
            }
            // When no resource class fits, this is an error unless the request transcodes to File,
            // in which case startNext just returns false.
            if (!File.class.equals(this.decodeHelper.transcodeClass)) {
                throw new IllegalStateException("Failed to find any load path from " + String.valueOf(this.decodeHelper.model.getClass()) + " to " + this.decodeHelper.transcodeClass);
            }
        }
        return false;
    }
}
