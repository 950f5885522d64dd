/*
 * Sends a delete request's parameters. The target user goes as a length-prefixed string, then one
 * flag byte parsed from the eraseDisks string. The summed length passed to
 * writeBaseTVPParmsToSocket must cover exactly those fields.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageDelete extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_ERASE_DISKS = "eraseDisks";

    public VMSocketAPIParametersImageDelete(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // 4 for the user's length prefix, plus 1 for the trailing flag byte.
        int inputParmLen = getBaseTVPParmsLength()
                + (1 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageDelete.PARM_TARGET_USER)).length()
                + 1;

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDelete.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDelete.PARM_TARGET_USER)).getBytes());
            // eraseDisks must be a decimal string in -128..127, such as "1". Anything else throws
            // NumberFormatException, which the catch below logs after the user field has already
            // been written.
            out.writeByte(Byte.parseByte(((String) getParmsByName(VMSocketAPIParametersImageDelete.PARM_ERASE_DISKS))));
            
            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

    }
}
