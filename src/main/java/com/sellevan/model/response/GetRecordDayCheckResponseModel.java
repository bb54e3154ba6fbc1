package com.sellevan.model.response;

import com.sellevan.model.request.GetRecordListResponseModel;

/**
 * One daily record: slot code type_id, value num and date.
 */
public class GetRecordDayCheckResponseModel extends GetRecordListResponseModel {
}
