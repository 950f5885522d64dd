package com.DORTAFEN.WAVE.upgrade.SM;

import com.DORTAFEN.WAVE.BTS.CommonUtils.FileSuffixFilter;
import com.DORTAFEN.WAVE.BTS.SslContext.WAVEFTPSConnection;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.SecureStringAccessException;
import com.DORTAFEN.WAVE.utils.SecureStringCharAccessor;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Uploads service machine files to the relevant files locations
 *
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SMUploader {
	private static final String MODE_80 = "fix 80";
	private static final String MODE_1024 = "fix 1024";
	private static final String LOCATION_399 = "WAVEdisk/";
	private static final String LOCATION_191 = "WAVECLC/";
	
	/**
	 * The ip address / name of the host.
	 */
	String host;
	
	/**
	 * The username to login to the ftp service with.
	 */
	String ftpUser;
	
	/**
	 * The password to login to the ftp service with.
	 */
	SecureString password;
	
	/**
	 * The username for the WAVE Service machines
	 */
	String zvmUser;
	
	/**
	 * The password used to gain write access to the 191 minidisk
	 */
	String disk191Password;
	
	/**
	 * The password used to gain write access to the 399 minidisk
	 */
	String disk399Password;
	

	/**
	 * The base location for which all the source files can be found.
	 * all files required to be uploaded to the various target minidisks
	 * are in one of the following locations :
	 * baseLocation WAVEdisk
	 * <br/>
	 * baseLocation WAVECLC
	 */
	String baseLocation;
	
	/**
	 * creates a new object that uploads the service machine files to the service machines
	 */
	public SMUploader(String host , String zvmUser, SecureString password, String ftpUser, String disk191Password, String disk399Password, String baseLocation) {
		this.host = host;
		this.ftpUser = ftpUser;
		this.password = password;
		this.zvmUser = zvmUser;
		this.disk191Password = disk191Password;
		this.disk399Password = disk399Password;
		// The trailing slash lets the source folders be appended directly. For example, "/src"
		// becomes "/src/", and then "/src/WAVECLC/".
		if(baseLocation.endsWith("/")){
			this.baseLocation = baseLocation;
		} else {
			this.baseLocation = baseLocation+"/";
		}
	}
	
	/**
	 * checks the reply code.
	 * @param ftp The ftp to check
	 * @return 0 If all is OK, the reply code if not
	 * @throws IOException
	 */
	protected static int checkReply(FTPClient ftp) throws IOException{
		int reply = ftp.getReplyCode();
		// Any non-2xx reply disconnects the client, so later commands on it fail and the finally
		// block in the caller skips its own disconnect. Callers only test for 0.
		if(!FTPReply.isPositiveCompletion(reply)){
			ftp.disconnect();
			WAVEDebug.debugMsg("SMUploader","error executing command. Output from FTP: "+ftp.getReplyCode()+" "+ftp.getReplyString(),WAVEDebug.DEBUG_LVL_ALWAYS);
			return reply;
		}
		return 0;
	}
	
	/**
	 * Puts a single file
	 * @param ftp The ftp to use
	 * @param fileName the file to put using no wildcards (just the base file name without path)
	 * @param baseSourceDir the source directory of the file (without the filename itself at end)
	 * @return 0 if successful, -1 or the failing reply code otherwise
	 * @throws IOException
	 */
	protected static int putFile(FTPClient ftp, String fileName, String baseSourceDir) throws IOException{
		File file = new File(fileName);
		WAVEDebug.debugMsg("SMUploader","putting file "+baseSourceDir+fileName,WAVEDebug.DEBUG_LVL_ALWAYS);
		try {
			// The path is baseSourceDir followed directly by the file name, so baseSourceDir must
			// end with a separator. The remote name is the upper-cased file name.
			InputStream in = new FileInputStream(baseSourceDir+file);
			try {
				ftp.storeFile(fileName.toUpperCase(),in);
				return checkReply(ftp);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException ex) {
			WAVEDebug.debugMsg("SMUploader","failed to find file.",WAVEDebug.DEBUG_LVL_ALWAYS);
			return -1;
		} catch (IOException ex){
			WAVEDebug.debugMsg("SMUploader","Error ocurred Uploading Files.",WAVEDebug.DEBUG_LVL_ALWAYS);
			return -1;
		}
	}
	
	/**
	 * upploads files with the given file names to the current remote directory
	 * @param ftp The ftp client to use to put
	 * @param files The files to put
	 * @param baseSourceDir The base directory of the source directory 
	 * @return 0 if OK, non zero otherwise
	 * @throws IOException 
	 */
	protected static int mput(FTPClient ftp, String[] files, String baseSourceDir) throws IOException{
		// A null listing comes from File.list when the directory is missing or unreadable, and it
		// counts as failure. An empty array uploads nothing and returns 0.
		if(files == null){
			return -1;
		}
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			int res = putFile(ftp, fileName, baseSourceDir);
			// Uploading stops at the first failure. Files already stored stay on the minidisk.
			if(res != 0){
				return res;
			}
		}
		return 0;
	}
	
	/**
	 * upploads all files in the given directory to the given location using the given filter.
	 * @param ftp The ftp client to use to put
	 * @param dir The local directory to get the files from
	 * @param locationSources The location of the source files (must end with a separator)
	 * @return 0 if OK, non zero otherwise
	 * @throws IOException 
	 */
	protected static int transferDir(FTPClient ftp, File dir, String locationSources, final FilenameFilter filter) throws IOException{
		String [] files = dir.list(filter);
		return mput(ftp, files, locationSources);
	}
	
	/**
	 * upploads all files in the given directory to the given location.
	 * @param ftp The ftp client to use to put
	 * @param dir The local directory to get the files from
	 * @param locationSources The location of the source files (must end with a separator)
	 * @return 0 if OK, non zero otherwise
	 * @throws IOException 
	 */
	protected static int transferDir(FTPClient ftp, File dir, String locationSources) throws IOException{
		String [] files = dir.list();
		return mput(ftp, files, locationSources);
	}
	
	/**
	 * uploads the service machine files to the host.
	 * @return true if successful, false otherwise.
	 */
	public boolean updateServiceMachines(){
		try {
			// If the system look and feel cannot be set, the current one is kept. The split pane
			// colours are applied to it anyway.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e1) {
			
		}
		UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
		uidefs.put("SplitPane.background", new ColorUIResource(new Color(198,214,255)));
		uidefs.put("SplitPane.shadow", new ColorUIResource(Color.BLACK));
		uidefs.put("SplitPane.darkShadow", new ColorUIResource(Color.BLACK));
		uidefs.put("SplitPane.highlight", new ColorUIResource(new Color(198,214,255)));
		FTPClient ftp = null;
		
		WAVEFTPSConnection wConn = new WAVEFTPSConnection(host, ftpUser,password,"*** Connecting to SM " + ftpUser);
		// Connect to the host
		int connRC = wConn.connect();
		// Dequeue the log messages
		String m = null;
		for(String msg : wConn.extractLogMsgFromQ()){
			// Messages of two characters or fewer are dropped, and the first two characters are
			// stripped from the others.
			if(msg.length()>2){
				m = msg.substring(2);
				WAVEDebug.debugMsg(this.getClass().getName(),m,WAVEDebug.DEBUG_LVL_ALWAYS);
			}
		}
		// On a failed connect the method returns before the try block, so ftp is never null in the
		// finally block.
		if(connRC == 0){
			ftp = wConn.getFTPSWAVEClient().getValidFtp();
			WAVEDebug.debugMsg(this.getClass().getName(), "Connected to " + host + ".", WAVEDebug.DEBUG_LVL_ALWAYS);
			WAVEDebug.debugMsg(this.getClass().getName(), ftp.getReplyString(), WAVEDebug.DEBUG_LVL_ALWAYS);
		} else {
			// connection failed
			return false;
		}
		try {
		
			int res = checkReply(ftp);
			if(res != 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Error while running ftp command (rc = "+res+")", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// The plain password exists only inside this callback. The FTP client is passed in as
			// the second argument.
			SecureStringCharAccessor passwordAccessor = new SecureStringCharAccessor() {
				public boolean accessString(char[] string, Object ftp) throws SecureStringAccessException{
					try {
						return ((FTPClient)ftp).login(ftpUser, new String(string));
					} catch (IOException e) {
						throw new SecureStringAccessException(e);
					}
					
				}
			};
			if(!password.workWithString(passwordAccessor, ftp)){
				WAVEDebug.debugMsg(this.getClass().getName(), "Authentication failed using user "+ftpUser, WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			// Binary type is set before the first directory change because PREMOD files are sent
			// without any SITE command.
			ftp.changeWorkingDirectory(zvmUser+".191");
			if(checkReply(ftp)!=0){return false;}
			ftp.acct(disk191Password);
			if(checkReply(ftp)!=0){return false;}
			String acctReply = ftp.getReplyString();
			// A positive ACCT reply can still grant only read access, so the reply text is checked
			// as well as the code.
			if(acctReply.indexOf("ReadOnly")>-1){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to gain write access to MDISK 191.\n" +
						"Please verify that the WAVE Service machines are down and the supplied MULTI password is correct." , 0);
				return false;
			}
			String locationSources = baseLocation+LOCATION_191;
			File dir = new File(locationSources);
			// edit the UAF
			File uafFile = new File(locationSources+"UAF.WAVEPARM");
			if(uafFile.exists()){
				WAVEDebug.debugMsg(this.getClass().getName(), "Found existing UAF defs file, removing...", WAVEDebug.DEBUG_LVL_ALWAYS);
				if(!uafFile.delete()){
					WAVEDebug.debugMsg(this.getClass().getName(), "Failed to remove UAF file from directory "+locationSources,WAVEDebug.DEBUG_LVL_ALWAYS);
					return false;
				}
			}
			// Creation must succeed because any old file was just deleted. If the API user lookup
			// below fails, an empty UAF file is left behind.
			if(!uafFile.createNewFile()){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to create new UAF file.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			String apiUser = com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade.getInstance().getAPIUserForIP(host);
			if(apiUser == null){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to get API user for system.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			try {
				PrintWriter pw = new PrintWriter(uafFile);
				pw.println("; Do not remove this line   ");
				// The second line is the API user followed by padding and ALL. For a user "ABC"
				// the line reads "ABC              ALL".
				pw.println(apiUser+"              ALL");
				pw.flush();
				pw.close();
			} catch (IOException e1) {
				WAVEDebug.debugMsg(e1);
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to edit UAF file. see message above. for details.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("PREMOD"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX 80
			ftp.site(MODE_80);
			if(checkReply(ftp)!=0){return false;}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("VMARC"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX 1024
			ftp.site(MODE_1024);
			if(checkReply(ftp)!=0){return false;}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("EXEC"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX ASCII
			ftp.setFileType(FTP.ASCII_FILE_TYPE);
			if(checkReply(ftp)!=0){return false;}
			// COMMAND FIX 80
			ftp.site(MODE_80);
			if(checkReply(ftp)!=0){return false;}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("WAVEPARM"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX BINARY
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			if(checkReply(ftp)!=0){return false;}
			// COMMAND FIX 80
			ftp.site(MODE_80);
			if(checkReply(ftp)!=0){return false;}
			WAVEDebug.debugMsg(this.getClass().getName(), "Putting file PROFILE.EXEC" , WAVEDebug.DEBUG_LVL_ALWAYS);
			// PROFILE.EXEC is stored last on 191 with binary and fix 80. If the EXEC batch above
			// already sent it, this later store replaces it with the fix 80 copy.
			int profPutRes = putFile(ftp,"PROFILE.EXEC",locationSources);
			if( profPutRes != 0){
				return false;
			}
			//Delete temp file
			if(!uafFile.delete()){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to delete temp UAF file.", WAVEDebug.DEBUG_LVL_ALWAYS);
			}
		
			
			ftp.changeWorkingDirectory(zvmUser+".399");
			if(checkReply(ftp)!=0){return false;}
			ftp.acct(disk399Password);
			if(checkReply(ftp)!=0){return false;}
			acctReply = ftp.getReplyString();
			if(acctReply.indexOf("ReadOnly")>-1){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to gain write access to MDISK 399.\n" +
						"Please verify that the supplied MULTI password is the same for MDISKS 191 and 399." , 0);
				return false;
			}
			// 399 needs to be "cleaned" from EXEC files so we remove them manually (all .EXEC files)
			FTPFile [] files = ftp.listFiles(zvmUser+".399",new FTPFileFilter() {
				
				public boolean accept(FTPFile ftpFile) {
					return ftpFile.getName().endsWith("EXEC");
				}
			});
			for (int i = 0; i < files.length; i++) {
				FTPFile file = files[i];
				ftp.deleteFile(file.getName());
				if(checkReply(ftp)!=0){
					WAVEDebug.debugMsg(this.getClass().getName(), "Failed to remove file "+file.getName(), WAVEDebug.DEBUG_LVL_ALWAYS);
					return false;
				}
			}
			// COMMAND FIX BINARY
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			if(checkReply(ftp)!=0){return false;}
			// COMMAND VAR
			ftp.site("var");
			if(checkReply(ftp)!=0){return false;}
			locationSources = baseLocation+LOCATION_399;
			dir = new File(locationSources);
			// This unfiltered upload sends every file in the 399 source directory in "var" mode,
			// and the suffix batches after it store selected files again in fixed formats,
			// replacing those copies. Keep this call before them.
			if( transferDir(ftp, dir, locationSources)!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX 80
			ftp.site(MODE_80);
			if(checkReply(ftp)!=0){return false;}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("TEXT"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("DUMMY"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX 1024
			ftp.site(MODE_1024);
			if(checkReply(ftp)!=0){return false;}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("EXEC"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("PACK"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX 80
			ftp.site(MODE_80);
			if(checkReply(ftp)!=0){return false;}
			// The same rule holds here: WAVEAUTR.EXEC and the XVDSK EXEC files come after the fix
			// 1024 EXEC batch, so these fix 80 stores replace any copies it sent.
			int autrRes = putFile(ftp,"WAVEAUTR.EXEC",locationSources);

			if( autrRes != 0){
				return false;
			}
			FilenameFilter xvdskExecFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.startsWith("XVDSK") && name.endsWith(".EXEC");
				}
			};
			if( transferDir(ftp, dir, locationSources, xvdskExecFilter)!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			// COMMAND FIX ASCII
			ftp.setFileType(FTP.ASCII_FILE_TYPE);
			if(checkReply(ftp)!=0){return false;}
			// COMMAND FIX 80
			ftp.site(MODE_80);
			if(checkReply(ftp)!=0){return false;}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter("WAVEPARM"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter(".XEDIT"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter(".SXEDIT"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			if( transferDir(ftp, dir, locationSources, new FileSuffixFilter(".ESAMON"))!= 0){
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to upload file. This might be because the WAVE service machines are logged on, insuffficient disk space or wrong MULTI password.\n Please make sure all WAVE Service machines are logged off.", WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			
			// now all is done.
			// log out, the connection is closed below
			ftp.logout();
			return true;
		} catch (IOException e1) {
			return handleIOException(e1);
		} catch (SecureStringAccessException e1) {
			// The accessor above only wraps IOException, so the original cause is handled like any
			// other I/O error.
			return handleIOException((IOException)e1.getOriginalException());
		} finally {
			if(ftp.isConnected()){
				try {
					ftp.disconnect();
				} catch (IOException e1) {
					// do nothing... we tried...
				}
			}
		}
	}
	
	/**
	 * handles an IOException according to used definitions on hte applicative layer of this app.
	 * @param e the exception to handle
	 * @return false = the return value of the overlying method to use
	 */
	private boolean handleIOException(IOException e){
		// Only refused and timed-out connections get a readable hint. Any other message, including
		// a null one, logs the whole exception. The result is always false.
		String message = e.getMessage();
		if(message != null && message.indexOf("Connection refused")!= -1){
			WAVEDebug.debugMsg(this.getClass().getName(), "Could not connect to host.\nCheck IP address and verify that the ftp server is up in the z/VM system " , WAVEDebug.DEBUG_LVL_ALWAYS);
		} else if(message != null && message.indexOf("connect timed out")!= -1){
			WAVEDebug.debugMsg(this.getClass().getName(), "Connection timed out.\nCheck IP address and verify that the ftp server is up in the z/VM system" , WAVEDebug.DEBUG_LVL_ALWAYS);
		} else {
			WAVEDebug.debugMsg(e);
			return false;
		}
		return false;
	}

	
}
