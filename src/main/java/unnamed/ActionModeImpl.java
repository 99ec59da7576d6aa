/*
 * Implements an action mode whose title, subtitle, custom view and title-optional flag live on the
 * ActionBarContextView reached through actionBar.q. Its menu is a jo0 built in the constructor.
 * The mode is live only while actionBar.t refers to it: finish and invalidate return early
 * otherwise, and finish clears that reference. Menu events come back through onActionItemClicked
 * and onDestroyActionMode, which forward to the callback only until finish sets it to null.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends ActionModeBase implements MenuActionListener
{
    /**
     * Held weakly, so the mode does not keep a replaced or detached view alive; getCustomView
     * returns null once the view is collected or if none was ever set.
     */
    public WeakReference<View> customViewRef;
    public final op1 actionBar;
    public final Context context;
    public SubscribeCallback callback;
    public final jo0 menu;

    public ActionModeImpl(op1 actionBar, Context context, SubscribeCallback callback)
    {
        this.actionBar = actionBar;
        this.context = context;
        this.callback = callback;

        jo0 menuBuilder = new jo0(context);
        menuBuilder.w = 1;
        this.menu = menuBuilder;
        this.menu.p = this;
    }

    @Override
    public final void finish()
    {
        op1 actionBar = this.actionBar;

        if (actionBar.t != this) {
            return;
        }

        SubscribeCallback callback;

        // When neither A nor B is set, the callback is destroyed right away. Otherwise this mode
        // and its callback are stored in actionBar.u and actionBar.v instead of calling
        // onDestroyMode.
        if (!actionBar.A && !actionBar.B) {
            callback = this.callback;
            callback.onDestroyMode(this);

        } else {
            actionBar.u = this;
            actionBar.v = this.callback;
        }

        // Clearing the callback makes later item clicks return false and makes onDestroyActionMode
        // do nothing.
        this.callback = null;
        actionBar.g0(false);

        ActionBarContextView contextView = actionBar.q;

        if (contextView.v == null) {
            contextView.e();
        }

        actionBar.n.setHideOnContentScrollEnabled(actionBar.G);
        // With t cleared, a second finish or a later invalidate on this instance returns at once.
        actionBar.t = null;
    }

    @Override
    public final View getCustomView()
    {
        WeakReference<View> reference = this.customViewRef;
        View customView = null;

        if (reference != null) {
            customView = reference.get();
        }

        return customView;
    }

    @Override
    public final jo0 getMenu()
    {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater()
    {
        return new sc1(this.context);
    }

    @Override
    public final CharSequence getSubtitle()
    {
        return this.actionBar.q.getSubtitle();
    }

    @Override
    public final CharSequence getTitle()
    {
        return this.actionBar.q.getTitle();
    }

    @Override
    public final void invalidate()
    {
        if (this.actionBar.t != this) {
            return;
        }

        jo0 menu = this.menu;
        menu.w();

        // The finally pairs menu.v() with the menu.w() above even when onPrepareMode throws.
        try {
            this.callback.onPrepareMode(this, menu);

        } finally {
            menu.v();
        }
    }

    @Override
    public final boolean onActionItemClicked(jo0 menuBuilder, MenuItem item)
    {
        SubscribeCallback callback = this.callback;

        if (callback != null) {
            return ((AccountSettings) callback.accountSettings).onItemClicked(this, item);
        }

        return false;
    }

    @Override
    public final boolean isTitleOptional()
    {
        return this.actionBar.q.D;
    }

    @Override
    public final void setCustomView(View view)
    {
        this.actionBar.q.setCustomView(view);
        this.customViewRef = new WeakReference<>(view);
    }

    @Override
    public final void setSubtitle(int resId)
    {
        // Resolves the id through actionBar.l's resources and reuses the CharSequence overload;
        // setTitle(int) works the same way.
        String string = this.actionBar.l.getResources().getString(resId);
        this.setSubtitle(string);
    }

    @Override
    public final void setSubtitle(CharSequence sequence)
    {
        this.actionBar.q.setSubtitle(sequence);
    }

    @Override
    public final void setTitle(int resId)
    {
        String string = this.actionBar.l.getResources().getString(resId);
        this.setTitle(string);
    }

    @Override
    public final void setTitle(CharSequence sequence)
    {
        this.actionBar.q.setTitle(sequence);
    }

    @Override
    public final void setTitleOptional(boolean titleOptional)
    {
        // Kept both in the inherited titleOptional field and on the view, while isTitleOptional
        // reads the view's D field rather than this one.
        this.titleOptional = titleOptional;
        this.actionBar.q.setTitleOptional(titleOptional);
    }

    @Override
    public final void onDestroyActionMode(jo0 menuBuilder)
    {
        SubscribeCallback callback = this.callback;

        // Runs only before finish: it re-prepares the menu via invalidate, then shows the overflow
        // when the view's popup exists.
        if (callback != null) {
            this.invalidate();

            PopupHelper popup = this.actionBar.q.o;
            if (popup != null) {
                popup.showOverflow();
            }
        }
    }
}
