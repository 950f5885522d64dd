/*
 * Declares account lookups that return rows as maps of string keys to Object values, for all
 * accounts, one account, or a list.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFaccountSQL {

	public List<HashMap<String, Object>> loadAllAccounts();
	public HashMap<String, Object> loadAccountProperties(Integer accountId);
	/**
	 * Takes the ids as strings, while the single-account lookup above takes an Integer.
	 */
	public List<HashMap<String, Object>> getPropertiesForAccountByList(	List<String> ids);

}
