/*
 * Extends the RedHat5 parameter list with network, broadcast, DNS, search and switch lines, plus a
 * MAC address line for layer 2 guests. The inherited generateParmFiles calls this override, so the
 * order of adds here is the order of lines in the INSTREP file.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class LinuxRepositoryParmsRedHat52 extends LinuxRepositoryParmsRedHat5  {

	public LinuxRepositoryParmsRedHat52(LinuxRepositoryDescriptor repoDesc,
			HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);

	}
	
	protected List<String> getGeneratedParmList()
	{
		// The base RedHat method builds a new list on each call, so appending to it changes
		// nothing shared.
		List<String> defaultList = super.getGeneratedParmList();
		defaultList.add("NETWORK=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_NETWORK) + "\"");
		defaultList.add("BROADCAST=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_BROADCAST) + "\"");
		String newDNS = this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_DNS);
		if(newDNS==null || newDNS.length() == 0){
			//do default
			defaultList.add("DNS=\":\"");
		}
		else{
			defaultList.add("DNS=\"" + newDNS + "\"");
		}
		defaultList.add("SEARCHDNS=:");
		defaultList.add("VSWITCH=1");
		//depending on layer2, we have to add a macaddr parm
		//for layer2
		//MACADDR ~<hwmac_address~>
		String layer2 = "1";
		// The constant sits on the left, so a missing isLayer2 entry skips the MAC line. Only the
		// exact string "1" adds it, and an empty address still writes MACADDR="".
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
