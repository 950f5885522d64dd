/*
 * Adapts the singleton SQL connectors for virtual network segments and managed entities to the
 * SRFvnsSQL contract by unwrapping each UnifiedExternalReturnObject. Every method makes one
 * connector call and returns its payload when isEndedError() is false, or null when it is true, so
 * callers must read null as a failed query rather than an empty result. getAllConnections is the
 * only method that reshapes data: it groups the flat connection list into lists keyed by VNS ID.
 * No state is kept between calls.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.SRF.SRFvnsSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Acme Ltd 5648-AE1 (c) Copyright Acme Ltd 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd"
		)
public class SRFvnsSQLBTS implements SRFvnsSQL{

	
	/**
	 * A null return only signals an error reported by the connector; the row maps themselves are
	 * passed through untouched.
	 */
	public List<HashMap<String,String>> loadAllVNS () {
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkSegments();
		if (!retObj.isEndedError()){
			return retObj.getReturnData();
		}else{
			return null;
		}
	}
	
	public HashMap<String,String> loadVNS (String vnsID) {
		// Concatenating with an empty string turns the ID into a String even when it is null, so a
		// null vnsID is sent to the query as the text "null" instead of failing here.
		UnifiedExternalReturnObject<HashMap<String,String>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(""+vnsID);
		if (!retObj.isEndedError()){
			return retObj.getReturnData();
		}else{
			return null;
		}
	}
	
	public List<HashMap<String,String>> loadAllVNConnectedToVNS (String segmentID){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVnConnectedToVNS(segmentID);
		if (!retObj.isEndedError()){
			return retObj.getReturnData();
		}else{
			return null;
		}		
	}
	
	 /**
	  * Both vnType and vnID go to the connector unchanged, and the result is a list of strings,
	  * not row maps.
	  */
	 public List<String> loadAllVNSConnectedToVN (String vnType, String vnID) {
		 UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVNSConnectedToVN(vnType,vnID);
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}				 
	 }
	
	 /**
	  * Connection rows carry Object values, unlike the String-valued segment maps, so callers must
	  * cast each field they read.
	  */
	 public List<HashMap<String,Object>> loadAllConnections(String sysName){
		 UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnections(sysName);
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
		 
	 }
	
	 public List<HashMap<String,Object>> loadAllConnectionsForGuest(String guestID){
		 UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuest(guestID);
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
		 
	 }	 

	 public HashMap<String,Object> loadConnection(String connID){
		 UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByID(connID);
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
	 }
	 
	 /**
	  * The return type is a list, so one guest, type and ID combination can yield more than one
	  * connection row.
	  */
	 public List<HashMap<String,Object>> loadConnectionByGuestAndVN(String guestID, String vnType,String vnID){
		 UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByGuestAndVN(guestID,vnType,vnID);		 
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
		 
	 }
	
	 public String loadSystemForConnection(String connID){
		 UnifiedExternalReturnObject<String> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getSystemNameForVirtualNetworkConnection(connID);		 
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
		 
	 }
	
	 public List<HashMap<String,Object>> loadAllconnectionToVNS(String vnsId){
		 UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsByVNSID(vnsId); 
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
	 }
	 
	 /**
	  * Fetches every connection with the no-argument connector call and buckets the rows by their
	  * Connection_VNS_ID field, keeping the connector's row order inside each bucket. For example,
	  * rows with IDs "7", "9", "7" give {"7": [row1, row3], "9": [row2]}.
	  */
	 public HashMap<String,List<HashMap<String,Object>>> getAllConnections(){
		 UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnections(); 
			if (!retObj.isEndedError()){
				HashMap<String,List<HashMap<String,Object>>> retMap = new HashMap<String,List<HashMap<String,Object>>>();
				Iterator<HashMap<String,Object>> connI = retObj.getReturnData().iterator();
				while (connI.hasNext()){
					HashMap<String,Object> tmpConnMap = connI.next();
					// The cast needs the ID to be stored as a String, and any other type throws
					// ClassCastException. A missing ID comes back as null, which HashMap accepts
					// as a key, so such rows are grouped together under null.
					String vnsID = (String)tmpConnMap.get("Connection_VNS_ID");
					List<HashMap<String,Object>> connListPerVNS = retMap.get(vnsID);
					if (connListPerVNS==null){
						connListPerVNS=new ArrayList<HashMap<String,Object>>();
					}
					connListPerVNS.add(tmpConnMap);
					// The put is only needed the first time an ID is seen. After that it stores
					// the same list object again, and that list has already been appended to in
					// place.
					retMap.put(vnsID, connListPerVNS);
				}				
				return retMap;
			}else{
				return null;
			}		 
	 }
	  
	 public HashMap<String,List<String>> getAllEntitiesConnectedToAllVNS(){
		 // Uses the managed-entity connector rather than the segment one, asking for the IDs
		 // linked to the object type "VNS". The map is returned exactly as that connector built
		 // it.
		 UnifiedExternalReturnObject<HashMap<String,List<String>>> retObj = ConnectionToSQLManagedEntity.getInstance().getAllManagedEntityIDsConnectedToObjectType("VNS"); 
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
	 }
	 	  
	 public HashMap<String,List<HashMap<String,String>>> getAllVNsConnectedToAllVNS(){
		 UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVNsConnectedToAllVNS(); 
			if (!retObj.isEndedError()){
				return retObj.getReturnData();
			}else{
				return null;
			}			 
	 }

}
