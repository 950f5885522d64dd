/*
 * Builds a request that carries one system name and converts it to and from WAVExml. encodeRequest
 * lets the base class write its part first and then adds the sysName entry. decodeRequest takes
 * the XML the base class returns and copies every RequestParameters child back into the parameter
 * map as a name and value string pair.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSSRFRequestServiceMachineVersionAndBuild extends BTSSRFRequest 
{
    public static final String PARM_SYS_NAME = "sysName";
	
	
	public BTSSRFRequestServiceMachineVersionAndBuild (BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestServiceMachineVersionAndBuild.class.getName(), arg_parentWorkunit);
	}
	
	
	public BTSSRFRequestServiceMachineVersionAndBuild (HashMap<String, Object> arg_requestParms, BTSWorkunit arg_parentWorkunit, String arg_requestUID)
	{
		super (arg_requestParms, arg_parentWorkunit, arg_requestUID);
	}
	
	
	public BTSSRFRequestServiceMachineVersionAndBuild (String arg_sysName, BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestServiceMachineVersionAndBuild.class.getName(), arg_parentWorkunit);
		putParameter (PARM_SYS_NAME, arg_sysName);
	}


	@Override
	public WAVExml encodeRequest (WAVExml arg_xml)
	{
		// The base class writes its own content into the same XML object before sysName is
		// appended, so the parameter follows the base data.
		super.encodeRequest (arg_xml);

		encode (arg_xml, PARM_SYS_NAME);
		
		return arg_xml;
	}

	
	@Override
	public WAVExml decodeRequest ()
	{
		WAVExml xml = super.decodeRequest();
		// A null result from the base class skips decoding, and null is passed back to the caller.
		if (xml != null)
		{
			xml.setChildrenList ("RequestParameters");
		    // The loop adds one entry for each RequestParameters child, and a repeated
		    // ParameterName keeps the last value read.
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
		return "Query Linux Service Name";
	}

	
	@Override
	public void setObjectIDtoTypeMap()
	{
		
	}
	
	
}
