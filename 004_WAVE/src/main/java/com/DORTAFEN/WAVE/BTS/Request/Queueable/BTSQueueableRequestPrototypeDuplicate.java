package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Queueable request that copies a z/VM prototype's definitions to a new prototype on the same
 * system. All eight parameters are strings.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestPrototypeDuplicate extends BTSQueueableRequest
{
	//Specific parameter names for this request
	public static final String PARM_TVP_NAME = "tvpName";
	/**
	 * The source prototype is stored under "protoName", the same key other prototype requests use
	 * for their prototype. It is read back under that key on decode.
	 */
	public static final String PARM_ORIG_PROTO_NAME = "protoName";
	public static final String PARM_PROTO_SHORT_NAME = "protoShortName";
	public static final String PARM_PROTO_FULL_NAME = "protoFullName";
	public static final String PARM_PROTO_DESCRIPTION = "protoDescription";
	public static final String PARM_PROTO_FUNCTIONALITY = "protoFunctionality";
	public static final String PARM_PROTO_PROJECT = "protoProject";
	public static final String PARM_PROTO_DASD_GROUP = "protoDASDGroup";	
	
	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeDuplicate request.
	 * @param sysName The system name
	 * @param originalProtoName The prototype to duplicate
	 * @param protoShortName The new prototype short name
	 * @param protoFullName The new prototype full name
	 * @param protoDescription The new prototype description
	 * @param protoFunctionality The new prototype functionality
	 * @param protoProject The new prototype project
	 * @param protoDASDGroup The new prototype DASD group
	 * @param wunit The workunit object containing the lifecycle of this request
	 */
	public BTSQueueableRequestPrototypeDuplicate( 	String sysName,
													String originalProtoName,
													String protoShortName,
													String protoFullName,
													String protoDescription,
													String protoFunctionality,
													String protoProject,
													String protoDASDGroup,
													BTSWorkunit wunit )
	{
		super(BTSQueueableRequestPrototypeDuplicate.class.getName(), wunit);

		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_ORIG_PROTO_NAME, originalProtoName);
		putParameter(PARM_PROTO_SHORT_NAME, protoShortName);
		putParameter(PARM_PROTO_FULL_NAME, protoFullName);
		putParameter(PARM_PROTO_DESCRIPTION, protoDescription);
		putParameter(PARM_PROTO_FUNCTIONALITY, protoFunctionality);
		putParameter(PARM_PROTO_PROJECT, protoProject);
		putParameter(PARM_PROTO_DASD_GROUP, protoDASDGroup);
	}

	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeDuplicate request from an existing parameter map.
	 * @param paramMap The HashMap that contains all of the (String) parameterNames and (Object) parameterValues that should be set for this request.
	 * @param wunit The workunit object containing the lifecycle of this request
	 * @param className The class name of this request
	 */
	public BTSQueueableRequestPrototypeDuplicate( 	HashMap<String, Object> paramMap,
													BTSWorkunit wunit, 
													String className	)
	{
		// Used to rebuild a request from a stored parameter map. The map must already hold the
		// eight duplication keys.
		super(paramMap, wunit, className);		
	}

	//////////////////////////////////
	// Naming
	//////////////////////////////////
	
	@Override
	public String getSimpleName()
	{
		// The new prototype is identified here by its short name. Any missing value shows up as
		// "null".
		return "Duplicate z/VM Prototype definitions from z/VM Prototype " + getParameterValue(PARM_ORIG_PROTO_NAME) + " to z/VM Prototype " + getParameterValue(PARM_PROTO_SHORT_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
	}

	@Override
	public String getGenericName()
	{
		return "Duplicate z/VM Prototype";
	}
	
	@Override
	public void setObjectIDtoTypeMap()
	{
		//Prototype is being duplicated
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		// The key joins system and source prototype with a dot, so "SYS1" and "PROTO1" give
		// "SYS1.PROTO1". The new prototype's names are not recorded in it.
		String protoName = (String)getParameterValue(PARM_ORIG_PROTO_NAME);
		objectIDtoTypeMap.put(sysName + "." + protoName, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
	}

	/**
	 * Returns null rather than an empty list, so callers must check for null.
	 */
	@Override
	public List<String> maskDataFields()
	{
		// No data fields to mask here
		return null;
	}
	
	/////////////////////////////////
	// Encoding and Decoding
	/////////////////////////////////
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// The base content is written into currXML first. Its return value is not used, and this
		// method returns the same currXML.
		super.encodeRequest(currXML);

		//Now, add each of the RequestParameters
		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_ORIG_PROTO_NAME);
		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_ORIG_PROTO_NAME);
		// Only the named parameters are written. Any other entry in the parameter map is not
		// encoded.
		encodeString(currXML, PARM_PROTO_SHORT_NAME);
		encodeString(currXML, PARM_PROTO_FULL_NAME);
		encodeString(currXML, PARM_PROTO_DESCRIPTION);
		encodeString(currXML, PARM_PROTO_FUNCTIONALITY);
		encodeString(currXML, PARM_PROTO_PROJECT);
		encodeString(currXML, PARM_PROTO_DASD_GROUP);

		return currXML;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();

		if (currXML != null) {
			// ParameterClass is never read back, so every value is restored as a String. If the
			// base class returns no XML, nothing is restored and null is returned.
			currXML.setChildrenList("RequestParameters");
		
			while(currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		
		return currXML;
	}	
}
