/*
 * Holds nine account values as strings with getters only, null until reflection fills them. Their
 * names line up with UserInfo keys (clname with CLNAME, tel with Tel), but this class copies
 * nothing across.
 */
package com.sellevan.model.response;

/**
 * The signed-in account.
 */
public class UserLoginResponseModel {
	private String id;

	private String phone;

	private String name;

	private String createdate;

	private String sex;

	private String headimg;

	private String audit;

	private String clname;

	private String tel;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getAudit() {
		return audit;
	}

	public String getClname() {
		return clname;
	}

	public String getTel() {
		return tel;
	}
}
