package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMVirtualNetworkConnection extends AbstractZVMObject {
	
	// properties
	// DB properties name
	public static final String DB_FIELD_CONN_ID							=	"Connection_ID";
	public static final String DB_FIELD_CONN_SYSTEM_NAME				=	"Connection_System_Name";
	public static final String DB_FIELD_CONN_GUEST_ID					=	"Connection_Guest_ID";
	public static final String DB_FIELD_CONN_VN_TYPE					=	"Connection_VN_Type";
	public static final String DB_FIELD_CONN_VN_ID						=	"Connection_VN_ID";
	public static final String DB_FIELD_CONN_NIC_ADDRESS				=	"Connection_NIC_Address";
	public static final String DB_FIELD_CONN_LIFESPAN					=	"Connection_Lifespan";
	public static final String DB_FIELD_CONN_IP_ADRESS					=	"Connection_IP_Address";
	public static final String DB_FIELD_CONN_VNS_ID						=	"Connection_VNS_ID";
	public static final String DB_FIELD_CONN_INCONSIST					=	"Connection_Inconsistent";
	public static final String DB_FIELD_CONN_PRIORITY					=	"Connection_Priority";
	public static final String DB_FIELD_CONN_LOCKER						=	"Connection_Locker";
	public static final String DB_FIELD_CONN_IAN						=	"Connection_IAN";
	public static final String DB_FIELD_CONN_CREATOR					=	"Connection_Creator";
	public static final String DB_FIELD_CONN_CREATE_TIMESTAMP			=	"Connection_Create_Timestamp";
	public static final String DB_FIELD_CONN_MODIFIER					=	"Connection_Modifier";
	public static final String DB_FIELD_CONN_MODIFIED_TIMESTAMP			=	"Connection_Modified_Timestamp";
	public static final String DB_FIELD_CONN_PORTTYPE					=	"Connection_portType";
	
	// connection lifespan values
	public static final String VN_CONN_LIFESPAN_TEMPORARY				= 	"Temporary";
	public static final String VN_CONN_LIFESPAN_PERMANENT				= 	"Permanent";
	public static final String VN_CONN_LIFESPAN_PROFILE					= 	"Profile";
	
	public static final String PORT_TYPE_NA								=	"N/A";
	public static final String PORT_TYPE_ACCESS							=	"ACCESS";
	public static final String PORT_TYPE_TRUNK							=	"TRUNK";
	public static final String PORT_TYPE_UNKNOWN						=	"UNKNOWN";
	
	// vars to hold current ETH and NIC
	String		currETH									= null;
	String		currNIC									= null;
	
	// c'tor
	public zVMVirtualNetworkConnection(HashMap<String, Object> propertyMap, zVMsystem sys) {
		
		// set properties
		setProperites(propertyMap);
		
		// set system ref
		setSystem(sys);
	}
	
	// getters of properties
	// get connection guest id
	public String getConnectionGuestID(){
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_GUEST_ID);
	}
	
	// get connection NIC address
	public String getConnectionNICAddress(){
		return  (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_NIC_ADDRESS); 
	}
	
	// get vn on connection type
	public String getConnectionVirtualNetworkType(){
		return  (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_VN_TYPE);  
	}
	
	// get vn ID on connection
	public String getConnectionVirtualNetworkID(){
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_VN_ID);
	}
	
	// get vns id
	public String getConnectionVNSID(){
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_VNS_ID); 
	}
	
	// get connection ip address
	public String getConnectionIPAddress(){
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_IP_ADRESS);
	}
	
	// get connection liftime 
	public String getConnectionLifespan(){
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_LIFESPAN);
	}
	
	// get connection port type
	public String getConnectionPorttype(){
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_PORTTYPE);
	}
	
	// Connection priority, 1/0 are available values
	public String getConnectionPriority(){
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_PRIORITY);
	}
	
	// utility function to determine if connection is priority or not
	public boolean isPriorityConnection(){
		
		// get current priority
		if(getConnectionPriority().equals("1")){
			return true;
		}
		
		// else
		return false;
	}
	
	// set connection priority
	public void setConnectionAsPriority(boolean isPriority){
		
		if(isPriority){
			// Priority is stored as the strings "1" and "0", which is what isPriorityConnection
			// compares against.
			setProperty(DB_FIELD_CONN_PRIORITY, "1");
		}else{
			setProperty(DB_FIELD_CONN_PRIORITY, "0");
		}
	}
	
	@Override
	public Object clone() {
		
		// The clone gets the same system and the current property map, but not the current ETH and
		// NIC, which start as null in the new object.
		return new zVMVirtualNetworkConnection(getAllProperties(), getSystem());
	}

	@Override
	public String getCreateTimeStamp() {
		// no need for create time stamp
		return null;
	}

	@Override
	public String getCreateUser() {
		// no need for create user
		return null;
	}

	@Override
	public String getENQname() {
		// no need for ENQ name 
		return null;
	}

	@Override
	public String getIAN() {
		// no need for IAN
		return null;
	}

	@Override
	public String getID() {
		return (String)getProperty(zVMVirtualNetworkConnection.DB_FIELD_CONN_ID);
	}

	@Override
	public String getLastModifiedTimeStamp() {
		// no need for last modified time stamp
		return null;
	}

	@Override
	public String getLastModifiedUser() {
		// no need for last modified user
		return null;
	}

	@Override
	public String getLocker() {
		// no need for locker
		return null;
	}

	@Override
	public String getName() {
		
		// default name
		String segmentName = "<Restricted>";
		
		// get segment name
		WAVEVirtualNetworkSegment 	tmpSegment = 
				WAVEVirtualNetworkSegmentManager.
					getInstance().getSegmentByID(this.getConnectionVNSID());
		if(tmpSegment != null){
			segmentName = tmpSegment.getName();
		}
		return ("Network connection (" + getConnectionGuestID() + " to " + segmentName + ")"); 
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// no need for viewer properties 
		return null;
	}

	@Override
	public String getTypeForBTSRequets() {
		// no need for type for BTS requests
		return null;
	}

	@Override
	public int getTypeForViewer() {
		// no need for type for viewer
		return 0;
	}

	@Override
	public boolean hasIAN() {
		// no IANs in connection
		return false;
	}

	@Override
	public boolean isInconsistant() {
		return false;
	}

	@Override
	public void setCreate() {
		// no need for create flag
	}

	@Override
	public void setIAN(String ian) {
		// no need for ians
	}

	@Override
	public void setLocker(String locker) {
		// no need for locker
	}

	@Override
	public void setUpdate() {
		// no need for update flag
	}

	@Override
	public boolean updateIAN() {
		// no need for update IAns
		return false;
	}

	@Override
	public boolean updateLocker() {
		// no need for update locker
		return false;
	}

	@Override
	public void fireIANUpdatedEvent() {

	}

	@Override
	public String getObjectID() {

		// Object ID is null here, unlike getID, which returns the connection ID property.
		return null;
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {


	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {


	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {


	}

	public void updateObject(WAVEObjectChangeDescriptor change,	HashMap<String, Object> connProperties) {
		
		// update if not null
		if(connProperties != null){
			// Unlike a per-property update, the whole map is applied without BTS messages. The
			// descriptor is marked changed whenever the map is non-null, even if no value differs.
			setProperitesNoBTSMessage(connProperties);
			change.setSpecificPropertyChanged();
		}
	}
	
	public zVMuser getVMuser(){
		
		// The guest is resolved through the system on each call, using the guest ID property.
		return getSystem().getzVMUserByID(getConnectionGuestID());
	}
	
	public zVMVirtualNetwork getVN(){
		
		// The network lookup needs both the type and the ID, since IDs are looked up per network
		// type.
		return getSystem().getVirtualNetworkByID(getConnectionVirtualNetworkType(),  getConnectionVirtualNetworkID());
	}
	
	/**
	 * @return the VNS
	 */
	public WAVEVirtualNetworkSegment getVNS() {
		// This is the same segment lookup getName uses, so a null result here means getName shows
		// the default name.
		return WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(getConnectionVNSID());
	}
	
	// resets and sets the ETH
	public void resetETH(){
		// After a reset, getETH returns null until setETH is called with a value.
		currETH = null;
	}
	
	public void setETH(String newETH){
		currETH = newETH;
		if(currETH != null){
			// ETH is trimmed and lower-cased, so stored values do not differ by case or padding.
			currETH = currETH.trim().toLowerCase();
		}
	}
	
	public String getETH(){
		return currETH;
	}
	
	// resets and sets the NIC
	public void resetNIC(){
		// After a reset, getNIC returns null until setNIC is called with a value.
		currNIC = null;
	}
	
	public void setNIC(String newNIC){
		currNIC = newNIC;
		if(currNIC != null){
			currNIC = currNIC.trim();
			// NIC is trimmed, then passed through WAVEstr.left and lower-cased before being
			// stored.
			currNIC = WAVEstr.left(currNIC).toLowerCase();
		}
	}
	
	public String getNIC(){
		
		// update
		if(currNIC != null){
			// Every read re-applies WAVEstr.left and lower-casing and stores the result back into
			// currNIC.
			currNIC = WAVEstr.left(currNIC).toLowerCase();
			
		}
		return currNIC;
	}

	@Override
	public void refreshObjectIndirectProps(
			WAVEObjectChangeDescriptor change) {
		// no indirect properties to refresh
		
	}
}
