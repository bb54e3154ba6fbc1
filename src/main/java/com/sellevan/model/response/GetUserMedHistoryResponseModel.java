package com.sellevan.model.response;

/**
 * A user's diabetes history: year, type code and low-sugar code.
 */
public class GetUserMedHistoryResponseModel {
	/**
	 * Kept as text; parse it before comparing years or computing durations.
	 */
	private String year;

	private String type;

	private String islow;

	public String getYear() {
		return year;
	}

	public String getType() {
		return type;
	}

	public String getIslow() {
		return islow;
	}
}
