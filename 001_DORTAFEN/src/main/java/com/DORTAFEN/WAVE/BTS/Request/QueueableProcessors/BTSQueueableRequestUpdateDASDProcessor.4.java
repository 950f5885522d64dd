package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2016.  All Rights Reserved." +
    " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
    "Contract with Example Vendor Corp.")


public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor {

	/**
	 * Each audit type pairs a success code with an _ERR code for adding, updating (UPD) or
	 * deleting (DEL) a group, region or volume.
	 */
	private enum AuditUpdateType{
		DISC_DASD_GROUP,
		DISC_DASD_GROUP_ERR,
		DISC_DASD_GROUP_UPD,
		DISC_DASD_GROUP_UPD_ERR,
		DISC_DASD_GROUP_DEL,
		DISC_DASD_GROUP_DEL_ERR,
		DISC_DASD_REGION,
		DISC_DASD_REGION_ERR,
		DISC_DASD_REGION_UPD,
		DISC_DASD_REGION_UPD_ERR,
		DISC_DASD_REGION_DEL,
		DISC_DASD_REGION_DEL_ERR,
		DISC_DASD_VOLUME,
		DISC_DASD_VOLUME_ERR,
		DISC_DASD_VOLUME_UPD,
		DISC_DASD_VOLUME_UPD_ERR,
		DISC_DASD_VOLUME_DEL,
		DISC_DASD_VOLUME_DEL_ERR
	}

	/**
	 * Changes recorded here persist on the processor instance and accumulate across every group
	 * handled.
	 */
	private WAVEObjectChangedMap dasdGroupChangesMap = new WAVEObjectChangedMap("zVMDASDGroup");
	private WAVEObjectChangedMap prototypeChangesMap = new WAVEObjectChangedMap("zVMPrototype");


	/**
	 * Region data collected while walking the groups. This method fills only dasdRegionsInGroups
	 * and regionToGroupMapDM and leaves the other maps empty.
	 */
	static class DASDRegionsDataMaps{
		List<String> dasdRegionsInGroups = new ArrayList<String>();
		HashMap<String, String> regionToGroupMapDM = new HashMap<String, String>();
		HashMap<String, HashMap<String, Object>> regionFromDBDetailsMap = new HashMap<String, HashMap<String,Object>>();
		HashMap<String, List<String>> regionGroupMapDM = new HashMap<String, List<String>>();
		HashMap<String,String>regionSizeMapDM = new HashMap<String, String>();
		HashMap<String,Integer>regionStartCylMapDM = new HashMap<String, Integer>();
		HashMap<String,String>regionVOLSERMapDM = new HashMap<String, String>();
		HashMap<String,Integer>regionFreeMapDM = new HashMap<String, Integer>();
		HashMap<String,Integer>regionMaxFreeMapDM = new HashMap<String, Integer>();
	}

	// Reconciles the DASD groups known to the database with those reported by the directory manager
	// and returns the region-to-group data gathered from the directory manager.
	private DASDRegionsDataMaps updateDASDGroup(zVMsystem sys,List<zVMsystem> sysLst) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		String sysName = sys.getName();
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		}
		catch (BTSNoSuchElementException noTVPAPIEx) {
			// A missing API connection is reported as a request-processor failure before anything
			// is logged or queued.
			throw new BTSExceptionRequestProcessor(noTVPAPIEx.getMessage());
		}
		DASDRegionsDataMaps regionRecord= new DASDRegionsDataMaps();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "--------------- DASD Group Update ----------------(" + sys.getName()+ ")", 9);

		HashMap <String, Integer>  groupSourceMap = new HashMap<String, Integer>();		// 1: Got from DB, 2: Got from VM, 3: Got from both

		// group from DB
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Started DASD Group Update", 6);
		BTSClientMessage startGroupMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),"Started updating DASD for " + sysName + " (Groups)");
		BTSMasterService.getInstance().queueMessage(startGroupMsg);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from database...", 9);
		List<HashMap <String, Object>> dasdGroupMapDB = (List<HashMap<String, Object>>) ConnectionToSQLDasdGroups.getInstance().getAllDASDGroups(sys.getName()).getReturnData();
		updateProgress(5);

		// When the DB read fails, groupSourceMap stays empty and processing continues. Every group
		// the directory manager reports then gets source 2 and is treated as new.
		if (dasdGroupMapDB != null){
			// An empty DB list only produces a warning. The VM groups are still compared and
			// inserted below.
			if (dasdGroupMapDB.size()==0){
				String warningMessage = GlobalProductName.productShortName + " could not find any DASD Groups in DB for z/VM system " + sysName;

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,5);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),warningMessage, sysName, sysName,"zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group got " + dasdGroupMapDB.size() + " from DB", 9);
			}
			Iterator<HashMap <String, Object>> groupItr = dasdGroupMapDB.iterator();
			while (groupItr.hasNext()){
				HashMap <String, Object> tmpGroupEntry = groupItr.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD GROUP DB " + (String)tmpGroupEntry.get("Group_Name"), 9);
				groupSourceMap.put((String)tmpGroupEntry.get("Group_Name"), 1);
			}
		} else {
			String warningMessage = "There was a database error retrieving DASD Groups from DB from z/VM system " + sysName;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,5);
			BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),warningMessage, sysName, sysName,"zVMSystem");
			BTSMasterService.getInstance().queueMessage(msg);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving inconsistent DASD Group list from database...", 9);
		HashMap <String, Integer> dasdGroupInconsistMapDB = (HashMap<String, Integer> ) ConnectionToSQLDasdGroups.getInstance().getAllDASDGroupInconsistForSystem(sysName).getReturnData();
		updateProgress(10);

		// A missing inconsistency map is fatal. The switch below reads it for every group found in
		// the database.
		if (dasdGroupInconsistMapDB == null){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not get inconsistent DASD group list from database, exiting...", 3);
			throw new BTSExceptionRequestProcessor("Error - Could not get inconsistent DASD group list for z/VM system " + sysName + " from the DB",
													sysName, "zVMSystem",sysName);
		}


		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from directory manager...", 9);
		UnifiedExternalReturnObject<List <HashMap<String, Object>>> dasdGroupRet = apiConn.directoryManagerDASDGroupGetAll(getAuditToken(),getRequestor());
		// A directory manager error aborts the update. RS 1 adds the note that the DASD config
		// file is in use.
		if (dasdGroupRet.isEndedError()){
			String outMsg = "Error - Could not find any DASD Groups for z/VM system " + sysName + " in directory manager";
			if (dasdGroupRet.getRS()==1){
				outMsg += ",DASD Config file is in use";
			}
			throw new BTSExceptionRequestProcessor(outMsg, sysName, "zVMSystem",sysName);
		}

		List <HashMap<String, Object>> dasdGroupDM = dasdGroupRet.getReturnData();
		updateProgress(15);

		// If the call did not end in error but returned no list, control falls through to the
		// exception at the end of the method.
		if (dasdGroupDM != null){
			if (dasdGroupDM.size()==0){
				String warningMessage = GlobalProductName.productShortName + " could not find any DASD Groups from API on z/VM system " + sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,5);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),warningMessage, sysName, sysName,"zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group got " + dasdGroupDM.size() + " DASD Groups from VM", 9);
			}
			Iterator<HashMap <String, Object>> groupItr = dasdGroupDM.iterator();
			while (groupItr.hasNext()){
				HashMap <String, Object>tmpGroupMap = groupItr.next();
				String groupName = (String)tmpGroupMap.get("GROUP_NAME");
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VM " + groupName, 9);
				Integer tmpSource = groupSourceMap.get(groupName);
				if (tmpSource!=null){
					// Bit 2 marks "seen in the directory manager" and is OR-ed onto bit 1 ("seen
					// in the database"). So DB-only stays 1, VM-only is 2, and both is 1|2 = 3. A
					// repeated VM name leaves the value unchanged, since 2|2 = 2 and 3|2 = 3.
					tmpSource= tmpSource | 2;
				}else {
					tmpSource = 2;
				}
				groupSourceMap.put(groupName, tmpSource);
				// Each VM group's region list is recorded for the region processing that uses the
				// returned record. A region listed under two groups appears twice in
				// dasdRegionsInGroups, and regionToGroupMapDM keeps the group seen last.
				Iterator<String> regionInGroupIt = ((List<String>)new UnCheckedObjectCaster().cast(tmpGroupMap.get("GROUP_REGION_NAMES"))).iterator();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Locating regions which are assigned to group " + groupName + "...", 9);
				while (regionInGroupIt.hasNext()){
					String tmpRegion = regionInGroupIt.next();
					regionRecord.dasdRegionsInGroups.add(tmpRegion);
					regionRecord.regionToGroupMapDM.put(tmpRegion, groupName);
				}
			}
			// Set only when at least one group is found in z/VM alone, so the common-properties
			// lookup is skipped otherwise.
			boolean shouldAdd  = false;
			List <String> newDASDGroupList = new ArrayList<String>();
			Iterator<Map.Entry<String,Integer>> groupSourcei = groupSourceMap.entrySet().iterator();
			while (groupSourcei.hasNext()){
				Map.Entry<String,Integer> groupEntry = groupSourcei.next();
				String tmpGroupName = groupEntry.getKey();
				int tmpSource = groupEntry.getValue();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling DASD Group " + tmpGroupName + ", source code is: " + tmpSource, 7);
				switch (tmpSource){
				case 1:
					//-------------------------------------------------- Found in Database only---------------------------------------
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found inconsistent DASD Group: " + tmpGroupName, 9);

					// Only a DB-only group currently flagged 0 is marked inconsistent. A group
					// already at 1 is skipped, so its audit records and change notifications are
					// not written again on later runs.
					if (((Integer)dasdGroupInconsistMapDB.get(tmpGroupName)).equals(0)){
						if ((Boolean)ConnectionToSQLDasdGroups.getInstance().updateDASDGroupInconsist(tmpGroupName, sys.getDirectoryID(), 1, getRequestor()).getReturnData()){
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group " + tmpGroupName + " is found inconsistent", 9);

							HashMap <String, Object[]> groupInconsistMap = new HashMap<String, Object[]>();
							groupInconsistMap.put("Group Inconsistent", new Object[]{"0","1"});
							// Marking a group inconsistent is audited as both an update of the
							// flag (0 to 1) and a deletion. The database row itself is only
							// flagged.
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName,sysName}), groupInconsistMap);
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_DEL, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName,sysName}), null);

							// The change is recorded against every system in sysLst, not just sys.
							// Prototypes that reference the group are also queued as updated, so
							// they are refreshed with it.
							Iterator<zVMsystem> sysIt = sysLst.iterator();
							while (sysIt.hasNext()){
								dasdGroupChangesMap.insertUpdateChange(sysIt.next().getName(), tmpGroupName);
							}

							UnifiedExternalReturnObject<List<String>> protoListRet = ConnectionToSQLPrototypes.getInstance().getPrototypesIDByDASDGroup(tmpGroupName);
							if (protoListRet.isEndedOK()){
								Iterator<String> protoIDIt = protoListRet.getReturnData().iterator();
								while (protoIDIt.hasNext()){
									String associatedProtoID = protoIDIt.next();
									prototypeChangesMap.insertUpdateChange(associatedProtoID);
								}
							}else{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining prototypes which relate to DASD Group " + tmpGroupName + " from knowledgebase", 3);
							}

						}else {
							String failReason = "Error marking DASD Group " + tmpGroupName + " as inconsistent";
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), failReason, 3);
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD_ERR, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName, sysName,"Group Inconsistent",failReason}), null);
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_DEL_ERR, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName, sysName,failReason}), null);
						}
					}
					break;
				case 2:
					//-------------------------------------------------- Found in z/VM only---------------------------------------
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found new DASD Group: " + tmpGroupName + ", inserting into database...", 9);
					shouldAdd =  true;
					newDASDGroupList.add(tmpGroupName);
					break;
				case 3:
					//-------------------------------------------------  Found in all source ---------------------------------------------------
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group " + tmpGroupName + " found in all source, updating information...", 9);
					// Only a group stored as inconsistent (1) is cleared back to 0. Groups present
					// in both sources with flag 0 need no database change here.
					if (((Integer)dasdGroupInconsistMapDB.get(tmpGroupName)).equals(1)){
						//-----------------------------------------------------is in DB as inconsistent-------------------------------------------------------
						if     ((Boolean)ConnectionToSQLDasdGroups.getInstance().updateDASDGroupInconsist        (tmpGroupName, sys.getDirectoryID(), 0, getRequestor()).getReturnData()){
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group " + tmpGroupName + " is not not inconsistent", 9);
							HashMap <String, Object[]> updValueMap = new HashMap<String, Object[]>();
							updValueMap.put("Group Inconsistent", new Object[]{"1","0"});
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName,sysName}), updValueMap);

							Iterator<zVMsystem> sysIt = sysLst.iterator();
							while (sysIt.hasNext()){
								dasdGroupChangesMap.insertUpdateChange(sysIt.next().getName(), tmpGroupName);
							}
							UnifiedExternalReturnObject<List<String>> protoListRet = ConnectionToSQLPrototypes.getInstance().getPrototypesIDByDASDGroup(tmpGroupName);
							if (protoListRet.isEndedOK()){
								Iterator<String> protoIDIt = protoListRet.getReturnData().iterator();
								while (protoIDIt.hasNext()){
									String associatedProtoID = protoIDIt.next();
									prototypeChangesMap.insertUpdateChange(associatedProtoID);
								}
							}else{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining prototypes which relate to DASD Group " + tmpGroupName + " from knowledgebase", 3);
							}
						}else {
							// No log entry is written on this path, only the audit error.
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD_ERR, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName, sysName,"Group Inconsistent", "Update DASD Group Inconsist failed to execute properly"}), null);
						}
					}
					break;
				default:
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Invalid Source code: " + tmpSource + " for DASD Group: " + tmpGroupName, 9);
					// Inside the switch, continue has the same effect as break here, because
					// nothing follows the switch in the loop.
					continue;
				}
			}
			updateProgress(20);
			if (shouldAdd){
				List<String> newDASDGroupsForCommonList = new ArrayList<String>();
				List<HashMap<String, Object>> newDASDGroupsForSpecificList = new ArrayList<HashMap<String, Object>>();
				// commonProps is keyed by group database ID. A new group whose name already has a
				// common record only needs a per-system row linked to that ID. Groups with no
				// common record need a full insert.
				HashMap<String, HashMap<String, Object>> commonProps = (HashMap<String, HashMap<String, Object>>) ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroups(sys.getDirectoryID()).getReturnData();

				if (commonProps != null){
					Iterator<String> newDASDGroupI = newDASDGroupList.iterator();
					while  (newDASDGroupI.hasNext()){
						String tmpNewGroupName = newDASDGroupI.next();
						boolean commonPropsFound = false;
						Iterator<Map.Entry<String, HashMap<String, Object>>> commonGroupEntI =  commonProps.entrySet().iterator();
						while (commonGroupEntI.hasNext()){
							Map.Entry<String, HashMap<String, Object>>  tmpCommonGroupEnt =  commonGroupEntI.next();
							String tmpGroupDBID = tmpCommonGroupEnt.getKey();
							HashMap<String, Object>  tmpGroupCommonProps =  tmpCommonGroupEnt.getValue();
							String tmpGroupName = (String)tmpGroupCommonProps.get("Group_Name");
							// Names are compared exactly. The first common record with a matching
							// name is used, and the inner loop stops there.
							if (!(tmpGroupName.equals(tmpNewGroupName))) continue;
							commonPropsFound = true;
							HashMap<String, Object> defaultProps   = new HashMap<String, Object>();
							// The map key is a string database ID and must parse as an integer, or
							// parseInt throws NumberFormatException.
							defaultProps.put("Group_DBID", Integer.parseInt(tmpGroupDBID));
							// Group_ID has the form system + "." + group, e.g. "VM1" and "POOL1"
							// give "VM1.POOL1".
							defaultProps.put("Group_ID", sys.getName() + "." + tmpGroupName);
							defaultProps.put("Group_System", sys.getName());
							defaultProps.put("Group_Eligability", Boolean.TRUE);
							newDASDGroupsForSpecificList.add(defaultProps);
							break;
						}
						if (!commonPropsFound){
							newDASDGroupsForCommonList.add(tmpNewGroupName);
						}
					}
					if (newDASDGroupsForCommonList.size()>0){
						int rowsInserted;
						// The common insert runs before the per-system insert. If it fails, the
						// exception is thrown before any per-system rows are written.
						UnifiedExternalReturnObject<Integer> insertResult = ConnectionToSQLDasdGroups.getInstance().insertGroupOfDASDGroup(newDASDGroupsForCommonList, sys.getDirectoryID());
						rowsInserted = (Integer) insertResult.getReturnData();
						if (!insertResult.isEndedOK()){
							String failureReason = "Error adding per-system data for groups. RC: "+insertResult.getRC()+", RS: "+insertResult.getRS();
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A",sysName,failureReason}) , null);
							throw new BTSExceptionRequestProcessor(failureReason);
						} else{
							Iterator<String> newGroupIter = newDASDGroupsForCommonList.iterator();
							while (newGroupIter.hasNext()){
								writeAudit(AuditUpdateType.DISC_DASD_GROUP, WAVEstr.convertStringsToLinkedList(new String[]{newGroupIter.next(),sysName}), null);
							}
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group update completed. Inserted " + rowsInserted + " new rows.", 6);
						}
					}
					if (newDASDGroupsForSpecificList.size()>0){
						UnifiedExternalReturnObject<Boolean> specificInsertRet = ConnectionToSQLDasdGroups.getInstance().insertDASDGroupsSepcificData(newDASDGroupsForSpecificList);
						if (!specificInsertRet.isEndedOK()){
							String failureReason = "Error adding per-system data for groups. RC: "+specificInsertRet.getRC()+", RS: "+specificInsertRet.getRS();
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A",sysName,failureReason}) , null);
							throw new BTSExceptionRequestProcessor(failureReason);
						}
						else {
							ArrayList<String> addSpecificList = new ArrayList<String>();
							Iterator<HashMap<String, Object>> addedGroupI = newDASDGroupsForSpecificList.iterator();
							while (addedGroupI.hasNext()){
								HashMap<String, Object> tmpSpecificMap = addedGroupI.next();
								String tmpGroupID = (String) tmpSpecificMap.get("Group_ID");
								// Takes the text after the first '.' of the Group_ID built above,
								// e.g. "VM1.POOL1" gives "POOL1".
								addSpecificList.add(tmpGroupID.substring(tmpGroupID.indexOf(".")+1));
							}
							if (addSpecificList.size()>0){
								// Groups that only gained a per-system row are announced as added
								// for this system alone.
								dasdGroupChangesMap.insertAddChange(sysName, addSpecificList);
							}
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group update completed. Inserted " + newDASDGroupsForSpecificList.size() + " new per-System records.", 6);
						}
					}

					// Groups inserted with new common data are announced as added on every system
					// in sysLst.
					if (newDASDGroupsForCommonList.size()>0){
						Iterator<zVMsystem> sysIt = sysLst.iterator();
						while (sysIt.hasNext()){
							dasdGroupChangesMap.insertAddChange(sysIt.next().getName(), newDASDGroupsForCommonList);
						}
					}
				}else{
					throw new BTSExceptionRequestProcessor("Error getting common data for DASD groups");
				}
			}else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group update complete. Inserted 0 new rows.", 6);
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "----------------- End DASD Group update ----------------- ", 7);
			updateProgress(25);
			return regionRecord;
		}
		// Reached only when the directory manager returned a null list without reporting an error.
		throw new BTSExceptionRequestProcessor("Error - Could not find any DASD Groups for z/VM system " + sysName + " in directory manager",
												sysName, "zVMSystem",sysName);
	}



}
