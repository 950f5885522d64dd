package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSSRFRequestSQLBTSWorkunitGetInternalFiltered extends BTSSRFRequest {

	// parameters
	public static String PARM_WORKUNIT_NAME_FILTER = "workunitNameFilter";
	/**
	 * These are the same keys as BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize, plus
	 * PARM_ROW_LIMIT.
	 */
	public static String PARM_REQUEST_PARAMATERES = "requestParam";
	public static String PARM_WORKUNIT_START_TIMESTAMP = "startTimestampFilter";
	public static String PARM_WORKUNIT_END_TIMESTAMP = "endTimestampFilter";
	public static String PARM_WORKUNIT_STATUS = "statusFilter";
	public static String PARM_ROW_LIMIT = "rowLimit";
	
	
	/**
	 * Creates a BTSSRFRequestSQLBTSWorkunitGetInternalFiltered object from a map containing the attributes.
	 * @param args: a map containing the BTSSRFRequestSQLBTSWorkunitGetInternalFiltered attributes.
	 * @param workunit: the BTS Workunit
	 */
	public BTSSRFRequestSQLBTSWorkunitGetInternalFiltered(HashMap<String,Object> args,BTSWorkunit workunit, String simpleName){
		// This class does not override encodeRequest or decodeRequest, so parameter encoding is
		// left to BTSSRFRequest.
		super(args,workunit,simpleName);
		
	}
	
	/**
	 * create a new BTSSRFRequestSQLBTSWorkunitGetInternalFiltered object.
	 * @param workunit: the BTS workunit defining this job
	 */
	public BTSSRFRequestSQLBTSWorkunitGetInternalFiltered(BTSWorkunit workunit){
		// No filter parameters are stored here, so none are sent unless they are added later.
		super(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.class.getName(),workunit);
	}

	/**
	 * create a new BTSSRFRequestSQLBTSWorkunitGetInternalFiltered object.
	 * @param requestFilter : filter on request name
	 * @param requestParam : filter on request param
	 * @param startDateTimeStamp : representing the start date
	 * @param endDateTimeStamp : representing the end date
	 * @param statusFilter : filter on request status
	 * @param limitRow : limit of rows
	 * @param workunit: the BTS workunit defining this job
	 */
	public BTSSRFRequestSQLBTSWorkunitGetInternalFiltered(String requestFilter
			,String requestParam
			,String startDateTimeStamp
			,String endDateTimeStamp
			,String statusFilter
			,String limitRow
			,BTSWorkunit workunit){
		// All six filters, including the timestamps and the row limit, are stored as Strings
		// without parsing or checking. Their format is whatever the caller passes.
		super(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.class.getName(),workunit);
		
		// add filter on request name
		putParameter(PARM_WORKUNIT_NAME_FILTER, requestFilter);
		
		// add filter on request parameters
		putParameter(PARM_REQUEST_PARAMATERES, requestParam);
		
		// add filter on request start date time range
		putParameter(PARM_WORKUNIT_START_TIMESTAMP, startDateTimeStamp);
		
		// add filter on request end date time range
		putParameter(PARM_WORKUNIT_END_TIMESTAMP, endDateTimeStamp);
		
		// add filter on request status
		putParameter(PARM_WORKUNIT_STATUS, statusFilter);
		
		// add limit of row
		putParameter(PARM_ROW_LIMIT, limitRow);
		
	}
	
	@Override
	public void setObjectIDtoTypeMap() {
		// we have nothing to set here
	}
	
	@Override
	public String getSimpleName() {
		return "get filtered internal BTS workunits";
	}
	
}
