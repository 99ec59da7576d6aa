/*
 * Runs a tag request on a worker thread, stores the response text and status in caller-supplied
 * one-element arrays, then posts a follow-up to the app's main handler. Type 0 toggles whether the
 * tag is pinned with a form POST; any other type sends a GET to edit-tag for the tag's label.
 */
package unnamed;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

public final class TagEditTask implements Runnable {

    public final int type;
    public final DialogContext fragment;
    public final ArticleState tag;
    /**
     * One-element arrays let the posted follow-up read the response and status that this task
     * wrote.
     */
    public final String[] responseHolder;
    public final int[] statusHolder;

    public TagEditTask(DialogContext fragment, ArticleState tag,
                String[] responseHolder, int[] statusHolder, int type) {
        this.type = type;
        this.fragment = fragment;
        this.tag = tag;
        this.responseHolder = responseHolder;
        this.statusHolder = statusHolder;
    }

    @Override
    public final void run() {
        if (type == 0) {
            try {
                final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("label", tag.label));
                params.add(new NameValuePair("pinned",
                        Long.toString(tag.flags == 1 ? 0 : 1)));
                final String url = InoReaderApp.apiBaseUrl + "tag/pin?ino=reader";
                responseHolder[0] = InoReaderApiClient.postFormWithStatus(
                        InoReaderApp.appState.userKey, url, params, statusHolder);
            } catch (final Exception ex) {
                // ignore
            }
            // Posted even if the request threw, in which case the holders keep whatever values
            // they held before.
            InoReaderApp.mainHandler.post(new TaskRunnable2(6, this));
            return;
        }
        try {
            // The label is URL-encoded so that spaces or symbols in it do not break the query
            // string.
            final String url = InoReaderApp.apiBaseUrl + "edit-tag?ino=reader&ac=edit&i=0&a="
                    + ReaderSession.urlEncode(tag.label);
            responseHolder[0] = InoReaderApiClient.getWithStatus(
                    InoReaderApp.appState.userKey, url, statusHolder);
        } catch (final Exception ex) {
            // ignore
        }
        // The other type follows up with code 8 instead of 6, so each follow-up knows which
        // request ran.
        InoReaderApp.mainHandler.post(new TaskRunnable2(8, this));
    }
}
