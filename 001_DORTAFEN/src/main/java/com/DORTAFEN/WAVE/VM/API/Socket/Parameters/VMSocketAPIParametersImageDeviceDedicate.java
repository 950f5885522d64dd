/*
 * Writes a dedicate request: target user, virtual address and real device, each as a 4-byte length
 * plus its bytes, then a read-only flag as one boolean byte. The total is computed before writing
 * because writeBaseTVPParmsToSocket takes it ahead of these fields.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageDeviceDedicate extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_REAL_DEVICE = "RealDevice";
    public static final String PARM_VIRTUAL_ADDRESS = "VirtualAddress";
    public static final String PARM_READ_ONLY = "readOnly";
    
    public VMSocketAPIParametersImageDeviceDedicate(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // 3 * 4 is one int prefix per string, and the final 1 is the boolean byte. The order of
        // the summed terms does not matter, but the write order below does.
        int inputParmLen = getBaseTVPParmsLength()
                + (3 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_TARGET_USER)).length()
                + ((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_VIRTUAL_ADDRESS)).length()
                + ((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_REAL_DEVICE)).length()
                + 1;

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_TARGET_USER)).getBytes());

            // The virtual address is written before the real device, the reverse of the order in
            // which the constants are declared.
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_VIRTUAL_ADDRESS)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_VIRTUAL_ADDRESS)).getBytes());
            
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_REAL_DEVICE)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_REAL_DEVICE)).getBytes());
            
            // readOnly must be stored as a Boolean. A null value throws NullPointerException on
            // unboxing and a String throws ClassCastException; both are caught and logged after
            // the three strings have already been sent.
            out.writeBoolean((Boolean) getParmsByName(VMSocketAPIParametersImageDeviceDedicate.PARM_READ_ONLY));
            
            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

    }
}
