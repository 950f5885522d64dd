/*
 * Supplies the SUSE 12 settings for the shared SUSE parm-file builder; its RAM disk specs and
 * trailing defaults match SUSE 11, while it replaces the inherited boot file list and reader
 * extension so the kernel is taken from boot/s390x/linux under the LINUX extension instead of
 * vmrdr.ikr under VMRDR.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = { "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." })
public class LinuxRepositoryParmsSUSE12 extends LinuxRepositoryParmsSUSE
{

  public LinuxRepositoryParmsSUSE12(LinuxRepositoryDescriptor iRepoDesc, HashMap<String, String> iParmFileParmMap)
  {
    super(iRepoDesc, iParmFileParmMap);
  }

  @Override
  public String getDefaultRAMDiskSpecs()
  {
    return ("ramdisk_size=65536 root=/dev/ram1 ro init=/linuxrc TERM=dumb");
  }

  @Override
  public String getOtherDefaultParms()
  {
    String defaultParm = "linuxrclog=/dev/console";

    final String layer2 = "1";
    // A null or missing isLayer2 fails this equals test without error, so no OSAHWADDR argument is
    // added; with "1", macAddress must be in the map.
    if (layer2.equals(parmFileParmMap.get("isLayer2"))) {
      // MAC address is set to something.
      if (parmFileParmMap.get("macAddress").length() > 0) {
        defaultParm += " OSAHWADDR=" + parmFileParmMap.get("macAddress");
      } else {
        defaultParm += " OSAHWADDR=";
      }
    }

    return (defaultParm);
  }

  @Override
  public int getDistributionCodeforRepository()
  {
    return (9); // SUSE 12
  }

  @Override
  public List<String> getBasicInstallationFileNames()
  {
    List<String> retList = new ArrayList<String>();
    // Keeps the inherited order, initrd first and kernel image second.
    retList.add("boot/s390x/initrd");
    retList.add("boot/s390x/linux");

    return (retList);
  }

  @Override
  public String getVMRDRExtensionName()
  {
    return ("LINUX");
  }

}
