/*
 * Checks two things: registration for a push token by MessageReceivingService, and what an
 * incoming push does. A push opens a modal when MainActivity is in the foreground, and posts a
 * notification otherwise. push sends the same RECEIVE broadcast GCM would and idles the main
 * looper so the whole result is visible. Registration runs through AsyncTask, and the tests make
 * that synchronous. The @Before hook clears a static started-activity count, so foreground and
 * background cases depend only on what each test starts.
 */
package me.nortato.library.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;


import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import me.nortato.library.ApplicationLifecycleManager;
import me.nortato.library.BackendTestRunner;
import me.nortato.library.R;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.ModalActivity;
import me.nortato.library.activities.StatusActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receiving a push and showing it, and registering for a push token. */
@RunWith(BackendTestRunner.class)
public class PushTest {

    /**
     * JUnit makes a new instance per test, so this is always the current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noActivityLeftStartedByEarlierTests() throws Exception {
        // The started-activity count is static and outlives the per-test application in the sandbox.
        java.lang.reflect.Field count = ApplicationLifecycleManager.class.getDeclaredField("startedActivities");
        count.setAccessible(true);
        // Zero means no activity is counted as started, so a test runs in the background unless it
        // sets up an activity.
        count.setInt(null, 0);
    }

    @Test
    public void firstStartStoresRegistrationIdAndLaterStartsDoNotRegister() throws Exception {
        // AsyncTasks now run on the calling thread, so registration has finished by the time
        // create() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app itself started the service at launch. The test uses that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageReceivingService.class.getName(), started.getComponent().getClassName());

        ServiceController<MessageReceivingService> first = Robolectric.buildService(MessageReceivingService.class, started).create();
        // The test expects a second register call with the same project number to return the same
        // id that the service stored.
        String expected = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.project_number));
        SharedPreferences prefs = app.getSharedPreferences("notification_prefs", 0);
        assertEquals(expected, prefs.getString("push_token_key", null));
        assertEquals(expected, MessageReceivingService.getToken());
        // The first service is destroyed before the second start.
        first.destroy();

        // A later start reads the stored token and does not ask for a new one.
        prefs.edit().putString("push_token_key", "stored-token").commit();
        // The stored token is kept and returned by getToken, so no new registration overwrote it.
        Robolectric.buildService(MessageReceivingService.class, started).create();
        assertEquals("stored-token", prefs.getString("push_token_key", null));
        assertEquals("stored-token", MessageReceivingService.getToken());
    }

    @Test
    public void registrationThatFailedOnTheFirstStartIsTriedAgainOnTheNext() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent started = shadowOf(app).getNextStartedService();
        java.lang.reflect.Field gcm = GoogleCloudMessaging.class.getDeclaredField("instance");
        gcm.setAccessible(true);
        java.lang.reflect.Constructor<GoogleCloudMessaging> offline = GoogleCloudMessaging.class.getDeclaredConstructor(Context.class);
        offline.setAccessible(true);
        // Replaces GCM's cached instance with one made through its private constructor around a
        // context that throws on getPackageName, so registering fails. The test relies on
        // getInstance returning this cached field.
        gcm.set(null, offline.newInstance(new android.content.ContextWrapper(app) {
            @Override public Context getApplicationContext() { return null; }
            @Override public String getPackageName() { throw new IllegalStateException("no connection"); }
        }));
        // Created and destroyed at once. The failed registration stores no token.
        Robolectric.buildService(MessageReceivingService.class, started).create().destroy();
        SharedPreferences prefs = app.getSharedPreferences("notification_prefs", 0);
        assertNull(prefs.getString("push_token_key", null));

        gcm.set(null, null); // back online
        // With the cached instance cleared, this start registers again and stores the id.
        Robolectric.buildService(MessageReceivingService.class, started).create();
        String expected = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.project_number));
        assertEquals(expected, prefs.getString("push_token_key", null));
    }

    @Test
    public void pushInForegroundOpensModalWhoseButtonOpensTheOrder() {
        // setup() runs create, start and resume, so MainActivity counts as being in the foreground
        // for the push.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        push("Your drinks are on the bar", "{\"push_type\":\"ORDER_READY\",\"order_id\":42,\"venue_id\":1}");

        // In the foreground, the push starts ModalActivity rather than posting a notification.
        Intent modalIntent = nextStartedActivity(ModalActivity.class);
        ActivityController<ModalActivity> modal = Robolectric.buildActivity(ModalActivity.class, modalIntent).setup();
        assertEquals(app.getString(R.string.woohoo), text(modal.get(), R.id.modal_title));
        assertEquals("Your drinks are on the bar", text(modal.get(), R.id.modal_message));

        android.view.ViewGroup button = modal.get().findViewById(R.id.button_view_layout);
        // The layout's first child is the button. Clicking it starts StatusActivity with order_id
        // 42 from the payload.
        button.getChildAt(0).performClick();
        Intent status = nextStartedActivity(StatusActivity.class);
        assertEquals(42, status.getIntExtra("order_id", 0));
        modal.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void pushInBackgroundPostsNotificationOpeningOrderOrVenue() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Malformed JSON in extra posts no notification at all.
        push("Broken", "{oops");
        assertEquals(0, shadowOf(nm).size());

        // A message with no payload still posts, with notification id 0.
        push("Kitchen closes at ten", null); // a message with no payload
        assertEquals("Kitchen closes at ten", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TEXT));

        push("Happy hour at the pub", "{\"push_type\":\"CUSTOM_INFO\",\"venue_id\":1,\"title\":\"Happy hour\"}");
        // The notification id follows the payload: venue_id 1 gives id 1 here, and order_id 77
        // gives id 77 below.
        Intent venue = contentIntent(nm, 1);
        assertEquals("Happy hour", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Happy hour at the pub", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), venue.getComponent().getClassName());
        assertTrue(venue.getBooleanExtra("fromPush", false));
        assertEquals(1, venue.getIntExtra("venue_id", 0));

        // The email is made unique with nanoTime, so every run signs in a fresh account.
        BackendTestRunner.signIn("push-" + System.nanoTime() + "@example.com");
        push("Your order is ready", "{\"push_type\":\"ORDER_READY\",\"order_id\":77,\"venue_id\":1}");
        Intent order = contentIntent(nm, 77);
        assertEquals(StatusActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(77, order.getIntExtra("order_id", 0));
        // Background pushes only post notifications and start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Delivers the push as GCM does: a RECEIVE broadcast for this package, with `message` and `extra`. */
    private void push(String message, String extra) {
        // The package category makes the broadcast match only this app's receiver.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .putExtra("message", message)
                .putExtra("extra", extra);
        app.sendBroadcast(gcm);
        // Runs the receiver and everything it posts before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent nextStartedActivity(Class<?> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent contentIntent(NotificationManager nm, int id) {
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("no notification " + id, n);
        // The notification's channel must exist, since Android 8 and later do not show
        // notifications without one.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // Returns the Intent that the notification's PendingIntent was built from.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static CharSequence text(android.app.Activity activity, int id) {
        // toString gives a String, so assertEquals against a String literal compares equal.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

}
