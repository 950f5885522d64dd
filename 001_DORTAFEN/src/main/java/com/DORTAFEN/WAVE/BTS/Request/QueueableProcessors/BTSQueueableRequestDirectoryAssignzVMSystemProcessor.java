/*
 * Links a z/VM system to the guest directory it really uses and moves its stored data to match.
 * process reads the system name, checks the system can take commands and holds its ENQ. It then
 * links to the directory manager's minidisk, reads its volume, finds the real device and asks for
 * that device's unique id. That id is compared with the directory recorded for the system to pick
 * a scenario. updateDirectoryScenario then takes ENQs, write locks and the shared transactionConn,
 * and the remaining steps add, copy or move rows on that connection. The finally block unlocks,
 * commits and notifies GUIs, and a last step fixes a stale SSI name.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors.BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDirectory;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestDirectoryAssignzVMSystemProcessor extends BTSRequestProcessor{
	
	/**
	 * Scenario labels are compared with equals and also written to the log, so changing their text
	 * changes both the branch tests and the log output. Only the first label handed to
	 * updateDirectoryScenario in a run is kept.
	 */
	private static final String DIRECTORY_SCENARIO_NEW_SYSTEM = "New z/VM System"; 
	private static final String DIRECTORY_SCENARIO_OLD_SYSTEM_NO_CHANGE = "Old z/VM System - No directory changes"; 
	private static final String DIRECTORY_SCENARIO_OLD_SYSTEM_NEW_DIR_DOES_NOT_EXIST = "Old z/VM System - Create new directory"; 
	private static final String DIRECTORY_SCENARIO_OLD_SYSTEM_NEW_DIR_DOES_EXIST = "Old z/VM System - Move to existing directory"; 
	/**
	 * Value that the move calls in updateSystemSpecificTables return as data to report that some
	 * system objects have no matching common object in the target directory.
	 */
	public static final Integer DIRECTORY_MOVE_MISMATCH = -1;

	/**
	 * Opened by updateDirectoryScenario for every scenario except the no-change one and used for
	 * every database write of the run. It is left null when nothing will change. The catch block
	 * sets it back to null after a rollback, and that is what keeps the finally block from
	 * committing.
	 */
	Connection transactionConn;
	/**
	 * Write locks on the per-directory virtual machine update sync objects, taken in
	 * updateDirectoryScenario and released in the finally block of process. Each stays null when
	 * its directory is not involved, and that null is what the finally block checks before
	 * unlocking.
	 */
	WAVESyncLock virtMacLockOld;
	WAVESyncLock virtMacLockNew;

	/**
	 * Null until the first call to updateDirectoryScenario. Later calls see it set and only return
	 * true, so the first scenario chosen in a run decides every branch afterwards.
	 */
	private String directoryScenario = null;
	/**
	 * Set only after a directory row has been inserted and loaded into the directory manager. The
	 * rollback path uses it to remove that in-memory directory, and the commit path uses it to
	 * load its properties and queue an added message.
	 */
	boolean newDirectoryCreated = false;

	/**
	 * Filled by updateSystemSpecificTables with the ids of accounts whose in-use value was written
	 * successfully. notifyGUIOfSystemChanges reads it to send one batch change message for those
	 * accounts.
	 */
	ArrayList<String> updatedAccountIDList = new ArrayList<String>();
	
	@Override
	protected String getStartingMessage() {
		// Besides building the text, this stores the name in the sysName field, so the audit hooks
		// can report the system even before process has run.
		sysName=(String)this.getRequest().getRequestParameters().get("SystemName");
		return "Started Assigning Directory for z/VM System (" + sysName + ")";
	}
	
	@Override
	protected String getEndingMessage() {
		// Reads the name into a local variable instead of the field, so the field keeps whatever
		// process last stored in it.
		String sysName=(String)this.getRequest().getRequestParameters().get("SystemName");
		return "Done Assigning Directory for z/VM System (" + sysName + ")";
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// Part 1 : Validation
		sysName=(String)this.getRequest().getRequestParameters().get("SystemName");

		// Check that a system name was specified
		if(sysName==null){
			// Keeps the field non-null for getSystemForAuditMessage and the audit parameter hooks,
			// which read sysName directly.
			sysName="";
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name for users update.");
		}

		// Only systems already known to the system manager can be handled. Any other name gets its
		// own error that names the system.
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);

		// Check that the system is defined in wave
		if(sys==null){
			throw new BTSExceptionRequestProcessor("Unknown z/VM system " + sysName,sysName,"zVMSystem",sysName);
		}
		
		// Get an API connection to the z/VM system
		ConnectionTozVMAPI apiConn = null;
		// A missing API connection comes back as BTSNoSuchElementException and is rethrown as the
		// processor's own exception type, keeping only the message.
		try{apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);}catch(BTSNoSuchElementException e){throw new BTSExceptionRequestProcessor(e.getMessage());}
		
		// Check that the system is in a state where it is ready to receive commands. As long as the system
		// is reachable it is fine to get the directory id
		String sysStatus = sys.getStatus();
		// Status values are matched as exact strings. A system that is not reachable or is
		// shutting down is refused before any command is sent to it.
		if ("Not Reachable".equals(sysStatus) || "Shutting Down".equals(sysStatus)) { 
			throw new BTSExceptionRequestProcessor("z/VM system " + sysName +" is not reachable or shutting down", sysName, "zVMSystem", sysName);
		}
		else if(!"Autodetect".equals(sysStatus)){
			// When the ENQ cannot be had and its holder is the current user, the ENQ is
			// force-released only if that user holds no "LOGIN_ENQ_FOR_<owner>" ENQ, that is when
			// ENQcheck returns an empty string. The ENQ is then tried once more either way. A
			// holder that is another user gets no retry.
			boolean didEnq = performVolatileENQ(sys.getENQname(),true);
			
			if(!didEnq) { // ENQ could not be held. If the ENQ is held by the user, try to release it (if possible)
				String owner = WRS.getInstance().ENQcheck(sys.getENQname()).trim();
				if (WAVEvariables.getInstance().getCurrWAVEUserName().equals(owner)) { // the ENQ is held by the current user
					if (WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_" + owner).length() == 0) { // the owner holds no login ENQ, so force release of its ENQ
						WRS.getInstance().DEQForce(sys.getENQname());
					}
					// retry the ENQ
					didEnq = performVolatileENQ(sys.getENQname(), true);
				}
			}
			// Still failing after the retry is written to the request log at error level and then
			// thrown, so the details view shows the cause as well.
			if (!didEnq) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),"Failed to check z/VM system status due to ENQ held for z/VM system "+sys.getName()+".",WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Failed to check z/VM system status due to ENQ held for z/VM system "+sys.getName()+".", sysName, "zVMSystem", sysName);
			}
		}
		updateProgress(20);
		
		// Part 2 - Getting the current unique directory id from the z/VM system
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),"Retrieving unique guest directory identifier from the z/VM system...",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		String directoryMachine, directorySourceDisk;
		// The directory manager guest name and the minidisk address depend only on whether the
		// system reports a VMSECURE or VMDIRECT setup. The device link, query and detach below all
		// use these names.
		if(sys.isVMSECUREorVMDIRECT()){
			if(sys.isVMSECURE()){
				directoryMachine = "VMSECURE";
			} else {
				directoryMachine = "VMDIRECT";
			}
		} else {
			directoryMachine = "DIRMAINT";
		}
		
		directorySourceDisk = sys.isVMSECUREorVMDIRECT() ? "01B0" : "01DF";
		
		String serviceMachineVDEV;
		// The link uses the same virtual device address as the manager's source disk, so the query
		// and the detach below refer to the disk just linked.
		serviceMachineVDEV = sys.isVMSECUREorVMDIRECT() ? "01B0" : "01DF";
		
		// Marker searched for in the directoryIDQuery output. The unique id is the text after it,
		// up to the end of that line.
		String UNIQUE_ID_TOKEN="UNIQUEID:";
		
		// Make sure we have the short service machine name
		if (sys.getShortServiceMachineName() == null) {
			// Checked before any link is made, so a missing short service machine name fails
			// without leaving a device linked.
			throw new BTSExceptionRequestProcessor("Failed to retrieve Short Service Machine name for z/VM system");
		}
		
		// Step 1: Link to the disk directory and note the return code and reason
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),"Linking to directory manager (" + directoryMachine + ") minidisk " + directorySourceDisk + "...",WAVEDebug.DEBUG_LVL_DEBUG);
		// The disk is linked with the "RR" mode. A failed link reports the manager guest, both
		// device addresses and the RC and RS codes so the cause can be traced.
		UnifiedExternalReturnObject<String> retObj = apiConn.serviceMachineDeviceLink(this.getAuditToken(),this.getRequestor(),directoryMachine,directorySourceDisk,serviceMachineVDEV,"RR","");
		if(!retObj.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to link to directory manager disk." +
					"Directory manager guest name: " + directoryMachine + ", " + 
					"Directory manager minidisk address: " + directorySourceDisk + ", " +
					"Service Machine minidisk address: " + serviceMachineVDEV + ". " +
					"RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
		}
		
		// Step 2: Perform a virtual device query on the received vdev in step 1 and get the VOLSER
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),"Retrieving VOLSER of directory manager minidisk...",WAVEDebug.DEBUG_LVL_DEBUG);
		// The answer to this query is the only source of the volume serial. It is cleaned and
		// uppercased before parsing, so the "DASD" token test later does not depend on letter
		// case.
		retObj = apiConn.serviceMachineVirtualDeviceQuery(this.getAuditToken(),this.getRequestor(),serviceMachineVDEV);
		if(!retObj.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to retrieve VOLSER of directory manager minidisk. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
		}
		
		String vdevData = WAVEstr.clean(retObj.getReturnData()).toUpperCase();
		
		// Step 3: Release the link on the disk directory and note the return code and reason
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),"Releasing link to directory manager minidisk...",WAVEDebug.DEBUG_LVL_DEBUG);
		
		// The link is released before the answer is parsed, so a parse failure further on does not
		// leave the disk attached.
		retObj = apiConn.serviceMachineDeviceDetach(this.getAuditToken(),this.getRequestor(),serviceMachineVDEV);
		if(!retObj.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to release link to directory manager minidisk. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
		}
		
		// Step 4: Parse the VOLSER from the response
		String[] retObjParts = vdevData.split(" ");
		
		// Answers shorter than four characters are refused before any token is read.
		if(vdevData.length()<4){
			throw new BTSExceptionRequestProcessor("Invalid VOLSER information received: " + vdevData);
		}
		
		// The answer is split on single spaces. Token 0 must be "DASD", token 1 must equal the
		// linked device, and token 3 is taken as the volume. For example, "DASD <vdev> X VOL1 ..."
		// yields VOL1.
		if("DASD".equals(retObjParts[0]) && serviceMachineVDEV.equals(retObjParts[1])){
			String volume = retObjParts[3];
			
			// Note: The first CP OWNED or CP SYSTEM volume in the list is taken as the
			//       real device of the directory minidisk.
			
			// Part 3 - query the real device on which the disk we are looking for resides
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),"Retrieving real device address of minidisk...",WAVEDebug.DEBUG_LVL_DEBUG);
			// Queries the storage volume list for the volume serial found above. The real device
			// address is read from that list in the next step.
			retObj = apiConn.vmSystemStorageVolumeQuery(this.getAuditToken(),this.getRequestor(),volume);
			if(!retObj.isEndedOK()){
				throw new BTSExceptionRequestProcessor("Failed to retrieve real device address. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
			}
			
			// Part 4 - Parse the relevant real device
			String rdev = "";
			// Lines are cleaned, uppercased and split on newlines. Only the first line that
			// contains "CP OWNED" or "CP SYSTEM" after its first character is used; the found flag
			// stops the loop there.
			retObjParts = WAVEstr.clean(retObj.getReturnData()).toUpperCase().split("\n");
			boolean found=false;
			// Go through all the received lines while not having found a relevant device
			for(int cnt=0; cnt<retObjParts.length && !found; cnt++){
				String currLine = retObjParts[cnt];
				
				// All CP OWNED or CP SYSTEM DASDs are candidates for a match
				if (currLine.indexOf("CP OWNED")>0 || currLine.indexOf("CP SYSTEM")>0) {
					// Get the real device address from the part that begins after the DASD keyword in the line
					rdev = currLine.substring(currLine.indexOf("DASD")+"DASD".length()).trim();
					// The device address is the first word after "DASD" on the matched line. For
					// example, "... DASD 1234 CP OWNED" trims to "1234 CP OWNED" and is then cut
					// at the first space to "1234".
					rdev = rdev.substring(0,rdev.indexOf(" "));
					found=true;
				}
			}
			
			// rdev stays empty when no line matched, and the error then includes the whole raw
			// list for diagnosis.
			if(rdev.length()==0){
				throw new BTSExceptionRequestProcessor("Real device not found in list of CP SYSTEM or CP OWNED DASD Volumes. List is: " + retObj.getReturnData());
			}
			
			// Part 5 - query the unique identification of that device
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),"Generating unique directory ID...",WAVEDebug.DEBUG_LVL_DEBUG);
			// The system's VM version is passed along with the device address because the query
			// takes both.
			retObj = apiConn.directoryIDQuery(this.getAuditToken(),this.getRequestor(), sys.getVMversion(), rdev);
			if(!retObj.isEndedOK()){
				throw new BTSExceptionRequestProcessor("Failed to retrieve unique ID for DASD volume. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
			}
			
			String uniqueID = retObj.getReturnData();
			if(uniqueID.indexOf(UNIQUE_ID_TOKEN)<0){
				throw new BTSExceptionRequestProcessor("Could not locate parsing token in output: " + uniqueID);
			}
			// Keeps the text after the marker up to the next newline, and the result is trimmed
			// below. For example, "UNIQUEID: ABC\n..." becomes " ABC", and then "ABC" is stored in
			// dirUIDFromVM for the audit hooks and the steps below.
			uniqueID = uniqueID.substring(uniqueID.indexOf(UNIQUE_ID_TOKEN) + UNIQUE_ID_TOKEN.length());
			uniqueID = uniqueID.substring(0,uniqueID.indexOf("\n"));
			
			// save the unique id
			dirUIDFromVM = uniqueID.trim();
		} 
		else { // Volume could not be extracted
			throw new BTSExceptionRequestProcessor("Internal error parsing VOLSER from output: " + vdevData);
		}
		
		// Validate the returned unique id
		if(dirUIDFromVM==null || dirUIDFromVM.length()==0){
			// Resets the field to an empty string so the audit parameters never carry a null id.
			// The error tells the user to check that the short service machine is running.
			dirUIDFromVM="";
			throw new BTSExceptionRequestProcessor("Received invalid directory ID from z/VM System " + sys.getName() + "." , 
					sysName + "Make sure " + GlobalProductName.productShortName + " short service machine is running.", "zVMSystem", sysName);
		}
		
		updateProgress(30);
		
		// Part 3 - We now have the unique directory id, lets try to find if it we already know it or is
		//          we need to add it to the knowledge base

		zVMDirectory sysOldDirectory = null;
		zVMDirectory sysNewDirectory = null;
		
		// Everything that takes locks or writes to the database runs inside this try block. The
		// catch block can then roll back, and the finally block releases the locks on every exit.
		try{
			// We've just got the directory UID from the system, let's see if we already know that directory or not
			Integer curDirID = sys.getDirectoryID();
			
			// A missing or zero directory id means the system has no directory yet, so the
			// new-system scenario is fixed here. Any later calls to updateDirectoryScenario in
			// this run have no effect and return true.
			if (curDirID == null || curDirID == 0) {
				sysOldDirectory = null;
				if(!updateDirectoryScenario(DIRECTORY_SCENARIO_NEW_SYSTEM,sysOldDirectory,sysNewDirectory,sys)) throw new BTSExceptionRequestProcessor("Failed to acquire the ENQs needed for the directory scenario");
			} else {
				// The recorded directory is looked up by its numeric id. Its UID is then compared
				// with the UID just read from the system to see whether the system changed
				// directory.
				sysOldDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(curDirID);
			}
			
			// check if the returned directory id is the same as the one that the system is assigned to.
			if ((sysOldDirectory == null) || !dirUIDFromVM.equals(sysOldDirectory.getUID())) {
			
				// Reached for a system without a directory and for any system whose directory UID
				// differs from the one just read.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Directory changed for z/VM system.",WAVEDebug.DEBUG_LVL_INFORMATION);
				if (sysOldDirectory != null) {WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Current Directory ID is "+sysOldDirectory.getUID(),WAVEDebug.DEBUG_LVL_DEBUG);}

				// We have the unique directory id of the new directory, lets make sure that this directory
				// is not already in the knowledgebase. 
				if(sysOldDirectory == null || !dirUIDFromVM.equals(sysOldDirectory.getUID())){
					
					// The directory is not the same as the current z/VM directory, so lets see whether we know it already or not
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Checking if guest directory exists in knowledgebase...",WAVEDebug.DEBUG_LVL_INFORMATION);
					// A directory with the new UID may already be recorded, for example when
					// another system shares it. Finding it decides between creating a directory
					// and moving into an existing one.
					sysNewDirectory = zVMDirectoryManager.getInstance().getDirectoryByUID(dirUIDFromVM);
	
					if (sysNewDirectory == null) {
						// For a known system this locks the old directory only, since the new one
						// does not exist yet. For a new system the scenario is already set, so
						// this call changes nothing.
						if(!updateDirectoryScenario(DIRECTORY_SCENARIO_OLD_SYSTEM_NEW_DIR_DOES_NOT_EXIST,sysOldDirectory,sysNewDirectory,sys)) throw new BTSExceptionRequestProcessor("Failed to acquire the ENQs needed for the directory scenario");
						// The directory does not exist in the knowledge base, lets add it
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Adding new directory...",WAVEDebug.DEBUG_LVL_INFORMATION);
						
						// Inserts the directory row on the shared transaction. The returned id is
						// then used to load the directory into the directory manager on the same
						// connection.
						UnifiedExternalReturnObject<Integer> res = ConnectionToSQLDirectory.getInstance().addzVMDirectory("New directory for "  + sysName, "", dirUIDFromVM, this.getRequestor(), transactionConn);
						if(!res.isEndedOK())
							throw new BTSExceptionRequestProcessor("Error adding new directory ( directory UID ="+dirUIDFromVM+")");
						sysNewDirectory = zVMDirectoryManager.getInstance().addDirectory(res.getReturnData(), transactionConn);
						newDirectoryCreated = true;
						updateProgress(40);
						
						// Update the new directory SSI Name, if applicable
						retObj = apiConn.vmSystemSSINameQuery(this.getAuditToken(),this.getRequestor());
						
						// A failed SSI name query is treated as having no SSI name, and the new
						// directory is left without one.
						String currentSSIName = !retObj.isEndedOK() ? null : retObj.getReturnData();
						if (currentSSIName != null) { 
							currentSSIName = currentSSIName.toUpperCase().trim();
						}
						
						// Add SSI name into the new DB node
						if (currentSSIName != null) {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Directory is in SSI mode, adding SSI name...",WAVEDebug.DEBUG_LVL_INFORMATION);
							// The SSI name is written on the transaction connection, so it is
							// committed or rolled back together with the directory row.
							UnifiedExternalReturnObject<Integer> updDirRet = ConnectionToSQLDirectory.getInstance().updatezVMDirectorySSIName(sysNewDirectory.getDirectoryID(), currentSSIName, transactionConn);
							if(updDirRet.isEndedOK()) {
								sysNewDirectory.setSSIName(currentSSIName);
							}
							sysNewDirectory.setSSIName(currentSSIName);
						}
						updateProgress(50);
						
						// A new directory has been added, it must have scheduling, so lets define that now
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Adding scheduling for new directory...",WAVEDebug.DEBUG_LVL_INFORMATION);
						// Runs only when the directory was created in this run. Its schedule
						// entries go onto the same transaction, so they are rolled back with the
						// directory.
						addSchedulingForNewDirectory(sysNewDirectory.getDirectoryID());
						updateProgress(55);
					} else {
						// Locks both the old and the existing new directory. For a new system this
						// call changes nothing because the scenario is already set.
						if(!updateDirectoryScenario(DIRECTORY_SCENARIO_OLD_SYSTEM_NEW_DIR_DOES_EXIST,sysOldDirectory,sysNewDirectory,sys)) throw new BTSExceptionRequestProcessor("Failed to acquire the ENQs needed for the directory scenario");
					}
				}
					
				// We have the new directory, all we need to do is assign it to the system
				updateProgress(60);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Assigning directory to z/VM system...",WAVEDebug.DEBUG_LVL_INFORMATION);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "New directory ID is "+sysNewDirectory.getUID(),WAVEDebug.DEBUG_LVL_DEBUG);
				// The database is updated first and the in-memory system second. The catch block
				// puts back the old id in memory when both directories are known, and the rollback
				// undoes the database side.
				if(!ConnectionToSQLSystem.getInstance().updateSystemDirectory(sysName,sysNewDirectory.getDirectoryID(), transactionConn).isEndedOK())
					throw new BTSExceptionRequestProcessor("Error assigning new directory to system ( system name = "+sysName+", directory UID ="+dirUIDFromVM+")");
				sys.setDirectoryID(sysNewDirectory.getDirectoryID());
		
				/////////////////////////////////////////////////////////////////////////////////////////////////////
				// Assign the existing data from the old directory to the new one
				/////////////////////////////////////////////////////////////////////////////////////////////////////
				if (directoryScenario.equals(DIRECTORY_SCENARIO_OLD_SYSTEM_NEW_DIR_DOES_NOT_EXIST)) {
					boolean rcCommon = copySystemCommonTables(sys, sysOldDirectory, sysNewDirectory);
					if(!rcCommon) {
						throw new BTSExceptionRequestProcessor("Error copying directory common data to new directory"+
								" (System name = "+sysName+
								", Old directory ID = "+sysOldDirectory.getDirectoryID()+
								", New directory ID = "+sysNewDirectory.getDirectoryID()+")");
					}
				}
				// Both move scenarios re-point the system's own data to the new directory. The
				// new-system scenario does neither the copy nor the move, because there is no old
				// directory to take data from.
				if (directoryScenario.equals(DIRECTORY_SCENARIO_OLD_SYSTEM_NEW_DIR_DOES_EXIST)  ||
					directoryScenario.equals(DIRECTORY_SCENARIO_OLD_SYSTEM_NEW_DIR_DOES_NOT_EXIST)) {
					boolean rcSpecific = updateSystemSpecificTables(sys, sysOldDirectory, sysNewDirectory);
					if(!rcSpecific) {
						throw new BTSExceptionRequestProcessor("Error assigning system specific data to common data"+
								" (System name = "+sysName+
								", Old directory ID = "+sysOldDirectory.getDirectoryID()+
								", New directory ID = "+sysNewDirectory.getDirectoryID()+")");
					}
				}
				
				/////////////////////////////////////////////////////////////////////////////////////////////////////
				// End of data assignment between old and new directories
				/////////////////////////////////////////////////////////////////////////////////////////////////////
				updateProgress(70);
			} else {
				// The directory did not change, only the needed ENQs and locks are taken
				if(!updateDirectoryScenario(DIRECTORY_SCENARIO_OLD_SYSTEM_NO_CHANGE,sysOldDirectory,sysNewDirectory,sys)) throw new BTSExceptionRequestProcessor("Failed to acquire the ENQs needed for the directory scenario");
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Directory ID did not change for z/VM system.",WAVEDebug.DEBUG_LVL_DEBUG);
			}
			
			updateProgress(80);
			
		}catch(Exception e){
			// A null connection means no transaction was opened or it was already rolled back, and
			// then there is nothing to undo in the database.
			if(transactionConn!=null){
				try{
					// Removing the new directory
					if(sysNewDirectory!=null && newDirectoryCreated) zVMDirectoryManager.getInstance().removeDirectory(sysNewDirectory.getDirectoryID().toString());
					// Reassigning the old directory to the system
					if(sys!=null && sysOldDirectory!=null && sysNewDirectory!=null) sys.setDirectoryID(sysOldDirectory.getDirectoryID());
					// Rolling back and closing the transaction
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Rolling back changes to DB...",WAVEDebug.DEBUG_LVL_INFORMATION);
					// After the rollback the connection is closed and set to null, so the finally
					// block below skips its commit. If the rollback itself fails, the field is
					// still set to null and a rollback error replaces the original exception.
					transactionConn.rollback();
					transactionConn.close();
					transactionConn = null;
				}
				catch(SQLException sqlExc){
					transactionConn = null;
					throw new BTSExceptionRequestProcessor("Unable to rollback changes...");
				}
			}
			
				// Throwing the catched exception to parent
				if(e instanceof BTSExceptionRequestProcessor) {
					// Processor exceptions are rethrown unchanged and runtime exceptions keep
					// their type. Any other checked exception is logged and replaced by a generic
					// processor exception.
					throw (BTSExceptionRequestProcessor) e;
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Unexpected exception ("+e.getMessage() + ")",WAVEDebug.DEBUG_LVL_ERROR);
					WAVEDebug.debugMsg(e);
					if(e instanceof RuntimeException) {
						throw (RuntimeException) e;
					} else {
						throw new BTSExceptionRequestProcessor("Unexpected ERROR...");
					}
				}
		} 
		finally{
			// Releases the write locks that updateDirectoryScenario took, whether the run
			// succeeded or failed. Each lock is released only when its sync object was taken.
			if (virtMacLockOld != null) {
				((ReentrantReadWriteLock) virtMacLockOld.getSyncData()).writeLock().unlock();
			}
			if (virtMacLockNew != null) {
				((ReentrantReadWriteLock) virtMacLockNew.getSyncData()).writeLock().unlock();
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),this.getClass().getName(), "Removed locks on update Virtual Machines for directories...",WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// A non-null connection here means the try block finished without an exception, so the
			// run's changes are committed. A failed commit or close is reported as a commit error.
			if(transactionConn!=null){
				try{
					updateProgress(90);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Committing DB changes...",WAVEDebug.DEBUG_LVL_INFORMATION);
					transactionConn.commit();
					transactionConn.close();
					
					// We've just finished the underlying transactions then we need to load the
					// new directory properties into the objects
					
					if(sysNewDirectory!=null && newDirectoryCreated) 
						zVMDirectoryManager.getInstance().getDirectoryByID(sysNewDirectory.getDirectoryID()).loadCommonSystemProperties();
					// After the commit, an old directory that no longer has any system is found by
					// asking the system manager. For such a directory, scheduling is turned off
					// through an internal administrative processor.
					if(sysOldDirectory!=null) {
						List<zVMsystem> allSystemsForOldDirectory = zVMsystemManager.getInstance().getAllSystemsForDirectory(sysOldDirectory.getDirectoryID());
						if(allSystemsForOldDirectory.size() == 0) {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "No more systems left in old directory, disabling scheduling...",WAVEDebug.DEBUG_LVL_INFORMATION);
							// We need to disable scheduling for that directory
							BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor disableDirScheculingProcessor = new BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor();
							// The scheduling processor gets this run's request, with DirectoryID
							// set to the old directory and NewStatus set to "false". Its failures
							// are only logged, so the assignment itself still succeeds.
							disableDirScheculingProcessor.setRequest(this.getRequest());
							disableDirScheculingProcessor.getRequest().putParameter("DirectoryID", sysOldDirectory.getDirectoryID().toString());
							disableDirScheculingProcessor.getRequest().putParameter("NewStatus","false");
							try {
								disableDirScheculingProcessor.runInternalProcessor();
							} catch (BTSExceptionSRFRequestProcessor exp) {
								// Don't raise an exception but notify in details window that something went wrong
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Unable to disable scheduling for the old directory",WAVEDebug.DEBUG_LVL_ERROR);
							} catch (BTSExceptionRequestProcessor exp) {
								// Don't raise an exception but notify in details window that something went wrong
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Unable to disable scheduling for the old directory",WAVEDebug.DEBUG_LVL_ERROR);
							}
						}
					}
					// GUI notification runs after the commit. A false result raises an error even
					// though the database changes are already committed.
					if(!notifyGUIOfSystemChanges(sys, sysNewDirectory)){
						throw new BTSExceptionRequestProcessor("Error populating system changes to GUI. Please restart your GUI");
					}
				}
				catch(SQLException sqlExc){
					throw new BTSExceptionRequestProcessor("Unable to commit changes to DB");
				}
			}
		} 

		updateProgress(98);

		// Runs only when no directory was created in this run, because a new directory already
		// took its SSI name during creation. It also requires the system's isVM62andUP check to
		// pass.
		if (!newDirectoryCreated && sys.isVM62andUP()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Querying SSI name for z/VM system...",WAVEDebug.DEBUG_LVL_DEBUG);
			retObj = apiConn.vmSystemSSINameQuery(this.getAuditToken(),this.getRequestor());
			// Unlike the query for a new directory, a failed SSI query here stops the request with
			// an error.
			String currentSSIName = !retObj.isEndedOK() ? null : retObj.getReturnData();
			if (currentSSIName != null) { 
				currentSSIName = currentSSIName.toUpperCase().trim();
			}
			if (currentSSIName == null) {
				throw new BTSExceptionRequestProcessor("z/VM system " + sysName + " could not obtain SSI information");
			}
			updateProgress(99);

			// The directory to check is the new one when the system was moved or a matching
			// directory was found, and the old one when nothing changed.
			zVMDirectory sysCurrDirectory = (sysNewDirectory == null) ? sysOldDirectory : sysNewDirectory;
			if (!currentSSIName.equals(sysCurrDirectory.getSSIName())) {
				// We have a mismatch between what the system actually has as the SSI name and what 
				// is stored in the directory
				UnifiedExternalReturnObject<Integer> retupdDir = ConnectionToSQLDirectory.getInstance().updatezVMDirectorySSIName(sysCurrDirectory.getDirectoryID(), currentSSIName);
				if(retupdDir.isEndedOK()) {
					sysCurrDirectory.setSSIName(currentSSIName);
				}
				BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),"zVMDirectory",sysCurrDirectory.getDirectoryID()+ "",false);
				BTSMasterService.getInstance().queueMessage(changeMsg);
			}
		}

		updateProgress(100);
	}
	
	/*
	 * This method takes care of adding scheduling for the new directory
	 */
	private void addSchedulingForNewDirectory(int dirID) {
		List<BTSScheduleEntry> entryList = new ArrayList<BTSScheduleEntry>();
		
		// 1. Update Users
		HashMap<String,Object> tmpUpdUsersSchedMap = new HashMap<String,Object>();
		tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request" ,BTSQueueableRequestUpdateUsers.class.getName());
		tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters" ,"DirectoryID="+dirID);
		tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type","EVERY");
		tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms",WAVEParametersManager.getInstance().getParameter("USER_UPDATE_INTERVAL"));
		// Entries start as inactive, so adding them to the scheduler does not start any work for
		// the directory.
		tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Request_Status",BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML","");
		tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator","WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpUpdUsersSchedMap));
		
		// 2. Update prototypes
		HashMap<String,Object> tmpUpdProtoSchedMap = new HashMap<String,Object>();
		tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Request" ,BTSQueueableRequestUpdatePrototypes.class.getName());
		tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters" ,"DirectoryID="+dirID);
		tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type","EVERY");
		tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms",WAVEParametersManager.getInstance().getParameter("PROTOTYPE_UPDATE_INTERVAL"));
		tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Request_Status",BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_XML","");
		tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator","WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpUpdProtoSchedMap));
		
		// 3. Update Networks
		HashMap<String,Object> tmpUpdNetSchedMap = new HashMap<String,Object>();
		tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Request" ,BTSQueueableRequestUpdateNetwork.class.getName());
		tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters" ,"DirectoryID="+dirID);
		tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type","EVERY");
		tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms",WAVEParametersManager.getInstance().getParameter("NETWORK_UPDATE_INTERVAL"));
		tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Request_Status",BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_XML","");
		tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator","WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpUpdNetSchedMap));
		
		// 4. Update DASD
		HashMap<String,Object> tmpUpdDASDSchedMap = new HashMap<String,Object>();
		tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Request" ,BTSQueueableRequestUpdateDASD.class.getName());
		tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters" ,"DirectoryID="+dirID);
		tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type","EVERY");
		tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms",WAVEParametersManager.getInstance().getParameter("DASD_UPDATE_INTERVAL"));
		tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Request_Status",BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_XML","");
		tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator","WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpUpdDASDSchedMap));
		
		// Register the new entries with the scheduler within the transaction
		Iterator<BTSScheduleEntry> entryI = entryList.iterator();
		// Each entry is registered on the shared transactionConn, the connection that also carries
		// the directory row.
		while(entryI.hasNext()) {
			BTSScheduleEntry tmpEntry = entryI.next();
			BTSMasterService.getInstance().getSchdulerService().addNewSchedulingEntry(tmpEntry,transactionConn);
		}
	}

	/**
	 * Runs its setup once per run, on the first call, and returns whether every ENQ it tried was
	 * obtained. Setup takes the old directory ENQ and write lock, then the new directory's, then
	 * the system ENQ, except in the new-system scenario. It then opens the transaction connection
	 * unless the scenario is the no-change one. For example, no-change locks only the old
	 * directory and opens no connection.
	 */
	private boolean updateDirectoryScenario(String newScenario, zVMDirectory oldDir, zVMDirectory newDir, zVMsystem sys) throws BTSExceptionRequestProcessor {
		boolean didENQOldDir = true;
		boolean didENQNewDir = true;
		boolean didENQSys = true;
		// On any later call the three flags stay true and nothing is acquired, so the method only
		// returns true.
		if (directoryScenario == null) { // one time initialization of needed ENQs etc for this task
			directoryScenario = newScenario;
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Handling Scenario - "+directoryScenario,WAVEDebug.DEBUG_LVL_INFORMATION);
			if (!directoryScenario.equals(DIRECTORY_SCENARIO_NEW_SYSTEM)) {
				// We will need to do an ENQ on directory definitions
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Acquiring ENQs Needed for Scenario",WAVEDebug.DEBUG_LVL_INFORMATION);
				if (oldDir != null) {  
					// The write lock is taken even if this ENQ failed. The caller then throws, and
					// the finally block of process still releases the lock because virtMacLockOld
					// is set.
					didENQOldDir = performVolatileENQ(oldDir.getENQname(),true);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),this.getClass().getName(), "Waiting for lock on update Virtual Machines for directories. old = "+oldDir.getName()+"...",WAVEDebug.DEBUG_LVL_INFORMATION);
					virtMacLockOld = WAVESyncObjectRepository.getInstance().getReadWriteSyncObjectForID("VIRTUAL_MACHINES_UPDATE_ENQ"+oldDir.getName());
					// The sync object for an id must hold a ReentrantReadWriteLock. Any other type
					// is reported as a wrong use before a lock is attempted.
					if(!(virtMacLockOld.getSyncData() instanceof ReentrantReadWriteLock)) throw new BTSExceptionRequestProcessor("Error - Wrong use of VIRTUAL_MACHINES_UPDATE_ENQ"+oldDir.getName()+" ENQ...");
					((ReentrantReadWriteLock)virtMacLockOld.getSyncData()).writeLock().lock();
				} 
				if (newDir != null) { 
					didENQNewDir = performVolatileENQ(newDir.getENQname(),true);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),this.getClass().getName(), "Waiting for lock on update Virtual Machines for directories. new = "+newDir.getName()+"...",WAVEDebug.DEBUG_LVL_INFORMATION);
					virtMacLockNew = WAVESyncObjectRepository.getInstance().getReadWriteSyncObjectForID("VIRTUAL_MACHINES_UPDATE_ENQ"+newDir.getName());
					if(!(virtMacLockNew.getSyncData() instanceof ReentrantReadWriteLock)) throw new BTSExceptionRequestProcessor("Error - Wrong use of VIRTUAL_MACHINES_UPDATE_ENQ"+newDir.getName()+" ENQ...");
					((ReentrantReadWriteLock)virtMacLockNew.getSyncData()).writeLock().lock();
				}
				// Taken after the directory locks. Its result counts toward the return value
				// together with both directory ENQs.
				didENQSys = performVolatileENQ(sys.getENQname(),false);					
			}
			
			// The no-change scenario writes nothing in this phase, so it gets no connection, and
			// the finally block of process then has nothing to commit.
			if (!directoryScenario.equals(DIRECTORY_SCENARIO_OLD_SYSTEM_NO_CHANGE)) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Getting a transaction connection to handle scenario",WAVEDebug.DEBUG_LVL_INFORMATION);
				// only need to do a transaction if something is going to change
				transactionConn=connectionToSQL.getInstance().getAvailableConnectionForTransaction();
					// A missing connection is an error right away rather than a false return, so
					// process stops before any write.
					if(transactionConn==null)
						throw new BTSExceptionRequestProcessor("Error while getting a transaction connection");
			}
		}
		
		return (didENQOldDir && didENQNewDir && didENQSys);
	}
	
	/**
	 * Copies the old directory's common guests, DASD groups, DASD regions, profiles and prototypes
	 * into the new directory on the transaction, in that order. It returns false at the first
	 * failure, and process then throws, which rolls back everything copied.
	 */
	private boolean copySystemCommonTables(zVMsystem sys, zVMDirectory sysOldDirectory, zVMDirectory sysNewDirectory) {
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copying all common guests to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<List<Integer>> retGuests = ConnectionToSQLGuests.getInstance().copyCommonGuestsToNewDirectory(sysOldDirectory.getDirectoryID(), sysNewDirectory.getDirectoryID(),transactionConn);
		// For guests any result other than OK counts as a failure. For the four later types a
		// warning only means there was nothing to copy, and the copy goes on.
		if(!retGuests.isEndedOK()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to copy guests...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copied " + retGuests.getReturnData().size() + " common Guests to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copying all common DASD Groups to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<List<Integer>> retDasdGroups = ConnectionToSQLDasdGroups.getInstance().copyCommonGroupsToNewDirectory(sysOldDirectory.getDirectoryID(),sysNewDirectory.getDirectoryID(), transactionConn);
		if(retDasdGroups.isEndedError()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to copy Groups...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		if(retDasdGroups.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No Groups to copy...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		// The logged count is the size of the id list that the copy call returned.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copied " + retDasdGroups.getReturnData().size() + " common DASD Groups to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copying all common DASD Regions to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<List<Integer>> retDasdRegions = ConnectionToSQLDasdRegions.getInstance().copyCommonRegionsToNewDirectory(sysOldDirectory.getDirectoryID(),sysNewDirectory.getDirectoryID(), transactionConn);
		if(retDasdRegions.isEndedError()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to copy Regions...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		if(retDasdRegions.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No Regions to copy...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copied " + retDasdRegions.getReturnData().size() + " common DASD Regions to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copying all common Profiles to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<List<Integer>> retProfiles = ConnectionToSQLProfiles.getInstance().copyCommonProfilesToNewDirectory(sysOldDirectory.getDirectoryID(),sysNewDirectory.getDirectoryID(), transactionConn);
		if(retProfiles.isEndedError()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to copy Profiles...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		if(retProfiles.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No Profiles to copy...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copied " + retProfiles.getReturnData().size() + " common Profiles to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copying all common Prototypes to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<List<Integer>> retPrototypes = ConnectionToSQLPrototypes.getInstance().copyCommonPrototypesToNewDirectory(sysOldDirectory.getDirectoryID(),sysNewDirectory.getDirectoryID(), transactionConn);
		if(retPrototypes.isEndedError()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to copy Prototypes...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		if(retPrototypes.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No Prototypes to copy...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Copied " + retPrototypes.getReturnData().size() + " common Prototypes to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);
		
		return true;
		
	}
	
	/**
	 * Moves this system's own guests, DASD groups, DASD regions, profiles and prototypes to the
	 * new directory, then moves account usage from the old directory to the new one. A guest
	 * failure throws right away, while the other object failures return false. The caller turns a
	 * false result into an error, and both paths end in a rollback.
	 */
	private boolean updateSystemSpecificTables(zVMsystem sys, zVMDirectory sysOldDirectory, zVMDirectory sysNewDirectory) throws BTSExceptionRequestProcessor {

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moving all specific Guests to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<Integer> retGuests = ConnectionToSQLGuests.getInstance().moveSpecificGuestsToNewDirectory(sys.getName(),sysNewDirectory.getDirectoryID(),transactionConn);
		if(!retGuests.isEndedOK()){
			// In case we couldn't move all the objects due to matching error between old and new directory
			Integer returnData = retGuests.getReturnData();
			// A data value equal to DIRECTORY_MOVE_MISMATCH adds a log line saying that some
			// objects have no matching common object in the new directory. The move still counts
			// as failed.
			if (returnData != null && returnData == DIRECTORY_MOVE_MISMATCH) {
				// We could not find a matching common object on the new directory
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Some Guest Objects Found on System = "+sys.getName()+" does not exists on new directory = "+sysNewDirectory.getUID(),WAVEDebug.DEBUG_LVL_ERROR);
			}
			throw new BTSExceptionRequestProcessor("ERROR - Unable to move guests...");
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moved " + retGuests.getReturnData() + " specific Guests to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moving all specific DASD Groups to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<Integer> retDasdGroups = ConnectionToSQLDasdGroups.getInstance().moveSpecificGroupsToNewDirectory(sys.getName(),sysNewDirectory.getDirectoryID(),transactionConn);
		// For the later object types a warning means nothing was moved and is only logged. An
		// error returns false.
		if(retDasdGroups.isEndedError()){
			// In case we couldn't move all the objects due to matching error between old and new directory
			Integer returnData = retDasdGroups.getReturnData();
			if (returnData != null && returnData == DIRECTORY_MOVE_MISMATCH) {
				// We could not find a matching common object on the new directory
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Some DASD Group Objects Found on System = "+sys.getName()+" does not exists on new directory = "+sysNewDirectory.getUID(),WAVEDebug.DEBUG_LVL_ERROR);
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to DASD move Groups...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		else if(retDasdGroups.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No DASD Groups to move...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moved " + retDasdGroups.getReturnData() + " specific DASD Groups to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moving all specific DASD Regions to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<Integer> retDasdRegions = ConnectionToSQLDasdRegions.getInstance().moveSpecificRegionsToNewDirectory(sys.getName(),sysNewDirectory.getDirectoryID(),transactionConn);
		if(retDasdRegions.isEndedError()){
			// In case we couldn't move all the objects due to matching error between old and new directory
			Integer returnData = retDasdRegions.getReturnData();
			if (returnData != null && returnData == DIRECTORY_MOVE_MISMATCH) {
				// We could not find a matching common object on the new directory
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Some DASD Region Objects Found on System = "+sys.getName()+" does not exists on new directory = "+sysNewDirectory.getUID(),WAVEDebug.DEBUG_LVL_ERROR);
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to move Regions...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		else if(retDasdRegions.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No Regions to move...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moved " + retDasdRegions.getReturnData() + " specific DASD Regions to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moving all specific Profiles to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<Integer> retProfiles = ConnectionToSQLProfiles.getInstance().moveSpecificProfilesToNewDirectory(sys.getName(),sysNewDirectory.getDirectoryID(),transactionConn);
		if(retProfiles.isEndedError()){
			// In case we couldn't move all the objects due to matching error between old and new directory
			Integer returnData = retProfiles.getReturnData();
			if (returnData != null && returnData == DIRECTORY_MOVE_MISMATCH) {
				// We could not find a matching common object on the new directory
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Some Profile Objects Found on System = "+sys.getName()+" does not exists on new directory = "+sysNewDirectory.getUID(),WAVEDebug.DEBUG_LVL_ERROR);
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to move Profiles...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		else if(retProfiles.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No Profiles to move...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moved " + retProfiles.getReturnData() + " specific Profiles to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moving all specific Prototypes to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<Integer> retPrototypes = ConnectionToSQLPrototypes.getInstance().moveSpecificPrototypesToNewDirectory(sys.getName(),sysNewDirectory.getDirectoryID(),transactionConn);
		if(retPrototypes.isEndedError()){
			// In case we couldn't move all the objects due to matching error between old and new directory
			Integer returnData = retPrototypes.getReturnData();
			if (returnData != null && returnData == DIRECTORY_MOVE_MISMATCH) {
				// We could not find a matching common object on the new directory
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Some Prototype Objects Found on System = "+sys.getName()+" does not exists on new directory = "+sysNewDirectory.getUID(),WAVEDebug.DEBUG_LVL_ERROR);
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to move Prototypes...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		else if(retPrototypes.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - No Prototypes to move...",WAVEDebug.DEBUG_LVL_WARNING);
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Moved " + retPrototypes.getReturnData() + " specific Prototypes to the new directory",WAVEDebug.DEBUG_LVL_DEBUG);
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Assigning all relevant accounts to the new directory",WAVEDebug.DEBUG_LVL_INFORMATION);

		// Accounts are collected from the old directory. Their usage is read per account database
		// id and then per directory id for this system.
		List<ZVMAccountDescriptor> accountList = ZVMAccountManager.getInstance().getAllAccountDescriptorsForDirectory(sysOldDirectory.getDirectoryID());
		
		// Get all account usage map so that the usage can be moved from the old directory to the new one
		UnifiedExternalReturnObject<HashMap<Integer, HashMap<Integer, Integer>>> allAccountsUsageMapRet = ConnectionToSQLGuests.getInstance().getAllAccountsUsageMap(sys.getName());

		// A missing account list or a failed usage query fails the whole method. Once the usage
		// data is present, problems with single accounts are only logged as warnings and do not
		// fail it.
		if (accountList == null || allAccountsUsageMapRet == null || (!allAccountsUsageMapRet.isEndedOK())) {
			// Signal that we have a problem to the user
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to query accounts details...",WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		
		HashMap<Integer, HashMap<Integer, Integer>> allAccountsUsageMap = allAccountsUsageMapRet.getReturnData();
		
		for(ZVMAccountDescriptor tmpDesc:accountList) {
			Integer accountDBID = tmpDesc.getDBID();
			// Skipped accounts are those without a database id, those not using the old directory
			// and those with no usage entry. None of them is moved or reported to GUIs.
			if(accountDBID == null) continue;
			if(tmpDesc.isUsingDirectory(sysOldDirectory.getDirectoryID())) {
			
				HashMap<Integer, Integer> accountUsageMap = allAccountsUsageMap.get(accountDBID);
				
				if (accountUsageMap == null) {
					continue;
				}
				
				// The usage value stored under the old directory's id is handed over when moving
				// the account's usage. On success the account's new list of directories in use is
				// written on the transaction, and its id is kept for notifyGUIOfSystemChanges.
				boolean moveOK = tmpDesc.moveSystemUsageMapFromDirectory(sysOldDirectory.getDirectoryID(), sysNewDirectory.getDirectoryID(), accountUsageMap.get(sysOldDirectory.getDirectoryID()).intValue());
				if(moveOK) {
					String newInUseValue = tmpDesc.getUsingDirectoriesStr(); 
					UnifiedExternalReturnObject<Integer> updateAccountInUseRet = ConnectionToSQLAccounts.getInstance().updateAccountInUseByID(Integer.valueOf(WAVEconv.str2int(tmpDesc.getID())),newInUseValue, this.getRequestor(), transactionConn);
					if(!updateAccountInUseRet.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - failed to move account ID = " + tmpDesc.getID() + " <DB>...",WAVEDebug.DEBUG_LVL_ERROR);
					} else {
						updatedAccountIDList.add(tmpDesc.getID());
					}		
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "Warning - failed to move account ID = " + tmpDesc.getID() + " <BTS>...",WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
		}
		
		return true;
	}

	/**
	 * Queues GUI messages once the commit is done: an added message for a directory created in
	 * this run, and a changed message for the system on every call. For the move scenarios it also
	 * queues one batch change message per object type. It returns false if any of the five queries
	 * fails, but the remaining types are still reported.
	 */
	private boolean notifyGUIOfSystemChanges(zVMsystem sys, zVMDirectory sysNewDirectory) {
		// Inform the GUIs about new objects created
		boolean rc = true;

		if(sysNewDirectory!=null && newDirectoryCreated){
			BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),"zVMDirectory",sysNewDirectory.getDirectoryID().toString(),false);
			BTSMasterService.getInstance().queueMessage(addMsg);
		}
		
		BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),"zVMSystem",sys.getName(),false);
		BTSMasterService.getInstance().queueMessage(changeMsg);
		
		///////////////////////////////////////////////////////////////////////////////
		// When the system is assigned to another directory, we need to retrieve all 
		// properties related to the new directory and make sure the GUI is updated
		//
		// Processing that need to be done:
		// 1. Get all the system users with specific properties 
		// 2. Get all the system DASD Groups
		// 3. Get all the system DASD Regions 
		// 4. Get all the system Prototypes with specific properties
		// 5. Get all the system Profiles with specific properties
		///////////////////////////////////////////////////////////////////////////////
		
		if (!directoryScenario.equals(DIRECTORY_SCENARIO_NEW_SYSTEM) && 
				!directoryScenario.equals(DIRECTORY_SCENARIO_OLD_SYSTEM_NO_CHANGE)) {
			
			// 1. Get all the system users with specific properties

			UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> systemUsersRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUsers(sys.getName());
			// A failed query clears rc but does not stop the method, so the other object types are
			// still sent.
			if(!systemUsersRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to query specific guests...",WAVEDebug.DEBUG_LVL_ERROR);
				rc=false;
			} else {
				
				HashMap<String,HashMap<String,Object>> systemUsers = systemUsersRet.getReturnData();
				List<String> idList = new ArrayList<String>();
				HashMap<String,Object> currGuest;
				
				for(Iterator<HashMap<String, Object>> it = systemUsers.values().iterator(); it.hasNext();){
	
					currGuest = it.next();
					String guestFullName = (String) currGuest.get("VM_User_ID");
					int idx = guestFullName.indexOf(".");
					// Each name keeps only the text after its first dot. For example,
					// "SYS1.GUEST01" becomes "GUEST01", and a name with no dot stays whole, since
					// indexOf returns -1 and substring starts at 0.
					String guestName = guestFullName.substring(idx+1);
					idList.add(guestName);
				}
				
				String btsType = "zVMUser";
				BTSMessagezVMBatchObjectChanged changeBatchMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),btsType,sys.getName(),idList);
				// All batch messages in this method use notification level 2 and name the system
				// as their scope.
				changeBatchMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(changeBatchMsg);
			}
			
			// 2. Get all the system DASD Groups

			UnifiedExternalReturnObject<List<HashMap<String,Object>>> systemDASDGroupRet = ConnectionToSQLDasdGroups.getInstance().getAllDASDGroups(sys.getName());
			if(!systemDASDGroupRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to query DASD Groups...",WAVEDebug.DEBUG_LVL_ERROR);
				rc=false;
			} else {
				
				List<HashMap<String,Object>> systemDASDGroups = systemDASDGroupRet.getReturnData();
				List<String> idList = new ArrayList<String>();
				HashMap<String,Object> currDASDGroup;
				
				for(Iterator<HashMap<String, Object>> it = systemDASDGroups.iterator(); it.hasNext();){
	
					currDASDGroup = it.next();
					String dasdGroupFullName = (String) currDASDGroup.get("Group_ID");
					int idx = dasdGroupFullName.indexOf(".");
					String dasdGroupName = dasdGroupFullName.substring(idx+1);
					idList.add(dasdGroupName);
				}
				
				String btsType = "zVMDASDGroup";
				BTSMessagezVMBatchObjectChanged changeBatchMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),btsType,sys.getName(),idList);
				changeBatchMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(changeBatchMsg);
			}
			
			// 3. Get all the system DASD Regions

			UnifiedExternalReturnObject<List<HashMap<String,Object>>> systemDASDRegionRet = ConnectionToSQLDasdRegions.getInstance().getAllDASDRegions(sys.getName());
			if(!systemDASDRegionRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to query DASD Regions...",WAVEDebug.DEBUG_LVL_ERROR);
				rc=false;
			} else {
				
				List<HashMap<String,Object>> systemDASDRegions = systemDASDRegionRet.getReturnData();
				List<String> idList = new ArrayList<String>();
				HashMap<String,Object> currDASDRegion;
				
				for(Iterator<HashMap<String, Object>> it = systemDASDRegions.iterator(); it.hasNext();){
	
					currDASDRegion = it.next();
					// Region rows are read with the key "Region_Full_NAme", spelled exactly that
					// way, so the key must match the column name the region query returns.
					String dasdRegionFullName = (String) currDASDRegion.get("Region_Full_NAme");
					int idx = dasdRegionFullName.indexOf(".");
					String dasdRegionName = dasdRegionFullName.substring(idx+1);
					idList.add(dasdRegionName);
				}
				
				String btsType = "zVMDASDRegion";
				BTSMessagezVMBatchObjectChanged changeBatchMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),btsType,sys.getName(),idList);
				changeBatchMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(changeBatchMsg);
			}
			
			// 4. Get all the system Prototypes with specific properties

			UnifiedExternalReturnObject<List<HashMap<String,Object>>> systemPrototypesRet = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototypes(sys.getName());
			if(!systemPrototypesRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to query Prototypes...",WAVEDebug.DEBUG_LVL_ERROR);
				rc=false;
			} else {
				
				List<HashMap<String,Object>> systemDASDPrototypes = systemPrototypesRet.getReturnData();
				List<String> idList = new ArrayList<String>();
				HashMap<String,Object> currPrototype;
				
				for(Iterator<HashMap<String, Object>> it = systemDASDPrototypes.iterator(); it.hasNext();){
	
					currPrototype = it.next();
					String prototypeFullName = (String) currPrototype.get("VM_User_Prototype_Full_Name");
					int idx = prototypeFullName.indexOf(".");
					String protoName = prototypeFullName.substring(idx+1);
					idList.add(protoName);
				}
				
				String btsType = "zVMPrototype";
				BTSMessagezVMBatchObjectChanged changeBatchMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),btsType,sys.getName(),idList);
				changeBatchMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(changeBatchMsg);
			}
				
			// 5. Get all the system Profiles with specific properties

			UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> systemProfilesRet = ConnectionToSQLProfiles.getInstance().getAllSpecificPropertiesForProfiles(sys.getName());
			if(!systemProfilesRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(), "ERROR - Unable to query Profiles...",WAVEDebug.DEBUG_LVL_ERROR);
				rc=false;
			} else {
				
				HashMap<String,HashMap<String,Object>> systemProfiles = systemProfilesRet.getReturnData();
				List<String> idList = new ArrayList<String>();
				HashMap<String,Object> currProfile;
				
				for(Iterator<HashMap<String, Object>> it = systemProfiles.values().iterator(); it.hasNext();){
	
					currProfile = it.next();
					String profileFullName = (String) currProfile.get("VM_Profile_Full_Name");
					int idx = profileFullName.indexOf(".");
					String profileName = profileFullName.substring(idx+1);
					idList.add(profileName);
				}
				
				String btsType = "zVMProfile";
				BTSMessagezVMBatchObjectChanged changeBatchMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),btsType,sys.getName(),idList);
				changeBatchMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(changeBatchMsg);
			}
			
			// 6. Notify about the accounts that were moved to the new directory

			if(updatedAccountIDList.size() > 0) {
				// Account ids go out in one batch with an empty system scope, and the batch is
				// sent only when at least one account was updated.
				BTSMessagezVMBatchObjectChanged addMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),"zVMAccount","",updatedAccountIDList);
				addMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(addMsg);
			}
		}
		
		return rc;
		
	}

	// Lets the BTSRequest class know the system for audit messages.
	@Override
	protected String getSystemForAuditMessage() {
		// sysName normally holds an empty string rather than null, so "N/A" appears only if the
		// field is set to null.
		return ((sysName != null) ? sysName : "N/A");
	}

	/**
	 * Field to store the system name.
	 */
	private String sysName="";
	/**
	 * Filled with the trimmed unique id read from the system, and reset to an empty string when
	 * that id is invalid. Both audit parameter hooks report it next to the system name.
	 */
	private String dirUIDFromVM = "";

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0133I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The success parameters are the system name and the directory UID, in that order.
		return WAVEstr.convertStringsToLinkedList(new String[]{sysName,dirUIDFromVM});
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5133E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters repeat the success parameters and add the failure reason last.
		return WAVEstr.convertStringsToLinkedList(new String[]{sysName,dirUIDFromVM,reason});
	}
	
	
}
