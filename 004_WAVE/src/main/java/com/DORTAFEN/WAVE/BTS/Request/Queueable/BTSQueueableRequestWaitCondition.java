package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Queueable wait-condition request for a synchronization object.
 * <p>
 * Holds the sync object ID, the number of notifications and the processing time per notification in seconds.
 * </p> 
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")

public class BTSQueueableRequestWaitCondition extends BTSQueueableRequest {
	
	public static final String PARM_SYNC_OBJ_ID = "ObjID";
    public static final String PARM_NUM_NOTIFICATION = "nNotifications";
    public static final String PARM_TIME_PER_PROCESS_SEC = "nProcessTimeSecs";

	/**
	 * Both counts are stored as decimal strings, e.g. 3 notifications and 30 seconds become "3"
	 * and "30". Readers must parse them back to numbers.
	 */
	public BTSQueueableRequestWaitCondition(String syncObjID,int numberOfNotifications, int nProcessTimeSecs, BTSWorkunit workunit) {
		super(BTSQueueableRequestWaitCondition.class.getName(),workunit);	
		
		putParameter(PARM_SYNC_OBJ_ID,syncObjID);
		putParameter(PARM_NUM_NOTIFICATION,""+numberOfNotifications);
		putParameter(PARM_TIME_PER_PROCESS_SEC,""+nProcessTimeSecs);
				
	}
	
    /**
     * BTSQueueableRequestWaitCondition instantiate.
     * <p>
     * Re-instantiates the request from a parameter map.
     * </p>
     */
    public BTSQueueableRequestWaitCondition(HashMap<String, Object> map, BTSWorkunit workunit,String className) {
          super(map,workunit,className);
    }
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
       	return "Wait Condition";
 	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
       	// Both names come from getSimpleName, so changing that method changes the generic name
       	// too.
       	return getSimpleName();
 	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml  currXML){
		
		//Call super to encode the generic request info
		super.encodeRequest(currXML);
	
		// Iterate through parameters and encode it into the XML document.
		
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
    	while (parmI.hasNext()) {
    		
    		String tmpParmName = parmI.next();
 		    		
    		currXML.addChild("RequestParameters");
    		currXML.addAttr("ParameterName",tmpParmName);
    		currXML.addAttr("ParameterClass",String.class.getName());
    		// Every parameter value must be a String, or this cast throws ClassCastException. The
    		// int arguments were converted to Strings in the constructor for this reason.
    		currXML.addAttr("ParameterValue",(String)getParameterValue(tmpParmName));
    		currXML.setParent();
    	}
		return currXML;
	}
			
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSRequest#decodeRequest()
	 */
	@Override
	public WAVExml decodeRequest(){
		
		//Call super to decode the generic request info
		WAVExml currXML = super.decodeRequest();
		
		//now decode specific request info
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList()!=null) {
				// Values come back as Strings, including the two counts.
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		
		return currXML;
	}
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		//placeholder: Not used for this request
	}
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSRequest#maskDataFields()
	 */
	@Override
	public List<String> maskDataFields(){
		// Returns null rather than an empty list; no parameter is listed for masking.
		return null;
	};
	}
