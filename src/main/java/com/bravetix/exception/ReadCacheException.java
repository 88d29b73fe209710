/*
 * Exception whose getMessage always yields the same Chinese text.
 */
package com.bravetix.exception;

public class ReadCacheException extends Exception {
	private static final long serialVersionUID = -216019848122194295L;
	
	@Override
	public String getMessage(){
		return "本地读取失败";
	}
}
