/*
 * Plain mutable holder for a billing address with one getter and setter per field. The stored
 * field names, such as street1 and post_code, differ from the accessor names.
 */
package me.nortato.library.entities.customer;

public class BillingAddress {
	private String street1;
	private String city;
	private String state;
	private String post_code;
	private String country_code;

	public String getStreet() {
		return street1;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostcode() {
		return post_code;
	}

	public String getCountryCode() {
		return country_code;
	}


	/**
	 * Writes street1, the only street line this class keeps.
	 */
	public void setStreet(String address) {
		this.street1 = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPostcode(String postCode) {
		this.post_code = postCode;
	}

	public void setCountryCode(String countryCode) {
		this.country_code = countryCode;
	}
}
