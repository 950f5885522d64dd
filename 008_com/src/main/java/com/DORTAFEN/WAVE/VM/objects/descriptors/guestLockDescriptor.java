/*
 * Records whether a named guest is locked, either by one guest-wide locker string or by a map from
 * device to locker. isLocked is true when either kind is present. Device entries arrive one at a
 * time or are parsed from "device locker" strings.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright ( "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd." )
public class guestLockDescriptor {

	private String guestName;
	// Null or empty means no guest-wide lock; the setter trims, so a whitespace-only locker also
	// counts as unlocked.
	private String guestLocker = null;
	// Created on first addDeviceLockers call; null and an empty map both mean no device lock.
	private HashMap<String,String> deviceLockers = null;
	
	public guestLockDescriptor(String guestName) {
		this.guestName = guestName;
	}

	public boolean isLocked(){
		return (isGuestLocked() || isDeviceLocked() );
	}
	
	public String getGuestName() {
		return guestName;
	}
	
	public String getGuestLocker() {
		return guestLocker;
	}

	public void setGuestLocker(String locker) {
		this.guestLocker = locker;
		if (this.guestLocker != null )
			this.guestLocker=this.guestLocker.trim();
	}

	public boolean isGuestLocked() {
		return (( getGuestLocker() != null ) && (getGuestLocker().length() > 0 ) ); 
	}

	public HashMap<String,String> getDeviceLockers() {
		return deviceLockers;
	}
	
	public void setDeviceLockers(HashMap<String,String> deviceLockers) {
		this.deviceLockers = deviceLockers;
	}
	
	public void addDeviceLockers(String device,String locker) {	
		
		if ( this.deviceLockers == null )
			this.deviceLockers = new HashMap<String,String>();
		
		// A repeated device replaces its earlier locker.
		this.deviceLockers.put(device, locker);		
	} 

	public boolean isDeviceLocked() {
		return ( (getDeviceLockers() != null ) && (!getDeviceLockers().isEmpty())  );
	} 

	public void addDeviceLockersList(List<String> devices) {
		if ((devices != null)) {
			for (String dev : devices) {
				// For example, " dev1 userA " yields dev1 mapped to userA; tokens past the second
				// are ignored, and a single token is logged and skipped.
				String[] devData = dev.trim().split(" ");
				if (devData.length > 1) {
					addDeviceLockers(devData[0].trim(), devData[1].trim());
				} else {
					WAVEDebug.debugMsg(this.getClass().getName(),"Invalid device locker format. "+dev.trim()+" ignored.", WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
		}
	}
}
