/*
 * Builds a queueable request that updates a user and stores each of its nine inputs as a string
 * parameter. encodeRequest lets the superclass write the generic request data, then adds one
 * RequestParameters child per parameter. decodeRequest reads those children back into the
 * parameter map. maskDataFields names the password parameter, and the map constructor rebuilds a
 * request without going through the typed inputs.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Queueable request that updates a user.
 * <p>
 * All parameters are stored as strings; the password parameter is masked.
 * </p> 
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")

public class BTSQueueableRequestWAVEUserUpdate extends BTSQueueableRequest {
    
	/**
	 * These key strings are written as ParameterName attributes, so renaming one leaves requests
	 * encoded earlier under the old key.
	 */
	public static final String PARM_TARGET_WAVE_USER_NAME = "targetWAVEUserName";
	public static final String PARM_TARGET_PASSWORD = "targetPassword";
	public static final String PARM_TARGET_QUESTION = "targetQuestion";
	public static final String PARM_TARGET_ANSWER = "targetAnswer";
	public static final String PARM_TARGET_STATUS = "targetStatus";
	public static final String PARM_TARGET_RULE = "targetRule";
	public static final String PARM_TARGET_DESC = "targetDescription";
	public static final String PARM_TARGET_EXPIRE_PASS = "targetPassExpireNextLogon";
	public static final String PARM_TARGET_ADUSER = "targetADuser";	
	
	/**
	 * The rule, expiry and AD flags are turned into text with toString, so a null for any of them
	 * throws NullPointerException; a rule of 3 is stored as "3", and true as "true". String
	 * arguments are stored as given.
	 */
	public BTSQueueableRequestWAVEUserUpdate(String targetWaveUserName, String targetPassword, String targetQuestion, String targetAnswer, String targetStatus, Integer targetRule, String targetDescription, Boolean targetPassExpireNextLogon, Boolean targetADuser, BTSWorkunit workunit) {
		super(BTSQueueableRequestWAVEUserUpdate.class.getName(),workunit);
		
		putParameter(PARM_TARGET_WAVE_USER_NAME,targetWaveUserName);
		putParameter(PARM_TARGET_PASSWORD,targetPassword);
		putParameter(PARM_TARGET_QUESTION,targetQuestion);
		putParameter(PARM_TARGET_ANSWER,targetAnswer);
		putParameter(PARM_TARGET_STATUS,targetStatus);
		putParameter(PARM_TARGET_RULE,targetRule.toString());
		putParameter(PARM_TARGET_DESC,targetDescription);
		putParameter(PARM_TARGET_EXPIRE_PASS,targetPassExpireNextLogon.toString());
		putParameter(PARM_TARGET_ADUSER,targetADuser.toString());
	}
	
    /**
     * BTSQueueableRequestWAVEUserUpdate instantiate.
     * <p>
     * Re-instantiates the request from a parameter map.
     * </p>
     */
    public BTSQueueableRequestWAVEUserUpdate(HashMap<String, Object> map, BTSWorkunit workunit,String className) {
          super(map,workunit,className);
    }
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
       	// Produces the generic name, a space, then the stored user name.
       	return getGenericName()+" "+getParameterValue(PARM_TARGET_WAVE_USER_NAME);
 	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
       	return "Update "+GlobalProductName.productShortName+" User";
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
    		
    		// The ParameterClass attribute always records String, and the value is cast to String,
    		// because every constructor input is stored as text.
    		String tmpParmName = parmI.next();
 		    		
    		currXML.addChild("RequestParameters");
    		currXML.addAttr("ParameterName",tmpParmName);
    		currXML.addAttr("ParameterClass",String.class.getName());
    		currXML.addAttr("ParameterValue",(String)getParameterValue(tmpParmName));
    		// Steps back up after each child so the next parameter is added beside it rather than
    		// inside it.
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
			// Loops until setNextChildinList returns null, putting each name and value pair back
			// as strings.
			while (currXML.setNextChildinList()!=null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		
		// Is null when the superclass found nothing to decode, and in that case no parameters are
		// touched.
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
		// A new list is built on each call, and it holds only the targetPassword key.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_TARGET_PASSWORD);
		return maskList;
	};
	}
