/*
 * Declares two lookups for external messages. A bulk load returns String maps, and a single lookup
 * is keyed by return code, reason code, command name and user name.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFExternalMessagesSQL {
    List<HashMap<String, String>> loadAllExternalResourceMessages();
    /**
     * Unlike the bulk load, the result map holds Object values, so callers must cast each entry;
     * both codes are primitive ints and can never be null.
     */
    HashMap<String, Object> loadExternalMessageByReturnCode(int returnCode, int reasonCode, String commandName, String userName);
}
