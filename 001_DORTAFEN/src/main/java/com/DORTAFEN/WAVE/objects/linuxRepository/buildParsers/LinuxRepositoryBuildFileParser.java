/*
 * Fetches a distribution's build file from a repository server and turns it into distribution,
 * version, service pack and architecture fields. parseLinuxDistInfo fetches repoMediaDirectory
 * plus getBuildFileName() over FTP and passes the text to parseBuildFile. Subclasses supply the
 * file name, the parsing and getName, and set the protected fields and wasParseSuccessful. Call
 * parseLinuxDistInfo before reading the getters.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVECommunicationException;
import com.DORTAFEN.WAVE.BTS.Exceptions.WAVELinuxRepositoryParseException;
import com.DORTAFEN.WAVE.BTS.SslContext.WAVEFTPSConnection;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public abstract class LinuxRepositoryBuildFileParser {

	protected String repoServerIP, repoMediaDirectory, repoProtocol, repoProtocolUsername, repoProtocolPassword;
	protected String linuxDistribution, linuxVersion, linuxServicePack, linuxArchitecture;
	/**
	 * Stays false unless a subclass parse sets it; nothing here resets it.
	 */
	protected boolean wasParseSuccessful=false;
	
	public LinuxRepositoryBuildFileParser(String repoServerIP, String repoMediaDirectory, String repoProtocol, 
			String repoProtocolUsername, String repoProtocolPassword) {
		this.repoServerIP=repoServerIP;
		this.repoMediaDirectory=repoMediaDirectory;
		this.repoProtocol=repoProtocol;
		this.repoProtocolUsername=repoProtocolUsername;
		this.repoProtocolPassword=repoProtocolPassword;
	}


	public void parseLinuxDistInfo(ConnectionOutputTracker tracker) throws WAVECommunicationException, WAVELinuxRepositoryParseException {
		// The path is joined with no separator: a directory of "/repo/" gives "/repo/.treeinfo".
		String fileContents = getBuildFileContents((this.repoMediaDirectory + getBuildFileName()),tracker);
		if (fileContents != null)
			parseBuildFile(fileContents);
	}
	
	private String getBuildFileContents(String buildFileFullPath,ConnectionOutputTracker tracker) throws WAVECommunicationException, WAVELinuxRepositoryParseException {
		// The protocol match is case-sensitive, so "ftp" reaches the invalid-protocol exception.
		if (this.repoProtocol.equals("FTP")) {
			WAVEFTPSConnection ftpConn = new WAVEFTPSConnection(this.repoServerIP, this.repoProtocolUsername, new 
					SecureString(this.repoProtocolPassword), "*** Connecting to Linux Repository " + this.repoServerIP );
			// Return codes: 0 means connected, -2 means bad credentials, and any other value means
			// a connection failure.
			int connectRC = ftpConn.connect();
			// Log output queued by the connect call
			for (String msg : ftpConn.extractLogMsgFromQ()) 
			{

				// Messages of two characters or fewer are skipped. A leading "D" sends the rest to
				// the debug log and an "L" in second place sends it to the tracker; one message
				// can match both.
				if (msg.length() > 2) {
					if (msg.substring(0, 1).equals("D")) {
						
						// debug message has special handling
						WAVEDebug.debugMsg("SQL", msg.substring(2),
								WAVEDebug.DEBUG_LVL_DEBUG);
					}
					
					if (msg.substring(1, 2).equals("L")) {
						tracker.updateOuput(msg.substring(2));
					} 
				}
				
			}
			

			if (connectRC == 0) {
			    String fileContents = ftpConn.getFileContent(buildFileFullPath);
			    ftpConn.disconnect();
			    return fileContents;
			} else if (connectRC == -2) {
				throw new WAVECommunicationException("Authentication error (Bad username or password)");
			} else {
				throw new WAVECommunicationException("Failed to connect to repository server, RC: "+connectRC);
			}
		} else if (this.repoProtocol.equals("NFS")) {
			// For NFS nothing is fetched, so parseBuildFile is skipped, the getters return null
			// and wasParseSuccessful stays false.
			return null;
		} else {
			throw new WAVELinuxRepositoryParseException("Invalid Protocol for Linux Repository: " + this.repoProtocol);
		}
	
	}
	
	/**
	 * Receives only non-null text from parseLinuxDistInfo and must set wasParseSuccessful when it
	 * succeeds.
	 */
	abstract protected void parseBuildFile(String fileContents);
	
	abstract protected String getBuildFileName();


	public abstract String getName();
	
	public String getLinuxDistribution() {
		return this.linuxDistribution;
	}
	public String getLinuxVersion() {
		return this.linuxVersion;
	}
	public String getLinuxServicePack() {
		return this.linuxServicePack;
	}
	public String getLinuxArchitecture() {
		return this.linuxArchitecture;
	}
	public boolean wasParseSuccessful() {
		return this.wasParseSuccessful;
	}
}
