/*
 * Wraps the FCP queries of the shared ConnectionToSQLFCP instance for the SRF layer. These cover
 * connections for an owner system, connection and volume properties singly or by list, and volumes
 * by unique ID. They also cover the link between WWPNs and storage controllers in both directions.
 * Every method follows one pattern: run a single query, return its data if no error was flagged,
 * and otherwise return null. No method adds, filters or merges data.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.Interface.SRF.SRFfcpSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFfcpSQLBTS implements SRFfcpSQL
{

	@Override
	public List<HashMap<String, Object>> loadALLFCPConnection(String sysName)
	{
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
        								ConnectionToSQLFCP.getInstance().getAllFCPConnectionsForOwnerSystem(sysName);
        if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public HashMap<String, Integer> loadAllFCPSCforWWPN()
	{
        UnifiedExternalReturnObject<HashMap<String, Integer>> retObj = ConnectionToSQLFCP.getInstance().getAllFCPstorageControllerForWWPN();
        if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public HashMap<String, Object> loadFCPConnectionProperties(String connId)
	{
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPConnection(connId);
        if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public HashMap<String, Object> loadFCPVolumeProperties(String FCPvolId)
	{
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPVolume(FCPvolId);
        if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public List<String> loadFCPWWPNforSC(String scID)
	{
        UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLFCP.getInstance().getallFCPWWPNsForSC(scID);
        if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public Integer loadFCPSCforWWPN(String wwpn)
	{
        UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLFCP.getInstance().getFCPstorageControllerForWWPN(wwpn);
        if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public List<HashMap<String, Object>> loadFCPVolumesForUniqueIDs(List<String> uniqueIDList)
	{
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLFCP.getInstance().getAllFCPVolumesForUniqueIDs(uniqueIDList);
        if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public List<HashMap<String, Object>> loadALLFCPConnectionForList(List<String> ids)
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPConnectionList(ids);
		if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public List<HashMap<String, Object>> loadFCPVolumePropertiesForList(List<String> ids)
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPVolumeList(ids);
		if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}
}
