/*
 * Carries a request to create a site-defined group on a named system as four string parameters,
 * and turns it to and from WAVExml. The first constructor stores the system name, short name, full
 * name and description, while the second rebuilds the request from a map passed up to the
 * superclass. encodeRequest writes those four parameters after the superclass content, and
 * decodeRequest reads every RequestParameters child back into the parameter store.
 * setObjectIDtoTypeMap keys the new group by system and short name, since the create parameters
 * hold no group ID.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Create SDG
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSDGCreate extends BTSQueueableRequest {

    /**
     * Keys into the request parameter store; decodeRequest stores values under whatever
     * ParameterName the XML carries, so these strings must match what was encoded.
     */
    public final static String PARM_TVP_NAME = "tvpName";
    public final static String PARM_SDG_SHORT_NAME = "SDGShortName";
    public final static String PARM_SDG_FULL_NAME = "SDGFullName";
    public final static String PARM_SDG_FULL_DESCRIPTIOM = "SDGDescription";

    public BTSQueueableRequestSDGCreate(String systemName, String sdgShortName, String sdgFullName, String sdgDescription, BTSWorkunit workunit) {
        super(BTSQueueableRequestSDGCreate.class.getName(), workunit);
        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_SDG_SHORT_NAME, sdgShortName);
        this.putParameter(PARM_SDG_FULL_NAME, sdgFullName);
        this.putParameter(PARM_SDG_FULL_DESCRIPTIOM, sdgDescription);

    }

    public BTSQueueableRequestSDGCreate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);

    }

    /**
     * A missing value prints as null through string concatenation; short name GRP1 on system SYS1
     * gives "SDG create GRP1 (SYS1)".
     */
    public String getSimpleName() {
        return ("SDG create " + getParameterValue(PARM_SDG_SHORT_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")");
    }

    public String getGenericName() {
        return ("SDG create ");
    }

    /**
     * The key is system name, a dot, then short name, so SYS1 and GRP1 give SYS1.GRP1. Both casts
     * assume String values, and any other type throws ClassCastException.
     */
    public void setObjectIDtoTypeMap() {
        String sysName = (String) getParameterValue(PARM_TVP_NAME);
        String SDGname = (String) getParameterValue(PARM_SDG_SHORT_NAME);
        objectIDtoTypeMap.put((sysName + "." + SDGname), WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
    }

    /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
    */
    public WAVExml encodeRequest(WAVExml currXML) {
        // Superclass content is written first, then this class's four parameters in a fixed order.
        super.encodeRequest(currXML);

        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_SDG_SHORT_NAME);
        encode(currXML, PARM_SDG_FULL_NAME);
        encode(currXML, PARM_SDG_FULL_DESCRIPTIOM);

        return currXML;

    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
     */
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        // A null result from the superclass skips parameter loading and is returned as is.
        if (currXML != null) {

            // Each RequestParameters child is visited in turn: its ParameterName becomes the key
            // and its ParameterValue the value, so names this class does not define are stored
            // too.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

            }

        }
        return currXML;
    }

    /**
     * Returns null rather than an empty list, so no parameter is named for masking.
     */
    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
