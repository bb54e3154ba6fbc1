/*
 * Carries one user's goal values as plain Strings, with an id and a uid; every setter stores its
 * value as given and every getter returns it, with no parsing, range check or default. Because
 * numeric-looking fields stay text, a caller that needs numbers must parse them and handle null or
 * malformed input itself. Implementing Serializable lets an instance be put into a Bundle or
 * Intent extra whole; a field of a non-serializable type added here would break that.
 */
package com.sellevan.model.response;

import java.io.Serializable;

public class GetUserGoalInfoResponseModel implements Serializable{
    private String id;

    private String uid;

    private String fasting_glucose;

    private String postprandial_glucose;

    private String lowest;

    private String hba;

    private String sport_time;

    private String heat;

    private String glucide;

    private String consume;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFasting_glucose() {
        return fasting_glucose;
    }

    public void setFasting_glucose(String fasting_glucose) {
        this.fasting_glucose = fasting_glucose;
    }

    public String getPostprandial_glucose() {
        return postprandial_glucose;
    }

    public void setPostprandial_glucose(String postprandial_glucose) {
        this.postprandial_glucose = postprandial_glucose;
    }

    public String getLowest() {
        return lowest;
    }

    public void setLowest(String lowest) {
        this.lowest = lowest;
    }

    public String getHba() {
        return hba;
    }

    public void setHba(String hba) {
        this.hba = hba;
    }

    public String getSport_time() {
        return sport_time;
    }

    public void setSport_time(String sport_time) {
        this.sport_time = sport_time;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getGlucide() {
        return glucide;
    }

    public void setGlucide(String glucide) {
        this.glucide = glucide;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }
}
