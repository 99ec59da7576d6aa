/*
 * Adapts an androidx Toolbar to action-bar behaviour. It keeps the title, subtitle, icons, logo,
 * custom view and a bitmask of ActionBar display flags, and pushes each part to the toolbar only
 * when its flag allows. setDisplayOptions compares the old and new masks and touches only the
 * parts whose flags changed, so a stored field reaches the toolbar only when its flag is later
 * switched on. The constructor seeds these fields from the toolbar and, when style is true, from
 * the ActionBar theme attributes. It finishes through setDisplayOptions, updateLogo and
 * updateNavDescription.
 */
package unnamed;

import static android.app.ActionBar.DISPLAY_HOME_AS_UP;
import static android.app.ActionBar.DISPLAY_SHOW_CUSTOM;
import static android.app.ActionBar.DISPLAY_SHOW_HOME;
import static android.app.ActionBar.DISPLAY_SHOW_TITLE;
import static android.app.ActionBar.DISPLAY_USE_LOGO;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.R;

public final class ToolbarDelegate implements ToolbarCallback
{
    public final Toolbar toolbar;

    public Window.Callback windowCallback;

    public boolean menuPrepared;

    public int navDescriptionRes;

    public int displayOptions;

    public Drawable navIcon;

    public Drawable defaultNavIcon;

    public Drawable logo;

    public CharSequence title;

    public ToolbarMenuPresenter menuPresenter;

    public View customView;

    public CharSequence subtitle;

    public boolean titleSet;

    public final void setCustomView(View view)
    {
        View oldCustomView = customView;
        // The old view is removed only when the custom flag is on, the only case in which it was
        // added; with the flag off, the view is just stored, and setDisplayOptions adds it later.
        if (oldCustomView != null && (displayOptions & DISPLAY_SHOW_CUSTOM) != 0)
            toolbar.removeView(oldCustomView);

        customView = view;

        if (view != null && (displayOptions & DISPLAY_SHOW_CUSTOM) != 0)
            toolbar.addView(view);
    }

    public final void setDisplayOptions(int options)
    {
        final int oldOptions = displayOptions;
        // XOR keeps exactly the bits that differ: old SHOW_TITLE|SHOW_HOME and new SHOW_HOME leave
        // only SHOW_TITLE, so only the title and subtitle are updated.
        final int flagsChanged = oldOptions ^ options;
        displayOptions = options;
        if (flagsChanged != 0) {
            if ((flagsChanged & DISPLAY_HOME_AS_UP) != 0) {
                if ((options & DISPLAY_HOME_AS_UP) != 0) {
                    updateNavDescription();
                }
                if ((displayOptions & DISPLAY_HOME_AS_UP) != 0) {
                    // A stored navIcon wins, otherwise defaultNavIcon is used; turning the flag
                    // off clears the icon.
                    Drawable navIcon = this.navIcon;
                    if (navIcon == null) {
                        navIcon = defaultNavIcon;
                    }
                    toolbar.setNavigationIcon(navIcon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }

            if ((flagsChanged & (DISPLAY_USE_LOGO | DISPLAY_SHOW_HOME)) != 0) {
                updateLogo();
            }

            if ((flagsChanged & DISPLAY_SHOW_TITLE) != 0) {
                if ((options & DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(subtitle);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }

            // Skipped when no custom view is stored, so toggling the flag without a view does
            // nothing.
            if ((flagsChanged & DISPLAY_SHOW_CUSTOM) != 0 && (customView != null)) {
                if ((options & DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.addView(customView);
                } else {
                    toolbar.removeView(customView);
                }
            }
        }
    }

    /**
     * Without SHOW_HOME the logo is cleared; with USE_LOGO the explicit logo is used, falling back
     * to defaultLogo; otherwise defaultLogo alone is used.
     */
    public final void updateLogo()
    {
        Drawable logo = null;
        if ((displayOptions & DISPLAY_SHOW_HOME) != 0) {
            if ((displayOptions & DISPLAY_USE_LOGO) != 0) {
                logo = this.logo != null ? this.logo : defaultLogo;
            } else {
                logo = defaultLogo;
            }
        }
        toolbar.setLogo(logo);
    }

    public CharSequence navDescription;

    public Drawable defaultLogo;


    public ToolbarDelegate(Toolbar toolbar, boolean style)
    {
        this.navDescriptionRes = 0;
        this.toolbar = toolbar;
        this.title = toolbar.getTitle();
        this.subtitle = toolbar.getSubtitle();
        this.titleSet = this.title != null;
        this.navIcon = toolbar.getNavigationIcon();

        final PreferenceStore attributes = PreferenceStore.obtainStyledAttributes(toolbar.getContext(), null, Styleables.ActionBar, R.attr.actionBarStyle);
        final TypedArray typedArray = (TypedArray) attributes.typedArray;

        // The numbers below are indices into the ActionBar styleable attributes.
        this.defaultNavIcon = attributes.getDrawable(15);
        if (style) {
            CharSequence title = typedArray.getText(27);
            if (!TextUtils.isEmpty(title)) {
                this.titleSet = true;
                this.title = title;
                // displayOptions is still 0 on this path, so these calls are skipped, and the
                // stored title reaches the toolbar when setDisplayOptions below turns SHOW_TITLE
                // on.
                if ((this.displayOptions & DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setTitle(title);
                    if (this.titleSet) {
                        ViewSupport.setPaneTitle(toolbar.getRootView(), title);
                    }
                }
            }

            final CharSequence subtitle = typedArray.getText(25);
            if (!TextUtils.isEmpty(subtitle)) {
                this.subtitle = subtitle;
                if ((this.displayOptions & DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setSubtitle(subtitle);
                }
            }

            final Drawable logo = attributes.getDrawable(20);
            if (logo != null) {
                this.logo = logo;
                this.updateLogo();
            }

            final Drawable icon = attributes.getDrawable(17);
            if (icon != null) {
                // The themed icon becomes defaultLogo, the fallback updateLogo uses when no
                // explicit logo is set or USE_LOGO is off.
                this.defaultLogo = icon;
                this.updateLogo();
            }

            if (this.navIcon == null && this.defaultNavIcon != null) {
                this.navIcon = this.defaultNavIcon;
                if ((this.displayOptions & DISPLAY_HOME_AS_UP) != 0) {
                    toolbar.setNavigationIcon(this.navIcon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }

            // Starting from a mask of 0, every themed flag counts as changed, so this one call
            // pushes the stored title, logo and navigation icon for the flags that are set.
            this.setDisplayOptions(typedArray.getInt(10, 0));

            final int customNavId = typedArray.getResourceId(9, 0);
            if (customNavId != 0) {
                this.setCustomView(LayoutInflater.from(toolbar.getContext()).inflate(customNavId, toolbar, false));
                // If the custom flag was off, setCustomView added nothing, and this change makes
                // setDisplayOptions add the view; if the flag was already on, no bit changes, so
                // the view is not added twice.
                this.setDisplayOptions(this.displayOptions | DISPLAY_SHOW_CUSTOM);
            }

            final int height = typedArray.getLayoutDimension(13, 0);
            // Only a positive height is applied; 0 means the attribute is absent, and the negative
            // MATCH_PARENT and WRAP_CONTENT values are ignored as well.
            if (height > 0) {
                final ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                lp.height = height;
                toolbar.setLayoutParams(lp);
            }

            final int contentInsetStart = typedArray.getDimensionPixelOffset(7, -1);
            final int contentInsetEnd = typedArray.getDimensionPixelOffset(3, -1);
            if (contentInsetStart >= 0 || contentInsetEnd >= 0) {
                // −1 marks a missing inset; when only one is given, the other is clamped to 0, so
                // start 16 with no end gives (16, 0).
                final int start = Math.max(contentInsetStart, 0);
                final int end = Math.max(contentInsetEnd, 0);
                toolbar.d();
                toolbar.E.a(start, end);
            }

            final int titleTextStyle = typedArray.getResourceId(28, 0);
            if (titleTextStyle != 0) {
                final Context context = toolbar.getContext();
                toolbar.w = titleTextStyle;
                final TintTextView titleView = toolbar.m;
                if (titleView != null) {
                    titleView.setTextAppearance(context, titleTextStyle);
                }
            }
            final int subtitleTextStyle = typedArray.getResourceId(26, 0);
            if (subtitleTextStyle != 0) {
                final Context context = toolbar.getContext();
                toolbar.x = subtitleTextStyle;
                final TintTextView subtitleView = toolbar.n;
                if (subtitleView != null) {
                    subtitleView.setTextAppearance(context, subtitleTextStyle);
                }
            }
            final int popupTheme = typedArray.getResourceId(22, 0);
            if (popupTheme != 0) {
                toolbar.setPopupTheme(popupTheme);
            }
        } else {
            // Flags are set directly here rather than through setDisplayOptions, so the toolbar is
            // not updated; HOME_AS_UP is included only when the toolbar already has a navigation
            // icon, which also becomes defaultNavIcon.
            if (toolbar.getNavigationIcon() != null) {
                this.defaultNavIcon = toolbar.getNavigationIcon();
                this.displayOptions = DISPLAY_SHOW_TITLE | DISPLAY_SHOW_HOME | DISPLAY_USE_LOGO | DISPLAY_HOME_AS_UP;
            } else {
                this.displayOptions = DISPLAY_SHOW_TITLE | DISPLAY_SHOW_HOME | DISPLAY_USE_LOGO;
            }
        }
        // Released once every read in either branch is done.
        attributes.recycle();

        // navDescriptionRes starts at 0, so this runs for any nonzero resource id; a resolved
        // description is applied only when the toolbar has none and home-as-up is on.
        if (R.string.abc_action_bar_up_description != this.navDescriptionRes) {
            this.navDescriptionRes = R.string.abc_action_bar_up_description;
            if (TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
                final int resId = this.navDescriptionRes;
                this.navDescription = (resId != 0) ? toolbar.getContext().getString(resId) : null;
                this.updateNavDescription();
            }
        }
        // Re-read from the toolbar after any update, so the field matches what the toolbar
        // reports, which may be null.
        this.navDescription = toolbar.getNavigationContentDescription();

        toolbar.setNavigationOnClickListener(new ActionClickListener2(this));
    }

    public final void updateNavDescription()
    {
        // Does nothing unless home-as-up is on; an empty or null navDescription falls back to the
        // string resource navDescriptionRes.
        if ((displayOptions & DISPLAY_HOME_AS_UP) != 0) {
            if (TextUtils.isEmpty(navDescription)) {
                toolbar.setNavigationContentDescription(navDescriptionRes);
            } else {
                toolbar.setNavigationContentDescription(navDescription);
            }
        }
    }
}
