package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A store-and-forward queueable work unit that can assign a z/VM Custom Attribute to 1 z/VM guest.
 * <p>
 * BTSWorkunit Parameters
 * <li>GuestDirID       - String -> Guest Directory Objects ID</li>
 * <li>tvpName          - String -> Name of z/VM TVP where the guest resides</li>
 * <li>GuestName        - String -> Name of z/VM guest</li>
 * <li>AttributeName    - String -> Name of z/VM Custom Attribute to assign</li>
 * <li>AttributeValue   - String -> Value of z/VM Custom Attribute to assign to the guest</li>
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCustomAttributeAssignToGuest extends BTSQueueableRequest {
    public static final String PARM_GUEST_DIRECTORY_ID = "GuestDirID";    // String -> Guest directory ID
    public static final String PARM_GUEST_TVP_NAME     = "tvpName";       // String -> TVP system name
    public static final String PARM_GUEST_NAME         = "GuestName";     // String -> Guest name
    public static final String PARM_CUSTOM_ATTRIBUTE_NAME = "AttributeName";  // String -> Name of z/VM Custom Attribute to assign
    public static final String PARM_CUSTOM_ATTRIBUTE_VALUE = "AttributeValue";  // String -> Value of z/VM Custom Attribute to assign
    /**
     * Create a store and forward workunit that can assin a Custom Attribute to guest(s)
     * @param guestDirID    String -> Guest directory ID
     * @param sysName       String -> TVP system name
     * @param guestName     String -> Guest name
     * @param AttrName      String -> Name of z/VM Custom Attribute to assign
     * @param AttrValue     String -> Value of z/VM Custom Attribute to assign
     * @param workunit      BTSWorkunit -> workunit object this request is part of
     */

    public BTSQueueableRequestCustomAttributeAssignToGuest(String guestDirID, String sysName, String guestName,
                                                           String AttrName, String AttrValue, BTSWorkunit workunit) {
        // The fully qualified class name is passed as the request type, so renaming or moving this
        // class changes the value recorded for every new request.
        super(BTSQueueableRequestCustomAttributeAssignToGuest.class.getName(),workunit);
        // All five values are stored under the PARM_ key strings. getSimpleName and the encoded
        // XML look them up by exactly these keys.
        putParameter(PARM_GUEST_DIRECTORY_ID, guestDirID);
        putParameter(PARM_GUEST_TVP_NAME,     sysName);
        putParameter(PARM_GUEST_NAME,         guestName);
        putParameter(PARM_CUSTOM_ATTRIBUTE_NAME,     AttrName);
        putParameter(PARM_CUSTOM_ATTRIBUTE_VALUE, AttrValue);
    }

    /**
     * Rebuilds a request from a stored parameter map. The class name is passed through as given
     * rather than taken from this class.
     */
    public BTSQueueableRequestCustomAttributeAssignToGuest(HashMap<String,Object> map, BTSWorkunit workunit, String className) {
        super(map,workunit,className);
    }

    /**
     * Get a readable display name for this request
     * @return String -> readable name for this work unit
     */
    @Override
    public String getSimpleName() {
        // The directory ID must be a decimal integer string. parseInt throws NumberFormatException
        // on null or non-numeric text: "42" parses, "G42" does not.
        String dirID = (String) this.getParameterValue(PARM_GUEST_DIRECTORY_ID);
        Integer dirIDInt  = Integer.parseInt(dirID);
        zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirIDInt);
        // If no directory has that ID, a name is still returned, just without the directory name
        // in parentheses.
        if (tmpDir != null) {
            return "Assign Custom Attribute " + this.getParameterValue(PARM_CUSTOM_ATTRIBUTE_NAME) +
                    " to guest " + this.getParameterValue(PARM_GUEST_NAME)  +" (" + tmpDir.getName() +")";
        } else {
            return "Assign Custom Attribute " + this.getParameterValue(PARM_CUSTOM_ATTRIBUTE_NAME) +
                    " to guest " + this.getParameterValue(PARM_GUEST_NAME);

        }
    }

    /**
     * Get a generic (non-specific to the parameters) readable name for this request
     * @return String -> generic readable name for this work unit
     */
    @Override
    public String getGenericName() {
        return "Assign Custom Attribute to z/VM Guest";
    }

    /** {@inheritDoc}
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }

    /** {@inheritDoc}
     */
    @Override
    public List<String> maskDataFields() {
        return null;
    }


    /** {@inheritDoc}
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Every parameter value must be a String, or the cast throws ClassCastException. Each
        // child is tagged java.lang.String whatever its value.
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()) {
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName  = tmpEntry.getKey();
            String parmValue = (String) tmpEntry.getValue();
            currXML.addChild("RequestParameters");
                currXML.addAttr("ParameterName", parmName);
                currXML.addAttr("ParameterClass", String.class.getName());
                currXML.addAttr("ParameterValue", parmValue);
            // Step back to the parent element so the next parameter is written as a sibling, not
            // nested inside this one.
            currXML.setParent();
        }
        return currXML;
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if(currXML != null) {
            currXML.setChildrenList("RequestParameters");
                while(currXML.setNextChildinList() != null) {
                    // Only ParameterName and ParameterValue are read back, and ParameterClass is
                    // ignored. If super returns null, no parameters are restored and null is
                    // returned.
                    this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
                }
        }
        return currXML;
    }

}
