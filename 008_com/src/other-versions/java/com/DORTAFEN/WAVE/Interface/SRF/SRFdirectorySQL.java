/*
 * Declares a bulk load of all directory records and a single load by Integer directory id, both as
 * Object-valued maps.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFdirectorySQL {
    List<HashMap<String, Object>> loadAllDirectory();
    /**
     * The Integer id matches the Integer directoryId taken by the loadAll...CommonByDir methods of
     * SRFsystemSQL.
     */
    HashMap<String, Object> loadDirectory(Integer directoryId);
}
