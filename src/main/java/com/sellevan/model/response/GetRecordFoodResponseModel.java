package com.sellevan.model.response;

/**
 * One food record.
 */
public class GetRecordFoodResponseModel extends RecordResponseModel {
}
