/*
 * A LinearLayout that requests a height of 1.2 times the width it is offered.
 */
package com.prisaro.pregnancy.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec reuses the width spec's mode, so the height is exact or capped the same
        // way the width is; a width of 500 gives a height size of 600.
        int heightMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = Math.round(width * 1.2f);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                heightSize, heightMode));
    }
}
