/*
 * Extends the Red Hat 6 key list with DNS, search domain, VSWITCH, port number and, for layer 2,
 * MAC lines. The FCP_n lines from the inherited builder come last. generateParmFiles joins the
 * result into the INSTREP text.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Systems "
		+ "5648-AE1 (c) Copyright Example Systems 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Systems.")
public class LinuxRepositoryParmsRedHat64 extends LinuxRepositoryParmsRedHat6 {


	public LinuxRepositoryParmsRedHat64(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}
	
	@Override
	protected List<String> getGeneratedParmList() {
		List<String> defaultList = super.getGeneratedParmList();
		
		String newDNS = parmFileParmMap.get(PARM_NEW_DNS);
		if (newDNS == null || newDNS.length() == 0){
			defaultList.add("DNS=127.0.0.1");
		}
		else {
			defaultList.add("DNS=\"" + newDNS + "\"");
		}
		defaultList.add("SEARCHDNS=example.com");
		defaultList.add("VSWITCH=1");
		defaultList.add("PORTNO=1");
		String layer2 = "1";
		// Because the comparison starts from the literal, a null isLayer2 entry simply skips the
		// MAC line. When the entry is "1", macAddress must be non-null, since length() is called
		// on it.
		if(layer2.equals(parmFileParmMap.get(PARM_NEW_IS_LAYER2))) {
			if(parmFileParmMap.get(PARM_NEW_MAC_ADDRESS).length() > 0) {
				defaultList.add("MACADDR=\"" + parmFileParmMap.get(PARM_NEW_MAC_ADDRESS) + "\"");
			} else { // No current MAC address of the guest
				defaultList.add("MACADDR=\"\"");
			}
		}
		
		defaultList.addAll(getRHELFCPparms());
		return defaultList;
	}
}
