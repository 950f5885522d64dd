/*
 * Handles a reply with no success data. handleAPIError maps the one pair rc 416 with rs 4, and
 * every other pair leaves errString untouched.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the VMSocketAPIPrototypeReplace class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserPrototypeReplace extends VMSocketAPIResponseParser
{
    @Override
    protected void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // No data for this parser
        return;
    }

    /**
     * Uses the same single-pair table as the delete parser, so rc 416 with rs 0 leaves errString
     * unchanged, unlike in the create parser.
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
