package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Copyright ("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class BTSQueueableRequestUpdateConnectableUsersProcessor extends BTSRequestProcessor {
	
	// The expected value becomes "700 " plus the database user when process() runs. It is
	// compared, ignoring case, with the trimmed permissions-and-owner string of the exit.
	private String EXIT_EXPECTED_PERMISSIONS_AND_OWNER = "700";
	private final int EXIT_IPS_SUBSET_SIZE = 100;

	private final int EXIT_MINIMAL_TIMEOUT_TIME = 10000;
	private final String EXIT_INPUT_DELIMITER = " ";
	private final String EXIT_OUTPUT_DELIMITER = "\n";
	
	private String sysName = "";
	
	//---------------------------------------------------------------------------
	//                            Audit Section
	//---------------------------------------------------------------------------
	//Audit message
	private String auditSuccessCode = "HWVB1003I";	
	private String currGuest = "";

	//Stores IPs with their corresponding guest IDs
	private Map<String, String> ipsToGuestId = new HashMap<String, String>();
	
	//The API connection to work against z/VM
	ConnectionTozVMAPI apiConn = null;
	
	// Static, so the value is shared by every instance and every system and carries over between
	// runs. It starts true, so the first run never resets dormant states.
	private static boolean pingDormantGuestOld = true;
	
/** Returns the starting message
 * @return The starting message
 */
	@Override
	protected String getStartingMessage(){
		String sysName = (String)this.getRequest().getRequestParameters().get("SystemName");
		return "Started Updating connectable users for " + sysName;
	}//END getStartingMessage
	
/** Returns the ending message
 * @return The ending message
 */
	@Override
	protected String getEndingMessage(){
		String sysName = (String)this.getRequest().getRequestParameters().get("SystemName");
		return "Done Updating connectable users for " + sysName;
	}//END getEndingMessage
	
/**Process this request
 * @throws BTSExceptionRequestProcessor
 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor{

		EXIT_EXPECTED_PERMISSIONS_AND_OWNER = EXIT_EXPECTED_PERMISSIONS_AND_OWNER + " " + SecurityContext.getUserDB();
		
		this.sysName = (String)this.getRequest().getRequestParameters().get("SystemName");
		//Get the system by its name
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
		// Unknown systems and systems that are unreachable or shutting down are rejected before
		// any connection is opened.
		if(sys == null)
			throw new BTSExceptionRequestProcessor("Unknown z/VM system " + this.sysName,this.sysName,"zVMSystem",this.sysName);
		//Check to see if system is "down" or "shutting down"
		if( (sys.getStatus().equals("Not Reachable")) || 
				(sys.getStatus().equals("Shutting Down")) )
			throw new BTSExceptionRequestProcessor("z/VM system " + this.sysName + " is not reachable or shutting down",this.sysName,"zVMSystem",this.sysName);
		
	//Try and get an API connection
		try{
			this.apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		}catch(BTSNoSuchElementException e){
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Retrieving current status of z/VM guests...", WAVEDebug.DEBUG_LVL_INFORMATION);
		HashMap<String, Boolean> currConnectableStatusMap = ConnectionToSQLGuests.getInstance().getConnectableStatusForAllUsers(sysName).getReturnData();
		HashMap<String, List<String>> connectableUserMap = ConnectionToSQLGuests.getInstance().getAllConnectionsForActiveUsersInSystem(sys.getName()).getReturnData();
		List<String> initalConnected = ConnectionToSQLGuests.getInstance().getAllzVMuserInitialedConnected(sysName).getReturnData();
		// Without the active-connection map there is nothing to check, so the run fails here.
		if(connectableUserMap == null){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Could not get active connections from database.", WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionRequestProcessor("Could not get active z/VM user connections for z/VM system " + this.sysName + " from database.");
		}
		
//SSH port for connection testing
		String sshPortNo = WAVEParametersManager.getInstance().getParameter("SSH_PORT");
		String sshTimeoutStr = WAVEParametersManager.getInstance().getParameter("SSH_TIMEOUT");
		List<String> machineList = new ArrayList<String>();
		
		boolean pingDormantGuest = !(WAVEParametersManager.getInstance().getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE"));
		// This is true only when the previous run skipped dormant guests and this run tests them
		// again. The stored dormant markings are then cleared so those guests are tested normally.
		boolean shouldResetGuestCPStatus = (!pingDormantGuestOld & pingDormantGuest);
		if(shouldResetGuestCPStatus){
			List<String> curDormantGuestList = ConnectionToSQLGuests.getInstance().getCPDormantGuests(sys.getName()).getReturnData();
			resetDormantState(curDormantGuestList, sys.getName());
		}
		// The flag must be saved after the reset check, so the next run compares against this
		// run's setting.
		pingDormantGuestOld = pingDormantGuest;
		
		Set<String> connectableGuests = getConnectableGuests(sshPortNo, sshTimeoutStr, connectableUserMap , currConnectableStatusMap, pingDormantGuest);
		
		WAVEDebug.debugMsg(this.getClass().getName(), "For system " +sysName+ " The following guests are connectable: " + connectableGuests.toString(), WAVEDebug.DEBUG_LVL_DEBUG);
		WAVEDebug.debugMsg(this.getClass().getName(), "For system " +sysName+ " Going through all existing guests: " + connectableUserMap.keySet().toString(), WAVEDebug.DEBUG_LVL_DEBUG);
		Iterator<Map.Entry<String, List<String>>> userI = connectableUserMap.entrySet().iterator();
		while(userI.hasNext()){
			Map.Entry<String, List<String>> userEntry = userI.next();
			String currUserID = userEntry.getKey();
			
			boolean userConnectable = connectableGuests.contains(currUserID);
			Boolean currStatus = currConnectableStatusMap.get(currUserID);
			//Check to see if connectable status change
			if(currStatus != null){
				if(currStatus.booleanValue() != userConnectable){
					//Connectable status has changed
					WAVEDebug.debugMsg(this.getClass().getName(), "For system " +sysName+ " Guest connectivity status was changed from: " + currStatus.booleanValue() + " to: " + userConnectable, WAVEDebug.DEBUG_LVL_DEBUG);
					String newConnectableString = "Connectable";
					if(!userConnectable)
						newConnectableString = "Not Connectable";
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Updating z/VM guest " + currUserID + " to be " + newConnectableString, WAVEDebug.DEBUG_LVL_INFORMATION);
					//Update DB for connectability
					ConnectionToSQLGuests.getInstance().updateVMUserConnectable(currUserID, userConnectable);
					
					if(userConnectable){
						this.notifyGuestConnectable(currUserID);
						// The initial connect time is written only for guests not recorded before.
						// Only those guests' clone info is removed afterwards.
						if(!initalConnected.contains(currUserID)){
							WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Updating user " + currUserID + " initial connect time ", WAVEDebug.DEBUG_LVL_DEBUG);
							ConnectionToSQLGuests.getInstance().updatezVMUserInitalConnect(currUserID);
							// The guest name is the part after the first dot of a "system.guest"
							// ID.
							machineList.add(currUserID.split("\\.")[1]);
						}
					}
					
					//Notify regarding connectivity change
					BTSMessagezVMObjectChanged connMsg = new BTSMessagezVMObjectChanged(BTSMasterService.getInstance().getScheduleClient(),
																						this.getClass().getName(),
																						"zVMUser",
																						currUserID,
																						false);
					connMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(connMsg);
	
					// currGuest must be set before auditing, because buildAuditParameters reads
					// it.
					this.currGuest = currUserID.split("\\.")[1];
					HashMap<String, Object[]> auditValueMap = new HashMap<String, Object[]>();
					// The audit records the old and new connectable values as a pair.
					auditValueMap.put("Connectable", new Object[] { currStatus.booleanValue(), userConnectable });
					this.compareUpdatesAndWriteAudit(auditSuccessCode, getAuditSuccessParms(), auditValueMap);
				}
			}
		}
		if(machineList.size() >0){
			if(this.removeInfoForNewClone(machineList, sys.getDirectoryID())){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Removed clone file for users " + WAVEstr.listStringToStringNoChainStart(machineList, ","), WAVEDebug.DEBUG_LVL_INFORMATION);
			}else{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Failed to remove clone file for at least one of the following users: " + WAVEstr.listStringToStringNoChainStart(machineList, ","), WAVEDebug.DEBUG_LVL_ERROR);
			}
		}
		return;
	}//END process
	
/**Reset the dormant state in the DB
 * @param drmGstList The list of current dormant guests
 * @param curSystem The current system that belong to
 */ 
	private void resetDormantState(List<String> drmGstList, String curSystem){
		// The reset call takes no system argument. The change message then lists only this
		// system's dormant guests.
		boolean resetRet = ConnectionToSQLGuests.getInstance().resetCPStatusForAllUsers().getReturnData().booleanValue();
		if(resetRet){
			BTSMessagezVMBatchObjectChanged msg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), 
					   																  this.getClass().getName(),
					   																  "zVMUser",
					   																  curSystem,
					   																  this.getGuestNames(drmGstList));
			msg.setNotificationLevel(2);
			BTSMasterService.getInstance().queueMessage(msg);		
		}
	}//END resetDormantState
	
/**Get the collection of connectable guests
 * @param sshPortStr The SSH port
 * @param sshTimeoutStr The SSH timeout
 * @param connectableUserMap Connectable user IP address map
 * @return The set of connectable guests
 */
	private Set<String> getConnectableGuests(String sshPortStr, String sshTimeoutStr, Map<String, List<String>> connectableUserMap) throws
																																		BTSExceptionRequestProcessor{
		Set<String> guests = new HashSet<String>();
		
		// The presence of the exit file decides which check is used. Only the exit path needs a
		// WAVESRV connection.
		if(isExitFileExists()){
			connectToWavesrv();
			
			if(this.connectionToWavesrv == null)
				throw new BTSExceptionRequestProcessor("Unable to connect to WAVESRV");
			
			connectionToWavesrv.registerOuputTracker(new ConnectionOutputTracker() {
				
				@Override
				public void updateOuput(String output) {					
					// Exit output is logged at level 9 as it arrives.
					WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestUpdateConnectableUsersProcessor.this.getRequest(), this.getClass().getName(), output, WAVEDebug.DEBUG_LVL_DEBUG);
				}
			});
			
			List<String> ipsToSend = getIpsAsInputParameter(connectableUserMap);
			guests = getConnectaleGuestsFromExit(sshPortStr, ipsToSend, connectableUserMap);
		}else{
			guests = getConnectaleGuestsInternal(sshPortStr, sshTimeoutStr, connectableUserMap);
		}

		return guests;
	}//END getConnectableGuests
	
	@SuppressWarnings ("unchecked")
	private Set<String> getConnectableGuests(String sshPortStr, 
											 String sshTimeoutStr, 
											 Map<String, List<String>> connectableUserMap, 
											 HashMap<String, Boolean> currConnectableStatusMap, 
											 boolean pingDormantGuest) throws BTSExceptionRequestProcessor{
		if(pingDormantGuest)
			return getConnectableGuests(sshPortStr, sshTimeoutStr, connectableUserMap);
		
		updateGuestCpuStatus(currConnectableStatusMap);
		
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
		List<String> dormantCPGuestList = ConnectionToSQLGuests.getInstance().getCPDormantGuests(sys.getName()).getReturnData();
		WAVEDebug.debugMsg(this.getClass().getName(), "For system " +sysName+ " The following guests are in dormant state: " + dormantCPGuestList.toString() 
															+". These guest will not be tested for connectivity status.", WAVEDebug.DEBUG_LVL_DEBUG);
		List<String> connectableDormnatGuests = new ArrayList<String>();
		// Dormant guests are taken out of the caller's map, so they are neither probed nor visited
		// by process() when it compares statuses. They are still reported as connectable.
		for(String guest : dormantCPGuestList){
			if(connectableUserMap.containsKey(guest)){
				connectableUserMap.remove(guest);
				//If the guest is connectable, ignore the ping and add it to the connectable group
				connectableDormnatGuests.add(guest);
				
			}
		}	
		
		Set<String> guests = getConnectableGuests(sshPortStr, sshTimeoutStr, connectableUserMap);
		//add the guest that consider to be dormant but not ping tested to the connectable Group
		guests.addAll(connectableDormnatGuests);
		return guests;
	}
	
	@SuppressWarnings ("unchecked")
	private void updateGuestCpuStatus(HashMap<String, Boolean> currConnectableStatusMap) throws BTSExceptionRequestProcessor{
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Retrieving z/VM guests CPU-usage statistical data from z/VM system (" + sysName + ") ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		List<String> guestList = new ArrayList<String>(currConnectableStatusMap.keySet());
		UnifiedExternalReturnObject<Integer> numOfAllGuestsRet = ConnectionToSQLGuests.getInstance().getNumberOfAllUsers(sysName);
		if(!numOfAllGuestsRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve number of existing users for target z/VM system. RC: " + numOfAllGuestsRet.getRC() + ", RS: " + numOfAllGuestsRet.getRS());
		
		int numOfAllGuests = numOfAllGuestsRet.getReturnData();
		UnifiedExternalReturnObject<Map<String, Long>> guestCPUusageStatisticRet = apiConn.vmSystemGuestCpuUsageDataQuery(this.getAuditToken(), this.getRequestor(), numOfAllGuests);
		
		if(!guestCPUusageStatisticRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve guests CPU-usage statistical data for target z/VM system. RC: " + guestCPUusageStatisticRet.getRC() + ", RS: " + guestCPUusageStatisticRet.getRS());

		try{
			// Two samples taken 5 seconds apart give each guest's CPU growth over that window.
			// Removing the pause would make almost every guest look dormant.
			Thread.sleep(5000);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		UnifiedExternalReturnObject<Map<String, Long>> guestCPUusageStatisticRet1 = apiConn.vmSystemGuestCpuUsageDataQuery(this.getAuditToken(), this.getRequestor(), numOfAllGuests);
		if(!guestCPUusageStatisticRet1.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve guests CPU-usage statistical data for target z/VM system. RC: " + guestCPUusageStatisticRet1.getRC() + ", RS: " + guestCPUusageStatisticRet1.getRS());
				
		// The threshold is compared against the CPU delta over the 5-second window.
		int DormantCPUStatusDetectTh =  WAVEParametersManager.getInstance().getParameterInt("DORMANT_STATE_DETECTION_TH");
		List<String> lnxUsers = (List<String>)ConnectionToSQLGuests.getInstance().getAllLinuxUsers(sysName).getReturnData();
		// The later sample is passed first, so the computed delta is new minus old.
		List<String> dormantGuestList = getAllDormantGuests(guestCPUusageStatisticRet1.getReturnData(),guestCPUusageStatisticRet.getReturnData(),DormantCPUStatusDetectTh,lnxUsers); 
		
		HashMap<String, String> currUserCPStatusMap = ConnectionToSQLGuests.getInstance().getCPStatusForAllUsers(sysName).getReturnData();

		if(dormantGuestList != null){
			Map<String, String> changeCpStatusMap = new HashMap<String, String>();
			for(String currUserID : currUserCPStatusMap.keySet()){
				// IDs without a dot keep their full text as the name.
				String currUserName = currUserID.substring(currUserID.indexOf(".") + 1);
				if(!lnxUsers.contains(currUserName)) continue;
				
				String curCPState = "";
				String prevCPState = (currUserCPStatusMap.get(currUserID) == null?"":currUserCPStatusMap.get(currUserID));
				
				// Only guests in the current status map, or guests already marked dormant, are
				// considered. A previously dormant guest can therefore still be cleared.
				if(!(guestList.contains(currUserID) || prevCPState.contains("dormant"))) continue;
				
				// Any guest not found dormant gets the empty state. A dormant guest that is active
				// again is therefore written back as "".
				if(dormantGuestList.contains(currUserName)){
					curCPState = "dormant";
				}

				if(!prevCPState.equals(curCPState)){
					changeCpStatusMap.put(currUserID,curCPState );
				}
			}
			
			if(changeCpStatusMap.size() > 0){
				// Status changes are written and announced in blocks of at most 100 guests.
				int bLEN = 100;
				int bCnt = 0;
				Map<String, String> chngBlock = new HashMap<String, String>();
				List<String> keys = new ArrayList<String>(changeCpStatusMap.keySet());
				// The loop runs to keys.size() inclusive so the last partial block is flushed.
				// With 250 changes, blocks of 100, 100 and 50 are written.
				for(int i=0; i<=keys.size(); i++){
					if(((bCnt == bLEN) || (i == keys.size()))) {
						boolean ret=ConnectionToSQLGuests.getInstance().updateCPStatusForUsers(chngBlock).getReturnData().booleanValue();
						if(!ret){
							WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Failed to update CP state for the following guests:" + chngBlock.toString(), WAVEDebug.DEBUG_LVL_WARNING);
							chngBlock= new HashMap<String, String>();
						}else{
							BTSMessagezVMBatchObjectChanged msg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), 
																									  this.getClass().getName(),
																									  "zVMUser",
																									  this.sysName,
																									  this.getGuestNames(new ArrayList<String>(chngBlock.keySet())));
							msg.setNotificationLevel(2);
							BTSMasterService.getInstance().queueMessage(msg);
						}
						chngBlock = new HashMap<String, String>();
						bCnt = 0;
					}
					
					// On the extra final pass there is no key to add; that pass only flushes.
					if(i != keys.size()){
						String entryName = keys.get(i);
						chngBlock.put(entryName, changeCpStatusMap.get(entryName));
						 bCnt++;
					}
				}
			}
		}
	}//END updateGuestCpuStatus
	
/**Get guest names from a list of IDs
 * @param guestIdList List of guest IDs
 * @return List of guest names
 */
private List<String> getGuestNames(List<String> guestIdList){
	List<String> guestNames = new ArrayList<String>();
	for(String gstEntry : guestIdList){
		// IDs without a dot are logged and left out of the returned list.
		if(gstEntry.indexOf(".") == -1){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Invalid guest ID "+ gstEntry, WAVEDebug.DEBUG_LVL_ERROR);
			continue;
		}
		guestNames.add(gstEntry.substring(gstEntry.indexOf(".") + 1));
	}
	
	return guestNames;
}//END getGuestNames
/**Compares the current guest CPU utilization data with previous state and return a list of dormant guests
 * @param guestCpCurrStat Current CPU utilization map
 * @param guestCpOldStat Previous CPU utilization map
 * @param threshold The threshold that indicates the user is idle
 * @param lnxUsers The Linux users to consider
 * @return List of dormant guests
 */

private List<String> getAllDormantGuests(Map<String, Long> guestCpCurrStat, Map<String, Long> guestCpOldStat, int threshold, List<String> lnxUsers){
		List<String> dormantGuestList = new ArrayList<String>();
		for(Iterator<Map.Entry<String, Long>> i=guestCpCurrStat.entrySet().iterator(); i.hasNext();){
			Map.Entry<String,Long> entry = i.next();
			
			// Entries are keyed by guest name, not by "system.guest" ID. This is why
			// updateGuestCpuStatus compares names taken from the part after the dot.
			if(!(lnxUsers.contains(entry.getKey()))) continue;
			
			Long newStatus = entry.getValue();
			Long oldStatus = guestCpOldStat.get(entry.getKey());
			if (oldStatus == null) continue;
			// A guest counts as active only if its CPU value grew by more than the threshold
			// between samples. For example, with a threshold of 100, going from 1200 to 1250 (a
			// delta of 50) is dormant, and so is a delta of exactly 100. A guest missing from the
			// older sample is never reported dormant.
			if(newStatus-oldStatus > threshold) continue;
			//dormant
			dormantGuestList.add(entry.getKey());
		}
		return dormantGuestList;
}
	
private boolean isExitFileExists(){
	File f = new File("/usr/wave/exit/WaveConnectableGuestsExit");
	
	return f.exists();
}

	
	private List<String>getIpsAsInputParameter(Map<String, List<String>> connectableUserMap){
		List<String> ipsList = new ArrayList<String>();
		for(String guest : connectableUserMap.keySet()){
			for(String ip : connectableUserMap.get(guest)){				
				if(ip!=null && !ip.isEmpty()){
					ipsList.add(ip);
					// If two guests list the same IP, the later guest wins the mapping. The map is
					// an instance field and is not cleared between calls.
					ipsToGuestId.put(ip, guest);
				}
			}
		}
		return ipsList;
	}//END getIpsAsInputParameter
	
	/**Get the set of connectable guests out of the exit result
	 * @param sshPortStr The SSH port
	 * @param ipsToSend The IPs to send to exit
	 * @param connectableUserMap Connectable user IP address map
	 * @return The set of connectable guests
	 */
	private Set<String> getConnectaleGuestsFromExit(String sshPortStr, List<String> ipsToSend, Map<String, List<String>> connectableUserMap) throws
																																						BTSExceptionRequestProcessor{
		Set<String> guests = new HashSet<String>(); 
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Checking guests' connectability for system " + this.sysName + " using an exit script.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		if(!ipsToSend.isEmpty()){
//Check for sufficiently rights/permissions of the exit before running it			
			if(!isExitHasRightPermissions())
				throw new BTSExceptionRequestProcessor("There are no sufficient permissions or right owner on WaveConnectableGuestsExit exit. " +
												       "Expected permissions and owner: " + EXIT_EXPECTED_PERMISSIONS_AND_OWNER);
			
			// The wait allows 1.1 times SSH_TIMEOUT per IP, with a floor of
			// EXIT_MINIMAL_TIMEOUT_TIME, in milliseconds as join() uses them. For example, 50 IPs
			// with a 3000 timeout give 165000; 5 IPs with 1000 give 5500, which is raised to
			// 10000.
			double exitWaitTime = 1.1*(ipsToSend.size()*WAVEParametersManager.getInstance().getParameterInt("SSH_TIMEOUT"));
			if(exitWaitTime<EXIT_MINIMAL_TIMEOUT_TIME)
				exitWaitTime = EXIT_MINIMAL_TIMEOUT_TIME;
			double exitStartTime = System.currentTimeMillis();
			ConnectableGuestsExitExecutor executor = new ConnectableGuestsExitExecutor(sshPortStr, ipsToSend);
			executor.start();
			try {
				executor.join((long)exitWaitTime);
			} catch (InterruptedException e) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Interrupted while waiting for exit script, system = " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);
			}
//If passed the timeout time
			if(((System.currentTimeMillis() - exitStartTime) > exitWaitTime) && executor.isAlive()){
				executor.interrupt();				
				throw new BTSExceptionRequestProcessor("Passed the timeout time of waiting for the connectability exit output for system " + this.sysName);
			}
//Upon an error
			if(executor.getErrorStr() != null)
				throw new BTSExceptionRequestProcessor("There was an error running the guests' connectivity exit: " + executor.getErrorStr());
//Upon end of exit execution with returned data
			String data = executor.getReturnedData();
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Connectivity exit output for system " + this.sysName + " is: " + data, WAVEDebug.DEBUG_LVL_INFORMATION);
			if(!data.isEmpty()){
				//Strip carriage returns from the output data
				data = data.replaceAll("\r", ""); 
				// The exit is expected to print one reachable IP per line. Carriage returns are
				// removed first so CRLF output still splits cleanly.
				String[] ips = data.split(this.EXIT_OUTPUT_DELIMITER);
				if(ips!=null && ips.length>0){
					// Duplicate lines collapse in the set. IPs that were not sent, or that map to
					// no guest, are dropped in convertIPsToGuestIDs.
					guests = convertIPsToGuestIDs(new HashSet<String>(Arrays.asList(ips)));
					WAVEDebug.debugMsg(this.getClass().getName(),
									   "For system " +sysName+ " connectivity exit output as IDs is: " + guests.toString(),
									   WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
				
		}//END if there are IPs to send
		
		return guests;
	}//END getConnectaleGuestsFromExit
	
	private boolean isExitHasRightPermissions() throws BTSExceptionRequestProcessor{
		boolean val = false;
		String exitDetails = getFilePermissionAndOwner("/usr/wave/exit/WaveConnectableGuestsExit");
		if(exitDetails == null){
			throw new BTSExceptionRequestProcessor("There was an error getting connectable guests exit owner and permissions.");
		}
		// Any mismatch in mode or owner makes the exit refuse to run.
		if(exitDetails.trim().equalsIgnoreCase(EXIT_EXPECTED_PERMISSIONS_AND_OWNER))
			val = true;
		return val;
	}
	
	public String getFilePermissionAndOwner(String filePath) throws BTSExceptionRequestProcessor{
		UnifiedExternalReturnObject<String> filePermissionAndOwnerRc = connectionToWavesrv.getFilePermissionAndOwner(filePath);
		if(filePermissionAndOwnerRc.isEndedOK()){
			return filePermissionAndOwnerRc.getReturnData();	
		}else{
			throw new BTSExceptionRequestProcessor("Unable to get file permissions and owner for: " + filePath);
		}

	}
	
	public String executeGuestConnectivityExit(String input) throws BTSExceptionRequestProcessor{

		UnifiedExternalReturnObject<String> executeGuestConnectivityExitRc = connectionToWavesrv.executeGuestConnectivityExit(input);
		if(executeGuestConnectivityExitRc.isEndedOK()){
			return executeGuestConnectivityExitRc.getReturnData();
		}else{
			throw new BTSExceptionRequestProcessor("Unable to run connectivity exit");
		}
	}

	
/**Thread that runs and handles the output of running the connectivity exit
 *
 */
	private class ConnectableGuestsExitExecutor extends Thread{
		
		private String port;
		private List<String> ipsToSend;
		/**
		 * This starts empty so that a run with no subsets returns "" rather than null.
		 */
		private String returenedData="";
		private String errorStr = null;
		
		private ConnectableGuestsExitExecutor(String port, List<String> ipsToSend){
			super("Connectable Guests Exit Executor");
			this.port = port;
			this.ipsToSend = ipsToSend;
		}//END constructor
		
		private String getReturnedData(){
			return this.returenedData;
		}//END getReturnedData
		
		private String getErrorStr(){
			return this.errorStr;
		}//END getErrorStr
		
		/**
		 * Run the connectivity exit on all IPs, in subsets, and collect its output.
		 */
		@Override
		public void run(){
			try{
				WAVEDebug.debugMsg(this.getClass().getName(), "Started running connectability check for system " + sysName + " and IPs " + ipsToSend.toString(), WAVEDebug.DEBUG_LVL_DEBUG);
				String data="";
				//break ipsToSend into subsets and run exit for each
				for(int i=0; i<ipsToSend.size();){
					// For example, with 250 IPs the subsets are 0-100, 100-200 and 200-250.
					int toSize = i+EXIT_IPS_SUBSET_SIZE>ipsToSend.size()?ipsToSend.size():i+EXIT_IPS_SUBSET_SIZE; //next step in for will add EXIT_IPS_SUBSET_SIZE, so calc only the current iteration offset
					List<String> currIpsToSend = ipsToSend.subList(i, toSize);
					WAVEDebug.debugMsg(this.getClass().getName(), "Checking connectability check for system " + sysName + " and IPs subset: " + currIpsToSend.toString(), WAVEDebug.DEBUG_LVL_DEBUG);
					try{
						String exitOutput = executeGuestConnectivityExit(this.port+EXIT_INPUT_DELIMITER+WAVEstr.listStringToStringNoChainStart(currIpsToSend, EXIT_INPUT_DELIMITER));
						WAVEDebug.debugMsg(this.getClass().getName(), "Done running the connectivity exit check on IPs subset for system " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);
						data+= exitOutput;
						// The offset advances only after a subset succeeds. Any failure stops the
						// remaining subsets.
						i+=EXIT_IPS_SUBSET_SIZE;
					}catch(BTSExceptionRequestProcessor e){
						this.errorStr = "There was an error while running the connectivity exit check on IPs subset for system " + sysName + ": " + e.getMessage();
						WAVEDebug.debugMsg(this.getClass().getName(), this.errorStr , WAVEDebug.DEBUG_LVL_DEBUG);
						// On failure, null data together with errorStr tells the waiting caller to
						// throw instead of parsing partial output.
						data = null;
						break;
					}
				}//END for running all IPs
					this.returenedData = data;
					WAVEDebug.debugMsg(this.getClass().getName(), "Finished running connectability check for system " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);
			}catch(Exception e){
				this.errorStr = "There was an error while running the connectivity exit for system " + sysName + ": " + e.getMessage();
				WAVEDebug.debugMsg(this.getClass().getName(), this.errorStr, WAVEDebug.DEBUG_LVL_DEBUG);
			}
		}//END run
	}//END class: ConnectableGuestsExitExecutor
	
	/**Convert a list of IPs to their guest IDs
	 * @param ips IPs
	 * @return IDs
	 */
	private Set<String> convertIPsToGuestIDs(Set<String> ips){
		Set<String> guestIDs = new HashSet<String>();
		for(String ip : ips){
			String id = ipsToGuestId.get(ip.trim());
			if(id != null && !id.isEmpty())
				guestIDs.add(id);
		}
		return guestIDs;
	}//END convertIPsToGuestIDs
	
	/**Get the set of connectable guests using internal code
	 * @param sshPortStr The SSH port
	 * @param sshTimeoutStr The SSH timeout
	 * @param connectableUserMap Connectable user IP address map
	 * @return The set of connectable guests
	 */
	private Set<String> getConnectaleGuestsInternal(String sshPortStr, String sshTimeoutStr, Map<String, List<String>> connectableUserMap){
		Set<String> connectableGuests = new HashSet<String>(); 
		
		// The SSH port and timeout must parse as integers, or NumberFormatException escapes this
		// method.
		int sshPort  = Integer.parseInt(sshPortStr);		
		int sshTimeout = Integer.parseInt(sshTimeoutStr);
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Testing connection to z/VM guests using SSH port " + sshPort + ", and timeout " + sshTimeout, WAVEDebug.DEBUG_LVL_INFORMATION);
		for(String guest : connectableUserMap.keySet()){
			List<String> ipAddressList = connectableUserMap.get(guest);
			for(String ip : ipAddressList){
				if((ip == null) || (ip.length() == 0))
					continue;
				else{					
					WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentForIPAddress(ip);
					if(tmpSegment!=null && !tmpSegment.isBTSConnectionsEnabled())
						continue;
					// The first listening IP marks the guest connectable, and its other IPs are
					// not tried. IPs in a segment with BTS connections disabled are skipped. IPs
					// in no known segment are still tested.
					if(Network.isListeningOnPort(ip, sshPort, sshTimeout)){
						connectableGuests.add(guest);
						break;//break connection testing for other IPs for this guest, switch to the next guest
					}else
						continue;
				}
			}
		}//END go over map of guests
		return connectableGuests;		
	}//END getConnectaleGuestsInternal
	
	/**Notify threads that are waiting for a guest to be marked as connectable
	 * @param guestId The guest user ID for connectable notification
	 */
	private void notifyGuestConnectable(String guestId){
		// Waiters are found by the ID "<guestId>.connectable". If no lock is registered, nobody is
		// waiting and nothing happens.
		WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(guestId+".connectable");
		if (lock!=null){
			synchronized (lock) {
				//Update wakeup info
				lock.setReleaser(this.getRequest().getBTSWorkunit().getClient().getWAVEUserName() + " at " +
			     				 this.getRequest().getBTSWorkunit().getClient().getConnectedFromIP());
				lock.setReleaseTime(System.currentTimeMillis());
				// The releaser and release time are set under the same monitor before notifyAll,
				// so woken threads see them.
				lock.notifyAll();
		     }//END synchronized on release lock			
		}//END: if lock exists
	}//END notifyGuestConnectable
	

//---------------------------------------------------------------------------
//                            Audit Section!
//---------------------------------------------------------------------------
/**Return the system name for this processor
 * @return The system name for this processor
 */
	@Override
	protected String getSystemForAuditMessage(){
		return (String)this.getRequest().getParameterValue("SystemName");
	}//END getSystemForAuditMessage
	
	/** Get the audit message code to use for the success message
	 * @return The WAVE audit message to use for the success message
	 */
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}//END getAuditSuccessCode

	
/** Get the audit message parameters to use for the success message
 * @return The list of audit message parameters to use for the success message
 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}//END getAuditSuccessParms
	
	/** Get the audit message code to use for the error message
	 * @return The WAVE audit message to use for the error message
	 */
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5192E";
	}//END getAuditErrorCode


	/** Get the audit message parameters to use for the error message
	 * @return The list of audit message parameters to use for the error message
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters follow the order guest, system, "Connectable", reason.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList!=null){
			parmList.add("Connectable");
			parmList.add(reason);
		}
		return parmList;
	}//END getAuditErrorParms
	
/** Builds the audit parameters LinkedList object
 * @return A LinkedList of strings with the audit parameters
 */
	private LinkedList<String> buildAuditParameters(){		
		return WAVEstr.convertStringsToLinkedList(new String[]{this.currGuest,
																	 (String)this.getRequest().getParameterValue("SystemName")
																	 });
	}//END buildAuditParameters
}//END class
