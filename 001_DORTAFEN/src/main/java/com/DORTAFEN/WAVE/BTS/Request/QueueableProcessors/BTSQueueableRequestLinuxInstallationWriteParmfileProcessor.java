/*
 * Writes the installation parameter files for a Linux guest onto the repository minidisk of a z/VM
 * service machine. It resolves the repository and hypervisor, detaches that minidisk from the
 * service machine through the hypervisor API, and asks the repository parms which file extensions
 * to produce. For each extension it creates FTP credentials, connects over FTPS and puts a file
 * whose text comes from the request parameter named by that extension. After every file is written
 * the guest's installation status is set to 0 and progress to 100. The repository, hypervisor and
 * guest name are kept in fields so the audit hooks can name them afterwards.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.SslContext.WAVEFTPSConnection;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmFactory;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParms;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This {@link BTSRequestProcessor Request processor} is used for Linux installation on System z and writes
 * all parm files required for the Linux installation of a guest on a z/VM system.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestLinuxInstallationWriteParmfileProcessor extends BTSRequestProcessor {

	/**
	 * Set by process and read by the audit hooks; a null here means process stopped before
	 * resolving it, and the audit then reports Unknown.
	 */
	private LinuxRepositoryDescriptor repoDesc = null;
	private zVMsystem hypervisor = null;
	private String targetGuestName = null;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String repoID = (String)getRequest().getParameterValue("repoID");
		String hypervisorID = (String)getRequest().getParameterValue("tvpID");
		// Stored in a field, not a local, so the audit parameters can name the guest even when a
		// later step fails.
		this.targetGuestName = (String)getRequest().getParameterValue("targetGuestName");
		// Service machine password handed to createFTPuserCredentials for each file transfer.
		String smPass = (String)getRequest().getParameterValue("smPass");


		// let's load the descriptor for the linux repository
		this.repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (this.repoDesc == null)
			throw new BTSExceptionRequestProcessor("Could not locate Linux repository with ID " + repoID + " in the Linux repository manager");
		this.hypervisor = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		if (this.hypervisor == null)
			throw new BTSExceptionRequestProcessor("Could not locate hypervisor with ID " + hypervisorID + " in the Hypervisor Manager");

		updateProgress(30);

		// get the API connection for the hypervisor
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection for this hypervisor becomes a request failure carrying the
			// lookup's message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(this.hypervisor);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		// detach the repository minidisk from the service machine first
		apiConn.guestDeviceDetachOnlineUsingFOR(getAuditToken(), getRequestor(), this.hypervisor.getShortServiceMachineName(),
												this.repoDesc.getServiceMachineMinidiskAddress());

		LinuxRepositoryParms repoParms = LinuxRepositoryParmFactory.getLinuxRepositoryParmsForDescriptor(this.repoDesc, new HashMap<String, String>());
		try {
			// Each key is a file extension; the text written for it is read from the request
			// parameter of the same name.
			HashMap<String, String> fileMap = repoParms.generateParmFiles();
			// now that we have determined how the parmfile(s) are generated, transfer them to the service machine
			Iterator<Map.Entry<String,String>> parmFileI = fileMap.entrySet().iterator();
			while (parmFileI.hasNext()) {
				Map.Entry<String, String> tmpEnt = parmFileI.next();
				String extension = tmpEnt.getKey();
				String contents = (String)getRequest().getParameterValue(extension);
	
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
																"Writing PARMFILE contents into file " +
																this.targetGuestName + "." + extension + " on z/VM system " +
																this.hypervisor.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
																"Contents: " + contents, WAVEDebug.DEBUG_LVL_INFORMATION);
				// Credentials are created again for each file; if the returned table holds the
				// error-message key, the request aborts with that message.
				HashMap<String, Object> connectParmTable = apiConn.createFTPuserCredentials(this.hypervisor, smPass);
				// *** Determine success or failure of the credential creation
				if (connectParmTable.containsKey("Create_Crreds_Return_message")) {
					throw new BTSExceptionRequestProcessor((String)connectParmTable.get("Create_Crreds_Return_message"));
				}
				String clientUserName = (String) connectParmTable.get("ftp_user_name");
				SecureString secureSmPass = (SecureString) connectParmTable.get("ftp_user_pass");
				WAVEFTPSConnection conn = new WAVEFTPSConnection(hypervisor.getIP(), clientUserName, secureSmPass,
																 "*** Connecting to SM " +
																 this.hypervisor.getShortServiceMachineName() + " to transfer PARMFILE ");
				int connRC = conn.connect();
				// Queued messages are drained before the return code is checked, so connect
				// failures are logged too: a first character D sends the text after index 2 to
				// debug, a second character L sends it to the COR log, so DL goes to both, and
				// messages of two characters or fewer are skipped.
				for (String msg : conn.extractLogMsgFromQ()) {
					if (msg.length() > 2) {
						// *** Write debug messages
						if (msg.substring(0, 1).equals("D")) WAVEDebug.debugMsg("SQL", msg.substring(2), WAVEDebug.DEBUG_LVL_DEBUG);
						// *** Write log messages into the COR entry log
						if (msg.substring(1, 2).equals("L")) WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), msg.substring(2), WAVEDebug.DEBUG_LVL_INFORMATION);
					}
				}
				// A non-zero connect return code ends the request with an exception.
				if (connRC == 0) {
					// The system's minidisk multi-password is read from the knowledge base; a
					// failed lookup or a missing value ends the request with its RC and RS.
					UnifiedExternalReturnObject<HashMap<String,String>> passwords = ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(this.hypervisor.getName());
					if (passwords.isEndedOK() && passwords.getReturnData().get("VM_System_Minidisk_Multi_Pass") != null) {
						String minidiskMultiPassword = passwords.getReturnData().get("VM_System_Minidisk_Multi_Pass");
						// The file goes to the minidisk addressed as
						// serviceMachine.minidiskAddress, named by the target guest and the
						// extension; e.g. guest LNX01 and extension PARMFILE give LNX01.PARMFILE,
						// matching the log line above.
						String putResp = conn.putFile(this.hypervisor.getShortServiceMachineName() + "." + this.repoDesc.getServiceMachineMinidiskAddress(),
													  minidiskMultiPassword, targetGuestName, extension, contents);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
								"Response from FTP is: " + putResp, WAVEDebug.DEBUG_LVL_INFORMATION);
						conn.disconnect();
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
								"Could not load minidisk password from knowledge base.", WAVEDebug.DEBUG_LVL_INFORMATION);
						throw new BTSExceptionRequestProcessor("Could not load minidisk password from knowledge base. RC: "+passwords.getRC()+
								", RS: "+passwords.getRS());
					}
				} else {
					throw new BTSExceptionRequestProcessor("Could not connect to service machine " +
							this.hypervisor.getShortServiceMachineName() + " to write file " +
							this.targetGuestName + "." + extension + ". RC: " + connRC);
				}
			}
			// Reached only after every extension was written; status 0 is set and a change message
			// queued if that update ended OK.
			UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(this.hypervisor.getDirectoryID(),
					targetGuestName, 0,
					getRequest().getBTSWorkunit().getClient().getWAVEUserName());
			if (updRet.isEndedOK()) {
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
						this.getClass().getName(),
						"zVMUser",
						this.hypervisor.getName()+"."+targetGuestName, false);
				BTSMasterService.getInstance().queueMessage(chgMsg);
			}
			updateProgress(100);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "PARMFILE written successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		} catch (WAVEIllegalParameterException e) {
			// Raised by generateParmFiles and turned into a request failure with the same message.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Falls back to Unknown when process failed before the hypervisor was resolved.
		if (this.hypervisor != null)
			return this.hypervisor.getName();
		return "Unknown";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0241I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5241E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the success parameters with the failure reason appended last.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
		return parmList;
	}

	private LinkedList<String> buildAuditParameters() {
		// Always two entries, the guest name or Unknown when it is null or empty, then the system
		// name; e.g. guest LNX01 on VMSYS1 failing with reason R gives error parameters LNX01,
		// VMSYS1, R.
		LinkedList<String> parmList = new LinkedList<String>();
		if ((this.targetGuestName != null) && (this.targetGuestName.length() != 0))
			parmList.add(this.targetGuestName);
		else
			parmList.add("Unknown");
		parmList.add(getSystemForAuditMessage());
		return parmList;
	}
}
