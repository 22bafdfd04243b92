/*
 * Shows the current customer's past orders. onCreate binds views, installs an empty adapter,
 * creates a HistoryPresenter over a HistoryRepositoryImpl and binds itself as its HistoryView;
 * onResume asks the presenter to refresh. The HistoryView callbacks setLoadingUi, setContentUi and
 * setErrorUi switch which of the spinner, list and error panel is visible. Tapping a row opens
 * StatusActivity for that order with a shared-element transition. The item click listener is
 * installed only once content arrives, and it records the tapped card in a field that the
 * transition then reads.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.adapters.OrderHistoryAdapter;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.presenters.HistoryPresenter;
import me.nortato.library.respositories.HistoryRepositoryImpl;
import me.nortato.library.views.HistoryView;

public class HistoryActivity extends NavigationActivity implements HistoryView {

  @BindView(R.id.recent_list) ListView        historyListView;
  @BindView(R.id.history_error) RelativeLayout errorView;
  @BindView(R.id.return_button) AutoResizeTextView returnButton;
  @BindView(R.id.title_bar) View                   titleBar;
  @BindView(R.id.his_background) View                   background;
  @BindView(R.id.his_loading) LottieAnimationView loadingSpinner;
  @BindView(R.id.his_bck_btn) MaterialMenuView navButton;
  @BindView(R.id.nav_view) NavigationView navView;
  @BindView(R.id.nav_drawer) DrawerLayout navDrawer;

  HistoryPresenter      presenter;
  OrderHistoryAdapter   adapter;
  /**
   * Set by the item click listener just before startHistoryIndividualOrderActivity uses it as the
   * shared "card" element; null until a row has been tapped.
   */
  View card;

  @Override public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is set, so these calls come before
    // super.onCreate and setContentView.
    getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
    getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.history_activity);
    // Must run after setContentView because it finds views in the inflated layout; setupAdapter
    // below relies on historyListView being bound here.
    ButterKnife.bind(this);
    setupAdapter();
    presenter = new HistoryPresenter(new HistoryRepositoryImpl());
    presenter.bindView(this);
    setupNavigationDrawer(navButton, navDrawer, navView);
  }

  private void setupAdapter() {
    // Starts with an empty list; setContentUi later replaces the collection once orders arrive.
    adapter = new OrderHistoryAdapter(this, new ArrayList<OrderHistory>());
    historyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    historyListView.setAdapter(adapter);
  }

  @Override public void startHistoryIndividualOrderActivity(int position) {
    // Each pair maps a view on this screen to a transition name, so the launched activity can
    // animate the matching elements from these positions.
    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
        Pair.create(titleBar, "titlebar"),
        Pair.create(card, "card"),
        Pair.create(background,"background"),
        Pair.create(background,"background"));
    // position comes from the list click and indexes the adapter's current collection.
    OrderHistory item = adapter.getItem(position);
    Intent i = new Intent(HistoryActivity.this, StatusActivity.class);
    i.putExtra("order_id", item.getId());
    i.putExtra("collection_code", item.getCode());
    i.putExtra("fromHistory", true);
    ActivityCompat.startActivity(this, i, options.toBundle());
  }

  @OnClick(R.id.return_button) void onBackButtonClick() {
  Intent launchNextActivity;
    launchNextActivity = new Intent(HistoryActivity.this,
        MainActivity.class);
    // Marks the map item as current before leaving, so the navigation state matches the screen
    // being opened.
    Utils.setCurrentMenuItem(R.id.nav_item_map);
    startActivity(launchNextActivity);
    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
  }

  @Override public void setErrorUi() {
    historyListView.setVisibility(View.GONE);
    loadingSpinner.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
    // With the venue locked the return button is hidden but keeps its layout space, because
    // INVISIBLE is used rather than GONE.
    if (AppSettings.isVenueLocked()) {
      returnButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * The list's visibility is left as it was, so an already shown list stays visible under the
   * spinner during a refresh.
   */
  @Override public void setLoadingUi() {
    errorView.setVisibility(View.GONE);
    loadingSpinner.setVisibility(View.VISIBLE);
  }

  /**
   * New data goes into the adapter and notifyDataSetChanged redraws the list before the list is
   * made visible and the click listener is installed.
   */
  @Override public void setContentUi(List<OrderHistory> orderCollection) {
    adapter.setOrderCollection(orderCollection);
    adapter.notifyDataSetChanged();
    setupContentUiVisibility();
    setupClickListener();
  }

  private void setupContentUiVisibility() {
    errorView.setVisibility(View.GONE);
    loadingSpinner.setVisibility(View.GONE);
    historyListView.setVisibility(View.VISIBLE);
  }

  private void setupClickListener() {
    // Runs on every content update; a ListView holds one item click listener, so each call
    // replaces the previous one.
    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        card = view.findViewById(R.id.his_card);
        startHistoryIndividualOrderActivity(position);
      }
    });
  }

  @Override public void onDestroy() {
    // Unbinds before the activity is torn down so the presenter stops calling back into this view.
    presenter.unbindView(this);
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
    overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    // With no logged-in customer the screen closes, and the early return keeps refreshOrders from
    // running.
    if (NortatoSession.getCurrentCustomer() == null) {
      finish();
      return;
    }
    Utils.setCurrentMenuItem(R.id.nav_item_history);
    presenter.refreshOrders();
  }
}
