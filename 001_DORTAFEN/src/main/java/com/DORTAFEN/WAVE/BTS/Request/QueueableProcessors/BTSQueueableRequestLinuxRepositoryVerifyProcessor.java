package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.SslContext.WAVEFTPSConnection;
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
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestLinuxRepositoryVerifyProcessor extends BTSRequestProcessor
{
	//this variable will be set when we find the repo
	private LinuxRepositoryDescriptor repoDesc = null;
	
	/**
	 * Looks the repository up again by ID instead of reading the repoDesc field, because the
	 * starting message is built before process() has set that field. An unknown ID shows as
	 * "<Restricted>" rather than failing.
	 */
	private String getBaseMessage()
	{
		String repoID = (String)this.getRequest().getParameterValue("repoID");
		LinuxRepositoryDescriptor repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (repoDesc == null)
			return "verifying Linux Repository <Restricted>";
		else return "verifying Linux Repository " + repoDesc.getName();
	}
	
	@Override
	protected String getStartingMessage()
		{return "Started " + this.getBaseMessage();}
	
	@Override
	protected String getEndingMessage()
		{return "Done " + this.getBaseMessage();}
	
	/**
	 * Progress runs 20 after linking, 40 after the in-use check, 50 after detaching, then up to 30
	 * more across the files, then a jump to 100.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor 
	{
		String repoID = (String)this.getRequest().getParameterValue("repoID");
		String hypervisorID = (String)this.getRequest().getParameterValue("tvpID");
		String smPass = (String)this.getRequest().getParameterValue("smPass");
		
		//lookup the repo using the ID
		this.repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (this.repoDesc == null)
			throw new BTSExceptionRequestProcessor("Could not locate Linux repository with ID " + repoID +
					" in the Linux repository manager");
		
		//get the system for the API
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		if (null == currSys)
		{
			throw new BTSExceptionRequestProcessor("Could not locate hypervisor with ID " + hypervisorID + 
					" in the Hypervisor Manager");
		} 
		
		//create a connection to use for all SMAPI calls for this class
		ConnectionTozVMAPI apiConn = null;
		try 
		{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} 
		catch (BTSNoSuchElementException e) 
			{throw new BTSExceptionRequestProcessor(e.getMessage());}
		/************************* Step 1: verify section **************************/

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Verifying Linux repository " + this.repoDesc.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		//Does this repo exist? 
		//get the minidisk number of the repository
		String minidiskAddress = this.repoDesc.getServiceMachineMinidiskAddress();
		
		// Links the repository minidisk to the service machine in MW mode, so that the in-use
		// check below has a device to query.
		apiConn.guestDevicelinkOnline(this.getAuditToken(), this.getRequestor(), currSys.getShortServiceMachineName(), 
				minidiskAddress, currSys.getShortServiceMachineName(), 
				minidiskAddress, "MW", null);
		this.updateProgress(20);

		UnifiedExternalReturnObject<String> doesMDExistRet = apiConn.guestDeviceCheckInUse(this.getAuditToken(), this.getRequestor(), 
				currSys.getShortServiceMachineName(), minidiskAddress);
		
		this.updateProgress(40);
		// A check that ends OK is taken to mean the minidisk does not exist. Only a failing check
		// lets the verify go on.
		if (doesMDExistRet.isEndedOK())
		{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Minidisk does not exist for repository.", WAVEDebug.DEBUG_LVL_INFORMATION);

			throw new BTSExceptionRequestProcessor("Minidisk does not exist at address " + minidiskAddress,
					4);
		}
		
		// Reached only when the minidisk was found, so the link made above is detached before the
		// files are transferred.
		apiConn.guestDeviceDetachOnlineUsingFOR(this.getAuditToken(), this.getRequestor(), currSys.getShortServiceMachineName(),
				minidiskAddress);
		
		//done now
		this.updateProgress(50);
		
		/************************* Step 2: Filling section **************************/
		/*
		 * when we update the progress we must be well aware that there might be multiple files
		 * to transfer
		 */		
		
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Populating Linux Repository " + this.repoDesc.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		//We need the filenames for the distribution version being installed
		//Since the filename for the distribution is dependent on the Name of the distribution, 
		//	the version, and the service pack we need to use a factory to figure out the filenames.
		
		LinuxRepositoryParms parmsForRepo = 
				LinuxRepositoryParmFactory.getLinuxRepositoryParmsForDescriptor(this.repoDesc, new HashMap<>());
	
		//need to report that this is not supported!
		if (parmsForRepo == null)
			throw new BTSExceptionRequestProcessor("Required Linux " + this.repoDesc.getName() + " " + this.repoDesc.getLinuxVersion() + 
					" is not supported");
		
		
		List<String> filesToTransfer = parmsForRepo.getBasicInstallationFileNames();
		/*
		 * We'll need to track how many files there so we can track the percent done throughout the upload 
		 * 
		 * already got the list of files
		 * Let's get the password for the FTP user ONCE
		 */

		HashMap<String, Object> connectParmTable = apiConn.createFTPuserCredentials(currSys, smPass);
		
		//verify that no error occurred
		if (connectParmTable.containsKey("Create_Crreds_Return_message"))
			throw new BTSExceptionRequestProcessor(
					(String)connectParmTable.get("Create_Crreds_Return_message"));
			
		// The FTP user credentials are created once, before the loop, and reused for every file.
		String clientUserName = (String)connectParmTable.get("ftp_user_name");
		SecureString secureSmPass = (SecureString)connectParmTable.get("ftp_user_pass");
		
		// Integer division: 4 files give 7 each, so the files add 28 and the last 2 are covered by
		// the jump to 100. More than 30 files give 0 each. An empty list throws
		// ArithmeticException here.
		int iIncPerFile = 30 / filesToTransfer.size(); //only 30% allocated to this
		//copy the current file form the repo to the User Minidisk
		for (Iterator<String> fileI = filesToTransfer.iterator(); fileI.hasNext();)
		{
			// Only the FTP protocol transfers anything. For any other protocol, each file just
			// adds its progress share.
			String tmpFileName = fileI.next();

			//we need to determine how to actually do populate the repo -- it depends on the
			//repository "TYPE"
			
			if (repoDesc.getProtocol().equals("FTP"))
			{
				//open a connection to the repository for this file
				WAVEFTPSConnection ftpConn = new WAVEFTPSConnection(this.repoDesc.getServerIPAddress(), 
						this.repoDesc.getProtocolUserName(), 
						new SecureString(this.repoDesc.getProtocolPassword()),
						"*** Connecting to Linux Repository " + this.repoDesc.getServerIPAddress()); 	
				// A new connection is opened and closed for each file.
				int connectRC = ftpConn.connect();
				
				//log what happened
				List<String>ftpConnectMsgs = ftpConn.extractLogMsgFromQ();
				//log the messages out
				for (String msg : ftpConnectMsgs)
				{
					// Each message carries two flag characters and then its text. "D" first sends
					// it to debug, and "L" second sends it to the request log. For example, "DLok"
					// goes to both with text "ok". The length check keeps substring(2) from being
					// empty.
					if (msg.length() > 2)
					{
						if (msg.substring(0, 1).equals("D"))
						{
							WAVEDebug.debugMsg("SQL", msg.substring(2), WAVEDebug.DEBUG_LVL_DEBUG);
						}
						if (msg.substring(1, 2).equals("L"))
						{	
							WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
									msg.substring(2), WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}
				}
	
				//check return code
				if (connectRC != 0)
					throw new BTSExceptionRequestProcessor(
							"Failed to connect to Linux Repository. RC: " + connectRC); 
				
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"Successfully connected to repository, transferring file " + tmpFileName + 
						" to service machine...", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				//find the minidisk multi-pass
				UnifiedExternalReturnObject<HashMap<String, String>> passwords = 
						ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(
						currSys.getName());
		
				// The multi-pass is fetched again for each file. A missing key fails the same way
				// as a failed query.
				if ((!passwords.isEndedOK()) || 
						(passwords.getReturnData()
								.get("VM_System_Minidisk_Multi_Pass") == null))
				{
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
							"Could not load minidisk password from knowledge base.",
							WAVEDebug.DEBUG_LVL_INFORMATION);
				
					throw new BTSExceptionRequestProcessor("Could not load minidisk password from knowledge base." + 
							" RC: " + passwords.getRC() + ", RS: " + passwords.getRS());
				}
				
				String minidiskMultiPassword = 
						(passwords.getReturnData())
					.get("VM_System_Minidisk_Multi_Pass");
				
				// Example: "boot/initrd.img" becomes "initrd.img.", which gives dist+version+SP +
				// ".initrd". The appended '.' makes sure indexOf finds one, so "kernel" becomes
				// prefix + ".kernel".
				String remoteFileName = tmpFileName.substring(tmpFileName.lastIndexOf('/') + 1);
				
				//append a '.' so the name always contains one
				remoteFileName += '.';
				
				//force the remoteFileName to be distribution + version + SP + "." + the part of the name before the first '.'
				remoteFileName = this.repoDesc.getLinuxDist() + this.repoDesc.getLinuxVersion() + 
						this.repoDesc.getLinuxSP() + "." + remoteFileName.substring(0, remoteFileName.indexOf('.'));
				
				//do the upload
				String resp = ftpConn.sendRemoteFileToDifferentFTPServer(currSys.getIP(), 
						clientUserName, 
						secureSmPass,
						currSys.getShortServiceMachineName() + "." + this.repoDesc.getServiceMachineMinidiskAddress(),
						minidiskMultiPassword, remoteFileName,
						this.repoDesc.getMediaDirectory() + tmpFileName);

				//log the response
				if (resp != null)
				{
					// The response is logged and the connection closed before the response is
					// judged, so a failed file still disconnects.
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						resp, WAVEDebug.DEBUG_LVL_INFORMATION);
				}
								
				//disconnect the connection
				ftpConn.disconnect();
			

				//check the response for good or bad values
				if ((resp != null) && ((resp.contains("Failed to connect to target FTP server")) || 
						(resp.contains("Target FTP server returned generic error"))))
				{
					// Connect failures are matched first, then login failures. Anything without
					// "Transfer completed successfully", including a null response, falls to the
					// generic failure.
					String msg = "Could not connect to VM FTP server, make sure it's running";
					
					throw new BTSExceptionRequestProcessor(msg);
				}
				else if ((resp != null) && resp.contains("Failed to login to target FTP Server"))
				{
					String msg = "Could not login to VM FTP server";
					
					throw new BTSExceptionRequestProcessor(msg);
				}
				else if ((resp == null) || (!resp.contains("Transfer completed successfully")))
				{
					String msg = "Failed to transfer file";
					
					// Points at the log only when a response was actually logged above.
					if (resp != null)
						msg += ", see previous messages for details";
					
					throw new BTSExceptionRequestProcessor(msg);
				}
			}
			
			//add this file's share to the current progress of the request
			this.updateProgress(this.getRequest().getProgress() + iIncPerFile);
		}
		
		

		
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Linux Repository " + this.repoDesc.getName() + " populated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		//done
		this.updateProgress(100);
	}
	
	@Override
	protected String getSystemForAuditMessage() 
		{return "N/A";}

	@Override
	protected String getAuditSuccessCode() 
		{return "HWVB0354I";}

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
		{return this.buildAuditParameters();}

	@Override
	protected String getAuditErrorCode() 
		{return "HWVB5354E";}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// Appends the reason after the repository name.
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
		
		return parmList;
	}
	
	/**
	 * repoDesc is still null if process() failed before the lookup, so the audit shows "Unknown".
	 */
	private LinkedList<String> buildAuditParameters()
	{
		LinkedList<String> parmList = new LinkedList<String>();
		
		//do we have a good descriptor -- if don't do "unknown" 
		if (this.repoDesc == null)
			parmList.add("Unknown");
		else parmList.add(this.repoDesc.getName());
		
		return parmList;
		
	}
}
