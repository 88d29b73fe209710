/*
 * Stand-in for the iFlytek speech SDK's error, which no registry serves here.
 */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
}
