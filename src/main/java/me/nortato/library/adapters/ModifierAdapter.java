/*
 * Shows a product's modifiers as grid cells, each a text label whose background and text colour
 * change with the activated state. The two colours given at construction build a StateListDrawable
 * background and a ColorStateList for the text, once per newly inflated cell. Recycled cells keep
 * both and only receive new text. Marking cells activated is left to the hosting view; this
 * adapter never sets it.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.other.Utils;

public class ModifierAdapter extends BaseAdapter {

    /**
     * This is the fill colour of an activated cell. It is also compared with the text colour to
     * choose the activated text colour.
     */
    private int modifierColour;

    private int modifierTextColour;
    private final List<ProductModifier> modifierValues;
    private Context context;

    public ModifierAdapter(Context context, List<ProductModifier> modifierValues, int modifierColour, int modifierTextColour) {
        this.context = context;
        this.modifierValues = modifierValues;
        this.modifierColour = modifierColour;
        this.modifierTextColour = modifierTextColour;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Background and text colours are applied only when a cell is first inflated, because they
        // depend solely on the constructor's colours and reused cells already carry them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.modifier, parent, false);
            TextView name = (TextView) convertView.findViewById(R.id.mod_name);
            convertView.setBackgroundDrawable(createGridBackgroundDrawable());

            name.setTextColor(getTextColorStateList());


        }
        final ProductModifier value = getItem(position);
        // The label is looked up again because the earlier name variable is scoped to the
        // inflation branch.
        TextView name = (TextView) convertView.findViewById(R.id.mod_name);
        name.setText(value.getModifierDescription());
        return (convertView);

    }

    @Override
    public int getCount() {
        return (modifierValues.size());
    }

    @Override
    public ProductModifier getItem(int position) {
        return (modifierValues.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the modifier rather than the position. hasStableIds is not overridden, so
        // it stays false.
        return (modifierValues.get(position).getId());
    }


    /**
     * Activated cells get a rounded fill in modifierColour with a 4 dp white stroke and 10 dp
     * corners; all other cells get a transparent rectangle. The activated entry is added first
     * because StateListDrawable uses the first matching entry, and the empty state set matches
     * everything.
     */
    private Drawable createGridBackgroundDrawable() {
        int borderwidth = Utils.dipToPx(4);
        int radius = Utils.dipToPx(10);


        GradientDrawable shape = new GradientDrawable();
        shape.setColor(this.modifierColour);
        shape.setCornerRadius(radius);
        shape.setStroke(borderwidth, Color.WHITE);

        ShapeDrawable transparent = new ShapeDrawable(new RectShape());
        transparent.getPaint().setColor(Color.TRANSPARENT);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, shape);
        stateListDrawable.addState(new int[]{}, transparent);

        return stateListDrawable;
    }

    /**
     * When the text colour equals the fill colour, activated text switches to white so it does not
     * disappear against the fill. For example, red fill with red text gives white text when
     * activated and red text otherwise.
     */
    private ColorStateList getTextColorStateList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_activated}, // activated
                new int[]{} //default
        };

        int[] colors = new int[]{
                (this.modifierColour == this.modifierTextColour) ? Color.WHITE : this.modifierTextColour,
                this.modifierTextColour
        };

        return new ColorStateList(states, colors);
    }


}
