/*
 * Base for fragments that need short toasts and a single loading dialog. showLoadDialog creates
 * the dialog on first use and then reuses it, updating its message and cancelability each time.
 * closeLoadDialog cancels it and drops the reference, so the next show builds a fresh one.
 */
package com.sellevan.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {
	protected ProgressDialog progressDialog = null;
	
	protected void showToast(String text){
		// No toast is shown while the fragment is detached and has no activity.
		if(getActivity()!=null){
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showLoadDialog() {
		showLoadDialog("");
	}
	
	public void showLoadDialog(String msg) {
		showLoadDialog(msg, true);
	}

	public void showLoadDialog(String msg, boolean isCancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
		}
		msg = TextUtils.isEmpty(msg) ? "载入中..." : msg;
		progressDialog.setCancelable(isCancelable);
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	public void closeLoadDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
