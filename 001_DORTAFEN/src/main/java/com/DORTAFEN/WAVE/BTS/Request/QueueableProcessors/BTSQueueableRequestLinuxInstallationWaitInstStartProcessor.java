/*
 * Waits for a Linux installation program to start on a guest by logging in over SSH and polling
 * the process list until the program shows up, the tries run out, or another thread cancels. The
 * repository descriptor supplies the program name and ps syntax. The hypervisor supplies the
 * directory ID for the guest installation-status update. A shared sync lock keyed by the target
 * guest name carries cancellation. On success the status is set to 2 and progress to 100; on
 * timeout, interruption or no connection it is set to 5 and the request fails.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionSSH;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmFactory;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParms;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestLinuxInstallationWaitInstStartProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// All parameters are read as strings; waitTimeout and InstMedPort are parsed as ints
		// later, so a null or non-numeric value there ends the request with a
		// NumberFormatException.
		String repoID = (String)getRequest().getParameterValue("repoID");
		String guestIP = (String)getRequest().getParameterValue("guestIP");
		String hypervisorID = (String)getRequest().getParameterValue("tvpID");
		String targetGuestName = (String)getRequest().getParameterValue("targetGuestName");
		String waitTimeout = (String)getRequest().getParameterValue("waitTimeout");
		// the port number on the guest where we think the installation program might be listening
		String installationMediumPort = (String)getRequest().getParameterValue("InstMedPort");
		String username = (String)getRequest().getParameterValue("username");
		String password = (String)getRequest().getParameterValue("password");

		// let's load the descriptor for the linux repository
		LinuxRepositoryDescriptor repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (repoDesc == null)
			throw new BTSExceptionRequestProcessor("Could not locate Linux repository with ID " + repoID + " in the Linux repository manager");
		// The tvpID parameter is looked up by system name; the hypervisor found supplies the
		// directory ID and name used in both status updates and change messages below.
		zVMsystem hypervisor = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		if (hypervisor == null)
			throw new BTSExceptionRequestProcessor("Could not locate hypervisor with ID " + hypervisorID + " in the Hypervisor Manager");

		updateProgress(30);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
														"Waiting for interactive installation to start (" + waitTimeout + " seconds)", WAVEDebug.DEBUG_LVL_INFORMATION);
		// let's load parms so we know which software we are looking for
		LinuxRepositoryParms repoParms = LinuxRepositoryParmFactory.getLinuxRepositoryParmsForDescriptor(repoDesc, new HashMap<String, String>());
		String installationProgram = repoParms.getInstallationProgramName();
		String psCommandSyntax = repoParms.getPSCommandSyntax();

		// The SSH session is opened on the InstMedPort port, and one credentials object is passed
		// for both credential arguments.
		int waitPort = Integer.parseInt(installationMediumPort);

		// build up credentials so we can connect
		LinuxLoginCredentialsUserAndPassword initialLoginCreds = new LinuxLoginCredentialsUserAndPassword(username, password);
		WAVEConnectionSSH conn = new WAVEConnectionSSH(getRequestor(), getAuditToken(), null, initialLoginCreds, initialLoginCreds, waitPort);
		conn.setLoginIPAddress(guestIP);
		try {
			conn.connect();
		} catch (WAVEConnectionException e) {
			throw new BTSExceptionRequestProcessor("Failed to connect to guest: " + e.getMessage());
		}

		// If connect returns without throwing but the session is not up, polling is skipped and
		// the request goes straight to the timeout handling below.
		if (conn.isConnected()) {
			int waitTimout = Integer.parseInt(waitTimeout);
			// The tries share 60 progress points: with waitTimeout 120 each try adds 0.5, so a
			// request at 30 reaches 90 if the program never appears. A waitTimeout of 0 gives
			// Infinity here, but then the loop never runs.
			double incPerTry = 60.0 / waitTimout;
			double currProg = getRequest().getProgress();
			// we will now be looping, checking to see if the installation program has started. Once we see it, we
			// finish our part.
			String waitObjectStr = "LlNUX_INSTALLATION_INPROGRESS_" + targetGuestName;
			// A non-null releaser on this shared lock means the installation was cancelled and
			// polling must stop.
			WAVESyncLock waitObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(waitObjectStr);
			// Each try runs one ps query and, if nothing is found, waits up to one second on the
			// lock, so waitTimeout roughly counts seconds plus command time.
			for (int i = 0; i < waitTimout; i++) {
				try {
					// Grab the PS output from the guest.
					String psOutput = conn.getAnswer(psCommandSyntax + " | grep -i " + installationProgram);
					if (!psOutput.contains(" " + installationProgram)) {
						currProg += incPerTry;
						// Only whole-number increases above the current progress are reported, so
						// fractional steps build up in currProg until they cross an integer.
						int newProg = (int)currProg;
						if (newProg > getRequest().getProgress())
							updateProgress(newProg);
						try {
							// wait needs the lock's monitor; a notify from the canceller ends the
							// one-second wait early, after which the releaser is checked.
							synchronized(waitObject) {
								waitObject.wait(1000);
								if (waitObject.getReleaser() != null) {
									// On cancel the lock entry is removed and the SSH session
									// closed before the exception is thrown.
									WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
									conn.disconnect();
									throw new BTSExceptionRequestProcessor("Installation canceled: "+waitObject.getReleaser());
								}
							}
						} catch (InterruptedException e) {
							// An interrupt ends polling early and falls through to the same
							// cleanup and status-5 path as a timeout.
							break;
						}
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Installation program started", WAVEDebug.DEBUG_LVL_INFORMATION);
						// Status 2 is written for the guest; the change message that lets
						// listeners refresh is queued only if the database update ended OK.
						UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(hypervisor.getDirectoryID(),
								 targetGuestName, 2,
								 getRequest().getBTSWorkunit().getClient().getWAVEUserName());
						if (updRet.isEndedOK()) {
							BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
									this.getClass().getName(),
									"zVMUser",
									hypervisor.getName()+"."+targetGuestName, false);
							BTSMasterService.getInstance().queueMessage(chgMsg);
						}
						// we can set the progress
						updateProgress(100);
						conn.disconnect();
						return;
					}
				} catch (WAVEConnectionException e) {
					// An SSH failure during polling removes the lock entry, closes the session
					// while ignoring close errors, and fails the request without writing a status.
					WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
					try { conn.disconnect(); } catch (WAVEConnectionException e2) { }
					throw new BTSExceptionRequestProcessor("Connection error while waiting for installation program");
				}
			}
			// we have to remove the object
			WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
			try { conn.disconnect(); } catch (WAVEConnectionException e) { }
		}
		// Timeout path: status 5 is written and a change message queued if that update ended OK,
		// then the request fails.
		UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(hypervisor.getDirectoryID(),
				 targetGuestName, 5,
				 getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		if (updRet.isEndedOK()) {
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
					this.getClass().getName(),
					"zVMUser",
					hypervisor.getName()+"."+targetGuestName, false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
		}
		throw new BTSExceptionRequestProcessor("Timeout reached waiting for installation program to start");
	}

	@Override
	protected String getSystemForAuditMessage() {
		return null;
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

}
