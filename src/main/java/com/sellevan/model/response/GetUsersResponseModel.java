package com.sellevan.model.response;

/**
 * One sufferer of a clerk; sex "0" is male.
 */
public class GetUsersResponseModel extends PersonResponseModel {
	/**
	 * Adds sex and birthday to the shared person fields; both serialize with the object.
	 */
	private String sex;

	private String birthday;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
