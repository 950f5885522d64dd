package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract class of a BTS SRF Request
 *
 * Provides functionality shared by all Requests destined for SRFs.
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
		"5648-AE1 " +
		"(c) Copyright ExampleCo 2014. " +
		" All Rights Reserved. US Government Users Restricted Rights " +
		"- Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with ExampleCo.")

abstract public class BTSSRFRequest extends BTSRequest{

	/**
	 * Create a new, empty, SRF Request.
	 * @param className
	 * @param Workunit
	 */
	public BTSSRFRequest(String className, BTSWorkunit Workunit) {
		// Every subclass is created with type "Srf". Starting and ending messages are switched off
		// for all SRF requests.
		super("Srf", className, Workunit);
		setShouldSendStartingAndEndingMessage(false);
	}

	/**
	 * Create an SRF request by decoding its XML representation
	 * @param XML As a HashMap
	 * @param Workunit
	 * @param className
	 */
	public BTSSRFRequest(HashMap<String, Object> XML, BTSWorkunit Workunit, String className){
		super(XML, Workunit, className);
		// This decoding constructor passes no type to super, so "Srf" is set here to match the
		// other constructor. Starting and ending messages are switched off again after decoding.
		setType("Srf");
		setShouldSendStartingAndEndingMessage(false);
	}

	/**
	 * The purpose for this code is to cut a lot of non-functionality specific code in the derived classes.
	 * Basically we adopted the approach that we encode all of the string/int/etc into a common <RequestParameters/>
	 * tag with 3 attributes. Where each of the tags has the following characteristics:
	 *   			<RequestParameters ParmeterName="x" ParameterClass="y" ParameterValue="z"/>
	 *
	 * So this encode function accomplishes this goal using the object placed in effect earlier
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML){
		// Base request fields are written first. Each entry of the parameter map then becomes its
		// own RequestParameters child, with no fixed order.
		super.encodeRequest(currXML);

		//here lays our encode code which should apply to all derived SRF requests

		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		Object tmpParmValue;
		String tmpParmName, tmpParmClassName;

		while(parmsI.hasNext()) {
			tmpParmName = parmsI.next();

			tmpParmValue = getParameterValue(tmpParmName);

			//If the parameter value is null we will report the class is java.lang.String
			tmpParmClassName = (tmpParmValue == null ? "".getClass().getName() : tmpParmValue.getClass().getName());

			// The attributes below go on the child just added. setParent must run on every pass,
			// or the next entry would be nested inside this one.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);

			if(tmpParmValue == null){
				currXML.addAttr("ParameterValue","");
			}else{
				// Only toString() of the value travels. For example, Integer 5 is written as class
				// java.lang.Integer with value "5".
				currXML.addAttr("ParameterValue", tmpParmValue.toString());
			}
			currXML.setParent();
		}

		return currXML;
	}

	/**
	 * The purpose for this code is to cut a lot of non-functionality specific code in the derived classes.
	 * Basically we adopted the approach that we encode all of the string/int/etc into a common <RequestParameters/>
	 * tag with 3 attributes. Where each of the tags has the following characteristics:
	 *   			<RequestParameters ParmeterName="x" ParameterClass="y" ParameterValue="z"/>
	 *
	 * So this decode function accomplishes this goal using the object placed in effect earlier, so additional
	 * functionality is not required on the derived classes.
	 */
	@Override
	public WAVExml decodeRequest(){
		// When super returns null there is nothing to read, and null is handed back unchanged.
		WAVExml currXML = super.decodeRequest();

		if(currXML != null){
			currXML.setChildrenList("RequestParameters");

			//iterate through all of the XML entries and place them in our hashmap
			while(currXML.setNextChildinList() != null){
				// ParameterClass is never read. The Integer 5 from the encoder therefore comes
				// back as the String "5".
				putParameter( currXML.getAttr("ParameterName"),  currXML.getAttr("ParameterValue")); //values are kept as strings
			}
		}

		return currXML;
	}
}
