/*
 * Base holder for one piece of free text that the performance classes inherit, plus two string key
 * constants.
 */
package com.DORTAFEN.WAVE.VM.Object.Performance;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class AbstarctVMPerformanceObject {

	public static final String CPU_UTIL = "CPU_UTIL";
	public static final String CPU_TYPE = "CPU_TYPE";
	
	/**
	 * Empty string after the no-argument constructor; only a caller passing null makes getText
	 * return null.
	 */
	protected String text;

	public AbstarctVMPerformanceObject(){
		this.text = "";
	}	
	public AbstarctVMPerformanceObject(String text){
		this.text = text;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	
}
