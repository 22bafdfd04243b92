/*
 * View that hosts a MaterialMenuDrawable, sizes it to the padded area and redraws it as it
 * animates. The drawable's callback is this view, and verifyDrawable accepts it, so each
 * invalidateSelf from an animation frame invalidates the view and onDraw paints the new frame. The
 * state methods just pass through to the drawable.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button showing a MaterialMenuDrawable. Its colour is the layout's android:color, else the
 * theme's primary text colour.
 */
public class MaterialMenuView extends View {

    private static final int DEFAULT_SIZE_DP = 40;

    private MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable = new MaterialMenuDrawable(resolveColor(context, attrs));
        drawable.setCallback(this);
        setClickable(true);
    }

    /**
     * Reads android:color from the layout attributes first; without it, reads textColorPrimary
     * from the theme, and uses black when that is missing too. Each TypedArray is recycled in a
     * finally block, including on the early return.
     */
    private static int resolveColor(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.color});
        try {
            if (a.hasValue(0)) {
                return a.getColor(0, Color.BLACK);
            }
        } finally {
            a.recycle();
        }
        TypedArray theme = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.textColorPrimary});
        try {
            return theme.getColor(0, Color.BLACK);
        } finally {
            theme.recycle();
        }
    }

    public MaterialMenuDrawable.IconState getState() {
        return drawable.getIconState();
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void animateState(MaterialMenuDrawable.IconState state) {
        drawable.animateIconState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp plus padding, for example 80 px plus padding at density 2; resolveSize
        // then takes an exact spec as given and caps the request at an at-most limit.
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are the view minus its padding, and the drawable centres its square inside
        // them.
        drawable.setBounds(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }
}
