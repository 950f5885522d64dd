/*
 * Queues deletion of a user script, identified by three string parameters: an enq name, a script
 * file name and a display name. The map constructor rebuilds a stored request. encodeRequest and
 * decodeRequest carry the parameters through XML as RequestParameters children. The display name
 * feeds the title, and setObjectIDtoTypeMap registers only the file name, under type code 6.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUserScriptDelete extends BTSQueueableRequest {
    public static final String PARM_SCRIPT_ENQ_NAME = "enqName";
    public static final String PARM_SCRIPT_FILE_NAME = "scrFileName";
    public static final String PARM_SCRIPT_NAME = "scrName";

    /**
     * All three values are stored as given. A null argument stays null and later shows as "null"
     * in the title.
     */
    public BTSQueueableRequestUserScriptDelete(String enqName, String scrFileName, String scrName, BTSWorkunit workunit) {
        super(BTSQueueableRequestUserScriptDelete.class.getName(), workunit);
        putParameter(PARM_SCRIPT_ENQ_NAME, enqName);
        putParameter(PARM_SCRIPT_FILE_NAME, scrFileName);
        putParameter(PARM_SCRIPT_NAME, scrName);
    }

    /**
     * Re-creates the request from a stored parameter map.
     *
     * @param map
     * @param workunit
     * @param className
     */
    public BTSQueueableRequestUserScriptDelete(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
    }

    @Override
    public String getSimpleName() {
        // String concatenation turns a missing name into the text "null". A request without
        // scrName gets a title ending "User Script null".
        return "Delete " + GlobalProductName.productShortName + " User Script " + getParameterValue(PARM_SCRIPT_NAME);
    }

    @Override
    public String getGenericName() {
        return "Delete " + GlobalProductName.productShortName + " User Script";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Writes one child per parameter and records every value as a String. The cast below fails
        // with ClassCastException for any non-String value.
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        String tmpParmName;
        while (parmI.hasNext()) {
            tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));
            // Returns the cursor to the parent, so each parameter becomes a sibling child.
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            // Each RequestParameters child is put back by name, and its value is always restored
            // as a string. A duplicate name keeps the last value read.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // Only the file name value is registered, with code 6. The enq and display names are not
        // mapped.
        objectIDtoTypeMap.put((String) getParameterValue(PARM_SCRIPT_FILE_NAME), (short) 6);
    }
}
