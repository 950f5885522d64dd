/*
 * Handles a reply whose success case carries no data. Errors are mapped only for return code 416,
 * where reason codes 0, 4 and 8 each pick one RCERR_PROTODEF constant.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the VMSocketAPIPrototypeCreate class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserPrototypeCreate extends VMSocketAPIResponseParser
{
    @Override
    protected void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // No data for this parser
        return;
    }

    /**
     * Under rc 416 a zero reason code still sets an error string, so it is not treated as success.
     * Any reason code not listed, such as 12, sets nothing.
     */
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        if (rc == 416)
        {
            if (rs == 0)
            {
                errString = RCERR_PROTODEF_RS_NONE;
            }
            else if (rs == 4)
            {
                errString = RCERR_PROTODEF_RS_NOT_FOUND;
            }
            else if (rs == 8)
            {
                errString = RCERR_PROTODEF_RS_NAME_EXISTS;
            }
        }
    }
}
