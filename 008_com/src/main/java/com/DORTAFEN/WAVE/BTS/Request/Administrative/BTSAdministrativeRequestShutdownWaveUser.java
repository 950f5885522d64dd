/*
 * Builds an administrative request that names a WAVE user to shut down, together with the user who
 * originated it. Both are kept as text parameters and written to WAVExml as two RequestParameters
 * children. decodeRequest reads every such child back into the parameters. setObjectIDtoTypeMap
 * then registers both names as WAVE-user objects, so it needs the parameters to be set first.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Sample Vendor Ltd. 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSAdministrativeRequestShutdownWaveUser extends BTSAdministrativeRequest{
	public static final String PARM_WAVE_USER_NAME = "WaveUserName";
	public static final String PARM_ORIGINATOR = "Originator";

	// The originator is taken from WAVEvariables when the request is built, so it is the user
	// current at construction time, not at sending time.
	public BTSAdministrativeRequestShutdownWaveUser (String waveUserName,BTSWorkunit workunit){
        super (BTSAdministrativeRequestShutdownWaveUser.class.getName(),workunit);
        putParameter(PARM_WAVE_USER_NAME, waveUserName);
        putParameter(PARM_ORIGINATOR,WAVEvariables.getInstance().getCurrWAVEUserName());
    }
    
    // This path does not set the originator. It comes from the decoded XML instead.
    public BTSAdministrativeRequestShutdownWaveUser
        (HashMap<String, Object> in_dataLine, BTSWorkunit in_thisWorkUnit, String interfaceName)
    {
        super (in_dataLine, in_thisWorkUnit,interfaceName);
       
    }

	@Override
	public String getSimpleName() {
		return "Request Shutdown for User";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
	
		
		currXML.addChild("RequestParameters");
		// The literal has the same value as PARM_WAVE_USER_NAME, so decodeRequest and
		// setObjectIDtoTypeMap find the value under that constant. Changing one of them without
		// the other breaks the round trip.
		currXML.addAttr("ParameterName", "WaveUserName");
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue("WaveUserName"));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_ORIGINATOR);
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_ORIGINATOR));
		currXML.setParent();
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		// A null result from the superclass is returned as it is. Otherwise each RequestParameters
		// child, including the originator, is restored under its ParameterName.
		WAVExml currXML=super.decodeRequest();
		if (currXML != null){
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList()!=null){
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML; 
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// both user names are registered as object type 2
		objectIDtoTypeMap.put((String) getParameterValue(PARM_WAVE_USER_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
		objectIDtoTypeMap.put((String) getParameterValue(PARM_ORIGINATOR), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
	}

}
