package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * A BTS Queueable Request to update the status of WAVESRV
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " + 
           "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
		   "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateWAVESRVStatus extends BTSQueueableRequest{
  
	/**
	 * Create the request object
	 * 
	 * @param workunit the workunit to which this request belongs
	 */
	public BTSQueueableRequestUpdateWAVESRVStatus(BTSWorkunit workunit) {

		// No parameters are stored. Encoding and decoding are left to the superclass.
		super(BTSQueueableRequestUpdateWAVESRVStatus.class.getName(), workunit);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
  
    
    /**
     * Create the request object from a request map     
     * 
     * @param reqMap The request map
     * @param workunit the workunit to which this request belongs 
     * @param requestClassString the request's class name
     * 
     */
    public BTSQueueableRequestUpdateWAVESRVStatus(HashMap<String, Object> reqMap, 
			                              		  BTSWorkunit workunit,
			                              		  String requestClassString) {
	       
    	// Rebuilt requests get the same global flag and notification level as ones built directly.
    	super(reqMap,workunit,requestClassString);
	               
	    setAsGlobal(true);
	    setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }


	@Override
	public void setObjectIDtoTypeMap(){

		// No objects
	}

	@Override
	public String getSimpleName() {
		return "Update WAVESRV Status";
	}

	/**
	 * The simple and generic names are identical because there is no request-specific detail to
	 * show.
	 */
	@Override
	public String getGenericName() {
		return getSimpleName();
	}

	@Override
	public List<String> maskDataFields() {
		return null;
	}
}
