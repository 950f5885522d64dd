/*
 * Writes a password-set request: the target user, then the new password, each as a 4-byte length
 * followed by its bytes. The password is read from the map under the literal key "newPass", which
 * has no constant, so callers must use that exact key.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImagePasswordSet extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";

    public VMSocketAPIParametersImagePasswordSet(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // Two int prefixes plus both string lengths. A missing newPass entry throws
        // NullPointerException here, before anything is written.
        int inputParmLen = getBaseTVPParmsLength()
                + (2 * 4) + ((String) getParmsByName(VMSocketAPIParametersImagePasswordSet.PARM_TARGET_USER)).length()+ ((String) getParmsByName("newPass")).length();
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImagePasswordSet.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImagePasswordSet.PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName("newPass")).length());
            out.write(((String) getParmsByName("newPass")).getBytes());
            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

    }
}
