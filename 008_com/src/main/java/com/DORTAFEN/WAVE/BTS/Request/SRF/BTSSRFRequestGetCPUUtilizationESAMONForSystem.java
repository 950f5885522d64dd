/*
 * Builds a request for CPU utilization figures for one system from ESAMON, and its only declared
 * parameter is the system name. Unlike the other requests in this package, encodeRequest does not
 * use the encode helper. Instead it iterates over every stored parameter and writes a
 * RequestParameters child holding its name, class and value. decodeRequest reads those children
 * back by name, so the same encode and decode pair carries any extra parameters that were put in.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestGetCPUUtilizationESAMONForSystem extends BTSSRFRequest {

	public static final String PARM_SYSTEM_NAME = "sysName";

    /**
     * There is no workunit-only constructor, so callers must supply a system name or go through
     * the map constructor.
     */
    public BTSSRFRequestGetCPUUtilizationESAMONForSystem (String systemName, BTSWorkunit workunit) {
        super(BTSSRFRequestGetCPUUtilizationESAMONForSystem.class.getName(), workunit);
        putParameter(PARM_SYSTEM_NAME, systemName); 
    }
	
	public BTSSRFRequestGetCPUUtilizationESAMONForSystem(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

    @Override
    public String getSimpleName () {
    	return "ESAMON System performance";
    }

	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to do in this method.
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
    	super.encodeRequest(currXML);
    	// write every request parameter as its own child element
    	Iterator<String> parmsI = this.getRequestParameters().keySet().iterator();
        String tmpParmName;
        Object tmpParmValue;
        String tmpParmClassName;
    	while (parmsI.hasNext()) {
            tmpParmName = parmsI.next();
            tmpParmValue = this.getParameterValue(tmpParmName);
            // Every stored value must be non-null and a String, because getClass on null throws
            // NullPointerException and the cast below throws ClassCastException for any other
            // type.
            tmpParmClassName = tmpParmValue.getClass().getName();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", tmpParmClassName);
            currXML.addAttr("ParameterValue", (String) tmpParmValue);
            // setParent follows each addChild, so the next parameter's element is added from the
            // parent rather than nested inside the previous one.
            currXML.setParent();
        }
        return currXML;
    }

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// ParameterClass is written on encode but ignored here, so each value comes back as
		// whatever getAttr returns.
		if (currXML != null) { // read back every name/value pair from the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				this.putParameter(currXML.getAttr("ParameterName" ), currXML.getAttr("ParameterValue") );
			}
		}
		return currXML;
	}
}
