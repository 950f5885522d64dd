/*
 * Handles a queued request that connects a z/VM guest to a virtual network segment (VNS) on a
 * Guest LAN or a VSwitch. process() reads the request parameters and registers ENQs for the IP,
 * the system's directory, the guest and the segment. It loads the guest, network and segment from
 * the SQL layer, validates them, and for guests that support the Linux connect action it also
 * opens a connection to the guest. It then grants access and takes one of three paths: update an
 * existing connection, add a NICDEF and record it only in the database, or define and couple the
 * NIC online and configure Linux. Every path ends by recording the connection once per system in
 * the directory and queuing change messages; the audit overrides report the request fields that
 * process() stored.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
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
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright ("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestVNSConnectToGuestProcessor
  extends BTSQueueableRequestGuestProcessor
{
	// Working state filled in by process() and shared with its helpers: the grant descriptor, any
	// existing guest connection to the chosen network, the descriptor and map of the new
	// connection, and the network object that was loaded.
	NetworkGrantDescriptor connDesc = null;
    zVMVirtualNetworkConnection currConn = null;
    VirtualNetworkConnectionDescriptor newDesc = null;
    HashMap<String, Object> newConnMap = null;
    zVMVirtualNetwork selectedNetwork;
    
	public static final String IP_ADDRESS = "IP_ADDRESS";
	public static final String IS_PRIMARY = "IS_PRIMARY";
	public static final String IS_PRIMARY_YES = "YES";
	public static final String IS_PRIMARY_NO = "NO";
    
  
	  // Request parameters copied at the start of process(); the audit methods at the end of the
	  // class read them back, so they are set before any later check can throw.
	  private String vnsID;
	  private String vnsName;
	  private String sysName;
	  private String guestName;
	  private String vnID;
	  private String vnName;
	  private String vnType;
	  private String selectedPortType;
	  private String selectedIP;


  // Opened only when the guest supports the Linux connect action; the branches that later use it,
  // including updateGateWayDevice(), run only in that case.
  ConnectionTozVMGuest currWAVEConnection = null;
  
  @Override
protected void process()
		  throws BTSExceptionRequestProcessor
  {


    // The parameter keys here must match the names the request was built with; a missing key
    // leaves the field null, and only the IP, system and guest names are checked for that.
    this.sysName = ((String)getRequest().getParameterValue("tvpName"));
    this.guestName = ((String)getRequest().getParameterValue("guestName"));
    this.vnsID = ((String)getRequest().getParameterValue("VNSid"));
    this.vnsName = ((String)getRequest().getParameterValue("VNSname"));
    this.vnID = ((String)getRequest().getParameterValue("vnId"));
    this.vnName = ((String)getRequest().getParameterValue("vnName"));
    this.vnType = ((String)getRequest().getParameterValue("vnType"));
    this.selectedPortType = ((String)getRequest().getParameterValue("connPortType"));
    this.selectedIP = ((String)getRequest().getParameterValue("selectedIP"));
    String authUser = (String)getRequest().getParameterValue("authUser");
	String authPass = (String)getRequest().getParameterValue("authPass");
	String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
	String authPrvKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
	String authRootPass = (String)getRequest().getParameterValue("authRootPass");


	// The IP is required before any other work, because it becomes part of the ENQ name on the
	// next line.
	if((this.selectedIP == null)||((this.selectedIP != null)&&(this.selectedIP.length() == 0)))
		throw new BTSExceptionRequestProcessor("Invalid IP Address");

	addExsistingVolatileENQ("TAKEN_IP_ADDRESS_"+this.selectedIP);

    if ((this.sysName == null) || ((this.sysName != null) && (this.sysName
      .length() == 0)))
    {
      throw new BTSExceptionRequestProcessor("Invalid TVP name");
    }

    	// A null result means no system with this name is known, and the request stops before any
    	// API connection is requested.
    	zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
    	if (currSys == null) {
      
      throw new BTSExceptionRequestProcessor("Could not get system for guest " + this.sysName);
    }
    
    ConnectionTozVMAPI apiConn = null;
    try {
      // The lookup signals a missing API connection with BTSNoSuchElementException; its message is
      // carried over into the processor exception.
      apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    } catch (BTSNoSuchElementException e) {
      throw new BTSExceptionRequestProcessor(e.getMessage());
    }
    

    VMProfileManager.getInstance().getAllProfiles(currSys.getName());
    

    // Keyed on the directory ID rather than the system name, so requests against systems that
    // share one directory claim the same network-update ENQ.
    addExsistingVolatileENQ("WAVE_NETWORK_UPDATE_ENQ_" + currSys.getDirectoryID().toString());


    if ((this.guestName == null) || ((this.guestName != null) && (this.guestName
      .length() == 0)))
    {
      throw new BTSExceptionRequestProcessor("Invalid guest name");
    }
 
 	
 	
 	
	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM Guest " + this.guestName + " in z/VM System " + this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
	// Fetches the guest's stored properties; the map is later turned into a zVMuser that carries
	// the guest's flags and its ENQ name.
	UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(this.sysName, this.guestName);

	updateProgress(10);
	// A guest is treated as missing in two cases: the database call fails, or it succeeds with an
	// empty property map.
	if (!currData.isEndedOK()) {
		throw new BTSExceptionRequestProcessor("Guest " + this.guestName + " does not exist in z/VM System " + this.sysName);
	}

	if (currData.getReturnData() != null)
	{
		if (((HashMap)currData.getReturnData()).size() == 0) {	
			throw new BTSExceptionRequestProcessor("Guest " + this.guestName + " does not exist in z/VM System " + this.sysName);
		}
	}

	HashMap<String, Object> currMap = (HashMap)currData.getReturnData();
	zVMuser tmpUser = new zVMuser(currMap, currSys);


	// The guest's own ENQ is taken only after the guest has been confirmed to exist.
	addExsistingVolatileENQ(tmpUser.getENQname());

	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking if Virtual Network exists in VM...", WAVEDebug.DEBUG_LVL_INFORMATION);

	// Only the exact type "zVMLAN" selects a Guest LAN; any other value, including null, is loaded
	// as a VSwitch.
	if ("zVMLAN".equals(this.vnType)) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(this.vnID);
		this.selectedNetwork = new zVMVirtualNetworkGuestLAN((HashMap)retVN.getReturnData(), currSys);
	}
	else {
		UnifiedExternalReturnObject<HashMap<String, Object>> retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(this.vnID);
		this.selectedNetwork = new zVMVirtualNetworkVSwitch((HashMap)retVN.getReturnData(), currSys);		
	}

    // The systems where this network also exists; the list is used later when access is granted
    // across the directory.
    List<String> allSystemWithVNExistsList = checkNetworkExistsForAllSystem(selectedNetwork);

    

    UnifiedExternalReturnObject<HashMap<String, String>> retVNS = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(this.vnsID);


    // The segment supplies the VLAN ID, the ENQ name and the default display name used below.
    WAVEVirtualNetworkSegment selectedSegment = new WAVEVirtualNetworkSegment((HashMap)retVNS.getReturnData());


	addExsistingVolatileENQ(selectedSegment.getENQname());

    // When the request gives no segment name, the stored name is used instead, so audit messages
    // after this point show it.
    if ((this.vnsName == null)
      || ((this.vnsName != null) && 
      (this.vnsName.length() == 0))) {
      this.vnsName = selectedSegment.getName();
    }

    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validate the information ...", WAVEDebug.DEBUG_LVL_INFORMATION);
    if (this.selectedNetwork.isLocked())
    {
      throw new BTSExceptionRequestProcessor("Aborted - Virtual Network is Locked");
    }
    // For VLAN-aware networks the network is handled as a VSwitch, and the segment VLAN ID (after
    // WAVEstr.left) is compared with the native VLAN; e.g. a segment VLAN 100 on a VSwitch whose
    // native VLAN is 100 is rejected.
    if (this.selectedNetwork.isVLANAware())
    {
      String segmentVlanID = WAVEstr.left(selectedSegment.getVirtualNetworkSegmentVLANID());
      String vswitchNativeVlan = ((zVMVirtualNetworkVSwitch)this.selectedNetwork).getNativeVLAN();
      if ((vswitchNativeVlan != null) && (vswitchNativeVlan.equals(segmentVlanID))) {
        throw new BTSExceptionRequestProcessor("Connecting to the native VLAN ID is not allowed (VNS: " + 
          selectedSegment.getName() + ")");
      }
    }


    // The inconsistent and locked checks apply to every guest, whether or not it supports the
    // Linux action.
    if (tmpUser.isInconsistant()) {
      throw new BTSExceptionRequestProcessor("Aborted - User is inconsistent");
    }

    if (tmpUser.isLocked()) {
      throw new BTSExceptionRequestProcessor("Aborted - User is locked");
    }


    // Guests that support the Linux connect action must also report that they are set up for the
    // action id passed here; other guests skip this check.
    if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
    {
      if (!tmpUser.isInitedForWAVEAction(1926)) {
        throw new BTSExceptionRequestProcessor("Aborted -  - User is not inited for " + GlobalProductName.productShortName);
      }

    }


    // The same condition is tested again. This block first requires the database status to be
    // exactly "Active", then asks the system for the live status.
    if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
    {
      if (!tmpUser.isActive().equals("Active")) {
        throw new BTSExceptionRequestProcessor("Aborted - User is " + tmpUser.isActive());
      }

      UnifiedExternalReturnObject<String> guestActRet = apiConn.guestStatusQuery(getAuditToken(), getRequestor(), tmpUser.getName());
      if (!guestActRet.isEndedOK()) {
        throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM Guest from z/VM System. RC: " + guestActRet.getRC() + ", RS: " + guestActRet.getRS());
      }


      // The status is uppercased before matching. If it contains neither "NOT LOGGED ON" nor
      // "INVALID", and the text from the first "-" onward contains "SSI", the guest is marked
      // Inactive in the database and the request aborts; e.g. "LNX01 - SSI" aborts, "LNX01 - DSC"
      // continues.
      String guestActStatusStr = guestActRet.getReturnData().toString().toUpperCase();
      if ((guestActStatusStr.indexOf("NOT LOGGED ON") == -1) && (guestActStatusStr.indexOf("INVALID") == -1))
      {
        if (guestActStatusStr.indexOf("-") > -1)
        {
          if (guestActStatusStr.substring(guestActStatusStr.indexOf("-")).indexOf("SSI") != -1)
          {
            ConnectionToSQLGuests.getInstance().updateStatusForUser(tmpUser.getID(), "Inactive");
            throw new BTSExceptionRequestProcessor("Action aborted, z/VM Guest is not active in z/VM");
          }
        }
      }

      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Connecting to z/VM Guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
      try {
        // The credentials from the request are handed on as received; the resulting connection is
        // kept in a field because later branches and updateGateWayDevice() use it.
        this.currWAVEConnection = connectToLinuxGuest(tmpUser, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
        if (!this.currWAVEConnection.isConnected()) {
          throw new BTSExceptionRequestProcessor("Error - Failed to connect to guest. Failed to open connection to guest or invalid OS distribution");
        }




        // Confirms that privileged commands work before any network change is attempted; the
        // returned data holds the failure text.
        UnifiedExternalReturnObject<String> retObj = this.currWAVEConnection.testAuthorizedCommand();
        if (!retObj.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Problem issuing authorized commands: " + retObj.getReturnData());
        }
        
        // Two failures are kept apart: the probe call itself failing, and the probe succeeding but
        // reporting that VMCP/HCP is absent.
        UnifiedExternalReturnObject<Boolean> hasVMCPRet = this.currWAVEConnection.hasVMCP();
        if (!hasVMCPRet.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Could not connect to z/VM Guest");
        }
        
        if (!hasVMCPRet.getReturnData().booleanValue()) {
          throw new BTSExceptionRequestProcessor("Error - Cannot find VMCP/HCP utility for z/VM Guest " + tmpUser.getName());
        }
        

        updateProgress(20);
        // Scripts are reloaded only when the guest uses bash scripts for network actions; a failed
        // call and a false result both abort.
        if (this.currWAVEConnection.isUsingBashScriptsForNetworkActions()) {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Reloading script files", WAVEDebug.DEBUG_LVL_INFORMATION);
          UnifiedExternalReturnObject<Boolean> reloadWaveScriptsRc = this.currWAVEConnection.reloadWaveScripts();
          if ((!reloadWaveScriptsRc.isEndedOK()) || (!reloadWaveScriptsRc.getReturnData().booleanValue())) {
            throw new BTSExceptionRequestProcessor("Error - Unable to reload scripts");
          }
        }
      } catch (WAVEConnectionException e) {
        // WAVEConnectionException is reported through toString(); any other exception is first
        // logged with its stack through WAVEDebug and then wrapped with its message.
        throw new BTSExceptionRequestProcessor("Error " + e.toString());
      } catch (Exception e) {
        WAVEDebug.debugMsg(e);
        throw new BTSExceptionRequestProcessor("Error - Internal error occurred: " + e.getMessage());
      }
    }
    




    updateProgress(25);
    // All recorded connections on the system are loaded; the rows are matched against this guest
    // below.
    UnifiedExternalReturnObject<List<HashMap<String, Object>>> tmpConnectionListRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnections(this.sysName);
    
    // Connection rows identify the guest as system and guest joined by a dot, e.g. "SYS1.LNX01".
    String guestId = this.sysName + "." + this.guestName;

    String correctNicAddress = "";
    if (tmpConnectionListRet.isEndedOK()) {
      Iterator<HashMap<String, Object>> connI = ((List)tmpConnectionListRet.getReturnData()).iterator();
      // Stops at the first row that sets currConn. The NIC address comes from the first row for
      // this guest and network, even if that row is not taken: for an ACCESS port whose row
      // carries a different VLAN, currConn is reset but the NIC is kept. A VLAN-aware network with
      // a port type other than TRUNK or ACCESS never sets currConn.
      while ((connI.hasNext()) && (this.currConn == null)) {
        HashMap<String, Object> tmpConn = (HashMap)connI.next();
        if ((guestId.equals(tmpConn.get("Connection_Guest_ID"))) && 
          (this.selectedNetwork.getID().equals(tmpConn.get("Connection_VN_ID"))))
        {
          if (correctNicAddress.isEmpty()) {
            correctNicAddress = (String)tmpConn.get("Connection_NIC_Address");
          }
          if ((this.selectedNetwork.isVLANAware()) && ("TRUNK".equals(this.selectedPortType))) {
            this.currConn = new zVMVirtualNetworkConnection(tmpConn, currSys);
          } else if ((this.selectedNetwork.isVLANAware()) && ("ACCESS".equals(this.selectedPortType))) {
            this.currConn = new zVMVirtualNetworkConnection(tmpConn, currSys);
            if (!this.currConn.getVNS().getVirtualNetworkSegmentVLANID().equals(selectedSegment.getVirtualNetworkSegmentVLANID()))
            {
              this.currConn = null;
            }
          } else if (!this.selectedNetwork.isVLANAware()) {
            this.currConn = new zVMVirtualNetworkConnection(tmpConn, currSys);
          }
        }
      }

      // The guest's connections are loaded into the system and its network data is initialised
      // before the grant descriptor is built from them.
      currSys.populateNetworkConnectionsForGuest(tmpUser.getName());
      currSys.initNetwork();


	  // The descriptor combines the guest, network, requested port type, segment VLAN and
	  // restricted flag; checkStatus() runs before isValid() is consulted below.
	  this.connDesc = NetworkGrantDescriptorFactory.createGrantDesriptor(tmpUser,this.selectedNetwork,null);
      this.connDesc.setPortType(this.selectedPortType);
      this.connDesc.addVlan(selectedSegment.getVirtualNetworkSegmentVLANID());
      this.connDesc.setRestricted(this.selectedNetwork.isRestricted());
      this.connDesc.checkStatus();


      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Granting access for z/VM Guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
      // GRANT runs only for restricted networks with a valid descriptor; an invalid descriptor is
      // logged as an error but does not stop the request.
      if (!this.selectedNetwork.isRestricted()) {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
          "Virtual network is not restricted, skipping GRANT...", WAVEDebug.DEBUG_LVL_INFORMATION);
      } else if (!this.connDesc.isValid()) {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
          "Connection descriptor is not valid, skipping GRANT. Connection Descriptor details: " + this.connDesc.toString(), WAVEDebug.DEBUG_LVL_ERROR);

      }
      else
      {
        // The grant is applied on every system in the list found earlier, not just the system
        // named in the request.
        grantAccessToVNForAllSystemInDirectory(this.selectedNetwork, this.connDesc, allSystemWithVNExistsList, this.guestName, true);
      }
               
      updateProgress(30);
      // With no matching row, the network's default NIC address is used, e.g. no existing
      // connection gives the same NIC address as the network's default.
      if (correctNicAddress.isEmpty()) {
        correctNicAddress = this.selectedNetwork.getVirtualNetworkDefaultNIC();
      }
      
      // The descriptor starts with only the network type, network ID and guest ID; lifespan, NIC,
      // VNS and port type are set later by whichever branch runs.
      this.newDesc = new VirtualNetworkConnectionDescriptor(this.selectedNetwork.getTypeForBTSRequets(),
        this.selectedNetwork.getID(),
        tmpUser.getID());
    
      this.newDesc.setIpAddress(this.selectedIP);	
      this.newDesc.setZvmSystem(currSys);
      // This map mirrors a connection row and is used only to build the connection object whose
      // interface name the exit script receives.
      this.newConnMap = new HashMap<>();
      this.newConnMap.put("Connection_System_Name", tmpUser.getSystem().getID());
      this.newConnMap.put("Connection_Guest_ID", tmpUser.getID());
      this.newConnMap.put("Connection_VN_Type", this.selectedNetwork.getTypeForBTSRequets());
      this.newConnMap.put("Connection_VN_ID", this.selectedNetwork.getID());
      this.newConnMap.put("Connection_NIC_Address", correctNicAddress);
      this.newConnMap.put("Connection_VNS_ID", selectedSegment.getObjectID());
      this.newConnMap.put("Connection_portType", this.selectedPortType);
      this.newConnMap.put("Connection_IP_Address", this.selectedIP);


      // An existing connection is reused rather than getting a new NIC. Its port type must match
      // the request unless it is "UNKNOWN"; e.g. existing ACCESS with requested TRUNK aborts.
      if (this.currConn != null) {
        if ((!"UNKNOWN".equals(this.currConn.getConnectionPorttype())) && 
          (!this.selectedPortType.equals(this.currConn.getConnectionPorttype()))) {
          throw new BTSExceptionRequestProcessor("Error - port type mismatch, connection type " + this.currConn
            .getConnectionPorttype());
        }

        // Guests without the Linux action only get a TEMPORARY database record with port type
        // "N/A"; nothing is changed on the guest.
        if (!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
        {
          this.newDesc.setNICAddress(correctNicAddress);
          this.newDesc.setVnsID(selectedSegment.getVirtualNetworkSegmentID());
          this.newDesc.setLifespan(zVMVirtualNetworkConnection.ConnLifespan.TEMPORARY);
          this.newDesc.setPortType("N/A");
          AddVirtualNetworkConnection(tmpUser, this.newDesc);
          
          updateProgress(100);			
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Done ...", WAVEDebug.DEBUG_LVL_INFORMATION);		
          return;
        }
        

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Performing Linux online changes for connection...", WAVEDebug.DEBUG_LVL_INFORMATION);		

        // Online changes are applied first and configuration files are written second, with the
        // gateway device checked in between, so a failure in the online step leaves the files
        // untouched.
        UnifiedExternalReturnObject<Boolean> onlineLinuxChangesRet = this.currWAVEConnection
          .updateTemporaryConnNOTfirst(this.selectedPortType, this.currConn, selectedSegment, this.selectedNetwork, this.selectedIP);
        if (!onlineLinuxChangesRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Error - Failed to perform network changes in z/VM Guest. \nRequest RC: " + onlineLinuxChangesRet
          .getRC() + ", RS: " + onlineLinuxChangesRet
          .getRS() + " \n" + "Message: " + onlineLinuxChangesRet
        		  .getMessage().getShortMessage());
        }

        updateProgress(45);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Building network configuration files... ", WAVEDebug.DEBUG_LVL_INFORMATION);
        

        updateGateWayDevice();
        UnifiedExternalReturnObject<String> permLinuxChangesRet = this.currWAVEConnection
          .updatePermanentConnNOTfirst(this.selectedPortType, this.currConn, selectedSegment, this.selectedNetwork, this.selectedIP);

        if (!permLinuxChangesRet.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Failed to build network configuration files in z/VM Guest. \n" + permLinuxChangesRet.getMessage().getShortMessage() + "\n" + " RC: " + permLinuxChangesRet
			.getRC() + ", RS: " + permLinuxChangesRet
			.getRS());
        }

        updateProgress(60);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding connection to " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // A connection written to the guest's configuration files is recorded with PERMANENT
        // lifespan.
        this.newDesc.setLifespan(zVMVirtualNetworkConnection.ConnLifespan.PERMANENT);
        this.newDesc.setNICAddress(correctNicAddress);
        this.newDesc.setVnsID(selectedSegment.getVirtualNetworkSegmentID());
        this.newDesc.setPortType(this.selectedPortType);	

        updateProgress(70);
        AddVirtualNetworkConnection(tmpUser, this.newDesc);
        updateProgress(85);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Running /usr/wave/exit/WAVENetConfigExit.sh...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The exit script gets the interface name for the existing connection; its result is not
        // checked, so it cannot fail the request.
        this.currWAVEConnection.executeWAVENetworkExit("connect", this.currWAVEConnection.getETHforIPfile(this.currConn).getReturnData());

        updateProgress(100);			
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Done ...", WAVEDebug.DEBUG_LVL_INFORMATION);	
        
        return;
      }



      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding NICDEF to " + tmpUser.getName() + "s directory ... " + tmpUser.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
      // No usable connection exists, so a NICDEF is added to the guest's directory entry through
      // the API, using the network name, owner, NIC address and protocol, and the system's
      // DIRMAINT flag.
      UnifiedExternalReturnObject<Integer> connRet = apiConn.guestVirtualNetworkConnect(getAuditToken(), getRequestor(), tmpUser
        .getName(), 
        this.selectedNetwork.getName(), 
        this.selectedNetwork.getOwner(), 
        correctNicAddress, 
        this.selectedNetwork.getProtocol(), 
        this.selectedNetwork.getSystem().isDIRMAINT());

      if (!connRet.isEndedOK()) {
        throw new BTSExceptionRequestProcessor("Error - Failed to add NICDEF to z/VM Guest.  RC: " + connRet.getRC() + ", RS: " + connRet.getRS());
      }
      
      // Unlike the existing-connection branch, the lifespan here comes from the network itself.
      this.newDesc.setLifespan(this.selectedNetwork.getConnectionLifespan());
      this.newDesc.setNICAddress(correctNicAddress);
      this.newDesc.setVnsID(selectedSegment.getVirtualNetworkSegmentID());
      
      // Guests without the Linux action stop after the directory change and a database record with
      // port type "N/A".
      if (!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
        updateProgress(80);
        this.newDesc.setPortType("N/A");
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating the database ... " + tmpUser.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
        AddVirtualNetworkConnection(tmpUser, this.newDesc);
        updateProgress(100);			
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Done...", WAVEDebug.DEBUG_LVL_INFORMATION);

        return;
      }
      

      this.newDesc.setPortType(this.selectedPortType);
      try
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Defining NIC online to z/VM Guest " + tmpUser.getName() + " ... ", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Tells defineNIC() whether the network is a VSwitch or a Guest LAN.
        boolean isVSwitch = zVMVirtualNetworkVSwitch.class.isInstance(this.selectedNetwork);



        // Frees the NIC's three devices from the I/O ignore list before the NIC is defined; e.g.
        // NIC 0600 gives " 0.0.0600,0.0.0601,0.0.0602".
        UnifiedExternalReturnObject<Boolean> removeCIO = this.currWAVEConnection.removeCIOignore(" 0.0." + nicDevice(correctNicAddress, 0)
          + ",0.0." + nicDevice(correctNicAddress, 1) + ",0.0." + nicDevice(correctNicAddress, 2));
        if (!removeCIO.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Failed to remove the devices from IO ignore list");
        }
        // The steps run in a fixed order: define the NIC, couple it to the network, apply online
        // changes, write configuration files, record the connection, and refresh the directory;
        // each failure throws at once without undoing earlier steps.
        UnifiedExternalReturnObject<String> defineRet = this.currWAVEConnection.defineNIC(correctNicAddress, isVSwitch, this.selectedNetwork.getProtocol());
        if (!defineRet.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Failed to define NIC online. RC: " + defineRet.getRC() + ", RS: " + defineRet.getRS());
        }

        updateProgress(25);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
          "Coupling NIC " + correctNicAddress + 
          " to z/VM Virtual Network " + this.selectedNetwork.getName() + 
          "...", WAVEDebug.DEBUG_LVL_INFORMATION);
        

        UnifiedExternalReturnObject<String> coupleRet = this.currWAVEConnection.coupleNIC(correctNicAddress, this.selectedNetwork.getOwner(), this.selectedNetwork.getName());
        if (!coupleRet.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Failed to couple NIC to z/VM Virtual Network. RC: " + coupleRet.getRC() + ", RS: " + coupleRet.getRS());
        }
        updateProgress(30);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Performing Linux changes for " + tmpUser.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
        
        updateProgress(40);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Performing online changes for network ... ", WAVEDebug.DEBUG_LVL_INFORMATION);
        UnifiedExternalReturnObject<Boolean> updateQETHDrivers = this.currWAVEConnection.updateTemporaryConn(this.selectedPortType, selectedSegment, this.selectedNetwork, this.selectedIP);
        if (!updateQETHDrivers.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Failed to Perform online changes. RC: " + updateQETHDrivers.getRC() + ", RS: " + updateQETHDrivers.getRS());
        }


        updateProgress(60);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Building network configuration files ...", WAVEDebug.DEBUG_LVL_INFORMATION);
        

        updateGateWayDevice();
        UnifiedExternalReturnObject<String> updatePermanent = this.currWAVEConnection.updatePermanentConn(this.selectedPortType, selectedSegment, this.selectedNetwork, this.selectedIP);
        if (!updatePermanent.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error - Failed to build network configuration files. RC: " + updatePermanent.getRC() + ", RS: " + updatePermanent.getRS());

        }

        updateProgress(75);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding new connection to " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
        AddVirtualNetworkConnection(tmpUser, this.newDesc);
        updateProgress(85);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Refreshing z/VM Guest directory in database...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The guest's directory is read back after the NICDEF change; if the guest has a profile,
        // the profile's directory is read too so both can be merged.
        UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), tmpUser.getName());
        if (!guestDirRet.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: " + guestDirRet.getRC() + ", RS: " + guestDirRet.getRS());
        }
        

        List<String> profileDirEntry = null;
        if (tmpUser.hasProfile()) {
          UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(tmpUser.getProfileID());
          if (!retProf.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from DB");
          }
          zVMprofile currProfile = new zVMprofile((HashMap)retProf.getReturnData(), currSys);

          UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(getAuditToken(), getRequestor(), currProfile.getName());
          if (!profDirRet.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: " + profDirRet.getRC() + ", RS: " + profDirRet.getRS());
          }
          
          profileDirEntry = (List)profDirRet.getReturnData();
        }
        

        // Only the merged "combine" entry is stored. A failed database update just logs a warning;
        // a successful one queues a guest-changed message.
        HashMap<String,List<String>> directory = constructFullGuestDirectoryHashMap((List)guestDirRet.getReturnData(), profileDirEntry);
        if ((directory != null) && (directory.containsKey("combine"))) {
          tmpUser.setDirectoryEntry((List)directory.get("combine"));
          
          UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(tmpUser.getDirectoryID(), tmpUser.getName(),
            tmpUser.getDirectoryEntry());
          if (retUpd.isEndedOK())
          {
            BTSMessagezVMObjectChanged chgGuestMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
              getClass().getName(), "zVMUser", tmpUser.getID(), false);
            BTSMasterService.getInstance().queueMessage(chgGuestMsg);

          }
          else
          {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
              "Warning while updating user definitions. The user definitions will be updated when running next user update ...", WAVEDebug.DEBUG_LVL_WARNING);
          }

        }


        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Running /usr/wave/exit/WAVENetConfigExit.sh...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The connection object is built from the map filled earlier, because no stored connection
        // exists yet for this new NIC.
        this.currWAVEConnection.executeWAVENetworkExit("connect", this.currWAVEConnection.getETHforIPfile(new zVMVirtualNetworkConnection(this.newConnMap,tmpUser.getSystem())).getReturnData());

        updateProgress(100);			
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Done", WAVEDebug.DEBUG_LVL_INFORMATION);

        return;

      } catch (Exception e)
      {
        WAVEDebug.debugMsg(e);
        throw new BTSExceptionRequestProcessor("Error - Exception occurred: " + e.getMessage());
      }
    }

    // Reached only when the connection list could not be read, since every path inside the block
    // above either returns or throws.
    throw new BTSExceptionRequestProcessor("Error - Could not retrieve connections from DB");

  }
  
  private void AddVirtualNetworkConnection(zVMuser currGuest,VirtualNetworkConnectionDescriptor tmpDesc) throws BTSExceptionRequestProcessor {

	  // The descriptor is expanded into one per system in the directory; each is inserted in turn
	  // and gets the database ID as its connection ID.
	  List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd(currGuest,tmpDesc);
	  for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : virtualNetworkConnectionDescriptorlist) {		 
		  UnifiedExternalReturnObject<Integer> addConnToDBRet = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(virtualNetworkConnectionDescriptor, virtualNetworkConnectionDescriptor.getZvmSystem().getName(), virtualNetworkConnectionDescriptor.getVirtualNetworkType(), this.getRequestor());
		  if (!addConnToDBRet.isEndedOK()) {
			  // Stops at the first failed insert; rows already added for earlier systems stay in
			  // place.
			  throw new BTSExceptionRequestProcessor("Error - Failed to add connection to DB. RC: " + addConnToDBRet.getRC() + ", RS: " + addConnToDBRet.getRS());
		  }
		  virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(addConnToDBRet.getReturnData().toString());
		  // Must follow setVirtualNetworkConnectionID(), since the added-object message carries
		  // that ID.
		  notifyVirtualNetworkConnectionUpdate(virtualNetworkConnectionDescriptor);
	  }
	  // The segment message is sent once per call, using the original descriptor's VNS ID, after
	  // all systems are handled; the profile manager's profiles are then cleared.
	  notifyVNSNetworkUpdate(tmpDesc);	  
	  VMProfileManager.getInstance().clearAllProfile();
  }
  


  
  // A NIC at address N uses devices N, N+1 and N+2 for read, write and data.
  private static String nicDevice(String nicAddress, int offset) {
    // The address is read as hex and the result padded to four lowercase hex digits, e.g. " 0A00"
    // with offset 2 gives "0a02".
    return String.format("%04x", Integer.parseInt(nicAddress.trim(), 16) + offset);
  }

  // Best effort: a true result logs that GATEWAYDEV was added, a false one logs nothing, and a
  // failed call is logged as an error without stopping the request.
  private void updateGateWayDevice()
  {
    UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDevRc = this.currWAVEConnection.verifyAndUpdateGWDev();
    if (verifyAndUpdateGWDevRc.isEndedOK())
    {
      Boolean gwUpdated = verifyAndUpdateGWDevRc.getReturnData();
      if (gwUpdated.booleanValue())
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
          "Default gateway device (GATEWAYDEV) parameter added", WAVEDebug.DEBUG_LVL_INFORMATION);
      }
      
    }
    else
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
        "Unable to verify and update the default gateway device (GATEWAYDEV) parameter", WAVEDebug.DEBUG_LVL_ERROR);
    }
  }
  


  private void notifyVirtualNetworkConnectionUpdate(VirtualNetworkConnectionDescriptor newDesc)
  {
    // Two messages per descriptor: one announcing the new connection by its ID, and one marking
    // the network, by type and ID, as changed.
    BTSMessagezVMObjectAdded addCon = new BTSMessagezVMObjectAdded(getRequest().
      getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", 
      newDesc.getVirtualNetworkConnectionID(), false);
    BTSMasterService.getInstance().queueMessage(addCon);
    
    BTSMessagezVMObjectChanged vnChgReq = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
      getClass().getName(), 
      newDesc.getVirtualNetworkType(), 
      newDesc.getVirtualNetworkID(), false);

    BTSMasterService.getInstance().queueMessage(vnChgReq);
  }
  
  private void notifyVNSNetworkUpdate(VirtualNetworkConnectionDescriptor newDesc) {
    // Marks the segment as changed and logs "Done.." for each call.
    BTSMessagezVMObjectChanged vnsChgReq = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
      getClass().getName(), 
      "VNS", 
      newDesc.getVnsID(), false);
    

    BTSMasterService.getInstance().queueMessage(vnsChgReq);
    
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Done.. ", WAVEDebug.DEBUG_LVL_INFORMATION);
  }
  
  /*Audit Log Methods*/
  @Override
  protected String getSystemForAuditMessage(){
	  // Returns the system name from the request, which is null if the parameter was missing.
	  return sysName; 
  }
  
  @Override
  protected String getAuditSuccessCode() {
	return "HWVB0200I";
  }
  
  @Override
  protected LinkedList<String> getAuditSuccessParms() {
	// Success and error messages share the same parameter list, built from the request fields.
	return this.buildAuditParameters();
  }
  
  @Override
protected String getAuditErrorCode() {
	return "HWVB5200E";
}
  
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
	// The failure reason is appended after the shared parameters, so it always comes last.
	LinkedList<String> parmList = this.buildAuditParameters();
	if (parmList != null)
		parmList.add(reason);
	return parmList;
  }
	  
  private LinkedList<String> buildAuditParameters(){
	// Parameter order is segment name, network type, network name, guest name and system name; the
	// segment name may be the stored name if process() replaced an empty one.
	return WAVEstr.convertStringsToLinkedList(new String[]{this.vnsName,this.vnType,this.vnName,this.guestName,this.sysName});
  }
  
}
