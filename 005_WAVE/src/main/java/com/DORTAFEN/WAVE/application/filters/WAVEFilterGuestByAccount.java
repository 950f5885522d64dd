/*
 * Filters guests by the name of their account, using a value list built from the account manager
 * and kept current through account events. The constructor seeds "*" as the default, adds each
 * known account name, and selects the first list entry. registerForEvents subscribes to account
 * adds, updates and deletes. Adds append names and always notify listeners, deletes remove names
 * and notify only when something was removed, and updates are ignored. isMatch turns the guest's
 * account ID into a name and tests it against each comma-separated pattern part.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterGuestByAccount extends WAVEFilterWithValues {

	public WAVEFilterGuestByAccount() {
		super("Account");
		addDefaultValue("*");
		List<ZVMAccountDescriptor> descList = ZVMAccountManager.getInstance().getAllAccountDescriptors();
		Iterator<ZVMAccountDescriptor> descI = descList.iterator();
		while(descI.hasNext()) {
			ZVMAccountDescriptor tmpDesc = descI.next();
			addValue(tmpDesc.getName());
		}
		// This guard leaves the pattern as the base class set it when the list is empty.
		if(possibleValues.size() > 0)
			pattern = possibleValues.get(0);
	}

	@Override
	public void registerForEvents() {
		// unregisterForEvents undoes exactly these three registrations, so any event kind added
		// here must also be removed there.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
	}

	@Override
	public void unregisterForEvents() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
	}


	@Override
	public boolean isMatch(Object objectToMatch) {
		if(!(objectToMatch instanceof zVMuser))
			return true;	
		
		zVMuser guest = (zVMuser) objectToMatch;
		Integer guestAccountID = guest.getUserAccount();
		// A guest with no account ID is matched as the empty string, so it passes only the pattern
		// parts that PatternMatch accepts for an empty name.
		String stringToMatch = "";
		if(guestAccountID != null){
			ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByID(guestAccountID);
			// If the manager cannot resolve the ID, the problem is logged at the always-shown
			// debug level and the guest is rejected whatever the pattern is.
			if(tmpDesc == null){ 
				WAVEDebug.debugMsg(this.getClass().getName(), "Error - could not find account by id " + guestAccountID, WAVEDebug.DEBUG_LVL_ALWAYS);
				return false;
			}
			stringToMatch = tmpDesc.getName();
		}

		if(pattern == null)
			return false;
		// Example: with pattern "DEV*,TEST", a guest in account "TEST" fails the first part and
		// matches the second, so the method returns true.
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
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			addValue(changedObject.getName());
		}
		// Listeners are notified once after the loop, even if the event carried no objects.
		notifyFilterValueChanged();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// A notification is sent only when removeValue reports at least one actual removal.
		// Deleting an account whose name was never listed produces no notification.
		boolean wasFilterChanged = false;
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if(removeValue(changedObject.getName()))
				wasFilterChanged = true;
		}

		if(wasFilterChanged)
			notifyFilterValueChanged();
	}

	/**
	 * Ordinance 0, shared with the CPC filter.
	 */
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
