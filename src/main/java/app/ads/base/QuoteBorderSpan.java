/*
 * Draws a quote block: as a LeadingMarginSpan it reserves room before every line and paints the
 * bar there, and as a LineBackgroundSpan it fills each line from left to right with the background
 * colour.
 */
package app.ads.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

/**
 * Quote marker: a vertical bar of stripeColor, stripeWidth wide, at the leading edge, text indented
 * by stripeWidth + gap, and the lines' background filled with backgroundColor.
 */
public class QuoteBorderSpan implements LeadingMarginSpan, LineBackgroundSpan {
    private final int backgroundColor;
    private final int stripeColor;
    private final int stripeWidth;
    private final int gap;

    public QuoteBorderSpan(int backgroundColor, int stripeColor, int stripeWidth, int gap) {
        this.backgroundColor = backgroundColor;
        this.stripeColor = stripeColor;
        this.stripeWidth = stripeWidth;
        this.gap = gap;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Every line, first or not, gets the same margin; e.g. stripeWidth 8 and gap 16 indent the
        // text by 24.
        return stripeWidth + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(stripeColor);
        // dir is 1 left-to-right and -1 right-to-left, so the bar runs toward the text: from x to
        // x+8, or from x-8 to x, for a width of 8.
        c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
        // The Paint is shared with text drawing, so restoring style and colour keeps later text
        // from using the stripe's fill and colour.
        p.setStyle(style);
        p.setColor(color);
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        int color = p.getColor();
        p.setColor(backgroundColor);
        c.drawRect(left, top, right, bottom, p);
        p.setColor(color);
    }
}
