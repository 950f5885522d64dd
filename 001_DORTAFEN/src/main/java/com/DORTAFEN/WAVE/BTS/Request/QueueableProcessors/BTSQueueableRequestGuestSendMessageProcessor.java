/*
 * Sends a text message to the consoles of a z/VM guest over a connection opened directly to that
 * guest. process reads the request parameters, checks the guest name, resolves the system through
 * zVMsystemManager and the guest's stored properties through ConnectionToSQLGuests, and builds a
 * zVMuser from both. It then connects with the supplied credentials, checks that authorized
 * commands work, encodes the message line by line and sends it under the requesting user's name.
 * The connection is closed before the send result is judged, and progress is reported at 20 and
 * then 100. The audit methods re-read the guest and system names from the request.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Processor to send messages to the consoles of a z/VM guest.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestGuestSendMessageProcessor extends BTSRequestProcessor {


	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		//Get parameters from request
		String sysName = (String)this.getRequest().getParameterValue("tvpName");
		String guestName = (String)this.getRequest().getParameterValue("guestName");
		String authUser = (String)this.getRequest().getParameterValue("authUser");
		String authPass = (String)this.getRequest().getParameterValue("authPass");
		String authPrvKey = (String)this.getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String)this.getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String)this.getRequest().getParameterValue("authRootPass");
		String messageToGuest = (String)this.getRequest().getParameterValue("guestMessage");

		String currentWaveUser = (String)this.getRequest().getParameterValue("currentwaveuser");

		// The combined "system.guest" form, for example "SYS1.LINUX01", appears only in the error
		// messages below.
		String guestID = sysName + "." + guestName;

		// Check for valid guest
		if(guestName == null || guestName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid guest name"); 
		}

		// check if system exists
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null){
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}

		// check if guest exists in knowledgebase
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// A failed knowledgebase query stops the request and reports that call's RC and RS values.
		if(!guestDetRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestID + ". " +
					"RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
		//Create USER object (zVMuser)
		zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);

		//Connect to zVM guests
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Connecting to z/VM Guest...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// All five credential values are passed through exactly as received, including any that
		// are null; which of them are used is decided inside connectToLinuxGuest.
		ConnectionTozVMGuest currWAVEConnection = this.connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Connecting to z/VM guest...", WAVEDebug.DEBUG_LVL_INFORMATION);

		//Verify connection to guest
		if(!currWAVEConnection.isConnected()){
			throw new BTSExceptionRequestProcessor("Error - Failed to connect to guest. Failed to open connection to guest or invalid OS distribution");
		}

		//Verify username/password authorized commands
		UnifiedExternalReturnObject<String> retObj = currWAVEConnection.testAuthorizedCommand();
		// If the authorized-command test fails, the connection is closed before throwing so that
		// it is not left open.
		if(!retObj.isEndedOK()){
			currWAVEConnection.disconnect();
			throw new BTSExceptionRequestProcessor("Error - Problem issuing authorized commands: " + retObj.getReturnData());
		}

		this.updateProgress(20);

		//Send message
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Sending message...", WAVEDebug.DEBUG_LVL_INFORMATION);

		//process message
		StringBuffer finalMessage = new StringBuffer();
		// Each line is encoded and then followed by the two characters backslash and n, not a real
		// newline. For example "Hi\nBye" becomes Hi\nBye\n with literal backslashes. Because split
		// drops trailing empty strings, "Hi\n" yields the single line "Hi".
		String[] lines = messageToGuest.split("\n");

		//Need to encode extended ASCII characters
		for(int i = 0; i < lines.length; i++)
		{
			lines[i] = WAVEstr.encodeStringToASCII(lines[i]);
			lines[i] = lines[i] + "\\n";

			finalMessage.append(lines[i]); 
			
		}

		// The message is sent under the name taken from the "currentwaveuser" parameter.
		UnifiedExternalReturnObject<Boolean> retObject = currWAVEConnection.sendMessageToConsoles(currentWaveUser, finalMessage.toString());

		//disconnect
		currWAVEConnection.disconnect();

		// The disconnect has already run at this point, so the connection is closed whether the
		// send succeeded or failed. A failed call surfaces only its short message.
		if(!retObject.isEndedOK()){
			//only for sent errors, only inform main message
			throw new BTSExceptionRequestProcessor("Error - " + retObject.getMessage().getShortMessage());
		}
		// A call can end OK and still report that nothing was sent; that case is rejected below.
		boolean isSent = retObject.getReturnData().booleanValue();

		if(isSent){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Message sent to guest.", WAVEDebug.DEBUG_LVL_INFORMATION);
			this.updateProgress(100);
		} else{
			throw new BTSExceptionRequestProcessor("Error - Could not send message");
		}
	}



	//Audit Logging Functions	
	@Override
	protected String getSystemForAuditMessage() {
		// The system name is read from the request again instead of being kept from process.
		return (String)this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0211I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5211E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {

		// The error list is the success list with the failure reason appended as a third entry.
		LinkedList<String> parmList = this.buildAuditParameters();

		if(parmList != null){
			parmList.add(reason);
		}

		return parmList;
	}

	private LinkedList<String> buildAuditParameters(){
		// The order is guest name first, then system name.
		return WAVEstr.convertStringsToLinkedList(new String[]{(String)this.getRequest().getParameterValue("guestName"),(String)this.getRequest().getParameterValue("tvpName")});
	}
}
