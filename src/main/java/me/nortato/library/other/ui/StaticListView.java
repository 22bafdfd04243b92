/*
 * A vertical LinearLayout that shows every adapter row as a real child, with no scrolling or view
 * virtualisation. setAdapter moves the observer registration to the new adapter and rebuilds at
 * once. Afterwards the adapter's change notifications rebuild the children and invalidation clears
 * them.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StaticListView extends LinearLayout {

	/**
	 * Holds the list view explicitly and is static, so it can be built in a field initializer and
	 * registered with any adapter.
	 */
	private static class Observer extends DataSetObserver {

		StaticListView listView;
		
		public Observer(StaticListView listView) {
			this.listView = listView;
		}
		
		@Override public void onChanged() {
			// Children are copied out before removeAllViews so they can be handed back to the
			// adapter as convertView.
			List<View> recycleViews = new ArrayList<View>(listView.getChildCount());
			for (int i = 0; i < listView.getChildCount(); i ++) {
				recycleViews.add(listView.getChildAt(i));
			}
			
			Iterator<View> recycleIterator = recycleViews.iterator();

			listView.removeAllViews();
			for (int i = 0; i < listView.adapter.getCount(); i ++) {
				// Reuse is by position: old child i is offered for row i. If the adapter grew, the
				// extra rows get null; if it shrank, the leftover old views are dropped.
				View recycle = recycleIterator.hasNext() ? recycleIterator.next() : null;

				listView.addView(listView.adapter.getView(i, recycle, listView));
			}

			super.onChanged();
		}
		
		@Override public void onInvalidated() {
			listView.removeAllViews();

			super.onInvalidated();
		}
	}
	
	protected Adapter adapter;
	
	protected Observer observer = new Observer(this);
	
	public StaticListView(Context context) {
		super(context);

		initialise();
	}
	
	public StaticListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialise();
	}
	
	public StaticListView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);

		initialise();
	}

	private void initialise() {		
		setOrientation(LinearLayout.VERTICAL);		
	}
	
	/**
	 * The old adapter is unregistered first, so its later changes no longer rebuild this view.
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(observer);
		this.observer.onChanged();
	}
	
}
