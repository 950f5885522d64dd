/*
 * Picks the WAVEPerformance implementation for a system from its performance service machine name:
 * a blank name gives the INDICATE reader, "ESAMON" gives the ESAMON reader, and any other name
 * gives a perfkit reader, chosen by whether the system reports VM 6.2 or later.
 */
package com.DORTAFEN.WAVE.VM.Performance;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public final class WAVEperformanceFactoty {

	private WAVEperformanceFactoty(){
	}
	
	public static WAVEPerformance getWAVEPerformace(zVMsystem sys){
		String perkitMachine = WAVEstr.clean(sys.getPerformanceServiceMachineName());
		// A null name is treated as blank, so it selects the INDICATE reader.
		if(perkitMachine == null){
			perkitMachine = "";
		}
		if(perkitMachine.trim().equals("")){
			return new WAVEperformanceIndicate(sys);
		}
		
		if(perkitMachine.trim().equals("ESAMON")){
			return new WAVEperformanceEsamon(sys);
		}

		if(sys.isVM62andUP()){
            return new WAVEperformancePerfkit62(sys);
	    } 
		
		return new WAVEperformancePerfkit(sys);
		
		
	}
}
