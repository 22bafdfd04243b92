/*
 * Shows one modifier category as a vertical block: a title, optional "N max" and "N min" labels
 * joined by a slash, a running "N of" count, and a ModifierGridView of choices. setCategory copies
 * the category's limits both into the grid and into this layout's own fields, then wires the
 * grid's click listener to update the count text and its limit listener to shake and flash the
 * matching label. isMinimumSelected and isMaximumExceeded compare the grid's checked count with
 * the stored limits, so setCategory must run before them; until it does, both limits are zero.
 * Every constructor calls initLayout, so the child view fields are set before any other method
 * runs.
 */
package me.nortato.library.other.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.nortato.library.R;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductModifier;

public class ModifierCategoryLayout extends LinearLayout
{
    /**
     * Copied from the category in setCategory and read only by isMinimumSelected and
     * isMaximumExceeded; the grid keeps its own, separately filtered limits.
     */
    int minSelected;
    int maxSelected;
    AutoResizeTextView title;
    ModifierGridView grid;
    TextView max;
    TextView min;
    TextView selectedCount;
    TextView slash;

    public ModifierCategoryLayout(Context context) {
        super(context);
        initLayout();
    }

    public ModifierCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ModifierCategoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout()
    {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below find them.
        inflate(getContext(), R.layout.modifier_category_view, this);

        setOrientation(LinearLayout.VERTICAL);
        title = (AutoResizeTextView) findViewById(R.id.modifier_category_title);
        max = (TextView) findViewById(R.id.modifier_max);
        min = (TextView) findViewById(R.id.modifier_min);
        selectedCount = (TextView) findViewById(R.id.modifier_count);
        slash = (TextView) findViewById(R.id.modifier_slash);
        grid = (ModifierGridView) findViewById(R.id.modifier_grid_view);
        // With expanded set, the grid's onMeasure sizes it to all of its rows, so it grows inside
        // this layout instead of scrolling on its own.
        grid.setExpanded(true);
    }

    public ModifierGridView getGrid() {
        return grid;
    }

    public void setCategory(ModifierCategory category, ArrayList<ProductModifier> modifiers)
    {
        this.minSelected = category.getMinSelection();
        this.maxSelected = category.getMaxSelection();

        // The grid only gets a maximum when it actually limits something. Max 3 with 5 modifiers
        // shows "3 max" and blocks a fourth check; max 5 with 5 modifiers leaves the grid's limit
        // at 0, meaning none, and keeps the label hidden.
        if (category.getMaxSelection() > 1 && category.getMaxSelection() < modifiers.size())
        {
            grid.setMaxSelectedModifiers(category.getMaxSelection());
            max.setText(category.getMaxSelection() + " max");
            max.setVisibility(VISIBLE);
        }

        // A required single choice sets the grid's minimum to 1, so tapping the one checked item
        // leaves it checked.
        if (category.getMinSelection() > 0 && category.getMaxSelection() == 1) {
            grid.setMinSelectedModifiers(1);
        }

        if (category.getMinSelection() > 0 && category.getMaxSelection() > 1)
        {
            // This reads the max label's visibility, so the block must stay after the one that may
            // show it.
            if (max.getVisibility() == VISIBLE) {
                slash.setVisibility(VISIBLE);
            }
            min.setText(category.getMinSelection() + " min");
            min.setVisibility(VISIBLE);
        }

        // A maximum of 1, or 0, gives single choice, where a new tap replaces the checked item;
        // anything above 1 allows several checks.
        grid.setChoiceMode(category.getMaxSelection() > 1 ? GridView.CHOICE_MODE_MULTIPLE : GridView.CHOICE_MODE_SINGLE);

        grid.setModifierClickListener(new ModifierGridView.ModifierClickListener()
        {
            @Override
            public void onModifierClick(int selectedModifierCount, int maxModifiers) {
                // The grid passes the count expected after the tap, so with two items checked the
                // text reads "2 of".
                selectedCount.setText(selectedModifierCount + " of");
            }
        });

        grid.setMaxListener(new ModifierGridView.ModifierMaxListener() {
            @Override
            public void onOverMax() {
                highlightMinMax(max);
            }

            @Override
            public void onUnderMin() {
                highlightMinMax(min);
            }
        });

        title.setText(category.getDesc());
    }

    public boolean isMinimumSelected()
    {
        // With a minimum of 0 this is true even when nothing is checked.
        return grid.getCheckedItemCount() >= minSelected;
    }


    public boolean isMaximumExceeded()
    {
        // Compares against the category's own maximum, not the grid's filtered one; with
        // maxSelected 2 and 3 checked items it returns true.
        return grid.getCheckedItemCount() > maxSelected;
    }

    public void highlightMin()
    {
        highlightMinMax(min);
    }

    public void highlightMax()
    {
        highlightMinMax(max);
    }

    private void highlightMinMax(final View view)
    {
        int grey = getResources().getColor(R.color.grey_primary);
        int red = getResources().getColor(R.color.error_stroke);

        // The "textColor" property is animated through setTextColor, so the view passed in must be
        // a TextView, as min and max are.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(view, "textColor", new ArgbEvaluator(), grey, red);
        ObjectAnimator colorBackAnim = ObjectAnimator.ofObject(view, "textColor", new ArgbEvaluator(), red, grey);

        // Pixel offsets that swing to either side and shrink toward 0, so the label shakes and
        // comes to rest in its original place.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "TranslationX", -25, 25, -20, 20, -15, 15, -10, 10, 0);

        colorAnim.setDuration(200);
        colorBackAnim.setDuration(100);
        animation.setDuration(700);
        animation.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // Every Builder call refers to the animator given to play(), so colorAnim and the shake
        // start together and colorBackAnim runs only after both end. The label turns red over 200
        // ms, shakes for 700 ms, then fades back to grey over 100 ms.
        animatorSet.play(colorBackAnim).after(animation).after(colorAnim);
        animatorSet.start();
    }

    public void setAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }
}
