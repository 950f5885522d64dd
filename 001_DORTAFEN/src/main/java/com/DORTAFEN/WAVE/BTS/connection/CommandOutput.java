/*
 * Holds the result of one command: its standard output text, standard error text and exit value,
 * fixed at construction and read back through getters.
 */
package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
		+ "(c) Copyright IBM Corp. 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class CommandOutput {

	private final String standardError;
	private final String standardOutput;
	private final int exitValue;

	public CommandOutput(String standardOutput, String standardError, int exitValue) {
		this.standardOutput = standardOutput;
		this.standardError = standardError;
		this.exitValue = exitValue;
	}

	/**
	 * Joins output then error with no separator; a null part shows up as the text "null" through
	 * string concatenation.
	 */
	public String getOutput() {
		return standardOutput + standardError;
	}

	public String getStandardOutput() {
		return standardOutput;
	}

	public String getStandardError() {
		return standardError;
	}

	public int getExitValue() {
		return this.exitValue;
	}

}
