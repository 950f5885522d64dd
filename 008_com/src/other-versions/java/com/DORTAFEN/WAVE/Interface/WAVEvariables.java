/*
 * Holds one process-wide set of connection settings and session selections, reached through
 * getInstance, plus detection of the host operating system. Callers read and write the fields
 * through plain getters and setters; no method here validates the values or links them to each
 * other. The OS code lives in a static field and is detected lazily on first read by getCurrentOS.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class manages "global" variables within the WAVE suite such as
 * services URL's and logged-in users.
 */

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public final class WAVEvariables {
	
	/**
	 * OS_NONE marks that the OS has not been detected or was not recognized; the other three codes
	 * are distinct nonzero values.
	 */
	public static final char OS_NONE = 0;
	public static final char OS_WINDOWS = 87;
	public static final char OS_LINUX = 76;
	public static final char OS_MAC = 77;
	
	public static final String WAVE_WORKER_DATA_DISK = "0399";

	/**
	 * Default wait time in milliseconds.
	 */
	public static final int WAVE_DEFAULT_WAIT_TIME = 5000;


	/**
	 * Bounds of the valid VDEV address range
	 */
	public static final int MAX_VDEV = Integer.parseInt("FFFF", 16);
	/**
	 * Parses to 256, and MAX_VDEV parses to 65535, so valid addresses run from 256 through 65535.
	 */
	public static final int MIN_VDEV = Integer.parseInt("0100", 16);

	
	/**
	 * Flag which is set if the serviceData is to be 
	 * obtained exclusively through SSL connections (if available)
	 */
	private boolean onlyUseSSL = false;
    private boolean cliIsVerbose = false;

	/**
	 * URL of the DB server
	 */
	private String DBurl = "waveserv";
	
	/**
	 * URL of the BTS Server
	 */
	private String BTSurl = "waveserv";
	
	
	/**
	 * Default BTS port to connect to.
	 */
	private Integer BTSPort = 3300;
	
	/**
	 * Currently logged in user
	 */
	private WaveUserDescriptor currUser = null;
	
	/**
	 * Currently active/browsed zVMsystem
	 */
	private zVMsystem currSys = null;
	
	/**
	 * Currently active/browsed CPC
	 */
	private zVMCPC currCPC = null;

    /**
     * Used for quick CORID to string matches for panels
     */
    private String currentActiveSystemCORID = "";

    /**
     * This flag is set while performing a DB restore.
     */
    private boolean isRestoringDB = false;

	/**
	 * The initial statistics flag value
	 */
	private boolean initialStatsFlagValue = false;
	
	
	/**
	 * Static, so it is shared by all callers; it starts as OS_NONE and is set by setCurrentOS.
	 */
	private static char currentOS = 0;
	
	private int defaultWAVESRVSSHPort = 22;

	
	/**
	 * Singleton object
	 */
	private static WAVEvariables me = null;
	
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call; the private constructor stops other code from making another.
	 */
	public static WAVEvariables getInstance()
	{
		if(me == null)
		{
			me = new WAVEvariables();
		}
		
		return me;
	}
	
	private WAVEvariables()
	{
		
	}
	
	public WaveUserDescriptor getCurrWAVEUser()
	{
		return currUser;
	}

	/**
	 * Returns null when no user has been set, otherwise the user's name.
	 */
	public String getCurrWAVEUserName()
	{
		if (currUser == null)
		{
			return null;
		}
		else
		{
			return currUser.getName();
		}
	}
	
	public int getWAVESRVSSHPort()
	{
		return defaultWAVESRVSSHPort;
	}
	
	public void setWAVESRVSSHPort(int port)
	{
		defaultWAVESRVSSHPort = port;
	}
	
	
	public void setCurrWAVEUser(WaveUserDescriptor newUser)
	{
		currUser=newUser;
	}

	public String getDBurl() {
		return DBurl;
	}

	public void setDBurl(String dBurl) {
		DBurl = dBurl;
	}

	public String getBTSurl() {
		return BTSurl;
	}

	public void setBTSurl(String bTSurl) {
		BTSurl = bTSurl;
	}

	/**
	 * BTSPort is held as an Integer but is only assigned the default 3300 or an int argument, so
	 * it unboxes to a value here.
	 */
	public int getBTSport() {
		return BTSPort;
	}

	public void setBTSport(int bTSPort) {
		BTSPort = bTSPort;
	}

	public zVMsystem getCurrSelectedSystem() {
		return currSys;
	}

	public void setCurrSelectedSystem(zVMsystem currSys) {
		this.currSys = currSys;
	}

	public zVMCPC getCurrSelectedCPC() {
		return currCPC;
	}

	public void setCurrSelectedCPC(zVMCPC currCPC) {
		this.currCPC = currCPC;
	}
	
	/**
	 * While the code is still OS_NONE, each call reruns setCurrentOS, so on an unrecognized OS
	 * detection is retried on every call.
	 */
	public char getCurrentOS() {
		if(currentOS == OS_NONE)
		{
			setCurrentOS();
		}
		return currentOS;
	}

	public static void setCurrentOS() {
		
		try
		{
			
		String os = System.getProperty("os.name").toLowerCase();
		 
		// Checks run in the order windows, linux, mac on the lowercased name; for example "Linux"
		// becomes "linux" and yields OS_LINUX, and any name containing "mac" falls to the last
		// branch.
		if (os.indexOf( "windows" ) != -1){
		    
			WAVEDebug.debugMsg("OS found", "Setting current OS to Windows",9);
			currentOS = OS_WINDOWS;
		}
		else if((os.indexOf("linux") != -1))
		{
			WAVEDebug.debugMsg("OS found", "Setting current OS to Linux",9);
			currentOS = OS_LINUX;
			
		}
		else if((os.indexOf("mac") != -1))
		{
			WAVEDebug.debugMsg("OS found", "Setting current OS to Macintosh",9);
			currentOS = OS_MAC;
		}
		else
		{
			// Thrown only to reach the catch below, which logs it and leaves the code at OS_NONE.
			throw(new Exception("OS not supported."));
		}
		
		}
		catch (Exception e)
		{
			// Also catches the failure from a null os.name property, which would throw on
			// toLowerCase.
			WAVEDebug.debugMsg(e);
			currentOS = OS_NONE;
		}
		

	}

	public String getCurrentActiveSystemCORID() {
		return currentActiveSystemCORID;
	}

	public void setCurrentActiveSystemCORID(String currentActiveSystemCORID) {
		this.currentActiveSystemCORID = currentActiveSystemCORID;
	}

	public void setRestoreDB(boolean restoringDB) {
		this.isRestoringDB = restoringDB;
	}

	public boolean isRestoringDB()
	{
		return isRestoringDB;
	}

	public boolean getInitialStatsFlagValue() {
		return initialStatsFlagValue;
	}

	public void setInitialStatsFlagValue(boolean initialStatsFlagValue) {
		this.initialStatsFlagValue = initialStatsFlagValue;
	}

	public boolean onlyUseSSL() {
		return this.onlyUseSSL;
	}

	public void setSSLonlyFlag(boolean flag)
	{
		this.onlyUseSSL = flag;
	}

    public boolean isCLIVerbose()
    {
        return this.cliIsVerbose;
    }

    public void setVerboseFlag(boolean value)
    {
        this.cliIsVerbose = value;
    }
}
