/*
 * Builds a queueable request that deletes a COR entry, holding the entry ID and the COR type as
 * parameters. Unlike its siblings, encodeRequest loops over every stored parameter instead of
 * naming each one. decodeRequest reads all RequestParameters children back as Strings. No object
 * IDs are registered.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** A simple Queueable Request to delete a COR entry ***/

@Deprecated

@Copyright ("Licensed Materials - Property of Examplesoft "+
"5648-AE1 "+
"(c) Copyright Examplesoft 2014.  All Rights Reserved. "+
"US Government Users Restricted Rights - Use, duplication or disclosure "+
"restricted by GSA ADP Schedule Contract with Examplesoft.")

public class BTSQueueableRequestDeleteCOREntry extends BTSQueueableRequest {
	
	// Both keys become ParameterName attributes in the XML and are read back by getSimpleName.
	public final static String PARM_COR_ENTRY_ID = "COREntryID";
	public final static String PARM_COR_TYPE = "CORtype";
	
	// The entry ID and type are stored unchecked; the encoder later needs them to be non-null
	// Strings.
	public BTSQueueableRequestDeleteCOREntry(String COREntryID, String CORtype, BTSWorkunit workunit) {
		super(BTSQueueableRequestDeleteCOREntry.class.getName(), workunit);	
		putParameter(PARM_COR_ENTRY_ID, COREntryID);
		putParameter(PARM_COR_TYPE, CORtype);
	}
	
	public BTSQueueableRequestDeleteCOREntry(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		return "Delete COR entry ID:"+getParameterValue(PARM_COR_ENTRY_ID)+ " type " + getParameterValue(PARM_COR_TYPE);
	}
	
	@Override
	public String getGenericName() {
		// The generic name takes the product short name from GlobalProductName at call time
		// instead of being fixed text.
		return "Delete " + GlobalProductName.productShortName + " COR";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml xml) {
		super.encodeRequest(xml);
		String tmpParmName;
		Object tmpParmValue;
		java.lang.String tmpParmClassName;
		// Writes one RequestParameters child per stored parameter, in the iteration order of the
		// map that getRequestParameters returns.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {
			tmpParmName = parmsI.next();
			tmpParmValue = getParameterValue(tmpParmName);
			// Each value must be a non-null String: a null value throws NullPointerException at
			// getClass, and any other type throws ClassCastException at the cast below.
			tmpParmClassName = tmpParmValue.getClass().getName();
			xml.addChild("RequestParameters");
			xml.addAttr("ParameterName", tmpParmName);
			xml.addAttr("ParameterClass", tmpParmClassName);
			xml.addAttr("ParameterValue", (String) tmpParmValue);
			xml.setParent();
		}
		return xml;
	}
	
	@Override
	public WAVExml decodeRequest () {
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Every decoded value is stored as a String, whatever ParameterClass was written
				// during encoding.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
	
	@Override
	public void setObjectIDtoTypeMap() { };

	@Override
	public List<String> maskDataFields() {
		return null;
	}
}
