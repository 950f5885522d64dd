/*
 * Filters z/VM systems by name, using a pick list of system names. The constructor fills that list
 * from the system manager's current systems and selects the first name as the starting pattern.
 * Once registerForEvents has been called, system add and delete events keep the list current, and
 * listeners are told through notifyFilterValueChanged. isMatch lets through any object that is not
 * a system, and lets a system through when its name matches any comma-separated part of the
 * pattern.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.Collection;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterSystemBySystemName extends WAVEFilterWithValues {

	public WAVEFilterSystemBySystemName () {
		super("z/VM System ");
		
		// populate the list
		Collection<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
		Iterator<zVMsystem> sysI = sysList.iterator();
		while (sysI.hasNext()) {
			zVMsystem tmpSys = sysI.next();
			addValue(tmpSys.getName());
		}
		// Without this guard, get(0) would throw IndexOutOfBoundsException when no systems exist.
		// In that case the pattern keeps the value set by the superclass.
		if (possibleValues.size() > 0) {
			pattern=possibleValues.get(0);
		}
	}

	@Override
	public void registerForEvents() {
		// Only add and delete events are registered; objectChanged is empty. unregisterForEvents
		// removes the same two registrations.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	public void unregisterForEvents() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);		
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		// Objects that are not systems always pass, so this filter only ever hides systems.
		if (!(objectToMatch instanceof zVMsystem)) {
			return true;
		}		
		zVMsystem system = (zVMsystem) objectToMatch;
		String stringToMatch = system.getName();
		
		// For example, pattern "VM1,VM2" splits into "VM1" and "VM2". A system named "VM2" fails
		// the first part, matches the second and returns true. The pattern must be non-null here.
		String[] patternParts = this.pattern.split(",");
		for (int i = 0; i < patternParts.length; i++) {
			String tmpPattern = patternParts[i];
			if (PatternMatch.isMatch(stringToMatch, tmpPattern)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		Iterator<? extends WAVEUpdatableObject> it = change.getChangedObjects().iterator();
		while (it.hasNext()) {
			WAVEUpdatableObject changedObject = it.next();
			// Each added object's name is appended without a duplicate check. Listeners are
			// notified even when the change holds no objects.
			addValue(changedObject.getName());
		}
		notifyFilterValueChanged();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// Listeners are notified only if at least one name was really removed. removeValue drops
		// just the first equal entry, so one copy of a duplicated name stays.
		boolean wasFilterChanged = false;
		Iterator<? extends WAVEUpdatableObject> it = change.getChangedObjects().iterator();
		while (it.hasNext()) {
			WAVEUpdatableObject changedObject = it.next();
			if (removeValue(changedObject.getName())) {
				wasFilterChanged = true;
			}
		}
		if (wasFilterChanged) {
			notifyFilterValueChanged();
		}
	}
	
	/* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

}
