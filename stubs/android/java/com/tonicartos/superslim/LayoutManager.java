/*
 * Stand-in for com.tonicartos.superslim.LayoutManager (SuperSLiM), which no package registry
 * reachable here serves. It is a stand-in written for this project, kept small: a vertical
 * androidx GridLayoutManager with numColumns columns, in which the items whose adapter view type
 * is one of the given full-width types (section headers, placeholders) take a whole row and every
 * other item takes one column. Items keep the GridSLM.LayoutParams their adapter sets.
 *
 * Use: recyclerView.setLayoutManager(new LayoutManager(context, AppSettings.getMenuColumns(),
 *          CategoryAdapter.VIEW_TYPE_HEADER, CategoryAdapter.VIEW_TYPE_EMPTY));
 */
package com.tonicartos.superslim;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends GridLayoutManager {

    private final int[] fullWidthViewTypes;
    private RecyclerView recyclerView;

    public LayoutManager(Context context, int numColumns, int... fullWidthViewTypes) {
        super(context, Math.max(1, numColumns), RecyclerView.VERTICAL, false);
        this.fullWidthViewTypes = fullWidthViewTypes == null ? new int[0] : fullWidthViewTypes.clone();
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isFullWidth(position) ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        getSpanSizeLookup().invalidateSpanIndexCache();
    }

    private boolean isFullWidth(int position) {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return true;
        }
        int viewType = adapter.getItemViewType(position);
        for (int fullWidthViewType : fullWidthViewTypes) {
            if (fullWidthViewType == viewType) {
                return true;
            }
        }
        return false;
    }
}
