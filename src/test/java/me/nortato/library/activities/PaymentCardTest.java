/*
 * Drives the card screens end to end under Robolectric against the backend held in
 * BackendTestRunner.SERVER. Each test signs in and opens ProfileActivity or PaymentActivity. It
 * then follows the intent started for result into CreditCardActivity and fills in or taps its
 * views. Finally it checks the result intent, the cards the server holds and the rows
 * PaymentCardDb keeps on the phone. Clicks and asynchronous work move forward by idling the main
 * looper for a set time or by polling with waitUntil, so assertions run only after the app's
 * callbacks have landed. savedCard and serverCards set up and read server state without going
 * through the UI.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;

import io.card.payment.CreditCard;
import me.nortato.library.BackendTestRunner;
import me.nortato.library.R;
import me.nortato.library.database.cards.EncryptionKeyDb;
import me.nortato.library.database.cards.PaymentCardDb;
import me.nortato.library.entities.customer.BillingAddress;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.other.ui.StaticListView;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;

import static me.nortato.library.BackendTestRunner.SERVER;
import static me.nortato.library.BackendTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment cards: add, scan, edit, delete, from the profile and the payment screen. */
@RunWith(BackendTestRunner.class)
public class PaymentCardTest {

    /**
     * These are the input layouts whose errors save collects, in this order, so expected strings
     * such as number then postcode must follow it; a layout left out of this array would have its
     * error silently missing from the result.
     */
    private static final int[] FLOATS = {R.id.card_number_float, R.id.card_expiry_float, R.id.card_cvv_float,
            R.id.card_name_float, R.id.card_postcode_layout};

    /** Signs up at the stand-in and logs in through the app's own session; returns the e-mail. */
    private static String signIn(String name) {
        // System.nanoTime makes a fresh customer on every call, so cards saved by other tests
        // never appear in serverCards or in the on-screen lists.
        String email = name + System.nanoTime() + "@example.com";
        BackendTestRunner.signIn(email);
        return email;
    }

    /** A saved Visa, 12/2030, postcode N1 9GU, posted and stored by the app's repository; returns its id. */
    private static int savedCard() {
        SecurePaymentMethod method = new SecurePaymentMethod();
        method.setMaskedCardNumber("**** **** **** 4242");
        method.setBrand("Visa");
        method.setExpiryMonth("12");
        method.setExpiryYear("2030");
        method.setFirstName("Ann");
        method.setLastName("Lee");
        BillingAddress billing = new BillingAddress();
        billing.setPostcode("N1 9GU");
        method.setBillingAddress(billing);
        // This is a one-element array because a lambda cannot assign a local; 0 means no answer
        // yet, so waitUntil polls until the success callback stores the id, and the failure
        // callback throws instead.
        int[] id = {0};
        new PaymentCardRepositoryImpl().postNewPaymentCard(method, card -> id[0] = card.getId(),
                message -> { throw new AssertionError(message); });
        waitUntil(() -> id[0] != 0);
        return id[0];
    }

    /** The customer's cards at the stand-in (read across the class loaders as text). */
    private static JsonArray serverCards(String email) {
        try {
            // SERVER's class lives in another class loader, so its cards method is found and
            // called by reflection, and the answer crosses as its toString text to be parsed again
            // with this side's Gson.
            Object json = SERVER.getClass().getMethod("cards", String.class).invoke(SERVER, email);
            return com.google.gson.JsonParser.parseString(json.toString()).getAsJsonArray();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static PaymentCard storedCard(int id) throws Exception {
        // This reads the phone's copy by primary key; null means there is no row, which is what
        // the delete test waits for.
        return PaymentCardDb.getDAO().queryForId(id);
    }

    private static void idle(long ms) {
        // This advances the main looper's clock by ms so that posted and delayed runnables due in
        // that span, such as the click debounce, actually run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap; ButterKnife's debouncing takes the next tap only once the main looper has run. */
    private static void tap(View view) {
        view.performClick();
        idle(100);
    }

    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // The field takes focus before its text changes, in the same order as a real tap followed
        // by typing, so listeners that react to focus see that field as the current one.
        field.requestFocus();
        field.setText(text);
    }

    private static CreditCardActivity open(IntentForResult started) {
        // This fails early if the tap started some other screen, instead of building the wrong
        // activity from that intent.
        assertEquals(CreditCardActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup runs create, start, resume and first layout with the very intent the caller sent,
        // so extras such as payment_id and from_profile reach the form.
        return Robolectric.buildActivity(CreditCardActivity.class, started.intent).setup().get();
    }

    /** Fills the form as a user moves through it, taps save and returns the error messages shown. */
    private static String save(CreditCardActivity a, String number, String expiry, String cvv, String name, String postcode) {
        type(a, R.id.card_number_et, number);
        type(a, R.id.card_expiry_et, expiry);
        type(a, R.id.card_cvv_et, cvv);
        type(a, R.id.card_name_et, name);
        type(a, R.id.card_postcode_et, postcode);
        tap(a.findViewById(R.id.save_card_but));
        // Every non-null error is followed by ';', so an empty result means every field passed,
        // while a short CVV alone gives the valid_cvv text plus ';'.
        StringBuilder errors = new StringBuilder();
        for (int id : FLOATS) {
            CharSequence error = ((TextInputLayout) a.findViewById(id)).getError();
            if (error != null) errors.append(error).append(';');
        }
        return errors.toString();
    }

    private static ProfileActivity openProfile() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle(100);
        return profile;
    }

    @Test
    public void addingACardFromTheProfileStoresItAtTheServerAndOnThePhone() throws Exception {
        String email = signIn("add");
        ProfileActivity profile = openProfile();
        tap(profile.findViewById(R.id.profile_add_card_layout));
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        CreditCardActivity card = open(started);

        // The empty string shows the form accepted every field; the save then runs asynchronously,
        // which is why the test waits for the screen to finish.
        assertEquals("", save(card, "4242424242424242", "12/30", "123", "Ann Lee", "N1 9GU"));
        waitUntil(card::isFinishing);

        // The form reports the new card's id through its result intent; a missing extra would give
        // the default 0 and fail the comparison with the server's id.
        int id = shadowOf(card).getResultIntent().getIntExtra("payment_id", 0);
        JsonObject atServer = serverCards(email).get(0).getAsJsonObject();
        assertEquals(id, atServer.get("id").getAsInt());
        assertEquals("**** **** **** 4242", atServer.get("masked_card_number").getAsString());
        assertEquals("2030", atServer.get("expiry_year").getAsString());
        assertEquals("Visa", storedCard(id).getBrand());
        // Besides the card row, saving the first card leaves exactly one row in EncryptionKeyDb.
        assertEquals(1, EncryptionKeyDb.getDAO().countOf());

        // This hands the form's result back to the profile as the system would; the card list
        // gains its row only after that.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        StaticListView list = profile.findViewById(R.id.profile_cards_list);
        waitUntil(() -> list.getChildCount() == 1);
    }

    @Test
    public void aScanResultFillsTheNumber() {
        signIn("scan");
        ProfileActivity profile = openProfile();
        tap(profile.findViewById(R.id.profile_add_card_layout));
        CreditCardActivity card = open(shadowOf(profile).getNextStartedActivityForResult());

        // The first tap asks for the camera; once it is allowed the scanner starts.
        tap(card.findViewById(R.id.scan_but));
        PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric records the permission dialog as an activity started for result with the
        // same request code; taking it off the queue here lets the next
        // getNextStartedActivityForResult return the scanner.
        assertEquals(asked.requestCode, shadowOf(card).getNextStartedActivityForResult().requestCode); // the system's dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission on the shadow application and then calling
        // onRequestPermissionsResult by hand plays the part of the user allowing the camera.
        card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(CreditCardActivity.CARD_IO_ACTIVITY, scan.requestCode);
        Intent data = new Intent().putExtra("io.card.payment.scanResult",
                new CreditCard("4000056655665556", 0, 0, null, null, null));
        shadowOf(card).receiveResult(scan.intent, Activity.RESULT_OK, data);
        idle(200);

        // The scanned number is 16 digits and the field keeps only its last four; after a scan,
        // focus moves to the expiry and the scan button is hidden.
        assertEquals("5556", ((TextView) card.findViewById(R.id.card_number_et)).getText().toString());
        assertTrue(card.findViewById(R.id.card_expiry_et).hasFocus());
        assertEquals(View.GONE, card.findViewById(R.id.scan_but).getVisibility());
    }

    @Test
    public void editingTheExpiryFromTheProfileReachesTheServerAndThePhone() throws Exception {
        String email = signIn("edit");
        int id = savedCard();
        ProfileActivity profile = openProfile();
        StaticListView list = profile.findViewById(R.id.profile_cards_list);
        waitUntil(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0));
        // The edit screen may start only after the tap is handled, so this polls until one is
        // queued; peek leaves it in the queue for the next line.
        waitUntil(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        CreditCardActivity card = open(shadowOf(profile).getNextStartedActivityForResult());
        EditText expiry = card.findViewById(R.id.card_expiry_et);
        // The form fills its fields from the stored card asynchronously, and an empty expiry means
        // they are not loaded yet; 12 and 2030 come back as "12/30".
        waitUntil(() -> expiry.getText().length() > 0);
        assertEquals("12/30", expiry.getText().toString());
        assertEquals("**** **** **** 4242", ((TextView) card.findViewById(R.id.card_number_et)).getText().toString());

        // An expired date is refused on the phone.
        type(card, R.id.card_expiry_et, "01/20");
        tap(card.findViewById(R.id.save_card_but));
        // A month already past is refused on the phone with valid_expiry, and the form stays open
        // with nothing sent.
        assertEquals(card.getString(R.string.valid_expiry), ((TextInputLayout) card.findViewById(R.id.card_expiry_float)).getError());

        type(card, R.id.card_expiry_et, "06/31");
        tap(card.findViewById(R.id.save_card_but));
        waitUntil(card::isFinishing);

        assertEquals(id, shadowOf(card).getResultIntent().getIntExtra("payment_id", 0));
        JsonObject atServer = serverCards(email).get(0).getAsJsonObject();
        // The two-digit year typed as "06/31" reaches the server as month "06" and year "2031".
        assertEquals("06", atServer.get("expiry_month").getAsString());
        assertEquals("2031", atServer.get("expiry_year").getAsString());
        // The phone's row is updated after the server's answer, so this polls; the DAO's checked
        // exception is rethrown as an assertion because the lambda cannot throw it.
        waitUntil(() -> {
            try { return "2031".equals(storedCard(id).getYear()); } catch (Exception e) { throw new AssertionError(e); }
        });
    }

    @Test
    public void deletingFromThePaymentScreenAfterConfirmingRemovesTheCard() throws Exception {
        String email = signIn("delete");
        int id = savedCard();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("venue_id", 1);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ViewPager pager = pay.findViewById(R.id.card_pager);
        // A count of 2 with one saved card means one page for the card plus the add tile.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // order is a private field of PaymentActivity, so it is read by reflection; the poll below
        // waits until the screen has loaded it.
        java.lang.reflect.Field order = PaymentActivity.class.getDeclaredField("order");
        order.setAccessible(true);
        waitUntil(() -> { // a page change needs the order the screen loads
            try { return order.get(pay) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); }
        });
        pager.setCurrentItem(1);
        idle(100);
        View edit = null;
        // The pager keeps neighbouring pages as children as well, so the loop takes the one whose
        // payment_card_edit label is visible, which is the card page just selected.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View label = pager.getChildAt(i).findViewById(R.id.payment_card_edit);
            if (label.getVisibility() == View.VISIBLE) edit = label;
        }
        tap(edit);
        waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        // The default is true, so this fails both when the extra is missing and when it is set to
        // true; from the payment screen it must be false.
        assertFalse(started.intent.getBooleanExtra("from_profile", true));
        CreditCardActivity card = open(started);
        waitUntil(() -> ((EditText) card.findViewById(R.id.card_expiry_et)).getText().length() > 0);

        // The click goes to the first child of the delete_card_but group, and btn_yes then
        // confirms the deletion.
        tap(((ViewGroup) card.findViewById(R.id.delete_card_but)).getChildAt(0));
        tap(card.findViewById(R.id.btn_yes));
        waitUntil(card::isFinishing);

        // By the time the form finishes, the server has already dropped the card, while the
        // phone's row is removed afterwards and so is polled for.
        assertEquals(0, serverCards(email).size());
        waitUntil(() -> {
            try { return storedCard(id) == null; } catch (Exception e) { throw new AssertionError(e); }
        });
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        // The pager drops the card's page only after it receives the form's result, leaving just
        // the add tile.
        waitUntil(() -> pager.getAdapter().getCount() == 1);

        // The pager's add tile opens the same screen for a new card.
        tap(pager.getChildAt(0));
        Intent add = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The default -1 tells a missing extra apart from 0, and 0 asks the form for a new card.
        assertEquals(0, add.getIntExtra("payment_id", -1));
        assertEquals(CreditCardActivity.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void leavingTheFormAsksFirst() {
        signIn("leave");
        ProfileActivity profile = openProfile();
        tap(profile.findViewById(R.id.profile_add_card_layout));
        CreditCardActivity card = open(shadowOf(profile).getNextStartedActivityForResult());

        tap(card.findViewById(R.id.title_bck_btn));
        // Back in the title bar opens a confirmation; answering no keeps the screen open, and its
        // buttons are gone from the activity's views afterwards.
        tap(card.findViewById(R.id.btn_no));
        assertFalse(card.isFinishing());
        assertNull(card.findViewById(R.id.btn_no));

        // The system back key goes through the same confirmation, and yes finishes the screen with
        // RESULT_CANCELED.
        card.onBackPressed();
        idle(100);
        tap(card.findViewById(R.id.btn_yes));
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
    }

    /** A slash typed second pads a month digit ("1/" gives "01/"); after a zero or a slash it stays as typed. */
    @Test
    public void aSlashTypedSecondInTheExpiry() {
        CreditCardActivity card = Robolectric.buildActivity(CreditCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditCardActivity.class)).setup().get();
        EditText expiry = card.findViewById(R.id.card_expiry_et);
        // Each pair holds the two characters typed and the text expected; they are appended one at
        // a time so the slash arrives as a second keystroke, e.g. "1" then "/" becomes "01/".
        for (String[] typed : new String[][]{{"1/", "01/"}, {"0/", "0/"}, {"//", "//"}}) {
            expiry.setText("");
            expiry.append(typed[0].substring(0, 1));
            expiry.append(typed[0].substring(1));
            assertEquals(typed[1], expiry.getText().toString());
        }
    }

    /** Without a SIM the locale's country decides the postcode field: Ireland has no postcodes. */
    @Test
    @Config(qualifiers = "en-rIE")
    public void withoutASimTheLocaleCountryDecidesThePostcode() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An empty SIM country makes the form fall back to the locale's country, which is IE from
        // the qualifiers.
        shadowOf(phone).setSimCountryIso("");
        CreditCardActivity card = Robolectric.buildActivity(CreditCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditCardActivity.class)).setup().get();
        assertEquals(View.GONE, card.findViewById(R.id.card_postcode_layout).getVisibility());
    }

    /** PaymentCardHolder's rules, each failing and passing, as the form shows them; nothing is sent. */
    @Test
    public void badCardDetailsShowTheirMessageAndSendNothing() {
        String email = signIn("rules");
        ProfileActivity profile = openProfile();
        tap(profile.findViewById(R.id.profile_add_card_layout));
        CreditCardActivity card = open(shadowOf(profile).getNextStartedActivityForResult());
        // Each expected message ends in ';' to match the format save returns.
        String number = card.getString(R.string.valid_card_num) + ";";
        String expiry = card.getString(R.string.valid_expiry) + ";";
        String cvv = card.getString(R.string.valid_cvv) + ";";
        String name = card.getString(R.string.valid_name) + ";";
        String postcode = card.getString(R.string.valid_postcode) + ";";
        String visa = "4242424242424242";
        String amex = "378282246310005";

        // The same form is reused for every call, and save retypes every field each time; a Visa
        // number is refused with 2 or 4 CVV digits, while an Amex number is refused with 3.
        assertEquals(cvv, save(card, visa, "12/30", "12", "Ann Lee", "N1 9GU"));
        assertEquals(cvv, save(card, visa, "12/30", "1234", "Ann Lee", "N1 9GU"));
        assertEquals(cvv, save(card, amex, "12/30", "123", "Ann Lee", "N1 9GU"));
        assertEquals(name, save(card, amex, "12/30", "1234", "A", "N1 9GU")); // Amex takes 4 digits
        // A name with digits in it is refused, as is the single letter in the line above.
        assertEquals(name, save(card, visa, "12/30", "123", "Ann L33", "N1 9GU"));
        assertEquals(expiry, save(card, visa, "01/20", "123", "Ann Lee", "N1 9GU"));
        // Month 13 is refused like a month already past.
        assertEquals(expiry, save(card, visa, "13/30", "123", "Ann Lee", "N1 9GU"));
        // This number differs from the accepted one only in its last digit and is refused.
        assertEquals(number, save(card, "4242424242424241", "12/30", "123", "Ann Lee", "N1 9GU"));
        // Two fields fail here, so both messages appear, in the order FLOATS lists them.
        assertEquals(number + postcode, save(card, "9242424242424242", "12/30", "123", "Ann Lee", "#N1"));

        // Idling for half a second gives any save that had started time to show, before checking
        // that the form stayed open and that the server holds no card.
        idle(500);
        assertFalse(card.isFinishing());
        assertEquals(0, serverCards(email).size());
    }
}
