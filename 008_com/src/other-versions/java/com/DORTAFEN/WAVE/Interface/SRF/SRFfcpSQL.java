/*
 * Declares FCP queries: connections per guest, volumes for a list of ids, single connection and
 * volume properties, and lookups in both directions between WWPN and SC.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFfcpSQL {
    List<HashMap<String, Object>> loadALLFCPConnection(String guestname);
    HashMap<String, Integer> loadAllFCPSCforWWPN();
    List<HashMap<String, Object>> loadFCPVolumesForUniqueIDs(List<String> lssid);
    HashMap<String, Object> loadFCPConnectionProperties(String lssid);
    HashMap<String, Object> loadFCPVolumeProperties(String objectid);
    /**
     * An SC is a String here but an Integer in loadFCPSCforWWPN and loadAllFCPSCforWWPN, so a
     * value from one must be converted before passing it to the other.
     */
    List<String> loadFCPWWPNforSC(String sc);
    Integer loadFCPSCforWWPN(String wwpn);
}
