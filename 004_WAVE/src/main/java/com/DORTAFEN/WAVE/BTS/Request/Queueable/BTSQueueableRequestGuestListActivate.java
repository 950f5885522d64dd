/*
 * Carries the parameters of a deprecated request labelled "Activate z/VM Guest List". It holds a
 * list of guest IDs and an optional activation level. encodeRequest writes the list with
 * encodeList and the level with encodeString, after first replacing a missing level with an empty
 * string. decodeRequest stores each RequestParameters child back by name. The request registers no
 * object IDs and names no fields to mask.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Deprecated
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSQueueableRequestGuestListActivate extends BTSQueueableRequest
{

	//Parameter names
	public static final String PARM_GUEST_LIST = "guestList";
	public static final String PARM_ACTIVATION_LEVEL = "activationLevel";

	//************************************************************
	//Constructor - Normal New Objects
	//************************************************************
	public BTSQueueableRequestGuestListActivate( List<String> guestIDs , String activationLevel, BTSWorkunit workunit )
	{
		super(BTSQueueableRequestGuestListActivate.class.getName(),workunit);
		this.putParameter(PARM_GUEST_LIST, guestIDs);
		this.putParameter(PARM_ACTIVATION_LEVEL, activationLevel);
	}

	//************************************************************
	//Constructor - Serialized Objects
	//************************************************************
	public BTSQueueableRequestGuestListActivate( HashMap<String, Object> hmEnc, BTSWorkunit workunit, String className )
	{
		super(hmEnc, workunit, className);
	}

	//Label methods
	public String getSimpleName()
	{
		String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
		// A null level and an empty level both give the plain label. Otherwise the level text is
		// appended at the end, so level "2" gives a label ending in "2".
		if (activationLevel==null || activationLevel.length()==0)
		{
			return "Activate z/VM Guest List ";
		} else
		{
			return "Activate z/VM Guest List for Activtaion Level "+activationLevel;
		}
	}
	public String getGenericName()
	{
		return "Activate z/VM Guest List";
	}

	/**
	 * Left empty, so no system.guest key is added for any ID in the guest list.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
	}
	
	@SuppressWarnings("unchecked")
	public WAVExml encodeRequest( WAVExml currXML )
	{
		super.encodeRequest(currXML);
		encodeList(currXML, PARM_GUEST_LIST);
		String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
		// A null level is replaced in the parameter map itself, so encoding changes the request.
		// Afterwards the stored level is "", encodeString receives an empty string rather than
		// null, and getSimpleName still gives the plain label.
		if (activationLevel==null)
		{
			putParameter(PARM_ACTIVATION_LEVEL, "");
		}
		encodeString(currXML, PARM_ACTIVATION_LEVEL);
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
				// Each child is stored by its ParameterName and ParameterValue attributes, and
				// ParameterClass is not consulted.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		// Returns null rather than a list, so no parameter of this request is masked.
		return null;
	}
}
