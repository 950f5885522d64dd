/*
 * Filters guests by the value of one custom attribute, taken from the descriptor passed to the
 * constructor. The descriptor's name becomes the filter name, and its possible values seed the
 * list. The default value means no filtering; any other pattern must equal the guest's attribute
 * value exactly. Only attribute update events are subscribed to. When an updated descriptor has
 * this filter's name, the value list is rebuilt from its ';'-separated values plus the default,
 * and listeners are notified.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterGuestByCustomAttribute extends WAVEFilterWithValues {
	/**
	 * Kept so isMatch can look up each guest's value under this attribute's name.
	 */
	CustomAttributeDescriptor currDesc = null;
	public WAVEFilterGuestByCustomAttribute(CustomAttributeDescriptor desc) {
		super(desc.getName(), desc.getPossibleValues());
		addValue(desc.getDefaultValue());
		this.currDesc = desc;
	}

	@Override
	public void registerForEvents() {
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
	}

	@Override
	public void unregisterForEvents() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		if(!(objectToMatch instanceof zVMuser))
			return true;
		// Selecting the default value shows every guest.
		if(pattern.equals(getDefaultValue()))
			return true;
		zVMuser guest = (zVMuser) objectToMatch;
		// The guest's attribute value is dereferenced before equals, so it must not be null for
		// this attribute.
		if(guest.getCustomAttributeValue(currDesc.getName()).equals(pattern))
			return true;
		else
			return false;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			// Descriptors for other attributes are skipped before the cast. This filter reacts
			// only to changes of its own attribute.
			if(!getName().equals(changedObject.getName()))
				continue;
			CustomAttributeDescriptor tmpDesc = (CustomAttributeDescriptor) changedObject;
			// Rebuild the value list from the descriptor's ';' separated values
			this.possibleValues.clear();
			// Example: possible values "Low;High" with default "Any" give the list Low, High, and
			// then addValue is called for Any.
			String valueParts[] = tmpDesc.getPossibleValues().split(";");
			for(int i = 0; i < valueParts.length; i++){
				String tmpValue = valueParts[i];
				this.possibleValues.add(tmpValue);
			}
			addValue(tmpDesc.getDefaultValue());
			notifyFilterValueChanged();
			// Only the first descriptor with a matching name is applied.
			break;
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		return;
	}
	
	/**
	 * Returns 99, where the built-in guest filters shown here return 0.
	 */
	@Override
	protected Integer getOrdinance() {
		return 99;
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
