/*
 * Builds a request asking whether authentication credentials are set for one system; the only
 * parameter is the system name. Two public Integer constants hold the result codes. encodeRequest
 * writes every stored parameter as a RequestParameters child with its name, runtime class and
 * value. decodeRequest reads each name and value back into the parameter store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
/**
*    Class BTSSRFRequestQueryAuthAPICredentials is used to query existence of valid authentication credentials
*/
public class BTSSRFRequestQueryAuthAPICredentials extends BTSSRFRequest{

    public static final String PARM_SYSTEM_NAME = "sysName";
    /**
     * Result codes of 0 and 1; callers should compare against these names rather than the raw
     * numbers.
     */
    public static final Integer RES_CRED_SET = 0;
    public static final Integer RES_NO_CRED_SET = 1;

    /**
     * Stores only the system name; no credential values are put into this request.
     */
    public BTSSRFRequestQueryAuthAPICredentials(String p_sysName, BTSWorkunit curr_wu) {
        super(BTSSRFRequestQueryAuthAPICredentials.class.getName(), curr_wu);
        putParameter(PARM_SYSTEM_NAME, p_sysName);
    }

    public BTSSRFRequestQueryAuthAPICredentials(HashMap<String, Object> reqXML, BTSWorkunit curr_wu, String hdrname) {
        super(reqXML, curr_wu, hdrname);
    }

    public void setObjectIDtoTypeMap() {
    }

    public String getSimpleName() {
        return "Query Auth API Credetials";
    }

    /**
     * With a system name SYS1, this produces one RequestParameters child whose ParameterName is
     * sysName, ParameterClass is java.lang.String and ParameterValue is SYS1.
     */
    public WAVExml encodeRequest(WAVExml iXML) {
        super.encodeRequest(iXML);
        Iterator<String> reqParmsI = this.getRequestParameters().keySet().iterator();
        while (reqParmsI.hasNext()) {
            String tmpParmName = reqParmsI.next();
            Object tmpParmValue = this.getParameterValue(tmpParmName);
            // A null value throws NullPointerException here, and a value that is not a String
            // throws ClassCastException at the cast below.
            String tmpParmClassName = tmpParmValue.getClass().getName();
            iXML.addChild("RequestParameters");
            iXML.addAttr("ParameterName", tmpParmName);
            iXML.addAttr("ParameterClass", tmpParmClassName);
            iXML.addAttr("ParameterValue", (String)tmpParmValue);
            // Moves back to the parent so that the next parameter becomes a sibling child.
            iXML.setParent();
        }
        return iXML;
    }

    public WAVExml decodeRequest() {
        WAVExml decodeXML = super.decodeRequest();
        // A null from the superclass skips decoding and is returned.
        if(decodeXML != null) {
            String ParmName = "";
            String parmVal = "";
            decodeXML.setChildrenList("RequestParameters");
            // ParameterClass is ignored on the way in, so every decoded value is a String.
            while (decodeXML.setNextChildinList() != null) {
                ParmName = decodeXML.getAttr("ParameterName");
                parmVal = decodeXML.getAttr("ParameterValue");
                this.putParameter(ParmName, parmVal);
            }
        }
        return decodeXML;
    }
}
