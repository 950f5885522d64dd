/*
 * Declares WRS lock operations: listing all entries, enqueueing a lock with scope, owner and data,
 * dequeueing it normally, by force or by owner, and reading its data or status as Strings.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFwrsSQL {

    List<HashMap<String, String>> getAllWRSEntries();
    /**
     * Enqueue and the three dequeue calls report their outcome as a boxed Boolean, so a caller
     * that unboxes a null result gets NullPointerException.
     */
    Boolean WRSENQ(String lockName, String scope, String owner, String data);
    Boolean WRSDEQ(String lockName, String scope, String owner);
    Boolean WRSDEQForce(String lockName);
    Boolean WRSDEQowner(String lockName, String lockOwner);
    String WRSDataFor(String iLockName);
    String WRSCheck(String lockName);
}
