/*
 * Shows a bottom-anchored popup built from a JSON object: an optional image, title and subtitle, a
 * required button caption, and an optional link that opens in WebViewActivity. Any dismissal,
 * whether from the close icon, the button or the system, reaches the dismiss listener. That
 * listener stores the popup's "id" through the data manager and tells the caller whether purchases
 * should be shown. Only the button sets showPurchases, and it does so before dismissing, so every
 * other dismissal reports false.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Paint;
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
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.UIutils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPopup
{
    public interface OnPopupDismissListener
    {
        public void onPopupDismissed(boolean showPurchases);
    }

    Dialog dialogPopup;
    Activity mContext;

    ImageView imgClose;
    ImageView imgPopup;
    TextView tvTitle;
    TextView tvSubtitle;
    TextView tvLink;
    LinearLayout llContainer;
    Button butPopup;

    JSONObject popupData;
    /**
     * Read by the dismiss listener. It becomes true only through the button click.
     */
    boolean showPurchases = false;
    private OnPopupDismissListener onPopupDismissedListener;

    public void show(Activity mContext, JSONObject popupData, OnPopupDismissListener onPopupDismissedListener)
    {
        this.mContext = mContext;
        this.popupData = popupData;
        this.onPopupDismissedListener = onPopupDismissedListener;

        dialogPopup = new Dialog(this.mContext, R.style.ALERT_DIALOG);
        dialogPopup.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogPopup.getWindow().setDimAmount(0.5f);

        dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPopup.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        dialogPopup.setContentView(R.layout.dialog_popup);
        // The dialog is visible before the views are styled. The dismiss listener attached just
        // after still covers any later dismissal.
        dialogPopup.show();

        dialogPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // If "id" is missing or unreadable, the JSONException is ignored and nothing is
                // stored, but the caller's listener is still notified.
                try {
                    InoReaderApp.dataManager.setStoredKey(popupData.getString("id"));
                } catch (JSONException ignore) {}
                if (onPopupDismissedListener != null)
                    onPopupDismissedListener.onPopupDismissed(showPurchases);
            }
        });

        llContainer = dialogPopup.findViewById(R.id.popup_container);
        imgClose = dialogPopup.findViewById(R.id.img_close);
        imgPopup = dialogPopup.findViewById(R.id.img_popup);
        tvTitle = dialogPopup.findViewById(R.id.tv_pop_title);
        tvSubtitle = dialogPopup.findViewById(R.id.tv_pop_subtitle);
        butPopup = dialogPopup.findViewById(R.id.but_pop);
        tvLink = dialogPopup.findViewById(R.id.tv_link);

        llContainer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        // Extending the outline 15dp below the view means only the top corners come out rounded
        // once the view is clipped.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline)
            {
                if (view.getWidth() != 0 && view.getHeight() != 0)
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + UIutils.dp2px(15f), UIutils.dp2px(15f));
            }
        };
        llContainer.setOutlineProvider(viewOutlineProvider);
        llContainer.setClipToOutline(true);

        // One try block wraps all of the setup. If any getString throws, for example because
        // "button_caption" is absent, every step after it is skipped without notice while the
        // dialog stays on screen.
        try {
            GradientDrawable shape_img = new GradientDrawable();
            shape_img.setCornerRadius(UIutils.dp2px(20.0f));
            shape_img.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
            imgClose.setBackground(shape_img);

            imgClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPopup.dismiss();
                }
            });

            // The image stays hidden unless "image" is exactly "mobilize" or "translate". Any
            // other value leaves it hidden.
            imgPopup.setVisibility(View.GONE);
            if (!popupData.isNull("image")) {
                if (popupData.getString("image").equals("mobilize")) {
                    imgPopup.setVisibility(View.VISIBLE);
                    imgPopup.setImageResource(Colors.imageCupPro[Colors.currentTheme]);
                } else if (popupData.getString("image").equals("translate")) {
                    imgPopup.setVisibility(View.VISIBLE);
                    imgPopup.setImageResource(Colors.imageTranslatePro[Colors.currentTheme]);
                }
            }

            // isNull is true both for a missing key and for an explicit JSON null, and either case
            // hides the view.
            if (!popupData.isNull("title")) {
                tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                tvTitle.setText(popupData.getString("title"));
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!popupData.isNull("subtitle")) {
                tvSubtitle.setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], 0.8f));
                tvSubtitle.setText(popupData.getString("subtitle"));
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }

            GradientDrawable shape_but = new GradientDrawable();
            shape_but.setCornerRadius(UIutils.dp2px(5.0f));
            shape_but.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
            butPopup.setBackground(shape_but);
            butPopup.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            butPopup.setText(popupData.getString("button_caption"));
            butPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any non-null "button_action_upgrade" value turns purchases on, whatever that
                    // value is. For example, a value of false is not null, so showPurchases
                    // becomes true.
                    showPurchases = popupData.isNull("button_action_upgrade") ? false : true;
                    dialogPopup.dismiss();
                }
            });

            // The link is shown only when both the caption and the URL are present and non-null.
            if (popupData.isNull("link_caption") || popupData.isNull("link_url")) {
                tvLink.setVisibility(View.GONE);
            } else {
                // OR-ing in the underline flag keeps the paint flags that were already set.
                tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvLink.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                tvLink.setText(popupData.getString("link_caption"));
                tvLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The URL is read again at click time. If that read throws, the click
                            // does nothing.
                            Intent intent = new Intent(mContext.getApplicationContext(), WebViewActivity.class);
                            intent.putExtra("link", popupData.getString("link_url"));
                            mContext.startActivity(intent);
                            mContext.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } catch (JSONException ignore) {}
                    }
                });
            }

        } catch (JSONException ignore) {}
    }
}
