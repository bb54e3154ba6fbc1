/*
 * Plain holder for a request's action and doctor_id; each setter stores its String unchanged and
 * each getter returns it.
 */
package com.sellevan.model.request;

public class GetUserListRequestModel {
    private String action;

    private String doctor_id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }
}
