/*
 * A view that fills a star polygon. It reads the colour, tip count and inner-radius ratio from
 * XML, rebuilds the path on every draw from the current size and padding, and fills it with an
 * anti-aliased paint. setColour updates the paint and redraws, which is what lets the colour be
 * animated as the "colour" property.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import me.nortato.library.R;

public class StarView extends View {
	private Paint paint;
	private int colour;
	/**
	 * Fraction of the outer radius, not pixels; it is converted to pixels in getStarPath.
	 */
	private float innerRadius;
	/**
	 * Number of outer tips; the path has twice as many vertices.
	 */
	private int points;

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(attrs);
		setupPaint();
	}

	public void setColour(int colour) {
		this.colour = colour;

		paint.setColor(colour);

		invalidate();
		requestLayout();
	}

	private void initAttributes(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.StarView,
				0, 0
		);

		try {
			// Defaults are black, 5 points and an inner radius of 0.55 of the outer.
			this.colour = a.getColor(R.styleable.StarView_starColour, Color.BLACK);
			this.points = a.getInt(R.styleable.StarView_points, 5);
			this.innerRadius = a.getFloat(R.styleable.StarView_innerRadius, 0.55f);
		} finally {
			// A TypedArray must be recycled after use, and finally does so even if a read throws.
			a.recycle();
		}
	}

	private void setupPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.colour);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawPath(getStarPath(), paint);
	}

	/**
	 * Using the smaller content dimension keeps the star regular and inside the padding when the
	 * view is not square.
	 */
	private int getSmallestDimension() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		return height < width ? height : width;
	}

	private Path getStarPath() {
		Path path = new Path();

		Point outerPoint;
		Point innerPoint;
		Double innerX;
		Double innerY;
		Double outerY;
		Double outerX;
		Double startingAngle;

		int smallestDimension = getSmallestDimension();
		// Integer division happens before the float conversion, so a 101 px square gives a radius
		// of 50.
		float radius = smallestDimension / 2;
		float innerRadiusPx = this.innerRadius * radius;

		// Each step adds one outer tip and then the inner vertex halfway (PI / points) towards the
		// next tip. With 5 points the tips are 72 degrees apart, starting at -90 degrees.
		for (int i = 0; i < points; i++) { //5-Star is 10 points
			startingAngle = ((2 * Math.PI / points) * i) - Math.PI / 2; //-90(deg) or -PI/2(rad) gives us starting point of 12:00 on clock
			//outer point
			outerX = radius + radius * Math.cos(startingAngle) + getPaddingLeft();
			outerY = radius + radius * Math.sin(startingAngle) + getPaddingTop();
			//inner point
			innerX = radius + innerRadiusPx * Math.cos(startingAngle + Math.PI / points) + getPaddingLeft();
			innerY = radius + innerRadiusPx * Math.sin(startingAngle + Math.PI / points) + getPaddingTop();
			outerPoint = new Point(outerX.intValue(), outerY.intValue());
			innerPoint = new Point(innerX.intValue(), innerY.intValue());
			if (i == 0) {// move our starting point
				path.moveTo(outerPoint.x, outerPoint.y);
				path.lineTo(innerPoint.x, innerPoint.y);
			} else {
				// connect outerpoint to previous inner point, then draw to current inner point
				path.lineTo(outerPoint.x, outerPoint.y);
				path.lineTo(innerPoint.x, innerPoint.y);
			}
		}
		// The path is left open; a fill closes it back to the first tip implicitly.
		return path;
	}
}
