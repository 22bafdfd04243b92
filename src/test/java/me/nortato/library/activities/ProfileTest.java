/*
 * Tests the profile screen against the customer held in BackendTestRunner.SERVER. Each test signs
 * in, opens ProfileActivity the way the home screen's drawer does, acts on its views and then
 * checks both the screen and the stored customer. Work runs on Volley's request queue, Bolts'
 * background executor and the main looper, so settle polls until all three are quiet before
 * comparing against server state. Reflection reads private fields of the queue and of Fresco's
 * controller to see requests in flight and the picture shown.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import bolts.Task;
import me.nortato.library.BackendTestRunner;
import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.respositories.CustomerRepository;
import me.nortato.library.respositories.CustomerRepositoryImpl;

import static me.nortato.library.BackendTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, its picture, the consent switches and signing out. */
@RunWith(BackendTestRunner.class)
public class ProfileTest {

    /** Signs up at the stand-in as Ann Lee, then logs in through the app's own session. */
    private static void signIn(String email) {
        settle(); // the application's start-up read of the stored customer (none) must land before the login
        BackendTestRunner.signIn(email);
    }

    /** Opens the profile as a user does: the drawer header of the home screen. */
    private static ProfileActivity openProfile() {
        // The profile is reached through the drawer header; the 300 ms idle lets the click's
        // posted work start the activity before the intent is taken.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_user_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        settle(); // onCreate and onStart each ask the stand-in for the customer
        return profile;
    }

    /**
     * Waits until, 10 checks in a row, no request is in flight, no database task runs and the main looper has
     * nothing due (a task handed to an idle pool thread is briefly counted nowhere).
     */
    private static void settle() {
        // The cast lets the active thread count be read, and it throws if the executor is not a
        // ThreadPoolExecutor.
        ThreadPoolExecutor background = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        int[] quiet = {0};
        // quiet counts quiet checks in a row and drops to 0 on any busy one, so quiet, quiet, busy
        // followed by ten quiet checks ends the wait at the tenth; the array keeps the count
        // across polls.
        waitUntil(() -> (quiet[0] = inFlight() == 0 && background.getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) >= 10);
    }

    private static int inFlight() {
        try {
            // mCurrentRequests is the queue's private set of requests, reached through the
            // application's private requestQueue field.
            Set<?> requests = (Set<?>) field(RequestQueue.class, "mCurrentRequests")
                    .get(field(NortatoApplication.class, "requestQueue").get(NortatoApplication.getInstance()));
            // Volley changes this set while holding its lock, so the size is read under that same
            // lock.
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Each call looks the field up again and opens it for reading even when it is private.
        field.setAccessible(true);
        return field;
    }

    /** The stand-in's customer; its Gson lives outside the sandbox, so it crosses as text. */
    private static JsonObject stored(String email) {
        try {
            Object json = BackendTestRunner.SERVER.getClass().getMethod("customer", String.class)
                    .invoke(BackendTestRunner.SERVER, email);
            return JsonParser.parseString(json.toString()).getAsJsonObject();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The picture a Fresco view was last given. */
    private static Uri shownUri(Activity activity, int id) throws ReflectiveOperationException {
        // The controller's data source supplier keeps the ImageRequest it was built with in a
        // field, and that request's source URI is the picture set most recently.
        Object supplier = field(com.facebook.drawee.backends.pipeline.PipelineDraweeController.class, "mDataSourceSupplier")
                .get(((SimpleDraweeView) activity.findViewById(id)).getController());
        return ((ImageRequest) field(supplier.getClass(), "val$imageRequest").get(supplier)).getSourceUri();
    }

    /** ButterKnife drops a click that comes before the previous click's post has run: idle after each. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs everything already due without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheCustomer() {
        signIn("profile-show@example.com");
        ProfileActivity profile = openProfile();
        assertEquals("Ann Lee", text(profile, R.id.profile_user_name));
        assertEquals("+447911123456", text(profile, R.id.profile_mobile));
        assertEquals("profile-show@example.com", text(profile, R.id.profile_email));
    }

    @Test
    public void editingNamesSendsTheUpdateAndShortNamesAreRefused() {
        String email = "profile-edit@example.com";
        signIn(email);
        ProfileActivity profile = openProfile();
        click(profile, R.id.profile_edit_button);
        EditText first = profile.findViewById(R.id.profile_first_name_edit);

        first.setText("A");
        click(profile, R.id.profile_edit_confirm_button);
        TextInputLayout firstLayout = profile.findViewById(R.id.profile_first_name_til);
        // A one-letter first name is refused with profile_error_first_name, and the session keeps
        // the old name.
        assertEquals(profile.getString(R.string.profile_error_first_name), String.valueOf(firstLayout.getError()));
        assertEquals("Ann", NortatoSession.getCurrentCustomer().getFirstName());
        // settle lets any request that might have been sent land, so the unchanged server name
        // really shows that nothing was sent.
        settle();
        assertEquals("Ann", stored(email).get("first_name").getAsString());

        first.setText("Beth");
        ((EditText) profile.findViewById(R.id.profile_last_name_edit)).setText("Cole");
        click(profile, R.id.profile_edit_confirm_button);
        // The update is asynchronous, so this polls the header until it shows both new names
        // before reading the server.
        waitUntil(() -> "Beth Cole".equals(text(profile, R.id.profile_user_name)));
        assertEquals("Beth", stored(email).get("first_name").getAsString());
        assertEquals("Cole", stored(email).get("last_name").getAsString());
    }

    @Test
    public void galleryPictureIsCroppedShownAndSentWithTheNextEdit() throws Exception {
        String email = "profile-picture@example.com";
        signIn(email);
        ProfileActivity profile = openProfile();
        click(profile, R.id.profile_edit_button);
        // The permission is granted before the tap, so the gallery button starts the pick intent
        // directly rather than asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile, R.id.profile_from_gallery);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40×30 PNG is written to the cache so that the picked URI points at a real image
            // the crop screen can read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
        click(crop, R.id.button_crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen returns RESULT_OK with the written file's path in the "path" extra.
        File cropped = new File(shadowOf(crop).getResultIntent().getStringExtra("path"));
        assertTrue(cropped.length() > 0);

        shadowOf(profile).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(Uri.fromFile(cropped), shownUri(profile, R.id.profile_user_image_edit));
        // The cropped picture shows at once, but the server's thumbnail stays JSON null until the
        // edit is confirmed.
        assertTrue(stored(email).get("image_thumb_url").isJsonNull());

        click(profile, R.id.profile_edit_confirm_button);
        waitUntil(() -> !stored(email).get("image_thumb_url").isJsonNull());
    }

    @Test
    public void aRefusedPictureUploadIsReportedAndNotStored() throws Exception {
        signIn("profile-refused@example.com");
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        // createNewFile returns true only if it made the file, which leaves it zero bytes long.
        assertTrue(empty.createNewFile()); // the stand-in refuses an empty picture
        String[] outcome = {null};
        new CustomerRepositoryImpl().updateCustomer(NortatoSession.getCurrentCustomer(), empty.getPath(),
                new CustomerRepository.CustomerUpdateListener() {
                    @Override public void onCustomerUpdateSuccess() { outcome[0] = "success"; }
                    @Override public void onError() { outcome[0] = "error"; }
                });
        waitUntil(() -> outcome[0] != null);
        assertEquals("error", outcome[0]);
        // After the refused upload, the session's customer still has no image URL.
        assertNull(NortatoSession.getCurrentCustomer().getImageUrl());
    }

    @Test
    public void aCropResultReachingARebuiltProfileDoesNotCrashIt() throws Exception {
        signIn("profile-rebuilt@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_user_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        org.robolectric.android.controller.ActivityController<ProfileActivity> controller =
                Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        ProfileActivity profile = controller.get();
        click(profile, R.id.profile_edit_button);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile, R.id.profile_from_gallery);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        int crop = shadowOf(profile).getNextStartedActivityForResult().requestCode;

        // The profile is rebuilt while the crop screen is in front; the crop's result reaches the rebuilt one.
        controller.recreate();
        settle();
        shadowOf(controller.get()).callOnActivityResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", picked.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!controller.get().isFinishing());
    }

    @Test
    public void consentSwitchReachesTheBackend() {
        String email = "profile-consent@example.com";
        signIn(email);
        ProfileActivity profile = openProfile();
        // The current value is read first so the test works with either default; the switch must
        // match it, and a click must flip it at the server.
        boolean before = stored(email).get("allow_comms_nortato").getAsBoolean();
        assertEquals(before, ((android.widget.CompoundButton) profile.findViewById(R.id.profile_switch_nortato)).isChecked());
        click(profile, R.id.profile_switch_nortato);
        waitUntil(() -> stored(email).get("allow_comms_nortato").getAsBoolean() != before);
    }

    @Test
    public void aProfileAnswerArrivingAfterSigningOutIsDropped() throws Exception {
        signIn("profile-late@example.com");
        settle();
        boolean[] dropped = {false};
        new NortatoSession().getCustomerProfile(new NortatoSession.CustomerListener() {
            @Override public void onSuccess() { throw new AssertionError("answered after signing out"); }
            @Override public void onError() { dropped[0] = true; }
        });
        // This waits until the main looper has something queued, taken as the answer being posted,
        // or until 30 s pass; logging out then falls between arrival and delivery, so the listener
        // must get onError.
        long end = System.currentTimeMillis() + 30000; // the answer is in, not yet handed over
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(5);
        new NortatoSession().logout();
        waitUntil(() -> dropped[0]);
        assertNull(NortatoSession.getCurrentCustomer());
    }

    @Test
    public void aCustomerWhoseCardsWereNeverLoadedPrints() {
        Customer customer = new Customer();
        customer.setFirstName("Ann");
        // toString prints the first name on its own line and a card count of 0 even when no cards
        // were ever set.
        assertTrue(customer.toString().contains("FN: Ann\n"));
        assertTrue(customer.toString().contains("CARDS: (0)"));
    }

    @Test
    public void signingOutClearsTheSessionAndRestartsTheApp() {
        signIn("profile-out@example.com");
        ProfileActivity profile = openProfile();
        click(profile, R.id.sign_out_text);
        assertNull(NortatoSession.getCurrentCustomer());
        Task<Customer> stored = CustomerDb.getCustomer();
        // CustomerDb.getCustomer returns a Bolts task, so this polls until it completes; a null
        // result means signing out removed the stored customer.
        waitUntil(stored::isCompleted);
        assertNull(stored.getResult());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly these two, so the splash screen starts in a fresh task with
        // the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(profile.isFinishing());
    }
}
