/*
 * Handles a reply with no success data. For return code 8, handleAPIError maps reason codes 8,
 * 3002, 3003 and 3004 to RC_ERR constants; all other pairs leave errString as it was.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the VMSocketAPISystemDeleteSCSIdisk class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserSystemDeleteSCSIdisk extends VMSocketAPIResponseParser
{

    /**
     * Reads nothing from din and puts nothing into responseMap.
     */
    @Override
    public void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        return;
    }

    @Override
    protected void handleAPIError(int rc, int rs)
    {
        // Only rc 8 is examined, so rc 4 with rs 8 sets nothing here, even though the add parser
        // maps that pair.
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
