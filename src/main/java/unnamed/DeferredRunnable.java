/*
 * Runs one deferred UI action on an ArticlesFragment, chosen by the kind given at construction.
 * Kinds 0 through 13 all refresh the article adapter. The other kinds scroll the list, place the
 * filter indicator, refresh the toolbar and headers, or hook up the mark-as-read long click. Kind
 * 20 taps the search field, and any kind above 20 restores the scroll position after a search.
 * Both scroll-restore branches read the shared InoReaderApp.appState.readPosition and then zero
 * it, so a saved offset is applied only once.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

public final class DeferredRunnable implements Runnable
{
    public final ArticlesFragment fragment;
    /**
     * Selects the branch in run(); it is fixed per instance, so one class serves every posted
     * action.
     */
    public final int kind;

    public DeferredRunnable(ArticlesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        View rssMarkView;
        // Each branch reads the fragment's fields when the action runs, not when it was
        // constructed, so it sees the fragment's state at that moment.
        switch (this.kind) {
            // Kinds 0 to 13 all do the same thing: redraw the rows from the adapter's current
            // data.
            case 0:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 1:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 2:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 3:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 4:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 5:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 6:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 7:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 8:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 9:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 10:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 11:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 12:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 13:
                this.fragment.articleAdapter.notifyDataSetChanged();
                break;
            case 14:
                // Skipped while the list view does not exist.
                if (this.fragment.listView != null) {
                    this.fragment.listView.setSelectionAfterHeaderView();
                }
                break;
            case 15:
                if (this.fragment.firstChipLayout != null) {
                    // The strip is split evenly across the chips. A width of 300 with 3 chips
                    // gives 100 per chip, and the indicator starts at filterType × 100 plus
                    // 2dp. It is 4dp narrower than a chip, leaving 2dp on each side. An empty
                    // chipViews throws ArithmeticException.
                    int itemWidth = this.fragment.firstChipLayout.getWidth() / this.fragment.chipViews.length;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            itemWidth - AppUtils2.dpToPx(4.0f), AppUtils2.dpToPx(28.0f));
                    int start = this.fragment.filterType * itemWidth;
                    layoutParams.setMargins(AppUtils2.dpToPx(2.0f) + start, AppUtils2.dpToPx(2.0f),
                            AppUtils2.dpToPx(0.0f), AppUtils2.dpToPx(0.0f));
                    this.fragment.indicatorView.setLayoutParams(layoutParams);
                    break;
                }
                // With no chip layout the method returns here and leaves the indicator untouched.
                return;
            case 16:
                ErrorLogger.appendAndLog(new StringBuilder("--- articlesScrollY = "), InoReaderApp.appState.readPosition, "INOREADER");
                try {
                    // An offset larger than the list's height would put the row below the visible
                    // area, so it is reset to 0 and the row lands at the top edge.
                    if (InoReaderApp.appState.readPosition > this.fragment.listView.getHeight()) {
                        InoReaderApp.appState.readPosition = 0;
                    }
                    Logger2.debug("INOREADER", "====== list_articles.getHeaderViewsCount = " + this.fragment.listView.getHeaderViewsCount());
                    final int layoutMode = fragment.articleAdapter.layoutMode;
                    int selectedIndex;
                    // In layout mode 2 each list row holds columnCount items, so the item index
                    // becomes a row index: item 7 with 3 columns is row 2.
                    if (layoutMode == 2) {
                        selectedIndex = InoReaderApp.appState.selectedIndex / fragment.articleAdapter.columnCount;
                    }
                    else {
                        selectedIndex = InoReaderApp.appState.selectedIndex;
                    }
                    // Places that row readPosition pixels below the top of the list.
                    this.fragment.listView.setSelectionFromTop(selectedIndex, InoReaderApp.appState.readPosition);
                } catch (Exception ex2) {
                }
                // Cleared even when the restore threw, so the same offset is not applied again
                // later.
                InoReaderApp.appState.readPosition = 0;
                break;
            case 17:
                // A detached fragment returns a null activity, and then nothing is updated.
                if (((AppCompatActivity) this.fragment.getActivity()) == null) {
                    break;
                }
                this.fragment.updateToolbar();
                this.fragment.getActivity().invalidateOptionsMenu();
                this.fragment.updateHeaders(false);
                // While appState.searchApplied is set the support bar is hidden, otherwise it is shown.
                if (InoReaderApp.appState.searchApplied) {
                    ((AppCompatActivity) this.fragment.getActivity()).getSupportActionBar().hide();
                    break;
                }
                ((AppCompatActivity) this.fragment.getActivity()).getSupportActionBar().show();
                break;
            case 18:
                this.fragment.updateHeaders(false);
                break;
            case 19:
                // The listener is attached only when both the activity and the menu item's view
                // are found; otherwise the branch does nothing.
                if (((AppCompatActivity) this.fragment.getActivity()) != null && (rssMarkView = this.fragment.getActivity().findViewById(R.id.action_mark_as_read)) != null) {
                    Logger2.debug("INOREADER", "-=-=-=-=-=-=-=-=-= action_mark_as_read view = " + rssMarkView.toString());
                    rssMarkView.setOnLongClickListener(new LongClickListener(1, this));
                    break;
                }
                break;
            case 20:
                // Sends a synthetic press (action 0, down) and then a release (action 1, up) at
                // the field's (0,0) corner, so the field reacts as if it were tapped.
                this.fragment.searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0f, 0.0f, 0));
                this.fragment.searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
                break;
            // Any kind above 20 lands here and restores the list after search mode, using
            // appState.pendingCount as the item to show.
            default:
                ErrorLogger.appendAndLog(new StringBuilder("setSearchMode scroll to: "), InoReaderApp.appState.pendingCount, "INOREADER");
                ((AppCompatActivity) this.fragment.getActivity()).getSupportActionBar().show();
                try {
                    if (InoReaderApp.appState.readPosition > this.fragment.listView.getHeight()) {
                        InoReaderApp.appState.readPosition = 0;
                    }
                    Logger2.debug("INOREADER", "====== list_articles.getHeaderViewsCount = " + this.fragment.listView.getHeaderViewsCount());
                    final int layoutMode = fragment.articleAdapter.layoutMode;
                    int pendingCount;
                    // Same grid-to-row conversion as kind 16, applied to pendingCount.
                    if (layoutMode == 2) {
                        pendingCount = InoReaderApp.appState.pendingCount / fragment.articleAdapter.columnCount;
                    }
                    else {
                        pendingCount = InoReaderApp.appState.pendingCount;
                    }
                    // The list only scrolls when a selection exists; a negative selectedIndex
                    // leaves it where it is.
                    if (InoReaderApp.appState.selectedIndex >= 0) {
                        this.fragment.listView.setSelectionFromTop(pendingCount, InoReaderApp.appState.readPosition);
                    }
                    this.fragment.hideKeyboard();
                }
                catch (Exception ex3) {}
                // These run after the try, so the header is hidden and the offset cleared even if
                // scrolling or hiding the keyboard threw.
                this.fragment.headerLayout2.setVisibility(View.GONE);
                InoReaderApp.appState.readPosition = 0;
                break;
        }
    }
}
