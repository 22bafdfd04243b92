/*
 * Starts the app the way the launcher does and reads the venue names from the home screen's
 * ListView, in order. VenuesTest imports these three helpers statically. waitForList polls until
 * the list matches. If the wait gives up, it asserts again with assertEquals so the failure
 * message shows the wanted and actual lists side by side. The one test here checks the first list
 * and the pickup label.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortato.library.BackendTestRunner;
import me.nortato.library.R;
import me.nortato.library.StartApp;
import me.nortato.library.entities.venue.Venue;

import static org.junit.Assert.assertEquals;

@RunWith(BackendTestRunner.class)
public class StartUpTest {

    /** Starts the app as the launcher does: the manifest's launcher activity, then the screen it opens. */
    static MainActivity launch() throws Exception {
        return (MainActivity) StartApp.launch();
    }

    /** The venue names the home screen's list holds, in order. */
    static List<String> listed(Activity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.list)).getAdapter();
        List<String> names = new ArrayList<>();
        // A null adapter (list not filled yet) gives an empty list instead of throwing. Every item
        // is cast to Venue.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) names.add(((Venue) adapter.getItem(i)).getName());
        return names;
    }

    /**
     * With no names it waits for the list to be empty, which the delivery test uses.
     */
    static void waitForList(Activity main, String... names) {
        List<String> wanted = Arrays.asList(names);
        try {
            BackendTestRunner.waitUntil(() -> listed(main).equals(wanted));
        } catch (AssertionError e) {
            // Reached only after waitUntil fails. This assert fails again, but with both lists in
            // its message.
            assertEquals(wanted, listed(main));
        }
    }

    @Test
    public void launcherOpensHomeScreenWithVenues() throws Exception {
        MainActivity main = launch();
        // No location yet: live, non-demo venues by name.
        waitForList(main, "Harbour Cafe", "Park Lane Deli", "Park Lane Kitchen", "The Park Lane");
        // Pickup is the starting mode.
        assertEquals("Collecting near", ((TextView) main.findViewById(R.id.address_label)).getText().toString());
    }
}
