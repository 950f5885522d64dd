/*
 * Writes a request's parameters onto a DataOutputStream: four length-prefixed strings (TargetUser,
 * protoName, "initPass", initAcct), then a record list. writeParametersToSocket first totals the
 * bytes its fields will take, including a pass over the record list, and hands that total to
 * writeBaseTVPParmsToSocket. It then writes the fields in the same order and flushes.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;

import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(  
        value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc." )
public class VMSocketAPIParametersImageAddFromPrototype extends
        VMSocketAPIParameters {

    /**
     * Keys into the constructor's parameter map; the first three keys and "initPass" are read as
     * Strings, PARM_IMAGE_REC_LIST as a List of Strings.
     */
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_PROTO_NAME = "protoName";
    public static final String PARM_INIT_ACCT = "initAcct";
    public static final String PARM_IMAGE_REC_LIST = "imageRecList";

    public VMSocketAPIParametersImageAddFromPrototype(
            HashMap<String, Object> parms) {
        super(parms);
    }

    public void writeParametersToSocket(DataOutputStream out) {
        // Bytes the records take after their count word: 4 per record plus its length.
        int recLen = 0;
        
        UnCheckedObjectCaster<List<String>> caster = new UnCheckedObjectCaster<List<String>>();
        List<String> imageRecs = caster.cast(getParmsByName(PARM_IMAGE_REC_LIST));
        // A missing list leaves recLen at 0, so only the 4-byte count is sent; records "AB" and
        // "CDE" give recLen = (4+2) + (4+3) = 13.
        if (imageRecs != null) {
            Iterator i = imageRecs.iterator();
            while(i.hasNext()) {
                String nextRec = (String) i.next();
                recLen += 4 + nextRec.length();
            }
        }
        
        // The sum is made before the try, so a missing or non-String field throws to the caller
        // here rather than being logged; the final 4 + recLen covers the count word and the
        // records.
        int inputParmLen = getBaseTVPParmsLength() + 4
                + ((String) getParmsByName(PARM_TARGET_USER)).length() + 4
                + ((String) getParmsByName(PARM_PROTO_NAME)).length() + 4
                + ((String) getParmsByName("initPass")).length()
                + 4 + ((String) getParmsByName(PARM_INIT_ACCT)).length()
                +4 + recLen;
                
        
        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);
            out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
            out.writeInt(((String) getParmsByName(PARM_PROTO_NAME)).length());
            out.write(((String) getParmsByName(PARM_PROTO_NAME)).getBytes());
            out.writeInt((((String) getParmsByName("initPass")).length()));
            out.write(((String) getParmsByName("initPass")).getBytes());
            out.writeInt(((String) getParmsByName(PARM_INIT_ACCT)).length());
            out.write(((String) getParmsByName(PARM_INIT_ACCT)).getBytes());
            
            // Record list: total length, then each record length-prefixed
            out.writeInt(recLen);
            // Same null check and iteration order as the sizing loop, so the bytes written here
            // match recLen.
            if (imageRecs != null) {
                Iterator i = imageRecs.iterator();
                while(i.hasNext()) {
                    String tmpRec = (String )i.next();
                    out.writeInt(tmpRec.length());
                    out.write(tmpRec.getBytes());
                }
            }
            
            out.flush();
        } catch (Exception e) {
            // Exceptions from the writes and casts inside the try end here and are not rethrown.
            WAVEDebug.debugMsg(e);
        }
    }
}
