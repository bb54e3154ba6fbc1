package com.sellevan.model.request;

/**
 * Request body for a user's drug records in a date range.
 */
public class GetRecordDrugRequestModel extends DateRangeRequestModel {
}
