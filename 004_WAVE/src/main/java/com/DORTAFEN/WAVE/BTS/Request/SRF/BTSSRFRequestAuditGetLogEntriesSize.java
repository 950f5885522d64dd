/*
 * Carries the filter and sort parameters of the log-entry query, minus the limitStartRecord and
 * limitRecordCoutner paging pair, as eleven named parameters. The constructor fills them,
 * encodeRequest writes the base request data followed by each parameter in declaration order, and
 * decodeRequest lets the base class parse before copying every RequestParameters child into the
 * parameter map by its name. Because paging is absent, the parameters describe the whole filtered
 * set rather than one page of it.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class BTSSRFRequestAuditGetLogEntriesSize extends BTSSRFRequest{
	/**
	 * The key strings match those in BTSSRFRequestAuditGetLogEntries, so both requests carry their
	 * shared filters under identical parameter names.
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
	
	
	public BTSSRFRequestAuditGetLogEntriesSize(BTSWorkunit workunit) {
		super(BTSSRFRequestAuditGetLogEntriesSize.class.getName(), workunit);
	}

	public BTSSRFRequestAuditGetLogEntriesSize(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	/**
	 * Same argument order as the log-entry query without its two paging values; the booleans are
	 * autoboxed and the strings, null included, are stored unchanged.
	 */
	public BTSSRFRequestAuditGetLogEntriesSize(String systemFilter,String userFilter,String typeFilter,String tokenFilter,boolean showApiMsgs,boolean showSchedulerMsgs,String fromFilter,String toFilter,
			String sortOrder,String greaterThan,String smallerThan,BTSWorkunit workunit) {
		super(BTSSRFRequestAuditGetLogEntriesSize.class.getName(), workunit);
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
	}
	
	@Override 
	public void setObjectIDtoTypeMap() {
		
	}
	
	@Override 
	public String getSimpleName() {
		return "Query Get Log Entires size";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Base data is written first into currXML, then the eleven parameters; the same document
		// object is returned for the caller to keep building on.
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
		
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest() {
		// A null result from the base decode skips parameter restoring and is returned as is.
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// Each child's ParameterName and ParameterValue attributes become one map entry,
			// whether or not the name is one of this class's eleven keys.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
