/*
 * Single login manager that names itself from the product's short name and keeps the login value
 * passed to the first getInstance call; loginData is never assigned in this class.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright(
		 "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. " +
		 "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVELoginManager extends AbstractWAVEGUIManager {

	protected String loginENQValue;
	
	protected String loginData;

	private static WAVELoginManager me;
	
	/**
	 * The argument is used only when the instance is first created, and later calls return the
	 * existing instance whatever they pass.
	 */
	public static WAVELoginManager getInstance(String loginENQ) {
		if (me == null) 
			me = new WAVELoginManager(loginENQ);
		return me;
	}

	private WAVELoginManager(String loginENQ) {
		setName(GlobalProductName.productShortName + " Login Manager"); 
		
		loginENQValue = loginENQ;
	}
}
