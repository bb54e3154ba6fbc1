/*
 * Builds request URLs by appending an action name to SERVER_URL; each action constant's value
 * equals its own name.
 */
package com.sellevan.model;

/**
 * Server address (system property clerk.server overrides it) and the action names sent in requests.
 */
public class Constants {
	/**
	 * Not final: the tests reassign it at run time, and getUrl reads it on every call, so a change
	 * applies to later requests. It must end in "/", since getUrl adds no separator.
	 */
	public static String SERVER_URL = System.getProperty("clerk.server", "http://127.0.0.1:8765/");

	public static final String userLogin = "userLogin";
	public static final String getUsers = "getUsers";
	public static final String sendVerify = "sendVerify";
	public static final String Register = "Register";
	public static final String resetPwd = "resetPwd";
	public static final String getDoctorAdvicePatientList = "getDoctorAdvicePatientList";
	public static final String getMessageList = "getMessageList";
	public static final String sendToPatient = "sendToPatient";
	public static final String getUserList = "getUserList";
	public static final String getCheckPicList = "getCheckPicList";
	public static final String getUserBaseInfo = "getUserBaseInfo";
	public static final String getUserMedHistory = "getUserMedHistory";
	public static final String getUserGoalInfo = "getUserGoalInfo";
	public static final String getRecordDayCheck = "getRecordDayCheck";
	public static final String getRecordFixCheck = "getRecordFixCheck";
	public static final String getRecordSport = "getRecordSport";
	public static final String getRecordFood = "getRecordFood";
	public static final String getRecordDrug = "getRecordDrug";
	public static final String getRecordList = "getRecordList";
	public static final String addRecord = "addRecord";
	public static final String getVersionInfo = "getVersionInfo";
	public static final String addUser = "addUser";
	public static final String getDoctorQrcode = "getDoctorQrcode";

	public static String getUrl(String name) {
		// Plain concatenation with no encoding: with base B, getUrl(userLogin) is B followed by
		// userLogin.
		return SERVER_URL + name;
	}
}
