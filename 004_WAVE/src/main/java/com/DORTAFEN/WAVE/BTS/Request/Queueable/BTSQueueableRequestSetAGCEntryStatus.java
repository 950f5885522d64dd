/*
 * Carries a queued request to change the status of one AGC entry, and holds the entry id, its
 * short description and the new status. The constructor stores them under fixed keys,
 * encodeRequest turns each one into a RequestParameters child of the request XML after the base
 * encoding, and decodeRequest restores them as Strings. No field is masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Request to update the status of an AGC entry
 * 
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSQueueableRequestSetAGCEntryStatus extends BTSQueueableRequest {
	/**
	 * The key text differs from the constant name; both the XML and the map use "agcValue".
	 */
	public static final String	PARM_AGC_ENTRY_ID	  = "agcValue";
	public static final String  PARM_AGC_ENTRY_SHORT_DESC = "agcShortDesc";
	public static final String	PARM_AGC_ENTRY_STATUS = "agcStatus";

	public BTSQueueableRequestSetAGCEntryStatus(Integer agcEntryID, String agcShortDesc, Integer agcStatus, BTSWorkunit workunit) {
		super(BTSQueueableRequestSetAGCEntryStatus.class.getName(), workunit);
		// String concatenation stores the id as text, e.g. 42 becomes "42", while the status stays
		// an Integer until it is encoded.
		putParameter(PARM_AGC_ENTRY_ID, "" + agcEntryID);
		putParameter(PARM_AGC_ENTRY_SHORT_DESC, agcShortDesc);
		putParameter(PARM_AGC_ENTRY_STATUS, agcStatus);
	}
	public BTSQueueableRequestSetAGCEntryStatus(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// The short description is placed between the fixed words, e.g. "Backup" gives "Update AGC
		// Entry Backup Status".
		return "Update AGC Entry " + (String) getParameterValue(PARM_AGC_ENTRY_SHORT_DESC) + " Status";
	}
	@Override
	public String getGenericName() {
		return "Set AGC Entry Status";
	}
	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to map
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// toString turns the Integer status into its decimal text, so after a decode every
			// value, the status included, is a String.
			String parmValue = tmpEntry.getValue().toString();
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

		// With no XML from the base decoder, null is returned and the map is not changed.
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}

		return currXML;
	}
	@Override
	public List<String> maskDataFields(){
		// Not masking anything
		return null;
	}
}
