package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize extends BTSSRFRequest {

	// parameters
	public static String PARM_WORKUNIT_NAME_FILTER = "workunitNameFilter";
	/**
	 * These are the same filter keys as BTSSRFRequestSQLBTSWorkunitGetInternalFiltered, without a
	 * row limit.
	 */
	public static String PARM_REQUEST_PARAMATERES = "requestParam";
	public static String PARM_WORKUNIT_START_TIMESTAMP = "startTimestampFilter";
	public static String PARM_WORKUNIT_END_TIMESTAMP = "endTimestampFilter";
	public static String PARM_WORKUNIT_STATUS = "statusFilter";
	
	/**
	 * Creates a BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize object from a map containing the attributes.
	 * @param args: a map containing the BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize attributes.
	 * @param workunit: the BTS Workunit
	 */
	public BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize(HashMap<String,Object> args,BTSWorkunit workunit, String simpleName){
		// Encoding and decoding are inherited from BTSSRFRequest, because this class overrides
		// neither.
		super(args,workunit,simpleName);
		
	}
	
	/**
	 * create a new BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize object.
	 * @param workunit: the BTS workunit defining this job
	 */
	public BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize(BTSWorkunit workunit){
		// No filter parameters are stored here.
		super(BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize.class.getName(),workunit);
	}

	/**
	 * create a new BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize object.
	 * @param requestFilter : filter on request name
	 * @param requestParam : filter on request param
	 * @param startDateTimeStamp : representing the start date
	 * @param endDateTimeStamp : representing the end date
	 * @param statusFilter : filter on request status
	 * @param workunit: the BTS workunit defining this job
	 */
	public BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize(String requestFilter
			,String requestParam
			,String startDateTimeStamp
			,String endDateTimeStamp
			,String statusFilter
			,BTSWorkunit workunit){
		// The five filters are stored as Strings as given, with no parsing or range checks.
		super(BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize.class.getName(),workunit);
		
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
		
	}
	
	@Override
	public void setObjectIDtoTypeMap() {
		// we have nothing to set here
	}
	
	@Override
	public String getSimpleName() {
		return "get internal BTS workunit filtered";
	}
	
}
