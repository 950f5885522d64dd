/*
 * Serializes a definition query onto a DataOutputStream after the base parameters. The target user
 * goes first as a 4-byte length followed by its bytes. The definition list is then joined into one
 * space-separated, NUL-terminated string and sent the same way. The total length is summed before
 * anything is written because writeBaseTVPParmsToSocket needs it before these fields.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;

import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageDefinitionQuery extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_DEFINITION_LIST = "DefinitionList";
    
    public VMSocketAPIParametersImageDefinitionQuery(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        // The 4 counts the int length prefix of the target user. A missing TargetUser entry throws
        // NullPointerException here, outside the try, so it reaches the caller.
        int inputParmLen = getBaseTVPParmsLength()
                + (1 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageDefinitionQuery.PARM_TARGET_USER)).length();
        
        StringBuffer defListStr = new StringBuffer();
        
        List<String> defList = new UnCheckedObjectCaster<List<String>>().cast(getParmsByName(VMSocketAPIParametersImageDefinitionQuery.PARM_DEFINITION_LIST));
        Iterator<String> defI = defList.iterator();
        while (defI.hasNext()){
            String tmpDef = defI.next();
            // Each definition is followed by one space, so ["A", "BC"] becomes "A BC " and, with
            // the NUL below, a 6-char string. An empty list yields just the NUL, with length 1.
            defListStr.append(tmpDef+" ");
        }
        defListStr.append("\000");
        String finalDefList = defListStr.toString();

        // Lengths count chars, so they match the bytes getBytes writes only when each char encodes
        // to one byte in the default charset.
        inputParmLen += (1 * 4) + finalDefList.length();

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageDefinitionQuery.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageDefinitionQuery.PARM_TARGET_USER)).getBytes());
            
            out.writeInt(finalDefList.length());
            out.write(finalDefList.getBytes());
            
            out.flush();
        } catch (Exception e) {
            // Any failure is only logged, and the method returns normally, possibly after writing
            // part of the fields.
            WAVEDebug.debugMsg(e);
        }

    }
}
