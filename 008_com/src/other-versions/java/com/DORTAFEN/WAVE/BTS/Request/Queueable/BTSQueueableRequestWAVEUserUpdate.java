/*
 * Holds nine values for a user update under fixed parameter keys and round-trips them through
 * WAVExml as strings. The first constructor stores every argument as a string parameter,
 * converting the Integer and Boolean ones with toString, and the map-based constructor leaves
 * loading to the superclass. encodeRequest writes each parameter as a RequestParameters child
 * after the superclass data, and decodeRequest reads those children back with putParameter.
 * getSimpleName joins getGenericName with the stored user name.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;

/**
 * BTSQueueableRequestWAVEUserUpdate
 * Request used to update a specified WAVE user
 * This is queuable
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserUpdate extends BTSQueueableRequest {

	/**
	 * Keys under which the constructor stores values; decodeRequest restores whatever names appear
	 * in the XML, so these strings must match those encodeRequest wrote.
	 */
	public static final String		PARM_TARGET_WAVE_USER_NAME      = "targetWAVEUserName";
	public static final String		PARM_TARGET_PASSWORD			= "targetPassword";
	public static final String		PARM_TARGET_QUESTION            = "targetQuestion";
	public static final String		PARM_TARGET_ANSWER             	= "targetAnswer";
	public static final String		PARM_TARGET_STATUS              = "targetStatus";
	public static final String		PARM_TARGET_RULE             	= "targetRule";
	public static final String		PARM_TARGET_DESC             	= "targetDescription";
	public static final String		PARM_TARGET_EXPIRE_PASS  		= "targetPassExpireNextLogon";
	public static final String		PARM_TARGET_ADUSER              = "targetADuser";

	/*************************************************
	 * Constructor used to create a new request
	 *************************************************/ 
	public BTSQueueableRequestWAVEUserUpdate(String	targetWaveUserName, String targetPassword, 
			String targetQuestion, String targetAnswer, String targetStatus,					// String Parms
			Integer targetRule,  String targetDescription,										// Integer and String Parms
			Boolean targetPassExpireNextLogon, Boolean targetADuser, 							// Boolean Parms 
			BTSWorkunit workunit) {														
		// The class name of this type is fixed here, whereas the map-based constructor takes it
		// from the caller.
		super(BTSQueueableRequestWAVEUserUpdate.class.getName(), workunit);
		putParameter(PARM_TARGET_WAVE_USER_NAME         , targetWaveUserName);
		putParameter(PARM_TARGET_PASSWORD      			, targetPassword);
		putParameter(PARM_TARGET_QUESTION      			, targetQuestion);
		putParameter(PARM_TARGET_ANSWER        			, targetAnswer);
		putParameter(PARM_TARGET_STATUS         		, targetStatus);
		
		// targetRule, targetPassExpireNextLogon and targetADuser must be non-null because toString
		// is called on each; a rule of 5 is stored as "5" and a flag of true as "true".
		putParameter(PARM_TARGET_RULE         			, targetRule.toString() );					// Convert Integer to String
		putParameter(PARM_TARGET_DESC         			, targetDescription);
		putParameter(PARM_TARGET_EXPIRE_PASS        	, targetPassExpireNextLogon.toString() );	// Convert Boolean to String
		putParameter(PARM_TARGET_ADUSER         		, targetADuser.toString() );				// Convert Boolean to String
		
	}

	/*******************************************************
	 * Constructor used to create a  request from
	 * information stored in an xml file
	 *******************************************************/
	public BTSQueueableRequestWAVEUserUpdate(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 *******************************************/
	public String getSimpleName() {
		// For a stored user name of user1 this gives the generic name, a space and user1, such as
		// "Update <short name> User user1".
		String baseString = getGenericName() + " " + this.getParameterValue(PARM_TARGET_WAVE_USER_NAME);	// Name of WAVE user
		return baseString;
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 *******************************************/
	public String getGenericName() {
		// The product short name is read from a static field each time, so the text follows that
		// value.
		return "Update " + GlobalProductName.productShortName + " User";
	}

	/*******************************************
	 * set the 'object id to type map'
	 * 
	 * Nothing to set for this class
	 *******************************************/
	public void setObjectIDtoTypeMap() {
		
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 *******************************************/
	public WAVExml encodeRequest(WAVExml currXML) {
		// Superclass data is encoded first, then one child per parameter is appended to the same
		// XML object.
		super.encodeRequest(currXML);

		// Each key's value is fetched again with getParameterValue; the String cast below holds
		// because the constructor converts its Integer and Boolean arguments before storing them.
		Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
		while(parmI.hasNext()){
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",tmpParmName);
			// ParameterClass is always java.lang.String, so the Integer and Boolean origins of
			// rule and flags are not recorded; decodeRequest ignores this attribute.
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)this.getParameterValue(tmpParmName));
			// setParent closes this entry so the next parameter becomes its own RequestParameters
			// element.
			currXML.setParent();
		}
		return currXML;
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
	 *******************************************/
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// If the superclass returns null, nothing is restored and null is passed back.
		if(currXML != null){
			currXML.setChildrenList("RequestParameters");
			// Loops over the RequestParameters children until setNextChildinList returns null,
			// putting each name and value back as written by encodeRequest.
			while(currXML.setNextChildinList() != null){
				this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

}
