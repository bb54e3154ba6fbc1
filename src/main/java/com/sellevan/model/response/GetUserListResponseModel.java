package com.sellevan.model.response;

import java.io.Serializable;

/**
 * One patient of a doctor.
 */
public class GetUserListResponseModel implements Serializable {
    private String id;

    private String name;

    private String headimg;

    private String phone;

    private String tpassport;

    private String doctor_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTpassport() {
        return tpassport;
    }

    public void setTpassport(String tpassport) {
        this.tpassport = tpassport;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }
}
