/*
 * Logs a stored position and then moves the shared static ArticlesFragment2 list to that row.
 */
package unnamed;

public final class SetSelectionRunnable implements Runnable
{
    public final int position;

    public SetSelectionRunnable(int position) {
        this.position = position;
    }
    @Override
    public final void run() {
        ErrorLogger.appendAndLog(new StringBuilder("=====setSelection to "), this.position, "INOREADER");
        ArticlesFragment2.listView.setSelection(this.position);
    }
}
