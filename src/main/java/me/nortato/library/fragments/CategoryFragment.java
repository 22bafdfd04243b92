/*
 * onCreateView sets up the list and starts one Rx chain: the repository refreshes the category's
 * products, then reads products and sub-categories back. The result replaces the adapter's items
 * on the main thread. setProductCategory must run before the view is created, because loadProducts
 * passes the field straight to the repository. The subscription is kept so that onDestroyView can
 * cancel a load still in flight and stop setItems reaching an adapter whose view is gone.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

import me.nortato.library.R;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.AppSettings;
import me.nortato.library.respositories.ProductRepository;
import me.nortato.library.respositories.ProductRepositoryImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One page of ProductActivity's pager: a category's sub-category headers and products, laid out by
 * CategoryAdapter with the SuperSLiM layout manager. The category is set by
 * CategoryStatePagerAdapter before the page is shown.
 */
public class CategoryFragment extends Fragment {

    /**
     * Null until setProductCategory is called; passed unchanged to all three repository calls.
     */
    private ProductCategory productCategory;
    private CategoryAdapter adapter;
    /**
     * Assigned on every onCreateView and dereferenced in onDestroyView, so the two calls must stay
     * paired.
     */
    private Subscription subscription;

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_list);
        // Headers and the loader take a whole row; products share it in the configured columns.
        recyclerView.setLayoutManager(new LayoutManager(getActivity(), AppSettings.getMenuColumns(),
                CategoryAdapter.VIEW_TYPE_HEADER, CategoryAdapter.VIEW_TYPE_EMPTY));
        // The adapter starts with its loader placeholder until the products arrive.
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        loadProducts();
        return view;
    }

    /**
     * The menu fetch stores categories only, so the category's products (with their modifiers) are
     * fetched first and then read back from the database with their sub-categories. If the fetch
     * fails, the products already stored are shown.
     */
    private void loadProducts() {
        // Read once per load, so the page shows the venue that was current when its view was
        // created.
        Venue venue = Venue.getCurrentVenue();
        ProductRepository productRepository = new ProductRepositoryImpl();

        // The flatMap discards the update's value, so only the database read reaches the adapter.
        // The fallback observable is created when the chain is assembled, but it is subscribed to
        // only after an error. subscribeOn runs both the fetch and the read on the io scheduler.
        subscription = productRepository.updateProductsForVenueAndCategory(venue, productCategory)
                .flatMap(ignored -> productRepository.getProductsAndSubCategoriesForCategory(venue, productCategory))
                .onErrorResumeNext(productRepository.getProductsAndSubCategoriesForCategory(venue, productCategory))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::setItems, Throwable::printStackTrace);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Non-null here because onCreateView always calls loadProducts. Unsubscribing drops any
        // setItems still pending.
        subscription.unsubscribe();
    }
}
