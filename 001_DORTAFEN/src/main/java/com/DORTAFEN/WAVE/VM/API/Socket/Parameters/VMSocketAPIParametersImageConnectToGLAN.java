/*
 * Writes four length-prefixed strings after the base parameters: TargetUser, deviceNo, glanName
 * and glanOwner, in that order. The byte total is summed first in the same order and handed to
 * writeBaseTVPParmsToSocket, so that sum and the writes must change together.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( 
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageConnectToGLAN extends
        VMSocketAPIParameters {

    /**
     * Map keys; each value must be a String, including deviceNo, which is sent as text and not as
     * a number.
     */
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_DEVICE_NO = "deviceNo";
    public static final String PARM_GLAN_NAME = "glanName";
    public static final String PARM_GLAN_OWNER = "glanOwner";
    
    public VMSocketAPIParametersImageConnectToGLAN(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
              
        // Example: "U1", "0600", "NET" and "OWN" give 4+2 + 4+4 + 4+3 + 4+3 = 28 bytes plus the
        // base length.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4              
                + ((String) getParmsByName(PARM_DEVICE_NO)).length() + 4
                + ((String) getParmsByName(PARM_GLAN_NAME)).length() +4
                + (((String) getParmsByName(PARM_GLAN_OWNER)).length());
                
        
        
        try {
            // The base parameters go first, with the total above; each field then follows as
            // writeInt of its length and its bytes.
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_DEVICE_NO)).length());
            out.write(((String) getParmsByName(PARM_DEVICE_NO)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_GLAN_NAME)).length());
            out.write(((String) getParmsByName(PARM_GLAN_NAME)).getBytes());
            out.writeInt((((String) getParmsByName(PARM_GLAN_OWNER)).length()));
            out.write(((String) getParmsByName(PARM_GLAN_OWNER)).getBytes());
            
            out.flush();
        } catch (Exception e) {
            // Write failures are logged and not rethrown, so the caller gets no signal.
            WAVEDebug.debugMsg(e);
        }

             
    }
}
