package com.sellevan.model.request;

/**
 * Request body for the version list.
 */
public class GetVersionInfoRequestModel {
	/**
	 * Not a UidRequestModel: this request carries no uid, so it sets action itself.
	 */
	private String action;

	private String type;

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(String type) {
		this.type = type;
	}
}
