/*
 * Writes three length-prefixed strings and three single bytes after the base parameters. The field
 * order is TargetUser, cpuAddress, the baseCPU byte, cpuid, the dedicateCPU byte and the crypto
 * byte. The length sum follows that order, counting 4 plus the length for each string and 1 for
 * each byte.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( 
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageCPUdefine extends
        VMSocketAPIParameters {

    /**
     * Every value is stored as a String; baseCPU, dedicateCPU and crypto must hold decimal
     * integers.
     */
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_CPU_ADDRESS = "cpuAddress";
    public static final String PARM_BASE_CPU = "baseCPU";
    public static final String PARM_CPU_ID = "cpuid";
    public static final String PARM_DEDICATE_CPU = "dedicateCPU";
    public static final String PARM_CRYPTO = "crypto";
    
    
    public VMSocketAPIParametersImageCPUdefine(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
              
        // Example: user "AB", address "01" and cpuid "X1" give 4+2 + 4+2 + 1 + 4+2 + 1+1 = 21
        // bytes plus the base length.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4
                + ((String) getParmsByName(PARM_CPU_ADDRESS)).length() + 1              
                + 4 + ((String) getParmsByName(PARM_CPU_ID)).length()
                + 1 + 1;
                
        
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_CPU_ADDRESS)).length());
            out.write(((String) getParmsByName(PARM_CPU_ADDRESS)).getBytes());
            // writeByte keeps only the low 8 bits of the parsed int, so 256 goes out as 0; a
            // non-numeric string throws NumberFormatException, caught below after earlier fields
            // are already written.
            out.writeByte(Integer.parseInt((String) getParmsByName(PARM_BASE_CPU)));
            
            out.writeInt(((String) getParmsByName(PARM_CPU_ID)).length());
            out.write(((String) getParmsByName(PARM_CPU_ID)).getBytes());
            out.writeByte(Integer.parseInt((String) getParmsByName(PARM_DEDICATE_CPU)));
            out.writeByte(Integer.parseInt((String) getParmsByName(PARM_CRYPTO)));
            
            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

             
    }
}
