/*
 * Supplies the SUSE 10 pieces that the shared SUSE parm-file builder splices into its argument
 * list: the RAM disk specs become the first argument and the other defaults the last, and each
 * must fit whole on one parm-file line.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = { "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." })
public class LinuxRepositoryParmsSUSE10 extends LinuxRepositoryParmsSUSE
{

  public LinuxRepositoryParmsSUSE10(LinuxRepositoryDescriptor iRepoDesc, HashMap<String, String> iParmFileParmMap)
  {
    super(iRepoDesc, iParmFileParmMap);
  }

  @Override
  public String getDefaultRAMDiskSpecs()
  {
    return ("ramdisk_size=131072 root=/dev/ram1 ro init=/linuxrc TERM=dumb");
  }

  @Override
  public String getOtherDefaultParms()
  {
    String defaultParm = "linuxrcstderr=/dev/console";

    final String layer2 = "1";
    // Only an isLayer2 of exactly "1" adds OSAHWADDR, and then macAddress must be present in the
    // map; with isLayer2 "0" the result is just linuxrcstderr=/dev/console.
    if (layer2.equals(parmFileParmMap.get("isLayer2"))) {
      // MAC address is set to something.
      if (parmFileParmMap.get("macAddress").length() > 0) {
        defaultParm += " OSAHWADDR=" + parmFileParmMap.get("macAddress");
      } else {
        defaultParm += " OSAHWADDR=00:00:00:00:00:00";
      }
    }

    return (defaultParm);
  }

  @Override
  public int getDistributionCodeforRepository()
  {
    return (6); // Suse 10
  }

}
