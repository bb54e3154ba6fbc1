package com.sellevan.model.request;

/**
 * Request body for signing in.
 */
public class UserLoginRequestModel {
    private String action;

    private String cloginname;

    private String cpassword;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCloginname() {
        return cloginname;
    }

    public void setCloginname(String cloginname) {
        this.cloginname = cloginname;
    }

    public String getCpassword() {
        return cpassword;
    }

    public void setCpassword(String cpassword) {
        this.cpassword = cpassword;
    }
}
