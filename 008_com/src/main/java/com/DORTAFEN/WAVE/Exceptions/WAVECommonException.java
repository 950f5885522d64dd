/*
 * Checked exception whose four constructors pass an optional message and cause unchanged to the
 * matching Exception constructor.
 */
package com.DORTAFEN.WAVE.Exceptions;

public class WAVECommonException extends Exception{
	
	/**
	 * Fixed serialization version, since Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public WAVECommonException(){
		super();
	}
	
	public WAVECommonException(String message, Throwable cause) {
		super (message, cause);
	}
	
	public WAVECommonException(String message) {
		super (message);
	}
	
	public WAVECommonException(Throwable cause) {
		super (cause);
	}
	
}
