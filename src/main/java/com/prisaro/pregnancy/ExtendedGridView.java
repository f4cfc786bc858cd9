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
	 * Measuring with the width spec twice bounds the height by the width's mode and size. For
	 * example, an exact width of 720px gives an exact height of 720px, and the parent's height
	 * constraint is never consulted.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width spec is used for the height as well
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
