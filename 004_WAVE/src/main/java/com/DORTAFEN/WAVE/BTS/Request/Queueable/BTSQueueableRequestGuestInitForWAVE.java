/*
 * Carries the parameters of a request labelled "Init z/VM Guest for" the product short name from
 * GlobalProductName. It holds system and guest names plus credentials: user name, password,
 * private key, private-key password and root password. encodeRequest does not name fields one by
 * one. It writes every non-null entry of the parameter map with that value's runtime class.
 * decodeRequest stores each RequestParameters child back by name. maskDataFields lists every
 * credential except the user name.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSQueueableRequestGuestInitForWAVE extends BTSQueueableRequest
{

	//Parameter names
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";

	//************************************************************
	//Constructor - Normal New Objects
	//************************************************************
	public BTSQueueableRequestGuestInitForWAVE( String sysName, String guestName, String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass , BTSWorkunit workunit )
	{
		super(BTSQueueableRequestGuestInitForWAVE.class.getName(),workunit);
		// sysName is stored under the "tvpName" key, which setObjectIDtoTypeMap and both labels
		// read as the system part.
		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_AUTH_USER_NAME, authUser);
		this.putParameter(PARM_AUTH_USER_PASS, authPass);
		this.putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		this.putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		this.putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
	}

	//************************************************************
	//Constructor - Serialized Objects
	//************************************************************
	public BTSQueueableRequestGuestInitForWAVE( HashMap<String, Object> hmEnc, BTSWorkunit workunit, String className )
	{
		super(hmEnc, workunit, className);
	}

	//Label methods
	public String getSimpleName()
	{
		// Example: guest LINUX01 on SYS1 gives "Init z/VM Guest LINUX01 (SYS1) for " followed by
		// GlobalProductName.productShortName and " Use".
		return new StringBuilder().append("Init z/VM Guest ").append(this.getParameterValue(PARM_GUEST_NAME)).append(" (").append(this.getParameterValue(PARM_TVP_NAME)).append(") ").append("for ").append(GlobalProductName.productShortName).append(" Use").toString();
	}
	public String getGenericName()
	{
		return "Init z/VM Guest for " + GlobalProductName.productShortName;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setObjectIDtoTypeMap()
	{
		String sysName = (String)this.getParameterValue(PARM_TVP_NAME);
		String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
		// The key is the system and guest names joined by a dot, for example "SYS1.LINUX01", and
		// it is mapped to the VM guest object type.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
	
	public WAVExml encodeRequest( WAVExml currXML )
	{
		super.encodeRequest(currXML);
		// Walks the map returned by getRequestParameters rather than a fixed key list. Any
		// parameter added later with putParameter is therefore encoded too, in whatever order that
		// map iterates. An entry whose value is null produces no element at all.
		Iterator<Map.Entry<String, Object>> entI = this.getRequestParameters().entrySet().iterator();
		Map.Entry<String, Object> tmpEnt = null;
		String parmName = null;
		Object parmValue = null;
		while (entI.hasNext())
		{
			tmpEnt = entI.next();
			parmName = tmpEnt.getKey();
			parmValue =  tmpEnt.getValue();
			if (parmValue == null)
			{
				continue;
			}
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			// ParameterClass holds the value's runtime class name and ParameterValue its toString
			// text. For the String parameters set by the constructor, these are java.lang.String
			// and the string itself.
			currXML.addAttr("ParameterClass", parmValue.getClass().getName());
			currXML.addAttr("ParameterValue", parmValue.toString());
			// Steps back out of the new child so the next RequestParameters element is added
			// beside it.
			currXML.setParent();
		}
		return currXML;
	}

	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null)
		{
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Each value is restored from the ParameterValue attribute, and the ParameterClass
				// written by the encoder is not used here.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public List<String> maskDataFields()
	{
		// All four password and key fields are listed. The user name, system name and guest name
		// stay visible.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY);
		return maskList;
	}

}
