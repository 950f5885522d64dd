/*
 * Declares queries over VNS records, the VNs attached to them and their connections. Single
 * lookups take String ids. The three getAll methods return maps whose String keys group lists, so
 * everything is loaded in one call instead of by repeated per-id queries.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFvnsSQL {
    List<HashMap<String, String>> loadAllVNS();
    HashMap<String, String> loadVNS(String vnsId);
    List<HashMap<String, String>> loadAllVNConnectedToVNS(String vnsId);
    /**
     * Runs opposite to loadAllVNConnectedToVNS: given a VN id and type, it returns only String
     * identifiers, not full records.
     */
    List<String> loadAllVNSConnectedToVN(String vnId, String vnType);
    List<HashMap<String, Object>> loadAllConnections(String vnsId);
    List<HashMap<String, Object>> loadAllConnectionsForGuest(String guestNae);
    List<HashMap<String, Object>> loadAllconnectionToVNS(String vnsId);
    HashMap<String, Object> loadConnection(String phConnectionId);
    List<HashMap<String, Object>> loadConnectionByGuestAndVN(String guestName, String vnId, String vnsId);
    String loadSystemForConnection(String phConnectionId);
    HashMap<String, List<HashMap<String, String>>> getAllVNsConnectedToAllVNS();
    HashMap<String, List<String>> getAllEntitiesConnectedToAllVNS();
    HashMap<String, List<HashMap<String, Object>>> getAllConnections();
}
