package unnamed;

/**
 * Single-method callback taking the result object, so it can be a lambda target.
 */
public interface ResultCallback {
	void onResult(Object result);
}
