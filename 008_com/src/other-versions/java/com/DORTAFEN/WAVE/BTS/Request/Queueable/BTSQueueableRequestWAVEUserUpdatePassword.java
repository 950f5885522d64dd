/*
 * Holds a user name plus old, new and repeated new password as four string parameters and
 * round-trips them through WAVExml. The first constructor stores the arguments unchanged, and the
 * map-based constructor leaves loading to the superclass. encodeRequest appends one
 * RequestParameters child per parameter after the superclass data, and decodeRequest reads those
 * children back with putParameter. getSimpleName joins getGenericName with the stored user name.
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
 * BTSQueueableRequestWAVEUserUpdatePassword
 * Request used to update the password for the specified WAVE user
 * This is queuable
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserUpdatePassword extends BTSQueueableRequest {

	/**
	 * Keys used both by the constructor and, through encodeRequest and decodeRequest, as
	 * ParameterName values in the XML.
	 */
	public static final String PARM_WAVE_USER_NAME			= "WAVEUserName";
	public static final String PARM_OLD_PASSWORD			= "oldPass";
	public static final String PARM_NEW_PASSWORD			= "newPass";
	public static final String PARM_NEW_PASSWORD_VERIFY		= "newPassVerify";
	
	/*************************************************
	 * Constructor used to create a new request
	 *************************************************/ 
	public BTSQueueableRequestWAVEUserUpdatePassword(String waveUserName, String oldPass, String newPass, String newPassVerify, 
			BTSWorkunit workunit) {														
		// The class name of this type is fixed here, whereas the map-based constructor takes it
		// from the caller.
		super(BTSQueueableRequestWAVEUserUpdatePassword.class.getName(), workunit);
		// All four arguments are Strings and are stored as given, which keeps the String cast in
		// encodeRequest valid.
		putParameter(PARM_WAVE_USER_NAME         		, waveUserName);
		putParameter(PARM_OLD_PASSWORD      			, oldPass);
		putParameter(PARM_NEW_PASSWORD      			, newPass);
		putParameter(PARM_NEW_PASSWORD_VERIFY      		, newPassVerify);
	}

	/*******************************************************
	 * Constructor used to create a  request from
	 * information stored in an xml file
	 *******************************************************/
	public BTSQueueableRequestWAVEUserUpdatePassword(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 *******************************************/
	public String getSimpleName() {
		// For a stored user name of user1 this gives "update password for <short name> User
		// user1".
		String baseString = getGenericName() + " " + this.getParameterValue(PARM_WAVE_USER_NAME);	// Name of WAVE user
		return baseString;
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 *******************************************/
	public String getGenericName() {
		return "update password for " + GlobalProductName.productShortName + " User";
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

		// Each key's value is looked up again with getParameterValue and cast to String.
		Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
		while(parmI.hasNext()){
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",tmpParmName);
			// ParameterClass is always java.lang.String; decodeRequest does not read it.
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)this.getParameterValue(tmpParmName));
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
		// A null result from the superclass skips restoring and is returned unchanged.
		if(currXML != null){
			currXML.setChildrenList("RequestParameters");
			// Loops until setNextChildinList returns null, putting back each name and value that
			// encodeRequest wrote.
			while(currXML.setNextChildinList() != null){
				this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

}
