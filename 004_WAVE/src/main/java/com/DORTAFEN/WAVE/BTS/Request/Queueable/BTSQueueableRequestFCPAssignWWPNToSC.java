package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * This class defines the input parameters required for a WWPN to be assigned
 * to a Storage Controller.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014."
        + "  All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Corp.")
public class BTSQueueableRequestFCPAssignWWPNToSC extends
        BTSQueueableRequest {

    // parameter names -----------------------------------------------------
    /**
     * Entity ID the new WWPN is assigned to.
     */
    public static final String PARM_NEW_MANAGED_ENTITY_ID = "EntityName";
    
    /**
     * New WWPN to be added to a Storage Controller object model 
     */
    public static final String PARM_WWPN = "WWPN";

    /**
     * Constructor of the a new WWPN on the specified EntityID.
     * 
     * @param newEntityID
     *            the entity ID used for the new elements added.
     * @param wwpn
     *            The WWPN that needs to be added.
     * @param workunit
     *            the workunit this request is associated with.
     */
    public BTSQueueableRequestFCPAssignWWPNToSC(String newEntityID, String wwpn,
            BTSWorkunit workunit) {

        // call the super constructor
        super(BTSQueueableRequestFCPAssignWWPNToSC.class.getName(), workunit);
        // store the input parameters
        putParameter(PARM_NEW_MANAGED_ENTITY_ID, newEntityID);
        // Both values are written explicitly in encodeRequest, so a new parameter added here also
        // needs its own block there.
        putParameter(PARM_WWPN, wwpn);

    }

    /**
     * Constructor of a request from hashmap.
     * 
     * @param attrStrMap
     *            the strings in hashmap to use to construct.
     * @param workunit
     *            the workunit this request is associated with.
     * @param requestResultClass
     *            the name of the class to receive the results of the request.
     */
    public BTSQueueableRequestFCPAssignWWPNToSC(HashMap<String, Object> attrStrMap,
            BTSWorkunit workunit, String requestResultClass) {
        // call the super constructor
        super(attrStrMap, workunit, requestResultClass);
    }

    /**
     * Returns a simple name for the request.
     * 
     * @return a simple name of the request.
     */
    @Override
    public String getSimpleName() {
        // The entity ID does not appear in this text. For example, WWPN "5005076801234567" gives
        // "Assign WWPN 5005076801234567 to Storage Controller".
        return "Assign WWPN " + getParameterValue(PARM_WWPN)
                + " to Storage Controller";
    }

    /**
     * Returns a generic name for a request of this type.
     * 
     * @return a generic name for a request of this type.
     */
    @Override
    public String getGenericName() {
        // This is a fixed label that does not depend on the parameters.
        return "Assign WWPN to Storage Controller";
    }

    /**
     * Encodes this request into the Request Parameters XML of the input XML.
     * 
     * @param currXML
     *            the XML into which to encode this object and its data.
     * @return the XML with added information about this request object.
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // call the super class
        super.encodeRequest(currXML);

        // add the parameters of this object
        currXML.addChild("RequestParameters");
        // The parameter name written here is the key that decodeRequest passes back to
        // putParameter, so changing the constant's value changes the decoded key.
        currXML.addAttr("ParameterName", PARM_NEW_MANAGED_ENTITY_ID);
        currXML.addAttr("ParameterClass", String.class.getName());
        // The cast requires the stored entity ID to be a String. A null value passes the cast.
        currXML.addAttr("ParameterValue",
                (String) getParameterValue(PARM_NEW_MANAGED_ENTITY_ID));
        // This returns to the parent so that the WWPN child is a sibling of this one and not
        // nested under it.
        currXML.setParent();

        // The WWPN child follows the same pattern, with its name, String class and value.
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_WWPN);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue",
                (String) getParameterValue(PARM_WWPN));
        // This restores the parent before the XML is returned to the caller.
        currXML.setParent();

        // return the XML
        return currXML;
    }

    /**
     * Retrieves the data from all parameters in this request.
     */
    @Override
    public WAVExml decodeRequest() {
        // decode request XML from super class
        WAVExml currXML = super.decodeRequest();
        // If the superclass returns null, no parameters are read and null is returned.
        if (currXML != null) {
            // decode parameters from XML
            // set name as the root of parameters
            currXML.setChildrenList("RequestParameters");
            // iterate over all nodes underneath that parent representing the
            // parameter values
            while (currXML.setNextChildinList() != null) {
                // get the attribute value and store the parameter value
                putParameter(currXML.getAttr("ParameterName"),
                        currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    /**
     * Sets the connection between the object ID used in a WAVE management
     * request to the object type; no object is registered for this request.
     */
    @Override
    public void setObjectIDtoTypeMap() {}

    /**
     * Returns the list of data fields in this request that are to be masked.
     * 
     * @return List of data fields in this request that are to be masked.
     */
    @Override
    public List<String> maskDataFields() {
        // no parameter needs masking
        return null;
    }

}
