/*
 * Builds a queued request that deletes a user profile, identified by its ID and name stored as
 * string parameters. encodeRequest appends each stored parameter to the superclass content, and
 * decodeRequest reads them back into the parameter map. The name is used in the display string. No
 * field is masked.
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
 * Delete WAVE User Profile request
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestWAVEUserProfileDelete extends BTSQueueableRequest {
    //
    // ParameterNames
    public static final String PARM_TARGET_ID = "profileID";
    public static final String PARM_TARGET_NAME = "profileName";

    /**
     * profileID must be non-null because toString is called on it. profileName is stored as
     * passed.
     */
    public BTSQueueableRequestWAVEUserProfileDelete(
	    Integer profileID, String profileName,
	    BTSWorkunit workunit) {
	super(BTSQueueableRequestWAVEUserProfileDelete.class.getName(), workunit);
        putParameter(PARM_TARGET_ID, profileID.toString());
        putParameter(PARM_TARGET_NAME, profileName);
    }

    /**
     * Rebuilds a request from a map; all handling is left to the superclass.
     */
    public BTSQueueableRequestWAVEUserProfileDelete(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
	super(map, workunit, className);
    }

    public String getSimpleName() {
        // For example, a profile name of "Old" gives the generic name followed by " Old".
        return getGenericName() + " " + getParameterValue(PARM_TARGET_NAME);
    }

    public String getGenericName() {
	return "Delete " + GlobalProductName.productShortName + " Profile ";
    }

    public void setObjectIDtoTypeMap() {

    }
    
    /**
     * The superclass content is encoded before the parameters, which follow as RequestParameters
     * children.
     */
    public WAVExml encodeRequest(WAVExml currXML) {
	//
	// Encode
	super.encodeRequest(currXML);

	//
	// Encode parms
	Iterator<String> parmI = getRequestParameters().keySet().iterator();
	while (parmI.hasNext()) {
	    String tmpParmName = parmI.next();
	    // setParent after the attributes returns to the parent element, so the ID and name become
	    // sibling children.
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

	// A null from the superclass is returned without reading any parameters.
	if (currXML != null) {
	    //
	    // Decode parms
	    currXML.setChildrenList("RequestParameters");
	    // Reading stops when setNextChildinList returns null, and each child's name/value pair is
	    // restored with putParameter.
	    while (currXML.setNextChildinList() != null) {
		putParameter(currXML.getAttr("ParameterName"), currXML
			.getAttr("ParameterValue"));
	    }
	}

	return currXML;
    }

    public List<String> maskDataFields() {
	// Returns null, so no parameter of this request is listed for masking.
	return null;
    }

}
