package com.sellevan.http;

/**
 * Callbacks of a WiseHttp request; all of them run on the main thread.
 */
public abstract class AjaxCallBack<T> {
	/**
	 * Every hook is empty, so a subclass overrides only the ones it needs.
	 */
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
