/*
 * Runs as a Runnable that delivers one BTS message to a computed set of connected clients. run
 * first builds a recipient list from the message's own notification level. When that level defers,
 * it uses the level of the request that produced the message instead. It then writes the message
 * as one text line to each recipient's socket. Clients come from the keys of BTSMasterService's
 * client map at the moment run executes, and every failure is logged rather than thrown to the
 * caller.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 "
+ "(c) Copyright Examplesoft Inc. 2014. "
+ " All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with Examplesoft Inc.")

public class BTSClientMessageProcessor implements Runnable{
		// The message to deliver, fixed at construction and also returned by getMessage.
		BTSMessage msg;
		
		public BTSClientMessageProcessor(BTSMessage message){
			this.msg = message;
		}
		
		@Override
		public void run() {
			List<BTSClient> recepientList = new ArrayList<BTSClient>();
			try{
				//determine set of recepients based upon 'broadcast' and 'originating' settings
				int requestNotificationLevel = 0;
				
				
				// Message levels: 2 sends to every client, 0 sends only to the message's own
				// client, 3 filters clients by user, and any other value falls back to the
				// request's level.
				int msgNotificationLevel = msg.getNotificationLevel();

				if (msgNotificationLevel == 2) //send to all
				{
					Iterator<BTSClient> clientI = BTSMasterService.getInstance().getClientMap().keySet().iterator();
					while(clientI.hasNext()){
						BTSClient tmpClient = clientI.next(); 
						recepientList.add(tmpClient);
					}
				} 
				else
				{
					// Level 3 skips the request lookup entirely and goes straight to the per-user
					// filter in case 3 below.
					if (msgNotificationLevel == 3){	//use request level only for users
						requestNotificationLevel = 3;
					}
					else
					{
						try{
							requestNotificationLevel = msg.getBTSRequest().getNotificationLevel();
						}
						catch(Exception e){
							requestNotificationLevel = 2;
						}
					}
					if (msgNotificationLevel == 0) //send only to one specific connection
					{
						recepientList.add(msg.getClient());
					}
					else //use request settings
					{	
						// A request level outside 0 to 3 matches no case, so the list stays empty
						// and nothing is sent.
						switch (requestNotificationLevel){
							case 0:		//send only to request initiator
								recepientList.add(msg.getClient());
								break;
							case 1:		//send to all except request initiator
								Iterator<BTSClient> clientI = BTSMasterService.getInstance().getClientMap().keySet().iterator();
								while(clientI.hasNext()){
									BTSClient tmpClient = clientI.next();
									// Clients are compared with equals against the message's
									// client; if that client is not in the map, every client is
									// included.
									if (!tmpClient.equals(msg.getClient())){
										recepientList.add(tmpClient);
									}
								}
								break;
							case 2:		//send to all
								clientI = BTSMasterService.getInstance().getClientMap().keySet().iterator();
								while(clientI.hasNext()){
									BTSClient tmpClient = clientI.next(); 
									recepientList.add(tmpClient);
								}
								break;
							case 3:		//send to all users affected by the change
								Iterator<BTSClient> clientUsersI = BTSMasterService.getInstance().getClientMap().keySet().iterator();
								while(clientUsersI.hasNext()){
									BTSClient tmpClient = clientUsersI.next();
									// Example: with clients for users A, B and C and a message
									// whose doesTargetUser is true only for B, only B's connection
									// is added.
									if (msg.doesTargetUser(tmpClient.getWAVEUserName())){
										recepientList.add(tmpClient);
									}
								}
								break;
						}
					}
				}
				
				//send message to all selected clients
				Iterator<BTSClient> recepientI = recepientList.iterator();
				while(recepientI.hasNext()){
					BTSClient tmpClient = recepientI.next();
					// A client with no socket is skipped without any log entry.
					Socket tmpSock = BTSMasterService.getInstance().getSocketForClient(tmpClient);
					if (tmpSock != null){
						try{
							WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
									"Sending message " + msg.getClass().getName() + ";" + msg.getMessage() + " to client " + tmpClient.getWAVEUserName(), WAVEDebug.DEBUG_LVL_DEBUG);
							// The writer is not closed, so the socket stays open for later
							// messages; each message goes out as one line: class name, a
							// semicolon, then the message text.
							PrintWriter writer = new PrintWriter(tmpSock.getOutputStream(), true);
							writer.println(msg.getClass().getName() + ";" + msg.getMessage());
							writer.flush();
						}
						catch(IOException e){
							WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
									"Sending message " + msg.getMessage() + " to client " + tmpClient.getWAVEUserName() + " " +
									"Failed - Communication Error", WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
				}
			}
			catch (Throwable e){
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), 
						"", "Error sending message", WAVEDebug.DEBUG_LVL_ERROR);
			}
		}

		public BTSMessage getMessage() {
			return msg;
		}
}
