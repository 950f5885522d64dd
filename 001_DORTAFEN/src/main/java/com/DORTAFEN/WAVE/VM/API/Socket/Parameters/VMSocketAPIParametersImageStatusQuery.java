/*
 * Writes a status query whose only field is the target user, sent after the base parameters as a
 * 4-byte length and its bytes.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageStatusQuery extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";

    public VMSocketAPIParametersImageStatusQuery(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // The total is base length + 4 + user length, e.g. base + 10 for a 6-char user. It must be
        // computed before writeBaseTVPParmsToSocket, which takes it first.
        int inputParmLen = getBaseTVPParmsLength() + (1 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageStatusQuery.PARM_TARGET_USER)).length();

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageStatusQuery.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageStatusQuery.PARM_TARGET_USER)).getBytes());
            out.flush();
        } catch (Exception e) {
            // A write error is logged, and the method still returns normally.
            WAVEDebug.debugMsg(e);
        }
    }
}
