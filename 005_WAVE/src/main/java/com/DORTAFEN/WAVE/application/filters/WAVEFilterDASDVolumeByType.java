/*
 * Filters DASD volumes by disk type, offering two values. CKD matches volumes that are not EDEV,
 * and EDEV matches those that are. Non-volume objects and the pattern "*" always pass, and any
 * other pattern value matches nothing. The event hooks are empty because the value list is fixed.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByType extends WAVEFilterWithValues {

	public WAVEFilterDASDVolumeByType() {
		super("Disk Type");
		addValue("CKD");
		addValue("EDEV");
		// The first listed value becomes the starting selection.
		pattern = possibleValues.get(0);
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		if(!(objectToMatch instanceof DASDVolume))
			return true;
		if(pattern.equals("*"))
			return true;
		DASDVolume volume = (DASDVolume) objectToMatch;
		// CKD is taken as the complement of isEDEV, so every volume falls under exactly one of the
		// two choices.
		if(pattern.equals("CKD")){
			if(!volume.isEDEV())
				return true;
		}
		else if(pattern.equals("EDEV")){
			if(volume.isEDEV())
				return true;
		}
		return false;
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
	public void registerForEvents() {
		return;
	}

	@Override
	public void unregisterForEvents() {
		return;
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
