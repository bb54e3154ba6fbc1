/*
 * Holds four release values with getters only; version_num is a string, so ordering versions needs
 * parsing, since "10" sorts before "9" as text.
 */
package com.sellevan.model.response;

/**
 * One released version of the app.
 */
public class GetVersionInfoResponseModel {
	private String version_num;

	private String version_name;

	private String version_url;

	private String content;

	public String getVersion_num() {
		return version_num;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getVersion_url() {
		return version_url;
	}

	public String getContent() {
		return content;
	}
}
