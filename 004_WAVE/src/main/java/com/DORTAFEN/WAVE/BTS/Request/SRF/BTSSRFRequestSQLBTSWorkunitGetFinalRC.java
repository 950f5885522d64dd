/*
 * Builds a request that carries one workunit ID string and moves it to and from WAVExml. The
 * String constructor stores the ID under btsWorkunitID. encodeRequest writes the superclass part
 * and then that key into the caller's document. decodeRequest copies every RequestParameters child
 * of the superclass's decoded document into the parameters. The workunit passed to each
 * constructor goes to the superclass separately from the ID parameter, so the two can name
 * different workunits.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLBTSWorkunitGetFinalRC extends BTSSRFRequest
{
	/**
	 * Key shared by the ID constructor and encodeRequest.
	 */
	public static final String PARM_BTS_WORKUNIT_ID = "btsWorkunitID";

	public BTSSRFRequestSQLBTSWorkunitGetFinalRC(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLBTSWorkunitGetFinalRC.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLBTSWorkunitGetFinalRC(HashMap<String, Object> wardenDataMap,
			BTSWorkunit btsWorkunit, String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	public BTSSRFRequestSQLBTSWorkunitGetFinalRC(String btsWorkunitID, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLBTSWorkunitGetFinalRC.class.getName(), btsWorkunit);
		// Stored as given; no check that the ID matches the btsWorkunit argument.
		this.putParameter(PARM_BTS_WORKUNIT_ID, btsWorkunitID);
	}

	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public WAVExml encodeRequest(WAVExml xmlDoc)
	{
		// Superclass content is written before the ID, and the return value of that call is not
		// used.
		super.encodeRequest(xmlDoc);

		encode(xmlDoc, PARM_BTS_WORKUNIT_ID);

		return xmlDoc;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml xmlDoc = super.decodeRequest();
		// On a null document the loop is skipped and null is returned, so no parameters are
		// restored.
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

	@Override
	public String getSimpleName()
	{
		return ("get final RC for BTS workunit");
	}

}
