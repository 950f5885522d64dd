/*
 * Writes a target user and then an update statement onto the stream after the base parameters,
 * each as a 4-byte length followed by its bytes. The length handed to writeBaseTVPParmsToSocket
 * must equal the base length plus both prefixes and both strings, so adding a field means updating
 * the sum at the top too.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.io.DataOutputStream;
import java.util.HashMap;

public class VMSocketAPIParametersImageDefinitionUpdate extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER  = "TargetUser";
    public static final String PARM_UPDATE_STMT  = "UpdateStatement";
    
    public VMSocketAPIParametersImageDefinitionUpdate(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // 2 * 4 covers the two int length prefixes. For example, user "U1" and a 10-char statement
        // add 8 + 2 + 10 = 20.
        int inputParmLen = getBaseTVPParmsLength()
                + (2 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageDefinitionUpdate.PARM_TARGET_USER)).length()
                + ((String) getParmsByName(VMSocketAPIParametersImageDefinitionUpdate.PARM_UPDATE_STMT)).length();
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDefinitionUpdate.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDefinitionUpdate.PARM_TARGET_USER)).getBytes());

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDefinitionUpdate.PARM_UPDATE_STMT)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDefinitionUpdate.PARM_UPDATE_STMT)).getBytes());

            out.flush();
        } catch (Exception e) {
            // Errors are logged, not rethrown.
            WAVEDebug.debugMsg(e);
        }

    }
}
