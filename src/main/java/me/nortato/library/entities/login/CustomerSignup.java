/*
 * Holds a customer together with up to three kinds of login credential as one Gson payload; every
 * field is marked @Expose, and because Gson uses field names, the JSON keys are customer, login,
 * facebook_login and google_login.
 */
package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

import me.nortato.library.entities.customer.Customer;

public class CustomerSignup {

	@Expose
	private Customer customer;
	@Expose
	private Login login;
	@Expose
	private FacebookLogin facebook_login;
	@Expose
	private GoogleLogin google_login;

	public Customer getCustomer() {
		return customer;
	}

	public Login getLogin() {
		return login;
	}

	public FacebookLogin getFacebookLogin() {
		return facebook_login;
	}

	public GoogleLogin getGoogleLogin() {
		return google_login;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	public void setFacebookLogin(FacebookLogin facebookLogin) {
		this.facebook_login = facebookLogin;
	}

	public void setGoogleLogin(GoogleLogin googleLogin) {
		this.google_login = googleLogin;
	}

}
