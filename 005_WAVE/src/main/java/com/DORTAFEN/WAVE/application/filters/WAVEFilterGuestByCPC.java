/*
 * Filters guests by the CPC that their system reports. The value list holds CPC names loaded from
 * the CPC manager and is kept current through CPC add and delete events. Unlike the account
 * filter, no update events are registered, so objectChanged receives nothing from this
 * subscription. isMatch tests the CPC ID read from the guest's system against each comma-separated
 * part of the pattern.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterGuestByCPC extends WAVEFilterWithValues {

	public WAVEFilterGuestByCPC() {
		super("CPC");
		addDefaultValue("*");
		List<zVMCPC> cpcList = CPCManager.getInstance().getAllCPCs();
		Iterator<zVMCPC> cpcI = cpcList.iterator();
		while(cpcI.hasNext()) {
			zVMCPC tmpCPC = cpcI.next();
			addValue(tmpCPC.getName());
		}
		// With no CPCs known and no other entries, the pattern keeps whatever the base class set.
		if(possibleValues.size() > 0)
			pattern = possibleValues.get(0);
	}

	@Override
	public void registerForEvents() {
		// These two registrations are matched one for one in unregisterForEvents.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
	}

	@Override
	public void unregisterForEvents() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
	}


	@Override
	public boolean isMatch(Object objectToMatch) {
		if(!(objectToMatch instanceof zVMuser))
			return true;	
		
		zVMuser guest = (zVMuser) objectToMatch;
		// getSystem() is dereferenced without a check, so every guest passed here needs a system.
		// The string tested is the system's CPC ID.
		String stringToMatch = guest.getSystem().getCPCID();
		
		// Example: with pattern "CPC1,CPC2" and CPC ID "CPC2", the first part fails and the second
		// matches, so the method returns true.
		String patternParts[] = pattern.split(",");
		for(int i = 0; i < patternParts.length; i++){
			String tmpPattern = patternParts[i];
			if(PatternMatch.isMatch(stringToMatch, tmpPattern))
				return true;
		}
		return false;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		// Every added CPC's name is appended, then listeners are notified once after the loop.
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			addValue(changedObject.getName());
		}
		notifyFilterValueChanged();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// As in the account filter, listeners are notified only after an actual removal.
		boolean wasFilterChanged = false;
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if(removeValue(changedObject.getName()))
				wasFilterChanged = true;
		}

		if(wasFilterChanged)
			notifyFilterValueChanged();
	}

	@Override
	protected Integer getOrdinance() {
		return 0;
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
