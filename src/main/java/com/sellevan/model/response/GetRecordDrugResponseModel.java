package com.sellevan.model.response;

/**
 * One drug record.
 */
public class GetRecordDrugResponseModel extends RecordResponseModel {
}
