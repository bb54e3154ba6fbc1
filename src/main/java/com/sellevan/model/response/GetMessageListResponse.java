package com.sellevan.model.response;

/**
 * One message of a thread; is_doctor "1" marks a message from the doctor.
 */
public class GetMessageListResponse {
	private String uid;

	private String name;

	private String message;

	/**
	 * Compare with "1". Any other value, including null when the key is absent, is not from the
	 * doctor.
	 */
	private String is_doctor;

	private String createdate;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public String getIs_doctor() {
		return is_doctor;
	}

	public String getCreatedate() {
		return createdate;
	}
}
