package com.sellevan.model.request;

/**
 * Request body for a user's fixed-check records in a date range.
 */
public class GetRecordFixCheckRequestModel extends DateRangeRequestModel {
}
