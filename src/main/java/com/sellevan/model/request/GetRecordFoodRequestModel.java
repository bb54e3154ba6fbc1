package com.sellevan.model.request;

/**
 * Request body for a user's food records in a date range.
 */
public class GetRecordFoodRequestModel extends DateRangeRequestModel {
}
