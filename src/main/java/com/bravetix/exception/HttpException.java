/*
 * Exception that reports one constant Chinese message whenever it is thrown.
 */
package com.bravetix.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = -8036695640020620881L;

	@Override
	public String getMessage(){
		return "连接服务器失败";
	}
}
