/*
 * Declares two script queries: all scripts tied to a user id, as Object-valued maps, and an
 * existence check by script name.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFWAVEUserScriptsSQL {
    List<HashMap<String, Object>> loadAllScriptsForUser(String userId);
    /**
     * The Boolean result is boxed, so using it directly in a condition unboxes it and throws
     * NullPointerException if null comes back.
     */
    Boolean isScriptExist(String scriptName);
}
