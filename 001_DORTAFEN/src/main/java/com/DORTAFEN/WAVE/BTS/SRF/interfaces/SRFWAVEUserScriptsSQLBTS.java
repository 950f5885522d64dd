/*
 * Adapts the user script queries of the ConnectionToSQLWAVEUserScript singleton to the
 * SRFWAVEUserScriptsSQL interface. loadAllScriptsForUser returns null when isEndedError reports a
 * failure. isScriptExist returns the payload directly, without that check.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.Interface.SRF.SRFWAVEUserScriptsSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * general DB access functions
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SRFWAVEUserScriptsSQLBTS implements SRFWAVEUserScriptsSQL {

    @Override
    public List<HashMap<String, Object>> loadAllScriptsForUser(
            String WAVEuserName) {
        // Loads every script of the given user as a list of property maps with Object values.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLWAVEUserScript
                .getInstance().getAllUserScriptsForUser(WAVEuserName);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }
    
    @Override
    public Boolean isScriptExist(String Name) {
        // No isEndedError check is made here, so the Boolean returned is whatever payload the
        // return object carries, even after an error.
        UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWAVEUserScript.getInstance().isScriptExistByName(Name);
        return retObj.getReturnData();
    }

}
