/*
 * Carries the parameters of a request labelled "Get z/VM Guest Details" for one guest. It holds
 * five string parameters: system name, guest name, haveSystem, dirName and Verbose. The normal
 * constructor fills the parameter map. encodeRequest writes the five values as RequestParameters
 * children after the base class has encoded its own part. decodeRequest reads those children back
 * into the map. setObjectIDtoTypeMap and the two label methods read the same system and guest
 * parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSQueueableRequestGuestDetails extends BTSQueueableRequest
{

	//Parameter names
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_HAVE_SYSTEM = "haveSystem";
	public static final String PARM_DIR_NAME = "dirName";
	public static final String PARM_IS_VERBOSE = "Verbose";
	

	//************************************************************
	//Constructor - Normal New Objects
	//************************************************************
	public BTSQueueableRequestGuestDetails( String sysName, String guestName, String haveSystem, String dirName, String isVerbose, BTSWorkunit workunit )
	{
		super(BTSQueueableRequestGuestDetails.class.getName(),workunit);
		// sysName is stored under the "tvpName" key, and setObjectIDtoTypeMap and getSimpleName
		// read it back from there as the system part.
		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_HAVE_SYSTEM, haveSystem);
		this.putParameter(PARM_DIR_NAME, dirName);
		this.putParameter(PARM_IS_VERBOSE, isVerbose);
	}

	//************************************************************
	//Constructor - Serialized Objects
	//************************************************************
	public BTSQueueableRequestGuestDetails( HashMap<String, Object> hmEnc, BTSWorkunit workunit, String className )
	{
		// Sets no parameter itself and leaves rebuilding from hmEnc entirely to the base
		// constructor.
		super(hmEnc, workunit, className);
	}

	//Label methods
	public String getSimpleName()
	{
		// Example: guest LINUX01 on system SYS1 gives "Get z/VM Guest details for LINUX01 (SYS1)".
		return "Get z/VM Guest details for " + this.getParameterValue(PARM_GUEST_NAME) + " (" + this.getParameterValue(PARM_TVP_NAME) + ")";
	}
	public String getGenericName()
	{
		return "Get z/VM Guest Details";
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setObjectIDtoTypeMap()
	{
		String sysName = (String)this.getParameterValue(PARM_TVP_NAME);
		String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
		// The object ID is the system and guest names joined by a dot. For example, "SYS1" and
		// "LINUX01" give "SYS1.LINUX01", which is mapped to the VM guest object type.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	public WAVExml encodeRequest( WAVExml currXML )
	{
		// The base encodes its own part first. Each block below then adds one RequestParameters
		// child and fills its three attributes. Each block then calls setParent to step back out,
		// so the next addChild lands beside it rather than inside it.
		super.encodeRequest(currXML);
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_TVP_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		// Each value is cast to String, so a parameter holding any other type would throw
		// ClassCastException here. ParameterClass is always written as java.lang.String, whatever
		// the value is.
		currXML.addAttr("ParameterValue",(String)this.getParameterValue(PARM_TVP_NAME));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_GUEST_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",(String)this.getParameterValue(PARM_GUEST_NAME));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_HAVE_SYSTEM);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",(String)this.getParameterValue(PARM_HAVE_SYSTEM));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_DIR_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",(String)this.getParameterValue(PARM_DIR_NAME));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_IS_VERBOSE);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",(String)this.getParameterValue(PARM_IS_VERBOSE));
		currXML.setParent();
		return currXML;
	}

	public WAVExml decodeRequest()
	{
		// When the base returns null, no children are read and null is returned to the caller.
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null)
		{
			// Each RequestParameters child is stored by its ParameterName and ParameterValue
			// attributes, and ParameterClass is not consulted.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		// Returns null rather than a list, so this request names no parameter for masking.
		return null;
	}



}
