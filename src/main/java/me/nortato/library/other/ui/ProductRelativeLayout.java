/*
 * A RelativeLayout that tells the renderer its content does not overlap, which changes how view
 * alpha is applied.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ProductRelativeLayout extends RelativeLayout {

	public ProductRelativeLayout(Context context) {
		super(context);
	}

	public ProductRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * With false, alpha is applied to each child's drawing without an offscreen layer, so
	 * translucent children that do overlap blend into each other.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

}
