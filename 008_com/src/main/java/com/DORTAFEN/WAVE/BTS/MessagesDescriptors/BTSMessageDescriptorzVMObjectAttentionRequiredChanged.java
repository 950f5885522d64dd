/*
 * Records a change in an object's attention state, with its errors and two severity values, and
 * renders them as one semicolon-separated text for the message class named in the constructor.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMObjectAttentionRequiredChanged extends BTSMessageDescriptor {

    private static final long serialVersionUID = 1L;
    String 	objectID;
    String 	objectType;
    String	severity;
    String	userSeverity;
    String	errors;
    boolean isAttentionRequired;
    
    public BTSMessageDescriptorzVMObjectAttentionRequiredChanged(String theObjectType, String theObjectID, boolean theIsAttentionRequired, String theErrors, String theSeverity, String theUserSeverity) {
    	msgClassName = BTSMessagezVMObjectAttentionRequiredChanged.class.getName();
        objectID = theObjectID;
        objectType = theObjectType;
        isAttentionRequired = theIsAttentionRequired;
        errors = theErrors;
        severity = theSeverity;
        userSeverity = theUserSeverity;
    }
    
    /**
     * Six fields in constructor order: ("T","7",true,"E","S","U") gives "T;7;true;E;S;U". Nothing
     * is escaped, so a ';' inside the errors text adds a field, and a null value prints as "null".
     */
    public String getMessage() {
    	return objectType + ';' + objectID + ';' + isAttentionRequired + ';' + errors + ';' + severity + ';' + userSeverity;
    }

}
