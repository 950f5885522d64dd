/*
 * Handles a reply with no success data. handleAPIError maps only the single pair rc 416 with rs 4,
 * and any other pair leaves errString as it was.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the VMSocketAPIPrototypeDelete class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserPrototypeDelete extends VMSocketAPIResponseParser
{
    @Override
    protected void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // No data for this parser
        return;
    }

    /**
     * Both codes must match together. For example, rc 416 with rs 8, which the create parser maps,
     * sets nothing here.
     */
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        if ((rc == 416) && (rs == 4))
        {
            errString = RCERR_PROTODEF_RS_NOT_FOUND;
        }
    }

}
