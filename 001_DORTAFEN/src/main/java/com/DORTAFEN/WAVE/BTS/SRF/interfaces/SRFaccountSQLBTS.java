/*
 * Builds account property records for the SRF account interface by pairing each account's
 * properties from the accounts store with its usage map from the guests store. Each of the three
 * loaders runs both queries first and only then checks their error flags. If the property query
 * fails, the loader returns null. If only the usage query fails, the loader still returns the
 * properties, just without the usageMapForBTS entry. Usage is matched to a record through its
 * Account_ID value, which must be an Integer for the casts to work.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Interface.SRF.SRFaccountSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFaccountSQLBTS implements SRFaccountSQL
{

	@Override
	public List<HashMap<String, Object>> loadAllAccounts()
    {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
                    ConnectionToSQLAccounts.getInstance().getAllPropertiesForAllAccounts();
        UnifiedExternalReturnObject<HashMap<Integer, HashMap<Integer, Integer>>> retObj2 = 
                    ConnectionToSQLGuests.getInstance().getAllAccountsUsageMap();
        // Both queries have already run at this point, so the usage query is made even when the
        // properties query failed and null is returned.
        if(!retObj.isEndedError())
        {
            if(!retObj2.isEndedError())
            {
                HashMap<Integer, HashMap<Integer, Integer>> retUsageMap = retObj2.getReturnData();
                Iterator<HashMap<String, Object>> propsIt = retObj.getReturnData().iterator();
                while(propsIt.hasNext())
                {
                    HashMap<String, Object> acctProps = propsIt.next();
                    Integer acctID = (Integer)acctProps.get("Account_ID");
                    // An account with no usage entry still gets the key, mapped to null; for
                    // example, a usage map holding only account 5 gives account 7 usageMapForBTS =
                    // null.
                    acctProps.put("usageMapForBTS", retUsageMap.get(acctID));
                }
            }
            return retObj.getReturnData();
        }
        return null;
    }

	@Override
	public HashMap<String, Object> loadAccountProperties(Integer accountID)
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = 
        				ConnectionToSQLAccounts.getInstance().getAllPropertiesForAccount(accountID);
		UnifiedExternalReturnObject<HashMap<Integer, Integer>> retObj2 = 
        				ConnectionToSQLGuests.getInstance().getAccountUsageMap(accountID);
		if(!retObj.isEndedError())
		{
			HashMap<String, Object> acctProps = retObj.getReturnData();
			if(!retObj2.isEndedError())
			{
				acctProps.put("usageMapForBTS", retObj2.getReturnData());
			}
	    	return retObj.getReturnData();
		}
		return null;
	}

	@Override
	public List<HashMap<String, Object>> getPropertiesForAccountByList(List<String> accountIDs)
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLAccounts.getInstance().getAllPropertiesForAccounts(accountIDs);
		UnifiedExternalReturnObject<HashMap<Integer, HashMap<Integer, Integer>>> retObj2 = ConnectionToSQLGuests.getInstance().getAllAccountsUsageMapByList(accountIDs);
		if(!retObj.isEndedError())
		{
			List<HashMap<String, Object>> accountsProps = retObj.getReturnData();
			if(!retObj2.isEndedError())
			{
				for(HashMap<String, Object> accountProp : accountsProps)
			    {
					// The String IDs passed in are not used for matching here; each record is
					// matched through its own Account_ID Integer.
					HashMap<Integer, Integer> usageMap = (retObj2.getReturnData()).get((Integer)accountProp.get("Account_ID"));
					accountProp.put("usageMapForBTS", usageMap);
			    }
			}
			return retObj.getReturnData();
		}
		return null;
	}

}
