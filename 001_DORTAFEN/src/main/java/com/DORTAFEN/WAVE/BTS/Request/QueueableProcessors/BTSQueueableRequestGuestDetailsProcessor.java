package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestGuestDetailsProcessor extends BTSQueueableRequestGuestProcessor {
	
	public static String dynamicSys;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		String haveSystem = (String) getRequest().getParameterValue("haveSystem");
		String dirName = (String) getRequest().getParameterValue("dirName");
		String isVerbose = (String)getRequest().getParameterValue("Verbose");
		String activePair[] = new String[2];
		activePair[0] = "";
		String eligibleSystem = "";
		boolean clusterExists = false;
		String dirNameID = "";
		WaveUser loggedInUser = new WaveUser(getRequestor());
		ArrayList<String[]> activePairs = new ArrayList<String[]>();
		
		String csvHeader = ",VM_System_Name,VM_User_Name,VM_User_Group_Name,VM_User_Status,"
				+"VM_User_IsConnectable,VM_User_Ian,VM_User_Project,VM_User_Functionality,"
				+"VM_User_Description,VM_User_Hostname,VM_User_Distribution_ID,"
				+"VM_User_Eligability,VM_User_Default_VM_System,VM_User_Acct,"
				+"VM_User_Memory_Initial_MB,VM_User_Memory_Max_MB,VM_User_Memory_Standby_MB,"
				+"VM_User_Memory_Reserved_MB,VM_User_Num_CPU,VM_User_Max_CPUs,"
				+"VM_User_Diskspace_Bytes,VM_User_Diskspace_GB,VM_User_Create_User,"
				+"VM_User_Create_TimeStamp,VM_User_Update_User,VM_User_Update_TimeStamp,"
				+"Connection_IP_Address,VNS_Network,VNS_Netmask,VNS_Broadcast,VNS_VLAN_ID,VN_Type,VN_ID,Connection_NIC_Address,profile,directory";

		if(dirName != null && !dirName.equals("")){
			Collection<zVMDirectory> dirs = zVMDirectoryManager.getInstance().getAllDirectories();
			Iterator<zVMDirectory> dirI = dirs.iterator();
			while(dirI.hasNext()){
				zVMDirectory dir = dirI.next();
				String realdirName = dir.getName();
				if(realdirName.equals(dirName)){
					dirNameID = dir.getID();
					clusterExists = true;
				}
			}
		}
		
		
		if (haveSystem.equals("false")){
			List<HashMap<String, Object>> systems = zVMsystemManager.getInstance().getAllsystem();
			Iterator<HashMap<String, Object>> sysI=systems.iterator();
			HashMap<String, ArrayList<String>> directoriesToSystems = new HashMap<String, ArrayList<String>>();
			
			while(sysI.hasNext()) {
				HashMap<String, Object> system = sysI.next();
				String tempsys = system.get("VM_System_Name").toString();
				zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(tempsys);
				if(!directoriesToSystems.containsKey(sys.getDirectoryID() + "")) {
					ArrayList<String> systemInDirectory = new ArrayList<String>();
					systemInDirectory.add(tempsys);
					directoriesToSystems.put(sys.getDirectoryID() + "", systemInDirectory);
				} else {
					ArrayList<String> currentDirectoryList = directoriesToSystems.get(sys.getDirectoryID() + "");
					currentDirectoryList.add(tempsys);
					directoriesToSystems.put(sys.getDirectoryID() + "", currentDirectoryList);
				}
				
			}
			
			systems = zVMsystemManager.getInstance().getAllsystem();
			sysI = systems.iterator();
				
			while(sysI.hasNext()){
				HashMap<String, Object> system = sysI.next();
				activePair = new String[2];
				activePair[0] = "";
				String tempsys = system.get("VM_System_Name").toString();
				
				//Check if System scope access
				if (loggedInUser.hasScopeEntry("System", tempsys, tempsys)){
					
					zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(tempsys);
					
					// Check guest status
					HashMap<String, String> currUserStatusMap = ConnectionToSQLGuests.getInstance().getStatusForAllUsers(sys.getName()).getReturnData();

					
					if(currUserStatusMap!=null){
						Iterator<Map.Entry<String, String>> user1I = currUserStatusMap.entrySet().iterator();
						
						while(user1I.hasNext()) {
							Map.Entry<String,String> entry = user1I.next();
							
							
							String currUserID= entry.getKey();							 
							String currUserName = currUserID.substring(currUserID.indexOf(".")+1);
							
							zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(tempsys);
							
							
							if (guestName.equals(currUserName)) {
								
								UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(tempsys, currUserName);
								zVMuser user = new zVMuser(currData.getReturnData(),currSys);
								
								WAVEUserPermission tmpPerm=loggedInUser.getBestFitScopeEntryForObject(currSys.getName(), "Project", user.getProject());
								
								String controlValue = (tmpPerm == null) ? null : tmpPerm.getEntryControl().queryPermissionValue("Display");
								if ((tmpPerm==null || !"yes".equals(controlValue))){
									continue;
								}
								
							
								HashMap<String, Object> newMap = currData.getReturnData();
								
								
								zVMuser guest = new zVMuser(newMap, currSys);
								boolean directoryCheck = (clusterExists && 
										Integer.toString(currSys.getDirectoryID()).equals(dirNameID)
										&& guest.isActive().equals("Inactive") && 
										directoriesToSystems.get(currSys.getDirectoryID() + "").size() > 1);
								
								boolean inactiveInSharedDirectory = (!clusterExists && guest.isActive().equals("Inactive") 
										&& directoriesToSystems.get(currSys.getDirectoryID() + "").size() > 1);
								if(inactiveInSharedDirectory || directoryCheck) {
									eligibleSystem = guest.getAffinity();
									if(eligibleSystem.contains(guest.getSystem().getSystemVMname())) {
										eligibleSystem = eligibleSystem + "," + guest.getSystem().getName();
									}
								}
								
								if(!(guest.isActive().equals("Active") || directoriesToSystems.get(currSys.getDirectoryID() + "").size() == 1)) {
									continue;
								}
								if(clusterExists){
									zVMsystem curSys = zVMsystemManager.getInstance().getSystemByName(tempsys);
									Integer systemDirID = curSys.getDirectoryID();
									Collection<zVMDirectory> dirs = zVMDirectoryManager.getInstance().getAllDirectories();
									Iterator<zVMDirectory> dirI = dirs.iterator();
									while(dirI.hasNext()){
										zVMDirectory dir = dirI.next();
										String newDirName = dir.getName();
										if(systemDirID.equals(dir.getDirectoryID())){
											if(newDirName.equals(dirName)){
												sysName = tempsys;
												activePair[0] = tempsys;
												activePair[1] = guestName;
												activePairs.add(activePair);
											}
										}
									}
								} else {
									activePair[0] = tempsys;
									activePair[1] = guestName;
									activePairs.add(activePair);
								}
								
							}//if guestName equals currUserName
						}//while iterator has next

					}//if currUserStatusMap is not null
				}
			}//while sysI has next
			
			if(sysName.equals("") && activePairs.size()>0){
				//Fall back to the first system where the guest was found active
				sysName = activePairs.get(0)[0];
				
			}
			if (sysName.equals("") && clusterExists){
				
				String eligible;
				if (isVerbose.equals("true"))
					
					eligible = "No Active instances were found. This guest's SYSAFFIN statement is: " + eligibleSystem;
				else
					eligible = eligibleSystem;
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), eligible, WAVEDebug.DEBUG_LVL_ALWAYS);
				
				throw new BTSExceptionRequestProcessor((String)
						getRequest().getParameterValue("guestName") + 
						" could not be found as Active on any available system in the given directory.");
			}
			else if (sysName.equals("")){
				String eligible;
				if (isVerbose.equals("true"))

					eligible = "No Active instances were found. This guest's SYSAFFIN statement is: " + eligibleSystem;
				else
					eligible = eligibleSystem;
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), eligible, WAVEDebug.DEBUG_LVL_ALWAYS);

				throw new BTSExceptionRequestProcessor((String)
						getRequest().getParameterValue("guestName") + " could not be found as Active on any available system.");
			} else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), csvHeader, WAVEDebug.DEBUG_LVL_ALWAYS);
			}
 		}
		if(!activePairs.isEmpty()) {
			for (int i = 0; i < activePairs.size(); i++) {
				if (activePairs.get(i).length < 1){
					continue;
				} else {
					printDetails(activePairs.get(i)[0], activePairs.get(i)[1]);
				}
			}
		} else {
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), csvHeader, WAVEDebug.DEBUG_LVL_ALWAYS);
			printDetails(sysName, guestName);
		}
		
	}
	
	//Writes the CSV detail line of one guest on the given system
	protected void printDetails(String sysName, String guestName) throws BTSExceptionRequestProcessor {
		String guestID = sysName + "." + guestName;
		
		if (sysName == null || guestName == null) {
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
		
		zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys==null){
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		updateProgress(50);
		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		}
		
		if (currData.getReturnData() != null  && currData.getReturnData().size() == 0) {
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		}
		
		HashMap<String, Object> currMap=currData.getReturnData();
		zVMuser user = new zVMuser(currMap, currSys);
			
		String IANString = "No IAN";
		if(user.hasIAN()) {
			IANString = user.getIAN().replaceAll("\n", " ");
		}
		
		String Project = "N/A";
		String Functionality = "N/A";
		String Description = "N/A";
		String Hostname = "N/A";
		String Distribution = "N/A";
		String memoryInitial = "N/A";
		String memoryMax = "N/A";
		String CPUs = "N/A";
		String maxCPU = "N/A";
		String Affinity = "N/A";
		String DefaultVMSystem = "N/A";
		String AccountCode = "N/A";

		if(user.getProject() != null && user.getProject().length()!= 0 && !user.getProject().equalsIgnoreCase("NULL")) {
			Project = user.getProject();
		}
		if(user.getFunctionality() != null && user.getFunctionality().length() != 0 && !user.getFunctionality().equalsIgnoreCase("NULL")) {
			Functionality = user.getFunctionality();
		}
		if(user.getDescription() != null && user.getDescription().length()!= 0 && !user.getDescription().equalsIgnoreCase("NULL")){
			Description = user.getDescription();
		}
		if(user.getHostName() != null && user.getHostName().length() != 0 && !user.getHostName().equalsIgnoreCase("NULL")) {
			Hostname = user.getHostName();
		}
		if(user.getDistributionString()!= null && user.getDistributionString().length() != 0 && !user.getDistributionString().equalsIgnoreCase("NULL")) {
			Distribution = user.getDistributionString();
		}
		if(user.getMemoryInitial() > 0) {	
			memoryInitial = user.getMemoryInitial()+"";
		}
		if(user.getMemoryMax() > 0){
			memoryMax = user.getMemoryMax()+ "";
		}
		if(user.getCPUs() > 0) {
			CPUs = user.getCPUs()+"";
		}
		if(user.getMaxCpus() > 0) {
			maxCPU = user.getMaxCpus()+"";
		}
		if(user.getAffinity() != null && user.getAffinity().length() != 0 && !user.getAffinity().equalsIgnoreCase("NULL")) {
			Affinity = user.getAffinity();
		}
		if(user.getDefaultVMSystemName() != null && user.getDefaultVMSystemName().length()!=0 && !user.getDefaultVMSystemName().equalsIgnoreCase("NULL")) {
			DefaultVMSystem = user.getDefaultVMSystemName();
		}
		if(user.getUserAccount() != null) {
			AccountCode = user.getUserAccount()+"";
		}
		
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
	
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> tmpConnectionListRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnections(sysName);
		List<zVMVirtualNetworkConnection> connections = new ArrayList<zVMVirtualNetworkConnection>();
		if (tmpConnectionListRet.isEndedOK()) {
			Iterator<HashMap<String, Object>> connI = tmpConnectionListRet.getReturnData().iterator();
			//limit the connections of the whole system to those of the requested guest
			while(connI.hasNext()) {
				HashMap<String, Object> tmpConnMap = connI.next();
				zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnMap, null);
				//get all network connections where the guest name for the connection is the guest name requested
				if (newConn.getConnectionGuestID().equalsIgnoreCase(guestID))
					connections.add(newConn);
			}
		}
		
		Iterator<zVMVirtualNetworkConnection> connectionsIt = connections.iterator();
		String NetworkInfo = "";
		
		//while loops go through all connections to get the vm vswitches first then the lans
		while(connectionsIt.hasNext()){
			zVMVirtualNetworkConnection connection = connectionsIt.next();
			if (connection.getConnectionVirtualNetworkType().equals("zVMVSwitch")){
				NetworkInfo += processConnection(connection) + "+";
			}
		}
		connectionsIt = connections.iterator();
		while(connectionsIt.hasNext()){
			zVMVirtualNetworkConnection connection = connectionsIt.next();
			if (connection.getConnectionVirtualNetworkType().equals("zVMLAN")){
				NetworkInfo += processConnection(connection) + "+";
			}
		}
		if (NetworkInfo.equals(""))
			NetworkInfo = "\"N/A\"";
		else if(NetworkInfo.length() > 2)
			NetworkInfo = NetworkInfo.substring(0, NetworkInfo.length()-1);
		
		//The directory entries are queried from the z/VM system itself rather than the inventory DB
		String Profile = "\"";
		String Directory = "\"";
		List<String> profileDirEntry = null;
		
		//Now we need to query for the guest directory entry - using the retrieved connection
		UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), user.getName());
		if (!guestDirRet.isEndedOK()) {
			Directory = "\"Failed to retrieve guest directory from z/VM system. RC: " + guestDirRet.getRC() + ", RS: " + guestDirRet.getRS() + "\"";
		}
		
		if (user.hasProfile()) {
			UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(user.getProfileID());
			if (!retProf.isEndedOK()) {
				Profile = "\"Failed to retrieve profile information from database\"";
			}
			zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), currSys);
			//query z/VM system for profile directory entry
			UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(this.getAuditToken(), this.getRequestor(), currProfile.getName());
			if (!profDirRet.isEndedOK()) {
				Directory = "\"Failed to retrieve profile directory from z/VM system. RC: " + profDirRet.getRC() + ", RS: " + profDirRet.getRS() + "\"";
				Profile = "\"Failed to retrieve profile directory from z/VM system. RC: " + profDirRet.getRC() + ", RS: " + profDirRet.getRS() + "\"";
			}
			profileDirEntry = profDirRet.getReturnData();
		} 
		HashMap<String, List<String>> userDirectory = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(), profileDirEntry);
		List<String> profDets = userDirectory.get("profile");
		Iterator<String> profI = profDets.iterator();
		String tmpProfLine = "";
		while(profI.hasNext()) {
			tmpProfLine=profI.next();
			Profile+= tmpProfLine;
		}
		Profile = Profile.replace("\n", ";");
		Profile = Profile.replace("  ", "");
		Profile = Profile.trim();
		if(Profile.length() > 2)
			Profile = Profile.substring(0, Profile.length()-1);
		Profile = Profile + "\"";
		if(Profile.equals("\"\""))
			Profile="\"N/A\"";
		
		List<String> directDets = userDirectory.get("directory");
		Iterator<String> directI = directDets.iterator();
		String tmpDirectLine = "";
		while(directI.hasNext()) {
			tmpDirectLine=directI.next();
			Directory+= tmpDirectLine;
		}
		Directory = Directory.replace("\n", ";");
		Directory = Directory.replace("  ", "");
		Directory = Directory.trim();
		if(Directory.length() > 2)
			Directory = Directory.substring(0, Directory.length()-1);
		Directory = Directory + "\"";
		
		
		String detailsString = user.getSystem().getName() + "," + user.getName() + "," + user.getGroup() + "," + user.isActive()
		+ "," + user.isConnectable() + ",\"" + IANString + "\"," + Project + "," + Functionality + ",\""+
				Description + "\"," + Hostname
		+ ",\"" + Distribution + "\",\"" + Affinity + "\"," + DefaultVMSystem + "," + AccountCode + ","
		+ memoryInitial + "," + memoryMax + "," + user.getMemoryStandby() + "," + user.getMemoryReserved() + ","
		+ CPUs + "," + maxCPU + "," + user.getDiskSpaceBytes() + "," + format.format(user.getDiskSpaceGB()) + ","
		+ user.getCreateUser() + ",\"" + user.getCreateTimeStamp() + "\"," + user.getLastModifiedUser() + "," + "\"" + user.getLastModifiedTimeStamp() + "\","
		+ NetworkInfo + "," + Profile + "," + Directory;
		
		//strip characters that are not valid in XML 1.0
		String xml10pattern = "[^"
                + "\u0009\r\n"
                + "\u0020-\uD7FF"
                + "\uE000-\uFFFD"
                + "\uD800\uDC00-\uDBFF\uDFFF"
                + "]";
		String validDetailsString = detailsString.replaceAll(xml10pattern, "");
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), ","+ validDetailsString, WAVEDebug.DEBUG_LVL_ALWAYS);
		
	}
	
	//Builds the network description of one connection; in verbose mode it is logged directly and "" is returned
	protected String processConnection(zVMVirtualNetworkConnection connection) {
		String notAvailableSTR = "N/A", notDetectedSTR = "Not Detected";
		String ip = connection.getConnectionIPAddress();
		String nic = connection.getConnectionNICAddress();
		String network = "N/A";
		String netmask = "N/A";
		String broadcast = "N/A";
		String vlanID = "N/A";
		String vnName = "N/A";
		String finalNetworkLine = "N/A";
		
		List<HashMap<String, String>> vnsLst = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkSegments().getReturnData();
		Iterator<HashMap<String, String>> vnsIt = vnsLst.iterator();
		while (vnsIt.hasNext()){
			HashMap<String, String> vnsProps = vnsIt.next();
			if (vnsProps.get("VNS_ID").equals(connection.getConnectionVNSID())){
				network = vnsProps.get("VNS_Network");
				netmask = vnsProps.get("VNS_Netmask");
				broadcast = vnsProps.get("VNS_Broadcast");
				vlanID = vnsProps.get("VNS_VLAN_ID");
				break;
			}
		}
		
		vnName = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(connection.getConnectionVirtualNetworkType(), connection.getConnectionVirtualNetworkID()).getReturnData();

		if (ip==null || ip.trim().length()==0)
			ip=notDetectedSTR;
		if (nic==null || nic.trim().length()==0)
			nic=notAvailableSTR;
		if (network==null || network.trim().length()==0)
			network=notDetectedSTR;
		if (netmask==null || netmask.trim().length()==0)
			netmask=notDetectedSTR;
		if (broadcast==null || broadcast.trim().length()==0)
			broadcast=notDetectedSTR;
		if (vnName==null || vnName.trim().length()==0)
			vnName=notAvailableSTR;
		if (vlanID==null || vlanID.trim().length()==0)
			vlanID=notAvailableSTR;
		
		String vnType = WAVEconv.convertBTSTypeToHumanReadable(connection.getConnectionVirtualNetworkType());

		String formatString="    IP: %-15s Network: %-15s Netmask: %-15s Broadcast: %-15s with vlanID: %-4s to %s: %-8s through NIC: %-4s";
		finalNetworkLine = String.format(formatString, ip,network,netmask,broadcast,vlanID,vnType,vnName, nic);
		String isVerbose = (String)getRequest().getParameterValue("Verbose");
		if(isVerbose.equals("true")) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), finalNetworkLine, WAVEDebug.DEBUG_LVL_ALWAYS);
			return "";
		}

		String networkString= ip+";"+network+";"+netmask+";"+broadcast+";"+vlanID+";"+vnType+";"+vnName+";"+nic;
		return networkString;
		
	}
	
	@Override
	protected String getSystemForAuditMessage() {
		String sysName = (String) getRequest().getParameterValue("tvpName");
		if ((sysName == null) || (sysName.equals("")))
			return "N/A";
		else
			return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0415I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5415E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters() {
		return WAVEstr.convertStringsToLinkedList(new String[] {(String) getRequest().getParameterValue("guestName")});
	}

}
