/*
 * Wraps one attention-required record held as a string property map, keyed by object type, object
 * name and system, and resolves the live object it refers to as an AttentionRequiredProvider. The
 * map constructor copies the properties and calls updateProvider. updateProvider looks the object
 * up through the system, device-pool, real-device or segment managers and then has it populate its
 * errors, and getErrorText joins that provider's error list. Ordering, equality and hashing all
 * depend only on the type, name and system properties, so entries for the same object collapse in
 * sets and sort by type, then name, then system. getObjectForTypeAndID is a separate path that
 * builds a fresh object from a manager's property map instead of looking up an existing one.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.AttentionRequiredProvider;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.RealDevice.zVMRealDeviceUniqueID;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEAttentionRequiredEntry implements Comparable<WAVEAttentionRequiredEntry>
{
	/**
	 * Stays null until updateProvider finds a matching object; the no-argument constructor never
	 * sets it.
	 */
	AttentionRequiredProvider provider;
	
	
	public final static String DB_FIELD_OBJECT_TYPE = "WAVE_Attention_Required_Object_Type";
	public final static String DB_FIELD_OBJECT_NAME = "WAVE_Attention_Required_Object_Name";
	public final static String DB_FIELD_OBJECT_SYSTEM = "WAVE_Attention_Required_Object_System";

	public final static String DB_FIELD_TEXT = "Text";
	public final static String DB_FIELD_SEVERITY = "WAVE_Attention_Required_Severity";
	public final static String DB_FIELD_USER_SEVERITY = "WAVE_Attention_Required_User_Severity";

	/**
	 * Added by updateProvider for zVMLAN and zVMVSwitch entries when the network is found, holding
	 * the network's own name.
	 */
	public final static String PROPERTY_REAL_OBJECT_NAME = "Real_Object_Name";
	
	HashMap<String,String> properties = new HashMap<>();
	
	public WAVEAttentionRequiredEntry()
	{
		
	}
	public WAVEAttentionRequiredEntry(HashMap<String,String> properties)
	{
		// putAll copies the caller's entries into this entry's own map, so later changes to the
		// argument map do not reach this entry.
		this.properties.putAll(properties);
		
		updateProvider();
	}
	public AttentionRequiredProvider getProvider()
	{
		return provider;
	}
	
	public String getPropertyValue(String value)
	{
		return properties.get(value);
	}
	/**
	 * Changing the type, name or system here does not re-resolve the provider; updateProvider must
	 * be called again for that.
	 */
	public void setPropertyValue(String property,String value)
	{
		properties.put(property, value);
	}
	@Override
	public int compareTo(WAVEAttentionRequiredEntry o)
	{
		// All three properties must be present on both entries, because a null value fails with
		// NullPointerException at compareTo. Comparison falls through type, then name, then
		// system, so "zVMUser"/"SYS1.A" sorts before "zVMUser"/"SYS1.B" whatever the systems are.
		String thisObjectType = this.getPropertyValue(DB_FIELD_OBJECT_TYPE);
		String thisObjectName = this.getPropertyValue(DB_FIELD_OBJECT_NAME);
		String thisObjectSys = this.getPropertyValue(DB_FIELD_OBJECT_SYSTEM);
		
		String thatObjectType = o.getPropertyValue(DB_FIELD_OBJECT_TYPE);
		String thatObjectName = o.getPropertyValue(DB_FIELD_OBJECT_NAME);
		String thatObjectSys = o.getPropertyValue(DB_FIELD_OBJECT_SYSTEM);
		
		int compRes = thisObjectType.compareTo(thatObjectType);

		if (compRes == 0)
		{
			compRes = thisObjectName.compareTo(thatObjectName);
			
			if (compRes == 0)
			{
				compRes = thisObjectSys.compareTo(thatObjectSys);
			}
		}
		return compRes;
	}
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof WAVEAttentionRequiredEntry))
			return false;
		
		// Equality means compareTo returns 0, so two entries with the same type, name and system
		// are equal even if their other properties differ.
		return compareTo((WAVEAttentionRequiredEntry)obj) == 0;
	}
	
	@Override
	public int hashCode()
	{
		String thisObjectType = this.getPropertyValue(DB_FIELD_OBJECT_TYPE);
		String thisObjectName = this.getPropertyValue(DB_FIELD_OBJECT_NAME);
		String thisObjectSys = this.getPropertyValue(DB_FIELD_OBJECT_SYSTEM);
		
		int hashObjType = (thisObjectType == null ? 0 : thisObjectType.hashCode());
		int hashObjName = (thisObjectName == null ? 0 : thisObjectName.hashCode());
		int hashObjSys = (thisObjectSys == null ? 0 : thisObjectSys.hashCode());
		
		// Combines the same three fields equals uses, with null counting as 0, e.g. hashes a, b, c
		// give a*961 + b*31 + c, with int overflow wrapping. This keeps equal entries hashing
		// alike.
		return (hashObjType * 31 * 31) + (hashObjName * 31) + hashObjSys;
	}
	
	public String getErrorText()
	{
		// Without a resolved provider, the error text is empty rather than null.
		if (provider != null)
		{
			return WAVEstr.listStringToStringNoChainStart(provider.getErrorList(), ",");
		}
		return "";
	}
	protected AttentionRequiredProvider getObjectForTypeAndID(String objectType, String objectID)
	{
		// Given the object type, the system is the prefix on the objectID
		String sysName = objectID.split("\\.")[0];
		// May be null when no system has that name; the constructors below still receive it.
		zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		AttentionRequiredProvider retObject = null;

		if (objectType.equals("zVMSystem"))
		{
			retObject = zVMsystemManager.getInstance().getSystemByName(sysName);
		}
		else if (objectType.equals("zVMDASDGroup"))
		{
			// Each branch asks a manager for the object's properties and builds an object only
			// when the map is non-null and non-empty; otherwise, and for zVMDASDRegion,
			// zVMVirtualNetworkConnection or any unlisted type, null is returned.
			HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getDASDGroupSpecific(objectID);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new DASDGroup(tmpMap, tmpSystem);
			}
		}
		else if (objectType.equals("zVMDASDVolume"))
		{
			HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getDASDVolumeProperties(objectID);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new DASDVolume(tmpMap, tmpSystem);
			}
		}
		else if (objectType.equals("zVMDASDRegion"))
		{
			// There are no Errors directly checked against a DASDRegion
		}
		else if (objectType.equals("zVMLAN"))
		{
			HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getVNGLANproperties(objectID);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new zVMVirtualNetworkGuestLAN(tmpMap, tmpSystem);
			}
		}
		else if (objectType.equals("zVMVSwitch"))
		{
			HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getVNVSWITCHproperties(objectID);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new zVMVirtualNetworkVSwitch(tmpMap, tmpSystem);
			}
		}
		else if (objectType.equals("zVMVirtualNetworkConnection"))
		{
			// There are no Errors directly checked against a VN Connection
		}
		else if (objectType.equals("VNS"))
		{
			HashMap<String,String> tmpMap = WAVEVirtualNetworkSegmentManager.getInstance().getVNS(objectID);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new WAVEVirtualNetworkSegment(tmpMap);
			}
		}
		else if (objectType.equals("zVMPrototype"))
		{
			 HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getPrototypeSpecificProperties(objectID);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new zVMPrototype(tmpMap, tmpSystem, true);
			}
		}
		else if (objectType.equals("zVMUser"))
		{
			// zVMUser IDs must contain a '.', since the guest name is read from the second part,
			// e.g. "SYS1.GUEST1" gives "GUEST1".
			String objectName = objectID.split("\\.")[1];
			
			HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getGuestSpecificProperties(sysName, objectName);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new zVMuser(tmpMap, tmpSystem);
			}
		}
		else if (objectType.equals("zVMDevicePool"))
		{
			HashMap<String, Object> tmpMap = DevicePoolManager.getInstance().getDevicePool(objectID);
			
			if (tmpMap != null && tmpMap.size() > 0)
			{
				retObject = new DevicePool(tmpMap);
			}
		}
		else if (objectType.equals("zVMRealDevice"))
		{
			// The manager returns one row per dedication of the device, and all rows share the
			// device's identity fields.
			List<HashMap<String, Object>> tmpRealDeviceDetails = RealDeviceManager.getInstance().getRealDevice(objectID);
			List<RealDeviceDedicatedLink> deviceLinkList = new ArrayList<RealDeviceDedicatedLink>();		

			zVMRealDeviceUniqueID uniqueIDInfo = null;
			RealDevice tmpDevice = null;
			
			if (tmpRealDeviceDetails != null && tmpRealDeviceDetails.size() > 0)
			{
				// Dedication Info Listing
				
				Iterator<HashMap<String, Object>> devI = tmpRealDeviceDetails.iterator();
				
				while (devI.hasNext())
				{
					HashMap<String, Object> tmpMap = devI.next();
					
					// The first one needs some info 
					// that applies to everything.
					// Only set it once
					if (tmpDevice == null)
					{
						HashMap<String, String> uniqueIDInfoMap = new HashMap<String, String>();
						uniqueIDInfoMap.put("Unique_ID", (String)tmpMap.get("Real_Device_Unique_ID"));
						uniqueIDInfoMap.put("Device_Type", (String)tmpMap.get("Device_Type"));
						uniqueIDInfoMap.put("Device_Pool_ID", (String)tmpMap.get("Device_Pool_ID"));
						uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoMap);
					}
					
					// This will be null if the device is not dedicated 
					RealDeviceDedicatedLink tmpLink = null;
					
					if (tmpMap.get("Real_Device_Dedicate_Object_Type") != null)
					{
						tmpLink = new RealDeviceDedicatedLink((String)tmpMap.get("Real_Device_Unique_ID"), (String)tmpMap.get("Real_Device_Dedicate_Object_Type"), (String)tmpMap
								.get("Real_Device_Dedicate_Object_ID"), (String)tmpMap.get("Real_Device_ID"),(String)tmpMap
								.get("Real_Device_Dedicate_Context"));
						
						// On the first row the link is added to deviceLinkList before the device
						// exists, so it reaches the device through the constructor list. On later
						// rows tmpDevice is set, so links are also passed through
						// addDedicatedLink.
						deviceLinkList.add(tmpLink);
						
						if (tmpDevice != null)
						{
							tmpDevice.addDedicatedLink(tmpLink);
						}
					}
					
					if (tmpDevice == null)
					{
						tmpDevice = new RealDevice(tmpMap, uniqueIDInfo, deviceLinkList, tmpSystem);
					}
				}
				retObject = tmpDevice;
			}
		}
		
		return retObject;
	}
	public void updateProvider()
	{
		// The object-type property must be present; a missing type throws NullPointerException at
		// the first equals call.
		String objectType = (String)properties.get(DB_FIELD_OBJECT_TYPE);
		
		// LAN and VSwitch entries are resolved from the system's virtual networks, and the later
		// chain leaves them untouched. LAN is looked up by type and name, VSwitch by ID.
		if (objectType.equals("zVMLAN"))
		{
			String sysName = properties.get(DB_FIELD_OBJECT_SYSTEM);
			
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			
			if (tmpSys != null)
			{
				// Strip the system name prefix from the stored object name
				String objectID = properties.get(DB_FIELD_OBJECT_NAME);
				// Drops everything up to the first '.', e.g. "SYS1.LAN1" becomes "LAN1"; with no
				// '.' indexOf gives -1, so the whole name is kept.
				objectID = objectID.substring(objectID.indexOf('.') + 1);
				
				zVMVirtualNetwork tmpNetwork = tmpSys.getVirtualNetworkByTypeAndName(objectType, objectID);
				
				if (tmpNetwork != null)
				{
					properties.put(PROPERTY_REAL_OBJECT_NAME, tmpNetwork.getName());
				}
				
				// Assigned even when the lookup returns null, so a missing network clears the
				// provider.
				provider = tmpNetwork;
			}
		}
		else if (objectType.equals("zVMVSwitch"))
		{
			String sysName = properties.get(DB_FIELD_OBJECT_SYSTEM);
			
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			
			if (tmpSys != null)
			{
				// Strip the system name prefix from the stored object name
				String objectID = properties.get(DB_FIELD_OBJECT_NAME);
				objectID = objectID.substring(objectID.indexOf('.') + 1);
				
				zVMVirtualNetwork tmpNetwork = tmpSys.getVirtualNetworkByID(objectType, objectID);
				
				if (tmpNetwork != null)
				{
					properties.put(PROPERTY_REAL_OBJECT_NAME, tmpNetwork.getName());
				}
				
				provider = tmpNetwork;
			}
		}
		// This chain runs for every type; provider is assigned only in a matching branch,
		// otherwise it keeps whatever value it already had.
		String sysName = properties.get(DB_FIELD_OBJECT_SYSTEM);
		String objectID = properties.get(DB_FIELD_OBJECT_NAME);
		
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (objectType.equals("zVMSystem"))
		{
			provider = zVMsystemManager.getInstance().getSystemByName(sysName);
		}
		else if (objectType.equals("zVMDASDGroup"))
		{	
			String groupName = objectID.substring(objectID.indexOf('.') + 1);
			if (sys != null )
				provider = sys.getDASDGroupByName(groupName);
		}
		else if (objectType.equals("zVMDASDVolume"))
		{
			String volumeRdev = objectID.substring(objectID.indexOf('.') + 1);
			if (sys != null )
				provider = sys.getDASDVolumeByRdev(volumeRdev);
		}
		else if (objectType.equals("VNS"))
		{
			// VNS and device-pool lookups use the stored object name as is, without stripping a
			// system prefix.
			provider = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
		}
		else if (objectType.equals("zVMPrototype"))
		{
			String protoName = objectID.substring(objectID.indexOf('.') + 1);
			if (sys != null )
				provider = sys.getPrototypeByName(protoName);
		}
		else if (objectType.equals("zVMUser"))
		{
			String userName = objectID.substring(objectID.indexOf('.') + 1);
			if (sys != null)
				provider = sys.getzVMuserByName(userName);
		}
		else if (objectType.equals("zVMDevicePool"))
		{
			provider = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
		}
		else if (objectType.equals("zVMRealDevice"))
		{
			if (sys != null)
				provider = RealDeviceManager.getInstance().getRealDeviceByID(sys.getName() + "." + objectID);
		}
		else if (objectType.equals("zVMDASDRegion"))
		{
			// There are no Errors directly checked against a DASDRegion
		}
		else if (objectType.equals("zVMLAN"))
		{
			// Handled above
		}
		else if (objectType.equals("zVMVirtualNetworkConnection"))
		{
			// There are no Errors directly checked against a VN Connection
		}
		else if (objectType.equals("zVMVSwitch"))
		{
			// Handled above
		}
		
		if (provider != null)
		{
			// The resolved provider is asked to populate its errors each time this runs, before
			// getErrorText reads its error list.
			provider.populateErrors();
			provider.getErrorList();
			provider.getIgnoredErrorList();
			
		}
	}
	
	public HashMap<String,String> getAllProps()
	{
		// Returns the live backing map rather than a copy, so callers' changes affect this entry,
		// including the fields used by compareTo and hashCode.
		return properties;
	}

	

}
