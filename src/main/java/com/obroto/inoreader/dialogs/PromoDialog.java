/*
 * Shows a promotional dialog at the bottom of the screen, built from a JSON object: an optional
 * picture, a title, a subtitle, a call-to-action button and a countdown in days, hours, minutes
 * and seconds. show() inflates and binds the views, styles them and fills them from the JSON. It
 * then starts a repeating 300 ms timer whose task hops to the UI thread to call
 * updateTimeTillEnd(). On dismiss, from the close icon or the button, the timer is cancelled and
 * viewed promo ids are saved through the data manager. The listener is then told whether the
 * button was the cause, through showPurchases.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.UIutils;

import java.util.Timer;
import java.util.TimerTask;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoDialog {
    /**
     * Activity that owns the dialog; its runOnUiThread carries every timer tick back to the UI
     * thread.
     */
    Activity mContext;

    /**
     * Invoked once from the dismiss handler; may be null, in which case dismissal only cancels the
     * timer and saves viewed ids.
     */
    private OnPromoDismissListener onPromoDismissedListener;

    Dialog dialogPromo;

    LinearLayout llContainer;
    ImageView imgClose;

    LinearLayout llCowntdown;
    ImageView imgPromo;
    TextView tvTitle;
    TextView tvSubtitle;
    Button butPromo;

    /**
     * Indexes 0 to 3 hold days, hours, minutes and seconds in that order, in both this array and
     * tvCowntdown; only the value views get their text rewritten.
     */
    TextView[] tvCowntdownValues = new TextView[4];
    TextView[] tvCowntdown = new TextView[4];
    /**
     * Seconds since the epoch, compared against System.currentTimeMillis()/1000; it stays 0 when
     * countdown_end is null or missing, so the remaining time is never positive and the row is
     * hidden.
     */
    long countdownEnd;

    /**
     * A java.util.Timer cannot schedule again once cancelled, and the dismiss handler cancels it,
     * so each instance supports a single show().
     */
    Timer cowntdownTimer = new Timer();

    JSONObject promo;

    /**
     * Becomes true only in the promo button's click handler; dismissal by the close icon leaves it
     * false.
     */
    boolean showPurchases = false;

    public void show(Activity ctx, JSONObject promo, OnPromoDismissListener promoDismissedListener)
    {
        mContext = ctx;
        this.promo = promo;
        this.onPromoDismissedListener = promoDismissedListener;
        dialogPromo = new Dialog(mContext, 2131887337);
        dialogPromo.getWindow().getAttributes().windowAnimations = 2131886376;
        dialogPromo.getWindow().setDimAmount(0.5f);
        dialogPromo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPromo.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        int dialogLayout;
        dialogLayout = NPFog.d(2089414781);
        dialogPromo.setContentView(dialogLayout);

        dialogPromo.show();

        // Runs for every dismissal, so the timer is always cancelled before the listener hears
        // about the result.
        dialogPromo.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                cowntdownTimer.cancel();
                InoReaderApp.dataManager.saveViewedPromoIds();
                if (onPromoDismissedListener!=null) onPromoDismissedListener.onPromoDismissed(showPurchases);
            }
        });

        llContainer = (LinearLayout)dialogPromo.findViewById(NPFog.d(2089481663));
        imgClose = dialogPromo.findViewById(NPFog.d(2089480827));
        llCowntdown = dialogPromo.findViewById(NPFog.d(2089481658));
        imgPromo = dialogPromo.findViewById(NPFog.d(2089480794));
        tvTitle = dialogPromo.findViewById(NPFog.d(2089482462));
        tvSubtitle = dialogPromo.findViewById(NPFog.d(2089482453));
        butPromo = dialogPromo.findViewById(NPFog.d(2089480225));
        tvCowntdown[0] = dialogPromo.findViewById(NPFog.d(2089482344));
        tvCowntdownValues[0] = dialogPromo.findViewById(NPFog.d(2089482356));
        tvCowntdown[1] = dialogPromo.findViewById(NPFog.d(2089482347));
        tvCowntdownValues[1] = dialogPromo.findViewById(NPFog.d(2089482359));
        tvCowntdown[2] = dialogPromo.findViewById(NPFog.d(2089482346));
        tvCowntdownValues[2] = dialogPromo.findViewById(NPFog.d(2089482358));
        tvCowntdown[3] = dialogPromo.findViewById(NPFog.d(2089482357));
        tvCowntdownValues[3] = dialogPromo.findViewById(NPFog.d(2089482353));

        llContainer.setBackgroundColor(Colors.rgba(255,255,255,1));

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Before layout the view reports zero size, so the outline is left unset until
                // real dimensions exist.
                if (view.getWidth()==0 || view.getHeight()==0) return;
                // The rectangle extends 15dp below the view, so only the top corners look rounded;
                // e.g. at density 3 a 600 px tall view gets a 0..645 px rect with a 45 px radius,
                // and the lower corners fall outside the view.
                outline.setRoundRect(0,
                        0,
                        view.getWidth(),
                        view.getHeight()+ UIutils.dp2px(15),
                        UIutils.dp2px(15));
            }
        };
        llContainer.setOutlineProvider(viewOutlineProvider);
        llContainer.setClipToOutline(true);
        GradientDrawable iconShape = null;
        // A JSONException from any getter below skips the rest of this block, but the countdown
        // timer after it still starts.
        try {
            iconShape = new GradientDrawable();
            iconShape.setCornerRadius(UIutils.dp2px(20));
            iconShape.setColor(Colors.rgba(243, 244, 247, 1).intValue());
            imgClose.setBackground(iconShape);
            imgClose.setColorFilter(Colors.rgba(16, 14, 26, 1).intValue());

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPromo.dismiss();
                }
            });

            // A null or empty picture collapses the image with GONE; otherwise the image loader
            // fills it from the URL.
            if (promo.isNull("picture") || promo.getString("picture").length()==0)
            {
                imgPromo.setVisibility(View.GONE);
            }else{
                InoReaderApp.dataManager.imageLoader.DisplayUrl(promo.getString("picture"), imgPromo);
            }

            if (promo.isNull("countdown_end")==false)
            {
                countdownEnd = promo.getLong("countdown_end");
            }

            GradientDrawable cowntdownShape = new GradientDrawable();
            cowntdownShape.setCornerRadius(UIutils.dp2px(5));
            cowntdownShape.setColor(Colors.rgba(243, 244, 247, 1).intValue());
            // One drawable instance serves as the background for all four value cells.
            for (int i=0; i<4; i++)
            {
                tvCowntdownValues[i].setBackground(cowntdownShape);
                tvCowntdownValues[i].setTextColor(Colors.rgba(16, 14, 26, 1).intValue());
                tvCowntdown[i].setTextColor(Colors.rgba(16, 14, 26, 1).intValue());
            }

            // The countdown row is shown only if the end is still in the future at open time; it
            // is not hidden later when the time runs out, and the values simply stay at 0.
            if (countdownEnd - (System.currentTimeMillis()/1000)>0)
            {
                llCowntdown.setVisibility(View.VISIBLE);

            }else{
                llCowntdown.setVisibility(View.GONE);
            }
            // Filled once now so the values appear before the first timer tick 300 ms later.
            updateTimeTillEnd();
            tvTitle.setTextColor(Colors.rgba(16, 14, 26, 0.5f).intValue());
            if (promo.isNull("title")==false)
            {
                tvTitle.setText(promo.getString("title"));
            }
            tvSubtitle.setTextColor(Colors.rgba(16, 14, 26, 1).intValue());
            if (promo.isNull("subtitle")==false)
            {
                tvSubtitle.setText(promo.getString("subtitle"));
            }

            GradientDrawable promoPaleShape = new GradientDrawable();
            promoPaleShape.setCornerRadius(UIutils.dp2px(5));
            promoPaleShape.setColor(Colors.rgba(80, 192, 173, 1).intValue());
            butPromo.setBackground(promoPaleShape);
            butPromo.setTextColor(Colors.rgba(255, 255, 255, 1).intValue());
            // button_caption is read with getString, so a missing key throws and skips the
            // button's click handler.
            butPromo.setText(promo.getString("button_caption"));
            butPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss() so the dismiss handler passes true to the listener.
                    showPurchases = true;
                    dialogPromo.dismiss();
                }
            });

        } catch (JSONException e) {

        }

        // First run after 300 ms, then every 300 ms; each run posts updateTimeTillEnd() to the UI
        // thread.
        cowntdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer thread may not touch views, so the update runs on the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTimeTillEnd();
                    }
                });
            }
        }, 300, 300);
    }

    /**
     * Splits the seconds left into days, hours, minutes and seconds; if nothing is left, all four
     * show 0. Example: 90061 s gives days 1 (3661 left), hours 1 (61 left), minutes 1, seconds 1.
     */
    void updateTimeTillEnd()
    {
        long left = countdownEnd - (System.currentTimeMillis()/1000);
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        if (left>0) {
            days = left / (86400);
            left -= days * (86400);
            hours = (left / (3600)) % 24;
            left -= hours * (3600);
            minutes = (left / 60) % 60;
            seconds = left - minutes * 60;
            seconds = seconds % 60;
        }
        // String concatenation does the number-to-text conversion without zero padding, so 5
        // seconds shows as "5".
        tvCowntdownValues[0].setText(""+days);
        tvCowntdownValues[1].setText(""+hours);
        tvCowntdownValues[2].setText(""+minutes);
        tvCowntdownValues[3].setText(""+seconds);
    }

    /**
     * The single callback reports through showPurchases whether the promo button closed the
     * dialog.
     */
    public interface OnPromoDismissListener
    {
        void onPromoDismissed(boolean showPurchases);
    }
}
