/*
 * Writes an image-replace request. The target user goes as a length-prefixed string, then an int
 * giving the byte total of the definition block, then each definition as its own 4-byte length
 * plus bytes. A first loop passes each definition through WAVEstr.clean once, storing the results
 * and summing their sizes, so the second loop writes exactly what was counted.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMSocketAPIParametersImageReplace extends VMSocketAPIParameters {
    public static final String PARM_TARGET_USER = "TargetUser";
    public static final String PARM_DEFINITION_LIST = "definitionList";

    public VMSocketAPIParametersImageReplace(HashMap<String, Object> inputParms) {
        super(inputParms);
    }

    @Override
    public void writeParametersToSocket(DataOutputStream out) {
        List<String> imageDefList = new UnCheckedObjectCaster<List<String>>().cast(getParmsByName(VMSocketAPIParametersImageReplace.PARM_DEFINITION_LIST));
        Iterator<String> defI = imageDefList.iterator();
        int defLen = 0;
        List<String> cleanDefList = new ArrayList<String>();
        while (defI.hasNext()) {
            String tmpDef = defI.next();
            String cleanDef = WAVEstr.clean(tmpDef);
            // Each entry costs its 4-byte prefix plus its cleaned length. For ["AB", "CDE"],
            // defLen is (4 + 2) + (4 + 3) = 13, and an empty list gives 0.
            defLen += (1 * 4) + cleanDef.length();
            cleanDefList.add(cleanDef);
        }

        // 2 * 4 is the user's prefix plus the defLen int written before the definitions.
        int inputParmLen = getBaseTVPParmsLength() + (2 * 4) + ((String) getParmsByName(VMSocketAPIParametersImageReplace.PARM_TARGET_USER)).length()
                + defLen;

        try {
            writeBaseTVPParmsToSocket(inputParmLen, out);

            out.writeInt(((String) getParmsByName(VMSocketAPIParametersImageReplace.PARM_TARGET_USER)).length());
            out.write(((String) getParmsByName(VMSocketAPIParametersImageReplace.PARM_TARGET_USER)).getBytes());

            // Total byte length of all length-prefixed definitions
            out.writeInt(defLen);
            // The iterator variable is reused over the cleaned list rather than the input list, so
            // the written lengths match those summed into defLen.
            defI = cleanDefList.iterator();
            while (defI.hasNext()) {
                String tmpDef = defI.next();
                out.writeInt(tmpDef.length());
                out.write(tmpDef.getBytes());
            }

            out.flush();
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
        }

    }
}
