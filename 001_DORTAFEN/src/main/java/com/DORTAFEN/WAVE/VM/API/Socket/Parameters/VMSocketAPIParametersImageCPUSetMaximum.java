/*
 * Writes a String target user and an Integer maxCPU after the base parameters. The byte total is
 * computed and passed to writeBaseTVPParmsToSocket; then the user goes out length-prefixed and the
 * maximum as a 4-byte int.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(  
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageCPUSetMaximum extends
        VMSocketAPIParameters {

    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_MAX_CPU = "maxCPU";
    
    public VMSocketAPIParametersImageCPUSetMaximum(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
              
        // The trailing 4 is the maxCPU int; for user "ABC" the fields add 4 + 3 + 4 = 11 bytes.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4;
                
        
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            // The value must be an Integer; a null or other type fails here inside the try, after
            // the user was written, and is only logged.
            out.writeInt((Integer) getParmsByName(PARM_MAX_CPU));            
            
            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

             
    }
}
