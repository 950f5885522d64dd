/*
 * Builds a request that carries a list of guest IDs under one parameter key and moves it into and
 * out of a WAVExml document. The list constructor stores the parameter. encodeRequest lets the
 * superclass write its part of the caller's document first and then writes that one key.
 * decodeRequest takes the document the superclass decodes and copies each RequestParameters
 * child's name and value back into the parameters. The other two constructors only pass their
 * arguments to the superclass.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/**
 * SRF request for getting the CPU usage value for guests
 */
public class BTSSRFRequestQueryGuestCPU extends BTSSRFRequest
{
	/**
	 * Key used by the list constructor and by encodeRequest; decodeRequest restores it from
	 * whatever ParameterName the document holds.
	 */
	public static final String PARM_GUEST_ID_LIST = "guestIDList";

	public BTSSRFRequestQueryGuestCPU(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestQueryGuestCPU.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestQueryGuestCPU(HashMap<String, Object> wardenDataMap, BTSWorkunit btsWorkunit,
			String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	/**
	 * Stores the List object itself under the key, not a single joined string as the list-based
	 * SQL requests do.
	 */
	public BTSSRFRequestQueryGuestCPU(List<String> guestLogin, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestQueryGuestCPU.class.getName(), btsWorkunit);
		this.putParameter(PARM_GUEST_ID_LIST, guestLogin);
	}

	/**
	 * Empty body, so this request sets up no object-ID-to-type entries.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return ("get guests current CPU");
	}

	@Override
	public WAVExml encodeRequest(WAVExml xmlDoc)
	{
		// The superclass writes first, so the guest list follows its content in xmlDoc. Its return
		// value is ignored and the caller's document is returned.
		super.encodeRequest(xmlDoc);

		encode(xmlDoc, PARM_GUEST_ID_LIST);

		return xmlDoc;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml xmlDoc = super.decodeRequest();
		// A null document from the superclass is returned as is, and the parameters are left
		// untouched.
		if (xmlDoc != null)
		{
			xmlDoc.setChildrenList("RequestParameters");
			while (xmlDoc.setNextChildinList() != null)
			{
				this.putParameter(xmlDoc.getAttr("ParameterName"), xmlDoc.getAttr("ParameterValue"));
			}
		}
		return xmlDoc;
	}
}
