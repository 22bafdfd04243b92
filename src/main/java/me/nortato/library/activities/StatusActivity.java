/*
 * Loads the order, and then its venue, each time the screen resumes. It shows the result through
 * the IndividualHistoryView methods: showOrderUi for a fresh order and showOrderHistoryUi when
 * opened from the history. The loaded order is kept in a field that the tip, close and review
 * actions read, so those actions need a finished load first. The tip and rating listeners are set
 * once in onCreate and send straight to OrderHttp with the intent's order id. Back depends on
 * fromHistory: it either reverses the shared-element transition or moves on to HistoryActivity.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;

import java.math.RoundingMode;

import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistoryViewData;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.other.Constants;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.StarBar;
import me.nortato.library.other.ui.StatusBar;
import me.nortato.library.other.ui.TipBar;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;
import me.nortato.library.views.IndividualHistoryView;

/**
 * One sent order: its venue, collection code and status, a tip (when the venue takes tips and the
 * order was paid in the app), a rating once it is completed, closing it while it is being prepared
 * or ready, and a review of its items in OrderActivity. Started with "order_id", optionally
 * "collection_code" and "fromHistory" (HistoryActivity, with shared-element transitions).
 */
public class StatusActivity extends AppCompatActivity implements IndividualHistoryView {

    @BindView(R.id.status_back_btn) MaterialMenuView backButton;
    @BindView(R.id.status_venue_name) AutoResizeTextView venueName;
    @BindView(R.id.status_collection_code) AutoResizeTextView collectionCode;
    @BindView(R.id.status_text) AutoResizeTextView statusText;
    @BindView(R.id.status_progress) StatusBar statusBar;
    @BindView(R.id.status_tip_bar) TipBar tipBar;
    @BindView(R.id.status_star_bar) StarBar starBar;
    @BindView(R.id.status_close_button) AutoResizeTextView closeButton;
    @BindView(R.id.status_card) LinearLayout card;
    @BindView(R.id.status_loading) LottieAnimationView loadingSpinner;
    @BindView(R.id.status_error) LinearLayout errorView;

    /**
     * 0 when the intent has no order_id.
     */
    private int orderId;
    private boolean fromHistory;
    /**
     * Null until the first load returns; it is set before either show method runs.
     */
    private Order order;

    /**
     * Both repositories are created in onCreate rather than injected.
     */
    OrderRepository orderRepository;
    VenueRepositoryImpl venueRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_activity);
        ButterKnife.bind(this);

        orderRepository = new OrderRepositoryImpl();
        venueRepository = new VenueRepositoryImpl();

        orderId = getIntent().getIntExtra("order_id", 0);
        fromHistory = getIntent().getBooleanExtra("fromHistory", false);
        // The code is shown straight away when the caller knows it; the loaded order repeats it.
        collectionCode.setText(getIntent().getStringExtra("collection_code"));

        // The menu icon is shown as a back arrow.
        backButton.setState(MaterialMenuDrawable.IconState.ARROW);

        tipBar.setQuips(getResources().getStringArray(R.array.status_tip_quips));
        tipBar.setLevel4Quips(getResources().getStringArray(R.array.status_tip_level4_quips));
        // The tip is a fraction of the order total, e.g. level 2 of 20.00 is 3.00.
        tipBar.setOnTipClickListener(level -> OrderHttp.putTip(orderId,
                order.getOrderTotal().multiply(Constants.TIP_LEVELS[level]).setScale(2, RoundingMode.HALF_UP)));

        starBar.setQuips(getResources().getStringArray(R.array.status_star_quips));
        // The rating is sent straight to the server. showOrder shows the bar only for closed
        // orders.
        starBar.setListener(stars -> OrderHttp.putRating(orderId, stars));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status changes on the server, so it is reloaded whenever the screen comes back.
        loadOrder();
    }

    private void loadOrder() {
        // Hides the error but leaves the card as it was, so a reload shows the spinner over the
        // last content.
        showLoadingUi();
        // A failed order request only shows the shared error modal (OrderHttp's own listener);
        // a failed venue request shows this screen's error view.
        orderRepository.getOrderById(orderId, order -> venueRepository.getVenueById(order.getVenueId(), venue -> {
            // The field is set only once both the order and the venue have arrived, so until then
            // the actions use the previous order.
            this.order = order;
            OrderHistoryViewData data = new OrderHistoryViewData(order, venue);
            // fromHistory decides the layout variant, not the data; both variants share showOrder.
            if (fromHistory) {
                showOrderHistoryUi(data);
            } else {
                showOrderUi(data);
            }
        }, error -> showErrorUi()));
    }

    @Override
    public void showLoadingUi() {
        // The card keeps its visibility; only showOrder and showErrorUi change it.
        errorView.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorUi() {
        loadingSpinner.setVisibility(View.GONE);
        // The card is hidden so that no stale order shows beside the error.
        card.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * An order followed right after it was placed or from a push: its progress, and the tip while
     * it is still open.
     */
    @Override
    public void showOrderUi(OrderHistoryViewData data) {
        showOrder(data);
        Order order = data.getOrder();
        // A tip is charged like the order, so it is offered only for orders paid in the app.
        boolean tipsAllowed = data.getVenue().getSettings().isTipsAllowed() && !order.isUnPaid();
        // For example, a paid order at a tipping venue shows the tip bar while it is open and
        // hides it once closed.
        tipBar.setVisibility(tipsAllowed && !OrderStatus.isClosed(order.getOrderStatusId()) ? View.VISIBLE : View.GONE);
    }

    /**
     * An order opened from the history: the same card, without the tip.
     */
    @Override
    public void showOrderHistoryUi(OrderHistoryViewData data) {
        showOrder(data);
        // History orders never show the tip bar, whatever their status or payment.
        tipBar.setVisibility(View.GONE);
    }

    private void showOrder(OrderHistoryViewData data) {
        Order order = data.getOrder();
        Venue venue = data.getVenue();
        // This one status id drives the text, the progress bar, the close button and the stars.
        int statusId = order.getOrderStatusId();

        loadingSpinner.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);

        venueName.setText(venue.getName());
        collectionCode.setText(order.getCollectionCode());
        statusText.setText(OrderStatus.getDisplayString(statusId));

        // The bar follows an order in progress; a closed, refunded or rejected order shows only its
        // status text.
        if (OrderStatus.isClosed(statusId)) {
            statusBar.setVisibility(View.GONE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.setStatus(order.getDispatchType(), statusId);
        }

        // The star bar appears only for exactly CLOSED, not for the other statuses that isClosed
        // accepts.
        closeButton.setVisibility(OrderStatus.canCustomerClose(statusId) ? View.VISIBLE : View.GONE);
        starBar.setVisibility(statusId == OrderStatus.CLOSED ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.status_close_button)
    void onCloseOrderClick() {
        // Hidden straight away so the button cannot be tapped again while the request runs.
        closeButton.setVisibility(View.GONE);
        // The closed order comes back from the server; reloading shows its new status and the
        // rating.
        OrderHttp.closeOrder(order, closedOrder -> loadOrder());
    }

    @OnClick(R.id.status_review_button)
    void onReviewOrderClick() {
        // OrderActivity shows a sent order read-only when it gets an order id; it looks the venue
        // up by venue_id.
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("order_id", orderId);
        // Read from the loaded order, so the review button needs a finished load.
        intent.putExtra("venue_id", order.getVenueId());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @OnClick(R.id.status_back_btn)
    void onBackClick() {
        // Sends the arrow through the same Back logic as the system button.
        onBackPressed();
    }

    /**
     * From the history, Back returns there with the shared elements; after placing an order or
     * from a push it goes on to the history, where the order is listed.
     */
    @Override
    public void onBackPressed() {
        if (fromHistory) {
            exitActivity();
        } else {
            startHistoryActivity();
        }
    }

    @Override
    public void startHistoryActivity() {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        // Finishing lets HistoryActivity replace this screen, so Back from the history does not
        // return here.
        finish();
    }

    @Override
    public void exitActivity() {
        // Plays the shared-element return transition where one is set, and otherwise simply
        // finishes.
        supportFinishAfterTransition();
    }
}
