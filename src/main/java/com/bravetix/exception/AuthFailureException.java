/*
 * Exception whose getMessage always returns one fixed Chinese string.
 */
package com.bravetix.exception;

public class AuthFailureException extends Exception {
	private static final long serialVersionUID = 6678666703631128271L;
	
	@Override
	public String getMessage(){
		return "账号认证失败";
	}
}
