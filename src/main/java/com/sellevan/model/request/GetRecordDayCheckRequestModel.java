package com.sellevan.model.request;

/**
 * Request body for a user's daily records in a date range.
 */
public class GetRecordDayCheckRequestModel extends DateRangeRequestModel {
}
