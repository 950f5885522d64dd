/*
 * Writes a lock request: the target user as a 4-byte length plus its bytes, followed by an int 0.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageLock extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";

    public VMSocketAPIParametersImageLock(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // 2 * 4 counts the user's prefix and the trailing zero int, so a 5-char user adds 13 to
        // the base length.
        int inputParmLen = getBaseTVPParmsLength()
                + (2 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageLock.PARM_TARGET_USER)).length();
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageLock.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageLock.PARM_TARGET_USER)).getBytes());
            // A 4-byte zero with no bytes after it forms an empty length-prefixed field, and the
            // length sum above counts it.
            out.writeInt(0);
            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

    }
}
