/*
 * Runs a named user script on a Linux guest of a z/VM system as a queued request. It finds the
 * system and guest, connects with the login credentials, creates a temporary directory and mounts
 * an NFS script directory onto it, then runs the script there. When the execution-phase user
 * differs from the login user, it drops the first connection, runs the script over a second
 * connection made with that user's key or password, and reconnects the login user for teardown. It
 * parses the script's return code from the output and maps it to done, warning or error. Progress
 * is reported from 10 to 100. A finally block unmounts after a failure, disconnects, and discards
 * the guest's connections. The sysName, guestName and scriptName fields set during processing feed
 * the audit methods.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuestFactory;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestExecuteScriptProcessor extends BTSRequestProcessor {

	/**
	 * Prefix for the mount point on the guest. The current user name is appended to it, so the
	 * directory is shared by every request made under the same user name.
	 */
	public final static String BASE_MOUNT_POINT_DIR = "/WAVEScripts-";
	/**
	 * Marker searched for in the script output. The return code is read from one character after
	 * it up to the end of that line.
	 */
	public final static String SCRIPT_EXPECTED_RC_MSG = "finished with return code:";
	public final static String DEFAULT_TABLE_USER = "Default User";
	public final static String DEFAULT_TABLE_PASS = "********";
	
	
	/**
	 * Writes a status line at information level to the log entry of the current request.
	 */
	private void setStatusString(String str) {
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),str,WAVEDebug.DEBUG_LVL_INFORMATION);
	}
	
	/**
	 * These three fields are filled from request parameters by process and read by the audit
	 * methods, so audit parameters show whatever process had reached before it stopped.
	 */
	private String sysName=null;
	private String guestName=null;
	private String scriptName="";
	
	
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		NFSServerDescriptor tmpDesc;
		String nfsServerName;   

		
		
		// Each parameter is cast to String, so a missing one arrives as null.
		sysName = (String) getRequest().getParameterValue("tvpName");
		guestName = (String) getRequest().getParameterValue("guestName");		
		String nfsServerID=(String)getRequest().getParameterValue("nfsServerID");
		String wavesrvIPAddress=(String) getRequest().getParameterValue("WAVESRVIP");
		scriptName=(String)getRequest().getParameterValue("scriptName");
		String scriptExecPhaseKey = (String)getRequest().getParameterValue("execPhaseKey");
		String scriptExecPhaseKeyPassphrase = (String)getRequest().getParameterValue("execPhaseKeyPassphrase");
		String loginUser =(String)getRequest().getParameterValue("authUser");
		String loginPass=(String)getRequest().getParameterValue("authPass");
		String rootPass=(String)getRequest().getParameterValue("authRootPass");
		String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass=(String)getRequest().getParameterValue("authPrvKeyPass");
		boolean isSecondLoginFailed=false; // parameter to indicate if second user exection phase attempt was successful 
		// Keeps its initial value only until the script output is parsed below.
		String scriptRC="0";
		
		ConnectionTozVMGuest currWAVEConnection = null;
		String mountPoint = null;
		// True only between a verified mount and a completed unmount and removal, so the finally
		// block knows whether it still has to clean up.
		boolean mountCleanupPending = false;
		
		// Locate the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not locate system " + sysName);
		}
		// Loads the guest's stored properties. A result that did not end OK aborts with its RC and
		// RS.
		UnifiedExternalReturnObject<HashMap<String,Object>> ret = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (ret.isEndedOK() == false) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information for guest " + guestName + ". RC: " + ret.getRC() + ",RS: " + ret.getRS());
		}
		
		zVMuser user = new zVMuser(ret.getReturnData(), currSys);
		addExsistingVolatileENQ(user.getENQname());
		
		// Test if the operating system that's running on the guest supports the action we're trying to do
		if (user.isSupportedLinuxAction(zVMUserActionId.USER_EXECUTESCRIPT_ACTION) == false) {
			throw new BTSExceptionRequestProcessor("Action aborted, action is not supported for OS running on guest ");
		}
		
		// Start the job - Try to connect to the guest
		
		try {
			// we connect in every case with loginUser
            currWAVEConnection=connectToLinuxGuest(user,loginUser,loginPass,authPrvKey,authPrvKeyPass,rootPass);
			// A null connection and an unconnected one both abort, and the abort goes through the
			// finally block.
			if (currWAVEConnection == null) {
				throw new BTSExceptionRequestProcessor("Failed to get connection to guest.");
			}
			
			if (currWAVEConnection.isConnected() == false) {
				throw new BTSExceptionRequestProcessor("Error - Failed to connect to user");
			}
			updateProgress(10);
		
			// Now, lets mount the script directory
			currWAVEConnection.registerOutputTracker(new ConnectionOutputTracker() {
				
				// Forwards each chunk of command output to the request's log. A new tracker is
				// registered on each connection and on each reconnect.
				@Override
				public void updateOuput(String output) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),BTSQueueableRequestExecuteScriptProcessor.this.getClass().getName(),"Output from Linux command: " + output,WAVEDebug.DEBUG_LVL_INFORMATION);				
				}
			});
			
			
			
			
			// First, create a directory in the guest to be used for the mount point
			setStatusString("Creating temporary directory for scripts...");
			// For example, a current user named admin gives the directory /WAVEScripts-admin.
			mountPoint = BASE_MOUNT_POINT_DIR + WAVEvariables.getInstance().getCurrWAVEUserName();
			
			currWAVEConnection.createDirectory(mountPoint, true);
			updateProgress(25);
			nfsServerName = "WAVESERV";
			// The selector "Default for guest z/VM System" takes the system's configured NFS
			// server, "WAVESERV" stays as it is, and any other value is used directly as a server
			// name.
			if (nfsServerID.equals("Default for guest z/VM System"))
				nfsServerName=currSys.getNFSServerName();
			else if (nfsServerID.equals("WAVESERV"))
				nfsServerName="WAVESERV";
			else nfsServerName=nfsServerID;	
			// We assume WAVESrv Name
			String nfsServerIP=wavesrvIPAddress;
			// Defaults used for WAVESERV: the IP from the WAVESRVIP parameter and this directory.
			// They also remain in force if the named server is absent from the descriptor list.
			String nfsServerDir="/usr/wave/scripts";
			
			if (!nfsServerName.equals("WAVESERV"))
			{
				List<NFSServerDescriptor> descList=WAVEParametersManager.getInstance().getNFSServerDescriptorList();
				Iterator<NFSServerDescriptor> descI=descList.iterator();
				
				while(descI.hasNext())
				{
					// The first descriptor whose name matches supplies the IP and directory; the
					// rest of the list is skipped.
					tmpDesc=descI.next();
					if (tmpDesc.getServerName().equals(nfsServerName))
					{
						nfsServerIP=tmpDesc.getServerIP();
						nfsServerDir=tmpDesc.getServerDirectory();
						break;
					}
				}
			}
		
			setStatusString("Verify NFS Server is reachable from " + guestName +
					",NFS Server IP Address: " + nfsServerIP + "..." );
		    // Reachability is tested before mounting, so an unreachable server aborts before
		    // anything is mounted.
		    boolean isReachable=currWAVEConnection.isHostReachable(nfsServerIP).getReturnData();
		    if (!isReachable)
		    	throw new BTSExceptionRequestProcessor("Error - Failed to reach NFS Server.");
		    
			setStatusString("Mounting script directory for " + guestName + " using NFS Server " + nfsServerName +
					", IP Address: " +  nfsServerIP + "...");
			
			currWAVEConnection.mount(nfsServerIP+":"+nfsServerDir,mountPoint);
			updateProgress(40);
			
			// Making sure the mount point shows mounted directory 
			
			setStatusString("Verifying mount point for " + guestName + "...");		
			boolean directoryMoutedOK = currWAVEConnection.isMounted(mountPoint).getReturnData();
			// Only a verified mount arms the cleanup in finally. If the mount is not verified, the
			// block below is skipped and the code falls through to the mount-failure error.
			mountCleanupPending = directoryMoutedOK;
			updateProgress(60);
			boolean scriptExeutedOK = false;
			
			if (directoryMoutedOK) { // Directory is mounted
				// Lets verify script specified exists
				boolean doesScriptFileExist=currWAVEConnection.findFile((String)getRequest().getParameterValue("scriptName"),mountPoint);
				// A missing script always aborts. For a non-default server, it first removes that
				// server from the script's sync status in the knowledgebase.
				if (!doesScriptFileExist) {
					/*
					 *  Script not found on the mounted directory.
					 *  For a non-default NFS server, drop this server from the script's sync status.
					 */
					if (!nfsServerName.equals("WAVESERV"))
						
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"Script " + this.scriptName
								+ " does not exist in NFS Server: " + nfsServerName +". Updating sync status...", WAVEDebug.DEBUG_LVL_ALWAYS);
						// The new status is every configured server name except this one, each
						// followed by a semicolon. For servers A, B and C with B missing, it gives
						// "A;C;".
						StringBuffer newSyncStatus=new StringBuffer("");
						List<NFSServerDescriptor> descList=WAVEParametersManager.getInstance().getNFSServerDescriptorList();
						Iterator<NFSServerDescriptor> descI=descList.iterator();
						while (descI.hasNext())
						{
							tmpDesc=descI.next();
							if ((tmpDesc.getServerName().equals(nfsServerName)))
								continue;
							newSyncStatus.append(tmpDesc.getServerName()+";");
						}
						
						UnifiedExternalReturnObject<Boolean> uptScriptSyncRet=ConnectionToSQLWAVEUserScript.getInstance().updateWAVEUserScriptSync(this.scriptName, newSyncStatus.toString());
						if (!uptScriptSyncRet.isEndedOK())
							throw new BTSExceptionRequestProcessor("Failed to update script sync data in knowledgebase. RC: " + uptScriptSyncRet.getRC() + ", RS: " + uptScriptSyncRet.getRS());
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"Sync status updated successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
						// Queued so that other clients learn the script object changed.
						BTSMessage updMsg=new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), 
								"WAVEScript", this.scriptName,false);
						BTSMasterService.getInstance().queueMessage(updMsg);
					}
					
					else 
						// Script does not exist on WAVESERV
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"Script " + this.scriptName
								+ " does not exist on the " + GlobalProductName.productShortName + " Server", WAVEDebug.DEBUG_LVL_ALWAYS);					

					// Thrown in both branches, after the matching log entry.
					throw new BTSExceptionRequestProcessor("Script execution aborted. See previous messages for details");
				}
				
				// Verify we now must run under second user
				String userNameForExecutionPhase=getRequest().getParameterValue("execPhaseUserName").toString();
				// When the execution user equals the login user, the script runs on the login
				// connection and the reconnect step during teardown is skipped.
				ConnectionTozVMGuest scriptWAVEConnection=currWAVEConnection; // for case we keep the same user , second phase will run under current connection
						
				if (!userNameForExecutionPhase.equals(loginUser)) {
					// Create new connection to configured user. Use private/public key or password authentication. 

					// 1st close current connection

					setStatusString("Starting execution phase (using " + userNameForExecutionPhase + ")...");

					// Verify if user name for next phase also run using public/private key or password login...
					String passForExecutionPhase=(String) getRequest().getParameterValue("execPhasePassword");

					// An empty execution-phase password selects key credentials with the
					// passphrase; any other value selects user-and-password login.
					LinuxLoginCredentials execPhaseCreds = null;
					// Normal Case - create current connection using private/public key phase
					if (passForExecutionPhase.length()==0)
						execPhaseCreds = new LinuxLoginCredentialsPrvKey(userNameForExecutionPhase, scriptExecPhaseKey,scriptExecPhaseKeyPassphrase);
					else execPhaseCreds=new LinuxLoginCredentialsUserAndPassword(userNameForExecutionPhase,passForExecutionPhase);
					
					// release the connection to the first config user
					currWAVEConnection.disconnect();
					// The login connection is closed before the second one is opened. The mount
					// stays in place, and mountCleanupPending still covers it.
					updateProgress(65);
					
					try {
						// Re-populate network connections for the guest (because we closed and reconnected)
						currSys.populateNetworkConnectionsForGuest(guestName);
						// Builds a new connection to the same guest with the execution-phase
						// credentials, then turns the auth-command check off before connecting.
						scriptWAVEConnection = ConnectionTozVMGuestFactory.getConnectionInstanceTozVMGuest(getRequestor(), getAuditToken(),user, execPhaseCreds, new LinuxLoginCredentialsUserAndPassword("dummy","dummy"),false);
						scriptWAVEConnection.setCheckAuthCommandOnConnect(false);
						scriptWAVEConnection.connect(getRequestor(),getAuditToken());
					}
					catch (WAVEConnectionException e) {
						// Second attempt failed , update isSecondLogin Failed to stop next steps
						isSecondLoginFailed=true;
						// The flag is set before the rethrow. The outer catch for this exception
						// type passes the rethrown exception on unchanged.
						throw new BTSExceptionRequestProcessor(e.toString());
					}
				
				}
				
				if (!isSecondLoginFailed) { // Second connection successful
				
					// Register output for new connection
					scriptWAVEConnection.registerOutputTracker(new ConnectionOutputTracker() {

						@Override
						public void updateOuput(String output) {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),BTSQueueableRequestExecuteScriptProcessor.this.getClass().getName(),"Output from Linux command: " + output,WAVEDebug.DEBUG_LVL_INFORMATION);				
						}
					});	
			
					// Lets execute the script
					setStatusString("Executing script on " + guestName + "...");
					// The debug level goes through Integer.parseInt. A non-numeric value raises
					// NumberFormatException, which the generic catch below reports as an internal
					// error.
					String scriptRes = scriptWAVEConnection.executeScript(mountPoint,
						Integer.parseInt((String)getRequest().getParameterValue("scriptDebugLevel")),  
					   (String)getRequest().getParameterValue("scriptName"), (String)getRequest().getParameterValue("scriptParms")).getReturnData();
					updateProgress(80);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
										"Script output stored in script output COR entry for request",
										WAVEDebug.DEBUG_LVL_ALWAYS);
					// The full script output is stored as the request's Script entry.
					WAVECORManager.getInstance().updateCOREntry(getRequest(),
										"Script", scriptRes, WAVEDebug.DEBUG_LVL_ALWAYS);
					// Parse the script return code from the output
					int tmpPos=scriptRes.indexOf(SCRIPT_EXPECTED_RC_MSG);
					// For output containing "finished with return code: 4" followed by a newline,
					// the substring starts one character past the marker, skipping the space, and
					// ends at the newline, which gives "4".
					scriptRC=scriptRes.substring(tmpPos+SCRIPT_EXPECTED_RC_MSG.length()+1,scriptRes.indexOf("\n",tmpPos));
				}
							
				// Start tear down
				if (!userNameForExecutionPhase.equals(loginUser)) {
					// Unmount and removal run over the login connection. That is why the
					// connection is reconnected, and given a new output tracker, before teardown.
					setStatusString("Starting post-execution phase...");
				
					if (scriptWAVEConnection.isConnected())
						scriptWAVEConnection.disconnect();
  				   
					updateProgress(82);
					// Reconnect with original user
					currWAVEConnection.connect(getRequestor(), getAuditToken());
				   
					// register output tracker
					currWAVEConnection.registerOutputTracker(new ConnectionOutputTracker() {
						@Override
						// Insert output from commad to message image
						public void updateOuput(String output) 
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),BTSQueueableRequestExecuteScriptProcessor.this.getClass().getName(),"Output from Linux command: " + output,WAVEDebug.DEBUG_LVL_INFORMATION);				
						}
					});
				
					updateProgress(85);
				
				}
				setStatusString("Unmounting script directory for " + guestName + "...");
				// Runs only after a verified mount.
				currWAVEConnection.unMount(mountPoint);
				updateProgress(90);
				setStatusString("Deleting temporary script directory...");
				currWAVEConnection.removeDirectory(mountPoint, true);
				// Cleanup is done, so the finally block must not unmount again.
				mountCleanupPending = false;
				updateProgress(95);
			
				scriptExeutedOK = true;
			}
		
			
			// Determine where to report about script running or failed
			if (isSecondLoginFailed)
					scriptExeutedOK=false; // This will ensure correct error will be triggered
						
			// Reaching this point without execution means the mount was not verified.
			if (!scriptExeutedOK) {
				if (!isSecondLoginFailed)
					throw new BTSExceptionRequestProcessor("Error - Failed to mount script directory from server");
				else
				  throw new BTSExceptionRequestProcessor("Error - Failed to connect to user using private/public key");
			}
			
		    	updateProgress(100);
		     	// Quotes become spaces and WAVEstr.clean is applied before parsing. For example,
		     	// '4' becomes " 4 " before cleaning.
		     	scriptRC=scriptRC.replace('\'',' ');
		    	scriptRC=WAVEstr.clean(scriptRC);
		    	
		    	try {
		    	  int tmpRC=Integer.parseInt(scriptRC);
		    	  // Return code 0 means done and 1 through 7 mean warning. A negative code or 8
		    	  // and above raises an error.
		    	  if (tmpRC==0)
		    		 setStatusString("Done - Script Return Code = "+ scriptRC);
		    	  else 
		    	  { // RC not zero
		    		 if ((tmpRC>0) && (tmpRC<8)) // Warning
		    		 	setStatusString("Warning - Script Return Code = "+ scriptRC);
		    		 else 
		    			    throw new BTSExceptionRequestProcessor ("Error - Script Return Code = "+ scriptRC);
		    	  }
		    	}
		    	
		    	catch(NumberFormatException nfe)
		    	{
		    		// A code that cannot be parsed is treated as an error, not as success.
		    		throw new BTSExceptionRequestProcessor("Error - Could not parse Script Return Code");
		    	}
		}
		catch (WAVEConnectionException ex) {
			// This exact last-command text is turned into a key-authentication message.
			if ("CLC not available when authenticating using private/public key".equals(ex.getLastCommand()))
				throw new BTSExceptionRequestProcessor("Error - Failed to connect using private/public key authentication");
			// If the guest was flagged with an invalid OS during the work, a change message is
			// queued so other instances refresh the guest.
			if (user.getInconsistant().equals(zVMuser.USER_INCONSIST_INVALID_OS)) {

				// OS is invalid, so inform other instances that the guest changed

				BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(),"zVMUser", user.getID(), false);
				BTSMasterService.getInstance().queueMessage(chg);
			}
			
			// Prefers the underlying exception's message, prefixed by the failing command when one
			// is known. Otherwise it falls back to the outer message.
			if (ex.getMessage() == null && ex.getLastException() != null && ex.getLastException().getMessage() != null) {
				if (ex.getLastCommand() != null) {
					throw new BTSExceptionRequestProcessor("Error executing Linux command: " + ex.getLastCommand() + ", cause: " + ex.getLastException().getMessage());
				}
				else {
					throw new BTSExceptionRequestProcessor(ex.getLastException().getMessage());
				}
			}
			else {
				WAVEDebug.debugMsg(ex);
				throw new BTSExceptionRequestProcessor("Error - Internal error occurred: " + ex.getMessage());
			}
		}
		catch (BTSExceptionRequestProcessor e) {
			// The processor's own exceptions are rethrown unchanged, so they skip the generic
			// wrapping below.
			throw e;
		}
		catch (Exception e) {			
			// Any other exception is logged and wrapped. Its message is included only when it is
			// not null.
			WAVEDebug.debugMsg(e);		
			if (e.getMessage() != null) {
				throw new BTSExceptionRequestProcessor("Error - Internal error occurred: " + e.getMessage());
			}
			else {
				throw new BTSExceptionRequestProcessor("Error - Internal error occurred.");
			}
		}
		finally {
			// Unmount and remove the script directory if an error left it mounted
			if (mountCleanupPending && currWAVEConnection != null) {
				// Reconnects if needed, then unmounts and removes the directory. Failures here are
				// only logged, so the exception already on its way out still reaches the caller.
				try {
					if (!currWAVEConnection.isConnected())
						currWAVEConnection.connect(getRequestor(), getAuditToken());
					currWAVEConnection.unMount(mountPoint);
					currWAVEConnection.removeDirectory(mountPoint, true);
				}
				catch (Exception e) {
					WAVEDebug.debugMsg(e);
				}
			}
			// Disconnect from guest if we're still connected
			if (currWAVEConnection != null)
				if (currWAVEConnection.isConnected()) {
					currWAVEConnection.disconnect();
				}			
					
				// The system is looked up again by name. Its connections for the guest are
				// discarded on every exit path, whether or not a connection was made.
				zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
				tmpSys.discardConnectionsForGuest(guestName);
		}		
			
	}

	
	@Override
	protected String getSystemForAuditMessage() {			
		// Returns whatever process stored. It is null if processing stopped before the parameters
		// were read.
		return sysName;
	}

	
	@Override
	protected String getAuditSuccessCode() {
		// Fixed success code. Its parameters are the script, guest and system names, in that
		// order.
		return "HWVB0209I";
	}

	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {			
		return WAVEstr.convertStringsToLinkedList(new String[] { scriptName, guestName, sysName });
	}

	
	@Override
	protected String getAuditErrorCode() {
		// Fixed error code. Its parameters are the same three names followed by the failure
		// reason.
		return "HWVB5209E";
	}

	
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		
		return WAVEstr.convertStringsToLinkedList(new String[] { scriptName, guestName, sysName, reason });
	}
	
}
