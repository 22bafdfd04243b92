package me.nortato.library.activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.nortato.library.BackendTestRunner;
import me.nortato.library.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class StartUpTest {

    @Test
    public void launcherOpensHomeScreenWithVenues() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        android.widget.ListView list = main.get().findViewById(R.id.list);
        BackendTestRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println("venues: " + list.getAdapter().getCount());
    }
}
