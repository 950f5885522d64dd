package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects NICDEF and LAN data per z/VM system. The fields hold state between calls, so each
 * populate method decides whether earlier data is kept or reset.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {

    /**
     * Maps a real device address to "<system name>.<address>", e.g. address 0A00 on SYS1 gives
     * "SYS1.0A00".
     */
    HashMap<String, String> uniqueIDData = new HashMap<>();
    /**
     * Each entry is an uppercased NICDEF line plus "@" and the owning user, profile or identity
     * name. The map is never cleared here, so entries from earlier calls remain.
     */
    HashMap<zVMsystem, List<String>> nicdefInformationPerSystemMap = new HashMap<>();

    List<String> qLANDetailsData = new ArrayList<>();
    List<String> autologLANData = new ArrayList<>();
    List<String> qLANAccessData = new ArrayList<>();

    /**
     * Must be non-null before a directory with "BUILD ON *" is scanned, because that system's name
     * stands in for "*".
     */
    zVMsystem systemForAPIConnection = null;

    /**
     * Reads the z/VM guest directory and collects the NICDEF statements of users, profiles,
     * identities and subconfigs per z/VM system, honouring SYSAFFIN statements.
     */
    private void populateDirectoryInformation(zVMsystem sys) throws BTSExceptionRequestProcessor {
        String sysName = sys.getName();
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving z/VM guest directory from z/VM system " + sys.getName() + "...", 6);

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        UnifiedExternalReturnObject<List<String>> userWithPassList = apiConn.directoryGetAllGuests(getAuditToken(), getRequestor());
        if (!userWithPassList.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Error retrieving user directory from z/VM system " + sysName, sysName, "zVMsystem_Object", sysName);
        }
        updateProgress(5);
        List<String> directoryLinesList = userWithPassList.getReturnData();
        HashMap<String, List<String>> subconfigNICDEFMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> identityToSubconfigMap = new HashMap<>();

        // Every system sharing this directory ID is a candidate, so one NICDEF may be recorded for
        // several systems.
        List<zVMsystem> sysListForDirectory = zVMsystemManager.getInstance().getAllSystemsForDirectory(sys.getDirectoryID());
        String sysAffinValue = "";
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Scanning z/VM guest directory for NICDEF statements...", 6);
        Iterator<String> lineIt = directoryLinesList.iterator();
        // An empty directory list skips the scan entirely. The loop also stops once no line
        // follows the current one, so the final list entry is never classified.
        if (lineIt.hasNext()) {
            String line = lineIt.next();
            while (lineIt.hasNext() && line != null) {

                String lineUP = line.toUpperCase();
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing line: " + line + "...", 9);
                // Accepts any abbreviation of SYSAFFIN starting with "SYS", such as SYSAFF. The
                // statement is remembered and applied only to the next USER or PROFILE entry.
                if (lineUP.startsWith("SYS") && "SYSAFFIN".startsWith(lineUP.split(" ")[0])) {
                    String[] parts = line.split(" ");
                    // The split is on single spaces, so a bare SYSAFFIN keyword fails the parse.
                    if (parts.length < 2) {
                        throw new BTSExceptionRequestProcessor("Error while parsing user directory from z/VM system " + sysName, sysName, "zVMsystem_Object", sysName);
                    }
                    // Stored uppercased, so the LOGON_AT, NOLOG_AT and EXISTS_AT checks below
                    // match any input case.
                    sysAffinValue = lineUP + "\n";

                } else if ((lineUP.startsWith("P") && "PROFILE".indexOf(lineUP.split(" ")[0]) != -1) || (lineUP.startsWith("U") && "USER".startsWith(lineUP.split(" ")[0]))) {
                    String entityType = lineUP.split(" ")[0];
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found " + entityType + " in line " + line, 9);
                    // The header must carry a second token, the entity name, or the split fails
                    // with an index error.
                    String entityName = lineUP.split(" ")[1];
                    List<zVMsystem> relevantSysListForEntity = new ArrayList<>();
                    // No affinity, or a LOGON_AT or NOLOG_AT form, makes the entity apply to every
                    // system of the directory.
                    if (sysAffinValue.equals("") || sysAffinValue.contains("LOGON_AT") || sysAffinValue.contains("NOLOG_AT")) {
                        relevantSysListForEntity.addAll(sysListForDirectory);
                    } else {
                        // Skips the keyword tokens. "SYSAFFIN SYS1 SYS2" starts at index 1;
                        // "SYSAFFIN EXISTS_AT SYS1" starts at index 2.
                        int startCounter = 1;
                        if (sysAffinValue.contains("EXISTS_AT")) {
                            startCounter = 2;
                        }
                        String[] sysAffinParts = WAVEstr.clean(sysAffinValue).split(" ");
                        for (int i = startCounter; i < sysAffinParts.length; i++) {
                            String tmpSysNameInAffinityStatment = sysAffinParts[i];
                            Iterator<zVMsystem> sysI = sysListForDirectory.iterator();
                            while (sysI.hasNext()) {
                                zVMsystem tmpSys = sysI.next();
                                // Names that match no system of this directory are silently
                                // dropped, which can leave the list empty.
                                if (tmpSys.getSystemVMname().equals(tmpSysNameInAffinityStatment)) {
                                    relevantSysListForEntity.add(tmpSys);
                                }
                            }
                        }
                    }

                    // Resetting here keeps a SYSAFFIN from leaking onto later entries.
                    sysAffinValue = "";
                    String entityLine = WAVEstr.clean(line);
                    // The header line itself is not rescanned. Scanning resumes with the line
                    // after it.
                    entityLine = lineIt.next();
                    // Each directory entry ends with a line starting with this marker. Without
                    // one, the scan runs to the end of the list.
                    while (entityLine != null && !entityLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
                        String entityLineUP = entityLine.toUpperCase();
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing " + entityType + " line: " + entityLineUP + "...", 9);

                        // A SYSTEM-type line inside the entry replaces any earlier affinity. "*"
                        // selects every system of the directory, and a second token is required.
                        if (entityLineUP.startsWith("SYS")) {
                            relevantSysListForEntity.clear();
                            String[] sysAffinParts = entityLineUP.split(" ");
                            if (!sysAffinParts[1].equals("*")) {
                                for (int i = 1; i < sysAffinParts.length; i++) {
                                    String tmpSysNameFromAffinityStatement = sysAffinParts[i];
                                    Iterator<zVMsystem> sysI = sysListForDirectory.iterator();
                                    while (sysI.hasNext()) {
                                        zVMsystem tmpSys = sysI.next();
                                        if (tmpSys.getSystemVMname().equals(tmpSysNameFromAffinityStatement)) {
                                            relevantSysListForEntity.add(tmpSys);
                                        }
                                    }
                                }
                            } else {
                                relevantSysListForEntity.addAll(sysListForDirectory);
                            }
                        } else if (entityLineUP.startsWith("NIC") && "NICDEF".startsWith(entityLineUP.split(" ")[0])) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found NICDEF in line " + line, 6);
                            Iterator<zVMsystem> sysI = relevantSysListForEntity.iterator();
                            while (sysI.hasNext()) {
                                zVMsystem tmpSys = sysI.next();
                                List<String> nicdefListForSystem = this.nicdefInformationPerSystemMap.get(tmpSys);
                                // A new list is not yet in the map, so the put below is what
                                // stores it.
                                if (nicdefListForSystem == null) {
                                    nicdefListForSystem = new ArrayList<>();
                                }
                                nicdefListForSystem.add(entityLineUP + "@" + entityName);
                                this.nicdefInformationPerSystemMap.put(tmpSys, nicdefListForSystem);
                            }
                        }
                        if (lineIt.hasNext()) {
                            entityLine = lineIt.next();
                        } else {
                            break;
                        }
                    }
                    // Hands the end marker back to the outer loop, whose advance at the bottom
                    // steps past it instead of re-reading it.
                    line = entityLine;
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                } else if (lineUP.startsWith("IDENT") && "IDENTITY".indexOf(lineUP.split(" ")[0]) != -1) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found Identity in line " + line, 9);
                    String identName = lineUP.split(" ")[1];

                    List<String> nicdefListForIdent = new ArrayList<>();
                    String identLine = line;
                    identLine = lineIt.next();

                    HashMap<String, String> buildSysToID = new HashMap<>();
                    while (identLine != null && !identLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
                        String identLineUP = identLine.toUpperCase();
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing identity line: " + identLine + "...", 9);
                        // Expects "BUILD ON <system> USING SUBCONFIG <id>": token 2 is the system
                        // and token 5 the subconfig. Shorter lines fail with an index error. The
                        // split uses the original-case line, so names keep their case.
                        if (identLineUP.startsWith("BUILD")) {
                            String[] parts = identLine.split(" ");
                            String systemNameForBuild = parts[2];
                            if (systemNameForBuild.equals("*")) {
                                systemNameForBuild = systemForAPIConnection.getName();
                            }
                            String subconfigNameForBuild = parts[5];
                            buildSysToID.put(systemNameForBuild, subconfigNameForBuild);
                        } else if (identLineUP.startsWith("NIC") && "NICDEF".startsWith(identLineUP.split(" ")[0])) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found NICDEF in line " + line, 6);
                            // Identity NICDEFs are kept aside until the BUILD statements show
                            // which systems they belong to.
                            nicdefListForIdent.add(identLineUP + "@" + identName);
                        }
                        if (lineIt.hasNext()) {
                            identLine = lineIt.next();
                        } else {
                            break;
                        }
                    }
                    // Kept so that subconfigs found anywhere in the directory, before or after the
                    // identity, can be linked after the scan.
                    identityToSubconfigMap.put(identName, buildSysToID);
                    Iterator<zVMsystem> sysI = sysListForDirectory.iterator();
                    while (sysI.hasNext()) {
                        zVMsystem tmpSys = sysI.next();
                        String tmpSysName = tmpSys.getSystemVMname();
                        // Only systems named in a BUILD statement of this identity receive its
                        // NICDEFs.
                        if (buildSysToID.keySet().contains(tmpSysName)) {
                            List<String> nicdefForSysList = this.nicdefInformationPerSystemMap.get(tmpSys);
                            if (nicdefForSysList == null) {
                                nicdefForSysList = new ArrayList<>();
                            }
                            nicdefForSysList.addAll(nicdefListForIdent);
                            this.nicdefInformationPerSystemMap.put(tmpSys, nicdefForSysList);
                        }
                    }
                    line = identLine;
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                } else if (lineUP.startsWith("SUBCONFIG")) {
                    // Subconfig NICDEFs are stored without an owner suffix. The identity name is
                    // added when they are merged below.
                    String dirEntry = line;

                    String subConfigID = line.split(" ")[1];
                    String userLine = lineIt.next();
                    List<String> nicdefForSubconfigList = new ArrayList<>();
                    while (userLine != null && !userLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
                        String userLineUP = userLine.toUpperCase();
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing subconfig line: " + userLine + "...", 9);
                        dirEntry = dirEntry + "\n" + userLine;

                        if (userLineUP.startsWith("NIC") && "NICDEF".startsWith(userLineUP.split(" ")[0])) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found NICDEF in line " + line, 6);
                            nicdefForSubconfigList.add(userLineUP);
                        }

                        if (lineIt.hasNext()) {
                            userLine = lineIt.next();
                            if (userLine != null) {
                                userLineUP = userLine.toUpperCase();
                            }
                        } else {
                            break;
                        }
                    }
                    line = userLine;
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                    subconfigNICDEFMap.put(subConfigID, nicdefForSubconfigList);
                }
                if (lineIt.hasNext()) {
                    line = lineIt.next();
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                }
            }
        }
        updateProgress(10);
        if (this.nicdefInformationPerSystemMap.size() == 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not find any NICDEFs through z/VM System API", 6);
        }
        // Merging happens only after the full scan, because an identity and its subconfigs can
        // appear in any order.
        if (subconfigNICDEFMap.size() > 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling z/VM guests sub configs... ", 6);
            Iterator<Map.Entry<String, HashMap<String, String>>> identIt = identityToSubconfigMap.entrySet().iterator();
            try {
                while (identIt.hasNext()) {
                    Map.Entry<String, HashMap<String, String>> tmpEntry = identIt.next();
                    String identID = tmpEntry.getKey();
                    HashMap<String, String> sysToBuildIDMap = tmpEntry.getValue();
                    if (sysToBuildIDMap != null && sysToBuildIDMap.size() > 0) {
                        Iterator<Map.Entry<String, String>> sysNameIt = sysToBuildIDMap.entrySet().iterator();
                        while (sysNameIt.hasNext()) {
                            Map.Entry<String, String> tmpSysEntry = sysNameIt.next();
                            String tmpSysName = tmpSysEntry.getKey();
                            String subConfigID = tmpSysEntry.getValue();
                            List<String> nicdefForSubconfigList = subconfigNICDEFMap.get(subConfigID);
                            if (nicdefForSubconfigList != null) {
                                // Systems are resolved by name here. Names that resolve to nothing
                                // are skipped.
                                zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
                                if (tmpSys != null) {
                                    List<String> nicdefForSystemList = this.nicdefInformationPerSystemMap.get(tmpSys);
                                    if (nicdefForSystemList == null) {
                                        nicdefForSystemList = new ArrayList<>();
                                    }
                                    Iterator<String> nicdefI = nicdefForSubconfigList.iterator();
                                    while (nicdefI.hasNext()) {
                                        String tmpNICDEFStatement = nicdefI.next();
                                        // Tags each subconfig NICDEF with the identity that builds
                                        // it, matching the "@" format used for users and profiles.
                                        nicdefForSystemList.add(tmpNICDEFStatement + "@" + identID);
                                    }
                                    this.nicdefInformationPerSystemMap.put(tmpSys, nicdefForSystemList);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * Gathers Q LAN DETAILS/ACCESS, AUTOLOG and unique device ID (OSA and HIPER) data of the given system.
     */
    private void populateVMInformation(zVMsystem sys) throws BTSExceptionRequestProcessor {
        // These fields describe a single system, so they are emptied before each query to keep
        // data from an earlier system out.
        qLANDetailsData.clear();
        qLANAccessData.clear();
        autologLANData.clear();
        uniqueIDData.clear();
        UnifiedExternalReturnObject<List<String>> qLANDetailsRetObj = null;
        UnifiedExternalReturnObject<List<String>> qLANAccessRetObj = null;
        UnifiedExternalReturnObject<List<String>> autologLANRetObject = null;
        UnifiedExternalReturnObject<List<String>> autologProfileRetObj = null;
        UnifiedExternalReturnObject<List<HashMap<String, String>>> uniqueIDRetObj = null;

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving Q LAN DETAILS information...", 6);
        qLANDetailsRetObj = apiConn.vmSystemVirtualNetworkQuery(getAuditToken(), getRequestor(), "Details");
        if (qLANDetailsRetObj.isEndedOK()) {
            qLANDetailsData.addAll(qLANDetailsRetObj.getReturnData());

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving Q LAN ACCESS information...", 6);
            // ACCESS is queried only after DETAILS succeeds. If ACCESS fails, the whole call
            // fails.
            qLANAccessRetObj = apiConn.vmSystemVirtualNetworkQuery(getAuditToken(), getRequestor(), "Access");
            if (!qLANAccessRetObj.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Error retrieving Q LAN ACCESS data from z/VM System " + sys.getName() + ".  RC: " + qLANAccessRetObj.getRC() + ", RS: " + qLANAccessRetObj.getRS());
            }
            qLANAccessData.addAll(qLANAccessRetObj.getReturnData());
        } else {
            // Return code 2783 is the only DETAILS failure tolerated. Both LAN lists then stay
            // empty and processing continues.
            if (qLANDetailsRetObj.getRC() != 2783) {
                throw new BTSExceptionRequestProcessor("Error retrieving Q LAN DETAILS data from z/VM System " + sys.getName() + ".  RC: " + qLANDetailsRetObj.getRC() + ", RS: " + qLANDetailsRetObj.getRS());
            }
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Scanning AUTOLOG...", 6);
        // AUTOLOG is read only when an autolog machine is configured. Otherwise autologLANData
        // stays empty.
        if (sys.getAutologMachine() != null && sys.getAutologMachine().length() > 0) {
            autologLANRetObject = apiConn.AUTOLOGGetAllEntries(getAuditToken(), getRequestor(), "LANPROF", sys.getAutologMachine());
            if (!autologLANRetObject.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Error retrieving AUTOLOG LAN data from z/VM system " + sys.getName() + ".  RC: " + autologLANRetObject.getRC() + ", RS: " + autologLANRetObject.getRS());
            }
            autologLANData.addAll(autologLANRetObject.getReturnData());

            autologProfileRetObj = apiConn.AUTOLOGGetAllEntries(getAuditToken(), getRequestor(), "PROFILE", sys.getAutologMachine());
            if (!autologProfileRetObj.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Error retrieving AUTOLOG PROFILE data from z/VM system " + sys.getName() + ".  RC: " + autologProfileRetObj.getRC() + ", RS: " + autologProfileRetObj.getRS());
            }
            // LANPROF and PROFILE entries share one list, in that order.
            autologLANData.addAll(autologProfileRetObj.getReturnData());
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving unique device ID information (OSA)...", 6);
        uniqueIDRetObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "OSA");

        if (uniqueIDRetObj.isEndedOK()) {
            {
                Iterator<HashMap<String, String>> iDev = uniqueIDRetObj.getReturnData().iterator();
                while (iDev.hasNext()) {
                    HashMap<String, String> currDev = iDev.next();
                    String devAddress = currDev.get("Real_Device_Address");
                    // Devices without a real address are left out of the map.
                    if (devAddress != null) {
                        this.uniqueIDData.put(devAddress, sys.getName() + "." + devAddress);
                    }
                }
            }
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving unique device ID information (HIPER)...", 6);
            // HIPER is queried only after the OSA query succeeds. An address reported by both
            // keeps the HIPER entry, though both produce the same value.
            uniqueIDRetObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "HIPER");
            if (uniqueIDRetObj.isEndedOK()) {
                {
                    Iterator<HashMap<String, String>> iDev = uniqueIDRetObj.getReturnData().iterator();
                    while (iDev.hasNext()) {
                        HashMap<String, String> currDev = iDev.next();
                        String devAddress = currDev.get("Real_Device_Address");
                        if (devAddress != null) {
                            this.uniqueIDData.put(devAddress, sys.getName() + "." + devAddress);
                        }
                    }
                }
            } else {
                throw new BTSExceptionRequestProcessor("Error retrieving unique device ID data from z/VM system " + sys.getName() + ". " + "RC: " + uniqueIDRetObj.getRC() + ", RS: " + uniqueIDRetObj.getRS());
            }
        } else {
            throw new BTSExceptionRequestProcessor("Error retrieving unique device ID data from z/VM system " + sys.getName() + ". " + "RC: " + uniqueIDRetObj.getRC() + ", RS: " + uniqueIDRetObj.getRS());
        }
    }
}
