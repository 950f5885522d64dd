package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.zVMRealDeviceUniqueID;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUpdateUsersProcessor extends BTSQueueableRequestGuestProcessor {

  private void parseDEDICATE(String guestName, String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found DEDICATED DEVICE in line " + line, 9);
    // Tokens must be separated by single spaces; the device address is the third token, and only
    // its first four characters are used.
    String[] dedParms = line.split(" ");
    String realDeviceAddress = WAVEstr.left(dedParms[2], 4);
    Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
    while (relevantSysI.hasNext()) {
      zVMsystem tmpRelevantSystem = relevantSysI.next();
      // Devices are looked up by "system.address", so the same address is resolved separately on
      // each system.
      UnifiedExternalReturnObject<String> dedDeviceUniqueIDRet = ConnectionToSQLDevices.getInstance().getUniqueIDForRealDeviceID(tmpRelevantSystem.getName() + "." + realDeviceAddress);
      if (!dedDeviceUniqueIDRet.isEndedOK()) {
        waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), GlobalProductName.productShortName + " could not find information about dedicated device " + realDeviceAddress + " for z/VM user in z/VM system " + tmpRelevantSystem.getName(), 5);
      } else {
        String dedDeviceUniqueID = (String) dedDeviceUniqueIDRet.getReturnData();
        HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSystem);
        // The per-system map must already hold a list under "DEDICATE"; new links are appended to
        // it.
        List<RealDeviceDedicatedLink> dedicateLinkList = (List<RealDeviceDedicatedLink>) new UnCheckedObjectCaster().cast(tmpPerSystemMap.get("DEDICATE"));
        RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(dedDeviceUniqueID, "zVMUser", tmpRelevantSystem.getName() + "." + guestName, tmpRelevantSystem.getName() + "." + realDeviceAddress, "Directory");
        dedicateLinkList.add(newLink);
        UnifiedExternalReturnObject<HashMap<String, String>> uniqueIDInfoRet = ConnectionToSQLDevices.getInstance().getUniqueIDPropertiesForUniqueID(dedDeviceUniqueID);
        if (uniqueIDInfoRet.isEndedOK()) {
          zVMRealDeviceUniqueID uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoRet.getReturnData());
          if (uniqueIDInfo.getDeviceType().equals("DASD")) {
            UnifiedExternalReturnObject<Integer> volumeCYLsRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeSizeByRealDevice(tmpRelevantSystem.getName(), realDeviceAddress);
            if (volumeCYLsRet.isEndedOK()) {
              long dedCyls = volumeCYLsRet.getReturnData();
              // Arithmetic is done in long because dedCyls is long. For example, 10 cylinders give
              // 10 * 727 * 1024 = 7,444,480 bytes.
              long dedSizeInBytes = dedCyls * 727 * 1024;
              // The per-system map must already hold a Long under this key, otherwise unboxing
              // throws.
              long currDiskSpace = (Long) tmpPerSystemMap.get("VM_User_Diskspace");
              currDiskSpace += dedSizeInBytes;
              tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
            } else {
              waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get DASD volume size at address " + realDeviceAddress + ". Disk space calculation for z/VM User " + guestName + " is inaccurate. z/VM system: " + tmpRelevantSystem.getName(), 5);
            }
          }
        } else {
          waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get device type for unique ID " + dedDeviceUniqueID, 5);
        }
      }
    }
  }

  private void parseCOMMAND(String guestName, String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found COMMAND in line " + line, 9);

    String[] lineArr = line.split(" ");
    // Any second token starting with "DEF" counts, so abbreviated forms of DEFINE are accepted;
    // this check is case sensitive.
    if (lineArr.length > 1 && lineArr[1].startsWith("DEF")) {
      parseCommandDefine(guestName, line, relevantSystemList, masterPerSystemDataMapForGuest);
    }
  }

  private void parseCommandDefine(String guestName, String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found COMMAND DEFINE in line " + line, 9);

    String[] lineArr = line.split(" ");
    if (lineArr.length > 2 && lineArr[2].equalsIgnoreCase("CPU")) {
      Map<String, ECpuType> cpus = parseCommandDefineCPU(guestName, line, relevantSystemList);
      if (cpus != null) {
        addNewCpusToCurrMapping(cpus, line, guestName, relevantSystemList, masterPerSystemDataMapForGuest);
      }
    } else if (lineArr.length > 2 && lineArr[2].toUpperCase().startsWith("ST")) {
      zVMMemory memory = parseCommandDefineStorage(guestName, line);
      if (memory != null) {
        setMemoryToGuestsBySystem(guestName, memory.getOnlineMemory(), memory.getStandbyMemory(), memory.getReservedMemory(), relevantSystemList, masterPerSystemDataMapForGuest);
      }
    }
  }

  private Map<String, ECpuType> parseCommandDefineCPU(String guestName, String line, List<zVMsystem> relevantSystemList) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found COMMAND DEFINE CPU in line " + line, 9);

    ECpuType type = ECpuType.NONE_COMMAND;
    String[] lineArr = line.split(" ");

    // line syntax check. need to make sure using the right tokenization in the command, so we trap irregularities
    // DEFINE CPU addr [addr1 addr2 ..]                                 (minimum 4)
    // DEFINE CPU addr-range1 [addr-range2 ...]                         (minimum 4)
    // DEFINE CPU addr [addr1 addr2 ...] TYPE {CP|ZIP|IFL|ICF|UFD|IFA}  (minimum 6)
    // DEFINE CPU addr [addr1 addr2 ...] TYPE =
    // DEFINE CPU addr AS CPU new-addr                                  (minimum 6)
    // DEFINE CPU addr-range AS CPU new-addr-range
    // "Notice:
    // New-addr-range cannot overlap addr-range".

    if (lineArr.length < 4) {
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found an invalid DEFINE CPU command in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line, 9);
      return null;
    }

    // TYPE is recognised only as the second-to-last token. Its value must match an ECpuType
    // constant name exactly, and an unknown value rejects the whole line.
    if (lineArr[lineArr.length - 2].equalsIgnoreCase("TYPE")) {
      try {
        type = ECpuType.valueOf(lineArr[lineArr.length - 1]);
      }
      catch (IllegalArgumentException e) {
        waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found an invalid CPU type in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line, 9);
        return null;
      }
    }

    // This match is case sensitive and needs exactly one space between AS and CPU.
    if (line.contains("AS CPU")) {
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Not supporting a permutation of COMMAND DEFINE CPU with address changing (AS CPU). Guest: " + guestName + ", systems: " + relevantSystemList + ": " + line, 9);
      return null;
    }

    Map<String, ECpuType> cpus = new LinkedHashMap<>();
    // Only the fourth token is read as a range, and it is expanded inclusively. For example,
    // "0A-0C" yields keys "a", "b" and "c", which are lowercase without leading zeros. When the
    // start is above the end, nothing is added.
    if (lineArr[3].contains("-")) {
      String[] range = lineArr[3].split("-");
      if (isCpuAddressValid(range[0], line, guestName, relevantSystemList) && isCpuAddressValid(range[1], line, guestName, relevantSystemList)) {
        for (int i = WAVEconv.hex2int(range[0]); i <= WAVEconv.hex2int(range[1]); i++) {
          cpus.put(Integer.toHexString(i), type);
        }
      }
    } else {
      int startIdx = 3;
      int endIdx = lineArr.length - 1;
      // With a TYPE clause the last two tokens are TYPE and its value. For example, "COMMAND
      // DEFINE CPU 01 02 TYPE IFL" has 7 tokens, so addresses are read from index 3 to 4.
      if (type != ECpuType.NONE_COMMAND) {
        endIdx = lineArr.length - 3;
      }

      for (int i = startIdx; i <= endIdx; i++) {
        // An invalid address is skipped on its own; the rest of the line is still used, so the
        // returned map can be empty.
        if (isCpuAddressValid(lineArr[i], line, guestName, relevantSystemList)) {
          cpus.put(GuestCurrentCpusDescriptor.cleanCpuId(lineArr[i]), type);
        }
      }
    }

    return cpus;
  }

  private void addNewCpusToCurrMapping(Map<String, ECpuType> newCpus, String line, String guestName, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    for (zVMsystem sys : relevantSystemList) {
      Map<String, ECpuType> currCpus = getGuestCpusPerSystem(guestName, sys);

      // Ids are visited in the order they were parsed. On the first id already present, the rest
      // of this line is dropped for that system, but ids added before it stay.
      for (String cpuId : newCpus.keySet()) {
        if (currCpus.containsKey(cpuId)) {
          WAVECORManager waveCOR = WAVECORManager.getInstance();
          waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "CPU with address " + cpuId + " already exists for guest: " + guestName + ", system: " + sys.getName() + ". Ignoring line: " + line, 9);
          break;
        }

        validateAndAddCpuToMap(currCpus, cpuId, newCpus.get(cpuId), line, guestName, relevantSystemList);
      }
    }
  }

  private void validateAndAddCpuToMap(Map<String, ECpuType> currCPUIds, String cpu, ECpuType type, String line, String guestName, List<zVMsystem> relevantSystemList /*last three parms only for error log*/) {
    if (isCpuAddressValid(cpu, line, guestName, relevantSystemList)) {
      currCPUIds.put(GuestCurrentCpusDescriptor.cleanCpuId(cpu), type);
    }
  }

  private boolean isCpuAddressValid(String cpu, String line, String guestName, List<zVMsystem> relevantSystemList /*last three parms only for error log*/) {
    boolean isValid = true;
    int id = WAVEconv.hex2int(cpu);
    // Addresses are hex from 00 to 3F; "3F" (63) is accepted and "40" (64) is rejected.
    if (id < 0 || id > 63) {
      WAVECORManager waveCOR = WAVECORManager.getInstance();
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
          "Found an invalid CPU address in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line + " The CPU ID is not in the range of [0,63].", 9);
      isValid = false;
    }

    // The code treats -1 as a failed parse. Such input also fails the range check above, so both
    // messages are logged.
    if (id == -1) {
      WAVECORManager waveCOR = WAVECORManager.getInstance();
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
          "Found an invalid CPU address in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line, 9);
      isValid = false;
    }

    return isValid;
  }

  private void parseCPU(String line, String guestName, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found CPU in line " + line, 9);

    for (zVMsystem tmpRelevantSystem : relevantSystemList) {
      Map<String, ECpuType> currCPUIds = getGuestCpusPerSystem(guestName, tmpRelevantSystem);
      // The address is the second token. NONE_STMT marks CPUs coming from a CPU statement, as
      // opposed to NONE_COMMAND from COMMAND DEFINE CPU.
      validateAndAddCpuToMap(currCPUIds, line.split(" ")[1], ECpuType.NONE_STMT, line, guestName, relevantSystemList);
    }
  }

  private void parseMACHINEperSystem(String line, String guestName, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    Integer maxCpus = parseMACHINE(line);
    // -1 means MACHINE gave no CPU count, and in that case the existing value is left untouched.
    if (maxCpus != -1) {
      for (zVMsystem tmpRelevantSys : relevantSystemList) {
        HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
        tmpPerSystemMap.put("VM_User_Max_CPUs", maxCpus);
      }
    }
  }

  private Integer parseMACHINE(String line) {

    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found MACHINE in line " + line, 9);
    Integer maxCpus = -1;
    String[] lineArr = line.split(" ");
    // Only a three-token line such as "MACHINE ESA 4" sets a value, 4 here. A non-numeric third
    // token throws NumberFormatException.
    if (lineArr.length == 3) {
      maxCpus = Integer.valueOf(lineArr[2]);
    }

    return maxCpus;
  }

  /**
   * Overwrites earlier values in both the per-system map and the guest memory record, so the last
   * storage definition read wins.
   */
  private void setMemoryToGuestsBySystem(String guestName, int initialSize, int standbySize, int reservedSize, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    for (zVMsystem tmpRelevantSystem : relevantSystemList) {
      HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSystem);
      tmpPerSystemMap.put("VM_User_Memory_Initial", initialSize);
      tmpPerSystemMap.put("VM_User_Memory_Standby", standbySize);
      tmpPerSystemMap.put("VM_User_Memory_Reserved", reservedSize);
      setGuestMemoryPerSystem(guestName, tmpRelevantSystem, new zVMMemory(initialSize, standbySize, reservedSize));
    }
  }

  private String parseACCT(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found account in line " + line, 9);
    String newAcct = line.split(" ")[1];
    Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
    while (relevantSysI.hasNext()) {
      zVMsystem tmpRelevantSys = relevantSysI.next();
      HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
      String oldAcct = (String) tmpPerSystemMap.get("VM_User_Acct");
      // Only the first account found is stored; later account lines do not replace it.
      if ((oldAcct == null) || (oldAcct.length() == 0)) {
        tmpPerSystemMap.put("VM_User_Acct", newAcct);
      }
    }
    // The account from this line is returned even when it was not stored.
    return newAcct;
  }

  @Override
  protected String getSystemForAuditMessage() {
    String sys = (String) getRequest().getParameterValue("SystemName");
    if (sys == null) {
      // Used when the request carries no SystemName parameter.
      return "N/A";
    } else {
      return sys;
    }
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

  private LinkedList<String> buildAuditParameters(String objName) {
    return WAVEstr.convertStringsToLinkedList(new String[]{objName, getSystemForAuditMessage()});
  }

  private LinkedList<String> buildAuditParameters(String objName, String objSystem) {
    return WAVEstr.convertStringsToLinkedList(new String[]{objName, objSystem});
  }

  private LinkedList<String> buildAuditParasDedicatedDeivce(String devType, String devName, String guest) {
    return WAVEstr.convertStringsToLinkedList(new String[]{devType, devName, "guest", guest, getSystemForAuditMessage()});
  }
}
