/*
 * Fits its text into the available room by shrinking the text size. Setters and changes to the
 * text or size only flag a resize, and the next onLayout does the work in resizeText. maxTextSize
 * holds the size given from outside, while applySize changes only the shown size through the
 * superclass, so the two never mix. fits measures a candidate size with a copy of the paint,
 * either as one line or as a StaticLayout, and resizeText binary-searches between a minimum of 8
 * sp and maxTextSize.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text until it fits. The text size set in the layout or by setTextSize
 * is the largest it uses. The room is the width and height limits when set, else the view's own
 * size less its padding; the text also has to keep within the view's maximum line count.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    private float maxTextSize;
    private int widthLimit = -1;
    private int heightLimit = -1;
    /**
     * Starts true, so the first layout always sizes the text.
     */
    private boolean needsResize = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super returns, so it is the size from the layout attributes or style.
        maxTextSize = getTextSize();
    }

    /**
     * The widest the text may be, in pixels. A negative limit means the view's own width.
     */
    public void setWidthLimit(int widthLimit) {
        this.widthLimit = widthLimit;
        requestResize();
    }

    /**
     * The tallest the text may be, in pixels. A negative limit means the view's own height.
     */
    public void setHeightLimit(int heightLimit) {
        this.heightLimit = heightLimit;
        requestResize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize reports pixels whatever unit was given, so maxTextSize is always in pixels.
        maxTextSize = getTextSize();
        requestResize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestResize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only flags the resize; the layout pass that follows runs onLayout, which resizes with
        // the new size.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed covers new bounds, and needsResize covers text, size or limit changes that left
        // the bounds as they were.
        if (changed || needsResize) {
            resizeText();
        }
    }

    /**
     * Goes back to the largest size, so the view is measured with it, and shrinks again at the
     * next layout if the text does not fit.
     */
    private void requestResize() {
        needsResize = true;
        // maxTextSize is 0 only while the TextView constructor is still running.
        if (maxTextSize > 0) {
            applySize(maxTextSize);
            requestLayout();
            invalidate();
        }
    }

    private void resizeText() {
        needsResize = false;
        // Compound padding includes the room taken by compound drawables, so only the text area
        // counts.
        int width = widthLimit >= 0 ? widthLimit
                : getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = heightLimit >= 0 ? heightLimit
                : getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // The transformed text, e.g. upper-cased or masked, is what is drawn, so that is what gets
        // measured.
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }
        if (text == null || text.length() == 0 || maxTextSize <= 0) {
            applySize(maxTextSize);
            return;
        }

        // 8 sp in pixels, capped at maxTextSize so a small maximum is never raised; at a density
        // of 2.625, 8 sp is 21 px.
        float minTextSize = Math.min(maxTextSize, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
        // With no room yet, as before the view has a size, the text size is left as it is.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (fits(text, maxTextSize, width, height)) {
            applySize(maxTextSize);
            return;
        }

        // Binary search for the largest size that fits, to a tenth of a pixel. A current size that
        // fits is kept as the lower end, so a view sized by its own text does not keep shrinking.
        float current = getTextSize();
        // If even minTextSize does not fit, low never moves and the text is shown at the minimum.
        float low = current < maxTextSize && fits(text, current, width, height) ? current : minTextSize;
        float high = maxTextSize;
        // From 21 to 48 px the gap halves nine times before it is under 0.1, since 27 / 512 is
        // about 0.05; low always holds a size that fits, or the minimum.
        while (high - low > 0.1f) {
            float mid = (low + high) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        applySize(low);
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        int maxLines = getMaxLines();
        // One line is measured directly: its advance width against the width, and the font's
        // recommended line spacing against the height.
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width
                    && paint.getFontMetricsInt(null) <= height;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        // A positive maxLines caps the line count; a value of 0 or below is not checked.
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        // The layout's total height, with the view's own line spacing and font padding, must fit
        // the room.
        return layout.getHeight() <= height;
    }

    private void applySize(float size) {
        // A size of 0 or below, such as maxTextSize while it is still 0, is never applied, and an
        // unchanged size is not set again.
        if (size <= 0 || size == getTextSize()) {
            return;
        }
        // super, so that the largest size set from outside stays as it is.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
