/*
 * Builds a request that carries one address under the key "IP" and gives a display label. It also
 * declares four public key names for the response, which no constructor here writes. The
 * constructors take a workunit alone, a parameter map with a prefix, or an address with a parent
 * workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
        "(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemUsedIP extends BTSSRFRequest
{
	//response parms
	public static final String USED_SYSTEM_FOR_SYSTEM= "usedSystemForSystem";
	/**
	 * None of these keys, nor the one above them, is put by any constructor in this class.
	 */
	public static final String USED_SYSTEM_FOR_SM= "usedSystemForSM";
	public static final String USED_SM_FOR_SYSTEM= "usedSMForSystem";
	public static final String USED_SM_FOR_SM= "usedSMForSM";
	
	//request parms
	public static final String PARM_IP = "IP";

	
	public BTSSRFRequestSQLSystemUsedIP(BTSWorkunit workunit)
	{
		// Only the class name and workunit are set, and the "IP" key stays unset.
		super(BTSSRFRequestSQLSystemUsedIP.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemUsedIP(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map passes through unchanged, so any keys it holds are kept.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLSystemUsedIP(String checkIP, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLSystemUsedIP.class.getName(),workunitParent);
		// The address is stored as given after super; its format is not checked here.
		putParameter(PARM_IP, checkIP);
	}
	
	@Override
	public String getSimpleName()
	{
		return "Check If IP is in used";
	}

	/**
	 * The body is empty, so this has no effect.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (no objects returned)
	}

}//end of class
