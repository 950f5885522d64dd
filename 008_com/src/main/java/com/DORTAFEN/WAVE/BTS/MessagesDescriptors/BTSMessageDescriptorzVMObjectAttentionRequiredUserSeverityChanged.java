/*
 * Carries an object's type and name, a system name and a user severity, and turns them into one
 * semicolon-separated text tied to the message class set in the constructor.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredUserSeverityChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMObjectAttentionRequiredUserSeverityChanged extends BTSMessageDescriptor {

    private static final long serialVersionUID = 1L;
    String 	objectName;
    String 	objectType;
    String	userSeverity;
    String	sysName;

    public BTSMessageDescriptorzVMObjectAttentionRequiredUserSeverityChanged(String theObjectType, String theObjectName, String moveTOsysName, String theuserSeverity) {
    	msgClassName = BTSMessagezVMObjectAttentionRequiredUserSeverityChanged.class.getName();
        objectName = theObjectName;
        objectType = theObjectType;
         userSeverity = theuserSeverity;
        sysName = moveTOsysName;
    }

    /**
     * The third constructor argument becomes the system field, so ("T","n","S","U") renders as
     * "T;n;S;U"; null values print as "null".
     */
    public String getMessage() {
    	return objectType + ';' + objectName + ';' + sysName + ';' + userSeverity;
    }

}
