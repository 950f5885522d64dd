package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ConnectionToWAVESRVSSH {
	public final static String WAVE_SERVER_USER_NAME = "WAVE Server";
	
	public final static int GENERAL_RC_ERROR = 8;
	public final static int GENERAL_RC_WARNING = 4;
	public final static int GENERAL_RC_OK = 0;
	
	public final static int GENERAL_RS_OK = 0;
	public final static int GENERAL_RS_WARNING= 0;
	public final static int GENERAL_RS_ERROR = 0;	
	
	WAVEConnectionWAVESRVSSH client;

	/**
	 * Quotes a single argument for the remote shell so it is passed as one literal word.
	 * @param arg the argument to quote
	 * @return the quoted argument
	 */
	private static String shellQuote(String arg) {
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}

	/**
	 * Connect to WAVESRV via SSH using the user DB and private key r from DB
	 * @throws WAVEConnectionException in case it cannot connect to WAVESRV
	 */
	public ConnectionToWAVESRVSSH(String requestor, String AuditToken  ) throws WAVEConnectionException {
		 		 
		String userDB = SecurityContext.getUserDB(); // returns the user DB 
		
		// returns the BTS Linux server private key r
		String keyR = SecurityContext.getBTSLinuxServerPrivateKeyRFromCache();
		
		LinuxLoginCredentialsPrvKey loginCreds = new LinuxLoginCredentialsPrvKey(userDB, keyR, ""); // create login user DB and key r
		int waveSshPort = WAVEvariables.getInstance().getWAVESRVSSHPort(); // returns the SSH port of WAVESRV
		client = new WAVEConnectionWAVESRVSSH(requestor, AuditToken,null, loginCreds, null, waveSshPort); // create the WAVESRVSSH connection
		String btsUrl = WAVEvariables.getInstance().getDBurl(); // returns the BTS URL
		client.setLoginIPAddress(btsUrl);
		client.setCurrGuestName(WAVE_SERVER_USER_NAME);
		client.setSystemName("N/A");
		boolean triedKeyD = false;
		while (client.isConnected()==false ) {			
			String retCode = client.connect(); // connects to the host with the current login credentials
			if ("Authentication failed - Incorrect login credentials".equals(retCode)) {
				if (triedKeyD) {
					throw new WAVEConnectionException("Authentication failed - Incorrect login credentials");
				}
				// only in this case we want to try Key "d"
				if (client.getInitialLoginCredentials() instanceof LinuxLoginCredentialsPrvKey) {
					LinuxLoginCredentialsPrvKey tmpLoginCreds = (LinuxLoginCredentialsPrvKey) client.getInitialLoginCredentials();
					// check if the initialLoginCredentials is indeed a RSA key so that we can use "d" 
					if (tmpLoginCreds.isRSAKey()) {					
						// returns the d key from the cache
						String keyD = SecurityContext.getBTSLinuxServerPrivateKeyDFromCache();
						String userName = tmpLoginCreds.getUserName();
						// creates key d based
						LinuxLoginCredentialsPrvKey newLoginCreds = new LinuxLoginCredentialsPrvKey(userName, keyD, ""); // create login user DB and key d
						client.setInitialLoginCredentials(newLoginCreds); // replace the old key to key d
						triedKeyD = true;
						// while loop repeats and connect with key d
					}
					else {
						// not RSA key therefore an authentication error
						throw new WAVEConnectionException("Authentication failed - Incorrect login credentials");
					}
				}
				else {
					// return an error because the current setting for the User is not a key
					throw new WAVEConnectionException("Authentication failed - Incorrect login credentials");
				}
			}
			else if ("Connection Failed".equals(retCode)) {
				// Absolute an error if there is a Connection Failed
				throw new WAVEConnectionException("Connection Failed");
			}
			else if (client.isConnected()==false) {
				throw new WAVEConnectionException(retCode);
			}
		}
	}	
	
	/**
	 * Disconnecting from the SSH connection
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> disconnect() {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			client.disconnect();
			retObject.setReturnCode( GENERAL_RC_OK , GENERAL_RS_OK );
		} catch (WAVEConnectionException e) {
			retObject.setReturnCode( GENERAL_RC_ERROR , GENERAL_RS_ERROR );
		}
		return retObject;
	}
	
	/**
	 * Checking if the user is connected via SSH to WAVESRV
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> isConnected(){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		retObject.setReturnCode( GENERAL_RC_OK , GENERAL_RS_OK );
		retObject.setReturnData( client.isConnected() );
		return retObject;
	}
	
	/**
	 * Sending a file to the remote connection
	 * @param input                 contains all the data you want to send to the file
	 * @param remoteFileName        the files name you want to write it to
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> sendFile(InputStream input, String remoteFileName){
		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();
		Channel channel = null;
		try {
			channel = client.getSession().openChannel("sftp");
			channel.connect();
			ChannelSftp sftp = (ChannelSftp) channel;
			sftp.put(input, remoteFileName);
			retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObj.setReturnData(true);
		} catch (JSchException e) {
			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObj.setReturnData(false);
		} catch (SftpException e) {
			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObj.setReturnData(false);
		} finally {
			if (channel != null) {
				channel.disconnect();
			}
		}
		return retObj;
	}
	
	/**
	 * Reading a file from the remote connection
	 * @param output           the stream the file content is written to
	 * @param remoteFileName   the name of the remote file you want to read
	 * @return return UnifiedExternalReturnObject<byte[]>
	 */
	public UnifiedExternalReturnObject<byte[]> readFile(
			ByteArrayOutputStream output, String remoteFileName) {
		UnifiedExternalReturnObject<byte[]> retObj = new UnifiedExternalReturnObject<byte[]>();
		Channel channel = null;
		try {
			channel = client.getSession().openChannel("sftp");
			channel.connect();
			ChannelSftp sftp = (ChannelSftp) channel;
			sftp.get(remoteFileName, output);
			retObj.setReturnData(output.toByteArray());
			retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			return retObj;
		} catch (JSchException e) {
			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObj.setReturnData(null);
		} catch (SftpException e) {
			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObj.setReturnData(null);
		} finally {
			if (channel != null) {
				channel.disconnect();
			}
		}
		retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
		retObj.setReturnData(null);
		return retObj;
	}
	
	/**
	 * The following method calculates the MD5 of a remote file and optionally writes it to a file.
	 * @param fileName     name of the file you want to calculate the MD5 of
	 * @param writeMD5file boolean that represents if you want to write the calculation in a file
	 * @return return UnifiedExternalReturnObject<String>
	 */
	public UnifiedExternalReturnObject<String> getMd5ForFile(String fileName, boolean writeMD5file) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			String filemd5 = client.getAnswer("md5sum " + shellQuote(fileName));
			filemd5 = filemd5.split(" ")[0];
			if (!filemd5.matches("[0-9a-fA-F]{32}")) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
				retObject.setReturnData("");
				return retObject;
			}
			if (writeMD5file) {
				client.getAnswer("echo " + shellQuote(filemd5) + " > " + shellQuote(fileName + ".md5"));
			}
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(filemd5);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData("");
		}
		return retObject;
	}
	
	/**
	 * Removing a remote file
	 * @param fileName           file name you want to remove
	 * @param shouldForceRemove  boolean that represents if you want to force the removal
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> removeFile(String fileName,  boolean shouldForceRemove) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String command;
		if (shouldForceRemove) {
			command = "rm -f " + shellQuote(fileName);
		} else {
			command = "rm " + shellQuote(fileName);
		}
		try {
			String tmpAnswer = client.getAnswer(command);
			if (tmpAnswer.length() > 0) {
				// rm produced output, so the removal failed
				retObject.setReturnCode(GENERAL_RC_ERROR, 1);
				retObject.setReturnData(false);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * Moving a remote file
	 * @param source            the source of the file you want to move from
	 * @param destination       the destenation of file you want to move to
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> moveFile(String source, String destination) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			client.getAnswer("mv -f " + shellQuote(source) + " " + shellQuote(destination));
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * The following method converts a remote file from DOS to Unix format
	 * @param file          the file name you want to convert to Unix format
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> dos2UnixFile(String file) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			client.getAnswer("dos2unix " + shellQuote(file));
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * The following method returns an output of command "cat" to a remote connection
	 * @param fileName   the file name you want to check the data in 
	 * @return return UnifiedExternalReturnObject<String>
	 */
	public UnifiedExternalReturnObject<String> catFile(String fileName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			String ans = client.getAnswer("cat " + shellQuote(fileName));
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(ans);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData("");
		}
		return retObject;
	}
	
	/**
	 * The following method inserts a line to a remote files
	 * @param fileName  the file name you want to append the line to
	 * @param line      line you want to append or create to the remote file
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> insertLineToFile(String fileName,  String line) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			client.getAnswer("echo -e " + shellQuote(line) + " >> " + shellQuote(fileName));
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * The following method change a file mod in a remote connection. 
	 * @param fileName   file name you want to change the mode
	 * @param fileMode   the mode (permission) you want to change to
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> changeFileMod(String fileName, String fileMode) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			String cmd = "chmod " + shellQuote(fileMode) + " " + shellQuote(fileName);
			client.getAnswer(cmd);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * The following method returns the return code of the last remote command
	 * @return return UnifiedExternalReturnObject<String>
	 */
	public UnifiedExternalReturnObject<String> getReturnCode() {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			String rc = client.getAnswer("echo $?");
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(rc);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData("err");
		}
		return retObject;
	}	
	
	/**
	 * The following method gets the disk utilization
	 * @param params   the disk utilization params 
	 * @return return UnifiedExternalReturnObject<String>
	 */
	public UnifiedExternalReturnObject<String> getDiskUtilization(String params) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			String networkInfo = client.getAnswer("df " + params);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(networkInfo);
		} catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData("");
		}
		return retObject;
	}
	
	/**
	 * The following method checks by the file name if a file exist under a given directory
	 * @param  filename full path of the file you are looking for
	 * @return Boolean if the file exists  or not
	 */
	public UnifiedExternalReturnObject<Boolean> isFileExist(String filename) {
		String answer;		
		filename = WAVEstr.clean(filename);
		int index = filename.lastIndexOf("/");
		String baseDir = filename.substring(0, index);
		String name = filename.substring(index + 1);

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String cmd1 = "ls " + shellQuote(baseDir);
		String cmd2 = " | ";
		String cmd3 = "grep -cxF " + shellQuote(name);
		try {
			answer = new String();
			int exist;
			answer = client.getAnswer(cmd1 + cmd2 + cmd3);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			answer = answer.trim();
			exist = Integer.parseInt(answer);
			if (exist > 0) {
				retObject.setReturnData(true);
			} else {
				retObject.setReturnData(false);
			}

		} catch (WAVEConnectionException ex) {
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
		} catch (NumberFormatException e) {
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
		}
		return retObject;
	}
	
	/**
	 * @param fileName     the name of the file you want to touch. it will create such file if it doesn't exists    
	 * @return return UnifiedExternalReturnObject<Boolean>
	 */
	public UnifiedExternalReturnObject<Boolean> touchFile(String fileName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			client.getAnswer("touch " + shellQuote(fileName));
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}
		return retObject;
	}	
}
