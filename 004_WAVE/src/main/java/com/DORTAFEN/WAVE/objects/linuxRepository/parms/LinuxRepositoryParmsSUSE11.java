/*
 * Supplies the SUSE 11 RAM disk specs and trailing default arguments for the shared SUSE parm-file
 * builder; it differs from SUSE 10 in the ramdisk size, the linuxrclog key and an OSAHWADDR left
 * without a value when no MAC is given.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = { "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." })
public class LinuxRepositoryParmsSUSE11 extends LinuxRepositoryParmsSUSE
{

  public LinuxRepositoryParmsSUSE11(LinuxRepositoryDescriptor iRepoDesc, HashMap<String, String> iParmFileParmMap)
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
    if (layer2.equals(parmFileParmMap.get("isLayer2"))) {
      // MAC address is set to something.
      if (parmFileParmMap.get("macAddress").length() > 0) {
        defaultParm += " OSAHWADDR=" + parmFileParmMap.get("macAddress");
      } else {
        // With isLayer2 "1" and an empty macAddress this yields "linuxrclog=/dev/console
        // OSAHWADDR=", so the argument is still emitted but carries no address.
        defaultParm += " OSAHWADDR=";
      }
    }

    return (defaultParm);
  }

  @Override
  public int getDistributionCodeforRepository()
  {
    return (7); // SUSE 11
  }

}
