/*
 * Screen that shows a basket or order receipt as the passive view of OrderPresenter. onCreate
 * binds views, hides the receipt and buttons, reads the venue_id and order_id extras, and binds
 * itself to a new presenter. Each onResume asks the presenter to init and load data. The presenter
 * then calls the OrderView methods to switch between loading, content, error and empty states, or
 * to open modals and other activities. Button taps and back go to the presenter, and quantity
 * edits in the item list are debounced into a revalidation. The receipt panel slides vertically,
 * and finishing or leaving for payment waits 500 ms for the slide to end.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.nortato.library.R;
import me.nortato.library.adapters.FeesAdapter;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.confirmations.EmptyOrderConfirmationModal;
import me.nortato.library.fragments.modals.NetworkErrorModalFragment;
import me.nortato.library.fragments.modals.ProductsUnavailableModalFragment;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;
import me.nortato.library.http.NetworkError;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.presenters.OrderPresenter;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.views.OrderView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderActivity extends AppCompatActivity implements OrderView {

    /**
     * Request code for login selection; onActivityResult resumes the payment flow only for this
     * code with RESULT_OK.
     */
    private static final int LOGIN_REQUIRED = 2;

    /**
     * Holds the quantity debounce subscription. Each showContentUi replaces the one before, and
     * the last is released in onDestroy.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Tracked apart from the composite so the old subscription can be removed before a new adapter
     * is built; otherwise each past adapter would keep starting validations.
     */
    private Subscription quantitySubscription;

    @BindView(R.id.order_bck_btn) MaterialMenuView backButton;
    @BindView(R.id.venue_name_txt) AutoResizeTextView venueName;
    @BindView(R.id.order_product_list) ListView productList;
    @BindView(R.id.order_fees_list) ListView feesList;

    @BindView(R.id.buttons) LinearLayout buttons;
    @BindView(R.id.order_empty_btn) RelativeLayout emptyButton;
    @BindView(R.id.order_empty_btn_layout) MaterialRippleLayout emptyButtonLayout;
    @BindView(R.id.order_payment_btn) AutoResizeTextView paymentButton;
    @BindView(R.id.order_total_txt) AutoResizeTextView orderTotal;

    @BindView(R.id.order_loading) LottieAnimationView loadingSpinner;
    @BindView(R.id.order_total_error) ImageView orderTotalError;

    @BindView(R.id.order_minimum_layout) FrameLayout orderMinimumLayout;
    @BindView(R.id.order_minimum_text) TextView orderMinimumText;
    @BindString(R.string.order_minimum_amount) String orderMinimumString;

    @BindView(R.id.order_error_view) LinearLayout emptyBasketLayout;

    @BindView(R.id.receipt_content) LinearLayout receiptContent;

    OrderItemListAdapter adapter;
    FeesAdapter feesAdapter;
    OrderPresenter presenter;
    /**
     * Set to true just before PaymentActivity starts; it stays true for this instance, so every
     * later slide-in comes from the top.
     */
    boolean animatefromTop = false;
    /**
     * Venue id from the intent extra, 0 when absent; it is passed on to PaymentActivity.
     */
    int venueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_activity);
        ButterKnife.bind(this);
        // Hidden until the presenter delivers data; animateInView makes the receipt visible again.
        receiptContent.setVisibility(View.GONE);
        emptyButtonLayout.setVisibility(View.GONE);
        paymentButton.setVisibility(View.GONE);
        venueId = getIntent().getIntExtra("venue_id", 0);
        // The order id defaults to 0 when the extra is missing.
        presenter = new OrderPresenter(new OrderRepositoryImpl(), getIntent().getIntExtra("order_id", 0));
        presenter.bindView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("venue_id", venueId);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.order_empty_btn)
    void emptyClick(){
        // The presenter supplies the confirm listener, so the basket is cleared only after the
        // user confirms in the modal.
        EmptyOrderConfirmationModal.setOnConfirmListener(presenter.confirmClearBasket())
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.order_bck_btn)
    void backClick(){
        presenter.goBack();
    }

    @OnClick(R.id.order_payment_btn)
    void payClick(){
        presenter.startPaymentActivity();
    }

    @OnClick(R.id.order_minimum_ok)
    void minimumOkClick(){
        showMinimumOrderUi(false, null);
    }

    @OnClick(R.id.order_total_error)
    void errorClick() {
        // The error icon acts as retry and validates with true, while debounced quantity changes
        // pass false.
        presenter.validateOrder(true);
    }

    //region OUTGOING METHODS
    @Override
    public void clearAdapter() {
        adapter.emptyItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setReviewMode(){
        emptyButtonLayout.setVisibility(View.GONE);
        paymentButton.setVisibility(View.GONE);
    }

    @Override
    public void startVenueClosedModal() {
        new VenueClosedModalFragment().show(getSupportFragmentManager());
    }

    @Override
    public void finishActivity(boolean fromTop) {
        animateOutView(fromTop);
        // The 500 ms delay matches the slide-out duration, so finish runs after the panel has left
        // the screen.
        new Handler().postDelayed(() -> {
            finish();
            overridePendingTransition(R.anim.fade_none,
                    R.anim.fade_out);
        }, 500);
    }

    @Override
    public void startLoginSelectionActivity() {
        Intent intent = new Intent();
        intent.setClass(this,LoginSelectionActivity.class);
        startActivityForResult(intent, LOGIN_REQUIRED);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        presenter.goBack();
    }

    @Override
    public void showOrderTotalUi(String totalText) {
        orderTotal.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        orderTotalError.setVisibility(View.GONE);
        orderTotal.setText(totalText);
    }

    @Override
    public void showOrderButtons() {
        emptyButtonLayout.setVisibility(View.VISIBLE);
        emptyButton.setEnabled(true);
        emptyButton.setActivated(true);
        paymentButton.setVisibility(View.VISIBLE);
        paymentButton.setEnabled(true);
        paymentButton.setActivated(true);
    }

    @Override
    public void showLoadingUi() {
        // The total is made INVISIBLE rather than GONE, so its space is kept while the spinner
        // shows.
        emptyButton.setEnabled(false);
        emptyButton.setActivated(false);
        paymentButton.setEnabled(false);
        paymentButton.setActivated(false);
        orderTotal.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorUi(Order order, Venue venue) {
        // The error state draws the content first, then enables both buttons and swaps the spinner
        // for the tappable error icon.
        showContentUi(order, venue);
        emptyButtonLayout.setVisibility(View.VISIBLE);
        emptyButton.setEnabled(true);
        emptyButton.setActivated(true);
        paymentButton.setVisibility(View.VISIBLE);
        paymentButton.setEnabled(true);
        paymentButton.setActivated(true);
        orderTotal.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentUi(Order order, Venue venue) {
        venueName.setText(venue.getName());
        // A new adapter is built for each call, which is why the subscription below is replaced
        // too.
        adapter = new OrderItemListAdapter(this,order);
        productList.setAdapter(adapter);
        if (quantitySubscription != null) subscriptions.remove(quantitySubscription);
        // A 600 ms debounce on the main thread: taps at 0, 200 and 400 ms give one
        // validateOrder(false) near 1000 ms.
        quantitySubscription = adapter.getQuantityObservable()
                .debounce(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(update -> {
                    presenter.validateOrder(false);
                });
        subscriptions.add(quantitySubscription);
        // An existing order (id above 0) slides in from the top; a new order slides from the
        // bottom unless animatefromTop is set.
        animateInView(order.getOrderid()>0);
    }

    @Override
    public void showFeesUi(List<Order.Fee> fees) {

        feesAdapter = new FeesAdapter(this, fees);
        feesList.setAdapter(feesAdapter);

        // The fees list is made visible only for a non-empty list; a null or empty list leaves its
        // visibility as it was.
        if (fees != null && !fees.isEmpty()) {
            feesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyUi() {
        orderTotal.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        orderTotal.setText("0.00");
        orderTotalError.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        emptyBasketLayout.setVisibility(View.VISIBLE);
        emptyButtonLayout.setVisibility(View.GONE);
        paymentButton.setVisibility(View.GONE);
        // This listener replaces the ButterKnife binding, so in the empty state the payment button
        // closes the screen upward instead of starting payment.
        paymentButton.setOnClickListener((view) -> finishActivity(true));
        animateInView(false);
    }

    @Override
    public void showMinimumOrderUi(boolean display, String minimumAmount){
        if(display){
            // Label and amount are joined by one space, for example the label followed by "10.00".
            String minText = orderMinimumString + " "+minimumAmount ;
            Animations.fadeIn(orderMinimumLayout);
            orderMinimumText.setText(minText);
        } else {
            Animations.fadeOut(orderMinimumLayout);

        }
    }

    @Override
    public void startPaymentActivity() {
        // The receipt slides up first; after 500 ms PaymentActivity starts with venue_id, fading
        // in over a still background.
        animateOutView(true);

        new Handler().postDelayed(() -> {
            animatefromTop = true;
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("venue_id", venueId);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        }, 500);
    }

    @Override
    public void startProductsUnavailableModal(String items) {
        new ProductsUnavailableModalFragment().setMissingProducts(items).show(getSupportFragmentManager());
    }

    @Override
    public void startNetworkErrorModal(NetworkError error) {
        new NetworkErrorModalFragment().setNetworkError(error).show(getSupportFragmentManager());
    }

    //endregion

    //region INCOMING METHODS
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == LOGIN_REQUIRED && resultCode == RESULT_OK)
            presenter.startPaymentActivity();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, so returning from login or payment reloads
        // the order.
        presenter.init();
        presenter.getData(venueId);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unbinding and unsubscribing stop a pending debounce from calling the presenter after the
        // activity is gone.
        presenter.unbindView(this);
        subscriptions.unsubscribe();
        super.onDestroy();
    }
    //endregion

    //region UI ANIMATIONS
    private void animateInView(boolean fromTop) {
        receiptContent.setVisibility(View.VISIBLE);

        Point size = new Point();
        // The display height in pixels puts the panel one full screen above (negative) or below
        // before it animates back to 0.
        getWindowManager().getDefaultDisplay().getSize(size);

        if ((fromTop | animatefromTop))
            receiptContent.setY(-size.y);
        else
            receiptContent.setY(size.y);

        // AnticipateOvershootInterpolator with tension 1 pulls back slightly, then overshoots
        // before settling.
        receiptContent.animate().translationY(0).setDuration(500).setInterpolator(new AnticipateOvershootInterpolator(1));
    }

    private void animateOutView(boolean fromTop) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        int offset = size.y;

        // For example, a 1920-pixel display gives an offset of -1920 (exit upward) when fromTop is
        // set, and 1920 (exit downward) otherwise.
        if (fromTop)
            offset = -size.y;

        receiptContent.animate().translationY(offset).setDuration(500).setInterpolator(new AnticipateOvershootInterpolator(1));

    }

    //endregion
}
