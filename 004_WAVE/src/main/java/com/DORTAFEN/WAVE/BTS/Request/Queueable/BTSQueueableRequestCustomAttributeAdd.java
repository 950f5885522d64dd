package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class defines a request for creating a new custom attribute
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCustomAttributeAdd extends BTSQueueableRequest {

	// constants 
	public static final String PARM_NEW_CUSTOM_ATTRIBUTE_NAME 		="AttributeName";
	/**
	 * Parameter map keys and XML ParameterName values. The key text, spelling included, must stay
	 * as is to decode requests already stored.
	 */
	public static final String PARM_NEW_CUSTOM_ATTRIBUTE_COMMENT	="AttribtueComment";	
	public static final String PARM_NEW_CUSTOM_ATTRIBUTE_DEFAULT_VALUE ="AttributeDefaultValue";
	public static final String PARM_NEW_CUSTOM_ATTRIBUTE_VALUES		="AttributeValues";	
	
	/**
	 * This is the proper constructor for BTSQueueableRequestCustomAttributeAdd class
	 * @param 	newAttributeName	 	name of the new attribute
	 * @param 	newAttributeComment 	comment of the new attribute
	 * @param 	newAttributeDefaultValue default value of the new attribute
	 * @param 	newAttributeValues		values of the new attribute
	 * @param	workunit the Workunit that created this request
	 */	
	public BTSQueueableRequestCustomAttributeAdd(String newAttributeName,String newAttributeComment,String newAttributeDefaultValue,String newAttributeValues,BTSWorkunit workunit) {
		// The request type is this class's fully qualified name, matching what the map constructor
		// receives.
		super(BTSQueueableRequestCustomAttributeAdd.class.getName(),workunit);
		
		putParameter(PARM_NEW_CUSTOM_ATTRIBUTE_NAME	   		,newAttributeName);
		putParameter(PARM_NEW_CUSTOM_ATTRIBUTE_COMMENT 		,newAttributeComment);
		putParameter(PARM_NEW_CUSTOM_ATTRIBUTE_DEFAULT_VALUE,newAttributeDefaultValue);
		putParameter(PARM_NEW_CUSTOM_ATTRIBUTE_VALUES  		,newAttributeValues);
		
	}

	/**
	 * Creates the request from a parameter map
	 * @param 	tmpMap				request parameters
	 * @param 	callingWorkunit		Workunit that requested this request to be created
	 * @param 	requestName			request class name
	 */
	public BTSQueueableRequestCustomAttributeAdd(HashMap<String,Object> tmpMap,BTSWorkunit callingWorkunit, String requestName)	{
		super(tmpMap,callingWorkunit,requestName);
	}
		
	/**
	 * get class simple name - internal for display usage
	 * @return class simple name
	 */
	public String getSimpleName() {
		return "Create New Custom Attribute " + getParameterValue(PARM_NEW_CUSTOM_ATTRIBUTE_NAME);
	}
	
	/**
	 * get class generic name - internal for display usage
	 * @return class generic name
	 */
	public String getGenericName() {
		return "Create New Custom Attribute";
	}
	
	/**
	 * encodeRequest - serialize the object
	 * @param 	currXML 
	 * @return 	updated currXML
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		Map.Entry<String,Object> tmpEntry;
		String parmName;
		String parmValue;
		// Writes every map entry in iteration order, one RequestParameters child each.
		Iterator<Map.Entry<String,Object>> entryI = getRequestParameters().entrySet().iterator();	
		while (entryI.hasNext())	{
			tmpEntry = entryI.next();
			parmName = tmpEntry.getKey();
			// Precondition: every value is a String or null. A request built from a map with other
			// value types throws ClassCastException here.
			parmValue = (String)tmpEntry.getValue();
			currXML.addChild("RequestParameters");				
			currXML.addAttr("ParameterName",parmName);
			// ParameterClass is fixed rather than taken from the value, so it is always
			// java.lang.String, even for a null value.
			currXML.addAttr("ParameterClass",String.class.getName());	// String is enforced	
			currXML.addAttr("ParameterValue",parmValue);
			// Returns to the request node so each parameter element is a sibling.
			currXML.setParent();
		}	

		return currXML;
	}
	/**
	 * decodeRequest - deserialize the object
	 * @return 	currXML 
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)	{
			// Each RequestParameters child is put back under its ParameterName, taken from the
			// ParameterValue attribute only.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}		
		}
		return currXML;
	}

	/**
	 * setObjectIDtoTypeMap - sets association/relation of ObjectID (as Key) to its ObjectType, as an element in ObjectID2ObjectTypeMap
	 */
	public void setObjectIDtoTypeMap() {	
	}
	
	/**
	 * maskDataFields - lists the parameter fields whose values are to be masked
	 * @return List of ParameterField Names, that are defined for masking
	 */
	public List<String> maskDataFields() {
		// Null means no parameter is masked.
		return null;
	}

}
