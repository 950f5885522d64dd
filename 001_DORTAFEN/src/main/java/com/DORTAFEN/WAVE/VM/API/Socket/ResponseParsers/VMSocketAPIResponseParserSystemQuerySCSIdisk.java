package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * This is the parser for the VMSocketAPISystemQuerySCSIdisk class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserSystemQuerySCSIdisk extends VMSocketAPIResponseParser
{
    /** Response field for SCSI Disk Details */
    public static final String RESP_SCSI_DISK_DETAILS = "SCSI disk";

    /**
     * Assumes the rest of the reply is a single record of exactly remainingOutputLength bytes.
     */
    @Override
    public void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // The query results are just one (long) record
        byte[] record = new byte[remainingOutputLength];
        // Blocks until every remaining byte is read, and throws EOFException if the stream ends
        // early.
        din.readFully(record);
        // Uses the platform default charset, the same as the other parsers.
        String tmpStr = new String(record);

        // Empty fields between NULs are kept, but trailing ones are dropped: "a\0\0b\0" gives
        // ["a", "", "b"]. The fixed-size list from Arrays.asList is stored in responseMap under
        // RESP_SCSI_DISK_DETAILS.
        List<String> wwpnDetails = Arrays.asList(tmpStr.split("\0"));
        responseMap.put(RESP_SCSI_DISK_DETAILS, wwpnDetails);
    }

    @Override
    protected void handleAPIError(int rc, int rs)
    {
        // Only return code 8 maps to an error string, with reason codes 8, 3002, 3003 and 3004.
        // Other pairs, including rc 4 with rs 8, leave errString unchanged.
        if (rc == 8)
        {
            if (rs == 8)
            {
                errString = RC_ERR_RS_DEV_NOT_FOUND;
            }
            else if(rs == 3002)
            {
                errString = RC_ERR_RS_INVALID_PARAMETER;
            }
            else if(rs == 3003)
            {
                errString = RC_ERR_RS_INVALID_OPERAND;
            }
            else if(rs == 3004)
            {
                errString = RC_ERR_RS_MISSING_PARAMETER;
            }
        }
    }
}
