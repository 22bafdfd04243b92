/*
 * Part of the ViewPagerIndicator stand-in (see CirclePageIndicator), written for this project: follows
 * the androidx ViewPager an indicator is bound to, hands the pager's page events to the indicator and
 * tells it when the pages change (a new adapter, or a change in the adapter's data set).
 */
package com.viewpagerindicator;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class PagerWatcher {

    private final ViewPager.OnPageChangeListener indicator;
    private final Runnable pagesChanged;
    private PagerAdapter observedAdapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pagesChanged.run();
        }

        @Override
        public void onInvalidated() {
            pagesChanged.run();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener =
            (pager, oldAdapter, newAdapter) -> adapterChanged(newAdapter);

    PagerWatcher(ViewPager.OnPageChangeListener indicator, Runnable pagesChanged) {
        this.indicator = indicator;
        this.pagesChanged = pagesChanged;
    }

    /** Leaves the old pager (none when null) and follows the new one. */
    void watch(ViewPager oldPager, ViewPager pager) {
        if (oldPager != null) {
            oldPager.removeOnPageChangeListener(indicator);
            oldPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        pager.addOnPageChangeListener(indicator);
        pager.addOnAdapterChangeListener(adapterChangeListener);
        observeAdapter(pager.getAdapter());
    }

    private void adapterChanged(PagerAdapter adapter) {
        observeAdapter(adapter);
        pagesChanged.run();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (observedAdapter != null) {
            observedAdapter.registerDataSetObserver(dataSetObserver);
        }
    }
}
