package com.DORTAFEN.WAVE.BTS.Services;

import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Managers.BTSWorkerManager;
import com.DORTAFEN.WAVE.BTS.Managers.VMGuestRelocationManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessageSender;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredAGCUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredParameterUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGUIPopup;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSServiceMessageSender;
import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Executors.BTSQueueableRequestExecutor;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFCustomAttributeSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFDevicePoolSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFLinuxRepositorySQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFManagedEntitySQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFRealDeviceSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFWAVEUserScriptsSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFaccountSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFagcSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFcpcSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFdirectorySQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFdistributionSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFfcpSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFprojectSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFreportsSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFsystemSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFvnsSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.BTS.Threads.BTSHeartbeatManager;
import com.DORTAFEN.WAVE.BTS.Threads.BTSShutdownThread;
import com.DORTAFEN.WAVE.BTS.main.BTSMain;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.DBconnectionError;
import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.logging.WAVElog;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.DORTAFEN.WAVE.versionInfo.DBUpdateBuildStringGen;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLServerSocket;

/**
 * The BTS master service.<br>
 * It initializes the BTS, waits for connections from clients, queues the requests deployed by users
 * to the user and internal worker managers and routes the BTS messages to the connected clients and internal services.
 */

@Copyright("Licensed Materials - Property of ExampleCorp 5648-AE1 (c) Copyright ExampleCorp 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCorp.")
public class BTSMasterService extends BTSAbstractService{
	
	public static final String BTS_SCHEUDLER_USER_NAME = "WAVEBTSScheduler";
	public static final String BTS_ATT_REQ_USER_NAME   = "WAVEBTSAttReq";
	
	public static final String PARM_WORKER_NO       = "BTS_PARM_NumberOfWorkers";
	public static final String PARM_LISTENING_PORT  = "BTS_PARM_ListeningPort";
	public static final String PARM_BTS_VERSION     = "BTS_PARM_Version";
	/** allow closing the server listening socket and server */
	private boolean serverShouldRun = true;
	/**
	 * It starts true so the outer accept loop in run() runs at least once.
	 */
	private boolean socketReset     = true;
	private int dbConnectionAttempts = 0;
	
	/** exit code */
	public static final int DB_CONNECTION_FAILED_STATUS_CODE = 16;
	
	public static final String CSC_SYNC_OBJECT_ID="CSC_SYNC_OBJECT";
	
	/** a map of all clients that are currently connected to this server */
	private ConcurrentHashMap<BTSClient,     BTSClientRequestHandler> clientMap = new ConcurrentHashMap<BTSClient, BTSClientRequestHandler>();
	private ConcurrentHashMap<BTSClient,     BTSClientMessageSender> clientMessagingHandlerMap = new ConcurrentHashMap<BTSClient , BTSClientMessageSender>();
	private CopyOnWriteArrayList<BTSClientRequestHandler>  handshakeRequestHandlers = new  CopyOnWriteArrayList<BTSClientRequestHandler>();
	private ConcurrentHashMap<BTSClient , BTSServiceMessageSender> serviceMessagingSenderMap = new ConcurrentHashMap<BTSClient , BTSServiceMessageSender>();
	/**
	 * This map is keyed by service user name, not by client.
	 */
	private ConcurrentHashMap<String    , BTSOutputListener>   serviceMessageingHandlerMap = new ConcurrentHashMap<String, BTSOutputListener>();
	
	/** the queues for all messages */
	private LinkedBlockingQueue<Runnable> messagingQueue      = new LinkedBlockingQueue<Runnable>();
	
	/** the queue for all work units received */
	private LinkedBlockingQueue<Runnable> userWorkunitQueue      = new LinkedBlockingQueue<Runnable>();
	private LinkedBlockingQueue<Runnable> internalWorkunitQueue  = new LinkedBlockingQueue<Runnable>();
		
	/** the executors of the messages and of the user and internal requests */
	ThreadPoolExecutor     messageSender;
	BTSWorkerManager   userWorkerManager;
	BTSWorkerManager   internalWorkerManager;
	
	/** The BTS scheduler service */
	private BTSSchedulerService schedulerService;
	
	private BTSClient scheduleClient = null;
	private BTSClient AttReqClient = null;
	
	private static volatile BTSMasterService me;
	ServerSocket socket = null;

	/**
	 * This is a singleton class
	 * using a double checked singleton algorithm
	 * 
	 * @return the one and only object instance
	 */
	public static BTSMasterService getInstance()
	{
		// Double-checked locking. The volatile field makes sure other threads see the instance
		// only after it is fully built, and the second null check inside the lock stops two
		// threads from both constructing it.
		if (me == null)
		{
			synchronized(BTSMasterService.class)
			{
				if (me == null)
					me = new BTSMasterService();
			}
		}
		
		return me;
	}
	
	/**
	 * a private constructor
	 */
	private BTSMasterService()
	{
		super("BTS Master Service");
		WRS.getInstance().setWRSsql(new com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFwrsSQLBTS());
		
		/* build the external messages cache */
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS());
		ExternalResourcesMessageManager.getInstance().buildMessageCache();
		
		/* initialize the WAVEUserManager */
		WAVEUserDescriptorManager.getInstance().setUserSQL(new com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFwaveuserSQLBTS());
		WAVEUserProfileDescriptorManager.getInstance().setProfileSQL(new com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFwaveuserprofileSQLBTS());
		
		/* set the WAVE log's sql query execution object */
		WAVElog.setLogSQL(new com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFlogSQLBTS());
		
		/* set the parameters sql query execution object */
		WAVEParametersManager.getInstance().setParmsSQL(new com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS());
		/* get the parameters from the WAVESRV knowledgebase */
		WAVEParametersManager.getInstance().loadParametersFromDB();

		String tmpDBversion = WAVEParametersManager.getInstance().getParameter("WAVEDB_Version");
		if (tmpDBversion != null) {
			// The stored parameter holds only the bare version, while the BTS constant carries a
			// "Version " prefix. For example, a stored "1.2" matches a constant of "Version 1.2".
			// A mismatch or a missing parameter ends the process with exit code 8.
			if (!BTSMain.WAVEDB_VERSION.trim().equals("Version " + tmpDBversion.trim())) {
				WAVEDebug.debugMsg(this.getClass().getName(), "INVALID DB version! \n" + GlobalProductName.productShortName + " DB version is " + tmpDBversion + " \n" + GlobalProductName.productShortName + " BTS is expecting DB version " + BTSMain.WAVEDB_VERSION + " \n" + GlobalProductName.productShortName + " aborted ", WAVEDebug.DEBUG_LVL_ALWAYS);
				System.exit(8);
			}
		} else {
			WAVEDebug.debugMsg(this.getClass().getName(), "Could not get " + GlobalProductName.productShortName + " DB version! " + "\n" + "WAVESRV root partition might be full." + "\n" + GlobalProductName.productShortName + " aborted. ", WAVEDebug.DEBUG_LVL_ALWAYS);
			System.exit(8);
		}
		WAVEDebug.debugMsg(this.getClass().getName(), GlobalProductName.productShortName + " DB version " + BTSMain.WAVEDB_VERSION, WAVEDebug.DEBUG_LVL_ALWAYS);
		
		/* BTS specific - set the logged in user to be a super user */
		HashMap<String , Object> userProps = new HashMap<String, Object>();
		userProps.put("Name", "WAVEinit");
		userProps.put("rule", 11);
		userProps.put("superuser", true);
		userProps.put("slaWithInclusiveScope", false);
		
		WaveUserDescriptor user = new WaveUserDescriptor(userProps);
		
		// The startup identity is set as the current user before any manager loads data. The
		// DEQowner call then releases entries held under that name with type "Internal".
		WAVEvariables.getInstance().setCurrWAVEUser(user);
		
		WRS.getInstance().DEQowner(user.getName(), "Internal");

		/* on initialization, cleanup the WRS from all entries except the single user mode ones */
		List<HashMap<String , String>> wrsEntries = WRS.getInstance().getAllWRSEntries();
		
		// If the WRS entries cannot be read, the constructor stops here with serverShouldRun
		// false, and run() then logs the error and returns without starting anything.
		if (wrsEntries == null) {
			/* not performing the cleanup */
			serverShouldRun = false;
			
			return;
		}
		
		Iterator<HashMap<String , String>> enqI = wrsEntries.iterator();
		
		while (enqI.hasNext())
		{
			HashMap<String , String> tmpEnqMap = enqI.next();
			String tmpENQCode = tmpEnqMap.get("ENQCode");
			
			/**
			 * Note we are not DEQing single user mode entry.
			 */
			if (!((tmpENQCode.startsWith("WAVE_SINGLE_USER_MODE")) ||
				  (tmpENQCode.startsWith("WAVE_SINGLE_USER_MODE_START"))))
					WRS.getInstance().DEQForce(tmpENQCode);
		}
	}
	
	/**
	 * This function initializes the BTS by pre-loading all required data and objects
	 * and then waits for client connections.<br>
	 * the function uses the BTSClientRequestHandler classes in order to treat each of the new connections from the users,
	 * each connection is handled by its own client handler thread.
	 */
	public void run()
	{
		// serverShouldRun is false at this point only when the constructor could not read the WRS
		// entries.
		if (! serverShouldRun)
		{
			/* on init, db connection is not valid. */
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() ,"" , "BTSMasterService init error. Check DB service is up and disk space utilization. Aborting!", WAVEDebug.DEBUG_LVL_ALWAYS);
			/* close the connection for the db */
			connectionToSQL.getInstance().closeConnectionToDB();
			return;
		}
		
		long initStartTime = System.currentTimeMillis();
		
		// reconnect when the DB connection is lost, terminate the BTS after 5 failed attempts
		connectionToSQL.getInstance().registerDBError(new DBconnectionError() {
			@Override
			public void connectionError() {
				// Inside this anonymous class, this.getClass().getName() is the anonymous class
				// name, not BTSMasterService.
				String message = WAVEDebug.buildDebugMsg(this.getClass().getName(), this.getClass().getName());
				WAVEDebug.debugMsg(this.getClass().getName(), "Connection to DB lost.", WAVEDebug.DEBUG_LVL_ERROR);
				// This loops until the DB status turns true, with a 5 s sleep after every attempt.
				// The failure counter is shared across calls and reset on success. After 5
				// failures in a row (about 25 s) GUI clients get a popup, there is a 5 s pause so
				// the popup can be queued and sent, and then the process exits with
				// DB_CONNECTION_FAILED_STATUS_CODE.
				while (connectionToSQL.getInstance().getDBStatus() == false) {
					WAVEDebug.debugMsg(this.getClass().getName(), "Attempting to connect to DB...", WAVEDebug.DEBUG_LVL_INFORMATION);
					boolean connected = connectionToSQL.getInstance().reconnectToDB();
					if (connected) {
						dbConnectionAttempts = 0;
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", message, WAVEDebug.DEBUG_LVL_INFORMATION);
						WAVEDebug.debugMsg(this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Connection restored to DB",WAVEDebug.DEBUG_LVL_INFORMATION);
						WAVEDebug.debugMsg(this.getClass().getName(), "Connection restored to DB",WAVEDebug.DEBUG_LVL_INFORMATION);
						connectionToSQL.getInstance().setDBStatus(true);
					}
					else {
						dbConnectionAttempts++;
						if (dbConnectionAttempts >= 5) {
							Set<BTSClient> clientList = BTSMasterService.getInstance().getClientMap().keySet();
							Iterator<BTSClient> clientI = clientList.iterator();
							while (clientI.hasNext()) {
								BTSClient client =clientI.next();
								if (("GUI").equals(client.getType())) {
									BTSMasterService.getInstance().queueMessage(new BTSMessageGUIPopup(client, "The ExampleCorp Wave BTS has lost connection to the knowledgebase.\nThe BTS connection will terminate, and you will be disconnected from ExampleCorp Wave." , "Knowledgebase Error", 0));
								}
							}
							WAVEDebug.debugMsg(this.getClass().getName(), "BTS has lost connection to knowledgebase. Terminating BTS", WAVEDebug.DEBUG_LVL_ERROR);
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								WAVEDebug.debugMsg(this.getClass().getName(),"Sleep cycle was interrupted", WAVEDebug.DEBUG_LVL_DEBUG);
								WAVEDebug.debugMsg(this.getClass().getName(),e.getLocalizedMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
							}
							System.exit(DB_CONNECTION_FAILED_STATUS_CODE);
						}
						WAVEDebug.debugMsg(this.getClass().getName(), "Failed to connect to DB. Re-connection attempt: " + dbConnectionAttempts, WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						WAVEDebug.debugMsg(this.getClass().getName(),"Sleep cycle was interrupted", WAVEDebug.DEBUG_LVL_DEBUG);
						WAVEDebug.debugMsg(this.getClass().getName(),e.getLocalizedMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
					}
				}
						
			}
		});
		/* register the core logging mechanism
		 */
		WAVECORManager.getInstance();
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() ,"" , "Initializing Log ...", WAVEDebug.DEBUG_LVL_ALWAYS);
		/* set the debug output handler. the WAVEDebug output is written using the WAVECORManager,
		 * except for output produced while WAVEDebug itself is already writing
		 */
		WAVEDebug.registerOutputHandler(new DebugInterface()
		{
			public void writeOutput(Throwable t, int debugLevel) {
				if (!debugFromDebug())
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , t, debugLevel);
			}
			
			public void writeOutput(String content, int debugLevel) {
				if (!debugFromDebug())
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , content, debugLevel);
			}
			
			// This detects re-entry. If WAVEDebug appears more than once on the current stack, the
			// COR write was itself triggered from inside WAVEDebug, and the output is dropped to
			// avoid recursion. Only the simple class name is compared, so a nested class such as
			// WAVEDebug$X is not counted.
			private boolean debugFromDebug() {
				StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
				int debug = 0;

				for (int i = 0; i < stackElement.length; i++) {
					if (stackElement[i].getClassName().substring(stackElement[i].getClassName().lastIndexOf(".") + 1).equalsIgnoreCase("WAVEDebug")) {
						debug++;
						if (debug > 1) {
							return true;
						}
					}
				}
				return false;
			}

		});
		
		// The parameter check comes after the debug output handler is registered, so debug output
		// from here on goes to the COR log.
		if (!WAVEParametersManager.getInstance().isParamtersValid()) {
			System.err.println("Could not get " + GlobalProductName.productShortName + " parameters! " + "\n" + "WAVESRV root partition might be full." + "\n" + GlobalProductName.productShortName + " aborted. ");
			System.exit(8);
		}

		// Print the product and fixpack versions to the log file
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
				GlobalProductName.productShortName + " Version:     " + CommonsBuildStringGen.getMajorVersion(),
				WAVEDebug.DEBUG_LVL_ALWAYS);
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
				"WAVE Fixpack Version: " + CommonsBuildStringGen.getFixpackString(), WAVEDebug.DEBUG_LVL_ALWAYS);

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
				"Validating AES keys...", WAVEDebug.DEBUG_LVL_ALWAYS);

		/* loading and checking (validating) the keys */
		Boolean BTSAESok = false;

		BTSAESok = SecurityContext.getInstance().checkKeys();

		if ( ! BTSAESok )
		{
			 System.err.println( "Could not get " + GlobalProductName.productShortName + " Encryption Keys\n" + "" + GlobalProductName.productShortName + " aborted. ");
			 System.exit(8);
		}
		
		/* check if the managed guests pub+priv keys exist and if not, create and update them */
		String managedGuestsPrivateKey = SecurityContext.getManagedGuestPrivateKeyFromCache();
		String managedGuestsPublicKey = WAVEParametersManager.getInstance().getParameter("SECURITY_WAVEUSER_PUBKEY");

		// A null or empty value counts as missing. If either key group is missing, both are
		// regenerated. A failed generation is only logged and startup continues.
		boolean managedGuestsKeysMissing = managedGuestsPrivateKey == null
				|| managedGuestsPrivateKey.length() == 0;
		managedGuestsKeysMissing |= managedGuestsPublicKey == null
				|| managedGuestsPublicKey.length() == 0;
		
		/*
		 * check if the keys our WAVESRV uses to connect to our BTS linux servers
		 * exist or not. If they don't - generate new keys
		 */
		String btsLinuxServerDsaPrivateKey = SecurityContext.getBTSLinuxServerPrivateKeyDFromCache();
		String btsLinuxServerRsaPrivateKey = SecurityContext.getBTSLinuxServerPrivateKeyRFromCache();
		boolean btsLinuxServerKeyMissing = (btsLinuxServerDsaPrivateKey == null || btsLinuxServerDsaPrivateKey.length() == 0);
		btsLinuxServerKeyMissing |= (btsLinuxServerRsaPrivateKey == null || btsLinuxServerRsaPrivateKey.length() == 0);
		
		if (managedGuestsKeysMissing || btsLinuxServerKeyMissing) {
			String className = this.getClass().getName();
			WAVECORManager
					.getInstance()
					.updateSystemCOREntry(
							className,
							"",
							"Generating Private/Public key pair for WAVESRV and managed guests connections...", WAVEDebug.DEBUG_LVL_ALWAYS);
			boolean updateSuccessful = SecurityContext.generateAndUpdateKeys(2, false, false);
			if (!updateSuccessful)
			{
				WAVECORManager.getInstance().updateSystemCOREntry(className, "", "Error generating new pair of keys", WAVEDebug.DEBUG_LVL_ALWAYS);
			}
		}
		
		String managedGuestPublicFromCache = SecurityContext.getBTSLinuxServerPublicFromCache();
		WAVEDebug.debugMsg(this.getClass().getName(), "BTS Linux Server SSH public key: \n" + managedGuestPublicFromCache, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		/*
		 * set the debug level accordingly
		 */
		String strDebugLevel = WAVEParametersManager.getInstance().getParameter("DB_UPDATE_DAEMON_DEBUG_LEVEL");
		int debugLevel = WAVEconv.str2int(strDebugLevel);
		// Any lower value is raised to silence, and this is logged as an error.
		if (debugLevel < WAVEDebug.DEBUG_LVL_SILENCE)
		{
			debugLevel = WAVEDebug.DEBUG_LVL_SILENCE;
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error retrieving debug level, setting debug level to silence", WAVEDebug.DEBUG_LVL_ALWAYS);
		} else
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Setting debug level to " + WAVEDebug.getDebugLevelName(debugLevel), WAVEDebug.DEBUG_LVL_ALWAYS);
		}
		WAVEDebug.setDebugLevel(debugLevel);
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "WAVE parameters initialized", WAVEDebug.DEBUG_LVL_ALWAYS);
		
		/*
		 * Perform BTS workunit cleanup
		 * This part of the code should clean up any pending, active, or scheduled tasks that can be open from previous runs of the BTS
		 */
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Performing BTS Workunit cleanup...", WAVEDebug.DEBUG_LVL_ALWAYS);
		
		UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLBTS.getInstance().updateBTSworkunitStatus();
		
		
		if (retObj.isEndedOK()){
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"", "BTS changed "+retObj.getReturnData() + " BTS workunits from Active, Pending, Scheduled to Terminate Status.", WAVEDebug.DEBUG_LVL_DEBUG);	
			
	
		}
		else{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"", "BTS did not change any BTS workunits status from Active , Pending, Scheduled to Terminate.", WAVEDebug.DEBUG_LVL_DEBUG);
		}
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Performing BTS Request cleanup...", WAVEDebug.DEBUG_LVL_ALWAYS);
		
		UnifiedExternalReturnObject<Integer> reqActRetObj = ConnectionToSQLBTS.getInstance().updateBTSrequestAllStatusAndRC("Terminated", "Active", 1);
				
		if (reqActRetObj.isEndedOK()){
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS changed " + reqActRetObj.getReturnData() + " BTS Requests from \"Active\" to \"Terminated\".", WAVEDebug.DEBUG_LVL_DEBUG);	
			
	
		}
		else{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS did not change any BTS Requests from \"Active\" to \"Terminated\".", WAVEDebug.DEBUG_LVL_DEBUG);
			
		}
		
		   
		UnifiedExternalReturnObject<Integer> reqSchedRetObj = ConnectionToSQLBTS.getInstance().updateBTSrequestAllStatusAndRC("Terminated", "Scheduled", 1);
		
		
		if (reqSchedRetObj.isEndedOK()){
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS changed " + reqSchedRetObj.getReturnData() + " BTS Requests from \"Scheduled\" to \"Terminated\".", WAVEDebug.DEBUG_LVL_DEBUG);	
			
	
		}
		else{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS did not change any BTS Requests from \"Scheduled\" to \"Terminated\".", WAVEDebug.DEBUG_LVL_DEBUG);	
			
		}
		
		

					   
		/*
		 * set the sql query execution objects
		 */
		WAVEUserScriptManager.getInstance().setSrciptSQL(new SRFWAVEUserScriptsSQLBTS());

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Initializing Linux Repositories...", WAVEDebug.DEBUG_LVL_ALWAYS);
        
        LinuxRepositoryManager.getInstance().setLinuxRepositorySQL(new SRFLinuxRepositorySQLBTS());
        LinuxRepositoryManager.getInstance().loadAllRepositoriesFromDB();
		
        
        // reset the guest installation status in the knowledgebase
        ConnectionToSQLGuests.getInstance().resetGuestInstallationStatus();
        
		/* initialize the ZVM account manager */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing z/VM Accounts...", WAVEDebug.DEBUG_LVL_ALWAYS);
		ZVMAccountManager.getInstance().setAccountSQL(new SRFaccountSQLBTS());
		ZVMAccountManager.getInstance().loadAllAccountsFromDB();
		
		/*
		 * initialize the AGC.
		 */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing AGC...", WAVEDebug.DEBUG_LVL_ALWAYS);
		AGCManager.getInstance().setAgcSQL(new SRFagcSQLBTS());
		AGCManager.getInstance().AGCManagerInit();
		
		
		/*
		 * set the sql query execution objects
		 */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Project manager...", WAVEDebug.DEBUG_LVL_ALWAYS);
		ProjectManager.getInstance().setProjectSQL(new SRFprojectSQLBTS());
		ProjectManager.getInstance().getAllProjects();
		ProjectManager.getInstance().populateProjectsInScope();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Custom Attributes manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		CustomAttributeManager.getInstance().setCustomSQL(new SRFCustomAttributeSQLBTS());
		CustomAttributeManager.getInstance().loadAllAttributesFromDB();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Report Templates manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		ReportManager.getInstance().setReportsSQL(new SRFreportsSQLBTS());
		ReportManager.getInstance().loadAllReportsFromDB();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Managed Entity manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		/* initialize the managed entities manager */
		ManagedEntityManager.getInstance().setManagedSQL(new SRFManagedEntitySQLBTS());
		ManagedEntityManager.getInstance().loadAllEntitiesFromDB();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Distribution manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		/* initializing the distribution objects */
		DistributionManager.getInstance().setDistSQL(new SRFdistributionSQLBTS());
		DistributionManager.getInstance().populateDistributionMaps();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Directory manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		/* initializing the zVMDirectoryManager */
		zVMDirectoryManager.getInstance().setDirectorySQL(new SRFdirectorySQLBTS());
		zVMDirectoryManager.getInstance().loadAllDirectories();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing CPC manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		/* initializing the CPC manager */
		CPCManager.getInstance().setCPCsql(new SRFcpcSQLBTS());
		CPCManager.getInstance().reloadAllCPCs();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing z/VM system manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		/* initializing the zVMsystemManager here, systems left in autodetect are reset to suspended */
        zVMsystemManager.getInstance().setSystemSQL(new SRFsystemSQLBTS());
        zVMsystemManager.getInstance().reloadAllZVMSystems();

        // Systems left in "Autodetect" are set to "Suspend" in memory even when the knowledgebase
        // update fails. The failure is only logged.
        for (Iterator<zVMsystem> sysIt=zVMsystemManager.getInstance().getSystemsList().iterator(); sysIt.hasNext(); ){
            zVMsystem sys=sysIt.next();
            if("Autodetect".equals(sys.getStatus())){
                WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "BTS was shutdown while system "+sys.getName()+" was during autodetect. Reseting to suspended...", WAVEDebug.DEBUG_LVL_ALWAYS);
                UnifiedExternalReturnObject<Boolean> updStatusRet=ConnectionToSQLSystem.getInstance().updatezVMSystemStatus(sys.getName(), "Suspend");
                if(!updStatusRet.isEndedOK()){
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Error while updating z/VM system status in knowledgebase.", WAVEDebug.DEBUG_LVL_ERROR);
                }
                sys.setStatus("Suspend");
            }
        }

		/* initialize the device pools */
        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Device Pools...", WAVEDebug.DEBUG_LVL_ALWAYS);

		RealDeviceManager.getInstance().setRealDeviceSQL(new SRFRealDeviceSQLBTS());
		DevicePoolManager.getInstance().setDeviceSQL(new SRFDevicePoolSQLBTS());
		DevicePoolManager.getInstance().loadDevicePoolsFromDB();
		
		/* perform the loading of the FCP connections */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing FCP manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		FCPconnectionManager.getInstance().setFCPsql(new SRFfcpSQLBTS());
		FCPconnectionManager.getInstance().loadAll();
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing VNS manager...", WAVEDebug.DEBUG_LVL_ALWAYS);

		WAVEVirtualNetworkSegmentManager.getInstance().setVNSsql(new SRFvnsSQLBTS());
		WAVEVirtualNetworkSegmentManager.getInstance().loadAllVirtualNetowrkSegmentsFromDB();
		
		
		/*
		 * INITIALIZE HW ELEMENTS 
		 */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Hardware Elements...", WAVEDebug.DEBUG_LVL_ALWAYS);
		
		/* initialize the CPCs */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing CPCs...", WAVEDebug.DEBUG_LVL_ALWAYS);

		// Startup blocks here until the CPC list can be read, retrying every 5 s.
		while (CPCManager.getInstance().getAllCPCs() == null)
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Failed to get CPC List from DB, retrying...", WAVEDebug.DEBUG_LVL_ALWAYS);
			try {
				Thread.sleep(5000);
			} catch (Exception e) {WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , e, WAVEDebug.DEBUG_LVL_ERROR);};
			CPCManager.getInstance().reloadAllCPCs();
		}

		/* initializing z/VM systems */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing z/VM systems...", WAVEDebug.DEBUG_LVL_ALWAYS);

		// Startup blocks here until the z/VM system list is non-null. The size of that list sets
		// the internal worker count below.
		while (zVMsystemManager.getInstance().getSystemsList() == null)
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Failed to get z/VM System List from DB, retrying...", WAVEDebug.DEBUG_LVL_ALWAYS);
			try {
				Thread.sleep(5000);
			} catch (Exception e) {WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , e, WAVEDebug.DEBUG_LVL_ERROR);};
		}
		
		/*
		 * Initialize the TVP-API
		 */
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing TVP-API Connections...", WAVEDebug.DEBUG_LVL_ALWAYS);
		TVPAPIManager.getInstance().initTVPAPIManager();

		/*
		 * create the workers pools and start the workers.
		 */
		
		int numberOfUserWorkers = Integer.parseInt(WAVEParametersManager.getInstance().getParameter(PARM_WORKER_NO));
		WAVECORManager.getInstance().updateSystemCOREntry(
				this.getClass().getName(),
				"",
				"Initializing User BTS Workers ("
						+ numberOfUserWorkers + ")...", WAVEDebug.DEBUG_LVL_ALWAYS);
		/**
		 * Initialize user BTS Workers using the BTSWorkerManager.
		 */
		userWorkerManager = new BTSWorkerManager("User" , numberOfUserWorkers, numberOfUserWorkers, (long)100, TimeUnit.MILLISECONDS, userWorkunitQueue);
		
		userWorkerManager.prestartAllCoreThreads();
				
		/**
		 * number of internal threads depends on the number of zVMs configured:
		 * 4 workers for each zVM plus one.
		 */
		int numberOfInternalWorkers = (zVMsystemManager.getInstance().getSystemsList().size() * 4)
			+ 1;
		
		WAVECORManager.getInstance().updateSystemCOREntry(
				this.getClass().getName(),
				"",
				"Initializing internal BTS Workers ("
						+ numberOfInternalWorkers + ")...", WAVEDebug.DEBUG_LVL_ALWAYS);
		
		internalWorkerManager = new BTSWorkerManager("Internal" , numberOfInternalWorkers, numberOfInternalWorkers, (long)100, TimeUnit.MILLISECONDS, internalWorkunitQueue);
		
		internalWorkerManager.prestartAllCoreThreads();
		
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Message Broker...", WAVEDebug.DEBUG_LVL_ALWAYS);
		/*
		 * Create the single threaded message sender.
		 */
		messageSender = new ThreadPoolExecutor(1, 1 , 50000 , TimeUnit.MILLISECONDS , messagingQueue);
 
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Statistics Manager...", WAVEDebug.DEBUG_LVL_ALWAYS);
		/*
		 * Initialize the statistics manager.
		 */
		if (!BTSStatisticsManager.getInstance().initializeManager())
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Failed to Init BTS statistics manager. ", WAVEDebug.DEBUG_LVL_ALWAYS);
		}
		
		/* Initialization complete - get into the main loop of the BTS */
		/* keep waiting for new clients */
		/* this loop contains the socket initialization, children threads kicks and main message loop */
		/* this loop will iterate again if we reset connection */
		while (socketReset)
		{
			socketReset = false;
			serverShouldRun = true;
			
			/** Check whether the BTS should use TLS to encrypt the connection to the GUI */
	        Boolean useTLS = WAVEParametersManager.getInstance().getParameterBoolean("USE_BTS_GUI_TLS_ENC");
			if(useTLS==null){
	            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "" , "Failed loading TLS parameter for client connections, aborting...", WAVEDebug.DEBUG_LVL_ALWAYS);
	            System.exit(20);
	        }
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "" , "Initializing Listening Socket...", WAVEDebug.DEBUG_LVL_ALWAYS);
			try {
				int listenPort = Integer.parseInt(WAVEParametersManager.getInstance().getParameter(PARM_LISTENING_PORT));
				if(!useTLS){
					socket = new ServerSocket(listenPort);
				}
				else{
					/** Set the keystore, create the TLS socket and restrict its cipher suites */
					String certLoc = "/usr/wave/install/keystore.jks";
					if (System.getProperty("os.name").toLowerCase().startsWith("win"))
						certLoc=System.getenv().get("HOMEDRIVE") + "\\" + System.getenv().get("HOMEPATH") +"\\keystore.jks";
					// The keystore system properties are set before TLSSocket creates the server
					// socket; the password is the one BTSMain gives keytool for this keystore. On
					// Windows the keystore is read from HOMEDRIVE\HOMEPATH\keystore.jks instead of
					// the fixed install path.
					System.setProperty("javax.net.ssl.keyStore",certLoc);
					System.setProperty("javax.net.ssl.keyStorePassword",BTSMain.KEYSTORE_PASSWORD);
					
					TLSSocket tlsSocket = new TLSSocket();
					socket = tlsSocket.createServerTLSSocket(listenPort);
					
					/** The list of cipher algorithms that the server socket may use: allowed and not denied */ 
					ArrayList<String> CipherAlgorithms = new ArrayList<String>();
					// An enabled suite is kept when its name contains at least one allowed
					// fragment and no denied fragment. The contains check stops a suite from being
					// added twice when several allowed fragments match it. An empty result throws,
					// and the catch below treats it like a bind failure (exit 20).
					for (String supportedCipher : ((SSLServerSocket) socket).getEnabledCipherSuites()){
						if(supportedCipher.equalsIgnoreCase("null") || supportedCipher == null) continue;
						for (String allowedCipher : TLSSocket.ALLOWED_CIPHER_ALGORITHMS){
							if(supportedCipher.contains(allowedCipher)){
								boolean denied = false;
								for (String deniedCiphers : TLSSocket.DENIED_CIPHER_ALGORITHMS)
									if(supportedCipher.contains(deniedCiphers))
										denied = true;
								if(!denied && !CipherAlgorithms.contains(supportedCipher))
									CipherAlgorithms.add(supportedCipher);
							}
						}
					}
					if(CipherAlgorithms.isEmpty())
						throw new IOException("No cipher algorithms available.");
					((SSLServerSocket) socket).setEnabledCipherSuites(CipherAlgorithms.toArray(new String[0]));
				}
			} catch (IOException e) {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "" , e, WAVEDebug.DEBUG_LVL_ERROR);
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "" , "Could not bind to port " + WAVEParametersManager.getInstance().getParameter(PARM_LISTENING_PORT), WAVEDebug.DEBUG_LVL_ALWAYS);
				connectionToSQL.getInstance().closeConnectionToDB();
				System.exit(20);
				return;
			}
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing BTS Scheduler...", WAVEDebug.DEBUG_LVL_ALWAYS);

			schedulerService = new BTSSchedulerService(getScheduleClient());
			schedulerService.start();
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing Attention Required Service...", WAVEDebug.DEBUG_LVL_ALWAYS);
			BTSAttentionRequiredService attReqService = new BTSAttentionRequiredService(getAttReqClient());
			attReqService.start();

			// The shutdown hook is added only after the listener, the scheduler and the attention
			// required service exist.
			Runtime.getRuntime().addShutdownHook(new BTSShutdownThread());
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Initializing z/VM Guest Relocation Listener Service...", WAVEDebug.DEBUG_LVL_ALWAYS);

			/* call the VM Guest relocation manager constructor to initialize it */
			VMGuestRelocationManager.getInstance();
			
			/* debug the time it took to initialize the server */
			long initEndTime = System.currentTimeMillis();
				
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "BTS initialization complete in " + (initEndTime - initStartTime) + " ms, ready for client connections.", WAVEDebug.DEBUG_LVL_ALWAYS);
			
	
			/**
			 * Register the message senders of the internal services (scheduler and attention required),
			 * each of them receives only the message classes set as relevant for it.
			 */
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "BTS Client Handler for scheduller Initializing.", WAVEDebug.DEBUG_LVL_ALWAYS);
			
			// The keys are the same client instances that getScheduleClient and getAttReqClient
			// hand out, so routing finds the service senders only if those instances are reused.
			// The scheduler is registered for removed and changed object messages only.
			serviceMessagingSenderMap.put(getScheduleClient(), new BTSServiceMessageSender(BTS_SCHEUDLER_USER_NAME));
			serviceMessagingSenderMap.put(getAttReqClient(), new BTSServiceMessageSender(BTS_ATT_REQ_USER_NAME));
			serviceMessagingSenderMap.get(getScheduleClient()).setRelevantMessageClasses(BTSMessagezVMObjectRemoved.class.getName() , BTSMessagezVMObjectChanged.class.getName());
			serviceMessagingSenderMap.get(getAttReqClient()).setRelevantMessageClasses(	BTSMessagezVMObjectAdded.class.getName(), BTSMessagezVMObjectChanged.class.getName(), BTSMessagezVMObjectRemoved.class.getName(), 
																						BTSMessagezVMBatchObjectAdded.class.getName(), BTSMessagezVMBatchObjectChanged.class.getName(), BTSMessagezVMSystemUtilizationChanged.class.getName() , BTSMessageWAVEServiceMachinesCheckResponse.class.getName(), BTSMessageAttentionRequiredParameterUpdated.class.getName(), BTSMessageAttentionRequiredAGCUpdated.class.getName());
			
			/**
			 * waiting for clients and handle each client in a separate thread.
			 */
			while (serverShouldRun)
			{
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Waiting for client connections", WAVEDebug.DEBUG_LVL_ALWAYS);
		
				try {
					Socket tmpSocket;
					tmpSocket = socket.accept();
					// The flag is checked again after accept() returns, because terminate() or
					// resetConnection may have cleared it while the thread was blocked. A
					// connection accepted after that point is not handed to a handler.
					if (serverShouldRun)
					{
						tmpSocket.setKeepAlive(true);
						tmpSocket.setReceiveBufferSize(32768);
						tmpSocket.setSendBufferSize(32768);

						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Got new connection from " + tmpSocket.getInetAddress().getHostAddress(), WAVEDebug.DEBUG_LVL_ALWAYS);
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "BTS Client Handler Initializing.", WAVEDebug.DEBUG_LVL_ALWAYS);

						BTSClient client = new BTSClient();
						BTSClientRequestHandler	handler = new BTSClientRequestHandler(client , tmpSocket);
						// The handler stays in handshakeRequestHandlers until addClientToMap moves
						// it into clientMap. This lets resetConnection close sockets that are
						// still in the handshake.
						handshakeRequestHandlers.add(handler);
						handler.start();
					}
					else
					{
						break;
					}
				} catch (IOException e) {
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , e, WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
		
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Closing BTS socket.", WAVEDebug.DEBUG_LVL_ALWAYS);
			try {
				socket.close();
			} catch (IOException e) {WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Error closing BTS socket", WAVEDebug.DEBUG_LVL_ERROR);}

		}
		
		WAVECORManager.getInstance().closeSystemCOREntry();
	}

	/**
	 * this function is responsible for end connection to a client.
	 * all related objects are disconnected and the socket is closed.
	 * 
	 * @param client the client object
	 * @param reason the reason for the connection termination
	 * @param shouldDEQ is this end connection method should DEQ the owner and release user locks.
	 */
	public void endConnectionForClient(BTSClient client , String reason , boolean shouldDEQ)
	{
		// The client is marked as terminating first. The handler and sender are then looked up
		// before being removed from the maps, because the steps below still need them.
		client.setClientTerminating(true);
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "BTS Client for " + GlobalProductName.productShortName + " User " + client.getWAVEUserName() + " terminating. Reason: " + reason, WAVEDebug.DEBUG_LVL_ALWAYS);
		
		String baseMessage = "BTS Client for "+GlobalProductName.productShortName+" User " + client.getWAVEUserName() + " termination: ";
		
		// get the handler
		BTSClientRequestHandler handler = clientMap.get(client);
		
//		get the sender
		BTSClientMessageSender messageSender = clientMessagingHandlerMap.get(client);
		
		shutdownHandler(client.getWAVEUserName(), baseMessage, handler);
		
		// Unregistering the connection to BTSMaster service
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", baseMessage + "Unregistering BTS client...", WAVEDebug.DEBUG_LVL_ALWAYS);
		clientMap.remove(client);
		// UNREGISTER HEARTBEAT
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", baseMessage + "Unregistering Heartbeat tracking...", WAVEDebug.DEBUG_LVL_ALWAYS);
		BTSHeartbeatManager.getInstance().removeClientFromHearbeatMap(client);
				
		if (messageSender!=null)
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , baseMessage + "Closing Message Sender...", WAVEDebug.DEBUG_LVL_ALWAYS);
			messageSender.requestStop();
		}
		
		// Unregister message sender from the BTS master
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", baseMessage + "Unregistering Message Sender...", WAVEDebug.DEBUG_LVL_ALWAYS);
		clientMessagingHandlerMap.remove(client);
		
		
		// Resource locks are released only when the caller asks for it and the client was not
		// forced off. The login lock name joins type and user name with no separator; for example,
		// type "GUI" and user "user1" give "LOGIN_ENQ_FOR_GUIuser1".
		if (shouldDEQ && !client.isForcedLogOff()){			
			// DEQ wrs entry
        	WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", baseMessage + "Unregistering WRS entry...", WAVEDebug.DEBUG_LVL_ALWAYS);
        	ConnectionToSQLWRS.getInstance().WRSDEQowner(client.getWAVEUserName() , client.getType());
			
        	// DEQ the login ENQ
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", baseMessage + "Unregistering Login WRS entry...", WAVEDebug.DEBUG_LVL_ALWAYS);
			WRS.getInstance().DEQForce("LOGIN_ENQ_FOR_" + client.getType()+ client.getWAVEUserName());
			
		}
		
		// The termination audit is written at most once per client and only when a user name is
		// known. The flag stops repeated calls from auditing again.
		if (client.getWAVEUserName() != null && ! client.isAuditTerminating()){
			WAVEAuditManager.getInstance().writeAuditMessage("N/A", client.getWAVEUserName(), "N/A", "HWVB0272I", new LinkedList<String>());
			client.setAuditTerminating(true);
		}
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , baseMessage + "Termination complete. " +
																			"Client map size is: " + clientMap.size() + 
																			", Message Sender Map size is: " + clientMessagingHandlerMap.size(), WAVEDebug.DEBUG_LVL_ALWAYS);
		
	}

	/**
	 * Closes the socket of a client request handler.
	 * @param userName the user name written to the audit on failure
	 * @param baseMessage the prefix of the log messages
	 * @param handler the client request handler, may be null
	 */
	protected void shutdownHandler(String userName, String baseMessage, BTSClientRequestHandler handler) {
		// check if we are already closed the socket
		if (handler != null && handler.getSocket() != null)
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", baseMessage + "Closing socket...", WAVEDebug.DEBUG_LVL_ALWAYS);
			try {
		        handler.getSocket().close();
		    } catch (Exception e) {
		    	WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() ,  "" , baseMessage + "Error closing socket. Output: " + e.getClass() + ", " + e.getMessage()  , WAVEDebug.DEBUG_LVL_ALWAYS);
		    	WAVEAuditManager.getInstance().writeAuditMessage("N/A", userName, "N/A", "HWVB5272E", WAVEstr.convertStringsToLinkedList(new String[]{e.getMessage()}));
		    }
			
		}
	}

	
	/**
	 * insert the client to the client map.
	 * 
	 * @param newClient
	 * @param handler
	 */
	public void addClientToMap(BTSClient newClient, BTSClientRequestHandler handler) {
		// After this call, resetConnection no longer closes this handler's socket as a handshake
		// connection.
		clientMap.put(newClient, handler);
		handshakeRequestHandlers.remove(handler);
	}

	/**
	 * insert another object of the client to the messaging manager map.
	 * @param tmpClient
	 * @param messageHandler
	 */
	public void addClientMessagingManagerToMap(BTSClient tmpClient,
			BTSClientMessageSender messageHandler) {
		
		clientMessagingHandlerMap.put(tmpClient, messageHandler);
		
	}

	/**
	 * The lock is looked up in the sync repository under CSC_SYNC_OBJECT_ID.
	 */
	public ReentrantLock getCSCSyncObject() {
		return (ReentrantLock)WAVESyncObjectRepository.getInstance().getReentrantLockSyncObjectForID(CSC_SYNC_OBJECT_ID).getSyncData();
	}
	
	/**
	 * Verify if a CSC is in progress.
	 * @return true if the CSC sync object is locked, false otherwise.
	 */
	public boolean isCSCInProgress()
	{
		// This is true while any thread holds the CSC lock, not only the caller.
		return getCSCSyncObject().isLocked();
	}
	
	/**
	 * Method that adds a worker thread to the BTS pool of user created workers.
	 */
	public void addWorker() {
		// Core and maximum size are changed together so the user pool stays at a fixed size. The
		// maximum grows first: a core size above the maximum is refused.
		int size = userWorkerManager.getCorePoolSize()+1;
		userWorkerManager.setMaximumPoolSize(size);
		userWorkerManager.setCorePoolSize(size);
		
		userWorkerManager.prestartCoreThread();

	}

	/**
	 * Method that adds worker threads to the BTS pool of internal workers.
	 */
	public void addInternalWorkers(int numberOfWorkersToAdd) {
		// The maximum is raised first when needed, since a core size above the maximum is refused.
		// prestartAllCoreThreads then starts the new threads right away instead of waiting for work.
		internalWorkerManager.setMaximumPoolSize(Math.max(internalWorkerManager.getMaximumPoolSize(), internalWorkerManager.getCorePoolSize()+ numberOfWorkersToAdd));
		internalWorkerManager.setCorePoolSize(internalWorkerManager.getCorePoolSize()+ numberOfWorkersToAdd);
		internalWorkerManager.prestartAllCoreThreads();
	}
	
	/**
	 * Method that removes a worker thread from the BTS pool of user created workers.
	 */
	public void removeWorker() {
		int size = userWorkerManager.getCorePoolSize()-1;
		userWorkerManager.setCorePoolSize(size);
		userWorkerManager.setMaximumPoolSize(size);
	}
	
	/**
	 * Method that removes worker threads from the BTS pool of internal workers.
	 */
	public void removeInternalWorkers(int numberOfWorkersToRemove) {
		int currPoolSize = internalWorkerManager.getCorePoolSize();
		
		// The core size never drops below 1. Example: with 5 workers, removing 7 leaves 1, but 7
		// empty tasks are still queued.
		if (currPoolSize - numberOfWorkersToRemove <= 0)
		{
			/**
			 * not allowed to reduce core pool below one.
			 */
			internalWorkerManager.setCorePoolSize(1);
		} else
		{
			internalWorkerManager.setCorePoolSize(currPoolSize - numberOfWorkersToRemove);
		}
		
		// One empty task is queued for each removed worker. Idle workers wake up to take them,
		// which gives the pool a chance to retire threads above the reduced core size.
		for (int i=0;i<numberOfWorkersToRemove;i++)
			internalWorkerManager.execute(new Runnable() {
				public void run() {
					/**
					 * Do nothing
					 */
				}} );
	}

	/**
	 * Method to return the current worker count 
	 * @return the core pool size of the user workers
	 */
	public int getWorkerCount()
	{
		return userWorkerManager.getCorePoolSize();
	}
	
	/**
	 * Method to return the current count of internal workers
	 * @return the number of internal worker threads in the pool
	 */
	public int getInternalWorkerCount()
	{
		// This returns the live thread count, which can differ from the core size while the pool
		// is growing or shrinking.
		return internalWorkerManager.getPoolSize();
	}


	/**
	 * @return the schdulerService
	 */
	public BTSSchedulerService getSchdulerService() {
		return schedulerService;
	}

	/**
	 * Method that returns a map of user workunits and their statistic string representation
	 * @return the user workunits and their stats
	 */
	public ConcurrentHashMap<BTSRequest , String> getUserWorkerStats() {
		
		ConcurrentHashMap<BTSRequest , String> map = userWorkerManager.getWorkerStatMap();
		
		return map;
	}
	
	/**
	 * Method that returns a map of internal workunits and their statistic string representation
	 * @return the internal workunits and their stats
	 */
	public ConcurrentHashMap<BTSRequest , String> getInternalWorkerStats() {
		
		ConcurrentHashMap<BTSRequest , String> map = internalWorkerManager.getWorkerStatMap();
		
		return map;
	}

	/**
	 * a function to query the created worker thread names of a worker manager.
	 * @param managerName the manager name (either Internal or User)
	 * @return a list of the names of the worker threads created by that manager
	 */
	public List<String> getCreatedWorkerNamesForManager(String managerName)
	{
		List<String> retBuf = new ArrayList<String>();
		// We do not hold a list of the threads that we have created,
		// so we loop over the active threads of the root thread group and take the relevant ones.
		ThreadGroup tg;
		// This climbs to the root thread group so that workers in any subgroup are found.
		for (tg = Thread.currentThread().getThreadGroup(); tg.getParent() != null; tg = tg.getParent()) {}
		// The array has 5 spare slots, because enumerate drops any threads beyond the array length
		// that were started after activeCount was read.
		Thread[] t = new Thread[tg.activeCount()+5]; // extra room for threads created meanwhile
		
		int numThreads = tg.enumerate(t);
		for (int i=0;i<numThreads;i++)
		{
			if (t[i] == null)
				continue;
			String name = t[i].getName();
			
			// Worker names are matched by prefix; for example, "Internal" matches names starting
			// with "Internal BTS Worker Thread".
			if ((name != null) && (name.startsWith(managerName+" BTS Worker Thread")))
			{
				retBuf.add(name);
			}
			
		}
		
		return retBuf;
	}

	/**
	 * Method that returns the number of user workers as a string.
	 * @return the number of user workers
	 */
	public String getNumberOfUserWorkers() {
		return String.valueOf(userWorkerManager.getPoolSize());
	}

	/**
	 * Method that returns the number of internal workers as a string.
	 * @return the number of internal workers
	 */
	public String getNumberOfInternalWorkers() {
		return String.valueOf(internalWorkerManager.getPoolSize());
	}

	/**
	 * Method that returns the size of the user worker queue.
	 * @return a string representing the number of elements in the user worker queue.
	 */
	public String getUserWorkerQueueSize() {
		return String.valueOf(this.userWorkerManager.getQueue().size());
	}
	
	/**
	 * Method that returns the size of the internal worker queue.
	 * @return a string representing the number of elements in the internal worker queue.
	 */
	public String getInternalWorkerQueueSize() {
		return String.valueOf(this.internalWorkerManager.getQueue().size());
	}
	
	/**
	 * Method that returns the elements inside the user worker queue.
	 * @return a list of the elements in the queue.
	 */
	public List<BTSQueueableRequestExecutor> getUserWorkerQueueElements()
	{
		List<BTSQueueableRequestExecutor> retBuf = new ArrayList<BTSQueueableRequestExecutor>();
		
		Iterator<Runnable> procI = userWorkerManager.getQueue().iterator();
		
		while (procI.hasNext())
		{
			Runnable runnable = procI.next();
			if (runnable instanceof BTSQueueableRequestExecutor)
			{
				BTSQueueableRequestExecutor tmpProc = (BTSQueueableRequestExecutor)runnable;
				retBuf.add(tmpProc);
			}
			
		}
		
		return retBuf;
	}
	
	/**
	 * Method that returns the elements inside the internal worker queue.
	 * @return a list of the elements in the queue.
	 */
	public List<BTSQueueableRequestExecutor> getInternalWorkerQueueElements()
	{
		List<BTSQueueableRequestExecutor> retBuf = new ArrayList<BTSQueueableRequestExecutor>();
		
		Iterator<Runnable> procI = internalWorkerManager.getQueue().iterator();
		
		while (procI.hasNext())
		{
			Runnable runnable = procI.next();
			if (runnable instanceof BTSQueueableRequestExecutor)
			{
				BTSQueueableRequestExecutor tmpProc = (BTSQueueableRequestExecutor)runnable;
				retBuf.add(tmpProc);
			}
			
		}
		
		return retBuf;
	}
	
	/**
	 * Routes a message to the clients and internal services according to the notification
	 * level of the message (0 self, 2 global, 3 user specific) or of its request (0 self, 1 others, 2 global, 3 user specific).
	 */
	public synchronized void queueMessage(BTSMessage msg) {
		try
		{
			int requestNotificationLevel = 0;
			int msgNotificationLevel = msg.getNotificationLevel();
			
			if (msgNotificationLevel == 2)
			{
				Iterator<BTSClient> clientI = BTSMasterService.getInstance().getClientMap().keySet().iterator();
				
				while (clientI.hasNext())
				{
					BTSClient tmpClient = clientI.next();
					insertMessageToQueue(tmpClient, msg);
				}
				
				Iterator<BTSClient> internalIt = BTSMasterService.getInstance().getServiceMap().keySet().iterator();
				
				while (internalIt.hasNext())
				{
					BTSClient tmpClient = internalIt.next();
					insertMessageToService(tmpClient, msg);
				}
				
				
				
				return;
			} else if (msgNotificationLevel == 3)
			{
				requestNotificationLevel = 3;
			} else { // BTSRequest
				try{
				requestNotificationLevel = msg.getBTSRequest().getNotificationLevel();
				} catch (Exception e)
				{
					requestNotificationLevel = 2;
				}
			}
			
			// A message level of 0 always goes back only to the originating client, whatever the
			// request level is. Clients of type "Internal" are served through their service
			// sender, not a client message sender.
			if (msgNotificationLevel == 0)
			{
				if ("Internal".equals(msg.getClient().getType()))
				{
					insertMessageToService(msg.getClient(), msg);
				} else
				{
				
					insertMessageToQueue(msg.getClient(), msg);
				}
			} else {
				switch (requestNotificationLevel)
				{
					case 0: 
							if ("Internal".equals(msg.getClient().getType()))
							{
								insertMessageToService(msg.getClient(), msg);
							} else
							{
							
								insertMessageToQueue(msg.getClient(), msg);
							}
							
							break;
					// Level 1 goes to every client and service except the originator.
					case 1: 
							Iterator<BTSClient> clientI = BTSMasterService.getInstance().getClientMap().keySet().iterator();

							while (clientI.hasNext())
							{
								BTSClient tmpClient = clientI.next();
								if (!tmpClient.equals(msg.getClient()))
									insertMessageToQueue(tmpClient, msg);
							}
							
							Iterator<BTSClient> internalIt = BTSMasterService.getInstance().getServiceMap().keySet().iterator();
							
							while (internalIt.hasNext())
							{
								BTSClient tmpClient = internalIt.next();
								if (!tmpClient.equals(msg.getClient()))
								{
									insertMessageToService(tmpClient, msg);
								}
							}
							
							
							break;
					// Level 3 reaches only connected clients that the message targets by user
					// name. Internal services never receive user-specific messages.
					case 3:
							/**
							 * insert the message only to relevant user.
							 */
							Iterator<BTSClient> clientUsersI = BTSMasterService.getInstance().getClientMap().keySet().iterator();

							while (clientUsersI.hasNext())
							{
								BTSClient tmpClient = clientUsersI.next();
								if (msg.doesTargetUser(tmpClient.getWAVEUserName()))
								{
									insertMessageToQueue(tmpClient, msg);
								}
							}
							
							break;
							
						
					case 2:
							Iterator<BTSClient> clientGlobI = BTSMasterService.getInstance().getClientMap().keySet().iterator();

							while (clientGlobI.hasNext())
							{
								BTSClient tmpClient = clientGlobI.next();
									insertMessageToQueue(tmpClient, msg);
							}
							
							Iterator<BTSClient> internalIt2 = BTSMasterService.getInstance().getServiceMap().keySet().iterator();
							
							while (internalIt2.hasNext())
							{
								BTSClient tmpClient = internalIt2.next();
									insertMessageToService(tmpClient, msg);
							}
							
							
							break;
							
						
					// Any other request level is dropped without delivery.
					default:
							break;

				}
			}
		} catch (RuntimeException e)
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"" , "Error sending message", WAVEDebug.DEBUG_LVL_ERROR);
		}
	}

	private ConcurrentHashMap<BTSClient, BTSServiceMessageSender> getServiceMap() {
		
		return serviceMessagingSenderMap;
	}

	private void insertMessageToQueue(BTSClient tmpClient, BTSMessage msg) {
		BTSClientMessageSender messageHandler = clientMessagingHandlerMap.get(tmpClient);
		
		// Messages are skipped for clients that have no registered sender or are terminating.
		if ((messageHandler != null) && (!tmpClient.isTerminating()))
		{
			messageHandler.insertToQueue(msg);
		}
	}

	private void insertMessageToService(BTSClient tmpClient, BTSMessage msg) {
		
		BTSServiceMessageSender messageHandler = serviceMessagingSenderMap.get(tmpClient);

		// Services receive only message classes registered as relevant through
		// setRelevantMessageClasses. Matching is by fully qualified class name.
		if ((messageHandler != null) && (messageHandler.isMessageRelevantForService(msg.getClass().getName())) && (!tmpClient.isTerminating()))
		{
			messageHandler.insertToQueue(msg);
		}			

	}

	/**
	 * Returns null for a null client or a client that is not registered.
	 */
	public Socket getSocketForClient(BTSClient client)
	{
		if (client == null)
			return null;
		
		BTSClientRequestHandler tmpClientHandler = clientMap.get(client);
		
		if (tmpClientHandler == null)
			return null;
		
		return tmpClientHandler.getSocket();
	}
	
	public ConcurrentHashMap<BTSClient,     BTSClientRequestHandler> getClientMap() {
		
		return clientMap;
	}
	
	/**
	 * verifies that the BTS version sent by the client is the version supported by the server
	 * @param version the version sent by the client
	 * @return true if the version equals the BTS version parameter
	 */
	public boolean isVersionSupported(String version)
	{
		// The comparison is exact and case-sensitive, and the version must not be null.
		if (version.equals(WAVEParametersManager.getInstance().getParameter(PARM_BTS_VERSION)))
			return true;
		else
			return false;
	}

	/**
	 * @return the BTS and commons version and build, as "Version v Build b;Version v Fixpack f"
	 */
	public String getVersionBuildInfo()
	{
		return DBUpdateBuildStringGen.getMajorBuildString() + ";" + CommonsBuildStringGen.getMajorVersionString() + " Fixpack " + CommonsBuildStringGen.getFixpackString();
	}

	/**
	 * This function queues a BTS request to run in the correct Workers manager.
	 * @param reqToQueue
	 * @return status code of the queueing, currently supports 0 for success and 1 for skipped due to similar job found in the queue.
	 */
	public int queueBTSRequest(BTSQueueableRequest reqToQueue) {
		int submitRC = 0;
		
		// get the manager that we should use
		BTSWorkerManager managerToExecuteRequest = userWorkerManager;
		String managerName = "User";
		
		String requestor = reqToQueue.getBTSWorkunit().getClient().getWAVEUserName();
		
		// Only requests from the scheduler user go to the internal pool. Everything else,
		// including the attention required service, goes to the user pool.
		if (requestor.equals(BTSMasterService.BTS_SCHEUDLER_USER_NAME))
		{
			managerToExecuteRequest = internalWorkerManager;
			managerName = "Internal";
		}
		
		// Global requests are deduplicated against requests still waiting in the chosen manager's
		// queue. Requests already running have left the queue and are not compared. A waiting
		// request of the same class with equal request parameters makes this call return 1 without
		// queueing anything.
		if (reqToQueue.isGlobal())
		{
			/**
			 * look in the queue of the proper manager for a similar global request that is already waiting.
			 */
			Iterator<Runnable> reqI = managerToExecuteRequest.getQueue().iterator();
			while (reqI.hasNext())
			{
				Runnable runnable = reqI.next();
				if (!(runnable instanceof BTSQueueableRequestExecutor))
					continue;
				
				BTSQueueableRequestExecutor tmpProc = (BTSQueueableRequestExecutor)runnable;
				if ( 		(tmpProc.getBTSRequest() == null) ||
							(!tmpProc.getBTSRequest().isGlobal()) ||
							(!tmpProc.getBTSRequest().getClass().equals(reqToQueue.getClass())) ||
							(!tmpProc.getBTSRequest().getRequestParameters().equals(reqToQueue.getRequestParameters()))
					)
						continue;
				
				submitRC = 1;
			}
		}
		
		if (submitRC == 0)
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS Workunit " + reqToQueue.getRequestID() + " added to " + managerName + " worker queue", WAVEDebug.DEBUG_LVL_DEBUG);
			// The queue time is stamped just before submission, so it measures time spent waiting
			// in the queue.
			reqToQueue.setQueueTime(System.currentTimeMillis());
			managerToExecuteRequest.execute(new BTSQueueableRequestExecutor(reqToQueue));
		}
		
		
		return submitRC;
	}

	/** Method used to shutdown the BTS.
	 * It tells the main loop to stop accepting client connections.
	 */
	public void terminate() {
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "Closing receiving socket...", WAVEDebug.DEBUG_LVL_INFORMATION);
		serverShouldRun = false;
	}
	

	/** Shutting down the BTS scheduler service.
	 */
	public void terminateScheduler() {
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "Shutting down scheduler service...", WAVEDebug.DEBUG_LVL_INFORMATION);
		schedulerService.terminate();
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "Scheduler service terminated.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
	}

	/**
	 * Terminate the user workers manager
	 * @return the list of Runnable objects that were pending execution.
	 */
	public List<Runnable> terminateUserWorkerManager() {
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "Shutting down BTS User Workers...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// shutdownNow interrupts running workers and returns the tasks that never started. The
		// loop then polls every 100 ms until all threads have ended and ignores interruptions.
		List<Runnable> retList = userWorkerManager.shutdownNow();
		
		// wait until terminated
		while (!userWorkerManager.isTerminated())
			try {Thread.sleep(100L);} catch (InterruptedException e) {};
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "BTS User Workers terminated.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		return retList;
	}

	/**
	 * Terminate the internal workers manager
	 * @return the list of Runnable objects that were pending execution.
	 */
	public List<Runnable> terminateIntenralWorkerManager() {
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "Shutting down BTS Internal Workers...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// This works the same way as the user pool: pending tasks are returned and the method
		// blocks until every internal worker has ended.
		List<Runnable> retList = internalWorkerManager.shutdownNow();
		
		// wait until terminated
		while (!internalWorkerManager.isTerminated())
			try {Thread.sleep(100L);} catch (InterruptedException e) {};
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "BTS Internal Workers terminated.", WAVEDebug.DEBUG_LVL_INFORMATION);
		return retList;
	}

	/**
	 * Terminate the messaging manager
	 * @return the list of Runnable objects that were pending execution.
	 */
	public List<Runnable> terminateMessagingManager() {
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "Shutting down Messaging subsystem...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Messages still queued are returned, not sent.
		List<Runnable> retList = messageSender.shutdownNow();
		
		// wait until terminated
		while (!messageSender.isTerminated())
			try {Thread.sleep(100L);} catch (InterruptedException e) {};
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName() , "" , "Messaging subsystem terminated.", WAVEDebug.DEBUG_LVL_INFORMATION);
		return retList;
	}

	/** Method to return a client instance only for a specific user name and client type.
	 * @param userName the user name
	 * @param type the client type
	 * @return the specific BTSClient instance or null if not found.
	 */
	public BTSClient getBTSClientForUserAndType(String userName, String type) {
		Set<BTSClient> Clients = getClientMap().keySet();
		
		Iterator<BTSClient> iClient = Clients.iterator();
		
		while (iClient.hasNext())
		{
			BTSClient currClient = iClient.next();
			// The user name is matched without regard to case, and the type with exact case. Both
			// must be non-null for every connected client.
			if ((currClient.getWAVEUserName().equalsIgnoreCase(userName)) && (currClient.getType().equals(type)))
				return currClient;
		}
		
		return null;
	}

	/**
	 * Method that returns the first BTSClientMessageSender found for the parameter username and usertype.
	 * @param userName the name of the user
	 * @param userType the type of the user
	 * @return the first BTSClientMessageSender in the map that matches the criteria
	 */
	public BTSClientMessageSender getBTSMessageSenderForUser(String userName,
			String userType) {
		
		Iterator<Map.Entry<BTSClient, BTSClientMessageSender>> senderI = clientMessagingHandlerMap.entrySet().iterator();
		
		while (senderI.hasNext())
		{
			Map.Entry<BTSClient, BTSClientMessageSender> senderEnt = senderI.next();
			BTSClient tmpClient = senderEnt.getKey();
			
			// Unlike getBTSClientForUserAndType, the user name is matched with exact case here.
			if ((tmpClient.getWAVEUserName().equals(userName)) && (tmpClient.getType().equals(userType)))
			{
				return senderEnt.getValue();
			}
		
		}
		return null;
	}

	/**
	 * Method that returns the BTSClientRequestHandler for a real connected client.
	 * @param currClient the BTSClient to search a request handler for
	 * @return the request handler that is related to the parameter client object
	 */
	public BTSClientRequestHandler getBTSRequestHandler(BTSClient currClient) {
		return getClientMap().get(currClient);
	}
	
	/**
	 * Method that returns the single BTS scheduler client, or initializes one and stores it for reference.
	 * @return the client object for the BTS scheduler
	 */
	public BTSClient getScheduleClient()
	{
		// The same instance must be returned every time, because it is the key for the scheduler's
		// service sender.
		if (scheduleClient == null)
			scheduleClient = new BTSClient(BTS_SCHEUDLER_USER_NAME , "" , false , "" , "" , "Internal");
		
		return scheduleClient;
	}
	
	/**
	 * Method that returns the single attention required service client, or initializes one and stores it for reference.
	 * @return the client object for the attention required service
	 */
	public BTSClient getAttReqClient()
	{
		// The same instance must be returned every time, because it is the key for the attention
		// required service sender.
		if (AttReqClient == null)
			AttReqClient = new BTSClient(BTS_ATT_REQ_USER_NAME , "" , false , "" , "" , "Internal");
		
		return AttReqClient;
	}

	/**
	 * return the writer to a specific client.
	 * @param client the client
	 * @return the object output stream
	 */
	public ObjectOutputStream getWriterForClient(BTSClient client) {
		
		// Returns null for a null client or a client that is not registered.
		if (client == null)
			return null;
		
		BTSClientRequestHandler tmpClientHandler = clientMap.get(client);
		
		if (tmpClientHandler == null)
			return null;
		
		return tmpClientHandler.getWriter();
	}

	/**
	 * @return the size of the message queue of the client's message sender
	 */
	public int getQueueSizeForClient(BTSClient tmpClient) {
		
		// The client must have a registered message sender.
		return clientMessagingHandlerMap.get(tmpClient).getQueueSize();
	}

	/** Method that resets the listening socket and ends the connections of all clients.
	 * The connection of the requestor is ended after a short delay.
	 * 
	 * @param requestor The BTSClient that initiated the reset
	 */
	public void resetConnection(final BTSClient requestor) {
		// Both flags are set before the socket is closed. Closing the socket makes the blocked
		// accept() throw, the inner loop then sees serverShouldRun false, and the outer loop sees
		// socketReset true and builds a new listening socket.
		this.serverShouldRun = false;
		this.socketReset = true;
		
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException e1) { }
		}
		
		// close previous handlers
		final String baseMessage = "Termination for unknown connection :";
		
		// Connections accepted but not yet registered through addClientToMap are only in this
		// list. Their sockets are closed here, because the loop over registered clients below
		// would never reach them.
		for (BTSClientRequestHandler handler : handshakeRequestHandlers) {
			shutdownHandler("Unknown", baseMessage, handler);
		}
		
		handshakeRequestHandlers.clear();
		
		// Registered clients other than the requestor are ended straight away, with a DEQ of their
		// resources. The requestor is ended by the delayed thread below instead.
		for (BTSClient client : clientMessagingHandlerMap.keySet()) {
			if (!client.equals(requestor))
				endConnectionForClient(client, "Connection Encryption Reset", true);
		}
		
		/**
		 * end the connection of the current requestor after a 1 sec delay.
		 */
		
		(new Thread("reset connection for requestor Thread") {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {};
				
				endConnectionForClient(requestor , "Connection Encryption Reset" , true);
			}
		}).start();
	}

	/** Method that returns the output listener registered for a BTS service user.
	 * @return the output listener, or null if none is registered
	 */
	public BTSOutputListener getMessageHandlerForService(String waveUserName) {
		return serviceMessageingHandlerMap.get(waveUserName);
	}

	/**
	 * A later registration for the same service user name replaces the earlier listener.
	 */
	public void setServiceHandler(String serviceUserName, BTSOutputListener outputListener) {
		serviceMessageingHandlerMap.put(serviceUserName, outputListener);
	}
	
}
