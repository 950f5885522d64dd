/*
 * Filters DASD volumes by volser name against a comma-separated pattern. Input is limited to
 * WAVEstr.VOLSER_CHARS, and a pattern containing "(" is invalid. Event hooks and change callbacks
 * do nothing.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByName extends WAVEFilter {

	public WAVEFilterDASDVolumeByName() {
		super(WAVEFilter.FILTER_DASD_VOLUME_NAME);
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
	
	/**
	 * The base check accepts everything, so the only added rule is that "(" anywhere makes the
	 * pattern invalid; getValidPattern supplies the message to show.
	 */
	@Override
	public boolean isPatternValid(){
		boolean isValid = super.isPatternValid();
		if (isValid){
			if (pattern.contains("(")){
				isValid = false;
			}
		}
		return isValid;
	}
	
	@Override
	public String getValidPattern(){
		return "Volume Name Filter must contain valid characters for DASD Volser names";
	}

	@Override
	public char[] getValidChars(){
		return WAVEstr.VOLSER_CHARS;
	}
	
	/**
	 * A non-volume or a null pattern passes. Otherwise the volume name is tried against each comma
	 * part, so "VOL1,VOL2" accepts either name, and a trailing comma adds no extra part.
	 */
	@Override
	public boolean isMatch(Object objectToMatch) {
		if(!(objectToMatch instanceof DASDVolume) || pattern == null){
			return true;
		}
		DASDVolume volume = (DASDVolume)objectToMatch;
		String stringToMatch = volume.getName();
		String[] patternParts = pattern.split(",");
		for (int i=0; i< patternParts.length; i++){
			String tmpPattern = patternParts[i];
			if (PatternMatch.isMatch(stringToMatch, tmpPattern)){
				return true;
			}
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
