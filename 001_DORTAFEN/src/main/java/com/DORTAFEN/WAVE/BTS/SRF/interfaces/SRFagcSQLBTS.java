/*
 * Reads AGC entries through the shared ConnectionToSQLAGC instance, either all of them as a list
 * of property maps or one entry by its ID. Both methods pass the query data through unchanged when
 * no error is flagged and return null otherwise, so callers must treat null as a failed lookup.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.Interface.SRF.SRFagcSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFagcSQLBTS implements SRFagcSQL
{

	@Override
	public List<HashMap<String, Object>> loadAllAGC()
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj =
						ConnectionToSQLAGC.getInstance().getAllAGCEntriesFromDB();
		if(!retObj.isEndedError())
		{
			return retObj.getReturnData();
		}
		return null;
	}

	@Override
	public HashMap<String, Object> loadAGC(Integer agcID)
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj =
				ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(agcID);
		if(!retObj.isEndedError())
		{
			return retObj.getReturnData();
		}
		return null;
	}

}
