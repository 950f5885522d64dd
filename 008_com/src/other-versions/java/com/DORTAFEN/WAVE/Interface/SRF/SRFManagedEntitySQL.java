/*
 * Declares managed entity queries: all entities, one by id, the objects connected to one entity,
 * and the reverse lookup giving ids of entities connected to an object.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFManagedEntitySQL {
    List<HashMap<String, String>> loadAllManagedEntity();
    HashMap<String, String> loadManagedEntity(String managedEntityId);
    List<HashMap<String, String>> loadAllConnectedObjectsForManageEntity(String managedEntityId);
    /**
     * The object is identified by both a type and an id, and only String entity ids come back, not
     * full records.
     */
    List<String> loadAllManagedEntityIDsConnectedToObject(String objectType, String objectID);
}
