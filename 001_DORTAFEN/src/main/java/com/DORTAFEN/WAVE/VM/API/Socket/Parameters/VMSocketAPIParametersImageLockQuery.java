/*
 * Writes a lock-status query whose only field is the target user, sent after the base parameters
 * as a 4-byte length and then its bytes. The length passed to writeBaseTVPParmsToSocket is the
 * base length plus 4 plus the user's length, e.g. base + 4 + 8 for an 8-char user.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageLockQuery extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";

    public VMSocketAPIParametersImageLockQuery(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        int inputParmLen = getBaseTVPParmsLength()
                + (1 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageLockQuery.PARM_TARGET_USER)).length();

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageLockQuery.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageLockQuery.PARM_TARGET_USER)).getBytes());

            out.flush();
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller sees a normal return.
            WAVEDebug.debugMsg(e);
        }

    }
}
