/*
 * Describes a queued request to run a spool purge on one system, and holds the system name and the
 * purge type. Encoding passes each of the two keys to the inherited encode helper after the base
 * class's part, and decoding puts every RequestParameters child back into the parameter map as
 * Strings. Five purge mode constants are declared as plain Strings, and no field is masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Request to run a spool purge on a system
 * 
 *
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSQueueableRequestSpoolPurge extends BTSQueueableRequest {

	public static final String	SPOOL_PURGE_TEST        = "TEST";
	public static final String  SPOOL_PURGE_TEST_SOS	= "TESTSOS";
	public static final String	SPOOL_PURGE_RUN         = "RUN";
	public static final String	SPOOL_PURGE_FORCE       = "FORCE";
	public static final String	SPOOL_PURGE_SOS         = "SOS";

	public static final String	PARM_TVP_NAME           = "tvpName";
	public static final String	PARM_SPOOL_PURGE_TYPE   = "spoolPurgeType";

	/**
	 * sysName goes under tvpName, which is the value that getSimpleName shows.
	 */
	public BTSQueueableRequestSpoolPurge(String sysName, String spoolPurgeType, BTSWorkunit workunit) {
		super(BTSQueueableRequestSpoolPurge.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_SPOOL_PURGE_TYPE, spoolPurgeType);
	}
	public BTSQueueableRequestSpoolPurge(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// A system named "SYS1", for example, gives "Spool Purge for SYS1".
		return "Spool Purge for " + (String)getParameterValue(PARM_TVP_NAME);
	}
	@Override
	public String getGenericName() {
		return "Spool Purge";
	}
	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to add
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Only these two keys are passed to encode, with one call each, rather than a loop over
		// the whole parameter map as in the other requests.
		encode(currXML, PARM_TVP_NAME);
		encode(currXML, PARM_SPOOL_PURGE_TYPE);
		currXML.setParent();
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// A null from the base decoder is returned unchanged.
		if (currXML != null) {
			// Decoding reads every RequestParameters child, not only the two keys encoded above.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}

		return currXML;
	}

	@Override
	public List<String> maskDataFields(){
		// No sensitive data to mask
		return null;
	}
	
}
