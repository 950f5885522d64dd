/*
 * Builds a queued request that creates a user account, holding each account field as a named
 * string parameter and turning it into WAVExml and back. The first constructor fills the parameter
 * map. encodeRequest writes that map after the superclass content, and decodeRequest reads it back
 * through putParameter. maskDataFields names the password parameter so it can be masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Create WAVE User request
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestWAVEUserCreate extends BTSQueueableRequest {
    //
    // ParameterNames
    public static final String PARM_TARGET_WAVE_USER_NAME = "targetWAVEUserName";
    public static final String PARM_TARGET_PASSWORD = "targetPassword";
    public static final String PARM_TARGET_QUESTION = "targetQuestion";
    public static final String PARM_TARGET_ANSWER = "targetAnswer";
    public static final String PARM_TARGET_STATUS = "targetStatus";
    public static final String PARM_TARGET_TYPE = "targetType";
    public static final String PARM_TARGET_DESC = "targetDescription";
    public static final String PARM_TARGET_EXPIRE_PASS = "targetPassExpireNextLogon";
    public static final String PARM_TARGET_ADUSER = "targetADuser";

    /**
     * Every value is stored as a string. targetType, targetPassExpireNextLogon and targetADuser
     * are converted with toString, so each must be non-null or a NullPointerException is thrown
     * while the request is being built.
     */
    public BTSQueueableRequestWAVEUserCreate(
	    String targetWaveUserName, String targetPassword,
	    String targetQuestion, String targetAnswer, String targetStatus, Integer targetType, String targetDescription,
	    Boolean targetPassExpireNextLogon, Boolean targetADuser, BTSWorkunit workunit) {
	super(BTSQueueableRequestWAVEUserCreate.class.getName(), workunit);
        putParameter(PARM_TARGET_WAVE_USER_NAME, targetWaveUserName);
        putParameter(PARM_TARGET_PASSWORD, targetPassword);
        putParameter(PARM_TARGET_QUESTION, targetQuestion);
        putParameter(PARM_TARGET_ANSWER, targetAnswer);
        putParameter(PARM_TARGET_STATUS, targetStatus);
        putParameter(PARM_TARGET_TYPE, targetType.toString());
        putParameter(PARM_TARGET_DESC, targetDescription);
        putParameter(PARM_TARGET_EXPIRE_PASS, targetPassExpireNextLogon.toString());
        putParameter(PARM_TARGET_ADUSER, targetADuser.toString());
    }

    /**
     * Rebuilds a request from a map; this constructor adds nothing and leaves all handling to the
     * superclass.
     */
    public BTSQueueableRequestWAVEUserCreate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
	super(map, workunit, className);
    }

    public String getSimpleName() {
        // For example, a target user name of "jdoe" gives the generic name followed by " jdoe".
        return getGenericName() + " " + getParameterValue(PARM_TARGET_WAVE_USER_NAME);
    }

    public String getGenericName() {
	return "create " + GlobalProductName.productShortName + " User";
    }

    public void setObjectIDtoTypeMap() {

    }
    
    /**
     * The superclass content is encoded first, then one RequestParameters child for each stored
     * parameter.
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
	    // Each child is added, given its three attributes and closed with setParent, so the next
	    // parameter becomes a sibling and is not nested under this one.
	    currXML.addChild("RequestParameters");
	    currXML.addAttr("ParameterName", tmpParmName);
	    // The class is always recorded as String because the first constructor stores only
	    // strings, which also matches the cast below.
	    currXML.addAttr("ParameterClass", java.lang.String.class.getName());
	    currXML.addAttr("ParameterValue",
		    (String) getParameterValue(tmpParmName));
	    currXML.setParent();
	}

	return currXML;
    }

    public WAVExml decodeRequest() {
	WAVExml currXML = super.decodeRequest();

	// A null result from the superclass is returned unchanged and no parameters are read.
	if (currXML != null) {
	    //
	    // Decode parms
	    currXML.setChildrenList("RequestParameters");
	    // Children are walked in document order until setNextChildinList returns null, and each
	    // name/value pair goes back into the parameter map.
	    while (currXML.setNextChildinList() != null) {
		putParameter(currXML.getAttr("ParameterName"), currXML
			.getAttr("ParameterValue"));
	    }
	}

	return currXML;
    }
    
    public List<String> maskDataFields() {
	List<String> maskList = new ArrayList<String>();
	// The password parameter is the only name returned for masking.
	maskList.add(PARM_TARGET_PASSWORD);
	return maskList;
    }

}
