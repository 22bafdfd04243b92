/*
 * Gson target for one part of a geocoded address: its full and abbreviated names and the tags that
 * say what kind of part it is.
 */
package me.nortato.library.entities.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One of Google's "address_components", e.g. long name "United Kingdom", short name "GB", types
 * ["country", "political"].
 */
public class AddressComponent {

    @SerializedName("long_name")
    private String longName;

    @SerializedName("short_name")
    private String shortName;

    /**
     * Starts empty, so a component read without "types" gives an empty list, not null.
     */
    private List<String> types = new ArrayList<>();

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
