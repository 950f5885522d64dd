package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalReuqestRemoveRealDeviceProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor{
	private WAVEObjectChangedMap dasdVolumeChangesMap = new WAVEObjectChangedMap("zVMDASDVolume",true);
	private WAVEObjectChangedMap devicePoolChangesMap = new WAVEObjectChangedMap("zVMDevicePool");
	private WAVEObjectChangedMap realDeviceChangesMap = new WAVEObjectChangedMap("zVMRealDevice",true);
	
	/**
	 * The per-system result, keyed by RDEV, filled by updateVolumes and returned to the caller.
	 * dummyRegionName and systemName are not set here.
	 */
	static class VolumePerSystemRecord {
		public HashMap<String,HashMap<String,Object>> dasdVolDetails;
		public HashMap<String,List<String>> dasdVolumeRegionsMap;
		public HashMap<String,String> dasdVolRdevToOwnerMap;
		public HashMap<String,String> dasdVolRdevToOnlineMap;
		HashMap<String,String> dasdVolRdevToModelVMMap;
		HashMap<String,String> dasdVolRdevToVolserMap;
		HashMap<String,String> uniqueIDMap; 
		HashMap<String,String> dasdVolRdevToSizeVMmap;
		
		
		VolumePerSystemRecord() {
			dasdVolDetails = new HashMap<String,HashMap<String,Object>>();
			dasdVolumeRegionsMap = new HashMap<String,List<String>>();
			dasdVolRdevToOwnerMap = new HashMap<String,String>();
			dasdVolRdevToOnlineMap = new HashMap<String,String>();
			dasdVolRdevToModelVMMap = new HashMap<String,String>();
			dasdVolRdevToVolserMap = new HashMap<String,String>();
			uniqueIDMap = new HashMap<String,String>();
			dasdVolRdevToSizeVMmap = new HashMap<String,String>();
		}
		
		public String dummyRegionName;
		public String systemName;
	}
	
	/**
	 * Refreshes the DASD volume records of one z/VM system: merges the database,
	 * the unique ID query, Q DASD and the directory manager data, then applies
	 * the resulting updates, inconsistency marks and additions.
	 */
	private VolumePerSystemRecord updateVolumes (zVMsystem sys,List<HashMap<String,Object>> dasdVolDIRMAINT, int lstSize) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		// Throws BTSExceptionRequestProcessor when there is no API connection, the unique ID or Q
		// DASD query fails, a detail range fails, the ENQ is not obtained or an alias delete
		// fails. lstSize scales each progress step.
		String sysName = sys.getName();
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		VolumePerSystemRecord rec = new VolumePerSystemRecord();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "--------------- DASD Volume Update ----------------("+sys.getName()+")", 9);
		List<String> dasdDeviceList = new ArrayList<String>();
		
		// Each RDEV's value is a bit set of where it was seen: 1 database, 2 Q DASD, 4 directory
		// manager. For example, a volume in the database and in Q DASD but not in the directory
		// manager ends at 1|2 = 3, which the switch below sends to the update list.
		HashMap<String,Integer> dasdVolumeSourceMap = new HashMap<String,Integer>();
		HashMap<String,String> dasdVolRdevToDetailsDBMap = new HashMap<String,String>();
		HashMap<String,String> dasdVolRdevToChpidDBMap = new HashMap<String,String>();
		HashMap<String,String> dasdVolRdevToModelDMMap = new HashMap<String,String>();
		HashMap<String,String> dasdVolRdevToSizeDMMap = new HashMap<String,String>();
		HashMap<String, String> dasdVolRdevToOwnerTypeVMMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToOwnerIDVMMap = new HashMap<String, String>();
		
		// log and warn: starting
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Started DASD volume update. ", 6);
		BTSClientMessage startVolumeMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), "Started updating DASD for "+sysName+ " (Volumes)");
		BTSMasterService.getInstance().queueMessage(startVolumeMsg);


		//Devices from DB
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from database...", 9);

		// Each RDEV from the database starts with source bit 1. A null list (database error) and
		// an empty list both only warn, and the update goes on with Q DASD and the directory
		// manager alone. Each progress marker adds 5 / lstSize, truncated to int: at progress 40
		// with lstSize 2 the result is 42.
		List<String> dasdVolDB = (List<String>) ConnectionToSQLDasdVolumes.getInstance().getAllDASDVolumesRdevs(sys.getName()).getReturnData();
		
		//progress marker
		updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
		

		if (dasdVolDB != null) {
			if (dasdVolDB.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume got "+dasdVolDB.size()+" DASD volume entries from database", 9);
				Iterator<String> volItr = dasdVolDB.iterator();
				while (volItr.hasNext()) {
					String tmpDASDVolumeRDEV = volItr.next();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME DB "+tmpDASDVolumeRDEV, 9);
					dasdVolumeSourceMap.put(tmpDASDVolumeRDEV, 1);
				}
			} else {
				String warningMessage = GlobalProductName.productShortName + " could not find any DASD Volumes in DB"+" for z/VM system "+sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, 5);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
		} else {
			String warningMessage = "There was a database error retrieving DASD Volumes from DB"+" for z/VM system "+sysName;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME DB could not find any volumes in DB", 5);
			BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");
			BTSMasterService.getInstance().queueMessage(msg);
		}
		
		//DeviceIds for all real devices
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list of unique DASD IDs...", 9);
		UnifiedExternalReturnObject<HashMap<String,String>> retObj = apiConn.vmSystemDeviceUniqueIDQuery(getAuditToken(),getRequestor(), sys.getVMversion());

		//progress marker
		updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
		
		//Process uniqueIDs
		if( retObj.isEndedOK()){
			// Unique IDs are keyed by RDEV, like the other record maps.
			rec.uniqueIDMap.putAll(retObj.getReturnData());
	
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from Q DASD ALL...", 9);
			UnifiedExternalReturnObject<List<String>>  dasdVolQDASD = apiConn.DASDVolumeQueryAll(getAuditToken(),getRequestor());
			
			//progress marker
			updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
			
			if(!dasdVolQDASD.isEndedError() && dasdVolQDASD.getReturnData() != null){
				if(dasdVolQDASD.getReturnData().size() == 0){
					String warningMessage = GlobalProductName.productShortName + " could not find any DASD Volumes from API"+" for z/VM system "+sysName;
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, 5);
					BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");
					BTSMasterService.getInstance().queueMessage(msg);
				} else {
					String warningMessage = GlobalProductName.productShortName + " got "+dasdVolQDASD.getReturnData().size()+ " DASD Volume Entries from Q DASD"+" for z/VM system "+sysName;
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, 9);
				}
				
				Iterator<String> volItr = dasdVolQDASD.getReturnData().iterator();
				while (volItr.hasNext()) {
					String tmpEntry = volItr.next().toUpperCase();

					// Entries are upper-cased first, so the DASD and WAS NOT FOUND tests ignore
					// case.
					if (tmpEntry.indexOf("DASD") != -1 && tmpEntry.indexOf("WAS NOT FOUND") == -1) {
						
						tmpEntry = WAVEstr.clean(tmpEntry.substring(tmpEntry.indexOf("DASD")));
						// Doubling the DASD marker lets the split on ", DASD" remove one copy and
						// leave every piece starting with DASD. For example "DASD 0200 CP OWNED
						// VOL1, DASD 0201" becomes "DASD 0200 CP OWNED VOL1, DASDDASD 0201" and
						// splits into "DASD 0200 CP OWNED VOL1" and "DASD 0201".
						tmpEntry = tmpEntry.replaceAll(", DASD",", DASDDASD");
						String[] subLine = tmpEntry.split(", DASD");



						for (int cnt = 0; cnt < subLine.length; ++cnt) {
							
							// The offset is taken from the whole joined line, not from the piece.
							// When that line starts with DASD the offset is 0 and the piece is
							// kept whole.
							String tmpQDASDVolEntry = subLine[cnt].substring(tmpEntry.indexOf("DASD"));

							// Words are read by position. Word 0 is DASD and word 1 is the RDEV,
							// so every piece needs at least two words.
							String[] volWords = WAVEstr.clean(tmpQDASDVolEntry).split(" ");//clean the string 
							int volWordsCount = volWords.length;
							
							//three possible states
							// Free 
							// CP owned
							// user owned
							
							
							//Defaults
							String tmpRDEV = volWords[1];
							String tmpVOLSER = "";
							String tmpOWNER = "";
							String tmpONLINE = "ONLINE";

							// Two words means only "DASD rdev" was reported. The device counts as
							// free with no VOLSER.
							if (volWordsCount == 2) {
								tmpVOLSER = "N/A";
								tmpOWNER = "FREE"; //Free drive ! this can be a free drive or not present drive

							} else {
								// For a CP line the owner is word 3, and the VOLSER, when present,
								// is word 4. Only OWNED and SYSTEM get an owner type and ID, which
								// later drive the dedicated links.
								if (volWords[2].equals("CP")) {
									//CP owned or system owned
									tmpVOLSER = "N/A";
									if(volWordsCount >=5){
										tmpVOLSER =volWords[4]; 
									}
									
									tmpOWNER = volWords[3];
									
									if (volWords[3].equals("OWNED")) {
										dasdVolRdevToOwnerTypeVMMap.put(tmpRDEV,"zVMSystem");
										dasdVolRdevToOwnerIDVMMap.put(tmpRDEV,sys.getName());
									}
									if (volWords[3].equals("SYSTEM")) {
										dasdVolRdevToOwnerTypeVMMap.put(tmpRDEV,"zVMSystem");
										dasdVolRdevToOwnerIDVMMap.put(tmpRDEV,sys.getName());
									}
								} else {
									// An attached line is read by position: word 4 is the user and
									// word 7 the VOLSER. For the words DASD 0201 ATTACHED TO USR1
									// 0201 R/W VOL201 on system SYS1, the owner ID is "SYS1.USR1"
									// and the VOLSER is VOL201.
									if (volWords[2].equals("ATTACHED")) {
										tmpVOLSER = "N/A";

										if(volWordsCount >= 8){
											tmpVOLSER = volWords[7];
										}

										tmpOWNER = "USER";
										dasdVolRdevToOwnerTypeVMMap.put(tmpRDEV,"zVMUser");
										dasdVolRdevToOwnerIDVMMap.put(tmpRDEV,sys.getName()+"."+volWords[4]);
									} else {
										// These states mark the device offline and free with no
										// VOLSER. They get no owner type.
										if (volWords[2].equals("OFFLINE") || volWords[2].equals("SUBCHOFF") || volWords[2].equals("BOXED")) {
											tmpVOLSER = "N/A";
											tmpONLINE = "OFFLINE";
											tmpOWNER = "FREE";
										} else {
											tmpVOLSER = "N/A";
											//free drive or not present in hardware?
											if(volWordsCount == 3){
												tmpVOLSER = volWords[2];
											}
											
											tmpOWNER = "FREE";
										}
									}
								}
							}

							if (tmpVOLSER.length() > 0) {
								// Q DASD can report FREE in the VOLSER position. It is stored as
								// N/A with owner FREE, so the status logic sees a free device.
								if (tmpVOLSER.equalsIgnoreCase("FREE")) {
									tmpVOLSER = "N/A";
									tmpOWNER = "FREE";
								}
								
								rec.dasdVolRdevToVolserMap.put(tmpRDEV,tmpVOLSER);
								rec.dasdVolRdevToOwnerMap.put(tmpRDEV,tmpOWNER);
								rec.dasdVolRdevToOnlineMap.put(tmpRDEV,tmpONLINE);
								dasdDeviceList.add(tmpRDEV.toUpperCase());
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME QDASD "+tmpRDEV+" VOLSER "+tmpVOLSER+" OWNER "+tmpOWNER, 9);
								// Sets bit 2 (Q DASD) while keeping any database bit already
								// present.
								Integer tmpSource = dasdVolumeSourceMap.get(tmpRDEV);
								if (tmpSource != null) {
									tmpSource |=2;
								} else {
									tmpSource = 2;
								}

								dasdVolumeSourceMap.put(tmpRDEV, tmpSource);
							}
						}
					}
				}
				
				//progress marker
				updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
				
				// current device information from the directory
				HashMap<String,HashMap<String,Object>> fullDetailVolumes = new HashMap<String,HashMap<String,Object>>();
				Iterator<HashMap<String,Object>> volDirmItr = dasdVolDIRMAINT.iterator();
				
				//EDEV addresses known to the database
				List<HashMap<String, Object>> edevFromDB = (List<HashMap<String, Object>>)ConnectionToSQLDasdVolumes.getInstance().getAllEDEVVolumes(sysName).getReturnData();
				List<String> edevAddrList = new ArrayList<String>();
				for(HashMap<String,Object> edev : edevFromDB){
					edevAddrList.add((String)edev.get("Volume_Rdev"));
				}
				
				
				
				while (volDirmItr.hasNext()) {
					HashMap<String,Object> tmpVolMap = volDirmItr.next();
					String tmpVOLSERFromManager = (String)tmpVolMap.get("VOLUME_VOLSER");
					String tmpRDEV = "";
					// The directory manager reports volumes by VOLSER, so the RDEV is found by
					// scanning the Q DASD VOLSERs. When two RDEVs share a VOLSER, the first match
					// in hash order wins. Unmatched volumes are only logged.
					Iterator<Map.Entry<String, String>> rdevI = rec.dasdVolRdevToVolserMap.entrySet().iterator();
					while (rdevI.hasNext()) {
						Map.Entry<String, String> rdevEntry = rdevI.next();
						String tmpRDEVFromMap = rdevEntry.getKey();
						String tmpVOLSERFromMap = rdevEntry.getValue();
						if (tmpVOLSERFromMap.equals(tmpVOLSERFromManager)) {
							tmpRDEV = tmpRDEVFromMap;
							break;
						}
					}
					if (tmpRDEV.length() == 0) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not locate RDEV for DASD volume with VOLSER "+tmpVOLSERFromManager, 3);
					} else {
						fullDetailVolumes.put(tmpRDEV, tmpVolMap);				
						// The directory manager size is kept as text and parsed later. A
						// non-numeric value throws at that point.
						dasdVolRdevToSizeDMMap.put(tmpRDEV, (String)tmpVolMap.get("VOLUME_SIZE"));
						String volDevType = (String)tmpVolMap.get("VOLUME_DEV_TYPE");
						
						// EDEVs known to the database get the unique ID "system.rdev" instead of
						// whatever the unique ID query returned.
						if(edevAddrList.contains(tmpRDEV)){
							rec.uniqueIDMap.put(tmpRDEV,sys.getName() + "." + tmpRDEV);	
						}
						
						dasdVolRdevToModelDMMap.put(tmpRDEV,volDevType);
						// Region names are stored as given, with an unchecked cast to a list.
						rec.dasdVolumeRegionsMap.put(tmpRDEV, new UnCheckedObjectCaster().cast(tmpVolMap.get("VOLUME_REGION_NAMES")));
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME Directory manager VOLSER: "+tmpVOLSERFromManager+", RDEV: "+tmpRDEV, 9);
						// Sets bit 4 (directory manager) while keeping bits 1 and 2.
						Integer tmpSource = dasdVolumeSourceMap.get(tmpRDEV);
						if (tmpSource != null) {
							tmpSource |=4; 
						} else {
							tmpSource = 4;
						}
						dasdVolumeSourceMap.put(tmpRDEV,tmpSource);
					}
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Building DASD ranges for Q DASD DETAILS", 9);
				// The detail query runs once per range built from the RDEVs recorded from Q DASD.
				// A failed range aborts the whole system update before any volume row is changed.
				List<String> rangeList = this.buildDASDRanges(dasdDeviceList);
				List<String> commandList = this.buildCommandFromRanges(rangeList);

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q DASD DETAILS commands", 9);
				List<String> volDetailList = new ArrayList<String>();
				Iterator<String> commandI = commandList.iterator();
				while(commandI.hasNext()){
					String currRange = commandI.next();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q DASD DETAILS command: "+currRange, 9);
					UnifiedExternalReturnObject<List<String>> tmpList = (UnifiedExternalReturnObject<List<String>>) apiConn.DASDVolumeQueryDetailsForRange(getAuditToken(),getRequestor(), currRange);
					if(tmpList.isEndedError() || tmpList.getReturnData() == null){
						//fail hard
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error retrieving DASD volume details from VM", 3);
						throw new BTSExceptionRequestProcessor("Error - Could not retrieve DASD volume details for range " + currRange + " for z/VM system " + sysName +" from VM",sysName,"zVMSystem",sysName);
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding output of command: "+currRange+" to volume details (size: "+tmpList.getReturnData().size()+")", 9);
					volDetailList.addAll(tmpList.getReturnData());
				}
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding data for volumes from Q DASD DETAILS", 9);
				
				
				ListIterator<String > detI = volDetailList.listIterator();
				
				
				HashMap<String,String> rdevToUniquePAVmap = new HashMap<String,String>();
				while(detI.hasNext()){
					String tmpLine = WAVEstr.clean(detI.next()).toUpperCase();
					
					// Only lines containing CYLS are device header lines. Continuation lines are
					// consumed below by peeking ahead.
					if (tmpLine.length() == 0 || tmpLine.indexOf("CYLS") == -1) {
						continue;
					}
					// The RDEV is the first word of a header line.
					String tmpRDEV = tmpLine.substring(0, tmpLine.indexOf(" "));
					
					if(tmpLine.lastIndexOf("VOLSER") == -1 || tmpLine.lastIndexOf("DEVTYPE") == -1){
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieved message from device: "+tmpLine, 6);
					} else {
						String volser = tmpLine.substring(tmpLine.lastIndexOf("VOLSER"));
						

						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling RDEV "+tmpRDEV+", VOLSER "+volser+" for Q DASD DETAILS...", 9);
						
						// Keeps the text between the first "=" and the first "," after VOLSER.
						// "VOLSER = VOL001, ..." gives "VOL001" after trimming.
						volser = volser.substring(volser.indexOf("=")+1, volser.indexOf(","));//keep only the value

						volser = volser.trim();

						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Analyzing information for RDEV "+tmpRDEV+", VOLSER "+volser+" from Q DASD DETAILS", 9);

						// The DEVTYPE text runs up to ", VOLSER", and the value is the part after
						// "=". "DEVTYPE = ABCD" gives "ABCD".
						String vmDevType = tmpLine.substring(tmpLine.indexOf("DEVTYPE"),  tmpLine.indexOf(", VOLSER"));

						String[] vmDevTypeSplit = vmDevType.split("=");
						vmDevType = vmDevTypeSplit[1].trim();
						
						String tmpType;
						int tmpSize = 0;
						// Types starting with 9336- or 0000- are sized in blocks, not cylinders,
						// and get the unique ID "system.rdev". The size stays -1 when no BLKS line
						// follows.
						if(vmDevType.contains("9336-")
							||vmDevType.contains("0000-")){
							//not a real dasd
							//tmpSize in blocks
							tmpType = "9336-xxxxx";
							rec.uniqueIDMap.put(tmpRDEV,sys.getName() + "." + tmpRDEV);	
							tmpSize = -1;
							//the block count follows on the next line
							if(detI.hasNext()){
								// The peeked line is used raw and only trimmed, so BLKS must
								// appear in upper case. "BLKS = 1000" gives 1000, while a
								// non-numeric value throws NumberFormatException out of the
								// method.
								tmpLine = detI.next();
								if(tmpLine.indexOf("BLKS") != -1){
									tmpLine = tmpLine.trim();
									String[] tmpLineSplit = tmpLine.split("=");
									String blks = tmpLineSplit[1].trim();
									
									tmpSize = Integer.parseInt(blks);
								} else {
									// Step back so the outer loop reads this line as a possible
									// header.
									detI.previous(); //not a block count line, parse it again
								}
							}
							
							
						} else {
							//volume cyl size
							String cyls = tmpLine.substring(tmpLine.lastIndexOf("CYLS"));
							// cyls starts at the last CYLS, so word 2 is the count. "CYLS = 1000"
							// splits into CYLS, = and 1000 and gives 1000. The count is looked up
							// in the DASDVolume device type map, and unknown counts become
							// 3390-xxxxx.
							String[] cylWords = cyls.split(" "); //was already cleaned
							
							tmpSize = Integer.parseInt(cylWords[2]);
							tmpType = (String)DASDVolume.getDevTypeMap().get(tmpSize);
							if (tmpType == null) {
								tmpType = "3390-xxxxx";
							}
							
							
							// if it is a pav alias don't process the data that follows
							if(detI.hasNext()){
								tmpLine = detI.next();
								// A PAV alias line after the header drops the device from every
								// record map and from the source map. The device is then neither
								// added, updated nor marked inconsistent.
								if(tmpRDEV.length() > 0
										&& tmpLine.indexOf("PAV DETAILS") != -1 ){
									if(tmpLine.indexOf("ALIAS") != -1){
										//delete
										rec.dasdVolRdevToVolserMap.remove(tmpRDEV);
										rec.dasdVolRdevToOwnerMap.remove(tmpRDEV);
										rec.dasdVolRdevToOnlineMap.remove(tmpRDEV);
										// List.remove(Object) drops only the first matching entry.
										dasdDeviceList.remove(tmpRDEV);
										rec.dasdVolDetails.remove(tmpRDEV);
										// Only devices already stored in the database (source 1 or
										// 3) are queued for removal. The unique ID must be copied
										// here, before it is removed from uniqueIDMap below.
										if(dasdVolumeSourceMap.get(tmpRDEV) == 1
												|| dasdVolumeSourceMap.get(tmpRDEV) == 3){
											rdevToUniquePAVmap.put(tmpRDEV, rec.uniqueIDMap.get(tmpRDEV));
										}
										dasdVolumeSourceMap.remove(tmpRDEV);
										rec.uniqueIDMap.remove(tmpRDEV);
										// Size and model are not recorded for an alias. The next
										// line is read as a fresh candidate header.
										continue;
									}
									
								} else {
									// Step back so a line after the header that is not a PAV line
									// is parsed again.
									detI.previous(); //not a volume ALIAS try to parse again
								}
							}
						}
						
						
						rec.dasdVolRdevToSizeVMmap.put(tmpRDEV, String.valueOf(tmpSize));
						rec.dasdVolRdevToModelVMMap.put(tmpRDEV,tmpType);
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Analyzing information for RDEV "+tmpRDEV+", VOLSER "+volser+" from Q DASD DETAILS. Type is: "+tmpType+", size is: "+tmpSize, 6);
					}
				}
				if(!rdevToUniquePAVmap.isEmpty() ){
					// PAV alias devices still known to the database are removed

					Iterator<String> rdevUniquePAVmapItr = rdevToUniquePAVmap.keySet().iterator();
					while(rdevUniquePAVmapItr.hasNext()){
						String tmpRDEV = rdevUniquePAVmapItr.next();
						String tmpUniqueId = rdevToUniquePAVmap.get(tmpRDEV);
						String deviceID = sysName + "." + tmpRDEV;
						// The remove processor reads its input from request parameters, so they
						// are set for each device and removed afterwards. startAt and endAt give
						// it a progress window of one unit from the current progress.
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID, deviceID);
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID, tmpUniqueId);
						
						
						getRequest().putParameter("startAt", getRequest().getProgress()  );
						getRequest().putParameter("endAt", getRequest().getProgress()+1  );
						
						BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor = new BTSInternalReuqestRemoveRealDeviceProcessor();
						removeRdevProcessor.setRequest(getRequest());
						removeRdevProcessor.runInternalProcessor();
						
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID);
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID);
						
						getRequest().removeParameter("startAt");
						getRequest().removeParameter("endAt");
						
						// A failed delete aborts the update. A result that is neither an error nor
						// OK records no change.
						UnifiedExternalReturnObject<Boolean> delDBRet = ConnectionToSQLDasdVolumes.getInstance().deleteDASDVolume(deviceID);
						if (delDBRet.isEndedError()) {
							throw new BTSExceptionRequestProcessor("Failed to delete DASD volume "+deviceID+" from knowledgebase. "
									+"RC: "+delDBRet.getRC()+", RS: "+delDBRet.getRS());
						}
						if (delDBRet.isEndedOK()) {
							dasdVolumeChangesMap.insertRemoveChange(deviceID);
						}
					}
					// After the loop the progress window is set to null rather than removed.
					getRequest().putParameter("startAt",  null);
					getRequest().putParameter("endAt",  null);
				}
				
				
				
				//progress marker
				updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
				
				
				List<String> sourceUpdate = new ArrayList<String>();
				List<String> sourceAdd = new ArrayList<String>();
				List<String> sourceInconsist = new ArrayList<String>();
				
				
				
				Iterator<Map.Entry<String, Integer>> volMapItr = dasdVolumeSourceMap.entrySet().iterator();
				
			
				while (volMapItr.hasNext()) {
					Map.Entry<String, Integer> volEntry = volMapItr.next();
					String tmpDASDVolumeRDEV = volEntry.getKey();
					int tmpSource = volEntry.getValue().intValue();
					// An RDEV key spelled FREE is never classified.
					if (tmpDASDVolumeRDEV.equalsIgnoreCase("FREE")) {
						continue;
					}
					
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling DASD volume with RDEV: "+tmpDASDVolumeRDEV+",source code is: "+tmpSource, 7);
					
					//default
					if(rec.dasdVolRdevToOnlineMap.get(tmpDASDVolumeRDEV) == null){
						rec.dasdVolRdevToOnlineMap.put(tmpDASDVolumeRDEV,"OFFLINE");
					}
					
					
					// Values are sums of bits 1, 2 and 4, so 1 to 7 are all covered and the
					// default is not reached. Database-only volumes become inconsistent. Volumes
					// missing from the database are added. All others are updated.
					switch (tmpSource) {
					case 1: // only in DBMS - so it is not in VM or Directory Volue ids
						// inconsistent
						sourceInconsist.add(tmpDASDVolumeRDEV);
						break;
					case 2: // Q DASD only, must be added
					case 6: // Q DASD and Directory Volume ids only, must be added
						sourceAdd.add(tmpDASDVolumeRDEV);
						rec.dasdVolRdevToOnlineMap.put(tmpDASDVolumeRDEV,"ONLINE");
						break;
					case 4: // Directory Volume ids only, must be added
						sourceAdd.add(tmpDASDVolumeRDEV);
						break;
					case 5: // DBMS and Directory Volume ids only, must be updated
						sourceUpdate.add(tmpDASDVolumeRDEV);
						break;
					case 3: // Q DASD and DBMS only must be updated
						sourceUpdate.add(tmpDASDVolumeRDEV);
						break;
					case 7: // DBMS, Q DASD, and Directory Volume ids, must be updated
						sourceUpdate.add(tmpDASDVolumeRDEV);
						break;
					default:
						break;
					}
				}
				
				//progress marker
				updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
				
				boolean didEnq = false;
				boolean updateVol = false;
				// The ENQ is taken only when database rows will be compared or changed, and
				// failing to get it aborts the update. The stored rows are read while it is held,
				// so the comparisons use current data.
				if(sourceUpdate.size() > 0 || sourceInconsist.size() > 0){
					//only perform the update if it was possibble to optain the enq
					didEnq = this.performVolatileENQ("WAVE_DASD_UPDATE", true);
					
					if (!didEnq) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not get DASD update ENQ, exiting update", 3);
						throw new BTSExceptionRequestProcessor("Error - Could not get DASD update ENQ for z/VM system "+sysName+", exiting update",sysName,"zVMSystem",sysName);
					}
					UnifiedExternalReturnObject<List<HashMap<String, Object>>> retDasdVolDBDetails = ConnectionToSQLDasdVolumes.getInstance().getAllDASDVolumes(sys.getName());
					// A failed read is only logged, and processing continues.
					if (!retDasdVolDBDetails.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining DASD information for z/VM system "+sys.getName()+" from knowlagebase ", 3);
					}
					Iterator<HashMap<String, Object>> detailsi = retDasdVolDBDetails.getReturnData().iterator();
					while (detailsi.hasNext()) {
						HashMap<String, Object> currVolMap = detailsi.next();
						
						// Stored rows are keyed by Volume_Rdev, the same key as the maps built
						// above.
						rec.dasdVolDetails.put(((String)currVolMap.get("Volume_Rdev")),currVolMap);
					}
				}
				if(sourceUpdate.size() > 0){
					

					if (didEnq) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found "+sourceUpdate.size()+" eligible to be updated.", 9);
						int cnt = 0;
						Iterator<String> volItr1 = sourceUpdate.iterator();
						while (volItr1.hasNext()) {
							String tmpDASDVolumeRDEV = volItr1.next();
							int tmpSource = dasdVolumeSourceMap.get(tmpDASDVolumeRDEV).intValue();
							
							HashMap<String, Object> currVolMap = rec.dasdVolDetails.get(tmpDASDVolumeRDEV);
		
							// A missing new size reads as -1 while a missing stored size reads as
							// 0. A volume with neither value therefore still counts as changed.
							String tmpSizeString = dasdVolRdevToSizeDMMap.get(tmpDASDVolumeRDEV);
							
							
							int tmpDMSize;
							if (tmpSizeString != null) {
								tmpDMSize = Integer.parseInt(tmpSizeString);
							} else {
								tmpDMSize = -1;
							}
							
							int oldDMSize;
							Integer tmpoldSize = ((Integer)currVolMap.get("Volume_Size"));
							if (tmpoldSize != null) {
								oldDMSize = tmpoldSize.intValue();
							} else {
								oldDMSize = 0;
							}
							
							String tmpVMsizeString = rec.dasdVolRdevToSizeVMmap.get(tmpDASDVolumeRDEV);
							
							
							int tmpVMsize;
							if (tmpVMsizeString != null) {
								tmpVMsize = Integer.parseInt(tmpVMsizeString);
							} else {
								tmpVMsize = -1;
							}
							
							int oldVMsize;
							Integer tmpoldVMsize = ((Integer)currVolMap.get("Volume_VM_Size"));
							if (tmpoldVMsize != null) {
								oldVMsize = tmpoldVMsize.intValue();
							} else {
								oldVMsize = 0;
							}
							
		
							String tmpVOLSER;
							String tmpVOLSERString = rec.dasdVolRdevToVolserMap.get(tmpDASDVolumeRDEV);
							if (tmpVOLSERString != null) {
								tmpVOLSER = tmpVOLSERString.trim();
							} else {
								tmpVOLSER = "";
							}
							
							String oldVOLSER;
							tmpVOLSERString = ((String)currVolMap.get("Volume_VOLSER"));
							if (tmpVOLSERString != null) {
								oldVOLSER = tmpVOLSERString.trim();
							} else {
								oldVOLSER = "";
							}
							
							String tmpOwner = rec.dasdVolRdevToOwnerMap.get(tmpDASDVolumeRDEV);
							if(tmpOwner == null){
								tmpOwner = "";
								
							}

							int tmpOnline =0;
							String tmpOnlineStr = rec.dasdVolRdevToOnlineMap.get(tmpDASDVolumeRDEV);
							if("ONLINE".equals(tmpOnlineStr)){
								tmpOnline =1;
							} else {
								tmpOnline =0;
							}
								
		
							String tmpDMType;
							String tmpTypeString = dasdVolRdevToModelDMMap.get(tmpDASDVolumeRDEV);
							if (tmpTypeString != null) {
								tmpDMType = tmpTypeString;
							} else {
								tmpDMType = "";
							}
							
							String oldDMType = (String) currVolMap.get("Volume_Devtype");
							
							
							
							String tmpVMType;
							String tmpTypeVMString = rec.dasdVolRdevToModelVMMap.get(tmpDASDVolumeRDEV);
							if (tmpTypeVMString != null) {
								tmpVMType = tmpTypeVMString.trim();
							} else {
								tmpVMType = "";
							}
							
							String oldVMType = (String) currVolMap.get("Volume_VM_Devtype");
							
							
							String oldStatus = (String) currVolMap.get("Volume_Status");
							
							int oldOnline =0;
							int oldInconsist =0;
							
					
							Boolean tmpbool =  (Boolean) currVolMap.get("Volume_Online");
							if (tmpbool != null
								&& tmpbool.booleanValue()) {
								oldOnline =1;
							}
							
		
		
		
							// The stored inconsistency flag is read only when Volume_Online is
							// present.
							if(tmpbool != null ){
								tmpbool = ((Boolean)currVolMap.get("Volume_Inconsist"));
		
								if (tmpbool.booleanValue()) {
									oldInconsist =1;
								}
							}
							
							//evaluate inconsistency & online status + status
							String tmpStatus = oldStatus;
							int tmpInconsist = oldInconsist;
							
		
							// Seen in all three sources: the volume becomes online and consistent,
							// and its status follows the Q DASD owner. A SYSTEM owner over a
							// stored SYS, User or Free status becomes Defined. An owner that
							// already matches the stored status keeps it.
							if(tmpSource == 7){
								
								
								if (tmpOwner.equals("OWNED") && oldStatus.equals("SYS") == false) {
									tmpStatus = "SYS";
								} else {
									if (tmpOwner.equals("FREE") && oldStatus.equals("Free") == false) {
										tmpStatus = "Free";
									} else {
										if (tmpOwner.equals("USER") && oldStatus.equals("User") == false) {
											tmpStatus = "User";
										} else {
											//if system is owned might have "SYS" "User" "Free"
											//But should be device. -> device is ALWAYS defined somewhere
											if (tmpOwner.equals("SYSTEM")
												&& (oldStatus.equals("Free") == true
													|| oldStatus.equals("User") == true
													|| oldStatus.equals("SYS") == true)) {
												tmpStatus = "Defined";
											}
										}
									}
								}
								
								tmpInconsist = 0;
								tmpOnline = 1;
								
								
								
							} else if(tmpSource == 5){//disconnected
								// Source 5 means the volume is absent from Q DASD, so it is
								// treated as disconnected.
								tmpStatus = oldStatus; //No updates to that
								tmpInconsist = 0; //removed inconsistency
								tmpOnline = 0; //off line
								
							} else if(tmpSource == 3){
								
								//by DB statuses
								if(oldStatus.equals("Assigned") 
										|| oldStatus.equals("Defined") 
										|| oldStatus.equals("Enabled")){
									// For source 3 the stored status decides whether the Q DASD
									// owner may replace it. SYSTEM maps to Enabled here, not to
									// Defined as for source 7. The online value stays as derived
									// from Q DASD.
									if (tmpOwner.equals("OWNED")) {
										//VM is owned
										tmpStatus = "SYS";
									} else {
										if (tmpOwner.equals("SYSTEM")) {
											//VM system 
											tmpStatus = "Enabled";
										} else {
											if (tmpOwner.equals("FREE")) {
												tmpStatus = "Free";
											} else {
												if (tmpOwner.equals("USER")) {
													tmpStatus = "User";
												} 
											}
										}
									}
								} else {
									// Page, Spool and PageSpool statuses only change, and only to
									// SYS, when Q DASD reports OWNED.
									if(oldStatus.equals("Page")
										|| oldStatus.equals("Spool")
										|| oldStatus.equals("PageSpool")){
										
										if(tmpOwner.equals("OWNED")){
											tmpStatus = "SYS";
										} 
									} else {
										if(oldStatus.equals("SYS") 
												|| oldStatus.equals("User") 
												|| oldStatus.equals("Free")){
											//DB SYS, User Free can change.
											if (tmpOwner.equals("OWNED")) {
												//VM is owned
												tmpStatus = "SYS";
											} else {
												if (tmpOwner.equals("SYSTEM")) {
													//VM system 
													tmpStatus = "Enabled";
												} else {
													if (tmpOwner.equals("FREE")) {
														tmpStatus = "Free";
													} else {
														if (tmpOwner.equals("USER")) {
															tmpStatus = "User";
														} 
													}
												}
												
												
											}
										}
									}
								}
								tmpInconsist = 0;

							} else {
								//other sources keep the stored values
								tmpStatus = oldStatus;
								tmpOnline = oldOnline;
								tmpInconsist = oldInconsist;
							}
							
							
							
							
							// A row is written only when one of these nine values differs.
							if (tmpDMType.equals(oldDMType) 
								&& tmpVMType.equals(oldVMType) 
								&& oldVOLSER.equals(tmpVOLSER)
															
								&& oldDMSize == tmpDMSize
								&& oldVMsize == tmpVMsize
								
								&& oldOnline == tmpOnline
								
									
								&& oldInconsist == tmpInconsist
								
								&& oldStatus.equals(tmpStatus )) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Volume "+tmpDASDVolumeRDEV+"("+tmpSource+") was NOT updated.", 9);
								continue; // No updates needed
							}
							
							cnt++;

							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Volume with RDEV "+tmpDASDVolumeRDEV+"("+tmpSource+") will be updated.", 9);
							
							
							String volID = sys.getName() + "." + tmpDASDVolumeRDEV;

							if (!tmpDMType.equals(oldDMType)) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New directory manager device type for "+volID+"; was: "+oldDMType+" now: "+tmpDMType, 9);
							}
							
							if (!tmpVMType.equals(oldVMType)) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New z/VM device type for "+volID+"; was: "+oldVMType+" now: "+tmpVMType, 9);
							}
							
							if (oldVOLSER.equals(tmpVOLSER) == false) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New VOLSER for "+volID+"; was: "+oldVOLSER+" now: "+tmpVOLSER, 9);
							}
							
														
							
							if (oldDMSize != tmpDMSize) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New directory manager size for "+volID+"; was: "+oldDMSize+" now: "+tmpDMSize, 9);
							}
							
							if (oldVMsize != tmpVMsize) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New z/VM size for "+volID+"; was: "+oldVMsize+" now: "+tmpVMsize, 9);
							}
							
							if (oldOnline != tmpOnline) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New Online status for "+volID+"; was: "+oldOnline+" now: "+tmpOnline, 9);
							}
			
							if (oldInconsist != tmpInconsist) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New Inconsistent status for "+volID+"; was: "+oldInconsist+" now: "+tmpInconsist, 9);
							}
							
							if (oldStatus.equals(tmpStatus)  == false) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New Status for "+volID+"; was: "+oldStatus+" now: "+tmpStatus, 9);
							}
		
							UnifiedExternalReturnObject<Boolean> updDASDVolumeDetailsRetObj = ConnectionToSQLDasdVolumes.getInstance()
									.updateDASDVolumeDetailsNoCheck(sys.getName(),
							
																	tmpDASDVolumeRDEV, 
																	tmpDMType, 
																	tmpVMType, 
																	tmpVOLSER, 
	
																	tmpDMSize, 
																	tmpVMsize, 
							
																	tmpOnline,  
																	tmpInconsist,
	
																	tmpStatus,
																	getRequestor());
							// Change notifications depend on the returned flag, and audit records
							// depend on the end state. The two are checked separately.
							if (updDASDVolumeDetailsRetObj.getReturnData() == true) {
								this.dasdVolumeChangesMap.insertUpdateChange(sys.getName(), tmpDASDVolumeRDEV);
								updateVol = true;
							}
							if (updDASDVolumeDetailsRetObj.isEndedOK()) {
								
								HashMap<String,Object[]> valueMap = new HashMap<String,Object[]> ();
								valueMap.put("DM-DevType", new Object[]{oldDMType,tmpDMType} );
								valueMap.put("VM-DevType", new Object[]{oldVMType,tmpVMType} );
								valueMap.put("VOLSER", new Object[]{oldVOLSER,tmpVOLSER} );
								valueMap.put("DM-Size", new Object[]{oldDMSize,tmpDMSize} );
								valueMap.put("VM-Size", new Object[]{oldVMsize,tmpVMsize} );
								valueMap.put("Online Status", new Object[]{oldOnline,tmpOnline} );
								valueMap.put("Inconsistent", new Object[]{oldInconsist,tmpInconsist} );
								valueMap.put("Status", new Object[]{oldStatus,tmpStatus} );
								
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD, WAVEstr.convertStringsToLinkedList(new String[]{volID, sysName}), valueMap);
								
							} else {
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD_ERR, WAVEstr.convertStringsToLinkedList(
									new String[]{volID, sysName, "N/A", "Update DASD volume details failed to execute properly."}), null);
							}
							
							
							boolean didUpdateRealDevice = false;
							String deviceID = tmpDASDVolumeRDEV;

							//update the online status of the real device
							if(oldOnline != tmpOnline){
								String newOnlineString = "Online";
								if(tmpOnline == 0){
									newOnlineString = "Offline";
								}
								UnifiedExternalReturnObject<Integer> updateRealDeviceOnlineRet = ConnectionToSQLDevices.getInstance().updateRealDevice(sys.getName() + "." +  deviceID, newOnlineString, "NOTSHARED", "", "",getRequestor());
								if(updateRealDeviceOnlineRet.isEndedOK()){
									didUpdateRealDevice = true;
								}
							}

							//OTHER (DEDICATED LINK)
 							if(oldStatus != tmpStatus){
								// The desired link set holds at most one link. It is built only
								// for owners recorded from Q DASD (CP OWNED, CP SYSTEM or
								// ATTACHED). The membership checks below rely on
								// RealDeviceDedicatedLink equality.
								String realDeviceUniqueAddress = rec.uniqueIDMap.get(deviceID);
								List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
								if(dasdVolRdevToOwnerTypeVMMap.get(deviceID) != null){
									RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(realDeviceUniqueAddress,
																								dasdVolRdevToOwnerTypeVMMap.get(deviceID),
																								dasdVolRdevToOwnerIDVMMap.get(deviceID),
																								sys.getName()+"."+deviceID,
																								"Online");
									newLinkList.add(newLink);
								}
								UnifiedExternalReturnObject<List<HashMap<String,String>>> currDedLinksDBRet =
										ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueAddress,"Online");
								if(currDedLinksDBRet.isEndedOK()){
									List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
									List<HashMap<String,String>> currDedLinkListDB  = currDedLinksDBRet.getReturnData();
									Iterator<HashMap<String,String>> currDedI = currDedLinkListDB.iterator();
									
									while(currDedI.hasNext()){
										HashMap<String,String> tmpDedMap = currDedI.next();
										
										RealDeviceDedicatedLink currLink = 
												new RealDeviceDedicatedLink(tmpDedMap.get("Real_Device_Unique_ID"),
																			tmpDedMap.get("Real_Device_Dedicate_Object_Type"),
																			tmpDedMap.get("Real_Device_Dedicate_Object_ID"),
																			tmpDedMap.get("Real_Device_Type"),
																			tmpDedMap.get("Real_Device_Dedicate_Context"));
										currLinkList.add(currLink);
									}
									List<RealDeviceDedicatedLink> linksToRemoveList = new ArrayList<RealDeviceDedicatedLink>();
									List<RealDeviceDedicatedLink> linksToAddList = new ArrayList<RealDeviceDedicatedLink>();
									
									
									Iterator<RealDeviceDedicatedLink> currI = currLinkList.iterator();
									while(currI.hasNext()){
										RealDeviceDedicatedLink tmpLink = currI.next();
										if(newLinkList.contains(tmpLink) == false){
											// Appending "." guarantees the first dot is found.
											// "SYS1" becomes "SYS1." and "SYS1.USR1" becomes
											// "SYS1.USR1.", and both give SYS1. Only links owned
											// on this system are removed; links of other systems
											// on the same device are kept.
											String objectID = tmpLink.getRealDeviceOwnerID();
											objectID += ".";
											String objectSystemName = objectID.substring(0,objectID.indexOf("."));
											if(objectSystemName.equals(sysName)){
												linksToRemoveList.add(tmpLink);
											}
										}
									}
									Iterator<RealDeviceDedicatedLink> newI = newLinkList.iterator();
									while(newI.hasNext()){
										RealDeviceDedicatedLink tmpLink = newI.next();
										if(currLinkList.contains(tmpLink) == false){
											linksToAddList.add(tmpLink);
										}
									}
									
									if(linksToRemoveList.size() > 0){
										Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemoveList.iterator();
										while(tmpLinkI.hasNext()){
											RealDeviceDedicatedLink tmpLink = tmpLinkI.next();
											ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(),tmpLink.getRealDeviceOwnerID(),"Online");
										}
										didUpdateRealDevice = true;
									}
									if(linksToAddList.size() > 0){
										Iterator<RealDeviceDedicatedLink> tmplinkI = linksToAddList.iterator();
										while(tmplinkI.hasNext()){
											RealDeviceDedicatedLink tmpLink = tmplinkI.next();
											UnifiedExternalReturnObject<Integer> addDedRet = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(),tmpLink.getRealDeviceDeviceID(),tmpLink.getRealDeviceDedicateContext());
											if(!addDedRet.isEndedOK()){
												WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD With real device address " + tmpLink.getRealDeviceDeviceID() + " used by " 
														+ tmpLink.getRealDeviceOwnerType() + " " + tmpLink.getRealDeviceOwnerID() + " was not added to database", 3);
												// A failed link insert is counted as an error but
												// does not stop the update.
												getRequest().setErrorCount(getRequest().getErrorCount()+1);
											}
										}
										didUpdateRealDevice = true;
									}
									
								}
							} 
							if(didUpdateRealDevice){
								String realDeviceID = sys.getName() + "." + deviceID;
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD device "+realDeviceID+" updated.", 6);


								// Every real device ID sharing the unique ID, the device pool
								// holding it, and this device itself are all recorded as changed.
								UnifiedExternalReturnObject<List<String>> realDevRet =  ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(rec.uniqueIDMap.get(deviceID));
								if (realDevRet.isEndedOK()) {
									List<String> realDevList = realDevRet.getReturnData();
		
									Iterator<String> realDevI = realDevList.iterator();
									while (realDevI.hasNext()) {
										String tmpRealDevID = realDevI.next(); 
										realDeviceChangesMap.insertUpdateChange(tmpRealDevID);
									}
								}
								UnifiedExternalReturnObject<String> devPoolRet =ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(rec.uniqueIDMap.get(deviceID));
								if (devPoolRet.isEndedOK()) {
									this.devicePoolChangesMap.insertUpdateChange(devPoolRet.getReturnData());
								}
								realDeviceChangesMap.insertUpdateChange(realDeviceID);
							}
						}
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), cnt+" volumes were updated.", 9);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not get DASD ENQ ..., No updates will be done.", 9);	
					}
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "No volumes to be updated were found.", 7);
				
				}
				
				boolean volInconsist = false;
				ArrayList<String> inconsistVols = new ArrayList<String>();
				
				if(sourceInconsist.size() > 0){

					if (didEnq) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found "+sourceInconsist.size()+" eligible to mark as inconsistent.", 9);
						int cntInc = 0;
						Iterator<String> volItr1 = sourceInconsist.iterator();
						while (volItr1.hasNext()) {
							String tmpDASDVolumeName = volItr1.next();
							HashMap<String, Object> currVolMap = rec.dasdVolDetails.get(tmpDASDVolumeName);
							int oldOnline =0;
							Boolean tmpbool = (Boolean) currVolMap.get("Volume_Online");
							if (tmpbool != null && tmpbool.booleanValue()) {
								oldOnline =1;
							}
							
							
							int oldInconsist =0;
							tmpbool = ((Boolean)currVolMap.get("Volume_Inconsist"));
							if (tmpbool != null && tmpbool.booleanValue()) {
								oldInconsist = 1;
							}
							// Volumes already offline and inconsistent are skipped. All others are
							// queued and marked later in one group write.
							if(oldOnline == 0 && oldInconsist == 1){
								// So already been marked and should not change inconsistency
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume: "+tmpDASDVolumeName+" is already inconsistent in database.", 9);
								continue;
							}
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Update DASD volume: "+tmpDASDVolumeName+" as inconsistent in database...", 9);
							inconsistVols.add(tmpDASDVolumeName);
							volInconsist = true;
							
							cntInc++;
						}
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), cntInc+" Volumes will be marked as inconsistent.", 9);
					}
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "No volumes to be marked as inconsistent were found.", 7);
				}
				
				//clear lock
				if (didEnq) {
					this.performVolatileDEQ("WAVE_DASD_UPDATE");
				}
				
				
				//Add volumes not yet in the database
				boolean volAdd = false;
				if(sourceAdd.size() > 0){
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found "+sourceAdd.size()+" eligible to be added.", 9);
					int cntAdd = 0;
					
					Iterator<String> volItr1 = sourceAdd.iterator();
					while (volItr1.hasNext()) {
						String tmpDASDVolumeRDEV = volItr1.next();
						int tmpSource = dasdVolumeSourceMap.get(tmpDASDVolumeRDEV).intValue();
						
						String tmpSizeString = dasdVolRdevToSizeDMMap.get(tmpDASDVolumeRDEV);
						
						int tmpDMSize;
						if (tmpSizeString != null) {
							tmpDMSize = Integer.parseInt(tmpSizeString);
						} else {
							tmpDMSize = -1;
						}
						
						String tmpVOLSERString = rec.dasdVolRdevToVolserMap.get(tmpDASDVolumeRDEV);
						String tmpVOLSER;
						if (tmpVOLSERString != null) {
							tmpVOLSER = tmpVOLSERString;
						} else {
							tmpVOLSER = "N/A";
						}
						
						String tmpOwner = rec.dasdVolRdevToOwnerMap.get(tmpDASDVolumeRDEV);
						if(tmpOwner == null){
							tmpOwner = "";
						}
	
						
						String tmpDMType;
						String tmpTypeString = dasdVolRdevToModelDMMap.get(tmpDASDVolumeRDEV);
						if (tmpTypeString != null) {
							tmpDMType = tmpTypeString;
						} else {
							tmpDMType = "";
						}
						
						String tmpStatusIn ="";
						String tmpOnlineIn="0";
						
						
						if(tmpSource == 6){
							//DEVICE IS DEFINED SOMEHWERE
							tmpStatusIn = "Defined";
							
							if (tmpOwner.equals("OWNED")) {
								//VM is owned
								tmpStatusIn = "SYS";
							} else {
								if (tmpOwner.equals("USER")) {
									tmpStatusIn = "User";
								} else {
									//probably not likely
									if (tmpOwner.equals("FREE")) {
										tmpStatusIn = "Free";
									}
								}
							}
							tmpOnlineIn = "1";
						} else if(tmpSource == 4){
							//cannot be found with QUERY DASD
							tmpStatusIn = "Defined";
							tmpOnlineIn = "0";
						}else if(tmpSource == 2){
							//only found with QUERY DASD
							tmpStatusIn = "Enabled";
							if (tmpOwner.equals("OWNED")) {
								//VM is owned
								tmpStatusIn = "SYS";
							} else if (tmpOwner.equals("USER")) {
									tmpStatusIn = "User";
							} else if (tmpOwner.equals("FREE")) {
									tmpStatusIn = "Free";
							} 
							tmpOnlineIn = "1";
						}
						
						
							
						
						volAdd = true;
						
							
						cntAdd++;
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume "+tmpDASDVolumeRDEV+"("+tmpSource+"), will be added.", 9);		
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), cntAdd+" Volumes will be added.", 9);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "No volumes to be added were found.", 7);
				}
				
				// All group writes share one try block. Any exception is logged and swallowed, so
				// the later writes are skipped and the method still returns rec.
				if (volAdd || updateVol || volInconsist) {
					try {
						if (volAdd) {
							UnifiedExternalReturnObject<Integer> retObject = 
									ConnectionToSQLDasdVolumes.getInstance().insertGroupOfDASDVols(sourceAdd, 
																								dasdVolumeSourceMap, 
																								dasdVolRdevToModelDMMap, 
																								rec.dasdVolRdevToModelVMMap,
																								dasdVolRdevToSizeDMMap, 
																								rec.dasdVolRdevToSizeVMmap,
																								rec.dasdVolRdevToOwnerMap, 
	
																								rec.dasdVolRdevToVolserMap,
																								sys.getName(),
																								getRequestor());
							int InsertResult = retObject.getReturnData();
							
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update inserted "+InsertResult+" new rows.", 6);

							if (retObject.isEndedOK()) {
								Iterator<String> volNameIter = sourceAdd.iterator();
								while (volNameIter.hasNext()) {
									writeAudit(AuditUpdateType.DISC_DASD_VOLUME, WAVEstr.convertStringsToLinkedList(new String[]{volNameIter.next(), sysName}), null);
								}
							} else {
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,"Insert Group of DASD volumes failed"}), null);
							}
							if (InsertResult > 0) {
								updateVol = true;
								this.dasdVolumeChangesMap.insertAddChange(sysName, sourceAdd);
							}
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update complete. Inserted "+InsertResult+" new rows.", 6);

							
							
							String newDevPoolForDASD = sys.getNewDevicePoolForDASD();
							
							//Package up real device data.
							UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(new ArrayList(rec.dasdVolRdevToVolserMap.keySet()),
								rec.uniqueIDMap,
								rec.dasdVolRdevToOnlineMap,
								new HashMap<String, String>(),
								dasdVolRdevToDetailsDBMap,
								dasdVolRdevToChpidDBMap,
								sys.getName(),
								"DASD",
								newDevPoolForDASD);
							
							
								int insertResultRealDevice = ((Integer)retObjectRealDevice.getReturnData()).intValue();
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update inserted "+insertResultRealDevice+" new rows.", 6);
								// Dedicated links are added, devices registered and add changes
								// recorded only when real device rows were inserted. This again
								// covers every RDEV with a VOLSER.
								if (insertResultRealDevice > 0) {
									updateVol = true;
									//force all devices in dedicatedTables Online
									Iterator<String> dedI = rec.dasdVolRdevToVolserMap.keySet().iterator();
									while(dedI.hasNext()){
										String tmpDedDevice = dedI.next();
										
										
										String realDeviceUniqueID = rec.uniqueIDMap.get(tmpDedDevice);
										
										if(dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice) != null){
											UnifiedExternalReturnObject<Integer> addDedLinkRet = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID, 
																																				dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice),
																																				dasdVolRdevToOwnerIDVMMap.get(tmpDedDevice),
																																				sys.getName()+"."+tmpDedDevice,
																																				"Online");
											if(!addDedLinkRet.isEndedOK()){
												WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD with real device address "+tmpDedDevice+" used by "+dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice)+" "+dasdVolRdevToOwnerIDVMMap.get(tmpDedDevice)+" was not added to database.", 3);
												BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), "DASD with real device address "+tmpDedDevice+" used by "+dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice)+" "+dasdVolRdevToOwnerIDVMMap.get(tmpDedDevice)+" was not added to database.", sysName, sysName, "zVMSystem");
												BTSMasterService.getInstance().queueMessage(msg);
												getRequest().setErrorCount(getRequest().getErrorCount()+1);
											}
										} 
									}
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Registering real devices...", 9);
									List<String> rdevList = new ArrayList<String>(rec.dasdVolRdevToVolserMap.keySet());
									RealDeviceManager.getInstance().registerNewRealDevices(sysName, rdevList);
									this.realDeviceChangesMap.insertAddChange(sysName, new ArrayList(rec.dasdVolRdevToVolserMap.keySet()));
								} 
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Real device update complete for DASD volumes. Inserted "+insertResultRealDevice+" new rows.", 6);
						} 

						if (volInconsist) {
							
							UnifiedExternalReturnObject<Integer> retObject = ConnectionToSQLDasdVolumes.getInstance().updateGroupOfDASDInconsist(inconsistVols, sys.getName(),getRequestor());
							int InsertResult = retObject.getReturnData();
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update inconsistent "+InsertResult+" volumes", 6);
							Iterator<String> volNameIter = inconsistVols.iterator();
							String volName = "N/A";
							HashMap<String,Object[]> valueMap = null;

							// On success each volume gets both a delete and an update audit
							// record. The update record shows the inconsistent flag going from 0
							// to 1.
							if (retObject.isEndedOK()) {
								valueMap = new HashMap<String,Object[]>();
								valueMap.put("Volume Inconsistent", new Object[]{"0", "1"});
								while (volNameIter.hasNext()) {
									volName = volNameIter.next();
									writeAudit(AuditUpdateType.DISC_DASD_VOLUME_DEL, WAVEstr.convertStringsToLinkedList(new String[]{volName, sysName}), null);
									writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD, WAVEstr.convertStringsToLinkedList(new String[]{volName, sysName}), valueMap);	
								}
							} else {
								String failReason = "Insert Group of DASD Inconsistencies failed";
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_DEL_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,failReason}), null);
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,failReason}), null);
							}
							
							if (InsertResult > 0) {
								updateVol = true;
								Iterator<String> incI = sourceInconsist.iterator();
								while(incI.hasNext()){
									String tmpDASDVolumeName = incI.next();
									this.dasdVolumeChangesMap.insertUpdateChange(sys.getName(), tmpDASDVolumeName);
									
								}
							}

							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update complete. Update "+InsertResult+" volume to be inconsistent.", 6);
						}
						
						
					} catch (Exception e) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), e, 3);
					}
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update complete. Inserted 0 new rows. Updated 0 rows.", 6);

				}
			} else {
				// Reached when Q DASD ended in error or returned no data. An empty list is handled
				// above with a warning.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Q DASD Volume API could not find any VOLUMES in API", 3);
				throw new BTSExceptionRequestProcessor("Error - Could not find any DASD volumes from Q DASD ALL command for z/VM system "+sysName,sysName,"zVMSystem",sysName);

			}
		} else{
			// Without unique IDs, Q DASD is never queried and the update aborts.
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not retrieve unique ID list. RC: "+retObj.getRC()+", RS: "+retObj.getRS()+" "+retObj.getMessage().getShortMessage()+" "+retObj.getMessage().getDetailedMessage(), 3);
			throw new BTSExceptionRequestProcessor("Error - "+retObj.getMessage().getShortMessage() + " for z/VM system "+sysName,sysName,"zVMSystem",sysName);
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "----------------- End DASD Volume Update ----------------- ", 7);
		
		//progress marker
		updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
		return rec;
	}

	private enum AuditUpdateType {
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
		DISC_DASD_VOLUME_DEL_ERR;
	}


}
