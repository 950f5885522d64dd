/*
 * Carries details of a failed communication step: the underlying exception, the command being run
 * and two integer codes, and toString joins whichever of these are present into one line.
 */
package com.DORTAFEN.WAVE.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVEConnectionException extends Exception {

	private static final long serialVersionUID = 1L;
	Exception lastException;
	String currCommand;
	/**
	 * Both codes stay at 0 unless the four-argument constructor is used.
	 */
	int lastRC;
	int lastRS;
	
	public WAVEConnectionException(String message) {
		super(message);
	}

	/**
	 * Constructors taking an exception do not pass a message to super, so getMessage returns null
	 * and toString uses its default text.
	 */
	public WAVEConnectionException(Exception e) {
		lastException = e;
	}
	
	public WAVEConnectionException(Exception e, String command) {
		lastException = e;
		currCommand = command;
	}
	
	public WAVEConnectionException(Exception e, String command, int rc, int rs) {
		lastException = e;
		currCommand = command;
		lastRC = rc;
		lastRS = rs;
	}
	public Exception getLastException() {
		return lastException;
	}
	
	public String getLastCommand() {
		return currCommand;
	}
	
	public int getLastRC() {
		return lastRC;
	}
	
	public int getLastRS() {
		return lastRS;
	}
	
	
	/**
	 * Example: no message, command "X" and an IOException without a message give "Communication
	 * error while executing command: X caused by: java.io.IOException".
	 */
	@Override
	public String toString() {
		String retStr = "";
		if (this.getMessage() != null) {
			retStr += this.getMessage();
		} else {
			retStr += "Communication error";
		}
		
		if (currCommand != null) {
			retStr += " while executing command: " + currCommand;
		}
		
		if (lastException != null) {
			retStr += " caused by: " + lastException.toString();
		}
		
		return retStr;
		
	}
}
