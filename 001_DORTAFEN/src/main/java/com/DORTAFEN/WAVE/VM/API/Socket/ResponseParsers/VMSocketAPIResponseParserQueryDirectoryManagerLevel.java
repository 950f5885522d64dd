package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the VMSocketAPIQueryDirectoryManagerLevel class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserQueryDirectoryManagerLevel extends VMSocketAPIResponseParser
{
    
    /** Response field for directory manager levels */
    public static final String RESP_DM_LEVEL = "DMLevel";
    
    /**
     * Reads one 4-byte length followed by that many bytes, and stores the text under
     * RESP_DM_LEVEL.
     */
    @Override
    protected void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        // Stays empty when the length is zero or negative, so the map always receives a String.
        String retStr = "";
        // Read in the DM level.
        // The format is levelLength:levelData
        int levelLength = din.readInt();
        // Only the upper bound is checked. A negative length passes here and reads nothing more.
        if (levelLength > remainingOutputLength)
        {
            throw new IOException("Invalid level length: " + levelLength);
        }
        if(levelLength > 0)
        {
            byte[] record = new byte[levelLength];
            din.readFully(record);
            // Decoded with the platform default charset, then cut to at most 72 characters.
            String tmpStr = new String(record);
            // Keep at most 72 characters of the level text
            if (tmpStr.length() >= 72)
            {
                tmpStr = tmpStr.substring(0, 72);
            }
            retStr = tmpStr;
        }
        // Add to the response map
        responseMap.put(RESP_DM_LEVEL, retStr);
    }
    
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        // No error codes are mapped for this parser
        return;
    }
}
