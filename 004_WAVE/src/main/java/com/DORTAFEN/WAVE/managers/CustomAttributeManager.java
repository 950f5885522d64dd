/*
 * Singleton that keeps the in-memory list of custom attribute descriptors and applies change
 * notifications to it. A SRFCustomAttributeSQL handler must be set through setCustomSQL before
 * loadAllAttributesFromDB or updateObject run, since both read attribute data through it.
 * updateObject uses the change's object ID as the attribute name, updates the list, and then calls
 * every registered change handler. Both lists are CopyOnWriteArrayList, so iteration sees a
 * snapshot while other threads add or remove entries.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFCustomAttributeSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton class to manage WAVE Custom attributes list
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class CustomAttributeManager extends AbstractWAVEManager implements WAVEUpdatableObject{
	/**
	 * Volatile so that the double-checked locking in getInstance never publishes a half-built
	 * instance.
	 */
	static volatile CustomAttributeManager me;
	
	private SRFCustomAttributeSQL customSQL = null;
	/**
	 * Lookups by name scan this list; addAttribute does not check names, so getAttributeByName
	 * returns the first of any duplicates.
	 */
	private CopyOnWriteArrayList<CustomAttributeDescriptor> attributeDescList = new CopyOnWriteArrayList<CustomAttributeDescriptor>();
	/**
	 * Handlers are called in registration order on each add, update or delete.
	 */
	private CopyOnWriteArrayList<WAVEObjectChangeHandler> changeHandlerList = new CopyOnWriteArrayList<WAVEObjectChangeHandler>();

	
	public static CustomAttributeManager getInstance(){
		if(me==null){
			synchronized (CustomAttributeManager.class) {
				if(me == null)
					me = new CustomAttributeManager();
			}
		}
		return me;
	}
	
	private CustomAttributeManager(){
		
	}
	public void setCustomSQL(SRFCustomAttributeSQL handler){
		this.customSQL = handler;
	}
	
	public SRFCustomAttributeSQL getCustomSQL(){
		return this.customSQL;
	}
	

	/**
	 * Each row map becomes one descriptor appended to the list; the list is not cleared first, so
	 * earlier entries stay.
	 */
	public void loadAllAttributesFromDB() {
		List<HashMap<String, String>> retList = this.getCustomSQL().loadAllCustomAttributes();
		if (retList != null){
			for (Iterator<HashMap<String, String>> retI = retList.iterator(); retI.hasNext();) {
				HashMap<String, String> tmpDescMap = retI.next();
				CustomAttributeDescriptor newDesc = new CustomAttributeDescriptor(tmpDescMap);
				attributeDescList.add(newDesc);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it change the manager's state.
	 */
	public List<CustomAttributeDescriptor> getAllAttributes(){
		return this.attributeDescList;
	}
	
	public void addAttribute(CustomAttributeDescriptor newAttDesc){
		this.attributeDescList.add(newAttDesc);
	}
	
	public void removeAttribute(CustomAttributeDescriptor attrToRemove){
		this.attributeDescList.remove(attrToRemove);
	}
	
	/**
	 * Exact, case-sensitive match on the name; a null name returns null without scanning.
	 */
	public CustomAttributeDescriptor getAttributeByName(String attributeName){
		if(attributeName==null)
			return null;
		for(Iterator<CustomAttributeDescriptor> attribIt = this.attributeDescList.iterator(); attribIt.hasNext();){
			CustomAttributeDescriptor tmpAttrib = attribIt.next();
			if(attributeName.equals(tmpAttrib.getName())){
				return tmpAttrib;
			}
		}
		return null;
	}
	
	/**
	 * Case-insensitive, so "Owner" and "owner" count as the same name; null returns false.
	 */
	public boolean doesAttributeNameExistCaseInsensitive(String attributeName){
		if(attributeName == null)
			return false;
		for(CustomAttributeDescriptor attrib: this.attributeDescList){
			if(attributeName.equalsIgnoreCase(attrib.getName())){
				return true;
			}
		}
		return false;
	}
	
	public void remAttribute(CustomAttributeDescriptor attrToDelete){
		this.attributeDescList.remove(attrToDelete);
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * "U" expects the named attribute to be present, since a null lookup makes the next call
	 * throw; "A" adds only when the name is absent, so a repeated add does nothing and notifies no
	 * one; "D" ignores unknown names. Any other change type has no effect.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		if ("U".equals(change.getChangeType())) {
			CustomAttributeDescriptor customAttribute = getAttributeByName(change.getObjectID());
			customAttribute.updateObject(change, getCustomSQL().loadCustomAttribute(customAttribute.getName()));
			// The changed object is set before the handlers run so each handler receives the
			// updated descriptor.
			change.setChangedObject(customAttribute);
			for (Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator(); it.hasNext();) {
				it.next().notifyObjectChanged(change);
			}
		} else if ("A".equals(change.getChangeType())) {
			CustomAttributeDescriptor customAttribute = getAttributeByName(change.getObjectID());
			if (customAttribute == null) {
				HashMap<String, String> customAttributesProperties = getCustomSQL().loadCustomAttribute(change.getObjectID());
				customAttribute = new CustomAttributeDescriptor(customAttributesProperties);
				attributeDescList.add(customAttribute);
				change.setChangedObject(customAttribute);
				for (Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator(); it.hasNext();) {
					it.next().notifyObjectAdded(change);
				}
			}
		} else if ("D".equals(change.getChangeType())) {
			CustomAttributeDescriptor customAttribute = getAttributeByName(change.getObjectID());
			if (customAttribute != null) {
				// Set before removal so handlers still receive the deleted descriptor.
				change.setChangedObject(customAttribute);
				this.removeAttribute(customAttribute);
				for (Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator(); it.hasNext();) {
					it.next().notifyObjectDeleted(change);
				}
			}
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		this.changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		this.changeHandlerList.remove(handler);
	}
}
