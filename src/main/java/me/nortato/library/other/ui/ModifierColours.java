/*
 * Picks a colour from an integer-array resource by index, wrapping around the array; when the
 * array can't be read or indexed, it alternates the app's primary colour (even index) and
 * secondary colour (odd index).
 */
package me.nortato.library.other.ui;

import android.content.res.Resources;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

public class ModifierColours
{
    private ModifierColours() {

    }

    public static int getColour(int colourIndex, int colours)
    {
        Resources res = NortatoApplication.getContext().getResources();

        try
        {
            int[] colourArray = res.getIntArray(colours);
            // Index 5 in a three-colour array reads entry 2. An empty array divides by zero, and a
            // negative index stays negative and goes out of bounds; both fall through to the
            // catch.
            return colourArray[colourIndex % colourArray.length];
        }
        catch (Exception e)
        {
            return colourIndex % 2 != 0 ? res.getColor(R.color.app_secondary) : res.getColor(R.color.app_primary);
        }
    }
}
