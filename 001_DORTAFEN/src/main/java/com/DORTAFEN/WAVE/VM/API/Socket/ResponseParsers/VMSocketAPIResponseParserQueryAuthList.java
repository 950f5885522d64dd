package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the parser for the VMSocketAPIQueryAuthList class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserQueryAuthList extends VMSocketAPIResponseParser
{
    
    /** Response field for the authorization list */
    public static final String RESP_AUTH_LIST = "recordList";
    
    /**
     * Same length-prefixed record framing as the prototype query parser. The result is stored
     * under the key "recordList", the same string that parser uses. A list length of zero or less
     * stores an empty list.
     */
    @Override
    protected void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // Read in the record list.
        // The format is recordListLength:recordLength:recordData
        int recordArrayLen = din.readInt();
        List<String> retBuf = new ArrayList<String>();

        // Get all the records, adding each to the list
        while (recordArrayLen > 0)
        {
            int recLen = din.readInt();
            // Rejects negative lengths, and any record that, with its 4-byte prefix, would overrun
            // the remaining list bytes.
            if (recLen < 0 || recLen > recordArrayLen - 4 || recLen > remainingOutputLength)
            {
                throw new IOException("Invalid record length: " + recLen);
            }
            byte[] recBuf = new byte[recLen];
            din.readFully(recBuf);
            String tmpStr = new String(recBuf);
            // Records are stored whole, with no 72-character cut and no trailing newline.
            retBuf.add(tmpStr);
            recordArrayLen -= (4 + recLen);
        }
        // Add to the response map
        responseMap.put(RESP_AUTH_LIST, retBuf);
    }
    
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        // No error codes are mapped for this parser
        return;
    }
}
