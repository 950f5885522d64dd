package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * This class defines a request for cleaning old BTS Workunits
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCleanWorkunit extends BTSQueueableRequest {

	// constants 
	public static final String PARM_REQUEST_NAME 		= "RequestName";
	/**
	 * Parameter map keys. They are also the ParameterName values written to XML, so changing the
	 * text breaks decoding of requests that are already stored.
	 */
	public static final String PARM_STATISTIC_REQUEST_ID= "statisticRequestID";
	public static final String PARM_DELETE_ALGO 		= "deleteAlgo";
	public static final String PARM_DELETE_PARAMETER 	= "deleteParameter";
	public static final String PARM_ENDED_STATUS_FILTER	= "endedOK_Only";
	
	/**
	 * Values stored under PARM_DELETE_ALGO. PARM_DELETE_PARAMETER is read under whichever
	 * algorithm is chosen here.
	 */
	public static final int    CLEAN_BY_DAYS 			= 0;
	public static final int    CLEAN_BY_COUNT			= 1;	
	public static final int    CLEAN_BY_PARMS			= 2;	
	
	/**
	 * Values stored under PARM_ENDED_STATUS_FILTER. getSimpleName shows any value other than these
	 * two as "all".
	 */
	public static final int    CLEAN_ENDED_ALL			= 0;
	public static final int    CLEAN_ENDED_OK_ONLY		= 1;
	public static final int	   CLEAN_ENDED_NOT_OK_ONLY	= 2;
		
		
	/**
	 * This is the proper constructor for BTSQueueableRequestCleanWorkunit class
	 * @param 	requestClassName Name of request to be processed 
	 * @param 	requestStaticID statistic request ID to be processed
	 * @param 	deleteAlgo delete algorithm (CLEAN_BY_*)
	 * @param 	deleteParameter parameter of the delete algorithm
	 * @param 	endedOKonly do you delete OK only or Not OK only, where applicable (CLEAN_ENDED_*)
	 * @param	workunit the Workunit that created this request
	 */	
	public BTSQueueableRequestCleanWorkunit(String requestClassName, long requestStaticID, int deleteAlgo, int deleteParameter, int endedOKonly, BTSWorkunit workunit) {

		// The request type is this class's fully qualified name, so a request can be rebuilt
		// through the map constructor.
		super(BTSQueueableRequestCleanWorkunit.class.getName(),workunit);
				
		putParameter(PARM_REQUEST_NAME					,requestClassName);
		// The long and int arguments are stored boxed, as Long and Integer.
		putParameter(PARM_STATISTIC_REQUEST_ID			,requestStaticID);		
		putParameter(PARM_DELETE_ALGO					,deleteAlgo);		
		putParameter(PARM_DELETE_PARAMETER				,deleteParameter);
		putParameter(PARM_ENDED_STATUS_FILTER			,endedOKonly);

		// All three constructors mark the request global with notification level 2. Keep them in
		// step.
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	/**
	 * Creates the request without parameters
	 * @param 	workunit Workunit that requested this request to be created
	 */
	public BTSQueueableRequestCleanWorkunit(BTSWorkunit workunit) {
		// No statistic request ID is set here, so getSimpleName and encodeRequest treat this as
		// the general clean of all old workunits.
		super(BTSQueueableRequestCleanWorkunit.class.getName(),workunit);
		setAsGlobal(true);	
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	// Creator from HashMap, calling Super
	public BTSQueueableRequestCleanWorkunit(HashMap<String,Object> tmpMap,BTSWorkunit callingWorkunit,String requestName)	{
		super(tmpMap,callingWorkunit,requestName);
		setAsGlobal(true);	
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	/**
	 * get class simple name - internal for display usage
	 * @return class simple name
	 */
	public String getSimpleName() {
		String retVal;
		// A missing statistic request ID selects the general text. Otherwise the filter and type
		// are named, e.g. filter CLEAN_ENDED_OK_ONLY with type "X" gives: Clean ended-OK BTS
		// Workunits of type "X".
		if (getParameterValue(PARM_STATISTIC_REQUEST_ID) == null)
			retVal = "Clean old BTS Workunits";
		else {
			retVal = "Clean ";
			String endedFilterStr ;
			// Precondition: when the statistic request ID is present, the filter parameter must be
			// present too. Otherwise this call throws NullPointerException.
			if ((getParameterValue(PARM_ENDED_STATUS_FILTER)).equals(CLEAN_ENDED_NOT_OK_ONLY))
				endedFilterStr = "ended-error";
			else if ((getParameterValue(PARM_ENDED_STATUS_FILTER)).equals(CLEAN_ENDED_OK_ONLY))
				endedFilterStr = "ended-OK";
			else
				endedFilterStr = "all";
			
			retVal += endedFilterStr + " ";
			retVal += "BTS Workunits of type \"" + WAVEconv.convertBTSRequestTypeToHumanReadable((String)getParameterValue(PARM_REQUEST_NAME)) + "\"";
		}
		return retVal;
	}	
	
	/**
	 * get class generic name - internal for display usage
	 * @return class generic name
	 */
	public String getGenericName() {
		return "Clean old BTS Workunits";
	}
	
	/**
	 * encodeRequest - serialize the object
	 * @param 	currXML 
	 * @return 	updated currXML
	 */
	@SuppressWarnings("static-access")
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		super.encodeRequest(currXML);
		// With no statistic request ID, only the base fields are written. Decoding then finds no
		// parameters and the request stays in its general form.
		if (getParameterValue(PARM_STATISTIC_REQUEST_ID) == null)
			return currXML;
		
		encode(currXML,PARM_REQUEST_NAME);
		encode(currXML,PARM_STATISTIC_REQUEST_ID);
		encode(currXML,PARM_DELETE_ALGO);
		encode(currXML,PARM_DELETE_PARAMETER);
		encode(currXML,PARM_ENDED_STATUS_FILTER);

		return currXML;
	}
	
	/**
	 * decodeRequest - deserialize the object
	 * @return 	currXML 
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)	{
			// Each RequestParameters child is put back under its ParameterName. The ParameterClass
			// attribute is not read.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}		
		}
		return currXML;
	}

	/**
	 * setObjectIDtoTypeMap - sets association/relation of ObjectID (as Key) to its ObjectType, as an element in ObjectID2ObjectTypeMap
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}
		
	
	/**
	 * maskDataFields - lists the parameter fields whose values are to be masked
	 * @return List of ParameterField Names, that are defined for masking
	 */
	public List<String> maskDataFields() {
		// Null means no parameter is masked.
		return null;
	}
}
