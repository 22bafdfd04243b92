/*
 * Robolectric tests follow checkout from the basket screen (OrderActivity) through
 * PaymentActivity's order options and saved-card pager to the placed order and StatusActivity, and
 * check what the test server recorded. Setup helpers sign in with a saved card and put a product
 * into the local basket through the app's own repositories; openBasket and openPayment then follow
 * the intents the app starts, and started() drains the application-wide record of starts to find
 * the one wanted. Placed orders are read back from BackendTestRunner.SERVER as JSON through
 * reflection. Clicks need the main looper run between them, and the @After method clears
 * process-wide delivery state so it cannot carry into the next test.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import me.nortato.library.BackendTestRunner;
import me.nortato.library.R;
import me.nortato.library.database.cards.PaymentCardDb;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderSchedule;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;
import me.nortato.library.http.cards.PaymentCardHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.OrderRepositoryImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class OrderPaymentTest {

    /** Signs up at the stand-in and logs in through the app's own session, with a saved card. */
    private static void signIn(String email) {
        // Logging out first clears any customer an earlier test left signed in.
        new NortatoSession().logout();
        BackendTestRunner.signIn(email);
        boolean[] saved = {false};
        // Posts a card to the server and, once accepted, saves the returned card locally; a
        // rejected post fails the test from the error callback.
        PaymentCardHttp.postNewPaymentCard("{\"payment_method\":{\"masked_card_number\":\"**** **** **** 4242\","
                + "\"brand\":\"Visa\",\"expiry_month\":\"12\",\"expiry_year\":\"2040\",\"token\":\"tok_1\"}}",
                card -> PaymentCardDb.savePaymentCardToDb(card).onSuccess(t -> saved[0] = true),
                error -> { throw new AssertionError(error); });
        // Waits for the local save, not just the post, because the payment screen's card pager is
        // filled from local cards.
        BackendTestRunner.waitUntil(() -> saved[0]);
    }

    /** Puts quantity 1 of a product into the venue's basket as AddProductActivity does, after loading the menu. */
    private static void fillBasket(int venueId, int productId) {
        // Blocks until the menu is loaded, which also makes the venue current for
        // getUnsentOrderForVenue below and stores the products the lookup reads.
        new MenuRepositoryImpl().fetchMenu(venueId).toBlocking().first();
        boolean[] done = {false};
        // Only active modifiers are loaded, so the row holds none of the inactive ones.
        ProductDb.getByIdWithActiveProductModifiersOnly(productId).onSuccess(task -> {
            OrderItem item = new OrderItem(task.getResult());
            new OrderRepositoryImpl().getUnsentOrderForVenue(Venue.getCurrentVenue(),
                    order -> OrderItemDb.addItemToOrder(order, item).onSuccess(t -> done[0] = true));
            // The continuation's result is never used, so null is returned.
            return null;
        });
        // done is set only after the item is in the order, so the basket is complete when this
        // returns.
        BackendTestRunner.waitUntil(() -> done[0]);
    }

    /** Waits for the app to start this activity (Robolectric records the starts app-wide). */
    private static Intent started(Class<?> activity) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = {null};
        BackendTestRunner.waitUntil(() -> {
            // Every queued start is drained and the last match kept, so earlier unrelated starts
            // don't block the search; drained starts are gone for later calls.
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                if (next.getComponent().getClassName().equals(activity.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // idleFor moves the looper clock forward, running runnables posted with a delay of up to
        // that many milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The basket as ProductActivity's cart button opens it. */
    private static OrderActivity openBasket(int venueId) {
        // The venue_id extra picks which venue's basket the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("venue_id", venueId);
        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Either outcome ends the wait: an enabled pay button means the basket was validated, the
        // error view means it could not be.
        BackendTestRunner.waitUntil(() -> basket.findViewById(R.id.order_payment_btn).isEnabled()
                || basket.findViewById(R.id.order_error_view).getVisibility() == View.VISIBLE);
        return basket;
    }

    /** Pay on the basket, as the user taps it, then swipe to the saved card. */
    private static PaymentActivity openPayment(OrderActivity basket) {
        basket.findViewById(R.id.order_payment_btn).performClick();
        // The 600 ms let the delayed start of PaymentActivity run before it is looked for.
        idle(600);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, started(PaymentActivity.class)).setup().get();
        ViewPager pager = pay.findViewById(R.id.card_pager);
        // More than one page means the saved card has been added to the pager.
        BackendTestRunner.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // Validation is waited out before swiping, so the page change doesn't race the first price
        // check.
        validated(pay);
        pager.setCurrentItem(1);
        return pay;
    }

    private static void validated(PaymentActivity pay) {
        // The short idle lets the loading indicator appear first, so the wait below doesn't pass
        // before validation has begun.
        idle(100);
        BackendTestRunner.waitUntil(() -> pay.findViewById(R.id.order_loading).getVisibility() != View.VISIBLE);
    }

    /** A MaterialRippleLayout hands its click listener to its one child. */
    private static void tapRipple(android.app.Activity activity, int id) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(0).performClick();
        idle(100);
    }

    /** The customer's orders at the stand-in (read across the class loaders as text), newest first. */
    private static JsonArray serverOrders(String email) {
        try {
            // Calls orders(String) by name, and the result's toString is parsed as a JSON array.
            Object json = BackendTestRunner.SERVER.getClass().getMethod("orders", String.class).invoke(BackendTestRunner.SERVER, email);
            return JsonParser.parseString(json.toString()).getAsJsonArray();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps pay and returns the order the stand-in placed. */
    private static JsonObject payAndPlace(PaymentActivity pay, String email) {
        pay.findViewById(R.id.payment_btn).performClick();
        // Exactly one order is expected because each test signs in with its own address, so the
        // list holds only this test's order.
        BackendTestRunner.waitUntil(() -> serverOrders(email).size() == 1);
        return serverOrders(email).get(0).getAsJsonObject();
    }

    private static void chooseTable(PaymentActivity pay, String number) {
        // The checkbox opens the table entry, which needs the looper run before its field can be
        // filled.
        pay.findViewById(R.id.table_checkbox).performClick();
        idle(100);
        ((EditText) pay.findViewById(R.id.table_edit)).setText(number);
        tapRipple(pay, R.id.table_confirm_button);
    }

    private static Order storedBasket(int venueId) {
        // Blocks for the query's first emission; tests compare it with null for "basket gone".
        return OrderDb.getUnsentOrderForVenueRx(venueId).toBlocking().first();
    }

    /**
     * ButterKnife ignores clicks until a posted runnable re-enables them: let it run before the next test. The
     * delivery mode is process-wide.
     */
    @After
    public void letClicksThrough() {
        idle(100);
        // Both flags are static on DeliveryAddress, so they are reset after every test.
        DeliveryAddress.setDeliveryModeState(false);
        DeliveryAddress.setHasAddressBeenConfirmed(false);
    }

    @Test
    public void basketShowsValidatedPricesAndEdits() {
        signIn("basket@example.com");
        fillBasket(1, 103);
        OrderActivity basket = openBasket(1);
        // The validated price for one of product 103.
        assertEquals("£9.00", text(basket, R.id.order_total_txt));

        ListView list = basket.findViewById(R.id.order_product_list);
        // The row is inflated through the adapter; its quantity buttons still change the order.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.order_itm_inc_quantity).performClick();
        idle(700);
        // Two of the product at £9.00 each give £18.00.
        BackendTestRunner.waitUntil(() -> "£18.00".equals(text(basket, R.id.order_total_txt)));
        row.findViewById(R.id.order_itm_dec_quant).performClick();
        idle(700);
        BackendTestRunner.waitUntil(() -> "£9.00".equals(text(basket, R.id.order_total_txt)));

        basket.findViewById(R.id.order_empty_btn).performClick();
        idle(100);
        // Emptying asks first; the confirmation dialog must show its title before yes is tapped.
        assertEquals(basket.getString(R.string.clear_order_title), text(basket, R.id.dialog_title));
        basket.findViewById(R.id.btn_yes).performClick();
        BackendTestRunner.waitUntil(() -> basket.findViewById(R.id.order_error_view).getVisibility() == View.VISIBLE);
        // The emptied total is shown as "0.00" with no currency sign.
        assertEquals("0.00", text(basket, R.id.order_total_txt));
        // The unsent basket is deleted from the database as well, asynchronously.
        BackendTestRunner.waitUntil(() -> storedBasket(1) == null);
    }

    @Test
    public void guestWhoTapsPayGetsTheLoginSheet() {
        new NortatoSession().logout();
        fillBasket(1, 103);
        OrderActivity basket = openBasket(1);
        basket.findViewById(R.id.order_payment_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(basket).getNextStartedActivityForResult();
        assertEquals(LoginSelectionActivity.class.getName(), next.intent.getComponent().getClassName());
        // A guest is sent to LoginSelectionActivity for a result with request code 2 instead of to
        // payment.
        assertEquals(2, next.requestCode);
    }

    @Test
    public void aFailedOrderLoadIsRetriedFromTheErrorIcon() throws Exception {
        signIn("retry@example.com");
        fillBasket(1, 103);
        // The returned Runnable puts the network back; the finally block runs it even if the wait
        // times out, so later tests aren't left offline.
        Runnable online = VenuesTest.offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("venue_id", 1);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        View error = pay.findViewById(R.id.order_total_error);
        try {
            BackendTestRunner.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            online.run();
        }
        // Tapping the error icon retries the load, now online, and the total appears.
        error.performClick();
        BackendTestRunner.waitUntil(() -> "£9.00".equals(text(pay, R.id.order_total_txt)));
    }

    @Test
    public void tableNoteAndVoucherChangeThePricedOrder() {
        signIn("options@example.com");
        fillBasket(1, 103);
        PaymentActivity pay = openPayment(openBasket(1));

        pay.findViewById(R.id.table_checkbox).performClick();
        idle(100);
        EditText table = pay.findViewById(R.id.table_edit);
        // Table "0" is rejected with a toast and the order is not repriced.
        table.setText("0");
        tapRipple(pay, R.id.table_confirm_button);
        assertEquals(pay.getString(R.string.valid_table_num), ShadowToast.getTextOfLatestToast());
        table.setText("7");
        tapRipple(pay, R.id.table_confirm_button);
        validated(pay);
        // A table order is priced at £9.50 against the basket's £9.00.
        assertEquals("£9.50", text(pay, R.id.order_total_txt));

        pay.findViewById(R.id.special_request_checkbox_view).performClick();
        idle(100);
        ((EditText) pay.findViewById(R.id.special_request_note)).setText("No onions");
        pay.findViewById(R.id.special_request_confirm).performClick();
        validated(pay);

        pay.findViewById(R.id.discount_code_checkbox_view).performClick();
        idle(100);
        ((EditText) pay.findViewById(R.id.discount_edit)).setText("SAVE10");
        tapRipple(pay, R.id.discount_confirm_button);
        // The voucher lowers the total from £9.50 to £8.60, a £0.90 reduction; waiting on the
        // exact text makes sure the repriced order has arrived.
        BackendTestRunner.waitUntil(() -> "£8.60".equals(text(pay, R.id.order_total_txt)));
        validated(pay);

        JsonObject placed = payAndPlace(pay, "options@example.com");
        assertEquals(7, placed.get("table_number").getAsInt());
        assertEquals("No onions", placed.get("notes").getAsString());
        assertEquals("SAVE10", placed.get("voucher_code").getAsString());
        // Doubles are compared with a tolerance.
        assertEquals(8.60, placed.get("payment_amount").getAsDouble(), 0.001);
    }

    @Test
    public void deliveryToAConfirmedAddressAddsTheFee() {
        signIn("delivery@example.com");
        fillBasket(2, 203);
        // The home screen keeps the customer's located address as the current one.
        DeliveryAddress.setCurrentDeliveryAddress(new DeliveryAddress().setLatitude(51.51).setLongitude(-0.148).setCountryCode("GB"));
        PaymentActivity pay = openPayment(openBasket(2));
        pay.findViewById(R.id.delivery_checkbox).performClick();
        idle(100);
        ((EditText) pay.findViewById(R.id.delivery_street_edit)).setText("1 Park Lane");
        ((EditText) pay.findViewById(R.id.delivery_city_edit)).setText("London");
        ((EditText) pay.findViewById(R.id.delivery_postcode_edit)).setText("W1K 1AA");
        pay.findViewById(R.id.delivery_address_confirm).performClick();
        validated(pay);
        // Product 203 at venue 2 with delivery is priced at £15.50.
        assertEquals("£15.50", text(pay, R.id.order_total_txt));

        JsonObject placed = payAndPlace(pay, "delivery@example.com");
        assertEquals("DELIVER_ADDRESS", placed.get("order_type").getAsString());
        assertEquals("1 Park Lane", placed.getAsJsonObject("delivery_address").get("street1").getAsString());
    }

    @Test
    public void payingAScheduledCollectionPlacesTheOrderAndOpensItsStatus() {
        String email = "scheduled@example.com";
        signIn(email);
        fillBasket(1, 103);
        PaymentActivity pay = openPayment(openBasket(1));

        pay.findViewById(R.id.collection_checkbox).performClick();
        // Choosing collection starts ScheduleModalActivity to pick a time.
        Intent slots = started(ScheduleModalActivity.class);
        ScheduleModalActivity schedule = Robolectric.buildActivity(ScheduleModalActivity.class, slots).setup().get();
        // Tapping a slot button sets the result at once, with the chosen TimeSelection in the
        // "selection" extra.
        schedule.findViewById(R.id.sched_2).performClick();
        OrderSchedule.TimeSelection chosen = (OrderSchedule.TimeSelection) shadowOf(schedule).getResultIntent().getSerializableExtra("selection");
        // The same slot from the number picker carries the same interval in minutes.
        ScheduleModalActivity picker = Robolectric.buildActivity(ScheduleModalActivity.class, slots).setup().get();
        idle(100);
        picker.findViewById(R.id.sched_btn_other).performClick();
        idle(100);
        ((NumberPicker) picker.findViewById(R.id.sched_picker)).setValue(1);
        picker.findViewById(R.id.sched_btn_confirm).performClick();
        idle(100);
        assertEquals(chosen.getTimeInterval(), ((OrderSchedule.TimeSelection) shadowOf(picker).getResultIntent().getSerializableExtra("selection")).getTimeInterval());
        // The slot's result is handed back to the payment screen, since Robolectric doesn't
        // deliver results itself.
        shadowOf(pay).receiveResult(slots, shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());
        validated(pay);

        JsonObject placed = payAndPlace(pay, email);
        assertEquals("COLLECT_SCHEDULE", placed.get("order_type").getAsString());
        // The placed order carries the collection time of the slot chosen on the schedule screen.
        assertEquals(chosen.getScheduledCollectionTime(), placed.get("scheduled_collection_time").getAsLong());
        // After a successful payment the local unsent basket is removed.
        BackendTestRunner.waitUntil(() -> storedBasket(1) == null);
        // The status screen is started after a delay, so the looper is run forward first.
        idle(600);
        Intent status = started(StatusActivity.class);
        assertEquals(placed.get("orderid").getAsInt(), status.getIntExtra("order_id", 0));
        assertEquals(placed.get("collection_code").getAsString(), status.getStringExtra("collection_code"));
    }

    @Test
    public void closedOptionModalsLeaveNoBackStackEntryAndALateScheduleIsDropped() {
        signIn("modals@example.com");
        fillBasket(1, 103);
        PaymentActivity pay = openPayment(openBasket(1));
        chooseTable(pay, "4");
        // Closing the table option leaves nothing on the fragment back stack.
        assertEquals(0, pay.getSupportFragmentManager().getBackStackEntryCount());
        pay.findViewById(R.id.special_request_checkbox_view).performClick();
        idle(100);
        pay.findViewById(R.id.special_request_confirm).performClick();
        // The long idle lets the note modal finish closing before the back stack is checked.
        idle(1000);
        assertEquals(0, pay.getSupportFragmentManager().getBackStackEntryCount());
        validated(pay);

        // The options go with the screen while the schedule is still being fetched.
        pay.findViewById(R.id.collection_checkbox).performClick();
        // The options fragment is removed right after collection is tapped, while the schedule
        // request is still open.
        pay.getSupportFragmentManager().beginTransaction()
                .remove(pay.getSupportFragmentManager().findFragmentByTag("OrderOptionsFragment")).commitNow();
        // Keeps polling for two seconds so the late schedule response arrives after removal; the
        // test passes if that answer is ignored without failing.
        long end = System.currentTimeMillis() + 2000;
        BackendTestRunner.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Order options shown by a plain host for the order, with venue 1 from its menu set before the view exists. */
    private static String shownTable(Order order) {
        new MenuRepositoryImpl().fetchMenu(1).toBlocking().first();
        // Venue and order are set on the fragment before it has a view, so they must be applied
        // when the view is created.
        OrderOptionsFragment options = new OrderOptionsFragment();
        options.setCurrentVenue(Venue.getCurrentVenue());
        options.setCurrentOrder(order);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when the text is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, options).commitNow();
        return ((TextView) host.findViewById(R.id.table_checkbox).findViewById(R.id.checkbox_text_left)).getText().toString();
    }

    @Test
    public void orderOptionsSetBeforeTheirViewAreShownWithIt() {
        new NortatoSession().logout();
        Order order = new Order();
        order.setDispatchType(OrderOptions.DispatchType.TABLE.getStringValue());
        order.setTableNumber(7);
        // A table dispatch with number 7 shows the table label followed by the number.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.table_no) + " 7", shownTable(order));
    }

    @Test
    public void aTableLockedCustomerKeepsTheLockedTable() {
        signIn("locked@example.com");
        // Giving the signed-in customer a table number locks them to it.
        NortatoSession.getCurrentCustomer().setTableNumber(12);
        Order order = new Order();
        order.setDispatchType(OrderOptions.DispatchType.ASAP.getStringValue());
        order.setTableNumber(12);
        // Though the order's dispatch is ASAP, the table checkbox still shows the locked table 12.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.table_no) + " 12", shownTable(order));
    }

    @Test
    public void modalsKeepTheirTextsAndCloseAfterARotation() {
        new NortatoSession().logout();
        fillBasket(1, 103);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("venue_id", 1);
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        BackendTestRunner.waitUntil(() -> controller.get().findViewById(R.id.order_payment_btn).isEnabled());
        // The closed-venue modal is shown over the basket before the activity is recreated.
        new VenueClosedModalFragment().show(controller.get().getSupportFragmentManager());
        idle(100);
        // recreate() rebuilds the activity, so controller.get() returns a new instance and every
        // lookup below goes through it.
        controller.recreate();
        idle(100);
        // The recreated modal keeps its title and its button still closes it.
        assertEquals(controller.get().getString(R.string.modal_offline_title), text(controller.get(), R.id.modal_title));
        controller.get().findViewById(R.id.modal_button).performClick();
        idle(100);

        controller.get().findViewById(R.id.order_empty_btn).performClick();
        idle(100);
        controller.recreate();
        idle(100);
        // The emptying confirmation also survives recreation with its title.
        assertEquals(controller.get().getString(R.string.clear_order_title), text(controller.get(), R.id.dialog_title));
        controller.get().findViewById(R.id.btn_yes).performClick();
        idle(100);
        // Tapping yes after recreation removes the confirmation fragment.
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("ConfirmationModalFragment"));
    }

    @Test
    public void aRejectedPaymentShowsTheErrorAndTakesANewUuid() {
        String email = "rejected@example.com";
        signIn(email);
        fillBasket(1, 103);
        PaymentActivity pay = openPayment(openBasket(1));
        chooseTable(pay, "3");
        validated(pay);
        // The basket's uuid is taken before paying, to compare after the rejected attempt.
        String uuid = storedBasket(1).getUuid();

        // The card is removed on another device before the customer taps pay.
        boolean[] gone = {false};
        bolts.Task<java.util.List<me.nortato.library.entities.payment.PaymentCard>> cards = PaymentCardDb.getPaymentCards();
        BackendTestRunner.waitUntil(cards::isCompleted);
        // The saved card is deleted only at the server, so the app still offers it.
        PaymentCardHttp.deletePaymentCard(cards.getResult().get(0), c -> gone[0] = true);
        BackendTestRunner.waitUntil(() -> gone[0]);
        pay.findViewById(R.id.payment_btn).performClick();
        BackendTestRunner.waitUntil(() -> pay.findViewById(R.id.modal_message) != null);
        // The server's rejection message is shown in a modal.
        assertEquals("This card was not found; please choose another card", text(pay, R.id.modal_message));
        // No order is placed at the server.
        assertEquals(0, serverOrders(email).size());
        // After the rejection the stored basket carries a different uuid from the one before the
        // tap.
        assertNotEquals(uuid, storedBasket(1).getUuid());
    }

    @Test
    public void statusScreenShowsTheStatusTakesATipAndARating() {
        String email = "status@example.com";
        signIn(email);
        // Product 109 is a bundle named "Burger and a Pint", whose name the review row shows
        // below.
        fillBasket(1, 109);
        PaymentActivity pay = openPayment(openBasket(1));
        chooseTable(pay, "5");
        validated(pay);
        int orderId = payAndPlace(pay, email).get("orderid").getAsInt();
        idle(600);
        ActivityController<StatusActivity> controller = Robolectric.buildActivity(StatusActivity.class, started(StatusActivity.class)).setup();
        StatusActivity status = controller.get();
        BackendTestRunner.waitUntil(() -> text(status, R.id.status_venue_name).length() > 0);
        // A freshly placed order shows the NEW status text.
        assertEquals(OrderStatus.getDisplayString(OrderStatus.NEW), text(status, R.id.status_text));

        // 15% of 13.50 is 2.025, rounded half up.
        status.findViewById(R.id.tipl3).performClick();
        // Waits until the server has any tip, then checks the exact rounded amount.
        BackendTestRunner.waitUntil(() -> serverOrders(email).get(0).getAsJsonObject().get("tip_amount").getAsDouble() > 0);
        assertEquals(2.03, serverOrders(email).get(0).getAsJsonObject().get("tip_amount").getAsDouble(), 0.001);

        // The status is changed on the server only; pausing and resuming makes the screen fetch it
        // again.
        BackendTestRunner.SERVER.setOrderStatus(orderId, OrderStatus.READY, null);
        controller.pause().resume();
        BackendTestRunner.waitUntil(() -> OrderStatus.getDisplayString(OrderStatus.READY).equals(text(status, R.id.status_text)));
        status.findViewById(R.id.status_close_button).performClick();
        // Closing a ready order shows the star bar for rating.
        BackendTestRunner.waitUntil(() -> status.findViewById(R.id.status_star_bar).getVisibility() == View.VISIBLE);
        status.findViewById(R.id.star4).performClick();
        BackendTestRunner.waitUntil(() -> serverOrders(email).get(0).getAsJsonObject().has("rating"));
        // The rating reaches the server with a score of 4 for the fourth star.
        assertEquals(4, serverOrders(email).get(0).getAsJsonObject().getAsJsonObject("rating").get("score").getAsInt());

        // The sent order is reviewed read-only in the basket screen.
        status.findViewById(R.id.status_review_button).performClick();
        OrderActivity review = Robolectric.buildActivity(OrderActivity.class, started(OrderActivity.class)).setup().get();
        ListView list = review.findViewById(R.id.order_product_list);
        // Only the adapter is waited for, since a sent order is shown without the basket's
        // validation step.
        BackendTestRunner.waitUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Burger and a Pint", ((TextView) row.findViewById(R.id.order_itm_product_name)).getText().toString());
        // The payment button is hidden while a sent order is reviewed.
        assertEquals(View.GONE, review.findViewById(R.id.order_payment_btn).getVisibility());
    }
}
