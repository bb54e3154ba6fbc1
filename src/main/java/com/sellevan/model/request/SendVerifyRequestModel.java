package com.sellevan.model.request;

/**
 * Request body for sending a verification code; type "0" registers, "1" resets.
 */
public class SendVerifyRequestModel {
	private String action;

	/**
	 * The code goes to this phone; Register and ResetPwd send the same phone along with the code.
	 */
	private String phone;

	private String type;

	public void setAction(String action) {
		this.action = action;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}
}
