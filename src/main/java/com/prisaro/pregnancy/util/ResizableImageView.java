/*
 * An ImageView that measures itself to match its drawable's aspect ratio within the sizes offered
 * by the parent, ignoring the spec modes.
 */
package com.prisaro.pregnancy.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d == null) {
            super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int ih = d.getIntrinsicHeight();
        int iw = d.getIntrinsicWidth();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float imageAspectRatio = ih > 0 ? ((float) iw / ih) : 0;
        float viewAspectRatio = height > 0 ? ((float) width / height) : 0;

        // If the image is relatively wider, the width is kept and the height derived, otherwise
        // the reverse. For example, 600x900 offered and a 400x200 image give height 200*600/400 =
        // 300, so 600x300. An offered height of 0 makes the view ratio 0 and forces the
        // width-driven branch.
        if (imageAspectRatio >= viewAspectRatio) {
            height = (ih * width) / iw;
        } else {
            width = (iw * height) / ih;
        }
        setMeasuredDimension(width, height);
    }
}
