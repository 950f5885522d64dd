/*
 * Carries a sync latch ID and a new status as two string parameters. The first constructor stores
 * both in the parameter map. encodeRequest appends one RequestParameters child per key after the
 * base content. decodeRequest copies each child's name and value back into the map. No objects are
 * registered for locking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestNotifyLatch extends  BTSAdministrativeRequest {

	/**
	 * The literals are the map keys and the ParameterName values in XML, so encoder and decoder
	 * meet only if both use these exact strings.
	 */
	public static final String PARM_SYNC_LATCH_ID          = "SyncLatchID";
	public static final String PARM_NEW_STATUS             = "NewStatus";
	
	@SuppressWarnings("unchecked")
	public BTSAdministrativeRequestNotifyLatch(String syncLatchID, String newStatus, BTSWorkunit bwu) {
		super(BTSAdministrativeRequestNotifyLatch.class.getName(),  bwu);
		
		this.putParameter(PARM_SYNC_LATCH_ID, syncLatchID);
		this.putParameter(PARM_NEW_STATUS, newStatus);
	}

	@SuppressWarnings("unchecked")
	public BTSAdministrativeRequestNotifyLatch(HashMap<String,Object> parameters, BTSWorkunit bwu, String requestorName) {
		super(parameters, bwu, requestorName);
	}
	
	
	@Override
	public String getSimpleName() {
		return "Notify Latch";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// no required objectis to be locked

	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
        // Here ParameterClass is added before ParameterName, the reverse of the sibling requests.
        // decodeRequest fetches attributes by name with getAttr, not by position. A stored value
        // that is not a String makes the cast throw ClassCastException.
        super.encodeRequest(currXML);
        
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterName", PARM_SYNC_LATCH_ID);
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_SYNC_LATCH_ID));
        currXML.setParent();

        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterName", PARM_NEW_STATUS);
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_NEW_STATUS));
        currXML.setParent();

		
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        
        if (currXML != null) {
            // Each RequestParameters child is restored as a String under its ParameterName,
            // including names other than the two keys. A null result from the base skips the loop
            // and returns null.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                
                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
	}

}
