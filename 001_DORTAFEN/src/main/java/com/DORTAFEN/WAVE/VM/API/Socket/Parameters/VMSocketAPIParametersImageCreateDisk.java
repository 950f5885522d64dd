/*
 * Writes three length-prefixed strings, targetUser, diskAddress and diskMode, after the base
 * parameters. Their total size is computed first and passed to writeBaseTVPParmsToSocket.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( 
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageCreateDisk extends
        VMSocketAPIParameters {

    /**
     * Lowercase "targetUser" as a key; a map filled under "TargetUser" leaves this value null and
     * the sum below throws.
     */
    public static final String PARM_TARGET_USER = "targetUser";
    public static final String PARM_DISK_ADDRESS = "diskAddress";
    public static final String PARM_DISK_MODE = "diskMode";
    
    public VMSocketAPIParametersImageCreateDisk(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
        
        // Example: "U1", "0201" and "RW" give 4+2 + 4+4 + 4+2 = 20 bytes plus the base length.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4
                + ((String) getParmsByName(PARM_DISK_ADDRESS)).length() + 4
                + ((String) getParmsByName(PARM_DISK_MODE)).length(); 
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(PARM_DISK_ADDRESS)).getBytes());            
            out.writeInt(((String) getParmsByName(PARM_DISK_MODE)).length());
            out.write(((String) getParmsByName(PARM_DISK_MODE)).getBytes());
            
            out.flush();
        } catch (Exception e) {
            // Failures during the writes are logged and not rethrown.
            WAVEDebug.debugMsg(e);
        }
    }
}
