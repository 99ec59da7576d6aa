package unnamed;

/**
 * Callback contract of three no-argument notifications: load, error and finish.
 */
public interface ContentListener {

    void onLoad();

    void onError();

    void onFinish();
}
