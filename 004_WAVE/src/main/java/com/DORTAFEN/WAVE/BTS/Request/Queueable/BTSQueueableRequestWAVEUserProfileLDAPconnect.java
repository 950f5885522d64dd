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
 * Queueable request that connects a user profile to an LDAP group.
 * <p>
 * All parameters are stored as strings; a missing profile ID is stored as an empty string.
 * </p> 
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")

public class BTSQueueableRequestWAVEUserProfileLDAPconnect extends BTSQueueableRequest {
    
	public static final String PARM_TARGET_ID = "profileID";
	public static final String PARM_TARGET_NAME = "profileName";
	public static final String PARM_TARGET_LDAPGORUP = "ldapGroup";
    	
	/**
	 * Builds a new request. Every value is stored as a String because encodeRequest casts each
	 * parameter value to String when writing the XML.
	 */
	public BTSQueueableRequestWAVEUserProfileLDAPconnect(Integer profileID,String profileName,String ldapGroup,BTSWorkunit workunit) {
		super(BTSQueueableRequestWAVEUserProfileLDAPconnect.class.getName(),workunit);
		
		// A null profile ID is stored as "" so the ID parameter is always present. The name and
		// group are passed through unchanged.
		if(profileID!=null)
		    putParameter(PARM_TARGET_ID,profileID.toString());
		else
			putParameter(PARM_TARGET_ID,"");
		
		putParameter(PARM_TARGET_NAME,profileName);
		putParameter(PARM_TARGET_LDAPGORUP,ldapGroup);
		
	}
	
    /**
     * BTSQueueableRequestWAVEUserProfileLDAPconnect instantiate.
     * <p>
     * Re-instantiates the request from a parameter map.
     * </p>
     */
    public BTSQueueableRequestWAVEUserProfileLDAPconnect(HashMap<String, Object> map, BTSWorkunit workunit,String className) {
          super(map,workunit,className);
    }
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
       	// The generic name already ends with a space. For name "p" and group "g" the text after
       	// "Profile" is "  p  to g", with doubled spaces.
       	return getGenericName()+" "+getParameterValue(PARM_TARGET_NAME)+" "+" to "+getParameterValue(PARM_TARGET_LDAPGORUP);
 	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
       	return "Connect "+GlobalProductName.productShortName+" Profile ";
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
    		// This cast requires every parameter value to be a String; any other type throws
    		// ClassCastException here.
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
			// Only ParameterName and ParameterValue are read back. ParameterClass is ignored, so
			// every decoded value is a String.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList()!=null) {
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
		// Returns null, not an empty list; no parameter of this request is listed for masking.
		return null;
	};
	}
