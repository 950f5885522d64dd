/*
 * Filters attention-required entries by the system in their WAVE_Attention_Required_Object_System
 * property, using the comma-separated matching of WAVEFilterBase.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterAttentionRequiredBySystemName extends WAVEFilterBase {
	public WAVEFilterAttentionRequiredBySystemName(){
		super(WAVEFilter.FILTER_ATTENTION_REQUIRED);
	}
	@Override
	public String getStringToMatch(Object obj){
		// This cast is reached only after checkValidityOfObjects accepts the object in
		// WAVEFilterBase.isMatch; other types pass without reaching here.
		WAVEAttentionRequiredEntry entry = (WAVEAttentionRequiredEntry)obj;
		String answer = entry.getPropertyValue("WAVE_Attention_Required_Object_System");
		return answer;
	}
	@Override
	public boolean checkValidityOfObjects(Object obj){
		if (!(obj instanceof WAVEAttentionRequiredEntry)){
			return false;
		}
		return true;
	}
}
