/*
 * Builds the request to get internal BTS workunits filtered by start timestamp, end timestamp and
 * end status. The four-argument constructor stores all three filters as plain strings under the
 * keys below. The other two constructors set none of them. No timestamp format is checked here, so
 * whatever text the caller passes is what gets stored.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get the internal BTS workunit entries, filtered by start and end
 * timestamp and end status, within the BTS request handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered extends BTSSRFRequest {

	/**
	 * The three keys hold the start timestamp, end timestamp and end status filters, in the order
	 * the constructor stores them.
	 */
	public static String PARM_WORKUNIT_START_TIMESTAMP = "startTimestampFilter";
	public static String PARM_WORKUNIT_END_TIMESTAMP = "endTimestampFilter";
	public static String PARM_WORKUNIT_END_STATUS = "endStatusFilter";
	
	public BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered(BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered.class.getName(), con);
	}

	public BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered(
			HashMap<String, Object> parameters, BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}
	
	/**
	 * Start and end are both Strings, so swapping them still compiles. With the arguments swapped,
	 * "2" passed as start and "1" passed as end would be stored under each other's keys.
	 */
	public BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered(String startDateTimeStamp,String endDateTimeStamp,
															String endStatusFilter, BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered.class.getName(), con);
		putParameter(PARM_WORKUNIT_START_TIMESTAMP, startDateTimeStamp);
		putParameter(PARM_WORKUNIT_END_TIMESTAMP, endDateTimeStamp);
		putParameter(PARM_WORKUNIT_END_STATUS,endStatusFilter);
	}
	
	@Override
	public String getSimpleName() {
		return "get internal BTS workunit filtered";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  

}
