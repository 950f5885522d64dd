/*
 * Wraps one SSH session to a remote Linux server and runs file and directory operations on it.
 * Either constructor builds a WAVEConnectionSSH from password or private-key credentials, sets the
 * target address and keeps calling connect until the client reports connected, so every other
 * method works on the session held in client. Shell commands go through client.getAnswer with each
 * argument passed through shellQuote, while sendFile opens its own SFTP channel on the same
 * session. Each operation returns a UnifiedExternalReturnObject holding a code of 0, 4 or 8 plus
 * data, catching connection failures instead of throwing them.
 */
package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.WAVEPassPhraseListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.InputStream;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class ConnectionToAbstractServer {

	/**
	 * Return codes placed in each result: 8 marks failure, 4 a warning such as a stopped service,
	 * and 0 success.
	 */
	public static final int GENERAL_RC_ERROR = 8;
	
	public static final int GENERAL_RC_WARNING = 4;

	public static final int GENERAL_RC_OK = 0;

	// This is the return status for remote commands
	public static final int GENERAL_RS_OK = 0;

	public static final int GENERAL_RS_WARNING = 0;

	public static final int GENERAL_RS_ERROR = 0;

	/**
	 * SSH connection set only by the constructors and used by every operation below.
	 */
	WAVEConnectionSSH client;

	/**
	 * Connects with user name and password, passing the same credentials object as both credential
	 * arguments, and does not return until the client is connected or a WAVEConnectionException is
	 * thrown.
	 */
	public ConnectionToAbstractServer(String requestor, String auditToken, String serverIPAddress,
			String serverLoginUser, String serverLoginPass) throws WAVEConnectionException {
		LinuxLoginCredentialsUserAndPassword loginCreds = new LinuxLoginCredentialsUserAndPassword(serverLoginUser, serverLoginPass);
		this.client = new WAVEConnectionSSH(requestor, auditToken, null, loginCreds, loginCreds,
				WAVEvariables.getInstance().getWAVESRVSSHPort());
		this.client.setLoginIPAddress(serverIPAddress);
		// An empty return text from connect counts as success; any other exception is logged below
		// and the loop calls connect again.
		while (!this.client.isConnected()) {
			try {
				String retCode = this.client.connect();
				if ("Authentication failed - Incorrect login credentials".equals(retCode)) {
					// Only RSA private-key credentials get another attempt: they are replaced with
					// the cached server key and an empty passphrase, and continue reconnects with
					// them.
					if (this.client.getInitialLoginCredentials() instanceof LinuxLoginCredentialsPrvKey) {
						LinuxLoginCredentialsPrvKey tmpLoginCreds = (LinuxLoginCredentialsPrvKey) this.client
								.getInitialLoginCredentials();
						if (tmpLoginCreds.isRSAKey()) {
							LinuxLoginCredentialsPrvKey newLoginCreds = new LinuxLoginCredentialsPrvKey(
									(tmpLoginCreds).getUserName(),
									SecurityContext.getBTSLinuxServerPrivateKeyDFromCache(), "");
							this.client.setInitialLoginCredentials(newLoginCreds);
							continue;
						}
						WAVEConnectionException exp = new WAVEConnectionException(
								"Authentication failed - Incorrect login credentials");
						throw exp;
					}
					WAVEConnectionException exp = new WAVEConnectionException("Authentication failed - Incorrect login credentials");
					throw exp;
				} else if (retCode.length() != 0) {
					WAVEConnectionException exp = new WAVEConnectionException(retCode);
					throw exp;
				}
			} catch (com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException e) {
				throw e;
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
			}
		}

	}

	/**
	 * Same connection loop as the password constructor, but with a private key and its passphrase,
	 * and null as the second credentials argument.
	 */
	public ConnectionToAbstractServer(String requestor, String auditToken, String serverIPAddress,
			String serverLoginUser, String serverLoginPrivateKey, String serverLoginKeyPassphrase)
					throws WAVEConnectionException {
		LinuxLoginCredentialsPrvKey loginCreds = new LinuxLoginCredentialsPrvKey(serverLoginUser, serverLoginPrivateKey,
				serverLoginKeyPassphrase);
		this.client = new WAVEConnectionSSH(requestor, auditToken, null, loginCreds, null, WAVEvariables.getInstance().getWAVESRVSSHPort());
		this.client.setLoginIPAddress(serverIPAddress);
		while (!this.client.isConnected()) {
			try {
				String retCode = this.client.connect();
				// An authentication failure or any other non-empty return text throws here,
				// so the loop only runs again after a logged exception or a key change.
				if ("Authentication failed - Incorrect login credentials".equals(retCode)) {
					if (this.client.getInitialLoginCredentials() instanceof LinuxLoginCredentialsPrvKey) {
						LinuxLoginCredentialsPrvKey tmpLoginCreds = (LinuxLoginCredentialsPrvKey) this.client
								.getInitialLoginCredentials();
						if (tmpLoginCreds.isRSAKey()) {
							LinuxLoginCredentialsPrvKey newLoginCreds = new LinuxLoginCredentialsPrvKey(
									(tmpLoginCreds).getUserName(),
									SecurityContext.getBTSLinuxServerPrivateKeyDFromCache(), "");
							this.client.setInitialLoginCredentials(newLoginCreds);
							continue;
						}
						WAVEConnectionException exp = new WAVEConnectionException(
								"Authentication failed - Incorrect login credentials");
						throw exp;
					}
					WAVEConnectionException exp = new WAVEConnectionException("Authentication failed - Incorrect login credentials");
					throw exp;
				} else if (retCode.length() != 0) {
					WAVEConnectionException exp = new WAVEConnectionException(retCode);
					throw exp;
				}
			} catch (com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException e) {
				throw e;
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
			}					
		}
	}

	/**
	 * Uploads the stream to remoteFileName over a new SFTP channel on the existing session. Every
	 * failure gives false with code 8; the kind of failure only goes to the debug log.
	 */
	public UnifiedExternalReturnObject<Boolean> sendFile(InputStream input, String remoteFileName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			Channel channel = client.getSession().openChannel("sftp");
			channel.connect();
			ChannelSftp c = (ChannelSftp) channel;
			c.put(input, remoteFileName);
			// quit ends this SFTP channel; the SSH session in client stays open for the other
			// operations.
			c.quit();
			retObject.setReturnData(true);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		} catch (SftpException e) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error sending file", WAVEDebug.DEBUG_LVL_ERROR);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		} catch (JSchException e) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error opening channel to NFS server", WAVEDebug.DEBUG_LVL_ERROR);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		} catch (Exception e) {
			WAVEDebug.debugMsg(this.getClass().getName(), "General error while trying to send file to NFS server",
					WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	/**
	 * Runs the init script's status action and sorts its reply: text containing "unused" or
	 * "stopped" gives code 4, any other non-null reply 0, and null 8. For example, the reply
	 * "service is stopped" gives warning code 4 with that text as data.
	 */
	public UnifiedExternalReturnObject<String> checkServiceStatus(String serviceName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String ans;
		try {
			// The script path is quoted as one word, so a service name with spaces or quotes
			// cannot split the command.
			ans = client.getAnswer(shellQuote("/etc/init.d/" + serviceName) + " status");
			if (ans != null) {
				if (ans.contains("unused") || ans.contains("stopped")) {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_WARNING);
				} else {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			}
			retObject.setReturnData(ans);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Checks whether the given directory exists on the server.
	 * 
	 * @param fullDirectory
	 *            String
	 * @return a Boolean on success, otherwise the unexpected command output
	 */
	public UnifiedExternalReturnObject<Object> doesDirectoryExist(String fullDirectory) {

		String command;
		// Paths longer than one character are split into parent and last name and looked up in the
		// parent's listing; a path of length 0 or 1, such as "/", is tested directly with test -d.
		if (fullDirectory.length() > 1) {
			fullDirectory = WAVEstr.clean(fullDirectory);
			int index = fullDirectory.lastIndexOf("/");
			// A trailing slash is dropped first so the last name is not empty: "/data/logs/"
			// becomes "/data/logs", giving baseDir "/data/" and dir "logs".
			if (index == fullDirectory.length() - 1) {
				fullDirectory = fullDirectory.substring(0, fullDirectory.length() - 1);
				index = fullDirectory.lastIndexOf("/");
			}
			// With no slash, index is -1, so baseDir is empty, dir is the whole name and the
			// current directory is listed.
			String baseDir = fullDirectory.substring(0, index + 1);
			String dir = fullDirectory.substring(index + 1);
			// count exact name matches in the parent listing
			String listCommand = baseDir.length() > 0 ? "ls -- " + shellQuote(baseDir) : "ls";
			// grep -cxF prints how many lines equal dir as fixed text, so "logs" does not match
			// "logs2"; each -- keeps a name that starts with a dash from being read as an option.
			command = listCommand + " | grep -cxF -- " + shellQuote(dir);
		} else {
			command = "if [ -d " + shellQuote(fullDirectory) + " ] ; then echo 1 ; else echo 0 ; fi";
		}

		UnifiedExternalReturnObject<Object> retObject = new UnifiedExternalReturnObject<Object>();
		try {
			String result = client.getAnswer(command);
			// A count above zero means found and zero means absent; a negative value puts the
			// trimmed command output in the data with code 8, the unexpected-output case of the
			// Javadoc.
			int res = WAVEconv.str2int(result.trim());
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(new Boolean(true));
			} else if (res == 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(new Boolean(false));
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
				retObject.setReturnData(result.trim());
			}

		} catch (WAVEConnectionException ex) {
			// Here the data is the exception message, not a Boolean, so callers must check the
			// return code before casting.
			retObject.setReturnData(ex.getMessage().trim());
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
		}
		return retObject;

	}

	/**
	 * Changes the mode of the given file on the server.
	 * 
	 * @param fileName
	 *            String
	 * @return true if the command was sent
	 */
	public UnifiedExternalReturnObject<Boolean> changeFileMod(String fileName, String fileMode) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			client.getAnswer("chmod " + shellQuote(fileMode) + " " + shellQuote(fileName));
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Runs rm, adding -f when forced, and treats any output as failure: an error message gives
	 * code 8 with reason 1 and false, while empty output gives true.
	 */
	public UnifiedExternalReturnObject<Boolean> removeFile(String fileName, boolean shouldForceRemove) {

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String command;
		// rm -f prints nothing for a missing file, so a forced removal of an absent file reports
		// success.
		if (shouldForceRemove) {
			command = "rm -f " + shellQuote(fileName);
		} else {
			command = "rm " + shellQuote(fileName);
		}

		try {
			String tmpAnswer = this.client.getAnswer(command);
			if (tmpAnswer.length() > 0) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 1);
				retObject.setReturnData(false);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
		} catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	/**
	 * Ends the SSH session in client and reports code 0, or 8 if disconnect throws; the result
	 * carries no data.
	 */
	public UnifiedExternalReturnObject<Boolean> disconnect() {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			this.client.disconnect();
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		} catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
		}

		return retObject;
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
	 * one literal word: it's becomes 'it'\''s'. A null value becomes the quoted text 'null'
	 * through String.valueOf.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Answers every passphrase prompt with the text given at construction.
	 */
	static class PassPhraseProvider implements WAVEPassPhraseListener {
		String passPhrase = "";

		public PassPhraseProvider(String passPhrase) {
			this.passPhrase = passPhrase;
		}

		public String promptPassphrase() {
			return this.passPhrase;
		}
	}

	/**
	 * Runs test -w on the cleaned path and parses the echoed word with new Boolean(String), which
	 * gives true only for "true" ignoring case, so any other output reads as false. On a
	 * connection failure the data is the exception message with code 8.
	 */
	public UnifiedExternalReturnObject<Object> isDirectoryWritable(String fullDirectory) {
		fullDirectory = WAVEstr.clean(fullDirectory);
		UnifiedExternalReturnObject<Object> retObject = new UnifiedExternalReturnObject<Object>();
		try {
			String command = "if [ -w " + shellQuote(fullDirectory) + " ] ; then echo true ; else echo false ; fi";
			String result = client.getAnswer(command);
			Boolean isWriteable = new Boolean(result.trim());

			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(isWriteable);

		} catch (WAVEConnectionException ex) {
			retObject.setReturnData(ex.getMessage().trim());
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
		}
		return retObject;

	}
}
