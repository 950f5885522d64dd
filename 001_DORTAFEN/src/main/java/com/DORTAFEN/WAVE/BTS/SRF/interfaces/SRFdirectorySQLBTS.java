/*
 * Loads directory records through the shared ConnectionToSQLDirectory instance, returning the
 * query data when no error is flagged and null otherwise. The single-directory lookup comes in two
 * forms: one that runs with a caller's transaction connection, and one that delegates with a null
 * connection.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDirectory;
import com.DORTAFEN.WAVE.Interface.SRF.SRFdirectorySQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFdirectorySQLBTS implements SRFdirectorySQL
{

	@Override
	public List<HashMap<String, Object>> loadAllDirectory()
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj =
									ConnectionToSQLDirectory.getInstance().getAllDirectories();
		if(!retObj.isEndedError())
			return retObj.getReturnData();
		return null;
	}

	@Override
	public HashMap<String, Object> loadDirectory(Integer dirID)
	{
		return loadDirectory(dirID, null);
	}
	
	@Override
	public HashMap<String, Object> loadDirectory(Integer dirID, Connection transactionConn)
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj =
				ConnectionToSQLDirectory.getInstance().getAllPropertiesForDirectory(""+dirID, transactionConn);
       	if(!retObj.isEndedError())
       	{
       		return retObj.getReturnData();
       	}
	    return null;
	}

}
