package com.sellevan.model.request;

/**
 * Request body for the version list.
 */
public class GetVersionInfoRequestModel {
    private String action;

    private String type;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
