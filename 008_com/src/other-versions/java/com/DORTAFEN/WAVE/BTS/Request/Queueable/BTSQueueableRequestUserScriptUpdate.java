/*
 * Queues an update to an existing user script, carrying the same seven string parameters as the
 * save request: enq name, file name, display name, description, category, global flag and
 * contents. The map constructor rebuilds a stored request. encodeRequest and decodeRequest move
 * the parameters to and from RequestParameters XML children. The title joins the product short
 * name with the script's display name.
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
public class BTSQueueableRequestUserScriptUpdate extends BTSQueueableRequest {
    public static final String PARM_SCRIPT_ENQ_NAME = "enqName";
    public static final String PARM_SCRIPT_FILE_NAME = "scrFileName";
    public static final String PARM_SCRIPT_NAME = "scrName";
    public static final String PARM_SCRIPT_DESC = "scrDesc";
    public static final String PARM_SCRIPT_CATEGORY = "scrCat";
    public static final String PARM_IS_GLOBAL = "scrGlob";
    public static final String PARM_SCRIPT_CONTENTS = "scrContent";

    public BTSQueueableRequestUserScriptUpdate(String enqName, String scrFileName, String scrName, String scrDesc,
            String scrCategory, boolean isGlobalScript, String scrContent, BTSWorkunit workunit) {
        super(BTSQueueableRequestUserScriptUpdate.class.getName(), workunit);
        putParameter(PARM_SCRIPT_ENQ_NAME, enqName);
        putParameter(PARM_SCRIPT_FILE_NAME, scrFileName);
        putParameter(PARM_SCRIPT_NAME, scrName);
        putParameter(PARM_SCRIPT_DESC, scrDesc);
        putParameter(PARM_SCRIPT_CATEGORY, scrCategory);
        // Converted to "true" or "false", because every parameter must be a String for
        // encodeRequest's cast.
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
    public BTSQueueableRequestUserScriptUpdate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
    }

    @Override
    public String getSimpleName() {
        // A null scrName prints as "null", for example "Update X User Script null" for short name
        // X.
        return "Update " + GlobalProductName.productShortName + " User Script " + getParameterValue(PARM_SCRIPT_NAME);
    }

    @Override
    public String getGenericName() {
        return "Update " + GlobalProductName.productShortName + " User Script";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Each parameter key yields one RequestParameters child with name, String class and value.
        // A non-String value would make the cast throw ClassCastException.
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        String tmpParmName;
        while (parmI.hasNext()) {
            tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));
            // Climbs back to the parent, so successive parameters are siblings rather than nested.
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            // Each stored child is reinserted under its ParameterName. Values return as strings,
            // so the global flag must be parsed by whoever reads it.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    /**
     * No object IDs are registered for this request.
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }
}
