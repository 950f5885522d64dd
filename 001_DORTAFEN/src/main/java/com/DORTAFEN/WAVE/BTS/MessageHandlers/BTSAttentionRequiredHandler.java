/*
 * Keeps the attention-required store in step with the state of managed objects by reacting to
 * semicolon-separated bus messages whose first field is a message class name. handleMessage
 * dispatches on that class name: it re-evaluates objects after parameter or AGC updates, deletes
 * entries for removed objects, and computes error lists and severities for added or changed
 * objects, singly or in batches. Each object is loaded through getObjectForTypeAndID or
 * getObjectsForTypeAndID. Every store change that succeeds is followed by a
 * BTSMessagezVMObjectAttentionRequiredChanged queued on BTSMasterService for the
 * attention-required client. Object IDs are "system.name" strings; VNS objects get the system part
 * "N/A", and LAN and VSwitch objects get theirs from the virtual network table.
 */
package com.DORTAFEN.WAVE.BTS.MessageHandlers;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredAGCUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredParameterUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAttentionRequired;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.AttentionRequiredProvider;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.RealDevice.zVMRealDeviceUniqueID;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.AttentionRequiredDefinitionDescriptor;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public class BTSAttentionRequiredHandler {
	
	/**
	 * Work unit counter kept per handler instance; only getNextID touches it.
	 */
	int currClientworkunitID = 0;
	
	/**
	 * Fields after position 0 depend on the class: the removed, batch and added/changed messages
	 * carry type at 3 and ID or system at 4, while other messages fall to the last branch with
	 * type at 1 and ID at 2.
	 */
	public void handleMessage(String message){
		
		// The split drops trailing empty strings, so a message that ends in ";" gives the same
		// parts as one that does not.
		String[] msgParts = message.split(";");
		String msgClass = msgParts[0];
		
		if (msgClass.equals(BTSMessageAttentionRequiredParameterUpdated.class.getName())){
			
			//get all attention required severity descriptors
			String xmlStr = WAVEParametersManager.getInstance().getParameter("ATTENTION_REQUIRED_SEVERITIES");
			// Only the keys of the decoded map, which are object types, are used here; they pick
			// which stored entries get re-evaluated.
			HashMap<String, List<AttentionRequiredDefinitionDescriptor>> descMap = AttentionRequiredDefinitionManager.getInstance().decodeDescListXML(xmlStr, true);		
			 
			// Every stored entry of those types is fed back through handleMessage below, so new
			// severity rules are applied to objects already flagged.
			List<HashMap<String, String>> attReqEntriesForTypes = ConnectionToSQLAttentionRequired.getInstance().getAllAttentionRequiredObjectsForTypes(new ArrayList<String>(descMap.keySet())).getReturnData();
			
			//for each entry handle an object changed message to re-evaluate it
			Iterator<HashMap<String, String>> it = attReqEntriesForTypes.iterator();
			
			while (it.hasNext()){
				
				HashMap<String, String> attReqProps = it.next();
				
				// Builds a synthetic object-changed message; the two fixed fields fill positions 1
				// and 2 so that type and ID land at positions 3 and 4, where the added/changed
				// branch reads them.
				String newMessage = BTSMessagezVMObjectChanged.class.getName() +";";
				newMessage += "DUMMY1;";
				newMessage += "DUMMY2;";
				
				String objType = attReqProps.get("WAVE_Attention_Required_Object_Type");
				newMessage += objType + ";";
				
				// Network types get the bare name because the changed branch adds the system
				// prefix itself ("N/A." or the looked-up system name); e.g. type zVMUser, system
				// SYS1, name G1 yields ID "SYS1.G1".
				if (objType.equals("VNS") || objType.equals("zVMLAN") || objType.equals("zVMVSwitch")){
					
					newMessage += attReqProps.get("WAVE_Attention_Required_Object_Name") + ";";
					
				}
				else{
					
					newMessage += attReqProps.get("WAVE_Attention_Required_Object_System") +"." + attReqProps.get("WAVE_Attention_Required_Object_Name");
					
				}
				
				// Recursive call, run synchronously for each entry before the next one is built.
				handleMessage(newMessage);
			
			}
			
		}
		else if (msgClass.equals(BTSMessageAttentionRequiredAGCUpdated.class.getName())){
			
			//get all the users for all the directories
			
			Iterator<zVMDirectory> dirIt = zVMDirectoryManager.getInstance().getAllDirectories().iterator();
			
			while (dirIt.hasNext()){
				
				// Each directory is handled on its own: its guest names are gathered, then one
				// batch message is queued for every system that uses that directory.
				int dirId = dirIt.next().getDirectoryID();
				
				HashMap<String, HashMap<String, Object>> guestMap = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForUsers(dirId).getReturnData();

				ArrayList<String> guestsIds = new ArrayList<String>();
				Iterator<HashMap<String, Object>> guestIt = guestMap.values().iterator();
				while (guestIt.hasNext()){
					
					// The list holds bare user names; the batch branch adds "system." in front of
					// each when it rebuilds the IDs.
					String guestName= (String) guestIt.next().get("VM_User_Name");
					guestsIds.add(guestName);
					
				}
				
				// With no guests nothing is queued for this directory and only a debug line is
				// written.
				if (guestsIds.size() > 0){
					
					Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirId).iterator();
					
					while (sysIt.hasNext()){
						
						zVMsystem tSys = sysIt.next();
						
						// One batch-changed message per system, all sharing the same name list, so
						// each system's copies of the guests are re-evaluated against the current
						// AGC.
						BTSMessagezVMBatchObjectChanged msg = new BTSMessagezVMBatchObjectChanged(BTSMasterService.getInstance().getAttReqClient(), this.getClass().getName(), "zVMUser", tSys.getName(), guestsIds);
						BTSMasterService.getInstance().queueMessage(msg);
						
					}
					
				}
				else{

					WAVEDebug.debugMsg(this.getClass().getName(), "Could not find any guests on directory id " + dirId, WAVEDebug.DEBUG_LVL_DEBUG);
					
				}
				
			}
			
		}
		else  if (msgClass.equals(BTSMessagezVMObjectRemoved.class.getName())){
			
			String objectType = msgParts[3];
			String objectID = msgParts[4];
			
			// Removing a system drops every entry recorded against that system, not just an entry
			// for the system object itself.
			if (objectType.equals("zVMSystem")){
				
				// The entries are read before deletion because the notifications below need each
				// entry's type and name once the rows are gone.
				List<HashMap<String, String>> attReqEntriesForSystem = ConnectionToSQLAttentionRequired.getInstance().getAllAttentionRequiredObjectsForSystem(objectID).getReturnData();
				if (attReqEntriesForSystem != null){
					
					UnifiedExternalReturnObject<Boolean> remRet = ConnectionToSQLAttentionRequired.getInstance().removeAllAttentionRequiredEntiesForSystem(objectID);
					
					// Clients are told only when the bulk delete reports success; a failed delete
					// leaves the entries in place and sends nothing.
					if (remRet.getReturnData()){
						
						//send a message to client of all entries
						Iterator<HashMap<String, String>> entryI = attReqEntriesForSystem.iterator();
						
						while (entryI.hasNext()){
							
							HashMap<String, String> tmpEntryMap = entryI.next();
							// Each notification carries flag false and empty text and severities,
							// telling the client the object no longer needs attention; its ID is
							// rebuilt as "system.name".
							BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(BTSMasterService.getInstance().getAttReqClient(), tmpEntryMap.get("WAVE_Attention_Required_Object_Type"), tmpEntryMap.get("WAVE_Attention_Required_Object_System") + "." +
												tmpEntryMap.get("WAVE_Attention_Required_Object_Name"), false, "", "", "");
							BTSMasterService.getInstance().queueMessage(msg);
							
						}
						
					}
					
				}
				
			}
			else{
			
				HashMap<String, String> currEntryMap = ConnectionToSQLAttentionRequired.getInstance().getAttentionRequiredEntryForObject(objectType, objectID).getReturnData();		
				// No delete and no message happen when the object had no stored entry, so removing
				// an unflagged object is silent.
				if ((currEntryMap != null) && (currEntryMap.size() > 0)){
					
					UnifiedExternalReturnObject<Boolean> remRet = ConnectionToSQLAttentionRequired.getInstance().removeAttentionRequiredEntry(objectType, objectID);
					if (remRet.getReturnData()){
						
						BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(BTSMasterService.getInstance().getAttReqClient(), objectType, objectID, false, "", "", "");
						BTSMasterService.getInstance().queueMessage(msg);
						
					}
					
				}
				
			}
			
			
		}
		else if (msgClass.equals(BTSMessagezVMBatchObjectAdded.class.getName())){
			
			// Batch layout: type at 3, system at 4, comma-separated names at 5.
			String objectType = msgParts[3];
			String objectSystem = msgParts[4];
			
			//need to build the IDs array!
			String objectNames = msgParts[5];
			String[] objectNamesSplit = objectNames.split(",");
			
			ArrayList<String> objectIDs = new ArrayList<String>();
			// IDs become "system.name", or the bare name when the system field is empty; e.g.
			// system SYS1 with names "A,B" gives ["SYS1.A", "SYS1.B"].
			for (int i = 0; i < objectNamesSplit.length; i++){
				
				if (objectSystem.length() == 0){
					
					objectIDs.add(objectNamesSplit[i]);
				}
				else{
					
					objectIDs.add( objectSystem + "." + objectNamesSplit[i]);
				}
				
			}
			
			// Types with no branch in getObjectsForTypeAndID, such as zVMDASDRegion, come back as
			// an empty list and end in the "not handled" record below.
			List<AttentionRequiredProvider> tmpObjects = getObjectsForTypeAndID(objectType, objectIDs);
			if (tmpObjects != null && tmpObjects.size() > 0){
				
				List<String> newAttReqEntryList = new ArrayList<String>();
				
				Iterator <AttentionRequiredProvider> objectsIt = tmpObjects.iterator();
				
				while (objectsIt.hasNext()){
				
					AttentionRequiredProvider tmpObject = objectsIt.next();
					
					// Added objects are never looked up in the store; only flagged ones produce a
					// new entry and unflagged ones are skipped.
					if (tmpObject != null){
						
						String objectID = tmpObject.getID();
				
						if (objectType.equals("VNS")){
							
							//need to parse the netID to add the N/A as system name!
							objectID = "N/A." + objectID;
							
						}
						else if (objectType.equals("zVMLAN") || objectType.equals("zVMVSwitch")){
							
							UnifiedExternalReturnObject<String> sysNameRet = ConnectionToSQLVN.getInstance().getSystemNameForVirtualNetwork(objectType, objectID);
							if (sysNameRet.isEndedOK()){
								
								objectID = sysNameRet.getReturnData() + "." + objectID;
								
							}
							else{
								
								// A failed system-name lookup returns from handleMessage, so the
								// rest of the batch is dropped and the entries already built are
								// never stored.
								return;
								
							}
							
						}
						
						// get all the errors!
						tmpObject.populateErrors();
						if (tmpObject.isErrorFlagged()){
							
							// The size passed in is only the buffer's starting capacity, about 100
							// characters per error; the buffer still grows past it.
							StringBuffer newErrors = new StringBuffer(tmpObject.getErrorList().size() * 100);
							Iterator<String> errI = tmpObject.getErrorList().iterator();
							while (errI.hasNext()){
								
								newErrors.append(errI.next());
								if (errI.hasNext()){
									newErrors.append(", ");
								}
								
							}
							
							int newSeverity = tmpObject.getSeverityForErrors();
							
							// Each pending entry is a "type;ID;errors;severity" string, split
							// again after insertion to build the client messages, so the error
							// text must not contain a semicolon or the parts shift.
							String separator = ";";
							StringBuffer newAttReqEntry = new StringBuffer();
							newAttReqEntry.append(objectType);
							newAttReqEntry.append(separator);
							newAttReqEntry.append(objectID);
							newAttReqEntry.append(separator);
							newAttReqEntry.append(newErrors.toString());
							newAttReqEntry.append(separator);
							newAttReqEntry.append(newSeverity);
							
							newAttReqEntryList.add(newAttReqEntry.toString());
							
						}
						
					}
					
				}
				
				//add all the entries to the DB in chunks of 200
				if (newAttReqEntryList.size() > 0){
					
					List<String> tmpList = new ArrayList<String>();
					Iterator<String> listI = newAttReqEntryList.iterator();
					while (listI.hasNext()){
						
						tmpList.add(listI.next());
						// Flushes when 200 entries are collected or the last one was taken; e.g.
						// 450 entries are written as 200, 200 and 50.
						if (tmpList.size() == 200 || !listI.hasNext()){
							
							UnifiedExternalReturnObject<Integer> insertRes = ConnectionToSQLAttentionRequired.getInstance().addAttentionRequiredEntries(tmpList);
							// Messages go out only for a chunk that was inserted; a failed chunk
							// is dropped without retry.
							if (insertRes.isEndedOK()){
								
								Iterator<String> newEntryI = tmpList.iterator();
								while (newEntryI.hasNext()){
								
									String tmpNewEntry = newEntryI.next();
									
									String[] parts = tmpNewEntry.split(";");
									
									String objectTypeForMsg = parts[0];
									String objectID = parts[1];
									String newErrors = parts[2];
									String newSeverity = parts[3];
									
									// A new entry's user severity starts equal to its computed
									// severity, so the same value is sent for both.
									BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(BTSMasterService.getInstance().getAttReqClient(), objectTypeForMsg, objectID, true, newErrors.toString(), newSeverity, newSeverity);
									BTSMasterService.getInstance().queueMessage(msg);
									
								}
								
							}							
							
							// Cleared after every flush, successful or not, so each chunk starts
							// empty.
							tmpList.clear();
							
						}
						
					}
					
				}
				
			}
			else{
				
				// Reached when no object could be loaded for the batch, including types the batch
				// loader does not handle.
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "multiple z/VM Object type " + objectType + " are not handled by attention required.", WAVEDebug.DEBUG_LVL_RESULT);
				
			}
			
		}
		else if (msgClass.equals(BTSMessagezVMBatchObjectChanged.class.getName())){
			
			// Same layout and ID building as the batch-added branch: type at 3, system at 4,
			// comma-separated names at 5.
			String objectType = msgParts[3];
			String objectSystem = msgParts[4];
			
			//need to build the IDs array!
			String objectNames = msgParts[5];
			String[] objectNamesSplit = objectNames.split(",");
			
			ArrayList<String> objectIDs = new ArrayList<String>();
			for (int i = 0; i < objectNamesSplit.length; i++){
				
				if (objectSystem.length() == 0){
					
					objectIDs.add(objectNamesSplit[i]);
				}
				else{
					
					objectIDs.add( objectSystem + "." + objectNamesSplit[i]);
				}
				
			}
			
			List<AttentionRequiredProvider> tmpObjects = getObjectsForTypeAndID(objectType, objectIDs);
			
			//get from the DB the existing Attention Required!
			ArrayList<String> objTypeList = new ArrayList<String>();
			objTypeList.add(objectType);
			// All stored entries of this type are loaded once, so each object in the batch is
			// matched in memory rather than by one query per object.
			UnifiedExternalReturnObject<List<HashMap<String, String>>> existingAttReqForTypeRet =  ConnectionToSQLAttentionRequired.getInstance().getAllAttentionRequiredObjectsForTypes(objTypeList);
			
			HashMap<String, HashMap<String, String>> existingAttReqCache = new HashMap<String, HashMap<String, String>>();
			Iterator<HashMap<String, String>> existingI = existingAttReqForTypeRet.getReturnData().iterator();
			while (existingI.hasNext()){
				
				HashMap<String, String> tmpEnt = existingI.next();
				String tmpObjSystem = tmpEnt.get("WAVE_Attention_Required_Object_System");
				String tmpObjName = tmpEnt.get("WAVE_Attention_Required_Object_Name");
				// Cache keys are "system.name", the same form as the IDs this handler stores.
				String tmpObjID = tmpObjSystem + "." + tmpObjName;
				existingAttReqCache.put(tmpObjID, tmpEnt);
				
			}
			
			
			if (tmpObjects != null && tmpObjects.size() > 0){
				
				Iterator <AttentionRequiredProvider> objectsIt = tmpObjects.iterator();
				
				while (objectsIt.hasNext()){
				
					AttentionRequiredProvider tmpObject = objectsIt.next();
					
					//get all the errors!
					tmpObject.populateErrors();
					
					String objectID = tmpObject.getID();
					
					// The lookup uses the ID from getID before any "N/A." or system prefix is
					// added below.
					HashMap<String, String> existingEntMap = existingAttReqCache.get(objectID);
					
				
					// For VNS the stored ID gets the fixed system part "N/A"; for LAN and VSwitch
					// it gets the system name read from the virtual network table.
					if (objectType.equals("VNS")){
						
						//need to parse the netID to add the N/A as system name!
						objectID = "N/A." + objectID;
						
					}
					else if (objectType.equals("zVMLAN") || objectType.equals("zVMVSwitch")){
						
						UnifiedExternalReturnObject<String> sysNameRet = ConnectionToSQLVN.getInstance().getSystemNameForVirtualNetwork(objectType, objectID);
						if (sysNameRet.isEndedOK()){
							
							objectID = sysNameRet.getReturnData() + "." + objectID;
							
						}
						else{
							
							// As in the added branch, a failed system lookup ends handling of the
							// whole batch.
							return;
							
						}
						
					}
					
					String newUserSeverity = null;
					boolean changedOK = false;
					if (tmpObject.isErrorFlagged()){
						
						int newSeverity = tmpObject.getSeverityForErrors();
						String newText = WAVEstr.listStringToString(tmpObject.getErrorList(), ",");
						// No stored entry means a plain insert; the user severity then starts
						// equal to the computed severity.
						if (existingEntMap == null){
							
							UnifiedExternalReturnObject<Boolean> changeRet = ConnectionToSQLAttentionRequired.getInstance().addAttentionRequiredEntry(objectType, objectID, newText, String.valueOf(newSeverity));
							if (changeRet.getReturnData()){
							
								changedOK = true;
								newUserSeverity = String.valueOf(newSeverity);
								

							}
										
						}
						else{
							
							newUserSeverity = existingEntMap.get("WAVE_Attention_Required_User_Severity");
							String currentText = existingEntMap.get("Text");
							
							// User severity rule: if the stored severity equals the stored user
							// severity, the user severity follows the new value; otherwise the
							// user's own value is kept. E.g. stored 2/2 with new 3 becomes 3/3,
							// while stored 2/4 with new 3 becomes 3/4.
							if (!String.valueOf(newSeverity).equals(existingEntMap.get("WAVE_Attention_Required_Severity"))){
								if (existingEntMap.get("WAVE_Attention_Required_Severity").equals(existingEntMap.get("WAVE_Attention_Required_User_Severity"))){
									//update the user severity that matches to match the new one
									
									newUserSeverity = String.valueOf(newSeverity);
									
								}
								else{
									
									newUserSeverity = existingEntMap.get("WAVE_Attention_Required_User_Severity");
									
									
								}
								
								UnifiedExternalReturnObject<Boolean> changeRet = ConnectionToSQLAttentionRequired.getInstance().updateAttentionRequiredEntry(objectType, objectID, newText, String.valueOf(newSeverity), newUserSeverity);
								if (changeRet.getReturnData()){
									
									changedOK = true;
									
								}

							}
							else{
								
								// With severity unchanged the row is rewritten only when the
								// joined error text differs, so an unchanged object produces no
								// update and no message.
								if (!newText.equals(currentText)){
									
									UnifiedExternalReturnObject<Boolean> changeRet = ConnectionToSQLAttentionRequired.getInstance().updateAttentionRequiredEntry(objectType, objectID, newText, String.valueOf(newSeverity), newUserSeverity);
									if (changeRet.getReturnData()){
									
										changedOK = true;
										
									}
									
								}		
								
							}
							
						}
						
						if (changedOK){
							
							if (newUserSeverity == null){
								
								newUserSeverity = String.valueOf(newSeverity);
								
							}
							
							// The changed message carries empty text; clients get the severity and
							// user severity only.
							BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(BTSMasterService.getInstance().getAttReqClient(), objectType, objectID, true, "", String.valueOf(newSeverity), newUserSeverity);
							BTSMasterService.getInstance().queueMessage(msg);
							
						}
						
					}
					else{
						
						// An object with no errors loses any stored entry, and a removal message
						// is sent only if the delete reports success.
						if ((!msgClass.equals(BTSMessagezVMObjectAdded.class.getName())) && (existingEntMap != null)){
							
							//remove any existing attention required
						
							//send a remove changed message if the entry was removed
							UnifiedExternalReturnObject<Boolean> remRet = ConnectionToSQLAttentionRequired.getInstance().removeAttentionRequiredEntry(objectType, objectID);
							
							if (remRet.getReturnData()){
								
								
								BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(BTSMasterService.getInstance().getAttReqClient(), objectType, objectID, false, "", "", "");
								BTSMasterService.getInstance().queueMessage(msg);
								
								
							}
							
						}
						
					}
					
				
				}
				
				
			}
			
		}
		else {
			
			// Default layout for status-style messages: type at 1 and ID at 2, replaced below for
			// the message classes that use other positions.
			String objectType = msgParts[1];
			String objectID = msgParts[2];
	
			if (msgClass.equals(BTSMessagezVMObjectAdded.class.getName()) || msgClass.equals(BTSMessagezVMObjectChanged.class.getName())){
				
				objectType = msgParts[3];
				objectID = msgParts[4];
				
			}
			else  if (msgClass.equals(BTSMessageWAVEServiceMachinesCheckResponse.class.getName()) || msgClass.equals(BTSMessagezVMSystemUtilizationChanged.class.getName())){
				
				objectType = "zVMSystem";
				// These two message classes concern a system, whose ID repeats field 1 on both
				// sides of the dot; e.g. "SYS1" gives "SYS1.SYS1".
				objectID = msgParts[1] + "." + msgParts[1];
				
			}
			
			// A null result means the type is not covered or nothing was stored for the ID, and
			// only the record at the end of this branch is written.
			AttentionRequiredProvider tmpObject = getObjectForTypeAndID(objectType, objectID);
			if (tmpObject != null){
				
				//get all the errors!
				tmpObject.populateErrors();
				
				// The object is loaded with the bare ID first and the stored ID is prefixed
				// afterwards, since the stored form differs from the lookup key.
				if (objectType.equals("VNS")){
					
					//need to parse the netID to add the N/A as system name!
					objectID = "N/A." + objectID;
					
				}
				
				
				if (objectType.equals("zVMLAN") || objectType.equals("zVMVSwitch")){
					
					UnifiedExternalReturnObject<String> sysNameRet = ConnectionToSQLVN.getInstance().getSystemNameForVirtualNetwork(objectType, objectID);
					if (sysNameRet.isEndedOK()){
						
						objectID = sysNameRet.getReturnData() + "." + objectID;
						
					}
					else{
						
						// If the LAN or VSwitch system name cannot be read, the message is dropped
						// without a record.
						return;
						
					}
					
				}
				
				
				if (tmpObject.isErrorFlagged()){
					
					HashMap<String, String> currEntryMap = null;
					// Only changed, service-machine-check and utilization messages read the stored
					// entry; an added message, or any other class reaching here, uses an empty map
					// so the object is treated as having no entry.
					if	((!msgClass.equals(BTSMessagezVMObjectChanged.class.getName())) &&
						(!msgClass.equals(BTSMessageWAVEServiceMachinesCheckResponse.class.getName())) &&
						(!msgClass.equals(BTSMessagezVMSystemUtilizationChanged.class.getName()))){
						
						// The empty map routes the code to the insert path below, where size zero
						// means "not stored yet".
						currEntryMap = new HashMap<String, String>(1, 1.0f);
					}
					else{
						
						UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLAttentionRequired.getInstance().getAttentionRequiredEntryForObject(objectType, objectID);			
						if (retObj.isEndedOK()){
						
							currEntryMap = retObj.getReturnData();
							
						}
						
						// A failed read or null data ends handling with an error record, so an
						// entry is never inserted over a row that might exist.
						if ((!retObj.isEndedOK()) || (currEntryMap == null)){
							
							
							WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error loading attention required entries for " + objectType + " with ID " + objectID + ". Message " + msgClass + " ignored!.", WAVEDebug.DEBUG_LVL_ERROR);
							
							return;
							
						}
						
					}
					
					int newSeverity = tmpObject.getSeverityForErrors();
					
					
					// With an empty map this is null, and the block before the message fills it
					// with the computed severity.
					String newUserSeverity = currEntryMap.get("WAVE_Attention_Required_User_Severity");
					String currentText = currEntryMap.get("Text");
					String newText = WAVEstr.listStringToString(tmpObject.getErrorList(), ",");
					
					boolean changedOK = false;
					
					// Insert path; the store is given only the computed severity, and the message
					// below reports it as the user severity too.
					if (currEntryMap.size() == 0){
						
						UnifiedExternalReturnObject<Boolean> changeRet = ConnectionToSQLAttentionRequired.getInstance().addAttentionRequiredEntry(objectType, objectID, newText, String.valueOf(newSeverity));
						if (changeRet.getReturnData()){
						
							changedOK = true;
							
						}
							
					}
					else{
						
						if (!String.valueOf(newSeverity).equals(currEntryMap.get("WAVE_Attention_Required_Severity"))){
							
							// Same rule as the batch branch: the user severity follows the
							// computed one only when the two were equal before.
							if (currEntryMap.get("WAVE_Attention_Required_Severity").equals(currEntryMap.get("WAVE_Attention_Required_User_Severity"))){
								//update the user severity that matches to match the new one
								
								newUserSeverity = String.valueOf(newSeverity);
								
							}
							else{
								
								newUserSeverity = currEntryMap.get("WAVE_Attention_Required_User_Severity");
								
								
							}
								
							// When the severity changes, the stored text is written with the new
							// error text as well.
							UnifiedExternalReturnObject<Boolean> changeRet = ConnectionToSQLAttentionRequired.getInstance().updateAttentionRequiredEntry(objectType, objectID, newText, String.valueOf(newSeverity), newUserSeverity);
							if (changeRet.getReturnData()){
								
								changedOK = true;
								
							}

						}
						else if (!newText.equals(currentText)){
							
							//update text only
							UnifiedExternalReturnObject<Boolean> changeRet = ConnectionToSQLAttentionRequired.getInstance().updateAttentionRequiredEntry(objectType, objectID, newText, String.valueOf(newSeverity), newUserSeverity);
							if (changeRet.getReturnData()){
							
								changedOK = true;
								
							}
							
						}						
						
					}
					
					// Clients are told only about writes that succeeded; a failed insert or update
					// is silent.
					if (changedOK){
						
						if (newUserSeverity == null){
							
							newUserSeverity = String.valueOf(newSeverity);
							
						}
						
						BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(BTSMasterService.getInstance().getAttReqClient(), objectType, objectID, true, "", String.valueOf(newSeverity), newUserSeverity);
						BTSMasterService.getInstance().queueMessage(msg);
						
					}
							
				}
				else{
					
					
					// Newly added objects skip the delete because they cannot have a stored entry
					// yet; all other messages clear any entry once the object reports no errors.
					if (!msgClass.equals(BTSMessagezVMObjectAdded.class.getName())){
						
						//remove any existing attention required
					
						//send a remove changed message if the entry was removed
						UnifiedExternalReturnObject<Boolean> remRet = ConnectionToSQLAttentionRequired.getInstance().removeAttentionRequiredEntry(objectType, objectID);
						
						if (remRet.getReturnData()){
							
							
							BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(BTSMasterService.getInstance().getAttReqClient(), objectType, objectID, false, "", "", "");
							BTSMasterService.getInstance().queueMessage(msg);
							
							
						}						
						
					}
					
				}
				
			}
			else{
				
				// Written both for types this method does not cover and for IDs whose data could
				// not be loaded.
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "z/VM Object type " + objectType + " with ID: " + objectID + " is not handled by attention required.", WAVEDebug.DEBUG_LVL_RESULT);
				
			} 
			
		}
		
	}
	
	/**
	 * Batch counterpart of getObjectForTypeAndID; it covers fewer types and returns an empty list,
	 * not null, when none match.
	 */
	private List<AttentionRequiredProvider> getObjectsForTypeAndID(String objectType, ArrayList<String> objectIDs) {
		
		// An empty ID list returns early, since the system name is read from the first ID.
		if (objectIDs.size() == 0){
			
			return new ArrayList<AttentionRequiredProvider>();
		}
		
		// Every ID is assumed to share the system of the first one; e.g. "SYS1.G1" gives "SYS1",
		// and an ID with no dot is used whole as the system name.
		String sysName = objectIDs.get(0).split("\\.")[0];

		zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		List<AttentionRequiredProvider> retObject = new ArrayList<AttentionRequiredProvider>();
		
		if (objectType.equals("zVMSystem")){
			
			// For systems one object is returned however many IDs were passed.
			retObject.add(zVMsystemManager.getInstance().getSystemByName(sysName));
			
		}
		else if (objectType.equals("zVMDASDGroup")){
			
			//need to build a list from a list of dasd group ids
			List<HashMap<String, Object>> tmpLst = ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesForDASDGroups(objectIDs).getReturnData();
			if ((tmpLst != null) && (tmpLst.size()>0)){
				Iterator<HashMap<String, Object>> it = tmpLst.iterator();
				while (it.hasNext()){
					HashMap<String, Object> tmpMap = it.next();
					// Every object built here shares the one system looked up from the first ID.
					retObject.add(new DASDGroup (tmpMap, tmpSystem));
				}
			}
		}
		else if (objectType.equals("zVMDASDVolume")){
			
			//need to build a list from a list of dasd volume ids
			List<HashMap<String, Object>> tmpLst = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolumes(objectIDs).getReturnData();
			if ((tmpLst != null) && (tmpLst.size()>0)){
				
				Iterator<HashMap<String, Object>> it = tmpLst.iterator();
				while (it.hasNext()){
					
					HashMap<String, Object> tmpMap = it.next();
					retObject.add(new DASDVolume(tmpMap, tmpSystem));
					
				}
			}
			
		}
		else if (objectType.equals("zVMDASDRegion")){
						
			//regions are not handled for multiple objects
		
		}
		else if (objectType.equals("zVMPrototype")){

			//need to build a list from a list of proto ids
			List<HashMap<String, Object>> tmpLst = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototypes(objectIDs).getReturnData();
			if ((tmpLst != null) && (tmpLst.size()>0)){
				Iterator<HashMap<String, Object>> it = tmpLst.iterator();
				while (it.hasNext()){
					HashMap<String, Object> tmpMap = it.next();
					
					retObject.add(new zVMPrototype (tmpMap, tmpSystem, true));

				}
			}
			
		}
		else if (objectType.equals("zVMUser")){

			//get the list of users of the system that match the requested ids
			
			HashMap<String, HashMap<String, Object>> tmpMap = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUsers(sysName).getReturnData();
			
			if (tmpMap != null && tmpMap.size() > 0){
				
				Iterator<HashMap<String, Object>> it = tmpMap.values().iterator();
				while (it.hasNext()){
					
					HashMap<String, Object> tmpCommonMap = it.next();
					// All users of the system are loaded and kept only when their VM_User_ID value
					// is in the requested list, so the IDs must match that column's form exactly.
					if (objectIDs.contains(tmpCommonMap.get("VM_User_ID"))){
						retObject.add(new zVMuser(tmpCommonMap, tmpSystem));
					}
					
				}
				
			}
			
		}
		else if (objectType.equals("zVMRealDevice")){
			
			Iterator<String> it = objectIDs.iterator();
			while (it.hasNext()) {
				String objectID = it.next();
				// Real devices are looked up one ID at a time through RealDeviceManager rather
				// than the SQL layer; IDs with no device are skipped.
				RealDevice rd = RealDeviceManager.getInstance().getRealDeviceByID(objectID);
				if (rd != null){
					((List) retObject).add(rd);	
					
				}
				
			}
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "************************ attreqRealDevices Check"+retObject.size(), WAVEDebug.DEBUG_LVL_RESULT);
			
		}
		
		return retObject;
		
	}

	/**
	 * Pre-increments the shared counter, so the first call returns 1 and each later call one more.
	 */
	protected int getNextID(){
		
		currClientworkunitID++;
		
		return currClientworkunitID;
		
	}
	
	/**
	 * Returns null when the type has no branch here or no data was found; otherwise the object is
	 * cast to AttentionRequiredProvider.
	 */
	protected AttentionRequiredProvider getObjectForTypeAndID(String objectType, String objectID){
		
		// The system part is everything before the first dot of the ID and is passed to the
		// objects built below.
		String sysName = objectID.split("\\.")[0];

		zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		Object foundObject = null;
		
		if (objectType.equals("zVMSystem")){
			
			foundObject = zVMsystemManager.getInstance().getSystemByName(sysName);
			
		}
		else if (objectType.equals("zVMDASDGroup")){
			
			HashMap<String, Object> tmpMap = ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesForDASDGroup(objectID).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new DASDGroup (tmpMap, tmpSystem);
				
			}
			
		}
		else if (objectType.equals("zVMDASDVolume")){

			HashMap<String, Object> tmpMap = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(objectID).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new DASDVolume (tmpMap, tmpSystem);
				
			}
			
		}
		else if (objectType.equals("zVMDASDRegion")){
						
			//regions are not handled, no object is returned
		
		}
		else if (objectType.equals("zVMLAN")){
		
			HashMap<String, Object> tmpMap = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(objectID).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new zVMVirtualNetworkGuestLAN (tmpMap, tmpSystem);
				
			}
		
		}
		else if (objectType.equals("zVMVSwitch")){
			
			HashMap<String, Object> tmpMap = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(objectID).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new zVMVirtualNetworkVSwitch (tmpMap, tmpSystem);
				
			}
			
		}
		else if (objectType.equals("zVMVirtualNetworkConnection")){
			
			//virtual network connections are not handled, no object is returned
			
		}
		else if (objectType.equals("VNS")){
			
			// VNS and device pool objects are built from their property map alone, without the
			// system looked up above.
			HashMap<String, String> tmpMap = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(objectID).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new WAVEVirtualNetworkSegment (tmpMap);
				
			}
			
		}
		else if (objectType.equals("zVMPrototype")){
			
			HashMap<String, Object> tmpMap = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(objectID).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new zVMPrototype (tmpMap, tmpSystem, true);
				
			}
			
		}
		else if (objectType.equals("zVMUser")){
			
			// The ID must contain a dot, or this index throws; e.g. "SYS1.G1" gives system SYS1
			// and user G1.
			String objectName = objectID.split("\\.")[1];
			HashMap<String, Object> tmpMap = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, objectName).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new zVMuser (tmpMap, tmpSystem);
				
			}
			
		}
		else if (objectType.equals("zVMDevicePool")){
			
			HashMap<String, Object> tmpMap = ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePool(objectID).getReturnData();
			if ((tmpMap != null) && (tmpMap.size()>0)){
				
				foundObject = new DevicePool(tmpMap);
				
			}
			
		}
		else if (objectType.equals("zVMRealDevice")){
			
			// The query returns one row per dedicated link, and every row repeats the device
			// columns, so the device is built from the first row and later rows add only links.
			List <HashMap<String, Object>> tmpRealDeviceDetails = ConnectionToSQLDevices.getInstance().getAllPropertiesForRealDevice(objectID).getReturnData();
			Set<RealDeviceDedicatedLink> deviceLinkList = new HashSet<RealDeviceDedicatedLink>();
			
			zVMRealDeviceUniqueID uniqueIDInfo = null;
			RealDevice tmpDevice = null;
			
			if ((tmpRealDeviceDetails!= null) && (tmpRealDeviceDetails.size()>0)){
				
				Iterator<HashMap<String, Object>> devI = tmpRealDeviceDetails.iterator();
				
				while (devI.hasNext()){
					
					HashMap<String, Object> tmpMap = devI.next();
					
					// The unique ID info is built once from the first row; later rows do not
					// change it.
					if (tmpDevice == null){
						//for the unique identifier part
						HashMap<String, String> uniqueIDInfoMap = new HashMap<String, String>();
						uniqueIDInfoMap.put("Unique_ID", (String) tmpMap.get("Real_Device_Unique_ID"));
						uniqueIDInfoMap.put("Device_Type", (String) tmpMap.get("Device_Type"));
						uniqueIDInfoMap.put("Device_Pool_ID", (String) tmpMap.get("Device_Pool_ID"));
						
						uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoMap);
						
					}
					
					//next is the device link if not null
					
					RealDeviceDedicatedLink tmpLink = null;
					// Rows with no dedicate object type are devices with no link and add nothing
					// to the set.
					if (tmpMap.get("Real_Device_Dedicate_Object_Type") != null){
						
						tmpLink = new RealDeviceDedicatedLink((String)tmpMap.get("Real_Device_Unique_ID"), (String)tmpMap.get("Real_Device_Dedicate_Object_Type"),
								(String)tmpMap.get("Real_Device_Dedicate_Object_ID"), (String)tmpMap.get("Real_Device_ID"), (String)tmpMap.get("Real_Device_Dedicate_Context"));
						deviceLinkList.add(tmpLink);
						
					}
		
					if (tmpLink != null){

						// On the first row the device does not exist yet, so its link reaches it
						// through the set passed to the constructor; links from later rows are
						// added here.
						if (tmpDevice != null){
							tmpDevice.addDedicatedLink(tmpLink);
						}
							
					}
					
					if (tmpDevice == null){
						
						// E.g. rows with links L1 and L2: the first row builds the device with
						// [L1], then the second adds L2 through addDedicatedLink.
						tmpDevice = new RealDevice (tmpMap, uniqueIDInfo, new ArrayList<RealDeviceDedicatedLink>(deviceLinkList), tmpSystem);
						
					}
	
				}
				
				foundObject = tmpDevice;
				
			}
			
		}
		
		// Every branch stores either null or an object that the callers use as a provider; null
		// passes through the cast unchanged.
		return (AttentionRequiredProvider) foundObject;
		
	}
	
}
