/*
 * Matches String objects against the pattern. Subclasses read other object types by overriding
 * checkValidityOfObjects and getStringToMatch, which isMatch calls in that order.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterBase extends WAVEFilter {

	public WAVEFilterBase(){
		super(WAVEFilter.FILTER_BASE);
	}
	
	public WAVEFilterBase(String name){
		super(name);
	}

	@Override
	public void registerForEvents() { 
	}

	@Override
	public void unregisterForEvents() {
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
	}
	
	protected String getStringToMatch(Object obj){
		String answer = (String)obj;
		return answer;
	}

	protected boolean checkValidityOfObjects(Object obj){
		if (!(obj instanceof String)){
			return false;
		}
		return true;
	}
	
	/**
	 * Objects this filter cannot read are let through rather than hidden. The pattern is split on
	 * commas and any matching part accepts, so "AB*,CD*" passes a value matched by either part.
	 * String.split drops trailing empty parts, so "AB*," tests only "AB*".
	 */
	public boolean isMatch(Object objectToMatch) {
		if (!checkValidityOfObjects(objectToMatch )){
			return true;
		}
		String stringToMatch = getStringToMatch(objectToMatch);		
		String[] patternParts = pattern.split(",");
		for (int i=0; i< patternParts.length; i++){
			String tmpPattern = patternParts[i];
			if (PatternMatch.isMatch(stringToMatch, tmpPattern)){
				return true;
			}
		}
		return false;
	}

	

}
