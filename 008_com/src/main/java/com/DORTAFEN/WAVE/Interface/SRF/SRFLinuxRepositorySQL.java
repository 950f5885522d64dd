/*
 * Declares a bulk load and a single load for Linux repository records, both giving maps with
 * Object values that callers cast.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFLinuxRepositorySQL {
    List<HashMap<String, Object>> loadAllLinuxRepository();
    /**
     * The id is a boxed Integer, so passing null compiles here, which an int parameter would not
     * allow.
     */
    HashMap<String, Object> loadLinuxRepository(Integer linuxRepositoryid);
}
