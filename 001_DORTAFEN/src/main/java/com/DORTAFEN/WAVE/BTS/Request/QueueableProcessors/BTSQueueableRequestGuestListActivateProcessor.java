package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestGuestListAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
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
 * BTS request processor used to activate a list of guests on the same system
 */
@Deprecated
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestListActivateProcessor extends BTSQueueableRequestGuestListAbstractProcessor {
	
	/** The success audit code */
	private String auditSuccessMsgCode = "HWVB0195I";
	
	/**
	 * Position of the volume label in an MDISK directory statement
	 */
	private static final int VOLUME = 5;
	
	/**
	 * Position of the real device number in a DEVNO directory statement
	 */
	private static final int DEVNO_RDEV = 4;
	
	
	/**
	 * Position of the owner in a virtual network query output line
	 */
	private static final int VN_OWNER = 1;
	
	/**
	 * Position of the name in a virtual network query output line
	 */
	private static final int VN_NAME = 2;
	
	
	@Override
	@SuppressWarnings("unchecked")
	protected void process() throws BTSExceptionRequestProcessor {
		// Step 1: Verify guest input parameters represent a valid list of guests
		List<String> userIDs = decodeList((String)getRequest().getParameterValue("guestList"));
		// activationLevel is only used in the log message at 91.
		String activationLevel = (String)getRequest().getParameterValue("activationLevel");
		
		// buildUserList returns true when it failed, not when it succeeded.
		if (buildUserList(userIDs)) {
			// A problem was encountered getting the guest information
			throw new BTSExceptionRequestProcessor("Error while getting guest information");
		}
		
		ConnectionTozVMAPI apiConn = null;
		
		try {
			// This one connection is used for every guest, so the list must be on currSys. The
			// query at 164 always goes through it, whatever system ID is used as the cache key.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch(BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		// Pass all the validity checks - starting activate the user list
		String msg = "Starting activating ";
		
		if(activationLevel != null && activationLevel.length() > 0) {
			msg += "for activation level " + activationLevel;
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), msg + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(15);
		// Requires at least one guest in userList. The 40% share is split with integer division,
		// so 3 guests give 13 each. updateProgress(55) then sets the real value.
		setAddValue(40/userList.size());
		
		boolean dynamicGrant = WAVEParametersManager.getInstance().getParameterBoolean("WAVE_DYNAMIC_GRANT");
		boolean resourceCheck = WAVEParametersManager.getInstance().getParameterBoolean("WAVE_RESOURCE_CHECK_ACTIVATION");		
		
		// Keyed by system ID so that the system-wide virtual network query runs once per system,
		// not once per guest.
		HashMap <String,List<VirtualNetworkDescriptor>> systemVNs = new HashMap();
		List<VirtualNetworkDescriptor> userVNDescList = new ArrayList();
		List<NetworkGrantDescriptor> grantDescList = new ArrayList();
		boolean grantErrorFlag = false;
		
		// With both parameters off, steps 2 and 3 are skipped and progress goes straight from 15
		// to 55.
		if(dynamicGrant || resourceCheck) {
			Iterator<zVMuser> iUser = userList.iterator();
		
			while (iUser.hasNext()) {
				// Step 2: Get the VNs the guests require to be active/defined and grant authorization
				userVNDescList.clear();
				grantDescList.clear();
				grantErrorFlag = false;
				currUser = iUser.next();
			
				UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObjConnList = 
					ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuest(currUser.getID());
			
				if (retObjConnList.getRC() != 0) {
					throw new BTSExceptionRequestProcessor("Error retrieving connection list for user from the database.");
				}
		
				// Check the entries in the connection list
				Iterator<HashMap<String, Object>> ConnListItr = retObjConnList.getReturnData().iterator();
			
				while (ConnListItr.hasNext()) {
					HashMap<String, Object> tmpConnHashMap = ConnListItr.next();
					String tmpVNId = (String) tmpConnHashMap.get("Connection_VN_ID");	
					String tmpVNType = (String) tmpConnHashMap.get("Connection_VN_Type");
		
					NetworkGrantDescriptor grantDesc = NetworkGrantDescriptorFactory.createGrantDesriptor(currUser.getSystem().getName(), currUser.getName(),
																																tmpVNId, tmpVNType);
				
					// Invalid grants are only an error with dynamic grant on. With only the
					// resource check on, the descriptor's name and owner are still checked against
					// the system.
					if (!grantDesc.isValid() && dynamicGrant) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"Error - " + grantDesc.getGrantStatus() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
					
						grantErrorFlag = true;
						
						// Continues so that every failing connection is logged before the single
						// failure at 154.
						continue;
					}
					
					VirtualNetworkDescriptor tmpVNDesc = new VirtualNetworkDescriptor(grantDesc.getVNname(), grantDesc.getVNowner(), 
																									tmpVNType, tmpVNType, "", "0");
					
					// Duplicate connections to one network give one descriptor and one grant,
					// judged by VirtualNetworkDescriptor equality. This keeps grantDescList in
					// step with userVNDescList.
					if(!userVNDescList.contains(tmpVNDesc)) {
						userVNDescList.add(tmpVNDesc);
						grantDescList.add(grantDesc);
					}
					
				}
			
				// Thrown before the resource check and grant, so nothing is granted for this
				// guest.
				if(grantErrorFlag && dynamicGrant) {
					// At least one of the connections for the user was failed to be granted
					throw new BTSExceptionRequestProcessor("Error - " + GlobalProductName.productShortName + " cannot grant " +
																			"all the connections for the user");
				}					
		
				// Step 3: Ensure all virtual networks are defined and active at the system
				List <VirtualNetworkDescriptor>vmVNDescList = systemVNs.get(currUser.getSystem().getID());
			
				if(vmVNDescList == null) {
					UnifiedExternalReturnObject<List<String>> retObjLanList = apiConn.vmSystemVirtualNetworkQuery(getAuditToken(), getRequestor(), "");
					
					if (retObjLanList.getRC() != 0) {
						throw new BTSExceptionRequestProcessor("Cannot retrieve the virtual networks for system " + currUser.getSystem().getName());
					}
						
					// Parse the virtual network query output, keeping only VSWITCH and LAN lines
					Iterator<String> LanListItr = retObjLanList.getReturnData().iterator();
					vmVNDescList = new ArrayList();
				
					while (LanListItr.hasNext()) {
						String currLine = LanListItr.next();
						// The line is split on single spaces, so owner and name must be the 2nd
						// and 3rd tokens. For "VSWITCH SYSTEM VSW1 ..." the owner is SYSTEM and
						// the name is VSW1. Repeated blanks would shift these indexes.
						String currLineSplit[] = currLine.split(" ");
					
						if (!(currLine.startsWith("VSWITCH") || 
								currLine.startsWith("LAN"))) {						
							continue;
						}					
						
						String vnType;
						
						// A line reaching here starts with VSWITCH or LAN, so anything that is not
						// VSWITCH is a LAN.
						if(currLine.startsWith("VSWITCH")) {
							vnType = "zVMVSwitch";
						}
						else {
							vnType = "zVMLAN";
						}
						
						// Built the same way as the guest descriptors at 144 (type twice, "", "0")
						// so that contains() in checkResource can match the two.
						vmVNDescList.add(new VirtualNetworkDescriptor(currLineSplit[VN_NAME], currLineSplit[VN_OWNER], vnType, vnType, "", "0"));				
					}
					
					systemVNs.put(currUser.getSystem().getID(), vmVNDescList);
				}
				
				// Every guest is checked and granted before any guest is activated. A failure on
				// any guest stops all activation, but grants already made for earlier guests are
				// not revoked here.
				if(resourceCheck) {
					// Check that the virtual networks and DASD resources needed by the guest are available
					checkResource(currUser, vmVNDescList, userVNDescList);
				}
				
				if(dynamicGrant) {
					// Grant the network access authorities
					grantUser(currUser, grantDescList);
				}
				
				addProgress();
			}
		}
		
		updateProgress(55);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Activating z/VM guests ", WAVEDebug.DEBUG_LVL_INFORMATION);
			
		// Step 4: Activate the users that passed the resource check		
		Iterator<zVMuser> iUser = userList.iterator();
		
		while (iUser.hasNext()) {
			currUser = iUser.next();
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"Activating z/VM guest " + currUser.getName() + " in z/VM system " + currUser.getSystem().getName() + "...", WAVEDebug.DEBUG_LVL_RESULT);
			
			String msgParms [] = {currUser.getName()};
			
			UnifiedExternalReturnObject<Boolean> actRet = apiConn.guestActivate(getAuditToken(), getRequestor(), currUser.getName());
			
			// Stops at the first failed activation. Guests activated earlier in the loop stay
			// active.
			if (!actRet.isEndedOK()) {
				String errMessage = "z/VM guest " + currUser.getName() + "activation failed. " + actRet.getMessage().getDetailedMessage();
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), errMessage, WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor(errMessage);
			}
			
			// "Starting Up" is one of the persisted statuses, so this also updates the guest's row
			// in the database.
			setUserStatus(currUser, "Starting Up");
			
			// Notify that the guest object has changed
			BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(),
																										getClass().getName(), "zVMUser", currUser.getID(), false);			
			BTSMasterService.getInstance().queueMessage(chg);
			
			addProgress();
			
			// Success is audited per guest here with auditSuccessMsgCode, which is why
			// getAuditSuccessCode returns null.
			writeAuditMessage(auditSuccessMsgCode, buildAuditParameters(currUser.getName()));
		}
		
		updateProgress(100);	
	}
	
	/**
	 * Grant access to the list of desired networks 
	 * 
	 * @param user User object for which the authority will be granted
	 * @param grantDescList List of network grant descriptors indicating the networks to which access is needed
	 * @throws BTSExceptionRequestProcessor Exception thrown if something cannot be granted correctly
	 */
	private void grantUser(zVMuser user, List<NetworkGrantDescriptor> grantDescList) throws BTSExceptionRequestProcessor{
		zVMsystem currSys = user.getSystem();
		ConnectionTozVMAPI apiConn = null;
		
		try {
			// Each helper takes the connection for the guest's own system rather than the one from
			// process.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch(BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		Iterator<NetworkGrantDescriptor> grantDescListItr = grantDescList.iterator();
		boolean grantErrorFlag = false;
		 
		while(grantDescListItr.hasNext()) {
			NetworkGrantDescriptor tmpGrantDesc = grantDescListItr.next();
			UnifiedExternalReturnObject<List<String>> retObjGrantComm = apiConn.virtualNetworkAccessGrant(getAuditToken(), getRequestor(), tmpGrantDesc);
			String msg;
			
			if (!retObjGrantComm.isEndedOK()) {
				msg = retObjGrantComm.getMessage().formatShortMessage(new String[] {tmpGrantDesc.getVNname()});
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"ERROR - " + msg, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				// With RS 2, the return data holds at least two entries. They are passed to the
				// long message as index 1, then index 0.
				if(retObjGrantComm.getRS() == 2) {
					msg = retObjGrantComm.getMessage().formatLongMessage(new String[]{ tmpGrantDesc.getVNname(), 
																				(retObjGrantComm.getReturnData()).get(1),
																				(retObjGrantComm.getReturnData()).get(0)});
				}
				else {
					msg = retObjGrantComm.getMessage().formatLongMessage(new String[]{ tmpGrantDesc.getVNname()});
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"ERROR - " + msg, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				// Failures are collected so that every grant is attempted before one exception is
				// thrown at 298.
				grantErrorFlag = true;				
			}
		}
		
		if (grantErrorFlag) {
			throw new BTSExceptionRequestProcessor("Error - " + GlobalProductName.productShortName + " cannot grant " +
																	"all the connections for the user");
		}
	}
	
	/**
	 * Checks the resource listed in the list of virtual networks retrieved from the system and list of resource received from the guest directory entry
	 * 
	 * @param user The user whose resources need to be examined
	 * @param vmVNDescList The list of virtual network descriptors retrieved from the system
	 * @param userVNDescList The list of virtual network descriptors retrieved for the user
	 * @throws BTSExceptionRequestProcessor When resources are not available
	 */
	private void checkResource(zVMuser user, List <VirtualNetworkDescriptor>vmVNDescList, List<VirtualNetworkDescriptor> userVNDescList) 
																																		throws BTSExceptionRequestProcessor {
		zVMsystem currSys = user.getSystem();
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				    "Checking that the virtual networks are active for z/VM guest " + user.getName() + "at z/VM system " + currSys.getName() + " ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		ConnectionTozVMAPI apiConn = null;
		
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch(BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		Iterator<VirtualNetworkDescriptor> userVNDescListItr = userVNDescList.iterator();
		boolean nonActiveVNFound = false;
		
		while(userVNDescListItr.hasNext()){
			VirtualNetworkDescriptor tmpVNDesc = userVNDescListItr.next();
			
			if(!vmVNDescList.contains(tmpVNDesc)) {
				// The virtual network is not defined on that system
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						    "Virtual network " + tmpVNDesc.getVirtualNetworkName() + " was not active in z/VM system " + currSys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				nonActiveVNFound = true;
			}
		}
		
		// Every missing network is logged first. The DASD check is not reached when any network is
		// missing.
		if (nonActiveVNFound) {
			throw new BTSExceptionRequestProcessor("Not all virtual networks that are needed by the guest are active");
		}
		
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
			    "Checking that all DASD volumes are online and attached...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Check that the DASD volumes are attached
		UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), user.getName());
	
		if (!guestDirRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM system. RC: " + 
																 guestDirRet.getRC() + ", RS: " + guestDirRet.getRS());
		}
		
		// Get the profile directory entry if it exists
		List<String> profileDirEntry = null;
			
		if (user.hasProfile()) {
			UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(user.getProfileID());
			 
			if (!retProf.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from database");
			}
				
			zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), currSys);
				
			UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(getAuditToken(), getRequestor(), currProfile.getName());				
				
			if (!profDirRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM system. RC: " + 
																	 profDirRet.getRC() + ", RS: " + profDirRet.getRS());
			}					
				
			profileDirEntry = profDirRet.getReturnData();				
		}
		
		// The guest and profile directory entries are combined into one "directory" list.
		// profileDirEntry stays null when the guest has no profile.
		HashMap<String, List<String>> userDirEntry = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(), profileDirEntry);

		// Now that we have the directory entry, check each of the DASD minidisks to see if it is attached (e.g., "ONLINE") and ready.
		Iterator<String> dirListItr = userDirEntry.get("directory").iterator();
		boolean dasdOfflineFound = false;
		
		while (dirListItr.hasNext()) {
			String currLine = dirListItr.next();
			currLine = WAVEstr.clean(currLine);
			
			// V-DISK and T-DISK also appear inside MDISK statements, in the volume position, so
			// they are skipped here before the DEVNO and MDISK tests.
			if ((currLine.indexOf("V-DISK") != -1) || (currLine.indexOf("T-DISK") != -1)) {
				continue;
			}
			else if(currLine.indexOf("DEVNO") != -1) {
				String splitLine[] = currLine.split(" ");
				
				UnifiedExternalReturnObject<String> dasdRdevOutput = apiConn.vmSystemRealDeviceQuery(getAuditToken(), getRequestor(), splitLine[DEVNO_RDEV].trim());
				
				// A failed query counts as offline so that an unknown state blocks activation.
				if (dasdRdevOutput.getRC() != 0) {
					dasdOfflineFound = true;
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"API Error - could not retrieve DASD volume " + splitLine[DEVNO_RDEV] + " status.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else {
					String dasdData = dasdRdevOutput.getReturnData();
					
					dasdData = dasdData.trim();
					
					if ((dasdData.indexOf("OFFLINE") != -1)) {
						dasdOfflineFound = true;
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								    		"DEVNO minidisk at rdev " + splitLine[DEVNO_RDEV] + " is offline.", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					else if ((dasdData.indexOf("CP SYSTEM") != -1) || (dasdData.indexOf("CP OWNED") != -1)) {
						dasdOfflineFound = true;
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								    		"Error - DEVNO minidisk at rdev " + splitLine[DEVNO_RDEV] + " is attached to system.", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					else if(dasdData.indexOf("SYSTEM DEVNO") != -1) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								    		"Warning - FullPack minidisk at rdev " + splitLine[DEVNO_RDEV] + " is in use.", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
				}
			}
			else if (currLine.startsWith("MDISK")) {
				String splitLine[] = currLine.split(" ");
				
				// For "MDISK 0191 3390 0001 0050 VOL001 MR" the volume at index 5 is VOL001. Lines
				// whose volume is "$$$$$$" are dropped and never queried.
				if(splitLine[VOLUME].equals("$$$$$$")) {
					// Removing through the iterator avoids a ConcurrentModificationException. A
					// fresh iterator then starts again from the first line, so earlier lines are
					// checked again.
					dirListItr.remove();
					dirListItr = userDirEntry.get("directory").iterator();
					
					continue;
				}
					
				UnifiedExternalReturnObject<String> dasdVolumeOutput = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), splitLine[VOLUME]);
				
				if (dasdVolumeOutput.getRC() != 0) {
					dasdOfflineFound = true;
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
							"API Error - could not retrieve DASD volume " + splitLine[VOLUME] + " status.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else {				
					String dasdData = dasdVolumeOutput.getReturnData();
					// Volume output is uppercased before matching. The real-device output at 408
					// is only trimmed, so its matches are case-sensitive.
					dasdData = dasdData.toUpperCase();
					
					if ((dasdData.indexOf("OFFLINE") != -1)) {
						dasdOfflineFound = true;
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								    		"Error - DASD volume " + splitLine[VOLUME] + " is offline.", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					else if (dasdData.indexOf("CP SYSTEM") == -1) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
									"DASD volume " + splitLine[VOLUME] + " is not attached to system.", WAVEDebug.DEBUG_LVL_INFORMATION);
						dasdOfflineFound = true;
					}
				}
			}
		}
		
		if (dasdOfflineFound) {
			throw new BTSExceptionRequestProcessor("Not all DASD volumes that are required by the guest are online/attached");		
		}
	}
	
	/**
	 * Sets the user to the new status, making it reflect to the database if required 
	 * 
	 * @param currUser User that is looked at
	 * @param newStatus The new status which we want to set
	 */
	private void setUserStatus(zVMuser currUser, String newStatus) {
		String currActive = currUser.getStatus();

		// getStatus() must not return null. Statuses outside the list below are changed only in
		// memory.
		if (!currActive.equals(newStatus)) {
			// The status is new, change it
			currUser.setStatus(newStatus);

			// Write it to the database only if the statuses in the list are changed
			if (newStatus.equals("Clone Pending") || newStatus.equals("Cloning")
					|| newStatus.equals("Clone Error") || newStatus.equals("Clone Source")
					|| newStatus.equals("Recycling") || newStatus.equals("Shutting Down")
					|| newStatus.equals("Inactive") || newStatus.equals("Starting Up")) {
				WAVEDebug.debugMsg(getClass().toString(), "Changing status for " + currUser.getName() + " to " + newStatus
													+ ".", WAVEDebug.DEBUG_LVL_DEBUG);
				ConnectionToSQLGuests.getInstance().updateStatusForUser(currUser.getID(), newStatus);
			}
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
	    return (String)getRequest().getParameterValue(currSys.getName());
	}

	@Override
	protected String getAuditSuccessCode() {
	    return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
	    return null;
	}

	@Override
	protected String getAuditErrorCode() {
	    return "HWVB5195E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
	    // The guest name is null here, so the error parameters are [null, system name, reason].
	    LinkedList <String> parmList = buildAuditParameters(null);
	    
	    if (parmList != null) {
		parmList.add(reason);
	    }
	    
	    return parmList;
	}
	
	private LinkedList <String> buildAuditParameters(String guestName) {
	    return WAVEstr.convertStringsToLinkedList(new String [] {guestName, currSys.getName()});
	}
}
