/*
 * Keeps a process-wide count of started activities, raised in onActivityStarted and lowered in
 * onActivityStopped, and reports the app as in the foreground while the count is above zero. The
 * count only moves once an instance is registered with the Application as its activity lifecycle
 * callbacks. The other callbacks do nothing.
 */
package me.nortato.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities. The app is in the foreground while at least one is
 * started; when one activity opens another, the new one starts before the old one stops, so the
 * count does not drop to zero in between.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so that isAppInForeground can be called without an instance. It is changed only from
     * lifecycle callbacks, which run on the main thread.
     */
    private static int startedActivities = 0;

    public static boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
