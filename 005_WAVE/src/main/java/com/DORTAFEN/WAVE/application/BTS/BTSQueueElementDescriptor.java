/*
 * Holds the five text fields describing one queued request, either parsed from one status message
 * or given directly. Both constructors store them through initialize.
 */
package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM " 
        + "5648-AE1 " 
        + "(c) Copyright IBM Corp. 2014. "
        + " All Rights Reserved. " 
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSQueueElementDescriptor {
    /**
     * Empty defaults, replaced in every case by initialize.
     */
    String workunitID = ""; //$NON-NLS-1$
    String requestNumber = ""; //$NON-NLS-1$
    String requestType = ""; //$NON-NLS-1$
    String requestParms = ""; //$NON-NLS-1$
    String inQueueSince = ""; //$NON-NLS-1$
    
	public BTSQueueElementDescriptor(String message) {
	    // The labels must all be present and in this order. Each value runs from the end of its
	    // label to one character before the next label. For "Workunit ID:12 Request Number: 3
	    // Request Type: ..." the workunit ID is substring(12,14) = "12". A missing label makes
	    // indexOf return -1, which gives wrong bounds.
	    String partPhrases[] = {"Workunit ID:", "Request Number: ", "Request Type: ", "Request Parms: ", "Since: "};
	    
	    // The first label has no trailing space, so a message of the form "Workunit ID: 12" keeps
	    // the leading space in the value.
	    String workunitID = message.substring(message.indexOf(partPhrases[0]) + partPhrases[0].length(), message.indexOf(partPhrases[1]) - 1);
	    String requestNumber = message.substring(message.indexOf(partPhrases[1]) + partPhrases[1].length(), message.indexOf(partPhrases[2]) - 1);
	    String requestType = message.substring(message.indexOf(partPhrases[2]) + partPhrases[2].length(), message.indexOf(partPhrases[3]) - 1);
	    String requestParms = message.substring(message.indexOf(partPhrases[3]) + partPhrases[3].length(), message.indexOf(partPhrases[4]) - 1);
	    // The last field has no following label and takes the rest of the message.
	    String since = message.substring(message.indexOf(partPhrases[4]) + partPhrases[4].length());
	    
	    initialize(workunitID, requestNumber, requestType, requestParms, since);
	}
	
	public BTSQueueElementDescriptor(String workerunitID, String requestNumber, String requestType,  String requestParms, String inQueueSince){
	    initialize(workerunitID, requestNumber, requestType, requestParms, inQueueSince);
	}
	
	private void initialize(String workerunitID, String requestNumber, String requestType,  String requestParms, String inQueueSince){
        this.workunitID = workerunitID;
        this.requestNumber = requestNumber;
        this.requestType = requestType;
        this.requestParms = requestParms;
        this.inQueueSince = inQueueSince;
    }

	public String getWorkunitID() {
		return workunitID;
	}

	public void setWorkunitID(String workunitID) {
		this.workunitID = workunitID;
	}

	public String getRequestNumber() {
		return requestNumber;
	}

	public void setRequestNumber(String requestNumber) {
		this.requestNumber = requestNumber;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getRequestParms() {
		return requestParms;
	}

	public void setRequestParms(String requestParms) {
		this.requestParms = requestParms;
	}

	public String getInQueueSince() {
		return inQueueSince;
	}

	public void setInQueueSince(String inQueueSince) {
		this.inQueueSince = inQueueSince;
	}
	
	
	

}
