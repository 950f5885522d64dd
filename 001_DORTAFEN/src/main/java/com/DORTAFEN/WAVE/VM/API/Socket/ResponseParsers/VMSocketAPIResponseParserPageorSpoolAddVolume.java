/*
 * Handles the reply to one request by overriding the two methods of VMSocketAPIResponseParser. A
 * successful reply carries nothing that is read, so continueParsing leaves din and responseMap
 * untouched. Errors are mapped only for return code 8, where handleAPIError picks one of
 * twenty-three RC_ERR constants by reason code, and every other pair leaves errString as it was.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the VMSocketAPIPageOrSpoolingAddVolume class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserPageorSpoolAddVolume extends VMSocketAPIResponseParser
{
    /**
     * Reads no bytes from din, whatever remainingOutputLength says, and adds no entry to
     * responseMap.
     */
    @Override
    public void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        return;
    }
    
    /**
     * Sets errString at most once. A return code other than 8, such as 4, skips the whole table
     * even when its reason code matches one listed below.
     */
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        if (rc == 8)
        {
            // The reason codes form two runs. The first is even values from 8 to 52 without 16,
            // 18, 22, 26, 30 and 36; the second is 3002 to 3011 without 3005, 3007, 3009 and 3010.
            // So rc 8 with rs 36 leaves errString unchanged.
            if (rs == 8)          
            {
                errString = RC_ERR_RS_DEV_NOT_FOUND;
            }
            else if (rs == 10)          
            {
                errString = RC_ERR_RS_DEV_NOT_AVAIL_TO_ATTACH;
            }
            else if (rs == 12)          
            {
                errString = RC_ERR_RS_DEV_NOT_VOLUME;
            }
            else if (rs == 14)          
            {
                errString = RC_ERR_RS_FREE_MODE_NOT_AVAIL;
            }
            else if (rs == 20)          
            {
                errString = RC_ERR_RS_VOLID_IN_USE;
            }
            else if (rs == 24)          
            {
                errString = RC_ERR_RS_PARM_DISK_LINK_ERR;
            }
            else if (rs == 28)          
            {
                errString = RC_ERR_RS_PARM_DISK_NOT_RW;
            }
            else if (rs == 32)          
            {
                errString = RC_ERR_RS_SYS_CONF_NOT_FOUND;
            }
            else if (rs == 34)          
            {
                errString = RC_ERR_RS_SYS_CONF_BAD_DATA;
            }
            else if (rs == 38)          
            {
                errString = RC_ERR_RS_CPDISK_MODE_NOT_AVAIL;
            }
            else if (rs == 40)          
            {
                errString = RC_ERR_RS_PARM_DISK_FULL;
            }
            else if (rs == 42)          
            {
                errString = RC_ERR_RS_PDISK_ACC_NOT_ALLOWED;
            }
            else if (rs == 44)          
            {
                errString = RC_ERR_RS_PDISK_PW_NOT_SUPPLIED;
            }
            else if (rs == 46)          
            {
                errString = RC_ERR_RS_PDISK_PW_INCORRECT;
            }
            else if (rs == 48)          
            {
                errString = RC_ERR_RS_PDISK_NOT_IN_SERVER_DIRECTORY;
            }
            else if (rs == 50)          
            {
                errString = RC_ERR_RS_CPRELEASE_ERROR;
            }
            else if (rs == 52)          
            {
                errString = RC_ERR_RS_CP_ACCESS_ERROR;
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
            else if(rs == 3006)
            {
                errString = RC_ERR_RS_SSI_UNSTABLE;
            }
            else if(rs == 3008)
            {
                errString = RC_ERR_RS_SSI_CPOWNED_CONFLICT;
            }
            else if(rs == 3011)
            {
                errString = RC_ERR_RS_NO_SLOT_AVAILABLE;
            }
        }
    }
}
