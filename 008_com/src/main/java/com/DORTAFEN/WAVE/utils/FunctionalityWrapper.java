package com.DORTAFEN.WAVE.utils;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class FunctionalityWrapper {
	/**
	 * These fields are package-private and not final, so classes in this package can change them
	 * after construction.
	 */
	String funcName;
	String funcActLevel;

	/**
	 * Create a functionality Wrapper object to be used in functionality lists.
	 * 
	 * @param funcName
	 *            , the name of the functionality.
	 * @param funcActLevel
	 *            , the activation level of the functionality.
	 */
	public FunctionalityWrapper(String funcName, String funcActLevel) {
		this.funcName = funcName;
		this.funcActLevel = funcActLevel;
	}

	/**
	 * Get the functionality name.
	 * 
	 * @return the functionality name.
	 */
	public String getFuncName() {
		return funcName;
	}

	/**
	 * Get the functionality activation level.
	 * 
	 * @return the functionality activation level.
	 */
	public String getFuncActLevel() {
		return funcActLevel;
	}

	/**
	 * Return the string representation of this functionality wrapper, which
	 * should identify the name and activation level of the functionality.
	 * 
	 */
	@Override
	public String toString() {
		// This is used as display text. For example, name "X" with level "2" gives "X (Activation
		// Level 2)", and a null field prints as "null".
		return funcName + " (Activation Level " + funcActLevel + ")";
	}
}
