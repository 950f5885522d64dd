/*
 * Loads the two distribution name maps, short name to full name and ID to short name, and wraps
 * them in one map keyed by the DistributionManager constants.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.Interface.SRF.SRFdistributionSQL;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFdistributionSQLBTS implements SRFdistributionSQL
{

	@Override
	public HashMap<String, HashMap<String, String>> loadDistributionsMaps()
	{
		HashMap<String, String> distShortFullNameMap =
				ConnectionToSQLGeneral.getInstance().getDistributionShortFullMap().getReturnData();
		HashMap<String, String> distIDShortNameMap = 
				ConnectionToSQLGeneral.getInstance().getDistributionIDShortMap().getReturnData();
		// Unlike the other loaders, failure is detected from null data rather than an error flag.
		// If either map is missing, the whole result is null, so callers get both maps or neither.
		if(distShortFullNameMap!=null && distIDShortNameMap!=null)
		{
			HashMap<String, HashMap<String, String>> retObj = new HashMap<String, HashMap<String, String>>();
			retObj.put(DistributionManager.MAP_SHORT_FULL, distShortFullNameMap);
			retObj.put(DistributionManager.MAP_ID_SHORT, distIDShortNameMap);
			return retObj;
		}
		return null;
	}
}
