/*
 * Loads FCP connection, volume, WWPN and SC data by sending one SRF SQL request per call through
 * the WAVEBTSConnectionManager singleton. Every method runs the same sequence: draw a new client
 * ID, build a BTSWorkunitSRF with a label, create the request bound to that work unit, add it,
 * call submitAndWait, then cast the returned data to the declared type. The class holds no fields,
 * so calls share only the connection manager. When the result reports an error, each method
 * returns null rather than throwing.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPConnection;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPGetAllConnections;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPGetAllSCforWWPN;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPGetSCforWWPN;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPGetWWPNforSC;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPVolume;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPVolumesGetForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPconnectionGetForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPgetVolumesForUniqueID;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFfcpSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class SRFfcpSQLGUI implements SRFfcpSQL {

    /**
     * Loads the FCP connections for sysName. The cast checks only that the data is a List; the
     * HashMap element type is unchecked, so a wrong element type shows up as a ClassCastException
     * where the caller reads an entry.
     */
    @Override
    public List<HashMap<String, Object>> loadALLFCPConnection(String sysName) {
        // A fresh client ID is drawn on each call, so each call builds its own work unit and no
        // two calls share one.
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All FCP connections");
        BTSSRFRequestSQLFCPGetAllConnections req = new BTSSRFRequestSQLFCPGetAllConnections(sysName, sqlWU);
        // The request is added before the work unit is submitted; each work unit built in this
        // class carries exactly one request.
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        // Error detection rests only on isEndedError, so a successful result whose data is null is
        // also returned as null. Callers therefore cannot tell an empty success from a failure by
        // the return value alone.
        if (!retobj.isEndedError()) {
            return (List<HashMap<String, Object>>) retobj.getReturnData();
        }
        // Null is the error signal here and in every other method of the class, so callers must
        // check for it before use.
        return null;
    }


    /**
     * Takes no filter and maps String keys to Integer values. The cast accepts any HashMap, so a
     * value of another type fails only when the caller reads it as an Integer.
     */
    @Override
    public HashMap<String, Integer> loadAllFCPSCforWWPN(){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All SC for WWPN");
        BTSSRFRequestSQLFCPGetAllSCforWWPN req = new BTSSRFRequestSQLFCPGetAllSCforWWPN(sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            return (HashMap<String, Integer>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * The whole uniqueIDList goes into a single request rather than one request per ID, so one
     * submitAndWait covers all of them.
     */
    @Override
    public List<HashMap<String, Object>> loadFCPVolumesForUniqueIDs(List<String> uniqueIDList){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get FCP volume for unique ID");
        BTSSRFRequestSQLFCPgetVolumesForUniqueID req = new BTSSRFRequestSQLFCPgetVolumesForUniqueID(uniqueIDList, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            return (List<HashMap<String, Object>>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * Returns the property map of the connection identified by connId, or null when the work unit
     * ends in error.
     */
    @Override
    public HashMap<String, Object> loadFCPConnectionProperties(String connId){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get FCP connection");
        BTSSRFRequestSQLFCPConnection req = new BTSSRFRequestSQLFCPConnection(connId, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            return (HashMap<String, Object>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * 2.	Name: loadFCPVolumeProperties()
     * 3.	Input parameter: String
     * 4.	Return Value: java.util.HashMap<String, Object>
     * 5.	Description: Method loadFCPVolumeProperties should return information about volume
     * specified by ID.
     */

    @Override
    public HashMap<String, Object> loadFCPVolumeProperties(String FCPvolId) {
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get FCP volume");
        BTSSRFRequestSQLFCPVolume req = new BTSSRFRequestSQLFCPVolume(FCPvolId, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            // Only the HashMap type is checked by this cast; the String keys and Object values are
            // not.
            return (HashMap<String, Object>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * Load the storage system Fibre Channel Port ID (WWPN) for specified storage controller
     *
     * 2.	Name: loadFCPWWPNforSC()
     * 3.	Input parameter: String
     * 4.	Return Value: java.util.List<String>
     * 5.	Description: Method loadFCPWWPNforSC should return the list of WWPN for specified storage controller
     * as a List<String>.
     */
    @Override
    public List<String> loadFCPWWPNforSC(String scID){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get FCP WWPN for SC");
        BTSSRFRequestSQLFCPGetWWPNforSC req = new BTSSRFRequestSQLFCPGetWWPNforSC(scID, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            // A non-List result raises a ClassCastException here, while a List holding non-String
            // items fails only when an item is read as a String.
            return (List<String>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * Load SC ID for storage system Fibre Channel Port ID (WWPN)
     *
     * 2.	Name: loadFCPSCforWWPN()
     * 3.	Input parameter: String
     * 4.	Return Value: Integer
     * 5.	Description: Method loadFCPSCforWWPN should return the SC ID for specified Fibre Channel Port ID (WWPN).
     */
    @Override
    public Integer loadFCPSCforWWPN(String wwpn){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get FCP get SC for WWPN");
        BTSSRFRequestSQLFCPGetSCforWWPN req = new BTSSRFRequestSQLFCPGetSCforWWPN(wwpn, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            // The cast fails with a ClassCastException if the request returned anything other than
            // an Integer; a null data value passes through as null.
            return (Integer) retobj.getReturnData();
        }
        return null;
    }

    /**
     * Fetches the connections for every entry in ids with one request instead of one call per id.
     */
    @Override
    public List<HashMap<String, Object>> loadALLFCPConnectionForList(List<String> ids){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get FCP get SC for WWPN");
        BTSSRFRequestSQLFCPconnectionGetForList req = new BTSSRFRequestSQLFCPconnectionGetForList(ids, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            return (List<HashMap<String, Object>>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * Loads properties for list of volumes
     *
     * @param ids ids of volumes
     * @return list of volumes
     */
    @Override
    public List<HashMap<String, Object>> loadFCPVolumePropertiesForList(List<String> ids){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get FCP get SC for WWPN");
        BTSSRFRequestSQLFCPVolumesGetForList req = new BTSSRFRequestSQLFCPVolumesGetForList(ids, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            // As with the other list loads, only the outer List type is checked, and null is
            // returned when the work unit ends in error.
            return (List<HashMap<String, Object>>) retobj.getReturnData();
        }
        return null;
    }

}
