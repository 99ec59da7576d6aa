/*
 * Renders a span of text as a tag sized from fixed dp measurements and the current theme's surface
 * colours, with an icon chosen by the entity's type. getSize and draw each build the same work
 * paint and compute the same width: text width, plus two horizontal paddings, plus the icon size
 * and gap when an icon exists. Keeping the two in step makes the reserved space match the painted
 * background, so a change to one must be mirrored in the other. getSize also widens the line's
 * font metrics so that the vertically padded background fits.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Custom ReplacementSpan that draws a rounded-rect background
 * with an optional icon and text.
 */
public final class EntityTagSpan extends ReplacementSpan {
    public final int backgroundColor;
    public final int textColor;
    public final float textSize;
    public final float cornerRadius;
    public final float horizontalPadding;
    public final float verticalPadding;
    public final Drawable icon;
    public final int iconSize;
    public final float iconGap;
    public final Typeface typeface;

    public EntityTagSpan(Context context, ArticleSummary entity) {
        // Style 0 is Typeface.NORMAL.
        Typeface create = Typeface.create("sans-serif", 0x0);
        this.typeface = create;
        // Colours are read once, from the theme index current at construction; a later theme
        // switch does not recolour spans that already exist.
        this.backgroundColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
        this.textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
        this.textSize = AppUtils2.dpToPx(15f);
        this.cornerRadius = AppUtils2.dpToPx(4f);
        this.horizontalPadding = AppUtils2.dpToPx(8f);
        this.verticalPadding = AppUtils2.dpToPx(4f);
        this.iconSize = AppUtils2.dpToPx(16f);
        this.iconGap = AppUtils2.dpToPx(6f);

        // Resolve icon by entity type
        int iconRes = 0;
        // Matching is case-insensitive through toUpperCase. A null entity, a null type or an
        // unlisted type leaves iconRes at 0, so the span has no icon.
        String type = (entity != null) ? entity.type : null;
        if (type != null) {
            switch (type.toUpperCase()) {
                case "PER":
                    iconRes = 2131166146;
                    break;
                case "LOC":
                    iconRes = 2131166145;
                    break;
                case "ORG":
                    iconRes = 2131166143;
                    break;
                case "PRODUCT":
                    iconRes = 2131166147;
                    break;
                case "EVENT":
                    iconRes = 2131166144;
                    break;
            }
        }

        Drawable d = null;
        if (iconRes != 0) {
            try {
                // mutate gives this drawable its own state, so the colour filter does not tint
                // other users of the same resource. SRC_IN paints the icon's opaque pixels in the
                // text colour.
                d = context.getResources().getDrawable(iconRes).mutate();
                d.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                // A failure to load or tint only drops the icon; both width calculations then
                // leave out the icon size and gap.
                d = null;
            }
        }
        this.icon = d;
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the caller's paint lets size, typeface and colour be overridden without altering
        // the paint used for the surrounding text.
        Paint workPaint = new Paint(paint);
        workPaint.setTextSize(this.textSize);
        workPaint.setTypeface(this.typeface);
        workPaint.setColor(this.textColor);

        if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = workPaint.getFontMetricsInt();
            // Example: paint ascent -14 and padding 4 give spanAscent -18. A line ascent of -16
            // becomes -18. A line ascent already at -20 stays, and spanAscent takes -20 for the
            // top check below.
            int spanAscent = fontMetricsInt.ascent - ((int) this.verticalPadding);
            int spanDescent = fontMetricsInt.descent + ((int) this.verticalPadding);
            if (spanAscent < fm.ascent) {
                fm.ascent = spanAscent;
            } else {
                spanAscent = fm.ascent;
            }
            if (spanDescent > fm.descent) {
                fm.descent = spanDescent;
            } else {
                spanDescent = fm.descent;
            }
            // top and bottom are only pushed outward, never pulled in, so a taller neighbouring
            // span keeps its room.
            if (fm.top > spanAscent) {
                fm.top = spanAscent;
            }
            if (fm.bottom < spanDescent) {
                fm.bottom = spanDescent;
            }
        }
        float totalWidth = workPaint.measureText(text, start, end);
        float width = (icon != null) ? iconSize + iconGap : 0;
        // Example: text 50 px, padding 8, icon 16 and gap 6 give 50 + (22 + 8) + 8 = 88. Without
        // an icon the result is 50 + 8 + 8 = 66.
        return Math.round(totalWidth + (width + horizontalPadding) + horizontalPadding);
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint workPaint = new Paint(paint);
        workPaint.setTextSize(this.textSize);
        workPaint.setTypeface(this.typeface);
        workPaint.setColor(this.textColor);

        Paint.FontMetrics fm = workPaint.getFontMetrics();
        // The background runs from ascent to descent around baseline y, padded vertically, and
        // ignores the top and bottom passed in.
        float bgTop = fm.ascent + y - this.verticalPadding;
        float bgBottom = fm.descent + y + this.verticalPadding;

        float iconW = (icon != null) ? iconSize + iconGap : 0;
        float textWidth = workPaint.measureText(text, start, end);
        float bgWidth = textWidth + (iconW + horizontalPadding) + horizontalPadding;

        // Background rounded rect
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(this.backgroundColor);
        RectF bgRect = new RectF(x, bgTop, bgWidth + x, bgBottom);
        canvas.drawRoundRect(bgRect, this.cornerRadius, this.cornerRadius, bgPaint);

        // Icon
        float currentX = x + horizontalPadding;
        if (icon != null) {
            // Despite its name, centerY holds the icon's top edge, chosen so the icon is centred
            // between bgTop and bgBottom.
            int centerY = Math.round((bgTop + bgBottom) / 2f - iconSize / 2f);
            int left = Math.round(currentX);
            icon.setBounds(left, centerY, left + iconSize, centerY + iconSize);
            icon.draw(canvas);
            currentX += iconSize + iconGap;
        }

        // Text
        canvas.drawText(text, start, end, currentX, y, workPaint);
    }
}
