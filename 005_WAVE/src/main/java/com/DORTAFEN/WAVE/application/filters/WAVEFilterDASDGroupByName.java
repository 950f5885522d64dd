/*
 * Filters DASD groups by name against a comma-separated pattern, repeating the WAVEFilterBase
 * matching loop directly on WAVEFilter. It registers for no events and ignores change
 * notifications.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDGroupByName extends WAVEFilter {

	public WAVEFilterDASDGroupByName() {
		super(WAVEFilter.FILTER_DASD_GROUP_NAME);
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
	 * Non-group objects pass. Each comma part is tried in turn and the first match accepts, so
	 * with "G1,G2*" a group passes if PatternMatch accepts its name for either G1 or G2*.
	 */
	public boolean isMatch(Object objectToMatch) {
		if (!(objectToMatch instanceof DASDGroup)){
			return true;
		}
		DASDGroup group = (DASDGroup)objectToMatch;
		String stringToMatch = group.getName();
		String[] patternParts = pattern.split(","); // for OR
		for (int i=0; i< patternParts.length; i++){
			String tmpPattern = patternParts[i];
			if (PatternMatch.isMatch(stringToMatch, tmpPattern)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Delegating to WAVEFilter keeps hashing and equality name-based.
	 */
	@Override
	public int hashCode(){
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object obj){
		return super.equals(obj);
	}
}
