/*
 * Adds the version-6 parameter lines to the shared RedHat list: DNS with a local default, a fixed
 * search domain, switch and port settings, and an optional MAC line. Unlike the RedHat 5.x
 * classes, it adds no NETWORK or BROADCAST lines. The factory returns this class for any version
 * "6" descriptor, whatever its service pack.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class LinuxRepositoryParmsRedHat64  extends LinuxRepositoryParmsRedHat6{

	public LinuxRepositoryParmsRedHat64(LinuxRepositoryDescriptor repoDesc,
			HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);

	}
	
	
	
	
	protected List<String> getGeneratedParmList()
	{
		
		// RedHat6 does not override the list method, so this gets the base RedHat lines directly.
		List<String> defaultList = super.getGeneratedParmList();
		String newDNS = this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_DNS);
		if(newDNS==null || newDNS.length() == 0){
			//do default
			defaultList.add("DNS=127.0.0.1");
		}
		else{
			defaultList.add("DNS=\"" + newDNS + "\"");
		}
		//no quotes around these values
		defaultList.add("SEARCHDNS=example.com");
		defaultList.add("VSWITCH=1");
		defaultList.add("PORTNO=1");
		
		
		//depending on layer2, we have to add a macaddr parm
		//for layer2
		//MACADDR ~<hwmac_address~>
		String layer2 = "1";
		// Only isLayer2 exactly "1" adds a MAC line; a non-empty address is quoted, and an empty
		// one gives MACADDR="".
		if(layer2.equals(this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_IS_LAYER2))){
			if(this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_MAC_ADDRESS).length() > 0){
				defaultList.add("MACADDR=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_MAC_ADDRESS) + "\"");
			}
			else{
				defaultList.add("MACADDR=\"\"");
			}
		}
		return defaultList;
	}
	
}
