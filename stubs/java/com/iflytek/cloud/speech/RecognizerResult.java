/*
 * Stand-in for the iFlytek speech SDK's recognition result, which no registry serves here.
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
