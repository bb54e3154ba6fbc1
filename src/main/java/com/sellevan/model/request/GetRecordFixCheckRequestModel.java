package com.sellevan.model.request;

/**
 * Request body for a user's fixed-check records in a date range.
 */
public class GetRecordFixCheckRequestModel {
    private String action;

    private String uid;

    private String startdate;

    private String enddate;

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

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
