package me.nortato.library.other.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import me.nortato.library.NortatoApplication;
import me.nortato.library.other.NortatoLog;

/**
 * Wraps the fused location client and caches the latest fix as a LatLng. When no fix has arrived
 * yet, it falls back to the LocationManager's cached network or GPS location.
 */
public class LocationProviderImpl implements LocationProvider, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    protected Context mContext;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationManager mLocationManager;

    protected LatLng mLastKnownLatLng;

    /**
     * True while location updates are wanted from the fused location API: from construction or
     * startLocationUpdates until stopLocationUpdates. onConnected starts them only while true.
     */
    protected boolean mRequestingLocationUpdates = true;

    public LocationProviderImpl(Context context, LocationManager locationManager) {
        this.mContext = context;
        this.mLocationManager = locationManager;
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // The connection completes asynchronously in onConnected. Until then isConnected() is
        // false, so start and stop requests made earlier only set mRequestingLocationUpdates.
        mGoogleApiClient.connect();

        mLocationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates are wanted about every 10 s and accepted no
        // faster than every 5 s.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    }

    @Override
    public LatLng getLastKnownLatLng() {
        // Before the first fused fix this falls back to the LocationManager, which may still
        // return null.
        if (mLastKnownLatLng != null) {
            // Get latlng from the last location recieved
            return mLastKnownLatLng;
        } else {
            // Otherwise try getting it from the location manager
            return getLastKnownLatLngFromLocationManager();
        }
    }

    @Override
    public void stopLocationUpdates() {
        // When not connected nothing is removed, and onConnected then starts nothing.
        mRequestingLocationUpdates = false;
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void startLocationUpdates() {
        mRequestingLocationUpdates = true;

        // Nothing retries this later, so once permission is granted a caller has to call this
        // again.
        if (!NortatoApplication.isLocationPermissionGranted()) {
            // No location permission granted yet, do nothing
            return;
        }

        // A call made before the client connects is dropped. Updates then start only from
        // onConnected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Attempts to return the last known location from the location manager on this phone
     *
     * @return The last known latlng if it exists. Returns null otherwise
     */
    protected LatLng getLastKnownLatLngFromLocationManager() {

        if (!NortatoApplication.isLocationPermissionGranted()) {
            //NO PERMS YET
            return null;
        }

        LatLng latLng = null;

        // Prioritise the network location service's CACHED lastKnownLocation,
        // falling back to the GPS cached location if there is none
        Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (networkLocation != null) {
            // We have a cached network lastKnownLocation!
            latLng = new LatLng(networkLocation.getLatitude(), networkLocation.getLongitude());
        } else {
            // Try and grab the gps lastKnownLocation as a fallback
            Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                latLng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            }
        }

        return latLng;
    }


    @Override
    public void onConnected(Bundle bundle) {

        // Without permission at connect time, no cached location is read and no updates are
        // started for this connection.
        if (!NortatoApplication.isLocationPermissionGranted()) {
            // Permission doesn't exist yet.
            return;
        }

        NortatoLog.i(LocationProviderImpl.class, "LocationProvider Connected");

        // May be null when the fused provider has no fix yet. mLastKnownLatLng then stays as it
        // was.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            mLastKnownLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        }

        // Start requesting location updates every 10 seconds, unless they were stopped meanwhile
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        NortatoLog.i(LocationProviderImpl.class, "LocationProvider Connection Failed");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        NortatoLog.i(LocationProviderImpl.class, "LocationProvider Connection Failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLastKnownLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }
}
