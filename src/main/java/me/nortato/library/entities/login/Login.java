/*
 * Holds an email and a password value for login requests. The @Expose marks let Gson write just
 * these two fields when it is set to require them.
 */
package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

import me.nortato.library.other.Constants;

/**
 * Email login details, sent alone to "login" and as "login" inside CustomerSignup. The password
 * field holds the hash from Auth.getPasswordHash, never the typed text.
 */
public class Login {

	@Expose
	private String email_address;
	@Expose
	private String password;

	/**
	 * The setter keeps the JSON key's spelling in its name.
	 */
	public void setEmail_address(String email_address) {
		this.email_address = email_address;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Same pattern the login and profile screens check: "ann.lee+x@example.co.uk" passes, "ann@"
	 * fails. False when no email was set.
	 */
	public boolean isValidEmail() {
		// The null check comes first because matches is called on the string and would throw on
		// null.
		return email_address != null
				&& email_address.matches(Constants.EMAIL_REGEX);
	}
}
