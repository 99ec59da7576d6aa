/*
 * Action mode that drives a context bar view. Title, subtitle and custom view go to the view,
 * while menu callbacks and finish go through the presenter. finish runs the presenter's onFinished
 * at most once, and the custom view is held only through a weak reference.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionModeBase implements MenuActionListener {
    public ActionBarContextView actionBarView;
    public SubscribeCallback presenter;
    public boolean finished;
    public WeakReference customViewRef;
    public MenuBuilder menu;
    public Context context;

    @Override
    public final void finish() {
        // Later finish calls return here, so onFinished runs only once per instance.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.presenter.onFinished(this);
    }

    @Override
    public final View getCustomView() {
        // Returns null when no view was set, when it was cleared, or when the view has been
        // collected.
        Reference customViewRef = this.customViewRef;
        if (customViewRef != null) {
            return (View)customViewRef.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Builds a new inflater on each call, bound to the bar view's context.
        return new ActionMenuInflater(this.actionBarView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBarView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.actionBarView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.presenter.onInvalidate(this, this.menu);
    }

    @Override
    public final boolean onActionItemClicked(MenuBuilder menuBuilder, MenuItem menuItem) {
        // Passes the click to the presenter's callback, which must be an AccountSettings or the
        // cast throws.
        return ((AccountSettings)this.presenter.callback).onActionItemClicked(this, menuItem);
    }

    @Override
    public final void onDestroyActionMode(MenuBuilder menuBuilder) {
        // Refreshes the menu through the presenter first, then shows the overflow menu if the bar
        // has one.
        this.invalidate();
        OverflowMenuPresenter overflowPresenter = this.actionBarView.o;
        if (overflowPresenter != null) {
            overflowPresenter.showOverflowMenu();
        }
    }

    @Override
    public final boolean isTitleOptional() {
        return this.actionBarView.D;
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBarView.setCustomView(view);
        // A null view clears the reference, so getCustomView then returns null.
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public final void setSubtitle(int n) {
        // Resolves the string resource through the stored context, then takes the text path.
        this.setSubtitle(this.context.getString(n));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.actionBarView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(int n) {
        this.setTitle(this.context.getString(n));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.actionBarView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptional(boolean bl) {
        // Kept in the inherited field as well as passed to the view.
        this.titleOptionalHint = bl;
        this.actionBarView.setTitleOptional(bl);
    }
}
