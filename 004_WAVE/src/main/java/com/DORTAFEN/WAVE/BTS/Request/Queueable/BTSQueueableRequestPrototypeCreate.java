package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Queueable request that creates a z/VM prototype from an existing guest on a system. All eight
 * parameters are strings.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestPrototypeCreate extends BTSQueueableRequest
{
	//Specific parameter names for this request
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_PROTO_SHORT_NAME = "protoShortName";
	public static final String PARM_PROTO_FULL_NAME = "protoFullName";
	public static final String PARM_PROTO_DESCRIPTION = "protoDescription";
	public static final String PARM_PROTO_FUNCTIONALITY = "protoFunctionality";
	public static final String PARM_PROTO_PROJECT = "protoProject";
	public static final String PARM_PROTO_DASD_GROUP = "protoDASDGroup";	
	
	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeCreate request.
	 * @param sysName The system name
	 * @param guestName The guest to create the prototype from
	 * @param protoShortName The prototype short name
	 * @param protoFullName The prototype full name
	 * @param protoDescription The prototype description
	 * @param protoFunctionality The prototype functionality
	 * @param protoProject The prototype project
	 * @param protoDASDGroup The prototype DASD group
	 * @param wunit The workunit object containing the lifecycle of this request
	 */
	public BTSQueueableRequestPrototypeCreate( 	String sysName,
												String guestName,
												String protoShortName,
												String protoFullName,
												String protoDescription,
												String protoFunctionality,
												String protoProject,
												String protoDASDGroup,
												BTSWorkunit wunit )
	{
		super(BTSQueueableRequestPrototypeCreate.class.getName(), wunit);

		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_PROTO_SHORT_NAME, protoShortName);
		putParameter(PARM_PROTO_FULL_NAME, protoFullName);
		putParameter(PARM_PROTO_DESCRIPTION, protoDescription);
		putParameter(PARM_PROTO_FUNCTIONALITY, protoFunctionality);
		putParameter(PARM_PROTO_PROJECT, protoProject);
		putParameter(PARM_PROTO_DASD_GROUP, protoDASDGroup);
	}

	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeCreate request from an existing parameter map.
	 * @param paramMap The HashMap that contains all of the (String) parameterNames and (Object) parameterValues that should be set for this request.
	 * @param wunit The workunit object containing the lifecycle of this request
	 * @param className The class name of this request
	 */
	public BTSQueueableRequestPrototypeCreate( 	HashMap<String, Object> paramMap,
												BTSWorkunit wunit, 
												String className	)
	{
		// Used to rebuild a request from a stored parameter map. The map must already hold the
		// eight prototype-creation keys.
		super(paramMap, wunit, className);		
	}

	//////////////////////////////////
	// Naming
	//////////////////////////////////
	
	@Override
	public String getSimpleName()
	{
		// The display name shows the source guest and system, not any of the new prototype's
		// names.
		return "Create Prototype from z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
	}

	@Override
	public String getGenericName()
	{
		return "Create New z/VM Prototype from z/VM Guest";
	}
	
	@Override
	public void setObjectIDtoTypeMap()
	{
		//The source guest of the new prototype
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		// The key joins system and guest with a dot, so "SYS1" and "GUEST1" give "SYS1.GUEST1". No
		// prototype name is part of the key.
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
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
		encodeString(currXML, PARM_GUEST_NAME);
		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_GUEST_NAME);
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
