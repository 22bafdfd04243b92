package me.nortato.library.other;

import android.location.Address;
import android.location.Geocoder;

import bolts.Task;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import me.nortato.library.NortatoApplication;

public class AddressLookup {

    /**
     * Attempts to get a human readable address from a LatLng if possible.
     * The Address can still be null if it times out or something goes wrong.
     */
    public static Task<Address> getAddressFromLatLng(final LatLng latlng) {
        // Runs off the main thread. The task result is null for a null input, on any geocoder
        // exception, or when no match is found.
        return Task.callInBackground(() -> {
            Geocoder geocoder;
            List<Address> addresses = null;

            geocoder = new Geocoder(NortatoApplication.getContext());
            if (latlng == null)
                return null;

            try {
                // At most one result is requested, and only the first is returned.
                addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
            } catch (Exception ignored) {
                // If we can't get an address, we can't get an address, continue on.
            }

            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }

            return null;
        });
    }
}
