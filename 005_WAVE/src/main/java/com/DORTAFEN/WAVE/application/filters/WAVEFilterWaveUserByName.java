/*
 * Filters Wave user descriptors by user name. checkValidityOfObjects accepts only
 * WaveUserDescriptor instances, and getStringToMatch returns the descriptor's name for pattern
 * matching.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterWaveUserByName extends WAVEFilterBase {

	public WAVEFilterWaveUserByName() {
		super("Wave User Name");
	}

	@Override
	public String getStringToMatch(Object obj) {
		// The cast requires a WaveUserDescriptor and throws ClassCastException otherwise, which is
		// why checkValidityOfObjects rejects every other type.
		WaveUserDescriptor userDescriptor = (WaveUserDescriptor) obj;
		String answer = userDescriptor.getName();
		return answer;
	}

	@Override
	public boolean checkValidityOfObjects(Object obj) {
		if (!(obj instanceof WaveUserDescriptor)) {
			return false;
		}
		return true;
	}
}
