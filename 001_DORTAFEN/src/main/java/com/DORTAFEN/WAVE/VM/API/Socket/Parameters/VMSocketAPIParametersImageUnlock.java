/*
 * Writes an unlock request carrying only the target user, as a 4-byte length plus its bytes.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageUnlock extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";

    public VMSocketAPIParametersImageUnlock(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // The lock request adds a zero int and counts 2 * 4. Only one prefix is counted here
        // because no trailing field is written.
        int inputParmLen = getBaseTVPParmsLength()
                + (1 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageUnlock.PARM_TARGET_USER)).length();
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageUnlock.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageUnlock.PARM_TARGET_USER)).getBytes());
            out.flush();
        } catch (Exception e) {
            // Errors are logged and swallowed, so a partly written request gives no signal to the
            // caller.
            WAVEDebug.debugMsg(e);
        }

    }
}
