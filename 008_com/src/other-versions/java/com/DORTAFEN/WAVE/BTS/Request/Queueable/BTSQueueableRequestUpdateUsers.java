/*
 * Builds a queued request that asks for guest user IDs to be refreshed, either for every system
 * that uses one directory or for a single named system. The directory ID and system name are kept
 * as string parameters. All three constructors mark the request global with notification level 2,
 * and the map constructor rebuilds a stored request. encodeRequest writes each parameter as a
 * RequestParameters XML child and decodeRequest reads them back, so the parameter map round-trips
 * as strings. getSimpleName resolves the directory ID through the directory manager to build a
 * display title.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

/**
 * BTSRequest used to update the user IDs on z/VM instances. Two options are available:<ul>
 * <li>update the user IDs of ALL z/VM instances that use the specified directory
 * <li>update the user IDs of the indicated system ONLY
 * </ul>
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateUsers extends BTSQueueableRequest {
    /**
     * Parameter keys. Their string values, not the constant names, are written as ParameterName in
     * the XML. Changing a value means older encoded requests decode under keys nothing reads.
     */
    public static final String PARM_SYSTEM_NAME = "SystemName";
    public static final String PARM_DIRECTORY_ID = "DirectoryID";
    public static final int RETRIEVE_DIR_FROM_SYSTEM = -99;

    /**
     * For when a specific individual z/VM instance is to be updated.
     *
     * @param directoryID
     * @param sysName
     * @param workunit
     */
    public BTSQueueableRequestUpdateUsers(String directoryID, String sysName, BTSWorkunit workunit) {
        super(BTSQueueableRequestUpdateUsers.class.getName(), workunit);
        putParameter(PARM_SYSTEM_NAME, sysName);
        putParameter(PARM_DIRECTORY_ID, directoryID);
        setAsGlobal(true);
        setNotificationLevel(2);
    }

    /**
     * For when all systems that use the specified directory are to be updated.
     *
     * @param directoryID
     * @param workunit
     */
    public BTSQueueableRequestUpdateUsers(String directoryID, BTSWorkunit workunit) {
        super(BTSQueueableRequestUpdateUsers.class.getName(), workunit);
        putParameter(PARM_DIRECTORY_ID, directoryID);
        // Stores an empty name instead of leaving the key out. getSimpleName treats empty like
        // null and picks the directory-only title.
        putParameter(PARM_SYSTEM_NAME, "");
        setAsGlobal(true);
        setNotificationLevel(2);
    }

    /**
     * Re-creates the request from a stored parameter map.
     *
     * @param map
     * @param workunit
     * @param className
     */
    public BTSQueueableRequestUpdateUsers(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
        // Set again after the superclass restores the map, so every construction path ends with
        // the same global flag and notification level.
        setAsGlobal(true);
        setNotificationLevel(2);
    }

    @Override
    public String getSimpleName() {
        String directoryID = (String) getParameterValue(PARM_DIRECTORY_ID);
        // A null directory ID, for example from a restored map without the key, gives the plain
        // title without calling the directory manager.
        if (directoryID == null) {
            return "Update z/VM Guest Aspect";
        } else {
            // The ID must be a decimal integer string, because parseInt throws
            // NumberFormatException otherwise. A null lookup result falls through to the plain
            // title.
            zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(Integer.parseInt(directoryID));
            if (directory != null) {
                String sysName = (String) getParameterValue(PARM_SYSTEM_NAME);
                // Example: ID "5" names directory D and the system is "SYS1", so the title ends
                // with "D(SYS1)". With an empty name it ends with just "D".
                if (sysName != null && sysName.length() > 0) {
                    return "Update z/VM Guest Aspect for z/VM Directory " + directory.getName() + "(" + sysName + ")";
                } else {
                    return "Update z/VM Guest Aspect for z/VM Directory " + directory.getName();
                }
            } else {
                return "Update z/VM Guest Aspect";
            }
        }
    }

    @Override
    public String getGenericName() {
        return "Update z/VM Guest Aspect for z/VM System";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Each parameter becomes one RequestParameters child carrying name, class and value
        // attributes. The class is always recorded as String.
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        String tmpParmName;
        while (parmI.hasNext()) {
            tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            // The cast needs every stored value to be a String, or it throws ClassCastException.
            // The String-taking constructors here store only strings.
            currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));
            // Moves the cursor back up, so the next addChild makes a sibling rather than a nested
            // child.
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            // Runs only when the superclass returned XML. ParameterClass is not read back, so each
            // value comes back as the attribute string, and a repeated name keeps its last value.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public void setObjectIDtoTypeMap() {
        objectIDtoTypeMap.put((String) getParameterValue(PARM_DIRECTORY_ID), (short) 21);
        // Skipped only when null. The all-systems constructor stores an empty name, which passes
        // this test and is mapped as an empty key with code 1.
        if (getParameterValue(PARM_SYSTEM_NAME) != null) {
            objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), (short) 1);
        }
    }
}
