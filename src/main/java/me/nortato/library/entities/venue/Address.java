/*
 * Has no setters or constructor, so its fields can only be filled reflectively, and any not filled
 * stay null.
 */
package me.nortato.library.entities.venue;

/**
 * A venue's postal address, inside its location. Keys as in DeliveryAddress.
 */
public class Address {

    private String street1;
    private String street2;
    private String city;
    private String country_code;

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getCountry_code() {
        return country_code;
    }
}
