/*
 * A RelativeLayout whose measured height is capped at a stored pixel height. That height starts as
 * the screen height minus the system status bar and navigation bar heights, and setHeight can
 * replace it.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlidingPanel extends RelativeLayout {
	private int height = 0;

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Example: a 1920 px display with 63 px and 126 px bars gives a cap of 1731 px.
		// getIdentifier returns 0 for an unknown dimen, and that bar is then not subtracted.
		this.height = getResources().getDisplayMetrics().heightPixels;

		//account for status bar
		int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarHeightId > 0) {
			height = height - getResources().getDimensionPixelSize(statusBarHeightId);
		}

		//account for navigation bar
		int navigationBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (navigationBarHeightId > 0) {
			height = height - getResources().getDimensionPixelSize(navigationBarHeightId);

		}
	}

	/**
	 * Nothing is remeasured here, so the new cap applies from the next measure pass.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is replaced: AT_MOST lets content be shorter than the cap but
		// never taller, while the width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.AT_MOST));
	}
}
