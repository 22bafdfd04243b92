/*
 * Draws a filled triangle inside the view's padded area, its color and direction read from XML
 * attributes and changeable later through setters that trigger a redraw. Only UP yields an apex at
 * the top; every other direction value points the apex down.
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

public class TriangleView extends View {
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	public int getColour() {
		return colour;
	}

	public int getDirection() {
		return direction;
	}

	public void setColour(int colour){
		this.colour = colour;
		// The paint is updated here because onDraw reads the paint, not the colour field.
		this.paint.setColor(colour);
		invalidate();
		requestLayout();
	}

	public void setDirection(int direction){
		this.direction = direction;
		invalidate();
		requestLayout();
	}

	private int colour, direction;
	private Paint paint;
	
	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(attrs);
		this.setupPaint();
	}
	
	private void initAttributes(AttributeSet attrs){
		// Missing attributes default to black and UP; the TypedArray is recycled in finally even
		// if reading fails.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
		        attrs,
		        R.styleable.TriangleView,
		        0, 0);

		try {
		    this.colour = a.getColor(R.styleable.TriangleView_triangleColour, Color.BLACK);
			this.direction = a.getInt(R.styleable.TriangleView_direction, UP);
		} finally {
		    a.recycle();
		}
	}
	
	private void setupPaint(){
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.colour);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawPath(getTrianglePath(), paint);
	}

	protected  Path getTrianglePath(){
		Path path = new Path();

		Point a,b,c;

		// The base spans the padded width and the apex x is the padded center, e.g. width 100 with
		// 10 padding on each side gives (100-10-10)/2+10 = 50.
		if (this.direction != UP) {
			a = new Point(getPaddingLeft(), getPaddingTop());
			b = new Point(getWidth()-getPaddingRight(),  a.y);
			c = new Point((getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft(),getHeight() - getPaddingBottom());

		}else{
			a = new Point(getPaddingLeft(), getHeight() - getPaddingBottom());
			b = new Point(getWidth()-getPaddingRight(),  a.y);
			c = new Point((getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft(),getPaddingTop());
		}

		// The path is left open; filling with FILL style closes it back to the first point.
		path.moveTo(a.x,a.y);
		path.lineTo(b.x, b.y);
		path.lineTo(c.x, c.y);

		return path;
	}
}
