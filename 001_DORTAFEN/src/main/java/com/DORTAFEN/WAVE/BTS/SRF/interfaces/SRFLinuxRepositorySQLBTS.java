/*
 * Adapts the Linux repository queries of the ConnectionToSQLLinuxRepository singleton to the
 * SRFLinuxRepositorySQL interface. Both methods give null when the returned
 * UnifiedExternalReturnObject reports isEndedError and give its payload otherwise.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLLinuxRepository;
import com.DORTAFEN.WAVE.Interface.SRF.SRFLinuxRepositorySQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * general DB access functions
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SRFLinuxRepositorySQLBTS implements SRFLinuxRepositorySQL {

    @Override
    public List<HashMap<String, Object>> loadAllLinuxRepository() {
        // Loads every repository as a list of property maps, one map per repository, with Object
        // values.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLLinuxRepository
                .getInstance().getAllLinuxRepositories();
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

    @Override
    public HashMap<String, Object> loadLinuxRepository(Integer linuxRepID) {
        // The repository ID is an Integer, not a String as in the other adapters. It is forwarded
        // as is, so a null ID reaches the SQL layer unchecked.
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLLinuxRepository
                .getInstance().getAllPropertiesForLinuxRepository(linuxRepID);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

}
