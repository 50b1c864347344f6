/*
 * An edit field that draws a fixed prefix string, read from the view's tag, in front of the typed
 * text. On the first measure it widens the left padding by the prefix's pixel width so the text
 * starts after it, and each draw paints the prefix at the original left edge. The tag must hold a
 * String before the first measure and draw.
 */
package com.melrotia.EwireMerchant.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PrefixEditText extends AppCompatEditText {
    /**
     * -1 means the padding has not been adjusted yet; after adjustment it holds the original
     * compound left padding, which is the x position where the prefix is drawn.
     */
    public float prefixLeft = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Widens the left padding once so the prefix stored in the tag fits before the text
    public final void adjustPadding() {
        if (prefixLeft == -1) {
            String prefix = (String) getTag();
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            // Adds up the per-character widths in the current paint; for example, widths of 10 and
            // 12 widen the padding by 22 pixels.
            for (float w : widths) {
                textWidth += w;
            }
            prefixLeft = getCompoundPaddingLeft();
            setPadding((int) (prefixLeft + textWidth), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText((String) getTag(), prefixLeft, getLineBounds(0, null), getPaint());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustPadding();
    }
}
