/*
 * Forwards the WRS calls on named resources to the ConnectionToSQLWRS singleton, with one
 * connector call per method and every argument passed through unchanged. Unlike the other SRF
 * classes, no method here checks the result's error flags: each returns getReturnData() as the
 * connector set it.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.Interface.SRF.SRFwrsSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Acme Ltd 5648-AE1 (c) Copyright Acme Ltd 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd"
		)
public class SRFwrsSQLBTS implements SRFwrsSQL{

	
	 /**
	  * The result is a boxed Boolean handed back as the connector set it. Unboxing it directly
	  * throws NullPointerException if the connector left it null.
	  */
	 public Boolean WRSENQ(String resource, String userName, String data, String clientType){		
		 UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWRS.getInstance().WRSENQ(resource, userName, data, clientType);
		 return retObj.getReturnData();
	 }
	
	 public Boolean WRSDEQ(String resource, String userName, String clientType){
		 UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWRS.getInstance().WRSDEQ(resource, userName, clientType);
		 return retObj.getReturnData();		 		
	 }
	 
	 /**
	  * Needs only the resource name, unlike WRSDEQ, which also takes the user name and client
	  * type.
	  */
	 public Boolean WRSDEQForce(String resource){
		 UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWRS.getInstance().WRSDEQForce(resource);
		 return retObj.getReturnData();		 		
	 }
	 	 
	 public String WRSCheck(String resource){ 
		 UnifiedExternalReturnObject<String> retObj = ConnectionToSQLWRS.getInstance().WRSCheck(resource);
		 return retObj.getReturnData();		 
	 }
	
	 /**
	  * Each entry is a String-to-String map, as built by the connector.
	  */
	 public List<HashMap<String,String>> getAllWRSEntries(){ 
		 UnifiedExternalReturnObject<List<HashMap<String,String>>> retObj = ConnectionToSQLWRS.getInstance().getAllWRSEntries();
		 return retObj.getReturnData();		 		 
	 }
	 
	 
	 /**
	  * The ENQname argument goes to the connector method named getWRSDataFor.
	  */
	 public String WRSDataFor(String ENQname){
		 UnifiedExternalReturnObject<String> retObj = ConnectionToSQLWRS.getInstance().getWRSDataFor(ENQname);
		 return retObj.getReturnData();		 		 
	 }
	 
	 /**
	  * Works by owner and client type instead of by resource, passing both to the connector's
	  * WRSDEQowner.
	  */
	 public Boolean WRSDEQowner(String owner, String clientType){
		 UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWRS.getInstance().WRSDEQowner(owner, clientType);
		 return retObj.getReturnData();		 		 		 
	 }
	
}
