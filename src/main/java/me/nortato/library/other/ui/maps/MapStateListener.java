/*
 * Turns camera and touch callbacks into four events for subclasses. Three flags connect them:
 * cameraMoving follows the camera's move and idle callbacks, mapTouched follows touch and release,
 * and mapSettled ensures that settle and unsettle are reported only on a change. The map settles
 * when both of the first two flags are false, which is checked at whichever of idle or release
 * comes last.
 */
package me.nortato.library.other.ui.maps;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

/**
 * Tells when the map starts moving (unsettled) and when it has come to rest with no finger on it
 * (settled), and passes on each touch and release. A tap that does not move the map leaves it
 * settled. Touches come from the fragment's
 * TouchableWrapper and movement from the map's camera, so setMap must have been called on the
 * fragment first. Nothing is reported once the activity is finishing.
 */
public abstract class MapStateListener {

    private final Activity activity;
    private boolean mapTouched = false;
    private boolean cameraMoving = false;
    /**
     * Starts false, so the first camera idle or release reports settled, and a camera move before
     * that reports nothing.
     */
    private boolean mapSettled = false;

    public MapStateListener(TouchableMapFragment touchableMapFragment, Activity activity) {
        this.activity = activity;
        GoogleMap map = touchableMapFragment.getMap();

        // These setters replace any camera listeners set on this map before.
        map.setOnCameraMoveStartedListener(reason -> {
            cameraMoving = true;
            unsettleMap();
        });

        map.setOnCameraIdleListener(() -> {
            cameraMoving = false;
            // While a finger is still down the map may move again, so it settles on release.
            if (!mapTouched) {
                settleMap();
            }
        });

        touchableMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                mapTouched = true;
                // The flags are updated even when the activity is finishing; only the calls to the
                // subclass are skipped.
                if (isActive()) {
                    onMapTouched();
                }
            }

            @Override
            public void onRelease() {
                mapTouched = false;
                if (isActive()) {
                    onMapReleased();
                }
                // A fling keeps the camera moving; it then settles when the camera is idle.
                if (!cameraMoving) {
                    settleMap();
                }
            }
        });
    }

    private boolean isActive() {
        return !activity.isFinishing();
    }

    private void settleMap() {
        if (!mapSettled) {
            mapSettled = true;
            if (isActive()) {
                onMapSettled();
            }
        }
    }

    private void unsettleMap() {
        if (mapSettled) {
            mapSettled = false;
            if (isActive()) {
                onMapUnsettled();
            }
        }
    }

    public abstract void onMapSettled();

    public abstract void onMapUnsettled();

    public abstract void onMapTouched();

    public abstract void onMapReleased();
}
