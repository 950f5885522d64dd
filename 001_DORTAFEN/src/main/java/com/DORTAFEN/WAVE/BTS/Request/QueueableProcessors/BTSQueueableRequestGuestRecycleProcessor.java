/*
 * Recycles an active guest on a named system: it shuts the guest down, polls the knowledgebase
 * until the guest shows as inactive, then activates it again. The request parameters tvpName,
 * guestName and shutdownParms drive process(), and the guest's record is loaded into a zVMuser
 * whose status is written back through setUserStatus at the shutdown and start-up steps. Between
 * the wait and the activation, two boolean parameters select extra work. WAVE_DYNAMIC_GRANT grants
 * the guest access to each distinct connected virtual network, and WAVE_RESOURCE_CHECK_ACTIVATION
 * checks that those networks are active and that the guest's DASD is online and attached. Any
 * failure throws BTSExceptionRequestProcessor, and the audit hooks at the end build their
 * parameters from the same guestName and tvpName request values.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.Factory.NetworkGrantDescriptorFactory;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Fills in the processing and audit hooks of BTSQueueableRequestGuestProcessor for a recycle
 * request. Progress is reported in fixed steps (10, 15, then small bumps while polling, 60, 65,
 * 70, 75, 80, 90, 95, 100), and which steps are reached depends on the two parameters.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestRecycleProcessor
		extends BTSQueueableRequestGuestProcessor {
	/**
	 * Index of the volume field in a space-split MDISK directory line, passed to the storage
	 * volume query.
	 */
	private static final int VOLUME = 5;
	/**
	 * Index of the real device field in a space-split DEVNO directory line, passed to the real
	 * device query and used in log messages.
	 */
	private static final int DEVNO_RDEV = 4;
	/**
	 * Index of the owner field in a space-split line returned by the system virtual network query.
	 */
	private static final int VN_OWNER = 1;
	/**
	 * Index of the network name field in the same query line. For a line split as "VSWITCH OWNER
	 * NAME ...", the owner comes from index 1 and the name from index 2.
	 */
	private static final int VN_NAME = 2;

	/**
	 * Runs the whole recycle in order: validate the guest, deactivate it, wait and poll for
	 * Inactive, optionally check resources and grant networks, then activate. Each failing step
	 * throws before the guest is activated, so a failure after deactivation leaves the guest down.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor,
			BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		String shutdownParms = (String) getRequest().getParameterValue("shutdownParms");
		// Identifies the guest in the knowledgebase as "system.guest". The status queries,
		// connection list query and change messages all use this ID.
		String guestID = sysName + "." + guestName;
		if ((guestName == null) || (guestName.length() == 0))
			throw new BTSExceptionRequestProcessor("Invalid guest name");

		// Without a known system there is no directory ID for the enqueue name and no API
		// connection, so the request stops here.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);

		// Builds the enqueue name from the directory ID when the system has one, so every system
		// sharing that directory yields the same name for a guest. For example, system S1 and
		// guest G1 with no directory give "USER_UPDATE_ENQ_S1.G1". With directory D1 they give
		// "USER_UPDATE_ENQ_D1.G1".
		String enqName = "USER_UPDATE_ENQ_";
		if (currSys.getDirectoryID() == null)
			enqName += guestID;
		else
			enqName += currSys.getDirectoryID() + "." + guestName;
		addExsistingVolatileENQ(enqName);

		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection surfaces as BTSNoSuchElementException and is rethrown as
			// the request-level exception with the same message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		// Builds the guest object from knowledgebase properties. Its lock flag, activity and
		// current status decide whether the recycle may start.
		HashMap<String, Object> currMap = populatePropertiesForGuest(sysName, guestName);
		zVMuser user = new zVMuser(currMap, currSys);
		if (user.isLocked()) {
			throw new BTSExceptionRequestProcessor(String.format("Action aborted, z/VM guest: %s is locked", new Object[] { guestName }));
		}
		// isActive() returns a status string here, not a boolean. Only the exact value "Active"
		// lets the recycle go on, because an inactive guest has nothing to shut down.
		if (!"Active".equals(user.isActive())) {
			throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest: " + guestName +
					" is inactive. Recycle can be done on active guests only");
		}

		updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Deactivating z/VM guest " + guestName + " in z/VM system " + sysName + " using " + shutdownParms + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// shutdownParms is passed through unchanged to the deactivate call. It is also parsed
		// below to size the polling timeout.
		UnifiedExternalReturnObject<List<String>> deactRet = 
				apiConn.guestDeactivate(getAuditToken(), getRequestor(), guestName, shutdownParms);
		if (!deactRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to deactivate z/VM guest " + guestName + ": " + deactRet
					.getMessage().getShortMessage());
		}

		// Records "Shutting Down" and marks the guest not connectable in the knowledgebase. The
		// change message then tells the request's client that the guest object has changed.
		setUserStatus(user, "Shutting Down");
		ConnectionToSQLGuests.getInstance().updateVMUserConnectable(user.getID(), false);
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), 
				getClass().getName(), "zVMUser", guestID, false);
		BTSMasterService.getInstance().queueMessage(chg);
		
		updateProgress(15);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Performing initial default wait (30 seconds) for z/VM guest " + guestName + " in z/VM system " + sysName + " to shutdown...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Poll interval in milliseconds. It is separate from the fixed 30-second initial wait
		// below, and every timeout figure uses it in whole seconds (15).
		int waitTime = 15000;
		try {
			Thread.sleep(30000L);
		} catch (InterruptedException e) {
			throw new BTSExceptionRequestProcessor("Request interrupted while waiting for z/VM guest to deactivate");
		}
		
		boolean userInactive = false;
		int testCount = 1;
		// The default of 240 attempts at 15 seconds gives 3600 seconds, which matches the one-hour
		// default named in the warning below.
		int maxAttempts = 240;
		// For a "WITHIN n" shutdown, the attempt count is derived from the second space-separated
		// token. For example, "WITHIN 300" gives 300 / 15 = 20 attempts. "WITHIN 10" gives 0,
		// which is raised to 2.
		if (shutdownParms.startsWith("WITHIN")) {
			try {
				int specifiedTimeout = WAVEconv.str2int(shutdownParms.split(" ")[1]);
				maxAttempts = specifiedTimeout / (waitTime / 1000);
				if (maxAttempts < 1) {
					maxAttempts = 2;	// as we already wait for 30 seconds
				}
			} catch (Exception e) {
				maxAttempts = 240;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"Failed to calculate timeout value, defaulting to 1 hour", WAVEDebug.DEBUG_LVL_WARNING);
			}
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Waiting for z/VM guest to shutdown. " + GlobalProductName.productShortName + " will repeatedly query the status of the z/VM guest " +
				"for a maximum of " + maxAttempts + " times, at " + (waitTime / 1000) + " second intervals. Wait timeout is therefore " + (maxAttempts * (waitTime / 1000)) + " seconds.", WAVEDebug.DEBUG_LVL_INFORMATION);
    	UnifiedExternalReturnObject<String> queryStatusRet;
		// Spreads progress bumps over the polling loop. With 240 attempts this is 240 / 40 + 1 =
		// 7, so progress rises by one every 7th attempt, about 34 bumps above 15. With 20 attempts
		// it is 1, so every attempt bumps it.
		int updateRequest = (maxAttempts / 40 + 1);
	  	// testCount starts at 1 and rises only after a sleep. The loop therefore queries at most
	  	// maxAttempts - 1 times (19 for 20 attempts) before falling through to the fallback below.
	  	while ((!userInactive) && (testCount < maxAttempts)) {
	  		if ((testCount % updateRequest) == 0) 
		    	  updateProgress(getRequest().getProgress() + 1);
		      
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Testing status for z/VM guest (attempt no. " + testCount + ")", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Reads the guest's status from the knowledgebase, not from the system. The loop
			// depends on something else updating that record, and only the exact string "Inactive"
			// ends the wait.
			queryStatusRet = ConnectionToSQLGuests.getInstance().getStatusForUser(guestID);
			if (!queryStatusRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest " + guestName + " in z/VM system " + sysName + " from the " + GlobalProductName.productShortName + " knowledgebase");
			}
			String newUserStatus = queryStatusRet.getReturnData();
			if (newUserStatus.equals("Inactive")) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"z/VM guest was found inactive in the knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
				userInactive = true;
			}
			if (!userInactive) {
				try {
					// Sleeps for the interval rounded down to whole seconds, 15000 ms here. An
					// interrupt aborts the request instead of continuing to poll.
					Thread.sleep((waitTime / 1000) * 1000);
					testCount++;
				} catch (InterruptedException e) {
					throw new BTSExceptionRequestProcessor("Request interrupted while waiting for z/VM guest to deactivate");
				}
			}
	    }
	  	// When polling runs out, the active-users processor is run in-line on this same request to
	  	// refresh the knowledgebase. The status is then read once more before giving up.
	  	if (!userInactive) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Maximum attempts reached for querying the status of the guest. Issuing ad-hoc update to the knowledgebase", WAVEDebug.DEBUG_LVL_INFORMATION);
	  		
			BTSQueueableRequestUpdateActiveUsersProcessor activeUserProcessor = new BTSQueueableRequestUpdateActiveUsersProcessor();
			activeUserProcessor.setRequest(getRequest());
			// The in-line processor reads its settings from the shared request, so SystemName,
			// startAt and endAt are set just before the call. startAt and endAt are set back to
			// null afterwards so later readers of the request do not see them. SystemName is left
			// set.
			getRequest().putParameter("SystemName", sysName);
			getRequest().putParameter("startAt", 33);
			getRequest().putParameter("endAt", 50);
			activeUserProcessor.runInternalProcessor();
			getRequest().putParameter("startAt", null);
			getRequest().putParameter("endAt", null);

	    	queryStatusRet = 
	    			ConnectionToSQLGuests.getInstance().getStatusForUser(guestID);
	    	if (!queryStatusRet.isEndedOK()) {
	    		throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest " + guestName + " in z/VM system " + sysName + " from the " + GlobalProductName.productShortName + " knowledgebase");
	    	}
			String newUserStatus = queryStatusRet.getReturnData();
			if (newUserStatus.equals("Inactive")) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"z/VM guest was found inactive in the knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
				userInactive = true;
			}
	    } 
	  	// Either the polling loop or the fallback read must have seen "Inactive". Otherwise the
	  	// request fails with the computed timeout, for example 20 * 15 = 300 seconds.
	  	if (!userInactive) {
	  		throw new BTSExceptionRequestProcessor("Request timeout while waiting for z/VM guest to deactivate. (waited for " + maxAttempts * (waitTime / 1000) + " seconds)");
	  	}
	  	
		// activate with or without granting the virtual networks first depending on WAVE_DYNAMIC_GRANT
		updateProgress(60);
		// Both flags are read from global parameters, not from the request. Either one being true
		// sends the request through the network and DASD path below.
		boolean dynamicGrant = WAVEParametersManager.getInstance().getParameterBoolean("WAVE_DYNAMIC_GRANT");
		boolean resourceCheck = WAVEParametersManager.getInstance().getParameterBoolean("WAVE_RESOURCE_CHECK_ACTIVATION");
		// if neither dynamic grant nor resource check is requested, perform the activation
		if (!(dynamicGrant || resourceCheck)) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Activating z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// In this plain path the guest is activated at once and the method returns. No network
			// list is read and no checks are made.
			updateProgress(90);
			UnifiedExternalReturnObject<Boolean> actRet = 
					apiConn.guestActivate(getAuditToken(), getRequestor(), guestName);
			if (!actRet.isEndedOK()) {
				String errorMessage = "z/VM guest " + guestName + "recycle failed: " + actRet.getMessage()
						.getDetailedMessage();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						errorMessage, WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Failed activating guest " + guestName + " at z/VM system " + sysName + ". " + 
						actRet.getMessage().getDetailedMessage());
			}
			setUserStatus(user, "Starting Up");
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"z/VM guest " + guestName + " successfully activated in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// notify that the guest has changed
			chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), 
					getClass().getName(), "zVMUser", guestID, false);
			BTSMasterService.getInstance().queueMessage(chg);

			updateProgress(100);
			return;
		}
		// get virtual nic list
	    UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObjConnList = 
	    		ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuestforSpecificSystem(guestID);
		// Only a non-zero return code is treated as failure here. Elsewhere in this method,
		// isEndedOK() is checked instead.
		if (retObjConnList.getRC() != 0) {
			throw new BTSExceptionRequestProcessor("Error retrieving connection list for z/VM guest from the knowledgebase.");
		}

		updateProgress(65);
		if (dynamicGrant) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Building grant descriptors for z/VM Guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);			
		}
		// find each connected virtual network not already in the list and add it to the list

		Iterator<HashMap<String, Object>> ConnListItr = retObjConnList.getReturnData().iterator();
		List<NetworkGrantDescriptor> grantDescList = new ArrayList<NetworkGrantDescriptor>();
		List<VirtualNetworkDescriptor> userVNDescList = new ArrayList<VirtualNetworkDescriptor>();
		boolean grantErrorFlag = false;
		// Builds two parallel lists, one grant descriptor per distinct network. Distinctness
		// relies on VirtualNetworkDescriptor equality, so a guest with two NICs on the same
		// network yields one grant.
		while (ConnListItr.hasNext()) {
			HashMap<String,Object> tmpConnHashMap = ConnListItr.next();
			String tmpVNId = (String)tmpConnHashMap.get("Connection_VN_ID");
			String tmpVNType = (String)tmpConnHashMap.get("Connection_VN_Type");
			// create the grant command from the query virtual nic
			NetworkGrantDescriptor grantDesc = NetworkGrantDescriptorFactory.createGrantDesriptor(sysName, guestName, tmpVNId, tmpVNType);
			// if not valid, error
			if (!grantDesc.isValid()) {
				if (dynamicGrant) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
							"Error - " + grantDesc.getGrantStatus() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);			
					grantErrorFlag = true;
					continue;
				}
			}
			// The type is passed for two constructor arguments, with an empty string and "0" for
			// the rest, matching how the system list entries are built below. This keeps the
			// contains() comparisons between the two lists consistent.
			VirtualNetworkDescriptor tmpVNDesc = new VirtualNetworkDescriptor(grantDesc.getVNname(), grantDesc.getVNowner(), tmpVNType, tmpVNType, "", "0");
			if (!userVNDescList.contains(tmpVNDesc)) {
				userVNDescList.add(tmpVNDesc);
				grantDescList.add(grantDesc);
			}			
		}

		if (grantErrorFlag && dynamicGrant) {
			throw new BTSExceptionRequestProcessor("Error - " + GlobalProductName.productShortName + " cannot grant all the connections for the z/VM guest");
		}

		if (resourceCheck) {
			// verify that all the virtual networks in the list are active in the system
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Checking that the virtual networks are active for z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Queries all virtual networks on the system with an empty filter. Only lines that
			// start with VSWITCH or LAN are turned into descriptors. Any other output line is
			// ignored.
			UnifiedExternalReturnObject<List<String>> retObjLanList =
					apiConn.vmSystemVirtualNetworkQuery(getAuditToken(), getRequestor(), "");
			if (retObjLanList.getRC() != 0) {
				// error returned while trying to query the list of available virtual networks
				throw new BTSExceptionRequestProcessor("Cannot retrieve the virtual networks for system " + sysName);
			}

			updateProgress(70);
			Iterator<String> lanListItr = retObjLanList.getReturnData().iterator();
			String vnType;
			List<VirtualNetworkDescriptor> vmVNDescList = new ArrayList<VirtualNetworkDescriptor>();
			while (lanListItr.hasNext()) {
				String currLine = lanListItr.next();
				String currLineSplit[] = currLine.split(" ");
				// Check whether it is LAN or Vswitch
				if ((currLine.startsWith("VSWITCH")) || (currLine.startsWith("LAN"))) {
					if (currLine.startsWith("VSWITCH")) {
						vnType = "zVMVSwitch";
					} else {
						vnType = "zVMLAN";
					}
					vmVNDescList.add(new VirtualNetworkDescriptor(currLineSplit[VN_NAME], currLineSplit[VN_OWNER], vnType, vnType, "", "0"));
				}
			}
			
			// Every network the guest uses must appear in the system list. All missing networks
			// are logged before the single failure below.
			Iterator<VirtualNetworkDescriptor> userVNDescListItr = userVNDescList.iterator();
			boolean nonActiveVNFound = false;
			while (userVNDescListItr.hasNext()) {
				VirtualNetworkDescriptor tmpVNDesc = userVNDescListItr.next();
				if (!vmVNDescList.contains(tmpVNDesc)) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
							"Virtual network " + tmpVNDesc.getVirtualNetworkName() + " was not active in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
					nonActiveVNFound = true;
				}
			}
			// check that all vn from the list are in the system vn list
			if (nonActiveVNFound) {
				throw new BTSExceptionRequestProcessor("Not all virtual networks that are needed by the guest are active");
			}
				
			// perform dasd validation
			updateProgress(75);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Checking that all DASD volumes are online and attached...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
		    // The guest's own directory entry is read, plus its profile's entry when it has one.
		    // Both go to constructFullGuestDirectoryHashMap, whose "directory" list is scanned for
		    // disks.
		    UnifiedExternalReturnObject<List<String>> guestDirRet = 
		    		apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), user.getName());
		    if (!guestDirRet.isEndedOK()) {
		    	throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM system. RC: " + guestDirRet
		    			.getRC() + ", RS: " + guestDirRet.getRS());
		    }
		    List<String> profileDirEntry = null;
		    if (user.hasProfile()) {
		    	UnifiedExternalReturnObject<HashMap<String, Object>> retProf = 
		    			ConnectionToSQLProfiles.getInstance().getProfileByID(user.getProfileID());
		    	if (!retProf.isEndedOK()) {
		    		throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from database");
		    	}
		    	
		    	// The profile row from the database is turned into a zVMprofile only to get the
		    	// profile name for the directory query.
		    	zVMprofile currProfile = new zVMprofile((HashMap)retProf.getReturnData(), currSys);
		    	UnifiedExternalReturnObject<List<String>> profDirRet = 
		    			apiConn.profileDefinitionQuery(getAuditToken(), getRequestor(), currProfile.getName());
		    	if (!profDirRet.isEndedOK()) {
		    		throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM system. RC: " + profDirRet
		    				.getRC() + ", RS: " + profDirRet.getRS());
		    	}

		    	profileDirEntry = profDirRet.getReturnData();
		    }

		    HashMap<String, List<String>> userDirEntry = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(), profileDirEntry);
	    	String[] splitLine;
	    	Iterator<String> dirListItr = userDirEntry.get("directory").iterator();
	    	boolean dasdOfflineFound = false;
	    	while (dirListItr.hasNext()) {
	    		String currLine = dirListItr.next();
	    		currLine = WAVEstr.clean(currLine);
    			// Lines mentioning V-DISK or T-DISK are skipped before the DEVNO and MDISK checks,
    			// so those disks never reach a volume or device query.
    			if ((currLine.indexOf("V-DISK") != -1) || (currLine.indexOf("T-DISK") != -1)) {
    				continue;
    			}
    				
	    		// For a DEVNO line, the real device at DEVNO_RDEV is queried. A query error,
	    		// OFFLINE in the output, or field 3 equal to SYSTEM while the device field is not
	    		// DEVNO each fail the check. "SYSTEM DEVNO" in the output only logs a warning.
	    		// Each failing case continues, so later lines are still checked.
	    		if (currLine.startsWith("DEVNO")) {
	    			// this is DEVNO disk, verify that it is online ...
	    			splitLine = currLine.split(" ");
	    			UnifiedExternalReturnObject<String> dasdRdevOutput = 
	    					apiConn.vmSystemRealDeviceQuery(getAuditToken(), getRequestor(), splitLine[DEVNO_RDEV].trim());
	       			if (dasdRdevOutput.getRC() != 0) {
	       				// error getting information for rdev, issue error message
	       				dasdOfflineFound = true;
   						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
   								"API Error - could not retrieve DASD volume " + splitLine[DEVNO_RDEV] + " status.", WAVEDebug.DEBUG_LVL_INFORMATION);			
   						continue;
	       			}

	       			String dasdData = dasdRdevOutput.getReturnData().trim();
	       			if (dasdData.indexOf("OFFLINE") != -1) {
	       				dasdOfflineFound = true;
   						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
   								"DEVNO minidisk at rdev " + splitLine[DEVNO_RDEV] + " is offline.", WAVEDebug.DEBUG_LVL_INFORMATION);			
   						continue;
	       			}
					if (splitLine[3].trim().equals("SYSTEM") && (!splitLine[DEVNO_RDEV].trim().equals("DEVNO"))) {
						// Device is attached to system and not to DEVNO, issue error message
						dasdOfflineFound = true;
   						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
   								"Error - DEVNO minidisk at rdev " + splitLine[DEVNO_RDEV] + " is attached to system.", WAVEDebug.DEBUG_LVL_INFORMATION);
   						continue;
					}
			
					if (dasdData.indexOf("SYSTEM DEVNO") != -1) {
						// Device is in use, issue warning
   						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
   								"Warning - FullPack minidisk at rdev " + splitLine[DEVNO_RDEV] + " is in use.", WAVEDebug.DEBUG_LVL_INFORMATION);   								
					}
	    		} else if (currLine.startsWith("MDISK")) {
	    			splitLine = currLine.split(" ");
	    			// A "$$$$$$" volume field marks a directory update. The line is removed
	    			// through the iterator, which keeps the list consistent, and the scan restarts
	    			// from the first line, so lines before it are checked again.
	    			if (splitLine[5].equals("$$$$$$")) {
	    				dirListItr.remove(); 
	    				dirListItr = userDirEntry.get("directory").iterator();
	    				continue;	// this line marks a directory update
	    			}
	    			// the volume of a non-virtual disk must be online
	    			UnifiedExternalReturnObject<String> dasdVolumeOutput = 
	    					apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), splitLine[VOLUME]);
	       			if (dasdVolumeOutput.getRC() != 0) {
	       				// error getting information for the volume, issue error message
	       				dasdOfflineFound = true;
	       				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"API Error - could not retrieve DASD volume " + splitLine[VOLUME] + " status.", WAVEDebug.DEBUG_LVL_INFORMATION);			
	       				continue;
	       			}
	       			String dasdData = dasdVolumeOutput.getReturnData().toUpperCase();
	       			if (dasdData.indexOf("OFFLINE") != -1) {
	       				dasdOfflineFound = true;
   						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
   								"Error - DASD volume " + splitLine[VOLUME] + " is offline.", WAVEDebug.DEBUG_LVL_INFORMATION);			
   						continue;
	       			}
	    			if (dasdData.indexOf("CP SYSTEM") == -1) {
	    				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
	    						"DASD volume " + splitLine[VOLUME] + " is not attached to system.", WAVEDebug.DEBUG_LVL_INFORMATION);
	    				dasdOfflineFound = true;
	    			}
	    		}
	    	}
	    			
	    	updateProgress(80);
	    	// The flag collects every DASD problem from the scan, so the log names each bad volume
	    	// before this one failure is thrown.
	    	if (dasdOfflineFound) {
	    		throw new BTSExceptionRequestProcessor("Not all DASD volumes that are required by the guest are online/attached");
	    	}
		}
		if  (dynamicGrant == true) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Granting z/VM guest " + guestName + " access to the virtual networks...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// user was not active and  must be activated immediately after the grant
			UnifiedExternalReturnObject<List<String>> retObjGrantComm;
			// The flag is reset before the grant loop. Any descriptor problems were already
			// handled by the throw above, so this loop only tracks failed grant calls.
			grantErrorFlag=true;

			Iterator<NetworkGrantDescriptor> grantDescListItr = grantDescList.iterator();
			grantErrorFlag=false;
			// Every grant is attempted even after one fails, so the log shows each network that
			// could not be granted. The request then fails once after the loop.
			while (grantDescListItr.hasNext()) {
				NetworkGrantDescriptor tmpGrantDesc = grantDescListItr.next();
				retObjGrantComm = apiConn.virtualNetworkAccessGrant(getAuditToken(), getRequestor(), tmpGrantDesc);
				if (!retObjGrantComm.isEndedOK()) {
   					String msg = retObjGrantComm.getMessage().formatShortMessage(new String[]{tmpGrantDesc.getVNname()});
   					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
   							"Error - " + msg, WAVEDebug.DEBUG_LVL_INFORMATION);			
   					// For reason code 2, the long message also takes return data elements 1 and 0
   					// as extra inserts, after the network name. Other failures format the long
   					// message with the name only.
   					if (retObjGrantComm.getRS() == 2) {
   						msg = retObjGrantComm.getMessage().formatLongMessage(new String[]{tmpGrantDesc.getVNname(), 
   								retObjGrantComm.getReturnData().get(1), retObjGrantComm.getReturnData().get(0)});
   					} else {
   						msg = retObjGrantComm.getMessage().formatLongMessage(new String[]{tmpGrantDesc.getVNname()});   						
   					}
   					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
   							"Error - " + msg, WAVEDebug.DEBUG_LVL_INFORMATION);			
					grantErrorFlag=true;
				}
			}
			if (grantErrorFlag) {
				throw new BTSExceptionRequestProcessor("Error - " + GlobalProductName.productShortName + " cannot grant all the connections for the z/VM guest");
			} else {
				updateProgress(90);
			}
		}
		// Reached after the optional checks and grants. With dynamic grant on, activation follows
		// the grants directly.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Activating z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<Boolean> actRet =
				apiConn.guestActivate(getAuditToken(), getRequestor(), guestName);
		if (actRet.isEndedOK() == false) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"z/VM guest " + guestName + "recycle failed: " + actRet.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionRequestProcessor("Failed to activate z/VM guest " + guestName + "  at z/VM system " + sysName + ".");
		}
		
		// "Starting Up" is persisted by setUserStatus. Its final status is left for other
		// processing to update.
		setUserStatus(user, "Starting Up");

		updateProgress(95);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"z/VM guest " + guestName + " successfully activated in z/VM system " + sysName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// notify that the guest has changed
		chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), 
			getClass().getName(), "zVMUser", guestID, false);
		BTSMasterService.getInstance().queueMessage(chg);
		
		updateProgress(100);
	}

	/**
	 * Changes the guest object's status only when it differs from the current one. Only the listed
	 * transitional statuses (clone states, Recycling, Shutting Down, Inactive, Starting Up) are
	 * also written to the knowledgebase. Both statuses this class sets, "Shutting Down" and
	 * "Starting Up", are in that list. An unchanged status causes no database write.
	 */
	private void setUserStatus(zVMuser currUser, String newStatus) {
		String currActive = currUser.getStatus();
		if (!currActive.equals(newStatus)) {
			currUser.setStatus(newStatus);
			if ((newStatus.equals("Clone Pending")) || 
					(newStatus.equals("Cloning")) || 
					(newStatus.equals("Clone Error")) || 
					(newStatus.equals("Clone Source")) || 
					(newStatus.equals("Recycling")) || 
					(newStatus.equals("Shutting Down")) || 
					(newStatus.equals("Inactive")) || 
					(newStatus.equals("Starting Up"))) {

				WAVEDebug.debugMsg(getClass().toString(), 
					"Changing status for " + currUser.getName() + " to " + newStatus + ".", WAVEDebug.DEBUG_LVL_DEBUG);
				ConnectionToSQLGuests.getInstance().updateStatusForUser(currUser.getID(), newStatus);
			}
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit system name comes from the tvpName request parameter, the same value used to
		// look up the system in process().
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// Fixed audit message code for a successful recycle. Its parameters come from
		// buildAuditParameters().
		return "HWVB0197I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		// Fixed audit message code for a failed recycle. It pairs with getAuditErrorParms(), which
		// adds the failure reason.
		return "HWVB5197E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Builds audit parameters in a fixed order: guest name first, then system name, both read
	 * fresh from the request parameters.
	 */
	private LinkedList<String> buildAuditParameters() {
		return WAVEstr.convertStringsToLinkedList(new String[] {
			(String) getRequest().getParameterValue("guestName"), 
			(String) getRequest().getParameterValue("tvpName") });
	}
}
