/*
 * Serves one socket client on its own thread, first authenticating it and then feeding its
 * workunits to the scheduler. It opens object streams that accept only strings and byte arrays,
 * checks the user database and sends the login defaults. It then loops over initiation requests
 * (handshake, forgotten-password question, new forgotten password, expired-password reset) until a
 * handshake succeeds. The fields authenticationRes, expiredPassUserName and
 * forgotPassQuestionRespond carry state between those requests and decide which follow-ups are
 * accepted. After a successful handshake it ends any earlier session of the same user and type,
 * starts and registers a message sender, and registers itself. Each gzip-wrapped workunit is then
 * passed to the scheduler and answered with a queued acknowledgement.
 */
package com.DORTAFEN.WAVE.BTS.Threads;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionAuthentication;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestNotSupported;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionUnsupportedVersion;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessageSender;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientForgotPassword;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientHandshake;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientResetPassword;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientSetNewForgottenPassword;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEAuthorizationEngine;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Services.BTSSchedulerService;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;
import com.ibm.wave.verification.VerificationResponseRC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * One instance runs per accepted connection and owns that socket and its two object streams. The
 * thread keeps SERVICE_NAME as its name until tryPerformHandShake renames it with the
 * authenticated user name. After registration, the master service holds this handler through
 * addClientToMap, so the public getters expose the socket, writer and logged user to other
 * components.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSClientRequestHandler extends Thread {

	public static final String SERVICE_NAME="BTS Client Request Handler Service";

	/**
	 * Prefix placed in front of the system COR ID inside the handshake confirmation string, so the
	 * client can find that value among the ';'-separated fields.
	 */
	public static final String ACTIVE_SYSTEM_COR_ID_KEY="System COR ID=";
	
	/**
	 * Prefix for the status entries written by the helper methods; run declares a local with the
	 * same text for its own entries.
	 */
	public static final String baseMessage="BTS Client Handler Initialization: ";
	
	/**
	 * Connection info object; tryPerformHandShake fills in its version, user name and type, and
	 * run fills in its connect time and IP, before it is registered.
	 */
	BTSClient client;
	Socket socket;
	
	/**
	 * Both streams are created in run and stay null until then; the helpers and getWriter assume
	 * run has already set them.
	 */
	ObjectInputStream inReader=null;
	ObjectOutputStream outWriter=null;
	
	/**
	 * Performs the database or directory login and then holds the logged-in user, whose
	 * permissions and descriptor are used after the handshake and for every scheduled workunit.
	 */
	WAVEAuthorizationEngine authenticationChecker=new WAVEAuthorizationEngine();
	
	/**
	 * Result code of the latest authentication step; it stays -1 until a handshake or password
	 * method sets it. Code 4 puts run into expired-password mode, and 0 is set after a successful
	 * password reset. The value is sent to the client in each handshake and password reply.
	 */
	int authenticationRes=-1;
	
	/**
	 * User name from the handshake that returned code 4; resetExpiredPass accepts a reset only for
	 * this exact name.
	 */
	String expiredPassUserName=null;
 	
 	/**
 	 * Stays empty until a forgot-password request arrives; after that it holds either
 	 * "name;question;status" or a marker string. resetForgottenPassword needs at least two ';'
 	 * parts. The markers contain no ';', so "*INVALID DATA*".split(";") gives one part and is
 	 * rejected.
 	 */
 	String forgotPassQuestionRespond="";
 	
 	ByteArrayOutputStream byteCountIn=new ByteArrayOutputStream();
 	
 	/**
 	 * constructor for BTS Client Request Handler
 	 * 
 	 * @param client - Reference to the BTSClient created for this connection - contains connection info.
 	 * @param clientSocket - socket to send and receive data over 
 	 */
	public BTSClientRequestHandler(BTSClient client, Socket clientSocket) {
		// Sets the initial thread name; a successful handshake replaces it with a name that ends
		// in the user name.
		super(SERVICE_NAME);
		this.client=client;
		this.socket=clientSocket;
	}
	
	/**
	 * Runnable method.  Attempts to perform handshake with the connected client, and if successful,
	 * sets up a BTSClientMessageSender, registers with the BTSClient with the BTSMasterService and 
	 * handles workunits received from the BTS Client.
	 */
	public void run() {
	    String baseMessage = "BTS Client Handler Initialization: ";
		// Controls the rest of run: false after a handshake failure skips registration and the
		// workunit loop, and setting it false inside the loop after an I/O error ends the loop.
		boolean socketOK = true;
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Setting socket for client...",WAVEDebug.DEBUG_LVL_ALWAYS);
		
		try {
		    // Keeps the socket's current timeout so it can be restored once the streams exist.
		    int currTo=socket.getSoTimeout();

			// ObjectInputStream's constructor blocks until it reads the peer's stream header. The
			// 30000 ms limit turns a silent client into a SocketTimeoutException, which is an
			// IOException and is handled by the catch below.
			socket.setSoTimeout(30000);
			
			
			// The output stream is created and flushed before the input stream so that our header
			// reaches the client. If both ends built their input stream first, each would wait
			// forever for the other's header.
			outWriter = new ObjectOutputStream(socket.getOutputStream());
			outWriter.flush();
			
			inReader = new ObjectInputStream(socket.getInputStream());
			// Every object read through this stream must be a String or a byte array; any other
			// class is rejected with an InvalidClassException, which is an IOException.
			inReader.setObjectInputFilter(BTSClientRequestHandler::filterReceivedClasses);
			// Later handshake and workunit reads use the socket's original timeout again, not the
			// 30-second setup limit.
			socket.setSoTimeout(currTo);
		} catch (IOException e) {
			// Nothing is registered yet, so the handler only closes whichever streams were opened
			// and the socket, and then ends the thread.
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Could not get input and output streams from socket",WAVEDebug.DEBUG_LVL_ERROR);
			
			try {
				if (inReader!=null) inReader.close();
				if (outWriter!=null) outWriter.close();
				if (socket!=null) socket.close();
			} catch (IOException e1) {}
			return;
		}
		
		if (socketOK) {
			// test the database connection
			// stop if connection is not working
			boolean sqlConnectionBad = isSQLConnectionBad();
			// The handshake needs the user table, so a failed user query ends the handler after
			// one plain string is sent to the client.
			if (sqlConnectionBad) {
				WAVEDebug.debugMsg(this.getClass().getName(),"Unable to connect to Wave KnowledgeBase", WAVEDebug.DEBUG_LVL_ERROR);
				try {
					outWriter.writeObject("Unable to connect to Wave KnowledgeBase");
					outWriter.flush();
				} catch (IOException e) {
					WAVEDebug.debugMsg(this.getClass().getName(),"IOException encountered when sending DB connection error message to client", WAVEDebug.DEBUG_LVL_ERROR);
					e.printStackTrace();
				}
				return;
			}
			
			try {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Starting initialization for client...",WAVEDebug.DEBUG_LVL_ALWAYS);
				
				// The defaults reply is sent before any request is read; the client receives it as
				// a String of the form "isTGT;isFirstLogin".
				sendLoginDefaults();
				
				BTSRequest request = getInitiationRequest();
				boolean isExpirePassMode = false;
				
				boolean isHandshakeDone=false;
				// Class name of the previous request, used to enforce order. Only the first
				// request and each forgot-password request update it.
				String lastMessageType=request.getClass().getName();
				// Each pass handles one request. The loop ends only when tryPerformHandShake
				// returns true or an exception leaves it. Request types with no branch here are
				// ignored, and the next request is read.
				while (isHandshakeDone==false) {
				    
				    if (request instanceof BTSClientForgotPassword) {
				        // A forgot-password request is refused when the tracked type is a
				        // set-new-password or reset request.
				        if (lastMessageType.equals(BTSClientSetNewForgottenPassword.class.getName())
				                ||lastMessageType.equals(BTSClientResetPassword.class.getName())) {
				            throw new BTSExceptionRequestNotSupported(lastMessageType);
				        }
				        sendQuestionInfoForForgottenPass(request);
				        lastMessageType=request.getClass().getName();
				    } else if (request instanceof BTSClientHandshake) {
	                    isHandshakeDone=tryPerformHandShake(request);
				        // Code 4 is the code handshakeFailureParseToHumanReadable reports as
				        // "Password Expired". From then on a reset request is allowed, but only
				        // for the user name stored here.
				        if (authenticationRes==4) {
				            isExpirePassMode=true;
				            expiredPassUserName=((BTSClientHandshake)request).getUserName();
				        }
				    } else if (request instanceof BTSClientResetPassword) {
				        // A reset is accepted only after some handshake in this loop returned code
				        // 4.
				        if (isExpirePassMode==false) {
				            throw new BTSExceptionRequestNotSupported(lastMessageType);
				        }
				        resetExpiredPass(request);				        
				    } else if (request instanceof BTSClientSetNewForgottenPassword) {
				        // Setting a forgotten password requires that the tracked previous request
				        // was a forgot-password request, so the question reply has already been
				        // sent.
				        if (lastMessageType.equals(BTSClientForgotPassword.class.getName())==false) {
				            throw new BTSExceptionRequestNotSupported(lastMessageType);
				        }
				        resetForgottenPassword(request);				        
				    }				    
			 // continue only if handshake was not yet successful
				    if (isHandshakeDone==false) {
				        // Failed logins and password replies do not end the connection; the client
				        // may send another initiation request on the same stream.
				        request = getInitiationRequest();
				    }
				}
			} catch (BTSExceptionUnsupportedVersion e) {
				// On an unsupported version the master service ends the connection, and the socket
				// is closed here before the thread returns.
				socketOK=false;
				
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Invalid Client version.",WAVEDebug.DEBUG_LVL_ALWAYS);
				
				BTSMasterService.getInstance().endConnectionForClient(client,"Handshake for client failed. Client terminated connection: "+e.getMessage(),true);
				// the handler is not registered before the handshake, so its socket is closed here
				try { socket.close(); } catch (IOException e1) {}
				return;
			} catch (BTSExceptionAuthentication e) {
				// Authentication errors end the connection through the master service.
				// socketOK=false makes the check below close the socket and skips the workunit
				// loop.
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Fatal Authentication Error. Aborting connection.",WAVEDebug.DEBUG_LVL_ALWAYS);
				BTSMasterService.getInstance().endConnectionForClient(client,"Handshake for client failed. Client terminated connection: "+e.getMessage(),true);
				socketOK=false;
			} catch (BTSExceptionRequestNotSupported e) {
				socketOK=false;				
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Invalid Request received from client. Aborting connection.",WAVEDebug.DEBUG_LVL_ALWAYS);
				BTSMasterService.getInstance().endConnectionForClient(client,"Handshake for client failed. Client terminated connection: "+e.getMessage(),true);
				socketOK=false;
			} catch (IOException e) {
				// An I/O error during the handshake, such as the client closing or a rejected
				// class in the stream filter, ends the connection and the thread.
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Handshake for client failed. Client terminated connection",WAVEDebug.DEBUG_LVL_ALWAYS);
				BTSMasterService.getInstance().endConnectionForClient(client,"Handshake for client failed. Client terminated connection: "+e.getMessage(),true);
				try { socket.close(); } catch (IOException e1) {}
				return;
			}
			if (!socketOK) {
				try { socket.close(); } catch (IOException e1) {}
			}
		}
		
		
		if (socketOK) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Setting internal BTS CLient parameters for "+GlobalProductName.productShortName+" user "+client.getWAVEUserName()+"...",WAVEDebug.DEBUG_LVL_ALWAYS);
			
			// Connect time and source IP are stored only after a successful handshake, just before
			// the client is registered.
			client.setConnectTime(System.currentTimeMillis());
			client.setConnectedFromIP(socket.getInetAddress().getHostAddress());
			BTSClient foundClient;
			BTSClientMessageSender foundSender;
			
			//search for a currently logged in client and remove it.
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Searching for concurrent login for "+GlobalProductName.productShortName+" user "+client.getWAVEUserName()+"...",WAVEDebug.DEBUG_LVL_ALWAYS);
			
			// An existing session matches on user name and connection type. A second login of the
			// same type replaces the first, while a different type can stay connected.
			foundClient=BTSMasterService.getInstance().getBTSClientForUserAndType(client.getWAVEUserName(),client.getType());
			foundSender=BTSMasterService.getInstance().getBTSMessageSenderForUser(client.getWAVEUserName(), client.getType());
			if (foundClient!=null || foundSender!=null) {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Concurrent login detected for "+GlobalProductName.productShortName+" user "+client.getWAVEUserName()+".  Cleaning previous client data...",WAVEDebug.DEBUG_LVL_ALWAYS);
				// The earlier session is ended with the last argument false. When only a sender is
				// found, its own client object identifies the session.
				if (foundClient!=null) BTSMasterService.getInstance().endConnectionForClient(foundClient,"Concurrent Login detected",false);
				else {
					if (foundSender!=null) BTSMasterService.getInstance().endConnectionForClient(foundSender.getCLient(), "Concurrent Login detected", false);
				}
			}
			
			// Permissions of the logged-in user are loaded before the scheduler receives that user
			// with each workunit.
			authenticationChecker.getLoggedUser().initPermissions(true);
			// Records the login for this user name in the user database.
			ConnectionToSQLWAVEUser.getInstance().updateWaveUserLogin(client.getWAVEUserName());
			
			//create and register a message sender for the client
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Starting Message Sender for "+GlobalProductName.productShortName+" user "+client.getWAVEUserName()+"...",WAVEDebug.DEBUG_LVL_ALWAYS);
			
			// The sender is started before it is added to the map, so it is already running when
			// other components find it through the master service.
			BTSClientMessageSender messageSender =  new BTSClientMessageSender(client);
			messageSender.start();
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Registering Message Sender for "+GlobalProductName.productShortName+" user "+client.getWAVEUserName()+"...",WAVEDebug.DEBUG_LVL_ALWAYS);
			
			// The sender is registered before the handler itself, so once the client appears in
			// the client map its sender can already be looked up.
			BTSMasterService.getInstance().addClientMessagingManagerToMap(client, messageSender);
			
			//register the client with the server
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Registering BTS Client for "+GlobalProductName.productShortName+" user "+client.getWAVEUserName()+"...",WAVEDebug.DEBUG_LVL_ALWAYS);
			
			BTSMasterService.getInstance().addClientToMap(client, this);
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"After adding new client, client map size is: "+BTSMasterService.getInstance().getClientMap().size(),WAVEDebug.DEBUG_LVL_ALWAYS);
			
			//initialization complete
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"Handler initialization complete for "+GlobalProductName.productShortName+" User "+client.getWAVEUserName(),WAVEDebug.DEBUG_LVL_ALWAYS);
			
			List<String> parms=new LinkedList<String>();
			parms.add(client.getWAVEUserName());
			// Writes audit entry HWVB0271I with the user name as its only parameter.
			WAVEAuditManager.getInstance().writeAuditMessage("N/A", client.getWAVEUserName(), "N/A", "HWVB0271I", parms);				

		}

		// Set only for unexpected I/O errors; it selects the "aborted" log line at the end.
		String clientTerminationReason="";
		// One workunit per pass. Only an IOException ends the loop; parsing, unsupported-request
		// and other errors are answered with an error code, and the connection stays open.
		while (socketOK) {		    
			String decWorkunit=null;
			BTSWorkunitController controller=null;
			VerificationResponse verificationResponse=new VerificationResponse();
			// Created before the read so the acknowledgement can use its client ID even when
			// reading or parsing fails.
			BTSWorkunit currWorkunit=new BTSWorkunit(client,client.getWAVEUserName());
			
			try {
				//get workunit and pass it to the scheduler
				decWorkunit=getWorkunit();
				WAVExml newxml=new WAVExml();
				newxml.waveXMLread(decWorkunit);

				currWorkunit.setXml(newxml);
				currWorkunit.constructWorkunit();
				
				BTSSchedulerService schdulerService = BTSMasterService.getInstance().getSchdulerService();
				
				// The scheduler returns a map with keys "verificationResponse" and
				// "workunitController"; either value may be used below, and the controller may be
				// null.
				HashMap<String, Object> retMap = schdulerService.addNewSchedulingEntry(currWorkunit,client,authenticationChecker.getLoggedUser());
				verificationResponse=(VerificationResponse)retMap.get("verificationResponse");
				controller=(BTSWorkunitController)retMap.get("workunitController");
				
			//errors and exceptions when parsing and manipulating workunit:
			} catch (BTSExceptionRequestNotSupported e) {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Client "+client.getWAVEUserName()+" sent unsupported workunit",WAVEDebug.DEBUG_LVL_WARNING);
				// An unsupported workunit still gets an acknowledgement, with the UNSUPPOERTED
				// code.
				verificationResponse.setVerificationResponseRC(VerificationResponseRC.UNSUPPOERTED);
			} catch (IOException e) {
				// Synchronizing on the client object serializes this shutdown with other code that
				// locks the same client.
				synchronized (client) {
					socketOK=false;
				//we received an I/O exception.  The client must have died...
					if ((e.getMessage()!=null) &&
							(e.getMessage().startsWith("Client terminated connection") || e.getMessage().startsWith("Connection reset")));
					else {
						clientTerminationReason="IO Error while receiving data from client. "+e.getMessage();
						verificationResponse.setVerificationResponseRC(VerificationResponseRC.IO_ERROR);
					}

					BTSMasterService.getInstance().endConnectionForClient(client,e.getMessage(),true);
					// Skips the acknowledgement and controller start for this failed read; the
					// loop then ends because socketOK is false.
					continue;
				}
				
			} catch (Exception e) {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","","Error parsing workunit from client "+client.getWAVEUserName()+" Error: "+e.getClass().getName()+", Message: "+e.getMessage(),WAVEDebug.DEBUG_LVL_WARNING);
				// Any other failure, for example a ClassCastException when the outer object is not
				// a byte array, is answered with INTERNAL_ERROR.
				if (verificationResponse==null) {
					verificationResponse=new VerificationResponse();
				}
				verificationResponse.setVerificationResponseRC(VerificationResponseRC.INTERNAL_ERROR);
			}
			
			// send ack for the received workunit
				BTSAcknowledge ack=new BTSAcknowledge(client,verificationResponse.getVerificationResponseRC().getVerificationRC(),verificationResponse.getWorkunitID(),currWorkunit.getClientID());
				BTSMasterService.getInstance().queueMessage(ack);
						
				
			// start the controller if it was sent back
			if (controller!=null) controller.start();	
		}
		
		// A non-empty reason means the loop ended on an unexpected I/O error rather than a normal
		// close.
		if (clientTerminationReason.length()>0) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","","BTS Client Handler for "+GlobalProductName.productShortName+" User "+client.getWAVEUserName()+" aborted. Reason: "+clientTerminationReason,WAVEDebug.DEBUG_LVL_ALWAYS);
		} else {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","","BTS Client Handler for "+GlobalProductName.productShortName+" User "+client.getWAVEUserName()+" shutdown complete.",WAVEDebug.DEBUG_LVL_ALWAYS);
		}
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","","BTS Client Handler for "+GlobalProductName.productShortName+" User "+client.getWAVEUserName()+" shutdown complete.",WAVEDebug.DEBUG_LVL_ALWAYS);
	}

	
	/**
	 * This method performs the following sequence: <br />
	 * 1. verify that password reset is really required. <br />
	 * 2. receives the message to reset new password from the client. <br />
	 * 3. encrypt password, and update DB to new password. <br />
	 * 4. Send password update success/failure to client.
	 * @param request BTSRequest instance
	 * @throws BTSExceptionAuthentication
	 */
	private void resetExpiredPass(BTSRequest request) throws BTSExceptionAuthentication {
	    // A reset is valid only outside first-login state and while the last handshake code is 4.
	    // Otherwise code 262144 is set and the thrown exception ends the connection in run.
	    if (isFirstLogin()||authenticationRes!=4) {
	        // this is a case that should never happen!!!
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error! invalid request of type"+request.getClassName()+".",WAVEDebug.DEBUG_LVL_ALWAYS);
            authenticationRes=262144;
            throw new BTSExceptionAuthentication(client);
	    }             
        BTSClientResetPassword resetPassMessage = (BTSClientResetPassword)request;
        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Password Expired: Got message for resetting password for "+resetPassMessage.getUserName(),WAVEDebug.DEBUG_LVL_DEBUG);
        
        String userName=resetPassMessage.getUserName();
        // The name in the reset must match the one that got code 4, so a reset cannot target
        // another user. A null name fails the same way.
        if (userName==null || !userName.equals(expiredPassUserName)) {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error! invalid request of type"+request.getClassName()+".",WAVEDebug.DEBUG_LVL_ALWAYS);
            authenticationRes=262144;
            throw new BTSExceptionAuthentication(client);
        }
        
        String newPass=resetPassMessage.getPassword();
        String newEncryptedPass=null;
        
        // The new password is encrypted before it is stored. A null password leaves
        // newEncryptedPass null, and that null is passed to updatePassword.
        if (newPass!=null) newEncryptedPass=(new SecureStringDB(newPass.getBytes())).getEncryptionStringAndIV();
         
        WaveUser user = new WaveUser(userName);
        // When the user row is missing, authenticationRes keeps the value 4 and "4" is sent back.
        // Otherwise it becomes 0 on success or 32 when the update fails, and each case is audited.
        if (user.exists()) {
            boolean passUpdateRes = user.updatePassword(newEncryptedPass);
            if (passUpdateRes) {
                // password updated successfully.
                authenticationRes=0;
                WAVEAuditManager.getInstance().writeAuditMessage("N/A", userName, "N/A", "HWVB0282I", WAVEstr.convertStringsToLinkedList(new String [] {userName}));
            } else {
                // password not updated successfully, DB error occurred!
                authenticationRes=32;
                WAVEAuditManager.getInstance().writeAuditMessage("N/A", userName, "N/A", "HWVB5282E", WAVEstr.convertStringsToLinkedList(new String [] {userName,"failed to update the knowledgebase"}));
            }
        }
        
        try {
            // The client receives the code as a decimal string, such as "0". A later reset request
            // fails the check at the top, because the code is no longer 4.
            outWriter.writeObject(""+authenticationRes);
            outWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

	/**
	 * This method performs the following sequence: <br />
	 * 1. verify forgotten password question and answer. <br />
	 * 2. receives the message to reset new password from the client. <br />
	 * 3. encrypt password, and update DB to new password. <br />
	 * 4. Send password update success/failure to client.
	 * @param request BTSRequest instance
	 * @throws BTSExceptionAuthentication
	 */
	private void resetForgottenPassword(BTSRequest request) throws BTSExceptionAuthentication {
	    
	    //-- process message
	    if (isFirstLogin()||forgotPassQuestionRespond.isEmpty()) {
	        // this is a case that should never happen!!!
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error - invalid request of type"+request.getClassName()+".",WAVEDebug.DEBUG_LVL_ALWAYS);
            // This path requires that a forgot-password reply has been produced for this
            // connection and that the system is not in first-login state.
            authenticationRes=262144;
            throw new BTSExceptionAuthentication(client);
	    }             
        // Example: the stored reply "user1;Pet name?;Active" splits into three parts, which gives
        // the key "user1;Pet name?".
        String [] answerParts = forgotPassQuestionRespond.split(";");
        if (answerParts.length<2) {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error - invalid request of type"+request.getClassName()+".",WAVEDebug.DEBUG_LVL_ALWAYS);
            authenticationRes=262144;
            throw new BTSExceptionAuthentication(client);
        }
        String questionKey =answerParts[0]+";"+answerParts[1];
        BTSClientSetNewForgottenPassword forgotPassMessage = (BTSClientSetNewForgottenPassword)request;
        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> ForgotPassword: Got message for resetting password for "+forgotPassMessage.getUserName(),WAVEDebug.DEBUG_LVL_DEBUG);
        
        String userName=forgotPassMessage.getUserName();
        String answer=forgotPassMessage.getAnswer();
        String question=forgotPassMessage.getQuestion();
        
        String newPass=forgotPassMessage.getUserPassword();
        String newEncryptedPass=null;
        
        if (newPass!=null) newEncryptedPass=(new SecureStringDB(newPass.getBytes())).getEncryptionStringAndIV();
         
        // The user name and question sent now must equal those from the earlier reply, so the new
        // password can only be set for the user whose question was sent.
        if (questionKey.equals(userName+";"+question)==false) {
            // this is a case that should never happen!!!
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error - invalid request of type"+request.getClassName()+".",WAVEDebug.DEBUG_LVL_ALWAYS);
            authenticationRes=262144;
            throw new BTSExceptionAuthentication(client);
        }
        
        // If the user lookup fails or the stored question or answer is null, authenticationRes is
        // left unchanged and its previous value is sent back.
        UnifiedExternalReturnObject<HashMap<String, Object>> waveUserDetRet = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(userName);
        if (waveUserDetRet.isEndedOK()) {
            String userQuestion = (String)(waveUserDetRet.getReturnData()).get("Question");
            String userAnswer = (String)(waveUserDetRet.getReturnData()).get("Answer");
            if (userQuestion!=null && userAnswer!=null) {
                // The stored question and answer are compared with case-sensitive equals. Only an
                // exact match updates the password, giving code 0 on success or 32 on a database
                // failure.
                if (userQuestion.equals(question)&& userAnswer.equals(answer)) {
                    WaveUser user = new WaveUser(userName);
                    boolean passUpdateRes = user.updatePassword(newEncryptedPass);
                    
                    if (passUpdateRes) {
                        // password updated successfully.
                        WAVEAuditManager.getInstance().writeAuditMessage("N/A", userName, "N/A", "HWVB0282I", WAVEstr.convertStringsToLinkedList(new String [] {userName}));
                        authenticationRes=0;
                    } else {
                        // password not updated successfully, DB error occurred!
                        WAVEAuditManager.getInstance().writeAuditMessage("N/A", userName, "N/A", "HWVB5282E", WAVEstr.convertStringsToLinkedList(new String [] {userName,"failed to update the knowladgebase"}));
                        authenticationRes=32;
                    }
                } else {
                    // A wrong question or answer gives code 32 and an audit entry; the connection
                    // stays open for further requests.
                    authenticationRes=32;
                    WAVEAuditManager.getInstance().writeAuditMessage("N/A", userName, "N/A", "HWVB5271E", WAVEstr.convertStringsToLinkedList(new String [] {userName,"Invalid question credentials."}));
                }
            }
        }
        
        try {
            // The result is sent as a decimal string.
            outWriter.writeObject(""+authenticationRes);
            outWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }


	/**
	 * receives first message in the communication with the client which has to be initialization.
	 * @return BTSRequest instance
	 * @throws BTSExceptionRequestNotSupported
	 * @throws BTSExceptionAuthentication
	 * @throws IOException
	 */
	private BTSRequest getInitiationRequest() throws BTSExceptionRequestNotSupported, BTSExceptionAuthentication, IOException {

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Receiving initialization request...",WAVEDebug.DEBUG_LVL_DEBUG);

		String decHandshakeWorkunit=null;
		try {
			// The stream filter admits only strings and byte arrays, so any other class fails here
			// as an IOException. A ClassNotFoundException becomes an unsupported-request error.
			decHandshakeWorkunit=inReader.readObject().toString();
		} catch (ClassNotFoundException e) {
			throw new BTSExceptionRequestNotSupported(e.getMessage());
		}
		
		WAVExml xml = new WAVExml();
		xml.waveXMLread(decHandshakeWorkunit);
		// The workunit uses the client's current user name, which before a successful handshake is
		// whatever the client object already holds.
		BTSWorkunit workunit=new BTSWorkunit(xml,client.getWAVEUserName());
		workunit.constructWorkunit();
		
		// An initiation workunit must hold exactly one request in its step. Any other count sets
		// code 262144 and ends the connection in run.
		if (workunit.getStep().getRequestList().size()!=1) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error - invalid BTS Client Handler Initialization workunit.",WAVEDebug.DEBUG_LVL_ALWAYS);
			authenticationRes=262144;
			throw new BTSExceptionRequestNotSupported("Invalid workunit for client handler initialization");
		}
		// The single request is returned without a type check here; run picks the branch by its
		// class and ignores other types.
		BTSRequest receivedRequest = workunit.getStep().getRequestList().get(0);
		if (receivedRequest==null) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error - invalid BTS Client Handler Initialization request in workunit.",WAVEDebug.DEBUG_LVL_ALWAYS);
			authenticationRes=262144;
			throw new BTSExceptionRequestNotSupported("Invalid workunit for client handler initialization");
		}
		
		
		return receivedRequest;
	}
	
	/**
	 * Receives a GZipped workunit from the client and unzips it.<br />
	 * called first time from run() method after handshake complete
	 * and in following loop for each new work unit.
	 * 
	 * @return String - plain text workunit xml.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private String getWorkunit() throws IOException, ClassNotFoundException {
			// The outer object must be a byte array; it holds gzip-compressed data.
			byte [] encWorkunitBytes =  (byte []) inReader.readObject();
			
			//unzip it and close the streams
			ByteArrayInputStream inBytes = new ByteArrayInputStream(encWorkunitBytes);
			
			GZIPInputStream inGzip=new GZIPInputStream(inBytes);
			// Inside the gzip data is a second serialized stream with the same class filter, which
			// must yield the workunit XML as a String.
			ObjectInputStream inObject= new ObjectInputStream(inGzip);
			inObject.setObjectInputFilter(BTSClientRequestHandler::filterReceivedClasses);
			String encWorkunit=(String)inObject.readObject();
			inObject.close();
			
			// A null string is turned into an IOException whose message run treats as a normal
			// client close.
			if (encWorkunit==null) throw new IOException("Client terminated connection");
		
			// The compressed byte count of the received array is added to the client's statistics.
			client.updateWrittenBytes(encWorkunitBytes.length);
			
			return encWorkunit;
	}
	
	/**
	 * Performs the login handshake for the given request and sends the handshake result to the client.
	 * @param request BTSRequest instance holding a BTSClientHandshake
	 * @return true if the client was authenticated, false otherwise
	 * @throws BTSExceptionRequestNotSupported
	 * @throws BTSExceptionUnsupportedVersion
	 * @throws BTSExceptionAuthentication
	 * @throws IOException
	 */
	private boolean tryPerformHandShake(BTSRequest request) throws BTSExceptionRequestNotSupported,
                                                    				 BTSExceptionUnsupportedVersion, BTSExceptionAuthentication,
                                                    				 IOException {
	    // When this parameter is set, failure codes of 8 and above are replaced by one general
	    // code before they are sent.
	    Boolean isGeneralMessages = WAVEParametersManager.getInstance().getParameterBoolean("SECURITY_USE_GENERAL_MESSAGES");
	    
	    boolean isFirstLogin=false;
	    
		// Only the connection types "CLI" and "GUI" may authenticate; any other value gets code -4
		// below.
		String connType = (String)request.getParameterValue("connectionType");
		// Evaluated once, before a user is created, so this handshake alone uses the first-login
		// path.
		isFirstLogin=isFirstLogin();
		String finalMessageToClient = "Client Authenticated";

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Handshake: Starting...",WAVEDebug.DEBUG_LVL_DEBUG);

		BTSClientHandshake handshake =(BTSClientHandshake)request;
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Handshake: Got message from "+handshake.getUserName(),WAVEDebug.DEBUG_LVL_DEBUG);	
		
		
		// The version is checked before any user lookup, so an unsupported client fails even with
		// valid credentials.
		if (BTSMasterService.getInstance().isVersionSupported(handshake.getVersion())==false) {
			throw new BTSExceptionUnsupportedVersion(client);
		}

		if (isFirstLogin) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Handshake: Generating First DB User...",WAVEDebug.DEBUG_LVL_ALWAYS);
			WaveUser user =new WaveUser(handshake.getUserName());
			// In first-login state a user reported as a BTS user gets code 128 and a reply with a
			// null descriptor. The method returns false, so the loop in run waits for another
			// request.
			if (user.isBTSUser()) {
			    authenticationRes=128;
			    String extData = "Internal user login error"; 
			    WaveUserDescriptor retDesc = null;
			    handshakeResultCompletion(finalMessageToClient, extData, retDesc);
			    return false;
			} else {
				String decryptedPass=handshake.getPassword();
				String encryptedPass=null;
				if (decryptedPass!= null) {
				    encryptedPass = new SecureStringDB(decryptedPass.getBytes()).getEncryptionStringAndIV();
				}
				
				// The first user is created from the handshake's user name, encrypted password and
				// security question and answer, with status "Active". A failed insert gives code
				// 16 and an exception that ends the connection.
				boolean isDBUpdateSuccessful=ConnectionToSQLWAVEUser.getInstance().addWAVEuser(handshake.getUserName(), 
						encryptedPass, 
						handshake.getNewUserQuestion(), 
						handshake.getNewUserAnswer(),
						"Active",
						"",
						"",
						-1,
						false,
						"WAVEinit").getReturnData();
				if (isDBUpdateSuccessful==false) {
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Handshake: Error adding new user to knowledgebase...",WAVEDebug.DEBUG_LVL_ALWAYS);
					authenticationRes=16;
					WAVEAuditManager.getInstance().writeAuditMessage("N/A", handshake.getUserName(), "N/A", "HWVB5271E", WAVEstr.convertStringsToLinkedList(new String [] {handshake.getUserName(),"Failed to add user to the knowledgebase"}));
					throw new BTSExceptionAuthentication(client);
				}
				
				Integer addProfile=WAVEUserProfileManager.getInstance().addWaveUserProfile(handshake.getUserName(), "", 1, 11, handshake.getUserName());
				// A negative result removes the newly added user row again, so no user is left
				// without a profile. The connection then ends with code 16.
				if (addProfile.intValue()<0) {
					ConnectionToSQLWAVEUser.getInstance().delWAVEuser(handshake.getUserName());
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Handshake: Error adding new user profile to knowledgebase...",WAVEDebug.DEBUG_LVL_ALWAYS);
					authenticationRes=16;
					throw new BTSExceptionAuthentication(client);
				}
				
				user.initPermissions();
				// After the default permissions are set, the method goes on to the normal login
				// below, so the new user logs in with the same password in this handshake.
				boolean isPermSuccess=user.addFirstUserDefaultPermissions();
				if (isPermSuccess==false) {
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Handshake: Error setting permissions for user...",WAVEDebug.DEBUG_LVL_ALWAYS);
					authenticationRes=16;
					throw new BTSExceptionAuthentication(client);
				}
			}
		}
		
		boolean ldapEnabled = WAVEParametersManager.getInstance().getParameterBoolean("LDAP_ENABLED");
		// add System COR ID and statistics flag status
		finalMessageToClient +=";"+ACTIVE_SYSTEM_COR_ID_KEY+WAVECORManager.getInstance().getSystemCORID()+";"+BTSStatisticsManager.getInstance().getFlagStatus();
		WaveUserDescriptor retDesc=null;
		WaveUser user = new WaveUser(handshake.getUserName());
		
		// An unknown user with LDAP disabled gets code 16 at once. That reply has no code prefix,
		// and the general-message mapping is not applied.
		if (!user.exists() && !ldapEnabled) {
			authenticationRes=16;
			String extData = "User does not exist";

			handshakeResultCompletion(finalMessageToClient, extData, retDesc);
			WAVEAuditManager.getInstance().writeAuditMessage("N/A", handshake.getUserName(), "N/A", "HWVB5271E", WAVEstr.convertStringsToLinkedList(new String [] {handshake.getUserName(),extData}));
			return false;
		}
		
		//if the user does not exist and ldap enabled - try logging in using LDAP
		if (!user.exists() && ldapEnabled) {
			if ("CLI".equals(connType) || 
					"GUI".equals(connType)) {
				authenticationRes = authenticationChecker.loginADAuth(user.getName(), 
					connType, 
					handshake.getPassword(), 
					handshake.isForceLogin(), 
					handshake.getOriginIP(), 
					handshake.getOriginHostname());
			}
			//other connection types are not allowed to log in.
			else {
				authenticationRes=-4;
			}
		} 
		//if user is not an LDAP user, use local logic.
		else if (user.isActiveDirectoryUser()==false) {
			if ("CLI".equals(connType) || "GUI".equals(connType)) {
				authenticationRes = authenticationChecker.loginDBAuth(user.getName(), 
					connType, 
					handshake.getPassword(), 
					handshake.isForceLogin(), 
					handshake.getOriginIP(), 
					handshake.getOriginHostname());
			}
			else {
				authenticationRes=-4;
			}
		} 
		//if user is LDAP user and LDAP is enabled, try to use ldap
		else if (ldapEnabled) {
			if ("CLI".equals(connType) || "GUI".equals(connType)) {
				authenticationRes = authenticationChecker.loginADAuth(user.getName(), 
					connType, 
					handshake.getPassword(), 
					handshake.isForceLogin(), 
					handshake.getOriginIP(), 
					handshake.getOriginHostname());
			}
			else {
				authenticationRes=-4;
			}
		} 
		//if LDAP is disabled and user is active directory user, will not allow login.
		else {
			// A directory user cannot log in while LDAP is disabled.
			authenticationRes = 8192;
		}

		//remove password from memory
		handshake.setPassword("");
		
		
		
		// use a general failure code for handshake failures if configured
		if (isGeneralMessages) {
			// Example: code 64 becomes 524288, while codes below 8, such as 4 and -4, pass
			// through. This keeps the expired-password flow working even with general messages on.
			if (authenticationRes>=8) {
				authenticationRes=524288;
			}
		}
		
		// Codes 0, 1 and 2 are the ones that fill in the client's version, user name and type and
		// build the descriptor sent in the reply.
		if (authenticationRes==0 || authenticationRes==2
				|| authenticationRes==1 ) {
				
				retDesc = authenticationChecker.getLoggedUser().buildDescriptorForUser();
				
				client.setVersion(handshake.getVersion());				
		   
				client.setWAVEUserName(user.getName());
				client.setType(handshake.getConnectionType());
			
				// register GUI clients with the heartbeat manager, starting from the login time
				if ("GUI".equals(handshake.getConnectionType())) {
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Handshake: Adding client "+client.getWAVEUserName()+" to Heartbeat Manager",WAVEDebug.DEBUG_LVL_ALWAYS);					
					BTSHeartbeatManager.getInstance().addClientToHeartbeatMap(client,System.currentTimeMillis());				
				}
			
				// For example, user1 gets the thread name "BTS Client Request Handler
				// Service_user1".
				setName("BTS Client Request Handler Service_"+client.getWAVEUserName());
		}

		String extData="";
		// Extra detail is added for codes 2048 and 1024 (the single-user name) and for 32768
		// (where the other login is).
		if (authenticationRes==2048 || authenticationRes==1024) {
			extData+=authenticationChecker.getAuthSingleUserName();
		} else {
			if (authenticationRes==32768) {
				extData+=authenticationChecker.getlocationOfOtherLogin();
			}
		}
		if (extData.length()==1) extData="";
		
		// Example: "0;Client Authenticated;System COR ID=<id>;<flag>" with any extData appended at
		// the end.
		finalMessageToClient=authenticationRes+";"+finalMessageToClient+extData;

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName()+" ("+getName()+")","",baseMessage+"-> Handshake complete for BTS Client "+client.getWAVEUserName()+". Sending handshake response "+finalMessageToClient+"...",WAVEDebug.DEBUG_LVL_ALWAYS);
		// send handShake response!
		handshakeResultCompletion(finalMessageToClient, extData, retDesc);
		
		// Each code listed here is audited as a failure and returns false, which keeps run in the
		// handshake loop. Any other code returns true, which ends that loop.
		if (authenticationRes == 4 
		    || authenticationRes == -4
		    || authenticationRes == 8
			|| authenticationRes == 64
			|| authenticationRes == 32
			|| authenticationRes == 16
			|| authenticationRes == 128
			|| authenticationRes == 32768
			|| authenticationRes == 131072
			|| authenticationRes == 1048576
			|| authenticationRes == 512
			|| authenticationRes == 16384
			|| authenticationRes == 8192
			|| authenticationRes == 1024
			|| authenticationRes == 2048
			|| authenticationRes == 524288
			|| authenticationRes == 256
			|| authenticationRes == 2097152
			|| authenticationRes == 4194304) {
			
		    // The audit reason comes from handshakeFailureParseToHumanReadable, so codes without
		    // their own text are recorded as "Invalid login credentials."
		    WAVEAuditManager.getInstance().writeAuditMessage("N/A", user.getName(), "N/A", "HWVB5271E", WAVEstr.convertStringsToLinkedList(new String [] {user.getName(),handshakeFailureParseToHumanReadable(authenticationRes)}));
		    return false;
		}
		return true;
	}

	/**
	 * Parse the first parameter in the code to human readeable string that indicate the reason 
	 * for the connection failure with the BTS server.
	 * @param authenticationRes reason code number
	 * @return string that indicates the reject reason.
	 */
	private String handshakeFailureParseToHumanReadable(int authenticationRes) {
        String failReason;
        // Codes without a case of their own, such as 16, 32, -4 or 524288, fall to the default
        // text.
        switch (authenticationRes) {
            case 4:
                failReason = "Password Expired";
                break;
            case 8:
                failReason = "User Suspended";
                break;
            case 64:
                failReason = "Password Suspended";
                break;
            case 512:
                failReason = "AD connection error.";
                break;
            case 1024:
                failReason = "System is in Single User Mode.";
                break;
            case 32768:
                failReason = "User already logged in.";
                break;
            case 131072:
                failReason = "Could not obtain group.";
                break;
            case 1048576:
                failReason = "Keystore Error.";
                break;
            case 4194304:
                failReason = "LDAP user without group for Scope/Permissions";
                break;
            default:
                failReason = "Invalid login credentials.";
                break;
        }
        return failReason;
    }

    /**
	 * sending response for BTSClientHandshake request.
	 * @param finalMessageToClient String - textual message
	 * @param extData String - additional data for the client
	 * @param retDesc WaveUserDescriptor instance that will be sent to the client.
	 */
	private void handshakeResultCompletion(String finalMessageToClient, String extData, WaveUserDescriptor retDesc) {
	    try {
            // The result carries the confirmation text, extData, the current authenticationRes and
            // a descriptor that is null on failure. A write error is only printed, so the next
            // read from the client is where the broken connection surfaces.
            HandshakeResult result= new HandshakeResult();
            result.setConfirmation(finalMessageToClient);
            result.setExtData(extData);
            result.setLoginResult(authenticationRes);
            result.setUserDesc(retDesc);
            outWriter.writeObject(result);
            outWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * This method is called when user wants to reset forgotten password!
	 * @param request BTSRequest instance
	 * @throws BTSExceptionAuthentication
	 */
	private void sendQuestionInfoForForgottenPass(BTSRequest request) throws BTSExceptionAuthentication {
        BTSClientForgotPassword forgotPassMessage = (BTSClientForgotPassword)request;
        // Password recovery is refused in first-login state with code 262144, which ends the
        // connection.
        if (isFirstLogin()) {
            // this is a case that should never happen!!!
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> Error! invalid request of type"+forgotPassMessage.getClassName()+".",WAVEDebug.DEBUG_LVL_ALWAYS);
            authenticationRes=262144;
            throw new BTSExceptionAuthentication(client);
        }       
         
        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",baseMessage+"-> ForgotPassword: Got message for question for resetting password for "+forgotPassMessage.getUserName(),WAVEDebug.DEBUG_LVL_DEBUG);

        // This marker is what the client receives for a null or unknown name, an edit-restricted
        // user, or a failed lookup. Its lack of ';' later blocks resetForgottenPassword.
        forgotPassQuestionRespond="*INVALID DATA*";
        String userName=forgotPassMessage.getUserName();
        if (userName!=null) {
            boolean isInternalUser=false;
            List<String> editRestrictedUsers = WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList();
            for (String name:editRestrictedUsers) {
                // User names are matched case-insensitively against the edit-restricted list; such
                // users never get their question sent.
                if (userName.equalsIgnoreCase(name)) isInternalUser=true;
            }
            if (!isInternalUser) {
                UnifiedExternalReturnObject<HashMap<String, Object>> waveUserDetRet = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(userName);
                if (waveUserDetRet.isEndedOK()) {
                    WaveUser user = new WaveUser(waveUserDetRet.getReturnData(),false);
                    // Directory users get a separate marker instead of a question.
                    if (user.isActiveDirectoryUser()) {
                        forgotPassQuestionRespond = "*INVALID USER LDAP*";
                    } else {
                        String userQuestion = (String)(waveUserDetRet.getReturnData()).get("Question");
                        String userStatus = (String)(waveUserDetRet.getReturnData()).get("Status");
                        // Example reply: "user1;Pet name?;Active". If the stored question is null,
                        // the marker "*INVALID DATA*" stays in place.
                        if (userQuestion !=null) forgotPassQuestionRespond=userName+";"+userQuestion+";"+userStatus;
                    }
                }
            }
        }
         
        try {
            outWriter.writeObject(forgotPassQuestionRespond);
            outWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }
	
	/**
	 * this method responsible for sending to the client several settings.<br />
	 * such as: <br />
	 * 1. If the authentication mechanism should be based on kerberos authentication or login prompt authentication. <br />
	 * 2. If there are zero users currently in the system.
	 */
	public void sendLoginDefaults() {
        Boolean isTGT =  WAVEParametersManager.getInstance().getParameterBoolean("PARM_SECURITY_TRY_KERB_BY_DEFAULT");
        try {
            Boolean isFirstLogin = isFirstLogin();
            outWriter.writeObject(isTGT+";"+isFirstLogin);
            outWriter.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                outWriter.writeObject(null);  //return null to client.
                outWriter.flush();
            } catch (IOException e1) {
                WAVEDebug.debugMsg(this.getClass().getName(),"IOException encountered when sending login defaults to client", WAVEDebug.DEBUG_LVL_ERROR);
                e1.printStackTrace();
            }
        }
    }

	public Socket getSocket() {
		return socket;
	}
	
	public ObjectOutputStream getWriter() {
		return outWriter;
	}

	/**
	 * return true if we can't connect to the DB!
	 * @return
	 */
	private boolean isSQLConnectionBad() { 
	    //test connection
	    // if returns null, then something went wrong while connecting to WaveUser DB!
	    boolean sqlIsOK = (ConnectionToSQLWAVEUser.getInstance().getAllWAVEUserDetails().getReturnData()==null) ? true : false; 
	    return sqlIsOK;
	}
	
	/**
	 * check in DB if this is the first time we got a connection from client to the server<br />
	 * it will be the first time only after installation. 
	 * @return
	 */
	private boolean isFirstLogin() {
        // Reads the whole user list each time it is called.
        List<HashMap<String, Object>> usersList = ConnectionToSQLWAVEUser.getInstance().getAllWAVEUserDetails().getReturnData();
        
        List<String> validInitialUsers = WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList();
        
        // A null or empty user list counts as not first login.
        if (usersList==null || usersList.size()==0) return false;
        
        for (HashMap<String, Object> userDetails:usersList) {
            String userName = (String)userDetails.get("Name");
            if (userName==null) continue;
            boolean isInitUser=false;
            for (int i=0;i<validInitialUsers.size();i++) {
                // Returns true only when every user with a non-null name matches an
                // edit-restricted name, ignoring case. Example: with only a restricted user
                // "admin" present the result is true, and adding "user1" makes it false.
                if (validInitialUsers.get(i).compareToIgnoreCase(userName)==0){
                    isInitUser=true;
                    break;
                }
            }
            if (isInitUser==false) {
                return false;
            }
        }
        return true;
	}

	public WaveUser getCurrWAVEUser() {
		// Returns the user logged in by the latest successful handshake, the same one whose
		// permissions are loaded in run.
		return authenticationChecker.getLoggedUser();
	}

	public WAVEAuthorizationEngine getAuthChecker() {
		return authenticationChecker;
	}

	/**
	 * Restricts objects read from the client streams to strings and byte arrays.
	 */
	private static ObjectInputFilter.Status filterReceivedClasses(ObjectInputFilter.FilterInfo info) {
		Class<?> serialClass = info.serialClass();
		// A null class means the filter is checking limits rather than a class, such as depth or
		// an array length, so the decision is left to the default filtering.
		if (serialClass == null) return ObjectInputFilter.Status.UNDECIDED;
		if (serialClass == String.class || serialClass == byte[].class) return ObjectInputFilter.Status.ALLOWED;
		// Any other class is refused, and the stream then throws an InvalidClassException.
		return ObjectInputFilter.Status.REJECTED;
	}
}
