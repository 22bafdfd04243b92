/*
 * Has no setters, so values come only from reflective filling; unfilled coordinates stay 0.0 and
 * the address stays null.
 */
package me.nortato.library.entities.venue;

/**
 * A venue's "location": its coordinates and postal address.
 */
public class Location {

    private double latitude;
    private double longitude;
    private Address address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }
}
