/*
 * Holds the filter, sort and paging values for a query over audit log entries as thirteen named
 * parameters, and writes them into and reads them back from a WAVExml document. A caller fills the
 * parameters through the long constructor; encodeRequest then lets the base class write its data
 * and appends each parameter in declaration order. decodeRequest works the other way: the base
 * class parses first, then every child of the RequestParameters list is copied into the parameter
 * map by name. Decoding is not limited to the thirteen keys, so any parameter name found in the
 * document is taken.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class BTSSRFRequestAuditGetLogEntries extends BTSSRFRequest{
	/**
	 * Keys under which the constructor stores each value; decodeRequest restores parameters under
	 * whatever ParameterName the document holds, so lookups through these constants only find
	 * values whose names match these strings exactly.
	 */
	public static final String PARM_GLE_SYSTEMFILTER="systemFilter";
	public static final String PARM_GLE_USERFILTER="userFilter";
	public static final String PARM_GLE_TYPEFILTER="typeFilter";
	public static final String PARM_GLE_TOKENFILTER="tokenFilter";
	public static final String PARM_GLE_SHOWAPIMSGS="showApiMsgs";
	public static final String PARM_GLE_SHOWSCHEDULERMSGS="showSchedulerMsgs";
	public static final String PARM_GLE_FROMFILTER="fromFilter";
	public static final String PARM_GLE_TOFILTER="toFilter";
	public static final String PARM_GLE_SORTORDER="sortOrder";
	public static final String PARM_GLE_GREATERTHAN="greaterThan";
	public static final String PARM_GLE_SMALLERTHAN="smallerThan";
	public static final String PARM_GLE_LIMITSTARTRECORD="limitStartRecord";
	public static final String PARM_GLE_LIMITRECORDCOUTNER="limitRecordCoutner";
	
	
	public BTSSRFRequestAuditGetLogEntries(BTSWorkunit workunit) {
		super(BTSSRFRequestAuditGetLogEntries.class.getName(), workunit);
	}

	public BTSSRFRequestAuditGetLogEntries(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	/**
	 * The two booleans are autoboxed to Boolean objects and the other values are stored as the
	 * strings given, null included; bounds and paging values such as limitStartRecord stay strings
	 * here.
	 */
	public BTSSRFRequestAuditGetLogEntries(String systemFilter,String userFilter,String typeFilter,String tokenFilter,boolean showApiMsgs,boolean showSchedulerMsgs,String fromFilter,String toFilter,
			String sortOrder,String greaterThan,String smallerThan,String limitStartRecord,String limitRecordCoutner,BTSWorkunit workunit) {
		super(BTSSRFRequestAuditGetLogEntries.class.getName(), workunit);
		putParameter(PARM_GLE_SYSTEMFILTER, systemFilter);
		putParameter(PARM_GLE_USERFILTER, userFilter);
		putParameter(PARM_GLE_TYPEFILTER, typeFilter);
		putParameter(PARM_GLE_TOKENFILTER, tokenFilter);
		putParameter(PARM_GLE_SHOWAPIMSGS, showApiMsgs);
		putParameter(PARM_GLE_SHOWSCHEDULERMSGS, showSchedulerMsgs);
		putParameter(PARM_GLE_FROMFILTER, fromFilter);
		putParameter(PARM_GLE_TOFILTER, toFilter);
		putParameter(PARM_GLE_SORTORDER, sortOrder);
		putParameter(PARM_GLE_GREATERTHAN, greaterThan);
		putParameter(PARM_GLE_SMALLERTHAN, smallerThan);
		putParameter(PARM_GLE_LIMITSTARTRECORD, limitStartRecord);
		putParameter(PARM_GLE_LIMITRECORDCOUTNER, limitRecordCoutner);
	}
	
	@Override 
	public void setObjectIDtoTypeMap() {
		
	}
	
	@Override 
	public String getSimpleName() {
		return "Query Get Log Entires";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The base encoding runs first, so the shared request data comes before the thirteen
		// parameters; its return value is ignored and the same currXML is returned, so the base
		// class has to write into the document it was given.
		super.encodeRequest(currXML);
		encode(currXML, PARM_GLE_SYSTEMFILTER);
		encode(currXML, PARM_GLE_USERFILTER);
		encode(currXML, PARM_GLE_TYPEFILTER);
		encode(currXML, PARM_GLE_TOKENFILTER);
		encode(currXML, PARM_GLE_SHOWAPIMSGS);
		encode(currXML, PARM_GLE_SHOWSCHEDULERMSGS);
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
		// The base class supplies the parsed document; when it returns null, restoring parameters
		// is skipped and null is passed back to the caller.
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// setChildrenList selects the RequestParameters children and each setNextChildinList
			// call moves to the next one, ending the loop when it returns null; getAttr reads from
			// the current child, so a child with ParameterName "sortOrder" and ParameterValue
			// "DESC" puts sortOrder=DESC into the map.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
