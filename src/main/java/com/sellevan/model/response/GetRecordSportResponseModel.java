package com.sellevan.model.response;

/**
 * One sport record.
 */
public class GetRecordSportResponseModel extends RecordResponseModel {
}
