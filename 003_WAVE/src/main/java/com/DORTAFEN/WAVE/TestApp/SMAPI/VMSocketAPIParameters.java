package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Abstract class used for holding parameters for socket API calls and performing the socket writes. 
 *
 */
@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public abstract class VMSocketAPIParameters {
	public static final char PARM_NULL = '\000';
	/** Used in all VMSocketAPIParameters object for username assigned in the Directory Manager */
	public static final String PARM_USER_NAME = "userName";
	/** Used in all VMSocketAPIParameters object for password assigned in the Directory Manager */
	public static final String PARM_USER_PASS = "userPass";
	
	/** Map of values used for assigning values and finding assigned values to the API call parameters */
	private HashMap<String,Object> parms;
	
	protected String functionName;
	
	/**
	 * The map is kept by reference, not copied, so changes the caller makes later are seen when
	 * the parameters are written.
	 */
	public VMSocketAPIParameters(HashMap<String, Object> parms) {
		this.parms = parms;
	}
	/**
	 * Returns null for a name not in the map. Subclasses cast the result to String and call
	 * length(), so every name they read must be present.
	 */
	public Object getParmsByName(String s) {
		return this.parms.get(s);
	}

	public String getFunctionName() {
		return functionName;
	}
	/**
	 * Set by the VMSocketAPICall constructor; subclasses send it as the first field.
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	/**Writes assigned parameters to the socket in the required order specific
	 * to the API call.  The subclass must make sure this
	 * ordering is correct for SMAPI to read the values
	 * @param out Output stream to SMAPI
	 * @throws IOException From socket calls
	 */
	public abstract void writeParametersToSocket(DataOutputStream out) throws IOException;
}
