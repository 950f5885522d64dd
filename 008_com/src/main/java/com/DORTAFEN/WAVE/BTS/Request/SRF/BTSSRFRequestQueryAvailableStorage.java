/*
 * Builds a request to query available storage on one system, given a storage option, a storage
 * object name and a needed cylinder count. All four values are kept as Strings in the parameter
 * store. encodeRequest writes every stored parameter generically as a RequestParameters child with
 * its name, runtime class and value, and decodeRequest reads the names and values back.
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
*     Class BTSSRFRequestQueryAvailableStorage requests to query available storage resources
*/
public class BTSSRFRequestQueryAvailableStorage extends BTSSRFRequest {

    /**
     * Key strings shared by the constructor and the generic encoder; they appear as ParameterName
     * in the XML.
     */
    public static final String PARM_SYSTEM_NAME = "sysName";
    public static final String PARM_STORAGE_OPTION = "storageOption";
    public static final String PARM_STORAGE_OBJECT_NAME = "storageObjectName";
    public static final String PARM_NECESSARY_CYLS = "necessaryCYLS";
	
    /**
     * necessaryCyls is passed as a String, not a number, because encodeRequest casts every value
     * to String.
     */
    public BTSSRFRequestQueryAvailableStorage(String p_sysName, String storageOption, String storageObjectName, String necessaryCyls, BTSWorkunit workunit) {
        super(BTSSRFRequestQueryAvailableStorage.class.getName(), workunit);
        putParameter(PARM_SYSTEM_NAME, p_sysName);
        putParameter(PARM_STORAGE_OPTION, storageOption);
        putParameter(PARM_STORAGE_OBJECT_NAME,storageObjectName);
        putParameter(PARM_NECESSARY_CYLS,necessaryCyls);
    }

    public BTSSRFRequestQueryAvailableStorage(HashMap<String, Object> refXML, BTSWorkunit workunit, String hdrName) {
        super(refXML, workunit, hdrName);
    }

    public void setObjectIDtoTypeMap() {
    }

    public String getSimpleName() {
        return "Query Available Strorage";
    }

    public WAVExml encodeRequest(WAVExml iXML) {
        super.encodeRequest(iXML);
        // Iterates the keys in the map's own order; for the four keys set by the constructor this
        // yields four sibling RequestParameters children.
        Iterator<String> reqParmsI = this.getRequestParameters().keySet().iterator();
        while (reqParmsI.hasNext()) {
            String tmpParmName = reqParmsI.next();
            Object tmpParmValue = this.getParameterValue(tmpParmName);
            // Every stored value must be a non-null String. A null fails at getClass with
            // NullPointerException, and another type fails at the cast with ClassCastException.
            String tmpParmClassName = tmpParmValue.getClass().getName();
            iXML.addChild("RequestParameters");
            iXML.addAttr("ParameterName", tmpParmName);
            iXML.addAttr("ParameterClass", tmpParmClassName);
            iXML.addAttr("ParameterValue", (String)tmpParmValue);
            // Returns to the parent element so that the next parameter is added beside this one.
            iXML.setParent();
        }
        return iXML;
    }

    public WAVExml decodeRequest() {
        WAVExml decodeXML = super.decodeRequest();
        // A null from the superclass skips the loop and is returned as is.
        if (decodeXML != null) {
            String ParmName = "";
            String parmVal = "";
            decodeXML.setChildrenList("RequestParameters");
            // Only ParameterName and ParameterValue are read; ParameterClass is ignored, so the
            // cylinder count comes back as a String.
            while (decodeXML.setNextChildinList() != null) {
                ParmName = decodeXML.getAttr("ParameterName");
                parmVal = decodeXML.getAttr("ParameterValue");
                this.putParameter(ParmName, parmVal);
            }
        }
        return decodeXML;
    }
}
