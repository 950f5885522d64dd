/*
 * Builds and carries a log-entry query request. Ten string values covering filters, sort order,
 * bounds and record limits are stored as named parameters on the inherited request, written to XML
 * in a fixed order and read back from it. A caller either supplies all ten through the long
 * constructor, or creates an empty request (or one from a ready parameter map) and fills it later.
 * encodeRequest lets the base class write its part first and then appends each parameter under its
 * constant name; decodeRequest reverses this by copying every RequestParameters child back into
 * the parameter set.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetLogEntries extends BTSSRFRequest {

	/**
	 * Keys under which the ten query values are stored and encoded; decodeRequest expects the same
	 * strings to appear as ParameterName in the XML.
	 */
	public static final String PARM_GLE_SYSTEMFILTER         = "systemFilter";
	public static final String PARM_GLE_USERFILTER           = "userFilter";
	public static final String PARM_GLE_TYPEFILTER           = "typeFilter";
	public static final String PARM_GLE_FROMFILTER           = "fromFilter";
	public static final String PARM_GLE_TOFILTER             = "toFilter";
	public static final String PARM_GLE_SORTORDER            = "sortOrder";
	public static final String PARM_GLE_GREATERTHAN          = "greaterThan";
	public static final String PARM_GLE_SMALLERTHAN          = "smallerThan";
	public static final String PARM_GLE_LIMITSTARTRECORD     = "limitStartRecord";
	public static final String PARM_GLE_LIMITRECORDCOUTNER   = "limitRecordCoutner";

	public  BTSSRFRequestQueryGetLogEntries(BTSWorkunit workunit) {

		// Uses this class's own fully qualified name as the class code, the same value the
		// ten-argument constructor passes.
		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetLogEntries.class.getName(), workunit);

	}

	/**
	 * Rebuilds a request from an existing parameter map and an explicit class code, with no
	 * parameters added here.
	 */
	public BTSSRFRequestQueryGetLogEntries(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
		super(hashParam, workunit, classCode);
	}

	public BTSSRFRequestQueryGetLogEntries(String paramSystemFilter, String paramUserFilter, String paramTypeFilter, String paramFromFilter, String paramToFilter, String paramSortOrder, String paramGreaterThan, 
			String paramSmallerThan, String paramLimitStartRecord, String paramLimitRecordCoutner, BTSWorkunit workunit) {
		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetLogEntries.class.getName(), workunit);

		// Values are stored exactly as given, null included; the order of these calls has no
		// effect on the output, because encodeRequest fixes the encoding order itself.
		putParameter(PARM_GLE_SYSTEMFILTER, paramSystemFilter);
		putParameter(PARM_GLE_USERFILTER, paramUserFilter);
		putParameter(PARM_GLE_TYPEFILTER, paramTypeFilter);
		putParameter(PARM_GLE_FROMFILTER, paramFromFilter);
		putParameter(PARM_GLE_TOFILTER, paramToFilter);
		putParameter(PARM_GLE_SORTORDER, paramSortOrder);
		putParameter(PARM_GLE_GREATERTHAN, paramGreaterThan);
		putParameter(PARM_GLE_SMALLERTHAN, paramSmallerThan);
		putParameter(PARM_GLE_LIMITSTARTRECORD, paramLimitStartRecord);
		putParameter(PARM_GLE_LIMITRECORDCOUTNER, paramLimitRecordCoutner);

	}

	//	--------------- XML ENCODING and DECODING ----------------------------------------------------------------------------------------------------

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		// The base part is written first so the parameters follow it in currXML; the method
		// returns the same currXML object it was given, not the result of super.
		super.encodeRequest(currXML);

		// Ten encode calls in a fixed order: systemFilter always comes out before userFilter, and
		// so on down to limitRecordCoutner, whatever order putParameter saw.
		encode(currXML, PARM_GLE_SYSTEMFILTER);
		encode(currXML, PARM_GLE_USERFILTER);
		encode(currXML, PARM_GLE_TYPEFILTER);
		encode(currXML, PARM_GLE_FROMFILTER);
		encode(currXML, PARM_GLE_TOFILTER);
		encode(currXML, PARM_GLE_SORTORDER);
		encode(currXML, PARM_GLE_GREATERTHAN);
		encode(currXML, PARM_GLE_SMALLERTHAN);
		encode(currXML, PARM_GLE_LIMITSTARTRECORD);
		encode(currXML, PARM_GLE_LIMITRECORDCOUTNER);

		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {

		// A null from the base decode means there is nothing to read: no parameters are set and
		// null is returned.
		WAVExml currXML = super.decodeRequest();

		if (currXML != null) {

			// Walks each RequestParameters child; a child with ParameterName userFilter and
			// ParameterValue X ends up as parameter userFilter = X. Any name found is stored, not
			// only the ten constants above.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {

				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

			}

		}

		return currXML;
	}

	//	--------------- Miscellaneous methods ------------------------------
	@Override
	public void setObjectIDtoTypeMap() {

	}

	@Override
	public String getSimpleName() {
		return "Query Get Log Entires";
	}

}
