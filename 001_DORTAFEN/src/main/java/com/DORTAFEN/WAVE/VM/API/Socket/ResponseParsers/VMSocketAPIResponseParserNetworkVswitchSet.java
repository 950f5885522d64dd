/*
 * Handles the reply to one request by overriding the two methods of VMSocketAPIResponseParser.
 * continueParsing reads nothing, so a successful reply adds no entries to responseMap.
 * handleAPIError sets errString from a table of return code and reason code pairs. It tests the
 * return code first and the reason code only inside that code's branch, and any pair outside the
 * table leaves errString as it was.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This is the parser for the Virtual Networking VMSocketAPINetworkVswitchSet class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VMSocketAPIResponseParserNetworkVswitchSet extends VMSocketAPIResponseParser
{
    /**
     * Consumes no bytes of din and ignores remainingOutputLength, so nothing is put into
     * responseMap for this request.
     */
    @Override
    public void continueParsing(DataInputStream din, int remainingOutputLength) throws IOException
    {
        return;
    }
    
    /**
     * Writes only errString, and at most once per call, because the branches are mutually
     * exclusive.
     */
    @Override
    protected void handleAPIError(int rc, int rs)
    {
        // The same reason code maps differently under each return code: rs 40 under rc 212 gives
        // RCERR_IMAGECONN_RS_VSWITCH_NOT_EXISTS, while rs 40 under rc 620 gives
        // RCERR_VIRTUALNETWORKD_RS_PARM_DISK_FULL further down.
        if (rc == 212)
        {
            if (rs == 40)
            {
                errString = RCERR_IMAGECONN_RS_VSWITCH_NOT_EXISTS;
            }
        }
        else if (rc == 620)
        {
            // The reason codes listed under rc 620 are even numbers from 14 to 64 with gaps.
            // Values 16, 18, 20, 26, 30 and 56 have no branch, so rc 620 with rs 56, for example,
            // sets nothing.
            if (rs == 14)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_FREE_MODE_NOT_AVAIL;
            }
            else if (rs == 22)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISKS_SAME;
            }
            else if (rs == 24)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_LINK_ERROR;
            }
            else if (rs == 28)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_NOT_RW;
            }
            else if (rs == 32)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_SYS_CONF_NOT_FOUND;
            }
            else if (rs == 34)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_SYS_CONF_BAD_DATA;
            }
            else if (rs == 36)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_SYS_CONF_SYNTX_ERR;
            }
            else if (rs == 38)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_CPDISK_MODE_NOT_AVAIL;
            }
            else if (rs == 40)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_FULL;
            }
            else if (rs == 42)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_ACC_NOT_ALLOWED;
            }
            else if (rs == 44)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PDISK_PW_NOT_SUPPLIED;
            }
            else if (rs == 46)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PDISK_PW_INCORRECT;
            }
            else if (rs == 48)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_PDISK_NOT_IN_SERVER_DIRECTORY;
            }
            else if (rs == 50)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_CP_RELEASE_ERROR;
            }
            else if (rs == 52)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_CPACCESS_ERROR;
            }
            else if (rs == 54)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_DEF_VSWITCH_EXISTS;
            }
            else if (rs == 58)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_REVOKE_FAILED;
            }
            else if (rs == 60)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_DEF_VSWITCH_NOT_EXIST;
            }
            else if (rs == 62)
            {
                errString = RCERR_VIRTUALNETWORKD_RS_VSWITCH_CONFLICT;
            }
            else if (rs == 64)
            {
                // This is the last test in the chain. The order of the branches does not affect
                // the result, since each one compares rs against a distinct constant.
                errString = RCERR_VIRTUALNETWORKD_RS_DEF_MOD_MULTI_FOUND;
            }
        }
    }
}
