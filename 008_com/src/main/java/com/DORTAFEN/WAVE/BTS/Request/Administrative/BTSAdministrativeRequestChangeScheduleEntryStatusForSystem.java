/*
 * Carries three string parameters for an administrative request: a system name, a new entry
 * status, and a second status value for a system status check. The first constructor stores the
 * three values in the parameter map. encodeRequest writes each value as its own RequestParameters
 * child, and decodeRequest reads every such child back into the map. The map-based constructor
 * takes parameters already built.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestChangeScheduleEntryStatusForSystem extends
		BTSAdministrativeRequest {

	/**
	 * These literals are both the map keys and the ParameterName attribute values in XML. Changing
	 * one changes what encodeRequest looks up and which key a decoded value lands under.
	 */
	public static final String PARM_SYSTEM_NAME = "SystemName";
	public static final String PARM_ENTRY_NEW_STATUS = "NewStatus";
	public static final String PARM_ENTRY_NEW_STATUS_FOR_SYS_STATUS_CHK = "NewStatusSysStatCheck";

	@SuppressWarnings("unchecked")
	public BTSAdministrativeRequestChangeScheduleEntryStatusForSystem(
			String sysName, String newStatus, String newStatusForSysStatusCheck,
			BTSWorkunit bwu) {
		super(BTSAdministrativeRequestChangeScheduleEntryStatusForSystem.class
				.getName(), bwu);
		putParameter(PARM_SYSTEM_NAME, sysName);
		putParameter(PARM_ENTRY_NEW_STATUS, newStatus);
		putParameter(PARM_ENTRY_NEW_STATUS_FOR_SYS_STATUS_CHK, newStatusForSysStatusCheck);
	}

	@SuppressWarnings("unchecked")
	public BTSAdministrativeRequestChangeScheduleEntryStatusForSystem(
			HashMap<String, Object> parameters, BTSWorkunit bwu,
			String requestorName) {
		super(parameters, bwu, requestorName);
	}

	@Override
	public String getSimpleName() {
		return "Change Scheduling Entry Status for system ";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Base content is encoded first. Each block then pairs addChild with setParent before the
		// next block starts. Example: sysName SYS1 becomes ParameterName=SystemName,
		// ParameterClass=java.lang.String, ParameterValue=SYS1.
		super.encodeRequest(currXML);

		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_SYSTEM_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		// Precondition: the value under this key must be a String or null, otherwise the cast
		// throws ClassCastException.
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_SYSTEM_NAME));
		currXML.setParent();

		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_ENTRY_NEW_STATUS);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_ENTRY_NEW_STATUS));
		currXML.setParent();

		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_ENTRY_NEW_STATUS_FOR_SYS_STATUS_CHK);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_ENTRY_NEW_STATUS_FOR_SYS_STATUS_CHK));
		currXML.setParent();

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			// Every RequestParameters child is copied, whatever its ParameterName. ParameterClass
			// is never read, so all values come back as Strings. If the base returns null, nothing
			// is read and null is returned.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// no required objects to be locked
	}

}
