/*
 * Queues saving a user script. Its enq name, file name, display name, description, category,
 * global flag and contents are stored as string parameters. encodeRequest writes each one as a
 * RequestParameters XML child, and decodeRequest puts them back into the parameter map, so a
 * stored request round-trips as strings. The map constructor rebuilds such a request, and the
 * product short name plus the display name form the title.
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
public class BTSQueueableRequestUserScriptSave extends BTSQueueableRequest {
    public static final String PARM_SCRIPT_ENQ_NAME = "enqName";
    public static final String PARM_SCRIPT_FILE_NAME = "scrFileName";
    public static final String PARM_SCRIPT_NAME = "scrName";
    public static final String PARM_SCRIPT_DESC = "scrDesc";
    public static final String PARM_SCRIPT_CATEGORY = "scrCat";
    public static final String PARM_IS_GLOBAL = "scrGlob";
    public static final String PARM_SCRIPT_CONTENTS = "scrContent";

    public BTSQueueableRequestUserScriptSave(String enqName, String scrFileName, String scrName, String scrDesc,
            String scrCategory, boolean isGlobalScript, String scrContent, BTSWorkunit workunit) {
        super(BTSQueueableRequestUserScriptSave.class.getName(), workunit);
        putParameter(PARM_SCRIPT_ENQ_NAME, enqName);
        putParameter(PARM_SCRIPT_FILE_NAME, scrFileName);
        putParameter(PARM_SCRIPT_NAME, scrName);
        putParameter(PARM_SCRIPT_DESC, scrDesc);
        putParameter(PARM_SCRIPT_CATEGORY, scrCategory);
        // The boolean is stored as the text "true" or "false". encodeRequest casts every value to
        // String, and decoding yields strings anyway.
        putParameter(PARM_IS_GLOBAL, "" + isGlobalScript);
        putParameter(PARM_SCRIPT_CONTENTS, scrContent);
    }

    /**
     * Re-creates the request from a stored parameter map.
     *
     * @param map
     * @param workunit
     * @param className
     */
    public BTSQueueableRequestUserScriptSave(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
    }

    @Override
    public String getSimpleName() {
        // A missing scrName is rendered as "null" by concatenation, for example "Save X User
        // Script null" when the short name is X.
        return "Save " + GlobalProductName.productShortName + " User Script " + getParameterValue(PARM_SCRIPT_NAME);
    }

    @Override
    public String getGenericName() {
        return "Save " + GlobalProductName.productShortName + " User Script";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // One child is created per parameter, in the key set's iteration order. Each value must be
        // a String for the cast to succeed.
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        String tmpParmName;
        while (parmI.hasNext()) {
            tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));
            // Steps back to the parent, so the following addChild creates a sibling.
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            // Restores every RequestParameters child by name. The ParameterClass attribute is
            // ignored and values come back as strings, so scrGlob reads as "true" or "false".
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    /**
     * Registers no object IDs, so the type map stays empty for this request.
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }
}
