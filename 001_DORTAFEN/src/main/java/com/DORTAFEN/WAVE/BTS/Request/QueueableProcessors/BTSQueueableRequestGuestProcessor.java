/*
 * Applies a set of requested property changes to one z/VM guest. It edits the guest's directory
 * entry through a z/VM API connection and then writes the rewritten change map to the knowledge
 * base. updateGuest is the main path. It takes a map keyed by property names and works through
 * AGC, memory, CPU, account, password, lock, distribution and project keys in that order, removing
 * unchanged keys and normalising values in place. It ends by persisting the map with the requestor
 * and a time stamp. CPU work goes through shared instance state: getDirectoryCpus fills the four
 * CPU maps, cpuTypesFromCmd and maxCpusDirectoryStmt from the user and profile directories, and
 * changeNumCpus then adds or removes user CPUs until the total matches the request. The remaining
 * helpers build USER, MACHINE and DEFINE STORAGE statement text, parse DEFINE STORAGE commands,
 * and queue change notifications.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only updateVM is reset at the start of updateGuest. The CPU maps, cpuTypesFromCmd,
 * maxCpusDirectoryStmt, wasUpdateFound and the directory cache keep whatever earlier calls on the
 * same instance left in them, and getDirectoryCpus adds to the maps rather than clearing them.
 */
public abstract class BTSQueueableRequestGuestProcessor extends BTSRequestProcessor
{
    /**
     * CPU id (as returned by GuestCurrentCpusDescriptor.cleanCpuId) mapped to the full CPU
     * statement from the guest's own directory. Insertion order is kept, and changeNumCpus relies
     * on it to remove the most recently inserted CPU first.
     */
    protected Map<String,String> userCpus_stmt = new LinkedHashMap<>();
    /**
     * CPU id mapped to the full COMMAND DEFINE CPU line from the guest's own directory.
     * changeNumCpus removes these before any plain CPU statements when shrinking.
     */
    protected Map<String,String> userCpus_cmd = new LinkedHashMap<>();
    /**
     * CPU statements read from the profile directory. They count toward the current CPU total, but
     * changeNumCpus never removes them; it only skips their ids when adding.
     */
    protected Map<String,String> profileCpus_stmt = new LinkedHashMap<>();
    protected Map<String,String> profileCpus_cmd = new LinkedHashMap<>();
    /**
     * TYPE values of every COMMAND DEFINE CPU line parsed so far, user and profile alike, in
     * reading order. Only the first one decides the type of newly added CPU commands.
     */
    protected List<String> cpuTypesFromCmd = new ArrayList<>();
    /**
     * Last MACHINE line seen by parseDirectoryCpus, cleaned and uppercased. updateMaxCpus only
     * checks whether it is non-null.
     */
    protected String maxCpusDirectoryStmt;
    /**
     * Set once a z/VM directory change was attempted. At the end of updateGuest it causes the
     * directory to be re-queried and stored under VM_User_Directory_Entry.
     */
    private boolean updateVM = false;
    /**
     * Gate for the final knowledge-base write: if it is still false, updateGuest returns without
     * persisting anything.
     */
    private boolean wasUpdateFound = false;
    /**
     * Per-name cache of directory lines fetched through getDirectoryByGuestName. Later calls for
     * the same name get the first fetched list, even after this class has changed the directory on
     * z/VM.
     */
    protected Map<String,List<String>> guestsDirectories = new HashMap<>();


    /**
     * Returns the cached directory for the name, or fetches it with guestDefinitionQuery and
     * caches it. A null or empty name returns null without any API call, and a failed query
     * throws.
     */
    protected List<String> getDirectoryByGuestName(String guestName, ConnectionTozVMAPI apiConn) throws BTSExceptionRequestProcessor
    {
        List<String> directory = null;
        if (guestName != null && !guestName.isEmpty())
        {
            directory = guestsDirectories.get(guestName);
            // An empty cached list counts as missing, so a guest whose directory came back empty
            // is queried again on every call.
            if (directory == null || directory.isEmpty())
            {
                UnifiedExternalReturnObject<List<String>> retDirectory = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), guestName);
                if (!retDirectory.isEndedOK())
                {
                    throw new BTSExceptionRequestProcessor("Error - could not retrieve the directory entry for user " + guestName);
                }
                directory = retDirectory.getReturnData();
                guestsDirectories.put(guestName, directory);
            }
        }
        return directory;
    }


    /**
     * Returns the memory layout of the last COMMAND DEFINE STORAGE line in the named directory
     * (updateGuest passes the profile name). It returns null when there is no such line or when
     * parseCommandDefineStorage rejects the last match. The verbs may be abbreviated, DEF through
     * DEFINE and ST through STORAGE, so "COMMAND DEF STOR 4G" matches while "COMMAND DEFINE
     * STANDBY" does not.
     */
    protected zVMMemory getProfileCommandDefineStorage(String profileName, ConnectionTozVMAPI apiConn) throws BTSExceptionRequestProcessor
    {
        zVMMemory memory = null;

        List<String> directory = getDirectoryByGuestName(profileName, apiConn);
        if (directory != null)
        {
            for (String line :  directory)
            {
                line = WAVEstr.clean(line).toUpperCase();
                String[] lineArr = line.split(" ");
                //verify "COMMAND DEFINE STORAGE"
                if (lineArr[0].startsWith("COMMAND") && (lineArr.length > 3)
                        && lineArr[1].startsWith("DEF") && "DEFINE".startsWith(lineArr[1])
                        && lineArr[2].startsWith("ST") && "STORAGE".startsWith(lineArr[2]))
                {
                    // Each match overwrites the previous result, so with several DEFINE STORAGE
                    // lines the last one decides, including when it parses to null.
                    memory = parseCommandDefineStorage(profileName, line);
                }
            }
        }
        return memory;
    }


    /**
     * Reads the named directory and sorts its CPU lines into the two given maps. It returns
     * whether a COMMAND DEFINE CPU line was found. With a null or empty name the maps are left
     * untouched and false is returned.
     */
    protected boolean getDirectoryCpus(String guestName, Map<String,String> subDirectoryCpusStmts, Map<String,String> subDirectoryCpusCmds,
            ConnectionTozVMAPI apiConn) throws BTSExceptionRequestProcessor
    {
        boolean isCommandDefineCpuExists = false;
        List<String> directory = getDirectoryByGuestName(guestName, apiConn);
        if (directory != null)
        {
            isCommandDefineCpuExists = parseDirectoryCpus(directory, subDirectoryCpusStmts, subDirectoryCpusCmds);
        }
        return isCommandDefineCpuExists;
    }


    /**
     * Classifies each cleaned, uppercased directory line. CPU statements go to
     * subDirectoryCpusStmts, keyed by the cleaned second word. COMMAND DEFINE CPU lines go to
     * subDirectoryCpusCmds, keyed by the cleaned fourth word. A MACHINE line (MACH through
     * MACHINE) is remembered in maxCpusDirectoryStmt. Putting an id that is already present
     * replaces the text but keeps its original position in the LinkedHashMap.
     */
    protected boolean parseDirectoryCpus(List<String> directory, Map<String,String> subDirectoryCpusStmts, Map<String,String> subDirectoryCpusCmds)
    {
        boolean isCommandDefineCpuExists = false;
        for (String line :  directory)
        {
            line = WAVEstr.clean(line);
            line = line.toUpperCase();
            String[] lineArr = line.split(" ");

            if (line.startsWith("CPU"))
            {
                subDirectoryCpusStmts.put(GuestCurrentCpusDescriptor.cleanCpuId(lineArr[1]), line);
            }
            else if (lineArr[0].startsWith("COMMAND") && (lineArr.length > 3))
            {                      
                //verify "COMMAND DEFINE CPU"
                if (lineArr[1].startsWith("DEF") && "DEFINE".startsWith(lineArr[1])
                        && lineArr[2].startsWith("CPU"))
                {
                    isCommandDefineCpuExists = true;
                    subDirectoryCpusCmds.put(GuestCurrentCpusDescriptor.cleanCpuId(lineArr[3]), line);
                    // The type is only taken from lines of exactly six words whose fifth word is
                    // an abbreviation of TYPE (T through TYPE). For example, "COMMAND DEFINE CPU
                    // 01 TYPE IFL" records IFL, and a longer line records no type.
                    if (lineArr.length == 6 && "TYPE".startsWith(lineArr[4]))
                    {
                        cpuTypesFromCmd.add(lineArr[5]);
                    }
                }
            }
            else if (lineArr[0].startsWith("MACH") && "MACHINE".startsWith(lineArr[0]))
            {
                maxCpusDirectoryStmt = line;
            }
        }
        return isCommandDefineCpuExists;
    }


    /**
     * Rebuilds a MACHINE statement that keeps the old machine type (the second word of oldStmt,
     * ESA when there is none) and sets the CPU count. For example, "MACHINE XA 4" with 8 gives
     * "MACHINE XA 8". With a count below 1 the number is dropped but the trailing space stays,
     * giving "MACHINE XA ". With no old statement and no positive count the result is null.
     */
    protected String getNewMachineStmt(String oldStmt, int maxNumCpus, String guestName) throws BTSExceptionRequestProcessor
    {
        if (oldStmt == null && maxNumCpus < 1)
        {
            return null;
        }
        String oldType = "ESA";
        if (oldStmt != null)
        {
            String[] lineArr = oldStmt.split(" ");
            // A one-word MACHINE statement carries no type to keep, so it is rejected with an
            // exception rather than defaulted.
            if (lineArr.length < 2)
            {
                throw new BTSExceptionRequestProcessor("Received an invalid MACHINE statement: " + oldStmt
                        + " for guest " + guestName);
            }
            oldType = lineArr[1];
        }

        String machStat = "MACHINE " + oldType + " ";
        if (maxNumCpus > 0)
        {
            machStat += maxNumCpus;
        }
        return machStat;
    }


    /**
     * Current CPU count as seen in the directories: user and profile CPUs, statements and commands
     * together.
     */
    private int getTotalCpusSize()
    {
        return userCpus_stmt.size() + userCpus_cmd.size() + profileCpus_stmt.size() + profileCpus_cmd.size();
    }

    
    /**
     * Inserts subList at idx, or appends it when idx is at or past the end. An empty subList
     * leaves the list unchanged.
     */
    protected void addListToListUsingIndex(List<String> originalList, Collection<String> subList, int idx)
    {
        if (!subList.isEmpty())
        {
            if (idx < originalList.size())
            { originalList.addAll(idx, subList); }
            else
            { originalList.addAll(subList); }
        }
    }


    /**
     * Moves the total of the four CPU maps toward newNumCpus, one CPU per loop pass. When
     * isUpdateDirectory is true, each step is also applied on z/VM. The returned text is only the
     * output of the last add or remove, so an earlier failure message can be overwritten by a
     * later success. The return value is "" when nothing needed doing.
     */
    protected String changeNumCpus(int newNumCpus, String newGuestName, boolean isCommandDefineCpuExists,
            boolean isUpdateDirectory, ConnectionTozVMAPI apiConn)
    {
        String output = "";
        int totalCurrentCpusSize = getTotalCpusSize();
        // -1 means no CPU count was requested. A guest with no CPU lines at all is treated as
        // already having one CPU, so a request for 1 against a total of 0 is a no-op.
        if (newNumCpus == -1 || (totalCurrentCpusSize == 0 && newNumCpus == 1) || newNumCpus == totalCurrentCpusSize)
        {
            return output;
        }
        
        if (newNumCpus < totalCurrentCpusSize)
        {
            while (totalCurrentCpusSize > newNumCpus)
            {
                // Only user CPUs can be removed. Once they are gone and the total is still too
                // high, the remaining CPUs all come from the profile, so an error is logged and
                // the loop stops short of the target.
                if (userCpus_stmt.isEmpty() && userCpus_cmd.isEmpty())
                {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                            "The newly requested number of CPUs (" + newNumCpus + ") is bigger than the guest's profile CPUs ("
                            + (profileCpus_stmt.size() + profileCpus_cmd.size()) + "). It is not possible to remove profile CPUs.",
                            WAVEDebug.DEBUG_LVL_ERROR);
                    return output;
                }
                else if (!userCpus_cmd.isEmpty())
                {
                    // The last key of the LinkedHashMap is the most recently inserted CPU. For
                    // example, with user commands 1 and 2 and a target that is one lower, 2 is
                    // removed. Commands are removed before statements.
                    String lastCpu = (String) userCpus_cmd.keySet().toArray()[userCpus_cmd.size() - 1];
                    output = removeCpuCmd(lastCpu, isUpdateDirectory, apiConn, newGuestName);
                }
                else if (!userCpus_stmt.isEmpty())
                {
                    String lastCpu = (String) userCpus_stmt.keySet().toArray()[userCpus_stmt.size() - 1];
                    output = removeCpuStmt(lastCpu, isUpdateDirectory, apiConn, newGuestName);
                }
                // The total is recomputed from the maps because each remove call has just shrunk
                // one of them.
                totalCurrentCpusSize = getTotalCpusSize();
            }
        }
        else if (newNumCpus > totalCurrentCpusSize)
        {
            int id = 0;
            // Candidate ids run from 0 to 64 and the first unused ones are taken. For example,
            // with user statements 0 and 1, profile command 2 and a target of 5, ids 3 and 4 are
            // added. The loop ends at id 64 even if the target has not been reached, and nothing
            // is logged in that case.
            while (newNumCpus > totalCurrentCpusSize && id <= 64)
            {
                // Ids are compared as uppercase hexadecimal text, so 10 becomes "A" and 16 becomes
                // "10"; a matching map key must use the same form.
                String hexCpuId = Integer.toHexString(id).toUpperCase();                
                if (userCpus_stmt.containsKey(hexCpuId) || userCpus_cmd.containsKey(hexCpuId)
                        || profileCpus_stmt.containsKey(hexCpuId) || profileCpus_cmd.containsKey(hexCpuId))
                {
                    id++;
                    continue;
                }
                
                ECpuType type = ECpuType.NONE_COMMAND;
                // If either the user or the profile directory defines CPUs by COMMAND DEFINE CPU,
                // new CPUs are added the same way; otherwise plain CPU statements are added.
                if (isCommandDefineCpuExists)
                {
                    String cmd = "COMMAND DEFINE CPU " + WAVEstr.left(hexCpuId, 2);
                    if (!cpuTypesFromCmd.isEmpty())
                    {
                        String typeStr = cpuTypesFromCmd.get(0);
                        boolean isMixedTypes = false;
                        // Types are compared case-insensitively against the first recorded type. A
                        // mismatch is only logged further down; the first type is still used for
                        // the new command.
                        for (int i = 1; i < cpuTypesFromCmd.size(); i++)
                        {
                            if (!cpuTypesFromCmd.get(i).equalsIgnoreCase(typeStr))
                            { isMixedTypes = true; }
                        }
                        // Enum lookup is by exact constant name. The recorded types are already
                        // uppercase, but a name that is not an ECpuType constant stops the loop,
                        // and the output of CPUs added so far is returned.
                        try
                        { type = ECpuType.valueOf(typeStr); }
                        catch (IllegalArgumentException e)
                        {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()
                                    + ";" + getRequest().getRequestID(),
                                    "Found an invalid CPU type in the user directory of guest " + newGuestName + ", type: " + typeStr,
                                    WAVEDebug.DEBUG_LVL_ERROR);
                            return output;
                        }
                        cmd += " TYPE " + typeStr;
                        if (isMixedTypes)
                        {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                    "Found mixed types of CPUs (" + cpuTypesFromCmd
                                    + ") defined in the user/profile directories for guest " + newGuestName,
                                    WAVEDebug.DEBUG_LVL_ERROR);
                        }
                    }
                    output = addCpuCmd(hexCpuId, cmd, type, isUpdateDirectory, apiConn, newGuestName);
                }
                else
                {
                    output = addCpuStmt(hexCpuId, isUpdateDirectory, apiConn, newGuestName);                    
                }
                // The id advances after an add as well, so the next pass starts from the following
                // hexadecimal id.
                id++;
                totalCurrentCpusSize = getTotalCpusSize();
            }
        }
        return output;
    }


    /**
     * Inserts the user CPU commands and statements from the maps back into a directory list.
     * Commands go right after the last line starting with "COMMAND" (case-sensitive, unclean
     * text), or at index 2 when there are no user commands or no such line. Statements follow
     * directly after the inserted commands. Nothing happens when both user maps are empty.
     */
    protected void setCpusToDirectory(List<String> userDirectory)
    {
        if (!userCpus_stmt.isEmpty() || !userCpus_cmd.isEmpty())
        {
            int idx = -1;
            if (!userCpus_cmd.isEmpty())
            {
                for (int i = 0; i < userDirectory.size(); i++)
                {
                    if (userDirectory.get(i).startsWith("COMMAND"))
                    {
                        idx = i;
                    }
                }
            }
            // For example, with the last COMMAND line at index 5 and two user commands, the
            // commands are inserted at 6 and 7 and the statements start at 8.
            int cpuCmdIdxInDirectory = (idx != -1) ? idx + 1 : 2;
            int cpuStmtIdxInDirectory = cpuCmdIdxInDirectory + userCpus_cmd.size();

            if (cpuStmtIdxInDirectory < cpuCmdIdxInDirectory)
            {
                addListToListUsingIndex(userDirectory, userCpus_stmt.values(), cpuStmtIdxInDirectory);
                addListToListUsingIndex(userDirectory, userCpus_cmd.values(), cpuCmdIdxInDirectory);
            }
            else //here we assume that cpuCmdIdxInDirectory <= cpuStmtIdxInDirectory
            {
                // Commands are inserted first because the statement index was computed to point
                // just past them; inserting statements first would put them ahead of the commands.
                addListToListUsingIndex(userDirectory, userCpus_cmd.values(), cpuCmdIdxInDirectory);
                addListToListUsingIndex(userDirectory, userCpus_stmt.values(), cpuStmtIdxInDirectory);
            }
        }
    }

    
    /**
     * Drops the CPU from the user statement map whatever the API result, so the in-memory total
     * reflects the request even when z/VM refused it. It returns a failure text when the directory
     * call failed and "" otherwise.
     */
    protected String removeCpuStmt(String cpuId, boolean isUpdateDirectory, ConnectionTozVMAPI apiConn, String guestName)
    {
        String output = "";
        userCpus_stmt.remove(cpuId);
        if (isUpdateDirectory)
        {
            UnifiedExternalReturnObject<Boolean> retDel = apiConn.deleteCPUfromGuest(
                    getAuditToken(), getRequestor(), guestName,
                    WAVEstr.left(cpuId, 2));
            if (!retDel.isEndedOK())
            { output = "Failed to update Initial CPUs number"; }
        }
        return output;
    }


    /**
     * Like removeCpuStmt but for COMMAND DEFINE CPU entries, deleted through guestDeleteCPUcommand
     * with the id text as stored.
     */
    protected String removeCpuCmd(String cpuId, boolean isUpdateDirectory, ConnectionTozVMAPI apiConn, String guestName)
    {
        String output = "";
        userCpus_cmd.remove(cpuId);
        if (isUpdateDirectory)
        {
            UnifiedExternalReturnObject<Boolean> retDel = apiConn.guestDeleteCPUcommand(
                    getAuditToken(), getRequestor(), guestName, "" + cpuId);
            if (!retDel.isEndedOK())
            { output = "Failed to update Initial CPUs number"; }
        }
        return output;
    }


    /**
     * Records the new CPU as a "CPU <id>" statement before calling z/VM, so getTotalCpusSize grows
     * even if the add fails. This keeps the loop in changeNumCpus from retrying the same count
     * forever.
     */
    protected String addCpuStmt(String cpuId, boolean isUpdateDirectory, ConnectionTozVMAPI apiConn, String guestName)
    {
        String output = "";
        userCpus_stmt.put(cpuId, "CPU " + WAVEstr.left(cpuId, 2));
        if (isUpdateDirectory)
        {
            UnifiedExternalReturnObject<Boolean> retAdd = apiConn.addCPUtoGuest(getAuditToken(),
                    getRequestor(), guestName, WAVEstr.left(cpuId, 2), "");
            if (!retAdd.isEndedOK())
            { output = "Failed to update Initial CPUs number"; }
        }
        return output;
    }


    /**
     * Stores the full command text built by changeNumCpus in the user command map, then defines
     * the CPU on z/VM with the given type. A failure is reported only through the returned text.
     */
    protected String addCpuCmd(String cpuId, String command, ECpuType type, boolean isUpdateDirectory,
            ConnectionTozVMAPI apiConn, String guestName)
    {
        String output = "";
        userCpus_cmd.put(cpuId, command);
        if (isUpdateDirectory)
        {
            UnifiedExternalReturnObject<Boolean> retAdd = apiConn.guestDefineCPUcommand(getAuditToken(),
                    getRequestor(), guestName, WAVEstr.left(cpuId, 2), type);
            if (!retAdd.isEndedOK())
            { output = "Failed to update Initial CPUs number"; }
        }
        return output;
    }


    /**
     * Keys whose mere presence does not count as an update; each is judged by its own block in
     * updateGuest. A capacity of 10 with load factor 1.0 holds these nine entries without
     * rehashing.
     */
    private Set<String> initSpecialProperties()
    {
        Set<String> specialProperties = new HashSet<>(10, 1.0F);
        specialProperties.add("Guest_AGC_Status");
        specialProperties.add("VM_User_Memory_Initial");
        specialProperties.add("VM_User_Memory_Max");
        specialProperties.add("VM_User_Num_CPU");
        specialProperties.add("VM_User_Acct");
        specialProperties.add("VM_User_VM_Pass");
        specialProperties.add("VM_User_Locker");
        specialProperties.add("VM_User_Distribution_ID");
        specialProperties.add("VM_User_Project");
        return specialProperties;
    }


    /**
     * Applies the requested changes to z/VM and then to the knowledge base, returning "" on
     * success or a short failure text. Some failures throw instead. A failure part way through
     * returns at once, so z/VM changes already made stay in place and nothing is written to the
     * database. The changes map is modified in place: unchanged keys are removed, values are
     * normalised, and bookkeeping keys are added.
     */
    public String updateGuest(zVMuser currGuest, HashMap<String, Object> changes, AGCEntry currAGCEntry) throws BTSExceptionRequestProcessor
    {
        Set<String> specialProperties = initSpecialProperties();

        // wasUpdateFound is not reset here, so a true value left by an earlier call on this
        // instance carries over.
        updateVM = false;

        //validate changes map is not empty
        if (changes == null || changes.isEmpty())
        { return "No update found"; }

        //get correct api connection for guest's system
        ConnectionTozVMAPI apiConn = null;
        // The API connection is chosen by the guest's z/VM system; a missing system surfaces as a
        // request-processor exception.
        try
        { apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currGuest.getSystem()); }
        catch (BTSNoSuchElementException e)
        { throw new BTSExceptionRequestProcessor(e.getMessage()); }

        //any changed key outside the specialProperties list counts as an update
        Set<String> changeKeys = new HashSet<>(changes.keySet());

        // Keys outside the special set count as updates immediately. For example,
        // {VM_User_Num_CPU, VM_User_Max_CPUs} leaves VM_User_Max_CPUs after removal, so
        // wasUpdateFound is set even if the CPU block later finds nothing changed.
        changeKeys.removeAll(specialProperties);
        if (changeKeys.size() > 0) //there are still keys remaining in the set after removing specialKeySet
        { wasUpdateFound = true; }

        /////////////
        //AGC Block
        /////////////
        if (currAGCEntry != null)
        {
            //merge the AGC values into the change map
            AGCManager.getInstance().populateGuestUpdateMap(changes, currAGCEntry, 1);
            // When an AGC entry is given, its values are merged into the change map. A guest whose
            // AGC status is not 0 also gets its status set to 0, which counts as an update.
            if (currGuest.getAGCStatus() != 0)
            {
                changes.put("Guest_AGC_Status", 0);
                wasUpdateFound = true;
            }
        }

        //Memory Updates Block
        if (changes.containsKey("VM_User_Memory_Initial") || changes.containsKey("VM_User_Memory_Max")
                || changes.containsKey("VM_User_Memory_Standby") || changes.containsKey("VM_User_Memory_Reserved"))
        {
            // updateVM is set as soon as any memory key is present, even if every value matches
            // the current one. That alone triggers the directory re-query at the end.
            updateVM = true;
            boolean updateInitialMemory = changes.containsKey("VM_User_Memory_Initial");
            boolean updateMaxMemory = changes.containsKey("VM_User_Memory_Max");
            boolean updateStandbyMemory = changes.containsKey("VM_User_Memory_Standby");
            boolean updateReservedMemory = changes.containsKey("VM_User_Memory_Reserved");
            int currInitialMemory = currGuest.getMemoryInitial();
            int currMaxMemory = currGuest.getMemoryMax();
            int currStandbyMemory = currGuest.getMemoryStandby();
            int currReservedMemory = currGuest.getMemoryReserved();
            int newInitialMemory = -1;
            int newMaxMemory = -1;
            int newStandbyMemory = -1;
            int newReservedMemory = -1;
                        
            //values equal to the current ones are not treated as updates
            if (updateMaxMemory)
            {
                newMaxMemory = (Integer) changes.get("VM_User_Memory_Max");
                if (newMaxMemory == currMaxMemory)
                { updateMaxMemory = false; }
            }
            if (updateInitialMemory)
            {
                newInitialMemory = (Integer) changes.get("VM_User_Memory_Initial");
                if (newInitialMemory == currInitialMemory)
                { updateInitialMemory = false; }
            }
            if (updateStandbyMemory)
            {
                newStandbyMemory = (Integer) changes.get("VM_User_Memory_Standby");
                if (newStandbyMemory == currStandbyMemory)
                { updateStandbyMemory = false; }
            }
            if (updateReservedMemory)
            {
                newReservedMemory = (Integer) changes.get("VM_User_Memory_Reserved");
                if (newReservedMemory == currReservedMemory)
                { updateReservedMemory = false; }
            }

            if (updateMaxMemory || updateInitialMemory || updateStandbyMemory | updateReservedMemory)
            {
                wasUpdateFound = true;
                updateVM = true;
                //refresh all profiles of the system from the DB
                VMProfileManager.getInstance().getAllProfiles(currGuest.getSystem().getName());

                zVMMemory profileMemory = getProfileCommandDefineStorage(currGuest.getProfileName(), apiConn);
                // idxToCmd holds {ordinal of the user's last DEFINE STORAGE command, its text},
                // with ordinal -1 when the user has none.
                Object[] idxToCmd = getDefineStorageLocationInDirectoryCommands(apiConn, currGuest.getSystem().getName(), currGuest.getName());
                int cmdIdx = (Integer)idxToCmd[0];

                // The DEFINE STORAGE path is used when the profile or the user already has such a
                // command, or when standby or reserved memory is requested. Otherwise the memory
                // is set with the plain minimum and maximum calls in the else branch.
                if (profileMemory != null || cmdIdx != -1 || updateStandbyMemory || updateReservedMemory)
                {
                    if (updateMaxMemory)
                    {
                        // Maximum memory is set before the DEFINE STORAGE command, so a failure
                        // here returns before the command is touched.
                        UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMaximumSet(getAuditToken(), getRequestor(),
                                currGuest.getName(), "" + newMaxMemory);
                        if (!vmRC.isEndedOK())
                        { return "Failed to update Maximum Memory size"; }
                    }
                    
                    if (updateInitialMemory || updateStandbyMemory || updateReservedMemory)
                    {
                        //update DEFINE STORAGE command using possibly new values for all parameters
                        newInitialMemory = (newInitialMemory == -1) ? currInitialMemory : newInitialMemory;
                        newStandbyMemory = (newStandbyMemory == -1) ? currStandbyMemory : newStandbyMemory;
                        newReservedMemory = (newReservedMemory == -1) ? currReservedMemory : newReservedMemory;
                        int maxMemory = (newMaxMemory == -1) ? currMaxMemory : newMaxMemory;
                       
                        //check that the sum of memory sizes does not exceed maximum memory size
                        checkMemorySizes(newInitialMemory, newStandbyMemory, newReservedMemory, maxMemory);

                        String cmd = getNewCommandDefineStorage(newInitialMemory, newStandbyMemory, newReservedMemory);

                        //compare against the DEFINE STORAGE command of the profile
                        String cmdProfile = null;
                        if (profileMemory != null)
                        {
                            cmdProfile = getNewCommandDefineStorage(profileMemory.getOnlineMemory(),
                                    profileMemory.getStandbyMemory(), profileMemory.getReservedMemory());
                        }
                        UnifiedExternalReturnObject<Boolean> vmRC;
                        // If the rebuilt command equals the one the profile would produce, the
                        // user's own command is deleted so the profile value applies. Otherwise
                        // the user command is added or replaced at its ordinal.
                        if (!cmd.equals(cmdProfile))
                        {
                            vmRC = addCommandDefineStorage(apiConn, (Integer)idxToCmd[0], currGuest.getSystem().getName(),
                                    currGuest.getName(), cmd);
                        }
                        else
                        {
                            //requested updates perfectly equal what is defined in the PROFILE,
                            //so remove the command entry altogether.
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                "The new memory parameters equal the parameters that are defined in the profile " + currGuest.getProfileName()
                                + ". Removing DEFINE STORAGE command number " + cmdIdx + ": " + idxToCmd[1] + " from the user directory.",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                            vmRC = apiConn.guestDeleteDirectoryCommand(getAuditToken(), getRequestor(),currGuest.getName(), cmdIdx);
                            if (!vmRC.isEndedOK())
                            { return "Failed to update the DEFINE STORAGE command in the directory"; }

                        }
                        if (!vmRC.isEndedOK())
                        { return "Failed to update the DEFINE STORAGE command in the directory"; }
                    }
                }
                else
                {
                    //no DEFINE STORAGE in user or profile: set initial and max memory
                    //in an order that keeps initial memory within max memory
                    if (newMaxMemory >= currInitialMemory)
                    {
                        if (updateMaxMemory)
                        {
                            UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMaximumSet(
                                    getAuditToken(), getRequestor(), currGuest.getName(), "" + newMaxMemory);
                            if (!vmRC.isEndedOK())
                            { return "Failed to update Maximum Memory size"; }
                        }

                        if (updateInitialMemory)
                        {
                            UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMinimumSet(
                                    getAuditToken(), getRequestor(), currGuest.getName(), "" + newInitialMemory);
                            if (!vmRC.isEndedOK())
                            { return "Failed to update Initial Memory size"; }
                        }
                    }
                    else
                    {
                        // Checked against the current maximum because in this branch the initial
                        // value is applied before any new maximum.
                        if (newInitialMemory > currMaxMemory)
                        { return "Failed to update memory"; }

                        if (updateInitialMemory)
                        {
                            UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMinimumSet(
                                    getAuditToken(), getRequestor(), currGuest.getName(), "" + newInitialMemory);
                            if (!vmRC.isEndedOK())
                            { return "Failed to update Initial Memory size"; }
                        }

                        if (updateMaxMemory)
                        {
                            UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMaximumSet(
                                    getAuditToken(), getRequestor(), currGuest.getName(), "" + newMaxMemory);
                            if (!vmRC.isEndedOK())
                            { return "Failed to update Maximum Memory size"; }
                        }
                    }
                }
            }
        }

        //CPUs Block
        if (changes.containsKey("VM_User_Num_CPU") || changes.containsKey("VM_User_Max_CPUs"))
        {
            // Reads the user directory into the user maps and, after refreshing profiles, the
            // profile directory into the profile maps. The current CPU total therefore includes
            // profile CPUs.
            boolean isCommandDefineCpuExists = getDirectoryCpus(currGuest.getName(), userCpus_stmt, userCpus_cmd, apiConn);
            
            //refresh all profiles of the system from the DB
            VMProfileManager.getInstance().getAllProfiles(currGuest.getSystem().getName());
            boolean isCommandDefineCpuExistsProfile = getDirectoryCpus(
                    currGuest.getProfileName(), profileCpus_stmt, profileCpus_cmd, apiConn);
            // CPU commands are used for new CPUs if either the user or the profile directory
            // already defines CPUs that way.
            isCommandDefineCpuExists = isCommandDefineCpuExists ? true : isCommandDefineCpuExistsProfile;

            // When both count and maximum are requested, the two updates are ordered so the count
            // never exceeds the maximum on z/VM. A rising maximum is set first. A falling maximum
            // with a count at or below the current count lowers the count first. A falling maximum
            // with a rising count sets the maximum first. For example, from max 4 with 3 CPUs, a
            // request of max 2 with 1 CPU removes two CPUs, then lowers the max.
            if (changes.containsKey("VM_User_Num_CPU") && changes.containsKey("VM_User_Max_CPUs"))
            {
                int newNumCpus = (Integer) changes.get("VM_User_Num_CPU");
                int newMaxCpus = (Integer) changes.get("VM_User_Max_CPUs");
                // Throws before any CPU change if the new maximum is over 64 or the requested
                // count exceeds it.
                validateNumCpus(newMaxCpus, newNumCpus);
                // The current count comes from the directory CPU maps, not from the guest object,
                // while the current maximum comes from the guest object.
                int currNumCpus = getTotalCpusSize();
                int currMaxCpus = currGuest.getMaxCpus();

                if (newMaxCpus >= currMaxCpus)
                {
                    String update = updateMaxCpus(apiConn, currGuest, changes);
                    if (update.length() > 0)
                    { return update; }

                    update = updateNumCpus(apiConn, currGuest, newNumCpus, currNumCpus, changes, isCommandDefineCpuExists);
                    if (update.length() > 0)
                    { return update; }
                }
                else if (newNumCpus <= currNumCpus)
                {
                    String update = updateNumCpus(apiConn, currGuest, newNumCpus, currNumCpus, changes, isCommandDefineCpuExists);
                    if (update.length() > 0)
                    { return update; }

                    update = updateMaxCpus(apiConn, currGuest, changes);
                    if (update.length() > 0)
                    { return update; }
                }
                else
                {
                    String update = updateMaxCpus(apiConn, currGuest, changes);
                    if (update.length() > 0)
                    { return update; }

                    update = updateNumCpus(apiConn, currGuest, newNumCpus, currNumCpus, changes, isCommandDefineCpuExists);
                    if (update.length() > 0)
                    { return update; }
                }
            }
            else
            {
                if (changes.containsKey("VM_User_Num_CPU"))
                {
                    int newNumCpus = (Integer) changes.get("VM_User_Num_CPU");
                    int currNumCpus = getTotalCpusSize();
                    String update = updateNumCpus(apiConn, currGuest, newNumCpus, currNumCpus, changes, isCommandDefineCpuExists);
                    if (update.length() > 0)
                    { return update; }
                }
                else if (changes.containsKey("VM_User_Max_CPUs"))
                {
                    String update = updateMaxCpus(apiConn, currGuest, changes);
                    if (update.length() > 0)
                    { return update; }
                }
            }
        }


        //z/VM Account
        if (changes.containsKey("VM_User_Acct"))
        {
            // A null or non-positive account id means the account is to be removed. Removal only
            // proceeds when the guest currently has an account; otherwise the key stays in the map
            // unchanged.
            Integer accountID = (Integer) changes.get("VM_User_Acct");
            if (accountID == null || accountID < 1) //account has been removed
            {
                if (currGuest.getUserAccount() != null) //guest currently has an account
                {
                    wasUpdateFound = true;
                    updateVM = true;
                    List<Integer> removedAccountIDList = new ArrayList<>();

                    //get the definition for the guest
                    UnifiedExternalReturnObject<List<String>> guestDefRet = apiConn.guestDefinitionQueryWithPassword(getAuditToken(), getRequestor(), currGuest.getName());
                    if (!guestDefRet.isEndedOK())
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                "Current Directory Definition for guest " + currGuest.getName() + " was not found.", WAVEDebug.DEBUG_LVL_ERROR);
                        return "Failed to update account";
                    }

                    //remove all ACCOUNT lines
                    List<String> defList = guestDefRet.getReturnData();
                    Iterator<String> defI = defList.iterator();
                    while (defI.hasNext())
                    {
                        String tmpDefLine = defI.next();
                        String cleanLine = WAVEstr.clean(tmpDefLine);
                        int spaceIdx = cleanLine.indexOf(" ");

                        // Lines without a space have no operand and cannot be ACCOUNT lines, so
                        // they are kept as they are.
                        if (spaceIdx == -1)
                        {
                            continue;
                        }

                        String[] words = cleanLine.split(" ");
                        String firstKeyword = words[0];

                        
                        // ACCOUNT may be abbreviated down to A. The account name is the second
                        // word. Lines naming accounts unknown to the account manager are still
                        // removed from the definition but are not recorded.
                        if (firstKeyword.startsWith("A") && "ACCOUNT".startsWith(firstKeyword) && (words.length >= 1))
                        {
                            defI.remove();
                            String accountName = words[1];
                            ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByName(accountName);
                            if (tmpDesc != null)
                            { removedAccountIDList.add(tmpDesc.getDBID()); }
                        }

                        //remove all *DVHOPT lines as well
                        if (firstKeyword.startsWith("*DVHOPT") && "*DVHOPT".startsWith(firstKeyword))
                        {
                            defI.remove();
                        }
                    }

                    //if accounts were removed, lock the guest and replace its definition
                    if (removedAccountIDList.size() > 0)
                    {
                        // The guest is locked before its definition is replaced; if the lock
                        // fails, nothing is replaced.
                        UnifiedExternalReturnObject<Integer> guestLockRet = apiConn.guestLock(getAuditToken(), getRequestor(), currGuest.getName());
                        if (!guestLockRet.isEndedOK())
                        {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                    "Definition for guest " + currGuest.getName() + " could not be locked", WAVEDebug.DEBUG_LVL_ERROR);
                            return "Failed to update account. Reason - could not lock guest";
                        }

                        UnifiedExternalReturnObject<Integer> repGuestRet = apiConn.guestDefinitionReplace(getAuditToken(), getRequestor(), currGuest.getName(), defList);
                        if (!repGuestRet.isEndedOK())
                        {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                    "Definition for guest " + currGuest.getName() + " could not be replaced", WAVEDebug.DEBUG_LVL_ERROR);
                            return "Failed to update account. Reason - could not replace guest";
                        }

                        // Each removed account has this guest's directory id removed from its
                        // in-use list, in the database and in the account manager.
                        Iterator<Integer> remAccI = removedAccountIDList.iterator();
                        while (remAccI.hasNext())
                        {
                            Integer tmpAccountID = remAccI.next();
                            ZVMAccountDescriptor tmpAccDesc = ZVMAccountManager.getInstance().getAccountDescByID(tmpAccountID);
                            updateAccountInUseIndication(tmpAccDesc, currGuest.getDirectoryID(), false);
                        }
                    }
                    else
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                "Could not find any Account to be Removed", WAVEDebug.DEBUG_LVL_ERROR);
                        return "Failed to update account";
                    }
                }
            }
            else //update
            {
                //--check if old account is different from new account
                Integer oldAccountID = currGuest.getUserAccount();
                ZVMAccountDescriptor newDesc = ZVMAccountManager.getInstance().getAccountDescByID(accountID);
                // An id with no account descriptor fails the update before anything is changed on
                // z/VM.
                if (newDesc == null)
                {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                            "Description for the new account ID " + accountID + " could not be Found", WAVEDebug.DEBUG_LVL_ERROR);
                    return "Failed to update account";
                }
                else if (oldAccountID != null && oldAccountID.equals(newDesc.getDBID()))
                {
                    // Same account as now: the key is dropped so nothing is written for it.
                    changes.remove("VM_User_Acct"); //accounts are the same, no need to update
                }
                else //update account on z/VM side
                {
                    wasUpdateFound = true;
                    updateVM = true;
                    UnifiedExternalReturnObject<String> setAccountRet = apiConn.guestAccountSet(getAuditToken(), getRequestor(), currGuest.getName(), newDesc.getName());
                    if (!setAccountRet.isEndedOK())
                    { return "Failed to update account response from z/VM was: " + setAccountRet.getReturnData(); }

                    // The old account loses and the new account gains this guest's directory id in
                    // its in-use list. The map value is then normalised to the new descriptor's DB
                    // id.
                    if (oldAccountID != null)
                    {
                        ZVMAccountDescriptor oldDesc = ZVMAccountManager.getInstance().getAccountDescByID(oldAccountID);
                        updateAccountInUseIndication(oldDesc, currGuest.getDirectoryID(), false);
                    }
                    updateAccountInUseIndication(newDesc, currGuest.getDirectoryID(), true);
                    changes.put("VM_User_Acct", newDesc.getDBID());
                }
            }
        }//end account block
        
        //z/VM Guest Password
        if (changes.containsKey("VM_User_VM_Pass"))
        {
            updateVM = true;
            wasUpdateFound = true;
            // The value must be a String; it is trimmed before being sent.
            String newPass = ((String)changes.get("VM_User_VM_Pass")).trim();
            UnifiedExternalReturnObject<String> retPass = apiConn.guestPasswordSet(getAuditToken(), getRequestor(),
                    currGuest.getName(), "CSLINT".toCharArray(), newPass.toCharArray());
            if (!retPass.isEndedOK())
            { return "Failed to update guest password"; }
        }

        //Lock / Unlock User
        if (changes.containsKey("VM_User_Locker"))
        {
            String currLocker = currGuest.getLocker();
            String value = (String)changes.get("VM_User_Locker");
            // "Locked" records the requestor as locker unless the requestor already holds the
            // lock. "Unlocked" clears a non-empty locker. Any other combination removes the key.
            // For example, "Locked" by the current locker, or "Unlocked" on an unlocked guest,
            // writes nothing.
            if ("Locked".equals(value) && (currLocker == null || !currLocker.equals(getRequestor())))
            {
                changes.put("VM_User_Locker", getRequestor());
                wasUpdateFound = true;
            }
            else if ("Unlocked".equals(value) && currLocker != null && currLocker.length() > 0)
            {
                changes.put("VM_User_Locker", "");
                wasUpdateFound = true;
            }
            else
            {
                if (value == null)
                {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                            "null lock value specifed", WAVEDebug.DEBUG_LVL_ERROR);
                }
                else if (!"Locked".equals(value) && !"Unlocked".equals(value))
                {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                            "Invalid lock value specifed: " + value, WAVEDebug.DEBUG_LVL_ERROR);
                }
                changes.remove("VM_User_Locker"); //remove invalid or already-set value
            }
        }

        //update KnowledgeBase with new user directory
        //description.
        if (updateVM)
        {
            // After any z/VM change, the directory is read again and stored as newline-joined text
            // so the knowledge base matches z/VM. An empty result fails the update before the
            // database write.
            UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), currGuest.getName());
            List<String> detList = guestDirRet.getReturnData();
            if (detList == null || detList.size() == 0)
            { return "Failed to update Guest Directoty";}
            //translate user directory to String that we can save in SQL
            String details = WAVEstr.listStringToStringNoChainStart(detList, "\n");
            changes.put("VM_User_Directory_Entry", details);
        }

        //Updating the Distribution ID in the DB only
        //not on VM level
        if (changes.containsKey("VM_User_Distribution_ID"))
        {
            Object currOS = changes.get("VM_User_Distribution_ID");
            // A short name is converted to the numeric distribution id; an unknown short name
            // fails the update. Other values are kept as given.
            if (currOS instanceof String)
            {
                String newDistID = DistributionManager.getInstance().getDistributionIDForShortName((String)currOS);
                if (newDistID != null)
                { changes.put("VM_User_Distribution_ID", WAVEconv.str2int(newDistID));}
                else
                { return "Failed to update distribution"; }
            }

            //the distribution was updated, not matter what was chosen
            //assume the update will BRING consistency to a guest
            //labled as possibly inconsistant
            Integer distID = (Integer)changes.get("VM_User_Distribution_ID");
            if (distID != null && distID >= 0 && currGuest.isInconsistantOS())
            { changes.put("VM_User_Inconsistancy", zVMuser.USER_INCONSIST_NO); }
            wasUpdateFound = true;
        }

        //Update VM User - Project
        if (changes.containsKey("VM_User_Project"))
        {
            String proName = (String)changes.get("VM_User_Project");
            // The placeholder text means clearing the project: the map value becomes null and the
            // change counts when the guest's project is not the text "NULL".
            if ("No Project Assigned".equals(proName))
            {
                changes.put("VM_User_Project", null);
                if (!currGuest.getProject().equals("NULL"))
                { wasUpdateFound = true; }
            }

            // This comparison uses the requested text as given, including the placeholder.
            if (!currGuest.getProject().equals(proName))
            { wasUpdateFound = true; }
        }

        // Nothing in the map differs from the guest, so no database write is made.
        if (!wasUpdateFound)
        { return "No relevant update in change map"; }

        //update knowledgebase with values and modification time
        changes.put("VM_User_Update_User", getRequestor());
        // The text NOW() is stored as the time stamp value, left to the database layer to
        // interpret.
        changes.put("VM_User_Update_TimeStamp", "NOW()");

        //persist changes to KB
        String fullName = currGuest.getSystem().getName() + "." + currGuest.getName();
        // The knowledge-base row is addressed as "<system>.<guest>".
        UnifiedExternalReturnObject<Integer> dbUpdate = ConnectionToSQLGuests.getInstance().updateChangesForGuest(fullName, changes);

        if (!dbUpdate.isEndedOK())
        { return "Failed to update knowledgebase"; }
        return ""; //empty string means everything went well

    }

    /**
     * Adds or removes a directory id in an account's in-use list, then persists and announces the
     * change only if the list actually changed. It returns true only when the list changed and the
     * database update succeeded; a null descriptor returns false. Callers in this class ignore the
     * result.
     */
    private boolean updateAccountInUseIndication(ZVMAccountDescriptor accountDesc, Integer usingDirectory, boolean isDirectoryUsed)
    {
        if (accountDesc == null)
        { return false; }

        boolean wasChanged = false;
        if (isDirectoryUsed)
        { wasChanged = accountDesc.setInUse(usingDirectory); }
        else
        { wasChanged = accountDesc.removeInUse(usingDirectory); }

        if (wasChanged)
        {
            UnifiedExternalReturnObject<Integer> updAccountRet = ConnectionToSQLAccounts.getInstance().updateAccountInUseByID(
                    Integer.valueOf(WAVEconv.str2int(accountDesc.getID()))
                    , accountDesc.getUsingDirectoriesStr(), getRequestor());
            if (!updAccountRet.isEndedOK())
            { return false; }

            // An update ("U") change descriptor for this account is handed to the account manager
            // after the database write, so the manager's copy follows the database.
            HashMap<String, String> changeMap = new HashMap<>();
            changeMap.put("ID", accountDesc.getID());
            changeMap.put("TYPE", "zVMAccount");
            changeMap.put("CHANGE_TYPE", "U");
            changeMap.put("MANAGER", "VMAccount");
            WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
            ZVMAccountManager.getInstance().updateObject(cd);
            return true;
        }
        return false;
    }


    /**
     * Returns a map with three lists. "directory" holds the guest lines as given. "profile" holds
     * the profile lines, or an empty list. "combine" holds the uppercased guest lines, with all
     * uppercased profile lines, indented by three spaces, inserted after the first line starting
     * with INC. Later INC lines get nothing, because the profile iterator is already used up.
     * Without a profile, "combine" is the same list object as "directory" and is not uppercased.
     */
    protected HashMap<String, List<String>> constructFullGuestDirectoryHashMap(List<String> guestDirectoryFromVM, List<String> profileDirctoryFromVM)
    {
        HashMap<String, List<String>> retObj = new HashMap<>();
        retObj.put("directory", guestDirectoryFromVM);
        if (profileDirctoryFromVM != null)
        {
            retObj.put("profile", profileDirctoryFromVM);

            ArrayList<String> combine = new ArrayList<>();
            Iterator<String> detListI = guestDirectoryFromVM.iterator();
            Iterator<String> profListI = profileDirctoryFromVM.iterator();
            while (detListI.hasNext())
            {
                String currLine = detListI.next().toUpperCase();
                combine.add(currLine);
                if (currLine.trim().startsWith("INC"))
                {
                    while (profListI.hasNext())
                    { combine.add("   " + profListI.next().toUpperCase()); }
                }
            }
            retObj.put("combine", combine);
        }
        else
        {
            retObj.put("profile", new ArrayList<String>());
            retObj.put("combine", guestDirectoryFromVM);
        }
        return retObj;
    }
    
    
    /**
     * Drops the key when the count is unchanged; otherwise applies the change on z/VM through
     * changeNumCpus. updateVM is set even when the returned text reports a failure, so the
     * directory is still re-read if the method carries on.
     */
    private String updateNumCpus(ConnectionTozVMAPI apiConn, zVMuser currGuest, int newNumCpus, int currNumCpus,
            HashMap<String, Object> changes, boolean isCommandDefineCpuExists) throws BTSExceptionRequestProcessor
    {
        //remove unchanged field
        if (newNumCpus == currNumCpus)
        {
            changes.remove("VM_User_Num_CPU");
            return "";
        }
        wasUpdateFound = true;
        
        String output = changeNumCpus(newNumCpus, currGuest.getName(), isCommandDefineCpuExists, true, apiConn);
        updateVM = true;
        return output;
    }


    /**
     * Compares the requested maximum with the guest object's current maximum and drops the key
     * when they match. Otherwise it sets the new maximum on z/VM.
     */
    private String updateMaxCpus(ConnectionTozVMAPI apiConn, zVMuser currGuest, HashMap<String, Object> changes)
            throws BTSExceptionRequestProcessor
    {
        int newMaxCpu = (Integer)changes.get("VM_User_Max_CPUs");
        int guestMaxCPU = currGuest.getMaxCpus();
        if (newMaxCpu == guestMaxCPU) //remove unchanged field
        {
            changes.remove("VM_User_Max_CPUs");
            return "";
        }

        wasUpdateFound = true;
        String currType = "ESA";
        // When the directory has a MACHINE statement, "=" is sent as the type so that the existing
        // type is kept. Without one, ESA is used.
        if (maxCpusDirectoryStmt != null)
        {
            String[] words = maxCpusDirectoryStmt.split(" ");
            if (words.length >= 1)
            {
                //always assume the type is "=", so it would not change if necessary
                currType = "=";
            }
        }

        UnifiedExternalReturnObject<Boolean> guestDefRet = apiConn.guestSetMaxCPUsm(getAuditToken(), getRequestor(),
                currGuest.getName(), currType, newMaxCpu);
        // On failure the z/VM short message is logged, and only a generic text is returned to the
        // caller.
        if (!guestDefRet.isEndedOK())
        {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Update Max CPU for guest " + currGuest.getName() + " failed. Reason: " + guestDefRet.getMessage().getShortMessage(),
                    WAVEDebug.DEBUG_LVL_ERROR);
            return "Failed to update Maximum CPUs number";
        }
        updateVM = true;
        return "";
    }


    /**
     * The default limit is 64, matching the highest id that changeNumCpus will try.
     */
    protected void validateNumCpus(int maxCpus, int newNumCpus) throws BTSExceptionRequestProcessor
    {
        validateNumCpus(maxCpus, newNumCpus, 64);
    }


    /**
     * A maximum of 0 or below disables both checks. For example, (8, 10) throws because 10 CPUs
     * exceed a maximum of 8; (0, 10) passes; (70, 2) throws because 70 is over the limit of 64.
     */
    protected void validateNumCpus(int maxCpus, int newNumCpus, int maxAllowed) throws BTSExceptionRequestProcessor
    {
        if (maxCpus > 0 && maxCpus > maxAllowed)
        { throw new BTSExceptionRequestProcessor("Error - Invalid value for the maximum CPUs (" + maxCpus + "). The value must be a decimal between 1 and " + maxAllowed + "."); }

        boolean isRelvant = (maxCpus > 0 && newNumCpus > 0);
        if ((isRelvant) && (newNumCpus > maxCpus))
        { throw new BTSExceptionRequestProcessor("The requested number of CPUs (" + newNumCpus + ") is bigger than the maximum number of CPUs (" + maxCpus + ")"); }
    }


    /**
     * Builds a new USER statement from the words of the existing one, using index 0 as the
     * keyword, 3 as minimum storage, 4 as maximum storage and 5 as privilege class. A requested
     * size becomes "*" when it equals the value the profile already supplies. Maximum becomes "*"
     * only when the user statement had "*" and the request equals the profile MAXSTORAGE.
     */
    protected String buildUserDirectoryStatement(String[] orgUserStmt, List<String> profileDirectory,
            String guestName, String password, String newInitialMemory, String newMaxMemory,
            int newStandbyMemory, int newReservedMemory)
    {
        final String ASTERISK = "*";
        String userMaxStor = ASTERISK;
        String userMinStr = ASTERISK;
        String privClass = "";
        //current values of user as in directory
        if (orgUserStmt.length > 3)
        {
            //min-mem as in directory
            int min = WAVEconv.getStorageInMB(orgUserStmt[3]);
            if (min > -1)
            { userMinStr = String.valueOf(min); }

            if (orgUserStmt.length > 4)
            {
                //max-mem as in directory
                int max = WAVEconv.getStorageInMB(orgUserStmt[4]);
                if (max > -1)
                { userMaxStor = String.valueOf(max); }

                //priv-class as in directory
                if (orgUserStmt.length > 5)
                { privClass = orgUserStmt[5]; }
            }
        }

        //we now check if we need to really set anything to the user
        //or if we are looking for the default profile values
        String profileMaxStor = null;
        String profileStor = null;
        String profileCommandInitial = null; //COMMAND DEFINE STORAGE ... AS ...
        // For each of MAXSTORAGE, STORAGE and the COMMAND DEFINE STORAGE initial size, the last
        // matching profile line wins. The DEFINE STORAGE branch skips lines whose fourth word is
        // STANDBY or RESERVED, and reads the size after AS when that form is used.
        if (profileDirectory != null) //we have a profile in place
        {
            for (String line :  profileDirectory)
            {
                line = WAVEstr.clean(line);
                line = line.toUpperCase();
                String[] lineArr = line.split(" ");

                //MAXSTORAGE
                if (line.startsWith("MAXSTORAGE"))
                {
                    int max = WAVEconv.getStorageInMB(lineArr[1]);
                    if (max > -1)
                    { profileMaxStor = String.valueOf(max); }
                }
                //STORAGE
                else if (line.startsWith("STORAGE"))
                {
                    int min = WAVEconv.getStorageInMB(lineArr[1]);
                    if (min > -1)
                    { profileStor = String.valueOf(min); }
                }
                //If COMMAND DEFINE STORAGE exists - get initial memory value after AS
                else if (lineArr[0].startsWith("COMMAND") && (lineArr.length > 3)
                        && lineArr[1].startsWith("DEF") && "DEFINE".startsWith(lineArr[1])
                        && lineArr[2].startsWith("ST") && "STORAGE".startsWith(lineArr[2])
                        && (lineArr.length > 3) && !lineArr[3].equals("STANDBY") && !lineArr[3].equals("RESERVED"))
                {
                    int initial = -1;
                    if (lineArr.length > 4 && lineArr[3].trim().equalsIgnoreCase("AS"))
                    { initial = WAVEconv.getStorageInMB(lineArr[4]); }
                    else
                    { initial = WAVEconv.getStorageInMB(lineArr[3]); }
                    
                    if (initial > -1)
                    { profileCommandInitial = String.valueOf(initial); }
                }
            }

            //now we have all max-mem values from *both* profile and user
            //check the profile max with user requested
            if (userMaxStor.equals(ASTERISK) && newMaxMemory.equals(profileMaxStor))
            { newMaxMemory = ASTERISK; }
        }

        //now check requested and profile initial memory
        //if we have standby or reserved, then we do not have MEMORY IntMem *
        //otherwise, check profile INT and profile COMMAND
        if (newStandbyMemory <= 0 && newReservedMemory <= 0)
        {
            //finally compare
            if (profileDirectory != null
                    && ((userMinStr.equals(ASTERISK) && profileCommandInitial == null
                        && newInitialMemory.equals(profileStor))
                    || (profileCommandInitial != null && newInitialMemory.equals(profileCommandInitial))))
            { newInitialMemory = ASTERISK; }
        }
        else
        { newInitialMemory = userMinStr; }
        return buildUserDirectoryStatement(orgUserStmt[0], guestName, password, newInitialMemory, newMaxMemory, privClass);
    }


    /**
     * Fills six positions: keyword, uppercased guest name, password, initial storage, maximum
     * storage and privilege class, then joins them with spaces. A positive size gets an "M"
     * suffix. A missing size becomes "*" only when a later field still has to be written, so the
     * positions stay aligned. For example, ("USER", "g1", pw, "1024", "4096", "G") gives positions
     * USER, G1, pw, 1024M, 4096M, G.
     */
    protected String buildUserDirectoryStatement(String user, String guestName, String password,
            String initialMemory, String maxMemory, String privClass)
    {
        String[] newDefs = new String[] {"","","","","",""};
        boolean hasPermission = (privClass != null && !privClass.isEmpty());
        boolean hasMaxMemory = WAVEconv.str2int(maxMemory) > 0;
        boolean hasInitialMemory = WAVEconv.str2int(initialMemory) > 0;

        newDefs[0] = user;
        newDefs[1] = guestName.toUpperCase();
        newDefs[2] = password;
        if (hasInitialMemory)
        { newDefs[3] = initialMemory + "M"; }
        else if (hasPermission || hasMaxMemory)
        { newDefs[3] = "*"; }

        if (hasMaxMemory)
        { newDefs[4] = maxMemory + "M"; }
        else if (hasPermission)
        { newDefs[4] = "*"; }

        if (hasPermission)
        { newDefs[5] = privClass; }

        return WAVEstr.rebuild(newDefs, " ");
    }


    /**
     * Unlike getNewMachineStmt, this adds no trailing space when the count is 0 or less: ("ESA",
     * 4) gives "MACHINE ESA 4" and ("ESA", 0) gives "MACHINE ESA".
     */
    protected String buildMachineDirectoryStatement(String machType, int maxCPUs)
    {
        String machStat = "MACHINE " + machType;
        if (maxCPUs > 0)
        { machStat += (" " + maxCPUs); }
        return machStat;
    }


    /**
     * True only when every system sharing the directory has a user group with the given short
     * name. A failed group query returns false, and a directory with no systems returns true.
     */
    protected boolean isUserGroupDefinedForAllSystemsInDirectory(Integer directoryID, String groupName)
    {
        for (zVMsystem sys : zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID))
        {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj =
                    ConnectionToSQLUserGroup.getInstance().getAllUserGroups(sys.getName());

            if (!retObj.isEndedOK())
            { return false; }

            List<HashMap<String, Object>> grpsData = retObj.getReturnData();
            boolean isGroupExistInSystem = false;
            for (HashMap<String, Object> grpProps : grpsData)
            {
                if (groupName.equals(grpProps.get("VM_User_Group_Short_Name")))
                {
                    isGroupExistInSystem = true;
                    break;
                }
            }
            if (!isGroupExistInSystem)
            { return false; }
        }
        return true;
    }


    /**
     * Returns {ordinal, text}, where the ordinal is that of the user's last COMMAND DEFINE STORAGE
     * and -1 when there is none. Throws when the list cannot be read.
     */
    protected Object[] getDefineStorageLocationInDirectoryCommands(ConnectionTozVMAPI apiConn, String sysName, String guestName)
            throws BTSExceptionRequestProcessor
    {
        int ordinal = -1;
        StringBuffer fullCommand = new StringBuffer();
        UnifiedExternalReturnObject<List<String>> retList = apiConn.guestListDirectoryCommand(getAuditToken(), getRequestor(), guestName);
        if (!retList.isEndedOK())
        { throw new BTSExceptionRequestProcessor("Error while obtaining directory list of commands for z/VM guest "
                + guestName + " in z/VM system " + sysName + ": " + retList.getMessage().getShortMessage()); }

        List<String> commandList = retList.getReturnData();
        for (String cmd : commandList)
        {
            cmd = WAVEstr.clean(cmd).toUpperCase();
            // Only lines where COMMAND is not the first text are examined, since the ordinal is
            // read from the word before COMMAND.
            if (cmd.indexOf("COMMAND") > 0)
            {
                String[] cmdParts = cmd.split(" ");
                // The word index starts at 2 and stops two short of the end, so word-1 and word+2
                // always exist. For example, parts [A, B, 3, COMMAND, DEF, STOR, 2G] give ordinal
                // 3 and the text "COMMAND DEF STOR 2G ". Each match appends to the same buffer, so
                // with several matches the text is concatenated while the ordinal is the last one.
                for (int word = 2; word < cmdParts.length - 2; word++)
                {
                    if ("COMMAND".equals(cmdParts[word]) && cmdParts[word+1].startsWith("DEF")
                            && "DEFINE".startsWith(cmdParts[word+1])
                            && cmdParts[word+2].startsWith("ST")
                            && "STORAGE".startsWith(cmdParts[word+2])
                            && WAVEconv.str2int(cmdParts[word - 1]) > 0)
                    {
                        ordinal = WAVEconv.str2int(cmdParts[word - 1]);
                        for (int i = word; i < cmdParts.length; i++)
                        { fullCommand.append(cmdParts[i] + " "); }
                    }
                }
            }
        }
        Object[] output = new Object[2];
        output[0] = ordinal;
        output[1] = fullCommand.toString();
        return output;
    }


    /**
     * Builds the command from the positive sizes only. For example, (2048, 0, 512) gives "DEFINE
     * STORAGE 2048M RESERVED 512M", and all zeros give just "DEFINE STORAGE".
     */
    protected String getNewCommandDefineStorage(int initialMemory, int standbyMemory, int reservedMemory)
    {
        String cmd = "DEFINE STORAGE";
        if (initialMemory > 0)
        { cmd += (" " + initialMemory + "M"); }
        if (standbyMemory > 0)
        { cmd += (" STANDBY " + standbyMemory + "M"); }
        if (reservedMemory > 0)
        { cmd += (" RESERVED " + reservedMemory + "M"); }
        return cmd;
    }


    /**
     * Adds the command as command 1 when the ordinal is below 1; otherwise replaces the command at
     * that ordinal. A failed call throws rather than returning, so callers only ever receive
     * successful results.
     */
    protected UnifiedExternalReturnObject<Boolean> addCommandDefineStorage(ConnectionTozVMAPI apiConn, int cmdIdxInDirectory,
            String sysName, String guestName, String cmd) throws BTSExceptionRequestProcessor
    {
        UnifiedExternalReturnObject<Boolean> retCmd;
        if (cmdIdxInDirectory < 1) //command does not exist (anymore)
        {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Did not find DEFINE STORAGE command in the directory. Adding a new command: " + cmd, WAVEDebug.DEBUG_LVL_INFORMATION);
            retCmd = apiConn.guestAddDirectoryCommand(getAuditToken(), getRequestor(), guestName, 1, cmd);
        }
        else
        {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Found DEFINE STORAGE in the directory at command number " + cmdIdxInDirectory + ". "
                    + "Replacing it with " + cmd, WAVEDebug.DEBUG_LVL_INFORMATION);
            retCmd = apiConn.guestReplaceDirectoryCommand(getAuditToken(), getRequestor(), guestName, cmdIdxInDirectory, cmd);
        }
        
        if (!retCmd.isEndedOK())
        { throw new BTSExceptionRequestProcessor("Error while adding DEFINE STORAGE command to the directory for z/VM guest "
                + guestName + " in z/VM system " + sysName + ": " + "Failed to update Guest Directoty"); }
        return retCmd;
    }


    /**
     * Parses a COMMAND DEFINE STORAGE line into initial, standby and reserved sizes, each
     * converted with getStorageInMB, with 0 for any part not present. Lines shorter than four
     * words and CONFIG forms return null. For example, "COMMAND DEFINE STORAGE 4G STANDBY 1G"
     * takes initial from 4G and standby from 1G. "COMMAND DEFINE STORAGE AS 2G" takes initial from
     * 2G.
     */
    protected zVMMemory parseCommandDefineStorage(String guestName, String line)
    {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                "Found COMMAND DEFINE STORAGE in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);
        line = line.toUpperCase();
        String[] lineArr = line.split(" ");
        if (lineArr.length < 4)
        {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                    "Found an invalid DEFINE STORAGE command in the user directory of guest " + guestName
                    + ": " + line, WAVEDebug.DEBUG_LVL_DEBUG);
            return null;
        }
        else if (lineArr[3].startsWith("CONFIG"))
        {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                    "Not supporting configuring noncontiguous storage extents using the DEFINE STORAGE command"
                    + " in the user directory of guest " + guestName + ": " + line, WAVEDebug.DEBUG_LVL_DEBUG);
            return null;
        }
        
        String standbyPrefix = "STANDBY";
        String reservedPrefix = "RESERVED";
        int standbySize = 0;
        int reservedSize = 0;
        int initialSize = 0;
        if (line.indexOf(standbyPrefix) != -1)
        {
            standbySize = getMemorySize(line, standbyPrefix);
        }
        if (line.indexOf(reservedPrefix) != -1)
        {
            reservedSize = getMemorySize(line, reservedPrefix);
        }
        // Initial size stays 0 when the fourth word is followed by something other than STANDBY or
        // RESERVED.
        if (lineArr[3].equalsIgnoreCase("AS"))
        {
            initialSize = WAVEconv.getStorageInMB(lineArr[4]);
        }
        else if (lineArr.length == 4)
        {
            initialSize = WAVEconv.getStorageInMB(lineArr[3]);
        }
        else if (lineArr.length > 3 && (lineArr[4].equalsIgnoreCase(standbyPrefix)
            || lineArr[4].equalsIgnoreCase(reservedPrefix)))
        {
            initialSize = WAVEconv.getStorageInMB(lineArr[3]);
        }
        return new zVMMemory(initialSize, standbySize, reservedSize);
    }


    /**
     * Returns the size in the word right after the first occurrence of the prefix and one space.
     * For example, "... STANDBY 1G RESERVED 512M" with STANDBY reads "1G". The word runs to the
     * next space or to the end of the line.
     */
    private int getMemorySize(String line, String prefix)
    {
        String subLine = line.substring(line.indexOf(prefix) + prefix.length() + 1);
        int spaceIdx = subLine.indexOf(" ");
        spaceIdx = spaceIdx == -1 ? subLine.length() : spaceIdx;
        String size = subLine.substring(0, spaceIdx);
        return WAVEconv.getStorageInMB(size);
    }


    /**
     * Sizes of -1, meaning not set, count as 0. The sum of initial, standby and reserved must not
     * exceed the maximum. For example, 2048 + 1024 + 512 = 3584 passes with max 4096 and throws
     * with max 3072.
     */
    protected void checkMemorySizes(int newInitialMemory, int newStandbyMemory, int newReservedMemory, int maxMemory)
            throws BTSExceptionRequestProcessor
    {
        newInitialMemory = convertToValidMemorySize(newInitialMemory);
        newStandbyMemory = convertToValidMemorySize(newStandbyMemory);
        newReservedMemory = convertToValidMemorySize(newReservedMemory);
        maxMemory = convertToValidMemorySize(maxMemory);
        int totalSize = newInitialMemory + newStandbyMemory + newReservedMemory;
        if (totalSize > maxMemory)
        {
            throw new BTSExceptionRequestProcessor("The sum of Initial Memory (" + newInitialMemory + "), Standby Memory (" + newStandbyMemory
                + ") and Reserved Memory (" + newReservedMemory + ") is " + totalSize
                + ", which exceeds the Maximum Memory size of " + maxMemory + ".");
        }
    }


    private int convertToValidMemorySize(int memSize)
    {
        if (memSize == -1) { memSize = 0; }
        return memSize;
    }


    /**
     * Queue a change notification for the guest on every z/VM system of its directory
     * @param tmpGuest The guest that was changed
     */
    protected void setNotificationForAllSystemsInDirectory(zVMuser tmpGuest)
    {
        for (zVMsystem tmpSys : zVMsystemManager.getInstance().getAllSystemsForDirectory(tmpGuest.getDirectoryID()))
        {
            // One message is queued per system sharing the guest's directory, naming the guest as
            // "<system>.<guest>", the same form used for the knowledge-base key in updateGuest.
            BTSMessagezVMObjectChanged chgGuestMsg = new 
                    BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
                    this.getClass().getName(), "zVMUser", tmpSys.getName()+"."+tmpGuest.getName(),false);
            BTSMasterService.getInstance().queueMessage(chgGuestMsg);
        }
    }

}//end class
