/*
 * Reports a line of Linux information that could not be parsed, quoting that line after a fixed
 * message prefix.
 */
package com.DORTAFEN.WAVE.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVEInvalidLinuxInformationException extends Exception {

	private static final long serialVersionUID = 1L;
	public  WAVEInvalidLinuxInformationException(String  informationLine) {
			super("Error parsing Linux information: \"" + informationLine + "\"");
	}
}
