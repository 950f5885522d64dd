/*
 * Creates a guest on a target system by sending its directory definition lines through that
 * system's API connection, then runs follow-up steps for the new guest. process() reads all inputs
 * from the request parameter map and may copy attributes from an existing source user kept in
 * origUser. It checks AGC rules, refuses a name the target already defines, and calls guestCreate.
 * On success it runs further processors in a fixed order: password, internal create with the
 * prepared attribute maps, each NIC connection, then each dedicated device. Their inputs go onto
 * the same request before each run. Errors up to and including creation throw; errors in the later
 * steps are only logged. decodeHashMap parses the "name;type;value" line text used for the network
 * input.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalRequestGuestCreateNewProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedList;

/**
 * This class is used to create a user (guest) in a TVP by creating a new one, based on a different user. 
 */
@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." })
public class BTSQueueableRequestGuestCreateProcessor extends BTSRequestProcessor
{	
	// Reassigned on every process() call: it holds the source user when a source name is given and
	// is null otherwise. Each "origUser != null" check below then falls back to a null, false or
	// empty default.
	private zVMuser origUser = null;
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		
		// Every input comes from the request parameter map under the exact keys shown, including
		// the "traget" spellings. Any caller must use the same keys.
		String origSysName = (String)getRequest().getParameterValue("origSystem");
		String origName = (String)getRequest().getParameterValue("origName");
		String targetSysName = (String)getRequest().getParameterValue("targetSystem");
		String targetName = (String)getRequest().getParameterValue("tragetName");
		String targetPassword = (String)getRequest().getParameterValue("tragetPassword");
		String targetUserDefinitions = (String)getRequest().getParameterValue("tragetDefinitions");
		String targetUserSameDedciate = (String)getRequest().getParameterValue("tragetSameDedicate");
		String targetDBdefinitions = (String)getRequest().getParameterValue("tragetDBDefinitions");
		String targetNetwork = (String)getRequest().getParameterValue("tragetNetwork");
		// Qualified guest identifier used in messages and in the added-object message, e.g. system
		// "SYS1" and name "LINUX01" give "SYS1.LINUX01".
		String targetID = targetSysName + "." + targetName;
		
		if (targetName == null || targetName.length() == 0)
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		
		zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if (targetSystem == null)
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + targetID);
		
		// A non-empty source name means "copy from this user", and both its system and the user
		// must resolve or the request aborts. An empty name builds the guest from defaults only.
		if (origName.length() > 0)
		{
			zVMsystem origSystem = zVMsystemManager.getInstance().getSystemByName(origSysName);
			if (origSystem == null)
				throw new BTSExceptionRequestProcessor("Could not get original system for guest " + targetID);
			origUser = origSystem.getzVMuserByName(origName);
			if (origUser == null)
				throw new BTSExceptionRequestProcessor("Could not get original user for guest " + targetID + " (" + origUser + ")");
		}
		else
			origUser = null;
		
		boolean sameDedciate = false;
		if ("True".equalsIgnoreCase(targetUserSameDedciate))
			sameDedciate = true;
		
		ConnectionTozVMAPI apiConn = null;
		try
		{
			// A missing API connection is rethrown as a request-processor exception with the same
			// message, so callers see one exception type.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(targetSystem);
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		this.updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Creating new user in the database...",  WAVEDebug.DEBUG_LVL_INFORMATION);
		
		
		//Create guest in the database
		HashMap<String, Object> commonProps = new HashMap<String, Object>();
		// Attributes shared by the guest on all systems go in commonProps. The list holds one map
		// of system-specific attributes per system that shares the target's directory.
		List<HashMap<String, Object>> perSystemPropsList = new ArrayList<HashMap<String,Object>>();
		
		commonProps.put("VM_User_Name", targetName);
		// Project, functionality, description, custom attributes and the per-system sizing values
		// below are the only attributes copied from the source user. Name, password, directory and
		// requestor always come from this request.
		commonProps.put("VM_User_Project", origUser != null ? origUser.getProject() : null);
		commonProps.put("VM_User_Functionality", origUser != null ? origUser.getFunctionality() : null);
		commonProps.put("VM_User_Description", origUser != null ? origUser.getDescription() : null);
		commonProps.put("VM_User_Prototype_Id", null);
		commonProps.put("VM_User_Distribution_ID", 99);
		commonProps.put("VM_User_IsInitedForWAVE", 1);
		commonProps.put("VM_User_HasZIPL", false);
		commonProps.put("VM_User_HasHCP", false);
		commonProps.put("VM_User_Root_Pass", "");
		commonProps.put("VM_User_VM_Pass", targetPassword);
		commonProps.put("VM_User_Hostname", "");
		commonProps.put("VM_User_Locker", "");
		commonProps.put("VM_User_Ian", "");
		commonProps.put("VM_User_Original_VM_User_ID", null);
		commonProps.put("VM_User_Directory_Entry", "");
		commonProps.put("VM_User_Default_VM_System", targetSysName);
		commonProps.put("VM_User_Custom_Attributes", origUser != null ? origUser.getCustomAttributes() : null);
		commonProps.put("VM_User_Inconsistancy", zVMuser.USER_INCONSIST_NO);
		// The directory ID comes from the target system. It also selects the set of systems
		// iterated below.
		commonProps.put("VM_User_Directory_ID", targetSystem.getDirectoryID());
		// The requesting user is recorded as both creator and last updater of the new record.
		commonProps.put("VM_User_Create_User", getRequestor());
		commonProps.put("VM_User_Update_User", getRequestor());
		
		// One map is added for each system sharing the target's directory, so the list is never
		// shorter than one when the target itself is in that directory. Each map carries its own
		// system's name and ID.
		Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(targetSystem.getDirectoryID()).iterator();
		while (sysIt.hasNext())
		{
			zVMsystem sys = sysIt.next();
			HashMap<String, Object> perSystemProps = new HashMap<String, Object>();
			// Identifiers are qualified by each system's own name, not the target's. For example,
			// system "SYS2" and guest "LINUX01" give "SYS2.LINUX01" and group "SYS2.USER-LOCAL".
			perSystemProps.put("VM_User_ID", sys.getName() + "." + targetName);
			// A new guest starts as "Inactive" and not connectable on every system, whatever the
			// source user's state.
			perSystemProps.put("VM_User_Status", "Inactive");
			perSystemProps.put("VM_User_Group_ID", sys.getName() +  "." + "USER-LOCAL");
			perSystemProps.put("VM_User_Group_Name", "USER-LOCAL");
			perSystemProps.put("VM_User_System_Name", sys.getName());
			perSystemProps.put("VM_User_Profile_ID", origUser != null ? origUser.getProfileID() : null);
			perSystemProps.put("VM_User_Eligability", "");
			perSystemProps.put("VM_User_Memory_Min", origUser != null ? origUser.getMemoryMin() : null);
			perSystemProps.put("VM_User_Memory_Max", origUser != null ? origUser.getMemoryMax() : null);
			perSystemProps.put("VM_User_Num_CPU", origUser != null ? origUser.getCPUs() : null);
			perSystemProps.put("VM_User_Diskspace", origUser != null ? origUser.getDiskSpaceBytes() : null);
			perSystemProps.put("VM_User_Authrization_Class", origUser != null ? origUser.getClasss() : null);
			perSystemProps.put("VM_User_IsConnectable", false);
			perSystemProps.put("VM_User_Inital_Connected", null);
			perSystemProps.put("VM_User_IsRouter", origUser != null ? origUser.isRouter() : false);
			perSystemProps.put("VM_User_Router_File_Machine_Name",origUser != null ? origUser.getRouterFileMachineName() : null);
			perSystemProps.put("VM_User_Router_File_Minidisk_Address", origUser != null ? origUser.getRouterFileMinidiskAddress() : null);
			perSystemProps.put("VM_User_Router_File_Name", origUser != null ? origUser.getRouterFileName() : null);
			perSystemPropsList.add(perSystemProps);
		}
		
		HashMap<String, Object> dbDefinitions = new HashMap<String,Object>();
		if (origUser != null)
			dbDefinitions.putAll(origUser.getAllProperties());
		// Now overload DB definitions over the default values
		dbDefinitions.putAll(decodeHashMap(targetDBdefinitions));
		// Force the values of certain attributes
		dbDefinitions.put("VM_User_Name", targetName);
		dbDefinitions.put("VM_User_System_Name", targetSysName);
		dbDefinitions.put("VM_User_ID", targetID);
		dbDefinitions.put("VM_User_Directory_Entry", "");
		
		
		
		AGCEntry currAGCentry = null;
		// see if we are affected by AGC
		if (AGCManager.getInstance().isChangeAffectAGC(commonProps, perSystemPropsList))
		{
			HashMap<String, Object> changes = new HashMap<String, Object>();
			// The first per-system map is merged before commonProps, so on a shared key the common
			// value wins. The get(0) call needs at least one system in the directory.
			changes.putAll(perSystemPropsList.get(0));
			changes.putAll(commonProps);
			List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
			// The change must match exactly one AGC entry. Zero or several entries abort before
			// anything is created, so the guest is never created without its entry being resolved.
			if (AGClist.size() == 1)
				currAGCentry = AGClist.get(0);
			else
			{
				if (AGClist.isEmpty())
				{
					throw new BTSExceptionRequestProcessor("No AGC entry found for change, action aborted.");
				}
				else
				{
					throw new BTSExceptionRequestProcessor("Multiple AGC entry found for change, action aborted.");
				}
			}
		}
		
		List<String> dedicatedDeviceAddresses = new ArrayList<String>();
		List<String> networkDeviceAddresses = new ArrayList<String>();
		List<String> dasdDeviceAddresses = new ArrayList<String>();
		
		//see if guest already exist in z/VM
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking information for z/VM guest " + targetName + " in z/VM system " + targetSysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The query runs before any creation. Non-null return data means the target already has a
		// definition for this name, and the request stops.
		UnifiedExternalReturnObject<List<String>> targetGuestDirRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), targetName);
		if (targetGuestDirRet.isEndedOK() == false)
			throw new BTSExceptionRequestProcessor("Failed to retrieve guest details on target z/VM system. RC: " + targetGuestDirRet.getRC() + ", RS: " + targetGuestDirRet.getRS());
		List<String> userDefinitions = targetGuestDirRet.getReturnData();
		if (userDefinitions != null)
			throw new BTSExceptionRequestProcessor("z/VM guest " + targetName + " in z/VM system " + targetSysName + " already exists.");
		this.updateProgress(10);
		
		//User definitions does not exist in z/VM, create it.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),"Creating z/VM guest " + targetName + " in z/VM system " + targetSysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The definition text is one directory statement per "\n"-separated line. Each line is
		// cleaned and upper-cased, so the prefix checks below ignore the input's case.
		String[] sourceDef = targetUserDefinitions.split("\n");
		List<String> definitions = new ArrayList<String>();
		
		for(int lineNum=0;lineNum<sourceDef.length;lineNum++)
		{	
			String tmpDef = WAVEstr.clean(sourceDef[lineNum]).toUpperCase();
			boolean shouldAdd = true;
			
			// For a line such as "DED 0600 1A00", split(" ") gives ["DED","0600","1A00"]. The
			// third token is stored qualified by the target system, e.g. "SYS1.1A00", for the
			// dedicate step later.
			if (tmpDef.startsWith("DED"))
			{
				String data[] = tmpDef.toUpperCase().split(" ");
				if (data.length < 3)
					throw new BTSExceptionRequestProcessor("Invalid dedicate statement in definitions for guest " + targetID + ": " + tmpDef);
				dedicatedDeviceAddresses.add(targetSysName + "." + data[2]);
			}
			
			// For "NICDEF 0600 TYPE QDIO", the second token "0600" is kept. It becomes the key
			// looked up in the decoded network map after creation.
			if (tmpDef.startsWith("NIC"))
			{
				String data[] = tmpDef.toUpperCase().split(" ");
				if (data.length < 2)
					throw new BTSExceptionRequestProcessor("Invalid NIC statement in definitions for guest " + targetID + ": " + tmpDef);
				networkDeviceAddresses.add(data[1]);
			}
			
			if (tmpDef.startsWith("AMD") || tmpDef.startsWith("MDISK"))
			{
				dasdDeviceAddresses.add(tmpDef);
			}
			
			// Every cleaned line is kept, including DED and NIC lines, so those statements also go
			// to guestCreate.
			if (shouldAdd)
			{
				definitions.add(tmpDef);
			}
		}
		
		// Lines that clean down to empty text are dropped here so that no blank statement goes
		// into the guest definition.
		List<String> newDefinitionWithoutBlank = new ArrayList<String>();
		Iterator<String> itrCopy = definitions.iterator();
		while(itrCopy.hasNext())
		{
			String tmpMove = itrCopy.next(); 
			if (tmpMove.length() != 0)
				newDefinitionWithoutBlank.add(tmpMove);
		}
		
		//-------------------------------------------
		//create new guest definitions in z/VM
		//-------------------------------------------
		HashMap<String, Integer> creResp = apiConn.guestCreate(getAuditToken(), getRequestor(), targetName, "", "", newDefinitionWithoutBlank).getReturnData();		
		// The AGC update runs only after a zero return code from creation. If the update fails,
		// the return code is forced to 8, so the error branch below reports it together with the
		// original reason code.
		if (currAGCentry != null && creResp != null && creResp.get("Return Code").intValue() == 0)
			if (!AGCManager.getInstance().updateGuestVM(currAGCentry))
				creResp.put("Return Code", 8);

		// Null return data from guestCreate leads to the "Reason unknown" exception at the end.
		if (creResp != null)
		{
			if (creResp.get("Return Code").intValue() > 0)
			{	
				int creRC = creResp.get("Return Code").intValue();
				int creRS = creResp.get("Reason Code").intValue();
				String returnError = "Error creating new z/VM user (RC: " + creRC + ",RS: " + creRS + "). ";
					
				// Only return codes 400 and 444 get a specific explanation. Any other positive
				// code gets the generic pointer to the API documentation.
				if( creRC  == 400)
					returnError+= "Requested z/VM user already exists in the z/VM system, or the prototype has been deleted.";
				else if (creRC  == 444)
					 returnError+= "Requested password is invalid according to password policy.";
				else
					 returnError+= "For a description of these codes, see the Systems Management Application Programming book relevant to your version of z/VM";
					 
				throw new BTSExceptionRequestProcessor("SMAPI error creating z/VM guest " + targetName + " in z/VM system " + targetSysName + ",Error - " + returnError);
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Guest was created in the z/VM system.", WAVEDebug.DEBUG_LVL_INFORMATION);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Setting new z/VM password...", WAVEDebug.DEBUG_LVL_INFORMATION);
				try
				{
					BTSQueueableRequestGuestSetPasswordProcessor setPW = new BTSQueueableRequestGuestSetPasswordProcessor();
					// The same keys are rewritten with the same values, and "oldPassword" is added
					// as empty, before the password processor runs.
					getRequest().putParameter("targetSystem", targetSysName);
					getRequest().putParameter("tragetName", targetName);
					getRequest().putParameter("oldPassword", "");
					getRequest().putParameter("tragetPassword", targetPassword);
					// A password failure does not undo the created guest. It is logged, asking for
					// a manual change, and processing continues.
					setPW.runInternalProcessor();
				}
				catch (BTSExceptionRequestProcessor ePW)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "There was an API error changing the z/VM user password:" + "\n" + ePW.getMessage()+ "\n" + "\n" + "Please change the password manually", WAVEDebug.DEBUG_LVL_ERROR);
				}
				catch (BTSExceptionSRFRequestProcessor e)
				{
				}
				
				
				BTSInternalRequestGuestCreateNewProcessor createProcessor = new BTSInternalRequestGuestCreateNewProcessor();
				createProcessor.setRequest(getRequest());
				// The internal create step takes the target system, both attribute maps and the
				// chosen AGC entry from these request parameters. It gets the 20–40 progress range
				// through startAt and endAt.
				getRequest().putParameter("CreateTVP", targetSystem);
				getRequest().putParameter("CreateCommonMap", commonProps);
				getRequest().putParameter("CreatespecificListMap", perSystemPropsList);
				getRequest().putParameter("CreateAGCentry", currAGCentry);
				getRequest().putParameter("CreateAddGuest", Boolean.FALSE);
				getRequest().putParameter("CreateKnownIBM", Boolean.FALSE);
				getRequest().putParameter("startAt", 20);
				getRequest().putParameter("endAt", 40);
				
			
				createProcessor.runInternalProcessor();
				// The internal create step reports its outcome through the workunit's common
				// request data map under this key. A false value only logs an error and does not
				// abort.
				Boolean result = (Boolean)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("CreateResultInternalCreateUser");
				
				if (result == false)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "Error creating user in database, run user update.", WAVEDebug.DEBUG_LVL_ERROR);
				}
				
				// The added-object notice is queued whatever the internal create result was.
				BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", targetID, true);
				BTSMasterService.getInstance().queueMessage(addedMsg);
								
				this.updateProgress(70);
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "Handle network",WAVEDebug.DEBUG_LVL_INFORMATION);
				
				//Handle network 
				if (networkDeviceAddresses.size() > 0)
				{
					// The network text is decoded into a map keyed by NIC address. Each address
					// taken from a NIC statement is looked up in it, and an address with no entry
					// is logged and skipped.
					HashMap<String, Object> networkDefintions = decodeHashMap(targetNetwork);
					Iterator<String> iNIC = networkDeviceAddresses.iterator();
					
					BTSQueueableRequestGuestConnectProcessor connReq = new BTSQueueableRequestGuestConnectProcessor();
					
					getRequest().putParameter("targetSystem", targetSysName);
					getRequest().putParameter("tragetName", targetName);
					// These three parameters are set once for all NICs. Only the per-NIC values
					// below change on each pass of the loop.
					getRequest().putParameter("upadteUser", "False");
					
					while(iNIC.hasNext())
					{
						String tmpNIC = iNIC.next();
						String tmpNetwork = (String)networkDefintions.get(tmpNIC); 
						if (tmpNetwork != null)
						{
							tmpNetwork += " ";
							String defVNS = tmpNetwork.substring(0, tmpNetwork.indexOf(";"));
							tmpNetwork = tmpNetwork.substring(tmpNetwork.indexOf(";") + 1);
							String defVN = tmpNetwork.substring(0, tmpNetwork.indexOf(";"));
							tmpNetwork = tmpNetwork.substring(tmpNetwork.indexOf(";") + 1);
							String defPortType = tmpNetwork.substring(0, tmpNetwork.indexOf(";"));
							tmpNetwork = tmpNetwork.substring(tmpNetwork.indexOf(";") + 1);
							String defIPs = "";
							// IPs are read only when a further ';' follows the port type. With
							// nothing after the third separator, the IP list stays empty.
							if (tmpNetwork.indexOf(";") > 0)
							{
								tmpNetwork = tmpNetwork.substring(tmpNetwork.indexOf(";") + 1);
								defIPs = tmpNetwork.trim();
							}
							
							// The network field must contain a '-'. It splits there into type and
							// ID, e.g. "VSWITCH-SW1" gives "VSWITCH" and "SW1".
							String defVNtype = defVN.substring(0, defVN.indexOf("-"));
							String defVNid = defVN.substring(defVN.indexOf("-") + 1);
							
							getRequest().putParameter("vnsID", defVNS);
							getRequest().putParameter("vnType", defVNtype);
							getRequest().putParameter("vnID", defVNid);
							getRequest().putParameter("NIC", tmpNIC);
							getRequest().putParameter("connectType", defPortType);
							getRequest().putParameter("IPlist", defIPs);
							
							try
							{
								// The same processor instance is reused for each NIC. A
								// request-processor error is logged and the loop goes on to the
								// next NIC. The SRF exception type is dropped without a log entry.
								connReq.runInternalProcessor();
							}
							catch (BTSExceptionRequestProcessor eConn)
							{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "There was an error while adding the network connection:" + "\n" + eConn.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
							}
							catch (BTSExceptionSRFRequestProcessor e)
							{
							}
							
						}
						else
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "Could not find network information for NIC " + tmpNIC + ".", WAVEDebug.DEBUG_LVL_ERROR);
					}
						

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "Finished handling network.",WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "No network found.",WAVEDebug.DEBUG_LVL_INFORMATION);
				
				this.updateProgress(80);
				
				
				//Handle Dedicated devices 
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "Handling dedicate devices.",WAVEDebug.DEBUG_LVL_INFORMATION);
				
				if (dedicatedDeviceAddresses.isEmpty() == false)
				{
					BTSQueueableRequestGuestDedicateDeviceProcessor dedReq = new BTSQueueableRequestGuestDedicateDeviceProcessor();
					
					// The dedicate step uses its own keys, "tvpName" and "guestName", rather than
					// the "targetSystem" and "tragetName" keys the other steps read.
					getRequest().putParameter("tvpName", targetSysName);
					getRequest().putParameter("guestName", targetName);
					
					
					Iterator<String> newDedAddressI = dedicatedDeviceAddresses.iterator();
					while(newDedAddressI.hasNext())
					{
						String tmpDeviceID = newDedAddressI.next();
						// The value is the system-qualified device from the DED statement, e.g.
						// "SYS1.1A00". It is replaced on each pass.
						getRequest().putParameter("targetRDEV", tmpDeviceID);
						
						try
						{
							// As with NICs, one failed dedicate is logged and the rest are still
							// attempted.
							dedReq.runInternalProcessor();
						}
						catch (BTSExceptionRequestProcessor eDED)
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "There was an error while adding the dedicate device:" + "\n" + eDED.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
						}
						catch (BTSExceptionSRFRequestProcessor e)
						{
						}

					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "Finished handling dedicate device.",WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), "No dedicate devices found.",WAVEDebug.DEBUG_LVL_INFORMATION);
				
			}
		}
		else
		{
			throw new BTSExceptionRequestProcessor("Creating z/VM guest " + targetName + " in z/VM system " + targetSysName + ", Reason unknown " );
		}
		this.updateProgress(100);
	}
	
	// Each "\n"-separated line must be "name;type;value". The value is everything after the second
	// ';' and may itself contain ';'. A line with fewer than two separators throws. Empty or null
	// input gives an empty map.
	public HashMap<String,Object> decodeHashMap(String mapString) 
	{		
		HashMap<String,Object> retHashMap = new HashMap<String,Object>();					
		if (mapString == null || mapString.length() == 0)
			return retHashMap;
		String[] hashDef = mapString.split("\n");
		
		for(int dbCnt=0;dbCnt<hashDef.length;dbCnt++)
		{
			String hashData = hashDef[dbCnt];
			String hashParm = hashData.substring(0, hashData.indexOf(";"));
			hashData = hashData.substring(hashData.indexOf(";") + 1);
			String hashType = hashData.substring(0, hashData.indexOf(";"));
			hashData = hashData.substring(hashData.indexOf(";") + 1);
			String hashVal = hashData;
			
			// The literal text "nullValue" stores a real null, whatever the type field says.
			if (hashVal.equals("nullValue"))
				retHashMap.put(hashParm, null);
			else
			{
				// Types are matched by full class name. For example, "CPU;java.lang.Integer;2"
				// stores Integer 2 and a bad number throws NumberFormatException. For Boolean, any
				// text other than "true" in any case becomes false. Every other type is kept as
				// the raw string.
				if (hashType.equals(Integer.class.getName()))
					retHashMap.put(hashParm, Integer.parseInt(hashVal));
				else
				{
					if (hashType.equals(Boolean.class.getName()))
						retHashMap.put(hashParm, Boolean.parseBoolean(hashVal));
					else
						retHashMap.put(hashParm, hashVal);
				}
			}
		}
		
		return retHashMap;
	}

	/**
	 * This request writes no audit message.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// Read from the request parameters. process() rewrites this key only with the value it
		// already held, so the result is the same before and after processing.
		return (String) getRequest().getParameterValue("targetSystem");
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
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}
}
