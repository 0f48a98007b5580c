/*
 * TextView that reports the size passed to set as its measured size, whatever its text or its
 * parent's constraints.
 */
package com.dorsaza.upretailmobileapp.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

// set() 으로 지정한 크기로 측정되는 TextView
public class TextViewNew extends TextView {

    /**
     * This method does not request a new layout, so the size takes effect on the next measure
     * pass.
     */
    public void set(int w, int h) {

        width = w;
        height = h;
    }

    /**
     * Both sizes default to 0, so the view measures as 0 by 0 until set is called.
     */
    int width;
    int height;

    public TextViewNew(Context context) {
        super(context);
    }

    public TextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.i("devlog", "onMeasure");

        setMeasuredDimension(width, height);
    }
}
