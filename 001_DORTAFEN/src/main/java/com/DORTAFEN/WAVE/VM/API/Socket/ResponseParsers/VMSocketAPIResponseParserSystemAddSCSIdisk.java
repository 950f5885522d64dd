/*
 * Handles a reply with no success data and maps only rc 4 with rs 8, to a constant named RC_WRN
 * rather than RC_ERR. Every other pair leaves errString as it was.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the VMSocketAPISystemAddSCSIdisk class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserSystemAddSCSIdisk extends VMSocketAPIResponseParser
{

    @Override
    public void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        return;
    }

    /**
     * The pair rc 8 with rs 8, which the delete and query SCSI disk parsers map, is not handled
     * here.
     */
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        if (rc == 4)
        {
            if (rs == 8)
            {
                errString = RC_WRN_RS_DEV_NOT_FOUND;
            }
        }
    }
}
