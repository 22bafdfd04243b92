/*
 * Supplies a ViewPager with one CategoryFragment page per product category, titled with the
 * category description in upper case. The category list must be set before the pager asks for
 * pages. setProductCategories does not notify the pager, so the caller has to call
 * notifyDataSetChanged after a change.
 */
package me.nortato.library.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.fragments.CategoryFragment;

public class CategoryStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<ProductCategory> productCategories = new ArrayList<>();

    public CategoryStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setProductCategories(List<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    @Override
    public Fragment getItem(int i) {
        // A fresh fragment is built on each call. FragmentStatePagerAdapter calls getItem only
        // when it has no existing fragment for the position.
        CategoryFragment fragment = new CategoryFragment();
        ProductCategory productCategory = productCategories.get(i);
        fragment.setProductCategory(productCategory);
        return fragment;
    }


    @Override
    public int getCount() {
        return productCategories == null ? 0 : productCategories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is upper-cased with the device's default locale.
        return productCategories.get(position).getDesc().toUpperCase(Locale.getDefault());
    }
}
