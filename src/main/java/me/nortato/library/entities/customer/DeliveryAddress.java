/*
 * Models a customer delivery address that Gson can serialize, plus class-wide static state for
 * delivery mode, address confirmation and the current address. Annotated fields carry the JSON
 * keys, while transient fields (extra, unitNumber, streetAddress and the validity map) hold form
 * input that Gson skips by default. Setters return this so calls can be chained. getValidityMap
 * checks the form fields required for the address's country code against regex constants, while
 * getDisplayAddress and toString build comma-joined text from different sets of fields.
 */
package me.nortato.library.entities.customer;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;

/**
 * Holds the delivery address information for a Customer
 */
public class DeliveryAddress {
	/**
	 * These static flags and the current address are shared by every instance and every caller in
	 * the process, not stored per address.
	 */
	private static boolean isDeliveryModeActive = false;
	private static boolean hasAddressBeenConfirmed = false;
	private static DeliveryAddress currentDeliveryAddress;
	@SerializedName("street1")
	private String street1;
	@SerializedName("street2")
	private String street2;
	@SerializedName("city")
	private String city;
	@SerializedName("state")
	private String state;
	@SerializedName("country_code")
	private String countryCode;
	@SerializedName("phone")
	private String phone;
	@SerializedName("post_code")
	private String postCode;
	@SerializedName("latitude")
	private Double latitude;
	@SerializedName("longitude")
	private Double longitude;
	/**
	 * Transient fields are left out of Gson serialization and deserialization under its default
	 * settings.
	 */
	private transient String extra;
	private transient String unitNumber;
	private transient String streetAddress;
	private transient HashMap<String, Boolean> addressValidityMap;

	public static boolean isDeliveryModeActive() {
		return isDeliveryModeActive;
	}

	/**
	 * Returns true only when the mode actually changes; calling with true while already active
	 * leaves it as is and returns false.
	 */
	public static boolean setDeliveryModeState(boolean active) {
		if (isDeliveryModeActive == active)
			return false;

		isDeliveryModeActive = active;
		return true;
	}

	public static boolean hasAddressBeenConfirmed() {
		return hasAddressBeenConfirmed;
	}

	public static void setHasAddressBeenConfirmed(boolean hasAddressBeenConfirmed) {
		DeliveryAddress.hasAddressBeenConfirmed = hasAddressBeenConfirmed;
	}

	public static DeliveryAddress getCurrentDeliveryAddress() {
		return currentDeliveryAddress;
	}

	public static void setCurrentDeliveryAddress(DeliveryAddress address) {
		currentDeliveryAddress = address;
	}

	public DeliveryAddress setStreet1(String street1) {
		this.street1 = street1;
		return this;
	}

	public DeliveryAddress setStreet2(String street2) {
		this.street2 = street2;
		return this;
	}

	public DeliveryAddress setCity(String city) {
		this.city = city;
		return this;
	}

	public DeliveryAddress setPostCode(String postCode) {
		this.postCode = postCode;
		return this;
	}

	public DeliveryAddress setExtra(String extra) {
		this.extra = extra;
		return this;
	}

	public DeliveryAddress setState(String state) {
		this.state = state;
		return this;
	}

	public DeliveryAddress setCountryCode(String countryCode) {
		this.countryCode = countryCode;
		return this;
	}

	public DeliveryAddress setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public DeliveryAddress setUnitNumber(String unitNumber) {
		this.unitNumber = unitNumber;
		return this;
	}

	public DeliveryAddress setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
		return this;
	}

	/**
	 * Takes a primitive double, but the field is a boxed Double that stays null until it is set.
	 */
	public DeliveryAddress setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}

	public DeliveryAddress setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public String getStreet1() {
		return street1;
	}

	public String getStreet2() {
		return street2;
	}

	public String getCity() {
		return city;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getExtra() {
		return extra;
	}

	public String getPhone() {
		return phone;
	}

	public String getState() {
		return state;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public String getUnitNumber() {
		return unitNumber;
	}

	/**
	 * Both coordinates are unboxed here, so latitude and longitude must have been set first.
	 */
	public LatLng getLocation() {
		return new LatLng(this.latitude, this.longitude);
	}

	public Double getLongitude() {
		return this.longitude;
	}

	public Double getLatitude() {
		return this.latitude;
	}

	/**
	 * Returns the delivery address display address with or without the street address, with the city appended.
	 *
	 * @param includeStreetAddressInDisplay Whether to include the street address or not
	 *
	 * @return The formatted delivery address
	 */
	public String getDisplayAddress(boolean includeStreetAddressInDisplay) {
		ArrayList<String> address = new ArrayList<>();
		// Uses the transient streetAddress form field, not street1. For streetAddress " 12 High St
		// " and city "Leeds" the result is "12 High St, Leeds".
		if (includeStreetAddressInDisplay && streetAddress != null) {
			address.add(streetAddress.trim());
		}
		if (city != null && city.length() > 0) {
			address.add(city.trim());
		}
		// When neither part is present, it returns fixed fallback text instead of an empty string.
		if (address.isEmpty()) {
			return "No address found";
		} else {
			return TextUtils.join(", ", address);
		}
	}

	/**
	 * Returns  a HashMap to verify if the fields listed in Utils.getAddressFieldsForCountryCode(countryCode) align with the
	 * regex needed for something to be a valid address.
	 *
	 * @return Map of what is valid in the current address and what is not
	 */
	public HashMap<String, Boolean> getValidityMap() {
		// The map is created once and then reused; each call only overwrites keys for the fields
		// now required, so keys set by earlier calls stay in it.
		if (addressValidityMap == null) {
			addressValidityMap = new HashMap<>();
		}
		ArrayList<String> requiredFields = Utils.getAddressFieldsForCountryCode(countryCode);
		if (requiredFields.contains("unitNumber")) {
			// Unit number is optional: null or empty counts as valid, and otherwise it must match
			// the street pattern.
			addressValidityMap.put("unitNumber",
					TextUtils.isEmpty(unitNumber) || unitNumber.matches(Constants.STREET_REGEX));
		}
		if (requiredFields.contains("streetAddress")) {
			// Street address, city and post code must be non-empty and match their patterns; a
			// post code of "" maps to false.
			addressValidityMap.put("streetAddress", !TextUtils.isEmpty(streetAddress) && streetAddress.matches(Constants.STREET_REGEX));
		}
		if (requiredFields.contains("city")) {
			addressValidityMap.put("city", !TextUtils.isEmpty(city) && city.matches(Constants.CITY_NAME_REGEX));
		}
		if (requiredFields.contains("postCode")) {
			addressValidityMap.put("postCode", !TextUtils.isEmpty(postCode) && postCode.matches(Constants.POSTCODE_REGEX));
		}
		return addressValidityMap;
	}

	@Override
	public String toString() {
		ArrayList<String> address = new ArrayList<>();
		// Joins the non-empty street1, street2, city and postCode. Street1 "1 Main St" with
		// postCode "AB1" gives "1 Main St, AB1", and no fields give "".
		if (street1 != null && street1.length() > 0) {
			address.add(this.street1.trim());
		}
		if (street2 != null && street2.length() > 0) {
			address.add(this.street2.trim());
		}
		if (city != null && city.length() > 0) {
			address.add(this.city.trim());
		}
		if (postCode != null && postCode.length() > 0) {
			address.add(this.postCode.trim());
		}
		return TextUtils.join(", ", address);
	}
}
