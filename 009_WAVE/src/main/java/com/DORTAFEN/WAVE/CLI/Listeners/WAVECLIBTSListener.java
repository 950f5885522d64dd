/*
 * Receives BTS output messages for the CLI and passes each one, after the base class has handled
 * it, to a handler chosen by the message descriptor's class name. The constructor builds the
 * handler map and fetches the connection manager singleton. Registration with the manager for
 * three message types happens only when initOutputListeners is called, and clearOutputListeners
 * undoes it. The handlers are given this listener, so they can read and set the workunit ID kept
 * here.
 */
package com.DORTAFEN.WAVE.CLI.Listeners;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSRFReturnData;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorSRFReturnData;
import com.DORTAFEN.WAVE.CLI.BTS.WAVECLIBTSConnectionManager;
import com.DORTAFEN.WAVE.CLI.Handlers.BTSCLIMessageDescriptorHandler;
import com.DORTAFEN.WAVE.CLI.Handlers.BTSCLIMessageDescriptorHandlerAck;
import com.DORTAFEN.WAVE.CLI.Handlers.BTSCLIMessageDescriptorHandlerBTSWorkunitEnded;
import com.DORTAFEN.WAVE.CLI.Handlers.BTSCLIMessageDescriptorHandlerSRFReturnData;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 "
    + "(c) Copyright Acme Corp. 2014.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure"
    + " restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVECLIBTSListener extends BTSOutputListener
{
    /**
     * Static, so all instances share it, and each constructor call assigns it again.
     */
    private static WAVECLIBTSConnectionManager connMgr;
    
    /**
     * Starts as the empty string rather than null, because the getter and setter synchronize on
     * the current value.
     */
    private String btsWorkunitID = ""; //$NON-NLS-1$
    
    private HashMap<String,BTSCLIMessageDescriptorHandler> msgDescHandlerMap;
    
    private boolean listenersConfigured = false;
    
    public WAVECLIBTSListener() {
    	
        initBTSMsgDescHandlers();
        
        connMgr = WAVECLIBTSConnectionManager.getInstance();
        
    }
    
    public void initOutputListeners() {
    	// The flag keeps repeated calls from registering this listener twice for the same message
    	// type.
    	if (!listenersConfigured) {
            connMgr.addOutputListener(BTSMessageSRFReturnData.class, this);
            connMgr.addOutputListener(BTSMessageBTSWorkunitEnded.class, this);
            connMgr.addOutputListener(BTSAcknowledge.class, this);

            listenersConfigured = true;
    	}
    }
    
    public void clearOutputListeners() {
    	if (listenersConfigured) {
            connMgr.removeOutputListener(BTSMessageSRFReturnData.class, this);
            connMgr.removeOutputListener(BTSMessageBTSWorkunitEnded.class, this);
            connMgr.removeOutputListener(BTSAcknowledge.class, this);

            listenersConfigured = false;
    	}
    }
    
    private void initBTSMsgDescHandlers() {
        // Keys are fully qualified descriptor class names, and printOutput matches them exactly
        // against the runtime class, so a subclass of a listed descriptor finds no handler.
        msgDescHandlerMap = new HashMap<String,BTSCLIMessageDescriptorHandler>();
        
        msgDescHandlerMap.put(BTSMessageDescriptorAcknowledge.class.getName(),new BTSCLIMessageDescriptorHandlerAck(this));
        msgDescHandlerMap.put(BTSMessageDescriptorSRFReturnData.class.getName(),new BTSCLIMessageDescriptorHandlerSRFReturnData(this));
        msgDescHandlerMap.put(BTSMessageDescriptorBTSWorkunitEnded.class.getName(),new BTSCLIMessageDescriptorHandlerBTSWorkunitEnded(this));
    }
    
    
    public String getBTSWorkunitID() {
        synchronized (this.btsWorkunitID) {
            return this.btsWorkunitID;
        }
    }
    
    public void setBTSWorkunitID(String wuID) {
        synchronized (this.btsWorkunitID) {
            this.btsWorkunitID = wuID;
        }
    }
    
    public void printOutput(BTSMessageDescriptor outputMsgDesc)
    {
        // The base class output runs first for every descriptor; a descriptor with no entry in the
        // map gets no further handling.
        super.printOutput(outputMsgDesc);
        if (msgDescHandlerMap.containsKey(outputMsgDesc.getClass().getName()))
        {
            BTSCLIMessageDescriptorHandler tmpMsgDescHnld = msgDescHandlerMap.get(outputMsgDesc.getClass().getName());
            tmpMsgDescHnld.processMessageDesc(outputMsgDesc);

        } 
    }

}
