/*
 * Mutable holder for a user feedback submission. It carries the comment, the sender's name and
 * email, an optional customer id, and the app name, version, contact email and device details.
 * Each private field has one getter and one setter; the accessors use camelCase names, while the
 * fields keep snake_case names.
 */
package me.nortato.library.entities.customer;

public class Feedback {

	private String app_email_address;
	private String app_name;
	private String app_version;
	private String comment;
	/**
	 * Boxed Integer, so it can stay null when no customer id is set; it is the only field that is
	 * not a String.
	 */
	private Integer customer_id;
	private String device_info;
	private String email_address;
	private String name;

	public String getEmailAddress() {
		return email_address;
	}

	public void setEmailAddress(String email_address) {
		this.email_address = email_address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppVersion() {
		return app_version;
	}

	public void setAppVersion(String app_version) {
		this.app_version = app_version;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getCustomerId() {
		return customer_id;
	}

	public void setCustomerId(Integer customer_id) {
		this.customer_id = customer_id;
	}

	public String getDeviceInfo() {
		return device_info;
	}

	public void setDeviceInfo(String device_info) {
		this.device_info = device_info;
	}

	public String getAppName() {
		return app_name;
	}

	public void setAppName(String app_name) {
		this.app_name = app_name;
	}

	public String getAppEmailAddress() {
		return app_email_address;
	}

	public void setAppEmailAddress(String app_email_address) {
		this.app_email_address = app_email_address;
	}

}
