/*
 * Builds a request that names one file, the script to load, and converts it to and from WAVExml.
 * encodeRequest adds the fileName parameter after the base class content. decodeRequest copies
 * each RequestParameters child of the XML returned by the base class back into the parameter map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSSRFRequestWAVESERVLoadScriptFromServer extends BTSSRFRequest 
{
    public static final String PARM_FILE_NAME = "fileName";
	
	// RC_OK is 0 and each failure code is negative, so any result below zero marks a failure.
	public static final int RC_ERROR_SAVING = -1;
	public static final int RC_SCRIPT_DOES_NOT_EXIST_IN_FILESYSTEM = -2;
	public static final int RC_ERROR_DELETING = -1;
	public static final int RC_ERROR_LOADING = -3;
	public static final int RC_OK = 0;
	
	public BTSSRFRequestWAVESERVLoadScriptFromServer (BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestWAVESERVLoadScriptFromServer.class.getName(), arg_parentWorkunit);
	}
	
	
	public BTSSRFRequestWAVESERVLoadScriptFromServer (HashMap<String, Object> arg_requestParms, BTSWorkunit arg_parentWorkunit, String arg_requestUID)
	{
		super (arg_requestParms, arg_parentWorkunit, arg_requestUID);
	}
	
	
	// Stores the file name under fileName, which is the only key encodeRequest writes beyond the
	// base content.
	public BTSSRFRequestWAVESERVLoadScriptFromServer (String arg_fileName, BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestWAVESERVLoadScriptFromServer.class.getName(), arg_parentWorkunit);
		putParameter (PARM_FILE_NAME, arg_fileName);
	}


	@Override
	public WAVExml encodeRequest (WAVExml arg_xml)
	{
		super.encodeRequest (arg_xml);

		encode (arg_xml, PARM_FILE_NAME);
		
		return arg_xml;
	}

	
	@Override
	public WAVExml decodeRequest ()
	{
		WAVExml xml = super.decodeRequest();
		if (xml != null)
		{
			xml.setChildrenList ("RequestParameters");
		    // The loop runs once for each RequestParameters child. If there is no such child, no
		    // parameter is added and the XML is still returned.
		    while (xml.setNextChildinList () != null)
		    {
			    String parmName = xml.getAttr ("ParameterName");
			    String parmValue = xml.getAttr ("ParameterValue");
			    putParameter (parmName, parmValue);
		    }
		}
		return xml;
	}
	
	
	@Override
	public String getSimpleName() 
	{
		return "Load script";
	}

	
	@Override
	public void setObjectIDtoTypeMap()
	{
		
	}
	
	
}
