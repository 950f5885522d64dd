/*
 * Repopulates the service machines of a z/VM system named in the request. process looks up the
 * system and its API connection, deactivates the short, long and CSC service machines, then writes
 * .WAVEPARM and UAF.WAVEPARM configuration files over SSH under /usr/wave/install/WAVECLC/. It
 * then loads the minidisk multi password from the SQL knowledge base and calls
 * updateServiceMachines, which logs on over FTPS with generated credentials and uploads local
 * files from WAVECLC/ to the short machine's 191 directory and from WAVEdisk/ to its 399
 * directory, switching transfer type and SITE mode between batches. The helpers checkReply,
 * putFile, mput and transferDir return 0 on success and a nonzero code otherwise, and callers stop
 * at the first nonzero result. The sysName field carries the system name from process into
 * updateServiceMachines, and on success one audit message is written per machine.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.CommonUtils.FileSuffixFilter;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.SslContext.WAVEFTPSConnection;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToWAVESRVSSH;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI.ConnectionTozVMServiceMachine;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Overrides the process step and the audit hooks of BTSRequestProcessor; every failure in process
 * surfaces as a BTSExceptionRequestProcessor, and the error audit hooks build their parameters
 * from the tvpName request parameter.
 */
@Copyright ("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSQueueableRequestServiceMachinePopulateProcessor extends BTSRequestProcessor{

	// SITE arguments sent between upload batches; each batch is stored under whichever of these
	// was sent last, so the order of site calls in updateServiceMachines decides the setting for
	// each group of files.
	private static final String MODE_80 = "fix 80";
	private static final String MODE_1024 = "fix 1024";
	// Subdirectories of baseLocation: LOCATION_191 supplies files for the user.191 directory and
	// LOCATION_399 for user.399; both end with a slash because they are concatenated directly to
	// build the local source path that putFile prefixes to each name.
	private static final String LOCATION_399 = "WAVEdisk/";
	private static final String LOCATION_191 = "WAVECLC/";
	// Set by process from the tvpName parameter and read again by updateServiceMachines to look up
	// the system, so updateServiceMachines depends on process having set it first on this
	// instance.
	private String sysName = "";
	
	// Runs the whole flow in a fixed order: machines are deactivated before files are written,
	// configuration files are written over SSH before the FTP upload reads the source directory,
	// and audits are written only after the upload returns true. Any failed step throws, so later
	// steps and the success audits are skipped.
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		// smPass is later used to create the FTP user credentials, and dirManGuestName goes into
		// each WAVEPARM file as DIRMAN_MACNAME.
		String smPass = (String)getRequest().getParameterValue("smPass");
		sysName = (String)getRequest().getParameterValue("tvpName");
		String dirManGuestName = (String)getRequest().getParameterValue("dirManGuestName");
		//Check if the supplied system exists.
		zVMsystem currSys =  zVMsystemManager.getInstance().getSystemByName(sysName);
		// Stops before any remote work when the tvpName parameter names no known system.
		if(currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		
		ConnectionTozVMAPI apiConn = null;
		
		try {
			// A missing API connection is rethrown with its original message so the request fails
			// with that text.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e1) {
			throw new BTSExceptionRequestProcessor(e1.getMessage());
		}
		
		// The three machine names come from the system record; only the short machine must exist,
		// the long and CSC machines are optional below.
		String shortSMName = currSys.getShortServiceMachineName();
		String longSMName = currSys.getLongServiceMachineName();
		String cscSMName = currSys.getCSCServiceMachineName();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking if Service Machine with name " + shortSMName + " exists...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Unlike the long and CSC machines, a failed definition query for the short machine aborts
		// the request with its RC and RS.
		UnifiedExternalReturnObject<List<String>> queryRet = apiConn.guestDefinitionQuery (getAuditToken(), getRequestor(), shortSMName);
		if(!queryRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to query z/VM guest. RC: " + queryRet.getRC() + ", RS: " + queryRet.getRS());
		}
		updateProgress(20);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Deactivating Service Machine with name " + shortSMName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<Integer> deactRet = apiConn.guestDeactivateUsingAPI (getAuditToken(), getRequestor(), shortSMName, "IMMED");
		if(!deactRet.isEndedOK()) {
			// RC 200 with RS 12 is treated as the machine already being inactive, so the flow
			// continues; any other failure aborts. The success line below is logged on both paths.
			if(deactRet.getRC() == 200 && deactRet.getRS() == 12) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine already inactive.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			else {
				throw new BTSExceptionRequestProcessor("Failed to deactivate Service Machine. RC: " + deactRet.getRC() + ", RS: " + deactRet.getRS());
			}
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine deactivated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(30);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking if Service Machine with name " + longSMName + " exists...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// This result is not treated as an error; a failed query only means the long machine is
		// skipped and logged as not found with its RC and RS.
		UnifiedExternalReturnObject<List<String>> queryRetL = apiConn.guestDefinitionQuery (getAuditToken(), getRequestor(), longSMName);

		updateProgress(40);
		if(queryRetL.isEndedOK()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Deactivating Service Machine with name " + longSMName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Integer> deactRetL = apiConn.guestDeactivateUsingAPI (getAuditToken(), getRequestor(), longSMName, "IMMED");
			if(!deactRetL.isEndedOK()) {
				if(deactRetL.getRC() == 200 && deactRetL.getRS() == 12) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine already inactive.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else {
					throw new BTSExceptionRequestProcessor("Failed to deactivate Service Machine. RC: " + deactRetL.getRC() + ", RS: " + deactRetL.getRS());
				}
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine deactivated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine " + longSMName + " not found. RC: " + queryRetL.getRC() + ", RS: " + queryRetL.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking if Service Machine with name " + cscSMName + " exists...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Same pattern as for the long machine: deactivate only when the query succeeds, tolerate
		// RC 200 with RS 12, and log a not-found line otherwise.
		UnifiedExternalReturnObject<List<String>> queryRetc = apiConn.guestDefinitionQuery (getAuditToken(), getRequestor(), cscSMName);
		updateProgress(60);
		if(queryRetc.isEndedOK()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Deactivating Service Machine with name " + cscSMName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Integer> deactRetc = apiConn.guestDeactivateUsingAPI (getAuditToken(), getRequestor(), cscSMName, "IMMED");
			if(!deactRetc.isEndedOK()) {
				if(deactRetc.getRC() == 200 && deactRetc.getRS() == 12) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine already inactive.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else {
					throw new BTSExceptionRequestProcessor("Failed to deactivate Service Machine. RC: " + deactRetc.getRC() + ", RS: " + deactRetc.getRS());
				}
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine deactivated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine " + cscSMName + " not found. RC: " + queryRetc.getRC() + ", RS: " + queryRetc.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		updateProgress(70);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Populating Service Machine...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The SSH connection is opened only after all machines are down and is used solely to
		// write the parameter files before it is disconnected.
		ConnectionToWAVESRVSSH conn = null;
		try {
			conn = new ConnectionToWAVESRVSSH(getRequestor(), getAuditToken());
		}
		catch (WAVEConnectionException e) {
			throw new BTSExceptionRequestProcessor("Failed to connect with WAVESRV server: " + e.getMessage());
		}
		
		String directoryManager = currSys.getDirectoryManager();
		// A null directory manager aborts; otherwise the value is upper-cased and trimmed so the
		// prefix checks below match regardless of case or surrounding spaces.
		if(directoryManager == null) {
			throw new BTSExceptionRequestProcessor("Failed to identify directory manager type.");
		}
		directoryManager = directoryManager.toUpperCase().trim();
		
		// Each known prefix is mapped to the constant the service machine side expects; checks run
		// in this order and the first match wins, and an unmatched value aborts. For example, a
		// value that upper-cases to start with DIRECTORY_MANAGER_DIRMAINT becomes
		// SERIVCE_MACHINE_DIRECTORY_TYPE_DIRMAINT.
		if(directoryManager.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)){
			directoryManager = ConnectionTozVMServiceMachine.SERIVCE_MACHINE_DIRECTORY_TYPE_DIRMAINT;
		}
		else if(directoryManager.startsWith(zVMsystem.DIRECTORY_MANAGER_VMSECURE)){
			directoryManager = ConnectionTozVMServiceMachine.SERIVCE_MACHINE_DIRECTORY_TYPE_VMSECURE;
		}
		else if(directoryManager.startsWith(zVMsystem.DIRECTORY_MANAGER_VMDIRECT)){
			directoryManager = ConnectionTozVMServiceMachine.SERIVCE_MACHINE_DIRECTORY_TYPE_VMDIRECT;
		}
		else {
			throw new BTSExceptionRequestProcessor("Failed to identify directory manager type.");
		}
		
		// A missing or empty SM_Connection_Timeout parameter becomes "0", so each parameter file
		// gets a nonempty TIMEOUT value.
		String timeout = WAVEParametersManager.getInstance().getParameter("SM_Connection_Timeout");
		if(timeout == null || timeout.length() == 0){
			timeout = "0";
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Creating Service Machine configuration files...", WAVEDebug.DEBUG_LVL_INFORMATION);
		//Remove former WAVEPARMs
		conn.removeFile("/usr/wave/install/WAVECLC/*.WAVEPARM", true);
		// One file per machine, named after the machine, carrying the type tag SHORT, LONG or CSC
		// and that machine's port from the system record turned into text.
		writeServiceMachineParameter(conn, "SHORT", shortSMName, ""+currSys.getServicMachineServerPortShort(), directoryManager, dirManGuestName, timeout);
		writeServiceMachineParameter(conn, "LONG", longSMName, ""+currSys.getServicMachineServerPortLong(), directoryManager, dirManGuestName, timeout);
		writeServiceMachineParameter(conn, "CSC", cscSMName, ""+currSys.getServicMachineServerPortCSC(), directoryManager, dirManGuestName, timeout);
		// UAF.WAVEPARM gets a header line followed by one line pairing the API user name with ALL,
		// in the same directory as the machine parameter files.
		String fileName = "/usr/wave/install/WAVECLC/UAF.WAVEPARM";
		conn.touchFile(fileName);
		conn.insertLineToFile(fileName, "; Do not remove this line   ");
		conn.insertLineToFile(fileName, apiConn.getAPIUserName() + "              ALL");
		
		// The SSH session is closed before the FTP phase; nothing below uses conn.
		conn.disconnect();
		
		//Get Multi Password
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Transferring files to Service Machine...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Passwords are looked up by the system name; a failed lookup or a missing
		// VM_System_Minidisk_Multi_Pass entry aborts with the lookup's RC and RS.
		UnifiedExternalReturnObject<HashMap<String,String>> passwords = ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(currSys.getName());
		
		if (!passwords.isEndedOK() || passwords.getReturnData().get("VM_System_Minidisk_Multi_Pass") == null) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Could not load minidisk password from knowledge base.", 
					WAVEDebug.DEBUG_LVL_INFORMATION);
			throw new BTSExceptionRequestProcessor("Could not load minidisk password from knowledge base. RC: "+passwords.getRC()+", RS: "+passwords.getRS());
		}
		String minidiskMultiPassword = passwords.getReturnData().get("VM_System_Minidisk_Multi_Pass");
		// The same multi password is passed for both the 191 and 399 disks, and the upload targets
		// the short machine with sources under /usr/wave/install/, the directory the parameter
		// files were written to. A false result aborts, so no success audit is written.
		if(!updateServiceMachines(currSys.getIP(), shortSMName, smPass, minidiskMultiPassword, minidiskMultiPassword, "/usr/wave/install/")) {
			throw new BTSExceptionRequestProcessor("failed to populate the service machines");
		};
		updateProgress(85);
		// One success audit per machine, written only after the upload succeeded; the long and CSC
		// audits are written even when those machines were logged as not found above.
		writeAudit(shortSMName, sysName);
		writeAudit(longSMName, sysName);
		writeAudit(cscSMName, sysName);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Service Machine populated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(100);
	}
	
	// Builds <smName>.WAVEPARM under /usr/wave/install/WAVECLC/ by touching it and inserting lines
	// in a fixed order: a comment line with the name, then PORT, DIRMAN, DIRMAN_MACNAME, WAVETYPE
	// and TIMEOUT. For example, a machine named X with port 1234 of type SHORT yields X.WAVEPARM
	// with PORT=1234 and WAVETYPE=SHORT among its lines.
	private void writeServiceMachineParameter(ConnectionToWAVESRVSSH conn, String type, String smName, String smPort, String directory, String dirManGuestName, String timeout){
		String fileName = "/usr/wave/install/WAVECLC/" + smName + ".WAVEPARM";
		conn.touchFile(fileName);
		conn.insertLineToFile(fileName, "; " + smName);
		conn.insertLineToFile(fileName, "PORT=" + smPort);
		conn.insertLineToFile(fileName, "DIRMAN=" + directory);
		conn.insertLineToFile(fileName, "DIRMAN_MACNAME=" + dirManGuestName);
		conn.insertLineToFile(fileName, "WAVETYPE=" + type);
		conn.insertLineToFile(fileName, "TIMEOUT=" + timeout);
	}
	
	// Returns 0 when the last reply is a positive completion (a 2xx code); otherwise disconnects,
	// logs the reply and returns the reply code, so a 550 reply yields 550. Because the connection
	// is dropped on failure, every caller returns at once on a nonzero result instead of sending
	// more commands.
	protected int checkReply(FTPClient ftp) throws IOException {
        int reply = ftp.getReplyCode();
        if(!FTPReply.isPositiveCompletion(reply)) {
            ftp.disconnect();
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error executing command. Output from FTP: " + ftp.getReplyCode() + " " + ftp.getReplyString(), WAVEDebug.DEBUG_LVL_INFORMATION);
            return reply;
        } 
        return 0;
	} 
   
    // Reads the local file at baseSourceDir followed by fileName and stores it remotely under the
    // upper-cased name, so web.exec is stored as WEB.EXEC. Returns checkReply's result, or -1 when
    // the file is missing or any error or throwable occurs during the upload; callers treat both
    // as failure.
    protected int putFile(FTPClient ftp, String fileName, String baseSourceDir) throws IOException {
        File file = new File(fileName);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "putting file " + baseSourceDir + fileName, WAVEDebug.DEBUG_LVL_INFORMATION);
        try {
         InputStream in = new FileInputStream(baseSourceDir + file);
            ftp.storeFile(fileName.toUpperCase(), in);
            int res = checkReply(ftp);
            in.close();
            return res;
        } catch (FileNotFoundException ex) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "failed to find file." + baseSourceDir + fileName, WAVEDebug.DEBUG_LVL_INFORMATION);
            return -1;
        } catch (IOException ex) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error ocurred Uploading Files." + baseSourceDir + fileName, WAVEDebug.DEBUG_LVL_INFORMATION);
            return -1;
        } catch (Throwable ex) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error ocurred Uploading Files." + baseSourceDir + fileName, WAVEDebug.DEBUG_LVL_INFORMATION);
            return -1;
        }
        
    }  
    
    // Uploads the names in array order and stops at the first nonzero result, returning it; files
    // already sent stay on the remote side. A null array returns -1, and an empty array returns 0
    // with nothing sent.
    protected int mput(FTPClient ftp, String[] files, String baseSourceDir) throws IOException {
        if(files == null) {
            return -1;
        } else {
            for(int i=0; i < files.length; i++) {
                String fileName = files[i];
                int res = putFile(ftp, fileName, baseSourceDir);
                if(res!=0){
                    return res;
                }
            }
        }
        return 0;
    }     
    
    // File.list returns null when dir is not a readable directory, which mput turns into -1; the
    // names are relative, so locationSources must name the same directory as dir, with a trailing
    // slash.
    protected int transferDir(FTPClient ftp, File dir, String locationSources, FilenameFilter filter) throws IOException {
    		String files[] = dir.list(filter);
    		return mput(ftp, files, locationSources);
    }
    
 
    // Unfiltered overload: sends every name File.list returns for dir, in the order it returns
    // them.
    protected int transferDir(FTPClient ftp, File dir, String locationSources) throws IOException {
	    String files[] = dir.list();
	    return mput(ftp, files, locationSources);
}
    /** 
     * This method will update the WAVE Service Machines using the supplied parameters .
     * @param host  the host address that the service machines are installed on.
     * @param user the service machine whose 191 and 399 minidisks are written.
     * @param password the password used to create the ftp user credentials.
     * @param disk191Password the password will be used during the ftp to add the acct command.
     * @param disk399Password the password will be used during the ftp to add the acct command.
     * @param baseLocation the location inSSH for files that will be transferred the guest machines .
     *
     * @return boolean the result of the operation
     */
    
    public boolean updateServiceMachines(String host, String user,  String password, String disk191Password, String disk399Password, String baseLocation) throws BTSExceptionRequestProcessor {
        
	        
        // ftp stays null until the FTPS connect succeeds; the try and finally below sit inside the
        // connRC == 0 branch, where ftp has been set.
        FTPClient ftp = null;
        
        // Resolved from the sysName field set by process; the host argument is used only for the
        // FTPS connection itself.
        zVMsystem hypervisor = zVMsystemManager.getInstance().getSystemByName(sysName);
        if(hypervisor == null) {
        		throw new BTSExceptionRequestProcessor("Could not obtain zVMsystem by name " + sysName);
        }
        ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(hypervisor);
		} catch (BTSNoSuchElementException e1) {
			throw new BTSExceptionRequestProcessor(e1.getMessage());
		}
		
        // FTP credentials are derived from the system and the supplied password; an error is
        // signalled by the Create_Crreds_Return_message key, whose text becomes the exception
        // message. Otherwise the table is read for ftp_user_name as a String and ftp_user_pass as
        // a SecureString.
        HashMap<String,Object> connectParmTable = apiConn.createFTPuserCredentials (hypervisor, password);
        if(connectParmTable.containsKey("Create_Crreds_Return_message")){
        	throw new BTSExceptionRequestProcessor((String) connectParmTable.get("Create_Crreds_Return_message"));
        }
        String ftpuser = (String) connectParmTable.get("ftp_user_name");
        SecureString securePassword = (SecureString) connectParmTable.get("ftp_user_pass");
        WAVEFTPSConnection wConn = new WAVEFTPSConnection(host, ftpuser, securePassword, "*** Connecting to SM "+ftpuser);
        // connect returns 0 on success; its queued log messages are drained before the result is
        // checked, so they are recorded even when the connection failed.
        int connRC = wConn.connect();
        for (String msg : wConn.extractLogMsgFromQ()){
            // Each queued message carries a two-character prefix: D in the first position sends
            // the rest to the debug log and L in the second position sends it to the request log.
            // For example, DLConnected goes to both as Connected, while a message of two
            // characters or fewer is dropped.
            if(msg.length() > 2){
                if(msg.substring(0,1).equals("D")) WAVEDebug.debugMsg(this.getClass().getName(), msg.substring(2), WAVEDebug.DEBUG_LVL_DEBUG);
                if(msg.substring(1,2).equals("L")) WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), msg.substring(2), WAVEDebug.DEBUG_LVL_INFORMATION);
            }
        }
        
        	// A nonzero connect result skips every upload and falls through to return false, with
        	// only the drained messages as a record.
        	if(connRC==0){
        		ftp = wConn.getFTPSWAVEClient().getValidFtp();
           int res=0;
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Connected to " + host + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), ftp.getReplyString(), WAVEDebug.DEBUG_LVL_INFORMATION);
            try {
                // The greeting reply is checked first; a non-2xx greeting ends the run with an
                // error line.
                res = checkReply(ftp);
                if(res!=0){
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error while running ftp command (rc = " + res + ")", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                // Binary type is set, then the working directory becomes the user name with .191
                // appended and ACCT supplies the 191 password; each step is checked before the
                // next.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                ftp.changeWorkingDirectory(user + ".191");
                if(checkReply(ftp)!=0){
                    return false;
                };
                ftp.acct(disk191Password);
                if(checkReply(ftp)!=0){
                    return false;
                };
                // ACCT can complete while granting only read access; a reply containing ReadOnly
                // is treated as failure because the uploads below need write access.
                String acctReply = ftp.getReplyString();
                if(acctReply.indexOf("ReadOnly") > -1){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to gain write access to MDISK 191.\nPlease verify that the WAVE Service machines are down and the supplied MULTI password is correct.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                
                // Files for the 191 directory come from baseLocation + WAVECLC/ and are sent in
                // groups: PREMOD in binary before any SITE call, VMARC under fix 80, EXEC under
                // fix 1024, then WAVEPARM in ASCII under fix 80. Each group's type and mode must
                // be set before its transferDir call.
                String locationSources = baseLocation + LOCATION_191;
                File dir = new File(locationSources);
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("PREMOD"));
                if(res!=0){
                		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
               
                ftp.site(MODE_80);
                if(checkReply(ftp)!=0){
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("VMARC"));
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                ftp.site(MODE_1024);
                if(checkReply(ftp)!=0){
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("EXEC"));
                if(res!=0){
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                // ASCII is set for the parameter files only; binary is restored afterwards for
                // PROFILE.EXEC.
                ftp.setFileType(FTP.ASCII_FILE_TYPE);
                if(checkReply(ftp)!=0){
                    return false;
                }
                ftp.site(MODE_80);
                if(checkReply(ftp)!=0){
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("WAVEPARM"));
                if(res!=0){
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                if(checkReply(ftp)!=0){
                    return false;
                }
                // PROFILE.EXEC is then sent on its own in binary under fix 80, after the EXEC
                // batch that was sent under fix 1024.
                ftp.site(MODE_80);
                if(checkReply(ftp)!=0){
                    return false;
                }
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Putting file PROFILE.EXEC", WAVEDebug.DEBUG_LVL_INFORMATION);
                
                int profPutRes = putFile(ftp, "PROFILE.EXEC", locationSources);
                if(profPutRes!=0){
                    return false;
                }
               
                // The same checks for the 399 directory: change directory, ACCT with the 399
                // password and reject a ReadOnly reply; the message asks for the multi password to
                // match on both disks, since process passes one password for both.
                ftp.changeWorkingDirectory(user + ".399");
                if(checkReply(ftp)!=0){
                    return false;
                }
                ftp.acct(disk399Password);
                if(checkReply(ftp)!=0){
                    return false;
                }
                acctReply = ftp.getReplyString();
                if(acctReply.indexOf("ReadOnly") > -1){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to gain write access to MDISK 399.\nPlease verify that the supplied MULTI password is the same for MDISKS 191 and 399.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                // Remote files in the 399 directory whose names end in EXEC are listed and deleted
                // one by one before the upload; the first failed delete ends the run.
                FTPFileFilter filter = new FTPFileFilter() {

                    public boolean accept(FTPFile ftpFile) {
                        return ftpFile.getName().endsWith("EXEC");
                    }
                };
            
                FTPFile files[] = ftp.listFiles(user + ".399", filter);
                //for each file that exists, we must delete it first:
                for (int i = 0; i < files.length; i++) {
                    FTPFile file = files[i];
                    // Deletion uses the bare name, relying on the working directory already being
                    // the 399 directory.
                    ftp.deleteFile(file.getName());
                    if(checkReply(ftp)!=0){
                    		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to remove file " + file.getName(), WAVEDebug.DEBUG_LVL_ERROR);
                        return false;
                    }
                }
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                if(checkReply(ftp)!=0){
                    return false;
                }
                // Every file in WAVEdisk/ is first sent unfiltered in binary with SITE var; the
                // filtered passes below read the same directory, so their TEXT, DUMMY, EXEC, PACK,
                // WAVEAUTR, XVDSK and ASCII files are stored a second time under the setting then
                // in force.
                ftp.site("var");
                if(checkReply(ftp)!=0){
                    return false;
                }
                locationSources = baseLocation + LOCATION_399;
                dir = new File(locationSources);
                res = transferDir(ftp, dir, locationSources);
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                // fix 80, still in binary, for the TEXT and DUMMY groups.
                ftp.site(MODE_80);
                if(checkReply(ftp)!=0){
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("TEXT"));
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("DUMMY"));
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                 
                // fix 1024 for the EXEC and PACK groups.
                ftp.site(MODE_1024);
                if(checkReply(ftp)!=0){
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("EXEC"));
                if(res!=0){
                	 WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("PACK"));
                if(res!=0){
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                // Back to fix 80 for WAVEAUTR.EXEC and the XVDSK*.EXEC files, so these EXEC files
                // are stored last under a different setting than the fix 1024 batch above.
                ftp.site(MODE_80);
                if(checkReply(ftp)!=0){
                    return false;
                }
                int autrRes = putFile(ftp, "WAVEAUTR.EXEC", locationSources);
                if(autrRes!=0){
                    return false;
                }
                
                // Matches names such as XVDSK01.EXEC: the XVDSK prefix and the .EXEC suffix are
                // both checked case-sensitively.
                FilenameFilter xvdskExecFilter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.startsWith("XVDSK") && name.endsWith(".EXEC");
                    }
                };
                res = transferDir(ftp, dir, locationSources, xvdskExecFilter);
                if(res!=0){
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                // Last groups go in ASCII under fix 80: WAVEPARM, .XEDIT, .SXEDIT and .ESAMON
                // files, each batch succeeding before the next starts.
                ftp.setFileType(FTP.ASCII_FILE_TYPE);
                if(checkReply(ftp)!=0){
                    return false;
                }
                ftp.site(MODE_80);
                if(checkReply(ftp)!=0){
                    return false;
                }
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter("WAVEPARM"));
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter(".XEDIT"));
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter(".SXEDIT"));
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                
                res = transferDir(ftp, dir, locationSources, new FileSuffixFilter(".ESAMON"));
                if(res!=0){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                
                
                
                // Logout is sent only after every group succeeded; the finally block still closes
                // the socket.
                ftp.logout();
            } catch (IOException e) {
                // Connection-level IOExceptions are recognised by message text and logged with a
                // hint for the operator; any other IOException goes to the debug log only. Every
                // IOException ends with false.
                if(e.getMessage().indexOf("Connection refused")!=-1){
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Could not connect to host.\nCheck IP address and verify that the ftp server is up in the z/VM system ", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                else if (e.getMessage().indexOf("connect timed out")!=-1){
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Connection timed out.\nCheck IP address and verify that the ftp server is up in the z/VM system", WAVEDebug.DEBUG_LVL_ERROR);
                    return false;
                }
                else {
                    WAVEDebug.debugMsg(e);
                }
                return false;
            }
            finally{
                // Runs on every exit from the try, including the early returns, so the connection
                // is closed after a failed check too; checkReply may already have disconnected,
                // hence the isConnected test. Errors while disconnecting are ignored.
                if (ftp.isConnected()) {
                    try {
                        ftp.disconnect();
                    } catch (IOException f) {
                        // do nothing
                    }
                }
            }
            // true is returned only when every step above completed without an early return or
            // exception.
            return true;
        }
		// Reached only when connect returned a nonzero result.
		return false;

        

    }

	@Override
	protected String getSystemForAuditMessage() {
		// Audit messages name the system from the tvpName parameter, the same value process stores
		// in sysName.
		return (String)getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// No success code or parameters are given here; the success audits of this request come
		// from writeAudit in process.
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		// Error audit code used with the parameters built by getAuditErrorParms.
		return "HWVB5248E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error audit parameters are N/A, the system name and the failure reason, in that order.
		String sysName = (String)getRequest().getParameterValue("tvpName");
		return WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName, reason});
	}
	
	// Writes one informational audit with the machine name and the system name; process calls it
	// once per machine after a successful upload.
	private void writeAudit(String smName, String sysName) {
		String msgCode = "HWVB0248I";
		this.writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[]{smName, sysName}));
	}
}
