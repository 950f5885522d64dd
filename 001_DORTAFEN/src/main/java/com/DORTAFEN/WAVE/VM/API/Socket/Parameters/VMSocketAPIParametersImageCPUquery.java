/*
 * Sends TargetUser and cpuAddress as length-prefixed strings after the base parameters, with their
 * total size computed first for writeBaseTVPParmsToSocket.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( 
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageCPUquery extends
        VMSocketAPIParameters {

    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_CPU_ADDRESS = "cpuAddress";
    
    
    
    public VMSocketAPIParametersImageCPUquery(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
              
        // Each string adds a 4-byte prefix plus its length: user "VM1" and address "00" give 7 + 6
        // = 13; a null or non-String value throws here, before the try.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4
                + ((String) getParmsByName(PARM_CPU_ADDRESS)).length();
                
        
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_CPU_ADDRESS)).length());
            out.write(((String) getParmsByName(PARM_CPU_ADDRESS)).getBytes());
            
            out.flush();
        } catch (Exception e) {
            // Only exceptions raised inside the try reach this log call; nothing is rethrown.
            WAVEDebug.debugMsg(e);
        }

             
    }
}
