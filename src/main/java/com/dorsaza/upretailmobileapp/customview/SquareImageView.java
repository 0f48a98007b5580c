/*
 * Image view that always measures itself as a square whose side equals the size in the height
 * measure spec.
 */
package com.dorsaza.upretailmobileapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public  SquareImageView(Context context){
        super(context);
    }

    public  SquareImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public  SquareImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    // Square sized by the available height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width spec is ignored, e.g. a height of 120 px yields a 120 by 120 view.
        int size = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(size,size);

    }


}
