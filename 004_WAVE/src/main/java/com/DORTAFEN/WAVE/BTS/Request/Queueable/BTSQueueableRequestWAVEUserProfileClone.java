/*
 * Builds a queued request that copies an existing user profile under a new name. It stores the
 * source profile ID, the source name and the target name as string parameters. encodeRequest
 * writes every stored parameter after the superclass content, and decodeRequest reads them back
 * into the parameter map. No field is masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Clone WAVE User Profile request
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestWAVEUserProfileClone extends BTSQueueableRequest {
    //
    // ParameterNames
    public static final String PARM_SOURCE_WAVE_USER_PROFILE_ID = "origWAVEUserProfileID";
    public static final String PARM_SOURCE_WAVE_USER_PROFILE_NAME = "origWAVEUserProfileName";
    public static final String PARM_TARGET_WAVE_USER_PROFILE_NAME = "targetWAVEUserProfileName";

    public BTSQueueableRequestWAVEUserProfileClone(
	    Integer origWaveUserProfileID, String origWaveUserProfileName,  String targetWaveUserProfileName,
	    BTSWorkunit workunit) {
	super(BTSQueueableRequestWAVEUserProfileClone.class.getName(), workunit);
	// The source profile ID is optional. When it is null the parameter is not stored at all, so
	// encodeRequest writes no element for it and decodeRequest cannot bring it back.
	if(origWaveUserProfileID != null) {
            putParameter(PARM_SOURCE_WAVE_USER_PROFILE_ID, origWaveUserProfileID.toString());
	}
        // The two names are stored as passed, including null.
        putParameter(PARM_SOURCE_WAVE_USER_PROFILE_NAME, origWaveUserProfileName);
        putParameter(PARM_TARGET_WAVE_USER_PROFILE_NAME, targetWaveUserProfileName);
    }

    /**
     * Rebuilds a request from a map; all handling is left to the superclass.
     */
    public BTSQueueableRequestWAVEUserProfileClone(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
	super(map, workunit, className);
    }

    public String getSimpleName() {
        // For example, source "A" and target "B" give the generic name followed by " A to B".
        return getGenericName() + " " + getParameterValue(PARM_SOURCE_WAVE_USER_PROFILE_NAME)
	+ " to " + getParameterValue(PARM_TARGET_WAVE_USER_PROFILE_NAME);
    }

    public String getGenericName() {
	return "clone " + GlobalProductName.productShortName + " User Profile";
    }

    public void setObjectIDtoTypeMap() {

    }
    
    public WAVExml encodeRequest(WAVExml currXML) {
	//
	// Encode
	super.encodeRequest(currXML);

	//
	// Encode parms
	Iterator<String> parmI = getRequestParameters().keySet().iterator();
	while (parmI.hasNext()) {
	    String tmpParmName = parmI.next();
	    // setParent closes each child after its attributes are added, which keeps every parameter
	    // as a sibling under the same parent.
	    currXML.addChild("RequestParameters");
	    currXML.addAttr("ParameterName", tmpParmName);
	    currXML.addAttr("ParameterClass", java.lang.String.class.getName());
	    currXML.addAttr("ParameterValue",
		    (String) getParameterValue(tmpParmName));
	    currXML.setParent();
	}

	return currXML;
    }

    public WAVExml decodeRequest() {
	WAVExml currXML = super.decodeRequest();

	// When the superclass gives null, decoding stops and null is returned.
	if (currXML != null) {
	    //
	    // Decode parms
	    currXML.setChildrenList("RequestParameters");
	    // Every RequestParameters child is read until setNextChildinList returns null, and its
	    // name/value pair is restored with putParameter.
	    while (currXML.setNextChildinList() != null) {
		putParameter(currXML.getAttr("ParameterName"), currXML
			.getAttr("ParameterValue"));
	    }
	}

	return currXML;
    }

    public List<String> maskDataFields() {
	// Returns null, so no parameter of this request is named for masking.
	return null;
    }
    
}
