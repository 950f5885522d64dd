/*
 * Adapts the custom attribute queries of the ConnectionToSQLCustomAttribute singleton to the
 * SRFCustomAttributeSQL interface. Each method takes a UnifiedExternalReturnObject from the
 * singleton and returns null when it reports isEndedError; otherwise it returns the payload. No
 * state is kept between calls.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCustomAttribute;
import com.DORTAFEN.WAVE.Interface.SRF.SRFCustomAttributeSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * general DB access functions
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SRFCustomAttributeSQLBTS implements SRFCustomAttributeSQL {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.DORTAFEN.WAVE.Interface.SRF.SRFCustomAttributeSQL#loadAllCustomAttributes
     * ()
     */
    @Override
    public List<HashMap<String, String>> loadAllCustomAttributes() {

        // The singleton is fetched again on each call, and each attribute comes back as one
        // string-to-string map.
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLCustomAttribute
                .getInstance().getAllCustomAttributes();
        // An error gives null rather than an exception, so callers must test for null before using
        // the list.
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.Interface.SRF.SRFCustomAttributeSQL#
     * loadCustomAttribute(java.lang.String)
     */
    @Override
    public HashMap<String, String> loadCustomAttribute(String name) {
        // The name is passed on as given, and this method does not check it; a null or unknown
        // name is left to the SQL layer.
        UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLCustomAttribute
                .getInstance().getCustomAttributeByName(name);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }

}
