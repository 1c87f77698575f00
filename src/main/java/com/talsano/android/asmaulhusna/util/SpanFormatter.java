/*
 * Builds styled text for TextViews. One method marks each line of a string resource with a bullet
 * and an indent. The other swaps the first bold or italic span of parsed HTML for a text
 * appearance style.
 */
package com.talsano.android.asmaulhusna.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.lib.app.util.DimenUtils;

public class SpanFormatter {

    public static CharSequence applyBullets(Context context, int resId) {
        String text = context.getString(resId);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int start = 0;

        // Each pass covers one line; for example, "a\nb" gets spans [0,1) and [2,3), and the loop
        // stops once no further newline is found.
        while (start >= 0) {
            int end = text.indexOf("\n", start+1);
            // Each span ends before its newline, so it covers one line without the line break.
            ssb.setSpan(new BulletSpan(context),
                    start,
                    end == -1 ? text.length() : end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
            if (start == -1) break;
            start++;
        }
        return ssb;
    }

    public static CharSequence applyTextAppearance(Context context, String html, int appearanceId) {
        CharSequence text = Html.fromHtml(html);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        StyleSpan[] spans = ssb.getSpans(0, text.length(), StyleSpan.class);
        // The HTML must contain at least one bold or italic tag, or spans[0] throws; only this
        // first span is replaced, and any others stay.
        StyleSpan current = spans[0];

        int start = ssb.getSpanStart(current);
        int end = ssb.getSpanEnd(current);
        int flags = ssb.getSpanFlags(current);
        // The new span keeps the old span's range and flags, so only the styling changes.
        ssb.setSpan(new TextAppearanceSpan(context, appearanceId), start, end, flags);
        ssb.removeSpan(current);

        return ssb;
    }

    /**
     * Indents every line it covers by 15 dp but draws the bullet only on the line where the span
     * starts, so wrapped lines line up under the text.
     */
    private static class BulletSpan implements LeadingMarginSpan {
        private final int margin;
        private final int bulletColor;

        BulletSpan(Context context) {
            this.margin = DimenUtils.dpToPx(context, 15);
            this.bulletColor = ContextCompat.getColor(context, R.color.base);
        }


        @Override
        public int getLeadingMargin(boolean first) {
            return margin;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                      int top, int baseline, int bottom,
                                      CharSequence text, int start, int end,
                                      boolean first, Layout layout) {
            // The paint is shared with text drawing, so its color and style are saved here and
            // restored after the bullet is drawn at the left edge.
            if (((Spanned) text).getSpanStart(this) == start) {
                Paint.Style style = p.getStyle();
                int color = p.getColor();

                p.setColor(bulletColor);
                p.setStyle(Paint.Style.FILL);

                c.drawText("\u25CF", 0, baseline, p);

                p.setColor(color);
                p.setStyle(style);
            }
        }

    }
}
