/*
 * Exception whose message is always the same fixed Chinese text.
 */
package com.bravetix.exception;

public class APIDeprecatedException extends Exception {
	private static final long serialVersionUID = 3450626889964354474L;

	@Override
	public String getMessage(){
		return "错误的接口";
	}
}
