/*
 * Gson target holding the address components of one geocode result.
 */
package me.nortato.library.entities.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of Google's "results" array; only its address components are read.
 */
public class Geocode {

    @SerializedName("address_components")
    private List<AddressComponent> addressComponents = new ArrayList<>();

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }
}
