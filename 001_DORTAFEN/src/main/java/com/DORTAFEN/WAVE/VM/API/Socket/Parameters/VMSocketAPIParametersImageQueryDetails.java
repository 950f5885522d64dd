/*
 * Writes a details query after the base parameters, whose total length is computed first. Its one
 * field is the target user, sent as a 4-byte length followed by its bytes.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageQueryDetails extends VMSocketAPIParameters {
    /**
     * This key contains a space, unlike the "TargetUser" key of the sibling classes, so maps built
     * for those classes will not supply a value here.
     */
    public static final String PARM_TARGET_USER = "Target User";
    
    public VMSocketAPIParametersImageQueryDetails(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // With no entry under this key, the cast yields null and length() throws
        // NullPointerException outside the try.
        int inputParmLen = getBaseTVPParmsLength()
                + (1 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageQueryDetails.PARM_TARGET_USER)).length();
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageQueryDetails.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageQueryDetails.PARM_TARGET_USER)).getBytes());
            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

    }
}
