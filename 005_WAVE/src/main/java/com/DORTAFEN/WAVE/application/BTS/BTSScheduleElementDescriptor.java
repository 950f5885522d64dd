/*
 * Parses one schedule status line into status, type, parameters, schedule type, an interval in
 * seconds and the last run, or takes those values directly. The setters for status, interval and
 * last run return whether the value actually changed, so a caller can tell an update from a
 * repeat.
 */
package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright("Licensed Materials - Property of IBM " 
        + "5648-AE1 " 
        + "(c) Copyright IBM Corp. 2014. "
        + " All Rights Reserved. " 
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSScheduleElementDescriptor {
    String status;
    String type;
    String parameters;
    String scheduleType;
    Integer scheduleParms;
    String lastRun;
    
    
    public BTSScheduleElementDescriptor(String message){
        // Drops everything up to the first colon plus the one character after it. With no colon,
        // indexOf gives -1 and only the first character is dropped.
        message = message.substring(message.indexOf(":")+2).trim(); //cut off message ID
        
        // Token 2 is never read, and at least six tokens are required.
        String[] msgParts = message.split(" "); //$NON-NLS-1$
        String msgStatus = msgParts[0];
        String msgType = msgParts[1];
        String msgParameters = msgParts[3];
        String msgSchedType = msgParts[4];
        String msgSchedParms = msgParts[5];
        String msgLastRun = "0";
        // With 8 or more tokens, the interval is tokens 5 and 6 and the last run is token 7, for
        // example "5 Minutes" and "123". With exactly 7 tokens, "Seconds " is appended to token 5
        // and token 6 is the last run. With 6 tokens, the last run stays "0".
        if(msgParts.length > 7) {
            msgSchedParms += " " + msgParts[6]; //$NON-NLS-1$
            msgLastRun = msgParts[7];
        }else if(msgParts.length > 6) {
            msgSchedParms += " " + "Seconds "; //$NON-NLS-1$ //$NON-NLS-2$
            msgLastRun = msgParts[6];
        }
        
        Integer schedParmsInSeconds = WAVEconv.convSecheduleIntervalToSeconds(msgSchedParms);
        // A negative converted interval is stored as 0.
        if(schedParmsInSeconds < 0){
            schedParmsInSeconds = 0;
        }
        initialize(msgStatus, msgType, msgParameters, msgSchedType, schedParmsInSeconds, msgLastRun);
    }
    
	
	public BTSScheduleElementDescriptor(String status, String type, String parameters, String scheduleType, Integer scheduleParms, String lastRun){
	    initialize(status, type, parameters, scheduleType, scheduleParms, lastRun);
	}
	
	 private void initialize(String status, String type, String parameters, String scheduleType, Integer scheduleParms, String lastRun){
	     this.status = status;
	     this.type = type;
	     this.parameters = parameters;
	     this.scheduleType = scheduleType;
	     this.scheduleParms = scheduleParms;
	     this.lastRun = lastRun;
	 }

	public String getStatus() {
		return status;
	}

	/**
	 * Returns true only when the status changes. The current status must be non-null, because
	 * equals is called on it.
	 */
	public boolean setStatus(String status) {
	    if(!this.status.equals(status)){
	        this.status = status;
	        return true;
	    }else{
	        return false;
	    }
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public Integer getScheduleParms() {
		return scheduleParms;
	}

	public boolean setScheduleParms(Integer scheduleParms) {
	    // Integer.equals compares values, so setting the same number again returns false.
	    if(!this.scheduleParms.equals(scheduleParms)){
	        this.scheduleParms = scheduleParms;
	        return true;
	    }else{
	        return false;
	    }
		
	}

	public String getLastRun() {
		return lastRun;
	}

	public boolean setLastRun(String lastRun) {
	    if(!this.lastRun.equals(lastRun)){
	        this.lastRun = lastRun;
	        return true;
	    }else{
	        return false;
	    }   
	}
	
	
	
}
