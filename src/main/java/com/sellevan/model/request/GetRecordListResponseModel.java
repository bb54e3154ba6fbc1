package com.sellevan.model.request;

/**
 * One blood-sugar reading: slot code type_id ("5" to "10"), value num and date.
 */
public class GetRecordListResponseModel {
	/**
	 * No setters: the fields are filled by reflection from JSON, so their names must match the
	 * reply keys.
	 */
	private String type_id;

	private String num;

	private String createdate;

	public String getType_id() {
		return type_id;
	}

	public String getNum() {
		return num;
	}

	public String getCreatedate() {
		return createdate;
	}
}
