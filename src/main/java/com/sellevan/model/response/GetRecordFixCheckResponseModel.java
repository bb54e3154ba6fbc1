package com.sellevan.model.response;

/**
 * One fixed-check record.
 */
public class GetRecordFixCheckResponseModel extends RecordResponseModel {
}
