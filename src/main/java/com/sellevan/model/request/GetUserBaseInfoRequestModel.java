package com.sellevan.model.request;

/**
 * Request body for a user's base profile.
 */
public class GetUserBaseInfoRequestModel {
    private String action;

    private String uid;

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
}
