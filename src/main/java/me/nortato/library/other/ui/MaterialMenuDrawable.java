/*
 * Draws a three-stroke menu icon and morphs it between burger, arrow and cross. Every state is a
 * 15-float array from geometry, five floats per stroke. draw scales the current array to a square
 * centred in the bounds, and animateIconState replaces that array on each frame with a blend of a
 * snapshot and the target array. The state field names the target as soon as an animation starts.
 */
package me.nortato.library.other.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The three-line menu icon: a burger, a back arrow pointing left, or a cross. Each state is three
 * strokes inside a unit square. Animating moves every stroke's ends in a straight line from where
 * they are drawn now to where the new state has them.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X
    }

    private static final long ANIMATION_DURATION = 300;

    // Unit-square geometry of the icon: width of the strokes and the gap between burger lines.
    private static final float LEFT = 0.2f;
    private static final float RIGHT = 0.8f;
    private static final float CENTRE = 0.5f;
    private static final float GAP = 0.2f;
    /**
     * Stroke width as a share of the square's side: a 48 px square gets 4 px strokes.
     */
    private static final float STROKE = 1f / 12f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The drawable alpha from setAlpha, from 0 to 255, which draw scales by each stroke's opacity.
     */
    private int alpha = 255;

    private IconState state = IconState.BURGER;
    // Each stroke is x1, y1, x2, y2 in the unit square, plus an opacity from 0 to 1.
    private float[] lines = geometry(IconState.BURGER);
    /**
     * Snapshot and target of the running morph; both have the same 15 entries, which the per-index
     * blend relies on.
     */
    private float[] fromLines;
    private float[] toLines;
    private ValueAnimator animator;

    public MaterialMenuDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public IconState getIconState() {
        return state;
    }

    public void setIconState(IconState iconState) {
        cancelAnimation();
        state = iconState;
        lines = geometry(iconState);
        invalidateSelf();
    }

    public void animateIconState(IconState iconState) {
        cancelAnimation();
        state = iconState;
        // Starting from the drawn lines rather than the old state's geometry lets a morph that
        // interrupts another continue from wherever the strokes are.
        fromLines = lines.clone();
        toLines = geometry(iconState);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // A fresh array is built each frame and assigned whole, so draw never sees a
            // half-blended set. For example, at fraction 0.5 from burger to cross, the top
            // stroke's left end moves from y 0.3 to y 0.25.
            float[] current = new float[fromLines.length];
            for (int i = 0; i < current.length; i++) {
                current[i] = fromLines[i] + (toLines[i] - fromLines[i]) * fraction;
            }
            lines = current;
            invalidateSelf();
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Cancel stops the updates and leaves lines where the last frame put them; the caller
            // then overwrites them.
            animator.cancel();
            animator = null;
        }
    }

    private static float[] geometry(IconState iconState) {
        // Half of the 0.6 stroke width, so 0.3: the arrow's heads end at y 0.2 and y 0.8, and the
        // cross runs corner to corner between 0.2 and 0.8.
        float half = (RIGHT - LEFT) / 2;
        switch (iconState) {
            case ARROW:
                return new float[]{
                        LEFT, CENTRE, CENTRE, CENTRE - half, 1f,
                        LEFT, CENTRE, RIGHT, CENTRE, 1f,
                        LEFT, CENTRE, CENTRE, CENTRE + half, 1f};
            // The cross has no middle stroke: it shrinks to the centre point at opacity 0, so a
            // morph into the cross collapses and fades the burger's middle line.
            case X:
                return new float[]{
                        LEFT, CENTRE - half, RIGHT, CENTRE + half, 1f,
                        CENTRE, CENTRE, CENTRE, CENTRE, 0f,
                        LEFT, CENTRE + half, RIGHT, CENTRE - half, 1f};
            case BURGER:
            default:
                return new float[]{
                        LEFT, CENTRE - GAP, RIGHT, CENTRE - GAP, 1f,
                        LEFT, CENTRE, RIGHT, CENTRE, 1f,
                        LEFT, CENTRE + GAP, RIGHT, CENTRE + GAP, 1f};
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The icon is a square as wide as the shorter side, centred: bounds of 60 by 40 give a 40
        // px square starting 10 px from the left edge.
        float size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float left = bounds.left + (bounds.width() - size) / 2;
        float top = bounds.top + (bounds.height() - size) / 2;
        paint.setStrokeWidth(size * STROKE);
        float[] current = lines;
        for (int i = 0; i < current.length; i += 5) {
            float opacity = current[i + 4];
            // Strokes at opacity 0 are skipped; a stroke that is half faded mid-morph gets
            // round(255 × 0.5) = 128 as its paint alpha.
            if (opacity <= 0f) {
                continue;
            }
            paint.setAlpha(Math.round(alpha * opacity));
            canvas.drawLine(left + current[i] * size, top + current[i + 1] * size,
                    left + current[i + 2] * size, top + current[i + 3] * size, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
