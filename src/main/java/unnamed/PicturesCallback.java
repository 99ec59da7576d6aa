package unnamed;

/**
 * Receives the result of a directory request on the main thread: a JsonResponse for searches and
 * collections, or a map of stream id to picture URLs for article pictures.
 */
public interface PicturesCallback {
    void onResult(Object result);
}
