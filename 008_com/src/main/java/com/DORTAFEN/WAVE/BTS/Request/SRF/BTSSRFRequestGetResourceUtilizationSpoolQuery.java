/*
 * Builds a request that its own constructor gives just one parameter, the system name.
 * encodeRequest writes every entry of the inherited parameter map generically, each as a
 * RequestParameters child carrying name, value class and value. decodeRequest reads the name and
 * value of each child back into the store. The encoding depends on the map's contents, not on a
 * list of fixed keys.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestGetResourceUtilizationSpoolQuery extends BTSSRFRequest {
	/**
	 * Key under which the system name is stored and then emitted as a ParameterName.
	 */
	public final static String PARM_SYSTEM_NAME = "sysName";



	/**
	 * Constructor.
	 *
	 * @param sysName  The system name.
	 * @param currWorkunit   The <code>BTSWorkunit</code> the <code>this</code> message to be associated with.
	  */
	public BTSSRFRequestGetResourceUtilizationSpoolQuery(String sysName,
									BTSWorkunit currWorkunit) {

		// Records this class's name, then stores the system name as the only parameter.
		super(BTSSRFRequestGetResourceUtilizationSpoolQuery.class.getName(), currWorkunit);
		putParameter(PARM_SYSTEM_NAME, sysName);

	}

	/**
	 * Constructor.
	 */
	public BTSSRFRequestGetResourceUtilizationSpoolQuery(HashMap<String, Object> usageArgsMap,
										BTSWorkunit currWorkunit,
										String className) {

		// Forwards map, work unit and class name to the superclass without adding parameters of
		// its own.
		super(usageArgsMap, currWorkunit, className);
	}

	@Override
	public String getSimpleName() {
		// Fixed label, returned whatever the parameters.
		return "Resource Page utilization";
	}



	/**
	 * sets the objectId to Type Mapping
	 */
	public void setObjectIDtoTypeMap() {
	}

    /**
     * Convert <code>this</code> object to XML format.
     */
	public WAVExml encodeRequest(WAVExml currXML) {
		// The superclass part is written before the parameter children.
		super.encodeRequest(currXML);

		// Visits each key of the parameter map once, in the map's own order; no keys means no
		// children.
		for (Iterator parmsI=this.getRequestParameters().keySet().iterator();
					  parmsI.hasNext(); ){
			String tmpParmName = (String)parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			// Every value must be a non-null String: getClass needs a non-null value and the cast
			// below needs a String; sysName "S2" gives ParameterClass java.lang.String,
			// ParameterValue "S2".
			String tmpParmClassName = tmpParmValue.getClass().getName();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			currXML.addAttr("ParameterValue", (String)tmpParmValue);
			// setParent closes the child opened by addChild, so each parameter becomes a separate
			// RequestParameters element.
			currXML.setParent();
		}

        // The object passed in is returned with the children added.
        return currXML;
	}

    /**
     * Convert the input XML object to <code>this</code> BTSSRFRequestGetResourceUtilizationSpoolQuery object.
     */
    public WAVExml decodeRequest() {
		// Null from the superclass skips decoding and is returned.
		WAVExml currXML = super.decodeRequest();
    	if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// Stores each child's ParameterValue under its ParameterName; ParameterClass is not
			// read, so the sysName "S2" child simply restores "S2".
			while(currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"),
									currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
