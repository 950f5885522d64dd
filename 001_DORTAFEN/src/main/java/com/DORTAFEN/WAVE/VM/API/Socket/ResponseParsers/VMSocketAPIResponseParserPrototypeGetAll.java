package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the parser for the VMSocketAPIPrototypeGetAll class.
 */

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserPrototypeGetAll extends VMSocketAPIResponseParser
{
    /** Response field for the record list */
    public static final String RESP_REC_LIST = "User Details";
    
    /**
     * Reads a 4-byte list length, then records that each carry a 4-byte length prefix, and stores
     * them under RESP_REC_LIST. A list length of zero or less stores an empty list.
     */
    @Override
    public void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // Read in the record list.
        // The format is recordListLength:recordLength:recordData
        int recordArrayLength = din.readInt();
        List<String> retBuf = new ArrayList<String>();

        // Get all the records, adding each to the list
        while (recordArrayLength > 0)
        {
            int recLen = din.readInt();
            // Rejects a negative length before allocating the array. A record plus its 4-byte
            // prefix must also fit in the remaining list bytes.
            if (recLen < 0 || recLen > recordArrayLength - 4 || recLen > remainingOutputLength)
            {
                throw new IOException("Invalid record length: " + recLen);
            }
            byte[] record = new byte[recLen];
            din.readFully(record);
            String tmpStr = new String(record);
            // Keeps at most the first 72 characters. Unlike the profile details parser, no newline
            // is appended.
            if (tmpStr.length() >= 72)
            {
                tmpStr = tmpStr.substring(0, 72);
            }
            retBuf.add(tmpStr);
            // Counts the 4-byte prefix too, so a 30-byte list holding one 26-byte record ends at
            // 0.
            recordArrayLength -= (4 + record.length);
        }
        // Add to the response map
        responseMap.put(RESP_REC_LIST, retBuf);
    }
    
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        if ((rc == 416) && (rs == 4))
        {
            errString = RCERR_PROTODEF_RS_NOT_FOUND;
        }
    }
}
