/*
 * Wraps one FTP client to log in to a server, first over TLS and, when the server refuses TLS or
 * no protocol or cipher is available, in cleartext, then offers store, list, read and
 * server-to-server copy on that session. connect must succeed first; the store, list, read and
 * copy methods check that the control connection is open and otherwise return an empty or null
 * result. Failures become integer codes, return objects or text rather than thrown exceptions.
 * Progress messages go to a private queue that extractLogMsgFromQ merges with the messages of the
 * client's SSL context object.
 */
package com.DORTAFEN.WAVE.BTS.SslContext;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.SecureStringAccessException;
import com.DORTAFEN.WAVE.utils.SecureStringCharAccessor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.net.ssl.SSLException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEFTPSConnection {
	/**
	 * additional return values for problems found on a secure connection, e.g. an
	 * SSLContext problem
	 */
	public static final int RC_SSLCONTEXT_ERROR = -32;
	public static final int RC_CIPHER_ERROR = -16;
	/**
	 * secureConnect returns this when the control connection throws but the server gave no 4xx or
	 * 5xx reply; connect then returns -1 without trying cleartext.
	 */
	public static final int RC_PROTOCOL_ERROR = -8;
	public static final int RC_ALGORITHM_ERROR = -4;

	/**
	 * 
	 * general error return.
	 * 
	 */
	public static final int RC_GENERAL_ERROR = -1;

	/**
	 * Authentication error occurred at login.
	 * 
	 */
	public static final int RC_AUTH_ERROR = -2;

	/**
	 * 0 - operation successful
	 */
	public static final int RC_OPERATION_SUCCESSFUL = 0;

	/**
	 * provide the FTP server with one of these strings to set the descriptor record
	 * size.
	 */
	public static final String MODE_80 = "fix 80";
	/**
	 * putFile and sendRemoteFileToDifferentFTPServer always send MODE_80 as the SITE argument;
	 * setMode sends the string it is given.
	 */
	public static final String MODE_1024 = "fix 1024";
	public static final String MODE_VAR_LEN = "var";

	/*
	 * possible file type value in setFileType(int transferType)
	 */
	public static final int ASCII = 0;
	/**
	 * These values go straight to FTPClient.setFileType, so they must equal the library's ASCII,
	 * EBCDIC and BINARY file type constants, which are 0, 1 and 2.
	 */
	public static final int EBCDIC = 1;
	public static final int BINARY = 2;

	/*
	 * server we are connected to
	 */
	private String hostIP;
	/*
	 * userI.D. for server
	 */
	private String userName;
	/*
	 * password for server
	 */
	private SecureString password;

	/*
	 * message to put to private queue for later extraction when the connection is
	 * established
	 */
	private String startMsg;
	/*
	 * odd but working ftp class
	 */
	private FTPSWAVEClient client;

	/**
	 * Holds only this class's messages; extractLogMsgFromQ copies it without removing entries, so
	 * later calls return earlier messages again.
	 */
	private Queue<String> msgQ = new LinkedList<String>();

	/**
	 * Create a WAVEFTPSConnection object with the specified parameters.
	 */
	public WAVEFTPSConnection(String hostIP, String userName, SecureString password, String smsg) {
		this.hostIP = hostIP;
		this.userName = userName;
		this.password = password;
		this.startMsg = smsg;
		// Each instance owns one client with its own SSL context for its whole life; a cleartext
		// fallback switches this same client rather than creating a new one.
		this.client = new FTPSWAVEClient(new PSIRTSSLContext());
	}

	/**
	 * 
	 * Connect to the server (securely, or in cleartext where the server refuses
	 * TLS or no protocol or cipher is available here) and login to it.
	 * 
	 * @return RC_OPERATION_SUCCESSFUL when successful
	 * 
	 *         Checked Exceptions are resolved into return codes from Class
	 *         constants
	 * 
	 */
	public int connect() {
		int connectRes;
		int ftpsloginRes;

		// Queued before any connection attempt, so the start message is the first entry of msgQ.
		putLogMsgToQ("DL" + this.startMsg);
		// Trace: 0 leads to login; -1 (no protocols, no ciphers, TLS refused, both PROT commands
		// failed, or a disconnect error) retries in cleartext; any other value, such as
		// RC_PROTOCOL_ERROR or a greeting reply of 421 returned by checkReply, makes connect
		// return -1.
		connectRes = this.secureConnect();
		if (connectRes == 0) {
			ftpsloginRes = this.ftpsLogin();
			connectRes = ftpsloginRes;
		} else {
			// The && short-circuits, so cleartextConnect runs only when the secure result is
			// exactly -1.
			if (connectRes == RC_GENERAL_ERROR && this.cleartextConnect() == 0) {
				ftpsloginRes = this.ftpsLogin();
				connectRes = ftpsloginRes;
			} else {
				connectRes = -1;
			}
		}

		/* add configuration and support for custom parsing when login succeeds */

		if (connectRes == RC_OPERATION_SUCCESSFUL) {
			// The UNIX listing parser is set only after a successful login;
			// getFileNamesInDirectory relies on it to parse listFiles output.
			FTPClientConfig config = new FTPClientConfig("UNIX");
			this.client.getValidFtp().configure(config);
		}

		return connectRes;
	}

	private void setFTPPams(FTPClient ftp) {
		// 1000 * 60 * 5 / 10 gives a 30000 ms (30 s) connect timeout; the buffer size is 1 MiB.
		int FIVE_MINUTES = 1000 * 60 * 5;
		ftp.setConnectTimeout(FIVE_MINUTES / 10);
		ftp.setBufferSize(1024 * 1024);
	}

	/**
	 * 
	 * Connect securely to the server. private method.
	 * 
	 * @return RC_OPERATION_SUCCESSFUL when successful
	 * 
	 *         Checked Exceptions are resolved into return codes from Class
	 *         constants
	 * 
	 */
	private int secureConnect() {
		try {
			/*
			 * This section of code tries to verify enviroment configuration issues which
			 * might be causing connectivity problems. Furthermore, the log messages should
			 * assist in understanding connectivity problems
			 */
			putLogMsgToQ("DL" + "FTPS client trying to work CONTROL in secure mode");
			// Returning -1 here, rather than RC_PROTOCOL_ERROR, is what lets connect fall back to
			// cleartext.
			if (client.getAvailableProtocols().isEmpty()) {
				putLogMsgToQ("DL No Protocols available for secured connection.");
				return -1;
			}

			if (client.getAvailableCiphers().isEmpty()) {
				putLogMsgToQ("DL No Ciphers available for secured connection.");
				return -1;
			}

			// Parameters are set before connect so the 30 s timeout applies to this connection
			// attempt.
			this.setFTPPams(client.getValidFtp());
			putLogMsgToQ("D " + "Available SSL/TLS protocols : " + client.getAvailableProtocols());
			putLogMsgToQ("D " + "Available SSL/TLS ciphers : " + client.getAvailableCiphers());
			putLogMsgToQ("D " + "Rejected SSL/TLS ciphers : " + client.getRejectedCiphers());

			client.getValidFtp().connect(hostIP);
		} catch (SocketException e) {
			putLogMsgToQ("D " + "FTPS client CONTROL connection failed on SocketException, msg=" + e);
			putLogMsgToQ(" L" + "FTPS client CONTROL connection failed");
			// A 4xx or 5xx reply left by the failed connect, e.g. 534, returns -1 and allows the
			// cleartext retry; any other reply code returns RC_PROTOCOL_ERROR.
			return isTLSRefused() ? -1 : RC_PROTOCOL_ERROR;
		} catch (IOException e) {
			putLogMsgToQ("DL" + "FTPS client CONTROL connection failed on IOException ,msg=" + e);
			return isTLSRefused() ? -1 : RC_PROTOCOL_ERROR;
		}
		// checkReply returns 0 for a 2xx reply; otherwise it disconnects and returns the reply
		// code itself, e.g. 421.
		int res = WAVEFTPSConnection.checkReply(client.getValidFtp());
		putLogMsgToQ("DL" + "FTPS client CONTROL securely connected to the server " + this.hostIP + " with code =" + res);
		if (res != RC_OPERATION_SUCCESSFUL) {
			return res;
		}

		// Data protection is tried as PROT P first and PROT C second over the same TLS control
		// channel; only when both fail does -1 send connect into a full cleartext reconnect.
		if (!this.setSecureFTPData((org.apache.commons.net.ftp.FTPSClient) this.client.getValidFtp())) {
			if (!this.setClearTextFTPData((org.apache.commons.net.ftp.FTPSClient) this.client.getValidFtp())) {
				return -1;
			}
		}

		return RC_OPERATION_SUCCESSFUL;
	}

	/**
	 * True when the server answered AUTH TLS with a refusal: it works in cleartext only. A broken or
	 * unanswered TLS negotiation is no refusal.
	 */
	private boolean isTLSRefused() {
		int reply = client.getValidFtp().getReplyCode();
		// isNegativeTransient covers 4xx replies and isNegativePermanent 5xx replies, so 534
		// counts as a refusal while a positive 2xx or 3xx code does not.
		return FTPReply.isNegativeTransient(reply) || FTPReply.isNegativePermanent(reply);
	}

	private int cleartextConnect() {
		try {
			// drop any half-open secure connection before reconnecting in cleartext
			if (client.getValidFtp().isConnected()) {
				client.getValidFtp().disconnect();
				putLogMsgToQ("DL" + "FTPS client disconnected");

			}
			client.switchToNonSsecure();

			this.setFTPPams(client.getValidFtp());

			putLogMsgToQ("DL" + "FTPS client trying to work CONTROL in cleartext mode");
			client.getValidFtp().connect(hostIP);
		} catch (IOException e) {
			putLogMsgToQ("D " + "FTPS client CONTROL connection failed on IOException , msg=" + e);
			putLogMsgToQ(" L" + "FTPS client CONTROL connection failed");
			return -1;
		}
		// Unlike secureConnect, no PBSZ or PROT command is sent, so data transfers stay
		// unprotected.
		int res = WAVEFTPSConnection.checkReply(client.getValidFtp());
		putLogMsgToQ("DL" + "FTPS client CONTROL connected to the server " + this.hostIP
				+ " in cleartext mode with code =" + res);
		putLogMsgToQ("DL" + "FTPS client DATA connection will work in cleartext mode");

		// A non-2xx reply code is passed back as is; connect then reports -1 because the value is
		// not 0.
		if (res != RC_OPERATION_SUCCESSFUL) {
			return res;
		}
		return RC_OPERATION_SUCCESSFUL;
	}

	/**
	 * 
	 * Connect the DATA connection securely to the server. private method.
	 * 
	 * @return true when successful
	 * 
	 *         Checked Exceptions are resolved into a false return
	 * 
	 */
	private boolean setSecureFTPData(FTPSClient ftp) {
		try {
			putLogMsgToQ("DL" + "FTPS client trying to work DATA in secure mode");
			// PBSZ must precede PROT, and 0 is the buffer size used with TLS; both commands throw
			// SSLException when the server does not accept them, which lands in the first catch.
			ftp.execPBSZ(0L);
			ftp.execPROT("P");
			putLogMsgToQ("DL" + "FTPS client DATA connection has been set to secure mode.");
			return true;
		} catch (SSLException e) {
			putLogMsgToQ(
					"D " + "FTPS client DATA connection failed on SSLException when switching to secure mode, msg=" + e);
			putLogMsgToQ(" L" + "FTPS client DATA connection failed when switching to secure mode");
			return false;
		} catch (IOException e) {
			putLogMsgToQ(
					"D " + "FTPS client DATA connection failed on IOException when switching to secure mode, msg=" + e);
			putLogMsgToQ(" L" + "FTPS client DATA connection failed when switching to secure mode");
			return false;
		}
	}

	/**
	 * 
	 * Connect the DATA connection to the server in cleartext. private method.
	 * 
	 * @return true when successful
	 * 
	 *         Checked Exceptions are resolved into a false return
	 * 
	 */
	private boolean setClearTextFTPData(FTPSClient ftp) {
		try {
			putLogMsgToQ("DL" + "FTPS client trying to work DATA in cleartext mode");
			// PROT C is sent without PBSZ; a refused reply again surfaces as SSLException.
			ftp.execPROT("C");
			putLogMsgToQ("DL" + "FTPS client DATA connection has been set to cleartext mode.");
			return true;
		} catch (SSLException e) {
			putLogMsgToQ("D " + "FTPS client DATA connection failed on SSLException when switching to cleartext mode, msg="
					+ e);
			putLogMsgToQ(" L" + "FTPS client DATA connection failed when switching to cleartext mode");
			return false;
		} catch (IOException e) {
			putLogMsgToQ("D "
					+ "FTPS client DATA connection failed on IOException when switching to cleartext mode, msg=" + e);
			putLogMsgToQ(" L" + "FTPS client DATA connection failed when switching to cleartext mode");
			return false;
		}
	}

	/**
	 * 
	 * login to the ftp server private method.
	 * 
	 * 
	 * 
	 * @return RC_OPERATION_SUCCESSFUL when successful, RC_AUTH_ERROR or
	 *         RC_GENERAL_ERROR
	 * 
	 *         Checked Exceptions are resolved into return codes from Class
	 *         constants
	 * 
	 */
	private int ftpsLogin() {
		try {
			// The password characters are only handed to the accessor; login's IOException is
			// wrapped in SecureStringAccessException so it can cross the accessor interface and is
			// unwrapped at the outer catch.
			SecureStringCharAccessor passwordAccessor = new SecureStringCharAccessor() {
				@Override
				public boolean accessString(char[] string, Object parm) throws SecureStringAccessException {
					try {
						return WAVEFTPSConnection.this.client.getValidFtp().login(WAVEFTPSConnection.this.userName,
								new String(string));
					} catch (IOException e) {
						throw new SecureStringAccessException(e);
					}
				}
			};
			// The parameter is null because the accessor takes the user name from the field; a
			// false result is treated as rejected credentials.
			if (!this.password.workWithString(passwordAccessor, null)) {
				putLogMsgToQ("DL" + "Authentication error occurred at login");
				// User names containing ".BY." get two extra hint messages in the queue; the
				// return code is RC_AUTH_ERROR either way.
				if (this.userName.contains(".BY.")) {
					putLogMsgToQ("DL" + "The LOGONBY option has been enabled.");
					putLogMsgToQ("DL"
							+ "Ensure that the LOGONBY definitions are properly set and that a valid password is provided.");
				}

				return RC_AUTH_ERROR;
			}
			putLogMsgToQ("DL" + "FTPS client successfully logged in to the server");
		} catch (SecureStringAccessException e) {
			Exception origException = e.getOriginalException();
			putLogMsgToQ("D " + "FTPS client login failed on IOException ,msg=" + origException);
			putLogMsgToQ(" L" + "FTPS client login failed" + origException);
			return WAVEFTPSConnection.RC_GENERAL_ERROR;
		}
		return WAVEFTPSConnection.RC_OPERATION_SUCCESSFUL;
	}

	/**
	 * attempt to disconnect from the server. Errors while disconnecting are logged
	 * and otherwise ignored.
	 * 
	 */
	public void disconnect() {
		// When the client is not connected nothing is sent and no message is queued.
		if (client != null && client.getValidFtp().isConnected()) {
			try {
				client.getValidFtp().disconnect();
				putLogMsgToQ("DL" + "FTPS client disconnected");
			} catch (IOException e) {
				putLogMsgToQ("D " + "FTPS client failed on IOException when disconnecting " + e);
				putLogMsgToQ(" L" + "FTPS client failed when disconnecting");
				// The stack trace goes to standard error in addition to the queued messages.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * Store the contents as fileName.extension in the target directory.
	 * 
	 * @return the collected server replies, or the exception text on failure
	 * 
	 */
	public String putFile(String targetDirectory, String multiPasswordForTargetDirectory, String fileName,
			String extension, String contents) {
		// Collects the reply strings of TYPE, CWD and ACCT, each followed by "\n"; the SITE and
		// STOR replies are not appended. An IOException appends its class name and message to the
		// replies gathered so far.
		String response = "";
		if (client != null && client.getValidFtp().isConnected()) {
			try {
				this.setFTPPams(client.getValidFtp());
				// Contents are encoded as UTF-8 bytes and sent with the ASCII file type.
				ByteArrayInputStream contentStream = new ByteArrayInputStream(contents.getBytes("UTF8"));
				client.getValidFtp().setFileType(WAVEFTPSConnection.ASCII);
				response += client.getValidFtp().getReplyString() + "\n";
				// The boolean results of CWD and ACCT are not checked here; the caller reads their
				// outcome from the returned reply text.
				client.getValidFtp().changeWorkingDirectory(targetDirectory);
				response += client.getValidFtp().getReplyString() + "\n";
				client.getValidFtp().acct(multiPasswordForTargetDirectory);
				response += client.getValidFtp().getReplyString() + "\n";
				client.getValidFtp().site(WAVEFTPSConnection.MODE_80);

				// The name is joined with a dot, e.g. "REPORT" and "TXT" give "REPORT.TXT",
				// relative to the directory just changed to.
				client.getValidFtp().storeFile(fileName + "." + extension, contentStream);
			} catch (IOException e) {
				response += (e.getClass().getName() + ": " + e.getMessage());
				return response;
			}
		}
		return response;
	}

	/**
	 * 
	 * 
	 * @param directory
	 * 
	 * @return the names of the files in the directory, or null on failure
	 * 
	 */
	public List<String> getFileNamesInDirectory(String directory) {

		if (client != null && client.getValidFtp().isConnected()) {
			try {
				// An empty directory yields an empty list; null means not connected or an
				// IOException.
				FTPFile[] files = client.getValidFtp().listFiles(directory);
				List<String> fileList = new ArrayList<String>();
				for (int i = 0; i < files.length; i++) {
					FTPFile ftpFile = files[i];
					fileList.add(ftpFile.getName());
				}
				return fileList;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param targetHostIP
	 * 
	 * @param targetHostUsername
	 * 
	 * @param targetHostPassword
	 * 
	 * @param targetDirectory
	 * 
	 * @param multiPasswordForTargetDirectory
	 * 
	 * @param targetFileName
	 * 
	 * @param localFilename
	 * 
	 * @return the collected server replies or an error text, null if the source
	 *         file could not be retrieved
	 * 
	 */
	public String sendRemoteFileToDifferentFTPServer(String targetHostIP, String targetHostUsername,
			SecureString targetHostPassword, String targetDirectory, String multiPasswordForTargetDirectory,
			String targetFileName, String localFilename) {
		// Streams a file from the connected source server to a second server: opens a binary
		// download on the source, connects a fresh client to the target (TLS first, cleartext on
		// any failure), logs in, then stores the download stream under targetFileName. The finally
		// block finishes the source transfer on every return once the stream has been opened.
		if (client != null && client.getValidFtp().isConnected()) {
			try {

				client.getValidFtp().setFileType(WAVEFTPSConnection.BINARY);
				client.getValidFtp().site(WAVEFTPSConnection.MODE_80);
				// Returns null when the source server refuses the transfer; the method then
				// returns null as well.
				InputStream in = client.getValidFtp().retrieveFileStream(localFilename);
				String response = "*** Connecting to SM " + targetHostUsername + " \n";
				if (in != null) {
					try {

					// A separate client with its own SSL context; messages it produces are not
					// merged into extractLogMsgFromQ.
					FTPSWAVEClient targetClient = new FTPSWAVEClient(new PSIRTSSLContext());

					boolean targetControlSecurelyConnected;

					// Any IOException, SocketException included, counts as a failed secure
					// attempt; unlike secureConnect no server refusal reply is required before
					// falling back.
					try {
						this.setFTPPams(targetClient.getValidFtp());
						targetClient.getValidFtp().connect(targetHostIP);
						targetControlSecurelyConnected = true;
					} catch (SocketException e) {
						targetControlSecurelyConnected = false;

					} catch (IOException e) {
						targetControlSecurelyConnected = false;

					}
					if (!targetControlSecurelyConnected) {
						targetClient.switchToNonSsecure();

						// If the cleartext connect also fails, its IOException reaches the outer
						// catch after the finally block has closed the source stream.
						targetClient.getValidFtp().connect(targetHostIP);

						response += "FTPS client CONTROL connecting to target FTP server " + targetHostIP
								+ " in cleartext mode " + " \n";
					} else {
						response += "FTPS client CONTROL connecting to target FTP server " + targetHostIP
								+ " securely " + " \n";
					}
					/* analyze reply to target ftp server */
					int res = WAVEFTPSConnection.checkReply(targetClient.getValidFtp());
					if (res != RC_OPERATION_SUCCESSFUL) {
						return "Failed to connect to target FTP server " + targetHostIP + ". RC: " + res;
					}
					if (targetControlSecurelyConnected) {
						response += "FTPS client CONTROL connected to target FTP server " + targetHostIP
								+ "  securely with code =" + res + " \n";
					} else {
						response += "FTPS client CONTROL connected to target FTP server " + targetHostIP
								+ " in cleartext mode" + " with code =" + res + " \n";
					}

					// Data protection commands are sent only on a TLS control connection, with the
					// same P-then-C fallback as for the source.
					if (targetControlSecurelyConnected) {
						if (!this.setSecureFTPData((org.apache.commons.net.ftp.FTPSClient) targetClient.getValidFtp())) {
							if (!this.setClearTextFTPData(
									(org.apache.commons.net.ftp.FTPSClient) targetClient.getValidFtp())) {
								return "Target FTP server " + targetHostIP + " could not be connected";
							}
						}
					}

					boolean validLogon;
					try {
						SecureStringCharAccessor passwordAccessor = new SecureStringCharAccessor() {
							@Override
							public boolean accessString(char[] string, Object parm) throws SecureStringAccessException {
								try {
									// The user name arrives through the parameter passed to
									// workWithString below.
									return targetClient.getValidFtp().login((String) parm, new String(string));
								} catch (IOException e) {
									throw new SecureStringAccessException(e);
								}
							}
						};
						validLogon = targetHostPassword.workWithString(passwordAccessor, targetHostUsername);
					} catch (SecureStringAccessException e) {
						Exception origException = e.getOriginalException();
						return "Target FTP server " + targetHostIP + " returned generic error: "
								+ origException.getMessage();
					}
					// Here the SITE and STOR replies are appended as well, and the target client
					// is disconnected after a successful store.
					if (validLogon) {
						targetClient.getValidFtp().setFileType(WAVEFTPSConnection.BINARY);
						response += targetClient.getValidFtp().getReplyString() + "\n";
						targetClient.getValidFtp().changeWorkingDirectory(targetDirectory);
						response += targetClient.getValidFtp().getReplyString() + "\n";
						targetClient.getValidFtp().acct(multiPasswordForTargetDirectory);
						response += targetClient.getValidFtp().getReplyString() + "\n";
						targetClient.getValidFtp().site(WAVEFTPSConnection.MODE_80);
						response += targetClient.getValidFtp().getReplyString() + "\n";
						// storeFile reads directly from the source download stream, so data flows
						// from server to server through this process without a local file.
						targetClient.getValidFtp().storeFile(targetFileName, in);
						response += targetClient.getValidFtp().getReplyString() + "\n";
						targetClient.getValidFtp().disconnect();
						return response;
					} else {
						return "Failed to login to target FTP Server " + targetHostIP;
					}
					} finally {
						// The stream must be closed before completePendingCommand, which reads the
						// source server's final transfer reply; both run on every return path
						// inside the try.
						in.close();
						client.getValidFtp().completePendingCommand();
					}
				} else { // transfer error

					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "Source FTP server returned " + this.hostIP + "generic error: " + e.getMessage();
			}
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param filename
	 * @return the file content, or null on failure
	 */
	public String getFileContent(String filename) {
		// Lines are read with the platform default charset and each is given "\n", so "a\r\nb"
		// becomes "a\nb\n".
		if (client.getValidFtp() != null && client.getValidFtp().isConnected()) {
			try {
				InputStream in = client.getValidFtp().retrieveFileStream(filename);
				if (in != null) {
					InputStreamReader reader = new InputStreamReader(in);
					BufferedReader bufReader = new BufferedReader(reader);
					String currLine = "";
					StringBuffer retBuf = new StringBuffer();
					while ((currLine = bufReader.readLine()) != null) {
						retBuf.append(currLine + "\n");
					}
					bufReader.close();
					reader.close();
					in.close();
					// completePendingCommand reads the final transfer reply after the stream is
					// closed, so the next command on the session gets its own reply.
					client.getValidFtp().completePendingCommand();
					return retBuf.toString();
				} else
					return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * check the reply code from the ftp server and if something went wrong,
	 * disconnect and return the reply code.
	 * 
	 */

	public static int checkReply(FTPClient ftp) {
		// Because this disconnects on any non-2xx reply, setFileType, setMode and accessMultiWrite
		// close the session when the server refuses their command.
		int reply = ftp.getReplyCode();
		try {
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				// The code returned is the positive server reply, e.g. 550, which callers compare
				// only against 0; a disconnect IOException returns -1 instead.
				System.err.println("error executing command. Reply=" + reply);
				return reply;
			}
		} catch (IOException e) {
			System.err.println("FTPS client checkReply failed on IOException " + e);
			return WAVEFTPSConnection.RC_GENERAL_ERROR;
		}
		return RC_OPERATION_SUCCESSFUL;
	}

	/**
	 * Result pairs: (8,0) for a type outside 0..2, e.g. 3, with no command sent; (8,2) for a
	 * refused TYPE, after which the session is closed; (8,1) for an IOException; (0,0) with true
	 * on success.
	 */
	public UnifiedExternalReturnObject<Boolean> setFileType(int transferType) {

		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();

		if (transferType != WAVEFTPSConnection.ASCII && transferType != WAVEFTPSConnection.BINARY
				&& transferType != WAVEFTPSConnection.EBCDIC) {
			retObj.setReturnCode(8, 0);

			retObj.setReturnData(false);
			return retObj;
		}
		try {
			client.getValidFtp().setFileType(transferType);
			if (checkReply(client.getValidFtp()) != RC_OPERATION_SUCCESSFUL) {
				retObj.setReturnCode(8, 2);

				retObj.setReturnData(false);
				return retObj;
			}
			retObj.setReturnCode(0, 0);

			retObj.setReturnData(true);
			return retObj;
		} catch (IOException e) {
			retObj.setReturnCode(8, 1);

			retObj.setReturnData(false);
			return retObj;
		}

	}

	public UnifiedExternalReturnObject<Boolean> setMode(String fileMode) {

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		if (!("fix 80".equals(fileMode)) && !("fix 1024".equals(fileMode)) && !("var".equals(fileMode))) {
		}
		try {
			// fileMode is sent as the SITE argument; a refused reply gives (8,2) and closes the
			// session through checkReply, and an IOException gives (8,1).
			client.getValidFtp().site(fileMode);
			if (checkReply(client.getValidFtp()) != RC_OPERATION_SUCCESSFUL) {
				retObject.setReturnCode(8, 2);
				retObject.setReturnData(false);
				return retObject;
			}
			retObject.setReturnCode(0, 0);
			retObject.setReturnData(true);
			return retObject;
		} catch (IOException e) {
			retObject.setReturnCode(8, 1);
			retObject.setReturnData(false);
			return retObject;
		}

	}

	public UnifiedExternalReturnObject<Boolean> changeWorkingDirectory(String targetDirectory) {

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {
			// No checkReply here, so a rejected CWD gives (4,0) and keeps the session open; an
			// IOException gives (8,0).
			if (client.getValidFtp().changeWorkingDirectory(targetDirectory)) {
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(true);
				return retObject;
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(false);
				return retObject;

			}
		} catch (IOException e) {
			retObject.setReturnCode(8, 0);

			retObject.setReturnData(false);
			return retObject;
		}
	}

	public UnifiedExternalReturnObject<Boolean> accessMultiWrite(String multiWritePassword) {

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {
			client.getValidFtp().acct(multiWritePassword);
			// A non-2xx ACCT reply gives (8,1) and closes the session; note that (8,1) here means
			// refused, while in setFileType it means an IOException.
			if (checkReply(client.getValidFtp()) != RC_OPERATION_SUCCESSFUL) {

				retObject.setReturnCode(8, 1);

				retObject.setReturnData(false);
				return retObject;
			}

			String acctReply = client.getValidFtp().getReplyString();

			// getReplyString holds the code and text of the reply, so a positive reply whose text
			// contains "ReadOnly" still fails, with (8,2).
			if (acctReply.indexOf("ReadOnly") > -1) {

				retObject.setReturnCode(8, 2);
				retObject.setReturnData(false);
				return retObject;

			} else {
				retObject.setReturnCode(0, 0);

				retObject.setReturnData(true);
				return retObject;

			}
		} catch (IOException e) {
			retObject.setReturnCode(8, 0);

			retObject.setReturnData(false);
			return retObject;
		}
	}

	public FTPSWAVEClient getFTPSWAVEClient() {
		// Returns the live client, so callers can send further commands on the same session.
		return this.client;
	}

	public List<String> extractLogMsgFromQ() {
		// Messages of the client's SSL context come first, then this class's messages in the order
		// they were queued.
		List<String> ls = new ArrayList<String>();
		for (String element : this.getFTPSWAVEClient().getPSIRTSSLContext().extractLogMsgFromQ()) {
			ls.add(element);
		}
		for (String element : this.msgQ) {
			ls.add(element);
		}
		return ls;
	}

	/**
	 * Each message carries a two-character prefix ("DL", "D " or " L") that is stored with the
	 * text.
	 */
	private void putLogMsgToQ(String s) {
		msgQ.add(s);
	}
}
