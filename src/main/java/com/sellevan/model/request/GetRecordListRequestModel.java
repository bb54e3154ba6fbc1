package com.sellevan.model.request;

/**
 * Request body for a sufferer's blood-sugar readings.
 */
public class GetRecordListRequestModel extends UidRequestModel {
}
