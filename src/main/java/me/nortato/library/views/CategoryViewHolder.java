/*
 * Binds one row of a category list, either a category header or a product tile, and turns taps on
 * product tiles into events posted on an injected bus. The adapter should call setWidth before
 * binding, because the name size limits are computed from width. It should also call setPosition
 * before clicks, because each event carries that position. For a product, bindModel first resets
 * recycled state, then fills the name, price, serving icon and image, fades products that don't
 * accept orders, and installs the click handlers.
 */
package me.nortato.library.views;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.ProductClickEvent;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    @Inject
    Bus bus;
    private SimpleDraweeView image;
    private AutoResizeTextView name;
    private AutoResizeTextView price;
    private ImageView servingImage;
    private View view;
    private TextView categoryTitle;

    /**
     * Both stay 0 until their setters are called.
     */
    private int position;
    private int width;

    public CategoryViewHolder(View itemView) {
        super(itemView);

        // Fills the bus field through the application component; without this,
        // postProductClickEvent would call post on a null bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        view = itemView;
        price = (AutoResizeTextView) itemView.findViewById(R.id.price_text);
        name = (AutoResizeTextView) itemView.findViewById(R.id.product_name_text);
        image = (SimpleDraweeView) itemView.findViewById(R.id.product_image);
        servingImage = (ImageView) itemView.findViewById(R.id.product_serving_image);
        categoryTitle = (TextView) itemView.findViewById(R.id.top_level_cat);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void bindModel(final CategoryAdapter.LineItem lineItem) {

        // 1: category header, 0: nothing to bind, any other type: a product
        switch (lineItem.viewType) {
            // There is no break here, so after setting the title the header case falls through to
            // the return below and the product fields are never touched for headers.
            case CategoryAdapter.VIEW_TYPE_HEADER:
                categoryTitle.setText(lineItem.productCategory.getDesc());
            case CategoryAdapter.VIEW_TYPE_EMPTY:
                return;
            default:
                break;
        }

        final Product product = lineItem.product;

        // Holders are reused, so size limits and alpha are restored before this product is
        // applied; otherwise a row that once showed an unavailable product would stay faded.
        resetViewDefaults();

        String productName = product.getName().trim();

        name.setText(productName);

        if (Venue.getCurrentVenue() != null && Venue.getCurrentVenue().getSettings().showPrices()){
            price.setText(product.getMaxMinFormattedPrice(Venue.getCurrentVenue()));
            price.setVisibility(View.VISIBLE);
        } else {
            price.setVisibility(View.GONE);
        }


        // Hidden first so a reused holder never keeps an icon from an earlier wine; it is shown
        // again only for a wine whose resource id is not -1.
        servingImage.setVisibility(View.GONE);

        if (product.isWine()) {
            int servingImageId = product.imageResourceForTypeOfServing();
            if (servingImageId == -1) {
                servingImage.setVisibility(View.GONE);
            } else {
                servingImage.setVisibility(View.VISIBLE);
                servingImage.setImageResource(servingImageId);
            }
        }

        Uri uri = Uri.parse(product.getImageUrl());

        image.setImageURI(uri);

        if (!product.isOrdersAccepted()) {
            // Faded to a quarter opacity; the short-click handler below also ignores such
            // products, while long clicks on them are still posted.
            view.setAlpha(0.25f);
        }

        view.setOnClickListener(v -> {
            if (!product.isOrdersAccepted()) {
                return;
            }
            ProductClickEvent evt = new ProductClickEvent();
            evt.longClick = false;
            postProductClickEvent(evt, product);
        });

        view.setOnLongClickListener(v -> {
            ProductClickEvent evt = new ProductClickEvent();
            evt.longClick = true;
            postProductClickEvent(evt, product);
            return true;
        });
    }

    private void resetViewDefaults() {

        int nameSidePadding = Utils.dipToPx(20);
        int nameHeight = Utils.dipToPx(40);

        // Example: with width 300 and dipToPx(20) returning 40, the name may use 260 pixels
        // across.
        name.setWidthLimit(width - nameSidePadding);
        name.setHeightLimit(nameHeight);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setLines(3);

        view.setAlpha(1);
    }

    private void postProductClickEvent(ProductClickEvent evt, Product product) {
        evt.product = product;
        evt.position = position;
        // The event's coordinates are the image's top-left corner on screen, not the touch point.
        int[] location = new int[2];
        image.getLocationOnScreen(location);
        evt.clickX = location[0];
        evt.clickY = location[1];
        bus.post(evt);
    }
}
