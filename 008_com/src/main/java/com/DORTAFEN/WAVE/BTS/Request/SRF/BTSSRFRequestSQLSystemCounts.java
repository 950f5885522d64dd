/*
 * Builds a request that carries a system name under the key "TVPname" and gives a display label.
 * It also declares five public key names that no constructor here writes. As in the other request
 * classes, a caller can build it from a workunit alone, from a parameter map with a prefix, or
 * from a name and a parent workunit.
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
public class BTSSRFRequestSQLSystemCounts extends BTSSRFRequest
{
	//response parms
	public static final String PARM_TVP_GUEST_COUNT = "guestCount";
	/**
	 * No constructor puts this key or the three after it; the only key written by this class is
	 * PARM_TVP_NAME.
	 */
	public static final String PARM_TVP_NETWORK_COUNT = "networkCount";
	public static final String PARM_TVP_PROTOTYPE_COUNT = "prototypeCount";
	public static final String PARM_TVP_DASDGROUP_COUNT = "dasdGroupCount";
	public static final String PARM_TVP_DASDVOLUME_COUNT = "dasdVolumeCount";
	
	/**
	 * This has the same text as the system-name key in the other requests, so one parameter name
	 * serves them all.
	 */
	public static final String PARM_TVP_NAME= "TVPname";
	
	public BTSSRFRequestSQLSystemCounts(BTSWorkunit workunit)
	{
		// Only the class name and workunit are set, and the five count keys stay unset.
		super(BTSSRFRequestSQLSystemCounts.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemCounts(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map passes through unchanged, so any keys already in it are kept.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLSystemCounts(String tvpName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLSystemCounts.class.getName(),workunitParent);
		
		// This runs after super; the name is stored as given, with no check.
		putParameter(PARM_TVP_NAME, tvpName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all system using NFS server";
	}

	/**
	 * The body is empty, so this call has no effect.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (counts for a system)
	}

}//end of class
