/*
 * Builds a queued request that updates a permission on a user profile, carrying the profile ID,
 * system name, type, scope and an actions map as parameters. Encoding writes the superclass
 * content, then the four string parameters and the actions map in that order. Decoding reads
 * RequestParameters children back through putParameter. No field is named for masking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Update WAVE User permission request
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestWAVEUserPermissionUpd extends BTSQueueableRequest {
    //
    // ParameterNames
    public static final String PARM_PERMISSION_PROFILE_ID = "permissionProfileID";
    public static final String PARM_PERMISSION_SYSNAME = "permissionSysname";
    public static final String PARM_PERMISSION_TYPE = "permissionType";
    public static final String PARM_PERMISSION_SCOPE = "permissionScope";
    public static final String PARM_PERMISSION_ACTIONS = "permissionActions";

    /**
     * A null profileID throws a NullPointerException at toString. The actions map is stored as an
     * object, not converted to text.
     */
    public BTSQueueableRequestWAVEUserPermissionUpd(
	    Integer profileID, String sysname, String type, String scope, HashMap<String, String> actions,
	    BTSWorkunit workunit) {
	super(BTSQueueableRequestWAVEUserPermissionUpd.class.getName(), workunit);
        putParameter(PARM_PERMISSION_PROFILE_ID, profileID.toString());
        putParameter(PARM_PERMISSION_SYSNAME, sysname);
        putParameter(PARM_PERMISSION_TYPE, type);
        putParameter(PARM_PERMISSION_SCOPE, scope);
        putParameter(PARM_PERMISSION_ACTIONS, actions);
    }

    /**
     * Rebuilds from a map; this constructor adds no parameters of its own.
     */
    public BTSQueueableRequestWAVEUserPermissionUpd(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
	super(map, workunit, className);
    }

    public String getSimpleName() {
        return getGenericName();
    }

    public String getGenericName() {
	return "update permission";
    }

    public void setObjectIDtoTypeMap() {

    }

    public WAVExml encodeRequest(WAVExml currXML) {
	//
	// Encode
	super.encodeRequest(currXML);

	//
	// Encode parms
        encodeString(currXML, PARM_PERMISSION_PROFILE_ID);
        encodeString(currXML, PARM_PERMISSION_SYSNAME);
        encodeString(currXML, PARM_PERMISSION_TYPE);
        encodeString(currXML, PARM_PERMISSION_SCOPE);
        encodeHashMap(currXML, PARM_PERMISSION_ACTIONS);

	return currXML;
    }

    public WAVExml decodeRequest() {
	WAVExml currXML = super.decodeRequest();

	// Only a non-null result from the superclass has its parameters read; null is returned
	// unchanged.
	if (currXML != null) {
	    //
	    // Decode parms
	    currXML.setChildrenList("RequestParameters");
	    // Each RequestParameters child found until setNextChildinList returns null supplies one
	    // name/value pair.
	    while (currXML.setNextChildinList() != null) {
		putParameter(currXML.getAttr("ParameterName"), currXML
			.getAttr("ParameterValue"));
	    }
	}

	return currXML;
    }
    
    public List<String> maskDataFields() {
	// Null means this request gives no parameter names for masking.
	return null;
    }

}
