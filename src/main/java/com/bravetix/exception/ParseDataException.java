/*
 * Exception with one fixed message and no constructor arguments.
 */
package com.bravetix.exception;

public class ParseDataException extends Exception {
	
	private static final long serialVersionUID = 1677926433525665890L;
	
	@Override
	public String getMessage(){
		return "解析数据失败";
	}
}
