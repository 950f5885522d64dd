package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the parser for the VMSocketAPIPrototypeQuery class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserPrototypeQuery extends VMSocketAPIResponseParser
{
    /** Response field for response array */
    public static final String RESP_RECORD_LIST = "recordList";
    
 
    /**
     * Reads a 4-byte list length, then records that each carry a 4-byte length prefix, and stores
     * them under RESP_RECORD_LIST. A list length of zero or less stores an empty list.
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
            // Rejects negative lengths, and any record whose data plus 4-byte prefix would run
            // past the remaining list bytes.
            if (recLen < 0 || recLen > recordArrayLen - 4 || recLen > remainingOutputLength)
            {
                throw new IOException("Invalid record length: " + recLen);
            }
            byte[] recBuf = new byte[recLen];
            din.readFully(recBuf);
            // Records are kept whole, with no 72-character cut, and each gets a trailing newline.
            String tmpStr = new String(recBuf);
            retBuf.add(tmpStr + "\n");
            // With 12 bytes left and recLen 8, the loop ends at 0.
            recordArrayLen -= (4 + recLen);
        }
        // Add to the response map
        responseMap.put(RESP_RECORD_LIST, retBuf);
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
