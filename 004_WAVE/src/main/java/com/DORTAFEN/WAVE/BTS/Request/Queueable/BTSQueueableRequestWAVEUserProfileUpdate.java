package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Queueable request that updates a user profile.
 * <p>
 * All parameters are stored as strings.
 * </p> 
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")

public class BTSQueueableRequestWAVEUserProfileUpdate extends BTSQueueableRequest {
    
	public static final String PARM_TARGET_ID = "profileID";
	/**
	 * The name key here is "targetName", not the "profileName" used by the LDAP requests. Code
	 * reading this parameter must use this constant.
	 */
	public static final String PARM_TARGET_NAME = "targetName";
	public static final String PARM_TARGET_DESC = "targetDescription";
	public static final String PARM_TARGET_RULE = "targetRule";
	public static final String PARM_TARGET_TYPE = "targetType";
    	
	/**
	 * Callers pass type before rule, while the parameters are stored rule first. The ID, type and
	 * rule must be non-null because toString is called on each, e.g. rule 4 is stored as "4".
	 */
	public BTSQueueableRequestWAVEUserProfileUpdate(Integer newProfileID,String newProfileName, String newProfileDescribtion, Integer newProfileType, Integer newProfileRule, BTSWorkunit workunit) {
		super(BTSQueueableRequestWAVEUserProfileUpdate.class.getName(),workunit);
		
		putParameter(PARM_TARGET_ID,newProfileID.toString());
		putParameter(PARM_TARGET_NAME,newProfileName);
		putParameter(PARM_TARGET_DESC,newProfileDescribtion);
		putParameter(PARM_TARGET_RULE,newProfileRule.toString());
		putParameter(PARM_TARGET_TYPE,newProfileType.toString());
	}
	
    /**
     * BTSQueueableRequestWAVEUserProfileUpdate instantiate.
     * <p>
     * Re-instantiates the request from a parameter map.
     * </p>
     */
    public BTSQueueableRequestWAVEUserProfileUpdate(HashMap<String, Object> map, BTSWorkunit workunit,String className) {
          super(map,workunit,className);
    }
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
       	// Gives the generic name, which ends with a space, then one more space and the profile
       	// name, so two spaces separate them.
       	return getGenericName()+" "+getParameterValue(PARM_TARGET_NAME);
 	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
       	// Lowercase "update", unlike the other request names.
       	return "update "+GlobalProductName.productShortName+" Profile ";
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
