package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.Iterator;
import java.util.List;

/**
 * Filters z/VM systems by their CPC id. The choices are seeded from the known CPCs and kept
 * current by add and delete events.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterSystemByCPC extends WAVEFilterWithValues
{
	public WAVEFilterSystemByCPC()
	{
		super("CPC ");

		// The default "*" is set up before any CPC names are added.
		addDefaultValue("*");

		// loop through our cpcs and add them as possible values
		List<zVMCPC> cpcList = CPCManager.getInstance().getAllCPCs();

		// loop through the cpc list and add it
		Iterator<zVMCPC> cpcI = cpcList.iterator();
		// CPC names are read once, at construction. CPCs that appear later arrive through
		// objectAdded.
		while (cpcI.hasNext())
		{
			zVMCPC tmpCPC = cpcI.next();
			addValue(tmpCPC.getName());
		}

		// set the first possible value as the pattern by default
		if (possibleValues.size() > 0)
		{
			// With no values, the pattern keeps whatever value the superclass gave it.
			pattern = possibleValues.get(0);
		}
	}

	/**
	 * Adds and deletes are both registered under id 0. unregisterForEvents must use the same id to
	 * remove both registrations.
	 */
	@Override
	public void registerForEvents()
	{
		// register for any changes to the objects we are trying to filter against
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
	}

	@Override
	public void unregisterForEvents()
	{
		// remove all listeners that we are currently registered for
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
	}

	@Override
	public boolean isMatch(Object objectToMatch)
	{
		// if we are the wrong type, don't filter
		if (!(objectToMatch instanceof zVMsystem))
		{
			// Only systems are filtered; guests and all other objects pass untouched. The pattern
			// must be set, because it is split without a null check.
			return true;
		}

		// cast it to something we can work with
		zVMsystem system = (zVMsystem) objectToMatch;

		// get the string to match
		String stringToMatch = system.getCPCID();

		// we need to split the pattern on , because it can contain multiple.
		String[] patternParts = pattern.split(",");

		// so we can have multiple masks separated by commas, loop through each one and see if it
		// matches
		for (int i = 0; i < patternParts.length; i++)
		{
			// "A,B" gives the masks "A" and "B", and a system matching either one passes.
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
			// Each added object's name becomes a choice. Listeners are notified after every add
			// event, even an empty one.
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
			// Notification happens only when a name was really removed, so deleting an unknown CPC
			// is silent.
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
