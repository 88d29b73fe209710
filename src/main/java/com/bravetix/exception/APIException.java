/*
 * Exception with a fixed default message that no constructor or setter changes.
 */
package com.bravetix.exception;

public class APIException extends Exception {

	private static final long serialVersionUID = 7117264012326002323L;
	
	private String message = "数据错误";
	
	@Override
	public String getMessage() {
		return message;
	}

}
