/*
 * Writes a link-removal request made of four length-prefixed strings, in this order: target user,
 * disk address, owner image name and owner image disk address. Their total, plus one 4-byte prefix
 * each, is added to the base length and passed to writeBaseTVPParmsToSocket before any field is
 * written.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageRemoveLink extends VMSocketAPIParameters {
    /**
     * Map keys for the four string values; each must map to a String, or the casts below throw.
     */
    public static final String PARM_TARGET_USER 					= "TargetUser";
    public static final String PARM_DISK_ADDRESS 					= "diskAddress";
    public static final String PARM_OWNER_IMAGE_NAME 				= "ownerImageName";
    public static final String PARM_OWNER_IMAGE_DISK_ADDRESS    	= "ownerImageDiskAddress";

    public VMSocketAPIParametersImageRemoveLink(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // 4 * 4 is the four int prefixes. For example, strings of 8, 4, 8 and 4 chars add 16 + 24
        // = 40 to the base length.
        int inputParmLen = getBaseTVPParmsLength()
                + (4 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_TARGET_USER)).length()
                		  + ((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_DISK_ADDRESS)).length()
                		  + ((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_OWNER_IMAGE_NAME)).length()
                		  + ((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_OWNER_IMAGE_DISK_ADDRESS)).length();
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            // The write order fixes each field's position in the stream. Unlike the sum above,
            // swapping these pairs changes the request.
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_TARGET_USER)).getBytes());

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_DISK_ADDRESS)).getBytes());

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_OWNER_IMAGE_NAME)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_OWNER_IMAGE_NAME)).getBytes());
            
            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_OWNER_IMAGE_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageRemoveLink.PARM_OWNER_IMAGE_DISK_ADDRESS)).getBytes());
            
            out.flush();
        } catch (Exception e) {
            // An exception stops writing at that point and is only logged, so a partial request
            // may already be in the stream.
            WAVEDebug.debugMsg(e);
        }

    }
}
