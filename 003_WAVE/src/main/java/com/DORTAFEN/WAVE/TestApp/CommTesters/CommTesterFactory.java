package com.DORTAFEN.WAVE.TestApp.CommTesters;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * This factory class returns the appropriate connection tester instance based on the
 * type string.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class CommTesterFactory {
	public static final String COMM_TESTER_TYPE_SM ="SM";
	public static final String COMM_TEST_TYPE_API = "API";
	
	
	/**
	 * Return the appropriate comm tester for type, having parmMap as the map 
	 * of parameters to pass to the new connection tester.
	 * @param type: One of the Strings COMM_TESTER_TYPE_SM ...
	 * @param parmMap: The map of parameters to set up the connection tester
	 * @return the appropriate connection Tester, or null for an unknown type
	 */
	public static AbstractCommTester getCommTesterForType(String type, HashMap<String, Object> parmMap)
	{
		// type must be non-null and is compared case-sensitively. An unknown type returns null, so
		// callers must check for it.
		if (type.equals(COMM_TESTER_TYPE_SM))
			return new CommTesterSM(parmMap);
				
		else
		if (type.equals(COMM_TEST_TYPE_API))
			return new CommTesterAPI(parmMap);
		else
			return null;
	}

	
	
}
