/*
 * Builds an administrative request that names one system through the single parameter
 * PARM_SYSTEM_NANE. It writes that parameter to WAVExml and reads it back, and it registers the
 * name as a system-type object ID. A request rebuilt by the data-line constructor gets its system
 * name only after decodeRequest runs, so the label and the object map read it only after that
 * point.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Sample Vendor Ltd. 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSAdministrativeRequestReloadSystemData extends BTSAdministrativeRequest
{
    public static final String PARM_SYSTEM_NANE = "sysName";

    public BTSAdministrativeRequestReloadSystemData (String sysName,BTSWorkunit workunit){
        super (BTSAdministrativeRequestReloadSystemData.class.getName(),workunit);
        putParameter(PARM_SYSTEM_NANE,sysName);
    }
    
    public BTSAdministrativeRequestReloadSystemData
        (HashMap<String, Object> in_dataLine, BTSWorkunit in_thisWorkUnit, String interfaceName)
    {
        super (in_dataLine, in_thisWorkUnit,interfaceName);
       
    }

	@Override
	public String getSimpleName() {
		// A null system name turns the label into "refresh system null" through string
		// concatenation.
		return "refresh system "+(String)getParameterValue(BTSAdministrativeRequestReloadSystemData.PARM_SYSTEM_NANE);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The superclass writes its part first, and then one RequestParameters child is added for
		// the system name, with its class recorded as String.
		super.encodeRequest(currXML);
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", BTSAdministrativeRequestReloadSystemData.PARM_SYSTEM_NANE);
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(BTSAdministrativeRequestReloadSystemData.PARM_SYSTEM_NANE));
		currXML.setParent();
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML=super.decodeRequest();
		// When the superclass yields no XML, null is returned and no parameter is set.
		if (currXML == null) {
			return currXML;
		}
		currXML.setChildrenList("RequestParameters");
		while (currXML.setNextChildinList()!=null){
			putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
		}
		return currXML; 
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// The stored system name is the map key, with OBJECT_TYPE_SYSTEM as its type. If this runs
		// before the parameter is set, it puts whatever getParameterValue returns for the missing
		// name.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NANE), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

}
