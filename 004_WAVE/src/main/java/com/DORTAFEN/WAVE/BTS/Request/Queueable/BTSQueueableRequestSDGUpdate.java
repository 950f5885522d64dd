/*
 * Carries a request to change a site-defined group's short name, full name and description on a
 * system, with the group identified by its ID, and converts it to and from WAVExml. The argument
 * constructor fills five parameters, while the map constructor leaves restoration to the
 * superclass. encodeRequest writes the five after the superclass content, and decodeRequest
 * restores whatever RequestParameters children the XML holds. The object map is keyed by ID, so a
 * changed short name does not change the key.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Update an SDG
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSDGUpdate extends BTSQueueableRequest {

    public final static String PARM_TVP_NAME = "tvpName";
    public final static String PARM_SDG_ID = "SDGid";
    public final static String PARM_SDG_SHORT_NAME = "SDGShortName";
    public final static String PARM_SDG_FULL_NAME = "SDGFullName";
    public final static String PARM_SDG_FULL_DESCRIPTIOM = "SDGDescription";

    /**
     * The argument order differs from the create request: the ID comes second, before the names
     * and description.
     */
    public BTSQueueableRequestSDGUpdate(String systemName, String sdgID, String sdgShortName, String sdgFullName, String sdgDescription, BTSWorkunit workunit) {
        super(BTSQueueableRequestSDGUpdate.class.getName(), workunit);
        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_SDG_ID, sdgID);
        this.putParameter(PARM_SDG_SHORT_NAME, sdgShortName);
        this.putParameter(PARM_SDG_FULL_NAME, sdgFullName);
        this.putParameter(PARM_SDG_FULL_DESCRIPTIOM, sdgDescription);

    }

    public BTSQueueableRequestSDGUpdate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);

    }

    /**
     * Shows the short name being set, so GRP2 on SYS1 gives "SDG update GRP2 (SYS1)"; a missing
     * value prints as null.
     */
    public String getSimpleName() {
        return ("SDG update " + getParameterValue(PARM_SDG_SHORT_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")");
    }

    public String getGenericName() {
        return ("SDG update ");
    }

    /**
     * Keyed by ID alone, as in the delete request; system name and short name play no part here.
     */
    public void setObjectIDtoTypeMap() {
        String SDGid = (String) getParameterValue(PARM_SDG_ID);
        objectIDtoTypeMap.put((SDGid), WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
    }

    /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
    */
    public WAVExml encodeRequest(WAVExml currXML) {
        // The superclass content goes first, then the five parameters in the order of the
        // constants.
        super.encodeRequest(currXML);

        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_SDG_ID);
        encode(currXML, PARM_SDG_SHORT_NAME);
        encode(currXML, PARM_SDG_FULL_NAME);
        encode(currXML, PARM_SDG_FULL_DESCRIPTIOM);

        return currXML;

    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
     */
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        // A null result from the superclass is passed back untouched.
        if (currXML != null) {

            // Copies every RequestParameters child into the store by its ParameterName, so the
            // five encoded parameters come back under the same keys.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

            }

        }
        return currXML;
    }

    /**
     * Returns null, so no parameter is listed for masking.
     */
    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
