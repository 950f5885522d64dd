/*
 * Writes TargetUser and timeout as two length-prefixed strings after the base parameters, sizing
 * them first for writeBaseTVPParmsToSocket.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( 
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageDeactivate extends
        VMSocketAPIParameters {

    public static final String PARM_TARGET_USER = "TargetUser";
    /**
     * The timeout is read as a String and sent as text, not as a binary number.
     */
    public static final String PARM_TIMEOUT = "timeout";
    
    public VMSocketAPIParametersImageDeactivate(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
              
        // User "ABC" and timeout "30" add 4+3 + 4+2 = 13 bytes; computed before the try, so a
        // non-String timeout throws to the caller.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4
                + ((String) getParmsByName(PARM_TIMEOUT)).length();
                
        
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_TIMEOUT)).length());
            out.write(((String) getParmsByName(PARM_TIMEOUT)).getBytes());
            
            
            out.flush();
        } catch (Exception e) {
            // Write failures stop here without being rethrown.
            WAVEDebug.debugMsg(e);
        }

             
    }
}
