/*
 * Adapts managed entity queries of the ConnectionToSQLManagedEntity singleton to the
 * SRFManagedEntitySQL interface. All seven methods follow one pattern: call the singleton, return
 * null if the UnifiedExternalReturnObject reports isEndedError, and return its payload otherwise.
 * They differ only in the lookup key, which is none, a name, a single ID, a list of IDs, or an
 * object type and ID pair. No state is kept, so the methods may be called in any order.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.Interface.SRF.SRFManagedEntitySQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * general DB access functions
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SRFManagedEntitySQLBTS implements SRFManagedEntitySQL {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.DORTAFEN.WAVE.Interface.SRF.SRFManagedEntitySQL#loadAllManagedEntity()
     */
    @Override
    public List<HashMap<String, String>> loadAllManagedEntity() {

        // Each entity comes back as one string-to-string map of its properties.
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLManagedEntity
                .getInstance().getAllManagedEntities();
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.DORTAFEN.WAVE.Interface.SRF.SRFManagedEntitySQL#loadManagedEntity(java.
     * lang.String)
     */
    @Override
    public HashMap<String, String> loadManagedEntity(String name) {
        // Looks up one entity by name, and its properties come back as a single map; on error the
        // caller gets null, not an empty map.
        UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLManagedEntity
                .getInstance().getAllPropertiesForManagedEntity(name);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }

    @Override
    public List<HashMap<String, String>> loadManagedEntities(
            List<String> entityIds) {
        // Fetches the entities for all the given IDs in one call to the singleton, not one call
        // per ID.
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retobj = ConnectionToSQLManagedEntity
                .getInstance().getManagedEntitiesList(entityIds);
        if (retobj.isEndedError()) {
            return null;
        } else {
            return retobj.getReturnData();
        }

    }

    @Override
    public List<HashMap<String, String>> loadAllConnectedObjectsForManageEntity(
            String id) {
        // For a single entity ID, returns a list of maps, one for each connected object.
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLManagedEntity
                .getInstance().getAllConnectedObjectsForManageEntity(id);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }

    @Override
    public List<String> loadAllManagedEntityIDsConnectedToObject(
            String objType, String objID) {
        // Works the other way round from the method above: given an object's type and ID, it
        // returns the IDs of the entities connected to it.
        UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLManagedEntity
                .getInstance()
                .getAllManagedEntityIDsConnectedToObject(objType, objID);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }

    @Override
    public HashMap<String, List<HashMap<String, String>>> loadAllConnectedObjectsForManageEntities() {
        // The result maps a string key to a list of connected-object maps; the SQL layer decides
        // what the key holds.
        UnifiedExternalReturnObject<HashMap<String, List<HashMap<String, String>>>> retObj = ConnectionToSQLManagedEntity
                .getInstance().getAllConnectedObjectsForManageEntities();
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }

    @Override
    public HashMap<String, List<HashMap<String, String>>> loadAllConnectedObjectsForManageEntityList(
            List<String> entityIDs) {
        // Returns a map of the same shape as above, but only for the given entity IDs.
        UnifiedExternalReturnObject<HashMap<String, List<HashMap<String, String>>>> retObj = ConnectionToSQLManagedEntity
                .getInstance()
                .getAllConnectedObjectsForManageEntityList(entityIDs);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }
}
