package com.sellevan.model.request;

/**
 * Request body for the message thread between a doctor and a user.
 */
public class GetMessageListRequestModel extends UidRequestModel {
	/**
	 * Together with the inherited uid, doctor_id names both ends of the thread.
	 */
	private String doctor_id;

	private String is_doctor;

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setIs_doctor(String is_doctor) {
		this.is_doctor = is_doctor;
	}
}
