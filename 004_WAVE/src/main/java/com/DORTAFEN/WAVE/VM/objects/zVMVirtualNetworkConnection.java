/*
 * Holds one connection record as eighteen slots keyed by the DB_FIELD_CONN_* column names, and
 * passes every other key on to the inherited property store. The constructor and setProperites
 * split an incoming map between the two stores. getProperty, setPropertySilent and
 * getAllProperties read and write both stores through the same set of keys. updateObject(change,
 * map) records in a change descriptor each of those keys that changed. The guest, network and
 * segment are looked up through the owning system or the segment manager, and many of the
 * inherited interface methods return fixed values or do nothing.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMVirtualNetworkConnection extends AbstractZVMObject {
	/**
	 * Column names for the connection record, 18 in all; the same key set drives setProperites,
	 * updateObject, getAllProperties, getProperty and setPropertySilent, so a new column must be
	 * added to all five.
	 */
	public static final String DB_FIELD_CONN_ID="Connection_ID";
	public static final String DB_FIELD_CONN_SYSTEM_NAME="Connection_System_Name";
	public static final String DB_FIELD_CONN_GUEST_ID="Connection_Guest_ID";
	public static final String DB_FIELD_CONN_VN_TYPE="Connection_VN_Type";
	public static final String DB_FIELD_CONN_VN_ID="Connection_VN_ID";
	public static final String DB_FIELD_CONN_NIC_ADDRESS="Connection_NIC_Address";
	public static final String DB_FIELD_CONN_LIFESPAN="Connection_Lifespan";
	public static final String DB_FIELD_CONN_IP_ADRESS="Connection_IP_Address";
	public static final String DB_FIELD_CONN_VNS_ID="Connection_VNS_ID";
	public static final String DB_FIELD_CONN_INCONSIST="Connection_Inconsistent";
	public static final String DB_FIELD_CONN_PRIORITY="Connection_Priority";
	public static final String DB_FIELD_CONN_LOCKER="Connection_Locker";
	public static final String DB_FIELD_CONN_IAN="Connection_IAN";
	public static final String DB_FIELD_CONN_CREATOR="Connection_Creator";
	public static final String DB_FIELD_CONN_CREATE_TIMESTAMP="Connection_Create_Timestamp";
	public static final String DB_FIELD_CONN_MODIFIER="Connection_Modifier";
	public static final String DB_FIELD_CONN_MODIFIED_TIMESTAMP="Connection_Modified_Timestamp";
	public static final String DB_FIELD_CONN_PORTTYPE="Connection_portType";

	public static final String PORT_TYPE_NA="N/A";
	public static final String PORT_TYPE_ACCESS="ACCESS";
	public static final String PORT_TYPE_TRUNK="TRUNK";
	public static final String PORT_TYPE_UNKNOWN="UNKNOWN";

	/**
	 * Lifespan values whose constructor text is the stored form, and toString returns that text
	 * rather than the constant name.
	 */
	public static enum ConnLifespan {
		TEMPORARY("Temporary"),
		PERMANENT("Permanent"),
		PROFILE("Profile");

		private final String dbValue;

		private ConnLifespan(String str) {
			dbValue=str;
		}
		@Override
		public String toString() {
			return dbValue;
		}
		
		/**
		 * Compares the dbValue texts ignoring case, then falls back: "profile" gives PROFILE,
		 * "Persistent" gives PERMANENT, and any other text, including null, gives TEMPORARY, so
		 * this method never returns null.
		 */
		public static ConnLifespan fromString(String str) {
			for (ConnLifespan lifespan: ConnLifespan.values()) {
				if (lifespan.dbValue.equalsIgnoreCase(str)) return lifespan;
			}
			if ("Persistent".equalsIgnoreCase(str)) {
				return PERMANENT;
			}
			else {
				return TEMPORARY;
			}
		}
	}
	
	/**
	 * Raw column values, typed Object so any map value is accepted; getters cast them when read,
	 * and keys missing from the source map leave the slot null.
	 */
	private Object connectionID;
	private Object   systemName;
	private Object   guestID;
	private Object   vnType;
	private Object   vnID;
	private Object   nicAddress;
	private Object   lifespan;
	private Object   ipAddress;
    private Object   vnsID;
    private Object   inconsist;
    private Object   priority;
    private Object   locker;
    private Object   ian;
    private Object   creator;
    private Object   createTimestamp;
    private Object   modifier;
    private Object   modifyTimestamp;
    private Object   portType;

	/**
	 * Properties are split before the system is attached, so the owning system is not yet set
	 * while setProperites runs.
	 */
	public zVMVirtualNetworkConnection(HashMap<String,Object> propertyMap,zVMsystem sys) {
		setProperites(propertyMap);
		setSystem (sys);
	}


	@Override
	public void setProperites(HashMap<String, Object> map) {		
		if (map!=null){
			// Works on a shallow copy so the remove calls below do not strip keys from the
			// caller's map; a null map leaves all state unchanged.
			HashMap<String, Object> cloneMap = (HashMap<String, Object>) map.clone();
			// Each remove both reads the value and takes the key out, so the map handed to super
			// holds only keys this class does not keep itself.
			connectionID=cloneMap.remove(DB_FIELD_CONN_ID);
			systemName=cloneMap.remove(DB_FIELD_CONN_SYSTEM_NAME);
			guestID= cloneMap.remove(DB_FIELD_CONN_GUEST_ID);
			vnType= cloneMap.remove(DB_FIELD_CONN_VN_TYPE);
			vnID= cloneMap.remove(DB_FIELD_CONN_VN_ID);
			nicAddress= cloneMap.remove(DB_FIELD_CONN_NIC_ADDRESS);
			lifespan= cloneMap.remove(DB_FIELD_CONN_LIFESPAN);
			ipAddress= cloneMap.remove(DB_FIELD_CONN_IP_ADRESS);
			vnsID= cloneMap.remove(DB_FIELD_CONN_VNS_ID);
			inconsist= cloneMap.remove(DB_FIELD_CONN_INCONSIST);
			priority= cloneMap.remove(DB_FIELD_CONN_PRIORITY);
			locker= cloneMap.remove(DB_FIELD_CONN_LOCKER);
			ian= cloneMap.remove(DB_FIELD_CONN_IAN);
			creator= cloneMap.remove(DB_FIELD_CONN_CREATOR);
			createTimestamp=cloneMap.remove(DB_FIELD_CONN_CREATE_TIMESTAMP);
			modifier= cloneMap.remove(DB_FIELD_CONN_MODIFIER);
			modifyTimestamp= cloneMap.remove(DB_FIELD_CONN_MODIFIED_TIMESTAMP);
			portType= cloneMap.remove(DB_FIELD_CONN_PORTTYPE);
			super.setProperites(cloneMap);
		}
	}

	//=====================================================
	// Getters                                            =
	//=====================================================
	public  String getConnectionGuestID() {
		// Casts without conversion; the stored value must be a String or null, or the cast throws
		// ClassCastException, and the same holds for the other String getters.
		return (String) guestID;
	}
	public  String getConnectionNICAddress() {
		return (String)  nicAddress;
	}
	public  String getConnectionVirtualNetworkType() {
		return (String) vnType;
	}
	public  String getConnectionVirtualNetworkID() {
		return (String) vnID;
    }
    public  String getConnectionVNSID() {
		return (String) vnsID;
    }

    public  String getConnectionIPAddress() {
        return (String) ipAddress;
    }

    /**
     * The cast succeeds only if a ConnLifespan or null was stored; setProperites and
     * setPropertySilent store the map value exactly as given, so text such as "Permanent" held
     * here would make this cast throw.
     */
    public  ConnLifespan getConnectionLifespan() {
        return (ConnLifespan) lifespan;
    }

    public  String getConnectionPorttype(){
    	return (String) portType;
    }

    public  String getConnectionPriority() {
        return (String) priority;
    }

    /**
     * Only the exact string "1" counts as priority; null, "0" or any other value gives false.
     */
    public boolean isPriorityConnection() {
        if("1".equals(getConnectionPriority()))
            return true;
        else
            return false;
    }

    /**
     * Writes the field directly as "1" or "0", without going through setPropertySilent and without
     * recording anything in a change descriptor.
     */
    public void setConnectionAsPriority(boolean isPriority){
        if(isPriority)
            priority= "1";
        else
            priority= "0";
    }

    @Override
    public Object clone() {
        // Builds a fresh instance from a newly built properties map and the same system object;
        // the constructor copies that map again before splitting it.
        return new zVMVirtualNetworkConnection(getAllProperties(),getSystem());
    }

	@Override
	public String getCreateTimeStamp() {
		return (String) createTimestamp;
	}

	@Override
	public String getCreateUser() {
		return (String) creator;
	}


	@Override
	public String getENQname() {
		// Fixed null, independent of any stored state.
		return null;
	}


	@Override
	public String getIAN() {
		return (String) ian;
	}
	
	@Override
	public boolean hasIAN() {
		// Reports false whatever getIAN returns from the stored ian slot.
		return false;
	}


	@Override
	public String getID() {
		return (String) connectionID;
	}


	@Override
	public String getLastModifiedTimeStamp() {
		return (String) modifyTimestamp;
	}


	@Override
	public String getLastModifiedUser() {
		return (String) modifier;
	}


	@Override
	public String getLocker() {
		// Returns null even when the locker slot holds a value; that value is still reachable
		// through getProperty.
		return null;
	}
	
	@Override
	public String getName() {
		// The connection is named as a relation between a user and a segment;
		// segments that cannot be resolved are shown as restricted.
		String segmentName = "<Restricted>";
		// The segment is looked up again on every call, so the name follows changes to the segment
		// manager's contents.
		WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance()
		                                         .getSegmentByID(getConnectionVNSID());
		if(tmpSegment != null) {
			segmentName = tmpSegment.getName();
		}
		
		// For guest ID "LINUX01" and a VNS ID the manager cannot resolve, this gives "Network
		// connection (LINUX01 to <Restricted>)"; a null guest ID appears as the text "null".
		return "Network connection (" + getConnectionGuestID() + " to " + segmentName + ")";
	}


	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// No viewer properties; callers receive null, not an empty map.
		return null;
	}


	@Override
	public String getTypeForBTSRequets() {
		return "zVMVirtualNetworkConnection";
	}


	@Override
	public int getTypeForViewer() {
		return 0;
	}


	@Override
	public boolean isInconsistant() {
		return false;
	}


	@Override
	public void setCreate() {}
	
	@Override
	public void setIAN(String ian) {}


	@Override
	public void setLocker(String locker) {}


	@Override
	@Deprecated
	public void setProperitesNoBTSMessage(HashMap<String, ? extends Object> props) {}


	@Override
	public void setUpdate() {		
	}


	@Override
	public boolean updateIAN() {
		return false;
	}


	@Override
	public boolean updateLocker() {
		return false;
	}
	
	@Override
	public void fireIANUpdatedEvent() {}


	@Override
	public String getObjectID() {
		return null;
	}


	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler changeHandler) {}


	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler changeHandler) {}


	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {}
	
	
	/**
	 * Checks the 18 connection keys in declaration order; for each key where the inherited
	 * updateProperty reports true, that key is marked as updated and the change is flagged as
	 * specific. A null map does nothing, and keys outside the connection set are not checked here.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change,HashMap<String, Object> connProperties) {
		if (connProperties!=null) {
			if (updateProperty(connProperties, 	DB_FIELD_CONN_ID					)) {change.setPropertyUpdated(DB_FIELD_CONN_ID);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_SYSTEM_NAME			)) {change.setPropertyUpdated(DB_FIELD_CONN_SYSTEM_NAME);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_GUEST_ID				)) {change.setPropertyUpdated(DB_FIELD_CONN_GUEST_ID);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_VN_TYPE				)) {change.setPropertyUpdated(DB_FIELD_CONN_VN_TYPE);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_VN_ID					)) {change.setPropertyUpdated(DB_FIELD_CONN_VN_ID);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_NIC_ADDRESS			)) {change.setPropertyUpdated(DB_FIELD_CONN_NIC_ADDRESS);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_LIFESPAN				)) {change.setPropertyUpdated(DB_FIELD_CONN_LIFESPAN);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_IP_ADRESS				)) {change.setPropertyUpdated(DB_FIELD_CONN_IP_ADRESS);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_VNS_ID				)) {change.setPropertyUpdated(DB_FIELD_CONN_VNS_ID);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_INCONSIST				)) {change.setPropertyUpdated(DB_FIELD_CONN_INCONSIST);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_PRIORITY				)) {change.setPropertyUpdated(DB_FIELD_CONN_PRIORITY);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_LOCKER				)) {change.setPropertyUpdated(DB_FIELD_CONN_LOCKER);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_IAN				    )) {change.setPropertyUpdated(DB_FIELD_CONN_IAN);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_CREATOR				)) {change.setPropertyUpdated(DB_FIELD_CONN_CREATOR);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_CREATE_TIMESTAMP		)) {change.setPropertyUpdated(DB_FIELD_CONN_CREATE_TIMESTAMP);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_MODIFIER				)) {change.setPropertyUpdated(DB_FIELD_CONN_MODIFIER);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_MODIFIED_TIMESTAMP	)) {change.setPropertyUpdated(DB_FIELD_CONN_MODIFIED_TIMESTAMP);change.setSpecificPropertyChanged();};
			if (updateProperty(connProperties, 	DB_FIELD_CONN_PORTTYPE				)) {change.setPropertyUpdated(DB_FIELD_CONN_PORTTYPE);change.setSpecificPropertyChanged();};
		}
	}

	/**
	 * Resolves the guest through the owning system using the stored guest ID, so a system must be
	 * attached before this is called.
	 */
	public zVMuser						getVMuser(){return getSystem().getzVMUserByID(getConnectionGuestID());}
	/**
	 * A network is identified by type and ID together, so both slots are passed to the system
	 * lookup.
	 */
	public zVMVirtualNetwork  getVN       (){return getSystem().getVirtualNetworkByID(getConnectionVirtualNetworkType(),getConnectionVirtualNetworkID());}
	/**
	 * Same segment lookup as getName, but the result is returned as is, including null when the ID
	 * is unknown.
	 */
	public WAVEVirtualNetworkSegment  getVNS      (){return WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(getConnectionVNSID());}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {}

	@Override
	public HashMap<String, Object> getAllProperties() {
		// A new map on every call, so callers can change it without touching this object; slots
		// that are null are still put in as keys with null values.
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put(DB_FIELD_CONN_ID,connectionID);
		map.put(DB_FIELD_CONN_SYSTEM_NAME,systemName);
		map.put(DB_FIELD_CONN_GUEST_ID,guestID);
		map.put(DB_FIELD_CONN_VN_TYPE,vnType);
		map.put(DB_FIELD_CONN_VN_ID,vnID);
		map.put(DB_FIELD_CONN_NIC_ADDRESS,nicAddress);
		map.put(DB_FIELD_CONN_LIFESPAN,lifespan);
		map.put(DB_FIELD_CONN_IP_ADRESS,ipAddress);
		map.put(DB_FIELD_CONN_VNS_ID,vnsID);
		map.put(DB_FIELD_CONN_INCONSIST,inconsist);
		map.put(DB_FIELD_CONN_PRIORITY,priority);
		map.put(DB_FIELD_CONN_LOCKER,locker);
		map.put(DB_FIELD_CONN_IAN,ian);
		map.put(DB_FIELD_CONN_CREATOR,creator);
		map.put(DB_FIELD_CONN_CREATE_TIMESTAMP,createTimestamp);
		map.put(DB_FIELD_CONN_MODIFIER,modifier);
		map.put(DB_FIELD_CONN_MODIFIED_TIMESTAMP,modifyTimestamp);
		map.put(DB_FIELD_CONN_PORTTYPE,portType);
		// The inherited entries are added last, so if the inherited store holds a connection key,
		// its value replaces the slot value in the returned map.
		map.putAll(properties);
		return map;
	}

	@Override
	public Object getProperty(String key) {
    	// A null or unknown key fails every comparison and falls through to the inherited lookup.
    	Object returnObject=null;
	    if (DB_FIELD_CONN_ID.equals(key))						    returnObject=connectionID;
		else if (DB_FIELD_CONN_SYSTEM_NAME.equals(key))		        returnObject=systemName;
		else if (DB_FIELD_CONN_GUEST_ID.equals(key))		        returnObject=guestID;
		else if (DB_FIELD_CONN_VN_TYPE.equals(key))	    	        returnObject=vnType;
		else if (DB_FIELD_CONN_VN_ID.equals(key))			        returnObject=vnID;
		else if (DB_FIELD_CONN_NIC_ADDRESS.equals(key))		        returnObject=nicAddress;
		else if (DB_FIELD_CONN_LIFESPAN.equals(key))		        returnObject=lifespan;
		else if (DB_FIELD_CONN_IP_ADRESS.equals(key))		        returnObject=ipAddress;
		else if (DB_FIELD_CONN_VNS_ID.equals(key))			        returnObject=vnsID;
		else if (DB_FIELD_CONN_INCONSIST.equals(key))		        returnObject=inconsist;
		else if (DB_FIELD_CONN_PRIORITY.equals(key))		        returnObject=priority;
		else if (DB_FIELD_CONN_LOCKER.equals(key))			        returnObject=locker;
		else if (DB_FIELD_CONN_IAN.equals(key))				        returnObject=ian;
		else if (DB_FIELD_CONN_CREATOR.equals(key))			        returnObject=creator;
		else if (DB_FIELD_CONN_CREATE_TIMESTAMP.equals(key))		returnObject=createTimestamp;
		else if (DB_FIELD_CONN_MODIFIER.equals(key))		        returnObject=modifier;
		else if (DB_FIELD_CONN_MODIFIED_TIMESTAMP.equals(key))		returnObject=modifyTimestamp;
		else if (DB_FIELD_CONN_PORTTYPE.equals(key))		        returnObject=portType;
		else                                                        returnObject=super.getProperty(key);
		// The result is the raw stored object, with no cast; unlike the typed getters, this cannot
		// throw ClassCastException.
		return returnObject;
	}

	@Override
	public void setPropertySilent(String key, Object property) {
	    // Mirrors getProperty, so a value written under a connection key lands in its slot and
	    // every other key goes to the inherited store; nothing here records the change in a
	    // descriptor.
	    if (DB_FIELD_CONN_ID.equals(key))						    connectionID= property;
		else if (DB_FIELD_CONN_SYSTEM_NAME.equals(key))		        systemName	= property;
		else if (DB_FIELD_CONN_GUEST_ID.equals(key))		        guestID		= property;
		else if (DB_FIELD_CONN_VN_TYPE.equals(key))	    	        vnType		= property;
		else if (DB_FIELD_CONN_VN_ID.equals(key))			        vnID		= property;
		else if (DB_FIELD_CONN_NIC_ADDRESS.equals(key))		        nicAddress	= property;
		else if (DB_FIELD_CONN_LIFESPAN.equals(key))		        lifespan	= property;
		else if (DB_FIELD_CONN_IP_ADRESS.equals(key))		        ipAddress	= property;
		else if (DB_FIELD_CONN_VNS_ID.equals(key))			        vnsID		= property;
		else if (DB_FIELD_CONN_INCONSIST.equals(key))		        inconsist   = property;
		else if (DB_FIELD_CONN_PRIORITY.equals(key))		        priority	= property;
		else if (DB_FIELD_CONN_LOCKER.equals(key))			        locker		= property;
		else if (DB_FIELD_CONN_IAN.equals(key))				        ian		    = property;
		else if (DB_FIELD_CONN_CREATOR.equals(key))			        creator		= property;
		else if (DB_FIELD_CONN_CREATE_TIMESTAMP.equals(key))		createTimestamp=property;
		else if (DB_FIELD_CONN_MODIFIER.equals(key))		        modifier	= property;
		else if (DB_FIELD_CONN_MODIFIED_TIMESTAMP.equals(key))	    modifyTimestamp	= property;
		else if (DB_FIELD_CONN_PORTTYPE.equals(key))	            portType	= property;
		else                                                        super.setPropertySilent(key, property);
	}
	
}
