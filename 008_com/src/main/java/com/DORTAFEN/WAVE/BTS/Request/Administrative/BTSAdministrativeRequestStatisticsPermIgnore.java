/*
 * Builds an administrative request that sets the permanent-ignore flag for one statistics entry.
 * The statistic ID and the flag are stored as text, written as two String RequestParameters
 * children, and read back by decodeRequest. Because every value comes back as a string, a consumer
 * has to parse the ID and the flag itself.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Sample Vendor Ltd. 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSAdministrativeRequestStatisticsPermIgnore extends BTSAdministrativeRequest{
	public static final String PARM_STAT_ID = "StatID";
	public static final String PARM_PERM_IGNORE_STATUS = "permIgnoreState";
	
    // Both values are turned into text by concatenation: statID 42 and false are stored as "42"
    // and "false". A null statID becomes "null".
    public BTSAdministrativeRequestStatisticsPermIgnore (BTSWorkunit workunit,Long statID,boolean permIgnoreStatus){
        super (BTSAdministrativeRequestStatisticsPermIgnore.class.getName(),workunit);
        putParameter(PARM_STAT_ID,""+statID);
        putParameter(PARM_PERM_IGNORE_STATUS,""+permIgnoreStatus);
    }
    
    public BTSAdministrativeRequestStatisticsPermIgnore
        (HashMap<String, Object> in_dataLine, BTSWorkunit in_thisWorkUnit, String interfaceName)
    {
        super (in_dataLine, in_thisWorkUnit,interfaceName);
       
    }

	@Override
	public String getSimpleName() {
		return "Set permanent ignore status for request stats";
	}

	// Registers no object IDs for statistics requests.
	@Override
	public void setObjectIDtoTypeMap() {		
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// The ID is written first and the flag second. Each is its own child with the class
		// String.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_STAT_ID);
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_STAT_ID));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_PERM_IGNORE_STATUS);
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_PERM_IGNORE_STATUS));
		currXML.setParent();
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		// With no XML from the superclass, null is returned and the parameters stay unchanged.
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
