/*
 * Holds twelve profile values, all strings with getters and no setters, so each stays null until
 * reflection fills it. Measurements such as height, weight and waistline stay text, as do the sex,
 * drink and smoke codes, so a caller must parse any of them before using them as numbers.
 */
package com.sellevan.model.response;

/**
 * A user's base profile; sex, drink and smoke use "0" for male/no.
 */
public class GetUserBaseInfoResponseModel {
	private String headimg;

	private String name;

	private String sex;

	private String birthday;

	private String tpassport;

	private String phone;

	private String height;

	private String weight;

	private String waistline;

	private String drink;

	private String smoke;

	private String allergy;

	public String getHeadimg() {
		return headimg;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getTpassport() {
		return tpassport;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getWaistline() {
		return waistline;
	}

	public String getDrink() {
		return drink;
	}

	public String getSmoke() {
		return smoke;
	}

	public String getAllergy() {
		return allergy;
	}
}
