/*
 * Shows a promotional dialog anchored at the bottom of the screen, built from a JSON object, with
 * a four-part countdown to an end time. show() must run first. It stores the activity, data and
 * callback, inflates the layout and looks the views up into the fields. It then styles the views
 * and fills them from the JSON keys picture, countdown_end, title, subtitle and button_caption.
 * Last, it schedules a timer task built on this instance every 300 ms. Click and dismiss handling
 * is left to separate listener objects that receive this instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromoDialog {
    public Activity activity;
    public LinearLayout container;
    public LinearLayout countdownLayout;
    /**
     * Indices 0 to 3 hold days, hours, minutes and seconds, the order in which updateCountdown
     * writes them.
     */
    public TextView[] countdownValues = new TextView[4];
    public TextView[] countdownLabels = new TextView[4];
    public boolean visible;
    public Dialog dialog;
    public JSONObject promoData;
    public DateSelectedCallback callback;
    /**
     * Created with the object, so every show() call on one instance schedules onto this same
     * timer.
     */
    public Timer timer = new Timer();
    public ImageView closeImage;
    public TextView titleView;
    public ImageView promoImage;
    public TextView subtitleView;
    public Button promoButton;
    /**
     * Countdown end in Unix seconds, compared against currentTimeMillis / 1000. It stays 0 when
     * the JSON has no countdown_end, which keeps the countdown hidden.
     */
    public long endTime;

   public final void show(Activity activity, JSONObject promoData, DateSelectedCallback callback) {
        InoReaderApp.trackScreenView("promo dialog");
        this.activity = activity;
        this.promoData = promoData;
        this.callback = callback;

        this.dialog = new Dialog(this.activity, R.style.full_screen_dialog);
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        this.dialog.getWindow().setDimAmount(0.5f);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        this.dialog.setContentView(R.layout.promo_dlg);

        this.dialog.show();
        // Both the dismiss listener and the click listeners get this instance, so they can reach
        // its fields.
        this.dialog.setOnDismissListener(new DismissHandler2(10, this));

        // The lookups depend on promo_dlg having been set as the content view above.
        this.container = (LinearLayout)this.dialog.findViewById(R.id.ll_container);
        this.closeImage = (ImageView)this.dialog.findViewById(R.id.img_close);
        this.countdownLayout = (LinearLayout)this.dialog.findViewById(R.id.ll_cowndown);
        this.promoImage = (ImageView)this.dialog.findViewById(R.id.img_promo);
        this.titleView = (TextView)this.dialog.findViewById(R.id.tv_title);
        this.subtitleView = (TextView)this.dialog.findViewById(R.id.tv_subtitle);
        this.promoButton = (Button)this.dialog.findViewById(R.id.but_promo);

        
        this.countdownLabels[0] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_0);
        this.countdownValues[0] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_value_0);

        
        this.countdownLabels[1] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_1);
        this.countdownValues[1] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_value_1);

        
        this.countdownLabels[2] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_2);
        this.countdownValues[2] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_value_2);

        
        this.countdownLabels[3] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_3);
        this.countdownValues[3] = (TextView)this.dialog.findViewById(R.id.tv_cowndown_value_3);

        // Clipping to the outline lets the outline provider's shape trim the container's white
        // background.
        this.container.setBackgroundColor(ThemeColors.rgba(255, 255, 255, 1.0f).intValue());
        this.container.setOutlineProvider(new OutlineProvider(13));
        this.container.setClipToOutline(true);
        // A JSONException from any getString or getLong skips every remaining step in this block.
        // The timer is still scheduled afterwards.
        try {
            GradientDrawable gradientDrawable1 = new GradientDrawable();
            gradientDrawable1.setCornerRadius(AppUtils2.dpToPx(20.0f));
            gradientDrawable1.setColor(ThemeColors.rgba(243, 244, 247, 1.0f).intValue());
            this.closeImage.setBackground(gradientDrawable1);
            this.closeImage.setColorFilter(ThemeColors.rgba(16, 14, 26, 1.0f).intValue());
            this.closeImage.setOnClickListener(new PromoDialogClickListener(this, 0));

            
            // An image is loaded only when picture is present and not empty. Otherwise the image
            // view is set to GONE, so it takes no space.
            if (!this.promoData.isNull("picture") && this.promoData.getString("picture").length() > 0) {
                ArticleImageLoader.loadImage(this.promoData.getString("picture"), this.promoImage);
            } else {
                this.promoImage.setVisibility(View.GONE);
            }

            
            if (!this.promoData.isNull("countdown_end")) {
                this.endTime = this.promoData.getLong("countdown_end");
            }

            // One drawable instance is shared as the background of all four value views.
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(AppUtils2.dpToPx(5.0f));
            gradientDrawable2.setColor(ThemeColors.rgba(243, 244, 247, 1.0f).intValue());

            for (int i = 0; i < 4; ++i) {
                this.countdownValues[i].setBackground(gradientDrawable2);
                this.countdownValues[i].setTextColor(ThemeColors.rgba(16, 14, 26, 1.0f).intValue());
                this.countdownLabels[i].setTextColor(ThemeColors.rgba(16, 14, 26, 1.0f).intValue());
            }

            LinearLayout linearLayout1 = this.countdownLayout;
            long end = this.endTime;
            long now = System.currentTimeMillis() / 1000L;
            // The countdown is shown only while the end lies in the future. With endTime 0 the
            // difference is negative, so the countdown stays GONE.
            if (end - now > 0L) {
                linearLayout1.setVisibility(View.VISIBLE);
            } else {
                linearLayout1.setVisibility(View.GONE);
            }

            // Fills the digits once right away, so they are correct before the timer's first run
            // 300 ms later.
            this.updateCountdown();

            
            this.titleView.setTextColor(ThemeColors.rgba(16, 14, 26, 0.5f).intValue());
            if (!this.promoData.isNull("title")) {
                this.titleView.setText(this.promoData.getString("title"));
            }

            
            this.subtitleView.setTextColor(ThemeColors.rgba(16, 14, 26, 1.0f).intValue());
            if (!this.promoData.isNull("subtitle")) {
                this.subtitleView.setText(this.promoData.getString("subtitle"));
            }

            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setCornerRadius(AppUtils2.dpToPx(5.0f));
            gradientDrawable3.setColor(ThemeColors.rgba(80, 192, 173, 1.0f).intValue());
            this.promoButton.setBackground(gradientDrawable3);
            this.promoButton.setTextColor(ThemeColors.rgba(255, 255, 255, 1.0f).intValue());
            // getString throws when button_caption is missing, which also skips attaching the
            // click listener on the next line.
            this.promoButton.setText(this.promoData.getString("button_caption"));
            this.promoButton.setOnClickListener(new PromoDialogClickListener(this, 1));
        }
        catch (JSONException jsonException) {
            // incomplete promo data: the remaining views keep their defaults
        }

        // First run after 300 ms, then repeated every 300 ms.
        this.timer.schedule(new SwitchedTimerTask(4, this), 300, 300);
    }

    /**
     * Splits the time left into days, hours, minutes and seconds. Once the end has passed, all
     * four show 0. It can be called repeatedly, because it recomputes from endTime and the clock
     * each time.
     */
    public final void updateCountdown() {
        long minutes = 0;
        long hours = 0;
        long days = 0;
        TextView[] textViewArray = this.countdownValues;
        long end = this.endTime;
        long now = System.currentTimeMillis() / 1000L;
        long seconds = end - now;
        if (seconds > 0L) {
            // Example: 93784 s left gives days 1 and leaves 7384. Then hours 2 leaves 184, minutes
            // 3 leaves 4 seconds, so the display reads 1, 2, 3, 4.
            days = seconds / 86400L;
            seconds -= 86400L * days;
            hours = seconds / 3600L % 24L;
            seconds -= 3600L * hours;
            minutes = seconds / 60L % 60L;
            seconds = (seconds - 60L * minutes) % 60L;
        } else {
            // days needs no reset here, because it keeps its initial 0.
            seconds = 0;
            hours = 0;
            minutes = 0;
        }

        // Values are shown as plain numbers without zero padding, so 5 seconds shows as "5", not
        // "05".
        textViewArray[0].setText("" + days);
        textViewArray[1].setText("" + hours);
        textViewArray[2].setText("" + minutes);
        textViewArray[3].setText("" + seconds);
    }
}
