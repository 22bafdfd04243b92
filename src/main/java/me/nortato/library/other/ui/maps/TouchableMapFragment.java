/*
 * Wraps the map fragment's view in a TouchableWrapper so a listener hears touch-down and release
 * on the map, and configures the GoogleMap handed in through setMap. onCreateView must run before
 * setTouchListener, and setMap must run before setVenueCardPadding; getMap returns null until
 * then. Bottom padding for a venue card is applied after a delay when the card first appears, and
 * cleared at once when a padding of 0 arrives.
 */
package me.nortato.library.other.ui.maps;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import me.nortato.library.NortatoApplication;

public class TouchableMapFragment extends SupportMapFragment {

    private GoogleMap googleMap = null;
    private View mOriginalContentView;
    private TouchableWrapper mTouchView;
    /**
     * True once a nonzero padding has been requested, and reset only by a request of 0, so later
     * nonzero values are not applied while it is true. Example: 200 then 250 leaves the padding at
     * 200.
     */
    private boolean venueCardVisible = false;

    /**
     * mTouchView is only created in onCreateView, so this must be called after the view exists.
     */
    public void setTouchListener(TouchableWrapper.OnTouchListener touchListener) {
        mTouchView.setTouchListener(touchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The map's own view goes inside the wrapper, and the wrapper is what the framework
        // displays, so every touch on the map passes through TouchableWrapper.dispatchTouchEvent
        // first.
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    public void setMap(GoogleMap map) {
        googleMap = map;
        // Indoor maps and the zoom, my-location button, toolbar and compass controls are switched
        // off; the my-location layer is turned on only when permission is granted.
        googleMap.setIndoorEnabled(false);
        setLocationEnabled();
        UiSettings mapSettings = googleMap.getUiSettings();
        mapSettings.setZoomControlsEnabled(false);
        mapSettings.setMyLocationButtonEnabled(false);
        mapSettings.setMapToolbarEnabled(false);
        mapSettings.setCompassEnabled(false);
        // Initial camera: latitude -30, longitude 151 at zoom level 5.
        LatLng nsw = new LatLng(-30, 151);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nsw, 5));
    }

    public GoogleMap getMap() {
        return googleMap;
    }

    /**
     * Lint can't see that permission is checked through NortatoApplication, so the warning is
     * suppressed here.
     */
    @SuppressWarnings("MissingPermission")
    private void setLocationEnabled() {
        if (NortatoApplication.isLocationPermissionGranted()) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    public boolean isLatLngOnMap(LatLng latLng) {
        // Returns false before setMap; otherwise tests the point against the bounds of the region
        // currently on screen.
        if (googleMap == null) {
            return false;
        }

        VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        return bounds.contains(new LatLng(latLng.latitude, latLng.longitude));
    }

    @Override
    public View getView() {
        // Returns the inner map view, not the wrapper that onCreateView returned.
        return mOriginalContentView;
    }

    public void setVenueCardPadding(int padding) {
        if (padding == 0) {
            venueCardVisible = false;
            getMap().setPadding(0, 0, 0, 0);
            return;
        }

        if (!venueCardVisible) {
            Handler handler = new Handler();
            // Padding is applied 300 ms later, and only on the change from hidden to visible.
            handler.postDelayed(() -> getMap().setPadding(0, 0, 0, padding), 300);
        }

        venueCardVisible = true;
    }
}
