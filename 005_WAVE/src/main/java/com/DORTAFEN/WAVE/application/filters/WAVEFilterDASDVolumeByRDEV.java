/*
 * Filters DASD volumes by real device address: a volume passes when its address, read as hex,
 * falls inside one of the ranges in the pattern. Anything that is not a DASDVolume always passes.
 * The event hooks are empty because the pattern is free text and has no value list to keep
 * current. Only isMatch, the pattern check and the input limits do real work.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByRDEV extends WAVEFilter {

	public WAVEFilterDASDVolumeByRDEV() {
		super("Real Address");
	}

	@Override
	public void registerForEvents() {
		return;
	}

	@Override
	public void unregisterForEvents() {
		return;
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		// Non-volume objects are let through, so this filter never hides objects of other kinds
		// that share the same list.
		if(!(objectToMatch instanceof DASDVolume))
			return true;
		
		DASDVolume tmpVolume = (DASDVolume) objectToMatch;
		String tmpAddr = tmpVolume.getVolumeRealDeviceAddress();
		int volAddr = WAVEconv.hex2int(tmpAddr);
		if(getPattern() == null)
			return false;
		// Each comma separated part is a hex address range "<from>-<to>"
		String patternParts[] = getPattern().split(",");
		for(int i = 0; i < patternParts.length; i++){
			String tmpPattern = patternParts[i];
			// Each part is split on '-' into two hex bounds, and both bounds are inclusive.
			// Example: with pattern "100-1FF,300-30F" and address "305", the address converts to
			// 773. The first range, 256..511, misses; the second, 768..783, contains it, so the
			// method returns true.
			int patternFrom = WAVEconv.hex2int(tmpPattern.split("-")[0]);
			int patternTo = WAVEconv.hex2int(tmpPattern.split("-")[1]);
			if(volAddr <= patternTo && volAddr >= patternFrom)
				return true;
		}
		return false;
	}

	@Override
	public boolean isPatternValid() {
		// Starts from the base class verdict and can only lower it. The whole pattern must split
		// on '-' into two hex bounds. A result of -1 from either conversion marks the pattern
		// invalid, and so does any exception thrown while splitting or converting.
		boolean isValid = super.isPatternValid();
		try {
			int patternFrom = WAVEconv.hex2int(getPattern().split("-")[0]);
			int patternTo = WAVEconv.hex2int(getPattern().split("-")[1]);
			if(patternFrom == -1 || patternTo == -1)
				isValid = false;
		}catch(Exception e) {
			isValid = false;
		}	
		return isValid;
	}

	@Override
	public String getValidPattern() {
		return getName() + " format: <Start Address>-<End Address>";
	}

	@Override
	public int getMaxLength() {
		// Nine characters is enough for one range of two four-digit addresses and a dash, such as
		// "0100-01FF" (4 + 1 + 4).
		return 9;
	}

	@Override
	public char[] getValidChars() {
		return WAVEstr.HEX_NO_SPACE_WITH_DASH;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
