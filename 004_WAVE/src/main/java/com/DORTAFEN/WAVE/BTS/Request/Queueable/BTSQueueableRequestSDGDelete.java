/*
 * Carries a request to delete a site-defined group, identified by system name, group ID and short
 * name, and converts it to and from WAVExml. Values set by the argument constructor, or restored
 * through the superclass by the map constructor, are written by encodeRequest after the superclass
 * content. decodeRequest reads them back from the RequestParameters children. Unlike the create
 * request, the object map is keyed by the group ID alone.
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
 * Delete an SDG
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSDGDelete extends BTSQueueableRequest {

    public final static String PARM_TVP_NAME = "tvpName";
    public final static String PARM_SDG_ID = "SDGid";
    public final static String PARM_SDG_SHORT_NAME = "SDGShortName";

    /**
     * Within this class the short name is read only by getSimpleName and encodeRequest; the ID is
     * the value setObjectIDtoTypeMap uses.
     */
    public BTSQueueableRequestSDGDelete(String systemName, String sdgID, String sdgShortName, BTSWorkunit workunit) {
        super(BTSQueueableRequestSDGDelete.class.getName(), workunit);
        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_SDG_ID, sdgID);
        this.putParameter(PARM_SDG_SHORT_NAME, sdgShortName);
    }

    public BTSQueueableRequestSDGDelete(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);

    }

    public String getSimpleName() {
        return ("SDG delete " + getParameterValue(PARM_SDG_SHORT_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")");
    }

    public String getGenericName() {
        return ("SDG delete ");
    }

    /**
     * The ID is put as given; with ID G01 the single entry is G01 mapped to the site-defined group
     * type.
     */
    public void setObjectIDtoTypeMap() {
        String SDGid = (String) getParameterValue(PARM_SDG_ID);
        objectIDtoTypeMap.put((SDGid), WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
    }

    /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
    */
    public WAVExml encodeRequest(WAVExml currXML) {
        // The order of the three encode calls is the order in which the parameters follow the
        // superclass content.
        super.encodeRequest(currXML);

        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_SDG_ID);
        encode(currXML, PARM_SDG_SHORT_NAME);

        return currXML;

    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
     */
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        // When the superclass returns null, nothing is loaded and null is returned.
        if (currXML != null) {

            // Every child named RequestParameters is copied into the parameter store under its own
            // ParameterName.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

            }

        }
        return currXML;
    }

    /**
     * Null, not an empty list: no field is listed for masking.
     */
    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
