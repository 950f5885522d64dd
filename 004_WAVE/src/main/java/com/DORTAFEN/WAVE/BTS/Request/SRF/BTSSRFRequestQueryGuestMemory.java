/*
 * Builds a request that asks for the memory values of a list of guests, with the guest IDs under
 * one parameter key. It uses the same round trip as the CPU request. encodeRequest writes the
 * superclass part and then the guest list into the caller's WAVExml, and decodeRequest turns each
 * RequestParameters child of the superclass's decoded document back into a parameter. Encoding and
 * decoding agree only because both sides use the same key string.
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
 * SRF request for getting the Memory value for guests
 */
public class BTSSRFRequestQueryGuestMemory extends BTSSRFRequest
{
	/**
	 * Holds the same key string as the CPU request, so both requests store their guest lists under
	 * the same parameter name.
	 */
	public static final String PARM_GUEST_ID_LIST = "guestIDList";
	
	public BTSSRFRequestQueryGuestMemory(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestQueryGuestMemory.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestQueryGuestMemory(HashMap<String, Object> wardenDataMap, BTSWorkunit btsWorkunit,
			String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	/**
	 * The list is put unconverted; a caller must pass it before encodeRequest, which writes only
	 * this key.
	 */
	public BTSSRFRequestQueryGuestMemory(List<String> guestIDs, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestQueryGuestMemory.class.getName(), btsWorkunit);
		this.putParameter(PARM_GUEST_ID_LIST, guestIDs);
	}

	/**
	 * Nothing is mapped here; the override exists only to supply a body.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return ("get guests currnet Memory");
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml xmlDoc)
	{
		// Superclass output comes first in xmlDoc; the document passed in is the one returned.
		super.encodeRequest(xmlDoc);

		encode(xmlDoc, PARM_GUEST_ID_LIST);

		return xmlDoc;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml xmlDoc = super.decodeRequest();
		if (xmlDoc != null)
		{
			xmlDoc.setChildrenList("RequestParameters");
			// Iterates every child in document order, putting its ParameterName attribute as the
			// key and its ParameterValue attribute as the value.
			while (xmlDoc.setNextChildinList() != null)
			{
				this.putParameter(xmlDoc.getAttr("ParameterName"), xmlDoc.getAttr("ParameterValue"));
			}
		}
		return xmlDoc;
	}
}
