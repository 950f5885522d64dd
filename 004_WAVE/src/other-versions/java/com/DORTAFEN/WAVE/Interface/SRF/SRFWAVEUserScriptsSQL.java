/*
 * Declares one lookup that returns every script row for a given user id, each row a map of string
 * keys to Object values.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014., 2016,  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFWAVEUserScriptsSQL {

	public List<HashMap<String, Object>> loadAllScriptsForUser(String userID);
}
