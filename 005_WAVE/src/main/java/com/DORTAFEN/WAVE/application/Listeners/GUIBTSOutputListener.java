/*
 * Routes each descriptor that BTS delivers to this listener into GUI effects, after first passing
 * it to the superclass. Descriptors whose exact class is registered in msgDescHandlerMap go to
 * their handler: acknowledgements and SRF return data each on a new thread, all other registered
 * types on the calling thread. Any other descriptor is read from its old-format string, split on
 * ";", whose first field is the class name of the BTS message that picks a branch. Branches queue
 * change descriptors, fire events, release waiting sync locks, update attention-required entries
 * or close the main frame, and most leave a text and level that end in the BTS output pane.
 * COR-entry-updated messages are deduplicated into a queue that a separate worker thread drains,
 * and the constructor fills the handler map before that worker starts.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientBTSConnection;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientEndedMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientErrorMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientStartedMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSMultipleWorkunitsDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsFlagChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryClosed;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryRotate;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGUIPopup;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageKnowledgebaseBackup;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageLinuxInstallationReady;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSendMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageShutdownWaveUser;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEParametersChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESRVFileSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESystemAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserMessageBroadcast;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileConnect;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileDisconnect;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredUserSeverityChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestEnded;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestStarted;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestUpdated;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitAdded;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitDeleted;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitStarted;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitUpdated;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorSRFReturnData;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandler;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerAck;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSRequestEnded;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSRequestStarted;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSRequestUpdated;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSWorkunitAdded;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSWorkunitDeleted;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSWorkunitEnded;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSWorkunitStarted;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerBTSWorkunitUpdated;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerReturnData;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSHardwareView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMS3270CLCFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEOpenedFramesManager;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEStatusBar;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEMessagingManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.objects.descriptors.WAVEUserBrodcastMessageDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.TrayIcon;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Output listener class that is used to print BTS's output
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class GUIBTSOutputListener extends BTSOutputListener
{
  /**
   * Holds raw old-format COR-update strings; printOutput is the producer and CORUpdaterThread the
   * consumer through take(), so COR update events fire off the caller's thread, one at a time, in
   * queue order.
   */
  LinkedBlockingQueue<String> corUpdatesQueue = new LinkedBlockingQueue<String>();

  /**
   * Created with the listener and started at the end of the constructor; it blocks on
   * corUpdatesQueue until the first COR update arrives.
   */
  CORUpdaterThread thread = new CORUpdaterThread();
  
  /**
   * Keys are fully qualified descriptor class names and lookups use getClass().getName(), so only
   * the exact registered class matches; a subclass of a registered descriptor goes to the
   * old-format parsing instead.
   */
  HashMap<String, BTSMessageDescriptorHandler> msgDescHandlerMap; 

  /**
   * Ctor 
   */
  public GUIBTSOutputListener()
  {
	  // The map must exist before printOutput runs, since printOutput calls containsKey on it for
	  // every descriptor.
	  initBTSMsgDescHandlers();
	  
	  // Starting here makes the COR consumer live as soon as the listener exists, before any COR
	  // update can be queued.
	  thread.start();
  }
  
  /**
   * Initialize the HashMap which will handle calling the correct Handler for each type of descriptor 
   */
  public void initBTSMsgDescHandlers()
  {
	  // A fresh map is built on every call, so calling this again replaces all handler instances
	  // rather than adding to them.
	  msgDescHandlerMap = new HashMap<String, BTSMessageDescriptorHandler>();
	  
	  // Ten descriptor types are registered; printOutput gives the first two of them,
	  // acknowledgement and SRF return data, their own thread each.
	  msgDescHandlerMap.put(BTSMessageDescriptorAcknowledge.class.getName(), new BTSMessageDescriptorHandlerAck());
	  msgDescHandlerMap.put(BTSMessageDescriptorSRFReturnData.class.getName(), new BTSMessageDescriptorHandlerReturnData());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSWorkunitAdded.class.getName(), new BTSMessageDescriptorHandlerBTSWorkunitAdded());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSWorkunitDeleted.class.getName(), new BTSMessageDescriptorHandlerBTSWorkunitDeleted());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSWorkunitStarted.class.getName(), new BTSMessageDescriptorHandlerBTSWorkunitStarted());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSWorkunitEnded.class.getName(), new BTSMessageDescriptorHandlerBTSWorkunitEnded());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSWorkunitUpdated.class.getName(), new BTSMessageDescriptorHandlerBTSWorkunitUpdated());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSRequestStarted.class.getName(), new BTSMessageDescriptorHandlerBTSRequestStarted());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSRequestEnded.class.getName(), new BTSMessageDescriptorHandlerBTSRequestEnded());
	  msgDescHandlerMap.put(BTSMessageDescriptorBTSRequestUpdated.class.getName(), new BTSMessageDescriptorHandlerBTSRequestUpdated());
  }
  
  /**
   * Thread used to process new message descriptors.
   */
  class DescriptorProcessThread extends Thread
  {
	  /**
	   * The one descriptor this thread processes; each thread is built for exactly one message and
	   * is not reused.
	   */
	  BTSMessageDescriptor currMsgDesc;
	  
	  public DescriptorProcessThread(BTSMessageDescriptor outputMsgDesc) 
	  {
		  // The name joins the descriptor's simple class name and its BTS work unit ID, so each
		  // such thread can be told apart in thread dumps and logs.
		  super("Message Handler Thread for message type: " + outputMsgDesc.getClass().getSimpleName() + " " + outputMsgDesc.getBTSWUID());
		  
		  currMsgDesc = outputMsgDesc;
	  }

	  public void run()
	  {
		  // printOutput creates this thread only after containsKey succeeded for the same class
		  // name, so the lookup matches a registered handler.
		  BTSMessageDescriptorHandler tmpMsgDescHnld = msgDescHandlerMap.get(currMsgDesc.getClass().getName());
		  
		  tmpMsgDescHnld.processMessageDesc(currMsgDesc);
	  }
  }
  
  /**
   * Lets the superclass see every descriptor first, then either hands it to a registered handler
   * or parses its old-format string and appends the resulting text to the BTS output pane.
   */
  public void printOutput(BTSMessageDescriptor outputMsgDesc)
  {
      // Runs before any dispatch, for registered and unregistered descriptors alike.
      super.printOutput(outputMsgDesc);
      // try to get the real WAVE message
	  
	  if( msgDescHandlerMap.containsKey(outputMsgDesc.getClass().getName()) )
	  {
		  // Registered types other than acknowledgement and SRF return data are processed
		  // synchronously, so their handlers block the calling thread and run in arrival order.
		  if (!(outputMsgDesc instanceof BTSMessageDescriptorAcknowledge) && !(outputMsgDesc instanceof BTSMessageDescriptorSRFReturnData)  )
		  {
			  BTSMessageDescriptorHandler tmpMsgDescHnld = msgDescHandlerMap.get(outputMsgDesc.getClass().getName());
			  
			  tmpMsgDescHnld.processMessageDesc(outputMsgDesc);
		  }
		  else // acknowledgements and SRF return data are handled on their own thread
		  {
			  // A new thread per message, so these descriptors may finish in any order relative to
			  // one another and to later messages.
			  DescriptorProcessThread t = new DescriptorProcessThread(outputMsgDesc);
			  
			  t.start();
		  }
		  
		  // Registered descriptors never reach the old-format parsing below and never append text
		  // to the output pane here.
		  return;
	  }
	  
	  // The old format is a ";"-separated record whose field 0 is the message class name; each
	  // branch reads its own fixed positions. String.split drops trailing empty fields, so a
	  // record ending in ";" yields fewer parts than it has separators.
	  String output = outputMsgDesc.getMessageOldFormat();
	  String[] msgParts = output.split(";");
	  
	  // Compared against getName() of each message class, so the match is on the full
	  // package-qualified name.
	  String msgClass = msgParts[0];

	  // any other output from BTS should be printed
	  int msgDebugLevel = 6;
	  // Stays empty in branches that set no text; the length check at the end then suppresses
	  // output for those messages.
	  String finalMsg = "";
	  // Any exception raised while parsing or acting, including an index out of range from a
	  // record with too few fields, lands in the catch below.
	  try
	  {
		  if (msgClass.equals(BTSClientMessage.class.getName()))
		  {
			  // Plain client messages carry their text in the last field.
			  finalMsg = msgParts[msgParts.length-1];
			  msgDebugLevel = 6;
		  }
		  else if (msgClass.equals(BTSAcknowledge.class.getName()))
		  {
			  // Text is the last field followed by field 1, joined with one space.
			  finalMsg = msgParts[msgParts.length-1] + " " + msgParts[1];
			  msgDebugLevel = 6;
		  }
		  else if (msgClass.equals(BTSClientBTSConnection.class.getName()))
		  {
			  // Field 1 is the connection text; only texts starting with "Failed" get level 3,
			  // every other one keeps the default 6.
			  finalMsg = msgParts[1];
			  if (finalMsg.startsWith("Failed"))
				  msgDebugLevel = 3;
			  
		  }
		  else if (msgClass.equals(BTSClientStartedMessage.class.getName()))
		  {
			  finalMsg = msgParts[msgParts.length-1];
			  msgDebugLevel = 6;
			  
			  // The system name is the last space-separated word of the text; if zVMsystemManager
			  // does not know that system, the message is dropped without being printed.
			  String[] finalmsgParts = finalMsg.split(" ");
			  String sysName = finalmsgParts[finalmsgParts.length - 1];
			  
			  if (zVMsystemManager.getInstance().getSystemByName(sysName) == null)
				  return;
		  }
		  else if (msgClass.equals(BTSClientEndedMessage.class.getName()))
		  {
			  // Same rule as the started message: the last word of the text must name a known
			  // system or nothing is printed.
			  finalMsg = msgParts[msgParts.length-1];
			  msgDebugLevel = 6;
			  
			  String[] finalmsgParts = finalMsg.split(" ");
			  String sysName = finalmsgParts[finalmsgParts.length - 1];
			  
			  if (zVMsystemManager.getInstance().getSystemByName(sysName) == null)
				  return;
		  }
		  else if (msgClass.equals(BTSClientWarningMessage.class.getName()))
		  {
			  finalMsg = msgParts[msgParts.length-1];

			  // The scope is the second-to-last field; only a scope of exactly three dot-separated
			  // tokens, e.g. "SYS1.USER1.DISK", is checked, with its first token as system name.
			  // Scopes with other token counts skip the check and the warning is printed.
			  String objectScope = msgParts[msgParts.length-2];
			  StringTokenizer st = new StringTokenizer(objectScope, ".");
			  
			  if(st.countTokens() == 3)
			  {
				  String sysName = st.nextToken();
				  st.nextToken();
				  st.nextToken();
				  
				  zVMsystemManager sysMgr = zVMsystemManager.getInstance();
				  zVMsystem sys = sysMgr.getSystemByName(sysName);
				  
				  if (sys == null)
					  return;
			  }

			  // Warnings are printed at level 5.
			  msgDebugLevel = 5;
		  }
		  else if (msgClass.equals(BTSClientErrorMessage.class.getName()))
		  {
			  finalMsg = msgParts[msgParts.length-1];
			  
			  // Same scope rule as warnings: a three-token scope naming an unknown system
			  // suppresses the error.
			  String objectScope = msgParts[msgParts.length-2];
			  StringTokenizer st = new StringTokenizer(objectScope, ".");
			  
			  if(st.countTokens() == 3)
			  {
				  String sysName = st.nextToken();
				  st.nextToken();
				  st.nextToken();
				  
				  zVMsystemManager sysMgr = zVMsystemManager.getInstance();
				  zVMsystem sys = sysMgr.getSystemByName(sysName);
				  
				  if (sys == null)
					  return;
			  }
			  
			  // Errors are printed at level 3.
			  msgDebugLevel = 3;
		  }
		  else if (msgClass.equals(BTSMessagezVMBatchObjectAdded.class.getName()))
		  {
			  // Batch records carry type, system and comma-separated names in fields 3 to 5; e.g.
			  // "U1,U2,U3" becomes a list of three names.
			  String objectType = msgParts[3];
			  String objectSystem = msgParts[4];
			  String objectNames = msgParts[5];
			  
			  String[] objectNamesSplit = objectNames.split(",");
			  
			  // "BA" marks a batch add; the changed and removed branches use "BU" and "BD" for the
			  // same shape of descriptor.
			  WAVEObjectChangeDescriptor cd = createBatchChangeDescriptor("BA", Arrays.asList(objectNamesSplit), objectSystem, objectType);
			  
			  // For CPC and system types the delete-CPC menu is repopulated before the descriptor
			  // is queued.
			  if(cd.getObjectType().equals("zVMCPC") || cd.getObjectType().equals("zVMSystem"))
			  {
				  WAVEMenus.getInstance().repopulateDeleteCPCMenu();
			  }
			  
			  // The descriptor is only queued here; ChangeDescriptorManager applies it later.
			  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
			  
			  // No text is set, so batch adds are not printed to the output pane.
			  msgDebugLevel = 6;
		  }
		  else if (msgClass.equals(BTSMessagezVMBatchObjectChanged.class.getName()))
		  {
			  String objectType = msgParts[3];
			  String objectSystem = msgParts[4];
			  String objectNames = msgParts[5];
			  
			  String[] objectNamesSplit = objectNames.split(",");
			  
			  // Batch update with the same field layout and menu refresh as the batch add, and no
			  // output text.
			  WAVEObjectChangeDescriptor cd = createBatchChangeDescriptor("BU", Arrays.asList(objectNamesSplit), objectSystem, objectType);
			  
			  if(cd.getObjectType().equals("zVMCPC") || cd.getObjectType().equals("zVMSystem"))
			  {
				  WAVEMenus.getInstance().repopulateDeleteCPCMenu();
			  }
			  
			  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
		  }
		  else if (msgClass.equals(BTSMessagezVMBatchObjectRemoved.class.getName()))
		  {
			  String objectType = msgParts[3];
			  String objectSystem = msgParts[4];
			  String objectNames = msgParts[5];
			  
			  String[] objectNamesSplit = objectNames.split(",");
			  
			  // Batch delete with the same field layout and menu refresh as the batch add, and no
			  // output text.
			  WAVEObjectChangeDescriptor cd = createBatchChangeDescriptor("BD", Arrays.asList(objectNamesSplit), objectSystem, objectType);
			  
			  if(cd.getObjectType().equals("zVMCPC") || cd.getObjectType().equals("zVMSystem"))
			  {
				  WAVEMenus.getInstance().repopulateDeleteCPCMenu();
			  }
			  
			  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
		  }
		  else if (msgClass.equals(BTSMessagezVMObjectAdded.class.getName()))
		  {
			  // Single-object records carry the type in field 3 and the object ID in field 4; "A",
			  // "D" and "U" mark add, delete and update.
			  String objectType = msgParts[3];
			  String objectID = msgParts[4];
			  
			  WAVEObjectChangeDescriptor cd = createChangeDescriptor("A", objectID, objectType);
			  
			  if(cd.getObjectType().equals("zVMCPC") || cd.getObjectType().equals("zVMSystem"))
			  {
				  WAVEMenus.getInstance().repopulateDeleteCPCMenu();
			  }
			  
			  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
			  
			  msgDebugLevel = 6;
		  }
		  else if (msgClass.equals(BTSMessagezVMObjectRemoved.class.getName()))
		  {
			  String objectType = msgParts[3];
			  String objectID = msgParts[4];
			  
			  WAVEObjectChangeDescriptor cd = createChangeDescriptor("D", objectID, objectType);
			  
			  if(cd.getObjectType().equals("zVMCPC") || cd.getObjectType().equals("zVMSystem"))
			  {
				  WAVEMenus.getInstance().repopulateDeleteCPCMenu();
			  }
		  
			  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
		  
			  msgDebugLevel = 6;
		  }
		  else if (msgClass.equals(BTSMessagezVMObjectChanged.class.getName()))
		  {
			  String objectType = msgParts[3];
			  String objectID = msgParts[4];
			  
			  // Unlike add and remove, an update does not repopulate the delete-CPC menu.
			  WAVEObjectChangeDescriptor cd = createChangeDescriptor("U", objectID, objectType);
		  
			  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
			  
			  msgDebugLevel = 6;
		  }
		  else if (msgClass.equals(BTSMessageLinuxInstallationReady.class.getName()))
		  {
			  // Fields 3 to 5 are the object ID in the form system.guest, the initial password and
			  // the guest IP.
			  String objectID = msgParts[3];
			  String initialPassword = msgParts[4];
			  String guestIP = msgParts[5];
			  
			  if( objectID.indexOf(".")!= -1 )
			  {
				  // Splits at the first dot: "SYS1.LINUX01" gives system "SYS1" and guest
				  // "LINUX01"; an ID without a dot fires no event.
				  String sysName = objectID.substring(0, objectID.indexOf("."));
				  String guestName = objectID.substring(objectID.indexOf(".")+1);
				  
				  WAVEEventManager.getInstance().fireLinuxInstallationReadyForGuestEvent(sysName, guestName, initialPassword, guestIP);
			  }
			  
			  msgDebugLevel = 6;
		  }
		  else if (msgClass.equals(BTSMessagezVMObjectAttentionRequiredChanged.class.getName()))
		  {
			  // This record uses fields 1 to 3 for type, ID and flag, unlike the object messages
			  // that start at field 3.
			  String objectType = msgParts[1];
			  String objectID = msgParts[2];
			  String objectSystem;
			  String objectName;
			  
			  // An ID without a dot belongs to no system, so the system is shown as "N/A" and the
			  // whole ID is the name; for VNS the ID is resolved to the segment's name.
			  if(objectID.indexOf(".") < 0 )
			  {
				  objectSystem = "N/A";
				  objectName = objectID;
				  
				  if(objectType.equals("VNS"))
				  {
					  objectName = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID).getName();
				  }
			  }
			  else
			  {
				  // A dotted ID such as "SYS1.SEG7" gives system "SYS1" and name "SEG7"; for VNS
				  // the part after the dot is the segment ID looked up for its name.
				  objectSystem = objectID.substring(0, objectID.indexOf("."));
				  objectName = objectID.substring(objectID.indexOf(".")+1);
				  
				  if(objectType.equals("VNS"))
				  {
					  objectName = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectName).getName();
				  }
				  
				  if(objectType.equals("zVMLAN"))
				  {
				  }
				  
				  if(objectType.equals("zVMVSwitch"))
				  {
				  }
			  }
			  
			  // Boolean.valueOf yields true only for "true" in any case, so any other value
			  // removes the entry.
			  String isAttReq = msgParts[3];
			  
			  String severity = "";
			  String userSeverity = "";
			  
			  // Severity at field 5 and user severity at field 6 are optional and stay "" when
			  // absent; field 4 is not read.
			  if(msgParts.length > 5)
			  {
				  severity = msgParts[5];
			  }
			  if(msgParts.length > 6)
			  {
				  userSeverity = msgParts[6];
			  }
			  
			  // These keys are what the WAVEAttentionRequiredEntry constructor receives to
			  // describe the object.
			  HashMap<String, String> tmpMap = new HashMap<String, String>(); 
			  
			  tmpMap.put("WAVE_Attention_Required_Object_Type", objectType);
			  tmpMap.put("WAVE_Attention_Required_Object_System", objectSystem);
			  tmpMap.put("WAVE_Attention_Required_Object_Name", objectName);
			  tmpMap.put("WAVE_Attention_Required_Severity", severity);
			  tmpMap.put("WAVE_Attention_Required_User_Severity", userSeverity);
			  
			  // Final because the Runnables in addEntry and removeEntry capture it.
			  final WAVEAttentionRequiredEntry tmpEntry = new WAVEAttentionRequiredEntry(tmpMap);
			  
			  // The add or remove itself is deferred to the Swing event thread by addEntry or
			  // removeEntry.
			  if(Boolean.valueOf(isAttReq))
			  {
				  addEntry(tmpEntry);
			  }
			  else
			  {
				  removeEntry(tmpEntry);
			  }

			  // Printed at level 5 whether the object gained or lost the attention-required state.
			  finalMsg = "Attention required status changed for " + objectType + " " + objectName + " from z/VM System " + objectSystem;
			  
			  msgDebugLevel = 5;
		  }
		  else if (msgClass.equals(BTSMessageWAVESRVFileSystemUtilizationChanged.class.getName()))
		  {
			  finalMsg = "WAVESRV File System Utilization information: ";
			  StringBuffer msgToUser = new StringBuffer();
			  
			  // Field 1 is the exception count N, followed by N triples of device, mount point and
			  // percentage; a non-numeric count throws into the catch below.
			  int numberOfExceptions = Integer.parseInt(msgParts[1]);
			  
			  if( numberOfExceptions > 0 )
			  {
				  // each exception is a (device, mount point, utilization) triple following the count
				  for(int i = 1 ; i < numberOfExceptions + 1 ; i++)
				  {
					  // Triple i starts at field 3i-1: i=1 reads fields 2, 3, 4 and i=2 reads
					  // fields 5, 6, 7.
					  String tmpDev = msgParts[i*3-1];
					  String tmpMountPoint = msgParts[i*3];
					  String tmpUtilization = msgParts[i*3+1];
					  
					  msgToUser.append("Device " + tmpDev + " mounted on " + tmpMountPoint + " is " + tmpUtilization + "% utilized");
					  // A separator is added only between entries, so N=2 yields "A, B" with no
					  // trailing comma.
					  if( i < numberOfExceptions )
						  msgToUser.append(", ");
				  }

				  finalMsg += msgToUser.toString();
				  msgDebugLevel = 5;
			  }
			  else
			  {
				  // With a count of zero the text reports normal utilization at level 6.
				  finalMsg += "Utilization is normal.";
				  msgDebugLevel = 6;
			  }
			  
			  // Called in both branches; with no exceptions it receives an empty string.
			  WAVEapplication.showWAVESRVFileUtilizationWarning(msgToUser.toString());
		  }
		  else if (msgClass.equals(BTSMessageWAVEParametersChanged.class.getName()))
		  {
			  // Field 1 is the status; only "OK" can trigger a reload.
			  String status = msgParts[1];
			  if ("OK".equals(status))
			  {
				  finalMsg = GlobalProductName.productShortName + " Parameters Changed, reloading parameters...";
				  
				  // When the connection manager reports a security setting change, parameters are
				  // not reloaded and no change event fires.
				  if(!WAVEBTSConnectionManager.getInstance().isSecuritySettingChange())
				  {
					  WAVEParametersManager.getInstance().loadParametersFromDB(); // reload internal parameters
					  WAVEEventManager.getInstance().fireWAVEParametersChanged();
				  }
			  }
			  else
			  {
				  finalMsg = GlobalProductName.productShortName + " Parameters Not Changed, reloading parameters...";
			  }

			  // The lock is looked up by this message's class name; releaser and released are set,
			  // then notifyAll, all inside the lock's monitor, so any thread waiting on it sees
			  // both values once it wakes. The status is passed in both the OK and not-OK cases.
			  WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(BTSMessageWAVEParametersChanged.class.getName());
			  synchronized(lock)
			  {
				  // set the return value
				  lock.setReleaser(status);
				  // release the lock
				  lock.setReleased(true);
				  lock.notifyAll();
				  msgDebugLevel = 6;
			  }

		  }
		  else if (msgClass.equals(BTSMessagezVMSystemUtilizationChanged.class.getName()))
		  {
			  // Field 1 is the system name and field 2 the raw utilization data handed to
			  // updateUtilization; for an unknown system nothing is printed.
			  String sysName = msgParts[1];
			  zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			  
			  if (tmpSys != null)
			  {
				  boolean updateSuccess = tmpSys.updateUtilization(msgParts[2]);

				  if(updateSuccess)
				  {
					  finalMsg = "Resource Utilization updated for " + sysName;
					  // This descriptor is not queued; it carries the live system object and goes
					  // straight to the event manager.
					  WAVEObjectChangeDescriptor desc = createChangeDescriptor("U", sysName, "zVMSystem");
					  desc.setChangedObject(tmpSys);
					  WAVEEventManager.getInstance().fireSystemUtilizationUpdatedComponent(desc);
					  //Update and redraw hardware view utilization
					  TSHardwareView hardwareView = WAVEapplication.getInstance().getHardwareView();
					  // The hardware view redraw and the three further utilization events happen
					  // only when a hardware view exists.
					  if(hardwareView != null)
					  {
						  hardwareView.objectChanged(desc);
						  WAVEEventManager.getInstance().fireSystemUtilizationUpdated();
						  WAVEEventManager.getInstance().fireEnerpriseSystemUtilizationUpdated(tmpSys);
						  WAVEEventManager.getInstance().fireUtilizationPopupFramesUpdated(tmpSys);
					  }
				  }
				  else
					  finalMsg = "Resource Utilization could not changed for " + sysName;
			
				  // Level 9 is used whether the update succeeded or not.
				  msgDebugLevel = 9;
			  }
		  }
		  else if (msgClass.equals(BTSMessageShutdownWaveUser.class.getName()))
		  {
			  // The last field is the text and field 1 the user the shutdown is aimed at.
			  finalMsg = msgParts[msgParts.length-1];
			  
			  String userName = msgParts[1];
			  // The target is matched against "GUI" plus the current user name, e.g. "GUIADMIN"; a
			  // mismatch just prints the text.
			  String enqName = "GUI" + WAVEvariables.getInstance().getCurrWAVEUserName();

			  if(enqName.equals(userName)) 
			  {
				  // Only frames opened for the currently selected system are checked, and of those
				  // only CMS3270CLCFrame instances, passing true to dispose when the 3270 session
				  // is connected.
				  List<WAVEDialogFrame> openedWindows = WAVEOpenedFramesManager.getInstance().getOpenedFrameForSystem(WAVEvariables.getInstance().getCurrSelectedSystem());
				  
				  if(openedWindows != null)
				  {
					  Iterator<WAVEDialogFrame> it = openedWindows.iterator();
					  while(it.hasNext())
					  {
						  WAVEDialogFrame frm = it.next();
						  if( frm instanceof CMS3270CLCFrame )
						  {
							  // An exception from one frame's dispose is swallowed so the
							  // remaining frames are still closed.
							  try
							  {
								  if( ((CMS3270CLCFrame)frm).is3270Connected() )
									  ((CMS3270CLCFrame)frm).dispose(true);
								  else
									  ((CMS3270CLCFrame)frm).dispose(false);
							  }
							  catch (Exception e)
							  {
							  }
						  }
					  }
				  }
				  
				  // Disposal of the main frame is requested and the return skips printing the
				  // shutdown text.
				  MainApplicationFrame.getInstance().requestDispose();
				  return;
			  }
		  }
		  else if (msgClass.equals(BTSMessageWAVEServiceMachinesCheckResponse.class.getName()))
		  {			  
			  // Fields 1 to 5 are system, short, long, CSC and SMAPI results; events fire in the
			  // order SMAPI, SHORT, LONG, CSC.
			  String sysName = msgParts[1];
			  String shortResp = msgParts[2];
			  String longResp = msgParts[3];
			  String CSCResp = msgParts[4];
			  String smapiResp = msgParts[5];
			  
			  finalMsg = "Communication status for " + sysName + ": ";
			  finalMsg += "SMAPI: " + smapiResp;  //fire component
			  WAVEEventManager.getInstance().fireServiceMachineStatusChanged(sysName,"SMAPI",smapiResp);
			  finalMsg += ", Service Machines: ";
			  finalMsg += "Short: " + shortResp; //fire component
			  WAVEEventManager.getInstance().fireServiceMachineStatusChanged(sysName,"SHORT",shortResp);
			  finalMsg += ", Long: " + longResp; //fire component
			  WAVEEventManager.getInstance().fireServiceMachineStatusChanged(sysName,"LONG",longResp);
			  finalMsg += ", CSC: " + CSCResp; //fire component
			  WAVEEventManager.getInstance().fireServiceMachineStatusChanged(sysName,"CSC",CSCResp);
			  
			  // Any result equal to exactly "Failed" gives level 3; otherwise level 9.
			  if(longResp.equals("Failed") || shortResp.equals("Failed") || CSCResp.equals("Failed") || smapiResp.equals("Failed"))
				  msgDebugLevel = 3;
			  else
				  msgDebugLevel = 9;
		  }
		  else if (msgClass.equals(BTSMessageProjectAdded.class.getName()))
		  {
			  // Field 2 is the project name; an add is queued only when the project is not known
			  // locally, and otherwise no text is printed.
			  String projName = msgParts[2];
			  if(ProjectManager.getInstance().getProject(projName) == null)
			  {
                  // The manager is set directly to "PROJ", the same value setManagerForChangeType
                  // gives for "WAVEProject".
                  HashMap<String, String> changeMap = new HashMap<String, String>();
                          
                  changeMap.put("ID", projName);
                  changeMap.put("TYPE", "WAVEProject");
                  changeMap.put("CHANGE_TYPE", "A");
                  changeMap.put("MANAGER", "PROJ");
					  
                  WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
                      
                  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
				  
				  finalMsg = GlobalProductName.productName + " Project  " + projName + " was added.";
				  msgDebugLevel = 6;
			  }
		  }
		  else if (msgClass.equals(BTSMessageProjectChanged.class.getName()))
		  {
			  // A change is queued without checking whether the project exists locally.
			  String projName = msgParts[2];
			  
			  finalMsg = GlobalProductName.productName + " Project  " + projName + " was changed.";
			  msgDebugLevel = 6;
		  
              HashMap<String, String> changeMap = new HashMap<String, String>();
                      
              changeMap.put("ID", projName);
              changeMap.put("TYPE", "WAVEProject");
              changeMap.put("CHANGE_TYPE", "U");
              changeMap.put("MANAGER", "PROJ");
				  
              WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
                  
              ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
			  
		  }
		  else if (msgClass.equals(BTSMessageProjectRemoved.class.getName()))
		  {
			  String projName = msgParts[2];
			  // A removal is queued only when the project is known locally; otherwise no text is
			  // printed.
			  if(ProjectManager.getInstance().getProject(projName) != null)
			  {
                  HashMap<String, String> changeMap = new HashMap<String, String>();
                          
                  changeMap.put("ID", projName);
                  changeMap.put("TYPE", "WAVEProject");
                  changeMap.put("CHANGE_TYPE", "D");
                  changeMap.put("MANAGER", "PROJ");
					  
                  WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
                      
                  ChangeDescriptorManager.getInstance().insertChangeDescriptorToQueue(cd);
				  
				  finalMsg = GlobalProductName.productName + " Project  " + projName + " was removed.";
				  msgDebugLevel = 6;
			  }
		  }
		  else if (msgClass.equals(BTSMessageBTSMultipleWorkunitsDeleted.class.getName()))
		  {
			  // Work units are reloaded before the event fires, so listeners read the reloaded
			  // set.
			  BTSWorkunitManager.getInstance().reloadInternalWorkunits();
			  WAVEEventManager.getInstance().fireBTSMutlipleWorkunitsDeleted();
		  }
		  else if (msgClass.equals(BTSMessageCOREntryAdded.class.getName()))
		  {
			  // COR records carry work unit ID, request ID and COR ID in fields 1 to 3; the update
			  // worker thread reads the same positions.
			  String btsWorkunitID = msgParts[1];
			  String btsRequestID = msgParts[2];
			  String btsCORID = msgParts[3];
			  
			  WAVEEventManager.getInstance().fireCOREntryAdded(btsWorkunitID, btsRequestID, btsCORID);
		  }
		  else if (msgClass.equals(BTSMessageCOREntryUpdated.class.getName()))
		  {
			  // this should always be at the end of the queue (i.e. it shouldn't have a copy already there).
			  if(!corUpdatesQueue.contains(output))
				  corUpdatesQueue.add(output);
		  }
		  else if (msgClass.equals(BTSMessageCOREntryClosed.class.getName()))
		  {
			  String btsWorkunitID = msgParts[1];
			  String btsRequestID = msgParts[2];
			  String btsCORID = msgParts[3];
			  
			  WAVEEventManager.getInstance().fireCOREntryClosed(btsWorkunitID, btsRequestID, btsCORID);
		  }
		  else if (msgClass.equals(BTSMessageCOREntryDeleted.class.getName()))
		  {
			  String btsWorkunitID = msgParts[1];
			  String btsRequestID = msgParts[2];
			  String btsCORID = msgParts[3];
			  
			  WAVEEventManager.getInstance().fireCOREntryDeleted(btsWorkunitID, btsRequestID, btsCORID);
		  }
		  else if (msgClass.equals(BTSMessageSendMessage.class.getName()))
		  {
			  // Field 1 is the sender and field 2 the text; the tray balloon is shown only when a
			  // tray icon exists, with its action command set to "TASK" first.
			  String source = msgParts[1];
			  String message = msgParts[2];
			  
			  TrayIcon icon = WAVEapplication.getInstance().getSystemTrayIcon();
			  if(icon != null)
			  {
				  icon.setActionCommand("TASK");
				  icon.displayMessage(source + ": Send Message", message, TrayIcon.MessageType.INFO);
			  }
			  
			  finalMsg= "Received Send Message " + message;
		  }
		  else if (msgClass.equals(BTSMessageCORSystemEntryDeleted.class.getName()))
		  {
			  // Field 1 is passed on unparsed.
			  WAVEEventManager.getInstance().fireSystemCorEntryDeleted(msgParts[1]);
		  }
		  else if (msgClass.equals(BTSMessageCORSystemEntryRotate.class.getName()))
		  {
			  WAVEEventManager.getInstance().fireSystemCorEntryRotated(msgParts[1]);
		  }
		  else if (msgClass.equals(BTSMessageCORSystemEntryUpdated.class.getName()))
		  {
			  WAVEEventManager.getInstance().fireSystemCorEntryUpdated();
		  }
		  else if (msgClass.equals(BTSMessagezVMObjectAttentionRequiredUserSeverityChanged.class.getName()))
		  {
			  // Fields 1 to 4 are type, ID, system and the new user severity, passed straight to
			  // the attention-required manager.
			  String objectType = msgParts[1];
			  String objectID = msgParts[2];
			  String objectSys = msgParts[3];
			  String newUserSeverity = msgParts[4];
			  
			  WAVEAttentionRequiredManager.getInstance().updateSeverityForObject(objectType, objectID, objectSys, newUserSeverity);
		  }
		  else if (msgClass.equals(BTSMessageBTSStatsFlagChanged.class.getName()))
		  {
			  // parseBoolean yields true only for "true" in any case.
			  Boolean newFlagState  = Boolean.parseBoolean(msgParts[1]);
			  WAVEEventManager.getInstance().fireBTSPeriodicTaskFlagStateChangedEvent(newFlagState);
		  }
		  else if (msgClass.equals(BTSMessageWAVEUserProfileAdded.class.getName()))
		  {
		  }
		  else if (msgClass.equals(BTSMessageWAVEUserProfileChanged.class.getName()))
		  {
			  // Field 3 is trimmed before WAVEconv.str2int converts it to the profile ID.
			  Integer objectID = WAVEconv.str2int(msgParts[3].trim()); 
			  WAVEEventManager.getInstance().fireWAVEUserProfileChanged(objectID);			  			  			  
		  }
		  else if (msgClass.equals(BTSMessageWAVEUserProfileConnect.class.getName()))
		  {
		  }
		  else if (msgClass.equals(BTSMessageWAVEUserProfileDisconnect.class.getName()))
		  {
			  // Field 3 is the profile ID as in the changed message; field 4 is passed on as a
			  // string.
			  Integer objectID = WAVEconv.str2int(msgParts[3].trim()); 
			  String connect = msgParts[4];
			  WAVEEventManager.getInstance().fireWAVEUserProfileDisconnect(objectID, connect);			  			  			  
			  }
		  else if (msgClass.equals(BTSMessageWAVEUserProfileRemoved.class.getName()))
		  {
			  // Field 3 is the profile ID, trimmed and converted the same way.
			  Integer objectID = WAVEconv.str2int(msgParts[3].trim()); 
			  WAVEEventManager.getInstance().fireWAVEUserProfileRemoved(objectID);			  			  			  
			  }
		  else if (msgClass.equals(BTSMessageWAVESystemAdded.class.getName()))
		  {
			  // Same lock handshake as the parameters message, keyed by this message's class name,
			  // with field 1 as the released status.
			  String status = msgParts[1];
			  
			  WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(BTSMessageWAVESystemAdded.class.getName());
			  synchronized(lock)
			  {
				  // set the return value
				  lock.setReleaser(status);
				  // release the lock
				  lock.setReleased(true);
				  lock.notifyAll();
				  msgDebugLevel = 6;
			  }
		  }
		  else if (msgClass.equals(BTSMessageWAVEUserMessageBroadcast.class.getName()))
		  {
			  // Fields 2 to 5 are timestamp, sender, interrupt flag and text; field 1 is not read,
			  // and a non-numeric timestamp throws into the catch below.
			  String messageTimestamp = msgParts[2];
			  
			  String fromUserName = msgParts[3];

			  String shouldInterrupt = msgParts[4];
			  
			  String message = msgParts[5];
			  
			  // The regex matches a literal backslash followed by "n", so a text carrying
			  // "line1\nline2" as those characters becomes two real lines.
			  String finalMessage = message.replaceAll("\\\\n", "\n");
			  
			  long timestamp = Long.parseLong(messageTimestamp);
			  
			  WAVEUserBrodcastMessageDescriptor newDesc =  new WAVEUserBrodcastMessageDescriptor(fromUserName, finalMessage, shouldInterrupt, timestamp);
			  
			  // The message is stored, the status bar is flagged and only then is the event fired.
			  WAVEMessagingManager.getInstance().addNewMessage(newDesc);
			  WAVEStatusBar.getInstance().indicateNewMessage();
			  
			  WAVEEventManager.getInstance().fireNewWAVEMessageEvent(newDesc);
		  }
		  else if (msgClass.equals(BTSMessageKnowledgebaseBackup.class.getName()))
		  {
			  final String message = msgParts[1];
			  
			  // The dialog is shown on the Swing event thread; message is final so the Runnable
			  // can capture it.
			  SwingUtilities.invokeLater(new Runnable() {
				     public void run() {
				  JOptionPane.showMessageDialog(null, message, GlobalProductName.productShortName + " Database Backup", JOptionPane.INFORMATION_MESSAGE);
				  }
			  });
		  }
		  else if (msgClass.equals(BTSMessageGuestAssociationChanged.class.getName()))
		  {
			  // Fields 1 to 3 are directory ID, guest name and prototype flag; new Boolean(String)
			  // yields true only for "true" in any case.
			  Integer dirID = WAVEconv.str2int(msgParts[1]);
			 
			  String guestName = msgParts[2];
			  boolean isProtoUser = new Boolean(msgParts[3]);
			  
			  // Every system sharing the directory is checked, and a guest is changed only when
			  // its prototype state differs, so notification happens only on an actual change.
			  Iterator<zVMsystem> it = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator();
			  
			  while(it.hasNext())
			  {
				  zVMsystem sys = it.next();
				  zVMuser user = sys.getzVMuserByName(guestName);
				  
				  if( user != null )
				  {
					  if (user.isPrototype() != isProtoUser)
						  user.setAsPrototypeAndNotify(isProtoUser);
				  }
			  }
		  }
		  else if (msgClass.equals(BTSMessageGUIPopup.class.getName()))
		  {
			  // Fields 1 and 2 are passed as strings and field 3 is parsed as an int for the
			  // dialog.
			  WAVEapplication.showMsgDialog(msgParts[1], msgParts[2], Integer.parseInt(msgParts[3]));
		  }
		  else
			  finalMsg = output;
      }
      catch (Exception e)
      {
    	// On any failure the user sees an error dialog, the exception is logged, and the raw
    	// record is printed at whatever level had been set so far.
    	String msg = "Error parsing output from BTS\nPlease contact " + GlobalProductName.productShortName + " support";
    	WAVEapplication.getInstance().printExceptionMessage(msg, "Error", e);
        WAVEDebug.debugMsg(e);
        // The fallback text is the whole raw record, class name field included.
        finalMsg = output;
      }
      
      // Empty text means the branch chose to stay silent, so nothing is appended.
      if (finalMsg.length() > 0)
    	  MainApplicationFrame.getInstance().appendBTSOutput(finalMsg, msgDebugLevel);
  }
  
  /**
   * Worker that drains corUpdatesQueue and fires one COR-updated event per queued record.
   */
  class CORUpdaterThread extends WorkerThread
  {
	  public CORUpdaterThread() 
	  {
		  super("COR Updater Thread");
	  }
	  
	  public void run()
	  {
		  // shouldStop is checked only between records; while blocked in take() only an interrupt
		  // ends the wait, leaving through the InterruptedException branch.
		  while (!shouldStop)
		  {
			  try
			  {
				  String output = corUpdatesQueue.take();

				  String[] msgParts = output.split(";");
				  
				  // Same field positions as the COR added, closed and deleted records.
				  String btsWorkunitID = msgParts[1];
				  String btsRequestID = msgParts[2];
				  String btsCORID = msgParts[3];
				  
				  WAVEEventManager.getInstance().fireCOREntryUpdated(btsWorkunitID, btsRequestID, btsCORID);
			  }
			  catch(InterruptedException e)
			  {
				  break;
			  }
			  catch(RuntimeException e)
			  {
				  // A bad record is logged and the loop continues with the next one.
				  WAVEDebug.debugMsg(e);
			  }
		  }
	  }
  }
  
  /**
   * Builds a single-object descriptor from ID, TYPE and CHANGE_TYPE plus the MANAGER chosen from
   * the object type.
   */
  private WAVEObjectChangeDescriptor createChangeDescriptor(String changeType, String objectID, String objectType)
  {
      HashMap<String, String> changeMap = new HashMap<String, String>();
              
      changeMap.put("ID", objectID);
      changeMap.put("TYPE", objectType);
      changeMap.put("CHANGE_TYPE", changeType);
      
      setManagerForChangeType(objectType, changeMap);
		  
      return new WAVEObjectChangeDescriptor(changeMap);
  }
  
  /**
   * Batch descriptors put null under "ID" and carry the system under "System"; the names are
   * attached after construction through setObjectNames.
   */
  private WAVEObjectChangeDescriptor createBatchChangeDescriptor(String changeType, List<String> objectNames, String objectSystem, String objectType)
  {
      HashMap<String, String> changeMap = new HashMap<String, String>();
              
      changeMap.put("ID", null);
      changeMap.put("System", objectSystem);
      changeMap.put("TYPE", objectType);
      changeMap.put("CHANGE_TYPE", changeType);
      
      setManagerForChangeType(objectType, changeMap);
	  
      WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor(changeMap);
      
      desc.setObjectNames(objectNames);
      
      return desc;
  }
  
  /**
   * Maps an object type to a manager code, e.g. "zVMDevicePool" gives "DevicePool"; the three FCP
   * types share "FCP" and any unlisted type falls back to "SYS".
   */
  private void setManagerForChangeType(String objectType, HashMap<String, String> changeMap)
  {
      if("zVMCPC".equals(objectType))
          changeMap.put("MANAGER", "CPC");
      else if("zVMSystem".equals(objectType))
          changeMap.put("MANAGER", "SYS");
      else if("WAVEScript".equals(objectType))
          changeMap.put("MANAGER", "SCRIPT");
      else if("WAVEReport".equals(objectType))
          changeMap.put("MANAGER", "REPORT");
      else if("WaveUser".equals(objectType))
          changeMap.put("MANAGER", "WUSER");
      else if("WaveUserProfile".equals(objectType))
          changeMap.put("MANAGER", "WUSERPROF");
      else if("zVMRealDevice".equals(objectType))
          changeMap.put("MANAGER", "RealDevice");
      else if("zVMDevicePool".equals(objectType))
          changeMap.put("MANAGER", "DevicePool");
      else if("WAVEProject".equals(objectType))
          changeMap.put("MANAGER", "PROJ");
      else if("ManagedEntity".equals(objectType))
          changeMap.put("MANAGER", "ManagedEntity");
      else if("VNS".equals(objectType))
          changeMap.put("MANAGER", "VNS");
      else if("CustomAttribute".equals(objectType))
          changeMap.put("MANAGER", "GuestAttribute");
      else if("zVMDirectory".equals(objectType))
          changeMap.put("MANAGER", "Directory");
      else if("zVMFCPConnection".equals(objectType))
          changeMap.put("MANAGER", "FCP");
      else if("zVMFCPVolume".equals(objectType))
          changeMap.put("MANAGER", "FCP");
      else if("FCPTargetWWPN".equals(objectType))
          changeMap.put("MANAGER", "FCP");
      else if("LinuxRepository".equals(objectType))
          changeMap.put("MANAGER", "LinuxRepo");
      else if("zVMAccount".equals(objectType))
          changeMap.put("MANAGER", "VMAccount");
      else if("AGCEntry".equals(objectType))
          changeMap.put("MANAGER", "AGCManager");
      else
          changeMap.put("MANAGER", "SYS");
  }

	/**
	 * Adds a entry to the list in a thread safe manner
	 * 
	 * @param tmpEntry
	 */
	public void addEntry(final com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry tmpEntry)
	{
		// Defers both the list change and the global event to the Swing event thread, in that
		// order, since printOutput runs off that thread.
		SwingUtilities.invokeLater(new Runnable() {
		     public void run() { WAVEAttentionRequiredManager.getInstance().addEntryToList(tmpEntry);
				WAVEEventManager.getInstance().fireGlobalAttentionRequiredChangedEvent();
		}});
	}
	
	/**
	 * Removes a entry from the list in a thread safe manner
	 * 
	 * @param tmpEntry
	 */
	public void removeEntry(final com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry tmpEntry)
	{		
		// Same deferral as addEntry: the entry is removed first, then the global event fires on
		// the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			WAVEAttentionRequiredManager.getInstance().removeEntry(tmpEntry);
			WAVEEventManager.getInstance().fireGlobalAttentionRequiredChangedEvent();
		}});
	}
}
