package com.sellevan.model.response;

/**
 * One record: item name, amount num and date.
 */
public abstract class RecordResponseModel {
	private String name;

	/**
	 * Kept as text; parse it before summing amounts.
	 */
	private String num;

	private String createdate;

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getCreatedate() {
		return createdate;
	}
}
