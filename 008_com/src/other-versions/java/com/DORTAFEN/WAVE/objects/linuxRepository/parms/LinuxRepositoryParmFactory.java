/*
 * Chooses the parameter class for a repository by comparing the descriptor's distribution, version
 * and service pack strings. Only exact matches count; any combination that is not listed returns
 * null, so callers must check for it.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class LinuxRepositoryParmFactory {
	public static LinuxRepositoryParms getLinuxRepositoryParmsForDescriptor(LinuxRepositoryDescriptor repoDesc ,HashMap<String, String> parmFileParmMap)
	{
		String dist = repoDesc.getLinuxDist();
		String version = repoDesc.getLinuxVersion();
		String servicePack = repoDesc.getLinuxSP();
		// The comparisons are case-sensitive, so "redhat" or "Suse" falls through to the null
		// return.
		if(dist.equals("SUSE")){
			if(version.equals("10")){
				return new LinuxRepositoryParmsSUSE10(repoDesc,parmFileParmMap);
			}
			else if(version.equals("11")){
				return new LinuxRepositoryParmsSUSE11(repoDesc,parmFileParmMap);
			}
		}
		else if(dist.equals("REDHAT")){
			// Version "6" ignores the service pack and always gives LinuxRepositoryParmsRedHat64.
			if(version.equals("6"))
			{
				return new LinuxRepositoryParmsRedHat64(repoDesc,parmFileParmMap);
			}
			else if(version.equals("5")){
				// Service packs "0" and "1" share the plain RedHat5 lists, "2" and "3" get their
				// own classes, and any other value, for example "4" or "", falls to the else
				// branch.
				if(servicePack.equals("0") || servicePack.equals("1")){
					return new LinuxRepositoryParmsRedHat5(repoDesc,parmFileParmMap);
				}
				else if(servicePack.equals("2")){
					return new LinuxRepositoryParmsRedHat52(repoDesc,parmFileParmMap);
				}
				else if(servicePack.equals("3")){
					return new LinuxRepositoryParmsRedHat53(repoDesc,parmFileParmMap);
				}
				else{
					return new LinuxRepositoryParmsRedHat56(repoDesc,parmFileParmMap);
				}
			}
		}
		// Reached for an unknown distribution, or for a known one with an unlisted version such as
		// SUSE "12".
		return null;
	}
}
