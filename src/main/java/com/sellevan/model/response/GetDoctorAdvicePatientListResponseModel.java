package com.sellevan.model.response;

import java.io.Serializable;

/**
 * A patient with a message thread; id is the patient's id, message and createdate are the latest message.
 */
public class GetDoctorAdvicePatientListResponseModel implements Serializable {
	/**
	 * Serializable so it can be passed as an Intent extra. Every field is a String, so the whole
	 * object serializes. A key absent from the reply leaves its field null.
	 */
	private String id;

	private String name;

	private String headimg;

	private String doctor_id;

	private String message;

	private String createdate;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public String getMessage() {
		return message;
	}

	public String getCreatedate() {
		return createdate;
	}
}
