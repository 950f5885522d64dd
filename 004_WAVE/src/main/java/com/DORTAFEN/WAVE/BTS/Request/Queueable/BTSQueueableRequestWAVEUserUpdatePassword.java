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
 * Queueable request that updates a user's password.
 * <p>
 * All parameters are stored as strings; the password parameters are masked.
 * </p> 
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")

public class BTSQueueableRequestWAVEUserUpdatePassword extends BTSQueueableRequest {
    
	public static final String PARM_WAVE_USER_NAME = "WAVEUserName";
	public static final String PARM_OLD_PASSWORD = "oldPass";
	public static final String PARM_NEW_PASSWORD = "newPass";
	public static final String PARM_NEW_PASSWORD_VERIFY = "newPassVerify";

	/**
	 * All four values are stored as given. Nothing here compares newPass with newPassVerify or
	 * checks for null.
	 */
	public BTSQueueableRequestWAVEUserUpdatePassword(String waveUserName, String oldPass, String newPass, String newPassVerify, BTSWorkunit workunit) {
		super(BTSQueueableRequestWAVEUserUpdatePassword.class.getName(),workunit);
		
		putParameter(PARM_WAVE_USER_NAME,waveUserName);
		putParameter(PARM_OLD_PASSWORD,oldPass);
		putParameter(PARM_NEW_PASSWORD,newPass);
		putParameter(PARM_NEW_PASSWORD_VERIFY,newPassVerify);
	}
	
    /**
     * BTSQueueableRequestWAVEUserUpdatePassword instantiate.
     * <p>
     * Re-instantiates the request from a parameter map.
     * </p>
     */
    public BTSQueueableRequestWAVEUserUpdatePassword(HashMap<String, Object> map, BTSWorkunit workunit,String className) {
          super(map,workunit,className);
    }
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
       	// Gives the generic name, which has no trailing space, then one space and the user name.
       	return getGenericName()+" "+getParameterValue(PARM_WAVE_USER_NAME);
 	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
       	return "update password for "+GlobalProductName.productShortName+" User";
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
    		// Every parameter value must be a String, or this cast throws ClassCastException.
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
				// ParameterClass is not read back, so every decoded value is a String.
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		
		// When the superclass returns null, no parameters are loaded and null is returned.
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
		// All three password keys are listed for masking, and the user name is not. A fresh list
		// is built on each call.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_NEW_PASSWORD_VERIFY);
		maskList.add(PARM_NEW_PASSWORD);
		maskList.add(PARM_OLD_PASSWORD);
		
		return maskList;
	};
	}
