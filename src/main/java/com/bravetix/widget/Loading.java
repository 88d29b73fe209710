/*
 * Wraps one ProgressDialog. init creates it and makes it non-cancelable, start sets its message
 * and shows it, and done hides it if showing.
 */
package com.bravetix.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The screens' busy indicator: a progress dialog with a message.
 */
public class Loading {

	private Context mContext = null;
	private ProgressDialog mDialog = null;

	public Loading(Context context) {
		mContext = context;
	}

	/**
	 * init must run before start, since start uses mDialog without a null check.
	 */
	public void init() {
		mDialog = new ProgressDialog(mContext);
		// Non-cancelable, so back cannot hide the dialog while a task runs; only done closes it.
		mDialog.setCancelable(false);
	}

	public void start(String message) {
		mDialog.setMessage(message);
		mDialog.show();
	}

	public void done() {
		// done may be called before init or while hidden; then it does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
