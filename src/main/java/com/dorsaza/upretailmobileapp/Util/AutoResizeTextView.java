package com.dorsaza.upretailmobileapp.Util;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, from the size it was given down to 8sp (AutoTextSizeUtil), until the
 * text fits its width and height within maxLines. It is resized at layout time, after its size or
 * text changes.
 */
public class AutoResizeTextView extends TextView {

    // The size set from outside (layout or setTextSize); the text is never made larger than this.
    private float maxTextSize;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) needsResize = true;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        needsResize = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            resizeText(right - left, bottom - top);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        if (textWidth <= 0 || textHeight <= 0 || text == null || text.length() == 0) return;
        needsResize = false;

        int maxLines = getMaxLines();
        if (maxLines <= 0) maxLines = Integer.MAX_VALUE;

        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(maxTextSize);
        AutoTextSizeUtil.shrinkToFit(this, text, paint, textWidth, maxLines, textHeight);

        if (paint.getTextSize() != getTextSize()) {
            // super: the chosen size must not replace maxTextSize.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
        }
    }
}
