/*
 * Holds the state of one worker: its name and the workunit, request number, type, parameters and
 * start time it is working on. These come from a comma-separated status message or are passed
 * directly. The status is derived rather than stored: an empty workunit ID means idle. Each setter
 * except the one for the name returns whether the value changed.
 */
package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM " 
        + "5648-AE1 " 
        + "(c) Copyright IBM Corp. 2014. "
        + " All Rights Reserved. " 
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSWorkerDescriptor {
    String workerName;
    String workerWorkunitID = ""; //$NON-NLS-1$
    String workerRequestNumber = ""; //$NON-NLS-1$
    String workerRequestType = ""; //$NON-NLS-1$
    String workerRequestParms = ""; //$NON-NLS-1$
    String workerRequestStarted = ""; //$NON-NLS-1$
    
    public BTSWorkerDescriptor(String message){
        //"Worker: 4, Working, Workunit ID: 36, Request Number: 39, Type: STARTSYSTEM, Parms STOPS, Started: Wed Jan 07 11:26:05"

        String[] msgParts = message.split(","); //$NON-NLS-1$
        // The name is the trimmed text after the first colon of the first part, so "Worker: 4"
        // gives "4".
        String workerName = msgParts[0];
        workerName = workerName.substring(workerName.indexOf(":")+1).trim();  //$NON-NLS-1$
        
        String workunitID = ""; //$NON-NLS-1$
        String requestNumber = ""; //$NON-NLS-1$
        String requestType = ""; //$NON-NLS-1$
        String requestParms = ""; //$NON-NLS-1$
        String requestStarted = ""; //$NON-NLS-1$
        
        // With two parts or fewer (an idle worker), every request field stays empty. Beyond two
        // parts, at least seven are required, and the second part is never read.
        if (msgParts.length > 2) {
            // Each field keeps everything after the first colon of its part, untrimmed. In the
            // example above the workunit ID is " 36" with a leading space, and the start time
            // keeps the colons inside the time. A part with no colon, such as " Parms STOPS", is
            // kept whole, label included.
            workunitID = msgParts[2].substring(msgParts[2].indexOf(":")+1); //$NON-NLS-1$
        	requestNumber = msgParts[3].substring(msgParts[3].indexOf(":")+1); //$NON-NLS-1$
        	requestType = msgParts[4].substring(msgParts[4].indexOf(":")+1); //$NON-NLS-1$
        	requestParms = msgParts[5].substring(msgParts[5].indexOf(":")+1); //$NON-NLS-1$
        	requestStarted = msgParts[6].substring(msgParts[6].indexOf(":")+1); //$NON-NLS-1$
        }
        
        initialize(workerName, workunitID, requestNumber, requestType, requestParms, requestStarted);
    }
    
    public BTSWorkerDescriptor(String workerName, String workerWorkunitID, String workerRequestNumber, String workerRequestType, String workerRequestParms, String workerRequestStarted) {
       initialize(workerName, workerWorkunitID, workerRequestNumber, workerRequestType, workerRequestParms,workerRequestStarted);
    }
    
    private void initialize(String workerName, String workerWorkunitID, String workerRequestNumber, String workerRequestType, String workerRequestParms, String workerRequestStarted) {
        this.workerName = workerName;
        this.workerWorkunitID = workerWorkunitID;
        this.workerRequestNumber = workerRequestNumber;
        this.workerRequestType = workerRequestType;
        this.workerRequestParms = workerRequestParms;
        this.workerRequestStarted = workerRequestStarted;
    }
    
	public String getWorkerName() {
		return workerName;
	}
	
	public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

	/**
	 * Computed on each call from the workunit ID rather than taken from the status word in the
	 * message.
	 */
	public String getWorkerStatus() {
		
		if(workerWorkunitID.equals("")) { //$NON-NLS-1$
			return "Idle"; //$NON-NLS-1$
		}else {
			return "Working"; //$NON-NLS-1$
		}
		
	}

	public String getWorkerWorkunitID() {
		return workerWorkunitID;
	}

	/**
	 * Returns true only when the value changes. The argument must be non-null, because equals is
	 * called on it. The setters below follow the same rule.
	 */
	public boolean setWorkerWorkunitID(String workerWorkunitID) {
	    if(workerWorkunitID.equals(this.workerWorkunitID)){
	        return false;
	    }else{
	        this.workerWorkunitID = workerWorkunitID;
	        return true;
	    }
		
	}

	public String getWorkerRequestNumber() {
		return workerRequestNumber;
	}

	public boolean setWorkerRequestNumber(String workerRequestNumber) {
	    if(workerRequestNumber.equals(this.workerRequestNumber)){
	        return false;
	    }else{
	        this.workerRequestNumber = workerRequestNumber;
	        return true;
	    }
		
	}

	public String getWorkerRequestType() {
		return workerRequestType;
	}

	public boolean setWorkerRequestType(String workerRequestType) {
	    if(workerRequestType.equals(this.workerRequestType)){
	        return false;
	    }else{
	        this.workerRequestType = workerRequestType;
	        return true;
	    }
		
	}

	public String getWorkerRequestParms() {
		return workerRequestParms;
	}

	public boolean setWorkerRequestParms(String workerRequestParms) {
	    if(workerRequestParms.equals(this.workerRequestParms)){
	        return false;
	    }else{
	        this.workerRequestParms = workerRequestParms;
	        return true;
	    }
		
	}

	public String getWorkerRequestStarted() {
		return workerRequestStarted;
	}

	public boolean setWorkerRequestStarted(String workerRequestStarted) {
	    if(workerRequestStarted.equals(this.workerRequestStarted)){
	        return false;
	    }else{
	        this.workerRequestStarted = workerRequestStarted;
	        return true;
	    }
	}
    
}
