/*
 * Declares a bulk load of every AGC record and a single load chosen by Integer id, both returning
 * maps with Object values.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFagcSQL {
    List<HashMap<String, Object>> loadAllAGC();
    HashMap<String, Object> loadAGC(Integer agcid);
}
