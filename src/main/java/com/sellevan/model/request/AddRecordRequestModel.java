package com.sellevan.model.request;

/**
 * Request body for saving one blood-sugar reading.
 */
public class AddRecordRequestModel {
    private String action;

    private String uid;

    private String type_id;

    private String num;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
