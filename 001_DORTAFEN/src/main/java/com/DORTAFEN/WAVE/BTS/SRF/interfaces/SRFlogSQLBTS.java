/*
 * Implements the log interface on top of the singleton ConnectionToSQLWAVElog. Each read call
 * forwards its arguments unchanged and unwraps the returned UnifiedExternalReturnObject. It
 * returns the data when isEndedOK() is true and an error marker otherwise. The markers are null
 * for list and string results and -1 for the log size, so callers must test for them. Writes are
 * forwarded with no result.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVElog;
import com.DORTAFEN.WAVE.Interface.SRF.SRFlogSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class SRFlogSQLBTS implements SRFlogSQL
{
    @Override
    public void writeMessageToLog(String originator, String origUser, String msgCode, String type, String message)
    {
        // Nothing is returned or checked here, so a caller cannot tell from this method whether
        // the message was stored.
        ConnectionToSQLWAVElog.getInstance().writeGeneralMessage(originator, origUser, msgCode, type, message);
    }

    @Override
    public List<HashMap<String, String>> getLogEntries(String systemFilter, String userFilter,String typeFilter, String fromFilter,String toFilter, String sortOrder, String greaterThan, String smallerThan,String limitStartRecord, String limitRecordCoutner)
    {
        //We will return here NULL in case of an error.

        //Bring the requested log entries
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLWAVElog.getInstance().getLogEntries(systemFilter, userFilter, typeFilter, fromFilter, toFilter, sortOrder, greaterThan, smallerThan, limitStartRecord, limitRecordCoutner);
        
        // All ten filter, sort and paging values reach the connection as strings exactly as
        // received.
        if(retObj.isEndedOK())
        {
            return retObj.getReturnData();
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public String getServerTimeMinusSecond() 
    {
        return null;
    }

    @Override
    public int getLogSize()
    {
        //We will return here -1 in case of an error.

        //Bring log size
        UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLWAVElog.getInstance().getLogSize();
        
        // -1 is produced only by the else branch. Any other value comes straight from the
        // connection's result.
        if(retObj.isEndedOK())
        {
            // The Integer held by the return object is unboxed to int on return.
            return retObj.getReturnData();
        }
        else
        {
            return -1;
        }
    }

    @Override
    public String getMessageForCode(String msgCode)
    {
        //We will return here NULL in case of an error.

        //Bring message for code
        UnifiedExternalReturnObject<String> retObj = ConnectionToSQLWAVElog.getInstance().getMessageForCode(msgCode);
        
        // The message code is passed through as given. A null result means the lookup did not end
        // OK.
        if(retObj.isEndedOK())
        {
            return retObj.getReturnData();
        }
        else
        {
            return null;
        }
    }
}
