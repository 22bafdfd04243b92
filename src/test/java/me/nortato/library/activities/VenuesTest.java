/*
 * Drives MainActivity's venue list under Robolectric: device location, pull-to-refresh, search,
 * delivery and pickup modes, choosing an owner's venue and tapping rows. deviceAt feeds a last
 * known location, pullDown makes a real drag gesture, and offline points the app's API base URL at
 * a dead address until its returned Runnable is run. Timing comes from idle and
 * BackendTestRunner.waitUntil, because results arrive asynchronously. The @After hook resets
 * delivery mode, because each test assumes pickup at launch.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import me.nortato.library.BackendTestRunner;
import me.nortato.library.R;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.VenueRepositoryImpl;

import static me.nortato.library.activities.StartUpTest.launch;
import static me.nortato.library.activities.StartUpTest.listed;
import static me.nortato.library.activities.StartUpTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class VenuesTest {

    @After
    public void pickupMode() {
        DeliveryAddress.setDeliveryModeState(false); // a static that outlives the test's app
    }

    private static void deviceAt(double lat, double lon) {
        // The location is only readable once the fine-location permission is granted to the shadow
        // application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Sets a network-provider fix on the shadow LocationManager. It can be called again
        // mid-test, followed by a refresh, to move the device.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs whatever falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The drag covers 590 px (10 to 600), enough for SwipeRefreshLayout to count it as a pull.
        float[] ys = {10, 40, 200, 400, 600};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            // Moves are spaced 20 ms apart, at t+20 through t+80. The release comes at t+200 at
            // the last y.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        // The cast requires a SwipeRefreshLayout; any other view throws ClassCastException here.
        assertTrue(((SwipeRefreshLayout) view).isRefreshing());
        // The spinner's move ends on a drawn frame, which Robolectric does not draw: end it as drawing would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Only ImageView children are ended, which is where the spinner circle sits. Without
            // this the refresh would not proceed in the test.
            if (child instanceof ImageView) end.invoke(child);
        }
    }

    private static View row(MainActivity main, String name) {
        ListView list = main.findViewById(R.id.list);
        int position = listed(main).indexOf(name);
        // Lets the list lay out, so its children match the adapter before one is looked up.
        idle(100);
        // Visible children are indexed from the first visible position. For example, position 3
        // with first visible 1 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A row that is off screen has no child. An unattached row view is then built from the
        // adapter instead.
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listFollowsDeviceLocationAndPullToRefreshReloads() throws Exception {
        deviceAt(50.8205, -0.139); // Brighton
        MainActivity main = launch();
        // Compare with StartUpTest's no-location order: the expected order depends on where the
        // device is.
        waitForList(main, "Harbour Cafe", "The Park Lane", "Park Lane Kitchen", "Park Lane Deli");

        deviceAt(51.5115, -0.15); // Mayfair
        pullDown(main.findViewById(R.id.swiperefresh));
        // Moving the device and refreshing reverses the order, so the refresh reads the new
        // location.
        waitForList(main, "Park Lane Deli", "Park Lane Kitchen", "The Park Lane", "Harbour Cafe");
    }

    /** The app's requests go to a closed port (the connection is lost) until the returned switch is undone. */
    static Runnable offline() throws Exception {
        // Works by reflection on the url field of the environment object that Utils.getEnvironment
        // returns.
        Field url = Constants.ApiLevel.class.getDeclaredField("url");
        url.setAccessible(true);
        // The current value is kept so the Runnable can put it back.
        Object online = url.get(Utils.getEnvironment());
        url.set(Utils.getEnvironment(), "http://127.0.0.1:9/");
        // Callers must run the result in a finally block, or later requests stay offline.
        return () -> { try { url.set(Utils.getEnvironment(), online); } catch (IllegalAccessException e) { throw new AssertionError(e); } };
    }

    @Test
    public void aFailedReloadStopsTheSpinnerAndAFailedSearchItsProgress() throws Exception {
        MainActivity main = launch();
        waitForList(main, "Harbour Cafe", "Park Lane Deli", "Park Lane Kitchen", "The Park Lane");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        Runnable online = offline();
        try {
            pullDown(swipe);
            // The spinner must stop on its own after the failed request.
            BackendTestRunner.waitUntil(() -> !swipe.isRefreshing());

            main.findViewById(R.id.search_toggle).performClick();
            EditText query = main.findViewById(R.id.search_bar_text);
            query.requestFocus();
            query.setText("Lane");
            View progress = main.findViewById(R.id.search_bar_search_progress);
            // Progress shows as soon as a search is sent, before any result arrives.
            assertEquals(View.VISIBLE, progress.getVisibility());
            // Progress hides after the failed search.
            BackendTestRunner.waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        } finally {
            online.run();
        }
    }

    @Test
    public void searchListsNameMatchesFromThreeLetters() throws Exception {
        MainActivity main = launch();
        waitForList(main, "Harbour Cafe", "Park Lane Deli", "Park Lane Kitchen", "The Park Lane");
        main.findViewById(R.id.search_toggle).performClick();
        EditText query = main.findViewById(R.id.search_bar_text);
        query.requestFocus();

        query.setText("La");  // two letters: nothing is searched
        // Idles in 20 ms steps for a full second of wall-clock time. Any delayed search therefore
        // has both looper time and real time to run, which makes the unchanged count meaningful.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) idle(20);
        assertEquals(4, listed(main).size());

        query.setText("Lane"); // (the search view reverses the shared list it shows as suggestions)
        // Three of the four names contain "Lane".
        waitForList(main, "The Park Lane", "Park Lane Kitchen", "Park Lane Deli");
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.suggestions_list)).getAdapter().getItemCount());
    }

    @Test
    public void searchTextIsSentAsTyped() {
        VenueLoadParams params = new VenueLoadParams();
        params.setVenueName("Lane #1"); // no venue has that name
        // A one-element array acts as a mutable holder that the callback lambda can write to. Null
        // means no answer yet.
        java.util.List<?>[] found = {null};
        // The repository is called directly, without the activity, so only the request and its
        // result are under test.
        new VenueRepositoryImpl().getVenues(params, venues -> found[0] = venues, error -> { throw new AssertionError(error); });
        BackendTestRunner.waitUntil(() -> found[0] != null);
        // Had the text been cut at '#', "Lane " could match the three Lane venues. An empty result
        // shows the whole string was searched.
        assertEquals(0, found[0].size());
    }

    @Test
    public void deliveryModeListsVenuesThatDeliverToTheLocation() throws Exception {
        deviceAt(51.5115, -0.15);
        MainActivity main = launch();
        TextView label = main.findViewById(R.id.address_label);
        waitForList(main, "Park Lane Deli", "Park Lane Kitchen", "The Park Lane", "Harbour Cafe");

        main.findViewById(R.id.toggle_delivery_text).performClick();
        assertEquals(main.getString(R.string.address_label_title_delivery), label.getText().toString());
        // Of the four venues, only one delivers to the Mayfair location.
        waitForList(main, "Park Lane Kitchen");
        assertEquals(View.GONE, main.findViewById(R.id.delivery_error_view).getVisibility());

        deviceAt(50.8205, -0.139); // out of its delivery radius
        pullDown(main.findViewById(R.id.swiperefresh));
        // After moving out of range and refreshing, the list empties and the error view appears
        // instead.
        waitForList(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.delivery_error_view).getVisibility());

        main.findViewById(R.id.toggle_pickup_text).performClick();
        assertEquals(main.getString(R.string.address_label_title_takeaway), label.getText().toString());
        // Back in pickup mode, all four venues return in the Brighton order, because the device is
        // still there.
        waitForList(main, "Harbour Cafe", "The Park Lane", "Park Lane Kitchen", "Park Lane Deli");
        assertEquals(View.GONE, main.findViewById(R.id.delivery_error_view).getVisibility());
    }

    @Test
    public void choosingAnOwnersVenueFiltersToThatOwnerAndBackClearsIt() throws Exception {
        Field selectFrom = AppSettings.class.getDeclaredField("selectFromOwnerId");
        selectFrom.setAccessible(true);
        // The field is private and static, so setInt takes null as its target. It must be set
        // before launch to shape the first list.
        selectFrom.setInt(null, 2); // a build that offers owner 2's brands
        MainActivity main = launch();
        waitForList(main, "Harbour Bar", "Harbour Cafe"); // inactive ones too while choosing

        // The banner is clicked, not the row, which opens the owner's venues.
        row(main, "Harbour Bar").findViewById(R.id.banner_image).performClick(); // whitelabel_owner_ids "2,1"
        waitForList(main, "Park Lane Deli", "Park Lane Kitchen", "The Park Lane");
        // The title shows the chosen venue's name, and back restores the app name.
        assertEquals("Harbour Bar", ((TextView) main.findViewById(R.id.venue_list_title)).getText().toString());

        main.onBackPressed();
        waitForList(main, "Harbour Bar", "Harbour Cafe");
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.venue_list_title)).getText().toString());
    }

    @Test
    public void tappingAVenueOpensItsMenuAndAnEmptyMenuShowsTheModal() throws Exception {
        MainActivity main = launch();
        waitForList(main, "Harbour Cafe", "Park Lane Deli", "Park Lane Kitchen", "The Park Lane");
        ListView list = main.findViewById(R.id.list);

        // The Park Lane is at index 3 of the listed order, so 3 is passed as both position and id.
        list.performItemClick(row(main, "The Park Lane"), 3, 3); // the row
        // The menu activity starts asynchronously, so the test peeks until something is queued.
        BackendTestRunner.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(1, menu.getIntExtra("venue_id", 0));

        // Park Lane Deli's banner leads to an empty menu.
        row(main, "Park Lane Deli").findViewById(R.id.banner_image).performClick(); // the banner
        // The modal is found in main's own view tree, so it is shown inside MainActivity rather
        // than as a new activity.
        BackendTestRunner.waitUntil(() -> main.findViewById(R.id.modal_title) != null);
        assertEquals(main.getString(R.string.error_title_empty_menu), ((TextView) main.findViewById(R.id.modal_title)).getText().toString());
        // An empty menu leaves no current venue set.
        assertNull(Venue.getCurrentVenue());
        // getNextStartedActivity already consumed the ProductActivity intent, so null means the
        // banner started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
