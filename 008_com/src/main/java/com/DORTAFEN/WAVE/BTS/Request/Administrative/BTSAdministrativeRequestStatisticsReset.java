/*
 * Builds an administrative request that resets the statistics for one ID. The ID is kept as a text
 * parameter and written as a single String RequestParameters child. decodeRequest copies every
 * such child back into the parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Sample Vendor Ltd. 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSAdministrativeRequestStatisticsReset extends BTSAdministrativeRequest{
	public static final String PARM_STAT_ID = "StatID";

    // The Long is stored as text, so 42 becomes "42" and null becomes "null".
    public BTSAdministrativeRequestStatisticsReset (BTSWorkunit workunit,Long statID){
        super (BTSAdministrativeRequestStatisticsReset.class.getName(),workunit);
        putParameter(PARM_STAT_ID,""+statID);
    }
    
    public BTSAdministrativeRequestStatisticsReset
        (HashMap<String, Object> in_dataLine, BTSWorkunit in_thisWorkUnit, String interfaceName)
    {
        super (in_dataLine, in_thisWorkUnit,interfaceName);
       
    }

	@Override
	public String getSimpleName() {
		return "Reset Stats for Request";
	}

	// No object IDs are registered for this request.
	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// One RequestParameters child holds the statistic ID. Its class is recorded as String
		// because of how the constructor stores it.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_STAT_ID);
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_STAT_ID));
		currXML.setParent();
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		// When the superclass returns null, decoding stops and null is returned.
		WAVExml currXML=super.decodeRequest();
		if (currXML != null){
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList()!=null){
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML; 
	}
	
}
