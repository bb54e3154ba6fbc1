/*
 * Plain holder for a request's action and doctor_id; the setters store each String as given, and
 * no value is checked.
 */
package com.sellevan.model.request;

public class GetDoctorQrcodeRequestModel {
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
