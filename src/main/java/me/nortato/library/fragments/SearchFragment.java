/*
 * Searches one venue's products by fuzzy name matching and lists the scored matches, with the
 * best-matching category shown as a tappable header. onCreate starts a thread that loads the
 * venue's products and active categories into fields and sets mThreadComplete. Only after that
 * does typing start a search. Each text change runs a RunLevenshtein task, which scores an array
 * copy of the products and the category field by edit distance. Its onPostExecute swaps the sorted
 * maps into the fields that SearchAdapter reads by position. Clearing the text hides the list,
 * drops the header and empties the adapter's map.
 */
package me.nortato.library.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.AddProductActivity;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Constants;
import me.nortato.library.other.LevenshteinDistance;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class SearchFragment extends Fragment {


	/**
	 * Request code used when a tapped product row opens AddProductActivity.
	 */
	protected static final int PRODUCT_ADDED = 100;
	private List<Product> mProductList;
	private List<ProductCategory> mProductCategoryList;
	private ImageView mEmptySearchImage;
	private LinearLayout mEmptySearchView;
	private TextView mEmptySearchText;
	private SearchAdapter mAdapter;
	/**
	 * Product to score map that the adapter reads. Its iteration order is the display order, which
	 * after a search is highest score first.
	 */
	private LinkedHashMap<Product, Integer> mSortedProductList;
	/**
	 * Category scores from the last finished search. Only its first entry is shown, as the header.
	 */
	private LinkedHashMap<ProductCategory, Integer> mSortedProductCatList;
	private EditText mSearchBarEdit;
	private ListView mListView;
	/**
	 * doInBackground sets this at its start and clears it at its end, and each of its loops breaks
	 * when it reads false. startSearch clears it before launching a new task.
	 */
	private boolean isOkToRunAsync = false;
	private int venue_id;
	private Constants.ApiLevel platform;
	/**
	 * Set by the loading thread when it finishes. Until then the text watcher takes its reset
	 * branch, so text typed early shows the empty prompt instead of results.
	 */
	private boolean mThreadComplete;
	/**
	 * Category header currently attached to the list, or null when none is attached.
	 */
	private View mHeaderView;
	private TextView mEmptySearchHeader;
	private ImageView mClearSearchImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a "venue_id" argument, because getArguments() is dereferenced here.
		venue_id = getArguments().getInt("venue_id");
		mSortedProductList = new LinkedHashMap<Product, Integer>();
		mSortedProductCatList = new LinkedHashMap<ProductCategory, Integer>();
		platform = Utils.getEnvironment();
		// Loads the data off the main thread. The results land in mProductList and
		// mProductCategoryList, which the search task later reads.
		Thread t = new Thread() {


			public void run() {
				DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
				try {
					// If this query throws, mProductList keeps its previous value (null on first
					// load), and startSearch then only logs a warning.
					mProductList = ProductDb.getDAO().queryBuilder().where().eq("venueId", venue_id).query();
					if (platform == Constants.ApiLevel.DEVELOPMENT) {
						NortatoLog.d(getClass(), "Found " + mProductList.size() + " prods before search");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}


				// Populate category list
				mProductCategoryList = new ArrayList<ProductCategory>();
				// The join plus GROUP BY pc.id yields one row per category that has at least one
				// product in this venue.
				String query = "SELECT DISTINCT pc.* FROM productcategories pc JOIN products p ON pc.id = p.category_id WHERE p.venueId = " + venue_id + " GROUP BY pc.id;";
				Cursor c = null;
				try {
					c = helper.getReadableDatabase().rawQuery(query, null);
					if (c.getCount() != 0) {
						if (c.moveToFirst()) {
							do {
								// Categories whose active column is not 1 are skipped. Only desc,
								// groupId and id are copied into each kept category.
								int active = c.getInt(c.getColumnIndexOrThrow("active"));
								if (active == 1) {
									ProductCategory category = new ProductCategory();
									category.setDesc(c.getString(c.getColumnIndexOrThrow("desc")));
									category.setGroupId(c.getInt(c.getColumnIndexOrThrow("groupId")));
									category.setId(c.getInt(c.getColumnIndexOrThrow("id")));
									mProductCategoryList.add(category);
									if (platform == Constants.ApiLevel.DEVELOPMENT) {
										NortatoLog.d(getClass(), "Found " + c.getString(c.getColumnIndexOrThrow("desc")));
									}
								}
							} while (c.moveToNext());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}

				// Reached even when either query failed, so searching is then enabled with
				// whatever the lists hold.
				mThreadComplete = true;
			}


		};
		t.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied.
		View view = inflater.inflate(R.layout.search_fragment, null);
		mEmptySearchView = (LinearLayout) view.findViewById(R.id.emptySearch);
		mEmptySearchImage = (ImageView) view.findViewById(R.id.emptyImage);
		mEmptySearchHeader = (TextView) view.findViewById(R.id.emptyHeader);
		mEmptySearchText = (TextView) view.findViewById(R.id.emptyText);

		mClearSearchImage = (ImageView) view.findViewById(R.id.clear_search_image);
		// Starts with the hint tint, because the box is empty at creation.
		setClearIconColor(0);

		mListView = (ListView) view.findViewById(R.id.productGrid);
		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mListView.getAdapter() is used rather than mAdapter, so that the position is
				// resolved through any header view the list has added.
				Product item = (Product) mListView.getAdapter().getItem(position);
				if (!item.isOrdersAccepted()) {
					return;
					// Don't do anything if store currently doesn't accept orders
				}
				Intent i = new Intent(SearchFragment.this.getActivity(), AddProductActivity.class);
				i.putExtra("pro", position);
				i.putExtra("pos", -1);
				i.putExtra("id", item.getId());
				i.putExtra("open", false);
				i.putExtra("venue_id", venue_id);
				startActivityForResult(i, SearchFragment.PRODUCT_ADDED);
				SearchFragment.this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
			}
		});

		mSearchBarEdit = (EditText) view.findViewById(R.id.search_text_box);
		Typeface mediumFont = Typeface.createFromAsset(NortatoApplication.getContext().getAssets(), "fonts/inter_medium.ttf");
		mSearchBarEdit.setTypeface(mediumFont);
		// The hint is the search string in upper case for the default locale.
		mSearchBarEdit.setHint(getString(R.string.search).toUpperCase(Locale.getDefault()));
		mSearchBarEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key only hides the keyboard. Searching itself is driven by the text
				// watcher, and returning false lets default handling proceed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Utils.hideKeyboard(getActivity());
				}
				return false;
			}
		});

		view.findViewById(R.id.clear_search_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with length 0, which runs the reset
				// branch.
				mSearchBarEdit.setText("");
			}
		});

		mSearchBarEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconColor(s.length());
				// Every keystroke launches a new search task. Empty text, or data still loading,
				// resets the view instead.
				if (s.length() > 0 && mThreadComplete) {
					mListView.setVisibility(View.VISIBLE);
					mEmptySearchView.setVisibility(View.GONE);
					startSearch(s.toString());
				} else {
					mListView.setVisibility(View.GONE);
					setSearchEmpty();
					if (mHeaderView != null) {
						mListView.removeHeaderView(mHeaderView);
					}
					// Nulled so that the next query with category hits inflates and attaches a
					// fresh header.
					mHeaderView = null;
					// clear() swaps in a new empty map. notifyDataSetChanged is needed for the
					// list to drop its rows.
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Initial state is the "start typing" prompt with the list hidden.
		mListView.setVisibility(View.GONE);
		setSearchEmpty();
		return view;
	}

	private void setClearIconColor(int length) {
		// Tints with the text colour when there is text and with the hint colour when the box is
		// empty, using MULTIPLY.
		int color = length > 0 ? R.color.search_text : R.color.search_hint_text;
		mClearSearchImage.getDrawable().setColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY);
	}

	private void setSearchEmpty() {
		// Prompt shown before any query, and again whenever the text is emptied.
		mEmptySearchHeader.setText(R.string.search_start_typing);
		mEmptySearchText.setText(R.string.search_find_products);
		mEmptySearchImage.setImageResource(R.drawable.icon_search);
		mEmptySearchImage.getDrawable().setColorFilter(getResources().getColor(R.color.grey_primary), PorterDuff.Mode.SRC_ATOP);
		mEmptySearchView.setVisibility(View.VISIBLE);
	}

	private void setSearchNothingFound() {
		// Shown only when a finished search found neither products nor categories.
		mEmptySearchHeader.setText(R.string.search_nothing_found);
		mEmptySearchText.setText(R.string.search_try_again);
		mEmptySearchImage.setImageResource(R.drawable.modal_unhappy);
		mEmptySearchImage.getDrawable().setColorFilter(getResources().getColor(R.color.grey_primary), PorterDuff.Mode.SRC_ATOP);
		mEmptySearchView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void startSearch(String query) {
		try {
			if (isOkToRunAsync) {
				// Clears the flag so that a task still inside its loops breaks at its next check.
				// The new task sets it back to true when it starts.
				isOkToRunAsync = !isOkToRunAsync;
			}
			// The task receives an array copy of the product list, but it reads categories
			// straight from mProductCategoryList.
			new RunLevenshtein(query).execute(mProductList.toArray(new Product[mProductList.size()]));
		} catch (Exception e) {
			NortatoLog.w(getClass(), "Error in startSearch(" + query + ")");
		}
	}


	public boolean isOkToRunAsync() {
		return isOkToRunAsync;
	}

	public void setOkToRunAsync(boolean okToRunAsync) {
		isOkToRunAsync = okToRunAsync;
	}

	@Override
	public void onStop() {
		Utils.hideKeyboard(getActivity());
		super.onStop();
	}

	/**
	 * Sorts entries descending by value (highest score, the closest match, first) and returns them in
	 * that order. Collections.sort is stable, so ties keep the input map's iteration order.
	 */
	private static LinkedHashMap sortByComparator(Map<?, Integer> unsortMap) {

		// Entries are copied into a list so that they can be sorted by value.
		List<Map.Entry<?, Integer>> list =
				new LinkedList<>(unsortMap.entrySet());

		// Sorting the list based on values
		Collections.sort(list, new Comparator<Object>() {
			public int compare(Object o1,
			                   Object o2) {
				// Comparing o2 to o1 reverses the natural Integer order, so higher scores come
				// first. For example, scores 3, 7 and 5 sort to 7, 5, 3.
				return ((Map.Entry<?, Integer>) (o2)).getValue()
						.compareTo(((Map.Entry<?, Integer>) (o1)).getValue());
			}
		});

		// A LinkedHashMap keeps insertion order, so reinserting the sorted entries preserves the
		// ranking.
		LinkedHashMap sortedHashMap = new LinkedHashMap();
		for (Map.Entry<?, Integer> entry : list) {
			sortedHashMap.put(entry.getKey(), entry.getValue());
		}
		return sortedHashMap;
	}

	protected class SearchAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public SearchAdapter() {
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Only products are rows. Categories appear solely through the header view.
			return mSortedProductList.size();
		}

		public void clear() {
			mSortedProductList = new LinkedHashMap<Product, Integer>();
		}


		@Override
		public Product getItem(int position) {
			// Rebuilds the key list on each call and indexes it in the map's iteration order, so
			// position 0 is the top-scored product.
			return new ArrayList<Product>(mSortedProductList.keySet()).get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0. The click handler identifies rows through getItem instead.
			return 0;
		}


		@Override
		public View getView(int position, View view, ViewGroup parent) {

			final ViewHolder holder;
			// A new row is inflated only when no recycled view is offered. The holder is stored as
			// the view's tag to avoid repeated lookups.
			if (view == null) {
				view = inflater.inflate(R.layout.search_product_list_view, null);
				holder = new ViewHolder();
				holder.price = (TextView) view.findViewById(R.id.search_product_result_price);
				holder.name = (TextView) view.findViewById(R.id.search_product_result_name);
				holder.image = (SimpleDraweeView) view.findViewById(R.id.search_product_result_image);
				holder.category = (AutoResizeTextView) view.findViewById(R.id.search_product_result_cat);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Same position lookup as getItem.
			final Product p = new ArrayList<Product>(mSortedProductList.keySet()).get(position);
			try {
				holder.image.setImageURI(Uri.parse(p.getImageUrl()));
				// Alpha is reset before being dimmed, because a recycled row may carry 0.25 from a
				// product that did not accept orders.
				holder.image.setAlpha(1.0f);
				if (!p.isOrdersAccepted()) {
					holder.image.setAlpha(0.25f);
				}
				BigDecimal price = p.getPrice();
				// Prices are formatted in the current venue's currency code.
				holder.price.setText(Utils.formatPrice(price, Venue.getCurrentVenue().getCurrencyCode()));
				holder.category.setText(p.getCategory().getDesc());
				holder.name.setText(p.getName());
			} catch (Exception e) {
				// An exception stops the remaining setters, so fields after the failing one keep
				// whatever the recycled view last showed.
				NortatoLog.e(getClass(), "getView() has thrown an error");
				e.printStackTrace();
			}

			return view;
		}

	}

	private class ViewHolder {
		TextView price;
		TextView name;
		ImageView image;
		AutoResizeTextView category;
	}

	/**
	 * Params are the products to score. The String result is the query itself.
	 */
	private class RunLevenshtein extends AsyncTask<Product, Integer, String> {
		private String compare;
		/**
		 * Filled in doInBackground and read by onPostExecute.
		 */
		private LinkedHashMap<Product, Integer> sortedProducts;
		private LinkedHashMap<ProductCategory, Integer> sortedCategories;

		public RunLevenshtein(String compare) {
			this.compare = compare;
		}

		@Override
		protected String doInBackground(Product... params) {
			StringBuilder sb = new StringBuilder();
			HashMap<Product, Integer> map = new HashMap<Product, Integer>();
			HashMap<ProductCategory, Integer> catMap = new HashMap<ProductCategory, Integer>();
			isOkToRunAsync = true;
			for (Product product : params) {
				if (!isOkToRunAsync) {
					break;
				}
				// Compute Levenshtein score entire product name
				int distance = LevenshteinDistance.computeDistance(compare.trim(), product.getName());
				// Match threshold is half the name length
				int threshold = product.getName().trim().length() / 2;
				// When the whole name misses, each space-separated word is tried in turn. The
				// first word within half its own length scores the product, and later words are
				// skipped.
				if (distance > threshold) {
					String[] productSplit = product.getName().split(" ");
					boolean found = false;
					for (String productPart : productSplit) {
						distance = LevenshteinDistance.computeDistance(compare.trim(), productPart);
						threshold = productPart.trim().length() / 2;
						if (distance <= threshold) {
							found = true;
							// Averages the whole-name and word scores. With a 10-character name, a
							// 5-character word and distance = 2: (10/2 + 5/2) / 2 = (5 + 2) / 2 = 3.
							int dist = (calculateAdjustedDist(product.getName(), distance) + calculateAdjustedDist(productPart, distance)) / 2;
							map.put(product, dist);
							break;
						}
					}
					if (!found) {
						// Last resort is a substring test. Here distance is still the one to the last
						// word tested, not to the whole name.
						if (product.getName().contains(compare.trim())) {
							// Scores with that leftover last-word distance against the full name
							// length.
							distance = calculateAdjustedDist(product.getName(), distance);
							map.put(product, distance);
						}
					}
				} else {
					// Whole-name match. For example, an 11-character name at distance 2 scores 11
					// / 2 = 5.
					distance = calculateAdjustedDist(product.getName(), distance);
					map.put(product, distance);
				}
			}

			// Categories are scored whole description first, then word by word, then by substring,
			// mirroring the product pass.
			for (ProductCategory category : mProductCategoryList) {
				if (!isOkToRunAsync) {
					break;
				}
				// Compute Levenshtein score entire category
				int dist = LevenshteinDistance.computeDistance(compare.trim(), category.getDesc());
				// Match threshold is half the description length
				int threshold = category.getDesc().trim().length() / 2;
				if (dist <= threshold) {
					if (platform == Constants.ApiLevel.DEVELOPMENT) {
						NortatoLog.d(this.getClass(), "Category: " + category.getDesc() + " --> " + calculateAdjustedDist(category.getDesc(), dist));
					}
					catMap.put(category, calculateAdjustedDist(category.getDesc(), dist));
				} else {
					// Iterate over each word in the category and compute scores
					String[] catSplit = category.getDesc().split(" ");
					boolean found = false;
					for (String catPart : catSplit) {
						dist = LevenshteinDistance.computeDistance(compare.trim(), catPart);
						threshold = catPart.trim().length() / 2;
						if (dist <= threshold) {
							found = true;
							// Same averaging of description and word scores as for products.
							int catDist = (calculateAdjustedDist(category.getDesc(), dist) + calculateAdjustedDist(catPart, dist)) / 2;
							if (platform == Constants.ApiLevel.DEVELOPMENT) {
								NortatoLog.d(this.getClass(), "Category: " + category.getDesc() + " --> " + calculateAdjustedDist(category.getDesc(), catDist));
							}
							catMap.put(category, catDist);
							break;
						}
					}
					if (!found) {
						if (category.getDesc().contains(compare.trim())) {
							if (platform == Constants.ApiLevel.DEVELOPMENT) {
								NortatoLog.d(this.getClass(), "Category: " + category.getDesc() + " --> " + calculateAdjustedDist(category.getDesc(), dist));
							}
							// Uses the distance of the last word tried, as the product fallback
							// does.
							catMap.put(category, calculateAdjustedDist(category.getDesc(), dist));
						}
					}
				}
			}
			// Marks the loops finished, so a following startSearch sees false and leaves it
			// unchanged.
			isOkToRunAsync = false;
			// The sorted results are kept in the task; onPostExecute hands them to the adapter on the
			// main thread.
			sortedProducts = sortByComparator(map);
			sortedCategories = sortByComparator(catMap);
			// The summary line is built on every run, but it is logged only in development.
			sb.append("Found " + sortedProducts.size() + " results for \"" + compare + "\"" + "\n\n");
			if (platform == Constants.ApiLevel.DEVELOPMENT) {
				// Iterate over results and print out to StringBuilder
				for (Map.Entry<Product, Integer> entry : sortedProducts.entrySet()) {
					sb.append(entry.getKey().getName() + " (PID : " + entry.getKey().getProductId() + ") --> " + entry.getValue() + "\n");
				}
				NortatoLog.d(getClass(), sb.toString());
			}
			// onPostExecute does not read this value. The results travel through the task's
			// fields.
			return compare;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread and replaces both shared maps with this task's results.
			mSortedProductList = sortedProducts;
			mSortedProductCatList = sortedCategories;
			// The list is shown if either map has entries. With only category hits, the list shows
			// just the header.
			if (mSortedProductCatList.size() > 0 || mSortedProductList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mEmptySearchView.setVisibility(View.GONE);
			}

			mAdapter.notifyDataSetChanged();
			if (mSortedProductCatList.size() > 0) {
				if (mHeaderView == null) {
					// Inflated once per query session with a fixed height of 300 pixels, then
					// reused until the text is cleared or a query has no category hits.
					mHeaderView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.category_bubble, null);
					try {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
						layoutParams.setMargins(0, 0, 0, 0);
						mHeaderView.setLayoutParams(layoutParams);
						mListView.addHeaderView(mHeaderView);
					} catch (Exception e) {
						e.printStackTrace();
						NortatoLog.e(getClass(), "Cant add header");
					}
				}
				// Iterate through the category list and retrieve the first
				Iterator iterator = mSortedProductCatList.entrySet().iterator();
				if (iterator.hasNext()) {
					final Map.Entry entry = (Map.Entry) iterator.next();
					TextView category = (TextView) mHeaderView.findViewById(R.id.top_level_cat);
					category.setText(((ProductCategory) entry.getKey()).getDesc());
					// The listener is replaced on every result, so it always targets the latest
					// top category.
					mHeaderView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Wipe existing list of results and fill it with all products from that category
							mSortedProductList.clear();
							try {
								List<Product> productList = ProductDb.getDAO().queryBuilder().where().eq("category_id", ((ProductCategory) entry.getKey()).getId()).query();
								for (Product product : productList) {
									mSortedProductList.put(product, 1);
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
							mAdapter.notifyDataSetChanged();
						}
					});
				}

			} else {
				// A header left from an earlier query with category hits is removed.
				if (mHeaderView != null) {
					mListView.removeHeaderView(mHeaderView);
				}
				mHeaderView = null;
				// "Nothing found" is shown only when the product map is also empty.
				if (mSortedProductList.size() == 0) {
					mListView.setVisibility(View.GONE);
					setSearchNothingFound();
				}
			}
		}

		// Adjust distance based on word length
		private int calculateAdjustedDist(String text, int distance) {
			// The score rises as the distance falls: length / distance, e.g. length 12 and distance 3
			// gives 4. A distance of 0 counts as 1, so an exact match scores the full length.
			distance = distance == 0 ? 1 : distance;
			return text.length() / distance;
		}
	}
}
