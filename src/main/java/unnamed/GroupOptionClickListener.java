/*
 * Handles taps on the grouping options of an articles dialog, choosing the behavior by the action
 * given at construction. Action 0 requests sort mode 1, and any other action requests mode 2. Each
 * mode is requested only when the current settings allow it; otherwise an explanatory string
 * replaces options[0]. The dialog is dismissed in every case.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

public final class GroupOptionClickListener implements View.OnClickListener {

    public final String[] options;

    public final Dialog dialog;

    public final int action;

    public final ArticlesFragment fragment;

    public GroupOptionClickListener(ArticlesFragment fragment, String[] options, Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String[] options = this.options;
        Dialog dialog = this.dialog;
        ArticlesFragment fragment = this.fragment;
        switch ( this.action ) {
            default: {
                // Mode 2 is refused while articlesSortOrder is 2, and the message overwrites
                // options[0] in the array shared with the caller.
                if ( InoReaderApp.settings.articlesSortOrder == 2 ) {
                    String message = fragment.context.getString( R.string.text_group_not_avail_magic );
                    options[0] = message;
                } else {
                    fragment.setSortMode( 2 );
                }
                dialog.dismiss();
                break;
            }
            case 0: {
                String message;
                // Checks run in order: the filter must be 1, the current id must not start with
                // "feed/", and it must not end with any of the four state/com.google streams. The
                // first failing check picks the message.
                if ( InoReaderApp.settings.articlesFilter != 1 ) {
                    message = fragment.context.getString( R.string.text_group_unread_only );
                    options[0] = message;
                } else if ( InoReaderApp.appState.currentArticleId.startsWith( "feed/" ) ) {
                    message = fragment.context.getString( R.string.text_group_folders_only );
                    options[0] = message;
                } else if ( InoReaderApp.appState.currentArticleId.endsWith( "state/com.google/annotated" ) || InoReaderApp.appState.currentArticleId.endsWith( "state/com.google/trending" ) || InoReaderApp.appState.currentArticleId.endsWith( "state/com.google/recently-read" ) || InoReaderApp.appState.currentArticleId.endsWith( "state/com.google/saved-web-pages" ) ) {
                    message = fragment.context.getString( R.string.text_group_not_avail_section );
                    options[0] = message;
                } else {
                    fragment.setSortMode( 1 );
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
