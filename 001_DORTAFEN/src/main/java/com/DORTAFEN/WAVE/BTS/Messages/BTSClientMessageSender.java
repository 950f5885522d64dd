/*
 * Runs one worker thread per connected client that drains a priority queue of outgoing messages,
 * checks each one against the client's user scope and permissions, and writes the messages that
 * pass to the client's object stream. Producers call insertToQueue, which refuses messages once
 * the thread is stopping and disconnects the client when the queue reaches its cap. run takes
 * messages in priority order, gets the writer from the master service on first use, and sends each
 * message's descriptor as a gzip-compressed byte array. filterMessageToClient chooses, per message
 * class, to pass a message unchanged, drop it by returning null, or return a narrowed copy, such
 * as a change rewritten as an add or remove when an object moves into or out of the user's scope.
 * setMessageRestrictors and hasScopeByProject hold the per-user request visibility and
 * project-scope tests that the filter reuses.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifierFactory;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.zip.GZIPOutputStream;

/**
 * One instance serves one client. The shouldStop flag and requestStop call used below are
 * inherited from WorkerThread, and they control both the loop in run and the early return in
 * insertToQueue.
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved.")
public class BTSClientMessageSender extends WorkerThread{
	/**
	 * Queue-size multiple at which insertToQueue writes a debug log entry, provided the logging
	 * flag is armed.
	 */
	public static final int DEBUG_MESSAGE_COUNT = 1000;
	/**
	 * Distance the queue size must move away from the last logged size before logging is armed
	 * again.
	 */
	public static final int DEBUG_MESSAGE_STEP = 100;
	/**
	 * Cap on queued messages. When insertToQueue finds this many already waiting, it stops the
	 * thread and ends the client connection instead of queueing the new message.
	 */
	public static final int MAX_QUEUE_SIZE = 50000;
	/**
	 * The connection this sender delivers to. It supplies the user name for logs and filtering,
	 * and it is the lock held while a send failure is handled.
	 */
	BTSClient client;
	/**
	 * Built once from the client's user name in the constructor. Every scope, profile and
	 * administrator check in filterMessageToClient and setMessageRestrictors consults this object.
	 */
	WaveUser refUser;
	/**
	 * take() returns the least element under this comparator, so messages with a lower getPriority
	 * value are sent first. PriorityBlockingQueue does not keep arrival order among equal
	 * priorities. The 100 is only an initial capacity; the queue grows without limit, and the only
	 * bound is the MAX_QUEUE_SIZE check in insertToQueue.
	 */
	PriorityBlockingQueue<BTSMessage> clientMessageQueue = new PriorityBlockingQueue<BTSMessage>(100,new Comparator<BTSMessage>(){
		public int compare(BTSMessage o1, BTSMessage o2){
			return o1.getPriority().compareTo(o2.getPriority());
		}
	});
	/**
	 * Created on the first message in run and then kept. It is reset after every send.
	 */
	ObjectOutputStream writer;
	ByteArrayOutputStream byteCountOut = new ByteArrayOutputStream();
	
	/**
	 * Arms the throttled queue-size log in insertToQueue. It starts false, so nothing is logged
	 * until the size first leaves the band set by the two limits below.
	 */
	boolean sendDebugMsg = false;
	/**
	 * Starts at 1000 - 100 = 900. Once the queue grows past 900 entries, logging is armed, and the
	 * next positive multiple of 1000 (normally 1000 itself) is logged.
	 */
	int sendDebugMsgLimitUp = DEBUG_MESSAGE_COUNT - DEBUG_MESSAGE_STEP; //just to start
	/**
	 * Starts at -1, which no queue size can fall below, so at first only growth can arm logging.
	 */
	int sendDebugMsgLimitDown = -1;
	
	/**
	 * The thread name and refUser both come from the client's user name. The client must therefore
	 * be non-null and already know its user name when this constructor runs.
	 */
	public BTSClientMessageSender(BTSClient client){
		super("BTSClientMessageSender for " + client.getWAVEUserName());
		this.client = client;
		refUser = new WaveUser(client.getWAVEUserName(),true);
	}

	/**
	 * Main loop. It blocks on the queue, filters each message for this user, serializes what
	 * remains, and sends it. An I/O failure on a known socket ends the connection and the loop.
	 * Other failures are logged, and the loop goes on to the next message.
	 */
	@Override
	public void run(){
		// take() blocks. A stop request therefore has to interrupt the thread to wake it, and the
		// InterruptedException handler then reads shouldStop to choose between exiting and waiting
		// again.
		while(!shouldStop){
			BTSMessage msg = null;
			
			try{
				msg = clientMessageQueue.take();
				
				// The writer is fetched lazily and cached. If the master service has none yet, the
				// message already taken is dropped without a log entry, and the lookup is tried
				// again with the next message.
				if(writer == null)
					writer = BTSMasterService.getInstance().getWriterForClient(client);
				
				if(writer != null){
					// Returns null to drop the message, the same instance to pass it, or a new
					// message that is narrowed or rewritten for this user.
					BTSMessage finalMessage = filterMessageToClient(msg);
					if(finalMessage!=null){
						WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Sending message " + finalMessage.getClass().getName() + ";"+ finalMessage.getMessage() +" to client " + client.getWAVEUserName(), WAVEDebug.DEBUG_LVL_DEBUG);
						// Builds the descriptor that the next line reads. The descriptor, not the
						// message object itself, is what goes over the wire, so this call must
						// come first.
						finalMessage.createMessageDesc();
						BTSMessageDescriptor msgToSend = finalMessage.getBTSMessageDescriptor();
						// Stream chain: object stream, then buffer, then gzip, then byte array.
						// outB holds a complete gzip stream only after outO is closed, because
						// closing flushes the buffer and finishes the gzip data. That is why the
						// send follows the finally block.
						ByteArrayOutputStream outB = new ByteArrayOutputStream();
					    GZIPOutputStream outZ = new GZIPOutputStream(outB);
					    ObjectOutputStream outO = new ObjectOutputStream(new BufferedOutputStream(outZ));
					    
					    try{
					    	outO.writeObject(msgToSend);
					    	outO.flush();
					    }
					    catch(Exception e){
					    	WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Failed to send message to client " + client.getWAVEUserName() + " Message type :" + msg.getClass().getName() + " Exception: " + e.getClass().getName() + ", Reason: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ALWAYS);
					    }
					    finally{
					    	outO.close();
					    }
						
						// The compressed bytes go out as a single byte[] object on the client's
						// object stream, so the receiver reads one array per message.
						writer.writeObject(outB.toByteArray());
						// Adds the compressed size, not the uncompressed object size, to the
						// client's byte counter.
						client.updateReadBytes(outB.size());
						
						// Clears the stream's table of objects already written. Later messages are
						// then written in full instead of as back-references, and the table does
						// not grow with every message for the life of the connection.
						writer.reset();
					}
					else{
						// Logs only at debug level. A filtered-out message is the normal result
						// for users without scope, not an error.
						WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Message " + msg.getClass().getName() +";" + msg.getMessage() + " was not sent to client " + client.getWAVEUserName(), WAVEDebug.DEBUG_LVL_DEBUG);
					}
				}
			}
			catch(InterruptedException e){
				// An interrupt that arrives while the thread is not stopping is ignored, and the
				// loop blocks on the queue again.
				if(!shouldStop)
					continue;
				else
					break;
			}
			catch(IOException e){
				// Holding the client's lock keeps the socket lookup, logging and disconnect
				// together as one step for this client.
				synchronized(client){
					Socket clientSocket = BTSMasterService.getInstance().getSocketForClient(client);
					if(clientSocket != null)
					{
						String socketString = clientSocket.toString(); 
						WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(),"",
								  "Communication error while Sending message " + (msg!=null?
								  msg.getClass().getName() + ";" + msg.getMessage():"(could not retrieve message type)") + " to client " + client.getWAVEUserName() + ". Socket: " + socketString,
								  WAVEDebug.DEBUG_LVL_ALWAYS);

						// If a stop is already under way, the connection is not ended a second
						// time; the loop just exits.
						if(!shouldStop)
							BTSMasterService.getInstance().endConnectionForClient(client, "Communication error while Sending message", true);
						break;
					}
				}
				// Reached when the master service has no socket for this client. The loop keeps
				// running unless a stop was requested, and writer stays cached.
				if(!shouldStop) continue; else break;
			}
			catch(Exception e){
				// Builds the type text for the log entry. If take() itself threw, msg is still
				// null and a placeholder is logged instead.
				String msgType = "";
				if(msg != null)
				{
					msgType += msg.getClass().getName();
				}
				else
				{
					msgType = " (could not retrieve message type)";
				}

				WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Failed to send message to client " + client.getWAVEUserName() + " Message type :" + msgType + " Exception: " + e.getClass().getName() + ", Reason: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ALWAYS);
				WAVEDebug.debugMsg(e);
				// Any other failure, including one thrown inside filterMessageToClient, costs only
				// the current message. The sender thread keeps running.
				continue;
			}
		}
		
		// Clears any interrupt status left by the stop request before the final log entry and
		// cleanup.
		Thread.interrupted();
		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "BTS Message Sender for " + GlobalProductName.productName + " User " + client.getWAVEUserName() + " shutdown complete.", WAVEDebug.DEBUG_LVL_ALWAYS);
		// Messages still queued at shutdown are discarded without being sent.
		clientMessageQueue.clear();
	}
	
	/**
	 * This method makes sure the specific message should be sent to the specific client
	 * 
	 * */
	private BTSMessage filterMessageToClient(BTSMessage msg){
		// Decisions compare getClass().getName() exactly, so a subclass of a listed type does not
		// match its parent's test and is dropped by the final return unless it is listed itself.
		// Tests run in order and the first match decides. For any class that gets a copy or
		// substitute, the result is a new object, and the received instance is not modified.
		if(msg == null){
			return null;
		}
		
		String messageClassName = msg.getClass().getName();
		
		// From here through the GUI popup test, every listed class is passed unchanged to every
		// client, with no scope or permission check.
		if(BTSAcknowledge.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSClientBTSConnection.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSClientStartedMessage.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSClientEndedMessage.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSClientErrorMessage.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSClientWarningMessage.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSClientMessage.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageCOREntryAdded.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageCOREntryClosed.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageCOREntryDeleted.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageCOREntryUpdated.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageBTSStatsFlagChanged.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageSRFReturnData.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageEmptySRFRelease.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageWAVESRVFileSystemUtilizationChanged.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageCORSystemEntryRotate.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageBTSMultipleWorkunitsDeleted.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSClientBTSVersionMessage.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageWAVESystemAdded.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageWAVEParametersChanged.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageWAVEUserMessageBroadcast.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageKnowledgebaseBackup.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageGUIPopup.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageBTSRequestEnded.class.getName().equals(messageClassName)){
			// The copy constructor gives this user a private instance. The restrictor and request
			// descriptor attached next go on the copy, not on the instance that was received.
			BTSMessageBTSRequestEnded refMsg = new BTSMessageBTSRequestEnded((BTSMessageBTSRequestEnded)msg);
			setMessageRestrictors(refMsg.getWorkunit(), refMsg.getRequestID(), refMsg);
			// Dropped when no descriptor was attached. That happens when the workunit has no
			// request this user may see, when the requested ID is absent, or when
			// setMessageRestrictors returned early. It is also dropped when the attached
			// descriptor is marked restricted.
			if(refMsg.getRequestDesc() == null || refMsg.getRequestDesc().isRestricted())
				return null;
			return refMsg;
		}
		
		if(BTSMessageBTSRequestStarted.class.getName().equals(messageClassName)){
			BTSMessageBTSRequestStarted refMsg = new BTSMessageBTSRequestStarted((BTSMessageBTSRequestStarted)msg);
			// Same rule as for ended requests: the per-user copy is kept only if its own request
			// is visible to this user.
			setMessageRestrictors(refMsg.getWorkunit(), refMsg.getRequestID(), refMsg);
			if(refMsg.getRequestDesc() == null || refMsg.getRequestDesc().isRestricted())
				return null;
			return refMsg;
		}
		
		if(BTSMessageBTSRequestUpdated.class.getName().equals(messageClassName)){
			// Same visibility rule again, applied to request progress updates.
			BTSMessageBTSRequestUpdated refMsg = new BTSMessageBTSRequestUpdated((BTSMessageBTSRequestUpdated)msg);
			setMessageRestrictors(refMsg.getWorkunit(), refMsg.getRequestID(), refMsg);
			if(refMsg.getRequestDesc() == null || refMsg.getRequestDesc().isRestricted())
				return null;
			return refMsg;
		}
		
		if(BTSMessageBTSWorkunitAdded.class.getName().equals(messageClassName)){
			// Workunit messages pass null as the request ID, so only the workunit restrictor is
			// attached. The message is dropped when no restrictor was attached because every
			// request was restricted, or when the restrictor itself reports all requests
			// restricted.
			BTSMessageBTSWorkunitAdded refMsg = new BTSMessageBTSWorkunitAdded((BTSMessageBTSWorkunitAdded)msg);
			setMessageRestrictors(refMsg.getWorknit(),null, refMsg);
			if(refMsg.getRestrictor() == null || refMsg.getRestrictor().isAllRequestsRestricted())
				return null;
			return refMsg;
		}
		
		// Deletion notices pass without any scope check, unlike the other workunit events.
		if(BTSMessageBTSWorkunitDeleted.class.getName().equals(messageClassName))
			return msg;
		
		if(BTSMessageBTSWorkunitEnded.class.getName().equals(messageClassName)){
			BTSMessageBTSWorkunitEnded refMsg = new BTSMessageBTSWorkunitEnded((BTSMessageBTSWorkunitEnded)msg);
			// Same restrictor rule as for added workunits.
			setMessageRestrictors(refMsg.getWorknit(),null, refMsg);
			if(refMsg.getRestrictor() == null || refMsg.getRestrictor().isAllRequestsRestricted())
				return null;
			return refMsg;
		}
		
		if(BTSMessageBTSWorkunitStarted.class.getName().equals(messageClassName)){
			// Same restrictor rule as for added workunits.
			BTSMessageBTSWorkunitStarted refMsg = new BTSMessageBTSWorkunitStarted((BTSMessageBTSWorkunitStarted)msg);
			setMessageRestrictors(refMsg.getWorknit(),null, refMsg);
			if(refMsg.getRestrictor() == null || refMsg.getRestrictor().isAllRequestsRestricted())
				return null;
			return refMsg;
		}
		
		if(BTSMessageBTSWorkunitUpdated.class.getName().equals(messageClassName)){
			// Same restrictor rule as for added workunits.
			BTSMessageBTSWorkunitUpdated refMsg = new BTSMessageBTSWorkunitUpdated((BTSMessageBTSWorkunitUpdated)msg);
			setMessageRestrictors(refMsg.getWorknit(),null, refMsg);
			if(refMsg.getRestrictor() == null || refMsg.getRestrictor().isAllRequestsRestricted())
				return null;
			return refMsg;
		}
		
		//send to users that have the project in scope
		if(BTSMessageProjectAdded.class.getName().equals(messageClassName) ||
		   BTSMessageProjectChanged.class.getName().equals(messageClassName) ||
		   BTSMessageProjectRemoved.class.getName().equals(messageClassName)){
			// The project name is read from whichever of the three classes matched, and the test
			// is the same for all of them. If a getter returned null, the scope lookup receives
			// null.
			String projName = "";
			if(BTSMessageProjectAdded.class.getName().equals(messageClassName)){
				projName = ((BTSMessageProjectAdded)msg).getProjectName();
			}
			else if(BTSMessageProjectChanged.class.getName().equals(messageClassName)){
				projName = ((BTSMessageProjectChanged)msg).getProjectName();
			}
			else if(BTSMessageProjectRemoved.class.getName().equals(messageClassName)){
				projName = ((BTSMessageProjectRemoved)msg).getProjectName();
			}
			if(refUser.getBestFitScopeEntryForObject("Project", projName) != null)
				return msg;
			return null;
		}
		
		/*Send statistics data to administrators only*/
		if(BTSMessageBTSStatsClients.class.getName().equals(messageClassName) ||
		   BTSMessageBTSStatsRequestsStats.class.getName().equals(messageClassName) ||
		   BTSMessageBTSStatsSchedule.class.getName().equals(messageClassName) ||
		   BTSMessageBTSStatsWorkers.class.getName().equals(messageClassName)){
			// Plain administrator status is enough for statistics. No scope entry is consulted.
			if(refUser.isAdministrator())
				return msg;
			return null;
		}
		
		/*Send system COR entry changes to site level admins only*/
		if(BTSMessageCORSystemEntryDeleted.class.getName().equals(messageClassName) ||
		   BTSMessageCORSystemEntryUpdated.class.getName().equals(messageClassName)){
			// These two system log changes need site-level admin status. A plain administrator is
			// not enough.
			if(refUser.isSiteLevelAdmin())
				return msg;
			return null;
		}
		
		//This message is sent to the Attention required module only. No need to send message to users
		if(BTSMessageAttentionRequiredAGCUpdated.class.getName().equals(messageClassName) ||
		   BTSMessageAttentionRequiredParameterUpdated.class.getName().equals(messageClassName)){
			// Delivered only to the client whose user name equals this exact literal. Every other
			// client drops these messages.
			if ("WAVEBTSAttReq".equals(client.getWAVEUserName())){
				return msg;
			}
			return null;
		}
		
		if(BTSMessagezVMSystemUtilizationChanged.class.getName().equals(messageClassName) ||
		   BTSMessageWAVEServiceMachinesCheckResponse.class.getName().equals(messageClassName) ||
		   BTSMessagezVMSystemStatusChanged.class.getName().equals(messageClassName)){
			// All three classes carry a system name. The message passes only if the user has any
			// scope entry for that system.
			String sysName = "";
			if(BTSMessagezVMSystemUtilizationChanged.class.getName().equals(messageClassName)){
				sysName = ((BTSMessagezVMSystemUtilizationChanged)msg).getSystemName();
			}
			else if(BTSMessageWAVEServiceMachinesCheckResponse.class.getName().equals(messageClassName)){
				sysName = ((BTSMessageWAVEServiceMachinesCheckResponse)msg).getSystemName();
			}
			else if(BTSMessagezVMSystemStatusChanged.class.getName().equals(messageClassName)){
				sysName = ((BTSMessagezVMSystemStatusChanged)msg).getSystemName();
			}
			if(refUser.hasScopeEntryForSystem(sysName))
				return msg;
			return null;
		}
		
		//send this message to the user if the guest's project is in scope
		if(BTSMessageLinuxInstallationReady.class.getName().equals(messageClassName)){
			// The object ID is split at the first dot. For example, "SYS1.GUEST1" gives the system
			// "SYS1". A null ID, or an ID with no dot, drops the message. The project is looked up
			// by the full ID, and hasScopeByProject then applies the rule for guests with no
			// project.
			String objectID = ((BTSMessageLinuxInstallationReady)msg).getObjectID();
			if(objectID == null)
				return null;
			int dotIdx = objectID.indexOf(".");
			if(dotIdx == -1)
				return null;
			String sysName = objectID.substring(0,dotIdx);
			String guestName = objectID.substring(dotIdx);
			
			String projName = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objectID).getReturnData();
			if(hasScopeByProject(sysName, projName))
				return msg;
			return null; 
		}
		
		//close this specific user WAVE connection if it matches user's
		if(BTSMessageShutdownWaveUser.class.getName().equals(messageClassName)){
			// The target name is compared with the client type joined directly to the user name,
			// with no separator. For example, a type "X" and user "bob" match only "Xbob". Only
			// that one session gets the message.
			if((getCLient().getType() + refUser.getName()).equals(((BTSMessageShutdownWaveUser)msg).getWaveUserName()))
				return msg;
			return null;
		}
		
		//no need to send to user
		if(BTSMessageWAVEUserProfileAdded.class.getName().equals(messageClassName)){
			// No client receives profile-added notices through this sender.
			return null;
		}
		
		//send the message related to the profile to all users of the profile
		if(BTSMessageWAVEUserProfileChanged.class.getName().equals(messageClassName)||
		   BTSMessageWAVEUserProfileRemoved.class.getName().equals(messageClassName)){
			String profileID = "";
			if(BTSMessageWAVEUserProfileChanged.class.getName().equals(messageClassName)){
				profileID = ((BTSMessageWAVEUserProfileChanged)msg).getProfileID();
			}
			else if(BTSMessageWAVEUserProfileRemoved.class.getName().equals(messageClassName)){
				profileID = ((BTSMessageWAVEUserProfileRemoved)msg).getProfileID();
			}
			// The profile ID arrives as a string and is converted with str2int before the user's
			// profile membership is checked.
			if(refUser.doesUserUseProfile(WAVEconv.str2int(profileID)))
				return msg;
			return null;
		}
		
		//send to users that use both the profile and the LDAP group
		if(BTSMessageWAVEUserProfileConnect.class.getName().equals(messageClassName)||
		   BTSMessageWAVEUserProfileDisconnect.class.getName().equals(messageClassName)){
			String profileID = "";
			String group = "";
			if(BTSMessageWAVEUserProfileConnect.class.getName().equals(messageClassName)){
				profileID = ((BTSMessageWAVEUserProfileConnect)msg).getProfileID();
				group = ((BTSMessageWAVEUserProfileConnect)msg).getGroup();
			}
			else if(BTSMessageWAVEUserProfileDisconnect.class.getName().equals(messageClassName)){
				profileID = ((BTSMessageWAVEUserProfileDisconnect)msg).getProfileID();
				group = ((BTSMessageWAVEUserProfileDisconnect)msg).getGroup();
			}
			// Both conditions must hold: the user uses the numeric profile and also belongs to the
			// named LDAP group.
			if(refUser.doesUserUseProfile(WAVEconv.str2int(profileID)) && refUser.doesUserUseLDAPGroup(group))
				return msg;
			return null;
		}
		
		//filter object messages by the user's scope for the object
		if(BTSMessagezVMObjectAdded.class.getName().equals(messageClassName) ||
		   BTSMessagezVMObjectChanged.class.getName().equals(messageClassName) ||
		   BTSMessagezVMObjectRemoved.class.getName().equals(messageClassName))		{
			// Type and ID come from whichever of the three classes matched. The type then selects
			// one of the rules below, and the message class only matters where a rule treats
			// added, changed and removed differently.
			String objectType = "";
			String objectID = "";
			if(BTSMessagezVMObjectAdded.class.getName().equals(messageClassName)){
				objectType = ((BTSMessagezVMObjectAdded)msg).getObjectType();
				objectID = ((BTSMessagezVMObjectAdded)msg).getObjectID();
			}
			else if(BTSMessagezVMObjectChanged.class.getName().equals(messageClassName)){
				objectType = ((BTSMessagezVMObjectChanged)msg).getObjectType();
				objectID = ((BTSMessagezVMObjectChanged)msg).getObjectID();
			}
			else if(BTSMessagezVMObjectRemoved.class.getName().equals(messageClassName)){
				objectType = ((BTSMessagezVMObjectRemoved)msg).getObjectType();
				objectID = ((BTSMessagezVMObjectRemoved)msg).getObjectID();
			}
			// Object types in this list are passed to every client without any scope check.
			if(
			   "zVMCPC".equals(objectType)||
			   "WAVEScript".equals(objectType) ||
			   "ManagedEntity".equals(objectType) ||
			   "VNS".equals(objectType) ||
			   "CustomAttribute".equals(objectType) ||
			   "zVMDirectory".equals(objectType)|| 
			   "zVMFCPConnection".equals(objectType)||
			   "zVMFCPVolume".equals(objectType) ||
			   "FCPTargetWWPN".equals(objectType) ||
			   "LinuxRepository".equals(objectType) ||
			   "zVMAccount".equals(objectType) ||
			   "AGCEntry".equals(objectType))
				return msg;
			if("zVMSystem".equals(objectType))
			{
				// For system objects the object ID is itself the system name.
				if(refUser.hasScopeEntryForSystem(objectID))
					return msg;
				return null;
			}
			if("WaveUser".equals(objectType))
			{
				// Administrators see changes to every user account. Other users see only changes
				// to their own account, matched by name.
				if(refUser.isAdministrator() || refUser.getName().equals(objectID))
					return msg;
				return null;
			}
			if("WaveUserProfile".equals(objectType))
			{
				// Administrators see every profile change. Other users see changes to profiles
				// they use, with the ID converted to a number.
				if(refUser.isAdministrator() || refUser.doesUserUseProfile(WAVEconv.str2int(objectID)))
					return msg;
				return null;
			}
			if("zVMDevicePool".equals(objectType))
			{
				// Device pools are checked with the lookup that takes no system name, so the pool
				// ID alone decides.
				if(refUser.getBestFitScopeEntryForObject("DevicePool", objectID) != null)
					return msg;
				return null;
			}
			if("zVMRealDevice".equals(objectType))
			{
				//we check if real device change affects by the given device pool ID configured
				// so we check if user is in scope for this specific device pool ID
				if(BTSMessagezVMObjectRemoved.class.getName().equals(messageClassName)){
					// Removal notices carry the device's pool and system in the message
					// properties. The check uses the lookup that includes the system name, unlike
					// the added and changed paths below.
					HashMap<String, Object> rDevtProps = ((BTSMessagezVMObjectRemoved)msg).getRemovedObjectProperties();
					if(rDevtProps==null){
						WAVEDebug.debugMsg(this.getClass().getName(), "Invalid remove message for real devices. Messaage Should include object properties.", WAVEDebug.DEBUG_LVL_ERROR);
						return null;
					}
					String devPoolID = (String) rDevtProps.get("Device_Pool_ID");
					String sysName = (String) rDevtProps.get("Real_Device_System_ID");
					if(refUser.getBestFitScopeEntryForObject(sysName, "DevicePool", devPoolID) != null)
						return msg;
					return null;
				}
				// Added and changed notices look the device up by the object ID and take its
				// current pool ID.
				RealDevice rDev = RealDeviceManager.getInstance().getRealDeviceByID(objectID);
				String devPoolID = rDev.getUniqueIDInfo().getDevicePoolID();
				if(BTSMessagezVMObjectChanged.class.getName().equals(messageClassName)){
					// The change map holds, per column, a vector whose index 0 is treated as the
					// value before the change and index 1 as the value after. If the pool column
					// did not change, the device's current pool decides.
					HashMap<String, Vector<Object>> fullChangesMap = ((BTSMessagezVMObjectChanged)msg).getFullChangeMap();
					Vector<Object> devPoolIds = null; 
					if (fullChangesMap!=null)
						devPoolIds = fullChangesMap.get("Device_Pool_ID");
					if(devPoolIds==null){//no change
						if(refUser.getBestFitScopeEntryForObject("DevicePool", devPoolID) != null)
						{
							return msg;
						}
						return null;
					}
					else{
						// Trace: old pool in scope and new pool in scope passes the change. In
						// scope then out sends a removal. Out then in sends an addition. Out both
						// times drops it. A null pool value is passed to the lookup as null.
						boolean beforeInScope = refUser.getBestFitScopeEntryForObject("DevicePool", devPoolIds.get(0) == null ? null : devPoolIds.get(0).toString()) != null;
						boolean afterInScope = refUser.getBestFitScopeEntryForObject("DevicePool", devPoolIds.get(1) == null ? null : devPoolIds.get(1).toString()) != null;
						if (beforeInScope && afterInScope)
						{
							return msg;
						}
						else if (beforeInScope && !afterInScope)
						{
							//"out of scope" means will look like it was removed for that user
							BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
							// This user's client can no longer see the device, so the change is
							// delivered as a removal of the same type and ID.
							return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
						}
						else if (!beforeInScope && afterInScope)
						{
							//"into scope" means will look like it was added for that user
							BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
							// The device has just entered this user's scope, so it is delivered as
							// an addition.
							return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
						}
						else if (!beforeInScope && !afterInScope)
						{
							return null;
						}
					}
				}
				else if(BTSMessagezVMObjectAdded.class.getName().equals(messageClassName)){
					if(refUser.getBestFitScopeEntryForObject("DevicePool", devPoolID) != null)
						return msg;
					return null;
				}
				// Reached only if the changed branch ends without returning. Removals return
				// earlier, and additions are handled just above.
				return null;
			}
			if("WAVEProject".equals(objectType))
			{
				// Projects are checked by name with the lookup that takes no system name.
				if(refUser.getBestFitScopeEntryForObject("Project", objectID) != null)
					return msg;
				return null;
			}
			if("WAVEReport".equals(objectType))
			{
				// Reports follow three rules. The creator always gets the message. Global reports
				// reach administrators, and reach everyone else unless the report type is on the
				// limited-scope list. Non-global reports reach only their creator.
				String execBy=null;
				if(BTSMessagezVMObjectRemoved.class.getName().equals(messageClassName)){
					BTSMessagezVMObjectRemoved tmsg = (BTSMessagezVMObjectRemoved)msg;
					HashMap<String, Object> reportProps = tmsg.getRemovedObjectProperties();
					if(reportProps==null){
						WAVEDebug.debugMsg(this.getClass().getName(), "Invalid remove message for reports. Messaage Should include object properties.", WAVEDebug.DEBUG_LVL_ERROR);
						return null;
					}
					// A removed report may no longer be found by ID, so the creator, privacy flag
					// and report type are read from the properties the message carries.
					execBy = (String)reportProps.get("CreateBy");
					if(refUser.getName().equals(execBy))//creator of this report
						return msg;
					
					// The value stored under "Privacy" is used as the global flag: true means
					// global.
					Boolean isGlobalReport = (Boolean)reportProps.get("Privacy");
					if(isGlobalReport){
						if(refUser.isAdministrator())
							return msg;
						String reportType = (String)reportProps.get("ReportType");
						if(ReportManager.getLimitedScopeReports().contains(reportType))
						{
							return null;
						}
						return msg;
					}
					else
					{
						return null;
					}
				}
				else{
					// For added and changed notices the report is looked up by its numeric ID, and
					// its creator is compared with this user.
					WAVEReportTemplate report = ReportManager.getInstance().getReportByID(WAVEconv.str2int(objectID));
					execBy = report.getCreatedByUser();
					if(execBy.equals(refUser.getName()))//creator of this report
						return msg;
					if(BTSMessagezVMObjectChanged.class.getName().equals(messageClassName)){
						if(report.isGlobal()){
							// A scope-relevant change to a global report is sent as an addition.
							// This user may not have seen the report before, so an addition lets
							// it appear. The admin and limited-scope rules still apply to the
							// rewritten message.
							if(((BTSMessagezVMObjectChanged)msg).getIsScopeRelevant()){
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								BTSMessagezVMObjectAdded newMsg = new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
								if(refUser.isAdministrator())
									return newMsg;
								if(ReportManager.getLimitedScopeReports().contains(report.getReportType()))
									return null;
								return newMsg;
							}
							return msg;
						}
						else{
							// A scope-relevant change to a non-global report is sent to
							// non-creators as a removal. A change that is not scope-relevant is
							// dropped for them.
							if(((BTSMessagezVMObjectChanged)msg).getIsScopeRelevant()){
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
							}
							return null;
						}
					}
					else{
						if(report.isGlobal()){
							if(refUser.isAdministrator())
								return msg;
							if(ReportManager.getLimitedScopeReports().contains(report.getReportType()))
							{
								return null;
							}
							return msg;
						}
					}
					// An added non-global report reaches only its creator, who was matched
					// earlier.
					return null;
				}
			}
			// Virtual switches, LANs and network connections are checked by the scope of the
			// system they belong to.
			if("zVMVSwitch".equals(objectType) || "zVMLAN".equals(objectType)||
			   "zVMVirtualNetworkConnection".equals(objectType))
			{
				String sysName = null;
				if(BTSMessagezVMObjectRemoved.class.getName().equals(messageClassName)){
					// A removed object may no longer be known to the system manager, so its system
					// is taken from the text before the first dot of its full ID.
					String objectFullID = ((BTSMessagezVMObjectRemoved)msg).getObjectID();
					objectID = objectFullID.substring(objectFullID.indexOf(".")+1);
					sysName = objectFullID.substring(0,objectFullID.indexOf("."));
				}
				else{
					// Connections resolve their system through getConnectionSystemName. Switches
					// and LANs use getVNVsystemName with the object type. A null result drops the
					// message.
					if(!"zVMVSwitch".equals(objectType) && !"zVMLAN".equals(objectType))
						sysName = zVMsystemManager.getInstance().getConnectionSystemName(objectID);
					else
						sysName =  zVMsystemManager.getInstance().getVNVsystemName(objectType, objectID);
				}
				if(sysName!=null && refUser.hasScopeEntryForSystem(sysName))
					return msg;
				return null;
			}
			// Every remaining object type uses IDs of the form "system.name". For example,
			// "SYS1.GRP1" gives the system "SYS1" and the name "GRP1". An ID with no dot makes
			// substring throw, and the catch-all in run logs that and moves on.
			String sysName = objectID.substring(0,objectID.indexOf("."));
			if(refUser.hasScopeEntryForSystem(sysName))
			{	
				// Once the user has scope on the system, these four types need no finer check.
				if("zVMDASDRegion".equals(objectType) || "zVMUserGroup".equals(objectType) ||
				   "zVMProfile".equals(objectType) || "zVMDASDVolume".equals(objectType))
					return msg;
				
				String objName = objectID.substring(objectID.indexOf(".")+1);
				if("zVMDASDGroup".equals(objectType))
				{
					// DASD groups need a scope entry that matches this system, the DASDGroup type
					// and the group name.
					if(refUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", objName) != null)
						return msg;
					return null;
				}
				if("zVMPrototype".equals(objectType))
				{
					// Only changed notices carry a change map. Added and removed prototypes fall
					// through to the last prototype branch.
					HashMap<String, Vector<Object>> fullChangeMap = null;
					if(BTSMessagezVMObjectChanged.class.getName().equals(messageClassName))
						fullChangeMap = ((BTSMessagezVMObjectChanged)msg).getFullChangeMap();
					// When the prototype's project changed, index 0 is the old project and index 1
					// the new one. Either one may be null when the prototype had, or now has, no
					// project.
					if(fullChangeMap != null && fullChangeMap.containsKey("VM_User_Prototype_Project")){
						String oldProject = (String)fullChangeMap.get("VM_User_Prototype_Project").get(0);
						String newProject = (String)fullChangeMap.get("VM_User_Prototype_Project").get(1);
						if(!refUser.isAdministrator()){
							// Non-administrators only get project changes for prototypes that have
							// an associated guest. A null guest name drops the message.
							String protoUser = ConnectionToSQLPrototypes.getInstance().getAssocGuestNameForPrototypeFullName(objectID).getReturnData();
							if(protoUser == null)	//guest does not have prototype or not attached to prototype
								return null;
							// Non-administrator transitions: none to P gives an addition if P is
							// in scope. P to none gives a removal if P was in scope. P to Q passes
							// unchanged when both are in scope, becomes a removal when only P is,
							// and becomes an addition when only Q is. Otherwise the message is
							// dropped.
							if(oldProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null){
									BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
									return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
								}
								return null;
							}
							else if(newProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null){
									BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
									return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
								}
								return null;
							}
							else{
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null){
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
										return msg;
									else{
										BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
										return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
									}
								}
								else{
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null){
										BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
										return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
									}
								}
								return null;
							}
						}
						else{
							// Administrator rules differ from the non-administrator rules above.
							// None to P passes if P is in scope and is otherwise sent as a
							// removal. P to none passes if P is in scope and is otherwise sent as
							// an addition. P to Q follows the same rule as for non-administrators.
							if(oldProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
									return msg;
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
							}
							else if(newProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null)
									return msg;
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
							}
							else{
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null){
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
										return msg; 
									else{
										BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
										return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
									}
								}
								else{
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null){
										BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
										return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
									}
								}
								return null;
							}
						}
					}
					else if(fullChangeMap != null && fullChangeMap.containsKey("VM_User_Prototype_VM_User_ID")){
						// When the prototype's user ID changed, the decision uses the prototype's
						// current project from the database.
						String protoProjName = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(objectID).getReturnData();
						// Administrators get the change unless the prototype has a project that is
						// outside their scope on this system. A prototype with no project always
						// passes for them.
						if(refUser.isAdministrator()){
							if(protoProjName != null && refUser.getBestFitScopeEntryForObject(sysName, "Project", protoProjName) == null)
								return null;
							return msg;
						}
						if(protoProjName == null)
							return null;
						if(refUser.getBestFitScopeEntryForObject(sysName, "Project", protoProjName) != null){
							// For non-administrators with the project in scope, a user ID going
							// from none to a value becomes an addition, and a value going to none
							// becomes a removal. A change from one user ID to another is dropped.
							String oldUser = (String)fullChangeMap.get("VM_User_Prototype_VM_User_ID").get(0);
							String newUser = (String)fullChangeMap.get("VM_User_Prototype_VM_User_ID").get(1);
							if(oldUser == null){
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
							}
							if(newUser == null){
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
							}
							return null;
						}
						return null;
					}
					else{
						// Added, removed and other changed prototypes are decided by the
						// prototype's project. For removals it comes from the message properties,
						// and for the rest from the database.
						String protoProjName  = null;
						if(BTSMessagezVMObjectRemoved.class.getName().equals(messageClassName)){
							BTSMessagezVMObjectRemoved remMsg = (BTSMessagezVMObjectRemoved)msg;
							if(remMsg.getRemovedObjectProperties() == null){
								WAVEDebug.debugMsg(this.getClass().getName(), "Invalid remove message for prototypes. Messaage Should include object properties.", WAVEDebug.DEBUG_LVL_ERROR);
								return null;
							}
							protoProjName = (String)remMsg.getRemovedObjectProperties().get("VM_User_Prototype_Project");
						}
						else{
							protoProjName = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(objectID).getReturnData();
						}
						// A prototype with a project needs that project in scope on this system. A
						// prototype without a project is seen only by administrators.
						if (protoProjName != null){
							if(refUser.getBestFitScopeEntryForObject(sysName, "Project", protoProjName) != null)
							{
								return msg;
							}
						}
						else{
							if(refUser.isAdministrator())
								return msg;
							return null;
						}
						return null;
					}
				}
				if("zVMUser".equals(objectType))
				{
					// Guests follow the same pattern as prototypes, but without the
					// associated-guest requirement.
					HashMap<String, Vector<Object>> fullChangeMap = null;
					if(BTSMessagezVMObjectChanged.class.getName().equals(messageClassName))
						fullChangeMap = ((BTSMessagezVMObjectChanged)msg).getFullChangeMap();
					if(fullChangeMap != null && fullChangeMap.containsKey("VM_User_Project")){
						// Index 0 is the guest's old project and index 1 the new one. Either may
						// be null.
						String oldProject = (String)fullChangeMap.get("VM_User_Project").get(0);
						String newProject = (String)fullChangeMap.get("VM_User_Project").get(1);
						if(!refUser.isAdministrator()){
							// Non-administrator transitions: none to P gives an addition if P is
							// in scope. P to none gives a removal if P was in scope. P to Q passes
							// when P and Q are both in scope, becomes a removal when only P is,
							// and also passes unchanged when only Q is. Otherwise the message is
							// dropped.
							if(oldProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null){
									BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
									return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
								}
								return null;
							}
							else if(newProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null){
									BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
									return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
								}
								return null;
							}
							else{
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null){
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
										return msg;
									else{
										BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
										return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
									}
								}
								else{
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
										return msg; 
								}
								return null;
							}
						}
						else{
							// Administrator rules: none to P passes if P is in scope and is
							// otherwise sent as a removal. P to none passes if P is in scope and
							// is otherwise sent as an addition. P to Q follows the
							// non-administrator rule.
							if(oldProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
									return msg;
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
							}
							else if(newProject==null){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null)
									return msg;
								BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
								return new BTSMessagezVMObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
							}
							else{
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", oldProject) != null){
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
										return msg; 
									else{
										BTSMessagezVMObjectChanged tMsg = (BTSMessagezVMObjectChanged)msg;
										return new BTSMessagezVMObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectID(),true);
									}
								}
								else{
									if(refUser.getBestFitScopeEntryForObject(sysName, "Project", newProject) != null)
										return msg;
								}
								return null;
							}
						}
					}
					else{
						// Other guest notices use the guest's project. For removals it comes from
						// the message properties, and for the rest from the database keyed by the
						// full "system.name" ID.
						String projName  = null;
						if(BTSMessagezVMObjectRemoved.class.getName().equals(messageClassName)){
							BTSMessagezVMObjectRemoved remMsg = (BTSMessagezVMObjectRemoved)msg;
							if(remMsg.getRemovedObjectProperties() == null){
								WAVEDebug.debugMsg(this.getClass().getName(), "Invalid remove message for guest. Messaage Should include object properties.", WAVEDebug.DEBUG_LVL_ERROR);
								return null;
							}
							projName = (String)remMsg.getRemovedObjectProperties().get("VM_User_Project");
						}
						else{
							projName  = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objectID).getReturnData();
						}
						if (projName != null){
							if(refUser.getBestFitScopeEntryForObject(sysName, "Project", projName) != null)
							{
								return msg;
							}
						}
						else{
							// A guest with no project reaches administrators whose scope on this
							// system includes the "*" project entry.
							if(refUser.isAdministrator()){
								if(refUser.getBestFitScopeEntryForObject(sysName, "Project", "*") != null)
									return msg;
								else
									return null;
							}
							return null;
						}
						return null;
					}
				}
			}
			// Object types not named above, and system-scoped types whose system is outside the
			// user's scope, are dropped.
			return null;
		}
		
		if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName) ||
		   BTSMessagezVMBatchObjectChanged.class.getName().equals(messageClassName) ||
		   BTSMessagezVMBatchObjectRemoved.class.getName().equals(messageClassName)){
			// Batch messages carry one type, one system and a list of object names. Most types
			// filter the list per name and send the original, nothing, or a reduced copy.
			String objectType = "";
			String objectSystem = "";
			if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName)){
				objectType = ((BTSMessagezVMBatchObjectAdded)msg).getObjectType();
				objectSystem = ((BTSMessagezVMBatchObjectAdded)msg).getObjectSystem();
			}
			else if(BTSMessagezVMBatchObjectChanged.class.getName().equals(messageClassName)){
				objectType = ((BTSMessagezVMBatchObjectChanged)msg).getObjectType();
				objectSystem = ((BTSMessagezVMBatchObjectChanged)msg).getObjectSystem();
			}
			else if(BTSMessagezVMBatchObjectRemoved.class.getName().equals(messageClassName)){
				objectType = ((BTSMessagezVMBatchObjectRemoved)msg).getObjectType();
				objectSystem = ((BTSMessagezVMBatchObjectRemoved)msg).getObjectSystem();
			}
			// Same list of unconditionally delivered types as for single-object messages.
			if(
					   "zVMCPC".equals(objectType)||
					   "WAVEScript".equals(objectType) ||
					   "ManagedEntity".equals(objectType) ||
					   "VNS".equals(objectType) ||
					   "CustomAttribute".equals(objectType) ||
					   "zVMDirectory".equals(objectType)|| 
					   "zVMFCPConnection".equals(objectType)||
					   "zVMFCPVolume".equals(objectType) ||
					   "FCPTargetWWPN".equals(objectType) ||
					   "LinuxRepository".equals(objectType) ||
					   "zVMAccount".equals(objectType) ||
					   "AGCEntry".equals(objectType)){
				return msg;
			}
			if("zVMRealDevice".equals(objectType)){
				//we check if real device change affect by the given device pool IDs configured
				// so we check if user is in scope for every specific device pool ID
				List<String> filteredObjectNames = new ArrayList<String>();
				// Batch removals of real devices are refused here. An error entry is logged and
				// nothing is sent.
				List<String> listOfObjNames=null;
				if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName))
					listOfObjNames = ((BTSMessagezVMBatchObjectAdded)msg).getObjectNames();
				else if(BTSMessagezVMBatchObjectChanged.class.getName().equals(messageClassName))
					listOfObjNames = ((BTSMessagezVMBatchObjectChanged)msg).getObjectNames();
				else{	//remove message for batch of devices is not supported
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Only Batch add and change messages are supported for real devices. Ignoring message of type " + messageClassName, WAVEDebug.DEBUG_LVL_ERROR);
					return null;
				}
				// Each name is resolved as "system.name" to a device, and the device is kept when
				// this user has scope on its pool.
				for(Iterator<String> namesIt = listOfObjNames.iterator(); namesIt.hasNext();){
					String objID = namesIt.next();
					RealDevice rDev = RealDeviceManager.getInstance().getRealDeviceByID(objectSystem + "." + objID);
					String devPoolID = rDev.getUniqueIDInfo().getDevicePoolID();
					if(refUser.getBestFitScopeEntryForObject("DevicePool", devPoolID) != null){
						filteredObjectNames.add(objID);
					}
				}
				// Zero kept drops the message, and an empty name list also ends here. All kept
				// sends the original. Otherwise a copy of the same class carries only the kept
				// names. For example, a batch of three devices with two in scope becomes a new
				// batch of those two.
				if(filteredObjectNames.size()==0)
					return null;
				else if(filteredObjectNames.size()==listOfObjNames.size())
					return msg;
				else{//partial set
					if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName))
					{
						BTSMessagezVMBatchObjectAdded tMsg = (BTSMessagezVMBatchObjectAdded)msg;
						return new BTSMessagezVMBatchObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(),filteredObjectNames);
					}
					else if(BTSMessagezVMBatchObjectRemoved.class.getName().equals(messageClassName))
					{
						BTSMessagezVMBatchObjectRemoved tMsg = (BTSMessagezVMBatchObjectRemoved)msg;
						return new BTSMessagezVMBatchObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(),filteredObjectNames);
					}
					else
					{//changed
						BTSMessagezVMBatchObjectChanged tMsg = (BTSMessagezVMBatchObjectChanged)msg;
						return new BTSMessagezVMBatchObjectChanged(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(),filteredObjectNames);
					}
				}
			}
			// From here to the switch test, these batch types are dropped for every client.
			if("zVMSystem".equals(objectType))
			{
				return null;
			}
			if("WaveUser".equals(objectType))
			{
				return null;
			}
			if("WaveUserProfile".equals(objectType))
			{
				return null;
			}
			if("zVMDevicePool".equals(objectType))
			{
				return null;
			}
			if("WAVEProject".equals(objectType))
			{
				return null;
			}
			if("zVMLAN".equals(objectType))
			{
				return null;
			}
			if("zVMVSwitch".equals(objectType))
			{
				return null;
			}
			// With an empty system field, each list entry is a full "system.name" ID, split below
			// at its first dot.
			if(objectSystem.isEmpty()){//object IDs carry the system name
				if("zVMDASDRegion".equals(objectType) || "zVMUserGroup".equals(objectType) ||
						   "zVMProfile".equals(objectType) || "zVMDASDVolume".equals(objectType))
					return msg;
				
				List<String> filteredObjectNames = new ArrayList<String>();
				List<String> listOfObjNames=null;
				// Batch additions with no system field are not delivered.
				if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName))
					return null;
				else if(BTSMessagezVMBatchObjectRemoved.class.getName().equals(messageClassName))
					listOfObjNames = ((BTSMessagezVMBatchObjectRemoved)msg).getObjectNames();
				else
					listOfObjNames = ((BTSMessagezVMBatchObjectChanged)msg).getObjectNames();
				
				for(Iterator<String> namesIt = listOfObjNames.iterator(); namesIt.hasNext();){
					String objName_SysName = namesIt.next();
					String objName="";
					String objSystem="";
					
					// A single entry without a dot drops the whole batch, including names already
					// accepted.
					if(objName_SysName.indexOf(".")<0){//"." not found. ignore message handling
						return null;
					}
					
					objSystem = objName_SysName.substring(0,objName_SysName.indexOf("."));
					objName = objName_SysName.substring(objName_SysName.indexOf(".")+1);

					if("zVMDASDGroup".equals(objectType))
					{
						if(refUser.getBestFitScopeEntryForObject(objSystem, "DASDGroup", objName) != null)
							filteredObjectNames.add(objName_SysName);
					}
					if("zVMPrototype".equals(objectType))
					{
						// Unlike the other types, prototypes are decided on the first entry alone,
						// and the whole batch is sent or dropped on that result. The prototype's
						// project and its associated guest's project must both be in scope on the
						// entry's system.
						String protoProjName  = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(objName_SysName).getReturnData();
						String protoUser = ConnectionToSQLPrototypes.getInstance().getAssocGuestNameForPrototypeFullName(objName_SysName).getReturnData();
						String userProjName = null;
						if (protoUser != null){
							userProjName = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objSystem + "." + protoUser).getReturnData();
						}
						if (protoProjName != null){
							if(refUser.getBestFitScopeEntryForObject(objSystem, "Project", protoProjName) != null && refUser.getBestFitScopeEntryForObject(objSystem, "Project", userProjName) != null)
								return msg;
							return null;
						}
						else{
							//prototype has no project
							if (refUser.isAdministrator()){
								if (refUser.getBestFitScopeEntryForObject(objSystem, "Project", userProjName) != null){
									return msg;
								}
								return null;
							}
							return null;
						}
					}
					if("zVMUser".equals(objectType))
					{
						// Guests are kept per entry by their project scope. Guests with no project
						// are kept only for administrators.
						String projName  = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objName_SysName).getReturnData();
						if (projName != null){
							if(refUser.getBestFitScopeEntryForObject(objSystem, "Project", projName) != null)
							{
								filteredObjectNames.add(objName_SysName);
							}
						}
						else{
							if(refUser.isAdministrator())
								filteredObjectNames.add(objName_SysName);
							continue;
						}
					}
				}
				// Same outcome rule as for devices: none kept drops the batch, all kept passes it,
				// and some kept gives a reduced copy. Types that add nothing in the loop, such as
				// DASD groups the user cannot see, end with zero kept.
				if(filteredObjectNames.size()==0)
					return null;
				else if(filteredObjectNames.size()==listOfObjNames.size())
					return msg;
				else{//partial set
					if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName))
					{
						BTSMessagezVMBatchObjectAdded tMsg = (BTSMessagezVMBatchObjectAdded)msg;
						return new BTSMessagezVMBatchObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(), filteredObjectNames);
					}
					else if(BTSMessagezVMBatchObjectRemoved.class.getName().equals(messageClassName))
					{
						BTSMessagezVMBatchObjectRemoved tMsg = (BTSMessagezVMBatchObjectRemoved)msg;
						return new BTSMessagezVMBatchObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(),filteredObjectNames);
					}
					else{
						BTSMessagezVMBatchObjectChanged tMsg = (BTSMessagezVMBatchObjectChanged)msg;
						return new BTSMessagezVMBatchObjectChanged(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(), filteredObjectNames);
					}
				}
			}
			// With a system field set, the whole batch needs system scope first. Entries are then
			// plain object names on that system.
			if(refUser.hasScopeEntryForSystem(objectSystem))
			{	
				if("zVMDASDRegion".equals(objectType) || "zVMUserGroup".equals(objectType) ||
				   "zVMProfile".equals(objectType) || "zVMDASDVolume".equals(objectType))
					return msg;
				
				List<String> filteredObjectNames = new ArrayList<String>();
				List<String> listOfObjNames;
				
				if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName))
					listOfObjNames = ((BTSMessagezVMBatchObjectAdded)msg).getObjectNames();
				else if(BTSMessagezVMBatchObjectRemoved.class.getName().equals(messageClassName))
					listOfObjNames = ((BTSMessagezVMBatchObjectRemoved)msg).getObjectNames();
				else
					listOfObjNames = ((BTSMessagezVMBatchObjectChanged)msg).getObjectNames();
				
				for(Iterator<String> namesIt = listOfObjNames.iterator(); namesIt.hasNext();){
					String objName = namesIt.next();
					// Inside this block system scope was already confirmed, so every name in an
					// added connection batch is kept. Other connection batches match no branch,
					// keep nothing, and are dropped.
					if("zVMVirtualNetworkConnection".equals(objectType) && BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName))
					{
						if(refUser.hasScopeEntryForSystem(objectSystem))
							filteredObjectNames.add(objName);
					}
					else if("zVMDASDGroup".equals(objectType))
					{
						if(refUser.getBestFitScopeEntryForObject(objectSystem, "DASDGroup", objName) != null)
							filteredObjectNames.add(objName);
					}
					else if("zVMPrototype".equals(objectType))
					{
						// Prototype names are qualified with the batch system to look up the
						// project. A name is kept if the project is in scope, or if there is no
						// project and the user is an administrator.
						String projName = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(objectSystem + "." + objName).getReturnData();
						if (projName != null){
							if(refUser.getBestFitScopeEntryForObject(objectSystem, "Project", projName) != null)
							{
								filteredObjectNames.add(objName);
							}
						}
						else if (refUser.isAdministrator()){
							filteredObjectNames.add(objName);
						}
					}
					else if("zVMUser".equals(objectType))
					{
						// Guests follow the same per-name rule, using the guest's project.
						String projName = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objectSystem + "." + objName).getReturnData();
						if (projName != null){
							if(refUser.getBestFitScopeEntryForObject(objectSystem, "Project", projName) != null)
							{
								filteredObjectNames.add(objName);
							}
						}
						else{
							if(refUser.isAdministrator())
								filteredObjectNames.add(objName);
						}
					}
				}
				// Same none, all or some outcome as the other batch paths.
				if(filteredObjectNames.size()==0)
					return null;
				else if(filteredObjectNames.size()==listOfObjNames.size())
					return msg;
				else{//partial set
					if(BTSMessagezVMBatchObjectAdded.class.getName().equals(messageClassName))
					{
						BTSMessagezVMBatchObjectAdded tMsg = (BTSMessagezVMBatchObjectAdded)msg;
						return new BTSMessagezVMBatchObjectAdded(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(), filteredObjectNames);
					}
					else if(BTSMessagezVMBatchObjectRemoved.class.getName().equals(messageClassName))
					{
						BTSMessagezVMBatchObjectRemoved tMsg = (BTSMessagezVMBatchObjectRemoved)msg;
						return new BTSMessagezVMBatchObjectRemoved(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(),filteredObjectNames);
					}
					else{
						BTSMessagezVMBatchObjectChanged tMsg = (BTSMessagezVMBatchObjectChanged)msg;
						return new BTSMessagezVMBatchObjectChanged(tMsg.getClient(), tMsg.getSourceTask(), tMsg.getObjectType(), tMsg.getObjectSystem(), filteredObjectNames);
					}
				}
			}
			// Without scope on the batch's system nothing is delivered.
			return null;

		}
		
		//send to users that have the guest's project in scope on any system of the directory
		if(BTSMessageGuestAssociationChanged.class.getName().equals(messageClassName))
		{
			// A guest can belong to several systems that share one directory. The message is
			// delivered if the guest's project is in scope on any of them.
			Integer directoryID = ((BTSMessageGuestAssociationChanged)msg).getDirectoryID();
			String guestName = ((BTSMessageGuestAssociationChanged)msg).getGuestName();
			String objectSystem;
			String projName= null;
			
			for(Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator(); sysIt.hasNext();){	//check project scope on any of the systems this guest lives in
				objectSystem = sysIt.next().getName();
				// The project is looked up using the first system whose lookup returns a value,
				// then reused for the rest. While lookups return null, each later system is tried.
				if (projName==null) projName = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objectSystem + "." + guestName).getReturnData();
				if(refUser.getBestFitScopeEntryForObject(objectSystem, "Project", projName) != null ){
					return msg;
				}
			}
			// No system for the directory, or no system with the project in scope, drops the
			// message.
			return null;
		}
		
		//AR alerts are sent to all client sessions that have the object in scope
		if(BTSMessagezVMObjectAttentionRequiredUserSeverityChanged.class.getName().equals(messageClassName))
		{
			String objectType = ((BTSMessagezVMObjectAttentionRequiredUserSeverityChanged)msg).getObjectType();
			String objectName = ((BTSMessagezVMObjectAttentionRequiredUserSeverityChanged)msg).getObjectName();
			String objectSystem = ((BTSMessagezVMObjectAttentionRequiredUserSeverityChanged)msg).getObjectSystem();
			
			// "N/A" marks an object with no system, and such alerts go to every client.
			if(objectSystem.equals("N/A")){
				return msg;
			}
			
			// Virtual network segment alerts go to every client.
			if(objectType.equals("VNS")){
				return msg;
			}
			
	
			if("zVMUser".equals(objectType)){
				// Guest and prototype alerts use hasScopeByProject. A null project therefore
				// reaches only administrators with the "*" project entry on that system.
				String projName =ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objectSystem + "." + objectName).getReturnData();
				if(hasScopeByProject(objectSystem, projName))
					return msg;
				return null;
			}
			if("zVMPrototype".equals(objectType)){
				String protoProjName  = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(objectSystem + "." + objectName).getReturnData();
				if(hasScopeByProject(objectSystem, protoProjName))
					return msg;
				return null;
			}
			if("zVMDevicePool".equals(objectType)){
				// Device pools and real devices are checked by pool ID alone. DASD groups are
				// checked by system, type and name.
				if(refUser.getBestFitScopeEntryForObject("DevicePool", objectName) != null)
					return msg;
				return null;
			}
			if("zVMRealDevice".equals(objectType)){
				RealDevice rDev = RealDeviceManager.getInstance().getRealDeviceByID(objectSystem + "." + objectName);
				String devPoolID = rDev.getUniqueIDInfo().getDevicePoolID();
				if(refUser.getBestFitScopeEntryForObject("DevicePool", devPoolID) != null)
					return msg;
				return null;
			}
			if("zVMDASDGroup".equals(objectType)){
				if(refUser.getBestFitScopeEntryForObject(objectSystem, "DASDGroup", objectName) != null)
					return msg;
				return null;
			}
			// Any other object type needs only scope on its system.
			if(refUser.hasScopeEntryForSystem(objectSystem))
				return msg;
			return null;
		}
		if(BTSMessagezVMObjectAttentionRequiredChanged.class.getName().equals(messageClassName))
		{
			String objectType = ((BTSMessagezVMObjectAttentionRequiredChanged)msg).getObjectType();
			// The system and name are derived from the object ID here, because this message
			// carries a single ID rather than separate fields.
			String objectID = ((BTSMessagezVMObjectAttentionRequiredChanged)msg).getObjectID(); //systemID.Name for zVM objects or just the name for objects without a system
			((BTSMessagezVMObjectAttentionRequiredChanged)msg).getAttReqVal();
			String objectSystem;
			String objectName;
			
			// For example, "SYS1.GUEST1" gives the system "SYS1" and the name "GUEST1". "LONE"
			// gives the system "N/A" and the name "LONE", and is delivered to everyone below.
			if(objectID.indexOf(".") < 0){//"." not found, object has no system
				objectSystem = "N/A";
				objectName = objectID;
			}
			else{
				objectSystem = objectID.substring(0,objectID.indexOf("."));
				objectName = objectID.substring(objectID.indexOf(".") + 1);
				if(objectType.equals("VNS"))
				{
					// For segments the ID part is swapped for the segment's display name. The
					// segment then falls through to the system-scope test at the end.
					objectName = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectName).getName();
				}if(objectType.equals("zVMLAN"))
				{
					//not supported at the moment
				}
				if(objectType.equals("zVMVSwitch"))
				{
					//not supported at the moment
				}
				
			}
			
			// Objects without a system are delivered to every client.
			if(objectSystem.equals("N/A")){
				return msg;
			}
			
			if("zVMUser".equals(objectType)){
				// Same project rule as for the severity alert above.
				String projName = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(objectSystem + "." + objectName).getReturnData();
				if(hasScopeByProject(objectSystem, projName))
					return msg;
				return null;
			}
			if("zVMPrototype".equals(objectType)){
				String protoProjName  = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(objectSystem + "." + objectName).getReturnData();
				if(hasScopeByProject(objectSystem, protoProjName))
					return msg;
				return null;
			}
			if("zVMDevicePool".equals(objectType)){
				if(refUser.getBestFitScopeEntryForObject("DevicePool", objectName) != null)
					return msg;
				return null;
			}
			if("zVMRealDevice".equals(objectType)){
				RealDevice rDev = RealDeviceManager.getInstance().getRealDeviceByID(objectSystem + "." + objectName);
				// A device that can no longer be found drops the alert instead of failing the
				// lookup.
				if(rDev != null){
					String devPoolID = rDev.getUniqueIDInfo().getDevicePoolID();
					if(refUser.getBestFitScopeEntryForObject("DevicePool", devPoolID) != null)
						return msg;
				}
				return null;
			}
			if("zVMDASDGroup".equals(objectType)){
				if(refUser.getBestFitScopeEntryForObject(objectSystem, "DASDGroup", objectName) != null)
					return msg;
				return null;
			}
			// Any other object type needs only scope on its system.
			if(refUser.hasScopeEntryForSystem(objectSystem))
				return msg;
			return null;
		}
		
		if(BTSMessageAuditWritten.class.getName().equals(messageClassName)){
			if(refUser.isSLAWithInclusiveScope()) //send to admins received from all users, and send to all users their own messages
				return msg;
			
			// Other users get only audit entries whose requestor name equals their own. An entry
			// with no requestor reaches them only through the inclusive-scope test above.
			String auditMsgRequestor = ((BTSMessageAuditWritten)msg).getRequestor();
			if(auditMsgRequestor != null){
				if(refUser.getName().equals(auditMsgRequestor))
					return msg;
			}
			return null;
		}
		// Any message class not tested above is dropped for every client.
		return null;
	}
	
	/**
	 * Producer side of the queue, and the only way messages enter it. Null messages are ignored.
	 * Once stopping, messages are discarded so the queue does not grow for a client that is
	 * leaving.
	 */
	public void insertToQueue(BTSMessage message){
		if(shouldStop)
			return;	//don't insert messages to queue if user already disconnected
		
		if(message!=null){
			// The queue is checked before the put. The message that finds 50000 entries already
			// waiting is not queued, and the thread is told to stop before the connection is
			// ended.
			if(clientMessageQueue.size() >= MAX_QUEUE_SIZE){
				//As a part of dealing with overflow we disconnect the client.
				requestStop();
				BTSMasterService.getInstance().endConnectionForClient(client, "Message Queue overflow for client " + client.getWAVEUserName() + "(Size exceeds " + MAX_QUEUE_SIZE + " messages)", true);
				return;
			}
			else{
				// put on an unbounded PriorityBlockingQueue never blocks, so producers are never
				// held up by a slow client; only the size cap limits them.
				clientMessageQueue.put(message);//thread safe insertion, in case someone else is reading from the queue in another thread
		
				// Throttled size logging at debug level. Trace: with logging armed and the size at
				// 2000, an entry is written, the band becomes 1900 to 2100, and logging is
				// disarmed. It re-arms once the size leaves that band, and the next entry comes at
				// the next positive multiple of 1000, such as 3000 or 1000.
				if(WAVEDebug.isDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG)){
					int queueSize = clientMessageQueue.size();
					if(sendDebugMsg){
						if(queueSize % DEBUG_MESSAGE_COUNT == 0 && queueSize > 0){
							sendDebugMsg = false;
							WAVECORManager.getInstance().updateSystemCOREntry("", "", client.getWAVEUserName() + " got " + clientMessageQueue.size() + " in BTS message queue", WAVEDebug.DEBUG_LVL_ALWAYS);
							sendDebugMsgLimitUp = queueSize + DEBUG_MESSAGE_STEP;
							sendDebugMsgLimitDown = queueSize - DEBUG_MESSAGE_STEP;
						}
					}
					else{
						if(queueSize > sendDebugMsgLimitUp || queueSize < sendDebugMsgLimitDown){
							sendDebugMsg = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * A snapshot of the current size that may change right after it is read while producers and
	 * the sender run.
	 */
	public int getQueueSize(){
		return clientMessageQueue.size();
	}
	
	/**
	 * Used by the filter to compare the client type and user name against shutdown targets.
	 */
	public BTSClient getCLient(){
		return client;
	}
	
	/**
	 * Builds this user's view of a workunit. Each request gets either a full descriptor or the
	 * no-argument descriptor used for requests the user may not see. If any request is visible, a
	 * restrictor holding all descriptors, in request order, is attached to msg. For request
	 * messages the descriptor of requestID is attached too.
	 */
	public void setMessageRestrictors(BTSWorkunit workunit, String requestID, BTSMessage msg){
		boolean isAllRestricted = true;
		BTSRequestDescriptor reqDescRef = null;
		List<BTSRequestDescriptor> requestDescs = new ArrayList<BTSRequestDescriptor>();
		// A workunit with no requests leaves isAllRestricted true, so nothing is attached and the
		// filter drops the message.
		for(Iterator<BTSRequest> reqIt = workunit.getAllRequests().iterator(); reqIt.hasNext();){
			BTSRequest tmpRequest = reqIt.next();
			// Fills the object ID to type map that the verifier and the full descriptor read. This
			// call has to come before both.
			tmpRequest.setObjectIDtoTypeMap();
			// The factory picks a verifier for this request and user. No verifier, or a failed
			// verification, makes the request invisible to this user.
			BTSRequestVerifier verifier = BTSRequestVerifierFactory.getVerfierForRequest(tmpRequest, refUser);
			BTSRequestDescriptor desc;
			if(verifier == null || !verifier.verifyRequest()){
				//make this restricted request
				desc = new BTSRequestDescriptor();
			}
			else{
				isAllRestricted = false;
				desc = new BTSRequestDescriptor(tmpRequest.getObjectIDtoTypeMap(), tmpRequest.getRequestID(), tmpRequest.getRequestName(), tmpRequest.getParametersString(), tmpRequest.getStatus(), tmpRequest.getProgress()+"", tmpRequest.getCOREntryTypes(), tmpRequest.getRC());
			}
			
			// When the target request is invisible, the method returns before any restrictor is
			// attached, and the callers then drop the message.
			if(requestID != null && tmpRequest.getRequestID().equals(requestID)){
				if(desc.isRestricted())
					return; //nothing to do
				reqDescRef = desc;
			}
			// Placeholder descriptors stay in the list, so the restrictor still reflects every
			// request of the workunit, visible or not.
			requestDescs.add(desc);
		}
		if(!isAllRestricted){
			BTSWorkunitRestrictor restWorkunit = new BTSWorkunitRestrictor(workunit.getAutoKey(), workunit.getWorkunitBTSID(), workunit.getName(), 
							workunit.getStatus(), workunit.getInitiator(), workunit.getStartTime(), workunit.getEndTime(), workunit.getDuration(), 
							workunit.getProgress(), requestDescs);
			// The internal flag is true when the workunit's initiator is on the edit-restricted
			// user list.
			if(WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(workunit.getInitiator()))
				restWorkunit.setInternal(true);
			else
				restWorkunit.setInternal(false);
			
			// The message type decides which setters run. Workunit messages get only the
			// restrictor. Request messages also get the target descriptor, which stays null when
			// requestID matched no request.
			if(msg instanceof BTSMessageBTSWorkunitAdded)//no requests in here
				((BTSMessageBTSWorkunitAdded)msg).setWorkunitRestrictor(restWorkunit);
			else if(msg instanceof BTSMessageBTSWorkunitStarted)//no requests in here
				((BTSMessageBTSWorkunitStarted)msg).setWorkunitRestrictor(restWorkunit);
			else if(msg instanceof BTSMessageBTSWorkunitEnded)//no requests in here
				((BTSMessageBTSWorkunitEnded)msg).setWorkunitRestrictor(restWorkunit);
			else if(msg instanceof BTSMessageBTSWorkunitUpdated)//no requests in here
				((BTSMessageBTSWorkunitUpdated)msg).setWorkunitRestrictor(restWorkunit);
			else if(msg instanceof BTSMessageBTSRequestStarted){
				((BTSMessageBTSRequestStarted)msg).setWorkunitRestrictor(restWorkunit);
				((BTSMessageBTSRequestStarted)msg).setRequestDesc(reqDescRef);
			}
			else if(msg instanceof BTSMessageBTSRequestUpdated){
				((BTSMessageBTSRequestUpdated)msg).setWorkunitRestrictor(restWorkunit);
				((BTSMessageBTSRequestUpdated)msg).setRequestDesc(reqDescRef);
			}
			else if(msg instanceof BTSMessageBTSRequestEnded){
				((BTSMessageBTSRequestEnded)msg).setWorkunitRestrictor(restWorkunit);
				((BTSMessageBTSRequestEnded)msg).setRequestDesc(reqDescRef);
			}
		}
	}
	
	/**
	 * Shared project test for guests, prototypes and installation notices. A named project must
	 * have a scope entry on the given system. A null project passes only for administrators whose
	 * scope on that system includes the "*" project entry.
	 */
	private boolean hasScopeByProject(String sysName, String projName){
		if (projName == null){
			if(refUser.isAdministrator()){
				if(refUser.getBestFitScopeEntryForObject(sysName, "Project", "*") != null)
					return true;
			}
		}
		else{
			if(refUser.getBestFitScopeEntryForObject(sysName, "Project", projName) != null)
				return true;
		}
		return false;
	}
}
