/*
 * Builds a request keyed by a system name and a guest name. Unlike the other request classes here,
 * it overrides both encoding and decoding, so these two parameters are written to and read back
 * from WAVExml. Encoding lets the base class write first and then adds each parameter. Decoding
 * lets the base class parse, then walks the RequestParameters children and copies every
 * ParameterName and ParameterValue pair back into the parameter store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGetIANByFullName extends BTSSRFRequest{
	////////////////
	//Action Parms//
	////////////////
	public static final String PARM_SYSTEM_NAME = "sysName";
	public static final String PARM_GUEST_NAME = "guestName";
	
	///////////////////////
	//Class Initializtion//
	///////////////////////
	public BTSSRFRequestSQLGetIANByFullName(BTSWorkunit currWU){
		// The fully qualified class name from getName() becomes the request name.
		super(BTSSRFRequestSQLGetIANByFullName.class.getName(), currWU);
	}//BTSSRFRequestSQLGetIANByFullName
	
	
	public BTSSRFRequestSQLGetIANByFullName(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
		super(currProps, currWU, className);
	}//BTSSRFRequestSQLGetIANByFullName(currProps, currWU, className)
	
	public BTSSRFRequestSQLGetIANByFullName(String sysName, String guestName, BTSWorkunit currWU){
		super(BTSSRFRequestSQLGetIANByFullName.class.getName(), currWU);
		// Both names are stored as given; they are not checked for null or empty.
		putParameter(PARM_SYSTEM_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
	}//BTSSRFRequestSQLGetIANByFullName
	
	
	//////////////////
	//Helper Methods//
	//////////////////
	public void setObjectIDtoTypeMap(){
		/////////////////////
		//Parameter Section//
		/////////////////////
	}
	
	//////////////////////////
	//Request Encode/Decode//
	//////////////////////////
	public String getSimpleName(){
		return "get IAN by full name";
	}//getSimpleName()
	
	
	public WAVExml encodeRequest(WAVExml currXML){
		// The base class writes its part before the two parameters are added to the same XML
		// object.
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYSTEM_NAME);
		encode(currXML, PARM_GUEST_NAME);	
		// The XML object passed in is the one returned, so callers may chain on it.
		return currXML;
	}//encodeRequest(currXML)
	
	public WAVExml decodeRequest(){
		// The base class parses the request first; if it gives back null, no parameters are
		// restored and null is returned.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null){
			// Selects the RequestParameters children as the list that the cursor below steps
			// through.
			currXML.setChildrenList("RequestParameters");
			// The loop moves the cursor until setNextChildinList returns null, so an empty
			// parameter list leaves the store unchanged.
			while (currXML.setNextChildinList() != null){
				// Every child is copied, not only sysName and guestName, so names this class does
				// not define are stored as well.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}//if Valid XML
		return currXML;
	}//decodeRequest()
	
}//class BTSSRFRequestSQLGetIANByFullName
