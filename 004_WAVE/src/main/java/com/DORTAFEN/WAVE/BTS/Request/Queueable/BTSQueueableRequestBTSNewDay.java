/*
 * Defines a queueable request with no parameters whose display name and generic name are both the
 * fixed text "New day processing". It is built from a workunit alone or rebuilt from a map, and
 * its XML encoding and decoding add nothing to what the base class writes and reads.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestBTSNewDay extends BTSQueueableRequest {
    
    public BTSQueueableRequestBTSNewDay (BTSWorkunit workunit) {
        super (BTSQueueableRequestBTSNewDay.class.getName(), workunit);
    }

	public BTSQueueableRequestBTSNewDay(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super (map, workunit, className);
	}
	
	@Override
	public String getSimpleName() {
	    return ("New day processing");
	}

	@Override
	public String getGenericName() {
	    return(getSimpleName());
	}

	/**
	 * Left empty, so this request puts no object IDs into the type map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml xml) {
		super.encodeRequest(xml);
		return xml;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		return currXML;
	}

    /**
     * Null, not an empty list, is returned for the fields to mask.
     */
    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
