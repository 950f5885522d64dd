package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection.ConnLifespan;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.regex.Matcher;

/**
 * Reconciles one z/VM system's virtual network connections with the database. The fields hold raw
 * command output. The Q LAN lists are not keyed by system, so they must hold the output of the
 * system passed to updateConnections.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {
    //Map that holds the NICDEF lines per z/VM system
    HashMap<zVMsystem, List<String>> nicdefInformationPerSystemMap = new HashMap<zVMsystem, List<String>>();

    //List to hold the details information about LAN
    List<String> qLANDetailsData = new ArrayList<String>();
    //List to hold the access information about LAN
    List<String> qLANAccessData = new ArrayList<String>();

    /**
     * Reconciles the virtual network connections stored in the database with those found on the
     * z/VM system, then adds, updates or removes them and writes the related audit entries.
     */
    private void updateConnections(zVMsystem sys, List<VirtualNetworkDescriptor> guestLANList, List<VirtualNetworkDescriptor> vswitchList) throws BTSExceptionRequestProcessor {
        //List that will hold all Virtual Network Descriptors
        List<VirtualNetworkDescriptor> allVirtualNetworkDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
        // All network lookups by indexOf below go through this combined list, guest LANs first.
        allVirtualNetworkDescriptorList.addAll(guestLANList);
        allVirtualNetworkDescriptorList.addAll(vswitchList);

        //This list will hold all the user to connection descriptors
        List<VirtualNetworkConnectionDescriptor> allDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();

        //Retrieve user connections from database
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Retrieving virtual network connections from database...", 6);
        // A failed read aborts before anything is parsed or written.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> userConnFromDBRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnections(sys.getName());
        if (userConnFromDBRet.isEndedError()) {
            throw new BTSExceptionRequestProcessor("Error retrieving virtual network connections from database for z/VM system " + sys.getName() + ". " + "RC: " + userConnFromDBRet.getRC() + ", RS: " + userConnFromDBRet.getRS());
        }

        //Prepare user to connection descriptors
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Building virtual network connection descriptors from database...", 6);
        // dbDescriptorList keeps every row, even one equal to an earlier row, while
        // allDescriptorList gets each distinct descriptor once.
        List<VirtualNetworkConnectionDescriptor> dbDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
        for (HashMap<String, Object> tmpMap : userConnFromDBRet.getReturnData()) {
            String tmpConnectionID = (String) tmpMap.get("Connection_ID");
            String tmpGuestID = (String) tmpMap.get("Connection_Guest_ID");
            String tmpVirtualNetworkID = (String) tmpMap.get("Connection_VN_ID");
            String tmpVirtualNetworkType = (String) tmpMap.get("Connection_VN_Type");
            String tmpIPAddress = (String) tmpMap.get("Connection_IP_Address");
            String tmpVNSID = (String) tmpMap.get("Connection_VNS_ID");
            String tmpNICAddress = (String) tmpMap.get("Connection_NIC_Address");
            // The lifespan arrives as a ConnLifespan object, not as text.
            ConnLifespan tmpLifespan = (ConnLifespan) tmpMap.get("Connection_Lifespan");
            String tmpPortType = (String) tmpMap.get("Connection_portType");

            VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(tmpVirtualNetworkType, tmpVirtualNetworkID, tmpGuestID);
            newDesc.setVirtualNetworkConnectionID(tmpConnectionID);
            newDesc.setIpAddress(tmpIPAddress);
            newDesc.setVnsID(tmpVNSID);
            newDesc.setNICAddress(tmpNICAddress);
            newDesc.setLifespan(tmpLifespan);
            newDesc.setPortType(tmpPortType);
            dbDescriptorList.add(newDesc);

            if (!allDescriptorList.contains(newDesc)) {
                allDescriptorList.add(newDesc);
            }
        }

        //Using the data from the Q LAN DETAILS output send by the current system open connection,
        //build an equivalent list of user to connection descriptors to be compared with the list
        //of descriptors retrieved from database
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Building virtual network connection descriptors from Q LAN DETAILS...", 6);
        // Connections as reported by z/VM, one entry per detected IP address.
        List<VirtualNetworkConnectionDescriptor> vmDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
        boolean searchForIPAddresses = false;
        boolean searchForMacIPAddresses = false;
        String porttype = null;
        // One matcher is created on an empty string and reset for each candidate, instead of
        // creating a new matcher per line.
        Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher("");
        List<String> currIPAddresses = new ArrayList<String>();
        VirtualNetworkConnectionDescriptor currConnectionDescriptor = null;
        VirtualNetworkDescriptor currVNDescriptor = null;

        // The lines are read as a state machine. A LAN or VSWITCH header starts a network and an
        // "Adapter Owner" line starts a connection on it. "Unicast IP Addresses" and "Unicast MAC
        // Addresses:" switch IP capture on until the matching Multicast line. The pending
        // connection is pushed when the next adapter or header appears, and once more after the
        // loop.
        for (String tmpLine : qLANDetailsData) {
            tmpLine = WAVEstr.clean(tmpLine);

            //If the current line contains IP addresses, add them
            if (searchForIPAddresses) {
                // The first space-separated token is stored whole when the pattern is found in it.
                // The switches are set at the end of the loop body, so the "Unicast IP Addresses"
                // line itself is never scanned.
                String tmpLineParts[] = tmpLine.split(" ");
                String tmpIPAddress = tmpLineParts[0];
                matcher.reset(tmpIPAddress);
                if (matcher.find()) {
                    currIPAddresses.add(tmpIPAddress);
                }
            }
            if (searchForMacIPAddresses) {
                if (tmpLine.indexOf("IP:") > 0) {
                    String tmpLineParts[] = tmpLine.split("IP:");
                    String tmpIPAddress = tmpLineParts[1].trim();
                    matcher.reset(tmpIPAddress);
                    if (matcher.find()) {
                        currIPAddresses.add(tmpIPAddress);
                    }
                }
            }
            // Headers that contain "Connection:" are not network headers and are skipped here. The
            // trailing space keeps out other words that start with LAN or VSWITCH.
            if (tmpLine.startsWith("LAN ") || tmpLine.startsWith("VSWITCH ")) {
                //Skip lines that describe a connection
                if (tmpLine.indexOf("Connection:") < 0) {
                    HashMap<String, String> switchMap = parseVswitchLine(sys, tmpLine);
                    String tmpVirtualNetworkName = switchMap.get("Name");
                    String tmpVirtualNetworkOwner = switchMap.get("Owner");
                    String tmpVirtualNetworkProtocol = switchMap.get("Type");
                    String tmpLineParts[] = tmpLine.split(" ");
                    String tmpVirtualNetworkType = "zVMVSwitch";
                    // For a guest LAN the protocol is token 4 of the line, replacing the Type from
                    // parseVswitchLine. Vswitch lines keep the parsed Type.
                    if (tmpLine.startsWith("LAN")) {
                        tmpVirtualNetworkProtocol = tmpLineParts[4];
                        tmpVirtualNetworkType = "zVMLAN";
                    }

                    //Store the last found virtual network under consideration
                    if (currVNDescriptor == null) {
                        // Used only as an indexOf key into allVirtualNetworkDescriptorList, so it
                        // must equal one of the descriptors passed in.
                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    } else {
                        //If a previous connection descriptor existed, push it in the main list
                        if (currConnectionDescriptor != null) {
                            //Add any IP addresses that were detected
                            if (currIPAddresses.size() > 0) {
                                // One connection descriptor is made per detected IP address. With
                                // no address the bare descriptor is kept, so a connection is not
                                // lost for lack of an IP.
                                for (String tmpIP : currIPAddresses) {
                                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                                            currConnectionDescriptor.getVirtualNetworkType(), currConnectionDescriptor.getVirtualNetworkID(),
                                            currConnectionDescriptor.getGuestID());
                                    newDesc.setIpAddress(tmpIP);
                                    newDesc.setLifespan(currConnectionDescriptor.getLifespan());
                                    newDesc.setNICAddress(currConnectionDescriptor.getNICAddress());
                                    // The port type is the last Porttype value seen for this
                                    // connection, or null if there was none.
                                    newDesc.setPortType(porttype);
                                    vmDescriptorList.add(newDesc);

                                    // Update all descriptor list
                                    if (!allDescriptorList.contains(newDesc)) {
                                        allDescriptorList.add(newDesc);
                                    }
                                }
                            } else {
                                vmDescriptorList.add(currConnectionDescriptor);

                                //Update all descriptor list
                                if (!allDescriptorList.contains(currConnectionDescriptor)) {
                                    allDescriptorList.add(currConnectionDescriptor);
                                }
                            }
                            // Cleared so that the next "Adapter Owner" line does not push this
                            // connection a second time.
                            currConnectionDescriptor = null;
                        }

                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    }

                    // Port type, capture switches and collected IPs belong to one connection and
                    // must not carry over to the next network.
                    porttype = null;
                    searchForIPAddresses = false;
                    searchForMacIPAddresses = false;
                    currIPAddresses.clear();
                }
            }

            //If we encounter a new connection and the previous connection is not null, add the connection.
            if (tmpLine.startsWith("Adapter Owner")) {
                // Transfer the IP address to the previous connection
                if (currConnectionDescriptor != null) {
                    //Add any IP addresses that were detected
                    if (currIPAddresses.size() > 0) {
                        for (String tmpIP : currIPAddresses) {
                            VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                                    currConnectionDescriptor.getVirtualNetworkType(), currConnectionDescriptor.getVirtualNetworkID(),
                                    currConnectionDescriptor.getGuestID());
                            newDesc.setIpAddress(tmpIP);
                            newDesc.setLifespan(currConnectionDescriptor.getLifespan());
                            newDesc.setNICAddress(currConnectionDescriptor.getNICAddress());
                            newDesc.setPortType(porttype);
                            vmDescriptorList.add(newDesc);

                            // Update all descriptor list
                            if (!allDescriptorList.contains(newDesc)) {
                                allDescriptorList.add(newDesc);
                            }
                        }
                    } else {
                        vmDescriptorList.add(currConnectionDescriptor);

                        //Update all descriptor list
                        if (!allDescriptorList.contains(currConnectionDescriptor)) {
                            allDescriptorList.add(currConnectionDescriptor);
                        }
                    }
                }

                currIPAddresses.clear();
                porttype = null;
                searchForIPAddresses = false;
                searchForMacIPAddresses = false;
                currConnectionDescriptor = null;

                // Tokens are split on single spaces: token 2 is the owning guest and token 4 the
                // NIC. This line must follow a header whose network is in guestLANList or
                // vswitchList. Otherwise the lookup below gets index -1 and throws
                // IndexOutOfBoundsException outside the try block.
                String tmpLineParts[] = tmpLine.split(" ");
                String tmpGuestName = tmpLineParts[2];
                // SYSTEM-owned adapters get no descriptor. IP lines listed under them are still
                // collected, but are cleared at the next reset because no connection is pending.
                if ("SYSTEM".equals(tmpGuestName)) {
                    WAVECORManager
                            .getInstance()
                            .updateCOREntryLog(
                                    getRequest(),
                                    getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                    "Skipping Adapter Owned by SYSTEM...", 6);
                    continue;
                }

                //Get the NIC address
                String tmpNICAddress = tmpLineParts[4];
                // Appending a dot guarantees that indexOf finds one, so only the part before the
                // first dot is kept: "0600.P00" becomes "0600" and "0600" stays "0600".
                tmpNICAddress = tmpNICAddress + ".";
                tmpNICAddress = tmpNICAddress.substring(0, tmpNICAddress.indexOf("."));

                //Try to locate the descriptor of the virtual network to which this
                //connection refers to
                VirtualNetworkDescriptor tmpVNDescriptor = allVirtualNetworkDescriptorList.get(allVirtualNetworkDescriptorList.indexOf(currVNDescriptor));

                //Create the desired descriptor
                currConnectionDescriptor = new VirtualNetworkConnectionDescriptor(tmpVNDescriptor.getVirtualNetworkType(),
                        tmpVNDescriptor.getVirtualNetworkID(),
                        sys.getName() + "." + tmpGuestName);
                currConnectionDescriptor.setNICAddress(tmpNICAddress);
            }

            // Matched regardless of case. The value after the first colon is trimmed and
            // uppercased; for example, "Porttype: access" gives "ACCESS".
            if (tmpLine.toUpperCase().startsWith("PORTTYPE")) {
                porttype = tmpLine.substring(tmpLine.indexOf(":") + 1).trim().toUpperCase();
            }

            //switch on searching for IP addresses
            if (tmpLine.startsWith("Unicast IP Addresses")) {
                searchForIPAddresses = true;
            }

            //switch off searching for IP addresses
            if (tmpLine.startsWith("Multicast IP Addresses")) {
                // This line is still scanned while capture is on, then capture stops, so addresses
                // listed under the Multicast heading are never collected.
                searchForIPAddresses = false;
            }

            //switch on searching for Mac with IP addresses
            if (tmpLine.startsWith("Unicast MAC Addresses:")) {
                searchForMacIPAddresses = true;
            }

            //switch off searching for Mac with IP addresses
            if (tmpLine.startsWith("Multicast MAC Addresses:")) {
                searchForMacIPAddresses = false;
            }
        }

        //If a connection descriptor was still under consideration, add it
        if (currConnectionDescriptor != null) {
            //Add any IP addresses that were detected
            if (currIPAddresses.size() > 0) {
                // The last connection has no following line to push it, so it is pushed here.
                // Unlike the pushes inside the loop, this one skips descriptors already in
                // vmDescriptorList.
                for (String tmpIP : currIPAddresses) {
                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                            currConnectionDescriptor.getVirtualNetworkType(), currConnectionDescriptor.getVirtualNetworkID(),
                            currConnectionDescriptor.getGuestID());
                    newDesc.setIpAddress(tmpIP);
                    newDesc.setNICAddress(currConnectionDescriptor.getNICAddress());
                    newDesc.setLifespan(currConnectionDescriptor.getLifespan());
                    newDesc.setPortType(porttype);

                    if (!vmDescriptorList.contains(newDesc)) {
                        vmDescriptorList.add(newDesc);
                        // Update all descriptor list
                        if (!allDescriptorList.contains(newDesc)) {
                            allDescriptorList.add(newDesc);
                        }
                    }
                }
            } else {
                if (!vmDescriptorList.contains(currConnectionDescriptor)) {
                    vmDescriptorList.add(currConnectionDescriptor);
                    //Update all descriptor list
                    if (!allDescriptorList.contains(currConnectionDescriptor)) {
                        allDescriptorList.add(currConnectionDescriptor);
                    }
                }
            }
        }


        // ############### Start for SSI #####################
        //Using the data from the Q LAN ACCESS output send by the current system open connection,
        //build an equivalent list of user to connection descriptors to be compared with the list
        //of descriptors retrieved from database
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Building virtual network connection descriptors from Q LAN ACCESS ...", 6);
        List<VirtualNetworkConnectionDescriptor> vmACCDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
        // True only while reading a network's authorized user list. Set after "Authorized
        // userids:", cleared by "RDEV:" or by a new network header.
        boolean checkAuthrized = false;
        //Authorized users of the current virtual network mapped to their port type
        HashMap<String, String> authMap = new HashMap<String, String>();

        // currVNDescriptor still holds the last network from Q LAN DETAILS, so the first header
        // here takes the else branch. authMap is empty at that point, so nothing is pushed for it.
        for (String tmpLine : qLANAccessData) {
            tmpLine = WAVEstr.clean(tmpLine);

            if (tmpLine.startsWith("LAN ") || tmpLine.startsWith("VSWITCH ")) {
                //Skip lines that describe a connection
                if (tmpLine.indexOf("Connection:") < 0) {
                    HashMap<String, String> switchMap = parseVswitchLine(sys, tmpLine);
                    String tmpVirtualNetworkName = switchMap.get("Name");
                    String tmpVirtualNetworkOwner = switchMap.get("Owner");
                    String tmpVirtualNetworkProtocol = switchMap.get("Type");
                    String tmpLineParts[] = tmpLine.split(" ");
                    String tmpVirtualNetworkType = "zVMVSwitch";
                    if (tmpLine.startsWith("LAN")) {
                        tmpVirtualNetworkProtocol = tmpLineParts[4];
                        tmpVirtualNetworkType = "zVMLAN";
                    }

                    //Store the last found virtual network under consideration
                    if (currVNDescriptor == null) {
                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    } else {
                        //Push the authorized users of the previous virtual network in the access list
                        VirtualNetworkDescriptor tmpVNDescriptor = allVirtualNetworkDescriptorList.get(allVirtualNetworkDescriptorList.indexOf(currVNDescriptor));
                        if (tmpVNDescriptor != null && !authMap.isEmpty()) {
                            Iterator<Entry<String, String>> detectedACCI = authMap.entrySet().iterator();
                            String userACC;
                            while (detectedACCI.hasNext()) {
                                Entry<String, String> detectedACCMap = detectedACCI.next();
                                userACC = detectedACCMap.getKey();
                                //Create the desired descriptor
                                VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                                        tmpVNDescriptor.getVirtualNetworkType(),
                                        tmpVNDescriptor.getVirtualNetworkID(),
                                        sys.getName() + "." + userACC);
                                newDesc.setPortType(detectedACCMap.getValue());
                                vmACCDescriptorList.add(newDesc);
                            }
                        }

                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    }

                    checkAuthrized = false;
                    authMap.clear();
                }
            }

            if (tmpLine.startsWith("RDEV:")) {
                checkAuthrized = false;
            }

            if (tmpLine.startsWith("Authorized userids:")) {
                checkAuthrized = true;
                // continue keeps the header line itself from being read as a list of user IDs.
                continue;
            }

            if (checkAuthrized) {
                // In the "USER Porttype: TYPE ..." form, the first token is the user and the word
                // after the marker is the port type, uppercased. The type must be followed by a
                // space, or indexOf gives -1 and substring throws. Example: "GUEST1 Porttype:
                // Access x" gives GUEST1 mapped to ACCESS.
                if (tmpLine.indexOf(" Porttype: ") > 0) {
                    String user = tmpLine.substring(0, tmpLine.indexOf(" ")).trim();
                    if (!user.equalsIgnoreCase("SYSTEM")) {
                        String type = tmpLine.substring(tmpLine.indexOf(" Porttype: ") + " Porttype: ".length());
                        type = type.substring(0, type.indexOf(" ")).toUpperCase();
                        authMap.put(user, type);
                    }
                } else {
                    //parse user only
                    String[] users = tmpLine.split(" ");
                    for (int cnt = 0; cnt < users.length; cnt++) {
                        if (!users[cnt].equalsIgnoreCase("SYSTEM")) {
                            authMap.put(users[cnt], "N/A");
                        }
                    }
                }
            }
        }

        // ##### Add the authorized users of the last virtual network ###
        if (currVNDescriptor != null && !authMap.isEmpty()) {
            // The last network has no following header to trigger its push, so its users are
            // pushed here. These descriptors also get the network's default NIC.
            VirtualNetworkDescriptor tmpVNDescriptor = allVirtualNetworkDescriptorList.get(allVirtualNetworkDescriptorList.indexOf(currVNDescriptor));
            if (tmpVNDescriptor != null && !authMap.isEmpty()) {
                Iterator<Entry<String, String>> detectedACCI = authMap.entrySet().iterator();
                while (detectedACCI.hasNext()) {
                    Entry<String, String> userACCEntry = detectedACCI.next();
                    String userACC = userACCEntry.getKey();
                    //Create the desired descriptor
                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                            tmpVNDescriptor.getVirtualNetworkType(),
                            tmpVNDescriptor.getVirtualNetworkID(),
                            sys.getName() + "." + userACC);
                    newDesc.setPortType(userACCEntry.getValue());
                    newDesc.setNICAddress(tmpVNDescriptor.getDefaultNIC());
                    vmACCDescriptorList.add(newDesc);
                }
            }
        }
        // ############## end SSI for q lan access #########################

        //Build the mapping between user IDs and profiles
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Scanning z/VM profiles...", 6);
        HashMap<String, List<String>> profileToUserMap = new HashMap<String, List<String>>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> profileRetObj = ConnectionToSQLProfiles.getInstance().getAllProfiles(sys.getName());
        if (profileRetObj.isEndedOK()) {
            for (HashMap<String, Object> tmpProfMap : profileRetObj.getReturnData()) {
                String tmpProfileID = (String) tmpProfMap.get("VM_Profile_Full_Name");
                String tmpProfileName = (String) tmpProfMap.get("VM_Profile_Name");

                // The guest list is looked up by the full profile name but stored under the short
                // name.
                UnifiedExternalReturnObject<List<String>> userToProfileRetObj = ConnectionToSQLGuests.getInstance().getAllGuestsUsingProfile(tmpProfileID);
                // A failed guest lookup for any single profile aborts the whole run before any
                // connection is written.
                if (userToProfileRetObj.isEndedError()) {
                    throw new BTSExceptionRequestProcessor("Error retrieving z/VM User list for z/VM profile " + tmpProfileID + " from database." + "RC: " + userToProfileRetObj.getRC() + ", RS: " + userToProfileRetObj.getRS());
                }

                // Keyed by the short profile name because NICDEF owners are matched against it
                // below, while the guest lookup uses the full name.
                profileToUserMap.put(tmpProfileName, userToProfileRetObj.getReturnData());
            }

            //Build virtual network descriptors from NICDEF statements
            WAVECORManager
                    .getInstance()
                    .updateCOREntryLog(
                            getRequest(),
                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                            "Building virtual network connection descriptors from NICDEF...", 6);
            List<VirtualNetworkConnectionDescriptor> nicdefDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
            // With no NICDEF lines for this system, every connection is judged by the database and
            // Q LAN DETAILS alone, so only scenarios 2, 4 and 6 can apply.
            List<String> sysNic = nicdefInformationPerSystemMap.get(sys);
            if (sysNic != null) {
                for (String tmpLine : sysNic) {
                    // Each line is "statement@owner": the owner follows the first "@" and the
                    // statement precedes it. A line without "@" makes the statement substring
                    // throw StringIndexOutOfBoundsException.
                    tmpLine = WAVEstr.clean(tmpLine);

                    //Extract the user ID that owns this NICDEF statement
                    String tmpGuestID = tmpLine.substring(tmpLine.indexOf("@") + 1);

                    //Extract the NICDEF statement
                    String tmpNICDEFStatement = tmpLine.substring(0, tmpLine.indexOf("@"));

                    // Token 1 of the statement is used as the NIC address.
                    String statementParts[] = tmpNICDEFStatement.split(" ");

                    //NIC name
                    String tmpNICAddress = statementParts[1];

                    //Extract the virtual network name
                    if (tmpNICDEFStatement.contains(" LAN ")) {
                        // Reached only for statements containing " LAN "; any other NICDEF
                        // statement produces no connection.
                        String tmpVirtualNetworkName = "";
                        String tmpVirtualNetworkOwner = "";
                        // Without a TYPE clause the protocol stays QDIO. Any type starting with
                        // HIPER is reduced to HIPER; for example, "HIPERS" becomes "HIPER".
                        String tmpVirtualNetworkProtocol = "QDIO";

                        //Take the protocol from the TYPE clause; any HIPER type maps to HIPER
                        if (tmpNICDEFStatement.contains(" TYPE ")) {
                            String virtualNetworkInfo = tmpNICDEFStatement.substring(tmpNICDEFStatement.indexOf(" TYPE "));
                            virtualNetworkInfo = WAVEstr.clean(virtualNetworkInfo);
                            String virtualNetworkInfoParts[] = virtualNetworkInfo.split(" ");
                            tmpVirtualNetworkProtocol = virtualNetworkInfoParts[1];

                            if (tmpVirtualNetworkProtocol.startsWith("HIPER")) {
                                tmpVirtualNetworkProtocol = "HIPER";
                            }
                        }

                        //Try to find the name of the virtual network
                        if (tmpNICDEFStatement.contains(" LAN ")) {
                            // The statement is the part of the line before "@", and it contains "
                            // LAN ", so the index found in the full line is also valid in the
                            // statement. After cleaning, token 1 is taken as the owner and token 2
                            // as the network name.
                            String virtualNetworkInfo = tmpNICDEFStatement.substring(tmpLine.indexOf(" LAN "));
                            virtualNetworkInfo = WAVEstr.clean(virtualNetworkInfo);
                            String virtualNetworkInfoParts[] = virtualNetworkInfo.split(" ");
                            tmpVirtualNetworkName = virtualNetworkInfoParts[2];
                            tmpVirtualNetworkOwner = virtualNetworkInfoParts[1];
                        }

                        //Treat the connection as a vswitch unless a matching guest LAN is found
                        String tmpVirtualNetworkType = "zVMVSwitch";

                        //Lookup the appropriate descriptor
                        for (VirtualNetworkDescriptor tmpDesc : guestLANList) {
                            if (tmpDesc.getVirtualNetworkName().equals(tmpVirtualNetworkName) && tmpDesc.getVirtualNetworkOwner().equals(tmpVirtualNetworkOwner) && tmpDesc.getVirtualNetworkProtocol().equals(tmpVirtualNetworkProtocol)) {
                                tmpVirtualNetworkType = "zVMLAN";
                                break;
                            }
                        }
                        VirtualNetworkDescriptor newVNDesc = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner, tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                        // A NICDEF naming a network that is in neither list is only logged; no
                        // connection is built for it.
                        int vnDescriptorIndex = allVirtualNetworkDescriptorList.indexOf(newVNDesc);
                        if (vnDescriptorIndex < 0) {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Found connection between " + tmpGuestID + " and non-existent virtual network " + tmpVirtualNetworkName, 6);
                        } else {
                            //Add a user connection to the NICDEF descriptor list
                            VirtualNetworkDescriptor tmpDesc = allVirtualNetworkDescriptorList.get(vnDescriptorIndex);
                            String tmpVirtualNetworkID = tmpDesc.getVirtualNetworkID();

                            // The NICDEF owner is tried as a profile name first. A profile's
                            // NICDEF becomes one PROFILE connection for each guest using that
                            // profile. Any other owner is one guest and gets PERMANENT. Guest IDs
                            // from the profile map are used as returned, while the single-guest
                            // case prefixes the system name.
                            if (profileToUserMap.containsKey(tmpGuestID)) {
                                //The NICDEF statement maps to a list of users
                                List<String> guestsUsingProfileList = profileToUserMap.get(tmpGuestID);

                                for (String tmpUserID : guestsUsingProfileList) {
                                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(tmpVirtualNetworkType, tmpVirtualNetworkID, tmpUserID);
                                    newDesc.setNICAddress(tmpNICAddress);
                                    newDesc.setLifespan(ConnLifespan.PROFILE);
                                    nicdefDescriptorList.add(newDesc);

                                    //Keep track of all new descriptors
                                    boolean foundInAllList = false;
                                    // This match uses only guest, network type and network ID. A
                                    // NICDEF connection already known from the database or Q LAN
                                    // DETAILS, under any IP or NIC, is therefore not added twice;
                                    // the contains() checks above use equals instead.
                                    for (VirtualNetworkConnectionDescriptor tmpAllDesc : allDescriptorList) {
                                        //Check if the current descriptor matches
                                        if (tmpAllDesc.getGuestID().equals(newDesc.getGuestID())
                                                && tmpAllDesc.getVirtualNetworkType().equals(newDesc.getVirtualNetworkType())
                                                && tmpAllDesc.getVirtualNetworkID().equals(newDesc.getVirtualNetworkID())) {
                                            foundInAllList = true;
                                            break;
                                        }
                                    }
                                    if (!foundInAllList) {
                                        allDescriptorList.add(newDesc);
                                    }
                                }
                            } else {
                                VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(tmpVirtualNetworkType, tmpVirtualNetworkID, sys.getName() + "." + tmpGuestID);
                                newDesc.setNICAddress(tmpNICAddress);
                                // The guest ID is the system name, a dot and the NICDEF owner, the
                                // same form used for guests read from Q LAN DETAILS.
                                newDesc.setLifespan(ConnLifespan.PERMANENT);
                                nicdefDescriptorList.add(newDesc);

                                //Keep track of all new descriptors
                                boolean foundInAllList = false;
                                for (VirtualNetworkConnectionDescriptor tmpAllDesc : allDescriptorList) {
                                    //Check if the current descriptor matches
                                    if (tmpAllDesc.getGuestID().equals(newDesc.getGuestID())
                                            && tmpAllDesc.getVirtualNetworkType().equals(newDesc.getVirtualNetworkType())
                                            && tmpAllDesc.getVirtualNetworkID().equals(newDesc.getVirtualNetworkID())) {
                                        foundInAllList = true;
                                        break;
                                    }
                                }
                                if (!foundInAllList) {
                                    allDescriptorList.add(newDesc);
                                }
                            }
                        }
                    }
                }
            }

            //Run all different scenarios
            WAVECORManager
                    .getInstance()
                    .updateCOREntryLog(
                            getRequest(),
                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                            "Running virtual network connection scenarios...", 6);
            List<VirtualNetworkConnectionDescriptor> connToAddList = new ArrayList<VirtualNetworkConnectionDescriptor>();
            List<VirtualNetworkConnectionDescriptor[]> connToUpdateList = new ArrayList<VirtualNetworkConnectionDescriptor[]>();
            List<VirtualNetworkConnectionDescriptor> connToMarkInconsistentList = new ArrayList<VirtualNetworkConnectionDescriptor>();

            // No connection is added, updated or deleted until this loop ends, so a failure inside
            // it leaves the connection records as they were. Every exception is rethrown with its
            // class name prepended. That includes the processor exceptions thrown in the
            // scenarios, so their message gains that prefix.
            try {
                for (VirtualNetworkConnectionDescriptor tmpDesc : allDescriptorList) {
                    // The copy keeps the values from before any scenario changes tmpDesc. It
                    // supplies the old side of the update audit and, on a NIC change, the record
                    // to delete.
                    VirtualNetworkConnectionDescriptor oldDesc = tmpDesc.copy();
                    WAVECORManager
                            .getInstance()
                            .updateCOREntryLog(
                                    getRequest(),
                                    getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                    "Running scenarios for virtual network connection connected to z/VM guest " + tmpDesc.getGuestID() + "...", 6);
                    // These use the descriptor's equals, so a source counts only when it holds a
                    // matching descriptor as a whole. Every entry of allDescriptorList came from
                    // the database, Q LAN DETAILS or NICDEF, so at least one source is always
                    // found. Q LAN ACCESS entries never enter that list; they only adjust port
                    // types.
                    boolean foundInDB = dbDescriptorList.contains(tmpDesc);
                    boolean foundInVM = vmDescriptorList.contains(tmpDesc);
                    //For SSI check users accessed from the other system
                    boolean foundINACC = vmACCDescriptorList.contains(tmpDesc);
                    // Scenarios 1 to 4 need foundInDB and a connection ID, and differ only in
                    // foundInVM and nicdefDescriptor. Scenarios 5 to 7 need !foundInDB. So each
                    // entry runs at most one scenario, and a database entry without a connection
                    // ID runs none.
                    boolean foundInNICDEF = false;
                    VirtualNetworkConnectionDescriptor nicdefDescriptor = null;

                    // The same three-field match as when the NICDEF list was merged, so a NICDEF
                    // entry pairs with a database or z/VM connection whatever its IP address, NIC
                    // or lifespan.
                    for (VirtualNetworkConnectionDescriptor tmpNICDEFDesc : nicdefDescriptorList) {
                        if (tmpNICDEFDesc.getGuestID().equals(tmpDesc.getGuestID()) && tmpNICDEFDesc.getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID()) && tmpNICDEFDesc.getVirtualNetworkType().equals(tmpDesc.getVirtualNetworkType())) {
                            foundInNICDEF = true;
                            nicdefDescriptor = tmpNICDEFDesc;
                            break;
                        }
                    }

                    //Scenario 1 - Virtual Network Connection is present in DB, present in VM, present in NICDEF
                    if (foundInDB && foundInVM && nicdefDescriptor != null
                            && tmpDesc.getVirtualNetworkConnectionID() != null) {
                        // Only this scenario compares NIC addresses. The others keep the database
                        // NIC, or take the z/VM or NICDEF one outright.
                        boolean shouldUpdate = false;

                        // The z/VM IP replaces the stored one only when z/VM reports a non-empty
                        // address, so a missing or empty z/VM address never clears a stored IP.
                        VirtualNetworkConnectionDescriptor dbDescriptor = dbDescriptorList.get(dbDescriptorList.indexOf(tmpDesc));
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
                        //For SSI check users accessed from the other system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }

                        //Check IP address first
                        if (dbDescriptor.getIpAddress() == null && vmDescriptor.getIpAddress() != null && vmDescriptor.getIpAddress().length() > 0) {
                            tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                            shouldUpdate = true;
                        } //condition when IP address already populated but the virtual one is different than current
                        else if ((dbDescriptor.getIpAddress() != null || vmDescriptor.getIpAddress() != null) && !dbDescriptor.getIpAddress().equals(vmDescriptor.getIpAddress())
                                && vmDescriptor.getIpAddress() != null
                                && vmDescriptor.getIpAddress().length() > 0) {
                            tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                            shouldUpdate = true;
                        }

                        //Take the port type reported by z/VM unless it is unknown
                        if (vmDescriptor.getPortType() != null && !vmDescriptor.getPortType().equals("UNKNOWN")) {
                            tmpDesc.setPortType(vmDescriptor.getPortType());
                        }
                        if (tmpDesc.getInconsistency() != 0) {
                            tmpDesc.setInconsistency(0);
                            shouldUpdate = true;
                        }

                        //Set the scope of the connection as read from NICDEF, if the current scope is different
                        ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                        // NICDEF descriptors built above always carry PROFILE or PERMANENT, so
                        // PERMANENT here is only a fallback.
                        if (newLifespan == null) {
                            newLifespan = ConnLifespan.PERMANENT;
                        }

                        if (dbDescriptor.getLifespan() != newLifespan) {
                            tmpDesc.setLifespan(newLifespan);
                            shouldUpdate = true;
                        }

                        //Update the NIC address, if necessary
                        boolean inconsistentNIC = false;
                        // NIC addresses are compared as strings, so the database NIC must be
                        // non-null here.
                        if (!dbDescriptor.getNICAddress().equals(vmDescriptor.getNICAddress())) {
                            inconsistentNIC = true;
                            tmpDesc.setNICAddress(vmDescriptor.getNICAddress());
                        }

                        //For SSI check users accessed from other system to check the port type of these connections
                        if (accDescriptor != null) {
                            //For SSI check users accessed from other system
                            if (!dbDescriptor.getPortType().equals(accDescriptor.getPortType())) {
                                tmpDesc.setPortType(accDescriptor.getPortType());
                                shouldUpdate = true;
                            }
                        }

                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        // Every connection in scenarios 1, 2, 5 and 6 must fall in a known
                        // segment. A miss aborts the whole run before any connection is written.
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }
                        if (!newSegment.getVirtualNetworkSegmentID().equals(tmpDesc.getVnsID())) {
                            tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());
                            shouldUpdate = true;
                        }

                        //Add the connection to the update list
                        if (shouldUpdate) {
                            connToUpdateList.add(new VirtualNetworkConnectionDescriptor[]{oldDesc, tmpDesc});
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Virtual network connection added to update list", 6);
                        }

                        //Add the current connection to the inconsistent list
                        if (inconsistentNIC) {
                            // A changed NIC address is not written in place. The changed
                            // descriptor is queued as a new connection. The copy taken before the
                            // scenarios, which still holds the old connection ID, is queued for
                            // deletion.
                            connToAddList.add(tmpDesc);
                            connToMarkInconsistentList.add(oldDesc);
                        }
                    }

                    //Scenario 2 - Virtual Network Connection is present in DB, present in VM, not present in NICDEF
                    if (foundInDB && foundInVM && nicdefDescriptor == null
                            && tmpDesc.getVirtualNetworkConnectionID() != null) {
                        boolean shouldUpdate = false;

                        VirtualNetworkConnectionDescriptor dbDescriptor = dbDescriptorList.get(dbDescriptorList.indexOf(tmpDesc));
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
                        //For SSI check users used from other system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }

                        //Check IP address
                        if (dbDescriptor.getIpAddress() == null && vmDescriptor.getIpAddress() != null && vmDescriptor.getIpAddress().length() > 0) {
                            tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                            shouldUpdate = true;
                        } else {
                            if (dbDescriptor.getIpAddress() != null) {
                                if (!dbDescriptor.getIpAddress().equals(vmDescriptor.getIpAddress())
                                        && vmDescriptor.getIpAddress() != null
                                        && vmDescriptor.getIpAddress().length() > 0) {
                                    tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                                    shouldUpdate = true;
                                }
                            }
                        }

                        //Take the port type reported by z/VM unless it is unknown
                        if (vmDescriptor.getPortType() != null && !vmDescriptor.getPortType().equals("UNKNOWN")) {
                            tmpDesc.setPortType(vmDescriptor.getPortType());
                        }

                        //Mark the connection as not inconsistent
                        if (tmpDesc.getInconsistency() != 0) {
                            tmpDesc.setInconsistency(0);
                            shouldUpdate = true;
                        }

                        //Mark the connection as temporary, if it is not already
                        if (dbDescriptor.getLifespan() != ConnLifespan.TEMPORARY) {
                            // A connection seen on z/VM without a NICDEF entry is stored as
                            // TEMPORARY, whatever lifespan the database had.
                            tmpDesc.setLifespan(ConnLifespan.TEMPORARY);
                            shouldUpdate = true;
                        }
                        //For SSI check users accessed from other system to check the port type of these connections
                        if (accDescriptor != null) {
                            // The access list port type is applied after the z/VM one, so it wins.
                            // A difference from the stored port type is enough on its own to queue
                            // the update.
                            if (!dbDescriptor.getPortType().equals(accDescriptor.getPortType())) {
                                tmpDesc.setPortType(accDescriptor.getPortType());
                                shouldUpdate = true;
                            }
                        }
                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }
                        if (!tmpDesc.getVnsID().equals(newSegment.getVirtualNetworkSegmentID())) {
                            tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());
                            shouldUpdate = true;
                        }

                        //Add the connection to the update list
                        if (shouldUpdate) {
                            connToUpdateList.add(new VirtualNetworkConnectionDescriptor[]{oldDesc, tmpDesc});
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Virtual network connection added to update list", 6);
                        }
                    }

                    //Scenario 3 - Virtual Network Connection is present in DB, not present in VM, present in NICDEF
                    if (foundInDB && !foundInVM && nicdefDescriptor != null
                            && tmpDesc.getVirtualNetworkConnectionID() != null) {
                        boolean shouldUpdate = false;

                        VirtualNetworkConnectionDescriptor dbDescriptor = dbDescriptorList.get(dbDescriptorList.indexOf(tmpDesc));
                        //Check if the current guest has more than one connection in the database
                        List<VirtualNetworkConnectionDescriptor> dbDecsList = new ArrayList<VirtualNetworkConnectionDescriptor>();
                        for (VirtualNetworkConnectionDescriptor tmpDBDesc : dbDescriptorList) {
                            if (tmpDBDesc.getGuestID().equals(tmpDesc.getGuestID()) && tmpDBDesc.getVirtualNetworkType().equals(tmpDesc.getVirtualNetworkType()) && tmpDBDesc.getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID())) {
                                dbDecsList.add(tmpDBDesc);
                            }
                        }

                        // Several database records can share guest, network type and network ID.
                        // Only when there is more than one and the guest is Active is this record
                        // dropped. Taking it out of dbDescriptorList lowers the count seen by
                        // later records of the same group, so a later one can reach the else
                        // branch and be kept.
                        if (dbDecsList.size() > 1) {
                            //If the guest is running we should mark the connection as inconsistent
                            UnifiedExternalReturnObject<String> guestStatusRet = ConnectionToSQLGuests.getInstance().getStatusForUser(tmpDesc.getGuestID());
                            // If the status lookup fails, or the guest is not Active, this record
                            // is neither updated nor deleted in this run.
                            if (guestStatusRet.isEndedOK()) {
                                String guestStatus = guestStatusRet.getReturnData();
                                if (guestStatus.equals("Active")) {
                                    connToMarkInconsistentList.add(tmpDesc);
                                    dbDescriptorList.remove(tmpDesc);
                                }
                            }
                        } else {
                            //Mark the connection as not inconsistent
                            if (tmpDesc.getInconsistency() != 0) {
                                // A single database record is kept even though z/VM does not
                                // report it, because a NICDEF still defines it. Only the
                                // inconsistency flag and the lifespan are refreshed.
                                tmpDesc.setInconsistency(0);
                                shouldUpdate = true;
                            }

                            //Update the scope according to the NICDEF
                            ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                            if (newLifespan == null) {
                                newLifespan = ConnLifespan.PERMANENT;
                            }

                            if (dbDescriptor.getLifespan() != newLifespan) {
                                tmpDesc.setLifespan(newLifespan);
                                shouldUpdate = true;
                            }

                            //Add the connection to the update list
                            if (shouldUpdate) {
                                connToUpdateList.add(new VirtualNetworkConnectionDescriptor[]{oldDesc, tmpDesc});
                                WAVECORManager
                                        .getInstance()
                                        .updateCOREntryLog(
                                                getRequest(),
                                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                                "Virtual network connection added to update list", 6);
                            }
                        }
                    }

                    //Scenario 4 - Virtual Network Connection is present in DB, not present in VM, not present in NICDEF
                    //If the connection is not already marked as inconsistent, marked it as so
                    if (foundInDB && !foundInVM && nicdefDescriptor == null
                            && tmpDesc.getVirtualNetworkConnectionID() != null && tmpDesc.getInconsistency() != 1) {
                        // Neither z/VM nor a NICDEF knows the connection, so it goes on the
                        // deletion list. A record already at inconsistency 1 is skipped.
                        tmpDesc.setInconsistency(1);
                        connToMarkInconsistentList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection added to inconsistent list", 6);
                    }

                    //Scenario 5 - Virtual Network Connection is not present in DB, present in VM, present in NICDEF
                    if (!foundInDB && foundInVM && nicdefDescriptor != null) {
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
                        //For SSI check users accessed from other system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }
                        // A new connection backed by a NICDEF. Address, NIC and port type come
                        // from z/VM and lifespan from the NICDEF. The access list port type
                        // overrides the z/VM one when the guest is listed there.
                        tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                        tmpDesc.setNICAddress(vmDescriptor.getNICAddress());
                        ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                        if (newLifespan == null) {
                            newLifespan = ConnLifespan.PERMANENT;
                        }
                        tmpDesc.setLifespan(newLifespan);

                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }

                        tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());
                        tmpDesc.setPortType(vmDescriptor.getPortType());

                        //For SSI
                        if (accDescriptor != null) {
                            tmpDesc.setPortType(accDescriptor.getPortType());
                        }
                        //Add the connection to the add list
                        connToAddList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection will be added to " + GlobalProductName.productShortName + " database", 6);
                    }

                    //Scenario 6 - Virtual Network Connection is not present in DB, present in VM, not in NICDEF
                    if (!foundInDB && foundInVM && nicdefDescriptor == null) {
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));

                        tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                        tmpDesc.setNICAddress(vmDescriptor.getNICAddress());
                        tmpDesc.setPortType(vmDescriptor.getPortType());
                        // Without a NICDEF the new connection is TEMPORARY, as in scenario 2, and
                        // the access list is not consulted.
                        tmpDesc.setLifespan(ConnLifespan.TEMPORARY);

                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }

                        tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());

                        //Add the connection to the add list
                        connToAddList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection will be added to " + GlobalProductName.productShortName + " database", 6);

                    }

                    //Scenario 7 - Virtual Network Connection is not present in DB, not present in VM, present in NICDEF.
                    if (!foundInDB && !foundInVM && nicdefDescriptor != null) {
                        //For SSI check users used from another system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }
                        // Known only from a NICDEF: no IP address, the NICDEF NIC, and port type
                        // UNKNOWN unless the access list gives one. Its segment is set when the
                        // add runs.
                        tmpDesc.setIpAddress(null);
                        tmpDesc.setNICAddress(nicdefDescriptor.getNICAddress());
                        //Set the correct scope
                        ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                        if (newLifespan == null) {
                            newLifespan = ConnLifespan.PERMANENT;
                        }
                        tmpDesc.setLifespan(newLifespan);
                        tmpDesc.setPortType("UNKNOWN");
                        if (accDescriptor != null) {
                            tmpDesc.setPortType(accDescriptor.getPortType());
                        }
                        //Add the connection to the add list
                        connToAddList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection will be added to " + GlobalProductName.productShortName + " database", 6);
                    }
                }
            } catch (Exception e) {
                throw new BTSExceptionRequestProcessor(e.getClass() + ": " + e.getMessage());
            }

            // Adds run before updates and deletions. When scenario 1 sees a changed NIC, the
            // record with the new NIC is therefore inserted before the old record is deleted.
            if (connToAddList.size() > 0) {
                WAVECORManager
                        .getInstance()
                        .updateCOREntryLog(
                                getRequest(),
                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                "Adding new virtual network connection to " + GlobalProductName.productShortName + " database...", 6);
                for (VirtualNetworkConnectionDescriptor tmpDesc : connToAddList) {
                    String virtualNetworkType = "zVMLAN";
                    // A missing network type defaults to zVMLAN. It becomes zVMVSwitch when any
                    // network with the same ID is in vswitchList, and a later non-match never
                    // switches it back.
                    if (tmpDesc.getVirtualNetworkType() == null) {
                        for (VirtualNetworkDescriptor tmpVNDesc : allVirtualNetworkDescriptorList) {
                            if (tmpVNDesc.getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID())) {
                                if (vswitchList.contains(tmpVNDesc)) {
                                    virtualNetworkType = "zVMVSwitch";
                                }
                            }
                        }
                        tmpDesc.setVirtualNetworkType(virtualNetworkType);
                    }
                    tmpDesc.setZvmSystem(sys);
                    // Any connection added without an IP address gets the network's unknown-IP
                    // segment, replacing any segment set earlier. Scenario 7 always has no IP
                    // address.
                    if (tmpDesc.getIpAddress() == null) {
                        UnifiedExternalReturnObject<String> unknownVNSIDRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getUnknownVNSIDForVirtualNetwork(tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID());
                        if (!unknownVNSIDRet.isEndedOK()) {
                            throw new BTSExceptionRequestProcessor("Failed to retrieve information about the unknown IP VNS for the virtual network." + "RC: " + unknownVNSIDRet.getRC() + "," + "RS: " + unknownVNSIDRet.getRS());
                        }
                        tmpDesc.setVnsID(unknownVNSIDRet.getReturnData());
                    }


                    // The name is only used in log text below, yet a failed or null lookup aborts
                    // the whole run.
                    UnifiedExternalReturnObject<String> vswitchProperties = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID());
                    if (!vswitchProperties.isEndedOK() || vswitchProperties.getReturnData() == null) {
                        throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type " + tmpDesc.getVirtualNetworkID() + "  " + tmpDesc.getVirtualNetworkType() + "." + " RC: " + vswitchProperties.getRC() + ", RS: " + vswitchProperties.getRS());
                    }
                    String vnName = vswitchProperties.getReturnData();


                    // Each returned descriptor is inserted with the z/VM system it carries, which
                    // need not be sys.
                    List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd(null, tmpDesc);

                    for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Adding virtual network connection from z/VM guest: " + virtualNetworkConnectionDescriptor.getGuestID()
                                                + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType()
                                                + " " + vnName + " to " + GlobalProductName.productShortName + " database...", 6);
                        UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(virtualNetworkConnectionDescriptor, virtualNetworkConnectionDescriptor.getZvmSystem().getName(), virtualNetworkConnectionDescriptor.getVirtualNetworkType(), WAVEvariables.getInstance().getCurrWAVEUserName());

                        if (addRetObj.isEndedOK()) {
                            // The generated key is stored back so that the Added message refers to
                            // the new row.
                            virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(addRetObj.getReturnData().toString());

                            BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                            BTSMasterService.getInstance().queueMessage(addMsg);
                            writeAuditIPDiscoverSccuess(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                        } else {
                            String reason = "Failed to add new virtual network connection to database.";
                            writeAuditIPDiscoverFailure(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName(), reason);
                            throw new BTSExceptionRequestProcessor(reason + "RC: " + addRetObj.getRC() + "," + "RS: " + addRetObj.getRS());
                        }
                    }
                }
            }

            //Run the update list
            if (connToUpdateList.size() > 0) {
                WAVECORManager
                        .getInstance()
                        .updateCOREntryLog(
                                getRequest(),
                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                "Updating existing virtual network connections in " + GlobalProductName.productShortName + " database...", 6);
                // Each entry is a pair: index 0 holds the values before the scenarios, index 1 the
                // values to write.
                for (VirtualNetworkConnectionDescriptor[] tmpDesc : connToUpdateList) {
                    tmpDesc[1].setZvmSystem(sys);

                    UnifiedExternalReturnObject<String> vswitchProperties = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(tmpDesc[1].getVirtualNetworkType(), tmpDesc[1].getVirtualNetworkID());
                    if (!vswitchProperties.isEndedOK() || vswitchProperties.getReturnData() == null) {
                        throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type " + tmpDesc[1].getVirtualNetworkID() + "  " + tmpDesc[1].getVirtualNetworkType() + "." + " RC: " + vswitchProperties.getRC() + ", RS: " + vswitchProperties.getRS());
                    }
                    String vnName = vswitchProperties.getReturnData();

                    List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = createVirtualNetworkConnectionDescriptorlistforallSystemInDirectoryForUpdate(tmpDesc);
                    for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {

                        // The expanded update list can hold descriptors without a connection ID.
                        // Those are inserted as new connections rather than updated.
                        if (virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID() == null) {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Adding virtual network connection from z/VM guest " + virtualNetworkConnectionDescriptor.getGuestID() + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType() + " " + vnName + " to " + GlobalProductName.productShortName + " database...", 6);
                            UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(virtualNetworkConnectionDescriptor, virtualNetworkConnectionDescriptor.getZvmSystem().getName(), virtualNetworkConnectionDescriptor.getVirtualNetworkType(), WAVEvariables.getInstance().getCurrWAVEUserName());

                            if (addRetObj.isEndedOK()) {
                                virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(addRetObj.getReturnData().toString());

                                BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                                BTSMasterService.getInstance().queueMessage(addMsg);
                                writeAuditIPDiscoverSccuess(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                            } else {
                                String reason = "Failed to add new virtual network connection to database.";
                                writeAuditIPDiscoverFailure(virtualNetworkConnectionDescriptor.getIpAddress(), sys.getName(), reason);
                                throw new BTSExceptionRequestProcessor(reason + "RC: " + addRetObj.getRC() + "," + "RS: " + addRetObj.getRS());
                            }
                        } else {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Updating virtual network connection: " + vnName + " in " + GlobalProductName.productShortName + " database...", 6);
                            UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().updateVirtualNetworkConnection(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getNICAddress(), virtualNetworkConnectionDescriptor.getLifespan(), virtualNetworkConnectionDescriptor.getVnsID(), virtualNetworkConnectionDescriptor.getPortType());
                            if (updateRetObj.isEndedOK()) {
                                BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                                BTSMasterService.getInstance().queueMessage(chgMsg);
                                //The following code write an audit with all the changes in the network connection
                                HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
                                // The ID is given as both old and new value, so the audit names
                                // the row even though the ID never changes.
                                valueMap.put("Virtual Network Connection ID", new String[]{virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID()});
                                valueMap.put("IP Address", new String[]{tmpDesc[0].getIpAddress(), virtualNetworkConnectionDescriptor.getIpAddress()});
                                valueMap.put("NIC Address", new String[]{tmpDesc[0].getNICAddress(), virtualNetworkConnectionDescriptor.getNICAddress()});
                                // Old and new lifespan and port type must be non-null here, or
                                // toString and toUpperCase throw.
                                valueMap.put("Lifespan", new String[]{tmpDesc[0].getLifespan().toString(), virtualNetworkConnectionDescriptor.getLifespan().toString()});
                                valueMap.put("VNS ID", new String[]{tmpDesc[0].getVnsID(), virtualNetworkConnectionDescriptor.getVnsID()});
                                valueMap.put("Port Type", new String[]{tmpDesc[0].getPortType().toUpperCase(), virtualNetworkConnectionDescriptor.getPortType().toUpperCase()});
                                // The audit message shows "unknown" when the connection has no IP
                                // address.
                                String IPaddress = "unknown";
                                if (virtualNetworkConnectionDescriptor.getIpAddress() != null) {
                                    IPaddress = virtualNetworkConnectionDescriptor.getIpAddress();
                                }
                                compareUpdatesAndWriteAudit("HWVB1011I", WAVEstr.convertStringsToLinkedList(new String[]{WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection"),
                                        IPaddress,
                                        virtualNetworkConnectionDescriptor.getZvmSystem().getName()}), valueMap);
                                // A segment change message is queued only when the connection has
                                // a segment ID.
                                if (virtualNetworkConnectionDescriptor.getVnsID() != null) {
                                    BTSMessagezVMObjectChanged VNSchgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", virtualNetworkConnectionDescriptor.getVnsID(), false);
                                    BTSMasterService.getInstance().queueMessage(VNSchgMsg);
                                }
                            } else {
                                throw new BTSExceptionRequestProcessor("Failed to update virtual network connection." + "RC: " + updateRetObj.getRC() + "," + "RS: " + updateRetObj.getRS());
                            }
                        }
                    }

                }
            }

            //Run the remove list
            if (connToMarkInconsistentList.size() > 0) {
                WAVECORManager
                        .getInstance()
                        .updateCOREntryLog(
                                getRequest(),
                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                "Removing virtual network connections from " + GlobalProductName.productShortName + " database...", 6);
                // Despite the list's name, every entry here is deleted from the database, not
                // flagged. Scenario 1 puts here the unchanged copy of a connection whose NIC
                // moved. Scenarios 3 and 4 put records that z/VM no longer reports.
                for (VirtualNetworkConnectionDescriptor tmpDesc : connToMarkInconsistentList) {
                    tmpDesc.setZvmSystem(sys);
                    UnifiedExternalReturnObject<String> vswitchProperties = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID());
                    if (!vswitchProperties.isEndedOK() || vswitchProperties.getReturnData() == null) {
                        throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type " + tmpDesc.getVirtualNetworkID() + "  " + tmpDesc.getVirtualNetworkType() + "." + " RC: " + vswitchProperties.getRC() + ", RS: " + vswitchProperties.getRS());
                    }
                    String vnName = vswitchProperties.getReturnData();
                    List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForRemoved(null, tmpDesc);
                    for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Removing virtual network connection from z/VM guest " + virtualNetworkConnectionDescriptor.getGuestID() + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType() + "with ID " + vnName + "from " + GlobalProductName.productShortName + " database...", 6);
                        UnifiedExternalReturnObject<Integer> remConnRet = ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID());
                        if (remConnRet.isEndedOK()) {
                            // Unlike the added and changed messages, the removal key is the system
                            // object's string form, a dot, and the connection ID.
                            BTSMessagezVMObjectRemoved chgMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getZvmSystem() + "." + virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                            BTSMasterService.getInstance().queueMessage(chgMsg);
                            writeAuditIPDeleteSccuess(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                        } else if (tmpDesc.getVirtualNetworkConnectionID().equals(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID())) {
                            String reason = "Failed to remove virtual network connection from DB.";
                            writeAuditIPDeleteFailure(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName(), reason);
                            throw new BTSExceptionRequestProcessor(reason + "RC: " + remConnRet.getRC() + "," + "RS: " + remConnRet.getRS());
                        } else {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            this.getClass().getName(),
                                            "Failed to remove virtual network connection from DB for the second SSI system the connection may not be exist.", 5);
                        }
                    }

                }
            }


            // Reached only after every add, update and deletion succeeded, and only when the
            // profile list could be read.
            populateConnectiontoallSystemsinDirectory(sys);
        } else {
            // Without the profile list, no connection is added, updated or deleted in this run.
            throw new BTSExceptionRequestProcessor("Error retrieving z/VM profiles from database." + "RC: " + profileRetObj.getRC() + ", RS: " + profileRetObj.getRS());
        }


    }

}
