/*
 * Builds the leading area of a TextInputLayout: a horizontal row with a checkable start icon
 * followed by a prefix text view. The constructor styles both from the TypedArray in the given
 * store, reading fixed attribute indexes. The row stays GONE unless a child is visible, and
 * updateVisibility recomputes that, then calls s() on the input layout. Prefix padding depends on
 * the icon's visibility and on the input layout's p, so it is recomputed when the icon toggles and
 * on every measure.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.obroto.inoreader.R;

public final class StartIconContainer extends LinearLayout {
    public final TextInputLayout inputLayout;
    public final CompatTextView prefixTextView;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public int iconSize;
    public ImageView.ScaleType scaleType;
    public View.OnLongClickListener longClickListener;
    public CharSequence prefixText;
    public final CheckableImageButton startIconView;
    public boolean hidden;

    public StartIconContainer(TextInputLayout inputLayout, PreferenceStore store) {
        super(inputLayout.getContext());
        this.inputLayout = inputLayout;
        // Starts hidden; updateVisibility at the end of the constructor sets the real state.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.START));

        startIconView =
                (CheckableImageButton)
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.design_text_input_start_icon, this, false);
        prefixTextView = new CompatTextView(getContext(), null);

        // With a large font scale the icon's end margin is set to 0, which also takes it out of
        // getTotalWidth.
        if (HtmlSelector.isLargeFontScale(getContext())) {
            ((MarginLayoutParams) startIconView.getLayoutParams()).setMarginEnd(0);
        }
        // The icon starts with no click or long-click listener, and longClickListener is null.
        View.OnLongClickListener previousListener = longClickListener;
        startIconView.setOnClickListener(null);
        CommonUtils.updateIconClickable(startIconView, previousListener);
        longClickListener = null;
        startIconView.setOnLongClickListener(null);
        CommonUtils.updateIconClickable(startIconView, null);

        TypedArray attributes = (TypedArray) store.typedArray;
        if (attributes.hasValue(70)) {
            tintList =
                    HtmlSelector.getColorStateList(
                            getContext(),
                            store,
                            70);
        }
        if (attributes.hasValue(71)) {
            tintMode =
                    SafeParcelHelper.parseTintMode(
                            attributes.getInt(71, -1),
                            null);
        }
        // The content description and the checkable flag are read only when an icon drawable is
        // given; checkable defaults to true.
        if (attributes.hasValue(67)) {
            setStartIconDrawable(store.getDrawable(67));
            if (attributes.hasValue(66)) {
                CharSequence contentDescription = attributes.getText(66);
                if (startIconView.getContentDescription() != contentDescription) {
                    startIconView.setContentDescription(contentDescription);
                }
            }
            startIconView.setCheckable(attributes.getBoolean(65, true));
        }
        // Falls back to the minimum touch target dimension when the attribute is missing.
        int startIconSize =
                attributes.getDimensionPixelSize(
                        68,
                        getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (startIconSize < 0) {
            FirebaseComponentFactory.failArgument("startIconSize cannot be less than 0");
            throw null;
        }
        // iconSize starts at 0, so a size of 0 sets no minimum, and any other size becomes both
        // the minimum width and the minimum height.
        if (startIconSize != iconSize) {
            iconSize = startIconSize;
            startIconView.setMinimumWidth(startIconSize);
            startIconView.setMinimumHeight(startIconSize);
        }
        if (attributes.hasValue(69)) {
            startIconView.setScaleType(scaleType = CommonUtils.toScaleType(attributes.getInt(69, -1)));
        }

        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        prefixTextView.setAccessibilityLiveRegion(ACCESSIBILITY_LIVE_REGION_POLITE);
        prefixTextView.setTextAppearance(attributes.getResourceId(61, 0));
        if (attributes.hasValue(62)) {
            prefixTextView.setTextColor(store.getColorStateList(62));
        }
        CharSequence prefix = attributes.getText(60);
        // An empty or null prefix is stored as null, which keeps the prefix view GONE in
        // updateVisibility, although its text is still set.
        this.prefixText =
                (TextUtils.isEmpty(prefix)) ? null : prefix;
        prefixTextView.setText(prefix);
        updateVisibility();

        addView(startIconView);
        addView(prefixTextView);
    }

    /**
     * Adds the row's start padding, the prefix's start padding and, when the icon is visible, its
     * measured width plus end margin; for example 4 + 0 + 48 + 8 gives 60. It uses the measured
     * width, so it reflects the last measure pass.
     */
    public final int getTotalWidth() {
        int startIconWidth = 0;
        if (startIconView.getVisibility() == VISIBLE) {
            MarginLayoutParams params =
                    (MarginLayoutParams) startIconView.getLayoutParams();
            startIconWidth = startIconView.getMeasuredWidth() + params.getMarginEnd();
        }
        return getPaddingStart() + prefixTextView.getPaddingStart() + startIconWidth;
    }

    public final void setStartIconDrawable(Drawable startIconDrawable) {
        startIconView.setImageDrawable(startIconDrawable);
        // A non-null drawable is tinted with the stored tint list and mode and makes the icon
        // visible.
        if (startIconDrawable != null) {
            CommonUtils.applyIconTint(
                    inputLayout, startIconView, tintList, tintMode);
            setStartIconVisible(true);
            CommonUtils.refreshIconTint(inputLayout, startIconView, tintList);
        } else {
            // Removing the icon also drops its listeners and description.
            setStartIconVisible(false);
            View.OnLongClickListener previousListener = longClickListener;
            startIconView.setOnClickListener(null);
            CommonUtils.updateIconClickable(startIconView, previousListener);
            longClickListener = null;
            startIconView.setOnLongClickListener(null);
            CommonUtils.updateIconClickable(startIconView, null);
            if (startIconView.getContentDescription() != null) {
                startIconView.setContentDescription(null);
            }
        }
    }

    public final void updateVisibility() {
        int prefixVisibility =
                (this.prefixText != null && !hidden) ? VISIBLE : GONE;
        setVisibility(startIconView.getVisibility() == VISIBLE || prefixVisibility == VISIBLE ? VISIBLE : GONE);
        prefixTextView.setVisibility(prefixVisibility);
        inputLayout.s();
    }

    public final void setStartIconVisible(boolean visible) {
        // Does nothing when the visibility already matches, so padding, visibility and s() are not
        // recomputed.
        if ((startIconView.getVisibility() == VISIBLE) != visible) {
            startIconView.setVisibility(visible ? VISIBLE : GONE);
            // Padding is updated before visibility because the prefix's start padding depends on
            // whether the icon is showing.
            updatePrefixPadding();
            updateVisibility();
        }
    }

    public final void updatePrefixPadding() {
        if (inputLayout.p == null) return;
        // With the icon visible the prefix gets no start padding because the icon sits before it;
        // otherwise it copies p's start padding. Top and bottom follow p's compound padding.
        int paddingStart = startIconView.getVisibility() == VISIBLE ? 0 :
                inputLayout.p.getPaddingStart();
        int paddingTop =
                inputLayout.p.getCompoundPaddingTop();
        int paddingEnd =
                getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int paddingBottom =
                inputLayout.p.getCompoundPaddingBottom();
        prefixTextView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the normal measure so the prefix padding keeps up with changes in p's
        // padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }

}
