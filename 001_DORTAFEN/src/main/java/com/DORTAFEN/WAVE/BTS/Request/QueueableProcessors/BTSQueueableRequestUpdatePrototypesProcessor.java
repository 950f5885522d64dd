/*
 * Reconciles the z/VM user prototypes recorded in the product database for one z/VM system with
 * those the system's API reports, and records each difference back into the database. process()
 * first works out the directory, either from the request or from a named system when DirectoryID
 * is -99. It then picks a system, opens an API connection and, for directories with several
 * systems, seeds per-system rows for systems that have none. Next it flags database-only
 * prototypes as inconsistent, re-adds flagged prototypes that exist again on the system, and
 * inserts prototypes found only on the system. The sysName field is shared by process(), the
 * start/end message builders and the audit hooks, and progress is reported at 20, 40, 50, 70 and
 * 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Request processor whose hooks (starting and ending text, process, audit codes and parameters)
 * are supplied to BTSRequestProcessor; all the database and API work happens inside process().
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdatePrototypesProcessor extends BTSRequestProcessor {
    
    /** Called to get middle part of start/end event messages
     * @return Base name
     */
    private String getBaseStartEndMsg() {
        // Builds the text shared by the start and end messages, e.g. directory "DIR1" with
        // SystemName "SYS1" gives "Updating z/VM Prototypes for DIR1 (SYS1)".
        String baseMsg = "Updating z/VM Prototypes for ";                   //Starting message
        // DirectoryID travels as a string in the request parameters and is converted here, the
        // same way process() reads it.
        Integer dirID = WAVEconv.str2int((String)this.getRequest().getRequestParameters().get("DirectoryID")); //Get the directory ID
        zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);                        //Get the object from the manager
        if (tmpDir!=null)                                                                                       //Verify we've got something
        {                                    
            // The system name is appended only when the directory lookup succeeds, so an unknown
            // directory never shows a system name.
            baseMsg += tmpDir.getName();                                    //...update the message
            // Writes the request's SystemName parameter into the shared sysName field, which
            // getSystemForAuditMessage also reads.
            sysName = (String)this.getRequest().getRequestParameters().get("SystemName");                       //Get the system name, if one was given
            if (sysName !=null)
                baseMsg += " (" + sysName + ")";                            //...add it to the message
        }                                                                   //if (tmpDir!=null)
        else                                                                //No directory returned?
          baseMsg += " Unknown directory (ID " + dirID +")";                //Give ID in message
        // For an unknown directory with ID 7 the result is "Updating z/VM Prototypes for  Unknown
        // directory (ID 7)"; the two spaces come from the base text's trailing blank plus the
        // leading blank here.
        return(baseMsg);                                                    //Return what we have, for later construction
    }                                                                       //private String getBaseStartEndMsg()

    /** Gets Starting message for this process
     * @return String of message
     */
    @Override
    protected String getStartingMessage() {
        // Prefixes the shared text, e.g. "Started Updating z/VM Prototypes for DIR1".
        return("Started " + this.getBaseStartEndMsg());                     //Return what we've built
    }
   
    /** Gets Ending message for this process
     * @return String of message
     */
    @Override
    protected String getEndingMessage() {
        // Same shared text as the starting message, with "Done " in front.
        return("Done " + this.getBaseStartEndMsg());                        //Return what we've built
    }
    
    /**
     * Null means no system was named, so process() will choose one from the directory; once set,
     * it is the name used in log text, client warnings and audit messages.
     */
    private String sysName = null;                                          //Name of system to update
    
    /**********************************************************
     * Process call
     ******/
    @Override
    protected void process() throws BTSExceptionRequestProcessor 
    {
        /***
         * Param =SystemName
         ***/
        sysName = (String)this.getRequest().getRequestParameters().get("SystemName");           //Get name of system to update, or null for just the directory
        // Read as a string and converted, because request parameters are stored as Objects and
        // cast to String.
        Integer dirID = WAVEconv.str2int((String)this.getRequest().getRequestParameters().get("DirectoryID")); //Get the directory ID
        // -99 is a marker meaning "use the directory of the named system"; if that system is not
        // found, dirID stays -99, fails the non-negative test below and ends in "Invalid directory
        // ID -99".
        if (sysName != null &&  dirID == -99){//-99: take the directory from the given system
            zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
            if (tmpSys != null)
                dirID = tmpSys.getDirectoryID();
        }
        // Null or negative IDs skip all work and reach the final else, which throws "Invalid
        // directory ID".
        if (dirID!=null && dirID>=0)                                        //Have a directory ID?
        {
            // A valid-looking ID that the manager does not know is reported as an error here
            // rather than being treated as an empty directory.
            zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID); //Get directory
            if (currDir==null)                                               //Error from lack of directory info?
                throw new BTSExceptionRequestProcessor("Error obtaining directory information for ID " + dirID);
            
            // This log entry uses workunit ID plus ";" plus request ID as its key, while most
            // later entries pass only the request ID.
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                    this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(),
                    "Parameter: Directory " + currDir.getName() + " (" + dirID + ") ...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);                                                 //Log the directory parameter
           
                
            // Every system sharing the directory; the list drives system selection, per-system
            // seeding and the final "objects added" notifications sent to each system.
            List<zVMsystem> systemUpdateList = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID); //Get a list of system for this directory
            // An empty directory cannot be reconciled, because prototypes are read from and
            // written for a concrete system.
            if (systemUpdateList.size() == 0)
                throw new BTSExceptionRequestProcessor("No eligible z/VM systems could be found for the directory");

            // sys and sysStatus start out empty so the checks after the search loop can tell
            // whether a usable system was found.
            zVMsystem sys = null;                                       //Starting off without a system to work with
            // An empty status string from checkSystem means nothing wrong was seen; any other text
            // is the reason the system cannot be used.
            String sysStatus = "";                                       //Create empty status
            if (sysName == null)                                        //No system name given?
            {
                // Takes the first system in list order whose status is empty, and records its name
                // in sysName so that later messages and audits refer to it.
                Iterator<zVMsystem> sysIt = systemUpdateList.iterator(); //Get an iterator
                while (sysIt.hasNext())                                 //Look through systems associated with parent directory
                {
                    // The chosen system is left in sys after the break; if no system passes, sys
                    // holds the last one tried.
                    sys = sysIt.next();                                //Get from iterator
                    sysStatus = this.checkSystem(sys,sys.getName());    //Check status and get back
                    if (sysStatus.length()==0)                          //...did not see anything amiss?
                    {
                        sysName = sys.getName();                        //So use this system
                        break;                                          //We're done
                    }
                }                                                       //while (sysIt.hasNext())
                if (sys==null)                                          //Did not find a system to use?
                    throw new BTSExceptionRequestProcessor("Could not find any valid systems for update");
                // Reached with a non-empty status only when the loop ran out without a break, so
                // the error carries the status of the last system checked.
                if (sysStatus.length()>0)                               //Did we have a problem on exit?
                    throw new BTSExceptionRequestProcessor("Invalid system status: " + sysStatus); //Throw this back as a client problem
            }                                                           //if (sysName = null)
            else                                                        //Name given of system to process
            {
                // This log entry uses the same workunit-plus-request key as the directory
                // parameter log above.
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                        this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(),
                        "Parameter: System " + sysName + " ...",
                        WAVEDebug.DEBUG_LVL_INFORMATION);                                                 //Log the system parameter
                
                // The named system is looked up by name only; it is not checked against
                // systemUpdateList, so the caller's name decides which system is read.
                sys = zVMsystemManager.getInstance().getSystemByName(this.sysName); //Get object for system name
                // The same status check as in the search loop, applied to the single named system.
                sysStatus = this.checkSystem(sys,sysName);              //Check status and get back
                if (sysStatus.length()>0)                               //Did we have a problem on exit?
                    throw new BTSExceptionRequestProcessor(sysStatus,sysName,"zVMSystem",sysName); //Throw this back as a client problem
            }
            ConnectionTozVMAPI apiConn = null;                          //Start with a null connection
            try
            {
                // Every API call below goes through this connection, so a missing connection
                // (BTSNoSuchElementException) ends the request with the same message text.
                apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys); //Try and get a connection to the API
            }
            catch (BTSNoSuchElementException e)
            {
                throw new BTSExceptionRequestProcessor(e.getMessage());
            }
            // Seeding runs only when the directory has more than one system: a system added to a
            // shared directory gets per-system rows for each prototype that already has common
            // data.
            if (systemUpdateList.size() > 1)                            //More than a single system in this directory?
            {
                // Common data is keyed by a string that is later parsed as the prototype ID; each
                // value map holds at least VM_User_Prototype_Id and VM_User_Prototype_Short_Name.
                // The directory ID of the first listed system equals dirID, since the list came
                // from that directory.
                HashMap<String,HashMap<String,Object>> commonProps = 
                    ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototypes(systemUpdateList.get(0).getDirectoryID()).getReturnData(); //Try to get initial group data for prototypes
                if (commonProps == null)
                    throw new BTSExceptionRequestProcessor("Error getting common data for prototypes");
                else
                {
                    // If the directory has no common prototype data yet, there is nothing to copy
                    // and seeding is skipped.
                    int nProtoInDir = commonProps.size();
                    if (nProtoInDir>0)
                    {
                                                                        //are there per-system value that are missing?
                        Iterator<zVMsystem> it = systemUpdateList.iterator();
                        while (it.hasNext())
                        {
                            zVMsystem tmpSys = it.next();               //Get the system we're working with
                            // Per-system rows already stored for this system; only an empty result
                            // triggers seeding.
                            List<HashMap<String, Object>> groups = 
                                ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototypes(tmpSys.getName()).getReturnData(); //Get list of proto groups for this system
                            // A system with at least one per-system row is left as it is, even if
                            // it lacks rows for some prototypes.
                            if (groups.size() == 0)                     //Did not see anything yet, so add whatever we see
                            {
                                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                        this.getRequest().getRequestID(),
                                        "Found new z/VM system (" + tmpSys.getName() +") in directory. Populating default VM specific data (z/VM Prototypes).",
                                        WAVEDebug.DEBUG_LVL_DEBUG);
                                
                                // One default row is built for each common prototype of the
                                // directory.
                                Iterator<HashMap<String,Object>> groupCommonPropsIt = commonProps.values().iterator();
                                List<HashMap<String,Object>> defaultPropsLst = new ArrayList<HashMap<String,Object>>();
                                while (groupCommonPropsIt.hasNext())
                                {
                                    HashMap<String,Object> groupCommonProps = groupCommonPropsIt.next();
                                    HashMap<String,Object> defaultProps = new HashMap<String,Object>();
                                    defaultProps.put("VM_User_Prototype_Id", groupCommonProps.get("VM_User_Prototype_Id"));
                                    // Full names join system and short name with a dot, e.g.
                                    // system "SYS1" and short name "LINUX" give "SYS1.LINUX".
                                    defaultProps.put("VM_User_Prototype_Full_Name", tmpSys.getName() + "." + groupCommonProps.get("VM_User_Prototype_Short_Name"));
                                    defaultProps.put("VM_User_Prototype_System_Name",tmpSys.getName());
                                    defaultPropsLst.add(defaultProps);
                                }                                       //while (groupCommonPropsIt.hasNext())
                                
                                // One batch insert per seeded system; its result is not checked
                                // here, so the request continues even if the insert failed.
                                ConnectionToSQLPrototypes.getInstance().insertPrototypesSepcificData(defaultPropsLst);
                            }                                           //if (groups.size() == 0)
                        }                                               //while (it.hasNext()                               
                    }                       //if (nProtoInDir>0)
                }                           //if (commonProps == null)
            }                               //if (systemUpdateList.size() > 1)

            // Both name lists hold trimmed names, so trailing blanks from either source do not
            // cause a mismatch in the comparisons below.
            List<String> protoNamesFromDBList = new ArrayList<String>();                 //List to hold returned values from knowledgebase prototypes
            List<String> protoNamesFromVMList = new ArrayList<String>();                 //List to hold returned values from z/VM Prototypes
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                    this.getRequest().getRequestID(),
                    "Retrieving z/VM prototypes from " + GlobalProductName.productShortName + " database...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            // The null second argument is passed as given; the whole reconciliation below depends
            // on this read succeeding, and the matching else at the end throws with its RC and RS.
            UnifiedExternalReturnObject<List<HashMap<String,Object>>> protoDBRet = ConnectionToSQLPrototypes.getInstance().getAllPrototypes(sys.getName(),null); //Try to get prototype data from knowledgebase
            if (protoDBRet.isEndedOK())
            {
                List<HashMap<String,Object>> protoDB = protoDBRet.getReturnData(); //Get our prototypes from the database
                // An empty database result is only a warning to the log and the client; processing
                // continues, so every prototype found on the system is then treated as new.
                if (protoDB.size()==0)                                    //Didn't get any prototypes back?
                {
                    String warningMessage = GlobalProductName.productShortName + " could not find any z/VM prototypes in DB for z/VM system " + sysName;
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getRequest().getRequestID(),
                            warningMessage,
                            WAVEDebug.DEBUG_LVL_WARNING);
                    
                    // The warning is tied to the client of the workunit and names the system both
                    // as the target and as the object, with type "zVMSystem".
                    BTSClientWarningMessage msg = new BTSClientWarningMessage(this.getRequest().getBTSWorkunit().getClient(),this.getRequest(),warningMessage,sysName,sysName,"zVMSystem");
                    BTSMasterService.getInstance().queueMessage(msg);
                }
                else
                {
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getRequest().getRequestID(),
                            "Got " + protoDB.size() + " prototypes from database",
                            WAVEDebug.DEBUG_LVL_DEBUG);
                }
                
                // Collects the trimmed short names; the same trimmed form is used in the log line
                // and the list.
                Iterator<HashMap<String,Object>> protoDBItr = protoDB.iterator();
                while (protoDBItr.hasNext())
                {
                    HashMap<String,Object> tmpHash = protoDBItr.next();
                    String tmpEntry = (String)tmpHash.get("VM_User_Prototype_Short_Name");
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getRequest().getRequestID(),
                            "Prototype DB " + tmpEntry.trim(),
                            WAVEDebug.DEBUG_LVL_DEBUG);
                    protoNamesFromDBList.add(tmpEntry.trim());
                }
                
                // 20% marks the end of the database read.
                updateProgress(20);                                     //Update progress
            // put the list of z/VM Protos names in a list 
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                        this.getRequest().getRequestID(),
                        "Retrieving z/VM prototypes from z/VM system " + sys.getName() + "...",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                // The API read is made with the request's audit token and requestor; a failed
                // result skips to the else that throws with the API RC and RS.
                UnifiedExternalReturnObject<List<String>> uniProtoVMRet = apiConn.directoryPrototypeGetAll(this.getAuditToken(), this.getRequestor());
                if (uniProtoVMRet.isEndedOK())
                {
                    List<String> protoVM = uniProtoVMRet.getReturnData();
                    // As with the database, an empty system list only warns; every database
                    // prototype other than the default name will then be flagged as inconsistent.
                    if (protoVM.size()==0)                                    //Didn't get any prototypes from VM back?
                    {
                        String warningMessage = GlobalProductName.productShortName + " could not find any z/VM prototypes from API for z/VM system " + sysName;
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                this.getRequest().getRequestID(),
                                warningMessage,
                                WAVEDebug.DEBUG_LVL_WARNING);
                        
                        BTSClientWarningMessage msg = new BTSClientWarningMessage(this.getRequest().getBTSWorkunit().getClient(),this.getRequest(),warningMessage,sysName,sysName,"zVMSystem");
                        BTSMasterService.getInstance().queueMessage(msg);
                    }
                    else
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                this.getRequest().getRequestID(),
                                "Got " + protoVM.size() + " prototypes from VM",
                                WAVEDebug.DEBUG_LVL_DEBUG);
                    }
                    Iterator<String> protoVMItr = protoVM.iterator();
                    while (protoVMItr.hasNext())
                    {
                        // The prefix test below runs on the untrimmed entry against the
                        // WAVE_PROTOTYPE_DEFAULT_NAME parameter, and matching entries are logged
                        // but never added to the comparison list.
                        String tmpEntry = protoVMItr.next();
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getRequest().getRequestID(),
                            "Prototype VM " + tmpEntry.trim() + " 1",
                            WAVEDebug.DEBUG_LVL_DEBUG);
                        
                        //Temporary prototypes are left out of the VM list, so they are
                        //treated as not existing in z/VM
                        if (!(tmpEntry.startsWith(WAVEParametersManager.getInstance().getParameter("WAVE_PROTOTYPE_DEFAULT_NAME"))))
                            protoNamesFromVMList.add(tmpEntry.trim());
                        else
                            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                this.getRequest().getRequestID(),
                                "Prototype VM found " + GlobalProductName.productShortName + " temporary prototype: " + tmpEntry.trim()+ ". Not adding to list.",
                                WAVEDebug.DEBUG_LVL_DEBUG);
                        
                    }   
                    // 40% marks the end of the API read.
                    updateProgress(40);                                     //Update progress
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getRequest().getRequestID(),
                            "Retrieving inconsistent z/VM prototypes from " + GlobalProductName.productShortName + " database...",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                    // Maps prototype name to its inconsistency flag; the code below treats the
                    // value 1 as "already flagged inconsistent".
                    HashMap<String,Integer> inconsistProtoMap = ConnectionToSQLPrototypes.getInstance().getAllProtoInconsist(sys.getName()).getReturnData();
                    updateProgress(50);                                     //Update progress
                    // A failed read is both a client warning and a request failure, because the
                    // scenarios below depend on these flags.
                    if (inconsistProtoMap ==null)
                    {
                        String warningMessage = "There was an error retrieving inconsistent z/VM prototypes from DB for z/VM system " + sysName;
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getRequest().getRequestID(),
                            warningMessage,
                            WAVEDebug.DEBUG_LVL_WARNING);
                        
                        BTSClientWarningMessage msg = new BTSClientWarningMessage(this.getRequest().getBTSWorkunit().getClient(),this.getRequest(),warningMessage,sysName,sysName,"zVMSystem");
                        BTSMasterService.getInstance().queueMessage(msg);
                        
                        throw new BTSExceptionRequestProcessor("Error - Could not get inconsistent prototypes information for z/VM system "
                                            + sysName + " from DB",sysName,"zVMSystem",sysName);
                    }
                   
                    // Counts prototypes that were successfully flagged inconsistent in this run;
                    // it is reported only when above zero.
                    int updateProto=0;
                    // The default prototype name is excluded from both scenario loops, so it is
                    // never flagged, recreated or added.
                    String WAVEDefaultPrototypeName = WAVEParametersManager.getInstance().getParameter("WAVE_PROTOTYPE_DEFAULT_NAME");
                    List<String> newPrototypesList = new ArrayList<String>();
                    //check the lists and act according to state
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getRequest().getRequestID(),
                            "Running scenarios for z/VM Prototypes...",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                    // Scenario one: a prototype recorded in the database but no longer reported by
                    // the system.
                    Iterator<String> protoDBi = protoNamesFromDBList.iterator();
                    while (protoDBi.hasNext())
                    {
                        String tmpProtoName = protoDBi.next();    
                        if (!tmpProtoName.equals(WAVEDefaultPrototypeName) && 
                            !protoNamesFromVMList.contains(tmpProtoName))//if ("prototype in DB not in VM")
                        {
                            String warningMessage = GlobalProductName.productShortName+" has detected prototype " + tmpProtoName + " found in DB, not in VM for z/VM system " + sysName;
                            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                this.getRequest().getRequestID(),
                                "Prototype " + tmpProtoName + " found in DB, but not in VM",
                                WAVEDebug.DEBUG_LVL_WARNING);
                        
                            // The client warning is sent on every run while the prototype is
                            // missing, even when it was already flagged.
                            BTSClientWarningMessage msg = new BTSClientWarningMessage(this.getRequest().getBTSWorkunit().getClient(),this.getRequest(),warningMessage,sysName,tmpProtoName,"zVMPrototype");
                            BTSMasterService.getInstance().queueMessage(msg);
                            // Flags the prototype only if its stored value is not already 1, e.g.
                            // 0 becomes 1 and a stored 1 is left untouched, so repeat runs do not
                            // rewrite the row or repeat the audit.
                            if (!inconsistProtoMap.get(tmpProtoName).equals(1))
                            {
                                // The flag is written by prototype name and directory ID together
                                // with the client's user name; the call returns whether the update
                                // succeeded.
                                if (ConnectionToSQLPrototypes.getInstance().updateProtoInconsist(tmpProtoName,sys.getDirectoryID(),1,
                                                                 this.getRequest().getBTSWorkunit().getClient().getWAVEUserName() ).getReturnData())
                                {
                                    this.writeAuditMessage("HWVB1008I", WAVEstr.convertStringsToLinkedList(new String[] {tmpProtoName, sysName}));
                                    
                                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                        this.getRequest().getRequestID(),
                                        "Prototype " + tmpProtoName + ", updated as inconsistent",
                                        WAVEDebug.DEBUG_LVL_DEBUG);
                                    // The system list is fetched again and a change message for
                                    // "SYSTEM.PROTO" is queued for each system in the directory,
                                    // since the flag was written for the directory ID rather than
                                    // for one system.
                                    Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator(); //Get an iterator
                                    while (sysIt.hasNext())                                 //Look through systems associated with parent directory
                                    {
                                        BTSMessagezVMObjectChanged chngMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
                                                                                                             this.getClass().getName(),
                                                                                                             "zVMPrototype",
                                                                                                             sysIt.next().getName() + "." + tmpProtoName,
                                                                                                             false);
                                        BTSMasterService.getInstance().queueMessage(chngMsg);
                                    }
                                    // Counts only successful updates; failures fall to the else
                                    // and do not stop the loop.
                                    updateProto++;
                                }
                                else
                                {
                                    // A failed update gets an error audit and an error log entry,
                                    // but the request goes on with the next prototype.
                                    this.writeAuditMessage("HWVB6008E", 
                                            WAVEstr.convertStringsToLinkedList(new String[] {tmpProtoName, sysName}));
                                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                        this.getRequest().getRequestID(),
                                        "Error updating prototype " + tmpProtoName + " to be inconsistent",
                                        WAVEDebug.DEBUG_LVL_ERROR);
                                }
                            }
                        }
                    }
                    
                    // Scenarios two and three: prototypes reported by the system, compared against
                    // the database list.
                    Iterator<String> protoVMi = protoNamesFromVMList.iterator();
                    while (protoVMi.hasNext())
                    {
                        String tmpProtoName = protoVMi.next();
                        if (!tmpProtoName.equals(WAVEDefaultPrototypeName))
                        {
                            if (protoNamesFromDBList.contains(tmpProtoName))//if ("prototype in both DB and VM)//
                            {
                                // The flag is read as an int, e.g. a stored 1 means the prototype
                                // had vanished and has now reappeared on the system.
                                int protoInconsist = inconsistProtoMap.get(tmpProtoName);
                                if (protoInconsist ==1)
                                {
                                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                        this.getRequest().getRequestID(),
                                        "Recreating z/VM Prototype " + tmpProtoName + " in z/VM System " + sysName,
                                        WAVEDebug.DEBUG_LVL_INFORMATION);
                                    // A reappeared prototype is recreated by deleting its database
                                    // rows and queueing the name as new; if the delete returns
                                    // false the name is not queued and stays flagged.
                                    if (ConnectionToSQLPrototypes.getInstance().deletePrototype(tmpProtoName,sys.getDirectoryID()).getReturnData())
                                    {
                                        newPrototypesList.add(tmpProtoName);
                                    }
                                }
                            }
                            else // in VM but not in DB)
                            {
                                // A prototype found only on the system is always queued as new,
                                // without any database call at this point.
                                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                    this.getRequest().getRequestID(),
                                    "z/VM prototype " + tmpProtoName + " found in VM but not in DB for z/VM system " + sysName,
                                    WAVEDebug.DEBUG_LVL_INFORMATION);
                                newPrototypesList.add(tmpProtoName);
                            }
                        }
                    }
                    // 70% marks the end of the scenario checks, before any inserts.
                    updateProgress(70);                                     //Update progress
                    // Reported at result level and only when at least one prototype was flagged in
                    // this run.
                    if (updateProto>0)
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                                                       this.getRequest().getRequestID(),
                                                                       "Prototype update, updated " + updateProto + " rows",
                                                                       WAVEDebug.DEBUG_LVL_RESULT);
                    
                    // The insert phase runs only when scenarios two or three queued at least one
                    // name.
                    if (newPrototypesList.size()>0)
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                this.getRequest().getRequestID(),
                                "Adding new z/VM prototypes to " + GlobalProductName.productShortName + " database...",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                                                       this.getRequest().getRequestID(),
                                                                       "Prototype update, found " + newPrototypesList.size() + " new z/VM prototypes",
                                                                       WAVEDebug.DEBUG_LVL_RESULT);
                        // Names with no common row in the directory; these get new common rows via
                        // insertGroupOfPrototypes.
                        List<String> newPrototypesForCommonList = new ArrayList<String>(); //start with no new prototypes for common list
                        // Per-system rows for names whose common row already exists in the
                        // directory, e.g. one added earlier for another system.
                        List<HashMap<String,Object>> newPrototypesForSpecificList = new ArrayList<HashMap<String,Object>>(); //start with  no new prototypes for specific list
                        // Names matching the per-system rows, passed in the batch-added message
                        // for the selected system.
                        List<String> newPrototypeForSpecificNamesList = new ArrayList<String>(); //start with  no new prototypes for specific list (just the names)
                                            //       have to check against knowledge base if each new proto exists in any other system for same directory
                        UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> commonPropsRet = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototypes(sys.getDirectoryID());
                        HashMap<String,HashMap<String,Object>> commonProps = commonPropsRet.getReturnData(); //Try to get initial group data
                        // Without common data the split below cannot be made, so the request fails
                        // with the database RC and RS.
                        if (commonProps == null)
                            throw new BTSExceptionRequestProcessor("Error getting common data for z/VM prototypes. RC: " + commonPropsRet.getRC() + ", RS: " + commonPropsRet.getRS());
                        else
                        {
                            // For each new name, the common entries are searched by short name and
                            // the first match is used; with no match the name goes to the common
                            // list.
                            Iterator<String> newProtoI = newPrototypesList.iterator();
                            while (newProtoI.hasNext()) 
                            {
                                String tmpNewProtoName = newProtoI.next();              //get proto name
                                boolean commonPropsFound = false;                      //no common properties found yet
                            //build prototype specific table add query
                                Iterator<java.util.Map.Entry<String,HashMap<String,Object>>> commonGroupEntI = commonProps.entrySet().iterator();
                                while (commonGroupEntI.hasNext())
                                {
                                    java.util.Map.Entry<String,HashMap<String,Object>> tmpCommonGroupEnt = commonGroupEntI.next();
                                    String tmpProtoDBID = tmpCommonGroupEnt.getKey();
                                    HashMap<String,Object> tmpProtoCommonProps = tmpCommonGroupEnt.getValue();
                                    String tmpProtoName = (String)tmpProtoCommonProps.get("VM_User_Prototype_Short_Name"); //get the group name from common properties
                                    if (tmpProtoName.equals(tmpNewProtoName))//common data already exists for this prototype
                                    {
                                        commonPropsFound = true;                   //we have common properties there
                                        //build specific props to insert
                                        HashMap<String,Object> defaultProps = new HashMap<String,Object>();
                                        // The map key is the prototype ID in text form, e.g. key
                                        // "42" becomes 42; a key that is not a whole number would
                                        // throw NumberFormatException.
                                        defaultProps.put("VM_User_Prototype_Id",Integer.parseInt(tmpProtoDBID));
                                        defaultProps.put("VM_User_Prototype_System_Name",sys.getName());
                                        // Built the same way as the seeded rows: system name, a
                                        // dot, then the short name.
                                        defaultProps.put("VM_User_Prototype_Full_Name",sys.getName() + "." + tmpProtoName);
                                        newPrototypesForSpecificList.add(defaultProps); //add to the list of specific items (before we do any database/VM specific update)
                                        newPrototypeForSpecificNamesList.add(tmpProtoName);
                                        break;
                                    }
                                }                                           //while (commonGroupEntI.hasNext()) 
                                // Names without existing common data need a new common row instead
                                // of a per-system row here.
                                if (!commonPropsFound)                      //Did we get nothing back?
                                    newPrototypesForCommonList.add(tmpNewProtoName); //...then put in common list
                            }                                               //while (newProtoI.hasNext())
                            if (newPrototypesForCommonList.size()>0)
                            {                                               //Did we get something to insert
                                // Inserts common rows for all listed names under the selected
                                // system's directory and returns the number of rows inserted.
                                UnifiedExternalReturnObject<Integer> retObject = ConnectionToSQLPrototypes.getInstance().insertGroupOfPrototypes(newPrototypesForCommonList,sys.getDirectoryID());
                                int insertAttrubRes = retObject.getReturnData(); //Number of inserted rows
                                // Any count above zero writes a creation audit for every name in
                                // the list; a count of zero writes a failure audit for every name.
                                // Neither outcome throws.
                                if (insertAttrubRes > 0)                    //We updated some rows here and there?
                                {
                                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                        this.getRequest().getRequestID(),
                                        "Prototype add inserted " + insertAttrubRes + " new common rows",
                                        WAVEDebug.DEBUG_LVL_INFORMATION);
                                
                                    // One audit message per prototype name, each paired with the
                                    // selected system name.
                                    Iterator<String> protoCommonPropsIt = newPrototypesForCommonList.iterator(); //Iterate through prototypes
                                    while (protoCommonPropsIt.hasNext())     //...found some prototypes?
                                    {
                                        String protoProps = protoCommonPropsIt.next();
                                        this.writeAuditMessage("HWVB1006I", //Add audit message of creation
                                                               WAVEstr.convertStringsToLinkedList(new String[] {protoProps, sysName}));
                                    }   
                                } 
                                else 
                                {
                                    // The failure audit carries three values: prototype name,
                                    // system name and a fixed reason text.
                                    Iterator<String> protoCommonPropsIt = newPrototypesForCommonList.iterator(); //Iterate through prototypes
                                    while (protoCommonPropsIt.hasNext())   //...found some prototypes?
                                    {
                                        String protoProps = protoCommonPropsIt.next();
                                        this.writeAuditMessage("HWVB6006E", //Add audit message of failed creation
                                                        WAVEstr.convertStringsToLinkedList( new String[] {protoProps, sysName, "Failed to update knowladge base"} ));
                                    } 
                                }  
                            }   
                        }        
                        // Per-system rows are inserted in one batch; unlike the common insert, a
                        // failure here ends the request with its RC and RS.
                        if (newPrototypesForSpecificList.size()>0) 
                        {                               //we have new prototypes
                            UnifiedExternalReturnObject<Boolean> specificInsertRet = ConnectionToSQLPrototypes.getInstance().insertPrototypesSepcificData(newPrototypesForSpecificList);
                            if (!specificInsertRet.isEndedOK())
                                throw new BTSExceptionRequestProcessor("Error adding per-system data for z/VM prototypes.  RC: " + specificInsertRet.getRC() + ", RS: " + specificInsertRet.getRS());
                            else
                            {
                                // A single batch-added notice lists, for the selected system only,
                                // the prototypes that received per-system rows.
                                BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(this.getRequest().getBTSWorkunit().getClient(),
                                                                                                         this.getClass().getName(),
                                                                                                         "zVMPrototype",
                                                                                                         sysName,
                                                                                                         newPrototypeForSpecificNamesList);
                                // The same notification level is used for both batch-added notices
                                // in this method.
                                addMsg.setNotificationLevel(2);
                                BTSMasterService.getInstance().queueMessage(addMsg);
                                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                                   this.getRequest().getRequestID(),
                                                   "z/VM prototype update completed. Inserted " + newPrototypesForSpecificList.size() + " new per-system records.",
                                                   WAVEDebug.DEBUG_LVL_INFORMATION);
                            }                      
                        }                                   //if (newPrototypesForSpecificList.size()>0) 
                        // Prototypes that got new common rows are announced to each system in the
                        // directory, not only to the selected one.
                        if (newPrototypesForCommonList.size()>0)
                        {
                            for (zVMsystem sysToUpdate : systemUpdateList)
                            {
                                BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(this.getRequest().getBTSWorkunit().getClient(),
                                                                                                         this.getClass().getName(),
                                                                                                         "zVMPrototype",
                                                                                                         sysToUpdate.getName(),
                                                                                                         newPrototypesForCommonList);
                                addMsg.setNotificationLevel(2);
                                BTSMasterService.getInstance().queueMessage(addMsg);
                            }
                        }                                   //if (newPrototypesForCommonList.size()>0)
                    }                                       //if (newPrototypesList.size()>0) 
                    // 100% is reported only on this path; every failure above throws before
                    // reaching it.
                    updateProgress(100);                                    //Tell status, we're done
                }                                                           //if (uniProtoVMRet.isEndedOK())
                else
                    throw new BTSExceptionRequestProcessor("Error - Could not get z/VM prototype information for z/VM system "
                                            + sysName + " from API." + "RC: " + uniProtoVMRet.getRC() + ", RS: " + uniProtoVMRet.getRS()
                                            ,sysName,"zVMSystem",sysName);
            }                                                               //if (protoDBRet.isEndedOK())
            else
                throw new BTSExceptionRequestProcessor("Error - Could not get z/VM prototype information for z/VM system "
                                            + sysName + " from knowlegebase. " + "RC: " + protoDBRet.getRC() + ", RS: " + protoDBRet.getRS(),sysName,"zVMSystem",sysName);

        }  
        else 
            throw new BTSExceptionRequestProcessor("Invalid directory ID " + dirID);
    }
        
    /** Called to get our system for audit user messages.  Can be replaced for multi-systems
     * @return system name
     */
    @Override
    protected String getSystemForAuditMessage()
    {
       // Uses the system chosen or named during process(); "N/A" is shown when no system name is
       // known.
       if (sysName != null)
         return(sysName);                                                                                     
       else
         return("N/A");
    }                                                                                           //protected String getSystemForAuditMessage()
    
    /** Audit success message code.  Must override, or return null for no messages
     * @return success code
     */
    @Override
    protected String getAuditSuccessCode() 
    {
        // Success audits are written per prototype inside process() instead, so no generic success
        // message is produced.
        return(null);
    }

    /** Return audit success messages as a LinkedList for the writeAuditMessage call
     * @return Linked List or null to not use auditing
     */
    @Override
    protected LinkedList<String> getAuditSuccessParms() 
    {
        // Paired with the null success code above: no success parameters are built.
        return(null);
    }
    
    /** Audit error message code.  Must override, or return null for no error messages
     * @return Error code
     */
    @Override
    protected String getAuditErrorCode() 
    {
        // The same code process() writes when a common-row insert fails, so every failure audit
        // from this processor shares one code.
        return("HWVB6006E");
    }
    
    /** Return audit error messages as a LinkedList for the writeAuditMessage call
     * @param reason Text reason for error
     * @return Linked List with error parms
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) 
    {
        // Same three-value shape as the failed-insert audit in process(), with "N/A" in place of a
        // prototype name, e.g. ["N/A", "SYS1", reason].
        return(WAVEstr.convertStringsToLinkedList(new String[] {"N/A", this.getSystemForAuditMessage(), reason}));
    }
}                                                                           //public class BTSQueueableRequestUpdatePrototypesProcessor
