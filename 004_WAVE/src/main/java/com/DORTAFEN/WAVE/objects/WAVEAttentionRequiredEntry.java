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

/**
 * 
 * Object to represent an object within WAVE that requires user attention.
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
				   "All Rights Reserved. US Government Users Restricted Rights - Use, " +
				   "duplication or disclosure restricted by GSA ADP Schedule Contract " +
				   "with IBM Corp.")
public class WAVEAttentionRequiredEntry implements Comparable<WAVEAttentionRequiredEntry>{

	/**
	 * This stays null until updateProvider finds a matching object, and getErrorText then returns
	 * an empty string.
	 */
	AttentionRequiredProvider provider;
	public static final String DB_FIELD_OBJECT_TYPE = "WAVE_Attention_Required_Object_Type";
	public static final String DB_FIELD_OBJECT_NAME = "WAVE_Attention_Required_Object_Name";
	public static final String DB_FIELD_OBJECT_SYSTEM = "WAVE_Attention_Required_Object_System";
	public static final String DB_FIELD_TEXT = "Text";
	public static final String DB_FIELD_SEVERITY = "WAVE_Attention_Required_Severity";
	public static final String DB_FIELD_USER_SEVERITY = "WAVE_Attention_Required_User_Severity";
	
	/**
	 * This property is used to store the object name for the object that is
	 * not shared.
	 */
	public static final String PROPERTY_REAL_OBJECT_NAME = "Real_Object_Name";
	
	/**
	 * The type of object that is represented by this attention required entry
	 */
	private String objectType;
	
	/**
	 * The name of the object that is associated with this attention required
	 * entry
	 */
	private String objectName;
	
	/**
	 * The zVM System to which the object represented by this attention required
	 * entry belongs.
	 */
	private String objectSystem;
	
	/**
	 * The text associated with this entry, intended as a description of the 
	 * type of error
	 */
	private String text;
	
	/**
	 * The severity level of the entry
	 */
	private String severity;
	
	/**
	 * The severity level of the entry set by an end user/admin user
	 */
	private String userSeverity;

	/**
	 * The name of the object that is not shared.
	 */
	private String realObjectName;
	
	
	/**
	 * Every field starts null. Set the object type before calling updateProvider, compareTo or
	 * hashCode, because the first two dereference it.
	 */
	public WAVEAttentionRequiredEntry()
	{
		
	}
	/**
	 * Public constructor to populate the object entry using the 
	 * HashMap parameter
	 * @param properties
	 */
	public WAVEAttentionRequiredEntry(HashMap<String, String> properties)
	{
		// A missing key leaves its field null. The object type must be present, because
		// updateProvider below calls equals on it.
		objectType= properties.get(DB_FIELD_OBJECT_TYPE);
		objectName = properties.get(DB_FIELD_OBJECT_NAME);
		objectSystem = properties.get(DB_FIELD_OBJECT_SYSTEM);
		text = properties.get(DB_FIELD_TEXT);
		severity = properties.get(DB_FIELD_SEVERITY);
		userSeverity = properties.get(DB_FIELD_USER_SEVERITY);
		realObjectName = properties.get(PROPERTY_REAL_OBJECT_NAME);
		
		// This must run after all fields are read, since it uses the type, name and system. It may
		// also overwrite realObjectName for LAN and VSwitch entries.
		updateProvider();
	}
	
	/**
	 * This method retrieves the AttentionRequiredProvider Object for this 
	 * attentionRequiredEntry
	 * @return The AttentionRequiredProvider object for this entry.
	 */
	public AttentionRequiredProvider getProvider()
	{
		return provider;
	}
	

	/**
	 * This method is used to retrieve the value for a given property 
	 * based on the property key.
	 * @param property
	 * @return
	 */
	public String getPropertyValue(String property)
	{
		// A null or unknown key returns null. Comparing from the constant side keeps a null key
		// from throwing.
		if (DB_FIELD_OBJECT_TYPE.equals(property))
		{
			return objectType;
		}
		if (DB_FIELD_OBJECT_NAME.equals(property))
		{
			return objectName;
		}
		if (DB_FIELD_OBJECT_SYSTEM.equals(property))
		{
			return objectSystem;
		}
		
		if (DB_FIELD_TEXT.equals(property))
		{
			return text;
		}
		
		if (DB_FIELD_SEVERITY.equals(property))
		{
			return severity;
		}
		
		if (DB_FIELD_USER_SEVERITY.equals(property))
		{
			return userSeverity;
		}
		if (PROPERTY_REAL_OBJECT_NAME.equals(property))
		{
			return realObjectName;
		}
		return null;
	}
	
	/**
	 * This method is used to set the value for a given property based on the property key.
	 * @param key The property key
	 * @param value The value for the property key
	 */
	public void setPropertyValue(String key, String value)
	{
		// Unknown keys are ignored. Changing the type, name or system does not refresh the
		// provider until updateProvider is called again.
		if (DB_FIELD_OBJECT_TYPE.equals(key))
		{
			objectType = value;
		}
		else if (DB_FIELD_OBJECT_NAME.equals(key))
		{
			objectName = value;
		}
		else if (DB_FIELD_OBJECT_SYSTEM.equals(key))
		{
			objectSystem = value;
		}
		
		else if (DB_FIELD_TEXT.equals(key))
		{
			text = value;
		}
		
		else if (DB_FIELD_SEVERITY.equals(key))
		{
			severity = value;
		}
		
		else if (DB_FIELD_USER_SEVERITY.equals(key))
		{
			userSeverity = value;
		}
		else if (PROPERTY_REAL_OBJECT_NAME.equals(key))
		{
			realObjectName = value;
		}
	}
	
	/**
	 * Required method to implement the comparable interface for this class
	 */
	@Override
	public int compareTo(WAVEAttentionRequiredEntry o) 
	{
	
		// Entries order by type, then name, then system. Text, severity and realObjectName play no
		// part, and a null in any of the three keys throws NullPointerException.
		String thisObjectType = getPropertyValue(DB_FIELD_OBJECT_TYPE);
		String thisObjectName = getPropertyValue(DB_FIELD_OBJECT_NAME);
		String thisObjectSys = getPropertyValue(DB_FIELD_OBJECT_SYSTEM);
		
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
	

	
	/**
	 * Equals method for this class.  
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof WAVEAttentionRequiredEntry))
		{
			return false;
		}
		// Equality follows compareTo, so entries for the same type, name and system are equal even
		// when their text or severity differ. This matches hashCode.
		return (compareTo((WAVEAttentionRequiredEntry)obj) == 0);
	}
	
	/**
	 * Override of the hashcode method for objects of this class.
	 * The object is hashcoded based on the objectType, 
	 * the objectName and the objectSystem.
	 * @return The hashcode for this object.
	 */
	 @Override
     public int hashCode() 
	 {
		 
		 String thisObjectType = getPropertyValue(DB_FIELD_OBJECT_TYPE);
		 String thisObjectName = getPropertyValue(DB_FIELD_OBJECT_NAME);
		 String thisObjectSys = getPropertyValue(DB_FIELD_OBJECT_SYSTEM);
		 
		 int hashObjType = (thisObjectType == null) ? 0 : thisObjectType.hashCode(); 
		 int hashObjName = (thisObjectName == null) ? 0 : thisObjectName.hashCode();
		 int hashObjSys = (thisObjectSys == null) ? 0 : thisObjectSys.hashCode(); 
				 
		 
		 // This is 31 * (31 * type + name) + system, with a null field counted as 0, and int
		 // overflow simply wraps. For example, hashes 1, 2 and 3 give 961 + 62 + 3 = 1026.
		 int retHash = hashObjType *31 *31;
		 retHash += hashObjName * 31;
		 retHash += hashObjSys;
		 
		 return retHash;
	 }

  
	 /**
	  * This method is used to retrieve the error text associated with the
	  * provider for this attention Required entry
	  * @return String Object representing the error(s) for this object
	  */
	 public String getErrorText()
	 {
		 if (provider != null)
		 {
			 // The provider's error strings are joined with commas.
			 return WAVEstr.listStringToStringNoChainStart(provider.getErrorList(), ",");
		 }
		 return "";		 
	 }
	 
	 /**
	  * Method to obtain an attentionRequred Object based on their object type and
	  * object ID
	  * @param objectType The object type to retrieve
	  * @param objectID The object ID used to retrieve the object
	  * @return AttentionRequiredProvider An Provider object that can be used curently in the 
	  * 			 Attention Required pane.
	  */
	protected AttentionRequiredProvider getObjectForTypeAndID(String objectType, String objectID)
	{
		
		// The ID is expected as "system.rest", and without a dot the whole ID is taken as the
		// system name. tmpSystem may be null and is passed on to the constructors as is.
		String sysName = objectID.split("\\.")[0];
		zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		AttentionRequiredProvider retObject = null;
		
		if (objectType.equals("zVMSystem"))
		{
			retObject = zVMsystemManager.getInstance().getSystemByName(sysName);
		}
		else if (objectType.equals("zVMDASDGroup"))
		{
			HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getDASDGroupSpecific(objectID);
			// A null or empty map leaves the result null, and type branches with no body do the
			// same.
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
			
		}
		else if (objectType.equals("VNS"))
		{
			HashMap<String, String> tmpMap = WAVEVirtualNetworkSegmentManager.getInstance().getVNS(objectID);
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
			// User IDs need at least one dot. Otherwise split yields a single element and index 1
			// throws ArrayIndexOutOfBoundsException.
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
			// Every row describes the same device, and each row may carry one dedicated link.
			List<HashMap<String, Object>> tmpRealDeviceDetails = RealDeviceManager.getInstance().getRealDevice(objectID);
			List<RealDeviceDedicatedLink> deviceLinkList = new ArrayList<RealDeviceDedicatedLink>();
			zVMRealDeviceUniqueID uniqueIDInfo = null;
			RealDevice tmpDevice = null;
			if (tmpRealDeviceDetails != null && tmpRealDeviceDetails.size() > 0)
			{
				Iterator<HashMap<String, Object>> devI = tmpRealDeviceDetails.iterator();
				while (devI.hasNext())
				{
					HashMap<String, Object> tmpMap = devI.next();
					// The first row supplies the device itself; later rows only add dedicated links
					if (tmpDevice == null)
					{
						HashMap<String, String> uniqueIDInfoMap = new HashMap<String, String>();
						uniqueIDInfoMap.put("Unique_ID", (String)tmpMap.get("Real_Device_Unique_ID"));
						uniqueIDInfoMap.put("Device_Type", (String)tmpMap.get("Device_Type"));
						uniqueIDInfoMap.put("Device_Pool_ID", (String)tmpMap.get("Device_Pool_ID"));
						uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoMap);
					}
					
					RealDeviceDedicatedLink tmpLink = null;
					
					if (tmpMap.get("Real_Device_Dedicate_Object_Type") != null)
					{
						tmpLink = new RealDeviceDedicatedLink((String)tmpMap.get("Real_Device_Unique_ID"),
														(String)tmpMap.get("Real_Device_Dedicate_Object_Type"),
														(String)tmpMap.get("Real_Device_Dedicate_Object_ID"),
														(String)tmpMap.get("Real_Device_ID"),
														(String)tmpMap.get("Real_Device_Dedicate_Context"));
						// The first row's link reaches the device through this list when the
						// constructor runs. Links from later rows go both into the list and
						// through addDedicatedLink.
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
				// With no rows the device stays null, so null is returned.
				retObject = tmpDevice;
			}
							
		}
		
		return retObject;
	}
	
	/**
	 * This method will update the provider for this attentionRequiredEntry
	 */
	public void updateProvider()
	{
				
		// LAN and VSwitch are resolved here because their branches in the chain below are empty
		// and would not overwrite this provider. A LAN is looked up by name, a VSwitch by ID.
		if (objectType.equals("zVMLAN"))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(objectSystem);
			if (tmpSys != null)
			{
				String objectID = objectName;
				// The text after the first dot is used. With no dot, indexOf gives -1 and the
				// whole name is kept.
				objectID = objectID.substring(objectID.indexOf('.')+1);
			
				zVMVirtualNetwork tmpNetwork = tmpSys.getVirtualNetworkByTypeAndName(objectType, objectID);
				if (tmpNetwork != null)
				{
					realObjectName = tmpNetwork.getName();
				}
				// This assignment also happens when no network is found, which clears any earlier
				// provider. If the system is unknown, the provider is left unchanged.
				provider = tmpNetwork;
			}
		}
		else if (objectType.equals("zVMVSwitch"))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(objectSystem);
			if (tmpSys != null)
			{
				String objectID = objectName;
				objectID = objectID.substring(objectID.indexOf('.')+1);
				zVMVirtualNetwork tmpNetwork = 
				tmpSys.getVirtualNetworkByID(objectType, objectID);
				if (tmpNetwork != null)
				{
					realObjectName = tmpNetwork.getName();
				}
				provider = tmpNetwork;
			}
		}
		
		// The system is looked up again for the remaining types. When it is null, those branches
		// leave the provider unchanged.
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(objectSystem);
		if (objectType.equals("zVMSystem"))
		{
			provider = zVMsystemManager.getInstance().getSystemByName(objectSystem);
		}
		else if (objectType.equals("zVMDASDGroup"))
		{
			// For "SYS1.GRP" this yields "GRP". A name without a dot is used whole.
			String groupName = objectName.substring(objectName.indexOf('.')+1);
			if (sys != null)
			{
				provider= sys.getDASDGroupByName(groupName);
			}
		}
		else if (objectType.equals("zVMDASDVolume"))
		{
			String volumeRdev = objectName.substring(objectName.indexOf('.')+1);
			if (sys != null)
			{
				provider = sys.getDASDVolumeByRdev(volumeRdev);
			}
		}
		else if (objectType.equals("zVMDASDRegion"))
		{
			
		}
		else if (objectType.equals("zVMLAN"))
		{
		
		}
		else if (objectType.equals("zVMVSwitch"))
		{
			
		}
		else if (objectType.equals("zVMVirtualNetworkConnection"))
		{
			
		}
		else if (objectType.equals("VNS"))
		{
			// Segments and device pools are looked up by the full object name, with no system
			// prefix removed.
			provider = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectName);
		}
		else if (objectType.equals("zVMPrototype"))
		{
			String protoName = objectName.substring(objectName.indexOf('.')+1);
			if (sys != null)
			{
				provider = sys.getPrototypeByName(protoName);
			}
		}
		else if (objectType.equals("zVMUser"))
		{
			String userName = objectName.substring(objectName.indexOf('.')+1);
			if (sys != null)
			{
				provider = sys.getzVMuserByName(userName);
			}
		}
		else if (objectType.equals("zVMDevicePool"))
		{
			provider = DevicePoolManager.getInstance().getDevicePoolByID(objectName);
		}
		else if (objectType.equals("zVMRealDevice"))
		{
			if (sys != null)
			{
				// The real device ID is rebuilt as the system name, a dot, then the object name.
				// Types not listed here leave the provider unchanged.
				provider = RealDeviceManager.getInstance().getRealDeviceByID(sys.getName() + "." +objectName);
			}
		}
	}
	
	/**
	 * This method retrieves the objectType for this entry.
	 * @return The object type for this entry.
	 */
	public String getObjectType()
	{
		return objectType;
	}
	
}
