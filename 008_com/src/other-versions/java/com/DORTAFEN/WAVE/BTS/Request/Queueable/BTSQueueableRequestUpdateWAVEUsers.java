/*
 * Defines a parameterless queued request to refresh the user list. It is flagged global with
 * notification level 2 whether built directly or rebuilt from a stored map. The simple and generic
 * names share one fixed title.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request to update the list of WAVE users.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateWAVEUsers extends BTSQueueableRequest {

    public BTSQueueableRequestUpdateWAVEUsers(BTSWorkunit workunit) {
        super(BTSQueueableRequestUpdateWAVEUsers.class.getName(), workunit);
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
    public BTSQueueableRequestUpdateWAVEUsers(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
        // Set again after the superclass loads the map, so both construction paths end with
        // identical flags.
        setAsGlobal(true);
        setNotificationLevel(2);
    }

    @Override
    public String getSimpleName() {
        return "Update WAVE Users";
    }

    @Override
    public String getGenericName() {
        return getSimpleName();
    }

    /**
     * Nothing is added to the type map, since this request holds no object IDs.
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }
}
