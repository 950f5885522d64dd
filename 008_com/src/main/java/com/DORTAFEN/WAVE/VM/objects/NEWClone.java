/*
 * Holds the settings for cloning a guest on one system: a name, the owning system, per-segment
 * network choices and dedicated device selections. Network connections are added and removed per
 * segment, keeping the LAN and port-type maps keyed the same way, and a default segment and LAN
 * can be set separately. The device and network maps are handed out directly by their getters, so
 * callers fill them in place. clone copies the top-level entries through the protected
 * constructor, and identity for equals and hashCode rests on the name alone.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class NEWClone extends AbstractZVMObject{
	
	public static final String KEY_SOURCE_RDEV = "sourceRdev";
	public static final String KEY_TARGET_RDEV = "targetRdev";
	
	/**
	 * Keyed by segment; lanMap and porttypeMap are written and removed together, while addressMap
	 * is filled only by the copy constructor or by callers through getAddressMap.
	 */
	private HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork> lanMap =  new HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork>();
	private HashMap<WAVEVirtualNetworkSegment, String> addressMap =  new HashMap<WAVEVirtualNetworkSegment, String>();
	private HashMap<WAVEVirtualNetworkSegment, String> porttypeMap =  new HashMap<WAVEVirtualNetworkSegment, String>();
	private HashMap<String, RealDevice> dedicateDevices = new HashMap<String, RealDevice>();	
	
	/**
	 * Two-level map of DASD devices; copying it copies only the outer entries, so inner maps are
	 * shared with the source.
	 */
	private HashMap<String, HashMap<String, RealDevice>> dedicateDASDDevices = new HashMap<String, HashMap<String,RealDevice>>();
	private HashMap<String, String> unknownDedicateDevices = new HashMap<String, String>();
	/**
	 * Defaults to true in both a new object and any copy that does not pass false.
	 */
	private boolean isIgnoreUnknownDedicatedDevices = true;
			
	private String name;
	private zVMsystem currSystem;
	private zVMVirtualNetwork defaultGLAN;
	private WAVEVirtualNetworkSegment defaultSegment;
	
	/**
	 * Maps start empty and the default segment and LAN stay null until setDefaultGatewayGLAN is
	 * called.
	 */
	public NEWClone(String name, zVMsystem sys) {
		this.name = name;
		currSystem = sys;
	}
	
	/**
	 * Copies each map's entries into this object's own maps, so later puts or removals on either
	 * object do not reach the other, though the key and value objects and nested DASD maps are
	 * shared; name must be non-null.
	 */
	protected NEWClone(HashMap<WAVEVirtualNetworkSegment, String> addressMap,
			HashMap<WAVEVirtualNetworkSegment, String> porttypeMap,
			HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork> lanMap,
			HashMap<String, RealDevice> dedicateDevices, 
			HashMap<String, HashMap<String, RealDevice>> dedicateDASDDevices,
			HashMap<String, String> unknownDedicateDevices,
			boolean isIgnoreUnknownDedicatedDevices,
			String name, zVMsystem currSystem, 
			zVMVirtualNetwork defaultGLAN, WAVEVirtualNetworkSegment defaultSegment) {
		this.addressMap.putAll(addressMap);
		this.porttypeMap.putAll(porttypeMap);
		this.lanMap.putAll(lanMap);
		this.dedicateDevices.putAll(dedicateDevices);
		this.dedicateDASDDevices.putAll(dedicateDASDDevices);
		this.unknownDedicateDevices.putAll(unknownDedicateDevices);
		this.isIgnoreUnknownDedicatedDevices = isIgnoreUnknownDedicatedDevices;
		this.name = String.copyValueOf(name.toCharArray());
		this.currSystem = currSystem;
		this.defaultGLAN = defaultGLAN;
		this.defaultSegment = defaultSegment;
	}
	
	/**
	 * Returns the live map, so callers' changes alter this object's state directly.
	 */
	public HashMap<WAVEVirtualNetworkSegment, String> getAddressMap() {
		return addressMap;
	}
	
	public HashMap<WAVEVirtualNetworkSegment, String> getporttypeMap() {
		return porttypeMap;
	}
	
	public HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork> getLanMap() {
		return lanMap;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * Stores the trimmed name, so " LINUX01 " becomes "LINUX01"; a null name throws here.
	 */
	public void setName(String newName) {
		name = newName.trim();
	}
	
	public zVMsystem getSystem() {
		return currSystem;
	}
	
	/**
	 * Set the Default segment and GLAN
	 * @param segment
	 * @param glan
	 */
	public void setDefaultGatewayGLAN(Object segment, Object glan) {
		// Arguments of any other type throw ClassCastException before either field changes.
		defaultSegment = (WAVEVirtualNetworkSegment)segment;
		defaultGLAN = (zVMVirtualNetwork)glan;
	}
	
	/**
	 * add a network segment and glan to the list of segment to be connected
	 * @param tmpSegment
	 * @param tmpGlan
	 * @param portType
	 */
	public void addNetworkConnection(WAVEVirtualNetworkSegment tmpSegment, zVMVirtualNetwork tmpGlan, String portType){
		// Adding a segment already present replaces both its LAN and its port type.
		lanMap.put(tmpSegment, tmpGlan);
		porttypeMap.put(tmpSegment, portType);
	}
	
	/**
	 * remove a network segment and glan from the list of segment to be connected
	 * @param tmpSegment
	 */
	public void removeNetworkConnection(WAVEVirtualNetworkSegment tmpSegment){
		lanMap.remove(tmpSegment);
		porttypeMap.remove(tmpSegment);
	}
	
	/**
	 * get the Default LAN defined for this template
	 */
	public zVMVirtualNetwork getDefaultLAN() {
		return this.defaultGLAN;
	}
	
	/**
	 * get the default Segment from the template
	 */
	public WAVEVirtualNetworkSegment getDefaultSegment() {
		return this.defaultSegment;
	}
	
	/**
	 * Copy sharing this object's system, default LAN and default segment, with its own top-level
	 * maps.
	 */
	public Object clone() {
		return new NEWClone(addressMap, porttypeMap, lanMap, dedicateDevices, dedicateDASDDevices, unknownDedicateDevices, isIgnoreUnknownDedicatedDevices, name, currSystem, defaultGLAN, defaultSegment);
	}


	@Override
	public String getCreateTimeStamp() {
		
		return null;
	}


	@Override
	public String getCreateUser() {
	
		return null;
	}


	/**
	 * System name and clone name joined by a dot, for example system "SYS1" and name "LINUX01"
	 * give "SYS1.LINUX01".
	 */
	@Override
	public String getID() {
		return getSystem().getName()+ "." + getName();

	}


	@Override
	public String getLastModifiedTimeStamp() {
		
		return null;
	}


	@Override
	public String getLastModifiedUser() {
		return null;
	}

	 
	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		
		return null;
	}

	@Override
	public int getTypeForViewer() {
		return 0;
	}


	@Override
	public String getTypeForBTSRequets() {
		return "zVMUser";
	}

	@Override
	public boolean isInconsistant() {
		return false;
	}

	@Override
	public void setCreate() {
	
		
	}

	@Override
	public void setUpdate() {
		
	}
	
	/**
	 * Two clones are equal when their names match, whatever their systems or network and device
	 * settings.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof NEWClone) {
			NEWClone tmpClone = (NEWClone)obj;
			if (tmpClone.getName().equals(this.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Based on the name to stay consistent with equals, with 0 used for a null name.
	 */
	public int hashCode() {
		return this.getName()==null?0:getName().hashCode();
	}

	@Override
	public String getLocker() {
		return "";
	}

	@Override
	public void setLocker(String lockStatus) {
		
	}

	@Override
	public boolean updateLocker() {
		return true;
	}

	@Override
	public boolean hasIAN() {
		return false;
	}

	@Override
	public String getIAN() {
		return "";
	}

	@Override
	public void setIAN(String ian) {
		
	}

	@Override
	public boolean updateIAN() {
		return true;
	}

	/**
	 * Lock name built from system and clone name, for example "GLAN_UPDATE_ENQ_SYS1_LINUX01".
	 */
	@Override
	public String getENQname() {
		return "GLAN_UPDATE_ENQ_" + this.getSystem().getName() + "_" + this.getName();
	}

	@Override
	public void fireIANUpdatedEvent() {
		
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		
	}

	public String getObjectID() {
		return null;
	}
	
	/**
	 * get the hashmap of dedicate device config
	 */
	public HashMap<String, RealDevice> getDedicateDevices() {
		return this.dedicateDevices;
	}
	
	public HashMap<String, HashMap<String, RealDevice>> getDedicateDASDDevices() {
		return this.dedicateDASDDevices;
	}
	
	public HashMap<String, String> getUnknownDedicateDevices() {
		return this.unknownDedicateDevices;
	}

	/**
	 * Plain setter for the flag; the object only stores it and returns it from
	 * isIgnoreUnknownDedicatedDevices.
	 */
	public void setIgnoreUnknownDedicatedDevices(boolean isIgnoreUnknownDedicatedDevices) {
		this.isIgnoreUnknownDedicatedDevices = isIgnoreUnknownDedicatedDevices;
	}

	public boolean isIgnoreUnknownDedicatedDevices() {
		return isIgnoreUnknownDedicatedDevices;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
}
