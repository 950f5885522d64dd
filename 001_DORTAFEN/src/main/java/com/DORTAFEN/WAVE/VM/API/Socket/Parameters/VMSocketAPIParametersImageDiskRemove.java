/*
 * Writes a disk-removal request: target user and disk address as length-prefixed strings, then an
 * erase flag as a single byte. Its keys start lowercase, unlike the sibling parameter classes, so
 * callers must fill the map with exactly "targetUser", "diskAddress" and "eraseContents".
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageDiskRemove extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER 	= "targetUser";
    public static final String PARM_DISK_ADDRESS 	= "diskAddress";
    public static final String PARM_ERASE_CONTENTS 	= "eraseContents";
    
    public VMSocketAPIParametersImageDiskRemove(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // 2 * 4 covers the two string prefixes, and 1 covers the erase byte.
        int inputParmLen = getBaseTVPParmsLength()
                + (2 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageDiskRemove.PARM_TARGET_USER)).length()
                + ((String) getParmsByName(VMSocketAPIParametersImageDiskRemove.PARM_DISK_ADDRESS)).length()
                + 1;

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDiskRemove.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDiskRemove.PARM_TARGET_USER)).getBytes());

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDiskRemove.PARM_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDiskRemove.PARM_DISK_ADDRESS)).getBytes());

            // eraseContents must be an Integer. writeByte keeps only its low 8 bits, so 1 is sent
            // as 0x01 and 257 is also sent as 0x01.
            out.writeByte((Integer) getParmsByName(VMSocketAPIParametersImageDiskRemove.PARM_ERASE_CONTENTS));
            
            out.flush();
        } catch (NumberFormatException e) {
            WAVEDebug.debugMsg(e);
        } catch (IOException e) {
            WAVEDebug.debugMsg(e);
        }

    }
}
