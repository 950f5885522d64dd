package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines a request for cloning a new Guest on the specified system based on a prototype
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestClone extends BTSQueueableRequest {

	// constants 
	public static final String PARM_SOURCE_SYSTEM_NAME 		="sourceSysname";
	/**
	 * Parameter map keys and XML ParameterName values. The key text, spelling included, must stay
	 * as is to decode requests already stored.
	 */
	public static final String PARM_TARGET_SYSTEM_NAME 		="targetSysname";
	public static final String PARM_USER_NAME				="userName";
	public static final String PARM_PASSWORD_NAME			="password";
	public static final String PARM_PROTOTYPE_NAME			="prototypeName";
	public static final String PARM_PROTODETAILS_NAME		="prototypeDetails";
	public static final String PARM_FUNCTIONALITY_NAME		="functionality";
	public static final String PARM_DESCRIPTION_NAME		="description";
	public static final String PARM_PROJECT_NAME			="project";
	public static final String PARM_DOMAIN_NAME				="domain";
	public static final String PARM_HOSTNAME_NAME			="hostnam";
	public static final String PARM_SCRIPT_AFTER_CLONE_NAME	="scriptAfterClone";
	public static final String PARM_REGENERATE_SSH_NAME		="regenerateSSH";
	
		
	/**
	 * This is the proper constructor for BTSQueueableRequestClone class
	 * @param 	sourceSysname		System name of source
	 * @param 	targetSysname		System name of target
	 * @param 	userName			userName of Guest to be deployed
	 * @param 	password			password of Guest to be deployed
	 * @param 	prototypeName		prototype name to be cloned as source info
	 * @param 	prototypeDetails	prototype details
	 * @param 	functionality		functionality of the new Guest
	 * @param 	description			description of the new Guest
	 * @param 	project				project of the new Guest
	 * @param 	domain				domain of the new Guest
	 * @param 	hostname			host name of Guest to be deployed
	 * @param 	afterScript			script to run after the clone
	 * @param 	regenerateSSH		whether SSH keys are to be regenerated
	 * @param	workunit			the Workunit that created this request
	 */	
	public BTSQueueableRequestClone(String sourceSysname,String targetSysname, 
			String userName, String password, 
			String prototypeName, String prototypeDetails, 
			String functionality, String description,
			String project, String domain, String hostname,
			String afterScript, String regenerateSSH, 
			BTSWorkunit workunit) {
		// The request type is this class's fully qualified name, matching what the map constructor
		// receives.
		super(BTSQueueableRequestClone.class.getName(),workunit);
		
		putParameter(PARM_SOURCE_SYSTEM_NAME		,sourceSysname);
		putParameter(PARM_TARGET_SYSTEM_NAME		,targetSysname);
		putParameter(PARM_USER_NAME					,userName);
		putParameter(PARM_PASSWORD_NAME				,password);
		putParameter(PARM_PROTOTYPE_NAME			,prototypeName);
		putParameter(PARM_PROTODETAILS_NAME			,prototypeDetails);
		putParameter(PARM_FUNCTIONALITY_NAME		,functionality);
		putParameter(PARM_DESCRIPTION_NAME			,description);
		putParameter(PARM_PROJECT_NAME				,project);
		putParameter(PARM_DOMAIN_NAME				,domain);
		putParameter(PARM_HOSTNAME_NAME				,hostname);
		putParameter(PARM_SCRIPT_AFTER_CLONE_NAME	,afterScript);
		putParameter(PARM_REGENERATE_SSH_NAME		,regenerateSSH);
		
	}

	/**
	 * Creates the request from a parameter map
	 * @param 	tmpMap				request parameters
	 * @param 	callingWorkunit		Workunit that requested this request to be created
	 * @param 	requestName			request class name
	 */
	public BTSQueueableRequestClone(HashMap<String,Object> tmpMap,BTSWorkunit callingWorkunit,String requestName)	{
		super(tmpMap,callingWorkunit,requestName);
	}
		
	/**
	 * get class simple name - internal for display usage
	 * @return class simple name
	 */
	public String getSimpleName()
	{
		// Joins the parts with the doubled spaces as written, e.g. user "G1" and prototype "P1"
		// give "Clone  G1 from  P1".
		return "Clone " + " " + getParameterValue(PARM_USER_NAME) + " from " + " " + getParameterValue(PARM_PROTOTYPE_NAME);
	}
	
	/**
	 * get class generic name - internal for display usage
	 * @return class generic name
	 */
	public String getGenericName()
	{
		return "Clone z/VM Guest from z/VM Prototype" ;
	}
	
	/**
	 * encodeRequest - serialize the object
	 * @param 	xml 
	 * @return 	updated xml
	 */
	@SuppressWarnings("static-access")
	@Override
	public WAVExml encodeRequest(WAVExml xml)
	{
		super.encodeRequest(xml);
		
		String tmpParmName,tmpParmClassName;
		Object tmpParmValue;
		// Writes every parameter in map order. Precondition: every value is a non-null String,
		// because getClass() and the String cast are applied to each.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();	 	
		while (parmsI.hasNext())	{
			tmpParmName = parmsI.next();
			tmpParmValue = getParameterValue(tmpParmName);
			tmpParmClassName = tmpParmValue.getClass().getName();
			xml.addChild("RequestParameters");
			
			xml.addAttr("ParameterName",tmpParmName);
			xml.addAttr("ParameterClass",tmpParmClassName);
			xml.addAttr("ParameterValue",(String) tmpParmValue);
			// Returns to the request node so the next RequestParameters element is added as a
			// sibling rather than nested.
			xml.setParent();
		}	
		
		return xml;
	}
	
	/**
	 * decodeRequest - deserialize the object
	 * @return 	currXML 
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)	{
			// Each RequestParameters child is put back under its ParameterName. Values are taken
			// from the ParameterValue attribute only.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}		
		}
		return currXML;
	}

	/**
	 * setObjectIDtoTypeMap - sets association/relation of ObjectID (as Key) to its ObjectType, as an element in ObjectID2ObjectTypeMap
	 * Object types: 1 = system, 12 = prototype, 8 = guest name
	 */
	public void setObjectIDtoTypeMap() {
		// Only the source system is mapped. The prototype and guest IDs are qualified by it.
		String sysName 		= (String)getParameterValue(BTSQueueableRequestClone.PARM_SOURCE_SYSTEM_NAME);
		String protoName	= (String)getParameterValue(BTSQueueableRequestClone.PARM_PROTOTYPE_NAME);
		String userName		= (String)getParameterValue(BTSQueueableRequestClone.PARM_USER_NAME);
		// The system ID is the bare name. The others are "system.name", e.g. "S1", "S1.P1" (type
		// 12) and "S1.G1" (type 8).
		objectIDtoTypeMap.put(sysName, 					WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		objectIDtoTypeMap.put(sysName + "." + protoName,WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		objectIDtoTypeMap.put(sysName + "." + userName,	WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
		
	
	/**
	 * maskDataFields - lists the parameter fields whose values are to be masked
	 * @return List of ParameterField Names, that are defined for masking
	 */
	public List<String> maskDataFields() {
		List<String> maskList= new ArrayList<String>();
		// The password value is the one field listed for masking.
		maskList.add(PARM_PASSWORD_NAME);	
		return maskList;		
	}

}
