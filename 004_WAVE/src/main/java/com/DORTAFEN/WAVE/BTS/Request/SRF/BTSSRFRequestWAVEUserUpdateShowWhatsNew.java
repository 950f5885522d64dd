/*
 * Builds a request that updates a user's showWhatsNew value, holding the user name and the new
 * value as two string parameters. encodeRequest walks the whole parameter map and writes each
 * entry as its own RequestParameters child. decodeRequest reads those children back into the map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

public class BTSSRFRequestWAVEUserUpdateShowWhatsNew extends BTSSRFRequest
{
	public static final String PARM_WAVE_USER_NAME = "waveUserName";
	public static final String PARM_SHOW_WHATS_NEW = "showWhatsNew";
	
	public BTSSRFRequestWAVEUserUpdateShowWhatsNew (String arg_waveUserName, String arg_showWhatsNew, BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestWAVEUserUpdateShowWhatsNew.class.getName(), arg_parentWorkunit);
		putParameter (PARM_WAVE_USER_NAME, arg_waveUserName);
		putParameter (PARM_SHOW_WHATS_NEW, arg_showWhatsNew);
	}
	
	public BTSSRFRequestWAVEUserUpdateShowWhatsNew (HashMap<String, Object> arg_requestParms, BTSWorkunit arg_parentWorkunit, String arg_requestUID)
	{
		super (arg_requestParms, arg_parentWorkunit, arg_requestUID);
	}
	
	/**
	 * getSimpleName delegates to getGenericName, so both return the same label.
	 */
	@Override
	public String 	getSimpleName() { return (getGenericName()); }
	@Override
	public String	getGenericName() { return ("Show What's New"); }

	@Override
	public void setObjectIDtoTypeMap()
	{
		
	}
	
	@Override
	public WAVExml encodeRequest (WAVExml arg_xml)
	{
		super.encodeRequest(arg_xml);
		
		// Every key in the map is written, not only the two PARM_ keys, in the map's iteration
		// order. Each child is closed with setParent before the next one is added.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext())
		{
			String tmpParmName = parmI.next();
			arg_xml.addChild ("RequestParameters");
			arg_xml.addAttr ("ParameterName", tmpParmName);
			arg_xml.addAttr ("ParameterClass", String.class.getName());
			// Each value is cast to String, so a parameter held as any other type would throw
			// ClassCastException here. That is why ParameterClass is always written as
			// java.lang.String.
			arg_xml.addAttr ("ParameterValue", (String)this.getParameterValue(tmpParmName));
			arg_xml.setParent();
		}
		
		return (arg_xml);
	}	
	
	@Override
	public WAVExml decodeRequest ()
	{
		WAVExml xml = super.decodeRequest ();
		if (xml != null)
		{
			xml.setChildrenList ("RequestParameters");
		    // Each child found becomes one map entry. If a ParameterName appears twice, the later
		    // value replaces the earlier one.
		    while (xml.setNextChildinList() != null)
		    {
			    String parmName = xml.getAttr ("ParameterName");
			    String parmValue = xml.getAttr ("ParameterValue");
			    putParameter (parmName, parmValue);
		    }
		}
		return (xml);
	}
}
