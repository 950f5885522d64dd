/*
 * Loads the WAVE parameters as a String to String map through the shared ConnectionToSQLGeneral
 * instance. It returns null instead of the map when the query reports an error, so callers must
 * guard against null before reading any parameter.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.Interface.SRF.SRFparametersSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFparametersSQLBTS implements SRFparametersSQL
{

	@Override
	public HashMap<String, String> loadAllParameters()
	{
		UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLGeneral.getInstance().getWAVEparameters();
		if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

}
