/*
 * Builds a request that carries a script name under the key "scriptName" and gives a display
 * label. Its constructors follow the package pattern: a workunit alone, a parameter map with
 * prefix, or a name with a parent workunit, which the last one stores as a parameter.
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
public class BTSSRFRequestSQLScriptCheckIfExist extends BTSSRFRequest
{
	/**
	 * The script name is put under this key, and readers of the parameters use the same text.
	 */
	public static final String PARM_SCRIPT_NAME= "scriptName";
	
	public BTSSRFRequestSQLScriptCheckIfExist(BTSWorkunit workunit)
	{
		// Only the class name and workunit are set; no script name is stored.
		super(BTSSRFRequestSQLScriptCheckIfExist.class.getName(),workunit);
	}

	public BTSSRFRequestSQLScriptCheckIfExist(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The caller supplies its own map, which reaches the base class unchanged.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLScriptCheckIfExist(String scriptName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLScriptCheckIfExist.class.getName(),workunitParent);
		// The name is stored as given after super; an empty or null name is not rejected here.
		putParameter(PARM_SCRIPT_NAME, scriptName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "check If Script exists";
	}

	/**
	 * The body is empty, so nothing is done.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (no objects returned)
	}

}//end of class
