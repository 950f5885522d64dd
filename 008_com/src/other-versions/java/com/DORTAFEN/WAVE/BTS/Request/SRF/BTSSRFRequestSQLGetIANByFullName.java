/*
 * Builds the request that looks up an IAN by system and guest name and moves those two values to
 * and from WAVExml. encodeRequest lets the base class write first, then adds the sysName and
 * guestName parameters. decodeRequest takes the XML produced by the base decoder and copies each
 * ParameterName and ParameterValue pair from its RequestParameters children back into the
 * parameters, so the decoded request holds them again.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

//--- get IAN by full name
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGetIANByFullName extends BTSSRFRequest{

	public static final String PARM_SYSTEM_NAME="sysName";
	public static final String PARM_GUEST_NAME="guestName";

	public BTSSRFRequestSQLGetIANByFullName(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLGetIANByFullName.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLGetIANByFullName(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}	
	
	public BTSSRFRequestSQLGetIANByFullName(String sysName,String guestName, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLGetIANByFullName.class.getName(), 
			 workunit);
			putParameter(PARM_SYSTEM_NAME,sysName);
			putParameter(PARM_GUEST_NAME,guestName);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML){
		super.encodeRequest(currXML);
		encode(currXML,PARM_SYSTEM_NAME);
		encode(currXML,PARM_GUEST_NAME);

		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest(){
		WAVExml currXML=super.decodeRequest();
		// When the base decoder returns null nothing is read and null is returned; otherwise the
		// loop walks the RequestParameters children until setNextChildinList returns null.
		if(currXML!=null){
			currXML.setChildrenList("RequestParameters");
			while(currXML.setNextChildinList()!=null){
				putParameter(currXML.getAttr("ParameterName"),
						     currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}


	@Override
	public void setObjectIDtoTypeMap(){

	}

	@Override
	public String getSimpleName() {
		return "get IAN by full name";
	}
	
}
