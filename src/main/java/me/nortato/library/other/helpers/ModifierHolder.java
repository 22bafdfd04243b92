/*
 * Collects chosen product modifiers per category in a LinkedHashMap, so categories keep the order
 * they were first chosen in and getModifiers flattens them in that order. Lookups and duplicate
 * checks go through the equality of ModifierCategory and ProductModifier.
 */
package me.nortato.library.other.helpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductModifier;

/**
 * The modifiers chosen on the add-product screen, grouped by category in the order they were first
 * chosen. Adding a modifier also gives it its full category, which pricing reads (an override-price
 * category replaces the product price).
 */
public class ModifierHolder {

    private final LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> modifiers = new LinkedHashMap<>();

    /**
     * A modifier already held for the category is not added twice.
     */
    public void addModifier(ModifierCategory category, ProductModifier modifier) {
        ArrayList<ProductModifier> categoryModifiers = modifiers.get(category);
        if (categoryModifiers == null) {
            categoryModifiers = new ArrayList<>();
            modifiers.put(category, categoryModifiers);
        }
        // A single-choice grid reports only the newly chosen modifier, so it replaces the held one.
        if (category.getMaxSelection() <= 1) categoryModifiers.clear();
        // Example: with a limit of 1, holding A and adding B leaves [B]; with a limit of 3,
        // holding A and adding B gives [A, B], and adding A again changes nothing.
        if (!categoryModifiers.contains(modifier)) {
            modifier.setModifierCategory(category);
            categoryModifiers.add(modifier);
        }
    }

    public void removeModifier(ModifierCategory category, ProductModifier modifier) {
        ArrayList<ProductModifier> categoryModifiers = modifiers.get(category);
        if (categoryModifiers != null) {
            // An emptied category stays in the map with an empty list, which adds nothing to
            // getModifiers.
            categoryModifiers.remove(modifier);
        }
    }

    /**
     * A new list of every held modifier, category by category.
     */
    public ArrayList<ProductModifier> getModifiers() {
        ArrayList<ProductModifier> all = new ArrayList<>();
        for (Map.Entry<ModifierCategory, ArrayList<ProductModifier>> entry : modifiers.entrySet()) {
            all.addAll(entry.getValue());
        }
        return all;
    }
}
