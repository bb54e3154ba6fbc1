package com.sellevan.model.request;

/**
 * Request body for a message from a doctor to a user.
 */
public class SendToPatientRequestModel extends UidRequestModel {
	private String doctor_id;

	/**
	 * doctor_id is the sender, and the inherited uid is the user who receives the message.
	 */
	private String message;

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
