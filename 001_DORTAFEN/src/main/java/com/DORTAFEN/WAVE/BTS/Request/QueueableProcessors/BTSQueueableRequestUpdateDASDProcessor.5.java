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
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Example Corp.")
public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor
{
	/**
	 * Audit event types; each action has a matching _ERR type used when that action fails.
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
	
	private WAVEObjectChangedMap dasdGroupChangesMap = new WAVEObjectChangedMap("zVMDASDGroup");
	private WAVEObjectChangedMap dasdRegionChangesMap = new WAVEObjectChangedMap("zVMDASDRegion");
	private WAVEObjectChangedMap dasdVolumeChangesMap = new WAVEObjectChangedMap("zVMDASDVolume" , true);
	
	/**
	 * Volume data for one system. dasdVolRdevToVolserMap (RDEV to volser) is what links regions to
	 * real devices.
	 */
	static class VolumePerSystemRecord
	{
		public HashMap<String, HashMap<String, Object>> dasdVolDetails = new HashMap<String, HashMap<String, Object>>();
		public HashMap<String, List<String>> dasdVolumeRegionsMap = new HashMap<String, List<String>>();
		public HashMap<String, String> dasdVolRdevToOwnerMap = new HashMap<String, String>();
		public HashMap<String, String> dasdVolRdevToOnlineMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToModelVMMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToVolserMap = new HashMap<String, String>();
		HashMap<String, String> uniqueIDMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToSizeVMmap = new HashMap<String, String>();
		public String dummyRegionName;
		public String systemName;
	}
	
	/**
	 * Reconciles DASD regions for one system against the database and the directory manager, and
	 * records add, update and remove changes for every system in sysLst. systemVolumesRecords must
	 * hold one record per system, and its order defines the index used in all the per-system
	 * volume lists. Results from the directory manager are collected into regionRecord.
	 */
	private void updateDASDRegion(zVMsystem sys, List<zVMsystem> sysLst, List<VolumePerSystemRecord> systemVolumesRecords, 
			DASDRegionsDataMaps regionRecord) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		String sysName = sys.getName();
		ConnectionTozVMAPI apiConn = null;
		try
		{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} 
		catch (BTSNoSuchElementException e)
		{
			// Only the message of the lookup failure is kept.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
				"----------------- DASD Region Update -----------------(" + sys.getName() + ")", 7);
		BTSClientMessage startRegionMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(), 
				getRequest(), "Started updating DASD for " + sysName + " (Regions)");
		BTSMasterService.getInstance().queueMessage(startRegionMsg);
		
		HashMap<String, Integer> dasdRegionSourceMap = new HashMap<String, Integer>();
		
		/* REGION - DB (source bit = 0x01) */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
				"Retrieving list from database...", 9);
		List<HashMap<String, Object>> dasdRegionMapDB = (List<HashMap<String, Object>>) ConnectionToSQLDasdRegions.getInstance().
				getAllDASDRegions(sys.getName()).getReturnData();
		
		// Progress moves through 65, 70, 75 and 80 across the stages of this method.
		updateProgress(65);
		// A null result only produces a warning. Processing then continues with no database
		// regions, so every region the directory manager defines is classified as new (0x02).
		if(dasdRegionMapDB != null)
		{
			if(dasdRegionMapDB.size() > 0)
			{
				Iterator<HashMap<String, Object>> regionItr = dasdRegionMapDB.iterator();
				while(regionItr.hasNext())
				{
					HashMap<String, Object> tmpRegionEntry = regionItr.next();
					// Rows are keyed by Region_Name. If a name repeats, the later row replaces the
					// earlier one, and the source is set to 0x01.
					regionRecord.regionFromDBDetailsMap.put((String)tmpRegionEntry.get("Region_Name"), tmpRegionEntry);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
							"DASD REGION DB " + (String)tmpRegionEntry.get("Region_Name"), 9);
					dasdRegionSourceMap.put((String)tmpRegionEntry.get("Region_Name"), 1);
				}
			}
			else
			{
				String warningMessage = GlobalProductName.productShortName + " could not get any DASD Regions from DB for z/VM system " + sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, 5);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), 
						getRequest(), warningMessage, sysName, sysName, "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
		}
		else
		{
			String warningMessage = "There was an error retrieving DASD Regions from DB for z/VM system " + sysName;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, 5);
			BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), 
					getRequest(), warningMessage, sysName, sysName, "zVMSystem");
			BTSMasterService.getInstance().queueMessage(msg);
		}
		
		/* REGION - DIRMAINT DEFINITION (source bit = 0x02) */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
				"Retrieving list from directory manager definitions...", 9);
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdRegionDIRMAINTRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "DEFINITION", "REGION", "*");
		
		// All checks that abort the method (definition query status, null definitions, null free
		// data) run before the evaluation loop writes anything to the database.
		if(dasdRegionDIRMAINTRet.isEndedError())
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
					"Image_Volume_Space_Query_Extended_DM for Region Definition returning incorrect response...", 
					9);
			String extLabel = sys.isVMSECUREorVMDIRECT()? "For VMSecure/Direct verify extents have labels" 
					: "";
			throw new BTSExceptionRequestProcessor("Problem running Image_Volume_Space_Query_Extended_DM Query"
					+ " for Region Definition. " + extLabel);
		}
		else if(!dasdRegionDIRMAINTRet.isEndedOK())
		{
			// RC 420 gets its own message pointing at extent control; any other non-OK result
			// reports the raw RC and RS.
			if(dasdRegionDIRMAINTRet.getRC() == 420)
			{
				throw new BTSExceptionRequestProcessor("Unable to retrieve DASD region information directory manager, "
						+ "check extent control for inconsistancies. RC:" + dasdRegionDIRMAINTRet.getRC() + ", RS: " + 
						dasdRegionDIRMAINTRet.getRS());
			}
			else
			{
				throw new BTSExceptionRequestProcessor("Failed to retrieve DASD region information from directory manager. RC: " + 
						dasdRegionDIRMAINTRet.getRC() + ", RS: " + dasdRegionDIRMAINTRet.getRS());
			}
		}
		
		List<HashMap<String, Object>> dasdRegionDefinitionDM = dasdRegionDIRMAINTRet.getReturnData();
		updateProgress(70);
		if(dasdRegionDefinitionDM != null)
		{
			Iterator<HashMap<String, Object>> regionItr = dasdRegionDefinitionDM.iterator();
			while(regionItr.hasNext()){
				HashMap<String, Object> tmpRegionMap = regionItr.next();
				String regionName = (String)tmpRegionMap.get("REGION_NAME");
				regionRecord.regionGroupMapDM.put(regionName, new UnCheckedObjectCaster().cast(tmpRegionMap.get("REGION_GROUP_NAMES")));
				regionRecord.regionSizeMapDM.put(regionName, (String)tmpRegionMap.get("REGION_SIZE"));
				regionRecord.regionStartCylMapDM.put(regionName, WAVEconv.str2int((String)tmpRegionMap.get("REGION_START_CYL")));
				regionRecord.regionVOLSERMapDM.put(regionName, (String)tmpRegionMap.get("REGION_VOLID"));
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
						"DASD REGION directory manager " + regionName, 9);
				
				// Source bits per region name: 0x01 means the database has it and 0x02 means the
				// directory manager defines it. For example, R1 in both gives 1 | 2 = 3, and R2
				// only in the directory manager gives 2. The switch below acts on exactly 1, 2 or
				// 3.
				Integer tmpSource = dasdRegionSourceMap.get(regionName);
				if(tmpSource != null){
					tmpSource |= 0x02;
				} else{
					tmpSource = 0x02;
				}
				dasdRegionSourceMap.put(regionName, tmpSource);
				
			}
			
			/* REGION - DIRMAINT FREE */
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
					"Retrieving list from directory manager free...", 9);
			// The status of the free query is not checked; only null return data aborts, with the
			// exception thrown further down.
			List<HashMap<String, Object>> dasdRegionFreeDM = (List<HashMap<String, Object>>)
					apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "FREE", "REGION", "*").getReturnData();
			updateProgress(75);
			if(dasdRegionFreeDM != null)
			{
				Iterator<HashMap<String, Object>> regionItr1 = dasdRegionFreeDM.iterator();
				while(regionItr1.hasNext()){
					HashMap<String, Object> tmpRegionMap = regionItr1.next();
					String tmpRegionName = (String) tmpRegionMap.get("REGION_NAME");
					String tmpRegionFree = (String) tmpRegionMap.get("REGION_SIZE");
					Integer tmpFreeCyls = null;
					if(tmpRegionFree != null){
						// A REGION_SIZE that is not numeric throws NumberFormatException out of
						// this method. A missing value counts as 0 free cylinders.
						tmpFreeCyls = new Integer(tmpRegionFree);
					} else{
						tmpFreeCyls = 0;
					}
					/* Region already seen: add up free cylinders and keep the largest free extent */
					if(regionRecord.regionFreeMapDM.get(tmpRegionName) != null)
					{
						int prevValue = regionRecord.regionFreeMapDM.get(tmpRegionName);
						int currValue = tmpFreeCyls;
						int finalFreeCyls = prevValue + currValue;
						
						regionRecord.regionFreeMapDM.remove(tmpRegionName);
						regionRecord.regionFreeMapDM.put(tmpRegionName, finalFreeCyls);
						
						// regionMaxFreeMapDM is always written together with regionFreeMapDM in
						// this loop, so a non-null free total means the max entry exists as well
						// and unboxing it cannot hit null.
						if(currValue > regionRecord.regionMaxFreeMapDM.get(tmpRegionName))
						{
							regionRecord.regionMaxFreeMapDM.remove(tmpRegionName);
							regionRecord.regionMaxFreeMapDM.put(tmpRegionName, currValue);
						}
					}
					/* If this is the first time this region is accessed, start the totals */
					else
					{
						regionRecord.regionFreeMapDM.put(tmpRegionName, tmpFreeCyls);
						regionRecord.regionMaxFreeMapDM.put(tmpRegionName, tmpFreeCyls);
					}
				}

				/* Evaluate all regions by their source code in dasdRegionSourceMap */
				boolean regionAdd = false;
				List<String> newDASDRegionList = new ArrayList<String>();
				HashMap<String, List<String>> regionToDASDVolumeIDMap = new HashMap<String, List<String>>();
				
				Iterator<String> regionItr2 = dasdRegionSourceMap.keySet().iterator();
				while(regionItr2.hasNext())
				{
					/* Region Data */
					String tmpDASDRegionName = regionItr2.next();
					int tmpSource = dasdRegionSourceMap.get(tmpDASDRegionName).intValue();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
							"Handling DASD Region: " + tmpDASDRegionName + ", source code is: " + tmpSource, 7);
				
					/* Volume ID */
					String regionVOLName = regionRecord.regionVOLSERMapDM.get(tmpDASDRegionName);
					List<String> regionVOLIds = new ArrayList<>();
					List<String> regionVOLOwners = new ArrayList<>();
					
					if(regionVOLName == null)
					{
						for(int i=0;i<systemVolumesRecords.size(); i++)
						{
							VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
							regionVOLIds.add(volumesRecord.systemName + "." + "N/A");
							regionVOLOwners.add("N/A");
						}
					}
					else
					{
						/*exists with same vol name, get id */
						for(int i=0;i<systemVolumesRecords.size(); i++)
						{
							VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
							Iterator<String> volI = volumesRecord.dasdVolRdevToVolserMap.keySet().iterator();
							while(volI.hasNext())
							{
								String tmpRDEV = volI.next();
								String tmpDasdVOLSER = volumesRecord.dasdVolRdevToVolserMap.get(tmpRDEV);
								if(tmpDasdVOLSER.equals(regionVOLName))
								{
									// An ID has the form systemName.RDEV, for example "SYS1.0200".
									// The owner list holds the bare RDEV, and only the first
									// matching RDEV on each system is used.
									String regionVOLID = volumesRecord.systemName + "." + tmpRDEV;
									regionVOLIds.add(regionVOLID);
									regionVOLOwners.add(tmpRDEV);
									break;
								}
							}
							// Keeps regionVOLIds and regionVOLOwners parallel to
							// systemVolumesRecords, with exactly one entry per system. If no
							// volume on system i carries the region's volser, an "N/A" entry is
							// added so that index i still matches system i. Later loops read
							// regionVOLIds.get(i) and regionVOLOwners.get(i) for the i-th record.
							if(regionVOLIds.size() != i+1)
							{
								regionVOLIds.add(volumesRecord.systemName + "." + "N/A");
								regionVOLOwners.add("N/A");
							}
						}
					}
					/* If no region VolIDs are found, set default values for all systems */
					if(regionVOLIds.size() == 0)
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
								"DASD Region: " + tmpDASDRegionName + " Could not find real device, will be ignored.", 9);
						for(int i=0;i<systemVolumesRecords.size(); i++)
						{
							VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
							regionVOLIds.add(volumesRecord.systemName + "." + "N/A");
							regionVOLOwners.add("N/A");
						}
					}
					regionToDASDVolumeIDMap.put(tmpDASDRegionName, regionVOLIds);
					
					/* Group */
					String regionGroupName = "";
					List<String> regionGroupList = regionRecord.regionGroupMapDM.get(tmpDASDRegionName);
					if(regionGroupList != null)
					{
						if(regionGroupList.size() > 1)
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found multi-group DASD region: " + tmpDASDRegionName, 9);
							// A region in several groups is stored with the group name "*MULTI*",
							// and each region-group pair is written as its own relation row right
							// away, before the switch below.
							regionGroupName = "*MULTI*";
							
							/* Create All multi-choice entries */
							Iterator<String> regionGroupItr = regionGroupList.iterator();
							while(regionGroupItr.hasNext())
							{
								String tmpGroupName = regionGroupItr.next();
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
										"Adding Region-Group relationship between " + tmpDASDRegionName + " and " + tmpGroupName, 7);
								
								ConnectionToSQLDasdRegions.getInstance().addDasdRegionGroupRelation(
										sys.getDirectoryID(), tmpDASDRegionName, tmpGroupName, getRequestor());
							}
						}
						else if(regionGroupList.size() == 1)
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found DASD Region: " + tmpDASDRegionName + " to be assigned to DASD Group: " 
									+ regionGroupList.get(0), 9);
							regionGroupName = regionGroupList.get(0);
						}
						else
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found groupless DASD region: " + tmpDASDRegionName, 9);
						}
					}
					else
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
								"Found groupless DASD region: " + tmpDASDRegionName, 9);
					}
					
					/* Start Cylinder */
					Integer regionStartCyl = regionRecord.regionStartCylMapDM.get(tmpDASDRegionName);
					if(regionStartCyl == null)
					{
						// -1 marks a region with no start cylinder from the directory manager,
						// which is always the case for database-only regions. Free and max free
						// default to 0 in the same way.
						regionStartCyl = -1;
					}
					
					/* Region Size */
					int regionSize = 	WAVEconv.str2int((regionRecord.regionSizeMapDM.get(tmpDASDRegionName)));
					
					/* Region Free */
					Integer regionFree = regionRecord.regionFreeMapDM.get(tmpDASDRegionName);
					if(regionFree == null)
					{
						regionFree = 0;
					}
					
					/* Region Max Free */
					Integer regionMaxFree = regionRecord.regionMaxFreeMapDM.get(tmpDASDRegionName);
					if(regionMaxFree == null)
					{
						regionMaxFree = 0;
					}
					
					switch(tmpSource)
					{
						case 0x01:
						{
							/* Region only in database: remove it unless it is already marked inconsistent */
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found inconsistent DASD region: " + 
											tmpDASDRegionName + ", removing from knowledge base...", 9);
							
							// The region exists only in the database. It is removed only if the
							// database row is not already flagged inconsistent, so a region that
							// was marked before is left alone.
							boolean shouldUpdateInconsist = false;
							HashMap<String, Object> currRegionFromDBMap = regionRecord.regionFromDBDetailsMap.get(tmpDASDRegionName);
							if(currRegionFromDBMap != null)
							{
								boolean oldRegionInconsist = (boolean)currRegionFromDBMap.get("Region_Inconsist");
								if(!oldRegionInconsist)
								{
									shouldUpdateInconsist = true;
								}
							}
							else
							{
								shouldUpdateInconsist = true;
							}
							
							if(shouldUpdateInconsist)
							{
								// Audit value pairs are stored as {old, new}; here the
								// inconsistency flag goes to true.
								HashMap<String, Object[]> inconsistValueMap = new HashMap<String, Object[]>();
								inconsistValueMap.put("Region Inconsistent", 
										new Object[]{
												(boolean)currRegionFromDBMap.get("Region_Inconsist"), 
												true});
								
								UnifiedExternalReturnObject<Boolean> removeRegionRetObj = ConnectionToSQLDasdRegions.getInstance().
										removeDASDRegion(sys.getName(), tmpDASDRegionName);
								// Only a successful removal records change entries for every
								// system in sysLst and resets the volumes listed in the row's
								// Region_Vol_ID to "Enabled" with -1.
								if((boolean) removeRegionRetObj.getReturnData())
								{
									Iterator<zVMsystem> sysIt = sysLst.iterator();
									while(sysIt.hasNext())
									{
										zVMsystem system = sysIt.next();
										this.dasdRegionChangesMap.insertRemoveChange(system.getName(), tmpDASDRegionName);
										this.dasdVolumeChangesMap.insertUpdateChange(regionToDASDVolumeIDMap.get(tmpDASDRegionName));
										this.dasdGroupChangesMap.insertUpdateChange(system.getName(), 
												regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
										
									}
									/* DASD Volume status Update, get volume IDs from the database entry */
									List<String> volumeIDlst = null;
									if(currRegionFromDBMap != null)
									{
										volumeIDlst = (List<String>) currRegionFromDBMap.get("Region_Vol_ID");
									}
									if(volumeIDlst != null && !volumeIDlst.isEmpty())
									{
										for(String volumeID : volumeIDlst)
										{
											UnifiedExternalReturnObject<Boolean> updateModelRet =
													ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeDirectoryManagerDevice(volumeID,
															"Enabled", "", -1, getRequestor());
											if(!updateModelRet.isEndedError())
											{
												/* Remove correct region info */
												for(int i=0;i<systemVolumesRecords.size(); i++)
												{
													VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
													String volIDForSystem = regionVOLIds.get(i);
													updateDASDvolumeStatusByRegion(volumesRecord, volIDForSystem, regionRecord, 
															tmpDASDRegionName, regionVOLOwners.get(i), regionVOLName);
												}
												
												this.dasdVolumeChangesMap.insertUpdateChange(volumeID);
											}
											else
											{
												WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
														"Failed to update DASD volume to remove region ", 3);
											}
										}
									}
								}
								
								// Success writes two audits, an update of the inconsistency flag
								// and then the deletion; failure writes only the deletion error.
								if(!removeRegionRetObj.isEndedOK())
								{
									writeAudit(AuditUpdateType.DISC_DASD_REGION_DEL_ERR, WAVEstr
											.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName, "Failed to remove region from DB"}), null);
								}
								else
								{
									writeAudit(AuditUpdateType.DISC_DASD_REGION_UPD, WAVEstr
											.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName}), inconsistValueMap);
									writeAudit(AuditUpdateType.DISC_DASD_REGION_DEL, WAVEstr
											.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName}), null);
								}
							}
							
							break;
						}
						// The region is new in the directory manager. It is only queued here and
						// inserted in one batch after the loop, but volume status is refreshed
						// right away.
						case 0x02:
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found new DASD region: " + tmpDASDRegionName + ", inserting into database...", 9);
							
							/* Queue the new region for insertion into the database */
							newDASDRegionList.add(tmpDASDRegionName);
							regionAdd = true;
							/* Update Each vol status */
							for(int i=0;i<systemVolumesRecords.size(); i++)
							{
								VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
								String volIDForSystem = regionVOLIds.get(i);
								updateDASDvolumeStatusByRegion(volumesRecord, volIDForSystem, regionRecord, 
										tmpDASDRegionName, regionVOLOwners.get(i), regionVOLName);
							}
							
							break;
						}
						// The region is in both sources. It is rewritten when any derived value
						// differs from the row or when the row is flagged inconsistent; the write
						// always passes Boolean.FALSE, so a region that reappears clears the flag.
						case 0x03:
						{
							boolean shouldUpdate = false;
							
							HashMap<String, Object> currDBDetailsMap = regionRecord.regionFromDBDetailsMap.get(tmpDASDRegionName);
							
							/* Compare all values */
							HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
							if(currDBDetailsMap != null)
							{
								String oldRegionVOLID = WAVEstr.listStringToStringNoChainStart((List<String>) 
										currDBDetailsMap.get("Region_Vol_ID"), ";");
								String oldRegionGroupName = (String) currDBDetailsMap.get("Region_Group");
								if(oldRegionGroupName == null)
								{
									oldRegionGroupName = "";
								}
								int oldRegionStartCyl = (int)currDBDetailsMap.get("Region_Start_Cyl");
								int oldRegionSize = (int)currDBDetailsMap.get("Region_Size");
								int oldRegionFree = (int) currDBDetailsMap.get("Region_Free_Cyl");
								int oldRegionMaxFree = (int) currDBDetailsMap.get("Region_Max_Free");
								Boolean oldRegionInconsist = (Boolean) currDBDetailsMap.get("Region_Inconsist");
								
								// The comparison is by joined string, so order matters. IDs follow
								// the order of systemVolumesRecords, for example
								// "SYS1.0200;SYS2.N/A".
								String newRegionVOLIDs = WAVEstr.listStringToStringNoChainStart(regionVOLIds, ";");
								// Free and max-free differences also trigger the update, but the
								// audit value map below records only volume IDs, group, start
								// cylinder, size and the inconsistency flag.
								if(	!oldRegionVOLID.equals(newRegionVOLIDs) ||
									!oldRegionGroupName.equals(regionGroupName) ||
									oldRegionStartCyl != regionStartCyl ||
									oldRegionSize != regionSize ||
									oldRegionFree != regionFree ||
									oldRegionMaxFree != regionMaxFree ||
									oldRegionInconsist)
								{
									shouldUpdate = true;
								}
								valueMap.put("Region Vol ID",    		new Object[]{oldRegionVOLID, newRegionVOLIDs});
								valueMap.put("Region Group", 			new Object[]{oldRegionGroupName, regionGroupName});
								valueMap.put("Region Start Cycle",    	new Object[]{oldRegionStartCyl, regionStartCyl});
								valueMap.put("Region Size",				new Object[]{oldRegionSize, regionSize});
								valueMap.put("Region Inconsistent",     new Object[]{oldRegionInconsist, false});
								
							}
							else
							{
								shouldUpdate = true;
							}
							
							boolean didUpdate = false;
							if(shouldUpdate)
							{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
										"Found DASD region: " + tmpDASDRegionName + " in all sources, updating information...", 9);
	
								UnifiedExternalReturnObject<Boolean> dasdRegionUpdRetObj =
										ConnectionToSQLDasdRegions.getInstance().
										updateDASDRegionDetails(tmpDASDRegionName, regionVOLIds, regionGroupName, regionStartCyl, 
												regionSize, regionFree, regionMaxFree, Boolean.FALSE, sys.getDirectoryID(), getRequestor());
								
								// Volume status and change entries follow the flag returned by the
								// database, not the decision to update.
								didUpdate = (Boolean)dasdRegionUpdRetObj.getReturnData();
								if(!dasdRegionUpdRetObj.isEndedOK())
								{
									String failureReason = "Update of region details failed to complete successfully.";
									writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD_ERR, WAVEstr
										.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName, "N/A", failureReason}), null);
								}
								else
								{
									writeAudit(AuditUpdateType.DISC_DASD_REGION_UPD, WAVEstr
										.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName}), valueMap);
								}
							}
							
							/* After an update, refresh volume status and record the changes */
							if(didUpdate){
								for(int i=0;i<systemVolumesRecords.size(); i++)
								{
									VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
									String volIDForSystem = regionVOLIds.get(i);
									updateDASDvolumeStatusByRegion(volumesRecord, volIDForSystem, regionRecord, 
											tmpDASDRegionName, regionVOLOwners.get(i), regionVOLName);
								}
								
								Iterator<zVMsystem> sysIt = sysLst.iterator();
								while(sysIt.hasNext())
								{
									zVMsystem system = sysIt.next();
									this.dasdRegionChangesMap.insertUpdateChange(system.getName(), tmpDASDRegionName);
									this.dasdVolumeChangesMap.insertUpdateChange(regionToDASDVolumeIDMap.get(tmpDASDRegionName));
									this.dasdGroupChangesMap.insertUpdateChange(system.getName(), 
											regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
								}
							}
							
							break;
						}
						// Any other source value is only logged; the region is left unchanged.
						default:
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Invalid source for DASD region:" + tmpDASDRegionName + "(" + tmpSource + ")", 7);
							break;
						}//endcase
					}//end switch for each region source code
				}//end for each entry in region map
				updateProgress(80);
				
				/* Add new regions to the inventory */
				if(regionAdd){
					
					boolean addSuccessful = true;
					try
					{
						int InsertResult = 0;
						
						List<String> newDASDRegionsForCommonList = new ArrayList<String>();
						List<HashMap<String, Object>> newDASDRegionsForSpecificList = new ArrayList<HashMap<String, Object>>();
						List<String> addRegionsForSpecificNamesList = new ArrayList<String>();
						
						// Common rows are keyed by their database ID as a string and carry
						// Region_Name. A new region whose name already has a common row gets only
						// a per-system row; all other new regions go to the common insert.
						HashMap<String, HashMap<String, Object>> commonProps = 
								(HashMap<String, HashMap<String, Object>>) ConnectionToSQLDasdRegions.getInstance()
								.getAllCommonPropertiesForDASDRegions(sys.getDirectoryID()).getReturnData();
						if(commonProps != null)
						{
							Iterator<String> newDASDRegionI = newDASDRegionList.iterator();
							while(newDASDRegionI.hasNext())
							{
								String tmpNewRegionName = newDASDRegionI.next();
								
								boolean commonPropsFound = false;
								Iterator<Map.Entry<String, HashMap<String, Object>>> commonRegionEntI =  
										commonProps.entrySet().iterator();
								while(commonRegionEntI.hasNext())
								{
									Map.Entry<String, HashMap<String, Object>> tmpCommonRegionEnt = commonRegionEntI.next();
									String tmpRegionDBID = tmpCommonRegionEnt.getKey();
									HashMap<String, Object> tmpRegionCommonProps = tmpCommonRegionEnt.getValue();
									String tmpRegionName = (String) tmpRegionCommonProps.get("Region_Name");
									
									if(tmpRegionName.equals(tmpNewRegionName))
									{
										commonPropsFound = true;
										
										HashMap<String, Object> defaultProps = new HashMap<String, Object>();
										// parseInt throws on a non-numeric key. Like the explicit
										// throws below, it is caught by the catch at the end of
										// this block, not passed to the caller.
										defaultProps.put("Region_ID", Integer.parseInt(tmpRegionDBID));
										// The key name is used exactly as spelled; the full name
										// is system.region, for example "SYS1.R1".
										defaultProps.put("Region_Full_NAme", 
												sys.getName() + "." + tmpRegionName);
										defaultProps.put("Region_System", sys.getName());
										
										newDASDRegionsForSpecificList.add(defaultProps);
										
										addRegionsForSpecificNamesList.add(tmpRegionName);
										
										break;
									}
								}
								
								if(!commonPropsFound)
								{
									newDASDRegionsForCommonList.add(tmpNewRegionName);
								}
							}
							
							if(newDASDRegionsForCommonList.size() > 0)
							{
								UnifiedExternalReturnObject<Integer> retObject = ConnectionToSQLDasdRegions.
										getInstance().insertRegionOfDASD(newDASDRegionsForCommonList, 
												regionToDASDVolumeIDMap, regionRecord.regionStartCylMapDM, 
												regionRecord.regionSizeMapDM, regionRecord.regionFreeMapDM, 
												regionRecord.regionMaxFreeMapDM, regionRecord.regionToGroupMapDM,
												sys.getDirectoryID());
								InsertResult = retObject.getReturnData();

								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
										"DASD REGION update inserted " + InsertResult + " new rows", 6);

								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"DASD region update complete. Inserted " 
										+ InsertResult + " new rows.", 6);
							}
							
							if(newDASDRegionsForSpecificList.size() > 0)
							{
								UnifiedExternalReturnObject<Boolean> specificInsertRet =
										ConnectionToSQLDasdRegions.getInstance().insertDASDRegionsSepcificData
									(newDASDRegionsForSpecificList);
							
								if(!specificInsertRet.isEndedOK())
								{
									// This exception is caught just below and turned into a
									// DISC_DASD_REGION_ERR audit. Rows already inserted by the
									// common insert stay in place.
									throw new BTSExceptionRequestProcessor("Error adding per-system data for groups.  RC: " + 
											specificInsertRet.getRC() +
											", RS: " + specificInsertRet.getRS());
								}
								
								// Per-system additions are recorded for this system only. Common
								// additions below are recorded as added on every system in sysLst.
								this.dasdRegionChangesMap.insertAddChange(sysName, addRegionsForSpecificNamesList);
								for(String tmpDASDRegionName : addRegionsForSpecificNamesList)
								{
									this.dasdVolumeChangesMap.insertUpdateChange(sysName, 
											regionToDASDVolumeIDMap.get(tmpDASDRegionName));
									this.dasdGroupChangesMap.insertUpdateChange(sysName, 
											regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
								}
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"DASD group update completed. Inserted " 
										+ addRegionsForSpecificNamesList.size() 
										+ " new per-system records.", 6);
							}
							
							/* For DASD Regions from the common insert, record the regions as added for every system */
							if(newDASDRegionsForCommonList.size() > 0)
							{
								Iterator<zVMsystem> sysIt = sysLst.iterator();
								while(sysIt.hasNext())
								{
									zVMsystem system = sysIt.next();
									this.dasdRegionChangesMap.insertAddChange(system.getName(), newDASDRegionsForCommonList);
									for(String tmpDASDRegionName : newDASDRegionsForCommonList)
									{
										this.dasdVolumeChangesMap.insertUpdateChange(regionToDASDVolumeIDMap.get(tmpDASDRegionName));
										this.dasdGroupChangesMap.insertUpdateChange(sysName, 
												regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
									}
								}
							}
						}
						else
						{
							throw new BTSExceptionRequestProcessor("Error getting common data for DASD regions");
						}
						
					} catch (Exception e)
					{
						addSuccessful = false;
						writeAudit(AuditUpdateType.DISC_DASD_REGION_ERR, WAVEstr
							.convertStringsToLinkedList(new String[] {"N/A", sysName, e.getMessage()}), null);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), e, 3);
					} 
					
					if(addSuccessful){
						Iterator<String> regionNameIter = newDASDRegionList.iterator();
						while(regionNameIter.hasNext())
						{
							writeAudit(AuditUpdateType.DISC_DASD_REGION, WAVEstr
									.convertStringsToLinkedList(new String[] {regionNameIter.next(), sysName}), null);
						}
					}
				} else{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
	    					"DASD region update complete. Inserted 0 new rows.", 6);
				}
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
						"Error retrieving DASD region free from z/VM, skipping update...", 3);
				throw new BTSExceptionRequestProcessor("Could not get region free information "
						+ "for z/VM system " + sysName + " from directory manager", sysName, "zVMSystem", sysName);
			}
		}
		else
		{
			throw new BTSExceptionRequestProcessor("Error - Could not find any DASD regions for z/VM system " + sysName
					+ " in directory manager", sysName, "zVMSystem", sysName);
		}
		
	}
	
	/**
	 * Per-system region data. The maps ending in DM are filled from the directory manager queries
	 * and keyed by region name. regionFromDBDetailsMap holds the database rows, and
	 * regionFreeMapDM and regionMaxFreeMapDM are in cylinders.
	 */
	static class DASDRegionsDataMaps{
		List<String> dasdRegionsInGroups; HashMap<String, String> regionToGroupMapDM;
		HashMap<String, HashMap<String, Object>> regionFromDBDetailsMap;
		
		HashMap<String, List<String>> regionGroupMapDM;//DM Defined groups
		HashMap<String, String> regionSizeMapDM;					
		HashMap<String, Integer> regionStartCylMapDM;			
		HashMap<String, String> regionVOLSERMapDM;
		
		HashMap<String, Integer> regionFreeMapDM; 
		HashMap<String, Integer> regionMaxFreeMapDM;	//Cylinders
		
		DASDRegionsDataMaps()
		{
			dasdRegionsInGroups = new ArrayList<String>(); 
			regionToGroupMapDM = new HashMap<String, String>(); 
			regionFromDBDetailsMap = new HashMap<String, HashMap<String, Object>>();
		
			regionGroupMapDM = new HashMap<String, List<String>>(); 
			regionSizeMapDM = new HashMap<String, String>();					
			regionStartCylMapDM = new HashMap<String, Integer>();			
			regionVOLSERMapDM = new HashMap<String, String>();
		
			regionFreeMapDM = new HashMap<String, Integer>(); 
			regionMaxFreeMapDM = new HashMap<String, Integer>();
		}
	}
}
