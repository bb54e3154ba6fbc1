/*
 * Getters only: both fields stay null unless reflection fills them, as JSON parsing does.
 */
package com.sellevan.model.response;

/**
 * One lab-sheet picture.
 */
public class GetCheckPicListResponseModel {
	private String imgurl;

	private String createdate;

	public String getImgurl() {
		return imgurl;
	}

	public String getCreatedate() {
		return createdate;
	}
}
