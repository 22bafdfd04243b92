/*
 * PagerAdapter that hands the pager views held in a list: instantiateItem attaches the stored view
 * and destroyItem detaches it, so the same view objects are reused whenever a page comes back.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over views added one by one, each a page in the order added. The pager sees new
 * pages after notifyDataSetChanged.
 */
public class NortatoPagerAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<>();

    public void addView(View view) {
        views.add(view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports each page's current index, so pages already shown stay in place after
        // notifyDataSetChanged; an object not in the list (indexOf gives -1) is removed as
        // POSITION_NONE, and for a view added twice indexOf finds the first.
        int position = views.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }
}
