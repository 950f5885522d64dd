package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.Factory.NetworkGrantDescriptorFactory;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.EthInterfaceInfo;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Disconnects one guest from one virtual network segment connection. The process method checks the
 * segment, system, guest state and connection first. It then removes the connection in one of two
 * ways: inside the Linux guest plus z/VM when the guest supports the disconnect action, or through
 * the z/VM API only when it does not.
 */
@Copyright("Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestVNSDisconnectFromGuestProcessor extends BTSQueueableRequestGuestProcessor
{
	/*
	 * Constructor
	 */
	
	public BTSQueueableRequestVNSDisconnectFromGuestProcessor()
	{
		super();
	}


    /*
	 * private memebers
	 */
	
	// Permanently connected is true either for a permanent connection and for a connection from profile
	private boolean permanentlyConnected = false;      
	// Temporarily connected is true for all permanent, temporary and profile connections
	private boolean temporarilyConnected = false; 
	// Profile connected is true for connections from profiles
	private boolean profileConnected = false;
	
	// Define the network grant descriptor based on connection type
	NetworkGrantDescriptor connDesc = null; 
	
	
	// constants
	public static final String IP_ADDRESS = "IP_ADDRESS";
	/**
	 * Key in the map returned by getETHforIPonline; its value is YES or NO.
	 */
	public static final String IS_PRIMARY = "IS_PRIMARY";
	public static final String IS_PRIMARY_YES = "YES";
	public static final String IS_PRIMARY_NO = "NO";
	
	private String vnsID,vnsName , sysName , guestName , connID ; 
	private WAVEVirtualNetworkSegment currSegment;
	private String connName = "unknown name";
	private String connType = "unknown type";
	/**
	 * Stays null unless the network is layer 2; set in process.
	 */
	private String virtualAddressForNicRecover=null;
	
	/*
	 * Implementation of the different virtual methods
	 */
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
	
		
		// assign the virtual network segment ID
		sysName = (String) this.getRequest().getParameterValue("tvpName");
		guestName = (String) this.getRequest().getParameterValue("guestName");	
		connID = (String) this.getRequest().getParameterValue("CONN_ID");
		vnsID = (String) this.getRequest().getParameterValue("VNSid");
		vnsName = (String) this.getRequest().getParameterValue("VNSname");
		
		
		// return error if VNS ID null or blank
		if (vnsID == null || vnsID.length() == 0)
			throw new BTSExceptionRequestProcessor("Invalid VNS ID");
		
			
			// Get the segment
			UnifiedExternalReturnObject<HashMap<String, String>> retVNS = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(vnsID);
			if (retVNS.isEndedOK() == false)
				throw new BTSExceptionRequestProcessor("Unable to load VNS");
			
			currSegment = new WAVEVirtualNetworkSegment(retVNS.getReturnData());
			
			// add the ENQ to this object
			this.addExsistingVolatileENQ(currSegment.getENQname());
						
			// return error if TVP name null or blank
			if (sysName == null || sysName.length() == 0)
				throw new BTSExceptionRequestProcessor("Invalid TVP name");
	
			// retrieve the system
			zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			if (currSys == null)
				throw new BTSExceptionRequestProcessor("Could not get system for guest "+sysName);
						
			// get my connection to the system (there may be none...)
			ConnectionTozVMAPI apiConn = null;
			try
			{
				apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
			}
			catch (BTSNoSuchElementException e)
			{
				throw new BTSExceptionRequestProcessor(e.getMessage());
			}
			//Load all profiles
			VMProfileManager.getInstance().getAllProfiles(currSys.getName());
			
			// add the ENQ to this object
			this.addExsistingVolatileENQ("WAVE_NETWORK_UPDATE_ENQ_"+ currSys.getDirectoryID().toString() );
			
			// return error if guest name null, blank
			if (guestName == null || guestName.length() == 0)
				throw new BTSExceptionRequestProcessor("Invalid guest name");

			
			// get the guest from the database
			UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
			if (currData.isEndedOK() == false)
				throw new BTSExceptionRequestProcessor("Guest "+guestName+" does not exist in z/VM System "+sysName);

			// An empty property map is treated like a failed query.
			if (currData.getReturnData() == null || currData.getReturnData().size() == 0)
				throw new BTSExceptionRequestProcessor("Guest "+guestName+" does not exist in z/VM System "+sysName);
			
			HashMap<String,Object> currMap = currData.getReturnData();
			zVMuser guest = new zVMuser(currMap , currSys);	
			
			// add the ENQ to this object
			this.addExsistingVolatileENQ(guest.getENQname());
			
			// if user is inconsistant - exit the function
			if (guest.isInconsistant() == true)
				throw new BTSExceptionRequestProcessor("Aborted - User is inconsistent");
			
			// if user is locked - exit the function
			if (guest.isLocked() == true)
				throw new BTSExceptionRequestProcessor("Aborted - User is locked");
						
			// 1926 is the init value checked for the disconnect-from-VNS action
			if(guest.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION) &&  !guest.isInitedForWAVEAction(1926))
				throw new BTSExceptionRequestProcessor("Aborted -  - User is not inited for "+GlobalProductName.productShortName);

			
			// The stored status must be exactly "Active"; a live query to z/VM follows.
			if (guest.isActive().equals("Active") == false)
				throw new BTSExceptionRequestProcessor("Aborted - User is "+guest.isActive());
			else // the user is in status active in the database
			{
				//// Verifying with Real time Query of VM that the user is correctly active 
				UnifiedExternalReturnObject<String> guestActRet = apiConn.guestStatusQuery(this.getAuditToken(), this.getRequestor(), guest.getName());
				if (guestActRet.isEndedOK() == false)
					throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM Guest from z/VM System. RC: "
							+ guestActRet.getRC() + ", RS: " + guestActRet.getRS());

				// Check status of guest in VM and abort if it is not active here
				String guestActStatusStr = guestActRet.getReturnData().toString().toUpperCase();
				if ((guestActStatusStr.indexOf("NOT LOGGED ON") == -1) && (guestActStatusStr.indexOf("INVALID") == -1) 
						&& guestActStatusStr.indexOf("-") > -1 && guestActStatusStr.substring(guestActStatusStr.indexOf("-")).indexOf("SSI") != -1)
				{
					// Set the user state to inactive
					ConnectionToSQLGuests.getInstance().updateStatusForUser(guest.getID(), "Inactive");
					
					// The stored status was set to Inactive first, so that correction remains
					// although the request fails.
					throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is not active in z/VM");
				}	
			}
			
			this.updateProgress(10);
			
			// return error if connection ID null, blank
			if (connID == null || connID.length() == 0)
				throw new BTSExceptionRequestProcessor("Invalid Connection ID name");
			
			// get the connection object
			UnifiedExternalReturnObject<HashMap<String, Object>> retConn = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByID(connID);
			if (retConn.isEndedOK() == false)
				throw new BTSExceptionRequestProcessor("Connection "+connID+" does not exist in knowledgebase");

			if (retConn.getReturnData() == null || retConn.getReturnData().size() == 0)
				throw new BTSExceptionRequestProcessor("Connection "+connID+" does not exist");
			
			zVMVirtualNetworkConnection conn = new zVMVirtualNetworkConnection(retConn.getReturnData(),currSys);
			//Get all the connections based on the guest Id.
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> retAllConnectionsForThisGuest = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuest(guest.getID());
			
			if (retAllConnectionsForThisGuest.isEndedOK() == false)
				throw new BTSExceptionRequestProcessor("Error : Could not retrieve properties for all connections for guest :"+guestName);
			else
			{
				// The disconnect is refused unless two conditions hold among the guest's other
				// connections: one has an IP address, and one sits on a VNS whose VNS_Enabled is
				// "true". They need not be the same connection. Example: for target A, with B
				// holding an IP on a disabled VNS and C without an IP on an enabled VNS, the check
				// passes.
				boolean hasFoundAnotherBTSEnabledConnection = false;
				boolean hasAnotherActiveConnection = false;
				//Iterate over all connections

				for(HashMap<String, Object> map : retAllConnectionsForThisGuest.getReturnData())
				{
					String tempConnectionID = (String) map.get("Connection_ID");
					Object tempVNSID = map.get("Connection_VNS_ID");
					
					// If we are checking all the connections apart from the one we are going to delete.
					if(!tempConnectionID.toString().equals(connID))
					{
						Object ipAddress =  map.get("Connection_IP_Address");
						
						if(ipAddress != null)
						{
							hasAnotherActiveConnection = true;
						}
						
						UnifiedExternalReturnObject<HashMap<String, String>> retDataForSpecificVNS = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(tempVNSID.toString());
						
						// check if the call was successful
						if (retDataForSpecificVNS.isEndedOK() == false)
							throw new BTSExceptionRequestProcessor("Error : Could not retrieve properties VNS connections :"+map.get("Connection_VNS_ID") +"for guest :"+guestName);
						else
						{
							HashMap<String, String>  tmpVNSProperties = retDataForSpecificVNS.getReturnData();
							String isBTSEnabled = tmpVNSProperties.get("VNS_Enabled");
							// Only the exact lowercase text "true" counts as enabled; "TRUE" or
							// "True" does not.
							if(isBTSEnabled.equals(Boolean.TRUE.toString().toLowerCase()))
							{
								hasFoundAnotherBTSEnabledConnection = true;
							}
						}
						
						// Once both conditions hold, the remaining connections need no more VNS
						// lookups.
						if(hasFoundAnotherBTSEnabledConnection && hasAnotherActiveConnection)
						{
							break;
						}
					}
				}
				if(!hasFoundAnotherBTSEnabledConnection){
					throw new BTSExceptionRequestProcessor("Error : You are disconnecting the last BTS enabled VNS: "+ conn.getVNS().getName() + " for guest : "+guestName);
				}
			
				if(!hasAnotherActiveConnection)
				{
					throw new BTSExceptionRequestProcessor("Error : You are disconnecting the last permanent connection : "+ conn.getConnectionIPAddress() + " for guest : "+guestName);
				}
			}
			
			String connectionVirtualNetworkID = conn.getConnectionVirtualNetworkID();
			// get the GLAN/vSwitch of this connection
			
			zVMVirtualNetwork currNetwork;
			
			// Any type other than "zVMLAN" is loaded as a vSwitch.
			if ("zVMLAN".equals(conn.getConnectionVirtualNetworkType()))
			{
				// create the object coraspondin to the current connection (VM network)
				UnifiedExternalReturnObject<HashMap<String, Object>> retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(connectionVirtualNetworkID);
				if (retVN.isEndedOK() == false)
					throw new BTSExceptionRequestProcessor("GLAN "+connectionVirtualNetworkID+" does not exist in knowledgebase");

				if (retVN.getReturnData() == null || retVN.getReturnData().size() == 0)
					throw new BTSExceptionRequestProcessor("GLAN "+connectionVirtualNetworkID+" does not exist");
				
				currNetwork = new zVMVirtualNetworkGuestLAN(retVN.getReturnData(),currSys);					
			}
			else
			{
				// create the object coraspondin to the current connection (VM network)
				UnifiedExternalReturnObject<HashMap<String, Object>> retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(connectionVirtualNetworkID);
				if (retVN.isEndedOK() == false)
					throw new BTSExceptionRequestProcessor("VSwitch "+connectionVirtualNetworkID+" does not exist in knowledgebase");

				if (retVN.getReturnData() == null || retVN.getReturnData().size() == 0)
					throw new BTSExceptionRequestProcessor("VSwitch "+connectionVirtualNetworkID+" does not exist");
				
				currNetwork = new zVMVirtualNetworkVSwitch(retVN.getReturnData(),currSys);										
			}
			
			//Check if layer 2 then check for address recover
			if ("2".equals(currNetwork.getVirtualNetworkLayer())) 
			{
				// Only layer 2 networks get a recover address, e.g. NIC "0600" gives "0.0.0600".
				// For other layers the field stays null when passed to setETHStatus.
				this.virtualAddressForNicRecover = "0.0."+conn.getConnectionNICAddress();
			}
			//Initialize the list to store all connections which as same NIC address
		    List<zVMVirtualNetworkConnection> sameNIClist = new ArrayList<zVMVirtualNetworkConnection>();
		    //Initialize connection list;
		    List<zVMVirtualNetworkConnection> connList = new ArrayList<zVMVirtualNetworkConnection>();
			// A failed read here aborts the request in the else branch below.
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> tmpConnectionListRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuest(sysName+"."+guestName);
			if(tmpConnectionListRet.isEndedOK())
			{
				//Iterate over the all connections and add the ones which have same NIC address
				Iterator<HashMap<String, Object>> connI = tmpConnectionListRet.getReturnData().iterator();
				while (connI.hasNext()){
					HashMap<String, Object> tmpConnMap = connI.next();
					
					zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnMap, currSys);
					//Add new connections to the list
					connList.add(newConn);
					
				   // connList keeps every connection of the guest, including the one being
				   // removed, and getEthInfoByDefaultGW searches it. sameNIClist excludes that
				   // connection and decides whether the NIC is detached or only the IP is removed.
				   if(!newConn.equals(conn))
					{
					   //Add new connection to the list with same NIC Address excluding the current connection to be deleted
					    if(newConn.getConnectionNICAddress().equals(conn.getConnectionNICAddress()))
						{
						    sameNIClist.add(newConn);
						}
					}
				}

				//Determine type of getConnectionLifespan to confirm if it is temporary or permanent and take the necessary actions
            	if(conn.getConnectionLifespan() == zVMVirtualNetworkConnection.ConnLifespan.TEMPORARY){
            		temporarilyConnected = true;
            		permanentlyConnected = false;
            		profileConnected = false;
            	}
            	else if (conn.getConnectionLifespan() == zVMVirtualNetworkConnection.ConnLifespan.PERMANENT){
            		temporarilyConnected = true;
            		permanentlyConnected = true;
            		profileConnected = false;
            	}
            	else if (conn.getConnectionLifespan() == zVMVirtualNetworkConnection.ConnLifespan.PROFILE){
            		temporarilyConnected = true;
            		permanentlyConnected = true;
            		profileConnected = true;
            	}
            	
            	// A profile connection that is alone on its NIC is refused, because that path
            	// detaches the NIC.
            	if (profileConnected && sameNIClist.isEmpty()){
            		throw new BTSExceptionRequestProcessor("Error - Connection via profile definitions");
            	}
            	
            	// Check permanentlyConnected and temporarilyConnected flags to determine whether the connection is valid.
            	if (!permanentlyConnected && !temporarilyConnected && !profileConnected){
            		BTSExceptionRequestProcessor error = new BTSExceptionRequestProcessor("Error - Unexpected connection value in Knowledge Base, please contact Example Corp. Wave support.");
            		WAVEDebug.debugMsg(error);
            		throw error;
            	}
			}
			else
            {
            		throw new BTSExceptionRequestProcessor("Error - could not get guest connections from the database.");
            }

			////////////////////
			currSys.populateNetworkConnectionsForGuest(guest.getName());
			currSys.initNetwork();
			
			this.connName = conn.getVN().getName();
			this.connType = conn.getConnectionVirtualNetworkType();
			// connDesc is an instance field that revokeAccessFromVN reads in both disconnect
			// paths, so it must be set before either path runs.
			connDesc = NetworkGrantDescriptorFactory.createGrantDesriptor(guest,currNetwork,conn);
			connDesc.setRestricted(currNetwork.isRestricted());

			
			VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor = new VirtualNetworkConnectionDescriptor(conn.getConnectionVirtualNetworkType(),conn.getConnectionVirtualNetworkID(),guest.getID());
			virtualNetworkConnectionDescriptor.setZvmSystem(conn.getSystem());
			virtualNetworkConnectionDescriptor.setIpAddress(conn.getConnectionIPAddress());
			virtualNetworkConnectionDescriptor.setVnsID(conn.getConnectionVNSID());
			virtualNetworkConnectionDescriptor.setNICAddress(conn.getConnectionNICAddress());
			virtualNetworkConnectionDescriptor.setPortType(conn.getConnectionPorttype());
			virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(conn.getID());
			//For all z/VM Systems in the directory
			List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorListForDelete = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForRemoved(guest,virtualNetworkConnectionDescriptor);
			
	        // VNS Disconnect for Supported Linux Operating System 
	        if(guest.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)){
	        	
	        	performDisconnectForLinux(conn,guest,currNetwork,vnsName,sameNIClist,connList,virtualNetworkConnectionDescriptorListForDelete);
	        }
	        else
	        {
	        	perfromDisconnectForNonSupported(conn,guest,currNetwork,vnsName,currSys,virtualNetworkConnectionDescriptorListForDelete);
	        }
	        
	        //clear the cached profiles
			VMProfileManager.getInstance().clearAllProfile();
	}
	
	
	/**
	 * Works inside the Linux guest over a guest connection. When no other connection shares the
	 * NIC: the IP is taken down, the NIC detached, the directory changed for permanent and profile
	 * connections, access revoked and the DB rows removed. When others share the NIC, only the IP
	 * and its configuration are removed.
	 */
	private void performDisconnectForLinux( zVMVirtualNetworkConnection currConn , zVMuser tmpUser , zVMVirtualNetwork currNetwork , String vnsName,List<zVMVirtualNetworkConnection> sameNIClist,List<zVMVirtualNetworkConnection> connList,List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorListForDelete ) throws BTSExceptionRequestProcessor{
		 //Read the guest credentials and the default GW parameters
		String authUser = (String) this.getRequest().getParameterValue("authUser");
		String authPass = (String) this.getRequest().getParameterValue("authPass");
		String authPrvKey = (String) this.getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) this.getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String) this.getRequest().getParameterValue("authRootPass");
		final String replaceDefaultGWSrt =  (String) this.getRequest().getParameterValue("shouldChangeDefaultGW");
		final String newDefaultGW =  (String) this.getRequest().getParameterValue("newDefaultGW");
		boolean replaceDefaultGW = false;
		// Only the exact text "True" enables gateway replacement. "true" or a missing parameter
		// leaves it off.
		if("True".equals(replaceDefaultGWSrt)) replaceDefaultGW = true;

        // update the core lock of the system
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Running disconnect process for IP address "+currConn.getConnectionIPAddress(), WAVEDebug.DEBUG_LVL_INFORMATION);

        // connect to the user in linux
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Connecting to z/VM Guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
        this.updateProgress(15);            
        try
		{
			ConnectionTozVMGuest currWAVEConnection = this.connectToLinuxGuestWithIPSkip(tmpUser,authUser,authPass,authPrvKey,authPrvKeyPass,authRootPass,currConn.getConnectionIPAddress());
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Connecting to z/VM Guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// if the connection is not open - return error
			if (currWAVEConnection.isConnected() == false)
				throw new BTSExceptionRequestProcessor("Error - Failed to connect to guest. Failed to open connection to guest or invalid OS distribution");
			
			UnifiedExternalReturnObject<String> retObj = currWAVEConnection.testAuthorizedCommand();
			
			// If there was a problem running authorized commands return false
			if (retObj.isEndedOK() == false)
			{
				throw new BTSExceptionRequestProcessor("Error - Problem issuing authorized commands: "+retObj.getReturnData());
			}
			else
			{
				UnifiedExternalReturnObject<Boolean> hasVMCPRet = currWAVEConnection.hasVMCP();
				if (hasVMCPRet.isEndedOK() == false)
					throw new BTSExceptionRequestProcessor("Error - Could not connect to z/VM Guest");
				else if (hasVMCPRet.getReturnData().booleanValue() == false)
					throw new BTSExceptionRequestProcessor("Error - Cannot find VMCP/HCP utility for z/VM Guest "+tmpUser.getName());
			}
			
			this.updateProgress(20);			

			// reload bash hooks if needed
			if (currWAVEConnection.isUsingBashScriptsForNetworkActions())
			{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Bash scripts needed. Loading now...", WAVEDebug.DEBUG_LVL_INFORMATION);

				UnifiedExternalReturnObject<Boolean> reloadWaveScriptsRc = currWAVEConnection.reloadWaveScripts();
				if ((reloadWaveScriptsRc.isEndedOK() == false) || (reloadWaveScriptsRc.getReturnData() != true))
					throw new BTSExceptionRequestProcessor("Error - failed to load bash scripts");
			}
			
			//If there are no more connections with same NIC Address
			if(sameNIClist.isEmpty())
			{
				// get the default gw
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Getting currecnt default GW interface for "+tmpUser.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<String>  defaultGWDevRc = currWAVEConnection.getDefaultGWDev(); 
				// Only an error result aborts; a warning goes on with whatever device name was
				// returned.
				if(!(defaultGWDevRc.isEndedError() == false))
                {
                	throw new BTSExceptionRequestProcessor("Error - Cannot get default GW for user "+tmpUser.getName());
                }
				this.updateProgress(25);
				//Check default gw output
				String defaultGW_eth = defaultGWDevRc.getReturnData();
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Found current default GW interface to be "+defaultGW_eth+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Query the z/VM Guest NICs
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Checking existing NIC definitions for "+tmpUser.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				String tmpAns = currWAVEConnection.queryUserNICS().getReturnData();
				this.updateProgress(30);
				if (tmpAns == null || tmpAns.length() == 0)
					throw new BTSExceptionRequestProcessor("Error - Cannot find NICs for user "+tmpUser.getName());
				else
				{
					// clean up the inputs
					tmpAns = tmpAns.replaceAll("\n"," ");
					tmpAns = WAVEstr.clean(tmpAns).toLowerCase();
					
					// go over the listed NICs until the one on this LAN/vSwitch is found
					while (tmpAns != null && tmpAns.length() > 0 && tmpAns.indexOf("adapter")!= -1)
					{
						// The offset goes one past "adapter" to skip the following space. For
						// "adapter 0600.p00 type: qdio" the remainder starts at "0600.p00 type:
						// qdio".
						tmpAns = tmpAns.substring(tmpAns.indexOf("adapter") + "adapter".length() + 1 ).trim();
						// The appended dot guarantees the cut below finds one. "0600.p00" becomes
						// "0600", and a bare "0600" becomes "0600." and then "0600".
						String tmpNIC = tmpAns.substring(0, tmpAns.indexOf(" ")).trim()+".";
						tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));
						String tmpLine = "";
						if (tmpAns.indexOf("adapter")!= -1)
							tmpLine = tmpAns.substring(0,tmpAns.indexOf("adapter"));
						else
							tmpLine = tmpAns;
						// save the owner and vSwitch name
						String tmpOwner = null; 
						String tmpName = null; 
						// tmpLine holds only this adapter's block, up to the next "adapter", so a
						// vSwitch further down does not decide the type. Owner and name are the
						// two words after " vswitch: " or " lan: ". For example, "vswitch: system
						// vsw1" gives owner "system" and name "vsw1".
						if (tmpLine.indexOf("vswitch:")>0)
						{
							tmpAns = tmpAns.substring(tmpAns.indexOf(" vswitch: ")+" vswitch: ".length()).trim();				
						}
						else
						{
							tmpAns = tmpAns.substring(tmpAns.indexOf(" lan: ")+" lan: ".length()).trim();				
						}				
						tmpOwner = tmpAns.substring(0, tmpAns.indexOf(" ")).trim(); 
						tmpAns = tmpAns.substring(tmpOwner.length()+1).trim(); 
						
						// save the name
						if (tmpAns.indexOf(" ") == -1)
							tmpName=tmpAns.trim(); 
						else
							tmpName = tmpAns.substring(0, tmpAns.indexOf(" ")).trim(); 
						
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "found LAN "+tmpNIC+" "+tmpOwner+" "+tmpName+tmpUser.getName()+"...", WAVEDebug.DEBUG_LVL_DEBUG);
		                if(tmpName.trim().equalsIgnoreCase(currNetwork.getName().trim()) && tmpOwner.trim().equalsIgnoreCase(currNetwork.getOwner().trim()))
		                {
		                	tmpAns = "";									
		                }									
					} 
					//get the ETH device for NIC address
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Checking existing logical devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
					// The Linux device is looked up by bus ID, so NIC "0600" becomes "0.0.0600".
					String currETH=currWAVEConnection.getETHforNIC("0.0."+currConn.getConnectionNICAddress().toLowerCase()).getReturnData();
					if(currETH == null || currETH.length() == 0)
					{
						throw new BTSExceptionRequestProcessor("Error - Could not retrieve active ETH for NIC ");
					}
					else
					{
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "ETHs "+currETH+" "+defaultGW_eth, WAVEDebug.DEBUG_LVL_DEBUG);
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Checking Default Gateway definitions...", WAVEDebug.DEBUG_LVL_INFORMATION);
						if(defaultGW_eth != null)
						{
							// Removing the device that holds the default gateway is allowed only
							// when a replacement was requested.
							if(currETH.equalsIgnoreCase(defaultGW_eth) && replaceDefaultGW == false )
							{
								throw new BTSExceptionRequestProcessor("Trying to remove Default GW while no new GW was selected. Select a new Default GW and rerun the action");
							}
							// The new gateway is set before any device is taken down below.
							if(replaceDefaultGW)
							{
								// The new gateway's devices are looked up among all the guest's
								// connections, including the one being removed.
								EthInterfaceInfo newDefaultGW_ethInfo = getEthInfoByDefaultGW(currWAVEConnection, newDefaultGW, connList);
								WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Setting new default GW to"+newDefaultGW+" ... ", WAVEDebug.DEBUG_LVL_INFORMATION);
								currWAVEConnection.setDefaultGW(newDefaultGW,currSegment.getVirtualNetworkSegmentDefaultGW(),newDefaultGW_ethInfo);
							}
						}
						//Get the ETH device for active or online connection
						UnifiedExternalReturnObject<HashMap<String, String>> resultOnline = currWAVEConnection.getETHforIPonline(currConn.getConnectionIPAddress());
						// When the IP is online on a different device than the NIC's base device,
						// that device is brought down first. On Ubuntu the base device is then
						// left up.
						boolean shouldBaseInterfaceBeStopped = true;
						if (resultOnline.isEndedOK())
						{
							String onlineETH =  resultOnline.getReturnData().get("ETH_DEV");
							if(!onlineETH.equals(currETH))
							{
								currWAVEConnection.setETHStatus( onlineETH , "down",  currConn.getConnectionIPAddress(), null, currSegment.getVirtualNetworkSegmentNetmask() ,  null,virtualAddressForNicRecover);// Set ETH status "down"
								//check the distro of the user and then set the shouldBaseInterfaceBeStopped to false and the base interface will not be stopped in next step.
								if(tmpUser.isUbuntu())
								{
									shouldBaseInterfaceBeStopped = false;
								}
							}	
							this.updateProgress(55);
						}
						//Get the ETH device from configuration files
						UnifiedExternalReturnObject<String> resultFromFile = currWAVEConnection.getETHforIPfile(currConn);
						String fileETH;
						if (resultFromFile.isEndedOK())
						{
							fileETH = resultFromFile.getReturnData();
						}
						else //Unable to retrieve the ethernet device for NIC or the rule doesnt exist.
						{
							// An empty name makes the trunk check below false, and it is passed to
							// the exit script as is.
							fileETH ="";
						}
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Disabling ETH device "+currETH+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
						//Disable the nic address by setting the status to "down"
						if(shouldBaseInterfaceBeStopped)
						{
							currWAVEConnection.setETHStatus( currETH , "down",  currConn.getConnectionIPAddress(), null, currSegment.getVirtualNetworkSegmentNetmask() ,  null,virtualAddressForNicRecover);// Set ETH status "down"
						}
						this.updateProgress(60);
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Deleting online NIC definition for "+tmpUser.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
						//Detach the NIC from connection
						UnifiedExternalReturnObject<Boolean> remNICRet = currWAVEConnection.detachNIC(currConn.getConnectionNICAddress().toLowerCase());//Detach the NIC
						if (remNICRet.isEndedOK() == false)
							throw new BTSExceptionRequestProcessor("Error - Failed to detach NIC Address "+currConn.getConnectionNICAddress()+" from z/VM Guest");		 
						this.updateProgress(65);	
						
						
						// A dot after the first character marks a VLAN device such as "eth1.405",
						// whose file is removed separately. A plain "eth1" skips this step.
						if (fileETH.indexOf(".") > 0) //To check if ethx:xxx is trunk port type ie.e, eth1.405 		
						{
							UnifiedExternalReturnObject<String> fileDown = currWAVEConnection.removePermanentConnNOTfirstTrunk(currConn,fileETH,fileETH);
							if (fileDown.isEndedOK() == false)
								throw new BTSExceptionRequestProcessor("Error - removing the VLAN file "+fileDown.getReturnData());
						}//End of Trunk Condition
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Performing necessary changes in the Linux...", WAVEDebug.DEBUG_LVL_INFORMATION);			
						// A warning result is logged and the disconnect goes on; only an error
						// aborts.
						UnifiedExternalReturnObject<String> discResult = currWAVEConnection.disconnectfromVirtualNetwork(tmpUser,currConn.getConnectionNICAddress().toLowerCase(),currETH, ("TRUNK".equals(currConn.getConnectionPorttype())));				
						if (discResult.isEndedOK())
							this.updateProgress(75);
						else if (discResult.isEndedWarning())
							WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Warning - "+discResult.getReturnData(), WAVEDebug.DEBUG_LVL_WARNING);
						else
							throw new BTSExceptionRequestProcessor("Error - "+discResult.getReturnData());
						
						// Temporary connections skip the directory change; only the PERMANENT and
						// PROFILE lifespans set this flag.
						if (permanentlyConnected == true)
						{
							// connect to the z/VM guest directory
							WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Performing necessary changes in the z/VM Guest directory...", WAVEDebug.DEBUG_LVL_INFORMATION);
							// A missing API connection raised here is caught by the generic
							// handler at the end and reported as an internal error.
							ConnectionTozVMAPI apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currNetwork.getSystem());
		
							UnifiedExternalReturnObject<Integer> remNICFromDirRet = apiConn.guestVirtualNetworkDisconnect(this.getAuditToken(), this.getRequestor(), tmpUser.getName(), currNetwork.getName(), currNetwork.getOwner(), currConn.getConnectionNICAddress(), currNetwork.getProtocol());
							if (remNICFromDirRet.isEndedOK() == false)
							{
								throw new BTSExceptionRequestProcessor("Error - Failed to remove NIC from z/VM Guest directory. RC: "
										+ remNICFromDirRet.getRC() + ", RS: " + remNICFromDirRet.getRS());	
							}	
							this.updateProgress(80);						
						}
						// Revoke z/vm Guest access from all z/VM Systems in the directory
						revokeAccessFromVN(currNetwork, connDesc );
						//Refresh and remove for all z/VM Systems
						removeVirtualNetworkConnection(tmpUser,virtualNetworkConnectionDescriptorListForDelete);
						// If directory was updated in some way - we need to update the user in the knowledge base.
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Refreshing z/VM Guest directory in DB...", WAVEDebug.DEBUG_LVL_INFORMATION);
						//Refresh directory In DB for current System
						ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(tmpUser.getDirectoryID(), tmpUser.getName(), tmpUser.getDirectoryEntry());

						this.updateProgress(90);
						// Run the WAVE Exit on the guest OS
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Running /usr/wave/exit/WAVENetConfigExit.sh...", WAVEDebug.DEBUG_LVL_INFORMATION);
						currWAVEConnection.executeWAVENetworkExit("disconnect" , fileETH);
						this.updateProgress(100);
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Done. ", WAVEDebug.DEBUG_LVL_INFORMATION);

					}

				}
			}
			//Other connections share this NIC address
			else
			{
				//Initialize the found online and in file boolean.
	            boolean foundOnline = true;
	            // In this branch other connections still use the NIC, so it stays attached and
	            // only this IP address and its configuration are removed. Both flags are always
	            // overwritten by the lookups below.
	            boolean foundINfile = true;
	            
	            String onlineETH = "";
	            String fileETH = "";
	            
				// get the NIC from linux
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Retrieving ETH device for connection...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// find the ETH device by looking at both the online and permanent settings
				UnifiedExternalReturnObject<HashMap<String, String>> result = currWAVEConnection.getETHforIPonline(currConn.getConnectionIPAddress());
				this.updateProgress(20);
				if (result.isEndedOK())
				{
				    onlineETH = result.getReturnData().get("ETH_DEV");
				    foundOnline = true;
				}
				else
				{
				    onlineETH = "";
				    foundOnline = false;
				}
				
				UnifiedExternalReturnObject<String> resultFromFile = currWAVEConnection.getETHforIPfile(currConn);
				this.updateProgress(30);
				if (resultFromFile.isEndedOK())
				{
				    fileETH = resultFromFile.getReturnData();
				    foundINfile = true;
				}
				else
				{
				    fileETH ="";
				    foundINfile = false;
				}
				
				// if the IP address was not found in both places - create an error
				if (foundOnline == false && foundINfile == false){
					throw new BTSExceptionRequestProcessor("Error - could not find connection in Linux");
				}
				
				if (profileConnected && (result.getReturnData().get(IS_PRIMARY)).equals(IS_PRIMARY_YES))
				{
					throw new BTSExceptionRequestProcessor("Error - This IP address is defined on the primary Linux ETH device based on a Directory Manager profile and cannot be disconnected.");
				}
				
				//If the online status for the VNS disconnect action is true and the linux ETH variable has a primary: true when the VNS is being disconnected, then it must have been the last IP on that primary ETH and it cannot be disconnected. 
				if (foundOnline && result.getReturnData().get(IS_PRIMARY).equals(IS_PRIMARY_YES)) {
	                throw new BTSExceptionRequestProcessor("Error - This IP address is defined on the primary Linux ETH device ("+onlineETH+") and can not be disconnected before all other alias IP addresses are removed from this eth device.");
	            }
				
				//If the eth device updated from file is primary: true when the VNS is being disconnected, then it must have been the last IP on that primary ETH and it cannot be disconnected. 
				if (foundINfile && fileETH.indexOf(":") < 0 && fileETH.indexOf(".") < 0 && onlineETH.indexOf(":") < 0) {	      
	                throw new BTSExceptionRequestProcessor("Error - This IP address is defined on the primary Linux ETH device in the configuration file and can not be disconnected ");
	            }
				
				// delete the IP from the online ETH device if found
				if (foundOnline == true)
				{
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Shutting down online connection...", WAVEDebug.DEBUG_LVL_INFORMATION);
					UnifiedExternalReturnObject<String> onlineDown=currWAVEConnection.setETHStatus( onlineETH , "down",  currConn.getConnectionIPAddress(), null, currSegment.getVirtualNetworkSegmentNetmask() ,  null,virtualAddressForNicRecover );
					if (onlineDown.isEndedOK() == false)
						throw new BTSExceptionRequestProcessor("Error - can not shut down the ETH "+onlineETH);	
				}
				this.updateProgress(50);
				// Removing permanent configuration from Linux distribution
				if (foundINfile == true)
				{
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Removing configuration files...", WAVEDebug.DEBUG_LVL_INFORMATION);
					
					// file exists 
					UnifiedExternalReturnObject<String> fileDown = null;
					
					// The removal call depends on the device names. A VLAN file like "eth1.405"
					// uses the trunk removal with the online name. A base file with an alias
					// online, like "eth1" with "eth1:2", uses the online alias. Otherwise the file
					// name is used.
					if (fileETH.indexOf(".") > 0) 
					{
						fileDown = currWAVEConnection.removePermanentConnNOTfirstTrunk(currConn,fileETH,onlineETH);
						
					}
					else if (fileETH.indexOf(":") < 0 && onlineETH.indexOf(":") > 0)
					{
					    // first IP - file format is for second or third ...
					    fileDown = currWAVEConnection.removePermanentConnNOTfirstAccess(currConn,onlineETH);
	                    
					}
					else
					{
					    fileDown = currWAVEConnection.removePermanentConnNOTfirstAccess(currConn,fileETH);
	                    
					}
                        
					this.updateProgress(70);
					if (fileDown.isEndedOK() == false)
						throw new BTSExceptionRequestProcessor("Error - can not update Linux ");
				}
				
				// In this branch access is revoked only for TRUNK ports; the NIC-detach branch
				// always revokes.
				if ("TRUNK".equals(currConn.getConnectionPorttype()))
				{
						
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Revoking z/VM Guest access to Virtual Network...", WAVEDebug.DEBUG_LVL_INFORMATION);
	
					// revoke the access from the z/VM Guest
					revokeAccessFromVN(currNetwork, connDesc );
				}
				this.updateProgress(80);
				
				removeVirtualNetworkConnection(tmpUser,virtualNetworkConnectionDescriptorListForDelete);
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Done...", WAVEDebug.DEBUG_LVL_INFORMATION);
				return;
	        }

		} 
        
        catch (WAVEConnectionException e)
		{
            throw new BTSExceptionRequestProcessor("Error "+e.toString());		
		}
        catch (Exception e)
        {
            // Anything that is not a WAVEConnectionException is logged and rethrown with the
            // internal-error text.
            WAVEDebug.debugMsg(e);
            throw new BTSExceptionRequestProcessor("Error - Internal error occurred: "+e.getMessage());
        }
	}
	
	
	
	/***
	 * Disconnects a guest whose operating system is not supported for the Linux side actions, using the z/VM API only.
	 */
    private void perfromDisconnectForNonSupported( zVMVirtualNetworkConnection currConn , zVMuser tmpUser , zVMVirtualNetwork currNetwork , String vsName ,zVMsystem currSys, List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorListForDelete ) throws BTSExceptionRequestProcessor{

		// get my connection to the system (there may be none...)
		ConnectionTozVMAPI apiConn = null;
		try
		{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpUser.getSystem());
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
			
			
	
    	// remember the NIC
    	String currNIC = currConn.getConnectionNICAddress();
    	// The directory scan runs only when the stored connection has no NIC address. It stops at
    	// the first NIC line where both the network name and the owner appear after the first
    	// character.
    	if (currNIC == null)
		{		
    		// get user directory
        	UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), tmpUser.getName());
    		if (guestDirRet.isEndedOK() == false)
    			throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: "
    					+ guestDirRet.getRC() + ", RS: " + guestDirRet.getRS());
    		
        	List<String> profileDirEntry = null;
   	    	if (tmpUser.hasProfile())
   	    	{
   	    		UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(tmpUser.getProfileID());

    			if (retProf.isEndedOK() == false)
    				throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from DB");
    			
   	    		zVMprofile currProfile = new zVMprofile(retProf.getReturnData(),currSys);
		    	UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(this.getAuditToken(), this.getRequestor(), currProfile.getName());
		    	if (profDirRet.isEndedOK() == false)
    				throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: "
    					+ profDirRet.getRC() + ", RS: " + profDirRet.getRS());
		    	
		    	profileDirEntry = profDirRet.getReturnData();
   	    	}
        	
    		// The guest entry is passed in, plus the profile entry when the guest has a profile.
    		// The "directory" key is read here and "combine" further below.
    		HashMap<String,List<String>> directory = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData() , profileDirEntry);
   	    	List<String> userDetails = null;
    		
    		// continue only if something was found
    		if (directory != null)
    			userDetails = directory.get("directory");
    		
    		// if nothing was found
    		if (userDetails == null)
    		{		
    			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Error - Could not obtain user definition... ", WAVEDebug.DEBUG_LVL_INFORMATION);
    		
    			// Returns without an exception; the failure shows only in the COR log, and the
    			// caller goes on to clear profiles.
    			return;   
    		}

    		this.updateProgress(20);
    		// go over all the input lines
    		Iterator<String> iDetails = userDetails.iterator();
     		while (iDetails.hasNext() && currNIC==null)
    		{
    			String line = iDetails.next();
    	    	// clean up the line
    	    	line = WAVEstr.clean(line);   	    	
    	    	// line should have data as follows:
    	    	// NICDEF <NIC> TYP type
    			if (line.startsWith("NIC") && line.indexOf(currNetwork.getName())>0 && line.indexOf(currNetwork.getOwner())>0) {
    				currNIC = WAVEstr.getWord(line, 2).toLowerCase();    			
    			}
    		}
		}

		// disconnect using TVP API
		UnifiedExternalReturnObject<Integer> discVMRet = apiConn.guestVirtualNetworkDisconnect(this.getAuditToken(), this.getRequestor(), tmpUser.getName(), currNetwork.getName(), currNetwork.getOwner(), (currNIC != null) ? currNIC : currNetwork.getVirtualNetworkDefaultNIC(), currNetwork.getProtocol());				
		if (discVMRet.isEndedOK() == false)
		{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Error - API error during disconnect...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// An API failure ends the request with an error, before the DB row is
			// removed or access revoked.
			throw new BTSExceptionRequestProcessor("Error - Failed to disconnect z/VM Guest from Virtual Network. RC: "
					+ discVMRet.getRC() + ", RS: " + discVMRet.getRS());
		}		
		this.updateProgress(60);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Removing connection from DB...", WAVEDebug.DEBUG_LVL_INFORMATION);
		this.updateProgress(70);
		// The DB row is removed and access revoked only after z/VM accepted the disconnect.
		removeVirtualNetworkConnection(tmpUser,virtualNetworkConnectionDescriptorListForDelete);
		this.updateProgress(80);

		// Revoke z/vm Guest access
		revokeAccessFromVN(currNetwork, connDesc );
		
		// get user directory
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Refreshing z/VM Guest directory in DB...", WAVEDebug.DEBUG_LVL_INFORMATION);

    	// The directory is read again after the disconnect so that the stored entry reflects the
    	// change.
    	UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), tmpUser.getName());
		if (guestDirRet.isEndedOK() == false)
			throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: "
					+ guestDirRet.getRC() + ", RS: " + guestDirRet.getRS());
		
    	List<String> profileDirEntry = null;
	    	if (tmpUser.hasProfile())
	    	{
	    		UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(tmpUser.getProfileID());

    			if (retProf.isEndedOK() == false)
    				throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from DB");
    			
	    		zVMprofile currProfile = new zVMprofile(retProf.getReturnData(),currSys);
		    	UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(this.getAuditToken(), this.getRequestor(), currProfile.getName());
		    	if (profDirRet.isEndedOK() == false)
    				throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: "
    					+ profDirRet.getRC() + ", RS: " + profDirRet.getRS());
		    	
		    	profileDirEntry = profDirRet.getReturnData();
	    	}
    	
    	HashMap<String,List<String>> directory = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData() , profileDirEntry);

    	// continue only if something was found
    	if (directory != null && directory.containsKey("combine") == true)					
    	{
    		tmpUser.setDirectoryEntry(directory.get("combine"));
			
    		UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(tmpUser.getDirectoryID(), tmpUser.getName(), tmpUser.getDirectoryEntry());
    		// The guest changed message is sent only when the stored entry was updated. Otherwise
    		// a warning is logged and the request still ends normally.
    		if (retUpd.isEndedOK() == true)
    		{
    			BTSMessagezVMObjectChanged chgGuestMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),this.getClass().getName(),"zVMUser",tmpUser.getID(),false);
    	        BTSMasterService.getInstance().queueMessage(chgGuestMsg);
    		}
    		else // Warning occured on update of user
	    	{    			
    			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Warning while updating user definitions. The user definitions will be updated when running next user update.", WAVEDebug.DEBUG_LVL_WARNING);
			}   				
        } 
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Done...", WAVEDebug.DEBUG_LVL_INFORMATION);
	}
	
	/**
	 * Revokes access on every system that shares the network's directory. An inaccessible system
	 * aborts the request only when it is the network's own system; others are logged at level 3
	 * and skipped.
	 */
	private void revokeAccessFromVN(zVMVirtualNetwork currNetwork,NetworkGrantDescriptor currDesc) throws BTSExceptionRequestProcessor
	{
		// get all z/VM Systems in the same directory
		Integer directoryID = currNetwork.getSystem().getDirectoryID();
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		
		// go over all systems of the directory
		Iterator<zVMsystem> sysI = sysList.iterator(); 
		while (sysI.hasNext()) 
		{
			zVMsystem tmpSys = sysI.next();
		    
			// Try to to an action in each system of the directory
			if(!tmpSys.isAccessible())
			{
				 if(tmpSys.getName().equals(currNetwork.getSystem().getName()))
				 {
					 throw new BTSExceptionRequestProcessor("z/VM System "+tmpSys.getName()+  "is not accessible. ");
				 }
				 else
				 {
					 WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "z/VM System "+tmpSys.getName()+  "is not accessible. "+
					 		"Revoke access of Virtual Network: "+currNetwork.getName()+" could not be done on this z/VM system."
							,WAVEDebug.DEBUG_LVL_ERROR);
				 }

			}
			else
			{
				zVMVirtualNetwork currNetworktemp = null;
				if(currNetwork instanceof zVMVirtualNetworkGuestLAN )
				{
					// The network is rebuilt from the same properties, bound to each target
					// system.
					currNetworktemp = new zVMVirtualNetworkGuestLAN(currNetwork.getAllProperties(),tmpSys);
				}
				else
				{
					currNetworktemp = new zVMVirtualNetworkVSwitch(currNetwork.getAllProperties(),tmpSys);
				}
				revokeAccessFromVNForAllSystemInDirectory(currNetworktemp,currDesc,true); 
			}
		}
	}
	
	/**
	 * Queues three messages per connection: network changed, guest changed, and connection
	 * removed, keyed "system.connectionID".
	 */
	private void sendRemoveNotifications(zVMuser tmpUser,VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor)
	{
	    // send changed message for network
		BTSMessagezVMObjectChanged vnChgReq = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient() , this.getClass().getName(),virtualNetworkConnectionDescriptor.getVirtualNetworkType(),virtualNetworkConnectionDescriptor.getVirtualNetworkID(),false);
		BTSMasterService.getInstance().queueMessage(vnChgReq);

		// send changed message for guest
        BTSMessagezVMObjectChanged userChg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient() , this.getClass().getName(),tmpUser.getTypeForBTSRequets(),virtualNetworkConnectionDescriptor.getGuestID(),false);
		BTSMasterService.getInstance().queueMessage(userChg);
        
        // send removed message for guest connection
        BTSMessagezVMObjectRemoved chgRemvoed = new BTSMessagezVMObjectRemoved(this.getRequest().getBTSWorkunit().getClient() , this.getClass().getName(),"zVMVirtualNetworkConnection",virtualNetworkConnectionDescriptor.getZvmSystem().getName()+"."+
				virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(),false);
        BTSMasterService.getInstance().queueMessage(chgRemvoed);
		
	}
	
	private void sendVNSNotifications(String vnsID)
	{
		// send changed message for VNS
		BTSMessagezVMObjectChanged vnsChgReq = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient() , this.getClass().getName(),"VNS",vnsID,false);
		BTSMasterService.getInstance().queueMessage(vnsChgReq);
	}
	
	/**
	 * Deletes each descriptor's connection row and sends notifications per row. The first failing
	 * delete throws; rows deleted before it stay deleted, and the VNS message is not sent. vnsID
	 * is the field set from the request in process.
	 */
	private  void removeVirtualNetworkConnection(zVMuser tmpUser,List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorListForDelete) throws BTSExceptionRequestProcessor
	{
		
		for ( VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : virtualNetworkConnectionDescriptorListForDelete )
		{
			// remove the connection from the database
			UnifiedExternalReturnObject<Integer> remConnDBRet = ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID());
			if (remConnDBRet.isEndedOK() == false)
			{
		    	throw new BTSExceptionRequestProcessor("Error - Failed to remove connection from DB. RC: "
						+ remConnDBRet.getRC() + ", RS: " + remConnDBRet.getRS());
			}
	        sendRemoveNotifications(tmpUser,virtualNetworkConnectionDescriptor);
			
		}
		
		// Sent once, only after every row was deleted.
		sendVNSNotifications(vnsID);
	}
	
	

	/*
	 * Overwriting all the virtual method for audit messages
	 */
	
	@Override
	protected String getSystemForAuditMessage() {
		return (String) this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0201I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5201E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error reason is appended as a sixth parameter, after the five from
		// buildAuditParameters.
		LinkedList<String> parmList = buildAuditParameters();
		
		if (parmList != null)
			parmList.add(reason);
		
		return parmList;
	}

	/**
	 * Rereads the VNS and guest names from the request so audits can be built even when process
	 * failed early. connType and connName keep their "unknown" defaults if the failure came before
	 * the connection was loaded. The order is VNS name, connection type, network name, guest,
	 * system.
	 */
	private LinkedList<String> buildAuditParameters() {
		
		// assign the VNS name and guest name
		vnsName = (String) this.getRequest().getParameterValue("VNSname");
		guestName = (String) this.getRequest().getParameterValue("guestName");	
		
		return WAVEstr.convertStringsToLinkedList(new String[] { vnsName, connType, connName , guestName , sysName} );
	}
	
	/**
	 * Uses the first connection whose VNS default gateway equals the requested gateway. Both its
	 * file and online device names must resolve, or the request fails. Connections without a VNS
	 * are skipped.
	 */
	private EthInterfaceInfo getEthInfoByDefaultGW(ConnectionTozVMGuest currWAVEConnection, String defaultGW,
			List<zVMVirtualNetworkConnection> connList) throws BTSExceptionRequestProcessor 
	{
		EthInterfaceInfo ethInfo = new EthInterfaceInfo();
		for(zVMVirtualNetworkConnection conn : connList  ){
			// if for some reason we don't have the VNS for this connection - skip it
			if (conn.getVNS() == null) {
				WAVEDebug.debugMsg(this.getClass().getName(),"Error - Could not find VNS for connection "+conn.getConnectionIPAddress(),WAVEDebug.DEBUG_LVL_WARNING);
				continue; 			
			}
			if(defaultGW.equals(conn.getVNS().getVirtualNetworkSegmentDefaultGW()))//found
			{
				UnifiedExternalReturnObject<String> resultFromFile = currWAVEConnection.getETHforIPfile(conn);
				if (resultFromFile.isEndedOK())
				{
					ethInfo.setEthNameStaticFile(resultFromFile.getReturnData());
				}
				else
				{
					throw new BTSExceptionRequestProcessor("Error - Could not retrieve online ETH device name for connection "+conn.getConnectionIPAddress());
				}
				
				//Get the ETH device for active or online connection
				UnifiedExternalReturnObject<HashMap<String, String>> etHforIPonline = currWAVEConnection.getETHforIPonline(conn.getConnectionIPAddress());
				if (etHforIPonline.isEndedOK())
				{
					String onlineETH  = (  etHforIPonline.getReturnData()).get("ETH_DEV");
					ethInfo.setEthNameOnline(onlineETH);
				}
				else
				{
					throw new BTSExceptionRequestProcessor("Error - Could not retrieve ETH device file name for connection "+conn.getConnectionIPAddress());
				}
				break;
			}
		}
		// When no connection matched, ethInfo keeps its initial state, and isValid decides whether
		// that fails.
		if (!ethInfo.isValid())  { 
			throw new BTSExceptionRequestProcessor("Error - Could not retrieve active ETH names (online and file) for new default gateway "
		 + defaultGW);
		}
		return ethInfo;
	}
	
}
