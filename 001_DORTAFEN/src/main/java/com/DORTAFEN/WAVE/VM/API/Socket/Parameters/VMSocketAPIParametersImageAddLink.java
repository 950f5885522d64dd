/*
 * Writes six length-prefixed string parameters after the base parameters onto a DataOutputStream.
 * writeParametersToSocket totals the bytes first and passes that total to
 * writeBaseTVPParmsToSocket. It then emits each string as a 4-byte big-endian length from
 * writeInt, followed by its getBytes() output, and flushes. The map given to the constructor is
 * read only through getParmsByName, using the PARM_ constants and the literal key "optionalPass".
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( 
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageAddLink extends
        VMSocketAPIParameters {

    /**
     * Map keys; every value under them must be a String, since each is cast to String both when
     * sizing and when writing.
     */
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_TARGET_DISK_ADDRESS = "TargetdiskAddress";
    public static final String PARM_OWNER_IMAGE_NAME = "ownerImageName";
    public static final String PARM_OWNER_IMAGE_DISK_ADDRESS = "ownerImageDiskAddress";
    public static final String PARM_READ_WRITE_MODE = "readWriteMode";
    
    public VMSocketAPIParametersImageAddLink(
            HashMap<String, Object> parms) {
        super(parms);
    }

    /**
     * Example: strings of lengths 2, 4, 3, 4, 2 and 2 give 6 × 4 + 17 = 41 bytes on top of
     * getBaseTVPParmsLength().
     */
    public void writeParametersToSocket(DataOutputStream out) {
        
        // Each of the six strings adds 4 plus its length, summed in the order they are written.
        // "optionalPass" must still be a non-null String, or this sum throws.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4                     
                + ((String) getParmsByName(PARM_TARGET_DISK_ADDRESS)).length() + 4               
                + ((String) getParmsByName(PARM_OWNER_IMAGE_NAME)).length() +4
                + ((String) getParmsByName(PARM_OWNER_IMAGE_DISK_ADDRESS)).length() + 4
                + ((String) getParmsByName(PARM_READ_WRITE_MODE)).length() +4 
                + (((String) getParmsByName("optionalPass")).length());
                
        
        try {
            // Called first with the precomputed total; any field added below must also be added to
            // the sum above, or the two disagree.
            writeBaseTVPParmsToSocket(inputParmLen, out);
            // The receiver reads fields by position in this order: target user, target disk
            // address, owner image name, owner disk address, mode, then "optionalPass".
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_TARGET_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(PARM_TARGET_DISK_ADDRESS)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_OWNER_IMAGE_NAME)).length());
            out.write(((String) getParmsByName(PARM_OWNER_IMAGE_NAME)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_OWNER_IMAGE_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(PARM_OWNER_IMAGE_DISK_ADDRESS)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_READ_WRITE_MODE)).length());
            out.write(((String) getParmsByName(PARM_READ_WRITE_MODE)).getBytes());
            out.writeInt((((String) getParmsByName("optionalPass")).length()));
            out.write(((String) getParmsByName("optionalPass")).getBytes());
            
            // Pushes the buffered bytes out now instead of leaving them in the stream.
            out.flush();
        } catch (Exception e) {
            // A null or non-String value met inside the try ends here and is not rethrown; the
            // same fault in the sum above is not caught.
            WAVEDebug.debugMsg(e);
        }
        
        

    }
}
