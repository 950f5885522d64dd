/*
 * Carries a message from a source user to a target user, or to every user when the target equals
 * ALL_USERS, and converts it to and from WAVExml. Both constructors choose the notification level
 * from the target: ALL for the ALL_USERS marker and USERS otherwise. The map constructor also
 * marks the request global. encodeRequest writes the three parameters as RequestParameters
 * children by hand, and decodeRequest reads them all back by name. setObjectIDtoTypeMap turns the
 * target into user-object entries, expanding ALL_USERS to each user name known when it runs.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Send a message to one user or, with ALL_USERS as target, to every user.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSendMessage extends BTSQueueableRequest {

    public final static String PARM_SOURCE_USER = "sourceUser";
    public final static String PARM_TARGET_USER = "targetUser";
    public final static String PARM_MESSAGE = "message";
    /**
     * The marker is stored as the target parameter as given and is compared with equals wherever
     * the target is checked.
     */
    public final static String ALL_USERS = "*USERS*";

    public BTSQueueableRequestSendMessage(String sourceUser, String targetUser, String message, BTSWorkunit workunit) {
        super(BTSQueueableRequestSendMessage.class.getName(), workunit);

        this.putParameter(PARM_SOURCE_USER, sourceUser);
        this.putParameter(PARM_TARGET_USER, targetUser);
        this.putParameter(PARM_MESSAGE, message);

        // equals is called on the constant, so a null target falls to the USERS level instead of
        // throwing.
        if (ALL_USERS.equals(targetUser)) {
            this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
        } else {
            this.setNotificationLevel(NOTIFICATION_LEVEL_USERS);
        }
    }

    public BTSQueueableRequestSendMessage(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
        // Only this constructor calls setAsGlobal; the argument constructor does not.
        setAsGlobal(true);
        // The level is recomputed from the restored target by the same test as the argument
        // constructor, so both paths give the same level for the same target.
        if (ALL_USERS.equals(getParameterValue(PARM_TARGET_USER))) {
            this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
        } else {
            this.setNotificationLevel(NOTIFICATION_LEVEL_USERS);
        }
    }

    public String getSimpleName() {
        return ("Send Message to " + getParameterValue(PARM_TARGET_USER));
    }

    public String getGenericName() {
        // The product short name comes from GlobalProductName, so the generic text follows that
        // value.
        return ("Send Message to " + GlobalProductName.productShortName + " User");
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);

        // Each parameter becomes one RequestParameters child with name, String class tag and
        // value; every value is cast to String, and a non-String value throws ClassCastException.
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_SOURCE_USER);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_SOURCE_USER));
        currXML.setParent();

        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_TARGET_USER);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_TARGET_USER));
        currXML.setParent();

        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_MESSAGE);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_MESSAGE));
        currXML.setParent();

        return currXML;

    }

    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {

            // Walks every RequestParameters child and stores its value under its ParameterName, so
            // the three children written by encodeRequest return under their own keys.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

            }

        }
        return currXML;
    }

    public void setObjectIDtoTypeMap() {

        String targetUser = (String) getParameterValue(PARM_TARGET_USER);
        // The expansion happens each time this method runs: with known users U1 and U2 the map
        // gets U1 and U2 as user objects and the marker itself is not added, while an empty user
        // list adds nothing.
        if (ALL_USERS.equals(targetUser)) {
            List<String> users = WAVEUserDescriptorManager.getInstance().getAllWAVEUserNames();
            Iterator<String> usersIt = users.iterator();
            while (usersIt.hasNext()) {
                String userName = usersIt.next();
                objectIDtoTypeMap.put(userName, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
            }
        } else {
            // A single target is put as given, with no lookup against the known users.
            objectIDtoTypeMap.put(targetUser, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
        }
    }

    /**
     * Returns null, so no parameter is listed for masking.
     */
    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
