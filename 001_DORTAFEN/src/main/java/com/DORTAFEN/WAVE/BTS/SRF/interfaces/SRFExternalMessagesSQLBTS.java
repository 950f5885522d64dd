/*
 * Passes external resource message lookups straight to the ConnectionToSQLGeneral singleton.
 * Unlike the sibling adapters, no UnifiedExternalReturnObject is involved, so whatever the
 * singleton returns, including null, reaches the caller unchanged.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.Interface.SRF.SRFExternalMessagesSQL;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * general DB access functions
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SRFExternalMessagesSQLBTS implements SRFExternalMessagesSQL {

    @Override
    public List<HashMap<String, String>> loadAllExternalResourceMessages() {
        List<HashMap<String, String>> retObj = ConnectionToSQLGeneral
                .getInstance().getAllExternalResourceMessages();
        return retObj;
    }

    @Override
    public HashMap<String, Object> loadExternalMessageByReturnCode(int rc,
            int rs, String callID, String className) {
        // The four lookup keys rc, rs, callID and className are forwarded in the same order, and
        // none of them is checked here.
        HashMap<String, Object> retObj = ConnectionToSQLGeneral.getInstance()
                .getExternalMessageByReturnCode(rc, rs, callID, className);
        return retObj;
    }

}
