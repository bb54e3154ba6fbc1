package com.sellevan.model.response;

/**
 * One food record: item name, amount num and date.
 */
public class GetRecordFoodResponseModel {
    private String name;

    private String num;

    private String createdate;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getCreatedate() {
        return createdate;
    }
}
