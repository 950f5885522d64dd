/*
 * Yes/No filter on DASD volumes by error flag: a "Yes" pattern keeps flagged volumes and "No"
 * keeps unflagged ones.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByAttemtiomRequired extends WAVEFilterWithValuesYesNo {

	public WAVEFilterDASDVolumeByAttemtiomRequired() {
		super(WAVEFilter.FILTER_DASD_VOLUME_ATTENTION_REQUIRED);
		}

	@Override
	public boolean isMatch(Object objectToMatch) {
		// If WAVEFilterWithValuesYesNo.isMatch accepts, the object passes; only when it rejects do
		// the tests below decide. Non-volumes pass, and a pattern that is neither "Yes" nor "No"
		// rejects every volume that gets this far.
		if (super.isMatch(objectToMatch)){
			return true;
		}
		if (!(objectToMatch instanceof DASDVolume)){
			return true;
		}
		DASDVolume volume = (DASDVolume) objectToMatch;
		if (pattern.equals(WAVEFilter.VALUE_YES) && volume.isErrorFlagged()){
			return true;
		}
		if (pattern.equals(WAVEFilter.VALUE_NO) && !volume.isErrorFlagged()){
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
