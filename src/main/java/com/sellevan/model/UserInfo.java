/*
 * Wraps the private SharedPreferences file "userinfo" with one string key per field. Each setter
 * writes its key and commits at once, each getter reads the key back with "" for an absent key,
 * and cleanUserinfo wipes every key.
 */
package com.sellevan.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in SharedPreferences; unset values read as "".
 */
public class UserInfo {
	private SharedPreferences sp;

	public UserInfo(Context context) {
		// Every instance opens the same named file, so values written through one instance are
		// seen by the others in the same process.
		sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void set(String key, String value) {
		// commit writes synchronously and its success result is ignored; a run of setters is a run
		// of separate disk writes.
		sp.edit().putString(key, value).commit();
	}

	public String getID() {
		return get("ID");
	}

	public void setID(String value) {
		set("ID", value);
	}

	public String getPHONE() {
		return get("PHONE");
	}

	public void setPHONE(String value) {
		set("PHONE", value);
	}

	public String getNAME() {
		return get("NAME");
	}

	public void setNAME(String value) {
		set("NAME", value);
	}

	public void setCREATEDATE(String value) {
		set("CREATEDATE", value);
	}

	public String getSEX() {
		return get("SEX");
	}

	public void setSEX(String value) {
		set("SEX", value);
	}

	public String getHEADIMG() {
		return get("HEADIMG");
	}

	public void setHEADIMG(String value) {
		set("HEADIMG", value);
	}

	public void setAUDIT(String value) {
		set("AUDIT", value);
	}

	public String getCLNAME() {
		return get("CLNAME");
	}

	public void setCLNAME(String value) {
		set("CLNAME", value);
	}

	/**
	 * Keys are case-sensitive: this one is "Tel", not "TEL".
	 */
	public void setTel(String value) {
		set("Tel", value);
	}

	public String getOTHER() {
		return get("OTHER");
	}

	public void setOTHER(String value) {
		set("OTHER", value);
	}

	public String getPASSWORD() {
		return get("PASSWORD");
	}

	public void setPASSWORD(String value) {
		set("PASSWORD", value);
	}

	public String getU_TOKEN() {
		return get("U_TOKEN");
	}

	public String getADDRESS() {
		return get("ADDRESS");
	}

	public void cleanUserinfo() {
		sp.edit().clear().commit();
	}
}
