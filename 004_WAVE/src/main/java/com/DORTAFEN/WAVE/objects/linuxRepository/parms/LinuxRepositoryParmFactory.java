/*
 * Picks the concrete LinuxRepositoryParms subclass for a repository descriptor and builds it with
 * the descriptor and the caller's parameter map. It matches the distribution name and major
 * version as exact strings, and for Red Hat 5 also the service pack. The returned object later
 * generates the parmfile text, and the factory keeps no state of its own.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * A factory class that returns the correct LinuxRepositoryParms object for a given Linux repository descriptor.
 */
@Copyright("Licensed Materials - Property of Example Systems "
		+ "5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Systems.")
public class LinuxRepositoryParmFactory {

	/**
	 * Matching uses case-sensitive String.equals, so "suse" or "Redhat" matches nothing;
	 * getLinuxDist and getLinuxVersion must not return null, or equals throws
	 * NullPointerException.
	 */
	public static LinuxRepositoryParms getLinuxRepositoryParmsForDescriptor(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		String dist = repoDesc.getLinuxDist();
		String version = repoDesc.getLinuxVersion();
		String servicePack = repoDesc.getLinuxSP();
		// Add the generation of more parmfiles here as we support other versions of Linux disributions:
		if(dist.equals("SUSE")) {
			if(version.equals("10")) {
				return new LinuxRepositoryParmsSUSE10(repoDesc, parmFileParmMap);
			} else if (version.equals("11")) {
				return new LinuxRepositoryParmsSUSE11(repoDesc, parmFileParmMap);
			} else if (version.equals("12")) {
				return new LinuxRepositoryParmsSUSE12(repoDesc, parmFileParmMap);
			}
		} else if (dist.equals("REDHAT")) {
	        if (version.equals("7")) {
	            return new LinuxRepositoryParmsRedHat7(repoDesc, parmFileParmMap);
	        } else if (version.equals("6")) {
			    // Version "6" always yields the RedHat64 subclass, which adds DNS, VSWITCH, MAC
			    // and FCP lines on top of RedHat6.
			    return new LinuxRepositoryParmsRedHat64(repoDesc, parmFileParmMap);
			} else if (version.equals("5")) {
			    // servicePack is read only here and must be non-null for Red Hat 5.
			    if(servicePack.equals("0") || servicePack.equals("1")) {
				    return new LinuxRepositoryParmsRedHat5(repoDesc, parmFileParmMap);
			    } else if (servicePack.equals("2")) {
                    return new LinuxRepositoryParmsRedHat52(repoDesc, parmFileParmMap);
				} else if (servicePack.equals("3")) {
                    return new LinuxRepositoryParmsRedHat53(repoDesc, parmFileParmMap);
                } else 
                	// default to most advanced for undefined service packs in the current release. 
                	return new LinuxRepositoryParmsRedHat56(repoDesc, parmFileParmMap);
			}
		} else if (dist.equals("UBUNTU")) {
			if (version.equals("16")) {
				return new LinuxRepositoryParmsUbuntu16(repoDesc, parmFileParmMap);
			} 
		}
		// Reached for an unknown distribution or an unlisted version, for example SUSE "15",
		// REDHAT "8" or UBUNTU "18", so callers must check for null.
		return null;
	}

}
