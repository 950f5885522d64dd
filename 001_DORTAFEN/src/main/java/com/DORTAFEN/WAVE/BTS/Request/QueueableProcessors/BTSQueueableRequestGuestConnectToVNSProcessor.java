/*
 * Connects a z/VM guest to a virtual network segment as one queued request. process() reads the
 * request parameters and checks them, then loads the guest, the network (guest LAN or VSwitch) and
 * the segment from the database. It scans the system's stored connections for one the guest
 * already has to that network, grants access where the network is restricted, and then takes one
 * of two paths: reuse the existing connection, or add a NICDEF through the z/VM API and refresh
 * the guest's directory. Both paths can store the connection rows through addConnection and queue
 * change messages, and the parameter fields also feed the audit methods.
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
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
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

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")

public class BTSQueueableRequestGuestConnectToVNSProcessor extends
                                                    BTSQueueableRequestGuestProcessor {

    /**
     * Grant descriptor built in process for the selected network, port type and segment VLAN; it
     * stays null until the existing-connection scan has finished.
     */
    NetworkGrantDescriptor connDesc = null;
    /**
     * Existing connection of this guest to the selected network, found during the scan; null when
     * no row matches, which sends process down the new-NICDEF path.
     */
    zVMVirtualNetworkConnection currConn = null;
    /**
     * Descriptor for the connection being recorded; process creates it and sets IP and system,
     * then addConnection fills NIC, VNS, lifespan and port type, so process must run before
     * addConnection.
     */
    protected VirtualNetworkConnectionDescriptor newDesc = null;
    /**
     * Filled in process with the same column keys that the stored connection rows use, such as
     * Connection_Guest_ID and Connection_VN_ID.
     */
    HashMap<String, Object> newConnMap = null;
    /**
     * Guest LAN or VSwitch chosen by vnType in process; addConnection reads its default NIC and
     * connection lifespan, so it must be set first.
     */
    protected zVMVirtualNetwork selectedNetwork;
    /**
     * Public key names and YES/NO values for IP address and primary-connection entries.
     */
    public static final String IP_ADDRESS = "IP_ADDRESS";
    public static final String IS_PRIMARY = "IS_PRIMARY";
    public static final String IS_PRIMARY_YES = "YES";
    public static final String IS_PRIMARY_NO = "NO";
    /**
     * Request parameters are kept as fields so the audit methods can report them; vnsName may be
     * replaced by the segment's own name when the request leaves it empty.
     */
    protected String vnsID;
    protected String vnsName;
    protected String sysName;
    protected String guestName;
    protected String vnID;
    protected String vnName;
    protected String vnType;
    protected String selectedPortType;
    protected String selectedIP;

    /**
     * Throws BTSExceptionRequestProcessor on any failed check, lookup, API call or database
     * insert; the grant step is the exception, since an invalid grant descriptor is only logged.
     * Progress is reported at 10, 10, 40, 80 and 100 percent as the steps complete.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        zVMuser tmpUser;

        // Each value is cast to String, so a parameter stored as another type fails with a
        // ClassCastException before any check runs.
        sysName = (String) getRequest().getParameterValue( "tvpName" );
        guestName = (String) getRequest().getParameterValue( "guestName" );
        vnsID=(String)getRequest().getParameterValue("VNSid");
        vnsName=(String)getRequest().getParameterValue("VNSname");
        vnID= (String)getRequest().getParameterValue("vnId");
        vnName=(String)getRequest().getParameterValue("vnName");
        vnType=(String)getRequest().getParameterValue("vnType");
        selectedPortType=(String)getRequest().getParameterValue("connPortType");
        selectedIP=(String)getRequest().getParameterValue("selectedIP");

    

        // IP address and system name are checked before any lookup, while the guest name is
        // checked only after the API connection is obtained, so a request with both a bad system
        // and no guest name reports the system problem.
        if (selectedIP == null || selectedIP.length() == 0) {
            throw new
            BTSExceptionRequestProcessor("Invalid IP Address");

        }

        if (sysName == null || sysName.length() == 0) {
            throw new
            BTSExceptionRequestProcessor("Invalid TVP name");

        }
        // A null result means no system of that name is known, and the request stops here.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName( sysName );

        if ( currSys == null ) {
            throw new
            BTSExceptionRequestProcessor("Could not get system for guest " + sysName);
        }
        ConnectionTozVMAPI apiConn = null;
        try {
            // A BTSNoSuchElementException from the API manager is rethrown as a request exception
            // that keeps the same message.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem( currSys );
        } catch (BTSNoSuchElementException e) {
            throw new
            BTSExceptionRequestProcessor(e.getMessage());
        }

        if (guestName == null || guestName.length() == 0) {
            throw new
            BTSExceptionRequestProcessor("Invalid guest name");
        }

        // Log entries go to the request's log at information level; they do not affect control
        // flow.
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                       this.getClass().getName(),
                                                       "Retrieving data from " +
                                                       GlobalProductName.productShortName +
                                                       " knowledgebase for z/VM Guest " +
                                                       guestName + " in z/VM System " +
                                                       sysName + "...",
                                                       WAVEDebug.DEBUG_LVL_INFORMATION);
        // Loads the guest's stored properties by system and guest name; the returned map is what
        // the zVMuser object is built from.
        UnifiedExternalReturnObject<HashMap<String, Object>> currData =
            ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName,
                                                                                guestName);
        
        updateProgress(10);

        // Two cases end the request with the same message: the query failed, or it succeeded with
        // an empty map.
        if (!currData.isEndedOK()) {
            throw new
            BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM System " +
                                         sysName);
        } else if (currData.getReturnData() != null &&
                    currData.getReturnData().size() == 0) {
            throw new
            BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM System " +
                                         sysName);
        }

        HashMap<String, Object> currMap = currData.getReturnData();
        // The guest object is built from the database row plus the live system object, so its
        // later checks reflect stored state.
        tmpUser = new zVMuser(currMap, currSys);

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                       this.getClass().getName(),
                                                       "Checking if Virtual Network exists in VM...",
                                                       WAVEDebug.DEBUG_LVL_INFORMATION);

         // Only the exact value "zVMLAN" selects the guest LAN query; any other vnType, including
         // null, treats vnID as a VSwitch ID.
         if ( "zVMLAN".equals( vnType ) ) {
                UnifiedExternalReturnObject<HashMap<String, Object>> retVN =
                    ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
                selectedNetwork = new
                zVMVirtualNetworkGuestLAN(retVN.getReturnData(), currSys);
            } else {
                UnifiedExternalReturnObject<HashMap<String, Object>> retVN =
                    ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
                selectedNetwork = new
                zVMVirtualNetworkVSwitch(retVN.getReturnData(), currSys);
            }
         
         // Systems on which this network exists; the list is passed to the grant step so access is
         // granted on each of them.
         List<String> allSystemWithVNExistsList = checkNetworkExistsForAllSystem( selectedNetwork);

        // The segment is loaded by vnsID; its VLAN ID is compared against existing access
        // connections and added to the grant descriptor.
        UnifiedExternalReturnObject<HashMap<String, String>> retVNS =
                    ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(vnsID);
            WAVEVirtualNetworkSegment selectedSegment =
                new WAVEVirtualNetworkSegment(retVNS.getReturnData());

            // Falls back to the segment's stored name so the audit parameters still carry a
            // segment name.
            if (vnsName == null || vnsName.length() == 0) {
                vnsName = selectedSegment.getName();
            }

        /****************************************************************************************
         * Validate the information received 
         ****************************************************************************************/

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                       this.getClass().getName(),
                                                       "Validate the information ...",
                                                       WAVEDebug.DEBUG_LVL_INFORMATION);
        // Checks run in this order: network locked, user inconsistent, user locked, then the
        // initialization check; the first that fails ends the request.
        if (selectedNetwork.isLocked()) 
            throw new
            BTSExceptionRequestProcessor("Aborted - Virtual Network is Locked");
        if (tmpUser.isInconsistant()) 
            throw new
            BTSExceptionRequestProcessor("Aborted - User is inconsistent");
        if (tmpUser.isLocked()) 
            throw new
            BTSExceptionRequestProcessor("Aborted - User is locked");
        // The initialization check applies only to guests that support the connect-to-VNS Linux
        // action; other guests skip it.
        if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
             if (!tmpUser.isInitedForWAVEAction(1926))
                throw new
            BTSExceptionRequestProcessor("Aborted -  - User is not inited for " +
                                         GlobalProductName.productShortName);
        

        // Progress is reported after validation, before the connection list is read.
        updateProgress( 10 );

        /****************************************************************************************
         * Check to see if the user already has a connection to the specified VN
         ****************************************************************************************/

            UnifiedExternalReturnObject<List<HashMap<String, Object>>> tmpConnectionListRet =
                ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnections(sysName);

            

            // Stored connection rows identify guests as system plus guest name joined by a dot;
            // for example system SYS1 and guest LINUX01 give "SYS1.LINUX01".
            String guestId = sysName + "." + guestName;
            // All work down to the "Done" log runs only when the connection list was read;
            // otherwise the final else throws.
            if (tmpConnectionListRet.isEndedOK()) {
            

                Iterator<HashMap<String, Object>> connI =
                    tmpConnectionListRet.getReturnData().iterator();
                // The loop stops at the first accepted match, because currConn is then non-null.
                while (connI.hasNext() && currConn == null) {
                    HashMap<String, Object> tmpConn = connI.next();
                    if (guestId.equals(tmpConn.get("Connection_Guest_ID"))) {
                    // check if this connection is to the same virtual network
                    if (selectedNetwork.getID().equals(tmpConn.get("Connection_VN_ID"))) {
                    

                        // Three cases count a row as an existing connection: a VLAN-aware network
                        // with a TRUNK request takes any row for this network; a VLAN-aware
                        // network with an ACCESS request takes a row only on the same VLAN; a
                        // network that is not VLAN-aware takes any row. A VLAN-aware network with
                        // any other port type matches nothing, so the new-NICDEF path follows.
                        if (selectedNetwork.isVLANAware() &&
                            "TRUNK".equals(selectedPortType)) {
                            // this is a trunk connection request and this network is VLANAware
                            // so if we find a connection already exists, then
                            // this user is already connected
                            currConn =
                                    new zVMVirtualNetworkConnection(tmpConn, currSys);
                        } else if (selectedNetwork.isVLANAware() &&
                                   "ACCESS".equals(selectedPortType)) {
                            // this is an access connection request and this network is VLANAware
                            // we will check to see if there is a access connection of the same VLANID
                            // only do this for ACCESS connections
                            currConn =
                                    new zVMVirtualNetworkConnection(tmpConn, currSys);
                            // For example, an existing access connection on VLAN 100 and a
                            // requested segment on VLAN 200 differ, so currConn is reset to null
                            // and the scan moves on to the next row.
                            if (!currConn.getVNS().getVirtualNetworkSegmentVLANID().equals(selectedSegment.getVirtualNetworkSegmentVLANID()))
                                currConn = null;

                        } else if (!selectedNetwork.isVLANAware()) {
                        // this network is not VLANAware, so we only care if it's the same network
                        currConn =
                                new zVMVirtualNetworkConnection(tmpConn, currSys);
                    }

                }
            }
              }
            // These refresh the system's in-memory network data for the guest after the scan; the
            // scan itself relied only on the database rows.
            currSys.populateNetworkConnectionsForGuest(tmpUser.getName());
            currSys.initNetwork();
            /**
             * Build the grant descriptor for the selected network and VLAN.
             */
                connDesc =
                        NetworkGrantDescriptorFactory.createGrantDesriptor(tmpUser,
                                                                           selectedNetwork,
                                                                           null);
                // The descriptor gets port type, segment VLAN and restricted flag, and checkStatus
                // is called only after all three are set.
                connDesc.setPortType( selectedPortType );
                connDesc.addVlan(selectedSegment.getVirtualNetworkSegmentVLANID());
                connDesc.setRestricted(selectedNetwork.isRestricted());
                connDesc.checkStatus();
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                               this.getClass().getName(),
                                                               "Granting access for z/VM Guest...",
                                                               WAVEDebug.DEBUG_LVL_INFORMATION);

                // A grant is issued only when the network is restricted and the descriptor is
                // valid; an invalid descriptor is logged as an error but the request carries on
                // without a grant.
                if (!selectedNetwork.isRestricted()) {
                    // Not restricted so we don't have to apply the connection
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                                   this.getClass().getName(),
                                                                   "Virtual network is not restricted, skipping GRANT...",
                                                                   WAVEDebug.DEBUG_LVL_INFORMATION);
                } else if (!connDesc.isValid()) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                                   this.getClass().getName(),
                                                                   "Connection descriptor is not valid, skipping GRANT. Connection Descriptor details: " +
                                                                   connDesc.toString(),
                                                                   WAVEDebug.DEBUG_LVL_ERROR);
                } else {

                    // Access is granted on every system in the list from
                    // checkNetworkExistsForAllSystem, not only on the guest's own system.
                    grantAccessToVNForAllSystemInDirectory( selectedNetwork, connDesc, allSystemWithVNExistsList, guestName, true );
                }
                // Now that things have been validated... lets proceed...

                updateProgress( 40 );

                // The descriptor is keyed by the network's request type, the network ID and the
                // guest ID; NIC, VNS, lifespan and port type are added later by addConnection.
                newDesc =
                        new VirtualNetworkConnectionDescriptor(selectedNetwork.getTypeForBTSRequets(),
                                                               selectedNetwork.getID(),
                                                               tmpUser.getID());
                newDesc.setIpAddress( selectedIP );
                newDesc.setZvmSystem(currSys);
                newConnMap = new HashMap<String, Object>();
                newConnMap.put("Connection_System_Name",
                               tmpUser.getSystem().getID());
                newConnMap.put("Connection_Guest_ID", tmpUser.getID());
                newConnMap.put("Connection_VN_Type",
                               selectedNetwork.getTypeForBTSRequets());
                newConnMap.put("Connection_VN_ID", selectedNetwork.getID());
                newConnMap.put("Connection_NIC_Address",
                               selectedNetwork.getVirtualNetworkDefaultNIC());
                newConnMap.put("Connection_VNS_ID", selectedSegment.getObjectID());
                newConnMap.put("Connection_portType",selectedPortType);
                newConnMap.put("Connection_IP_Address",selectedIP);

                // Existing connection: no API call is made. A port type recorded as "UNKNOWN"
                // accepts any request; otherwise the types must match, so an existing ACCESS
                // connection with a TRUNK request ends in an exception.
                if (currConn != null) {
                    /*********************************************************
                     * Reject a request whose port type differs from the
                     * port type of the existing connection
                     ********************************************************/
                if (!"UNKNOWN".equals(currConn.getConnectionPorttype()) &&
                            !selectedPortType.equals(currConn.getConnectionPorttype()))
                        throw new
                        BTSExceptionRequestProcessor("Error - port type mismatch, connection type " +
                                                     currConn.getConnectionPorttype());
                    // the connection already exists, so no NICDEF is added
                    updateProgress( 80 );
                    // Marks in the work unit's shared map that no new NICDEF was added; the
                    // new-NICDEF path stores true under the same key.
                    getRequest().getCurrWorkunit().getCommonRequestDataMap().put("firstConn",
                                                                                 new
                                                                                 Boolean(false));

                    // On this path a database row is added only for guests that do not support the
                    // connect-to-VNS action; guests that support it get no new row here.
                    if (!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
                        // we are ok to add the new connection into the DB
                        addConnection( tmpUser, selectedSegment );
                    }
                    // the connection is new so we need to connect the user to it
                } else {
                    // New connection: a NICDEF must be added to the guest's directory before the
                    // connection is recorded.
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                                   this.getClass().getName(),
                                                                   "Adding NICDEF to " +
                                                                   tmpUser.getName() +
                                                                   "s directory ... " +
                                                                   tmpUser.getName(),
                                                                   WAVEDebug.DEBUG_LVL_INFORMATION);
                    // The NICDEF uses the network's default NIC, owner and protocol, plus whether
                    // the system's directory is managed by DIRMAINT; on failure the API's RC and
                    // RS are put into the exception message.
                    UnifiedExternalReturnObject<Integer> connRet =
                        apiConn.guestVirtualNetworkConnect(getAuditToken(), getRequestor(),
                                                           tmpUser.getName(),
                                                           selectedNetwork.getName(),
                                                           selectedNetwork.getOwner(),
                                                           selectedNetwork.getVirtualNetworkDefaultNIC(),
                                                           selectedNetwork.getProtocol(),
                                                           selectedNetwork.getSystem().isDIRMAINT());
                    if (!connRet.isEndedOK()) {
                        throw new
                        BTSExceptionRequestProcessor("Error - Failed to add NICDEF to z/VM Guest.  RC: " +
                                                     connRet.getRC() + ", RS: " +
                                                     connRet.getRS());
                    } else { //Everything is ok for user, add new connection and notify Office
                        updateProgress( 80 );
                        // Marks in the shared map that this request added the guest's first NICDEF
                        // for this network.
                        getRequest().getCurrWorkunit().getCommonRequestDataMap().put("firstConn",
                                                                                     new
                                                                                     Boolean(true));
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                                       this.getClass().getName(),
                                                                       "Refreshing z/VM Guest directory in database...",
                                                                       WAVEDebug.DEBUG_LVL_INFORMATION);
                        // The guest directory is read again so the stored copy includes the new
                        // NICDEF.
                        UnifiedExternalReturnObject<List<String>> guestDirRet =
                            apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(),
                                                         tmpUser.getName());
                        if (!guestDirRet.isEndedOK()) {
                            throw new
                            BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: " +
                                                         guestDirRet.getRC() + ", RS: " +
                                                         guestDirRet.getRS());
                        } else { //Expand profile if necessary
                            List<String> profileDirEntry = null;
                            // A guest with a profile also needs the profile's directory so a
                            // combined entry can be built; without a profile, profileDirEntry
                            // stays null.
                            if (tmpUser.hasProfile()) {
                                UnifiedExternalReturnObject<HashMap<String, Object>> retProf =
                                    ConnectionToSQLProfiles.getInstance().getProfileByID(tmpUser.getProfileID());
                                if (!retProf.isEndedOK()) {
                                    throw new
                                    BTSExceptionRequestProcessor("Failed to retrieve profile information from DB");
                                } else { //prepare Profile directory
                                    zVMprofile currProfile =
                                        new zVMprofile(retProf.getReturnData(),
                                                       currSys);
                                    UnifiedExternalReturnObject<List<String>> profDirRet =
                                        apiConn.profileDefinitionQuery(getAuditToken(),
                                                                       getRequestor(),
                                                                       currProfile.getName());
                                    if (!profDirRet.isEndedOK()) {
                                        throw new
                                        BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: " +
                                                                     profDirRet.getRC() +
                                                                     ", RS: " +
                                                                     profDirRet.getRS());
                                    }
                                    // Success
                                    profileDirEntry = profDirRet.getReturnData();
                                }
                            }
                            // Only the "combine" entry of the returned map is used, as the guest's
                            // full directory.
                            HashMap<String, List<String>> directory =
                                constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(),
                                                                   profileDirEntry);
                            
                            // When there is no combined entry, the stored directory is left
                            // unchanged but the connection is still added below.
                            if (directory != null &&
                                directory.containsKey("combine")) {
                                tmpUser.setDirectoryEntry(directory.get("combine"));
                                UnifiedExternalReturnObject<Boolean> retUpd =
                                    ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(tmpUser.getDirectoryID(),
                                                                                                    tmpUser.getName(),
                                                                                                    tmpUser.getDirectoryEntry());
                                // A successful update queues a change message for the guest; a
                                // failed update is only logged as a warning and does not stop the
                                // request.
                                if (retUpd.isEndedOK()) {

                                    // notify office that the User's directory entry has changed
                                    BTSMessagezVMObjectChanged chgGuestMsg =
                                        new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
                                                                       this.getClass().getName(),
                                                                       "zVMUser",
                                                                       tmpUser.getID(),
                                                                       false);
                                    BTSMasterService.getInstance().queueMessage(chgGuestMsg);

                                } else {
                                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                                                   this.getClass().getName(),
                                                                                   "Warning while updating user definitions. The" +
                                                                                   " user definitions will be updated when running next user update ...",
                                                                                   WAVEDebug.DEBUG_LVL_WARNING);
                                }

                            }
                            // call DB and add info

                            addConnection( tmpUser, selectedSegment );
                        }
                    }
                }

                // Both paths publish the descriptor under "newConnectionDesc", but only paths that
                // called addConnection have its NIC, VNS, lifespan and port type filled.
                getRequest().getCurrWorkunit().getCommonRequestDataMap().put("newConnectionDesc",
                                                                             newDesc);

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                                           this.getClass().getName(),
                                                       "Done...", WAVEDebug.DEBUG_LVL_INFORMATION);
            updateProgress( 100 );

                } else {
                    // Reached only when the connection list query failed, before any grant or
                    // NICDEF work.
                    throw new
                    BTSExceptionRequestProcessor("Error - Could not retrieve connections from DB");
                }

        
    }

     /**
      * Fills the descriptor fields that depend on the network and segment, then stores it; it
      * relies on process having set newDesc, selectedNetwork and selectedPortType.
      */
     protected void addConnection( zVMuser tmpUser, WAVEVirtualNetworkSegment selectedSegment ) throws BTSExceptionRequestProcessor {
            newDesc.setNICAddress( selectedNetwork.getVirtualNetworkDefaultNIC() );
            newDesc.setVnsID( selectedSegment.getVirtualNetworkSegmentID() );
            newDesc.setLifespan( selectedNetwork.getConnectionLifespan() );
            newDesc.setPortType(selectedPortType);
            addVirtualNetworkConnection( tmpUser, newDesc );       
       
    }

     /**
      * Loads the system's profiles, expands the descriptor into one copy per system through the
      * inherited helper, then stores each copy and queues its messages. The first failed insert
      * throws, so copies already stored stay stored and later copies are skipped.
      */
     protected void addVirtualNetworkConnection( zVMuser currGuest, VirtualNetworkConnectionDescriptor tmpDesc ) throws
                                                                                        BTSExceptionRequestProcessor {
            // load all profiles of the current system
            VMProfileManager.getInstance().getAllProfiles(currGuest.getSystem().getName());
         
            // The descriptor list comes from a helper inherited from the parent class, so how many
            // systems it covers is decided there.
            List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd( currGuest, tmpDesc );
            for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : virtualNetworkConnectionDescriptorlist) {
              
            // Each row is stored under the system name of its own descriptor copy, with that
            // copy's network type and the requestor.
            UnifiedExternalReturnObject<Integer> addConnToDBRet =
                ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection( virtualNetworkConnectionDescriptor,
                                                                                                       virtualNetworkConnectionDescriptor.getZvmSystem().getName(),
                                                                                                       virtualNetworkConnectionDescriptor.getVirtualNetworkType(),
                                                                                                       getRequestor());
            if ( !addConnToDBRet.isEndedOK() ) {
                throw new
                BTSExceptionRequestProcessor("Error - Failed to add connection to DB. RC: " +
                                             addConnToDBRet.getRC() + ", RS: " +
                                             addConnToDBRet.getRS());
            } else {
                // The database returns the new connection's integer ID, stored on the descriptor
                // as a string so the notifications can carry it.
                virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(addConnToDBRet.getReturnData().toString());
                notifyVirtualNetworkConnectionUpdate(virtualNetworkConnectionDescriptor );
            }
            }//Notify VNS only here to prevent notify repeat 
                // The segment change message goes out once per call, after the loop, so several
                // systems' rows do not repeat it.
                notifyVNSNetworkUpdate(tmpDesc);
            // Clears the profiles that were loaded at the start of this method.
            VMProfileManager.getInstance().clearAllProfile();
    }


    /**
     * Queues two messages: one announcing the added connection by its ID, and one marking the
     * network as changed, using the network type as the object type.
     */
    private void notifyVirtualNetworkConnectionUpdate(VirtualNetworkConnectionDescriptor newDesc) {
        BTSMessagezVMObjectAdded addCon =
            new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
                                         this.getClass().getName(),
                                         "zVMVirtualNetworkConnection",
                                         newDesc.getVirtualNetworkConnectionID(), false);
        BTSMasterService.getInstance().queueMessage(addCon);
        BTSMessagezVMObjectChanged vnChgReq =
            new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
                                           this.getClass().getName(),
                                           newDesc.getVirtualNetworkType(),
                                           newDesc.getVirtualNetworkID(), false);
        BTSMasterService.getInstance().queueMessage(vnChgReq);
    }

    /**
     * Queues a change message for the segment, identified by the descriptor's VNS ID.
     */
    private void notifyVNSNetworkUpdate(VirtualNetworkConnectionDescriptor newDesc) {
        BTSMessagezVMObjectChanged vnsChgReq =
            new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
                                           this.getClass().getName(), "VNS",
                                           newDesc.getVnsID(), false);
        BTSMasterService.getInstance().queueMessage(vnsChgReq);
    }

    /**
     * The audit message names the system from the request parameter, which is null if process
     * failed before reading it.
     */
    @Override
    protected String getSystemForAuditMessage() {
        return sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        // Fixed success code for this request type; the error code below is a separate fixed
        // value.
        return "HWVB0200I";
    }

    @Override
    protected java.util.LinkedList<String> getAuditSuccessParms() {
        // Success parameters are the five request names only, with no reason appended.
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5200E";
    }

    /**
     * The error list is the success list with the reason appended last, e.g. segment name, network
     * type, network name, guest, system, reason.
     */
    @Override
    protected java.util.LinkedList<String> getAuditErrorParms(String reason) {
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }

    /**
     * Order is fixed: segment name, network type, network name, guest name, system name; any of
     * them may be null if process stopped early.
     */
    private LinkedList<String> buildAuditParameters() {
        return WAVEstr.convertStringsToLinkedList(new String[] { vnsName, vnType, vnName,
                                                  guestName, sysName });
    }
}
