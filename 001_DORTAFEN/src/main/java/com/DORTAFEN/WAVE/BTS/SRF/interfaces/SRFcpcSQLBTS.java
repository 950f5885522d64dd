/*
 * Reads CPC records through the shared ConnectionToSQLCPC instance, either the full list or one
 * record's properties keyed by CPC name. Each method hands back the query's data when no error was
 * flagged and null otherwise, so callers must check for null before use.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.Interface.SRF.SRFcpcSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFcpcSQLBTS implements SRFcpcSQL
{

	@Override
	public List<HashMap<String, Object>> loadAllCPCs()
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLCPC.getInstance().getAllCPCs();
		if(!retObj.isEndedError())
		{
			return retObj.getReturnData();
		}
		return null;
	}

	@Override
	public HashMap<String, Object> loadCPCproperties(String CPCname)
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLCPC.getInstance().getAllPropertiesForCPC(CPCname);
		if(!retObj.isEndedError())
		{
			return retObj.getReturnData();
		}
		return null;
	}

}
