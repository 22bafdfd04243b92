/*
 * A GridView that keeps its checked items within a minimum and a maximum and reports each accepted
 * change. performItemClick decides before the base class toggles anything: it can swallow the tap,
 * uncheck a single-choice item itself, or notify the click listener with the expected new count
 * and pass the tap on. Limits and listeners are set from outside, and a limit of 0 imposes
 * nothing. When expanded, onMeasure gives the grid the height of all its rows.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.GridView;

public class ModifierGridView extends GridView
{

    /**
     * 0 means no upper limit, because the check in performItemClick requires a value above 0.
     */
    private int maxSelectedModifiers = 0;
    private int minSelectedModifiers = 0;
    private boolean expanded = false;
    private ModifierClickListener listener;
    private ModifierMaxListener maxListener;

    public ModifierGridView(Context context) {
        super(context);
    }


    public ModifierGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifierGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxSelectedModifiers(int maxSelectedModifiers) {
        this.maxSelectedModifiers = maxSelectedModifiers;
    }

    public void setMinSelectedModifiers(int minSelectedModifiers) {
        this.minSelectedModifiers = minSelectedModifiers;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public void setModifierClickListener(ModifierClickListener listener)
    {
        this.listener = listener;
    }

    public void setMaxListener(ModifierMaxListener listener)
    {
        this.maxListener = listener;
    }

    public int getMaxSelectedModifiers()
    {
        return maxSelectedModifiers;
    }

    public int getMinSelectedModifiers()
    {
        return minSelectedModifiers;
    }

    @Override
    public boolean performItemClick(View view, int position, long id)
    {
        // This is the count before the tap, so the values reported below are adjusted by one to
        // match the state after it.
        int selectedModifierCount = getCheckedItemCount();

        // The row's activated state stands for "already checked", so this branch handles a tap
        // that would uncheck it.
        if (view.isActivated())
        {
            // With a minimum of 1 and one item checked, tapping that item returns without
            // unchecking it, so the last required choice stays.
            if (selectedModifierCount == minSelectedModifiers)
                return true;
            else if (getChoiceMode() == CHOICE_MODE_SINGLE) {
                setItemChecked(position, false);
                view.setActivated(false);
                callListener(selectedModifierCount-1);

                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(this, view, position, id);
                }

                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                return true;
            }
            else {
                // In multiple-choice mode the listener gets the reduced count, then the base
                // method below performs the uncheck.
                callListener(selectedModifierCount-1);
            }
        }
        else if (maxSelectedModifiers > 0 && selectedModifierCount >= maxSelectedModifiers)
        {
            callMaxListener();
            return true;
        }
        else {
            // Single choice replaces the checked item, so it never holds more than one.
            selectedModifierCount = getChoiceMode() == CHOICE_MODE_SINGLE ? 1 : selectedModifierCount + 1;
            callListener(selectedModifierCount);
        }

        // The base class toggles the check state and calls any OnItemClickListener.
        return super.performItemClick(view, position, id);
    }

    private void callListener(int selectedModifierCount)
    {
        if (listener != null) {
            listener.onModifierClick(selectedModifierCount, maxSelectedModifiers);
        }
    }

    private void callMaxListener()
    {
        if (maxListener != null) {
            maxListener.onOverMax();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (expanded)
        {
            // MEASURED_SIZE_MASK (0x00ffffff) is the largest size a MeasureSpec holds, so with
            // AT_MOST the grid measures every row. The height is then written into the layout
            // params, which exist only once the view has a parent.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Receives the count expected after a tap and the grid's maximum, which is 0 when there is no
     * limit.
     */
    public interface ModifierClickListener
    {
        void onModifierClick(int selectedModifierCount, int maxModifiers);
    }

    public interface ModifierMaxListener
    {
        void onOverMax();
        void onUnderMin();
    }

}
