/*
 * Builds a queueable request that updates a z/VM prototype's full name, description,
 * functionality, project and DASD group on a named system. Both constructors feed the inherited
 * parameter map: one from explicit values for a new request, one from a stored map and request ID.
 * encodeRequest writes the named parameters after the superclass content, and decodeRequest reads
 * every RequestParameters child of the superclass XML back into the map. setObjectIDtoTypeMap
 * joins the system and prototype names into the object ID that marks a prototype as changed.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestPrototypeUpdate extends BTSQueueableRequest {

	/**
	 * Parameter keys shared by the constructor, the display names, setObjectIDtoTypeMap and the
	 * XML encoding. A changed value no longer matches parameters stored under the old key.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_PROTO_NAME = "protoName";
	public static final String PARM_PROTO_FULL_NAME = "protoFullName";
	public static final String PARM_PROTO_DESCRIPTION = "protoDescription";
	public static final String PARM_PROTO_FUNCTIONALITY = "protoFunctionality";
	public static final String PARM_PROTO_PROJECT = "protoProject";
	public static final String PARM_PROTO_DASD_GROUP = "protoDASDGroup";

	/**
	 * Creates a prototype update request
	 * 
	 * @param sysName
	 * @param protoName
	 * @param protoFullName
	 * @param protoDescription
	 * @param protoFunctionality
	 * @param protoProject
	 * @param protoDASDGroup
	 * @param workunit
	 */
	public BTSQueueableRequestPrototypeUpdate(String sysName, String protoName,
			String protoFullName, String protoDescription,
			String protoFunctionality, String protoProject,
			String protoDASDGroup, BTSWorkunit workunit) {
		// The class name passed to the superclass identifies this request type. The parameters are
		// stored only after this call, so they go into a map the superclass has already set up.
		super(BTSQueueableRequestPrototypeUpdate.class.getName(), workunit);

		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_PROTO_NAME, protoName);
		this.putParameter(PARM_PROTO_FULL_NAME, protoFullName);
		this.putParameter(PARM_PROTO_DESCRIPTION, protoDescription);
		this.putParameter(PARM_PROTO_FUNCTIONALITY, protoFunctionality);
		this.putParameter(PARM_PROTO_PROJECT, protoProject);
		this.putParameter(PARM_PROTO_DASD_GROUP, protoDASDGroup);

	}

	public BTSQueueableRequestPrototypeUpdate(
			HashMap<String, Object> requestParameters, BTSWorkunit workunit,
			String wrID) {
		super(requestParameters, workunit, wrID);
	}

	@Override
	public String getSimpleName() {
		// For prototype "LINUX01" on system "SYS1" this gives "Update z/VM Prototype LINUX01
		// (SYS1)".
		return "Update z/VM Prototype " + this.getParameterValue(PARM_PROTO_NAME) + " ("
				+ this.getParameterValue(PARM_TVP_NAME) + ")";
	}

	@Override
	public String getGenericName() {
		return "Update z/VM Prototype";
	}

	@Override
	public void setObjectIDtoTypeMap() {

		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_PROTO_NAME);

		// The system and prototype names are joined with a dot, so "SYS1" and "LINUX01" give
		// "SYS1.LINUX01", the same "<system>.<prototype>" form other prototype requests use as an
		// ID.
		objectIDtoTypeMap.put(sysName + "." + guestName,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);

	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		// The superclass content is written before the parameters, and the parameters are named
		// one by one rather than taken from the map.
		super.encodeRequest(currXML);

		this.encodeString(currXML, PARM_TVP_NAME);
		this.encodeString(currXML, PARM_PROTO_NAME);
		this.encodeString(currXML, PARM_TVP_NAME);
		this.encodeString(currXML, PARM_PROTO_NAME);
		this.encodeString(currXML, PARM_PROTO_FULL_NAME);
		this.encodeString(currXML, PARM_PROTO_DESCRIPTION);
		this.encodeString(currXML, PARM_PROTO_FUNCTIONALITY);
		this.encodeString(currXML, PARM_PROTO_PROJECT);
		this.encodeString(currXML, PARM_PROTO_DASD_GROUP);

		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			// The loop reads every RequestParameters child, not only the keys this class defines,
			// and stores each value as the string read from its attribute.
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
