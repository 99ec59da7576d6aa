/*
 * Callbacks that report a task's progress as an int and its completion.
 */
package unnamed;

public interface StatusListener
{
    void onComplete();

    void onProgress(int progress);

}
