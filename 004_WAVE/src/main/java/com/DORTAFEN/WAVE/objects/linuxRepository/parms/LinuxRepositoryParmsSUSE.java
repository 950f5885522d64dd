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
 * 
 * This class encapsulates many of the install argument functions that are
 * common among the SUSE versions.
 * 
 */
@Copyright(value = { "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." })
public abstract class LinuxRepositoryParmsSUSE extends LinuxRepositoryParms
{

  public LinuxRepositoryParmsSUSE(LinuxRepositoryDescriptor iRepoDesc, HashMap<String, String> iParmFileParmMap)
  {
    super(iRepoDesc, iParmFileParmMap);
  }

  // Packs the generated parameters into at most getMaxLinesInParmFile() lines of at most
  // getMaxCharsPerLine() characters each, never splitting a parameter. The lines are joined by
  // "\n" with no trailing newline and returned under the INSTBASE key.
  @Override
  public HashMap<String, String> generateParmFiles() throws WAVEIllegalParameterException
  {
    // This is the temporary list that we will build until we determine that the size of each line
    // won't be exceeded. We do this by having whitespace
    // on each line and we build until we exceed the number of max characters
    List<String> tmpParmList = getGeneratedParmList();

    // This is the temp list that will contain the lines.
    List<String> retBufList = new ArrayList<>();

    // The list from getGeneratedParmList is consumed through Iterator.remove, so it must be a
    // modifiable list.
    int maxLines = getMaxLinesInParmFile();
    int maxCharsPerLine = getMaxCharsPerLine();

    String currLine = "";
    for (int i = 0; i < maxLines; i++) {
      // Build a new line and then move the rest to a new line.

      Iterator<String> parmI = tmpParmList.iterator();
      // Each outer pass takes a fresh iterator that starts at the first unconsumed parameter, so
      // the parameter that overflowed the previous line opens the next one.
      while (parmI.hasNext()) {
        String tmpParm = parmI.next();
        // Every parameter except the last carries its separating space, and that space counts
        // toward the line length. With a limit of 10, "ab=1" and "cd=22" become "ab=1 " (5) plus
        // "cd=22" (5), which fills one line of 10.
        if (parmI.hasNext()) {
          // This is consisting with how SUSE wants the arguments to be delimted.
          tmpParm = tmpParm + " ";
        }

        // A single parameter longer than a line can never be placed, so this throws rather than
        // trying it on line after line.
        if (tmpParm.length() > getMaxCharsPerLine()) {
          throw new WAVEIllegalParameterException(getMaxCharsErrString(tmpParm));
        } else if (currLine.length() + tmpParm.length() > maxCharsPerLine) {
          // Line length would be exceed, next line.
          retBufList.add(currLine);
          currLine = "";
          // Go on to the next line.
          break;
        } else {
          // tmpParm (argument) can be added to the current line.
          currLine += tmpParm;

          // Go ahead and eat the parm.
          parmI.remove();
        }
      }
    }

    // Check to see if we need to add the last one.
    if (currLine.length() > 0) {
      // The last pass can leave a partly filled line that no overflow has flushed yet.
      retBufList.add(currLine);
    }

    if (!tmpParmList.isEmpty() || retBufList.size() > maxLines) {
      // Too many parameters for a file.
      throw new WAVEIllegalParameterException("The supplied parameters do not fit in the parmfile, maximum lines in parmfile: " + maxLines);
    }

    // Put the lines onto the buffer that we are going to return.
    StringBuffer retBuf = new StringBuffer();
    Iterator<String> retI = retBufList.iterator();
    while (retI.hasNext()) {
      String tmpParmLine = retI.next();
      retBuf.append(tmpParmLine);
      if (retI.hasNext()) {
        retBuf.append("\n");
      }
    }

    HashMap<String, String> newFileMap = new HashMap<>();
    // We have the INSTBASE argument and its value that needs to be returned.
    newFileMap.put("INSTBASE", retBuf.toString());

    return newFileMap;
  }

  /**
   * A List of all the arguments that are going to be added to the boot command line in one iteration.
   * 
   * @return the list of boot arguments
   */
  @Override
  protected List<String> getGeneratedParmList()
  {
    // The packer keeps this order. An absent map key turns into the literal text "null" through
    // string concatenation.
    List<String> parmList = new ArrayList<String>();
    // Will be slightly different for SUSE 10 for version 11 and 12

    // [0] is Common to all SUSE parm creation Procedures.
    // [1] is Common to all SUSE parm creation Procedures.
    parmList.add(getDefaultRAMDiskSpecs());
    parmList.add("Hostname=" + parmFileParmMap.get("newHostname"));

    // [2] is Common to all SUSE parm creation Procedures.
    parmList.add("nameserver=" + parmFileParmMap.get("dns"));

    // [3] is the default specs for OSA device.
    parmList.add("InstNetDev=osa");

    // [4] is the OSA interface that we use for qdio devices.
    parmList.add("OsaInterface=qdio");
    parmList.add("OsaMedium=eth");

    // The port name, this will help the identification of devices on the switch.
    parmList.add("Portname=" + parmFileParmMap.get("switchName"));

    // isLayer2 is considered in both SUSE installing procedures.
    parmList.add("layer2=" + parmFileParmMap.get("isLayer2"));

    // The read, write and data channels.
    parmList.add("readchannel=0.0." + parmFileParmMap.get("readChannel"));
    parmList.add("writechannel=0.0." + parmFileParmMap.get("writeChannel"));
    parmList.add("datachannel=0.0." + parmFileParmMap.get("dataChannel"));
    parmList.add("Portno=0");

    parmList.add("HostIP=" + parmFileParmMap.get("ipAddress"));

    parmList.add("Gateway=" + parmFileParmMap.get("gateway"));
    parmList.add("Netmask=" + parmFileParmMap.get("netmask"));
    parmList.add("Broadcast=" + parmFileParmMap.get("broadcast"));

    // The FTP check is case sensitive, while the scheme is lowercased. For any other protocol the
    // location is the scheme followed by the unchanged media directory, with no server address.
    String repoLocationString = currRepoDesc.getProtocol().toLowerCase() + "://" + currRepoDesc.getMediaDirectory();

    // If the protocol is FTP we need to specify the server user name
    // and password in the location.
    if (currRepoDesc.getProtocol().equals("FTP")) {
      String finalMediaDirectory = currRepoDesc.getMediaDirectory();
      if (finalMediaDirectory.endsWith("/")) {
        finalMediaDirectory = finalMediaDirectory.substring(0, finalMediaDirectory.length() - 1);
      }

      repoLocationString = currRepoDesc.getProtocol().toLowerCase() + "://" + currRepoDesc.getProtocolUserName() + ":"
          + currRepoDesc.getProtocolPassword() + "@" + currRepoDesc.getServerIPAddress() + "/" + finalMediaDirectory;
    }

    parmList.add("install=" + repoLocationString);

    // Add the protocol credentials when a user name is set.
    if (currRepoDesc.getProtocolUserName() != null) {
      // These are added whenever a user name is set, so an FTP install also carries the
      // credentials already embedded in the install location.
      parmList.add("Username=" + currRepoDesc.getProtocolUserName());
      parmList.add("Password=" + currRepoDesc.getProtocolPassword());
    }

    // We use ssh and then we can go in and watch the progress of the install
    parmList.add("UseSSH=1");

    // Put in the SSH password.
    parmList.add("SSHPassword=" + parmFileParmMap.get("sshPassword"));

    // getDefaultRAMDiskSpecs and getOtherDefaultParms each return several space-separated tokens
    // as one element. The packer therefore keeps each of them whole on one line, and each must fit
    // within the line limit.
    parmList.add(getOtherDefaultParms());

    return (parmList);
  }

  @Override
  public List<String> getBasicInstallationFileNames()
  {
    List<String> retList = new ArrayList<String>();

    // Will be the same for suse version 10 and for 11
    retList.add("boot/s390x/initrd");
    retList.add("boot/s390x/vmrdr.ikr");

    return (retList);
  }

  @Override
  protected int getMaxLinesInParmFile()
  {
    // This is the upper bound on the number of lines that generateParmFiles produces.
    return (10); // Yes 10 for SUSE
  }

  @Override
  public String getINITRDExtensionName()
  {
    return ("INITRD");
  }

  @Override
  public String getVMRDRExtensionName()
  {
    return ("VMRDR");
  }

  @Override
  public String getInstallationProgramName()
  {
    return ("/sbin/yast"); // SUSE
  }

  @Override
  public String getPSCommandSyntax()
  {
    return ("ps -fNT");
  }

  @Override
  public BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currDesc, String waitIP,
                                            String installationMediumPort, String installationTimeout,
                                            zVMuser currGuest, String instUserName, String instPassword,
                                            BTSWorkunit workunit)
  {
    // The login user is always "root"; instUserName is not passed on.
    BTSQueueableRequestLinuxInstallationWaitInstStart waitStartReq = new BTSQueueableRequestLinuxInstallationWaitInstStart(
        currDesc.getID(), waitIP, installationMediumPort, installationTimeout, currGuest.getName(), currGuest
            .getSystem().getID(), "root", instPassword, workunit);
    return (waitStartReq);
  }

  /*
   * Text printed once the installed system shows its login prompt.
   */
  @Override
  public String getInstallationCompleteIndicationString()
  {
    // The leading space is part of the text that is matched.
    return (" login:");
  }

  // Returns null, so callers must cope with SUSE having no start indication.
  @Override
  public String getInstallationStartedIndicationString()
  {
    // No start indication string is used for SUSE.
    return ((String) null);
  }

}
