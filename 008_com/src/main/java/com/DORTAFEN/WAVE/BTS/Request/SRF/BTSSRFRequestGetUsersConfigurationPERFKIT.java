/*
 * Builds a request for the configuration of all users on one system; the only parameter is the
 * system name. encodeRequest writes every stored parameter, whatever its name, as a
 * RequestParameters child carrying the attributes ParameterName, ParameterClass and
 * ParameterValue. decodeRequest reads those children back, using only the name and the value.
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
*     Class BTSSRFRequestGetUsersConfigurationPERFKIT queries configuration for all users
*/
public class BTSSRFRequestGetUsersConfigurationPERFKIT extends BTSSRFRequest {

    public static final String PARM_SYSTEM_NAME = "sysName";

    /**
     * Stores the system name under PARM_SYSTEM_NAME; it is the only parameter this constructor
     * sets.
     */
    public BTSSRFRequestGetUsersConfigurationPERFKIT(String p_sysName, BTSWorkunit workunit) {
        super(BTSSRFRequestGetUsersConfigurationPERFKIT.class.getName(), workunit);
        putParameter(PARM_SYSTEM_NAME, p_sysName);
    }

    public BTSSRFRequestGetUsersConfigurationPERFKIT(HashMap<String, Object> refXML, BTSWorkunit workunit, String hdrName) {
        super(refXML, workunit, hdrName);
    }

    public void setObjectIDtoTypeMap() {
    }

    public String getSimpleName() {
        return "Perfkit All users configuration";
    }

    /**
     * Walks all stored parameters in the key order of the map. For a system name SYS1 the result
     * is one RequestParameters child with ParameterName sysName, ParameterClass java.lang.String
     * and ParameterValue SYS1.
     */
    public WAVExml encodeRequest(WAVExml iXML) {
        super.encodeRequest(iXML);
        Iterator<String> reqParmsI = this.getRequestParameters().keySet().iterator();
        while ( reqParmsI.hasNext() ) {
            String tmpParmName = reqParmsI.next();
            Object tmpParmValue = this.getParameterValue(tmpParmName);
            // Every value must be a non-null String: getClass throws NullPointerException on null,
            // and the cast below throws ClassCastException on any other type.
            String tmpParmClassName = tmpParmValue.getClass().getName();
            iXML.addChild("RequestParameters");
            iXML.addAttr("ParameterName", tmpParmName);
            iXML.addAttr("ParameterClass", tmpParmClassName);
            iXML.addAttr("ParameterValue",(String)tmpParmValue);
            // Steps back to the parent after the attributes are set, so that the next parameter
            // gets its own child.
            iXML.setParent();
        }
        return iXML;
    }

    public WAVExml decodeRequest() {
        WAVExml decodeXML = super.decodeRequest();
        if(decodeXML != null) {
            String ParmName = "";
            String parmVal = "";
            decodeXML.setChildrenList("RequestParameters");
            // ParameterClass is not read back, so each decoded value is the attribute String.
            while (decodeXML.setNextChildinList() != null) {
                ParmName = decodeXML.getAttr("ParameterName");
                parmVal = decodeXML.getAttr("ParameterValue");
                this.putParameter(ParmName, parmVal);
            }
        }
        return decodeXML;
    }
}
