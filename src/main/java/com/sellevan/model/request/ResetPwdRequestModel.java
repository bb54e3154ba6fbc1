/*
 * Carries action, phone, new password and code; there are setters only, so only reflection reads
 * the values back, and unset ones stay null.
 */
package com.sellevan.model.request;

/**
 * Request body for resetting a password with a code.
 */
public class ResetPwdRequestModel {
	private String action;

	private String phone;

	private String password;

	private String code;

	public void setAction(String action) {
		this.action = action;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
