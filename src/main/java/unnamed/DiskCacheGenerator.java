/*
 * Looks for an already transformed resource in the disk cache and, on a hit, starts loading it.
 * Each isRunning call walks source keys times resource classes, building a ResourceCacheKey for
 * each pair and asking the disk cache for a file. On a hit it tries that file's model loaders
 * until one yields load data with a load path, then starts the fetcher with this object as its
 * callback. The index fields and modelLoaders persist between calls, so a later call resumes where
 * the last one stopped. onSuccess and onFailure forward the fetcher's outcome to callback tagged
 * RESOURCE_DISK_CACHE.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class DiskCacheGenerator implements DataCallback, LoadCallback {
    public Digestible currentKey;
    public List modelLoaders;
    public int sourceIndex;
    public final com.bumptech.glide.load.engine.a callback;
    public File cacheFile;
    public ResourceCacheKey cacheKey;
    public volatile LoadData loadData;
    /**
     * Starts at -1 so the first advance in isRunning lands on resource class 0.
     */
    public int loadDataIndex = -1;
    public int modelLoaderIndex;
    public final CacheLoadHelper helper;

    public DiskCacheGenerator(CacheLoadHelper loadHelper, com.bumptech.glide.load.engine.a aVar) {
        this.helper = loadHelper;
        this.callback = aVar;
    }

    @Override
    public final boolean isRunning() {
        ArrayList sourceIds = this.helper.getCacheKeys();
        boolean z = false;
        if (sourceIds.isEmpty()) {
            return false;
        }
        // resolve the resource classes for model, resource and transcode class, using the shared cache
        LoaderRegistry registry = this.helper.glideContext.getRegistry();
        Class modelClass = this.helper.model.getClass();
        Class resourceClass = this.helper.resourceClass;
        Class transcodeClass = this.helper.transcodeClass;
        ModelToResourceClassCache classCache = registry.resourceClassCache;
        // The shared key object is taken out of keyRef so no other thread changes it while it is
        // filled in and used. If another caller holds it, a fresh key is built, and the key is put
        // back after the lookup.
        ClassTripleKey key = (ClassTripleKey) ((AtomicReference) classCache.keyRef).getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey(modelClass, resourceClass, transcodeClass);
        } else {
            key.first = modelClass;
            key.second = resourceClass;
            key.third = transcodeClass;
        }
        List list;
        synchronized ((ArrayMapCompat) classCache.cache) {
            list = (List) ((ArrayMapCompat) classCache.cache).get(key);
        }
        ((AtomicReference) classCache.keyRef).set(key);
        // On a miss, this collects each resource class that some data class of the model decodes
        // to and that has a transcoder to the transcode class, without duplicates. The result is
        // then cached read-only.
        if (list == null) {
            ArrayList resourceClasses = new ArrayList();
            list = resourceClasses;
            ArrayList dataClasses = registry.modelLoaderRegistry.getDataClasses(modelClass);
            int size = dataClasses.size();
            int i = 0;
            while (i < size) {
                Class dataClass = (Class) dataClasses.get(i);
                i++;
                ArrayList registeredResources = registry.decoderRegistry.getResourceClasses(dataClass, resourceClass);
                int size1 = registeredResources.size();
                int i1 = 0;
                while (i1 < size1) {
                    Class registeredResource = (Class) registeredResources.get(i1);
                    i1++;
                    if (!registry.transcoderRegistry.getTranscodeClasses(registeredResource, transcodeClass).isEmpty()
                            && !resourceClasses.contains(registeredResource)) {
                        resourceClasses.add(registeredResource);
                    }
                }
            }
            registry.resourceClassCache.put(modelClass, resourceClass, transcodeClass, Collections.unmodifiableList(list));
        }
        // With no load path, a File transcode class just returns false; any other target throws
        // with both class names.
        if (list.isEmpty()) {
            if (File.class.equals(this.helper.transcodeClass)) {
                return false;
            }
            StringBuilder t = new StringBuilder("Failed to find any load path from ");
            t.append(this.helper.model.getClass());
            t.append(" to ");
            t.append(this.helper.transcodeClass);
            throw new IllegalStateException(t.toString());
        }
        // Example with 2 source keys and 3 resource classes: misses visit (0,0), (0,1), (0,2),
        // then sourceIndex becomes 1 and loadDataIndex resets to 0 for (1,0) to (1,2); then
        // sourceIndex reaches 2 and false is returned.
        while (true) {
            List list2 = this.modelLoaders;
            if (list2 == null || this.modelLoaderIndex >= list2.size()) {
                int i = this.loadDataIndex + 1;
                this.loadDataIndex = i;
                if (i >= list.size()) {
                    int i2 = this.sourceIndex + 1;
                    this.sourceIndex = i2;
                    if (i2 >= sourceIds.size()) {
                        return false;
                    }
                    this.loadDataIndex = 0;
                }
                Digestible digestible = (Digestible) sourceIds.get(this.sourceIndex);
                Class cls = (Class) list.get(this.loadDataIndex);
                ResourceTransformation transformation = this.helper.getTransformation(cls);
                CacheLoadHelper loadHelper = this.helper;
                // The key also holds the size, signature, transformation and options, so the same
                // source with a different size or transformation is a different entry.
                this.cacheKey = new ResourceCacheKey(loadHelper.glideContext.arrayPool, digestible, loadHelper.signature, loadHelper.width, loadHelper.height, transformation, cls, loadHelper.options);
                File file = loadHelper.diskCacheProvider.getDiskCache().get(this.cacheKey);
                this.cacheFile = file;
                // A hit keeps the source key for onSuccess and loads the File model loaders; the
                // next loop turn takes the else branch to try them.
                if (file != null) {
                    this.currentKey = digestible;
                    this.modelLoaders = this.helper.glideContext.getRegistry().getModelLoaders(file);
                    this.modelLoaderIndex = 0;
                }
            } else {
                this.loadData = null;
                while (!z && this.modelLoaderIndex < this.modelLoaders.size()) {
                    List list3 = this.modelLoaders;
                    int i3 = this.modelLoaderIndex;
                    this.modelLoaderIndex = i3 + 1;
                    this.loadData = ((ModelLoaderFactory) list3.get(i3)).buildLoadData(this.cacheFile, this.helper.width, this.helper.height, this.helper.options);
                    // The first loader whose data class has a load path starts fetching with this
                    // object as DataCallback, which ends the scan.
                    if (this.loadData != null && this.helper.getLoadPath(this.loadData.fetcher.getDataClass()) != null) {
                        this.loadData.fetcher.loadData(this.helper.priority, this);
                        z = true;
                    }
                }
                // False here means no loader of the current file could start; the next call moves
                // on to the next resource class or key.
                return z;
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        this.callback.c(this.currentKey, obj, this.loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, this.cacheKey);
    }

    @Override
    public final void onFailure(Exception exc) {
        this.callback.a(this.cacheKey, exc, this.loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }

    @Override
    public final void cancel() {
        // The volatile field is read once, so the null check and cancel use the same object.
        LoadData loadData2 = this.loadData;
        if (loadData2 != null) {
            loadData2.fetcher.cancel();
        }
    }
}
