/*
 * Records one dedication of a real device to an owner, given by owner type and owner ID, under a
 * dedicate context. RealDevice.updateObject builds these from query rows and reconciles its link
 * list through List.contains, which depends on equals here. RealDevice.populateErrors reads the
 * owner and context to find devices held by several owners.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "
		+ "5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
		+ "with Example Vendor.")
public class RealDeviceDedicatedLink {
	/**
	 * Column keys. updateObject reads the unique ID and device ID with RealDevice's keys, and the
	 * owner type, owner ID and context with the keys here.
	 */
	public static final String DB_FIELD_UNIQUE_ID = "Real_Device_Unique_ID";
	public static final String DB_FIELD_OWNER_TYPE = "Real_Device_Dedicate_Object_Type";
	public static final String DB_FIELD_OWNER_ID = "Real_Device_Dedicate_Object_ID";
	public static final String DB_FIELD_REAL_DEVICE_ID = "Real_Device_Type";
	public static final String DB_FIELD_DEDICATE_CONTEXT = "Real_Device_Dedicate_Context";
	
	String realDeviceUniqueAddress;
	String realDeviceOwnerType;
	String realDeviceOwnerID;
	String realDeviceDeviceID;
	String realDeviceDedicateContext;
	
	/**
	 * Arguments come in the order unique address, owner type, owner ID, device ID, context; the
	 * fields are assigned in a different order but each argument goes to its matching field.
	 */
	public RealDeviceDedicatedLink(String uniqueAddress,String ownerType, String ownerID,String deviceID, String dedicateContext) {
		super();
		this.realDeviceUniqueAddress = uniqueAddress;
		this.realDeviceOwnerType = ownerType;
		this.realDeviceDeviceID = deviceID;
		this.realDeviceOwnerID = ownerID;
		this.realDeviceDedicateContext = dedicateContext;
	}


	public String getRealDeviceUniqueAddress() {
		return realDeviceUniqueAddress;
	}

	public String getRealDeviceOwnerType() {
		return realDeviceOwnerType;
	}

	public String getRealDeviceOwnerID() {
		return realDeviceOwnerID;
	}

	public String getRealDeviceDeviceID() {
		return realDeviceDeviceID;
	}


	public String getRealDeviceDedicateContext() {
		return realDeviceDedicateContext;
	}
	
	/**
	 * All five fields must match. It calls equals on this link's own fields, so they must be
	 * non-null, while a null or foreign obj simply returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if(
				obj instanceof RealDeviceDedicatedLink &&
				this.getRealDeviceUniqueAddress().equals(((RealDeviceDedicatedLink)obj).getRealDeviceUniqueAddress()) &&
				this.getRealDeviceOwnerType().equals(((RealDeviceDedicatedLink)obj).getRealDeviceOwnerType()) &&
				this.getRealDeviceOwnerID().equals(((RealDeviceDedicatedLink)obj).getRealDeviceOwnerID()) &&
				this.getRealDeviceDeviceID().equals(((RealDeviceDedicatedLink)obj).getRealDeviceDeviceID()) &&
				this.getRealDeviceDedicateContext().equals(((RealDeviceDedicatedLink)obj).getRealDeviceDedicateContext())
			){
			return true;
		}
		return false;
	}

	/**
	 * Hashes the same five fields in equals order with 0 for null, so equal links hash alike and
	 * hash-based lookups agree with List.contains.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String uniqueAddress = this.getRealDeviceUniqueAddress();
		String ownerType = this.getRealDeviceOwnerType();
		String ownerID = this.getRealDeviceOwnerID();
		String deviceID = this.getRealDeviceDeviceID();
		String dedicateCtx = this.getRealDeviceDedicateContext();
		result = prime * result
				+ ((uniqueAddress == null) ? 0 : uniqueAddress.hashCode());
		result = prime * result
				+ ((ownerType == null) ? 0 : ownerType.hashCode());
		result = prime * result
				+ ((ownerID == null) ? 0 : ownerID.hashCode());
		result = prime * result
				+ ((deviceID == null) ? 0 : deviceID.hashCode());
		result = prime * result
				+ ((dedicateCtx == null) ? 0 : dedicateCtx.hashCode());
		return result;
	}


	
}
