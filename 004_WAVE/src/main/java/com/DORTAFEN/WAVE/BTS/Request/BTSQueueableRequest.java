/*
 * Abstract base for requests of type Queueable. It fixes the request type in both constructors and
 * leaves two hooks to each concrete subclass: a generic name and a list of data field names.
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public abstract class BTSQueueableRequest extends BTSRequest {

    public BTSQueueableRequest(String inFriendlyRequestName, BTSWorkunit inWorkunit) {
        super("Queueable", inFriendlyRequestName, inWorkunit);
    }

    public BTSQueueableRequest(HashMap<String, Object> inAttributeMap, BTSWorkunit inWorkunit,
                               String inFriendlyRequestName) {
        super(inAttributeMap, inWorkunit, inFriendlyRequestName);
        // Set after the superclass has filled fields from the map, so the type is Queueable
        // whichever constructor is used.
        setType("Queueable");
    }

    @Override
    public abstract String getGenericName();

    /**
     * Each concrete subclass returns its own list of field names. Nothing in this class reads that
     * list.
     */
    public abstract List<String> maskDataFields();
}
