package com.sellevan.model.request;

/**
 * Base of the request bodies for a user's records between two days, as yyyy-M-d.
 */
public abstract class DateRangeRequestModel extends UidRequestModel {
	/**
	 * Both bounds are text as yyyy-M-d, with no zero padding for month or day.
	 */
	private String startdate;

	private String enddate;

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
}
