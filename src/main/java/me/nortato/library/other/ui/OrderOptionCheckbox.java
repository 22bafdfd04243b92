/*
 * A row holding a ticked or empty circle icon, a label and optional left and right texts,
 * configurable from XML through the OrderOptionCheckbox checked and label attributes. Every
 * constructor inflates the layout and binds the child views with ButterKnife; the two that take an
 * AttributeSet then apply checked and label. setChecked also clears and hides both side texts, so
 * any text for them must be set after it.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

public class OrderOptionCheckbox extends RelativeLayout
{

    /**
     * Filled by ButterKnife.bind in initView; they are null before that call.
     */
    @BindView(R.id.checkbox_text_right) TextView textRight;
    @BindView(R.id.checkbox_text_left) TextView textLeft;
    @BindView(R.id.checkbox_box) ImageView checkbox;
    @BindView(R.id.checkbox_label) TextView label;

    public void setLabel(String label)
    {
        this.label.setText(label);
    }

    public void setTextLeft(String text)
    {
        // An empty string hides the view with GONE, so it takes no space; text must not be null,
        // since length() is called on it.
        textLeft.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        textLeft.setText(text);
    }

    public void setTextRight(String text)
    {
        textRight.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        textRight.setText(text);
    }

    public void setChecked(boolean checked)
    {
        // Changing the check state also resets both side texts to empty and hidden.
        checkbox.setImageResource(checked ? R.drawable.ic_circle_tick : R.drawable.ic_circle_empty);
        setTextLeft("");
        setTextRight("");
    }

    public OrderOptionCheckbox(Context context) {
        super(context);
        initView();
    }

    public OrderOptionCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // initView must come first so the bound views exist before initAttributes calls the
        // setters.
        initAttributes(attrs);

    }

    public OrderOptionCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initAttributes(attrs);
    }

    private void initView()
    {
        View view = inflate(getContext(), R.layout.order_options_checkbox_view, this );
        ButterKnife.bind(this, view);
        // Padding of 5 vertically and 30 horizontally, each passed through Utils.dipToPx before
        // use.
        int verticalPadding = Utils.dipToPx(5);
        int horizontalPadding= Utils.dipToPx(30);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setGravity(Gravity.CENTER_VERTICAL);
    }


    private void initAttributes(AttributeSet attrs)
    {
        // Reads the OrderOptionCheckbox attributes through the theme, with no default style
        // attribute or resource; recycle in the finally block releases the TypedArray even if a
        // setter throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OrderOptionCheckbox, 0, 0);

        try
        {
            setChecked(a.getBoolean(R.styleable.OrderOptionCheckbox_checked, false));
            // If the label attribute is absent, getString returns null and the label is set to no
            // text.
            setLabel(a.getString(R.styleable.OrderOptionCheckbox_label));
        } finally {
            a.recycle();
        }
    }
}
