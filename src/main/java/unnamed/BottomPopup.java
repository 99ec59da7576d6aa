/*
 * Shows a dimmed, bottom-anchored dialog built from a JSON description and colored from the
 * ThemeColors arrays at index currentTheme. show keeps the activity, data and callback holder in
 * fields, then shows the dialog, looks up each view and fills it from the keys image, title,
 * subtitle, button_caption, link_caption and link_url. Clicks on the close button, the action
 * button and the link go to PopupButtonListener with indices 0, 1 and 2, and dismissal goes to
 * DismissHandler2.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class BottomPopup {
    public Activity activity;
    public Button actionButton;
    public ImageView closeButton;
    public LinearLayout container;
    public Dialog dialog;
    public TextView linkView;
    public CallbackHolder listener;
    public ImageView popupImage;
    public JSONObject popupData;
    public boolean shown = false;
    /** Set by the button when the popup asks for the upgrade offer; reported on dismiss. */
    public boolean showPurchases = false;
    public TextView subtitleView;
    public TextView titleView;

    public final void show(AppCompatActivity hostActivity, JSONObject jSONObject, CallbackHolder callbackHolder) {
        this.activity = hostActivity;
        this.popupData = jSONObject;
        this.listener = callbackHolder;
        Dialog dialog = new Dialog(this.activity, R.style.full_screen_dialog);
        this.dialog = dialog;
        // The window animation, the 50 percent dim and the bottom gravity are all set on the
        // window before the content is set and the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        this.dialog.getWindow().setDimAmount(0.5f);
        // FEATURE_NO_TITLE must be requested before setContentView, or the platform
        // throws.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        this.dialog.setContentView(R.layout.common_popup);
        this.dialog.show();
        this.dialog.setOnDismissListener(new DismissHandler2(1, this));
        this.container = (LinearLayout) this.dialog.findViewById(R.id.ll_container);
        this.closeButton = (ImageView) this.dialog.findViewById(R.id.img_close);
        this.popupImage = (ImageView) this.dialog.findViewById(R.id.img_popup);
        this.titleView = (TextView) this.dialog.findViewById(R.id.tv_title);
        this.subtitleView = (TextView) this.dialog.findViewById(R.id.tv_subtitle);
        this.actionButton = (Button) this.dialog.findViewById(R.id.but_popup);
        this.linkView = (TextView) this.dialog.findViewById(R.id.tv_link);
        // Every color below is picked from a ThemeColors array at the same currentTheme index, so
        // all views follow one theme.
        this.container.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        OutlineProvider outlineProvider = new OutlineProvider(4);
        // Clipping the container to its outline makes the OutlineProvider's shape cut its children
        // as well.
        this.container.setOutlineProvider(outlineProvider);
        this.container.setClipToOutline(true);
        // Setup stops at the first JSONException and the exception is dropped. Views set before
        // that point keep their settings; later ones keep their layout defaults.
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The close button gets a 20 dp corner radius over the theme's gray color.
            gradientDrawable.setCornerRadius(AppUtils2.dpToPx(20.0f));
            gradientDrawable.setColor(ThemeColors.grayColors[ThemeColors.currentTheme].intValue());
            this.closeButton.setBackground(gradientDrawable);
            this.closeButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            this.closeButton.setOnClickListener(new PopupButtonListener(this, 0));
            // The image stays hidden unless the value is "mobilize" or
            // "translate".
            this.popupImage.setVisibility(View.GONE);
            if (!this.popupData.isNull("image")) {
                if (this.popupData.getString("image").equals("mobilize")) {
                    this.popupImage.setVisibility(View.VISIBLE);
                    this.popupImage.setImageResource(ThemeColors.mailDrawableIds[ThemeColors.currentTheme]);
                } else if (this.popupData.getString("image").equals("translate")) {
                    this.popupImage.setVisibility(View.VISIBLE);
                    this.popupImage.setImageResource(ThemeColors.linkDrawableIds[ThemeColors.currentTheme]);
                }
            }
            // A null or missing title hides its view. The subtitle follows the same rule and uses
            // the surface text color at 0.8 alpha.
            if (this.popupData.isNull("title")) {
                this.titleView.setVisibility(View.GONE);
            } else {
                this.titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                this.titleView.setText(this.popupData.getString("title"));
            }
            if (this.popupData.isNull("subtitle")) {
                this.subtitleView.setVisibility(View.GONE);
            } else {
                this.subtitleView.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.8f).intValue());
                this.subtitleView.setText(this.popupData.getString("subtitle"));
            }
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(AppUtils2.dpToPx(5.0f));
            gradientDrawable2.setColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            this.actionButton.setBackground(gradientDrawable2);
            this.actionButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
            // button_caption is optional. A missing key leaves the caption empty, and the rest of
            // the setup still runs.
            this.actionButton.setText(this.popupData.optString("button_caption"));
            this.actionButton.setOnClickListener(new PopupButtonListener(this, 1));
            // The link is shown only when both link_caption and link_url are non-null, and the
            // early return skips the hide below. If either key is null or absent, the link is
            // hidden.
            if (!this.popupData.isNull("link_caption") && !this.popupData.isNull("link_url")) {
                TextView textView = this.linkView;
                // The underline flag is ORed into the existing paint flags, so the other flags
                // stay set.
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                this.linkView.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
                this.linkView.setText(this.popupData.getString("link_caption"));
                this.linkView.setOnClickListener(new PopupButtonListener(this, 2));
                return;
            }
            this.linkView.setVisibility(View.GONE);
        } catch (JSONException e) {
        }
    }
}
