/*
 * Drives the login sheet and the screens it opens under Robolectric, using real view clicks and
 * recorded start-for-result intents, then checks the session, the customer database, signed
 * request headers and what the backend at the app's API address now knows. openSheet builds the
 * entry screen, next takes the next for-result start and builds the child activity from its exact
 * intent, and click, type and imeAction stand in for user input. modalText polls for the error
 * modal, and post talks to the backend directly, without the app. The session, the ButterKnife
 * debounce and the application's queue of started activities are static and shared between tests.
 * For that reason the helpers drain the main looper after each action that posts work.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import bolts.Task;
import me.nortato.library.R;
import me.nortato.library.BackendTestRunner;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;

import static me.nortato.library.BackendTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and account jobs, each from the login sheet as OrderActivity/NavigationActivity
 * open it (a plain intent). The stand-in is reached over HTTP at the app's own API address: inside the
 * sandbox, BackendTestRunner.SERVER is a second server, not the one the app talks to.
 */
@RunWith(BackendTestRunner.class)
public class AccountTest {

    /** SHA-256 of "password": what the app must send for it. */
    private static final String PASSWORD_HASH = "5e8d4429dcf0d91fefd5339ec971b1781d339b12122d5eebe1fdfa6b2e1a61e7";

    /**
     * Uses setup, which runs create, start and resume, with an explicit component intent and no
     * extras, so the sheet opens as it would from a navigation screen.
     */
    private static LoginSelectionActivity openSheet() {
        return Robolectric.buildActivity(LoginSelectionActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), LoginSelectionActivity.class)).setup().get();
    }

    /**
     * Uses get rather than peek, so each call consumes one recorded start, and a second call with
     * no new start fails. The request-code check pins which button launched the child, for example
     * 5678 for login and 8765 for register in the tests below. Building from started.intent keeps
     * any extras the parent put on it.
     */
    private static <T extends Activity> T next(Activity from, int requestCode, Class<T> type) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * MaterialRippleLayout passes its click to its single child. Idling lets ButterKnife re-enable
     * its (static) debounce, or later clicks, in this test or the next, are dropped.
     */
    private static void click(Activity a, int id) {
        // A ViewGroup here is taken to be the ripple wrapper, so its first child gets the click.
        // Any other view is clicked directly.
        View v = a.findViewById(id);
        (v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the text, with no IME action and no looper idle. Any check that runs on an editor
     * action does not fire, so validation happens only when the submit button is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Passes the field's own configured IME options as the action id, so the listener sees the
     * action the layout declares.
     */
    private static void imeAction(EditText edit, String text) {
        edit.setText(text);
        edit.onEditorAction(edit.getImeOptions());
        // Runs the work the listener posted, for example a ViewPager page change, before the
        // caller reads the pager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the error modal that ModalControllerImpl starts from the application context. */
    private static String modalText() {
        // A one-element array lets the lambda keep the intent it polled, because a lambda can
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll removes one started intent from the application's queue. Intents for other
        // activities are therefore thrown away while waiting, and the loop stops only on a
        // ModalActivity start.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ModalActivity.class.getName()));
        return next[0].getStringExtra("desc");
    }

    /** POSTs JSON to the stand-in at the app's API address; the reply is a JSON object. */
    private static JsonObject post(String path, String json) throws Exception {
        // Sends no Content-Type header, and the body goes out UTF-8 encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(Utils.getApiAddress() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above is read from the error stream, so an error reply is still
        // parsed as JSON instead of getInputStream throwing an IOException. A reply that is not a
        // JSON object makes getAsJsonObject throw.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String login(String email) {
        // The email is pasted in without JSON escaping, so it must not contain quotes or
        // backslashes. Every account built with this body shares the fixed password hash, so its
        // password is "password".
        return "{\"email_address\":\"" + email + "\",\"password\":\"" + PASSWORD_HASH + "\"}";
    }

    @Test
    public void emailLoginSavesCustomerSetsSessionAndClosesSheets() throws Exception {
        String email = "j18.login@example.com";
        // Creates the customer through the backend's customer endpoint, with the login object
        // nested under "login". It keeps the returned public key to compare with what the app
        // stores after signing in.
        String publicKey = post("customer", "{\"login\":" + login(email) + "}").get("public_key").getAsString();

        LoginSelectionActivity sheet = openSheet();
        click(sheet, R.id.btn_login);
        // Peeks so the same record stays for next() to consume, and so its intent can be fed back
        // to the sheet as a result later.
        IntentForResult started = shadowOf(sheet).peekNextStartedActivityForResult();
        LoginActivity login = next(sheet, 5678, LoginActivity.class);
        // The address is typed in a different case from the registered one. The session check
        // below still expects the registered lowercase form.
        type(login, R.id.login_email, "J18.Login@example.com");
        type(login, R.id.login_pwd, "wrong-password");
        click(login, R.id.login_btn);
        // A wrong password reaches the backend and comes back as the error modal, and the login
        // screen stays open for a second try.
        assertEquals("The email address or password is incorrect", modalText());

        type(login, R.id.login_pwd, "password");
        click(login, R.id.login_btn);
        // Sign-in completes after an asynchronous network reply, so the test polls for finishing
        // instead of asserting straight away.
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(email, NortatoSession.getCurrentCustomer().getEmailAddress());
        // CustomerDb.getCustomer returns a bolts Task. waitForCompletion blocks until the stored
        // row is read, so getResult is not read early.
        Task<Customer> saved = CustomerDb.getCustomer();
        saved.waitForCompletion();
        assertEquals(publicKey, saved.getResult().getPublicKey());
        // Activities built separately are not linked by Robolectric, so the login's RESULT_OK is
        // handed to the sheet by hand, using the intent it started.
        shadowOf(sheet).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil(sheet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());

        // A signed-in request carries the public key and HMAC-SHA256(email, path without query).
        Map<String, String> headers = new GsonRequest<>(Utils.getApiAddress() + "orders?page=2", Void.class, null, null).getHeaders();
        // The request is built only to read its headers and is never added to a queue here. The
        // query "?page=2" must be left out of the signed path for the expected hash to match.
        assertEquals(publicKey, headers.get("public-key"));
        assertEquals("609d86648263a5b10f90bbd0d720c5b29cdfd2377855d40e65df3e7d66bfe933", headers.get("hash"));

        // The re-entry screen compares against the hash the login stored (launched as NavigationActivity does).
        PasswordActivity again = Robolectric.buildActivity(PasswordActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), PasswordActivity.class)).setup().get();
        type(again, R.id.password_edit, "password1");
        click(again, R.id.password_submit_button);
        // The wrong entry only shows a toast and sets no result. The correct entry must then give
        // RESULT_OK, which proves the stored hash came from this login.
        assertEquals(again.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        type(again, R.id.password_edit, "password");
        click(again, R.id.password_submit_button);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void aSheetThatWasStoppedStillClosesOnLogin() {
        ActivityController<LoginSelectionActivity> controller = Robolectric.buildActivity(LoginSelectionActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), LoginSelectionActivity.class)).setup();
        // Walks the sheet through pause, stop, restart and resume, the lifecycle it goes through
        // when another screen has covered it and then left.
        controller.pause().stop().restart().start().resume(); // a child screen was in front
        // No result is delivered to the sheet, so it has to finish and set RESULT_OK from the
        // sign-in alone.
        BackendTestRunner.signIn("stopped.sheet@example.com");
        waitUntil(controller.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void aCameraPhotoGoesToCroppingAfterTheProcessWasKilled() throws Exception {
        // Granting CAMERA skips the runtime permission request, so the click goes straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The ResolveInfo gives ACTION_IMAGE_CAPTURE a handler, so the screen finds a camera app
        // and starts the capture.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<AddPhotoActivity> controller = Robolectric.buildActivity(AddPhotoActivity.class).setup();
        click(controller.get(), R.id.signup_photo_camera);
        // The expected path is "file:" followed by the path of the EXTRA_OUTPUT Uri the screen
        // gave the camera. The cropping start below must carry exactly this string.
        String path = "file:" + ((Uri) shadowOf(controller.get()).getNextStartedActivityForResult()
                .intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();

        Bundle saved = new Bundle();
        // Saves state into the bundle before tearing down, as the system does before it kills a
        // backgrounded process.
        controller.saveInstanceState(saved).pause().stop().destroy();
        // Reflection clears the static cameraImagePath, the way a fresh process starts with empty
        // statics. The path can then come back only from the saved bundle.
        java.lang.reflect.Field staticPath = AddPhotoActivity.class.getDeclaredField("cameraImagePath");
        staticPath.setAccessible(true);
        staticPath.set(null, null); // a new process
        AddPhotoActivity again = Robolectric.buildActivity(AddPhotoActivity.class).setup(saved).get();
        // Called directly with request code 45 and a null data intent. With EXTRA_OUTPUT set, the
        // camera returns no data and the photo is at the output Uri.
        again.onActivityResult(45, Activity.RESULT_OK, null);
        assertEquals(path, shadowOf(again).getNextStartedActivityForResult().intent.getStringExtra("path"));
    }

    @Test
    public void forgottenPasswordPostsEmailOrShowsError() {
        LoginSelectionActivity sheet = openSheet();
        click(sheet, R.id.btn_login);
        LoginActivity login = next(sheet, 5678, LoginActivity.class);
        // Only an invalid address is typed before the forgotten-password link is tapped.
        type(login, R.id.login_email, "bob@");
        click(login, R.id.forgot_pwd_txt);
        ForgottenPasswordActivity forgot = Robolectric.buildActivity(ForgottenPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // With no valid address available, the reset button shows pwd_rec_error instead of
        // finishing.
        click(forgot, R.id.pwd_reset_button);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.pwd_rec_error).getVisibility());

        type(forgot, R.id.pwd_rec_email, "j19.forgot@example.com");
        click(forgot, R.id.pwd_reset_button);
        // A valid address is posted, and on success the screen finishes and shows the
        // recovery_email_sent toast. The test waits because the reply is asynchronous.
        waitUntil(forgot::isFinishing);
        assertEquals(forgot.getString(R.string.recovery_email_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAccountPostsFourPagesAndStandInKnowsCustomer() throws Exception {
        LoginSelectionActivity sheet = openSheet();
        click(sheet, R.id.btn_register);
        // Peeked for the same reason as in the login test: next() consumes the record, and the
        // sheet gets the result later.
        IntentForResult started = shadowOf(sheet).peekNextStartedActivityForResult();
        CreateAccountActivity signup = next(sheet, 8765, CreateAccountActivity.class);

        // The email IME action validates the address and moves the pager to the name page.
        imeAction(signup.emailEdit, "j20.signup@example.com");
        signup.nameEdt.setText("Ann Lee");
        // The optional photo: the name page's icon opens AddPhotoActivity, whose result is a cropped file.
        ((View) signup.nameEdt.getParent()).findViewById(R.id.signup_icon).performClick();
        IntentForResult photo = shadowOf(signup).getNextStartedActivityForResult();
        // Request code 5 identifies the photo pick, which is checked before a result is sent back
        // to it.
        assertEquals(5, photo.requestCode);
        assertEquals(AddPhotoActivity.class.getName(), photo.intent.getComponent().getClassName());
        // Writes a real 200×200 JPEG to the cache directory, so the path in the result points to a
        // file the sign-up can read and upload.
        File jpeg = new File(signup.getCacheDir(), "cropped.jpg");
        try (OutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(signup).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().putExtra("path", jpeg.getPath()));
        // The name was set before the photo detour without an IME action. This IME action is what
        // validates it and moves on to the phone page.
        imeAction(signup.nameEdt, "Ann Lee");
        // The national number "2015550123" is expected to be stored as "+12015550123", with the
        // country code added.
        imeAction(signup.phoneEdit, "2015550123");
        // The password gets no IME action. The sign-up button submits all four pages together.
        signup.passwordEdit.setText("password");
        click(signup, R.id.signup_button);
        waitUntil(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());

        // Logging in to the backend with the new credentials returns the stored profile, which
        // proves the account was created server-side.
        JsonObject known = post("login", login("j20.signup@example.com"));
        // The two-word name is split at the space into first_name and last_name.
        assertEquals("Ann", known.get("first_name").getAsString());
        assertEquals("Lee", known.get("last_name").getAsString());
        assertEquals("+12015550123", known.get("contact_phone").getAsString());
        // A thumbnail URL under images/customers/ shows the cropped photo was uploaded along with
        // the account.
        assertTrue(known.get("image_thumb_url").getAsString().contains("images/customers/"));
        shadowOf(sheet).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil(sheet::isFinishing);
    }

    @Test
    public void facebookLoginStartsFacebookAndItsCancelClosesTheSheet() {
        LoginSelectionActivity sheet = openSheet();
        click(sheet, R.id.facebook_login_button);
        IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        shadowOf(sheet).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Checked with no wait, so a cancelled Facebook result finishes the sheet synchronously
        // inside receiveResult.
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void googleLoginTakesTheFailurePath() {
        LoginSelectionActivity sheet = openSheet();
        click(sheet, R.id.google_login_button);
        IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
        // The Google sign-in activity is still started even though Play services are not available
        // in this environment.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started.intent.getComponent().getClassName());
        // Play services are missing here: cancelling their error dialog fails the connection.
        androidx.fragment.app.DialogFragment playError = (androidx.fragment.app.DialogFragment)
                sheet.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog");
        // Cancelling the Play services error dialog counts as a failed connection. After idling,
        // the sheet shows the failure toast and stays open.
        playError.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Google Login Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isFinishing());
    }

    @Test
    public void googleFailureBeforeLoginAndACancelledSignInKeepTheSheet() {
        LoginSelectionActivity sheet = openSheet();
        // The Play services connection fails before Google login is tapped.
        androidx.fragment.app.DialogFragment playError = (androidx.fragment.app.DialogFragment)
                sheet.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog");
        // Here the connection failure happens first, so the later cancelled sign-in has to produce
        // its own message.
        playError.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        click(sheet, R.id.google_login_button);
        IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
        shadowOf(sheet).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A cancelled Google result gives the cancel toast, not the failure one, and the sheet
        // stays open.
        assertEquals("Google Login Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isFinishing());
    }

    @Test
    public void emailPasswordNameAndPhoneRules() {
        CreateAccountActivity signup = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        ViewPager pager = signup.findViewById(R.id.signup_pager);
        // An address with no dot after the "@" is rejected: the pager stays on page 0 and
        // email_error is shown.
        imeAction(signup.emailEdit, "ann@example");
        assertEquals(0, pager.getCurrentItem());
        assertEquals(signup.getString(R.string.email_error), signup.emailError.getText().toString());
        // Dots, a "+" tag and a two-part domain ending are accepted, and the pager moves to page
        // 1.
        imeAction(signup.emailEdit, "ann.lee+x@example.co.uk");
        assertEquals(1, pager.getCurrentItem());

        // An empty name gives name_error, and a single word gives the separate surname_error.
        imeAction(signup.nameEdt, "");
        assertEquals(signup.getString(R.string.name_error), signup.nameError.getText().toString());
        imeAction(signup.nameEdt, "Ann");
        assertEquals(signup.getString(R.string.surname_error), signup.nameError.getText().toString());
        // A one-letter word, a digit inside a word and trailing punctuation are each rejected,
        // keeping the pager on page 1. The assertion message names the input that failed.
        for (String bad : new String[]{"A Lee", "Ann3 Lee", "Ann Lee!"}) {
            imeAction(signup.nameEdt, bad);
            assertEquals(bad, 1, pager.getCurrentItem());
        }
        // Accented letters, an apostrophe, a hyphen and a separate number are all accepted, and
        // the pager moves to the phone page.
        imeAction(signup.nameEdt, "Zoë O'Neil-Smith 2");
        assertEquals(2, pager.getCurrentItem());

        // Six digits are too short: the pager stays on page 2 and phone_error is shown.
        imeAction(signup.phoneEdit, "201555");
        assertEquals(2, pager.getCurrentItem());
        assertEquals(signup.getString(R.string.phone_error), signup.phoneError.getText().toString());
        imeAction(signup.phoneEdit, "2015550123");
        assertEquals(3, pager.getCurrentItem());

        // Passwords of 7 and 33 characters are both rejected. Clearing the error text after each
        // one proves the next one sets it again. The sign-up test above accepts the 8-character
        // "password".
        for (String bad : new String[]{"1234567", "123456789012345678901234567890123"}) {
            imeAction(signup.passwordEdit, bad);
            assertEquals(signup.getString(R.string.password_error), signup.passwordError.getText().toString());
            signup.passwordError.setText("");
        }
        // The rejected passwords must not submit the sign-up.
        assertTrue(!signup.isFinishing());

        // The login screen applies the same email rule, but only when the button is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, "ann@example");
        click(login, R.id.login_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_error).getVisibility());
        type(login, R.id.login_email, "ann.lee+x@example.co.uk");
        type(login, R.id.login_pwd, "1234567");
        click(login, R.id.login_btn);
        // A valid email sets its error to INVISIBLE, not GONE. The 7-character password is still
        // rejected on the login screen.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.email_error).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_error).getVisibility());
    }
}
