package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Queueable request which will delete a z/VM Prototype.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestPrototypeDelete extends BTSQueueableRequest
{

	//Specific parameter names for this request
	public static final String PARM_TVP_NAME = "tvpName";
	/**
	 * These key strings are written into the XML and matched by name on decode. Renaming one stops
	 * existing encoded requests from restoring that field.
	 */
	public static final String PARM_PROTO_NAME = "protoName";
	
	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeDelete request.
	 * @param sysName The system name
	 * @param protoName The prototype to delete
	 * @param wunit The workunit object containing the lifecycle of this request
	 */
	public BTSQueueableRequestPrototypeDelete( 	String sysName,
												String protoName,
												BTSWorkunit wunit )
	{
		super(BTSQueueableRequestPrototypeDelete.class.getName(), wunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_PROTO_NAME, protoName);
	}

	/**
	 * Constructor
	 * Creates a BTSQueueableRequestPrototypeDelete request from an existing parameter map.
	 * @param paramMap The HashMap that contains all of the (String) parameterNames and (Object) parameterValues that should be set for this request.
	 * @param wunit The workunit object containing the lifecycle of this request
	 * @param className The class name of this request
	 */
	public BTSQueueableRequestPrototypeDelete( 	HashMap<String, Object> paramMap,
												BTSWorkunit wunit, 
												String className	)
	{
		// Used to rebuild a request from a stored parameter map. The map must already hold tvpName
		// and protoName.
		super(paramMap, wunit, className);
	}

	//////////////////////////////////
	// Naming
	//////////////////////////////////
	
	@Override
	public String getSimpleName()
	{
		// A missing name shows up as "null" in this text, because Java string concatenation
		// renders null that way.
		return "Delete z/VM Prototype " + getParameterValue(PARM_PROTO_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
	}

	@Override
	public String getGenericName()
	{
		return "Delete z/VM Prototype";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
		//Prototype is being deleted
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		// The local named guestName holds the prototype name. The key joins system and prototype
		// with a dot, so "SYS1" and "PROTO1" give "SYS1.PROTO1".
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
		// Only these two parameters are written, after the base content.
		encodeString(currXML, PARM_PROTO_NAME);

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
