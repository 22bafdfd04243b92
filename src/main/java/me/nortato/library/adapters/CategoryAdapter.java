/*
 * Feeds a RecyclerView laid out by the SuperSLIM grid layout manager from a flat list of LineItem
 * rows. Each row is a category header, a product, or a loader placeholder. Until setItems supplies
 * a non-empty list, the adapter shows a single loader row. onCreateViewHolder recomputes the
 * column width from the parent width and the column setting. onBindViewHolder then stamps that
 * width and the row's section start onto GridSLM layout params, so headers and products are
 * grouped into grid sections.
 */
package me.nortato.library.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.GridSLM;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.other.AppSettings;
import me.nortato.library.views.CategoryViewHolder;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These codes are stored in LineItem.viewType and returned by getItemViewType. Any value other
     * than header or product inflates the loader layout.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_PRODUCT = 2;

    /**
     * These are set on every onCreateViewHolder call and read in onBindViewHolder, so binding uses
     * whatever the most recent holder creation computed.
     */
    private int parentWidth;
    private int columnWidth;
    private int columnCount;

    private List<LineItem> items = new ArrayList<>();


    public CategoryAdapter() {
        // Starting with one empty LineItem puts the loader row on screen before real data arrives.
        items.add(new LineItem());
        notifyDataSetChanged();
    }

    public void setItems(List<LineItem> items) {
        // A null or empty list is ignored, so the previous rows (at first, the loader row) stay on
        // screen.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The caller's list is kept by reference, so later edits to it become visible after the
        // next notify.
        this.items = items;
        notifyDataSetChanged();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        parentWidth = parent.getWidth();
        columnCount = AppSettings.getMenuColumns();
        // The width comes from integer division, which drops the remainder. For example, 1080 px
        // over 3 columns gives 360, and 1000 px over 3 gives 333.
        columnWidth = parentWidth / columnCount;

        switch (viewType) {

            case VIEW_TYPE_HEADER:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.category_bubble, parent, false));
            case VIEW_TYPE_PRODUCT:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.individual_product, parent, false));
            default:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.category_loader, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // onCreateViewHolder only creates CategoryViewHolder, so this check passes for every
        // holder this adapter made.
        if (holder instanceof CategoryViewHolder) {

            final LineItem item = items.get(position);
            View view = holder.itemView;
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            viewHolder.setWidth(columnWidth);

            viewHolder.setPosition(position);

            viewHolder.bindModel(item);


            // Layout params are rebuilt from the view's current ones on each bind. The grid
            // section manager reads the column count, column width and first position from them,
            // and rows that share a sectionFirstPosition are laid out as one section starting at
            // that adapter position.
            GridSLM.LayoutParams layoutParams = new GridSLM.LayoutParams(view.getLayoutParams());
            layoutParams.setSlm(GridSLM.ID);
            layoutParams.setNumColumns(columnCount);
            layoutParams.setColumnWidth(columnWidth);
            layoutParams.setFirstPosition(item.sectionFirstPosition);
            view.setLayoutParams(layoutParams);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }


    /**
     * One row of the list. The constructor used sets viewType: header rows carry productCategory,
     * product rows carry product, and the empty row leaves sectionFirstPosition at 0.
     */
    public static class LineItem {

        public LineItem() {
            this.viewType = VIEW_TYPE_EMPTY;
        }

        public LineItem(ProductCategory productCategory, int sectionFirstPosition) {
            this.viewType = VIEW_TYPE_HEADER;
            this.productCategory = productCategory;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        public LineItem(Product product, int sectionFirstPosition) {
            this.viewType = VIEW_TYPE_PRODUCT;

            this.product = product;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        public int viewType;
        public Product product;
        public ProductCategory productCategory;
        public int sectionFirstPosition;
    }

}
