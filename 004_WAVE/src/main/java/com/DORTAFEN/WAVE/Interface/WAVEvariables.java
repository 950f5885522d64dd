package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Contains the system's global variables.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public final class WAVEvariables {
	
	/**
	 * The zero char cannot clash with the letter codes below; it stands for both "not yet
	 * detected" and "unsupported", and getCurrentOS treats it as a signal to detect again.
	 */
	public static final char OS_NONE = 0;
	public static final char OS_WINDOWS = 'W';
	public static final char OS_LINUX = 'L';
	public static final char OS_MAC = 'M';
	
	public static final String WAVE_WORKER_DATA_DISK = "0399";
	
	/**
	 * Indicates the time in milliseconds, that the WAVE server must wait before resuming an
	 * operation that failed.
	 */
	public static final int WAVE_DEFAULT_WAIT_TIME = 5*1000;
	
	/**
	 * Indicates the number of times that the WAVE server must retry an operation that failed before giving up.
	 */
	public static final int WAVE_DEFAULT_NUMBER_OF_RETRIES = 3;
	
	/**
	 * The maximum value of an architected virtual address.
	 */
	public static final int MAX_VDEV = Integer.parseInt("FFFF", 16); // 65535
	
	/**
	 * The minimum value of an architected virtual address.
	 */
	public static final int MIN_VDEV = Integer.parseInt("0100", 16); // 256
	
	/**
	 * The minimum starting timeout for SRF's, 1 second
	 */
	public static final int MINIMUM_SRF_TIMEOUT = 1000;
	
	//sync post clone connectable guests exit name
	public static final String CONNECTABLE_GUESTS_EXIT_NAME = "WaveConnectableGuestsExit";
	
	//sync post clone connectable guests exit path
	public static final String CONNECTABLE_GUESTS_EXIT_PATH = "/usr/wave/exit/";
	
	/**
	 * The connectable guests exit path+name
	 */
	public static final String CONNECTABLE_GUESTS_EXIT_FULL_NAME = CONNECTABLE_GUESTS_EXIT_PATH+CONNECTABLE_GUESTS_EXIT_NAME;
	
	//the wavedisk mount point on WAVE images
	public static final String WAVEDISK_MOUNT_POINT_PATH = "/usr/wave/wavedisk";
	
	//Clone Script Name
	public static final String WAVECLONE_SCRIPT_NAME_ZVM = "WAVECLON.SCRIPT";
	/**
	 * The z/VM and Linux forms of each script name differ in case and suffix, so each is kept as
	 * its own constant rather than built from the other.
	 */
	public static final String WAVECLONE_SCRIPT_NAME_LINUX = "waveclone";
	
	//Add Function Script Name
	public static final String WAVEFUNC_SCRIPT_NAME_ZVM = "WAVEFUNC.SCRIPT";
	public static final String WAVEFUNC_SCRIPT_NAME_LINUX = "wavefunc";
	
	//WAVEload Script Name
	public static final String WAVELOAD_SCRIPT_NAME_ZVM = "WAVELOAD.SCRIPT";
	public static final String WAVELOAD_SCRIPT_NAME_LINUX = "waveload";
	
	//Attach Private Data Script Name
	public static final String WAVEDATA_SCRIPT_NAME_ZVM = "WAVEDATA.SCRIPT";
	public static final String WAVEDATA_SCRIPT_NAME_LINUX = "wavedata";
	
	//Wave Clone Linux System Type service script name
	public static final String WAVECLONE_SYSTEMD_NAME_ZVM = "WAVECLOS";
	/**
	 * This pair differs by more than case, so neither name can be turned into the other.
	 */
	public static final String WAVECLONE_SYSTEMD_NAME_LINUX = "waveclone.service";
	
	//WAVE Clone STRT for Linux script name
	public static final String WAVESTRT_SCRIPT_NAME_LINUX = "wavestrt";
	//WAVE Clone STRT for z/VM script name
	public static final String WAVESTRT_SCRIPT_NAME_ZVM = "WAVESTRT.SCRIPT";
	
	//WAVE Storage Script Name for ZVM
	public static final String WAVE_MANAGE_STORAGE_FCP_SCRIPT_NAME_PREFIX_ZVM = "ZFCPHWCG";
	
	//BTS security flag. If TRUE only TLS traffic will be enabled, if FALSE non-TLS traffic is enabled
	private boolean onlyUseTLS = false;
	
	//cli flag. Enabled output of additional information on cli operations
	private boolean cliIsVerbose = false;
	
	//Default SRF timeout value in ms
	private int srfTimeout = BTSConnection.SRF_SUBMIT_TIMEOUT_FOR_DATA;
	//The database URL
	private String dbUrl = "127.0.0.1";
	
	//Server url or name. Waveserv is the DNS name for the WAVE server
	private String BTSurl = "waveserv";
	//Server port for either connectivity
	private Integer BTSPort = 3300;
	
	//current user - used to perform operations and send along with 
	//requests that require user permissions 
	private WaveUserDescriptor currUser = null;
	
	//Currently selected system
	private zVMsystem currSys = null;
	
	//currently active system CORR ID for SRF operations in BTS
	private String currentActiveSystemCORID = "";
	
	//keeps current CPC object once logged on in
	private zVMCPC currCPC = null;
	
	//Flag indicating if the DB is being restored
	private boolean isRestoringDB = false;
	
	//Flag indicating if systems initial stats were collected
	private boolean initialStatsFlagValue = false;
	
	//current OS the server or client is running. Used for different purposes in either case
	private static char currentOS = OS_NONE;
	
	//Default SSH port for WAVESRVS on the server
	private int defaultWAVESRVSSHPort = 22;
	
	//keep-alive time for threads in Executors during GUI loads
	private long threadKeepAliveTimeDuringGUILoad = 5l;
	
	//stores value of the wave variables
	private static WAVEvariables me = null;
	
	/**
	 * Creates the single shared instance on first call; every later call returns that same object,
	 * so a value set through one caller is seen by all others.
	 */
	public static WAVEvariables getInstance()
	{
		if(me == null)
			me = new WAVEvariables();
		
		return me;
	}
	
	//Will not be accessed directly as we will use strictly the getInstance() method
	private WAVEvariables()
	{
		
	}
	
	/**
	 * Returns current user structure
	 * @return
	 */
	public WaveUserDescriptor getCurrWAVEUser()
	{
		return this.currUser;
	}
	
	/**
	 * Returns current user name of active user
	 * @return
	 */
	public String getCurrWAVEUserName()
	{
		// Returns null rather than throwing when no user has been set, so callers must handle
		// null.
		if(currUser == null)
			return null;
		
		return currUser.getName();
	}
	

	/**
	 * Returns wave server ssh port
	 *
	 * @return port number of SSH service running on WAVE guests
	 */
	public int getWAVESRVSSHPort(){
		return defaultWAVESRVSSHPort;
	}

	/**
	 * Modifies the wave server ssh port
	 *
	 * @param newWAVESRVSSHPort new wave srvs ssh port value (default 22)
	 */
	public void setWAVESRVSSHPort(int newWAVESRVSSHPort){
		// No range check is made; any int is stored as the port.
		defaultWAVESRVSSHPort=newWAVESRVSSHPort;
	}

	/**
	 * Modifies current user
	 * @param newUser
	 */
	public void setCurrWAVEUser(WaveUserDescriptor newUser)
	{
		this.currUser = newUser;
	}
	
	/**
	 * 
	 * @return the current database URL
	 */
	public String getDBurl()
	{
		return this.dbUrl;
	}
	
	/**
	 * Sets the database URL
	 * @param newDBurl
	 */
	public void setDBurl(String newDBurl)
	{
		this.dbUrl = newDBurl;
	}
	
	/**
	 * 
	 * @return BTS server URL
	 */
	public String getBTSurl()
	{
		return this.BTSurl;
	}
	
	/**
	 * Sets URL for BTS server
	 * @param newBTSurl
	 */
	public void setBTSurl(String newBTSurl)
	{
		this.BTSurl = newBTSurl;
	}
	
	/**
	 * 
	 * @return Port for BTS connectivity
	 */
	public int getBTSport()
	{
		// Unboxing here cannot fail, because the field starts at 3300 and setBTSport only accepts
		// a primitive int.
		return this.BTSPort;
	}
	
	/**
	 * Sets port for BTS connectivity
	 */
	public void setBTSport(int port)
	{
		// As with the SSH port, the value is stored without any range check.
		this.BTSPort = port;
	}
	
	/**
	 * Returns current selected system structure
	 * @return
	 */
	public zVMsystem getCurrSelectedSystem()
	{
		return this.currSys;
	}
	
	/**
	 * Modifies current selected system structure
	 * @param newSys
	 */
	public void setCurrSelectedSystem(zVMsystem newSys)
	{
		this.currSys = newSys;
	}
	
	/**
	 * This is the CPC the client is currently logged into - NOT the same as the one that has resources accessed
	 * against. That is in a different object, being the currSys member of this class
	 * @return the currently CPC the client logged in into
	 */
	public zVMCPC getCurrSelectedCPC() {
		return currCPC;
	}
	
	/**
	 * Modifies client logged on CPC structure
	 * @param currCPC to set
	 */
	public void setCurrSelectedCPC(zVMCPC currCPC) {
		this.currCPC = currCPC;
	}
	
	/**
	 * Gets the current OS the code is running on.
	 * Detects it from the os.name system property if it has not been determined yet
	 * @return the current OS
	 */
	public char getCurrentOS()
	{
		// Only a supported OS result sticks; while the value is still OS_NONE, detection runs
		// again on every call. The value is static, so all callers share it.
		if(currentOS == OS_NONE)
			setCurrentOS();
		
		return currentOS;
	}
	
	/**
	 * Detects the current host OS. If it's not supported, the OS is set to OS_NONE
	 */
	public static void setCurrentOS()
	{
		try
		{
			// Lowercasing makes the tests below case-insensitive, e.g. "Windows 10" becomes
			// "windows 10". If the property is absent, the resulting NullPointerException is
			// caught below and leaves OS_NONE.
			String osName = System.getProperty("os.name").toLowerCase();
			
			// The first matching substring wins, and the tests run Windows, then Linux, then Mac;
			// "Mac OS X" lowercases to "mac os x" and only matches the third test.
			if (osName.indexOf("windows") != -1)
			{
				WAVEDebug.debugMsg("OS found", "Setting current OS to Windows", WAVEDebug.DEBUG_LVL_DEBUG);
				currentOS = OS_WINDOWS;
			}
			else if (osName.indexOf("linux") != -1)
			{
				WAVEDebug.debugMsg("OS found", "Setting current OS to Linux", WAVEDebug.DEBUG_LVL_DEBUG);
				currentOS = OS_LINUX;
			}
			else if (osName.indexOf("mac") != -1)  
			{
				WAVEDebug.debugMsg("OS found", "Setting current OS to Macintosh", WAVEDebug.DEBUG_LVL_DEBUG);
				currentOS = OS_MAC;
			}
			else
				throw new Exception("OS not supported.");
		}
		catch(Exception e)
		{
			// An unsupported OS name and a failure to read the property both end here; each is
			// logged and resets the value to OS_NONE.
			WAVEDebug.debugMsg(e);
			currentOS = OS_NONE;
		}
	}
	
	/**
	 * 
	 * @return the current system CORR ID
	 */
	public String getCurrentActiveSystemCORID()
	{
		// Returns an empty string, not null, until a value has been set.
		return currentActiveSystemCORID;
	}
	
	/**
	 * Sets currentActiveSystemCORID
	 * @param currentActiveSystemCORID
	 */
	public void setCurrentActiveSystemCORID(String currentActiveSystemCORID)
	{
		this.currentActiveSystemCORID = currentActiveSystemCORID;
	}
	
	/**
	 * Sets value for isRestoringDB
	 * @param isRestoringDB
	 */
	public void setRestoreDB(boolean isRestoringDB)
	{
		this.isRestoringDB = isRestoringDB;
	}
	
	/**
	 * 
	 * @return true if DB is restoring, false if its not
	 */
	public boolean isRestoringDB()
	{
		return this.isRestoringDB;
	}
	
	/**
	 * Gets the value for the initial statistics flag
	 * This flag indicates if the initial statistics
	 * for a set of systems were collected
	 *
	 * @return true if yes and false if it isnt
	 */
	public boolean getInitialStatsFlagValue()
	{
		return this.initialStatsFlagValue;
	}
	
	/**
	 * Sets the value for the intial statistics flag
	 * See getInitialStatsFlagValue for the flags meaning
	 * @param initialStatsFlagValue
	 */
	public void setInitialStatsFlagValue(boolean initialStatsFlagValue)
	{
		this.initialStatsFlagValue = initialStatsFlagValue;
	}
	
	
	/**
	 * 
	 * @return true if the security flag which excludes non-TLS connections through BTS is enabled
	 * or false if it is not
	 */
	public boolean onlyUseTLS()
	{
		return onlyUseTLS;
	}
	
	/**
	 * Sets the TLS security flag. if TRUE, only TLS BTS connections will be allowed. If FALSE,
	 * non-TLS connections are allowed as well.
	 * @param value 
	 */
	public void setTLSonlyFlag(boolean value)
	{
		onlyUseTLS = value;
	}
	
	/**
	 * 
	 * @return true if verbose mode for the CLI should be enabled
	 */
	public boolean isCLIVerbose()
	{
		return cliIsVerbose;
	}
	
	/**
	 * Sets verbose flag for the CLI
	 * @param value true if on, false if off
	 */
	public void setVerboseFlag(boolean value)
	{
		cliIsVerbose = value;
	}
	
	/**
	 * Sets default SRF timeout for SRF's
	 * @param defaultTimeOut default numerical value for the timeout in 
	 * milliseconds. If it's below 1000ms, however nothing is done
	 */
	public void setSRFDefaultTO(int defaultTimeOut)
	{
		// The boundary is inclusive: 1000 is accepted, while 999 is silently ignored. The previous
		// value, initially BTSConnection.SRF_SUBMIT_TIMEOUT_FOR_DATA, then stays in place. There
		// is no upper limit.
		if(defaultTimeOut < MINIMUM_SRF_TIMEOUT)
			return;
		srfTimeout = defaultTimeOut;
	}
	
	/**
	 * 
	 * @return SRF timeout in ms
	 */
	public int getSRFDefaultTO()
	{
		return srfTimeout;
	}
	
	/**
	 * Get the number of threads to use in an Executor during GUI loads in editWAVETopology 
	 * that load information from the server rather than the database
	 * @return the total number of threads to spawn for the Executor which loads system-related WAVE data components
	 */
	public int getGUILoadThreadsNumber()
	{
		/* 5 threads per processor */
		int availableProcessors = Runtime.getRuntime().availableProcessors();
		// For example, 8 available processors gives 40 threads. The count is recomputed on every
		// call from the JVM's current processor count, and no setter can override it.
		int totalThreadsNumber = availableProcessors*5;
		
		return totalThreadsNumber;
	}
	
	/**
	 * Gets the keep-alive time for threads in
	 * an Executor during GUI loads 
	 * @return keep alive time
	 */
	public long getThreadKeepAliveTimeDuringGUILoad()
	{
		return threadKeepAliveTimeDuringGUILoad;
	}
	
	/**
	 * Sets the keep-alive time for threads in an executor during GUI loading
	 * @param threadKeepAliveTimeDuringGUILoad keep-alive time value
	 */
	public void setThreadKeepAliveTimeDuringGUILoad(long threadKeepAliveTimeDuringGUILoad)
	{
		this.threadKeepAliveTimeDuringGUILoad = threadKeepAliveTimeDuringGUILoad;
	}
}
