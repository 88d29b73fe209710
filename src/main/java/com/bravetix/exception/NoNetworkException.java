/*
 * Exception whose message is fixed text, independent of how it was constructed.
 */
package com.bravetix.exception;

public class NoNetworkException extends Exception {
	
	private static final long serialVersionUID = 7117264012326002323L;
	
	@Override
	public String getMessage() {
		return "没有网络连接";
	}

}
