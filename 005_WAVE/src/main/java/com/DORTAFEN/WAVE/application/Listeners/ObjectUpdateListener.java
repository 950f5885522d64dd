/*
 * Converts update notices for AbstractZVMObject instances into WAVEObjectChangeDescriptor events
 * for WAVEEventManager; other objects are ignored. updateObject builds a descriptor from a map of
 * the object's type, ID and a manager tag, returns early when the descriptor reports no object ID,
 * marks the change as "U", attaches the object and each changed property name, then notifies the
 * event manager. One shared instance is created lazily by getInstance, and updateObject is
 * synchronized, so concurrent updates on it run one at a time.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.Interface.UpdateInteface;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of IBM "
				+ "5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  "
				+ "All Rights Reserved. US Government Users "
				+ "Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp."
)
/**
 * The ObjectUpdateListener implemented UpdateInterface. So it provide methods
 * to update a <code>WAVEUpdatableObject</code>.
 * 
 */
public class ObjectUpdateListener implements UpdateInteface {

	private static UpdateInteface updateInterfaceInstance;

	/**
	 * Helper to generate a change descriptor for an object
	 */
	private WAVEObjectChangeDescriptor generateChangeDescriptorForObject(
			WAVEUpdatableObject updateObj) {
		HashMap<String, String> changeMap;
		changeMap = new HashMap<>();
		// Any other object gets a descriptor built from an empty map.
		if (updateObj instanceof AbstractZVMObject) {
			AbstractZVMObject zvmObj = (AbstractZVMObject) updateObj;
			String objectType = zvmObj.getObjectType();
			changeMap.put("TYPE", objectType);
			changeMap.put("ID", ((AbstractZVMObject) updateObj).getID());
			// Calling equals on the literal means a null type does not throw and simply gets
			// "SYS"; only the exact, case-sensitive type "zVMCPC" gets "CPC".
			if ("zVMCPC".equals(objectType))
				changeMap.put("MANAGER", "CPC");
			else
				changeMap.put("MANAGER", "SYS");
		}
		return new WAVEObjectChangeDescriptor(changeMap);
	}

	/**
	 * Implementation of interface for updating a <code>WAVEUpdatableObject</code>
	 * with the specified properties list. Generates a
	 * <code>WAVEObjectChangeDescriptor</code> and fires a changed object event.
	 */
	@Override
	public synchronized void updateObject(Object obj, List<String> changedProperties) {
		if (obj instanceof AbstractZVMObject) {
			AbstractZVMObject tmpObj = (AbstractZVMObject) obj;
			WAVEObjectChangeDescriptor cd = generateChangeDescriptorForObject(tmpObj);
			if (cd.getObjectID()==null)
				//objects without an ID are not reported
				return;
			cd.setChangeType("U");
			cd.setChangedObject(tmpObj);
			// A null or empty list still sends the event, just with no properties marked; a
			// duplicate name is passed to setPropertyUpdated once per occurrence.
			if (changedProperties != null && changedProperties.size() > 0) {
				Iterator<String> propI = changedProperties.iterator();
				while (propI.hasNext()) {
					String tmpProp = propI.next();
					cd.setPropertyUpdated(tmpProp);
				}
			}
			WAVEEventManager.getInstance().notifyObjectChanged(cd);
		}
	}

	public static UpdateInteface getInstance() {
		// The unlocked check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each creating one.
		if (updateInterfaceInstance == null) {
			synchronized (ObjectUpdateListener.class) {
				if (updateInterfaceInstance == null) {
					updateInterfaceInstance = new ObjectUpdateListener();
				}
			}
		}
		return updateInterfaceInstance;
	}
}
