/*
 * Numeric filter that keeps DASD volumes whose free space in GB exceeds the number in the pattern.
 * The compare type, validity check and allowed characters tell the entry field to accept a decimal
 * number. The default value is a single space.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByFreeGB extends WAVEFilter {

	public WAVEFilterDASDVolumeByFreeGB() {
		super(WAVEFilter.FILTER_DASD_VOLUME_FREE, " ");
		}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
	}
	
	@Override
	public void registerForEvents() {
	}

	@Override
	public void unregisterForEvents() {
	}
	
	@Override
	public boolean isMatch(Object objectToMatch) {
		if (!(objectToMatch instanceof DASDVolume)){
			return true;
		}
		DASDVolume tmpVolume = (DASDVolume)objectToMatch;
		// A volume whose status string equals "Enabled" is rejected before the size test.
		if (tmpVolume.getVolumeStatus().equals("Enabled")){
			return false;
		}
		double actualFreeGB = tmpVolume.getVolumeFreeSizeInGB();
		if (pattern == null){
			return false;
		}
		// The comparison is strictly greater: with pattern "10", a volume with 10.0 GB free is
		// rejected and one with 10.5 GB is accepted. An empty pattern makes parseDouble throw
		// NumberFormatException.
		double requestedFreeGB = Double.parseDouble(pattern);
		if (actualFreeGB > requestedFreeGB){
			return true;
		}
		return false;
	}

	@Override
	public String getCompareType(){
		return WAVEFilter.COMPARE_TYPE_GREATER;
	}
	@Override
	public boolean isPatternValid() {
		// Valid means the trimmed pattern parses as a double, such as "2.5"; the base result is
		// always overwritten.
		boolean isValid = super.isPatternValid();
		try{
			Double.parseDouble(getPattern().trim());
			isValid = true;
		}
		catch (Exception e){
			isValid = false;
		}
		return isValid;
	}
	
	@Override
	public String getValidPattern(){
		return getName() + " format: numbers only (including dot)";
	}
	@Override
	public char[] getValidChars(){
		return WAVEstr.DECIMAL_NUMS_NO_SPACE_CHARS;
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
