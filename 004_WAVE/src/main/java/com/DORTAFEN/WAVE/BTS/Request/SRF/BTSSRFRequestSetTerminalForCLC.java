/*
 * Builds a request holding seven string parameters for terminal settings: a system name, a guest
 * name, two moreState values, a set-run value, a timestamp value and a hold value. It defines no
 * encodeRequest or decodeRequest of its own, so conversion to and from XML is left to
 * BTSSRFRequest.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSSRFRequestSetTerminalForCLC extends BTSSRFRequest 
{
	// Although the constant is called PARM_TVP_NAME, its key is systemName, and that is the name
	// under which the value is stored in the parameter map.
	public static final String PARM_TVP_NAME = "systemName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_MORE_STATE1 = "moreState1";
	public static final String PARM_MORE_STATE2 = "moreState2";
	public static final String PARM_SET_RUN_VALUE = "setRunValue";
	public static final String PARM_TIMESTAMP_VALUE = "timestampValue";
	public static final String PARM_HOLD_VALUE = "holdValue";

	// RS_ codes 1 to 4 each name the setting that failed: hold, set-run, more, or timestamp. No
	// success code is defined here.
	public static final int RS_HOLD_FAILED = 1;
	public static final int RS_SET_RUN_FAILED = 2;
	public static final int RS_MORE_FAILED = 3;
	public static final int RS_TIMESTAMP_FAILED = 4;

	
	public BTSSRFRequestSetTerminalForCLC (String arg_tvpName, String arg_guestName, String arg_moreState1, String arg_moreState2, String arg_setRunValue, String arg_timestampValue, String arg_holdValue, BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestSetTerminalForCLC.class.getName(), arg_parentWorkunit);
		putParameter (PARM_TVP_NAME, arg_tvpName);
		putParameter (PARM_GUEST_NAME, arg_guestName);
		putParameter (PARM_MORE_STATE1, arg_moreState1);
		putParameter (PARM_MORE_STATE2, arg_moreState2);
		putParameter (PARM_SET_RUN_VALUE, arg_setRunValue);
		putParameter (PARM_TIMESTAMP_VALUE, arg_timestampValue);
		putParameter (PARM_HOLD_VALUE, arg_holdValue);
	}
	
	
	// Rebuilds a request from an existing parameter map and request UID, passing both straight to
	// the base class.
	public BTSSRFRequestSetTerminalForCLC (HashMap<String, Object> arg_requestParms, BTSWorkunit arg_parentWorkunit, String arg_requestUID)
	{
		super (arg_requestParms, arg_parentWorkunit, arg_requestUID);
	}
	
	
	@Override
	public String getSimpleName() 
	{
		return "Sets terminal parameters needed for CLC and reverts them back when done.";
	}
	

	@Override
	public void setObjectIDtoTypeMap()
	{
		
	}
	
	
}
