/*
 * Declares a bulk load of all accounts and a property load for one account by Integer id, both as
 * maps with Object values that callers must cast.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFaccountSQL {
    List<HashMap<String, Object>> loadAllAccounts();
    HashMap<String, Object> loadAccountProperties(Integer accountid);
}
