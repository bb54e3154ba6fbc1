package com.sellevan.model.request;

/**
 * Base of the request bodies that name a user by uid.
 */
public abstract class UidRequestModel {
	/**
	 * Subclasses only add fields; action and uid must still be set on each request.
	 */
	private String action;

	private String uid;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
