/*
 * Runs the checkout screen for a venue's unsent order: it loads the order and venue, fills in
 * defaults for dispatch and payment type, lets the user pick a saved card in a pager and posts the
 * order. Each change from the embedded order-options fragment is copied onto the order and
 * triggers a server validation, whose totals are stored back and drive the total, the pay button
 * and the payment-location text. Bus events from the card pager open the card editor for a result,
 * and visibility events from option sub-fragments decide what the back button closes. Loading runs
 * from onStart, after onCreate has bound views and built the repositories, and reloadData lets one
 * reload be skipped after returning from the card editor.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.OrderOptionsFragmentVisibleEvent;
import me.nortato.library.events.PaymentCardAddClickEvent;
import me.nortato.library.events.PaymentCardEditClickEvent;
import me.nortato.library.fragments.DeliveryAddressFragment;
import me.nortato.library.fragments.DiscountCodeModalFragment;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.fragments.SpecialRequestFragment;
import me.nortato.library.fragments.TableNumberModalFragment;
import me.nortato.library.fragments.modals.NetworkErrorModalFragment;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.notifications.MessageReceivingService;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.helpers.PaymentCardDefault;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.LockableViewPager;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.PaymentCardRepository;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.respositories.SharedPreferencesRepository;
import me.nortato.library.respositories.SharedPreferencesRepositoryImpl;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.respositories.VenueRepositoryImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PaymentActivity extends AppCompatActivity implements OrderOptionsFragment.OrderOptionsListener {

    /**
     * Request code that routes the card editor's result back into onActivityResult.
     */
    private static final int CARD_ADD_OR_EDIT = 42;
    @BindView(R.id.card_layout)
    LinearLayout cardLayout;
    private String cvv = null;
    @BindView(R.id.cash_layout)
    RelativeLayout cashLayout;
    @BindView(R.id.venue_name_txt)
    AutoResizeTextView title;
    @BindView(R.id.order_total_txt)
    AutoResizeTextView orderTotal;
    @BindView(R.id.payment_text)
    TextView paymentText;
    @BindView(R.id.order_loading)
    LottieAnimationView loadingSpinner;
    @BindView(R.id.payment_btn)
    AutoResizeTextView postOrderButton;
    @BindView(R.id.receipt_content)
    RelativeLayout receiptContent;
    @BindView(R.id.payment_bck_btn)
    MaterialMenuView backButton;
    @BindView(R.id.card_pager)
    LockableViewPager cardViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator selectedCardIndicator;
    @BindView(R.id.order_total_error)
    ImageView orderTotalError;
    @BindView(R.id.pay_select_delivery_blurb)
    AutoResizeTextView selectDispatchTypeText;

    private Order order;
    private Venue venue;

    /**
     * Saved cards in pager order: pager page n shows cards.get(n - 1), and page 0 maps to no card
     * at all.
     */
    private List<PaymentCard> cards = new ArrayList<>();
    private PaymentCardPagerAdapter adapter;

    /**
     * Tag of the options sub-fragment currently open, taken from OrderOptionsFragmentVisibleEvent;
     * null means none is open, so back leaves the activity.
     */
    private String visibleFragmentName = null;
    /**
     * Collects the validate and post subscriptions so onDestroy can cancel all of them at once.
     */
    private CompositeSubscription subscriptions;

    @Inject
    Bus bus;

    NortatoProgressDialog dialog;
    private OrderOptionsFragment orderOptionsFragment;
    private OrderOptions orderOptions = new OrderOptions();
    /**
     * Set false just before the card editor opens so the onStart that follows its return skips one
     * getData call; getData sets it back to true.
     */
    private boolean reloadData = true;
    /**
     * Tracks bus registration so onStart does not register again after onCreate already did.
     */
    private boolean isRegisteredWithOtto;

    OrderRepository orderRepository;
    VenueRepository venueRepository;
    PaymentCardRepository paymentCardRepository;
    SharedPreferencesRepository prefsRepository;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before bus.register below, since it is what fills the bus field.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        setContentView(R.layout.payment_activity);
        ButterKnife.bind(this);

        // Kept hidden until getData succeeds and animateInView slides it in from below.
        receiptContent.setVisibility(View.GONE);

        backButton.setState(MaterialMenuDrawable.IconState.ARROW);

        bus.register(this);
        isRegisteredWithOtto = true;

        orderRepository = new OrderRepositoryImpl();
        venueRepository = new VenueRepositoryImpl();
        paymentCardRepository = new PaymentCardRepositoryImpl();
        prefsRepository = new SharedPreferencesRepositoryImpl(this);

        subscriptions = new CompositeSubscription();

        orderOptionsFragment = new OrderOptionsFragment();
        // The tag lets the fragment manager find this fragment again later.
        getSupportFragmentManager().beginTransaction().replace(R.id.payment_options_container, orderOptionsFragment, "OrderOptionsFragment").commit();

        if (MessageReceivingService.getToken() == null) {
            NortatoApplication.resetMessengerService(getApplicationContext());
        }
        // Card loading starts once here, separately from getData, which runs on every start.
        setupCardPager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the venue id is saved; getData still reads venue_id from the launching intent, not
        // from this bundle.
        if (venue != null) {
            outState.putInt("venue_id", venue.getId());
        }

        super.onSaveInstanceState(outState);
    }

    public void getData() {

        // One skipped reload is consumed here, and the flag is reset so the next start loads
        // normally.
        if (!reloadData) {
            reloadData = true;
            return;
        }

        showLoadingUi();

        // Falls back to 0 when the intent carries no venue_id.
        int venueId = getIntent().getIntExtra("venue_id", 0);
        orderRepository.getUnsentOrderAndVenue(venueId, (order, venue) -> {
            this.order = order;
            this.venue = venue;

            title.setText(this.venue.getName());

            // A fresh order gets defaults: ASAP when the venue allows only ASAP, otherwise NONE,
            // which keeps the pay button hidden and shows the dispatch prompt; the table number is
            // set to -1.
            if (this.order.getDispatchType() == null) {
                order.setDispatchType(this.venue.isOnlyAsapAllowed() ? OrderOptions.DispatchType.ASAP.getStringValue() : OrderOptions.DispatchType.NONE.getStringValue());
                order.setScheduledCollectionTime(0L);
                order.setTableNumber(-1);
            }

            // Payment defaults to NORTATO and becomes CASH only when the venue takes cash but not
            // NORTATO, or when a locked table is set and the venue takes cash.
            order.setPaymentType("NORTATO");

            if (venue.isPayCashAllowed() & !venue.isPayNortatoAllowed()) {
                order.setPaymentType("CASH");
            }

            // The locked table number replaces whatever table the order held.
            if (AppSettings.isTableLocked()) {
                order.setTableNumber(AppSettings.getLockedTableNumber());

                if (venue.isPayCashAllowed()) {
                    order.setPaymentType("CASH");
                }
            }

            // Order matters: assignCustomerToOrder may exit when nobody is signed in, and
            // validateOrder sends the order as filled in by the steps before it.
            setupPaymentViews();
            assignCustomerToOrder();
            setupOrderOptionsFragment();
            validateOrder();

            // false makes the receipt slide in from below the screen.
            animateInView(false);
        }, throwable -> showErrorUi());
    }

    private void setupOrderOptionsFragment() {
        // Detaching the listener first means any callback raised while venue and order are set
        // does not reach onOrderOptionsUpdated, which would start another validation.
        orderOptionsFragment.setListener(null);
        orderOptionsFragment.setCurrentVenue(venue);
        orderOptionsFragment.setCurrentOrder(order);
        orderOptionsFragment.setListener(this);
    }

    @Override
    public void onOrderOptionsUpdated(OrderOptions orderOptions) {
        // Each option change is copied onto the order and then re-validated, so the shown total
        // follows the latest options.
        this.orderOptions = orderOptions;
        order.setDispatchType(orderOptions.getDispatchTypeString());
        order.setTableNumber(orderOptions.getTableNumber());
        order.setScheduledCollectionTime(orderOptions.getScheduledCollectionTime());
        order.setNotes(orderOptions.getNotes());
        order.setVoucherCode(orderOptions.getCode());

        validateOrder();
    }

    @Override
    public void onOrderOptionsShowModal(boolean show) {
        // The pay button is hidden either way; true puts the total into its loading state, false
        // brings back the total and the pay button.
        hidePaymentUi();
        if (show) {
            showLoadingUi();
        } else {
            showOrderTotalUi();
        }
    }

    @Override
    public void onOrderOptionsHideModal() {
        showPaymentUi(true);
    }

    @OnClick(R.id.payment_bck_btn)
    void onBackClick() {

        // No sub-fragment is open, so back leaves the screen after the slide-out animation.
        if (visibleFragmentName == null) {
            exitActivity();
            return;
        }

        // Each open sub-fragment is found by its tag and closed in its own way, by slide-out or by
        // dismiss; an unknown tag closes nothing but still resets the icon and state below.
        switch (visibleFragmentName) {
            case "DeliveryAddressFragment":
                DeliveryAddressFragment deliveryAddressFragment = (DeliveryAddressFragment) getSupportFragmentManager().findFragmentByTag(visibleFragmentName);
                deliveryAddressFragment.animateOut();
                break;

            case "SpecialRequestFragment":
                SpecialRequestFragment specialRequestFragment = (SpecialRequestFragment) getSupportFragmentManager().findFragmentByTag(visibleFragmentName);
                specialRequestFragment.animateOut();
                break;

            case "TableNumberModalFragment":
                TableNumberModalFragment tableNumberModalFragment = (TableNumberModalFragment) getSupportFragmentManager().findFragmentByTag(visibleFragmentName);
                tableNumberModalFragment.dismissFragment();
                break;
            case "DiscountCodeModalFragment":
                DiscountCodeModalFragment discountCodeModalFragment = (DiscountCodeModalFragment) getSupportFragmentManager().findFragmentByTag(visibleFragmentName);
                discountCodeModalFragment.dismissFragment();
                break;
        }


        // Clearing visibleFragmentName makes the next back press leave the activity.
        backButton.animateState(MaterialMenuDrawable.IconState.ARROW);
        showPaymentUi(true);
        visibleFragmentName = null;
    }

    @OnClick(R.id.order_total_error)
    void errorClick() {
        // Without an order the load failed, so the tap retries the load instead.
        if (order == null) {
            // This path is taken when no order is loaded.
            getData();
        } else {
            validateOrder();
        }
    }

    @OnClick(R.id.payment_btn)
    void onPayClick() {

        // Takes the card from the page now on screen, so the posted order carries exactly that
        // card.
        updateOrderPaymentCardFromViewPagerPosition(cardViewPager.getCurrentItem());

        // Paying and card swiping stay locked while the post runs; the error path unlocks them,
        // and on success the activity closes.
        setPayButtonEnabled(false);
        setCardSelectionEnabled(false);

        postNewOrder();
    }

    @Subscribe
    public void onEditCardClick(PaymentCardEditClickEvent event) {
        // The card is fetched and saved first, then its id is handed to the card editor.
        paymentCardRepository.getAndSavePaymentCard(event.getCardId(), this::startCreditCardActivity);
    }

    @Subscribe
    public void onAddCardClick(PaymentCardAddClickEvent event) {
        // Opens the editor with payment_id 0, the same value setupPaymentViews uses when no card
        // is saved.
        startCreditCardActivity(0);
    }

    /**
     * Blocks a second editor launch until onActivityResult clears it.
     */
    boolean cardClickDisabled = false;

    private void startCreditCardActivity(Integer paymentId) {
        if (cardClickDisabled) return;
        cardClickDisabled = true;
        reloadData = false;
        Intent intent = new Intent(this, CreditCardActivity.class);
        intent.putExtra("payment_id", paymentId);
        intent.putExtra("from_profile", false);
        startActivityForResult(intent, CARD_ADD_OR_EDIT);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    private void animateInPaymentButton() {

        // Returns early when the button is already shown, so repeated calls do not restart the
        // fade.
        if (postOrderButton.getVisibility() == View.VISIBLE) {
            return;
        }

        postOrderButton.setVisibility(View.VISIBLE);
        postOrderButton.animate().alpha(1.0f).setDuration(150);

        // Showing the pay button hides the dispatch prompt.
        setDispatchPromptVisibility(View.GONE);
    }

    private void setDispatchPromptVisibility(int visibility) {
        // Alpha animates while the visibility switches at once, so hiding takes effect right away.
        selectDispatchTypeText.animate().alpha(visibility == View.VISIBLE ? 1.0f : 0.0f).setDuration(150);
        selectDispatchTypeText.setVisibility(visibility);
    }

    private void setCardSelectionEnabled(boolean enabled) {
        if (cardViewPager != null) {
            cardViewPager.setPagingEnabled(enabled);
        }
    }

    private void setupCardPager() {

        // The listener goes on the indicator, which receives the pager's page changes once
        // setViewPager is called.
        selectedCardIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 holds no card, so pay is disabled there; for example, page 2 selects
                // cards.get(1), writes it to the order and makes it the default card.
                setPayButtonEnabled(position != 0);
                updateOrderPaymentCardFromViewPagerPosition(position);
                if (position > 0) {
                    PaymentCardDefault.setDefaultPaymentCardId(PaymentActivity.this.cards.get(position - 1).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Also runs again after the card editor returns OK, which rebuilds the adapter and
        // reselects the default card.
        paymentCardRepository.getPaymentCards(cards -> {
            PaymentActivity.this.cards = cards;
            adapter = new PaymentCardPagerAdapter(PaymentActivity.this, PaymentActivity.this.cards);
            cardViewPager.setAdapter(adapter);
            selectedCardIndicator.setViewPager(cardViewPager);

            selectDefaultCard();
        });
    }

    private void updateOrderPaymentCardFromViewPagerPosition(int currentItem) {
        // Page 0 clears the card; the order is stored after every change so the choice is kept
        // across reloads.
        if (currentItem == 0) {
            order.setPaymentCard(null);
        } else {
            order.setPaymentCard(cards.get(currentItem - 1));
        }

        OrderDb.saveOrderInDb(order);
    }

    protected void setupPaymentViews() {
        // NORTATO payment shows the card pager and opens the editor at once when the card list is
        // empty; otherwise the cash panel lists what the venue accepts.
        if (venue.isPayNortatoAllowed()) {
            cashLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);

            if (cards.isEmpty()) {
                startCreditCardActivity(0);
            }
        } else {
            cashLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            TextView acceptsPaymentsText = findViewById(R.id.accepted_payments);

            ImageView cash = findViewById(R.id.pay_cash);
            ImageView card = findViewById(R.id.pay_card);

            // With both CASH and CARD listed, the text joins the two strings with " & "; with only
            // CARD there is no separator, and each missing type dims its icon to 30% alpha.
            String acceptPayments = "";
            if (!venue.getPaymentTypes().contains("CASH")) {
                cash.setAlpha(.3f);
            } else {
                acceptPayments += getString(R.string.accepts_cash);
            }

            if (!venue.getPaymentTypes().contains("CARD")) {
                card.setAlpha(.3f);
            } else {
                acceptPayments += (acceptPayments.length() > 0 ? " & " : "");
                acceptPayments += getString(R.string.accepts_card);
            }

            acceptsPaymentsText.setText(String.format(getString(R.string.accepted_payments), venue.getName(), acceptPayments));
        }
    }

    private void selectDefaultCard() {
        // Pay is only requested here; setPayButtonEnabled still refuses it on page 0 or when the
        // total shows an error.
        int position = PaymentCardDefault.getDefaultPaymentCardPosition(adapter);
        cardViewPager.setCurrentItem(position, true);
        setPayButtonEnabled(true);
    }

    private void setPayButtonEnabled(boolean enabled) {
        // The caller's value only allows enabling: the button turns on only when a card page other
        // than 0 is current and no total error is visible.
        if (enabled && cardViewPager != null && cardViewPager.getCurrentItem() != 0 && orderTotalError.getVisibility() != View.VISIBLE) {
            enabled = true;
        } else {
            enabled = false;
        }

        postOrderButton.setActivated(enabled);
        postOrderButton.setEnabled(enabled);
    }

    private void assignCustomerToOrder() {
        Customer currentCustomer = NortatoSession.getCurrentCustomer();

        // Without a signed-in customer the screen closes instead of going on.
        if (currentCustomer == null) {
            exitActivity();
            return;
        }

        order.setCustomer(currentCustomer);

        // The button is enabled when the venue takes cash or the customer has cards, and only
        // while the rules in setPayButtonEnabled also allow it.
        if (venue.isPayCashAllowed() || currentCustomer.hasCards()) {
            setPayButtonEnabled(true);
        } else {
            setPayButtonEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same path as the on-screen back button.
        onBackClick();
    }

    private void exitActivity() {
        animateOutView(false);
        // finish waits 500 ms so the 500 ms slide-out started by animateOutView can play to the
        // end.
        new Handler().postDelayed(() -> {
            finish();
            overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CARD_ADD_OR_EDIT) {
            // Cleared on every result, including a cancel, so the editor can be opened again.
            cardClickDisabled = false;

            if (resultCode == Activity.RESULT_OK) {
                // The returned card becomes the default, then the pager reloads so
                // selectDefaultCard lands on it.
                int paymentId = data.getIntExtra("payment_id", 0);
                PaymentCardDefault.setDefaultPaymentCardId(paymentId);
                setupCardPager();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("Convert2MethodRef")
    void postNewOrder() {
        // A non-cancelable dialog blocks input while the post runs.
        dialog = new NortatoProgressDialog(this);
        dialog.setCancelable(false);
        dialog.show();

        // The post runs on an IO thread and its result comes back on the main thread for the UI
        // work.
        Subscription subscription = orderRepository.postOrder(order, cvv).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Once the server accepts the order, the stored unsent order is removed and
                    // the status screen opens with the returned id and collection code.
                    OrderDb.deleteOrderForVenue(order.getVenueId());
                    startStatusActivity(order.getOrderid(), order.getCollectionCode());
                }, e -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // On failure the button and pager are unlocked so the user can try again.
                    setPayButtonEnabled(true);
                    setCardSelectionEnabled(true);
                    if (e instanceof ServerSaidNoException) {
                        // A server rejection gives the order a new uuid and stores it, so a retry
                        // carries a fresh uuid; other errors are only printed.
                        order.setUuid(UUID.randomUUID().toString());
                        OrderDb.saveOrderInDb(order);
                        startNetworkErrorModal(((ServerSaidNoException) e).networkError);
                    } else {
                        e.printStackTrace();
                    }
                });

        subscriptions.add(subscription);
    }

    private void startNetworkErrorModal(NetworkError networkError) {
        new NetworkErrorModalFragment()
                .setNetworkError(networkError)
                .show(getSupportFragmentManager());
    }

    public void startStatusActivity(int orderId, String collectionCode) {
        // true slides the receipt up off the top, and the status screen opens 500 ms later once
        // the animation has played.
        animateOutView(true);
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, StatusActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("collection_code", collectionCode);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            finish();
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading runs on every start, so coming back to the screen fetches order and venue again
        // unless reloadData asks to skip.
        getData();

        if (!isRegisteredWithOtto) {
            bus.register(this);
            isRegisteredWithOtto = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistered on stop so bus events are not delivered while the screen is not shown;
        // onStart registers again.
        bus.unregister(this);
        isRegisteredWithOtto = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a validate or post still running so its callbacks do not touch views after
        // destroy.
        subscriptions.unsubscribe();
    }

    @Subscribe
    public void onOrderOptionsFragmentVisibilityChanged(OrderOptionsFragmentVisibleEvent event) {

        // The icon turns to X while an options sub-fragment is open and back to an arrow when it
        // closes.
        backButton.animateState(event.visible ? MaterialMenuDrawable.IconState.X : MaterialMenuDrawable.IconState.ARROW);

        visibleFragmentName = event.visible ? event.tag : null;

        if (event.visible) {
            hidePaymentUi();
        } else {
            showPaymentUi(true);
        }
    }

    private void animateInView(boolean top) {
        // The receipt starts a full screen height below the screen, or above when top is true, and
        // animates back to its layout position with a slight overshoot.
        receiptContent.setVisibility(View.VISIBLE);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        if (top) {
            receiptContent.setY(-size.y);
        } else {
            receiptContent.setY(size.y);
        }

        receiptContent.animate().translationY(0).setDuration(500)
                .setInterpolator(new AnticipateOvershootInterpolator(1.0f));
    }

    private void animateOutView(boolean top) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        // For example, a 1920-pixel-tall display moves the receipt 1920 pixels down, or -1920 when
        // top is true.
        int height = size.y;

        if (top) {
            height = -height;
        }

        receiptContent.animate().translationY(height).setDuration(500)
                .setInterpolator(new AnticipateOvershootInterpolator(1.0f));

        postOrderButton.animate().alpha(0.0f).setDuration(150);
    }

    private void showLoadingUi() {
        orderTotal.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);
        orderTotalError.setVisibility(View.INVISIBLE);
        showPaymentUi(false);
    }

    private void showErrorUi() {
        orderTotal.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.VISIBLE);
        showPaymentUi(false);
    }

    private void showOrderTotalUi() {
        orderTotal.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.INVISIBLE);
        showPaymentUi(true);
    }

    private void showPaymentUi(boolean buttonIsEnabled) {

        // Before an order is loaded there is nothing to show, so the call does nothing.
        if (order == null) return;

        // Dispatch NONE shows the prompt to choose a dispatch type instead of the pay button.
        if (OrderOptions.DispatchType.parse(order.getDispatchType()) == OrderOptions.DispatchType.NONE) {
            setDispatchPromptVisibility(View.VISIBLE);
        } else {
            setPayButtonEnabled(buttonIsEnabled);
            animateInPaymentButton();
        }
    }

    private void hidePaymentUi() {
        postOrderButton.setVisibility(View.GONE);
        setDispatchPromptVisibility(View.GONE);
    }

    private void validateOrder() {
        showLoadingUi();
        subscriptions.add(orderRepository.validateOrder(order).subscribe(validatedOrder -> {

            // A null result counts as a failed validation and shows the error icon, which can be
            // tapped to retry.
            if (validatedOrder == null) {
                showErrorUi();
                return;
            }
            // The server's totals replace the local ones and are stored; the payment amount, not
            // the order total, is what appears in the total and on the pay button.
            order.setOrderTotal(validatedOrder.getOrderTotal());
            order.setDiscountAmount(validatedOrder.getDiscountAmount());
            order.setPaymentAmount(validatedOrder.getPaymentAmount());
            order.setFeesTotal(validatedOrder.getFeesTotal());
            OrderDb.saveOrderInDb(order);
            String formattedOrderTotal = Utils.formatPrice(validatedOrder.getPaymentAmount(), venue.getCurrencyCode());

            orderTotal.setText(formattedOrderTotal);
            postOrderButton.setText(getString(R.string.pay_order_total) + " " + formattedOrderTotal);

            showOrderTotalUi();

            // Syncs the options fragment with the updated order, except while the delivery address
            // fragment is open.
            if (!"DeliveryAddressFragment".equals(visibleFragmentName)) {
                setupOrderOptionsFragment();
            }

            // Non-NORTATO orders are paid at hand-over, so the text names where payment happens
            // based on the dispatch type, with pickup as the default.
            if (!order.getPaymentType().equals("NORTATO")) {
                String paymentTextFormat;
                OrderOptions.DispatchType dispatchType = OrderOptions.DispatchType.parse(order.getDispatchType());
                if (dispatchType == OrderOptions.DispatchType.DELIVER) {
                    paymentTextFormat = getString(R.string.pay_on_delivery);
                } else if (dispatchType == OrderOptions.DispatchType.TABLE) {
                    paymentTextFormat = getString(R.string.pay_on_table);
                } else {
                    paymentTextFormat = getString(R.string.pay_on_pickup);
                }

                Animations.fadeIn(paymentText);
                paymentText.setText(String.format(paymentTextFormat, formattedOrderTotal));
            }
        }, e -> {
            // A server rejection shows its error in a modal, other errors are printed, and both
            // paths end in the error UI.
            if (e instanceof ServerSaidNoException) {
                startNetworkErrorModal(((ServerSaidNoException) e).networkError);
            } else {
                e.printStackTrace();
            }
            showErrorUi();
        }));
    }
}
