/*
 * Models one real device of a z/VM system on top of the inherited property map. It caches the
 * device address as an int for ordering and holds unique-ID info plus the links that dedicate the
 * device to owners. populateErrors writes two kinds of error text into errorMap: key 1 when other
 * devices in the same system share the unique ID, and key 0 when more than one distinct owner
 * holds the device. The two-argument updateObject refreshes properties from query rows and
 * reconciles dedicate links with the owners' device repositories. It then moves the device to a
 * new device pool when the pool ID changed, and recomputes the errors. Many framework hooks are
 * empty or return fixed values.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@Copyright("Licensed Materials - Property of Example Vendor "
		+ "5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
		+ "with Example Vendor.")
public class RealDevice extends AbstractZVMObject implements Comparable<RealDevice> {
	/**
	 * Property-map keys read and written through getProperty and setProperty; updateObject reads
	 * the same keys from its query rows.
	 */
	public static final String DB_FIELD_REAL_DEVICE_ID="Real_Device_ID";
	public static final String DB_FIELD_REAL_DEVICE_ADDRESS="Real_Device_Address";
	public static final String DB_FIELD_REAL_DEVICE_SYSTEM_ID="Real_Device_System_ID";
	public static final String DB_FIELD_REAL_DEVICE_ONLINE_STATUS="Real_Device_Online_Status";
	public static final String DB_FIELD_REAL_DEVICE_SHARE_STATUS="Real_Device_Share_Status";
	public static final String DB_FIELD_REAL_DEVICE_OWNER_TYPE="Real_Device_Owner_Type";
	public static final String DB_FIELD_REAL_DEVICE_OWNER_ID="Real_Device_Owner_ID";
	public static final String DB_FIELD_REAL_DEVICE_LOCKER="Real_Device_Locker";
	public static final String DB_FIELD_REAL_DEVICE_IAN="Real_Device_IAN";
	public static final String DB_FIELD_REAL_DEVICE_CREATOR="Real_Device_Creator";
	public static final String DB_FIELD_REAL_DEVICE_CREATE_TIMESTAMP="Real_Device_Timestamp";
	public static final String DB_FIELD_REAL_DEVICE_MODIFIER="Real_Device_Modifier";
	public static final String DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP="Real_Device_Modified_Timestamp";
	public static final String DB_FIELD_REAL_DEVICE_UNIQUE_ID="Real_Device_Unique_ID";
	public static final String DB_FIELD_REAL_DEVICE_DETAILS="Real_Device_Details";
	public static final String DB_FIELD_REAL_DEVICE_CHPID="Real_Device_Chpid";

	
	
	
	public static final String TYPE_OSA="OSA";
	public static final String TYPE_DASD="DASD";
	public static final String TYPE_FCP="FCP";
	public static final String TYPE_CTC="CTC";
	public static final String TYPE_HIPER = "HIPER";
	
	public static final String DEDICATE_CONTEXT_ONLINE = "Online";
	public static final String DEDICATE_CONTEXT_DIRECTORY = "Directory";
	
	
	public static final String SHARE_SHARED = "SHARED";
	public static final String SHARE_NOT_SHARED = "NOTSHARED";
	
	/**
	 * Prefixes that populateErrors completes: the first with comma-separated owner descriptions,
	 * the second with device IDs and a closing parenthesis.
	 */
	public static final String ERR_USED_BY_OTHERS = "Real Device used by multiple z/VM Entities: ";
	public static final String ERR_MULTIPLE_UNIQUE ="Unique ID used by multiple Real Devices (";
	
	/**
	 * Its device pool ID is what updateObject compares against to detect a pool move, and it is
	 * overwritten there.
	 */
	zVMRealDeviceUniqueID uniqueID;
	/**
	 * This instance owns the list; the constructor copies the given links into it, but
	 * getDedicateLinkList hands out this same live list.
	 */
	List<RealDeviceDedicatedLink> dedicateLinkList = new ArrayList<RealDeviceDedicatedLink>();
	
	/**
	 * Stays -1 until the constructor converts the address property; compareTo orders devices by
	 * this value.
	 */
	int address=-1;
	
	/**
	 * Order matters: properties must be set before getAddress can read them, and the system and
	 * links must be in place before populateErrors uses getSystem() and dedicateLinkList. The
	 * dedicateLinkList argument must be non-null for addAll.
	 */
	public RealDevice(HashMap<String,Object> properties,zVMRealDeviceUniqueID uniqueIDInfo,List<RealDeviceDedicatedLink> dedicateLinkList,zVMsystem system) {
		setProperites(properties);
		address = WAVEconv.hex2int(getAddress());
		uniqueID = uniqueIDInfo;
		this.dedicateLinkList.addAll(dedicateLinkList);
		setSystem(system);
		populateErrors();

	}

	/**
	 * Returns the live list, so caller changes affect populateErrors and updateObject.
	 */
	public List<RealDeviceDedicatedLink> getDedicateLinkList() {
		return dedicateLinkList;
	}



	public void addDedicatedLink(RealDeviceDedicatedLink newLink) {
		this.dedicateLinkList.add(newLink);
	}

	public zVMRealDeviceUniqueID getUniqueIDInfo() {
		return uniqueID;
	}

	public String getUniqueID(){
		return (String)getProperty(DB_FIELD_REAL_DEVICE_UNIQUE_ID);
	}
	public String getAddress() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_ADDRESS);
	}
	
	public int getAddressInt(){
		return address;
	}
	
	public String getOnlineStatus(){
		return (String)getProperty(DB_FIELD_REAL_DEVICE_ONLINE_STATUS);
	}
	
	public String getSharedStatus(){
		return (String)getProperty(DB_FIELD_REAL_DEVICE_SHARE_STATUS);
	}
	
	public String getDetails(){
		return (String)getProperty(DB_FIELD_REAL_DEVICE_DETAILS);
	}

	public String getChpid(){
		return (String)getProperty(DB_FIELD_REAL_DEVICE_CHPID);
	}

	/**
	 * Sorts ascending by numeric address without subtraction, e.g. 0x100 against 0x200 gives -1.
	 * Devices of different systems with the same address compare as 0.
	 */
	@Override
	public int compareTo(RealDevice o) {
		int thisAddress = getAddressInt();
		int compareAddress = o.getAddressInt();
		return thisAddress < compareAddress ? -1 : (thisAddress == compareAddress ? 0 : 1);
	}

	@Override
	public String getCreateUser() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_CREATOR);
	}

	/**
	 * Rebuilds through the constructor, so the address is reconverted, the link list copied into a
	 * new list and errors recomputed; the uniqueID object and the individual link objects are
	 * shared with this device.
	 */
	@Override
	public Object clone() {
		RealDevice newRealDevice = new RealDevice(getAllProperties(),uniqueID,this.dedicateLinkList,getSystem());
		return newRealDevice;
	}

	@Override
	public void fireIANUpdatedEvent() {
		//this feature is not used
		
	}

	@Override
	public void populateErrors() {
		super.populateErrors();
		
		// The prefix is written first; the buffer is only used if another device turns up below.
		StringBuffer error = new StringBuffer(100);
		error.append(ERR_MULTIPLE_UNIQUE);
		// The set can contain this device itself, which the loop skips, and only IDs starting with
		// this system's name plus a dot count. Example: system SYS1, this ID SYS1.0100, set
		// {SYS1.0100, SYS1.0200, SYS2.0100} gives "Unique ID used by multiple Real Devices
		// (SYS1.0200)".
		Set<String> uniqueSet = RealDeviceManager.getInstance().getAllRealDevicesForUniqueID(getUniqueID());
		if( (getUniqueID() != null) && (uniqueSet != null) && (uniqueSet.size()>1) ){
			boolean errorsFound = false;
			String system = getSystem().getName();
			Iterator<String> uniqueSetIt = uniqueSet.iterator();
			while(uniqueSetIt.hasNext()){
				String tmpDev = uniqueSetIt.next();
				if( (tmpDev.startsWith(system + ".")) && (!tmpDev.equals(getID())) ){
					error.append(tmpDev + ",");
					errorsFound = true;
				}
			}
			if(errorsFound){
				String errorString = error.toString();
				// Every match appended a trailing comma, so the last one is cut; error.length()
				// equals the string's length because toString was just taken.
				if(errorString.endsWith(",")){
					errorString = errorString.substring(0, error.length()-1);
				}
				errorString = errorString + ")";
				// Fixed keys: 1 for this unique-ID message, 0 for the dedication message below, so
				// each kind replaces only its own entry.
				errorMap.put(1,errorString);
			}
		}

		if(dedicateLinkList.size()>1){
			//Drop links whose owner is also linked in another dedicate context
			List<RealDeviceDedicatedLink> remDupDedList = new ArrayList<RealDeviceDedicatedLink>();
			// Pruning works on a copy so dedicateLinkList itself is left intact.
			remDupDedList.addAll(dedicateLinkList);
			Iterator<RealDeviceDedicatedLink> dupI = remDupDedList.iterator();
			while(dupI.hasNext()){
				RealDeviceDedicatedLink tmpDedLink = dupI.next();
				boolean foundSameDifferentContext = false;
				// A fresh inner iterator is made for each outer step and finishes before
				// dupI.remove(), so removing through the outer iterator does not disturb it.
				// Because removed links drop out of later scans, one link of an Online/Directory
				// pair survives. Example: U1 Online, U1 Directory, U2 Online leaves U1 Directory
				// and U2 Online, which still reports an error. U1 Online and U1 Directory alone
				// leave one link and no error.
				Iterator<RealDeviceDedicatedLink> dup2I = remDupDedList.iterator();
				while(dup2I.hasNext()){
					RealDeviceDedicatedLink tmpInternalLink = dup2I.next();
					if( (tmpDedLink.getRealDeviceOwnerType().equals(tmpInternalLink.getRealDeviceOwnerType())) &&
							(tmpDedLink.getRealDeviceOwnerID().equals(tmpInternalLink.getRealDeviceOwnerID())) &&
							(!tmpDedLink.getRealDeviceDedicateContext().equals(tmpInternalLink.getRealDeviceDedicateContext())) ){
						foundSameDifferentContext = true;
						break;
					}
				}
				if(foundSameDifferentContext){
					dupI.remove();
				}
			}
			
			
			// Stays empty when at most one link survived the pruning, so no key 0 entry is
			// written.
			String err = "";
			if(remDupDedList.size()>1){
				Iterator<RealDeviceDedicatedLink> dedLinkI = remDupDedList.iterator();
				while(dedLinkI.hasNext()){
					RealDeviceDedicatedLink tmpDedLink = dedLinkI.next();
					String objectType = tmpDedLink.getRealDeviceOwnerType();
					String objectID = tmpDedLink.getRealDeviceOwnerID();
					String objectSystem = null;
					String objectName = null;
					// Owner text by type. A vswitch is looked up through the system manager, with
					// "<Restricted>" for both parts when it is not found. A user ID is split at
					// its first dot, e.g. SYS1.USERA gives system SYS1 and name USERA. A system ID
					// becomes the name with an empty system. Any other type leaves both parts
					// null.
					if(objectType.equals("zVMVSwitch")){
						zVMVirtualNetwork net = zVMsystemManager.getInstance().getNetworkForTypeAndID(objectType, objectID);
						if(net == null){
							objectSystem = "<Restricted>";
							objectName = "<Restricted>";
							
						}else{
							objectSystem = net.getSystem().getName();
							objectName = net.getName();
						}
					}else if(objectType.equals("zVMUser")){
						objectName = objectID.substring(objectID.indexOf(".")+1);
						objectSystem = objectID.substring(0,objectID.indexOf("."));
					}else if(objectType.equals("zVMSystem")){
						objectSystem = "";
						objectName = objectID;
					}
					// With a system this reads e.g. "zVMUser USERA in z/VM System SYS1 (Online)".
					if(objectSystem != null && objectSystem.length()>0){
						err = err + tmpDedLink.getRealDeviceOwnerType() + " " + objectName + " in z/VM System " + objectSystem + " " + "(" + tmpDedLink.getRealDeviceDedicateContext() +")";
					}else{
						err = err + tmpDedLink.getRealDeviceOwnerType() + " " + objectSystem + " " + "(" + tmpDedLink.getRealDeviceDedicateContext() +")";
					}
					// Commas go only between entries, never after the last.
					if(dedLinkI.hasNext()){
						err = err + ",";
					}
				}
			}
			if(err.length()>0){
				err = ERR_USED_BY_OTHERS + err;
				errorMap.put(0,err);
			}
		}
	}

	@Override
	public String getCreateTimeStamp() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_CREATE_TIMESTAMP);
	}

	/**
	 * Prefers the system's directory ID plus the device name (its address), e.g. directory ID D1
	 * and address 0100 give TAKEN_REAL_DEVICE_NAME_D1.0100; otherwise it falls back to the device
	 * ID.
	 */
	@Override
	public String getENQname() {
		if(getSystem().getDirectoryID()!=null){
			return "TAKEN_REAL_DEVICE_NAME_"+getSystem().getDirectoryID()+"."+getName();
		}
		return "TAKEN_REAL_DEVICE_NAME_"+getID();
	}

	@Override
	public String getIAN() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_IAN);
	}

	@Override
	public String getTypeForBTSRequets() {
		return "zVMRealDevice";
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP);
	}

	@Override
	public String getLastModifiedUser() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_MODIFIER);
	}

	@Override
	public String getLocker() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_LOCKER);
	}

	/**
	 * The name is the address property, the same value getAddress returns.
	 */
	@Override
	public String getName() {
		return (String)getProperty(DB_FIELD_REAL_DEVICE_ADDRESS);
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		//NOT USED FOR THIS CLASS
		return null;
	}

	@Override
	public int getTypeForViewer() {
		//NOT USED FOR THIS CLASS
		return 0;
	}

	@Override
	public boolean hasIAN() {
		//NOT USED FOR THIS CLASS
		return false;
	}

	@Override
	public boolean isInconsistant() {
		//NOT USED FOR THIS CLASS
		return false;
	}

	@Override
	public void setCreate() {
		//this feature is not used
		
	}

	@Override
	public void setIAN(String ian) {
		setProperty(DB_FIELD_REAL_DEVICE_IAN, ian);
		
	}

	@Override
	public void setLocker(String locker) {
		setProperty(DB_FIELD_REAL_DEVICE_LOCKER,locker);
		
	}

	@Override
	public void setUpdate() {
		//this feature is not used
		
	}

	@Override
	public boolean updateIAN() {
		//this feature is not used
		return false;
	}

	@Override
	public boolean updateLocker() {
		//this feature is not used
		return false;
	}

	@Override
	public String getID() {
		return (String)properties.get(DB_FIELD_REAL_DEVICE_ID);
		}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		//this feature is not used
		
	}
	/**
	 * Each row of realDevPropRet describes this device; the first row supplies property values,
	 * and any row may carry a dedicate link and a pool ID. A null list skips straight to marking
	 * the change and recomputing errors. An empty list removes every existing link, since the new
	 * link list stays empty, and leaves the pool unchanged.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change,
			List<HashMap<String, Object>> realDevPropRet) {
		if(realDevPropRet!=null){
			if(realDevPropRet.size()>0){
				HashMap<String,Object> tmpDevMap = realDevPropRet.get(0);
				
				String newOnlineStatus = (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_ONLINE_STATUS);
				String newShareStatus = (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_SHARE_STATUS);
				String newLocker = (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_LOCKER);
				String newIAN = (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_IAN);
				String newModifiedUser =  (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_MODIFIER);
				String newModifiedTimestamp =  (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP);

				String newDetails = (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_DETAILS);
				String newChpid = (String)tmpDevMap.get(RealDevice.DB_FIELD_REAL_DEVICE_CHPID);

				// Only these eight keys are replaced, through setProperitesNoBTSMessage; a key
				// absent from the row is put as null.
				HashMap<String,Object> newPropMap = new HashMap<String,Object>();
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_ONLINE_STATUS,newOnlineStatus);
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_SHARE_STATUS,newShareStatus);
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_LOCKER,newLocker);
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_IAN,newIAN);
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_MODIFIER,newModifiedUser);
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_MODIFIED_TIMESTAMP,newModifiedTimestamp);
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_DETAILS,newDetails);
				newPropMap.put(RealDevice.DB_FIELD_REAL_DEVICE_CHPID,newChpid);
				setProperitesNoBTSMessage(newPropMap); 	
			}
		
			//update our link list, we need to see who we are linked to
			String newDevicePoolID = null;
			List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();

			Iterator<HashMap<String,Object>> devPropI = realDevPropRet.iterator();
			while(devPropI.hasNext()){
				HashMap<String,Object> tmpMap = devPropI.next();
				RealDeviceDedicatedLink tmpLink = null;
				// Rows without an owner type yield no link.
				if(tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_TYPE)!=null)
				{
					tmpLink = new RealDeviceDedicatedLink(
							(String)tmpMap.get(RealDevice.DB_FIELD_REAL_DEVICE_UNIQUE_ID),
							(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_TYPE),
							(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_OWNER_ID),
							(String)tmpMap.get(RealDevice.DB_FIELD_REAL_DEVICE_ID),
							(String)tmpMap.get(RealDeviceDedicatedLink.DB_FIELD_DEDICATE_CONTEXT));
					newLinkList.add(tmpLink);
			}
				// Read from every row, so the last row wins, and if that row lacks the key the
				// pool check below is skipped.
				newDevicePoolID = (String)tmpMap.get("Device_Pool_ID");
			}
			
			//See what links we need to add
			Iterator<RealDeviceDedicatedLink> linkI = newLinkList.iterator();
			while(linkI.hasNext()){
				RealDeviceDedicatedLink tmpLink = linkI.next();
				// contains relies on the link's five-field equals. A new link is recorded and this
				// device is registered with its owner, found by type as a vswitch or user of this
				// system or the system itself. If the owner is not found or the type is unknown,
				// only the link is kept.
				if(!getDedicateLinkList().contains(tmpLink)){
					//It's a new link, add it to the list
					addDedicatedLink(tmpLink);
					String objectType = tmpLink.getRealDeviceOwnerType();
					String objectID = tmpLink.getRealDeviceOwnerID();
					AbstractZVMObject objToAddDevTo = null;
					if(objectType.equals("zVMVSwitch")){
						objToAddDevTo = getSystem().getVirtualNetworkVSwitchByID(objectID);
					}else if(objectType.equals("zVMUser")){
						objToAddDevTo = getSystem().getzVMUserByID(objectID);
					}else if(objectType.equals("zVMSystem")){
						objToAddDevTo = getSystem();
					}
					if(objToAddDevTo!=null){
						objToAddDevTo.getRealDeviceRepository().addRealDevice(this);
					}
				}
			}

			//Now remove old ones
			linkI = getDedicateLinkList().iterator();
			while(linkI.hasNext()){
				RealDeviceDedicatedLink tmpLink = linkI.next();
				if(!newLinkList.contains(tmpLink)){
					//It's an old link, remove it from the list
					linkI.remove();
					
					String objectType = tmpLink.getRealDeviceOwnerType();
					String objectID = tmpLink.getRealDeviceOwnerID();
					AbstractZVMObject objToAddDevTo = null;
					if(objectType.equals("zVMVSwitch")){
						objToAddDevTo = getSystem().getVirtualNetworkVSwitchByID(objectID);
					}else if(objectType.equals("zVMUser")){
						objToAddDevTo = getSystem().getzVMUserByID(objectID);
					}else if(objectType.equals("zVMSystem")){
						objToAddDevTo = getSystem();
					}
					if(objToAddDevTo!=null){
						objToAddDevTo.getRealDeviceRepository().removeRealDevice(this);
					}
				}
			}
			
			
			//New Real Device Pool for our UniqueID
			if((newDevicePoolID!=null)&&( !newDevicePoolID.equals(getUniqueIDInfo().getDevicePoolID()) )){
				DevicePool prevDevPool = DevicePoolManager.getInstance().getDevicePoolByID(getUniqueIDInfo().getDevicePoolID());
				if(prevDevPool != null){
					prevDevPool.getRealDeviceRepository().removeRealDevice(this);
				}
				
				getUniqueIDInfo().setDevicePoolID(newDevicePoolID);
				
				
				DevicePool newDevPool = DevicePoolManager.getInstance().getDevicePoolByID(newDevicePoolID);
				if(newDevPool != null){
					newDevPool.getRealDeviceRepository().addRealDevice(this);
				}
			}
		}
		
		// Runs on every call, including when realDevPropRet is null, so errors always reflect the
		// current links.
		change.setSpecificPropertyChanged();
		populateErrors();
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		//THIS OPERATION IS NOT USED
		
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		//THIS OPERATION IS NOT USED
		
	}

	@Override
	public String getObjectID() {
		//THIS OPERATION IS NOT USED
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		//THIS OPERATION IS NOT USED
		
	}
}
