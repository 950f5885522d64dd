/*
 * Builds a queued request that creates a user profile from a name, description, rule, type and
 * connection target, all stored as string parameters. encodeRequest writes each stored parameter
 * as a RequestParameters child after the superclass content, and decodeRequest reads them back
 * through putParameter. No field is masked.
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
 * Create WAVE User Profile request
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestWAVEUserProfileCreate extends BTSQueueableRequest {
    //
    // ParameterNames
    public static final String PARM_TARGET_NAME = "targetName";
    public static final String PARM_TARGET_DESC = "targetDescription";
    public static final String PARM_TARGET_RULE = "targetRule";
    public static final String PARM_TARGET_TYPE = "targetType";
    public static final String PARM_TARGET_CONNECT = "targetConnect";

    /**
     * The arguments take type before rule, but each is stored under its own parameter name, so the
     * order of the putParameter calls below does not matter. newProfileRule and newProfileType
     * must be non-null because toString is called on them.
     */
    public BTSQueueableRequestWAVEUserProfileCreate(
	    String newProfileName, String newProfileDescribtion, Integer newProfileType,
	    Integer newProfileRule, String connectTo,
	    BTSWorkunit workunit) {
	super(BTSQueueableRequestWAVEUserProfileCreate.class.getName(), workunit);
        putParameter(PARM_TARGET_NAME, newProfileName);
        putParameter(PARM_TARGET_DESC, newProfileDescribtion);
        putParameter(PARM_TARGET_RULE, newProfileRule.toString());
        putParameter(PARM_TARGET_TYPE, newProfileType.toString());
        putParameter(PARM_TARGET_CONNECT, connectTo);
    }

    /**
     * Rebuilds a request from a map; this constructor only passes it on to the superclass.
     */
    public BTSQueueableRequestWAVEUserProfileCreate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
	super(map, workunit, className);
    }

    public String getSimpleName() {
        // For example, a profile name of "Sales" gives the generic name followed by " Sales".
        return getGenericName() + " " + getParameterValue(PARM_TARGET_NAME);
    }

    public String getGenericName() {
	return "create " + GlobalProductName.productShortName + " Profile ";
    }

    public void setObjectIDtoTypeMap() {

    }
    
    /**
     * The superclass content is written first, then one child for each parameter currently in the
     * map.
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
	    // Each child is opened, filled with name, class and value, then closed with setParent so
	    // the next one starts at the same level.
	    currXML.addChild("RequestParameters");
	    currXML.addAttr("ParameterName", tmpParmName);
	    // The class is always recorded as String; the first constructor stores only strings, which
	    // matches the cast below.
	    currXML.addAttr("ParameterClass", java.lang.String.class.getName());
	    currXML.addAttr("ParameterValue",
		    (String) getParameterValue(tmpParmName));
	    currXML.setParent();
	}

	return currXML;
    }

    public WAVExml decodeRequest() {
	WAVExml currXML = super.decodeRequest();

	// No parameters are read when the superclass returns null.
	if (currXML != null) {
	    //
	    // Decode parms
	    currXML.setChildrenList("RequestParameters");
	    // Children are consumed until setNextChildinList returns null, and each ParameterName and
	    // ParameterValue pair goes back into the parameter map.
	    while (currXML.setNextChildinList() != null) {
		putParameter(currXML.getAttr("ParameterName"), currXML
			.getAttr("ParameterValue"));
	    }
	}

	return currXML;
    }

    public List<String> maskDataFields() {
	// Null is returned, so this request names no parameter for masking.
	return null;
    }

}
