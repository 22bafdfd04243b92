/*
 * Stand-in for com.tonicartos.superslim.GridSLM (SuperSLiM), which no package registry reachable
 * here serves. It is a stand-in written for this project: it only carries the layout parameters
 * that an adapter gives each item (which section layout, its columns, and the position of the
 * first item of its section). The stand-in com.tonicartos.superslim.LayoutManager lays the items
 * out.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSLM {

    /**
     * Identifies the grid section layout in LayoutParams.setSlm.
     */
    public static final int ID = 2;

    /**
     * An item's place in the sectioned list. They are GridLayoutManager parameters, so the
     * stand-in LayoutManager keeps them as the adapter set them.
     */
    public static class LayoutParams extends GridLayoutManager.LayoutParams {

        private int slm = ID;
        private int numColumns = -1;
        private int columnWidth = -1;
        private int firstPosition = RecyclerView.NO_POSITION;

        public LayoutParams(ViewGroup.LayoutParams source) {
            // Margins are kept when the source has them.
            super(source instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) source
                    : new ViewGroup.MarginLayoutParams(source));
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                slm = other.slm;
                numColumns = other.numColumns;
                columnWidth = other.columnWidth;
                firstPosition = other.firstPosition;
            }
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
