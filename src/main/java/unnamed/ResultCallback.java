package unnamed;

/**
 * Single-method callback taking a CallbackResult, so it can be a lambda target.
 */
public interface ResultCallback {
	void onResult(CallbackResult result);
}
