/*
 * Callback taking either a Response or an Exception, each method returning a boolean.
 */
package unnamed;

public interface ResponseCallback {
    boolean onResponse(Response p1);

    boolean onError(Exception p1);
}
