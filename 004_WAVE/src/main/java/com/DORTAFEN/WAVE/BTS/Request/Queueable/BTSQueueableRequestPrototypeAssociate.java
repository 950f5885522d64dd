package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Queueable request that associates a z/VM guest with a z/VM prototype on a system. It holds three
 * string parameters: system, prototype and guest names.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestPrototypeAssociate extends BTSQueueableRequest
{

	//Specific parameter names for this request
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_PROTO_NAME = "protoName";
	public static final String PARM_GUEST_NAME = "guestName";
	
	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeAssociate request.
	 * @param sysName The system name
	 * @param protoName The prototype to associate
	 * @param guestName The guest to associate with the prototype
	 * @param wunit The workunit object containing the lifecycle of this request
	 */
	public BTSQueueableRequestPrototypeAssociate( 	String sysName,
													String protoName,
													String guestName,
													BTSWorkunit wunit )
	{
		super(BTSQueueableRequestPrototypeAssociate.class.getName(), wunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_PROTO_NAME, protoName);
		putParameter(PARM_GUEST_NAME, guestName);
	}

	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeAssociate request from an existing parameter map.
	 * @param paramMap The HashMap that contains all of the (String) parameterNames and (Object) parameterValues that should be set for this request.
	 * @param wunit The workunit object containing the lifecycle of this request
	 * @param className The class name of this request
	 */
	public BTSQueueableRequestPrototypeAssociate( 	HashMap<String, Object> paramMap,
													BTSWorkunit wunit, 
													String className	)
	{
		// Used to rebuild a request from a stored parameter map. The map must already hold
		// tvpName, protoName and guestName.
		super(paramMap, wunit, className);
	}

	//////////////////////////////////
	// Naming
	//////////////////////////////////
	
	@Override
	public String getSimpleName()
	{
		return "Associate z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " with z/VM Prototype " + getParameterValue(PARM_PROTO_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
	}

	@Override
	public String getGenericName()
	{
		return "Associate z/VM Prototype with z/VM Guest";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		// The local named guestName holds the prototype name. The key therefore joins system and
		// prototype with a dot, so "SYS1" and "PROTO1" give "SYS1.PROTO1". The guest name is not
		// part of the key.
		String guestName = (String)getParameterValue(PARM_PROTO_NAME);
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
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
		super.encodeRequest(currXML);

		//Now, add the request parameters
		encodeString(currXML, PARM_TVP_NAME);
		// Only these named parameters are written. Any other entry in the parameter map is not
		// encoded.
		encodeString(currXML, PARM_PROTO_NAME);
		encodeString(currXML, PARM_GUEST_NAME);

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
