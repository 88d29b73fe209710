/*
 * Stand-in for the iFlytek speech SDK's user login, which no registry serves here: there is no
 * speech service to sign in to, so login reports completion at once.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static SpeechUser mUser = new SpeechUser();

	public static SpeechUser getUser() {
		return mUser;
	}

	public boolean login(Context context, String username, String password, String params, SpeechListener listener) {
		if (listener != null) {
			listener.onCompleted(null);
		}
		return true;
	}
}
