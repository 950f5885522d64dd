/*
 * Describes the acknowledgement of a submitted workunit. It stores the submit return code together
 * with the workunit BTS ID and the client ID, renders them as semicolon-separated text, and can
 * turn the code into a VerificationResponse. The constructor assigns the inherited fields directly
 * instead of calling a parent constructor with arguments, so returnData stays null.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;
import com.ibm.wave.verification.VerificationResponseRC;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorAcknowledge extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    int submitWorkunitRC = 0 ;
    
    public BTSMessageDescriptorAcknowledge(int submitRC, String workunitBTSID, String clientID)
    {
        this.msgClassName = BTSAcknowledge.class.getName() ;
        this.submitWorkunitRC = submitRC ;
        this.btsWUID = workunitBTSID; 
        this.clientID = clientID ;
             
    }
    @Override
    public String getMessage()
    {
        // For example, RC 0, workunit W1 and client C1 give "Acknowledge Workunit ;0;W1;C1". The
        // space before the first semicolon is part of the text.
        String finalMsg = "Acknowledge Workunit ;" +this.submitWorkunitRC +";"+this.btsWUID+";"+this.clientID;
        return finalMsg ;
    }
    public int getSubmitWURC()
    {
        return submitWorkunitRC;
    }

    /**
     * The verification response the acknowledgement carries: the submit RC as its
     * VerificationResponseRC and the BTS ID of the workunit.
     */
    public VerificationResponse getVerificationResponse()
    {
        VerificationResponse response = new VerificationResponse();
        // The stored int code is converted through VerificationResponseRC.getResponseFromRc before
        // it is set on the response.
        response.setVerificationResponseRC(VerificationResponseRC.getResponseFromRc(submitWorkunitRC));
        response.setWorkunitID(this.btsWUID);
        return response;
    }

}
