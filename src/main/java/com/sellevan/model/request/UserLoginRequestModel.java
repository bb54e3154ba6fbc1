/*
 * Carries the action with a login name and a password; there are setters only, so unset fields
 * stay null and only reflection reads them.
 */
package com.sellevan.model.request;

/**
 * Request body for signing in.
 */
public class UserLoginRequestModel {
	private String action;

	private String cloginname;

	private String cpassword;

	public void setAction(String action) {
		this.action = action;
	}

	public void setCloginname(String cloginname) {
		this.cloginname = cloginname;
	}

	public void setCpassword(String cpassword) {
		this.cpassword = cpassword;
	}
}
