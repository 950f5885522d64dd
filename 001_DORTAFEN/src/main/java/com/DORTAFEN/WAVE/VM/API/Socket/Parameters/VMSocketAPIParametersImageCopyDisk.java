/*
 * Writes ten length-prefixed strings after the base parameters. Seven come from the PARM_
 * constants and three from the literal keys "readPass", "writepass" and "multiPass", which are
 * case-sensitive as spelled. writeParametersToSocket sums 4 plus the length for each string in
 * write order, passes the total to writeBaseTVPParmsToSocket, then writes each field and flushes.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( 
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageCopyDisk extends
        VMSocketAPIParameters {

    /**
     * The key here is "targetUser" with a lowercase t, unlike the "TargetUser" used by several
     * sibling classes, so callers must fill the map with this spelling.
     */
    public static final String PARM_TARGET_USER = "targetUser";
    public static final String PARM_DISK_ADDRESS = "diskAddress";
    public static final String PARM_SOURCE_IMAGE_NAME = "sourceImageName";
    public static final String PARM_SOURCE_IMAGE_DISK_ADDRESS = "sourceImageDiskAddress";
    public static final String PARM_ALOCATION_TYPE = "allocationType";
    public static final String PARM_GROUP_NAME = "groupName";
    public static final String PARM_DISK_MODE = "diskMode";
    
    public VMSocketAPIParametersImageCopyDisk(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
        
        // Ten fields give 40 bytes of prefixes plus the ten string lengths; with every length 3
        // that is 40 + 30 = 70 beyond the base length.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4
                + ((String) getParmsByName(PARM_DISK_ADDRESS)).length() + 4
                + ((String) getParmsByName(PARM_SOURCE_IMAGE_NAME)).length() + 4
                + ((String) getParmsByName(PARM_SOURCE_IMAGE_DISK_ADDRESS)).length() + 4
                + ((String) getParmsByName(PARM_ALOCATION_TYPE)).length() + 4
                + ((String) getParmsByName(PARM_GROUP_NAME)).length() + 4
                + ((String) getParmsByName(PARM_DISK_MODE)).length() + 4
                + ((String) getParmsByName("readPass")).length() + 4
                + ((String) getParmsByName("writepass")).length() + 4
                + ((String) getParmsByName("multiPass")).length();
        
        try {
            // Must come before the fields; their order below matches the order of the sum above.
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(PARM_DISK_ADDRESS)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_SOURCE_IMAGE_NAME)).length());
            out.write(((String) getParmsByName(PARM_SOURCE_IMAGE_NAME)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_SOURCE_IMAGE_DISK_ADDRESS)).length());
            out.write(((String) getParmsByName(PARM_SOURCE_IMAGE_DISK_ADDRESS)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_ALOCATION_TYPE)).length());
            out.write(((String) getParmsByName(PARM_ALOCATION_TYPE)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_GROUP_NAME)).length());
            out.write(((String) getParmsByName(PARM_GROUP_NAME)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_DISK_MODE)).length());
            out.write(((String) getParmsByName(PARM_DISK_MODE)).getBytes());
            // The last three fields use the literal keys, and each must map to a String even when
            // it is not meaningful, or the sum above throws before anything is written.
            out.writeInt(((String) getParmsByName("readPass")).length());
            out.write(((String) getParmsByName("readPass")).getBytes());
            out.writeInt(((String) getParmsByName("writepass")).length());
            out.write(((String) getParmsByName("writepass")).getBytes());
            out.writeInt(((String) getParmsByName("multiPass")).length());
            out.write(((String) getParmsByName("multiPass")).getBytes());
            
            out.flush();
        } catch (Exception e) {
            // Exceptions inside the try are only logged; the method still returns normally.
            WAVEDebug.debugMsg(e);
        }
    }
}
