/*
 * Filters user profile descriptors by name. checkValidityOfObjects accepts only
 * WaveUserProfileDescriptor instances, and getStringToMatch returns the profile's name.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterUserProfileDescriptorByName extends WAVEFilterBase {

	public WAVEFilterUserProfileDescriptorByName() {
		super("User Profile Descriptor");
	}

	@Override
	public String getStringToMatch(Object obj) {
		// The cast throws ClassCastException for other types. A null argument fails the instanceof
		// check in checkValidityOfObjects.
		WaveUserProfileDescriptor userDescriptor = (WaveUserProfileDescriptor) obj;
		String answer = userDescriptor.getName();
		return answer;
	}

	@Override
	public boolean checkValidityOfObjects(Object obj) {
		if (!(obj instanceof WaveUserProfileDescriptor)) {
			return false;
		}
		return true;
	}
}
