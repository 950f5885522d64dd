package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstStart;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Provides the common functionality for SLES installation.
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public abstract class LinuxRepositoryParmsSUSE extends LinuxRepositoryParms {
	public LinuxRepositoryParmsSUSE(
			LinuxRepositoryDescriptor repoDesc,
			HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}

	/**
	 * Packs the generated parms into at most getMaxLinesInParmFile() lines of at most
	 * getMaxCharsPerLine() characters each. Parm order is kept and no parm is split across lines.
	 * The result is a single entry keyed "INSTBASE", or null when the parms cannot all fit.
	 */
	@Override
	public HashMap<String, String> generateParmFiles()
			throws WAVEIllegalParameterException {
		List<String> tmpParmList = getGeneratedParmList();
		/*
		 * Generate the initial single file.
		 */
		// insert breaks between parms
		List<String> retBufList = new ArrayList<String>();
		int maxLines = getMaxLinesInParmFile();
		int maxCharsPerLine = getMaxCharsPerLine();

		String currLine = "";

		// Each outer pass builds one line. The inner loop takes fitting parms from the front of
		// the list and stops at the first one that overflows, so that parm starts the next pass.
		for (int i = 0; i < maxLines; i++) {
			for (Iterator<String> parmI = tmpParmList.iterator(); parmI
					.hasNext();) {
				String tmpParm = parmI.next();

				// append space (blank) to the parm except last
				if (parmI.hasNext()) {
					// The separating blank counts toward the line length, so a full line holds its
					// parms plus blanks within maxCharsPerLine.
					tmpParm += " ";
				}

				// A parm longer than a whole line could never be placed, so it fails here instead
				// of ending in a null result.
				if (tmpParm.length() > getMaxCharsPerLine()) {
					throw new WAVEIllegalParameterException(
							"The length of the supplied parameter is longer than the maximum allowed characters in a line in the parmfile:\n"
									+ "Parameter is: " + tmpParm
									+ ", maximum characters in line: "
									+ getMaxCharsPerLine());
				}

				if (currLine.length() + tmpParm.length() > maxCharsPerLine) {
					// current line (with the new tmpParm) won't fit.
					retBufList.add(currLine); // create new line
					currLine = ""; // current line is now empty
					break; // get out and start a new line

				} else {
					// tmpParm will fit in current line
					currLine += tmpParm; // append tmpParm to current line
					// Removing through the iterator shrinks tmpParmList, so whatever is left after
					// all passes did not fit.
					parmI.remove(); // remove fitted item from iterator.
				}
			}
		}

		// append residual
		if (currLine.length() > 0)
			retBufList.add(currLine);

		// if the number of lines required in buffer is greater than
		// the maxLines allowed, return null, there's no way a single
		// file can be built with maxLines lines.
		if (retBufList.size() > maxLines || !tmpParmList.isEmpty())
			return null;

		// create retBuf
		StringBuffer retBuf = new StringBuffer();

		// insert newline between parmlines
		for (Iterator<String> retI = retBufList.iterator(); retI.hasNext();) {
			String tmpParmLine = retI.next();
			retBuf.append(tmpParmLine);

			if (retI.hasNext())
				retBuf.append("\n"); // if it's not the last line, line break
		}

		// create file map
		HashMap<String, String> newFileMap = new HashMap<String, String>();
		newFileMap.put("INSTBASE", retBuf.toString());

		return newFileMap;
	}

	/**
	 * Obtains the parameters that should be included in the repository parameter
	 * files, for this specific repository.
	 * 
	 * @return the list of parameters
	 */
	@Override
	protected List<String> getGeneratedParmList() {
		// Parms are packed into lines in this order. Values missing from parmFileParmMap are
		// appended as the text "null" by string concatenation.
		List<String> parmList = new ArrayList<String>();

		parmList.add(getDefaultRAMDiskSpecs());

		parmList.add("Hostname=" + parmFileParmMap.get("newHostname"));
		parmList.add("nameserver=" + parmFileParmMap.get("dns"));
		parmList.add("InstNetDev=osa");
		parmList.add("OsaInterface=qdio");
		parmList.add("OsaMedium=eth");
		parmList.add("Portname=" + parmFileParmMap.get("switchName"));
		parmList.add("layer2=" + parmFileParmMap.get("isLayer2"));
		parmList.add("readchannel=0.0." + parmFileParmMap.get("readChannel"));
		parmList.add("writechannel=0.0." + parmFileParmMap.get("writeChannel"));
		parmList.add("datachannel=0.0." + parmFileParmMap.get("dataChannel"));
		parmList.add("Portno=0");

		parmList.add("HostIP=" + parmFileParmMap.get("ipAddress"));
		parmList.add("Gateway=" + parmFileParmMap.get("gateway"));
		parmList.add("Netmask=" + parmFileParmMap.get("netmask"));
		parmList.add("Broadcast=" + parmFileParmMap.get("broadcast"));

		String repoLocationString = currRepoDesc.getProtocol().toLowerCase() + "://"
				+ currRepoDesc.getMediaDirectory();

		if (currRepoDesc.getProtocol().equals("FTP")) {
			// ftp, use the ftp address with the credentials and server address

			String finalMediaDirectory = currRepoDesc.getMediaDirectory();

			// remove last slash if any
			if (finalMediaDirectory.endsWith("/"))
				finalMediaDirectory = finalMediaDirectory.substring(0,
						finalMediaDirectory.length() - 1);

			repoLocationString = currRepoDesc.getProtocol().toLowerCase() + "://"
					+ currRepoDesc.getProtocolUserName() + ":" + currRepoDesc.getProtocolPassword() + "@"
					+ currRepoDesc.getServerIPAddress() + "/" + finalMediaDirectory;
		}
		parmList.add("install=" + repoLocationString);

		// Credentials are also passed as separate parms whenever a user name is set, whatever the
		// protocol.
		if (currRepoDesc.getProtocolUserName() != null) {
			parmList.add("Username=" + currRepoDesc.getProtocolUserName());
			parmList.add("Password=" + currRepoDesc.getProtocolPassword());
		}

		parmList.add("UseSSH=1");
		parmList.add("SSHPassword=" + parmFileParmMap.get("sshPassword"));

		// append parms specific to this object.
		parmList.add(getOtherDefaultParms());

		return parmList;
	}

	@Override
	public List<String> getBasicInstallationFileNames() {
		List<String> retList = new ArrayList<String>();
		retList.add("boot/s390x/initrd");
		retList.add("boot/s390x/vmrdr.ikr");
		return retList;
	}

	@Override
	protected int getMaxLinesInParmFile() {
		// Ten lines is the limit used by generateParmFiles before it returns null.
		return 10;
	}

	@Override
	public String getINITRDExtensionName() {
		return "INITRD";
	}

	@Override
	public String getVMRDRExtensionName() {
		return "VMRDR";
	}

	@Override
	public String getInstallationProgramName() {
		// Installation program is /sbin/yast
		return "/sbin/yast";
	}

	/**
	 * Obtains the simple ps -fNT command for SLES
	 * 
	 */
	@Override
	public String getPSCommandSyntax() {
		return "ps -fNT";
	}

	@Override
	public BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currDesc,
			String waitIP, String installationMediumPort,
			String installationTimeout, zVMuser currGuest,
			String instUserName, String instPassword, BTSWorkunit workunit) {

		// The request always uses "root" as the user name, together with the supplied
		// instPassword.
		BTSQueueableRequestLinuxInstallationWaitInstStart waitStartReq = new BTSQueueableRequestLinuxInstallationWaitInstStart(
				currDesc.getID(), waitIP, installationMediumPort,
				installationTimeout, currGuest.getName(),
				currGuest.getSystem().getID(), "root", instPassword, workunit);

		return waitStartReq;
	}

	@Override
	public String getInstallationCompleteIndicationString() {
		// The leading blank is part of the text matched to detect that installation has completed.
		return " login:";
	}

	@Override
	public String getInstallationStartedIndicationString() {
		// No start indication is defined for this family, so callers get null.
		return null;
	}
}
