package com.sellevan.model.request;

/**
 * Request body for saving one blood-sugar reading.
 */
public class AddRecordRequestModel extends UidRequestModel {
	/**
	 * No getters: a serializer reads the field names as the request keys, so renaming one changes
	 * the request.
	 */
	private String type_id;

	private String num;

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
