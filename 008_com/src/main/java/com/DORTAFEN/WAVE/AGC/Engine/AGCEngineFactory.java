/*
 * Picks an AGC engine from the PARM_AGC_ENGINE_TYPE parameter. Only the value ACCOUNT, compared
 * without regard to case, yields an engine, and each call builds a new AGCEngineAccount.
 */
package com.DORTAFEN.WAVE.AGC.Engine;

import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public final class AGCEngineFactory {

	public static final String AGC_TYPE_ACCOUNT = "ACCOUNT";
	
	/**
	 * Get corresponding AGC engine by the engine type
	 */
	public static synchronized AGCEngine getAGCEngineByEngineType() {
		
		String engineType = WAVEParametersManager.getInstance()
				.getParameter("PARM_AGC_ENGINE_TYPE");
		// A null parameter value throws NullPointerException here. "account" matches, but any
		// other value such as "ACCT" falls through to null, so callers must check the result.
		if (engineType.equalsIgnoreCase(AGC_TYPE_ACCOUNT))
			return new AGCEngineAccount();
		
		return null;
	}
}
