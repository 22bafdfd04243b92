/*
 * Immutable holder for three strings taken from a geocode lookup, all set once through the
 * constructor.
 */
package me.nortato.library.entities.geocode;

/**
 * What the app takes from a geocode lookup: the locality and the country in long and short
 * (ISO code) form. Values not found are empty strings.
 */
public class GeocodeResult {

    private final String locality;
    private final String countryLong;
    private final String countryShort;

    /**
     * Arguments are stored as given; a null passed in stays null.
     */
    public GeocodeResult(String locality, String countryLong, String countryShort) {
        this.locality = locality;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
    }
}
