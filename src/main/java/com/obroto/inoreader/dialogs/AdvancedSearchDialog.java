/*
 * Shows a modal dialog that explains search query syntax: AND, NOT, OR, quoted phrases, grouping
 * and a worked example. Each rule is a two-line string whose keyword line and sample queries get a
 * highlight background and a monospace typeface through spans placed at fixed character offsets.
 * Every color is read once, at show time, from the Colors arrays indexed by the shared static
 * Colors.currentTheme, so a theme change while the dialog is open is not reflected. The dialog
 * closes from either the confirm button or the close icon.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TypefaceSpan;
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

public class AdvancedSearchDialog {

    /**
     * Holds the Activity from the latest show call; a second call overwrites it, and it is only
     * used for strings and resources.
     */
    Activity mContext;

    /**
     * Builds, themes and shows a fresh dialog on each call; nothing is cached between calls.
     */
    public void show(Activity context) {

        this.mContext = context;

        final Dialog dialogAdvancedSearch = new Dialog( mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert );

        // Set on the window attributes before show() so the enter animation uses this style.
        dialogAdvancedSearch.getWindow().getAttributes().windowAnimations = R.style.ios_style_animation;

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialogAdvancedSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAdvancedSearch.setContentView(R.layout.dialog_adv_search);

        // Dims the screen behind the dialog to half opacity.
        dialogAdvancedSearch.getWindow().setDimAmount( .5f );

        // The views are populated after show(); findViewById works here because setContentView has
        // already inflated the layout.
        dialogAdvancedSearch.show();


        ScrollView scrollView = dialogAdvancedSearch.findViewById(R.id.scrollView);
        GradientDrawable backgroundAdvancedSearch = new GradientDrawable();
        backgroundAdvancedSearch.setColor( Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme] );
        // A 5 dp corner radius, converted to pixels, gives the scroll area rounded corners on the
        // theme's content background.
        backgroundAdvancedSearch.setCornerRadius( UIutils.dp2px(5) );
        scrollView.setBackground( backgroundAdvancedSearch );


        ((TextView)dialogAdvancedSearch.findViewById( R.id.tvTitle )).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById(R.id.tvTitle )).setText( mContext.getString( R.string.dialogTitleAdvancedSearch ) );


        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesHeading ) ).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesHeading ) ).setText( mContext.getString( R.string.tvRulesSearchPrecedence ) + " " + mContext.getString(R.string.tvSeeExamples) );

        // Span offsets below are hand-counted against this exact text, so any edit to the wording
        // must update them. "AND" covers 0 to 3, the newline is at 3 and "e.g. " ends at 9. "hello
        // AND world" spans 9 to 24, " or " spans 24 to 28, and "hello && world" spans 28 to 42.
        String strTextRules = "AND\ne.g. hello AND world or hello && world";

        SpannableString ssTextRules = new SpannableString( strTextRules );
        // Ends are exclusive, so 0 to 3 marks exactly "AND". The same three ranges then get a
        // courier typeface, making the samples stand out as code.
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 28, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new TypefaceSpan("courier"),0,3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),9,24,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),28,42,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesAnd ) ).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesAnd ) ).setText( ssTextRules );

        // Same layout as the AND line, but "hello -world" is 12 characters, so its range ends at
        // 40 instead of 42.
        strTextRules = "NOT\ne.g. hello NOT world or hello -world";

        ssTextRules = new SpannableString( strTextRules );

        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 28, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        ssTextRules.setSpan( new TypefaceSpan("courier"),0,3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),9,24,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),28,40,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesNot ) ).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesNot ) ).setText( ssTextRules );

        // "OR" is one character shorter than "AND", so every offset shifts left by one. The
        // keyword is 0 to 2, "hello OR world" is 8 to 22, and "hello || world" is 26 to 40.
        strTextRules = "OR\ne.g. hello OR world or hello || world";

        ssTextRules = new SpannableString( strTextRules );

        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 8, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 26, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        ssTextRules.setSpan( new TypefaceSpan("courier"),0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),8,22,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),26,40,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesOr ) ).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesOr ) ).setText( ssTextRules );

        // The highlighted sample includes both quote characters. "Phrases" is 0 to 7, "e.g. " runs
        // 8 to 13, and the quoted text spans 13 to 26.
        strTextRules = "Phrases\ne.g. \"hello world\"";

        ssTextRules = new SpannableString( strTextRules );

        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 13, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        ssTextRules.setSpan( new TypefaceSpan("courier"),0,7,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),13,26,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesPhrases ) ).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesPhrases ) ).setText( ssTextRules );

        // One sample spans the whole second line. "Grouping" is 0 to 8, and the 31-character query
        // starts at 14 and ends at 45, the string's length.
        strTextRules = "Grouping\ne.g. hello OR world (green AND blue)";

        ssTextRules = new SpannableString( strTextRules );

        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextRules.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), 14, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        ssTextRules.setSpan( new TypefaceSpan("courier"),0,8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTextRules.setSpan( new TypefaceSpan("courier"),14,45,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesGrouping ) ).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvRulesGrouping ) ).setText( ssTextRules );

        // The examples text comes from a string resource, so its offsets are not fixed. The two
        // sample queries are substituted into its format arguments and then located with indexOf.
        String strTextExamples = String.format( mContext.getString( R.string.tvExamplesText ), "hello world", "hello AND world" );

        SpannableString ssTextExamples = new SpannableString( strTextExamples );

        // indexOf returns the first occurrence, and 11 and 15 are the lengths of the two samples.
        // If the formatted resource lacks either sample, indexOf yields -1 and setSpan throws on
        // the negative start.
        ssTextExamples.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), strTextExamples.indexOf( "hello world" ), strTextExamples.indexOf( "hello world" ) + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextExamples.setSpan( new BackgroundColorSpan( Colors.CONTENT_SELECT_COLOR[ Colors.currentTheme ] ), strTextExamples.indexOf( "hello AND world" ), strTextExamples.indexOf( "hello AND world" ) + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        ssTextExamples.setSpan( new TypefaceSpan("courier"), strTextExamples.indexOf( "hello world" ), strTextExamples.indexOf( "hello world" ) + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssTextExamples.setSpan( new TypefaceSpan("courier"), strTextExamples.indexOf( "hello AND world" ), strTextExamples.indexOf( "hello AND world" ) + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvExamples ) ).setTextColor( Colors.CONTENT_MAIN_TEXT[ Colors.currentTheme ] );
        ( ( TextView ) dialogAdvancedSearch.findViewById( R.id.tvExamples ) ).setText( ssTextExamples );

        // The confirm button gets a theme-colored fill with 2 dp rounded corners, and its label
        // comes from resources.
        Button button = dialogAdvancedSearch.findViewById(R.id.button);

        GradientDrawable backgroundButton = new GradientDrawable();
        backgroundButton.setColor( Colors.CONTENT_ACTIVE_COLOR[ Colors.currentTheme ] );
        backgroundButton.setCornerRadius( UIutils.dp2px(2) );

        button.setBackground( backgroundButton );
        button.setTextColor( Colors.BUTTON_TEXT_COLOR[ Colors.currentTheme ] );
        button.setText(mContext.getResources().getString( R.string.sUnderstood ) );


        // Tints the close icon with the theme's close color, so the icon asset does not need a
        // color of its own.
        ImageView ivClose = ( ImageView ) dialogAdvancedSearch.findViewById( R.id.ivClose );
        ivClose.setColorFilter( Colors.DIALOG_CLOSE[ Colors.currentTheme ] );

        // Both the confirm button and the close icon only dismiss the dialog; nothing is returned
        // to the caller.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAdvancedSearch.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAdvancedSearch.dismiss();
            }
        });

        RelativeLayout rlAdvancedSearch = dialogAdvancedSearch.findViewById( R.id.rlAdvancedSearch );
        // A no-op listener that consumes taps on the root layout.
        rlAdvancedSearch.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // to block the click event to dialog background

            }
        });

    }


}
