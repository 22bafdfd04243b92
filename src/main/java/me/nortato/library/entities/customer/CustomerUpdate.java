/*
 * Carries a person's name, email and mobile between the profile form and the code that applies
 * them. Setters store values as given, with no trimming or checks.
 */
package me.nortato.library.entities.customer;

/**
 * The profile form's values before they are copied onto the Customer. Fields are the raw text of
 * the form; the email and mobile may be empty, which the OrNull getters turn into null.
 */
public class CustomerUpdate {

	private String firstName;
	private String lastName;
	private String email;
	private String mobile;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Null for a missing or empty email, so an empty field clears the contact email.
	 */
	public String getEmailOrNull() {
		// Only the exact empty string counts as empty: "" gives null, while " " is returned
		// unchanged.
		return email == null || email.isEmpty() ? null : email;
	}

	/**
	 * Null for a missing or empty number, so an empty field clears the contact phone.
	 */
	public String getMobileOrNull() {
		// Same rule as the email: "" gives null, while a value of spaces is kept.
		return mobile == null || mobile.isEmpty() ? null : mobile;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
