/*
 * Plain checked exception carrying only a caller-supplied message.
 */
package com.DORTAFEN.WAVE.Exceptions;

public class WaveFrameException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public WaveFrameException(String message) {
		super(message);
	}
}
