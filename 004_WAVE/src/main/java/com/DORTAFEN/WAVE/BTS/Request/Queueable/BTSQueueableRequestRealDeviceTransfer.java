/*
 * Builds a queueable request that moves a real device on a named system into another device pool.
 * The constructors fill the inherited parameter map, either from explicit values or from a stored
 * map and request ID. encodeRequest writes every entry of that map as a RequestParameters child
 * after the superclass content, and decodeRequest reads those children back into the map. The real
 * device ID alone is recorded as the changed object.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestRealDeviceTransfer extends BTSQueueableRequest {

	/**
	 * Parameter keys used both as map keys and as the ParameterName attribute in the XML.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_REAL_DEVICE_ID = "realDevID";
	public static final String PARM_NEW_DEV_POOL_ID = "newDevPoolID";
	
	/**
	 * Creates a real device transfer request
	 * 
	 * @param sysName
	 * @param realDeviceID
	 * @param newDevicePoolID
	 * @param workunit
	 */
	public BTSQueueableRequestRealDeviceTransfer(String sysName, String realDeviceID, String newDevicePoolID, BTSWorkunit workunit) {
		super(BTSQueueableRequestRealDeviceTransfer.class.getName(), workunit);
		
		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_REAL_DEVICE_ID, realDeviceID);
		this.putParameter(PARM_NEW_DEV_POOL_ID, newDevicePoolID);

	}

	public BTSQueueableRequestRealDeviceTransfer(HashMap<String, Object> requestParameters, BTSWorkunit workunit, String wrID) {
		super(requestParameters, workunit, wrID);
	}

	@Override
	public String getSimpleName() {
		return "Transfer Real Device " + this.getParameterValue(PARM_REAL_DEVICE_ID) + " to device pool "
				+ this.getParameterValue(PARM_NEW_DEV_POOL_ID);
	}

	@Override
	public String getGenericName() {
		return "Transfer z/VM Real Device";
	}

	@Override
	public void setObjectIDtoTypeMap() {

		// The object ID here is the bare real device ID, with no system prefix.
		String realDevID = (String) getParameterValue(PARM_REAL_DEVICE_ID);
		objectIDtoTypeMap.put(realDevID, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);

	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Every map entry is written, including any added while decoding. The String cast holds
		// because both constructors and decodeRequest store string values.
		for (Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator(); entryI
				.hasNext();) {

			Map.Entry<String, Object> tmpEntry = entryI.next();

			String parmName = tmpEntry.getKey();
			String parmValue = (String) tmpEntry.getValue();

			// Each parameter becomes its own child carrying name, class and value. setParent is
			// called after the attributes so that the next entry is added from the parent element.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			currXML.setParent();

		}
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			// Names and values come from the attributes written by encodeRequest, so a round trip
			// restores the map as string values.
			while (currXML.setNextChildinList() != null) {
				this.putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		return null;
	}

}
