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
 * Queueable request that disconnects a user profile from an LDAP group.
 * <p>
 * All parameters are stored as strings.
 * </p> 
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")

public class BTSQueueableRequestWAVEUserProfileLDAPdisconnect extends BTSQueueableRequest {
    
	public static final String PARM_TARGET_ID = "profileID";
	public static final String PARM_TARGET_NAME = "profileName";
	public static final String PARM_TARGET_LDAPGORUP = "ldapGroup";
    	
	/**
	 * Unlike the connect request, profileID must not be null. Calling toString on it throws
	 * NullPointerException before any parameter is stored.
	 */
	public BTSQueueableRequestWAVEUserProfileLDAPdisconnect(Integer profileID,String profileName,String ldapGroup,BTSWorkunit workunit) {
		super(BTSQueueableRequestWAVEUserProfileLDAPdisconnect.class.getName(),workunit);
		
		putParameter(PARM_TARGET_ID,profileID.toString());
		putParameter(PARM_TARGET_NAME,profileName);
		putParameter(PARM_TARGET_LDAPGORUP,ldapGroup);
		
	}
	
    /**
     * BTSQueueableRequestWAVEUserProfileLDAPdisconnect instantiate.
     * <p>
     * Re-instantiates the request from a parameter map.
     * </p>
     */
    public BTSQueueableRequestWAVEUserProfileLDAPdisconnect(HashMap<String, Object> map, BTSWorkunit workunit,String className) {
          super(map,workunit,className);
    }
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
       	// For name "p" and group "g" the text after "Profile" is "  p  from g", with doubled
       	// spaces, because the generic name ends with a space.
       	return getGenericName()+" "+getParameterValue(PARM_TARGET_NAME)+" "+" from "+getParameterValue(PARM_TARGET_LDAPGORUP);
 	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
       	return "Disconnect "+GlobalProductName.productShortName+" Profile ";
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
 		    		
    		// Each parameter becomes its own RequestParameters child. Calling setParent after each
    		// one keeps the next child at the same level rather than nested inside it.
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
				// Attribute names must match those written in encodeRequest. ParameterClass is not
				// read, so values come back as Strings.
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
		// Returns null rather than an empty list; nothing in this request is listed for masking.
		return null;
	};
	}
