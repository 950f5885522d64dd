/*
 * Ubuntu 16 variant that takes all parm-file generation, boot file names and console wait logic
 * from the Ubuntu superclass and only supplies its own distribution code.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = { "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." })
public class LinuxRepositoryParmsUbuntu16 extends LinuxRepositoryParmsUbuntu
{

  public LinuxRepositoryParmsUbuntu16(LinuxRepositoryDescriptor iRepoDesc,
      HashMap<String, String> iParmFileParmMap)
  {
    // The map is handed on as is; getGeneratedParmList later reads its network, channel and SSH
    // password keys.
    super(iRepoDesc, iParmFileParmMap);
  }

  @Override
  public int getDistributionCodeforRepository()
  {
    return (11); // Ubuntu 16
  }

}
