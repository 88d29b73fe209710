/*
 * Exception that carries error text from the server and returns it unchanged as its message, null
 * included if null was passed.
 */
package com.bravetix.exception;

public class ServerException extends Exception {
	private static final long serialVersionUID = -2509408619664585807L;

	private String mErrors = "";
	
	public ServerException(String errors) {
		mErrors = errors;
	}
	
	@Override
	public String getMessage(){
		return mErrors;
	}
}
