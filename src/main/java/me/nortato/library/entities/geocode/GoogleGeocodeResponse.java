/*
 * Top-level Gson target of a geocoding reply. Callers walk its results, then each result's
 * components.
 */
package me.nortato.library.entities.geocode;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Geocoding API reply ("geocode/json"). Only the results list is read. It starts empty, so
 * a reply without results (e.g. ZERO_RESULTS) gives an empty list rather than null.
 */
public class GoogleGeocodeResponse {

    private List<Geocode> results = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Geocode> getResults() {
        return results;
    }
}
