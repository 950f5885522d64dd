/*
 * Writes TargetUser and UpdateStatement as length-prefixed strings after the base parameters.
 * Their byte total is summed first and handed to writeBaseTVPParmsToSocket.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.io.DataOutputStream;
import java.util.HashMap;

public class VMSocketAPIParametersImageDefinitionDelete extends VMSocketAPIParameters {

    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_UPDATE_STMT = "UpdateStatement";

    public VMSocketAPIParametersImageDefinitionDelete(HashMap<String, Object> parms)
    {
        super(parms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out)
    {
        // For user "U1" and a 10-character statement: 4+2 + 4+10 = 20 bytes plus the base length.
        int inputParmLen = getBaseTVPParmsLength()
                + 4 + ((String) getParmsByName(PARM_TARGET_USER)).length()
                + 4 + ((String) getParmsByName(PARM_UPDATE_STMT)).length();

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_UPDATE_STMT)).length());
            out.write(((String) getParmsByName(PARM_UPDATE_STMT)).getBytes());
            out.flush();
        } catch (Exception e) {
            // Only failures inside the try are caught and logged here.
            WAVEDebug.debugMsg(e);
        }
    }
}
