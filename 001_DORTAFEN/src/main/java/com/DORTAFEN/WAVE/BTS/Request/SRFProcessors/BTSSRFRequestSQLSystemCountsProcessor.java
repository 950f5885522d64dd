/*
 * Builds a summary of object counts for one system named by the TVPname parameter. Lookups run in
 * turn for guests, virtual switches, guest LANs, prototypes, DASD groups and DASD volumes, reusing
 * one result variable. Each outcome becomes a string in a map: the row count on success, 0 on a
 * warning, N/A on an error. The filled map is wrapped in a new result object and stored under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLSystemCountsProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLSystemCountsProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String)getRequest().getParameterValue("TVPname");
		if (sysName == null || sysName.trim().length() == 0)
			throw(new BTSExceptionSRFRequestProcessor("No z/VM system name found"));
		UnifiedExternalReturnObject<HashMap<String, String>> retObj = new UnifiedExternalReturnObject<>();
		HashMap<String, String> retData = new HashMap<>();
		// The requestor's permissions are loaded before the guest and prototype queries, which
		// receive this user object.
		WaveUser requestor = new WaveUser(getRequestor());
		requestor.initPermissions();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retList = ConnectionToSQLGuests.getInstance().getAllUsers(sysName, requestor);
		// Warnings count as zero rather than N/A. For example, a guest query ending OK with 12
		// rows gives "12", a warning gives "0", and anything else gives "N/A".
		if (retList.isEndedOK())
			retData.put("guestCount", String.valueOf(retList.getReturnData().size()));
		else if (retList.isEndedWarning()) 
			retData.put("guestCount","0");
		else retData.put("guestCount","N/A");
		retList = ConnectionToSQLVN.getInstance().getAllVswitchesFromDB(sysName);
		// The network count adds virtual switches and guest LANs, with a warning contributing
		// nothing. An error in either query makes the count N/A, and the guest LAN query is
		// skipped if the switch query failed. With 3 switches OK and a warning for guest LANs, the
		// result is "3".
		if (!retList.isEndedError()) {
			int netCount = 0;
			if (retList.isEndedOK()) netCount += retList.getReturnData().size();
			retList = ConnectionToSQLVN.getInstance().getAllGuestLANsFromDB(sysName);
			if (!retList.isEndedError()) {
				if (retList.isEndedOK()) netCount += retList.getReturnData().size();
				retData.put("networkCount", String.valueOf(netCount));
			} else retData.put("networkCount", "N/A");
		} else {
			retData.put("networkCount", "N/A");
		}
		retList = ConnectionToSQLPrototypes.getInstance().getAllPrototypes(sysName, requestor);
		if (retList.isEndedOK())
			retData.put("prototypeCount", String.valueOf(retList.getReturnData().size()));
		else if (retList.isEndedWarning()) 
			retData.put("prototypeCount","0");
		else retData.put("prototypeCount","N/A");
		retList = ConnectionToSQLDasdGroups.getInstance().getAllDASDGroups(sysName);
		if (retList.isEndedOK())
			retData.put("dasdGroupCount", String.valueOf(retList.getReturnData().size()));
		else if (retList.isEndedWarning()) 
			retData.put("dasdGroupCount","0");
		else retData.put("dasdGroupCount","N/A");
		retList = ConnectionToSQLDasdVolumes.getInstance().getAllDASDVolumes(sysName);
		if (retList.isEndedOK())
			retData.put("dasdVolumeCount", String.valueOf(retList.getReturnData().size()));
		else if (retList.isEndedWarning()) 
			retData.put("dasdVolumeCount","0");
		else retData.put("dasdVolumeCount","N/A");
		// The overall return code is set to zero even when some sub-queries failed; those failures
		// show only as N/A values inside the map.
		retObj.setReturnCode(0, 0);
		retObj.setReturnData(retData);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
