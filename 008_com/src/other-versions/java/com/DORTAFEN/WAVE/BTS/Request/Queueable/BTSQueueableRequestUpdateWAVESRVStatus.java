/*
 * Defines a parameterless queued request to update a server status. It is marked global with
 * notification level 2 in both the direct constructor and the map-rebuilding constructor. One
 * fixed title serves as both its simple and generic name.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateWAVESRVStatus extends BTSQueueableRequest {

    public BTSQueueableRequestUpdateWAVESRVStatus(BTSWorkunit workunit) {
        super(BTSQueueableRequestUpdateWAVESRVStatus.class.getName(), workunit);
        setAsGlobal(true);
        setNotificationLevel(2);
    }

    /**
     * Re-creates the request from a stored parameter map.
     *
     * @param map
     * @param workunit
     * @param className
     */
    public BTSQueueableRequestUpdateWAVESRVStatus(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
        // Repeated after the map is restored, so a rebuilt request carries the same flags as a
        // newly built one.
        setAsGlobal(true);
        setNotificationLevel(2);
    }

    @Override
    public String getSimpleName() {
        return "Update WAVESRV Status";
    }

    @Override
    public String getGenericName() {
        return getSimpleName();
    }

    /**
     * With no parameters there is no object ID to register, so the type map is left untouched.
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }
}
