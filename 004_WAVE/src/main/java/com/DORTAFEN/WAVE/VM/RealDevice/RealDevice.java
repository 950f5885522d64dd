package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@Copyright ("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.") 
public class RealDevice extends AbstractZVMObject implements Comparable<RealDevice> {
	/* Database Info - Helper Strings */
	/*ID*/						public final static String DB_FIELD_REAL_DEVICE_ID 					= "Real_Device_ID";
	/*ADDRESS*/					public final static String DB_FIELD_REAL_DEVICE_ADDRESS 			= "Real_Device_Address";
	/*SYSTEM ID*/				public final static String DB_FIELD_REAL_DEVICE_SYSTEM_ID 			= "Real_Device_System_ID";
	/*ONLINE STATUS*/			public final static String DB_FIELD_REAL_DEVICE_ONLINE_STATUS 		= "Real_Device_Online_Status";
	/*SHARE STATUS*/			public final static String DB_FIELD_REAL_DEVICE_SHARE_STATUS 		= "Real_Device_Share_Status";
	/*OWNER TYPE*/				public final static String DB_FIELD_REAL_DEVICE_OWNER_TYPE 			= "Real_Device_Owner_Type";
	/*OWNER ID*/				public final static String DB_FIELD_REAL_DEVICE_OWNER_ID 			= "Real_Device_Owner_ID";
	/*LOCKER*/					public final static String DB_FIELD_REAL_DEVICE_LOCKER 				= "Real_Device_Locker";
	/*IAN*/						public final static String DB_FIELD_REAL_DEVICE_IAN 				= "Real_Device_IAN";
	/*CREATOR*/					public final static String DB_FIELD_REAL_DEVICE_CREATOR 			= "Real_Device_Creator";
	/*CREATE TIMESTAMP*/		public final static String DB_FIELD_REAL_DEVICE_CREATE_TIMESTAMP 	= "Real_Device_Timestamp";
	/*MODIFIED USER*/			public final static String DB_FIELD_REAL_DEVICE_MODIFIER 			= "Real_Device_Modifier";
	/*MODIFIED TIMESTAMP*/		public final static String DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP 	= "Real_Device_Modified_Timestamp";
	/*UNIQUE ID*/				public final static String DB_FIELD_REAL_DEVICE_UNIQUE_ID 			= "Real_Device_Unique_ID";
	/*DETAILS*/					public final static String DB_FIELD_REAL_DEVICE_DETAILS				= "Real_Device_Details";
	/*CHPID*/					public final static String DB_FIELD_REAL_DEVICE_CHPID				= "Real_Device_Chpid";
	/*Supported Device Types*/
	public final static String TYPE_OSA 			= "OSA";
	public final static String TYPE_DASD			= "DASD";
	public final static String TYPE_FCP 			= "FCP";
	public final static String TYPE_CTC 			= "CTC";
	public final static String TYPE_HIPER			= "HIPER";
	/*Supported Dedicate Contexts*/
	public final static String DEDICATE_CONTEXT_ONLINE 		= "Online";
	public final static String DEDICATE_CONTEXT_DIRECTORY 	= "Directory";
	/*Device State*/
	public final static String ONLINE 				= "ONLINE";
	public final static String OFFLINE 				= "OFFLINE";
	//Device Share State
	public final static String SHARE_SHARED  		= "SHARED";
	public final static String SHARE_NOT_SHARED	 	= "NOTSHARED";
	/*Error Strings*/
	public final static String	ERR_USED_BY_OTHERS			= "Real Device used by multiple z/VM Entities: ";
	public final static String	ERR_MULTIPLE_UNIQUE			= "Unique ID used by multiple Real Devices (";
	private zVMRealDeviceUniqueID uniqueID;
	// Owned list: the constructor copies entries into it, and getDedicateLinkList hands out this
	// same list, so callers edit it in place.
	private List<RealDeviceDedicatedLink> dedicateLinkList = new ArrayList<RealDeviceDedicatedLink>(1);

	/**********************************************************************************************/
	private int address = -1;
	/**
	 * Creates a Real Device from its database properties, unique ID info and dedicate links
	 * 
	 * @param properties
	 * @param uniqueIDInfo
	 * @param dedicateLinkList
	 * @param system
	 */
	public RealDevice(HashMap<String, Object> properties,
			zVMRealDeviceUniqueID uniqueIDInfo,
			List<RealDeviceDedicatedLink> dedicateLinkList,
			zVMsystem system)
	{
		super();
		// Properties must be set first: the numeric address, getUniqueID and the error checks all
		// read them.
		setProperites(properties);
		// Reads the address string as hexadecimal, so "0100" becomes 256 and sorts after "00FF"
		// (255).
		address = WAVEconv.hex2int(this.getAddress());
		this.uniqueID = uniqueIDInfo;
		// Copies the entries, not the list, so the caller's list and this one can change
		// independently; a null list throws here.
		this.dedicateLinkList.addAll(dedicateLinkList);
		// The system must be set before populateErrors, which reads getSystem().getName().
		setSystem(system);
		populateErrors();
	}

	/**********************************************************************************************/
	/**
	 * Returns the list of dedicate links for this object
	 * 
	 * @return
	 */
	public List<RealDeviceDedicatedLink> getDedicateLinkList()
	{
		return dedicateLinkList;
	}

	/**
	 * Adds a dedicated link into this object's dedciated link list
	 * 
	 * @param newLink
	 */
	public void addDedicatedLink(RealDeviceDedicatedLink newLink)
	{
		this.dedicateLinkList.add(newLink);
	}

	/**
	 * Returns the unique ID info structure for this object
	 * 
	 * @return
	 */
	public zVMRealDeviceUniqueID getUniqueIDInfo()
	{
		return uniqueID;
	}

	/**
	 * Returns a String with the Real Device's unique ID
	 * 
	 * @return
	 */
	public String getUniqueID()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_UNIQUE_ID);
	}

	/**
	 * Returns a String with the Real Device's address
	 * 
	 * @return
	 */
	public String getAddress()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_ADDRESS);
	}

	/**
	 * Returns an int with the address for comparison purposes
	 * 
	 * @return
	 */
	public int getAddressInt()
	{
		return address;
	}

	/**
	 * Returns a string with online status of the device
	 * 
	 * @return
	 */
	public String getOnlineStatus()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_ONLINE_STATUS);
	}

	/**
	 * Returns a string with shared status of device
	 * 
	 * @return
	 */
	public String getSharedStatus()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_SHARE_STATUS);
	}

	/**
	 * Returns a string containing the device details
	 * 
	 * @return
	 */
	public String getDetails()
	{
		return  (String)getProperty(DB_FIELD_REAL_DEVICE_DETAILS);
	}

	/**
	 * Returns a String representing the CHPID associated with this device
	 * 
	 * @return
	 */
	public String getChpid()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_CHPID);
	}

	/**
	 * Compare function for the Real Device
	 * 
	 * @param o
	 * @return
	 */
	@Override
	public int compareTo(RealDevice o)
	{
		int thisAddress = this.getAddressInt();
		int compareAddress = o.getAddressInt(); 
		// Compares rather than subtracts, so extreme values such as -1 cannot overflow the result.
		return  thisAddress < compareAddress ?  -1 : (thisAddress == compareAddress ? 0 : 1); 
	}

	/**
	 * Overridden to grab creator from Database
	 */
	@Override
	public String getCreateUser()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_CREATOR);
	}

	/**********************************************************************************************/
	/**
	 *  Method to create a clone of this Real Device Object. Is overridden to allow for a proper copy of device child objects.
	 */
	@Override
	public Object clone()
	{
		// The uniqueID object is passed by reference, so the clone and this device share it; only
		// the link list itself is rebuilt.
		return new RealDevice(this.getAllProperties(),
				this.uniqueID,
				this.dedicateLinkList,
				getSystem());
	}              

	/**********************************************************************************************/
	@Override
	public void fireIANUpdatedEvent() { }

	/**********************************************************************************************/
	/**
	 * Overridden to ensure uniqueIDError is populated
	 */
	@Override
	public void populateErrors()
	{
		// Unique ID check writes errorMap key 1; dedicate check writes key 0, so neither
		// overwrites the other.
		super.populateErrors();
		populateUniqueIDError();
		populateDedicateLinksError();
	}

	/**
	 * Private method to determine whether or not this Real Device is owned by a single owner in the Z/VM system. If not it will
	 * add a message to our errorMap
	 */
	private void populateDedicateLinksError()
	{
		String err;
		// A device with zero or one dedicate link never gets a sharing error.
		if(dedicateLinkList.size()>1)
		{
			List<RealDeviceDedicatedLink> remDupDedList = new ArrayList<RealDeviceDedicatedLink>();
			// Copy the dedLinkList so we can remove duplicate links
			remDupDedList.addAll(dedicateLinkList);

			// Remove links that are for the same DeviceOwnerType/ID pair, but different Context. 
			// In this case the device is owned by the Directory Entry as well as maybe other devices. 
			// We don't want to flag this as an error for these times
			for(Iterator<RealDeviceDedicatedLink> dupI = remDupDedList.iterator(); dupI.hasNext();)
			{
				RealDeviceDedicatedLink tmpDedLink = dupI.next();
				boolean foundSameDifferentContext=false;
				for(Iterator<RealDeviceDedicatedLink> dup2I  = remDupDedList.iterator(); dup2I.hasNext();)
				{
					RealDeviceDedicatedLink tmpInternalLink = dup2I.next();
					if((tmpDedLink.getRealDeviceOwnerType().equals(tmpInternalLink.getRealDeviceOwnerType()))
							&& (tmpDedLink.getRealDeviceOwnerID().equals(tmpInternalLink.getRealDeviceOwnerID())) &&
							(!tmpDedLink.getRealDeviceDedicateContext().equals(tmpInternalLink.getRealDeviceDedicateContext())))
					{
						foundSameDifferentContext=true;
						break;
					}
				}
				// If we had found a dedicate link with the same owner, but different context, 
				// let's remove it
				if(foundSameDifferentContext) dupI.remove();
			}

			StringBuffer errorBuffer = new StringBuffer(100);

			// Now we can compare with "remDupDedList" eliminating the need to check for this case. 
			if(remDupDedList.size()>1)
			{
				// Let's check to see if they are all the same owner - if so, no error is required.
				boolean sameEntityInCluster = isSameEntityInCluster(remDupDedList);
				// Links that resolve to one entity in a cluster are not an error, and errorMap key
				// 0 is left as it was.
				if(sameEntityInCluster) return;
				for(Iterator<RealDeviceDedicatedLink> dedLinkI = remDupDedList.iterator(); dedLinkI.hasNext();)
				{ 				
					RealDeviceDedicatedLink tmpDedLink = dedLinkI.next();
					String objectType = tmpDedLink.getRealDeviceOwnerType();
					String objectID =  tmpDedLink.getRealDeviceOwnerID();
					// Two strings define the definition of the property owner
					String objectSystem = null;
					String objectName = null;

					// Owner types are compared as exact strings; any other type leaves
					// objectSystem and objectName null.
					if(objectType.equals("zVMVSwitch"))
					{
						zVMVirtualNetwork net = zVMsystemManager.getInstance().getNetworkForTypeAndID(objectType, objectID);
						if(net==null)
						{
							objectSystem="<Restricted>";
							objectName="<Restricted>";
						}
						else
						{
							objectSystem = net.getSystem().getName();
							objectName = net.getName();
						}
					}
					else if(objectType.equals("zVMUser"))
					{
						// The user ID must contain a "." separating system and name, e.g.
						// "SYS1.USERA" gives system "SYS1" and name "USERA"; without one the
						// second substring throws.
						objectName = objectID.substring(objectID.indexOf(".")+1);
						objectSystem = objectID.substring(0,objectID.indexOf("."));
					}
					else if(objectType.equals("zVMSystem"))
					{
						// An empty system selects the shorter message form below.
						objectSystem="";
						objectName=objectID;
					}

					if((objectSystem!=null) && (objectSystem.length()>0))
					{
						errorBuffer.append( tmpDedLink.getRealDeviceOwnerType()+" "+objectName+" in z/VM System "+
								objectSystem+" "+"("+tmpDedLink.getRealDeviceDedicateContext()+")");
					}
					else
					{
						errorBuffer.append( tmpDedLink.getRealDeviceOwnerType()+" "+objectName+" "+
								"("+tmpDedLink.getRealDeviceDedicateContext()+")");
					}
					// Separator between entries only, so the list has no trailing comma.
					if(dedLinkI.hasNext()) errorBuffer.append(",");
				} 
				err = ERR_USED_BY_OTHERS+errorBuffer.toString();
				errorMap.put(0, err);
			}
		}
	}
	
	/**********************************************************************************************/
	/**
	 * Helper method to populate the unique ID error 
	 */
	private void populateUniqueIDError() {
		StringBuffer error = new StringBuffer(100);
		error.append(ERR_MULTIPLE_UNIQUE);
		Set<String> uniqueSet = RealDeviceManager.getInstance().getAllRealDevicesForUniqueID(getUniqueID());
		// getUniqueID() can return <null>
		if(	getUniqueID() != null &&
				uniqueSet !=null &&
				uniqueSet.size()>1)
		{
			boolean errorsFound=false;
			String system = getSystem().getName();
			for(Iterator<String> uniqueSetIt = uniqueSet.iterator(); uniqueSetIt.hasNext();)
			{
				String tmpDev = uniqueSetIt.next();
				// Counts only devices on this system, and never this device itself. Example:
				// system "SYS1", set {"SYS1.0100","SYS1.0200","SYS2.0100"}, this ID "SYS1.0100"
				// gives "...Real Devices (SYS1.0200)".
				if((tmpDev.startsWith(system+".")) && (!tmpDev.equals(getID())))
				{
					error.append(tmpDev+",");
					errorsFound = true;
				}
			}
			if(errorsFound)
			{
				// Drop the trailing "," before closing the list with ")"
				String errorString = error.toString();
				if(errorString.endsWith(",")) errorString = errorString.substring
						(0,error.length()-1);
				errorString += ")";
				errorMap.put(1, errorString);
			}
		}
	}

	/**********************************************************************************************/
	/**
	 * Private method to allow us to tell if the same entity is what is defining the 
	 * dedcation of this real device. If so, no error message will be generated. 
	 * 
	 * @param remDupDedList
	 * @return
	 */
	private boolean isSameEntityInCluster(List<RealDeviceDedicatedLink> remDupDedList) {

		// We will use Directory IDs to determine if it is the same entity in the case of two systems in a cluster
		Integer lastDirectoryID = null;
		String lastOwnerTypeFound = "";
		String lastZvmUser="";
		for (RealDeviceDedicatedLink tmpDedLink : remDupDedList) {
			String deviceOwnerID = tmpDedLink.getRealDeviceOwnerID();
			String realDeviceOwnerType = tmpDedLink.getRealDeviceOwnerType();
			String realDeviceID = tmpDedLink.getRealDeviceDeviceID();
			RealDevice realDevice = RealDeviceManager.getInstance().getRealDeviceByID(realDeviceID);
			if(realDevice==null) return false;
			zVMsystem system = realDevice.getSystem();
			Integer directoryID = system.getDirectoryID();
			if((lastDirectoryID!=null) && (!lastDirectoryID.equals(directoryID))) return false;
			// Keep track of the last Directory ID we saw
			lastDirectoryID=directoryID;
			// The empty start value means no link has been seen yet, so the first link only sets
			// the value to compare against.
			if(!lastOwnerTypeFound.equals(realDeviceOwnerType) && (lastOwnerTypeFound!="")) return false;
			lastOwnerTypeFound = realDeviceOwnerType;

			if("zVMSystem".equals(realDeviceOwnerType))
				continue;
			else if("zVMUser".equals(realDeviceOwnerType))
			{
				// Compares only the name part of the owner ID, so the same user on two systems
				// sharing a directory counts as one entity.
				String currentZvmUser = WAVEstr.getObjectNameFromObjectID(deviceOwnerID);
				if(!lastZvmUser.equals(currentZvmUser) && (lastZvmUser!="")) return false;
				lastZvmUser=currentZvmUser;
				continue;
			}
			else 
				return false;
		} 
		return true;
	}

	/**********************************************************************************************/
	/**
	 * Returns the create time stamp for the object as a String.
	 * 
	 * @return
	 */
	@Override
	public String getCreateTimeStamp()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_CREATE_TIMESTAMP);
	}

	/**
	 * Returns the ENQ name for the object as a String.
	 * 
	 * @return
	 */
	@Override
	public String getENQname()
	{
		// With a directory ID the name is built from that ID and the address, e.g.
		// "TAKEN_REAL_DEVICE_NAME_5.0100", so the same address on systems sharing a directory gets
		// the same name; otherwise the device ID is used.
		if(this.getSystem().getDirectoryID() != null)
			return "TAKEN_REAL_DEVICE_NAME_"+getSystem().getDirectoryID()+"."+getName(); 
		else
			return "TAKEN_REAL_DEVICE_NAME_"+getID();
	}

	/**
	 * Returns the IAN for the object as a String.
	 * 
	 * @return
	 */
	@Override
	public String getIAN()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_IAN);
	}
	
	@Override
	public String getTypeForBTSRequets() {
		return "zVMRealDevice";
	}

	/**
	 * Returns the modified time stamp for the object as a String.
	 * 
	 * @return
	 */
	@Override
	public String getLastModifiedTimeStamp()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP);
	}

	/**
	 * Returns the modified user for the object as a String.
	 * 
	 * @return
	 */
	@Override
	public String getLastModifiedUser()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_MODIFIER);
	}

	/**
	 * Returns the locker for the object as a String.
	 * 
	 * @return
	 */
	@Override
	public String getLocker()
	{
		return (String)getProperty(DB_FIELD_REAL_DEVICE_LOCKER);
	}

	/**
	 * Returns the name for the object as a String.
	 * 
	 * @return
	 */
	@Override
	public String getName()
	{
		// The address doubles as the display name, which toString and getENQname use.
		return (String)getProperty(DB_FIELD_REAL_DEVICE_ADDRESS);
	}

	/**
	 * Unimplemented method for this object.
	 * 
	 * @return
	 */
	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer()
	{
		return null;
	}

	/**
	 * Unimplemented method for this object.
	 * 
	 * @return
	 */
	@Override
	public int getTypeForViewer()
	{
		return 0;
	}

	/**
	 * Unimplemented method for this object.
	 * 
	 * @return
	 */
	@Override
	public boolean hasIAN()
	{
		return false;
	}

	/**
	 * Always false for this object.
	 */
	@Override
	public boolean isInconsistant()
	{
		return false;
	}

	@Override
	public void setCreate() { }

	@Override
	public void setIAN(String ian)
	{
		setProperty(DB_FIELD_REAL_DEVICE_IAN,ian);
	}

	@Override
	public void setLocker(String locker)
	{
		setProperty(DB_FIELD_REAL_DEVICE_LOCKER,locker);

	}

	@Override
	public void setUpdate() { }

	@Override
	public boolean updateIAN()
	{
		return false;
	}

	@Override
	public boolean updateLocker()
	{
		return false;
	}

	@Override
	public String getID()
	{
		return (String)properties.get(DB_FIELD_REAL_DEVICE_ID);
	}

	// handled by the overload of this method below
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {  }

	// Each row carries the device fields plus at most one dedicate link; status fields come from
	// the first row only. A null list only marks the change and recomputes errors; an empty list
	// leaves status and pool alone but drops every existing link.
	public void updateObject(WAVEObjectChangeDescriptor change, List<HashMap<String,Object>> realDevPropRet)
	{
		if(realDevPropRet!=null)
		{
			if(realDevPropRet.size()>0)
			{
				HashMap<String,Object> tmpDevMap=realDevPropRet.get(0);
				// Build a properties map with the new status fields (we leave off Device ID, Address and System ID)
				String newOnlineStatus = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_ONLINE_STATUS);
				String newShareStatus = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_SHARE_STATUS);
				String newLocker = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_LOCKER);
				String newIAN = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_IAN);
				String newModifiedUser = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_MODIFIER);
				String newModifiedTimestamp = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP);
				String newDetails = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_DETAILS);
				String newChpid = (String)tmpDevMap.get(DB_FIELD_REAL_DEVICE_CHPID);
				// Only these eight fields are replaced; ID, address, system ID and unique ID keep
				// their values, so the numeric address stays valid.
				HashMap<String,Object> newPropMap = new HashMap<String,Object>();
				newPropMap.put(DB_FIELD_REAL_DEVICE_ONLINE_STATUS, newOnlineStatus);
				newPropMap.put(DB_FIELD_REAL_DEVICE_SHARE_STATUS, newShareStatus);
				newPropMap.put(DB_FIELD_REAL_DEVICE_LOCKER, newLocker);
				newPropMap.put(DB_FIELD_REAL_DEVICE_IAN, newIAN);
				newPropMap.put(DB_FIELD_REAL_DEVICE_MODIFIER, newModifiedUser);
				newPropMap.put(DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP, newModifiedTimestamp);
				newPropMap.put(DB_FIELD_REAL_DEVICE_DETAILS, newDetails);
				newPropMap.put(DB_FIELD_REAL_DEVICE_CHPID, newChpid);
				setProperitesNoBTSMessage(newPropMap);
			}
			
			// Now we need to check all the dedicate links and adjust the device repositories accordingly. 
			String newDevicePoolID = null;
			List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
			for(Iterator<HashMap<String,Object>> devPropI = realDevPropRet.iterator(); devPropI.hasNext();)
			{
				HashMap<String,Object> tmpMap = devPropI.next();
				RealDeviceDedicatedLink tmpLink = null;
				// A row without an owner type has no link, but its pool ID is still read.
				if(tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_TYPE)!=null)
				{
					tmpLink = new RealDeviceDedicatedLink((String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_UNIQUE_ID),
							(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_TYPE),
							(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_ID),
							(String)tmpMap.get(DB_FIELD_REAL_DEVICE_ID),
							(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_DEDICATE_CONTEXT));
					newLinkList.add(tmpLink);
				}
				// The last row's pool ID is the one used.
				newDevicePoolID = (String)tmpMap.get("Device_Pool_ID");
			}
			
			// Adds run before removals, so links new in this update are in newLinkList and survive
			// the removal pass.
			for(Iterator<RealDeviceDedicatedLink> linkI = newLinkList.iterator(); linkI.hasNext();)
			{
				RealDeviceDedicatedLink tmpLink = linkI.next();
				// The contains check uses the five-field equality of RealDeviceDedicatedLink, so a
				// changed context counts as a new link.
				if(!this.getDedicateLinkList().contains(tmpLink))
				{
					addDedicatedLink(tmpLink);
					String objectType = tmpLink.getRealDeviceOwnerType();
					String objectID =  tmpLink.getRealDeviceOwnerID();
					AbstractZVMObject objToAddDevTo = null;
					if(objectType.equals("zVMVSwitch"))
						objToAddDevTo = this.getSystem().getVirtualNetworkVSwitchByID(objectID);
					else if(objectType.equals("zVMUser"))
						objToAddDevTo = this.getSystem().getzVMUserByID(objectID);
					else if(objectType.equals("zVMSystem"))
						objToAddDevTo=this.getSystem();
					if(objToAddDevTo!=null)
						objToAddDevTo.getRealDeviceRepository().addRealDevice(this);
				}
			}
			// This iterates the internal list itself, so the remove below drops the link from this
			// device.
			for(Iterator<RealDeviceDedicatedLink> linkI = this.getDedicateLinkList().iterator(); linkI.hasNext();)
			{
				RealDeviceDedicatedLink tmpLink = linkI.next();
				if(!newLinkList.contains(tmpLink))
				{
					linkI.remove();
					String objectType = tmpLink.getRealDeviceOwnerType();
					String objectID =  tmpLink.getRealDeviceOwnerID();
					AbstractZVMObject objToAddDevTo = null;
					if(objectType.equals("zVMVSwitch"))
						objToAddDevTo = this.getSystem().getVirtualNetworkVSwitchByID(objectID);
					else if(objectType.equals("zVMUser"))
						objToAddDevTo = this.getSystem().getzVMUserByID(objectID);
					else if(objectType.equals("zVMSystem"))
						objToAddDevTo=this.getSystem();
					if(objToAddDevTo!=null)objToAddDevTo.getRealDeviceRepository().removeRealDevice(this);
				}
			}
			
			// Order matters: leave the old pool before switching the ID, because the old pool is
			// looked up by the stored ID.
			if((newDevicePoolID!=null) && (!newDevicePoolID.equals(this.getUniqueIDInfo().getDevicePoolID())))
			{
				DevicePool prevDevPool = DevicePoolManager.getInstance().getDevicePoolByID(this.getUniqueIDInfo().getDevicePoolID());
				if(prevDevPool!=null) prevDevPool.getRealDeviceRepository().removeRealDevice(this);
				this.getUniqueIDInfo().setDevicePoolID(newDevicePoolID);
				DevicePool newDevPool = DevicePoolManager.getInstance().getDevicePoolByID(newDevicePoolID);
				if(newDevPool!=null) newDevPool.getRealDeviceRepository().addRealDevice(this);
			}
		}
		// The change descriptor must not be null; it is marked even when no rows were given.
		change.setSpecificPropertyChanged();
		populateErrors();
	}

	/************************************************************************************************/
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) { }

	/************************************************************************************************/
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) { }

	/***********************************************************************************************/
	@Override
	public String getObjectID() {
		return null;
	}

	/************************************************************************************************/
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) { }

	/************************************************************************************************/
	@Override
	public String toString()
	{
		return getName();
	}
}
