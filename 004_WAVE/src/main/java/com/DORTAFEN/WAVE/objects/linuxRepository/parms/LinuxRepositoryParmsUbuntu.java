package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Superclass of the Ubuntu version classes; puts together and generates the parameters necessary for
 * auto-installing an Ubuntu distribution.
 * 
 */
@Copyright(value = { "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." })
public abstract class LinuxRepositoryParmsUbuntu extends LinuxRepositoryParms
{

  public static Integer MAX_MEDIA_LOCATION_LENGTH = 58;

  public LinuxRepositoryParmsUbuntu(LinuxRepositoryDescriptor iRepoDesc, HashMap<String, String> iParmFileParmMap)
  {
    super(iRepoDesc, iParmFileParmMap);
  }

  // The first line holds the RAM disk specs. The following lines are the fixed-width chunks from
  // getGeneratedParmList, stored under INSTBASE. Unlike the SUSE version, this never throws on
  // length.
  @Override
  public HashMap<String, String> generateParmFiles()
  {
    HashMap<String, String> newFileMap = new HashMap<>();
    StringBuffer baseBuf = new StringBuffer();

    // This will be ro locale=C (default for Ubuntu.)
    baseBuf.append(getDefaultRAMDiskSpecs() + "\n");

    List<String> parmList = getGeneratedParmList();

    baseBuf.append(WAVEstr.listStringToStringNoChainStart(parmList, "\n"));

    newFileMap.put("INSTBASE", baseBuf.toString());

    return (newFileMap);
  }

  @Override
  public String getOtherDefaultParms()
  {
    return ("");
  }

  @Override
  public List<String> getBasicInstallationFileNames()
  {
    List<String> retList = new ArrayList<String>();

    retList.add("boot/kernel.ubuntu");
    retList.add("boot/initrd.ubuntu");

    return (retList);
  }

  @Override
  protected int getMaxLinesInParmFile()
  {
    return (200); // Yes 200 for Ubuntu
  }

  @Override
  public String getINITRDExtensionName()
  {
    return ("INITRD");
  }

  @Override
  public String getVMRDRExtensionName()
  {
    return ("KERNEL");
  }

  @Override
  public String getInstallationCompleteIndicationString()
  {
    // for Ubuntu
    return (" login:");
  }

  @Override
  public String getDefaultRAMDiskSpecs()
  {
    return ("ro locale=C");
  }

  @Override
  @Deprecated
  public String getPSCommandSyntax()
  {
    // Not used for Ubuntu.
    return (null);
  }

  @Override
  @Deprecated
  public String getInstallationProgramName()
  {
    // Not used for Ubuntu
    return (null);
  }

  // Used as the console text in the wait stages built by getWaitrStartBTSRequest.
  @Override
  public String getInstallationStartedIndicationString()
  {
    // Console text that shows the installer has started.
    return ("please use an SSH client to connect to the IP");
  }

  @Override
  protected List<String> getGeneratedParmList()
  {
    // All settings are built as one space-separated string and only then cut into lines. Unlike
    // the SUSE packer, a setting may therefore be split mid-token across two lines.
    String parmsString = "";
    List<String> parmList = new ArrayList<String>();
    // Common to all Ubuntu parm creation Procedures.
    String isLayer2 = parmFileParmMap.get("isLayer2");
    String isLayer2Str;
    // Only the exact value "1" enables layer 2; null or any other value gives false.
    if ("1".equals(isLayer2)) {
      isLayer2Str = "true";
    } else {
      isLayer2Str = "false";
    }

    // Choose the network device type
    // This should always be qeth for zVM
    parmsString += "s390-netdevice/choose_networktype=qeth";

    // Layer2 or Layer3
    parmsString += " s390-netdevice/qeth/layer2=" + isLayer2Str;

    // Set Port Number to 0
    parmsString += " s390-netdevice/qeth/port=0";

    // The read, write, and data channels
    parmsString += " s390-netdevice/qeth/choose="
        + "0.0." + parmFileParmMap.get("readChannel") + ","
        + "0.0." + parmFileParmMap.get("writeChannel") + ","
        + "0.0." + parmFileParmMap.get("dataChannel");

    // We always use static addressing so always confirm this
    parmsString += " netcfg/confirm_static=true";

    // Host's IPv4 address
    parmsString += " netcfg/get_ipaddress=" + parmFileParmMap.get("ipAddress");

    // Host's name up to but not including the first "."
    // We leave this intentionally blank.
    parmsString += " netcfg/get_hostname= ";

    // Host's fully qualified host name.
    parmsString += " netcfg/hostname=\"" + parmFileParmMap.get("newHostname") + "\"";

    // Network's domain name
    // We are going to leave it blank.
    parmsString += " netcfg/get_domain= ";

    // We are using static allocation and it is what is confirmed above, so disable DHCP.
    parmsString += " netcfg/disable_dhcp=true";

    // IPv4 gateway
    parmsString += " netcfg/get_gateway=" + parmFileParmMap.get("gateway");

    // IPv4 netmask (e.g. 255.255.255.0)
    parmsString += " netcfg/get_netmask=" + parmFileParmMap.get("netmask");

    // Just make sure that we disable autoconfig.
    parmsString += " netcfg/disable_autoconfig=true";
    parmsString += " netcfg/use_autoconfig=false";

    String newDNS = parmFileParmMap.get("dns");
    // A null or empty dns entry falls back to the loopback address.
    if (newDNS != null && newDNS.length() != 0) {
      parmsString += " netcfg/get_nameservers=\"" + newDNS + "\"";
    } else {
      // if no nameservers are selected, then just set it up to loopback.
      parmsString += " netcfg/get_nameservers=127.0.0.1";
    }

    // Enable multipath disk detection.
    parmsString += " disk-detect/multipath/enable=true";

    // Password for the SSH network console.
    parmsString += " network-console/password=" + parmFileParmMap.get("sshPassword");
    parmsString += " network-console/password-again=" + parmFileParmMap.get("sshPassword");

    // FTP mirror with the server credentials and media directory.
    parmsString += " mirror/protocol=ftp";
    // The mirror is always FTP, whatever protocol the descriptor names, with the user name and
    // password embedded in the host name.
    parmsString += " mirror/ftp/hostname="
        + currRepoDesc.getProtocolUserName() + ":" +
        currRepoDesc.getProtocolPassword() + "@" +
        currRepoDesc.getServerIPAddress();

    parmsString += " mirror/ftp/directory=/" + currRepoDesc.getMediaDirectory();

    // Split the parameter string into lines of the maximum length.
    int i;
    // Cuts chunks of exactly getMaxCharsPerLine() characters. With a width of 80 and 200
    // characters, the chunks are 0-80, 80-160 and the remainder 160-200. With 160 characters the
    // loop stops at 80 and the remainder is 80-160, so no empty chunk is added.
    for (i = 0; i < (parmsString.length() - getMaxCharsPerLine()); i += getMaxCharsPerLine()) {
      parmList.add(parmsString.substring(i, i + getMaxCharsPerLine()));
    }

    // Get the remainder if there is any.
    if (i < parmsString.length()) {
      parmList.add(parmsString.substring(i));
    }

    return (parmList);

  }

  @Override
  public BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currDesc,
      String waitIP, String installationMediumPort, String installationTimeout,
      zVMuser currGuest, String instUserName, String instPassword,
      BTSWorkunit workunit)
  {
    // Create the waitStages string.
    // 1st part is the number of wait stages followed by a semicolon.
    String waitStages = "1;";

    // 2nd part is the console text to look for followed by a semicolon.
    waitStages += this.getInstallationStartedIndicationString() + ";";

    // 3rd part is the percentage.
    waitStages += "80";

    // The wait stages take the form count;text;percentage, here "1;please use an SSH client to
    // connect to the IP;80". This request watches the guest's console output; waitIP,
    // installationMediumPort, instUserName and instPassword are not used. The request name is
    // built from the guest name.
    BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput waitStartReq = new BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput(
        currGuest.getSystem().getID(), currGuest.getName(),
        installationTimeout, waitStages, "LlNUX_INSTALLATION_INPROGRESS_" + currGuest.getName(),
        workunit);
    return (waitStartReq);
  }

}
