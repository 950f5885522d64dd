package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Copyright(value="Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUpdateUsersProcessor extends BTSQueueableRequestGuestProcessor {
	private Map<String, HashMap<zVMsystem, LinkedHashMap<String,ECpuType>>> guestsCpus = new HashMap<>();
	private Map<String, HashMap<zVMsystem,zVMMemory>> guestsMemory = new HashMap<>();

	/**
	 * Returns the guest's CPU map for sys, creating empty maps on first use so callers can fill
	 * the result directly.
	 */
	private LinkedHashMap<String,ECpuType> getGuestCpusPerSystem(String guestName, zVMsystem sys) {
		HashMap<zVMsystem, LinkedHashMap<String,ECpuType>> guestSystemCpusData = this.guestsCpus.get(guestName);
		if (guestSystemCpusData == null) {
			guestSystemCpusData = new HashMap<zVMsystem, LinkedHashMap<String,ECpuType>>();
			this.guestsCpus.put(guestName, guestSystemCpusData);
		}
		LinkedHashMap<String,ECpuType> cpus = guestSystemCpusData.get(sys);
		if (cpus == null) {
			cpus = new LinkedHashMap<String, ECpuType>();
			guestSystemCpusData.put(sys, cpus);
		}
		return cpus;
	}

	/**
	 * Creates the guest's outer map if missing but returns null when no memory was stored for sys.
	 */
	private zVMMemory getGuestMemoryPerSystem(String guestName, zVMsystem sys) {
		HashMap<zVMsystem, zVMMemory> guestSystemMemoryData = this.guestsMemory.get(guestName);
		if (guestSystemMemoryData == null) {
			guestSystemMemoryData = new HashMap<zVMsystem, zVMMemory>();
			this.guestsMemory.put(guestName, guestSystemMemoryData);
		}
		return guestSystemMemoryData.get(sys);
	}

	private void setGuestMemoryPerSystem(String guestName, zVMsystem sys, zVMMemory memory) {
		HashMap<zVMsystem, zVMMemory> guestSystemMemoryData = this.guestsMemory.get(guestName);
		if (guestSystemMemoryData == null) {
			guestSystemMemoryData = new HashMap<zVMsystem, zVMMemory>();
			this.guestsMemory.put(guestName, guestSystemMemoryData);
		}
		guestSystemMemoryData.put(sys, memory);
	}

	/**
	 * Writes the CPU count and type for one guest on one system into tmpGuestPerSysData. It may
	 * trim cpus in place to fit the allowed maximum.
	 */
	private void validateAndSetDirectoryCPUs(LinkedHashMap<String, ECpuType> cpus, HashMap<String, Object> tmpGuestPerSysData, String guestName, zVMsystem sys) {
		if (cpus != null && !cpus.isEmpty()) {
			int maxCpus = (int)tmpGuestPerSysData.get("VM_User_Max_CPUs");
			// A stored maximum of 0 is read as 64. The value must be present and an Integer, or
			// the unboxing cast throws.
			if (maxCpus == 0) {
				maxCpus = 64;
			}
			if (cpus.size() > maxCpus) {
				// Drop CPUs defined by DEFINE CPU, last defined first, until the count fits
				List<String> reverseOrderedKeys = new ArrayList<>(cpus.keySet());
				// LinkedHashMap keeps insertion order, so reversing the keys makes the most
				// recently defined CPU the first one dropped.
				Collections.reverse(reverseOrderedKeys);
				for (String cpu : reverseOrderedKeys) {
					// Stops once the count fits, or when only NONE_STMT entries remain. NONE_STMT
					// entries are never removed, so the count can still exceed maxCpus after the
					// loop.
					if (!(cpus.size() > maxCpus) || (!(cpus.size() <= maxCpus) && !cpus.containsValue(ECpuType.NONE_COMMAND) && !cpus.containsValue(ECpuType.CP) && !cpus.containsValue(ECpuType.IFL))) break;
					if (cpus.get(cpu) != ECpuType.NONE_STMT) {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"There are more CPUs than allowed for guest " + guestName + " and system " + sys.getName() + ". MACHINE = " + maxCpus + ". Ignoring CPU " + cpu + " which is defined using the DEFINE CPU command.",9);
						cpus.remove(cpu);
					}
				}
			}
			if (cpus != null && !cpus.isEmpty()) {
				tmpGuestPerSysData.put("VM_User_Num_CPU", cpus.size());
				// A CP and IFL mix is logged and the method returns here, leaving VM_User_Num_CPU
				// set but VM_User_CPU_Type not written.
				if (cpus.containsValue(ECpuType.CP) && cpus.containsValue(ECpuType.IFL)) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Found an invalid configuration of CPU type for guest " + guestName + " on system " + sys + ". The directory cannot have both CP and IFL type CPUs at the same time.",3);
					return;
				} else {
					ECpuType type = zVMuser.getGuestCpuType(cpus.values());
					tmpGuestPerSysData.put("VM_User_CPU_Type", type.name());
				}
			} else {
				handleNoCpus(cpus, tmpGuestPerSysData);
			}
		} else {
			handleNoCpus(cpus, tmpGuestPerSysData);
		}
	}

	/**
	 * Marks the guest as having no CPUs: a count of 0 and type NONE_STMT.
	 */
	private void handleNoCpus(LinkedHashMap<String, ECpuType> cpus, HashMap<String, Object> tmpGuestPerSysData) {
		tmpGuestPerSysData.put("VM_User_Num_CPU", 0);
		tmpGuestPerSysData.put("VM_User_CPU_Type", ECpuType.NONE_STMT.name());
	}

	/**
	 * Reads the signal shutdowntime through the API and copies it to the DB and tmpSys when it
	 * changed. Every failure is logged, not thrown.
	 */
	private void updateSignaShutdowntime(zVMsystem tmpSys) {
		ConnectionTozVMAPI tmpApiConn;
		try {
			tmpApiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpSys);
			UnifiedExternalReturnObject<Integer> signalShutdowntimeQuery = tmpApiConn.signalShutdowntimeQuery(this.getAuditToken(), this.getRequestor());
			if (signalShutdowntimeQuery != null && signalShutdowntimeQuery.isEndedOK()) {
				Integer currTime = signalShutdowntimeQuery.getReturnData();
				// A reported 0 is stored as 32767. After that mapping, only 1 to 32767 passes the
				// range check below.
				if (currTime == 0) {
					currTime = 32767;
				}
				if (currTime < 0 || currTime > 32767) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
										   "Unexpected signal shutdowntime (" + currTime + ") for z/VM System " + tmpSys.getName(), 
										   3);
					// An out-of-range value is logged, and both the DB and tmpSys stay unchanged.
					return;
				}
				// The DB write and change message happen only when the value differs from the one
				// cached on tmpSys.
				if (!currTime.equals(tmpSys.getSignalShutdowntime())) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
										   "Setting signal shutdowntime (" + currTime + ") in DB for z/VM System " + tmpSys.getName(), 
										   6);
					UnifiedExternalReturnObject<Boolean> updateSystemSignalShutdowntime = ConnectionToSQLSystem.getInstance().updateSystemSignalShutdowntime(tmpSys.getName(), currTime);
					if (updateSystemSignalShutdowntime.isEndedOK()) {
						// The cached value is updated only after the DB write succeeds, so tmpSys
						// never holds a value the DB lacks.
						tmpSys.setSignalShutdowntime(currTime);
						BTSMessagezVMObjectChanged changeMsg = 
								new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMSystem", tmpSys.getName(), false);
						BTSMasterService.getInstance().queueMessage(changeMsg);
					}
					else {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
											   "Unable to update signal shutdowntime for z/VM System " + tmpSys.getName() + " in the DB", 
											   3);							
					}
				}
				else {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
										   "Signal shutdowntime (" + currTime + ") did not change for z/VM System " + tmpSys.getName(), 
										   9);												
				}
			}
			else {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
									   "Failed to query signal shutdowntime for z/VM System " + tmpSys.getName(), 
									   5);								
			}
		} catch (BTSNoSuchElementException e) {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
								   "Unable to get TVPAPI connection for z/VM System " + tmpSys.getName() + " for signal shutdowntime retrieval", 
								   5);				
		}
	}

	private String parseINCLUDE(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest, List<String> profilesFromIncludeList) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found INCLUDE in line "+line,9);
		// Splitting on a single space means doubled spaces yield empty tokens. The line must have
		// at least two tokens, or indexing throws.
		String[] includeParms = line.split(" ");
		String profName = includeParms[1];
		Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
		while(relevantSysI.hasNext()) {
			zVMsystem tmpRelevantSys = relevantSysI.next();
			HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
			// The profile ID is system name, a dot, then profile name; system SYS1 and profile P
			// give SYS1.P.
			tmpPerSystemMap.put("VM_User_Profile_ID", tmpRelevantSys.getName() + "." + profName);
			// The list keeps each profile name only once.
			if (!profilesFromIncludeList.contains(profName)) {
				profilesFromIncludeList.add(profName);
			}
		}
		return profName;
	}

	private int parseMINSTORAGE(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found STORAGE in line "+line,9);
		int minMemInt = WAVEconv.getStorageInMB(line.split(" ")[1]);
		// Negative results are not stored but are still returned to the caller.
		if (minMemInt > -1) {
			Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
			while(relevantSysI.hasNext()) {
				zVMsystem tmpRelevantSys = relevantSysI.next();
				HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
				tmpPerSystemMap.put("VM_User_Memory_Initial", minMemInt);
			}
		}
		return minMemInt;
	}

	private int parseMAXSTORAGE(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found MAXSTORAGE in line "+line,9);
		int maxMemInt = WAVEconv.getStorageInMB(line.split(" ")[1]);
		if (maxMemInt > -1) {
			Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
			while(relevantSysI.hasNext()) {
				zVMsystem tmpRelevantSys = relevantSysI.next();
				HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
				tmpPerSystemMap.put("VM_User_Memory_Max", maxMemInt);
			}
		}
		return maxMemInt;
	}

	private void parseCLASS(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found CLASS in line "+line,9);
		String newClass = line.split(" ")[1];
		Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
		while(relevantSysI.hasNext()) {
			zVMsystem tmpRelevantSys = relevantSysI.next();
			HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
			tmpPerSystemMap.put("VM_User_Authrization_Class", newClass);
		}
	}

	private void parseMDISK(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found MDISK in line "+line,9);
		String[] mdiskParms = line.split(" ");
		// The line needs at least four tokens, since token 3 selects the MDISK form.
		if (mdiskParms[3].equals("DEVNO")) {
			if (mdiskParms.length >= 5) {
				String rdev = mdiskParms[4];
				Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
				while(relevantSysI.hasNext()) {
					zVMsystem tmpRelevantSys = relevantSysI.next();
					UnifiedExternalReturnObject<Integer> volumeSizeRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeSizeByRealDevice(tmpRelevantSys.getName(), rdev);
					UnifiedExternalReturnObject<String> volDevTypeRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeDevTypeByRealDevice(tmpRelevantSys.getName(), rdev);
					if (volumeSizeRet.isEndedOK() && volDevTypeRet.isEndedOK()) {
						// In the DEVNO form the device type comes from the DB, not from the line.
						int volumeSize = volumeSizeRet.getReturnData();
						String volumeDevType = volDevTypeRet.getReturnData();
						HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
						// VM_User_Diskspace must already hold a Long; any other type makes the
						// cast throw.
						long currDiskSpace = (long)tmpPerSystemMap.get("VM_User_Diskspace");
						long byteCount = ((long)volumeSize);
						// 9336 types count 512-byte units; others count 727*1024 = 744448 bytes
						// per unit. So 1000 units on 9336 is 512000 bytes, and 10 units otherwise
						// is 7444480 bytes.
						if (volumeDevType.startsWith("9336")) {
							byteCount *= 512L;
						} else {
							byteCount *= 727L * 1024L;
						}
						currDiskSpace += byteCount;
						tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error retrieving matching DASD for DEVNO MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,5);
					}
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error parsing DEVNO MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,3);
			}
			
		}
		else if (mdiskParms[3].equals("V-DISK") || mdiskParms[3].equals("T-DISK")) {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found a "+mdiskParms[3]+" MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest.",5);
		}
		else {
			// With END the extent runs from the start unit to the volume end. A 3339-unit volume
			// starting at 1 adds 3338 units.
			if (mdiskParms[4].equals("END")) {
				String dasdVolser = mdiskParms[5];
				int startUnit = WAVEconv.str2int(mdiskParms[3]);
				Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
				while(relevantSysI.hasNext()) {
					zVMsystem tmpRelevantSys = relevantSysI.next();
					UnifiedExternalReturnObject<Integer> volSizeRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeSize(tmpRelevantSys.getName(), dasdVolser);
					if (volSizeRet.isEndedOK()) {
						int endUnit = volSizeRet.getReturnData();
						String volumeDevType = mdiskParms[2];
						// Extents with a negative start, or an end not beyond the start, are
						// logged and not added.
						if (startUnit >= 0 && endUnit > 0 && endUnit > startUnit) {
							HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
							long currDiskSpace = (long)tmpPerSystemMap.get("VM_User_Diskspace");
	                                                long byteCount = ((long)(endUnit - startUnit));
	                                                if (volumeDevType.startsWith("9336")) {
	                                                        byteCount *= 512L;
	                                                } else {
	                                                        byteCount *= 727L * 1024L;
	                                                }
	                                                currDiskSpace += byteCount;
	                                                tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
						}
						else {
							WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error while calculating the size of MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,5);						
						}
					}
					else {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error retrieving matching DASD for MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,5);
					}
				}
			}
			else {
				// A non-numeric size throws NumberFormatException, which is not caught here.
				int minidiskSize = Integer.parseInt(mdiskParms[4]);
				Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
				while(relevantSysI.hasNext()) {
					zVMsystem tmpRelevantSys = relevantSysI.next();
					String volumeDevType = mdiskParms[2];
					HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
					long currDiskSpace = (long)tmpPerSystemMap.get("VM_User_Diskspace");
					long byteCount = ((long)minidiskSize);
                                        if (volumeDevType.startsWith("9336")) {
                                                byteCount *= 512L;
                                        } else {
                                                byteCount *= 727L * 1024L;
                                        }
					currDiskSpace += byteCount;
					tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
				}
			}
		}		
	}

}
