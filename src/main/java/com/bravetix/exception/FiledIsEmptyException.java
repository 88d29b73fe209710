/*
 * Exception for an empty required field; its message is the given field name followed by a fixed
 * suffix, as FetchCheckCodeTask uses it.
 */
package com.bravetix.exception;

public class FiledIsEmptyException extends Exception {

	private static final long serialVersionUID = 2203389535255501869L;
		
	private String mFieldName = "";
			
	public FiledIsEmptyException(String fieldName){
		mFieldName = fieldName;
	}

	@Override
	public String getMessage(){
		return mFieldName + "不能为空.";
	}
}
