package com.sellevan.model.response;

/**
 * One daily record: slot code type_id, value num and date.
 */
public class GetRecordDayCheckResponseModel {
    private String type_id;

    private String num;

    private String createdate;

    public String getType_id() {
        return type_id;
    }

    public String getNum() {
        return num;
    }

    public String getCreatedate() {
        return createdate;
    }
}
