package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the parser for the VMSocketAPIProfileQueryDetails class.
 */

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserProfileQueryDetails extends VMSocketAPIResponseParser
{
    
    /** Response field for the profile details */
    public static final String RESP_PROFILE_DETAILS = "Profile Details";
    
    /**
     * Reads a 4-byte list length, then records that each carry a 4-byte length prefix, and stores
     * them under RESP_PROFILE_DETAILS. A list length of zero or less stores an empty list.
     */
    @Override
    public void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // Read in the record list
        // The format is recordListLength:recordLength:recordData
        int recordArrayLength = din.readInt();
        List<String> retBuf = new ArrayList<String>();

        // Get all the records, adding each to the list
        while (recordArrayLength > 0)
        {
            int recLen = din.readInt();
            // A record plus its 4-byte prefix must fit in what is left of the list. With 20 bytes
            // left, recLen may be at most 16.
            if (recLen < 0 || recLen > recordArrayLength - 4 || recLen > remainingOutputLength)
            {
                throw new IOException("Invalid record length: " + recLen);
            }
            byte[] record = new byte[recLen];
            din.readFully(record);
            String tmpStr = new String(record);
            // Keep at most 72 characters of each record
            if (tmpStr.length() >= 72)
            {
                tmpStr = tmpStr.substring(0, 72);
            }
            // Each entry gets a trailing newline, unlike the prototype get-all parser.
            retBuf.add(tmpStr + "\n");
            // Subtracts the prefix as well as the data, so with 20 left and recLen 16 the loop
            // ends at 0.
            recordArrayLength -= (4 + record.length);
        }
        // Add to the response map
        responseMap.put(RESP_PROFILE_DETAILS, retBuf);
    }
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        if ((rc == 400) && (rs == 4))
        {
            errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
        }
    }
}
