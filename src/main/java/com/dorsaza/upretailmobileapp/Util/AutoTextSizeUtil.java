package com.dorsaza.upretailmobileapp.Util;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sizes a TextViewNew list cell. The text is shrunk step by step from the view's current size
 * until it fits contentWidth within the view's maxLines (but not below MIN_TEXT_SIZE_SP), and the
 * view is then fixed at viewWidth by the height of the lines it needs, through TextViewNew.set().
 * The work is done in the constructor; callers create it for that side effect and drop it.
 */
public class AutoTextSizeUtil {

    private static final float MIN_TEXT_SIZE_SP = 8f;
    private static final float STEP_PX = 1f;

    public AutoTextSizeUtil(TextViewNew tv, int contentWidth, int viewWidth) {
        CharSequence text = tv.getText();
        if (text == null) text = "";

        int paddingH = tv.getCompoundPaddingLeft() + tv.getCompoundPaddingRight();
        int paddingV = tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom();
        int maxLines = tv.getMaxLines();
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) maxLines = 1;

        TextPaint paint = new TextPaint(tv.getPaint());

        if (viewWidth <= 0) {
            // setItemWidth was not called: keep the text size and size the cell to one line of text.
            int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + paddingH;
            StaticLayout layout = makeLayout(tv, text, paint, Math.max(width - paddingH, 1));
            applySize(tv, width, lineHeight(layout, Math.min(layout.getLineCount(), maxLines)) + paddingV);
            return;
        }

        // The text may not be wider than the area the view itself will draw it in.
        int textWidth = Math.min(contentWidth > 0 ? contentWidth : viewWidth, viewWidth - paddingH);
        if (textWidth <= 0) textWidth = 1;

        paint.setTextSize(tv.getTextSize());
        StaticLayout layout = shrinkToFit(tv, text, paint, textWidth, maxLines, Integer.MAX_VALUE);

        if (paint.getTextSize() != tv.getTextSize()) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
        }

        int lines = Math.max(1, Math.min(layout.getLineCount(), maxLines));
        applySize(tv, viewWidth, lineHeight(layout, lines) + paddingV);
    }

    private static void applySize(TextViewNew tv, int width, int height) {
        // setWidth keeps TextView's own text layout at the width that set() reports, so the text
        // wraps where it was measured here.
        tv.setWidth(width);
        tv.set(width, height);
        tv.requestLayout();
    }

    private static int lineHeight(StaticLayout layout, int lines) {
        if (layout.getLineCount() == 0) return layout.getHeight();
        return layout.getLineBottom(lines - 1) - layout.getLineTop(0);
    }

    /**
     * Lowers paint's text size by STEP_PX, down to MIN_TEXT_SIZE_SP, until the text laid out at
     * width has at most maxLines lines and is at most maxHeight high. Returns that layout; paint
     * keeps the size it was made with. AutoResizeTextView sizes itself through this too.
     */
    static StaticLayout shrinkToFit(TextView tv, CharSequence text, TextPaint paint, int width, int maxLines, int maxHeight) {
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                tv.getResources().getDisplayMetrics());
        StaticLayout layout = makeLayout(tv, text, paint, width);
        while ((layout.getLineCount() > maxLines || layout.getHeight() > maxHeight) && paint.getTextSize() - STEP_PX >= minSize) {
            paint.setTextSize(paint.getTextSize() - STEP_PX);
            layout = makeLayout(tv, text, paint, width);
        }
        return layout;
    }

    @SuppressWarnings("deprecation")
    private static StaticLayout makeLayout(TextView tv, CharSequence text, TextPaint paint, int width) {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding());
    }
}
