package com.sellevan.model.request;

/**
 * Request body for a user's sport records in a date range.
 */
public class GetRecordSportRequestModel extends DateRangeRequestModel {
}
