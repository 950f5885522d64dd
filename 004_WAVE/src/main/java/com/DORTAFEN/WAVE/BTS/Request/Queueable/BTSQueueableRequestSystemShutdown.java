/*
 * Represents a request to shut down a system, carrying the system name, a shutdown interval string
 * and a flag for the REIPL option. The constructor stores the flag as a Boolean, whereas
 * decodeRequest restores every parameter as the string read from the XML, so getSimpleName must
 * accept both forms. encodeRequest writes the superclass part and then the three parameters in a
 * fixed order.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Queueable request implementation for shutting down a z/VM system
 * 
 * @see BTSQueueableRequest
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSQueueableRequestSystemShutdown extends BTSQueueableRequest {

    /**
     * Parameter name for system name
     */
    public static final String PARM_TVP_NAME = "tvpName";

    /**
     * Parameter name for the shutdown interval, stored as the caller's string without parsing.
     */
    public static final String PARM_SHUTDOWN_INTERVAL = "shutdownInterval";

    /**
     * Parameter name for the REIPL flag.
     */
    public static final String PARM_REIPL = "reipl";

    public BTSQueueableRequestSystemShutdown(String sysName, String shutdownInterval, boolean reipl,
            BTSWorkunit workunit) {
        super(BTSQueueableRequestSystemShutdown.class.getName(), workunit);

        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_SHUTDOWN_INTERVAL, shutdownInterval);
        // The flag is stored in both branches, so a request built here never lacks PARM_REIPL.
        if (reipl) {
            putParameter(PARM_REIPL, Boolean.TRUE);
        }
        else {
            putParameter(PARM_REIPL, Boolean.FALSE);
        }
    }

    public BTSQueueableRequestSystemShutdown(HashMap<String, Object> map, BTSWorkunit workunit,
            String className) {

        super(map, workunit, className);

    }

    @Override
    public String getSimpleName() {
        // Stays empty unless the flag is set, so the name has no suffix by default.
        String reipl = "";

        // PARM_REIPL holds a Boolean when built by the constructor, or the string read from the
        // XML after decoding. Boolean.TRUE or the exact text "True" adds the REIPL suffix.
        Object reiplStr = getParameterValue(PARM_REIPL);

        // Example: Boolean.TRUE or "True" yields a name ending in " REIPL"; Boolean.FALSE, "False"
        // or an absent value leaves the suffix off.
        if (Boolean.TRUE.equals(reiplStr) || "True".equals(reiplStr)) {
            reipl = " REIPL";
        }

        return "Shutdown z/VM system " + (String) getParameterValue(PARM_TVP_NAME) + reipl;
    }

    @Override
    public String getGenericName() {

        return "Shutdown z/VM system";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {

        super.encodeRequest(currXML);
        // Name, interval and flag are each written by encode in this order after the superclass
        // part.
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_SHUTDOWN_INTERVAL);
        encode(currXML, PARM_REIPL);

        return currXML;

    } // encodeRequest
      /////////////////////////////////////////////////////////////

    @Override
    public WAVExml decodeRequest() {

        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                // After this loop PARM_REIPL holds the attribute text rather than a Boolean, which
                // is why the check in getSimpleName also compares strings.
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }

        return currXML;

    } // decodeRequest
      // /////////////////////////////////////////////////////////////

    @Override
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
