package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Objects;

/**
 * Class created to allow us to carry the information for a RealDevice's DEDICATE statement as it relates to the VM System. 
 * It can indicate that the device is dedicated to a:
 * 		- specific virtual switch
 * 		- specific z/VM User
 * 		- or independent of the system
 * This object will be stored in a list by the RealDevice Object itself to point us in the direction.
 * 
 */
@Copyright ("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.") 
public class RealDeviceDedicatedLink {

	/*Database Info - Column Names*/
	public final static String DB_FIELD_UNIQUE_ID 			= "Real_Device_Unique_ID";
	// The owner type is compared against the strings "zVMVSwitch", "zVMUser" and "zVMSystem" in
	// RealDevice.
	public final static String DB_FIELD_OWNER_TYPE			= "Real_Device_Dedicate_Object_Type";
	public final static String DB_FIELD_OWNER_ID			= "Real_Device_Dedicate_Object_ID";
	public final static String DB_FIELD_REAL_DEVICE_ID		= "Real_Device_Type";
	public final static String DB_FIELD_DEDICATE_CONTEXT	= "Real_Device_Dedicate_Context";

	String realDeviceUniqueAddress;
	//Owner Type, e.g. "zVMVSwitch", "zVMUser" or "zVMSystem"
	String realDeviceOwnerType;
	//ID of the owning object
	String realDeviceOwnerID;
	String realDeviceDeviceID;
	// Part of equality, so one owner under two contexts gives two distinct links; RealDevice
	// relies on this when it collapses such pairs.
	String realDeviceDedicateContext;

	/* Constructor*/
	public RealDeviceDedicatedLink(String uniqueAddress, String ownerType,
			String ownerID, String deviceID, String dedicateContext) 
	{
		this.realDeviceUniqueAddress=uniqueAddress;
		this.realDeviceOwnerType = ownerType;
		this.realDeviceDeviceID = deviceID;
		this.realDeviceOwnerID = ownerID;
		this.realDeviceDedicateContext = dedicateContext;
	}

	/**
	 * Method to return a newly instantiated RealDeviceDedicateLink based on the information 
	 * found in the HastMap provided
	 * 
	 * @param tmpMap
	 * @return
	 */
	public static RealDeviceDedicatedLink getRealDeviceDedicatedLinkByMap(HashMap<String, Object> tmpMap)
	{
		// Keys missing from the map leave the matching fields null.
		return new RealDeviceDedicatedLink(
				(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_UNIQUE_ID),
				(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_TYPE),
				(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_ID),
				(String)tmpMap.get(RealDevice.DB_FIELD_REAL_DEVICE_ID),
				(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_DEDICATE_CONTEXT)
				);
	}

	/*-----------------------------------------------*/
	public String getRealDeviceUniqueAddress() 
	{
		return realDeviceUniqueAddress;
	}

	/**
	 * Returns the REAL DEVICE's OWNER TYPE (as found in Database)
	 * 
	 * @return
	 */
	public String getRealDeviceOwnerType() 
	{
		return realDeviceOwnerType;
	}

	/**
	 * Returns the REAL DEVICE's OWNER ID (as found in Database)
	 * 
	 * @return
	 */
	public String getRealDeviceOwnerID() 
	{
		return realDeviceOwnerID;
	}
	/**
	 * Returns the ID of the Real Device
	 * 
	 * @return
	 */
	public String getRealDeviceDeviceID() 
	{
		return realDeviceDeviceID;
	}

	/**
	 * Returns the DEDICATE CONTEXT for this Real Device Dedicate configuration
	 * 
	 * @return
	 */
	public String getRealDeviceDedicateContext() 
	{
		return realDeviceDedicateContext;
	}

	/*-----------------------------------------------*/
	/**
	 * Overridden for Set/HashMap storage (compared using .contains())
	 * 
	 */
	@Override
	public boolean equals(Object obj)
	{
		// All five fields must match. Fields of either object may be null; two null fields match.
		if((obj instanceof RealDeviceDedicatedLink) && 
				(Objects.equals(this.getRealDeviceUniqueAddress(), ((RealDeviceDedicatedLink)obj).getRealDeviceUniqueAddress())) &&
				(Objects.equals(this.getRealDeviceOwnerType(), ((RealDeviceDedicatedLink)obj).getRealDeviceOwnerType())) &&
				(Objects.equals(this.getRealDeviceOwnerID(), ((RealDeviceDedicatedLink)obj).getRealDeviceOwnerID())) &&
				(Objects.equals(this.getRealDeviceDeviceID(), ((RealDeviceDedicatedLink)obj).getRealDeviceDeviceID())) &&
				(Objects.equals(this.getRealDeviceDedicateContext(), ((RealDeviceDedicatedLink)obj).getRealDeviceDedicateContext())))
			return true;
		else
			return false;
	}

	/******************************************************************************************************************************/
	/**
	 * Overridden for Set/HashMap storage (compared using .contains())
	 * 
	 */
	@Override
	public int hashCode()
	{
		String uniqueAddress = this.getRealDeviceUniqueAddress();
		String ownerType = this.getRealDeviceOwnerType();
		String ownerID = this.getRealDeviceOwnerID();
		String deviceID = this.getRealDeviceDeviceID();
		String dedicateCtx = this.getRealDeviceDedicateContext();

		// Uses the same five fields as equals, so equal links hash alike. A null field adds 0, so
		// hashing never throws.
		final int prime = 31;
		int hashCode = 1;
		hashCode = prime * hashCode + ((uniqueAddress == null) ? 0 : uniqueAddress.hashCode());
		hashCode = prime * hashCode + ((ownerType == null) ? 0 : ownerType.hashCode());
		hashCode = prime * hashCode + ((ownerID == null) ? 0 : ownerID.hashCode());
		hashCode = prime * hashCode + ((deviceID == null) ? 0 : deviceID.hashCode());
		hashCode = prime * hashCode + ((dedicateCtx == null) ? 0 : dedicateCtx.hashCode());
		return hashCode;
	}
}
