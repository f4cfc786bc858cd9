package com.prisaro.pregnancy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**Custom GridView**/
public class ExtendedGridView extends GridView {
	
	boolean expanded = false;
	
	public boolean isExpanded()
	{
	    return expanded;
	}

	public ExtendedGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ExtendedGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ExtendedGridView(Context context)
	{
		super(context);
	}

	/**
	 * The height takes the width's mode and size, bounded by the height a parent allows. For
	 * example, an exact width of 720px gives an exact height of 720px, or of 400px where the parent
	 * allows only 400px; the grid then scrolls.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width spec is used for the height as well, within the parent's limit
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(widthMeasureSpec)));
	}
}
