/*
 * Exception that always reports a fixed Chinese message.
 */
package com.bravetix.exception;

public class UploadImageException extends Exception {

	private static final long serialVersionUID = -7356965351159821509L;
	
	@Override
	public String getMessage() {
		return "文件上传失败";
	}

}
