/*
 * Builds a BTSSRFRequest that can carry one custom attribute name under the key
 * "customAttributeName". The String constructor adds it once the superclass has constructed the
 * request. The workunit-only constructor leaves it unset, and the map constructor relies on
 * whatever the received map contains. The class registers no object-ID mappings and reports a
 * fixed label.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all Properties for a Custom Attribute
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLCustomAttributeGetAllProperties extends BTSSRFRequest
{
    /**
     * Key for the custom attribute name; lookups must use this exact camel-case string.
     */
    public static final String PARM_CUSTOM_ATTRIBUTE_NAME = "customAttributeName";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLCustomAttributeGetAllProperties(BTSWorkunit container)
    {
        // No attribute name is set on this path, so the request carries only what the superclass
        // adds.
        super( BTSSRFRequestSQLCustomAttributeGetAllProperties.class.getName(),container);
    }

    public BTSSRFRequestSQLCustomAttributeGetAllProperties(HashMap<String,Object> bts_request, BTSWorkunit container,String verb)
    {
        // Reuses a received map and verb as they are.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLCustomAttributeGetAllProperties(String name, BTSWorkunit container)
    {
        // super is called first, and the attribute name is added to the finished base request.
        super( BTSSRFRequestSQLCustomAttributeGetAllProperties.class.getName(),container);

        // name is stored without validation, so a null or empty name is passed along as it is.
        putParameter(PARM_CUSTOM_ATTRIBUTE_NAME, name);
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns a constant label that does not include the attribute name.
        return "get all properties for Custom Attribute";
    }

}
