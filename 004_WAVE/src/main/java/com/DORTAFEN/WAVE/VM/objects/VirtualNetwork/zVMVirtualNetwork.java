/*
 * Holds one virtual network's data as a property map keyed by the DB_FIELD_VN_* names, reads typed
 * values back out of it, and tracks the network segments connected to it. It also derives the NIC
 * read, write and data device addresses from the stored default NIC. Subclasses supply the
 * type-specific parts through abstract methods. The constructor sets the system and properties
 * before calling initialize. updateObject brings the real devices and connected segments in line
 * with what the device and segment managers currently report for this network's type and ID.
 */
package com.DORTAFEN.WAVE.VM.objects.VirtualNetwork;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class zVMVirtualNetwork extends AbstractZVMObject
{

	// SQL fields
	public final static String DB_FIELD_VN_ID = "VN_ID";
	/**
	 * Each DB_FIELD_VN_* constant is a key into the inherited property map; the getters cast the
	 * stored value, so a value of the wrong type fails with ClassCastException.
	 */
	public final static String DB_FIELD_VN_NAME = "VN_Name";
	public final static String DB_FIELD_VN_System = "VN_System";
	public final static String DB_FIELD_VN_OWNER = "VN_Owner";
	public final static String DB_FIELD_VN_PROTOCOL = "VN_Protocol";
	public final static String DB_FIELD_VN_LIFESPAN = "VN_Lifespan";
	public final static String DB_FIELD_VN_INCONSIST = "VN_Inconsist";
	public final static String DB_FIELD_VN_DESCRIPTION = "VN_Description";
	public final static String DB_FIELD_VN_CREATOR = "VN_Creator";
	public final static String DB_FIELD_VN_CREATE_TIMESTAMP = "VN_Create_TimeStamp";
	public final static String DB_FIELD_VN_MODIFIER = "VN_Modifier";
	public final static String DB_FIELD_VN_MODIFIED_TIMESTAMP = "VN_Modified_TimeStamp";
	public final static String DB_FIELD_VN_LOCKER = "VN_Locker";
	public final static String DB_FIELD_VN_IAN = "VN_Ian";
	public final static String DB_FIELD_VN_DEFAULT_NIC = "VN_Default_NIC";
	public final static String DB_FIELD_VN_LAYER = "VN_Layer";

	// Various Constants
	public final static String VN_LIFESPAN_TEMPORARY = "Temporary";
	/**
	 * getConnectionLifespan compares these case-insensitively, and only VN_LIFESPAN_PERMANENT and
	 * VN_LIFESPAN_PRESISST map to a permanent connection.
	 */
	public final static String VN_LIFESPAN_PRESISST = "Persistent";
	public final static String VN_LIFESPAN_PERMANENT = "Permanent";
	public final static String VN_LIFESPAN_UNKNOWN = "Unkown";

	public final static String VN_PROTOCOL_QDIO = "QDIO";
	public final static String VN_PROTOCOL_HIPER = "HIPER";
	public final static String VN_PROTOCOL_IVL = "IVL";

	/**
	 * isInconsistant compares the stored value with the literal 0, so any other stored code counts
	 * as inconsistent.
	 */
	public final static Integer VN_INCONSIST_NO = WAVENumbersDC.ZERO;
	public final static Integer VN_INCONSIST_NOTEXIST = WAVENumbersDC.ONE;
	public final static Integer VN_INCONSIST_NOTEXIST_YET = WAVENumbersDC.TWO;
	public final static Integer VN_INCONSIST_NOTEXIST_NICDEF = WAVENumbersDC.THREE;

	/**
	 * populateErrors stores these under errorMap keys 0 and 1 respectively.
	 */
	public final static String ERR_MISSING_DATA = "Virtual Network is missing data";
	public final static String ERR_INCONSISTENT = "Virtual Network is inconsistent";

	/**
	 * getVirtualNetworkLayerString maps these string codes to display text; LAYER_UNKOWN becomes
	 * "UNKNOWN".
	 */
	public final static String LAYER_UNKOWN = "0";
	public final static String LAYER_TWO = "2";
	public final static String LAYER_THREE = "3";

	/**
	 * The system and properties are set before initialize runs, so subclass initialize code can
	 * read both; because initialize is called from this constructor, it runs before any instance
	 * field initializers declared in a subclass.
	 */
	public zVMVirtualNetwork(HashMap<String, Object> propertyMap, zVMsystem sys)
	{
		super();
		setSystem(sys);
		setProperites(propertyMap);
		this.initialize();
	}

	protected abstract void initialize();

	// The connections property will hold a list of all the VNS
	private CopyOnWriteArrayList<WAVEVirtualNetworkSegment> connectedSegmentList = new CopyOnWriteArrayList<WAVEVirtualNetworkSegment>();

	/**
	 * There is no duplicate check here, unlike in updateObject, so adding the same segment twice
	 * stores it twice.
	 */
	public void addVNS(WAVEVirtualNetworkSegment newSegment)
	{
		{
			connectedSegmentList.add(newSegment);
		}
	}

	/**
	 * Only the first equal entry is removed, as List.remove(Object) does.
	 */
	public void removeVNS(WAVEVirtualNetworkSegment remSegment)
	{
		{
			connectedSegmentList.remove(remSegment);
		}
	}

	/**
	 * Returns the live backing list, so changes a caller makes alter this network's segments;
	 * iterating it walks a snapshot because the list is copy-on-write.
	 */
	public List<WAVEVirtualNetworkSegment> getAllConnectedSegmentList()
	{
		return connectedSegmentList;
	}

	/**
	 * Null yields false without consulting the list; otherwise membership is decided by equals.
	 */
	public boolean isSegmentConnected(WAVEVirtualNetworkSegment currSegment)
	{
		if (currSegment == null)
		{
			return false;
		}
		return connectedSegmentList.contains(currSegment);
	}

	public String getOwner()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_OWNER);
	}

	public String getDescription()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_DESCRIPTION);
	}

	public String getLifespan()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_LIFESPAN);
	}

	/**
	 * Unboxing the stored Integer throws NullPointerException if VN_Inconsist is absent from the
	 * map.
	 */
	public int getInconsistencyType()
	{
		return (Integer) getProperty(zVMVirtualNetwork.DB_FIELD_VN_INCONSIST);
	}

	public String getProtocol()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_PROTOCOL);
	}

	@Override
	public String getCreateTimeStamp()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_CREATE_TIMESTAMP);
	}

	@Override
	public String getCreateUser()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_CREATOR);
	}

	@Override
	public String getIAN()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_IAN);
	}

	@Override
	public String getID()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_ID);
	}

	@Override
	public String getLocker()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_LOCKER);
	}

	@Override
	public String getName()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_NAME);
	}

	@Override
	public String getLastModifiedTimeStamp()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_MODIFIED_TIMESTAMP);
	}

	@Override
	public String getLastModifiedUser()
	{
		return (String) getProperty(zVMVirtualNetwork.DB_FIELD_VN_MODIFIER);
	}

	@Override
	public void setCreate()
	{
	};

	@Override
	public boolean hasIAN()
	{
		// An empty IAN string is treated the same as a null one.
		String ian = getIAN();
		if (ian != null && ian.length() > 0)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isInconsistant()
	{
		// Same unboxing as getInconsistencyType, so a missing value throws NullPointerException
		// here too.
		int incType = (Integer) getProperty(zVMVirtualNetwork.DB_FIELD_VN_INCONSIST);
		if (incType == 0)
		{
			return false;
		} else
		{
			return true;
		}
	}

	@Override
	public void setIAN(String ian)
	{
	}

	@Override
	public void setLocker(String locker)
	{
	}

	@Override
	public void setUpdate()
	{
	};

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
	public void fireIANUpdatedEvent()
	{
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler)
	{
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
	{
	}

	/**
	 * Dispatches on the exact, case-sensitive type string, which matches the values returned by
	 * getTypeForBTSRequets such as "zVMVSwitch"; any other type yields null, and a null vnType
	 * throws NullPointerException.
	 */
	public static HashMap<String, Object> getAllPropertiesForVNByTypeAndID(String vnType, String vnID)
	{
		HashMap<String, Object> retMap = null;
		if (vnType.equals("zVMLAN"))
		{
			retMap = zVMsystemManager.getInstance().getVNGLANproperties(vnID);
		} else if (vnType.equals("zVMVSwitch"))
		{
			retMap = zVMsystemManager.getInstance().getVNVSWITCHproperties(vnID);
		}
		return retMap;
	}

	@Override
	public abstract Object clone();

	@Override
	public void populateErrors()
	{
		// The base checks run first; inconsistency is then reported under key 0 and a null or
		// empty default NIC under key 1.
		super.populateErrors();
		if (isInconsistant())
		{
			errorMap.put(0, ERR_INCONSISTENT);
		}
		if (getVirtualNetworkDefaultNIC() == null || getVirtualNetworkDefaultNIC().length() == 0)
		{
			errorMap.put(1, ERR_MISSING_DATA);
		}
	}

	@Override
	public abstract String getENQname();

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer()
	{
		// LinkedHashMap keeps the rows in insertion order for the viewer; a missing creator,
		// modifier or timestamp shows up as the text "null" in the combined entries.
		LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();
		retMap.put("Name", getName());
		retMap.put("Owner", getOwner());
		retMap.put("Protocol", getProtocol());
		retMap.put("Life Span", getLifespan());
		retMap.put("Created By", getCreateUser() + " on " + getCreateTimeStamp());
		retMap.put("Last Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		return retMap;
	}

	@Override
	public abstract String getTypeForBTSRequets();

	@Override
	public abstract int getTypeForViewer();

	@Override
	public abstract String getObjectID();

	// NIC devices: read = base address, write = base + 1, data = base + 2 (hex)
	public String getVirtualNetworkDefaultNIC()
	{
		// Reads the map directly instead of going through getProperty like the other getters; the
		// result may be null.
		return (String) properties.get(zVMVirtualNetwork.DB_FIELD_VN_DEFAULT_NIC);
	}

	public String getVirtualNetworkDefaultNICREAD()
	{
		// The read address is the default NIC passed through WAVEstr.left and lowercased; the
		// WRITE and DATA variants are computed from this value.
		String defaultNIC = getVirtualNetworkDefaultNIC();
		if (defaultNIC == null)
		{
			return null;
		}
		return WAVEstr.left(defaultNIC).toLowerCase();
	}

	public String getVirtualNetworkDefaultNICWRITE()
	{
		return getVirtualNetworkNICWRITE(getVirtualNetworkDefaultNICREAD());
	}

	public String getVirtualNetworkNICWRITE(String tmpNIC)
	{
		if (tmpNIC == null)
		{
			return null;
		}
		// The value is parsed as hex, so a non-hex string throws NumberFormatException; for
		// example "0600" parses to 1536, is incremented to 1537, and is rendered as "601" before
		// WAVEstr.left is applied.
		int nic = Integer.valueOf(tmpNIC, 16);
		nic++;
		String tmpString = Integer.toHexString(nic);
		tmpString = WAVEstr.left(tmpString).toLowerCase();
		return tmpString;
	}

	public String getVirtualNetworkDefaultNICDATA()
	{
		return getVirtualNetworkNICDATA(getVirtualNetworkDefaultNICREAD());
	}

	public String getVirtualNetworkNICDATA(String tmpNIC)
	{
		if (tmpNIC == null)
		{
			return null;
		}
		// Same derivation with an offset of two: "0600" gives 1538, rendered as "602".
		int nic = Integer.valueOf(tmpNIC, 16);
		nic = nic + 2;
		String tmpString = Integer.toHexString(nic);
		tmpString = WAVEstr.left(tmpString).toLowerCase();
		return tmpString;
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		// first lets update the real devices
		List<RealDevice> newRDEVList = RealDeviceManager.getInstance().getDedicatedRealDevicesByObjectTypeAndID(getTypeForBTSRequets(), getID(), "Online");
		// Removals are collected first and applied after the loop, so the repository is not
		// changed while its device collection is being iterated.
		List<RealDevice> devicesToRemoveList = new ArrayList<RealDevice>();
		Iterator<RealDevice> oldRdevI = getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
		while(oldRdevI.hasNext())
		{
			RealDevice tmpOldDevice = oldRdevI.next();
			if(newRDEVList.contains(tmpOldDevice) == false)
			{
				devicesToRemoveList.add(tmpOldDevice);
			}
		}
		Iterator<RealDevice> remI = devicesToRemoveList.iterator();
		while(remI.hasNext())
		{
			RealDevice tmpRemDev = remI.next();
			getRealDeviceRepository().removeRealDevice(tmpRemDev);
		}
		// go over the new list and add all new devices
		Iterator<RealDevice> newRdevI = newRDEVList.iterator();
		while(newRdevI.hasNext())
		{
			RealDevice tmpNewDev = newRdevI.next();
			// Membership uses equals, so a device already in the repository is not added a second
			// time.
			if(getRealDeviceRepository().getAllRealDevicesInRepository().contains(tmpNewDev) == false)
			{
				// new real device, lets add it
				getRealDeviceRepository().addRealDevice(tmpNewDev);
			}
		}
		// afterwards lets check the virtual segments connected to us
		List<String> vnsList = WAVEVirtualNetworkSegmentManager.getInstance().getAllVNSConnectedToVN(getTypeForBTSRequets(), getID());
		// A null ID list leaves the connected segments unchanged, and IDs the manager cannot
		// resolve to a segment are skipped.
		if(vnsList != null)
		{
			List<WAVEVirtualNetworkSegment> newSegmentList = new ArrayList<WAVEVirtualNetworkSegment>();
			Iterator<String> vnsIDI = vnsList.iterator();
			while(vnsIDI.hasNext())
			{
				String tmpVNSID = vnsIDI.next();
				WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(tmpVNSID);
				if(tmpSegment != null)
				{
					newSegmentList.add(tmpSegment);
				}
			}
			// go over and add all new segments
			Iterator<WAVEVirtualNetworkSegment> newSegmentI = newSegmentList.iterator();
			while(newSegmentI.hasNext())
			{
				WAVEVirtualNetworkSegment tmpNewSegment = newSegmentI.next();
				// New segments are added before stale ones are removed, so segments present in
				// both lists stay in place throughout.
				if(connectedSegmentList.contains(tmpNewSegment) == false)
				{
					connectedSegmentList.add(tmpNewSegment);
				}
			}
			// go over and remove all segments not in the new list
			Iterator<WAVEVirtualNetworkSegment> oldSegmentI = connectedSegmentList.iterator();
			// Removing inside this loop works because the copy-on-write iterator walks a snapshot;
			// for example, current [A,B] with new [B,C] becomes [A,B,C] after the add loop and
			// [B,C] after this one.
			while(oldSegmentI.hasNext())
			{
				WAVEVirtualNetworkSegment tmpOldSegment = oldSegmentI.next();
				if(newSegmentList.contains(tmpOldSegment) == false)
				{
					connectedSegmentList.remove(tmpOldSegment);
				}
			}
		} 
	}
	
	public abstract boolean isVLANAware();

	public abstract boolean isRestricted();

	// System Layer
	public String getVirtualNetworkLayer()
	{
		return (String) getProperty(DB_FIELD_VN_LAYER);
	}

	public String getVirtualNetworkLayerString()
	{
		// Codes that are not recognised, including a missing layer, yield "ERROR".
		String layer = (String) getProperty(DB_FIELD_VN_LAYER);
		if (LAYER_THREE.equals(layer))
		{
			return "IP";
		}
		if (LAYER_TWO.equals(layer))
		{
			return "MAC";
		}
		if (LAYER_UNKOWN.equals(layer))
		{
			return "UNKNOWN";
		}
		return "ERROR";
	}
	
	public zVMVirtualNetworkConnection.ConnLifespan getConnectionLifespan() {
		// Any lifespan other than Permanent or Persistent, including null, Temporary and
		// VN_LIFESPAN_UNKNOWN, is treated as temporary.
		String lifespan = getLifespan();
		if ( zVMVirtualNetwork.VN_LIFESPAN_PERMANENT.equalsIgnoreCase(lifespan) ||
				zVMVirtualNetwork.VN_LIFESPAN_PRESISST.equalsIgnoreCase(lifespan) ) {
			return zVMVirtualNetworkConnection.ConnLifespan.PERMANENT;
		} else {
			return zVMVirtualNetworkConnection.ConnLifespan.TEMPORARY;
		}
	}

}
