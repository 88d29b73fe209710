/*
 * Stand-in for the iFlytek speech SDK's login listener, which no registry serves here.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
