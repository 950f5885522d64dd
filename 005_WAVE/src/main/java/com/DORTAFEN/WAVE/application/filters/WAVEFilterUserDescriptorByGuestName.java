/*
 * Filters user descriptors by name. checkValidityOfObjects accepts only WaveUserDescriptor
 * instances, and getStringToMatch supplies the descriptor's name.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;

public class WAVEFilterUserDescriptorByGuestName extends WAVEFilterBase {

	public WAVEFilterUserDescriptorByGuestName() {
		super("User Descriptor");
	}

	@Override
	public String getStringToMatch(Object obj) {
		// Expects a WaveUserDescriptor; any other type makes this cast throw ClassCastException.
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
