/*
 * Describes a queued request to refresh the storage aspect of one z/VM directory, optionally tied
 * to a z/VM system by name. Parameters are kept as strings under DirectoryID and SystemName, and
 * every constructor marks the request global with notification level all. encodeRequest writes one
 * RequestParameters child per stored parameter, and decodeRequest restores each name and value
 * pair, so the round trip keeps whatever keys were put. getSimpleName looks the directory up
 * through the zVMDirectoryManager singleton to build a readable title, and falls back to a plain
 * one.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value = { "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software." })
public class BTSQueueableRequestUpdateDASD extends BTSQueueableRequest {

	public static final String PARM_SYSTEM_NAME = "SystemName";
	public static final String PARM_DIRECTORY_ID = "DirectoryID";

	// DASD region parameter names
	public static final String DASD_REGION_VOLID = "volid";
	public static final String DASD_REGION_GROUP_NAME = "groupName";
	public static final String DASD_REGION_START_CYL = "StartCYL";
	public static final String DASD_REGION_SIZE = "Size";
	public static final String DASD_REGION_FREE = "Free";
	public static final String DASD_REGION_MAX_FREE = "MaxFree";

	public BTSQueueableRequestUpdateDASD(int directoryID, String systemName, BTSWorkunit workunit) {
		super(BTSQueueableRequestUpdateDASD.class.getName(), workunit);

		// The int is turned into a String (for example 42 becomes "42") because encodeRequest
		// casts every value to String and getSimpleName parses it back with Integer.parseInt.
		putParameter(PARM_DIRECTORY_ID, "" + directoryID);
		putParameter(PARM_SYSTEM_NAME, systemName);

		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	public BTSQueueableRequestUpdateDASD(zVMsystem sys, BTSWorkunit workunit) {
		super(BTSQueueableRequestUpdateDASD.class.getName(), workunit);

		// The directory ID and name are taken from the system object, so sys must not be null.
		putParameter(PARM_DIRECTORY_ID, "" + sys.getDirectoryID());
		putParameter(PARM_SYSTEM_NAME, sys.getName());

		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	public BTSQueueableRequestUpdateDASD(HashMap<String, Object> dataObjects, BTSWorkunit workunit, String requestID) {
		super(dataObjects, workunit, requestID);

		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getSimpleName() {
		String directoryID = (String) getParameterValue(PARM_DIRECTORY_ID);
		
		if (directoryID == null) {
			return "Update Storage Aspect";
		}

		// Integer.parseInt throws NumberFormatException if the stored ID is not a decimal integer.
		// A null lookup result falls through to the plain title.
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(Integer.parseInt(directoryID));

		if (directory != null) {
			String sysName = (String) getParameterValue(PARM_SYSTEM_NAME);
			if (sysName != null && sysName.length() > 0) {
				// No space comes before the parenthesis: directory DIR1 on system SYS1 gives
				// "Update Storage Aspect for z/VM Directory DIR1(SYS1)". An empty system name
				// drops the suffix.
				return "Update Storage Aspect for z/VM Directory " + directory.getName() + "(" + sysName + ")";
			}
			return "Update Storage Aspect for z/VM Directory " + directory.getName();
		}

		return "Update Storage Aspect";
	}

	@Override
	public String getGenericName() {
		return "Update z/VM Storage Aspect for z/VM System";
	}

	@Override
	public WAVExml encodeRequest(WAVExml xml) {
		super.encodeRequest(xml);

		// Each parameter becomes its own child with ParameterClass String, so every stored value
		// must be a String or the cast below fails.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			xml.addChild("RequestParameters");

			xml.addAttr("ParameterName", tmpParmName);
			xml.addAttr("ParameterClass", String.class.getName());
			xml.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));

			xml.setParent();
		}
		return xml;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest(); // Decode the parameters of the
													// super class
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// The directory ID is always registered. The system entry is added only when a system name
		// is present.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_DIRECTORY_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);

		if (getParameterValue(PARM_SYSTEM_NAME) != null) {
			objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		}
	}

	/*
	 * Set 1 or multiple data fields as masked text
	 */
	@Override
	public List<String> maskDataFields() {
		return null; // No data fields need to be blacked-out
	}
}
