/*
 * Holds action, phone, password, code, token and flag as strings written through setters; with no
 * getters, only reflection can read them, and any field left unset stays null.
 */
package com.sellevan.model.request;

/**
 * Request body for registering an account with a code.
 */
public class RegisterRequestModel {
	private String action;

	private String phone;

	private String password;

	private String code;

	private String token;

	private String flag;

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

	public void setToken(String token) {
		this.token = token;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
