/*
 * Represents one FCP connection row as a zVM object whose values live in the inherited property
 * map. The map is filled once at construction, keyed by the DB_FIELD_ constants, and read back by
 * getters that cast each value. The owner and volume references are not derived from those
 * properties: callers attach them through the setters, and getName reads the owner. Later changes
 * come through the two-argument updateObject, which marks each changed key in the change
 * descriptor. The lock, IAN, audit and viewer hooks return null, false or 0, or do nothing.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMFCPConnection extends AbstractZVMObject{

	// DB properties of connection
	public static final String DB_FIELD_FCP_CONN_ID					= "FCP_Connection_ID";
	public static final String DB_FIELD_FCP_OWNER_TYPE				= "FCP_Connection_Owner_Type";
	public static final String DB_FIELD_FCP_OWNER_ID				= "FCP_Connection_Owner_ID";
	public static final String DB_FIELD_FCP_DEVICE					= "FCP_Connection_Device";
	public static final String DB_FIELD_FCP_WWPN					= "FCP_Connection_WWPN";
	public static final String DB_FIELD_FCP_LUN						= "FCP_Connection_Lun";
	public static final String DB_FIELD_FCP_DISK_UNIQUE_ID			= "FCP_Connection_UniqueDiskID";
	
	// Related FCP volume ref
	FCPVolume fcpVolumeRef;
	
	// connection owner ref
	AbstractZVMObject connOwnerRef;
	
	// c'tor
	public zVMFCPConnection(HashMap<String, Object> propertes, zVMsystem sys) {
		
		// set properties
		populateProperties(propertes);
		
		// set system
		setSystem(sys);
	}

	// public funcs
	@Override
	public String getObjectID() {
		return getID();
	}

	@Override
	public String getID() {
		// The ID is kept as an Integer and unboxed, so a missing value throws NullPointerException
		// and a String value throws ClassCastException. A stored 42 becomes "42".
		int id = (Integer)getProperty(zVMFCPConnection.DB_FIELD_FCP_CONN_ID);
		return Integer.toString(id);
	}

	public String getOwnerType(){
		return (String)getProperty(zVMFCPConnection.DB_FIELD_FCP_OWNER_TYPE);
	}
	
	public String getOwnerID(){
		return (String)getProperty(zVMFCPConnection.DB_FIELD_FCP_OWNER_ID);
	}
	
	public String getFCPDevice(){
		return (String)getProperty(zVMFCPConnection.DB_FIELD_FCP_DEVICE);
	}
	
	public String getFCPWWPN(){
		return (String)getProperty(zVMFCPConnection.DB_FIELD_FCP_WWPN);
	}
	
	public String getFCPLUN(){
		return (String)getProperty(zVMFCPConnection.DB_FIELD_FCP_LUN);
	}
	
	public String getFCPUniqueDiskID(){
		return (String)getProperty(zVMFCPConnection.DB_FIELD_FCP_DISK_UNIQUE_ID);
	}
	
	/**
	 * The storage controller is looked up from this connection's WWPN through the
	 * FCPconnectionManager singleton, and the int it returns is turned into a decimal string.
	 */
	public String getStorageControllerID(){
		
		// get sc id for the wwpn
		int scID = FCPconnectionManager.getInstance().getSCforWWPN(getFCPWWPN());
		return Integer.toString(scID);
	}
	
	public AbstractZVMObject getOwnerRef(){
		return connOwnerRef;
	}
	
	/**
	 * Only ever set from outside; while it stays null, getName falls back to its shorter form.
	 */
	public void setOwnerRef(AbstractZVMObject newOwner){
		
		// update ref
		connOwnerRef = newOwner;
	}
	
	public FCPVolume getFCPVolumeRef(){
		return fcpVolumeRef;
	}
	
	/**
	 * Nothing in this class reads the volume reference beyond its getter.
	 */
	public void setFCPVolumeRef(FCPVolume vol){
		fcpVolumeRef = vol;
	}
	
	@Override
	public String getTypeForBTSRequets() {
		return "zVMFCPConnection";
	}

	/**
	 * This single-argument form ignores the change; property updates go through the overload that
	 * takes the new values.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// no need for update
		
	}

	/**
	 * Walks every key of the new values; a null map leaves both the properties and the descriptor
	 * untouched.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change,	HashMap<String, Object> propMap) {
		
		// update our properties
		if(propMap != null){
			Iterator<String> propI = propMap.keySet().iterator();
			while(propI.hasNext()){
				String tmpProp = propI.next();
				// Each key that updateProperty reports as changed is recorded by name and also
				// sets the descriptor's specific-property flag, so one changed key is enough to
				// raise it.
				if(updateProperty(propMap, tmpProp) == true){
					change.setPropertyUpdated(tmpProp);
					change.setSpecificPropertyChanged();
				}
			}
		}
	}

	@Override
	public boolean isInconsistant() {
		return false;
	}

	/**
	 * With an owner named G1, WWPN A and LUN B this gives "G1 to WWWPN A LUN B"; without an owner
	 * it gives only "WWWPN A LUN B".
	 */
	@Override
	public String getName() {
		
		// sanity
		if(connOwnerRef != null)
			return (connOwnerRef.getName() + " to WWWPN " + getFCPWWPN() + " LUN " + getFCPLUN());
		
		return ("WWWPN " + getFCPWWPN() + " LUN " + getFCPLUN());
	}

	@Override
	public String getCreateUser() {
		return null;
	}

	@Override
	public String getCreateTimeStamp() {
		return null;
	}

	@Override
	public void fireIANUpdatedEvent() {
		// no need for IAN
		
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// no need for change handler
		
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		// no need for change handler
		
	}

	@Override
	public void setCreate() {
		// no need for creator
		
	}

	@Override
	public String getLastModifiedUser() {
		return null;
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return null;
	}

	@Override
	public void setUpdate() {
		// no need for updater
	}

	@Override
	public Object clone() {
		// no need for clone
		return null;
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// no need for viewer properties
		return null;
	}

	@Override
	public int getTypeForViewer() {
		return 0;
	}

	@Override
	public String getENQname() {
		return null;
	}

	@Override
	public String getLocker() {
		return null;
	}

	@Override
	public void setLocker(String locker) {
		// no need for ENQ obj
	}

	@Override
	public boolean updateLocker() {
		return false;
	}

	@Override
	public boolean hasIAN() {
		return false;
	}

	@Override
	public String getIAN() {
		return null;
	}

	@Override
	public void setIAN(String ian) {
		// no need for IAN obj
	}

	@Override
	public boolean updateIAN() {
		return false;
	}

	@Override
	public void refreshObjectIndirectProps(
			WAVEObjectChangeDescriptor change) {
		// no indirect properties to refresh
		
	}

}
