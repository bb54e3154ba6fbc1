/*
 * Adds tpassport and doctor_id, each with a getter and setter, to the inherited person fields; as
 * a PersonResponseModel, it stays Serializable.
 */
package com.sellevan.model.response;

/**
 * One patient of a doctor.
 */
public class GetUserListResponseModel extends PersonResponseModel {
	private String tpassport;

	private String doctor_id;

	public String getTpassport() {
		return tpassport;
	}

	public void setTpassport(String tpassport) {
		this.tpassport = tpassport;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
}
