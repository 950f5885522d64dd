/*
 * Groups one device pool, one z/VM object and one real device into a single connection value.
 * Equality and hashing cover all three references, so two connections built from equal parts count
 * as the same entry in hash-based collections.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "
		+ "5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
		+ "with Example Vendor.")
public class RealDeviceConnection {
	private DevicePool devPool;
	private AbstractZVMObject connectedObject;
	private RealDevice realDevice;
	
	public RealDeviceConnection(DevicePool pool,AbstractZVMObject connectedObject,RealDevice realDevice){
		super();
		devPool = pool;
		this.connectedObject = connectedObject;
		this.realDevice = realDevice;
	}

	public DevicePool getDevPool() {
		return devPool;
	}

	public AbstractZVMObject getConnectedObject() {
		return connectedObject;
	}

	public RealDevice getRealDevice() {
		return realDevice;
	}

	/**
	 * Returns true only when the connected object, the pool and the device are each equal, checked
	 * in that order. A null or foreign obj fails the instanceof test and returns false. The
	 * comparison calls equals on this instance's own fields, so they must be non-null here.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RealDeviceConnection){
			RealDeviceConnection compareConn = (RealDeviceConnection)obj;
			if(
					getConnectedObject().equals(compareConn.getConnectedObject()) &&
					getDevPool().equals(compareConn.getDevPool()) &&
					getRealDevice().equals(compareConn.getRealDevice())
				){
				return true;
			}
		}
		return false;
	}

	/**
	 * Combines the same three fields, in the same order as equals, with the 31-multiplier scheme
	 * and 0 for null, so equal connections hash alike; with all three null the result is
	 * 31*(31*(31*1+0)+0)+0 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		AbstractZVMObject connectedObject = getConnectedObject();
		DevicePool connectedDevPool = getDevPool();
		RealDevice connectedRealDev = getRealDevice();
		result = prime * result
				+ ((connectedObject == null) ? 0 : connectedObject.hashCode());
		result = prime * result
				+ ((connectedDevPool == null) ? 0 : connectedDevPool.hashCode());
		result = prime * result
				+ ((connectedRealDev == null) ? 0 : connectedRealDev.hashCode());
		return result;
	}
}
