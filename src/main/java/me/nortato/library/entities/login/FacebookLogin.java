/*
 * Holds Facebook credentials for Gson serialization. It is either filled through setters or built
 * from a JSON result object plus the SDK's current access token.
 */
package me.nortato.library.entities.login;

import com.facebook.AccessToken;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class FacebookLogin {

	@Expose
	private long facebook_id;
	@Expose
	private String email_address;
	@Expose
	private String access_token;
	@Expose
	private String contact_email;

	public FacebookLogin() {
	}

	public FacebookLogin(JSONObject fbResultsObject){

		this.setFacebookId(Long.parseLong(fbResultsObject.optString("id")));
		this.setEmailAddress(fbResultsObject.optString("id") + "@facebook.com");
		this.setContactEmail(fbResultsObject.optString("email").toString());
		this.setAccessToken(AccessToken.getCurrentAccessToken().getToken());

	}

	public long getFacebookId() {
		return facebook_id;
	}

	public void setFacebookId(long facebook_id) {
		this.facebook_id = facebook_id;
	}

	public String getEmailAddress() {
		return email_address;
	}

	public void setEmailAddress(String email_address) {
		this.email_address = email_address;
	}

	public String getAccessToken() {
		return access_token;
	}

	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}

	public String getContactEmail() {
		return contact_email;
	}

	public void setContactEmail(String contact_email) {
		this.contact_email = contact_email;
	}

}
