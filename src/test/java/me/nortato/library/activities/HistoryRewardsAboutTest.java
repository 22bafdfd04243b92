/*
 * Exercises the screens reached from the navigation drawer and About: order history, the rewards
 * and support web pages, About's outside links and the hidden settings, including an environment
 * switch that restarts the app. Accounts and orders are created straight at the backend the app
 * uses, through BackendTestRunner's signUp and logIn and the local call helper. The app's screens
 * are then built from the intents the drawer or buttons start. fromDrawer and started read and
 * empty the shadow's queue of started activities, so each assertion sees only the starts it
 * caused. Sessions, settings and the cached environment are static, so an @After logout and
 * finally blocks put them back for later tests.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import me.nortato.library.BackendTestRunner;
import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;

import static me.nortato.library.BackendTestRunner.logIn;
import static me.nortato.library.BackendTestRunner.signUp;
import static me.nortato.library.BackendTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history, history after login, rewards, support, About and settings. */
@RunWith(BackendTestRunner.class)
public class HistoryRewardsAboutTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void signOut() {
        new NortatoSession().logout(); // the session is static: leave none to later tests
        shadowOf(android.os.Looper.getMainLooper()).idle(); // its screens' work ends with this test
    }

    @Test
    public void historyListsPlacedOrdersAndOpensOneOrShowsEmptyView() throws Exception {
        // nanoTime makes the address unique, so repeated runs against the same backend never reuse
        // an account.
        String email = "history-" + System.nanoTime() + "@test.example";
        String key = signUp(email);
        logIn(email);
        // MainActivity is built only to host the drawer that starts the history screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class,
                fromDrawer(main, R.id.nav_item_history)).setup();
        HistoryActivity history = controller.get();
        // With no orders yet, the screen shows history_error once its request returns.
        waitUntil(() -> history.findViewById(R.id.history_error).getVisibility() == View.VISIBLE);
        // The return button starts MainActivity and does not just finish the screen.
        history.findViewById(R.id.return_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // Maps order id to collection code, so the listed rows can be compared without depending
        // on their order.
        Map<Integer, String> codes = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            JsonObject order = placeOrder(key);
            codes.put(order.get("orderid").getAsInt(), order.get("collection_code").getAsString());
        }
        // A pause and resume makes the screen fetch the history again after the two orders are
        // placed.
        controller.pause().resume();
        ListView list = history.findViewById(R.id.recent_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, history.findViewById(R.id.history_error).getVisibility());
        Map<Integer, String> shown = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            OrderHistory row = (OrderHistory) list.getAdapter().getItem(i);
            shown.put(row.getId(), row.getCode());
        }
        // HashMap equality ignores order, so only which orders are shown and their codes matter.
        assertEquals(codes, shown);

        // Lets pending main-thread work finish before the row click.
        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(1);
        Intent status = shadowOf(history).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        int orderId = ((OrderHistory) list.getAdapter().getItem(1)).getId();
        // The clicked row's id, its collection code and fromHistory=true all travel to
        // StatusActivity.
        assertEquals(orderId, status.getIntExtra("order_id", 0));
        assertEquals(codes.get(orderId), status.getStringExtra("collection_code"));
        assertTrue(status.getBooleanExtra("fromHistory", false));
    }

    @Test
    public void loggingInWithAnOpenOrderMovesHomeToHistory() throws Exception {
        String email = "open-" + System.nanoTime() + "@test.example";
        // The order is placed before login. MainActivity is built first, so its reaction to the
        // login is what starts HistoryActivity.
        placeOrder(signUp(email));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(email);
        // started empties the queue on each poll, so the test passes only once a HistoryActivity
        // start appears.
        waitUntil(() -> started(main, HistoryActivity.class));
    }

    @Test
    public void rewardsPageCarriesSessionAndHandlesLinksAndErrors() throws Exception {
        // commit writes the loyalty preference at once, before the drawer is read. fromDrawer then
        // requires the rewards item to be visible.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_key_loyalty", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class,
                fromDrawer(main, R.id.nav_item_rewards)).setup().get();
        WebView web = rewards.findViewById(R.id.rewards_webview);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Clearing the query compares only scheme, host and path. The parameters are checked one
        // by one below.
        assertEquals("https://" + AppSettings.getWebAppDomain() + "/loyalty", page.buildUpon().clearQuery().build().toString());
        assertEquals("parklane", page.getQueryParameter("brand"));
        assertEquals(NortatoApplication.getAppVersion(), page.getQueryParameter("app_version"));
        // The colour must be "#" followed by six uppercase hex digits, for example "#1A2B3C".
        assertTrue(page.getQueryParameter("primary_colour").matches("#[0-9A-F]{6}"));
        // While signed out, the page URL carries no public key.
        assertNull(page.getQueryParameter("public-key"));

        // A login link opens the login sheet; signing in reloads the page with the customer's key.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the WebView does not load the link itself, and the login sheet is
        // started instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://rewards.example/login"));
        assertEquals(LoginSelectionActivity.class.getName(),
                shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
        String email = "rewards-" + System.nanoTime() + "@test.example";
        String key = signUp(email);
        logIn(email);
        // After logIn, the last loaded URL is the reloaded page carrying the customer's key.
        page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(key, page.getQueryParameter("public-key"));
        // The hash is computed over the path with no leading slash.
        assertEquals(Auth.generateHash(email, "api/brands/parklane/loyalty"), page.getQueryParameter("hash"));

        assertTrue(client.shouldOverrideUrlLoading(web, "https://rewards.example/account"));
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
        // Links on any other host go to an ACTION_VIEW intent carrying the same Uri.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/offer"));
        assertEquals(Uri.parse("https://elsewhere.example/offer"), shadowOf(rewards).getNextStartedActivity().getData());

        // A load error replaces the page with about:blank and adds ConnectionErrorModalFragment
        // after the main looper idles.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", page.toString());
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertTrue(rewards.getSupportFragmentManager().findFragmentByTag("ConnectionErrorModalFragment") != null);
    }

    @Test
    public void supportPageCarriesCustomerDetails() throws Exception {
        String email = "support-" + System.nanoTime() + "@test.example";
        signUp(email);
        logIn(email);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.abt_support).performClick();
        FeedbackActivity support = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        WebView web = support.findViewById(R.id.support_webview);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        Customer customer = NortatoSession.getCurrentCustomer();
        assertEquals("https://" + AppSettings.getWebAppDomain() + "/support", page.buildUpon().clearQuery().build().toString());
        assertEquals(String.valueOf(customer.getRealCustomerID()), page.getQueryParameter("customer_id"));
        // The name and phone are the values BackendTestRunner.signUp registers for every account.
        assertEquals("Ann Lee", page.getQueryParameter("name"));
        assertEquals("+447911123456", page.getQueryParameter("contact_phone"));
        assertEquals(email, page.getQueryParameter("email_address"));
        assertEquals(NortatoApplication.getDeviceInfo(), page.getQueryParameter("device_info"));
        // Links inside the page go nowhere.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertNull(shadowOf(support).getNextStartedActivity());
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", page.toString());
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertTrue(support.getSupportFragmentManager().findFragmentByTag("ConnectionErrorModalFragment") != null);
    }

    @Test
    public void aboutOpensLegalHelpStoreAndHiddenSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                fromDrawer(main, R.id.nav_item_about)).setup().get();
        // Buttons and expected URLs are parallel arrays paired by index.
        int[] buttons = {R.id.abt_terms, R.id.abt_priv, R.id.abt_userguide, R.id.abt_rate};
        String[] urls = {"https://company.example/legal/terms-and-conditions",
                "https://company.example/legal/privacy-policy", "https://customer-help.company.example",
                "market://details?id=" + NortatoApplication.getAppPackageName()};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            // Idling runs any start the click posted, so the next started activity is the one for
            // this button.
            ShadowLooper.idleMainLooper();
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        // Without a store app the market link fails and the web store opens instead.
        String store = "http://play.google.com/store/apps/details?id=" + NortatoApplication.getAppPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web store link resolves, to the registered browser, while the market: link has
        // no handler.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        // With checkActivities on, startActivity throws for an intent that nothing resolves. That
        // makes the market: start fail and the fallback run. It is switched off again so later
        // starts are not checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.abt_rate).performClick();
        assertEquals(store, shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A long click on the version text opens the hidden settings screen.
        assertTrue(about.findViewById(R.id.app_version_text).performLongClick());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        PreferenceScreen screen = ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        // The first three preferences are two-state switches. Each click must leave one checked,
        // and together they turn on the three AppSettings flags.
        for (int i = 0; i < 3; i++) {
            screen.getPreference(i).performClick(screen);
            assertTrue(((TwoStatePreference) screen.getPreference(i)).isChecked());
        }
        assertTrue(AppSettings.isLoyaltyModeEnabled() && AppSettings.isLoyaltyModeOnly() && AppSettings.isDemoMode());

        // Switching to development restarts the app (its exit is caught here), which then reads the new level.
        android.preference.Preference environment = screen.findPreference(Constants.ENVIRONMENT_KEY);
        // The environment starts at production, so the switch below is a real change.
        assertEquals(Constants.ApiLevel.PRODUCTION, Utils.getEnvironment());
        SecurityManager before = System.getSecurityManager();
        String productionDomain = AppSettings.getWebAppDomain();
        // Turning System.exit into a SecurityException keeps the test JVM alive through the
        // restart. The no-op checkPermission lets every other operation through, including putting
        // the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            environment.getOnPreferenceChangeListener().onPreferenceChange(environment, "DEVELOPMENT");
            // Reached only if the change listener returned without exiting.
            throw new AssertionError("the app did not restart");
        } catch (SecurityException expected) {
            // the process exit of NortatoApplication.triggerRebirth
        } finally {
            System.setSecurityManager(before);
        }
        try {
            // The restart leaves a SplashActivity start on the application.
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            // Clearing the cached environment makes getEnvironment read the stored preference
            // again, as a new process would.
            java.lang.reflect.Field cached = Utils.class.getDeclaredField("environment");
            cached.setAccessible(true);
            cached.set(null, null);
            assertEquals(Constants.ApiLevel.DEVELOPMENT, Utils.getEnvironment());
            assertEquals(Constants.ApiLevel.DEVELOPMENT.getURL(), Utils.getApiAddress());
            // The development web domain is the production one with "dev." in front.
            assertEquals("dev." + productionDomain, AppSettings.getWebAppDomain());
            SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertEquals("DEVELOPMENT", ((android.preference.ListPreference) ((PreferenceFragment) reopened.getFragmentManager()
                    .findFragmentById(android.R.id.content)).findPreference(Constants.ENVIRONMENT_KEY)).getValue());
        } finally {
            // Setting production back, even after a failed assertion, keeps later tests on the
            // production API address.
            Utils.setEnvironment(Constants.ApiLevel.PRODUCTION);
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Selects a visible drawer item and returns the activity it starts once the drawer closed. */
    private static Intent fromDrawer(NavigationActivity from, int itemId) {
        MenuItem item = ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        assertTrue(item.isVisible());
        // Empties the queue first, so the intent returned below is the one this selection started.
        while (shadowOf(from).getNextStartedActivity() != null) { }
        from.onNavigationItemSelected(item);
        // Runs main-thread tasks due within 300 ms, which lets the drawer's delayed start go out.
        // If nothing was started, null is returned.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Whether the activity started one of this class (the queue of started activities is emptied). */
    private static boolean started(android.app.Activity from, Class<?> target) {
        boolean found = false;
        // Keeps reading after a match, so the whole queue is always emptied. Implicit intents,
        // which have no component, are skipped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && target.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /** Places a pale ale for collection at the pub, as the app's POST orders does. */
    private static JsonObject placeOrder(String publicKey) throws Exception {
        // Orders a quantity of one of a single product at one venue. Both ids must exist at the
        // backend.
        return call("orders", publicKey, "{\"venueid\":1,\"order_items\":[{\"venueproductid\":107,\"quantity\":1}]}");
    }

    /** Posts to the address the app itself uses (the runner class reloaded in the sandbox starts a second server). */
    private static JsonObject call(String path, String publicKey, String body) throws Exception {
        // Unlike AccountTest.post, this sends a JSON Content-Type and, when a key is given, the
        // public-key header. A null key sends the request with no customer key.
        HttpURLConnection http = (HttpURLConnection) new URL(Utils.getApiAddress() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (publicKey != null) http.setRequestProperty("public-key", publicKey);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the assertion, so an error reply is never parsed as an
        // order.
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
