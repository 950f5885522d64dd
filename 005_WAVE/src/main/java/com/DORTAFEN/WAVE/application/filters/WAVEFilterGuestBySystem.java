package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.Collection;
import java.util.Iterator;

/**
 * Filters guests by the name of their z/VM system. The choices are the known system names, kept
 * current by add and delete events.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterGuestBySystem extends WAVEFilterWithValues
{
	public WAVEFilterGuestBySystem()
	{
		super("z/VM System");

		// loop through our systems and add them as possible values
		Collection<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();

		// loop through the system list and add it
		Iterator<zVMsystem> sysI = sysList.iterator();
		// The value list is built once from the systems known at construction. Later systems
		// arrive through objectAdded and objectDeleted.
		while (sysI.hasNext())
		{
			zVMsystem tmpSys = sysI.next();
			addValue(tmpSys.getName());
		}

		// set the first possible value as the pattern by default
		if (possibleValues.size() > 0)
		{
			// With no systems known, the pattern keeps whatever value the superclass gave it.
			pattern = possibleValues.get(0);
		}
	}

	@Override
	public void registerForEvents()
	{
		// Adds and deletes are both registered under id 1. unregisterForEvents must pass the same
		// id.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	public void unregisterForEvents()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/**
	 * The guest's system must be non-null, because its name is read directly. Non-guest objects
	 * always pass.
	 */
	@Override
	public boolean isMatch(Object objectToMatch)
	{
		// if we are the wrong type, don't filter
		if (!(objectToMatch instanceof zVMuser))
		{
			return true;
		}

		// cast it to something we can work with
		zVMuser guest = (zVMuser) objectToMatch;

		// get the string to match
		String stringToMatch = guest.getSystem().getName();

		// we need to split the pattern on , because it can contain multiple.
		String[] patternParts = pattern.split(",");

		// so we can have multiple masks separated by commas, loop through each one and see if it
		// matches
		for (int i = 0; i < patternParts.length; i++)
		{
			String tmpPattern = patternParts[i];
			if (PatternMatch.isMatch(stringToMatch, tmpPattern))
			{
				return true;
			}
		}

		// if we get there, nothing matched so fail!
		return false;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
		// we want to add this to our available values
		Iterator<WAVEUpdatableObject> objectsI = change.getChangedObjects().iterator();
		while (objectsI.hasNext())
		{
			WAVEUpdatableObject changedObject = objectsI.next();
			// Each added object contributes its name as a choice. Listeners are notified after
			// every add, even when the change carries no objects.
			addValue(changedObject.getName());
		}

		// now notify our listeners that we have a filter value change
		notifyFilterValueChanged();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{
		// we want to remove this from our available values
		Iterator<WAVEUpdatableObject> objectsI = change.getChangedObjects().iterator();

		// remember if anything changed
		boolean wasFilterChanged = false;
		while (objectsI.hasNext())
		{
			WAVEUpdatableObject changedObject = objectsI.next();
			// Listeners are notified only when at least one name was actually removed, so deleting
			// an unknown system is silent.
			if (removeValue(changedObject.getName()))
			{
				wasFilterChanged = true;
			}
		}

		// if anything changed, notify
		if (wasFilterChanged)
		{
			notifyFilterValueChanged();
		}
	}

	@Override
	protected Integer getOrdinance()
	{
		return 0;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
