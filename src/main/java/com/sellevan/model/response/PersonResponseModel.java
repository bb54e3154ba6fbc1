/*
 * Serializable, so a subclass instance can travel in an Intent extra, as the tests' start helper
 * passes one under "model". Every field is a string with a getter and setter, and subclass fields
 * join the same serialized form.
 */
package com.sellevan.model.response;

import java.io.Serializable;

/**
 * Base of the people in the cached lists: id, name, avatar and phone.
 */
public abstract class PersonResponseModel implements Serializable {
	private String id;

	private String name;

	private String headimg;

	private String phone;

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
}
