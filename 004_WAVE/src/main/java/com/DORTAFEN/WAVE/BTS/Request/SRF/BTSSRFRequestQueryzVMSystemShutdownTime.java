/*
 * Builds a request that carries one system name and encodes and decodes it through WAVExml. The
 * String constructor stores the name under the systemName key. encodeRequest writes the superclass
 * part and then that key into the caller's document. decodeRequest copies each RequestParameters
 * child of the superclass's decoded document back into the parameters, and a null document comes
 * back unchanged.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestQueryzVMSystemShutdownTime extends BTSSRFRequest
{
	/**
	 * Key whose value is the string systemName; encodeRequest writes only this key after the
	 * superclass content.
	 */
	public static final String PARM_TVP_NAME = "systemName";
	
	public BTSSRFRequestQueryzVMSystemShutdownTime(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestQueryzVMSystemShutdownTime.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestQueryzVMSystemShutdownTime(HashMap<String, Object> wardenDataMap, BTSWorkunit btsWorkunit,
			String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	/**
	 * Stores the name unchanged, so whatever the caller passes, null included, reaches
	 * encodeRequest.
	 */
	public BTSSRFRequestQueryzVMSystemShutdownTime(String sysName, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestQueryzVMSystemShutdownTime.class.getName(), btsWorkunit);
		this.putParameter(PARM_TVP_NAME, sysName);
	}

	@Override
	public WAVExml encodeRequest(WAVExml xmlDoc)
	{
		super.encodeRequest(xmlDoc);

		// Only this one parameter is written here; any other key added later would also need its
		// own encode call.
		encode(xmlDoc, PARM_TVP_NAME);

		return xmlDoc;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml xmlDoc = super.decodeRequest();
		if (xmlDoc != null)
		{
			// Parameters are read from the RequestParameters children, and decodeRequest copies
			// every such child, not just systemName.
			xmlDoc.setChildrenList("RequestParameters");
			while (xmlDoc.setNextChildinList() != null)
			{
				this.putParameter(xmlDoc.getAttr("ParameterName"), xmlDoc.getAttr("ParameterValue"));
			}
		}
		return xmlDoc;
	}

	@Override
	public String getSimpleName()
	{
		return ("Query zVM System Shutdown Time");
	}

	@Override
	public void setObjectIDtoTypeMap()
	{

	}
}
