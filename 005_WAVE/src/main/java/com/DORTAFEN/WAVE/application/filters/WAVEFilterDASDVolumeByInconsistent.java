/*
 * Yes/No filter on DASD volumes by inconsistent state: "Yes" keeps inconsistent volumes and "No"
 * keeps the rest.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByInconsistent extends WAVEFilterWithValuesYesNo {

	public WAVEFilterDASDVolumeByInconsistent() {
		super(WAVEFilter.FILTER_DASD_VOLUME_INCONSIST);
		}

	@Override
	public boolean isMatch(Object objectToMatch) {
		// If WAVEFilterWithValuesYesNo.isMatch accepts, the volume test is skipped. Non-volumes
		// pass, and a pattern other than exactly "Yes" or "No" rejects each volume that reaches
		// the tests.
		if (super.isMatch(objectToMatch)){
			return true;
		}
		if (!(objectToMatch instanceof DASDVolume)){
			return true;
		}
		DASDVolume volume = (DASDVolume) objectToMatch;
		if (pattern.equals(WAVEFilter.VALUE_YES) && volume.isInconsistant()){
			return true;
		}
		if (pattern.equals(WAVEFilter.VALUE_NO) && !volume.isInconsistant()){
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object obj){
		return super.equals(obj);
	}
	
}
