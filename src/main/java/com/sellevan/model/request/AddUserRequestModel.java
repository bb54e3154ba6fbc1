/*
 * Adds name, sex, phone and birthday to the inherited action and uid; there are setters only, so
 * unset fields stay null and only reflection reads them.
 */
package com.sellevan.model.request;

/**
 * Request body for adding a sufferer for a clerk.
 */
public class AddUserRequestModel extends UidRequestModel {
	private String name;

	private String sex;

	private String phone;

	private String birthday;

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
