/*
 * Builds a NetworkGrantDescriptor that summarizes how one guest, named by system and user, is
 * connected to one virtual network, either a VSwitch or a guest LAN. The two public entry points
 * gather their input differently. One looks up network properties and stored connections by string
 * IDs through the system and segment managers. The other reads them from in-memory user and
 * network objects and can leave out one connection. Both pass a property map and a list of
 * connection maps to buildDesc, which sets type flags, counts connections, checks that the known
 * port types agree and collects the distinct VLAN IDs. Problems are reported through the
 * descriptor's grant status text.
 */
package com.DORTAFEN.WAVE.VM.objects.Factory;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright ("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class NetworkGrantDescriptorFactory
{

    // Any vnType other than "zVMVSwitch" is treated as a guest LAN. If the network properties
    // cannot be read, connList stays null, and buildDesc reports the missing VN data first.
    public static NetworkGrantDescriptor createGrantDesriptor(String sysName, String userName, String vnID, String vnType)
    {
        HashMap<String, Object> vnData = null;
        List<HashMap<String, Object>> connList = null;
        if ("zVMVSwitch".equals(vnType))
        {
            //get vswitch information
            vnData = zVMsystemManager.getInstance().getVNVSWITCHproperties(vnID);
        }
        else
        { // get VirtualNetworkGuestLAN property
            vnData = zVMsystemManager.getInstance().getVNGLANproperties(vnID);
        }
        if (vnData != null)
        {
            //get the correct vnid from returned data
            List<HashMap<String, Object>> connecetions = WAVEVirtualNetworkSegmentManager.getInstance().getConnectionByGuestAndVN(sysName + "." + userName, vnType, (String) vnData.get("VN_ID"));
            if (connecetions != null)
            {
                connList = connecetions;
            }
        }

        // connList is still null when either lookup failed; buildDesc tells the two cases apart by
        // checking vnData before connList.
        return buildDesc(sysName, userName, vnType, vnData, connList);
    }

    // Reflects this user's connections to vn with ignoreConn left out. Connections are matched to
    // vn with equals, and a null ignoreConn keeps every connection, because equals with null is
    // false. After buildDesc, the restricted flag is replaced with vn.isRestricted(), so on this
    // path a restricted guest LAN is reported as restricted.
    public static NetworkGrantDescriptor createGrantDesriptor(zVMuser user, zVMVirtualNetwork vn, zVMVirtualNetworkConnection ignoreConn)
    {
        HashMap<String, Object> vnData = null;
        // Starting with an empty list means this path never gets the "Could not get connection
        // list from DB" status; no matching connections simply gives a count of zero.
        List<HashMap<String, Object>> connList = new ArrayList<HashMap<String, Object>>();

        vnData = vn.getAllProperties();

        //add all already existing connections of this vn/user
        List<zVMVirtualNetworkConnection> tmpConnList = user.getAllUserConnections();
        Iterator<zVMVirtualNetworkConnection> iConn = tmpConnList.iterator();
        while (iConn.hasNext())
        {
            zVMVirtualNetworkConnection tmpConnection = iConn.next();
            // Null entries in the user's connection list are skipped.
            if (tmpConnection != null)
            {
                if ((tmpConnection.getVN().equals(vn)) && (tmpConnection.equals(ignoreConn) == false))//if VN is the same, and we do not ignore this connection
                {
                    //add it to list
                    connList.add(tmpConnection.getAllProperties());
                }
            }

        }

        NetworkGrantDescriptor currDesc = buildDesc(user.getSystem().getName(), user.getName(), vn.getObjectType(), vnData, connList);

        if (currDesc != null)
        {
            currDesc.setRestricted(vn.isRestricted());
        }

        return currDesc;
    }

    // Checks run in a fixed order, and the first failure returns at once with an empty VLAN list:
    // missing VN data, missing connection list, mixed port types, then a segment that cannot be
    // found. Only when every connection passes are the port type and VLAN list set and checkStatus
    // called.
    private static NetworkGrantDescriptor buildDesc(String sysName, String userName, String vnType, HashMap<String, Object> vnData, List<HashMap<String, Object>> connList)
    {
        NetworkGrantDescriptor currDesc = new NetworkGrantDescriptor(sysName, userName, "", "", vnType);
        if (vnData == null)
        {
            currDesc.setVlanList("");
            currDesc.setGrantStatus("Can not get VN information");
            return currDesc;
        }
//build description
        //vswitch info
        if ("zVMVSwitch".equals(vnType))
        {
            // By type alone, a VSwitch counts as restricted and takes its VLAN awareness from the
            // "VSwitch_VLAN_Aware" property.
            currDesc.setRestricted(true);
            currDesc.setAware((Boolean) vnData.get("VSwitch_VLAN_Aware"));
        }
        else
        { // guest LAN: not restricted, not VLAN aware
            currDesc.setRestricted(false);
            currDesc.setAware(false);
        }
        currDesc.setVNname((String) vnData.get("VN_Name"));
        currDesc.setVNowner((String) vnData.get("VN_Owner"));

        if (connList == null)
        {
            currDesc.setVlanList("");
            currDesc.setGrantStatus("Could not get connection list from DB");
            return currDesc;
        }
        //update connectivity info
        currDesc.setNumOfConnections(connList.size());

        String vlans = "";
        String port = "";
        String vlanID = "";

        //go through all connections and collect port type and VLAN IDs
        Iterator<HashMap<String, Object>> iConn = connList.iterator();
        while (iConn.hasNext())
        {
            HashMap<String, Object> conn = iConn.next();
            //get port type
            String connType = (String) conn.get("Connection_portType");
            // A missing or empty port type becomes "UNKNOWN" and is left out of the mixed-type
            // check. For example, types "A", "", "A" pass with port "A", while "A", "B" stop with
            // "mixed port type".
            if ((connType == null) || (connType.length() == 0))
            {
                connType = "UNKNOWN";
            }
            if (connType.equals("UNKNOWN") == false)
            {
                if (port.length() > 0)
                {
                    if (port.equals(connType) == false)
                    {
                        //we have two port types -> exit
                        currDesc.setVlanList("");
                        currDesc.setGrantStatus("mixed port type");
                        return currDesc;
                    }
                }
                else
                {
                    port = connType;
                }
            }
            //get the VNS of the connection
            HashMap<String, String> vns = WAVEVirtualNetworkSegmentManager.getInstance().getVNS((String) conn.get("Connection_VNS_ID"));
            if (vns == null)
            {
                //report error
                currDesc.setVlanList("");
                currDesc.setGrantStatus("Error while getting VNS information");
                return currDesc;
            }
            vlanID = vns.get("VNS_VLAN_ID");

            if (vlanID == null)
            {
                vlanID = "";
            }

            // The spaces around vlans let indexOf match whole IDs only. IDs 10, 100, 10 give " 10
            // ", then " 10 100 ", and the second 10 is found at index 0 and skipped, so 100 is
            // never mistaken for 10.
            if (vlanID.length() > 0)
            {
                if (vlans.length() > 0)
                {
                    if (vlans.indexOf(" " + vlanID + " ") < 0)
                    {
                        vlans = vlans + vlanID + " ";
                    }
                }
                else
                {
                    vlans = " " + vlanID + " ";
                }
            }

        } // end for each connection

        currDesc.setPortType(port);
        currDesc.setVlanList(WAVEstr.clean(vlans.trim()));
        // checkStatus runs last, after the port type and VLAN list are in place.
        currDesc.checkStatus();
        return currDesc;
    }

}
