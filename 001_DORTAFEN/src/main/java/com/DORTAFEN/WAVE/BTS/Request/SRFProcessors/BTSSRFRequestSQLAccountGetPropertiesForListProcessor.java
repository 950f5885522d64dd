/*
 * Returns the properties of a chosen set of accounts, each extended with a usage map from the
 * guests table. It decodes the "accountsID" parameter into a list, queries account properties and
 * guest usage for that list, and adds each account's usage map under "usageMapForBTS" in its
 * property map. The account result is stored under "BTSMessageToSend" in the common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2015.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestSQLAccountGetPropertiesForListProcessor extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// get a WAVE account ID list from input
		String accountID = (String)getRequest().getParameterValue("accountsID");
		// Only a missing or blank encoded string is rejected. The decoded list itself is not
		// checked.
		if (accountID == null || accountID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No Account ID found");
		}
		
		// convert to a list
		List<String> accountIDs = this.getRequest().decodeList(accountID);
		
		// Both queries run before any result is checked, so the usage query is issued even when
		// the account query fails.
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLAccounts.getInstance().getAllPropertiesForAccounts(accountIDs);
		// map of num of guests using each account
		UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>> retObj2 = ConnectionToSQLGuests.getInstance().getAllAccountsUsageMapByList(accountIDs);
		
		// The usage maps are attached only when neither query ended in error. If the usage query
		// failed, the account maps go out without the "usageMapForBTS" key.
		if(! retObj.isEndedError()){
			List<HashMap<String,Object>> accountsProps = retObj.getReturnData();
			
			// attach the usage map to each account
			if(!retObj2.isEndedError()){
				for(HashMap<String,Object> accountProp: accountsProps){
					// The usage result is keyed by the integer account ID, so each account's
					// "Account_ID" value is cast to Integer for the lookup. An account with no
					// usage entry gets a null value under the key.
					HashMap<Integer,Integer> usageMap = retObj2.getReturnData().get((Integer)accountProp.get("Account_ID"));
					// This changes the maps held inside retObj, which is why storing retObj below
					// sends the attached usage maps too.
					accountProp.put("usageMapForBTS", usageMap);
				}
			}
		}

		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
