/*
 * Activates a z/VM guest named by the request's "tvpName" and "guestName" parameters, after
 * checking that the activation is allowed and, if enabled, that the guest's resources are ready.
 * process() takes the named system and an API connection for it, registers an update lock name,
 * and loads the guest; it rejects the request if the guest is locked or already active. Two
 * boolean parameters choose the path: with both dynamic grant and resource checking off, it
 * activates at once. Otherwise it builds network grant descriptors from the knowledgebase,
 * optionally checks the networks and DASD volumes against the live system, optionally grants
 * network access, and then activates. On success it marks the guest "Starting Up", queues an
 * object-changed message and sets progress to 100; the audit hooks build their parameters from the
 * same two request values.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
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
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs as a queueable guest request; the inherited framework calls process() and reads the audit
 * code and parameter hooks below.
 */
@Copyright("Licensed Materials - Property of Examplesoft"
		+ " 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015, 2016."
		+ "  All Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP"
		+ " Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestGuestActivateProcessor extends BTSQueueableRequestGuestProcessor {

	/**
	 * Index of the volume label among the space-split tokens of a cleaned MDISK directory line,
	 * e.g. the sixth token.
	 */
	private static final int VOLUME = 5; //dasd list element

	/**
	 * Index of the real device number among the space-split tokens of a cleaned DEVNO directory
	 * line, e.g. for tokens "A B C DEVNO 1234" it picks "1234".
	 */
	private static final int DEVNO_RDEV = 4; //dasd list element

	/**
	 * Used as an index into the return data of a failed grant whose reason code is 2, when
	 * building the long error message.
	 */
	private static final int VN_OWNER = 1; //vn list element

	private static final int VN_NAME = 2; //vn list element

	/**
	 * Each failure is reported by throwing BTSExceptionRequestProcessor, so any check that fails
	 * stops the request before the guest is activated.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		String sysName = (String)this.getRequest().getParameterValue("tvpName");
		String guestName = (String)this.getRequest().getParameterValue("guestName");
		// guestID has the form "system.guest", e.g. "SYS1.LINUX01"; it is used in messages, in the
		// lock name and for the knowledgebase connection lookup.
		String guestID = sysName + "." + guestName;

		// The guest name is checked, but the system name is not, so a missing "tvpName" shows up
		// as the system lookup below returning null.
		if (guestName==null || guestName.length()==0){
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
		else {

			zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

			if (currSys == null){
				throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
			}

			ConnectionTozVMAPI apiConn = null;
			try {
				// A missing API connection is turned into the request exception, keeping only the
				// original message.
				apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
			}
			catch (BTSNoSuchElementException e) {
				throw new BTSExceptionRequestProcessor(e.getMessage());
			}

			String enqName = "USER_UPDATE_ENQ_";//_userID

			// The lock name depends on the system's directory ID. With no directory ID it ends in
			// guestID, e.g. "USER_UPDATE_ENQ_SYS1.LINUX01". With directory ID "DIR1" it becomes
			// "USER_UPDATE_ENQ_DIR1.LINUX01", so every system sharing that directory uses the same
			// name for this guest.
			if(currSys.getDirectoryID() == null) {
				//user is not part of a sysplex
				enqName += guestID;
			} else {
				//user is part of a sysplex
				enqName += currSys.getDirectoryID() + "." + guestName;
			}

			// The name is registered before the guest properties are read, so the rest of the
			// method runs with the lock name already added for this request.
			this.addExsistingVolatileENQ(enqName);

			// Guest properties come from the inherited populatePropertiesForGuest and are wrapped
			// with the current system, which gives the lock, status, default-system and profile
			// checks used below.
			HashMap<String, Object> currMap = this.populatePropertiesForGuest(sysName, guestName);
			zVMuser user = new zVMuser(currMap, currSys);
			this.updateProgress(25);

			//check for locked/active
			if (user.isLocked()) {
				throw new BTSExceptionRequestProcessor(String.format("Action aborted, z/VM guest: %s is locked", guestName));
			}
			//check for active status

			if (user.isActive().equals("Active")) {
				throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest: " + guestName + " is already active");
			}

			// +---------------------------------------------------------+
			// | Check if user is allowed to activate the z/VM guest     |
			// +---------------------------------------------------------+
			// | In the event that "USE_RESTRICT_DEFAULT_SYSTEM" is true |
			// | check if we can activate the user based on the default  |
			// | system and the user level (SA or SLA).                  |
			// | The default system check is based on the following:     |
			// | 1) If the guest has no default system then the only     |
			// | SLA can perform it.                                     |
			// | 2) If the guest has a default system and the action is  |
			// | performed against another (not default) z/VM system then|
			// | only an SLA can perform it                              |
			// +---------------------------------------------------------+
			boolean shouldRestrictActivationToDefaultSystem = WAVEParametersManager.getInstance().getParameterBoolean("USE_RESTRICT_DEFAULT_SYSTEM");

			// Only applies when the parameter is set. A site-level admin skips both checks; any
			// other requestor is refused if the guest's default system name is empty, or if it
			// differs from the system named in the request.
			if (shouldRestrictActivationToDefaultSystem) {
				WaveUser tempUser = new WaveUser(this.getRequestor());
				String defaultSystemName = user.getDefaultVMSystemName();
				boolean isUserSLA = tempUser.isSiteLevelAdmin();

				if (!isUserSLA) {
					String errorMessage = "z/VM guest " + guestName +" activation failed. ";

					if (defaultSystemName.isEmpty()) {
						errorMessage += "Only an SLA can activate a guest that has no default system assigned.";

						throw new BTSExceptionRequestProcessor(errorMessage);
					} else if (!currSys.getName().equals(defaultSystemName)) {
						errorMessage += "Only an SLA can activate a guest on a system that is "
								+ "different than its assigned default system.";

						throw new BTSExceptionRequestProcessor(errorMessage);
					}
				}
			}

			boolean dynamicGrant = WAVEParametersManager.getInstance().getParameterBoolean("WAVE_DYNAMIC_GRANT");
			boolean resourceCheck = WAVEParametersManager.getInstance().getParameterBoolean("WAVE_RESOURCE_CHECK_ACTIVATION");

			// Fast path. No grant descriptors are built and no network or DASD checks run; the
			// guest is activated and its status updated directly, and the method returns before
			// the full flow below.
			if (dynamicGrant == false && resourceCheck == false) {
				//WAVE is not dynamically managing resources; Ignore dynamic grant and resource checking and activate
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "Activating z/VM guest " + guestName + " in z/VM system " + sysName + "..." ,WAVEDebug.DEBUG_LVL_INFORMATION);

				UnifiedExternalReturnObject<Boolean> actRet = apiConn.guestActivate(this.getAuditToken(), this.getRequestor(),guestName);

				if (!actRet.isEndedOK()){
					//activation failed
					String errMessage = "z/VM guest " +guestName+ " activation failed. " +"RC: "+actRet.getRC()+", RS: "+actRet.getRS()+". "+actRet.getMessage().getDetailedMessage();

					throw new BTSExceptionRequestProcessor(errMessage);
				}

				//update user status to Starting Up
				setUserStatus(user, "Starting Up");

				this.updateProgress(90);
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "z/VM guest " + guestName + " in z/VM system " + sysName+ " activated successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
				BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMUser", guestID, false);
				BTSMasterService.getInstance().queueMessage(chg);
				this.updateProgress(100);
				return;
			}

			//get the user_vn descriptor
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObjConnList = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuestforSpecificSystem(guestID);

			if (retObjConnList.getRC() != 0){
				//error retrieving connection list for user from the KB
				throw new BTSExceptionRequestProcessor("Error retrieving connection list for user from the knowledgebase.");
			}

			updateProgress(20);

			if (dynamicGrant) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),
						"Building grant descriptors for z/VM guest " + guestName +"...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			Iterator<HashMap<String, Object>> ConnListItr = retObjConnList.getReturnData().iterator();

			List<NetworkGrantDescriptor> grantDescList = new ArrayList<NetworkGrantDescriptor>();
			List<VirtualNetworkDescriptor> userVNDescList = new ArrayList<VirtualNetworkDescriptor>();
			boolean grantErrorFlag = false;

			while (ConnListItr.hasNext()) {

				HashMap<String, Object> tmpConnHashMap = ConnListItr.next();
				String tmpVNId = (String)tmpConnHashMap.get("Connection_VN_ID");
				String tmpVNType = (String)tmpConnHashMap.get("Connection_VN_Type");

				// One grant descriptor is built per knowledgebase connection row, from the system,
				// the guest and the row's network ID and type.
				NetworkGrantDescriptor grantDesc = NetworkGrantDescriptorFactory.createGrantDesriptor(sysName, guestName, tmpVNId, tmpVNType);

				// An invalid descriptor only counts as an error under dynamic grant. When only
				// resource checking is on, it still goes into the lists and is later checked
				// against the live networks.
				if (!grantDesc.isValid() && dynamicGrant){
					//ERROR
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),
							"Error - " + grantDesc.getGrantStatus()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
					// The loop goes on after an error so that every invalid descriptor is logged
					// before the single failure below.
					grantErrorFlag = true;
					continue;
				}

				//we have to do this to avoid duplicates in the list
				VirtualNetworkDescriptor tmpVNDesc = new VirtualNetworkDescriptor(grantDesc.getVNname(), grantDesc.getVNowner(), tmpVNType, tmpVNType, "", "0");

				if (!userVNDescList.contains(tmpVNDesc)) {
					userVNDescList.add(tmpVNDesc);
					grantDescList.add(grantDesc);
				}
			}

			// Fails once for all invalid descriptors found in the loop, after each has been
			// logged.
			if (grantErrorFlag && dynamicGrant){
				//cannot grant all the virtual networks for the user
				//ERROR!
				throw new BTSExceptionRequestProcessor(
						"Error - " + GlobalProductName.productShortName + " cannot grant all the connections for the user.");
			}

			if (resourceCheck) {
				//+-----------------------------------+
				//+ check if all VN are active in z/VM +
				//+-----------------------------------+
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),
						"Checking that the virtual networks are active for z/VM guest " + guestName +"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Queries all virtual networks on the system, passing an empty string as the
				// filter argument.
				UnifiedExternalReturnObject<List<String>> retObjLanList = apiConn.vmSystemVirtualNetworkQuery(this.getAuditToken(), this.getRequestor(), "");

				if (retObjLanList.getRC() != 0){
					throw new BTSExceptionRequestProcessor("Cannot retrieve the virtual networks for system " + sysName);
				}
				updateProgress(40);

				Iterator<String> lanListItr = retObjLanList.getReturnData().iterator();

				List<VirtualNetworkDescriptor> vmVNDescList = new ArrayList<VirtualNetworkDescriptor>();

				while(lanListItr.hasNext()) {
					String currLine = lanListItr.next();

					// Only lines starting with "VSWITCH" or "LAN" are kept. In a line with tokens
					// "VSWITCH OWNER1 VSW1 ...", token 1 ("OWNER1") is the owner and token 2
					// ("VSW1") is the name, which matches the name/owner order of the descriptors
					// built at 203.
					String[] currLineSplit = currLine.split(" ");
					if (currLine.startsWith("VSWITCH") || currLine.startsWith("LAN")) {
						String vnType;
						if (currLine.startsWith("VSWITCH")){
							vnType = "zVMVSwitch";
						}
						else {
							vnType = "zVMLAN";
						}
						// These descriptors are built the same way as those at 203, type repeated
						// with "" and "0", so contains() at 258 can match them against the guest's
						// required networks.
						vmVNDescList.add(new VirtualNetworkDescriptor(currLineSplit[2], currLineSplit[1], vnType, vnType, "", "0"));
					}
				}

				//check if each of the required VN are active on z/VM
				Iterator<VirtualNetworkDescriptor> userVNDescListItr = userVNDescList.iterator();

				boolean nonActiveVNFound = false;

				// Every required network is checked and each missing one is logged before the
				// single failure below.
				while(userVNDescListItr.hasNext()){
					VirtualNetworkDescriptor tmpVNDesc = userVNDescListItr.next();
					if (!vmVNDescList.contains(tmpVNDesc)) {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),
								"Virtual network " + tmpVNDesc.getVirtualNetworkName() +" was not active in z/VM system " + sysName +"...", WAVEDebug.DEBUG_LVL_INFORMATION);
						nonActiveVNFound = true;
					}
				}

				if (nonActiveVNFound){
					throw new BTSExceptionRequestProcessor("Not all virtual networks that are needed by the guest are active");
				}
				this.updateProgress(50);

				//+--------------------------------------+
				//+ check if all DEVNO  are attached in z/VM +
				//+-------------------------------------+
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),
						"Checking that all DASD volumes are online and attached...", WAVEDebug.DEBUG_LVL_INFORMATION);

				//extract all DEVNOs from the guest definition
				UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), user.getName());
				// The guest's directory entry is needed to find the DEVNO and MDISK statements
				// whose devices must be checked.
				if (!guestDirRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM system. RC: "+guestDirRet.getRC()+", RS: "+guestDirRet.getRS());
				}

				//build hashmap with guest and profile info
				List<String> profileDirEntry = null;

				// With no profile, profileDirEntry stays null and only the guest's own directory
				// lines are merged.
				if (user.hasProfile()) {
					UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(user.getProfileID());

					if (!retProf.isEndedOK()){
						throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from knowledgebase");
					}

					zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), currSys);
					UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(this.getAuditToken(), this.getRequestor(),currProfile.getName());
					if (!profDirRet.isEndedOK()){
						throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM system. RC: "+profDirRet.getRC()+", RS: "+profDirRet.getRS());
					}

					profileDirEntry = profDirRet.getReturnData();
				}

				// The inherited helper merges the guest and profile entries; the scan below reads
				// only the list stored under "directory".
				HashMap<String, List<String>> userDirEntry = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(), profileDirEntry);
				//build hashmap with guest entry (clean) ready for translation

				Iterator<String> dirListItr = userDirEntry.get("directory").iterator();

				boolean dasdOfflineFound = false;

				while(dirListItr.hasNext()){
					String currLine = dirListItr.next();
					currLine = WAVEstr.clean(currLine);

					// Lines mentioning V-DISK or T-DISK are skipped entirely; DEVNO lines are
					// matched anywhere in the line, MDISK lines only at the start.
					if (currLine.indexOf("V-DISK") == -1 && currLine.indexOf("T-DISK") == -1){
						if(currLine.indexOf("DEVNO") != -1){
								String[] splitLine = currLine.split(" ");

								// The real device is queried by the token at DEVNO_RDEV; an API
								// error counts the same as an offline device.
								UnifiedExternalReturnObject<String> dasdRdevOutput = apiConn.vmSystemRealDeviceQuery(this.getAuditToken(), this.getRequestor(), (splitLine[DEVNO_RDEV].trim()));

								if (dasdRdevOutput.getRC() != 0){
									dasdOfflineFound=true;
									WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"API error - could not retrieve DASD volume "+ splitLine[DEVNO_RDEV]+ " status...",WAVEDebug.DEBUG_LVL_INFORMATION);
								}
								else{
									String dasdData = dasdRdevOutput.getReturnData().trim();

									// The order of these tests matters. A reply containing "CP
									// SYSTEM DEVNO" matches "SYSTEM DEVNO" first and only gives a
									// warning, while one with "CP SYSTEM" but not "SYSTEM DEVNO"
									// fails the check. OFFLINE is tested before both. The matches
									// are case-sensitive, since this reply is only trimmed.
									if (dasdData.indexOf("OFFLINE") != -1){
										dasdOfflineFound = true;
										WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"DEVNO minidisk at rdev " +splitLine[DEVNO_RDEV] + " is offline...", WAVEDebug.DEBUG_LVL_INFORMATION);
									}
									else if (dasdData.indexOf("SYSTEM DEVNO") != -1) {
										WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "Warning - FullPack minidisk at rdev " +splitLine[DEVNO_RDEV] + " is in use...", WAVEDebug.DEBUG_LVL_INFORMATION);
									}
									//CP SYSTEM or CP OWNED means the device is attached to the system
									else if (dasdData.indexOf("CP SYSTEM") != -1 || dasdData.indexOf("CP OWNED") != -1){
										dasdOfflineFound = true;
										WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Error - DEVNO minidisk at rdev " +splitLine[DEVNO_RDEV] + " is attached to system...", WAVEDebug.DEBUG_LVL_INFORMATION);
									}
									else if (dasdData.indexOf("ATTACHED TO") != -1){
										// The attaching guest's name is taken as the fifth token
										// of the cleaned reply. If there are fewer than five
										// tokens, "Unknown" is logged instead.
										String[] dasdDataParts = WAVEstr.clean(dasdData).split(" ");
										String attachedToGuest = "Unknown";

										if (dasdDataParts.length > 4){
											attachedToGuest = dasdDataParts[4];
										}

										dasdOfflineFound = true;
										WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Error - DEVNO minidisk at rdev "+splitLine[DEVNO_RDEV]+" is attached to " + attachedToGuest, WAVEDebug.DEBUG_LVL_INFORMATION);
									}
								}
						}
						else if(currLine.startsWith("MDISK")){
							String[] splitLine = currLine.split(" ");

							if (splitLine[VOLUME].equals("$$$$$$")){
								//volume $$$$$$ is not checked; drop it from the map and restart the scan
								dirListItr.remove();
								dirListItr = userDirEntry.get("directory").iterator();
							}
							else {
								UnifiedExternalReturnObject<String> dasdVolumeOutput = apiConn.vmSystemStorageVolumeQuery(this.getAuditToken(), this.getRequestor(), splitLine[VOLUME]);

								if (dasdVolumeOutput.getRC() != 0){
									dasdOfflineFound=true;
									WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"API error - could not retrieve DASD volume "+ splitLine[VOLUME]+ " status...",WAVEDebug.DEBUG_LVL_INFORMATION);
								}
								else{
									// The volume reply is upper-cased before matching. Any reply
									// without "CP SYSTEM" fails unless it already failed as
									// OFFLINE.
									String dasdData = dasdVolumeOutput.getReturnData().toUpperCase();

									if (dasdData.indexOf("OFFLINE") != -1){
										dasdOfflineFound = true;
										WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Error - DASD volume " +splitLine[VOLUME] + " is offline...", WAVEDebug.DEBUG_LVL_INFORMATION);
									}
									else if (dasdData.indexOf("CP SYSTEM") == -1){
										WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"DASD volume " + splitLine[VOLUME] + " is not attached to system...", WAVEDebug.DEBUG_LVL_INFORMATION);
										dasdOfflineFound = true;
									}
								}
							}
						}
					}
				}

				updateProgress(70);

				// Each offline, unattached or unreadable device has been logged during the scan;
				// this reports them all with one failure.
				if (dasdOfflineFound){
					throw new BTSExceptionRequestProcessor("Not all DASD volumes that are required by the guest are online/attached");
				}
			}

			//+---------------------------+
			//+ grant connection for guest +
			//+---------------------------+
			if (dynamicGrant) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),
						"Granting z/VM guest " + guestName +" access to the virtual networks", WAVEDebug.DEBUG_LVL_INFORMATION);
				grantErrorFlag = true;

				Iterator<NetworkGrantDescriptor> grantDescListItr = grantDescList.iterator();
				// The flag is reset before the grant loop and is set by each failed grant; the
				// loop does not stop at the first failure, so all grants are attempted.
				grantErrorFlag = false;

				while (grantDescListItr.hasNext()){
					NetworkGrantDescriptor tmpGrantDesc = grantDescListItr.next();
					// grantDescList was filled in the descriptor loop without duplicates, so each
					// distinct network is granted once.
					UnifiedExternalReturnObject<List<String>> retObjGrantComm = apiConn.virtualNetworkAccessGrant(this.getAuditToken(), this.getRequestor(), tmpGrantDesc);
					String msg;

					if (!retObjGrantComm.isEndedOK()){

						msg = retObjGrantComm.getMessage().formatShortMessage(new String[]{tmpGrantDesc.getVNname()});
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "Error - " + msg, WAVEDebug.DEBUG_LVL_INFORMATION);

						//check for nonexistent VN
						if (retObjGrantComm.getRS() == 2) {
							msg = retObjGrantComm.getMessage().formatLongMessage(new String[]{tmpGrantDesc.getVNname(),retObjGrantComm.getReturnData().get(VN_OWNER), retObjGrantComm.getReturnData().get(0)});
						}
						else {
							msg = retObjGrantComm.getMessage().formatLongMessage(new String[]{tmpGrantDesc.getVNname()});
						}

						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "Error - " + msg, WAVEDebug.DEBUG_LVL_INFORMATION);
						grantErrorFlag = true;
					}
				}

				if(grantErrorFlag){
					throw new BTSExceptionRequestProcessor(
							"Error - " + GlobalProductName.productShortName + " cannot grant all the connections for the user.");
				}
				this.updateProgress(90);
			}

			//+====================+
			//+ activate the guest +
			//+====================+
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "Activating z/VM guest " + guestName + " in z/VM system " + sysName + "..." ,WAVEDebug.DEBUG_LVL_INFORMATION);
			// Reached after all enabled checks and grants succeed. On failure, the detailed API
			// message goes only to the log, while the exception carries a shorter message.
			UnifiedExternalReturnObject<Boolean> actRet = apiConn.guestActivate(this.getAuditToken(), this.getRequestor(),guestName);

			if (!actRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "z/VM guest " + guestName + " activation failed: "+ actRet.getMessage().getDetailedMessage() ,WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Failed to activate z/VM guest " + guestName + " at z/VM system " + sysName +".");
			}
			// The status changes only after a successful activation, so a failed activation leaves
			// the stored status as it was.
			setUserStatus(user, "Starting Up");

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(), "z/VM guest " + guestName + " in z/VM system " + sysName + " activated successfully",WAVEDebug.DEBUG_LVL_INFORMATION);

			this.updateProgress(95);

			// The client of the current work unit is told that the guest object changed, so the
			// guest can be shown again with its new state.
			BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMUser", guestID, false);
			BTSMasterService.getInstance().queueMessage(chg);
			this.updateProgress(100);
		}
	}

	/**
	 * Always updates the in-memory status when it differs. The knowledgebase is written only when
	 * the new status is one of the eight listed values; "Starting Up", the only value passed in
	 * this class, is one of them. If the status is already the new value, nothing is written.
	 */
	private void setUserStatus(zVMuser currUser, String newStatus) {

		String currActive = currUser.getStatus();

		if (!currActive.equals(newStatus) ){
			currUser.setStatus(newStatus);

			if (newStatus.equals("Clone Pending") ||
				newStatus.equals("Cloning") ||
				newStatus.equals("Clone Error") ||
				newStatus.equals("Clone Source") ||
				newStatus.equals("Recycling") ||
				newStatus.equals("Shutting Down") ||
				newStatus.equals("Inactive") ||
				newStatus.equals("Starting Up")){
				WAVEDebug.debugMsg(this.getClass().toString(),"Changing status for "+currUser.getName()+" to " + newStatus, WAVEDebug.DEBUG_LVL_DEBUG);
				ConnectionToSQLGuests.getInstance().updateStatusForUser(currUser.getID(), newStatus);
			}
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Audit messages name the same system parameter that process() uses to find the system.
		return (String)this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0195I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5195E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the success parameters (guest name, then system name) with the
		// failure reason added at the end. The reason is added only if the helper returns a list.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * The order of the array sets the audit parameter order: guest name first, then system name.
	 * Either value is null if its request parameter is missing.
	 */
	private LinkedList<String> buildAuditParameters() {
		return WAVEstr.convertStringsToLinkedList(new String[] {
				(String) this.getRequest().getParameterValue("guestName"),
				(String) this.getRequest().getParameterValue("tvpName")
		});
	}
}
