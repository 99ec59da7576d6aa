/*
 * Shows a modal message dialog with a title, an optional subtitle, an OK button and a close icon,
 * all tinted from the theme colour tables. Calling show inflates the layout and shows the dialog,
 * then colours each view. Both the OK button and the close icon dismiss it. A null subtitle hides
 * the subtitle view.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.UIutils;

public class MessageDialog {

    /**
     * Holds the activity from the latest show call, so each new call replaces it.
     */
    Activity mContext;

    public void show(final Activity context, String title, String subtitle) {

        mContext = context;

        final Dialog dialogMessage = new Dialog(mContext, R.style.full_screen_dialog);
        // The window animation is set before show so that the dialog opens with it.
        dialogMessage.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.message_dialog);
        dialogMessage.getWindow().setDimAmount(0.5f);
        // The views can be looked up after this line because setContentView has already inflated
        // the layout.
        dialogMessage.show();

        ScrollView wrapper = (ScrollView) dialogMessage.findViewById(R.id.sv_message_dialog);
        GradientDrawable drwWrapper = new GradientDrawable();
        // Every colour table is indexed by Colors.currentTheme, so that value must be a valid
        // index in each table used here.
        drwWrapper.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        drwWrapper.setCornerRadius(UIutils.dp2px(5.0f));
        wrapper.setBackground(drwWrapper);


        ((TextView)dialogMessage.findViewById(R.id.tv_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((TextView)dialogMessage.findViewById(R.id.tv_title)).setText(title);

        ((TextView)dialogMessage.findViewById(R.id.tv_subtitle)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // Only null hides the subtitle, and GONE also removes the space it takes up, while an
        // empty string still leaves a visible view.
        if(subtitle!=null)
            ((TextView)dialogMessage.findViewById(R.id.tv_subtitle)).setText(subtitle);
        else
            ((TextView)dialogMessage.findViewById(R.id.tv_subtitle)).setVisibility(View.GONE);

        Button button_OK = ((Button)dialogMessage.findViewById(R.id.button_ok));
        GradientDrawable gd_button_OK = new GradientDrawable();
        gd_button_OK.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        gd_button_OK.setCornerRadius(UIutils.dp2px(2.0f));
        button_OK.setBackground(gd_button_OK);
        button_OK.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        button_OK.setText(context.getResources().getString(R.string.button_OK));

        ImageView ivClose = (ImageView) dialogMessage.findViewById(R.id.img_close);
        ivClose.setColorFilter(Colors.DIALOG_CLOSE[Colors.currentTheme]);

        // The OK button and the close icon both just dismiss the dialog, with no callback to the
        // caller.
        button_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogMessage.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogMessage.dismiss();
            }
        });


        // Consume clicks on the wrapper without any action
        RelativeLayout rl_wrapper = (RelativeLayout) dialogMessage.findViewById(R.id.rl_wrapper);
        rl_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
