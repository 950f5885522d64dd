/*
 * Drives the Linux system of a z/VM guest over SSH. Each method issues one or more shell or CP
 * (vmcp) commands through connectionToGuest, strips carriage returns with noCR, and turns the text
 * into a UnifiedExternalReturnObject through result, with return codes OK 0, WARNING 4 and ERROR
 * 8. The catch blocks return ERROR with reason 0 for a WAVEConnectionException; higher reasons
 * mark failures read from the command output or from checks of the inputs. connect replaces
 * connectionToGuest for each IP it tries and reapplies the elevated-security flag and the output
 * trackers kept in fields. Distribution subclasses fill the abstract hooks and override defaults
 * such as getBootInitArch.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionSSH;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.EthInterfaceInfo;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Connection to the Linux system running in a z/VM guest, over SSH (WAVEConnectionSSH).
 * The distribution subclasses supply the file locations, network file formats and the
 * commands that differ between distributions; everything common to the distributions is here.
 * Commands that need root rights go through connectionToGuest.getAnswerAuth with a "sudo"
 * entry in front of the command, so that they are checked against the AuthorizedLnxCmdMap of
 * the guest's distribution.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class ConnectionTozVMGuest
{
	/**
	 * Only reason 0 has a name here. Every other reason code is a literal in the method that
	 * returns it, so its meaning is local to that method.
	 */
	public static final int GENERAL_RC_ERROR = 8;
	public static final int GENERAL_RC_WARNING = 4;
	public static final int GENERAL_RC_OK = 0;
	public static final int GENERAL_RS_OK = 0;

	/** The directory of the WAVE files on the guest */
	protected static final String WAVE_DIRECTORY = "/usr/wave";
	/** The mount point of the WAVE data disk where the guest reads it with cmsfs-fuse */
	protected static final String WAVE_DISK_MOUNT_POINT = "/usr/wave/wavedisk";
	/** The bash function library that the WAVE data disk installs on the guest */
	protected static final String WAVE_FUNCTIONS_FILE = "/usr/wave/wavefunc";
	/** The user exit run after a network change */
	protected static final String WAVE_NETWORK_EXIT = "/usr/wave/exit/WAVENetConfigExit.sh";
	/** The WAVE user on the guest */
	protected static final String WAVE_USER = "WAVEuser";

	/** The SSH connection to the guest; it is (re)created by connect */
	protected WAVEConnectionSSH connectionToGuest;
	/** The guest this connection works on */
	protected zVMuser guestRef;

	/**
	 * connect overwrites requestor and auditToken and passes them to every WAVEConnectionSSH it
	 * builds; loginCreds and authCommandCreds stay unchanged and are reused for each new
	 * connection.
	 */
	protected String requestor;
	protected String auditToken;
	protected LinuxLoginCredentials loginCreds;
	protected LinuxLoginCredentialsUserAndPassword authCommandCreds;
	/** su or sudo: how authorized commands are invoked (LINUX_AUTH_ACCESS) */
	protected String authCommandInvokeMethod;

	/** IP addresses of the guest that connect must not try */
	private List<String> ipAddressesToSkip = new ArrayList<String>();
	/** Output trackers, kept so that they survive a reconnect */
	private List<ConnectionOutputTracker> outputTrackers = new ArrayList<ConnectionOutputTracker>();
	/** false skips the authorized command check after connecting */
	private boolean checkAuthCommandOnConnect = true;
	/** Passed to the command map of the connection: elevated security allows more commands */
	private boolean isElevatedSecurity = false;

	public ConnectionTozVMGuest(String requestor, String auditToken, zVMuser guestObj, LinuxLoginCredentials loginCreds,
		LinuxLoginCredentialsUserAndPassword authCommandCreds, String authCommandInvokeMethod)
	{
		this.requestor = requestor;
		this.auditToken = auditToken;
		this.guestRef = guestObj;
		this.loginCreds = loginCreds;
		this.authCommandCreds = authCommandCreds;
		this.authCommandInvokeMethod = authCommandInvokeMethod;
		// The first connection object has no login IP. It exists so that setIsElevatedSecurity and
		// registerOutputTracker can be called before connect, which then replaces it with its own.
		this.connectionToGuest = new WAVEConnectionSSH(requestor, auditToken, guestObj, loginCreds, authCommandCreds, getSSHPort());
	}

	// ------------------------------------------------------------------ hooks of the distributions

	protected abstract String getLBootmapFile();

	/**
	 * updateFileNIC writes the result into both the OPTIONS and QETH_LAYER2_SUPPORT lines, for the
	 * layer string of the virtual network.
	 */
	protected abstract String getLayer2support(String layer);

	/**
	 * A null result tells buildVLANfile, getInterfaceFilesList and the trunk permanent-connection
	 * methods that the distribution keeps no interface files. A non-null result is joined directly
	 * to a file prefix, so it must end with a slash.
	 */
	protected abstract String getNetworkDirectory();

	/**
	 * A VLAN_NAME_TYPE_* name. setVlanName maps it to a vconfig name type, and buildVLANfile picks
	 * the interface name from it and writes it into the file on the vconfig path; null makes
	 * setVlanName fail.
	 */
	protected abstract String getDefaultVLANType();

	/**
	 * buildVLANfile writes the trimmed key followed directly by the device name, so the key must
	 * carry its own separator, for example ETHERDEVICE=. findIFCFGfile strips '=' and quotes from
	 * whatever follows it.
	 */
	protected abstract String getbaseDeviceString();

	public abstract UnifiedExternalReturnObject<Boolean> setDefaultGW(String newGWAddr, String oldGWAddr, EthInterfaceInfo ethInfo);

	public abstract UnifiedExternalReturnObject<String> getETHforIPfile(zVMVirtualNetworkConnection currConn);

	public abstract UnifiedExternalReturnObject<String> updatePermanentConnAccess(String NICAddressUsed, WAVEVirtualNetworkSegment currSegment,
		zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP);

	public abstract UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed, WAVEVirtualNetworkSegment currSegment,
		zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP);

	public abstract UnifiedExternalReturnObject<String> updatePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn,
		WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String newIP);

	public abstract UnifiedExternalReturnObject<String> removePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn, String ETHnum);

	public abstract UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic, String ethNameToDisconnect, boolean isTrunk);

	public abstract UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice, String WWPN, String lun, String requestOriginator);

	/**
	 * The no-argument overload below calls this with null.
	 */
	public abstract UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDev(String currGWDev);

	public abstract UnifiedExternalReturnObject<String> varyNicOnline(String nicRead, String layer);

	/** false for distributions whose network actions are done in Java, not by the WAVE bash functions */
	public boolean isUsingBashScriptsForNetworkActions()
	{
		// By default the Java methods here make network changes; a subclass returns true when its
		// WAVE bash functions do them instead. Storage actions default the other way.
		return false;
	}

	public boolean isUsingBashScriptsForStorageActions()
	{
		return true;
	}

	/** Init system of the guest: "SysV" unless the distribution uses systemd */
	public String getBootInitArch()
	{
		// getServiceBootStatus, setServiceBootStatus and initGuestBootFiles compare this with the
		// exact string "SystemD", so a systemd subclass must return that spelling; any other value
		// takes the chkconfig path.
		return "SysV";
	}

	/** Rebuilds the initial RAM disk so that it holds the current device configuration */
	public UnifiedExternalReturnObject<Boolean> runMkinitrd()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The output of mkinitrd is not examined; only a lost connection gives ERROR.
			connectionToGuest.getAnswerAuth("sudo", "mkinitrd");
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Whether vconfig is needed to create VLAN interfaces */
	protected boolean shouldCheckVConfig()
	{
		// true sends addVLANInterface down the vconfig path and makes
		// updatePermanentConnNOTfirstTrunk write VLAN_NAME_TYPE into the file; false uses ip link
		// and leaves that line out.
		return true;
	}

	protected String getWAVEuserShell()
	{
		// createWAVEUser passes this to useradd -s.
		return "/bin/sh";
	}

	public String getInterfaceFilePrefix()
	{
		// getInterfaceFilesList and getPersistentInterfaceNames use this to find and strip
		// interface file names. Several methods below use the literal "ifcfg-" instead.
		return "ifcfg-";
	}

	public String getZiplConfigLocation()
	{
		return "/etc/zipl.conf";
	}

	public String getGrubConfigLocation()
	{
		return "";
	}

	/** The online resize command for the given file system type */
	protected String getExtendCommand(String fsType)
	{
		// Any file system type other than exactly "xfs", including null, gets resize2fs.
		// extendLinuxFS and performResize2fs build their commands from this.
		if ("xfs".equals(fsType))
		{
			return "xfs_growfs";
		}
		return "resize2fs";
	}

	// ------------------------------------------------------------------ connection

	private int getSSHPort()
	{
		// The parameter is read again on every call, so each connect attempt sees the current
		// SSH_PORT. Null becomes "" before str2int, and anything that does not turn into a
		// positive number falls back to 22: " 2222 " gives 2222, "0" gives 22.
		String port = WAVEParametersManager.getInstance().getParameter("SSH_PORT");
		int sshPort = WAVEconv.str2int(port == null ? "" : port.trim());
		return sshPort > 0 ? sshPort : 22;
	}

	public void addIPAddressToSkip(String ipAddress)
	{
		// Blank addresses and the IP_NOSKIP marker are ignored. The address is stored trimmed to
		// match the trimmed entries connect builds, and the list only grows for the life of this
		// object.
		if (ipAddress != null && ipAddress.trim().length() > 0 && !WAVEConnectionSSH.IP_NOSKIP.equals(ipAddress.trim()))
		{
			ipAddressesToSkip.add(ipAddress.trim());
		}
	}

	public void setCheckAuthCommandOnConnect(boolean checkAuthCommandOnConnect)
	{
		this.checkAuthCommandOnConnect = checkAuthCommandOnConnect;
	}

	public void setIsElevatedSecurity(boolean isElevatedSecurity)
	{
		this.isElevatedSecurity = isElevatedSecurity;
		// The flag is kept in the field as well as applied now, because connect builds a new
		// WAVEConnectionSSH for each attempt and copies the flag onto it.
		connectionToGuest.setIsCmdMapElevated(isElevatedSecurity);
	}

	/**
	 * Connects to the guest over SSH. The guest's IP addresses are tried in order (the priority 1
	 * connection first), skipping those added by addIPAddressToSkip, until one accepts the login
	 * and is verified as this guest. Wrong credentials stop the attempts at once.
	 */
	public void connect(String requestor, String auditToken) throws WAVEConnectionException
	{
		this.requestor = requestor;
		this.auditToken = auditToken;
		List<String> ipList = new ArrayList<String>();
		String priorityIP = guestRef.getUserPriorityIP();
		if (priorityIP != null && priorityIP.trim().length() > 0)
		{
			ipList.add(priorityIP.trim());
		}
		for (String ip : guestRef.getUserIPList())
		{
			if (ip != null && ip.trim().length() > 0 && !ipList.contains(ip.trim()))
			{
				ipList.add(ip.trim());
			}
		}
		// Skips are applied after the list is built, so even the priority IP can be skipped. When
		// nothing is left, no connection is attempted.
		ipList.removeAll(ipAddressesToSkip);
		if (ipList.isEmpty())
		{
			throw new WAVEConnectionException("No IP address to connect to guest " + guestRef.getName());
		}

		// When every IP fails, the exception carries the last non-null error text from
		// WAVEConnectionSSH.connect, or CONN_FAILED if none came back.
		String lastError = WAVEConnectionSSH.CONN_FAILED;
		for (String ip : ipList)
		{
			// Each IP gets a fresh connection object, so nothing from a failed attempt carries
			// over. The elevated flag and the stored output trackers must be copied onto each one.
			connectionToGuest = new WAVEConnectionSSH(requestor, auditToken, guestRef, loginCreds, authCommandCreds, getSSHPort());
			connectionToGuest.setIsCmdMapElevated(isElevatedSecurity);
			for (ConnectionOutputTracker tracker : outputTrackers)
			{
				connectionToGuest.registerOuputTracker(tracker);
			}
			connectionToGuest.setLoginIPAddress(ip);
			WAVEDebug.debugMsg(getClass().getName(), "Connecting to guest " + guestRef.getName() + " at " + ip, WAVEDebug.DEBUG_LVL_DEBUG);
			String ret = connectionToGuest.connect();
			// Success needs both an empty-string result and isConnected; null or any text means
			// this IP failed.
			if (ret != null && ret.length() == 0 && connectionToGuest.isConnected())
			{
				// A failed authorized-command check only logs a warning; the connection is kept
				// and connect returns normally.
				if (checkAuthCommandOnConnect && !connectionToGuest.checkAuthorizedCommand())
				{
					WAVEDebug.debugMsg(getClass().getName(), "Authorized commands are not available on guest " + guestRef.getName(), WAVEDebug.DEBUG_LVL_WARNING);
				}
				return;
			}
			// Wrong credentials end the loop at once instead of trying the next IP.
			if (WAVEConnectionSSH.CONN_FAILED_AUTH.equals(ret))
			{
				throw new WAVEConnectionException(ret);
			}
			if (ret != null)
			{
				lastError = ret;
			}
			// A half-open session is closed before the next IP is tried.
			if (connectionToGuest.isConnected())
			{
				connectionToGuest.disconnect();
			}
		}
		throw new WAVEConnectionException(lastError);
	}

	public UnifiedExternalReturnObject<Boolean> disconnect()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			if (connectionToGuest != null)
			{
				connectionToGuest.disconnect();
			}
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public boolean isConnected()
	{
		return connectionToGuest != null && connectionToGuest.isConnected();
	}

	public void registerOutputTracker(ConnectionOutputTracker tracker)
	{
		// The tracker is stored first so that connect can register it again on every new
		// connection it creates.
		outputTrackers.add(tracker);
		connectionToGuest.registerOuputTracker(tracker);
	}

	public String findExecutable(String file) throws WAVEConnectionException
	{
		// Callers treat an empty string as "not found": hasVMCP, hasCMSFS,
		// getNetworkInformationViaIPCommand, addVLANInterface and isMultipathExsist.
		return connectionToGuest.findExecutable(file);
	}

	// ------------------------------------------------------------------ small helpers

	protected static <T> UnifiedExternalReturnObject<T> result(UnifiedExternalReturnObject<T> ret, int rc, int rs, T data)
	{
		// Sets both codes and the data on the object passed in and returns that same object. A
		// method can therefore fill its own holder, or reuse the holder of another call, and
		// return it in one statement.
		ret.setReturnCode(rc, rs);
		ret.setReturnData(data);
		return ret;
	}

	/** Quotes a value for the guest shell as one literal word */
	private static String shellQuote(String value)
	{
		// Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
		// quote, reopen), so the shell sees one literal word: it's becomes 'it'\''s'. A null value
		// becomes the word null.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/** "0.0.0600" for "600", "0600" or "0.0.0600" */
	protected static String fullDeviceID(String vdev)
	{
		// Lowercases and left-pads to four digits before adding the 0.0. prefix: "600" becomes
		// "0600", then "0.0.0600", and "F00" becomes "0.0.0f00". An id already starting with 0.0.
		// is only trimmed and lowercased. Longer ids are not shortened, and a null vdev throws.
		String dev = vdev.trim().toLowerCase();
		if (dev.startsWith("0.0."))
		{
			return dev;
		}
		while (dev.length() < 4)
		{
			dev = "0" + dev;
		}
		return "0.0." + dev;
	}

	private static String noCR(String text)
	{
		// Removes every carriage return from command output, so equality checks and split("\n")
		// see clean lines; null passes through.
		return text == null ? null : text.replaceAll("\r", "");
	}

	// ------------------------------------------------------------------ authorization and files

	/** Runs a harmless authorized command to prove that su/sudo works for this login */
	public UnifiedExternalReturnObject<String> testAuthorizedCommand()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// The marker is echoed by the login user and piped into grep run through sudo, so it
			// only shows up when the sudo step works. RS 1 with the raw output means the command
			// ran but the marker did not come through; RS 0 carries the connection error message.
			String ans = connectionToGuest.getAnswerAuth("echo WAVEcheck", "|", "sudo", "grep WAVEcheck");
			if (ans != null && ans.contains("WAVEcheck"))
			{
				return result(ret, GENERAL_RC_OK, 0, "");
			}
			return result(ret, GENERAL_RC_ERROR, 1, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	public UnifiedExternalReturnObject<Boolean> checkAuthorizedCommand()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			boolean ok = connectionToGuest.checkAuthorizedCommand();
			// A false check is WARNING, not ERROR; ERROR is kept for a lost connection.
			return result(ret, ok ? GENERAL_RC_OK : GENERAL_RC_WARNING, 0, ok);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<String> catFile(String fileName, boolean isAuth)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// Only the text "No such file or directory" counts as failure (RC 8, RS 1, data "").
			// Other error text, such as a permission message, comes back as RC 0 data. RS 0 with
			// "" means the connection failed, and getLinesOfInstancesInFile tells these two cases
			// apart.
			String ans = isAuth ? connectionToGuest.getAnswerAuth("sudo", "cat " + fileName) : connectionToGuest.getAnswer("cat " + fileName);
			ans = noCR(ans);
			if (ans.contains("No such file or directory"))
			{
				return result(ret, GENERAL_RC_ERROR, 1, "");
			}
			return result(ret, GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	public UnifiedExternalReturnObject<String> viewNetworkFile(String fileName)
	{
		return catFile(fileName, true);
	}

	/** Appends one line to a file, running tee -a with root rights; the data is the command output */
	public UnifiedExternalReturnObject<String> appendLineToFile(String fileName, String line)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// The line is single-quoted so it reaches tee unchanged, and tee's copy to standard
			// output goes to /dev/null. Any remaining output is therefore an error message,
			// returned as data with ERROR and reason 0. A connection failure also gives reason 0,
			// with the last command in the data.
			String ans = connectionToGuest.getAnswerAuth("echo " + shellQuote(line), "|", "sudo", "tee -a " + fileName, ">", "/dev/null");
			ans = noCR(ans).trim();
			return result(ret, ans.length() == 0 ? GENERAL_RC_OK : GENERAL_RC_ERROR, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "Connection problem issuing command " + e.getLastCommand());
		}
	}

	/** Appends a line to a network configuration file; "ERROR" in the data marks a failure */
	public UnifiedExternalReturnObject<String> updateNetworkFile(String line, String fileName)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// The callers escape the quotes of the line for the shell, so it is passed unquoted.
			String ans = connectionToGuest.getAnswerAuth("echo " + line, "|", "sudo", "tee -a " + fileName, ">", "/dev/null");
			ans = noCR(ans).trim();
			if (ans.length() > 0)
			{
				// The "ERROR " prefix is what addAliasToEthFile and
				// updatePermanentConnNOTfirstTrunk search for after joining several results.
				return result(ret, GENERAL_RC_ERROR, 0, "ERROR " + ans);
			}
			return result(ret, GENERAL_RC_OK, 0, "");
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "ERROR connection problem issuing command " + e.getLastCommand());
		}
	}

	/** Removes prefix+name (a network file); "ERROR" in the data marks a failure */
	public UnifiedExternalReturnObject<String> removeNetworkFile(String prefix, String name)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// prefix and name are joined with nothing between them, so buildVLANfile can pass a
			// full path as prefix and "" as name. rm -f prints nothing for a missing file, so only
			// real failures produce output.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "rm -f " + prefix + name)).trim();
			if (ans.length() > 0)
			{
				return result(ret, GENERAL_RC_ERROR, 0, "ERROR " + ans);
			}
			return result(ret, GENERAL_RC_OK, 0, "");
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "ERROR connection problem issuing command " + e.getLastCommand());
		}
	}

	public UnifiedExternalReturnObject<Boolean> removeFile(String fileName, boolean shouldForceRemove)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// Without the force flag, a missing file makes rm print an error, which gives RS 1 and
			// false; with it, only real failures do.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", (shouldForceRemove ? "rm -f " : "rm ") + fileName)).trim();
			if (ans.length() > 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, false);
			}
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> copyFile(String source, String target)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "cp " + source + " " + target)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> createFile(String fileName)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "touch " + fileName)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> changeFileMode(String fileName, String mode)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "chmod " + mode + " " + fileName)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> createDirectory(String directory, boolean isAuth)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The directory goes into the command unquoted; createDirectoryWithParentDirectories
			// relies on that to slip in the -p option.
			String ans = isAuth ? connectionToGuest.getAnswerAuth("sudo", "mkdir " + directory) : connectionToGuest.getAnswer("mkdir " + directory);
			ans = noCR(ans).trim();
			// An existing directory is fine.
			if (ans.length() == 0 || ans.contains("File exists"))
			{
				return result(ret, GENERAL_RC_OK, 0, true);
			}
			return result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> createDirectoryWithParentDirectories(String directory, boolean isAuth)
	{
		// Passing "-p dir" as the directory turns the command into mkdir -p dir, which creates
		// missing parents and stays silent when the directory already exists.
		return createDirectory("-p " + directory, isAuth);
	}

	public UnifiedExternalReturnObject<Boolean> removeDirectory(String directory, boolean isAuth)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// rm -rf is silent for a missing path, so removing an absent directory is OK and true;
			// any output is RS 1.
			String ans = isAuth ? connectionToGuest.getAnswerAuth("sudo", "rm -rf " + directory) : connectionToGuest.getAnswer("rm -rf " + directory);
			return noCR(ans).trim().length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	private UnifiedExternalReturnObject<Boolean> testPath(String flag, String path, boolean isAuth)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// The marker is echoed only when test exits 0. So false with RC 0 means the path is absent
		// or not of the tested kind, and only a lost connection gives ERROR. The path is trimmed
		// but not quoted.
		String test = "test " + flag + " " + path.trim();
		try
		{
			String ans = isAuth ? connectionToGuest.getAnswerAuth("sudo", test, "&&", "echo WAVE_EXISTS") : connectionToGuest.getAnswer(test + " && echo WAVE_EXISTS");
			return result(ret, GENERAL_RC_OK, 0, noCR(ans).contains("WAVE_EXISTS"));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> isFileExistAuth(String fileName)
	{
		return testPath("-f", fileName, true);
	}

	public UnifiedExternalReturnObject<Boolean> isFileExistNoAuth(String fileName)
	{
		return testPath("-f", fileName, false);
	}

	public UnifiedExternalReturnObject<Boolean> isDirectoryExistAuth(String directory)
	{
		return testPath("-d", directory, true);
	}

	public UnifiedExternalReturnObject<Boolean> isDirectoryExistNoAuth(String directory)
	{
		return testPath("-d", directory, false);
	}

	/** true when the file is listed in the directory (authorized listing) */
	public boolean findFile(String fileName, String directory) throws WAVEConnectionException
	{
		// Connection errors reach the caller as exceptions instead of being folded into a return
		// object.
		return connectionToGuest.findFileAuth(fileName, directory);
	}

	/** The names of the files in the directory whose name contains the given text, one a line */
	public UnifiedExternalReturnObject<String> searchForFiles(String directory, String nameContains, boolean isAuth)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// ls -1 prints bare names one per line. A name is kept when it contains nameContains
			// anywhere, so "ifcfg-" also matches "old-ifcfg-eth0"; getInterfaceFilesList narrows
			// this down to prefixes.
			String ans = isAuth ? connectionToGuest.getAnswerAuth("sudo", "ls -1 " + directory) : connectionToGuest.getAnswer("ls -1 " + directory);
			StringBuilder found = new StringBuilder();
			for (String line : noCR(ans).split("\n"))
			{
				line = line.trim();
				if (line.length() > 0 && line.contains(nameContains))
				{
					found.append(found.length() > 0 ? "\n" : "").append(line);
				}
			}
			return result(ret, GENERAL_RC_OK, 0, found.toString());
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	/** The number of lines of the file that contain the text */
	public UnifiedExternalReturnObject<Integer> getNumberOfInstancesInFile(String fileName, String text)
	{
		UnifiedExternalReturnObject<Integer> ret = new UnifiedExternalReturnObject<Integer>();
		UnifiedExternalReturnObject<String> lines = getLinesOfInstancesInFile(fileName, text, false);
		// Reads the file without root rights and counts the matching lines. The empty result needs
		// its own case because "".split("\n") yields one element. Worked: lines "a x" and "b x"
		// with text "x" give 2. A failure returns -1 with the failure's codes.
		if (!lines.isEndedOK())
		{
			return result(ret, lines.getRC(), lines.getRS(), -1);
		}
		String data = lines.getReturnData().trim();
		return result(ret, GENERAL_RC_OK, 0, data.length() == 0 ? 0 : data.split("\n").length);
	}

	/** The lines of the file that contain the text ("" when none) */
	public UnifiedExternalReturnObject<String> getLinesOfInstancesInFile(String fileName, String text, boolean isAuth)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<String> file = catFile(fileName, isAuth);
		// Only a connection failure (RS 0) stops here. A missing file (catFile RS 1) goes on with
		// data "", so it returns RC 0 and "" just like a file without a match.
		if (file.getRC() == GENERAL_RC_ERROR && file.getRS() == 0)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
		StringBuilder found = new StringBuilder();
		for (String line : file.getReturnData().split("\n"))
		{
			// A plain, case-sensitive substring match on the untrimmed line; matches are joined
			// with newlines in file order.
			if (line.contains(text))
			{
				found.append(found.length() > 0 ? "\n" : "").append(line);
			}
		}
		return result(ret, GENERAL_RC_OK, 0, found.toString());
	}

	/** Finds the first file in the given ifcfg directory, or file, that holds the IP address; "" if none */
	protected String findIPfile(String fileName, String ipAddress) throws WAVEConnectionException
	{
		String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "grep -lwF " + ipAddress + " " + fileName + "*"));
		for (String line : ans.split("\n"))
		{
			if (line.trim().startsWith("/"))
			{
				return line.trim();
			}
		}
		return "";
	}

	/** Returns the base device (ETHERDEVICE/PHYSDEV) named in the VLAN file that holds the IP address; "" if none */
	protected String findIFCFGfile(String fileName, String ipAddress) throws WAVEConnectionException
	{
		String file = findIPfile(fileName, ipAddress);
		if (file.length() == 0)
		{
			return "";
		}
		String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "cat " + file));
		for (String line : ans.split("\n"))
		{
			line = line.trim();
			// Worked, with the key ETHERDEVICE=: the line ETHERDEVICE='eth0' loses the key, then
			// quotes and '=' are removed, leaving eth0. Removing '=' also covers a key given
			// without it.
			if (line.startsWith(getbaseDeviceString().trim()))
			{
				return line.substring(getbaseDeviceString().trim().length()).replace("'", "").replace("\"", "").replace("=", "").trim();
			}
		}
		return "";
	}

	// ------------------------------------------------------------------ system information

	/** Reads /etc/os-release (or the older release files) and uname -m of the guest */
	public UnifiedExternalReturnObject<HashMap<String, String>> getLinuxVersion()
	{
		UnifiedExternalReturnObject<HashMap<String, String>> ret = new UnifiedExternalReturnObject<HashMap<String, String>>();
		HashMap<String, String> data = new HashMap<String, String>();
		try
		{
			// uname -m output that ends in x or contains 64 counts as 64-bit: s390x gives 64b and
			// s390 gives 31b.
			String arch = noCR(connectionToGuest.getAnswer("uname -m")).trim();
			data.put("LinuxBitArchitecture", (arch.endsWith("x") || arch.contains("64")) ? "64b" : "31b");
			String osRelease = noCR(connectionToGuest.getAnswer("cat /etc/os-release 2> /dev/null"));
			for (String line : osRelease.split("\n"))
			{
				line = line.trim();
				// ID_LIKE= and VERSION_ID= lines do not start with "ID=", so only the ID line sets
				// the type. It is uppercased, so ID="sles" gives SLES.
				if (line.startsWith("ID="))
				{
					data.put("LinuxType", stripTagAndQuotes(line).toUpperCase());
				}
				else if (line.startsWith("VERSION_ID="))
				{
					// The version is split on a dot, underscore or dash: "15.3" gives 15 and 3,
					// "12-SP5" gives 12 and SP5, and "8" gives 8 with a sub-version of "0".
					String[] versionArr = stripTagAndQuotes(line).split("[\\._-]");
					data.put("LinuxVersion", versionArr[0]);
					data.put("LinuxSubVersion", versionArr.length > 1 ? versionArr[1] : "0");
				}
			}
			// The older release files are read only when os-release lacked the type or the major
			// version. Their errors go to /dev/null, so a missing file gives empty text.
			if (!data.containsKey("LinuxType") || !data.containsKey("LinuxVersion"))
			{
				String rh = noCR(connectionToGuest.getAnswer("cat /etc/redhat-release 2> /dev/null")).toUpperCase();
				String sl = noCR(connectionToGuest.getAnswer("cat /etc/SuSE-release 2> /dev/null"));
				int releaseIdx = rh.indexOf("RELEASE");
				// A release line such as "... RELEASE 6.10 (NAME)" is uppercased, cut between
				// RELEASE and the first "(", and split on dots, giving 6 and 10. The "(" must come
				// after RELEASE for this branch to be taken.
				if (releaseIdx != -1 && rh.indexOf("(") > releaseIdx)
				{
					String[] fullVersion = rh.substring(releaseIdx + "RELEASE".length(), rh.indexOf("(")).trim().split("\\.");
					data.put("LinuxType", "RHEL");
					data.put("LinuxVersion", fullVersion[0]);
					data.put("LinuxSubVersion", fullVersion.length > 1 ? fullVersion[1] : "0");
				}
				else if (sl.trim().length() > 0)
				{
					data.put("LinuxType", "SLES");
					// Lines such as "VERSION = 11" and "PATCHLEVEL = 4", starting in the first
					// column, give 11 and 4 through stripTagAndQuotes. A file without PATCHLEVEL
					// leaves the sub-version unset, which fails the check below.
					for (String line : sl.split("\n"))
					{
						if (line.startsWith("VERSION"))
						{
							data.put("LinuxVersion", stripTagAndQuotes(line));
						}
						else if (line.startsWith("PATCHLEVEL"))
						{
							data.put("LinuxSubVersion", stripTagAndQuotes(line));
						}
					}
				}
			}
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
		// All three keys are required. RS 1 means the guest answered but no source gave a complete
		// version; RS 0 means the connection failed.
		if (!data.containsKey("LinuxType") || !data.containsKey("LinuxVersion") || !data.containsKey("LinuxSubVersion"))
		{
			return result(ret, GENERAL_RC_ERROR, 1, null);
		}
		// Worked: type SLES, version 15 and 64b give SLES15-64b.
		data.put("LinuxDistroShortName", data.get("LinuxType") + data.get("LinuxVersion") + "-" + data.get("LinuxBitArchitecture"));
		return result(ret, GENERAL_RC_OK, 0, data);
	}

	private static String stripTagAndQuotes(String line)
	{
		// Takes everything after the first '=' with quotes and surrounding blanks removed, so
		// VERSION = 11 gives 11. A line without '=' comes back whole and trimmed.
		return line.substring(line.indexOf("=") + 1).replace("\"", "").replace("'", "").trim();
	}

	/**
	 * The OS name of the guest as its files on the WAVE data disk are suffixed, such as SLES11,
	 * RHEL7 or UBUNTU16: the distribution type and major version of getLinuxVersion.
	 */
	public String getOSname()
	{
		UnifiedExternalReturnObject<HashMap<String, String>> version = getLinuxVersion();
		if (!version.isEndedOK())
		{
			return "";
		}
		// Worked: type SLES with version 12 gives SLES12. A failed version lookup gives "".
		String osName = version.getReturnData().get("LinuxType") + version.getReturnData().get("LinuxVersion");
		// os-release calls Red Hat "rhel" and SUSE "sles" already; older SUSE releases say "suse".
		return osName.replace("SUSE", "SLES").toUpperCase();
	}

	/** The distribution short name of the running guest, such as RHEL7-64b */
	public UnifiedExternalReturnObject<String> checkOSVersion()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<HashMap<String, String>> version = getLinuxVersion();
		if (!version.isEndedOK())
		{
			return result(ret, version.getRC(), version.getRS(), "");
		}
		return result(ret, GENERAL_RC_OK, 0, version.getReturnData().get("LinuxDistroShortName"));
	}

	public UnifiedExternalReturnObject<String> getHostname()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswer("hostname")).trim();
			// Empty hostname output is RS 1; a lost connection is RS 0.
			return ans.length() == 0 ? result(ret, GENERAL_RC_ERROR, 1, "") : result(ret, GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	protected UnifiedExternalReturnObject<String> getHostnameViaHostnameCtl()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswer("hostnamectl --static")).trim();
			// hostnamectl --static is tried first. Empty output or a missing command falls back to
			// plain hostname, whose result object is returned as it is.
			if (ans.length() == 0 || ans.contains("command not found"))
			{
				return getHostname();
			}
			return result(ret, GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** The output of uptime, or "" when it cannot be read */
	protected String getServerUPtime()
	{
		try
		{
			// A lost connection gives "" rather than an error; getUptime then reports it as ERROR
			// because "up" is not found.
			return noCR(connectionToGuest.getAnswer("uptime")).trim();
		}
		catch (WAVEConnectionException e)
		{
			return "";
		}
	}

	/** The time since boot, such as "up 3 days" or "up 5:10", from uptime */
	public UnifiedExternalReturnObject<String> getUptime()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		String upTime = getServerUPtime();
		// Takes the text from "up" to the last comma before " user". Worked: "10:15:01 up 3 days,
		// 4:02,  2 users,  load average: 0.00" gives "up 3 days,  4:02". Without " user" in the
		// line, the rest of the line from "up" is kept.
		int start = upTime.indexOf("up");
		if (start == -1)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
		int end = upTime.indexOf(" user", start);
		String value = end == -1 ? upTime.substring(start) : upTime.substring(start, upTime.lastIndexOf(',', end));
		return result(ret, GENERAL_RC_OK, 0, value.trim());
	}

	/** df output with the given options */
	public UnifiedExternalReturnObject<String> getDiskUtilization(String parms)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// A null parms runs plain df. The output is returned unchecked.
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswerAuth("sudo", "df " + (parms == null ? "" : parms))));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** The mount points named in /etc/fstab */
	public UnifiedExternalReturnObject<List<String>> getFSTabMountPoints()
	{
		UnifiedExternalReturnObject<List<String>> ret = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<String> fstab = catFile("/etc/fstab", true);
		if (!fstab.isEndedOK())
		{
			return result(ret, fstab.getRC(), fstab.getRS(), null);
		}
		List<String> mountPoints = new ArrayList<String>();
		for (String line : fstab.getReturnData().split("\n"))
		{
			line = line.trim();
			// Blank and comment lines are skipped, and the mount point is the second
			// whitespace-separated field: "/dev/dasdb1 /data ext4 defaults 0 0" gives /data. A
			// failed read returns its codes with null.
			if (line.length() == 0 || line.startsWith("#"))
			{
				continue;
			}
			String[] fields = line.split("\\s+");
			if (fields.length > 1)
			{
				mountPoints.add(fields[1]);
			}
		}
		return result(ret, GENERAL_RC_OK, 0, mountPoints);
	}

	public UnifiedExternalReturnObject<String> getTopInformation()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// -b writes plain text without a terminal and -n 2 runs two iterations; both are
			// returned.
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswerAuth("sudo", "top -b -n 2")));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** Memory and swap sizes (kB) from /proc/meminfo, under the keys the client shows */
	public UnifiedExternalReturnObject<HashMap<String, String>> getMemInformation()
	{
		UnifiedExternalReturnObject<HashMap<String, String>> ret = new UnifiedExternalReturnObject<HashMap<String, String>>();
		UnifiedExternalReturnObject<String> memInfo = catFile("/proc/meminfo", false);
		if (!memInfo.isEndedOK())
		{
			return result(ret, memInfo.getRC(), memInfo.getRS(), null);
		}
		HashMap<String, Long> values = new HashMap<String, Long>();
		for (String line : memInfo.getReturnData().split("\n"))
		{
			// Only lines with exactly one colon are kept, and the kB unit is removed before
			// str2long. Used memory is total minus free, with buffers and cache not subtracted:
			// MemTotal 2048000 and MemFree 512000 give Mem-Info-Used 1536000. Missing optional
			// keys count as 0; a missing MemTotal is RS 1.
			String[] parts = line.split(":");
			if (parts.length == 2)
			{
				values.put(parts[0].trim(), WAVEconv.str2long(parts[1].replace("kB", "").trim()));
			}
		}
		if (!values.containsKey("MemTotal"))
		{
			return result(ret, GENERAL_RC_ERROR, 1, null);
		}
		long memTotal = values.get("MemTotal");
		long memFree = values.containsKey("MemFree") ? values.get("MemFree") : 0;
		long swapTotal = values.containsKey("SwapTotal") ? values.get("SwapTotal") : 0;
		long swapFree = values.containsKey("SwapFree") ? values.get("SwapFree") : 0;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("Mem-Info-Total", "" + memTotal);
		data.put("Mem-Info-Used", "" + (memTotal - memFree));
		data.put("Mem-Info-Free", "" + memFree);
		data.put("Mem-Info-Buffer", "" + (values.containsKey("Buffers") ? values.get("Buffers") : 0));
		data.put("Mem-Info-Swap-Total", "" + swapTotal);
		data.put("Mem-Info-Swap-Used", "" + (swapTotal - swapFree));
		data.put("Mem-Info-Swap-Free", "" + swapFree);
		data.put("Mem-Info-Cached", "" + (values.containsKey("Cached") ? values.get("Cached") : 0));
		return result(ret, GENERAL_RC_OK, 0, data);
	}

	/**
	 * One map per network interface (Net_DEVICE, Net_MAC, Net_IP, Net_STATUS), read from ifconfig.
	 * Distributions without ifconfig use getNetworkInformationViaIPCommand.
	 */
	public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getNetworkInformation()
	{
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> ret = new UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "ifconfig -a"));
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> curr = null;
			for (String line : ans.split("\n"))
			{
				if (line.length() > 0 && !Character.isWhitespace(line.charAt(0)))
				{
					curr = new HashMap<String, String>();
					String dev = line.split("\\s+")[0];
					curr.put("Net_DEVICE", dev.endsWith(":") ? dev.substring(0, dev.length() - 1) : dev);
					curr.put("Net_MAC", "");
					curr.put("Net_IP", "");
					// In the old layout the first line has no UP, so the interface starts as DOWN
					// until the flag line below is read.
					curr.put("Net_STATUS", line.contains("UP") ? "UP" : "DOWN");
					if (line.contains("HWaddr"))
					{
						curr.put("Net_MAC", WAVEstr.getWord(line.substring(line.indexOf("HWaddr")), 2));
					}
					list.add(curr);
				}
				else if (curr != null)
				{
					String tline = line.trim();
					// inet6 lines do not start with "inet ", so only IPv4 addresses are kept; a
					// later inet line would overwrite an earlier one.
					if (tline.startsWith("inet addr:"))
					{
						curr.put("Net_IP", tline.substring("inet addr:".length()).split("\\s+")[0]);
					}
					else if (tline.startsWith("inet "))
					{
						curr.put("Net_IP", tline.split("\\s+")[1]);
					}
					else if (tline.startsWith("ether "))
					{
						curr.put("Net_MAC", tline.split("\\s+")[1]);
					}
					else if (tline.contains("UP ") && tline.contains("RUNNING"))
					{
						curr.put("Net_STATUS", "UP");
					}
				}
			}
			return result(ret, GENERAL_RC_OK, 0, list);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	/** One map per interface address from "ip -o addr" and "ip -o link" */
	protected UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getNetworkInformationViaIPCommand()
	{
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> ret = new UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>>();
		try
		{
			// An empty path from findExecutable means ip is missing, which is RS 1.
			String ipCmd = findExecutable("ip");
			if (ipCmd.length() == 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, null);
			}
			String links = noCR(connectionToGuest.getAnswer(ipCmd + " -o link show"));
			String addrs = noCR(connectionToGuest.getAnswer(ipCmd + " -o -4 addr show"));
			Map<String, HashMap<String, String>> byDevice = new LinkedHashMap<String, HashMap<String, String>>();
			for (String line : links.split("\n"))
			{
				// Link lines look like "2: eth0: <BROADCAST,MULTICAST,UP,LOWER_UP> mtu 1500 ...
				// link/ether 02:00:00:00:00:01 brd ...". The index field ends with ':'. The name
				// loses its colon and any "@parent", so eth0.100@eth0 becomes eth0.100, and the
				// MAC is the word after link/ether.
				String[] fields = line.trim().split("\\s+");
				if (fields.length < 2 || !fields[0].endsWith(":"))
				{
					continue;
				}
				String dev = fields[1].replace(":", "");
				if (dev.contains("@"))
				{
					dev = dev.substring(0, dev.indexOf("@"));
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Net_DEVICE", dev);
				map.put("Net_IP", "");
				// UP counts only as the first flag or after a comma, so LOWER_UP on its own does
				// not make the interface UP.
				map.put("Net_STATUS", line.contains(",UP") || line.contains("<UP") ? "UP" : "DOWN");
				int ether = line.indexOf("link/");
				map.put("Net_MAC", ether == -1 ? "" : WAVEstr.getWord(line.substring(ether), 2));
				byDevice.put(dev, map);
			}
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (String line : addrs.split("\n"))
			{
				String[] fields = line.trim().split("\\s+");
				if (fields.length < 4 || !"inet".equals(fields[2]))
				{
					continue;
				}
				HashMap<String, String> base = byDevice.get(fields[1]);
				HashMap<String, String> map = new HashMap<String, String>();
				// For scope global or host the label is looked up, so an alias address is reported
				// under eth0:1 and a plain one under the device name.
				map.put("Net_DEVICE", line.contains(" global ") || line.contains(" host ") ? labelOf(fields, fields[1]) : fields[1]);
				map.put("Net_MAC", base == null ? "" : base.get("Net_MAC"));
				map.put("Net_IP", fields[3].contains("/") ? fields[3].substring(0, fields[3].indexOf("/")) : fields[3]);
				map.put("Net_STATUS", base == null ? "UP" : base.get("Net_STATUS"));
				list.add(map);
				if (base != null)
				{
					// The link entry is marked "used" rather than removed. It is never added to
					// the list itself, so the marker does not reach callers.
					base.put("Net_IP", "used");
				}
			}
			// Interfaces without an IPv4 address are appended at the end with Net_IP "", in link
			// order, because byDevice is a LinkedHashMap.
			for (HashMap<String, String> base : byDevice.values())
			{
				if (!"used".equals(base.get("Net_IP")))
				{
					list.add(base);
				}
			}
			return result(ret, GENERAL_RC_OK, 0, list);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	/** The label of an "ip -o addr" line (eth0:1 for an alias), or the device */
	private static String labelOf(String[] fields, String dev)
	{
		// Scans from field 4 onward for a token that starts with "dev:", and removes a backslash
		// glued to it by the one-line output. Without such a token, the device name itself is the
		// label.
		for (int i = 4; i < fields.length; i++)
		{
			if (fields[i].startsWith(dev + ":"))
			{
				return fields[i].replace("\\", "");
			}
		}
		return dev;
	}

	/** The routing table from route -n, one map per route */
	public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getRoutes()
	{
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> ret = new UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswer("/sbin/route -n"));
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (String line : ans.split("\n"))
			{
				String[] f = line.trim().split("\\s+");
				if (f.length < 8 || !Character.isDigit(f[0].charAt(0)))
				{
					continue;
				}
				list.add(routeMap(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
			}
			return result(ret, GENERAL_RC_OK, 0, list);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	private static HashMap<String, String> routeMap(String dest, String gw, String mask, String flags, String metric, String ref, String use, String iface)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ROUTE_DEST", dest);
		map.put("ROUTE_GW", gw);
		map.put("ROUTE_MASK", mask);
		map.put("ROUTE_FLAGS", flags);
		map.put("ROUTE_METRIC", metric);
		map.put("ROUTE_REF", ref);
		map.put("ROUTE_USE", use);
		map.put("ROUTE_IFACE", iface);
		return map;
	}

	/** The routing table read from /proc/net/route (hexadecimal, little-endian addresses) */
	protected UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getRoutesViaProc()
	{
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> ret = new UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>>();
		UnifiedExternalReturnObject<String> routes = catFile("/proc/net/route", false);
		if (!routes.isEndedOK())
		{
			return result(ret, routes.getRC(), routes.getRS(), null);
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (String line : routes.getReturnData().split("\n"))
		{
			String[] f = line.trim().split("\\s+");
			if (f.length < 8 || f[0].equals("Iface"))
			{
				continue;
			}
			// The /proc/net/route columns are Iface, Destination, Gateway, Flags, RefCnt, Use,
			// Metric and Mask, and they are reordered into routeMap's argument order. Flags are
			// hexadecimal bits: 0x1 gives U, 0x2 G and 0x4 H, so 0003 gives "UG"; other bits are
			// dropped.
			int flags = Integer.parseInt(f[3], 16);
			String flagStr = ((flags & 0x1) != 0 ? "U" : "") + ((flags & 0x2) != 0 ? "G" : "") + ((flags & 0x4) != 0 ? "H" : "");
			list.add(routeMap(hexToIP(f[1]), hexToIP(f[2]), hexToIP(f[7]), flagStr, f[6], f[4], f[5], f[0]));
		}
		return result(ret, GENERAL_RC_OK, 0, list);
	}

	private static String hexToIP(String hex)
	{
		long value = Long.parseLong(hex, 16);
		// Addresses are hexadecimal of a little-endian value, so the lowest byte is the first
		// octet. Worked: "0100000A" is 0x0100000A, whose bytes from low to high are 10, 0, 0 and
		// 1, giving 10.0.0.1.
		return (value & 0xff) + "." + ((value >> 8) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 24) & 0xff);
	}

	/** The installed packages whose names match (rpm -qa); the data is the matching lines */
	public UnifiedExternalReturnObject<String> getFilteredPackageListForLinux(String packageToSearchFor)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			String rpm = findExecutable("rpm");
			// grep -w keeps only whole-word matches of the quoted name in rpm -qa's package list;
			// no match gives RC 0 with empty data.
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswer(rpm + " -qa | grep -w " + shellQuote(packageToSearchFor))));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	/** on/off: whether the service starts at boot */
	public UnifiedExternalReturnObject<String> getServiceBootStatus(String serviceName)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			if ("SystemD".equals(getBootInitArch()))
			{
				// is-enabled runs without sudo. Any answer starting with "enabled" counts as on;
				// everything else, such as disabled, static or an error, counts as off.
				String ans = noCR(connectionToGuest.getAnswer("systemctl is-enabled " + shellQuote(serviceName))).trim();
				return result(ret, GENERAL_RC_OK, 0, ans.startsWith("enabled") ? "on" : "off");
			}
			// ":on" in any runlevel column counts as on.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "chkconfig --list " + serviceName));
			return result(ret, GENERAL_RC_OK, 0, ans.contains(":on") ? "on" : "off");
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** Switches the start of the service at boot on or off */
	public UnifiedExternalReturnObject<Boolean> setServiceBootStatus(String serviceName, String status)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// Only "on" and "true", in any case, switch the service on; every other status switches it
		// off. The enable or disable output is ignored, and the result comes from reading the
		// status back, RS 1 when it differs.
		boolean on = "on".equalsIgnoreCase(status) || "true".equalsIgnoreCase(status);
		try
		{
			if ("SystemD".equals(getBootInitArch()))
			{
				connectionToGuest.getAnswerAuth("sudo", "systemctl " + (on ? "enable " : "disable ") + serviceName);
			}
			else
			{
				connectionToGuest.getAnswerAuth("sudo", "chkconfig " + serviceName + (on ? " on" : " off"));
			}
			UnifiedExternalReturnObject<String> check = getServiceBootStatus(serviceName);
			boolean ok = check.isEndedOK() && (on ? "on" : "off").equals(check.getReturnData());
			return result(ret, ok ? GENERAL_RC_OK : GENERAL_RC_ERROR, ok ? 0 : 1, ok);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> isHostReachable(String host)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// Sends two pings with a 5-second deadline. All output is discarded and the marker is
			// echoed only when ping exits 0, so an unreachable host is RC 0 with false.
			String ans = noCR(connectionToGuest.getAnswer("ping -c 2 -w 5 " + shellQuote(host) + " > /dev/null 2>&1 && echo WAVE_REACHABLE"));
			return result(ret, GENERAL_RC_OK, 0, ans.contains("WAVE_REACHABLE"));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** The unique ids of the guest's DASD devices, one a line */
	public UnifiedExternalReturnObject<String> getDASDuid()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// Each ccw device 0.0.* that has a uid file adds one line; devices without one are
			// silenced by the redirect.
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswer("cat /sys/bus/ccw/devices/0.0.*/uid 2> /dev/null")).trim());
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/**
	 * The boot loader entries whose root device is named by a DASD unique id. Only distributions
	 * whose boot loader names root devices by id (SLES12 and up) have such entries; the others
	 * return an empty list.
	 */
	public ArrayList<String> hasUniqueIdsInBootLoader(ArrayList<String> DASDuidsLst)
	{
		// This base version ignores its input and always returns an empty list.
		return new ArrayList<String>();
	}

	/** Whether the guest logs off when Linux shuts down (vmpoff=LOGOFF in the boot loader) */
	public UnifiedExternalReturnObject<Boolean> hasShutdownFlag()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<String> zipl = catFile(getZiplConfigLocation(), true);
		if (!zipl.isEndedOK())
		{
			return result(ret, zipl.getRC(), zipl.getRS(), false);
		}
		// Matches vmpoff=LOGOFF with or without quotes, in any case, anywhere in the boot loader
		// file. A failed read returns its codes with false.
		return result(ret, GENERAL_RC_OK, 0, zipl.getReturnData().toUpperCase().contains("VMPOFF=\"LOGOFF\"") || zipl.getReturnData().toUpperCase().contains("VMPOFF=LOGOFF"));
	}

	/** Whether the kernel is told to log off the guest at power off (/proc/cmdline and the boot map) */
	protected UnifiedExternalReturnObject<Boolean> hasVmcmdShutdownFlag()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The running kernel's command line is checked first. Only when the flag is not there
			// is the boot map searched, with grep -a reading the binary file as text and -c
			// counting matching lines; a count above 0 is true.
			String cmdline = noCR(connectionToGuest.getAnswer("cat /proc/cmdline")).toUpperCase();
			if (cmdline.contains("VMPOFF=LOGOFF") || cmdline.contains("VMPOFF=\"LOGOFF\""))
			{
				return result(ret, GENERAL_RC_OK, 0, true);
			}
			String bootmap = noCR(connectionToGuest.getAnswerAuth("sudo", "cat " + getLBootmapFile(), "|", "grep -ac -i vmpoff=.*logoff")).trim();
			return result(ret, GENERAL_RC_OK, 0, WAVEconv.str2int(bootmap) > 0);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> hasVMCP() throws WAVEConnectionException
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// The modprobe result is ignored. Unlike hasCMSFS, a lost connection is thrown to the
		// caller. A missing vmcp binary is WARNING with RS 2.
		loadKernelModule("vmcp");
		return findExecutable("vmcp").length() == 0 ? result(ret, GENERAL_RC_WARNING, 2, false) : result(ret, GENERAL_RC_OK, 0, true);
	}

	/** Whether the CMS file system tools are available (cmsfscp) */
	public UnifiedExternalReturnObject<Boolean> hasCMSFS()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			return findExecutable("cmsfscp").length() == 0 ? result(ret, GENERAL_RC_WARNING, 2, false) : result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Whether the online resize of a mounted ext file system is supported (e2fsprogs 1.39 and up) */
	public UnifiedExternalReturnObject<Boolean> checkLiveExtendSupport()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// Reads the e2fsprogs version from the rpm package data. Worked: "Version : 1.41.9"
			// gives major 1 and minor 41, so true, while 1.38 gives false. No Version line, as
			// when the query fails, is WARNING with false.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "rpm -qi e2fsprogs"));
			for (String line : ans.split("\n"))
			{
				if (line.startsWith("Version"))
				{
					String[] version = line.substring(line.indexOf(":") + 1).trim().split("\\s+")[0].split("\\.");
					int major = WAVEconv.str2int(version[0]);
					int minor = version.length > 1 ? WAVEconv.str2int(version[1]) : 0;
					return result(ret, GENERAL_RC_OK, 0, major > 1 || (major == 1 && minor >= 39));
				}
			}
			return result(ret, GENERAL_RC_WARNING, 0, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	// ------------------------------------------------------------------ WAVE user, scripts and data disk

	public UnifiedExternalReturnObject<Boolean> hasWAVEUser()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// id -u prints a numeric uid for an existing user. Its errors are discarded, so a
			// missing user leaves empty output and false.
			String ans = noCR(connectionToGuest.getAnswer("id -u " + WAVE_USER + " 2> /dev/null")).trim();
			return result(ret, GENERAL_RC_OK, 0, ans.length() > 0 && Character.isDigit(ans.charAt(0)));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> createWAVEUser()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The useradd output is ignored; the result is hasWAVEUser's check afterwards. The
			// user gets /usr/wave as home and the shell from getWAVEuserShell.
			connectionToGuest.getAnswerAuth("sudo", "useradd -d " + WAVE_DIRECTORY + " -s " + getWAVEuserShell() + " " + WAVE_USER);
			return hasWAVEUser();
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Locks the password of the WAVE user (it logs in with its key only) and clears its aging */
	public UnifiedExternalReturnObject<String> lockWAVEUser()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// passwd -l output is returned as data, but chage decides the result. -I -1 and -E -1
			// turn off inactivity and expiry, -m 0 and -M 99999 set the minimum and maximum
			// password age, and any chage output is RS 1.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "passwd -l " + WAVE_USER)).trim();
			String chage = noCR(connectionToGuest.getAnswerAuth("sudo", "chage -I -1 -m 0 -M 99999 -E -1 " + WAVE_USER)).trim();
			if (chage.length() > 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, chage);
			}
			return result(ret, GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	/** Lets the user run commands through sudo without a password */
	public UnifiedExternalReturnObject<Boolean> addUserAsSudoer(String userName)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// grep -c counts sudoers lines that contain the user name anywhere, so any earlier
			// mention counts as already a sudoer, not only a rule. Otherwise the rule "NAME
			// ALL=(ALL) NOPASSWD: ALL" is appended quoted, and its codes decide the result.
			if (WAVEconv.str2int(noCR(connectionToGuest.getAnswerAuth("sudo", "grep -c " + userName + " /etc/sudoers")).trim()) > 0)
			{
				return result(ret, GENERAL_RC_OK, 0, true);
			}
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
		UnifiedExternalReturnObject<String> append = appendLineToFile("/etc/sudoers", userName + " ALL=(ALL) NOPASSWD: ALL");
		return result(ret, append.getRC(), append.getRS(), append.isEndedOK());
	}

	/** Adds the public key to the key file unless it is there already */
	public UnifiedExternalReturnObject<Boolean> updatePublicKey(String keyFile, String publicKey)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		if (publicKey == null || publicKey.trim().length() == 0)
		{
			return result(ret, GENERAL_RC_ERROR, 1, false);
		}
		UnifiedExternalReturnObject<String> keys = catFile(keyFile, true);
		// The trimmed key is searched as a substring of the file. When the file cannot be read,
		// the key is appended anyway, since tee -a creates the file.
		if (keys.isEndedOK() && keys.getReturnData().contains(publicKey.trim()))
		{
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("echo " + shellQuote(publicKey.trim()), "|", "sudo", "tee -a " + keyFile, ">", "/dev/null")).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** The key directory and files belong to the WAVE user and only it may read them */
	public UnifiedExternalReturnObject<Boolean> updatePublicKeyFilePermissions()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// chown -R first hands the whole .ssh tree to the WAVE user, then the directory gets
			// 700 and both key files 600. Command output is ignored, so a missing authorized_keys2
			// does not fail the call.
			connectionToGuest.getAnswerAuth("sudo", "chown -R " + WAVE_USER + " " + WAVE_DIRECTORY + "/.ssh");
			connectionToGuest.getAnswerAuth("sudo", "chmod 700 " + WAVE_DIRECTORY + "/.ssh");
			connectionToGuest.getAnswerAuth("sudo", "chmod 600 " + WAVE_DIRECTORY + "/.ssh/authorized_keys");
			connectionToGuest.getAnswerAuth("sudo", "chmod 600 " + WAVE_DIRECTORY + "/.ssh/authorized_keys2");
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> updateHomeDirPermissions()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// user.user uses chown's dot separator to set owner and group together.
			connectionToGuest.getAnswerAuth("sudo", "chown " + WAVE_USER + "." + WAVE_USER + " " + WAVE_DIRECTORY);
			connectionToGuest.getAnswerAuth("sudo", "chmod 755 " + WAVE_DIRECTORY);
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Removes the given files and directories from /usr/wave */
	public UnifiedExternalReturnObject<Boolean> cleanWaveDirectory(String... names)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			StringBuilder paths = new StringBuilder();
			// Each name is prefixed with /usr/wave/ and the paths are joined by spaces without
			// quoting, so a name with a blank becomes two paths. The output of rm is ignored.
			for (String name : names)
			{
				paths.append(paths.length() > 0 ? " " : "").append(WAVE_DIRECTORY + "/" + name);
			}
			connectionToGuest.getAnswerAuth("sudo", "rm -rf " + paths);
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> createWaveDiskMountPoint()
	{
		// On failure createDirectory's object is returned; on success the same object is filled
		// again after chmod and chown, whose output is ignored. The colon in root\:root is written
		// escaped.
		UnifiedExternalReturnObject<Boolean> ret = createDirectory(WAVE_DISK_MOUNT_POINT, true);
		if (!ret.isEndedOK())
		{
			return ret;
		}
		try
		{
			connectionToGuest.getAnswerAuth("sudo", "chmod 700 " + WAVE_DISK_MOUNT_POINT);
			connectionToGuest.getAnswerAuth("sudo", "chown root\\:root " + WAVE_DISK_MOUNT_POINT);
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Mounts the WAVE data disk (a CMS disk) on /usr/wave/wavedisk with cmsfs-fuse */
	protected UnifiedExternalReturnObject<Boolean> mountWaveDisk(String devPath, boolean convertText)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The mount point is created first and its result ignored; -a is added when
			// convertText is true. Any output from cmsfs-fuse is RS 1.
			createWaveDiskMountPoint();
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "cmsfs-fuse " + (convertText ? "-a " : "") + devPath + " " + WAVE_DISK_MOUNT_POINT)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	protected UnifiedExternalReturnObject<Boolean> umountWaveDisk()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The disk was mounted with FUSE, so fusermount -u releases it instead of umount; the
			// output is ignored.
			connectionToGuest.getAnswerAuth("sudo", "fusermount -u " + WAVE_DISK_MOUNT_POINT);
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Copies a file from the CMS disk devName (dasdX) to destDirectory/destFileName with cmsfscp */
	public UnifiedExternalReturnObject<Boolean> scpFileBin(String devName, String fileName, String destDirectory, String destFileName)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// A slash is added between the directory and the file name when missing, and the CMS file
		// name is uppercased. The copy's output is ignored; success means the target exists
		// afterwards, and RS 2 means it does not.
		String target = (destDirectory.endsWith("/") ? destDirectory : destDirectory + "/") + destFileName;
		try
		{
			connectionToGuest.getAnswerAuth("sudo", "cmsfscp -d /dev/" + devName + "  -i " + fileName.toUpperCase() + " " + target);
			if (isFileExistAuth(target).getReturnData())
			{
				return result(ret, GENERAL_RC_OK, 0, true);
			}
			return result(ret, GENERAL_RC_ERROR, 2, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/**
	 * Links the 191 disk of the WAVE service machine read-only to a free virtual address of the
	 * guest and sets it online. The data is the virtual address.
	 */
	public UnifiedExternalReturnObject<String> getWAVEDataDisk()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		// Without a service machine name nothing is linked: RS 3 with a message.
		String serviceMachine = guestRef.getSystem().getShortServiceMachineName();
		if (serviceMachine == null || serviceMachine.trim().length() == 0)
		{
			return result(ret, GENERAL_RC_ERROR, 3, "Could not find the service machine of z/VM system " + guestRef.getSystem().getName());
		}
		try
		{
			loadKernelModule("vmcp");
			// Addresses are tried from 0FFF down to 0F01, 255 in all, with 0F00 itself excluded.
			// Each is formatted as four upper-case hex digits, and the first free one is used.
			for (int addr = 0xFFF; addr > 0xF00; addr--)
			{
				String vdev = String.format("%04X", addr);
				String query = noCR(connectionToGuest.getAnswerAuth("sudo", "vmcp QUERY VIRTUAL " + vdev));
				// An address counts as free only when QUERY VIRTUAL answers HCPQVD040E or says it
				// does not exist; any other answer means it is in use, and the loop moves on.
				if (!query.contains("HCPQVD040E") && !query.toUpperCase().contains("DOES NOT EXIST"))
				{
					continue;
				}
				String link = noCR(connectionToGuest.getAnswerAuth("sudo", "vmcp LINK " + serviceMachine.trim() + " 191 " + vdev + " RR")).trim();
				// A CP answer that starts with HCP and contains "E " is taken as a link error, RS
				// 4 with the message; anything else counts as linked.
				if (link.startsWith("HCP") && link.contains("E "))
				{
					return result(ret, GENERAL_RC_ERROR, 4, "Could not link the WAVE disk: " + link);
				}
				// The results of the vary online and the 30-second udev settle are ignored. The
				// data is the address used, such as 0FFF.
				varyDeviceOnline(vdev);
				udevadmSettle("30");
				return result(ret, GENERAL_RC_OK, 0, vdev);
			}
			return result(ret, GENERAL_RC_ERROR, 2, "No free virtual address for the WAVE disk");
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "Connection problem issuing command " + e.getLastCommand());
		}
	}

	/** The Linux name (dasdX) of the DASD at the virtual address, from /proc/dasd/devices; "" if none */
	public UnifiedExternalReturnObject<String> getDisk(String vdev)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		// Worked: vdev 201 becomes 0.0.0201, whose line "0.0.0201(ECKD) at ( 94:  0) is dasda :
		// active" gives dasda, the first word after " is ". A line without " is " is WARNING with
		// "". If several lines match, the first " is " in the joined text is used.
		UnifiedExternalReturnObject<String> lines = getLinesOfInstancesInFile("/proc/dasd/devices", fullDeviceID(vdev), false);
		if (!lines.isEndedOK())
		{
			return result(ret, lines.getRC(), lines.getRS(), "");
		}
		String line = lines.getReturnData();
		int idx = line.indexOf(" is ");
		if (idx == -1)
		{
			return result(ret, GENERAL_RC_WARNING, 0, "");
		}
		return result(ret, GENERAL_RC_OK, 0, WAVEstr.getWord(line.substring(idx + 4).trim(), 1));
	}

	/** Sets the device offline and detaches it from the guest */
	public UnifiedExternalReturnObject<Boolean> detachDevice(String vdev, String devName)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// chccwdev -d sets the device offline in Linux before CP detaches it. Its output is
			// ignored, and only an HCP error message from DETACH fails, with RS 1.
			connectionToGuest.getAnswerAuth("sudo", "chccwdev -d " + fullDeviceID(vdev));
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "vmcp DETACH " + vdev)).trim();
			boolean ok = !(ans.startsWith("HCP") && ans.contains("E "));
			return result(ret, ok ? GENERAL_RC_OK : GENERAL_RC_ERROR, ok ? 0 : 1, ok);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Detaches the WAVE data disk when it was linked for this action only */
	protected void detachServiceMachineDevice(String vdev, String devName, boolean tempLinkWAVEdataDisk)
	{
		// Only a link made for this action is detached, and only when there is an address; the
		// detach result is ignored.
		if (tempLinkWAVEdataDisk && vdev != null && vdev.length() > 0)
		{
			detachDevice(vdev, devName);
		}
	}

	/** Sets the service machine name in the wavedata script and the rights of the WAVE scripts */
	public UnifiedExternalReturnObject<Boolean> initWAVEScripts(String shortWAVEServiceMachine)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// sed replaces the placeholder WAVESMNAME=WAVEWRKS with the given name throughout
			// wavedata, and only sed's output decides the result. waveload is made executable and
			// wavedata loses group and other rights; those outputs are ignored.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "sed -i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=" + shortWAVEServiceMachine.trim() + "/g " + WAVE_DIRECTORY + "/wavedata")).trim();
			connectionToGuest.getAnswerAuth("sudo", "chmod +x " + WAVE_DIRECTORY + "/waveload");
			connectionToGuest.getAnswerAuth("sudo", "chmod go-rwx " + WAVE_DIRECTORY + "/wavedata");
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Whether the WAVE bash function library is in place and loads */
	public UnifiedExternalReturnObject<Boolean> reloadWaveScripts()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The library is sourced in the login user's shell, and the marker is echoed only when
			// sourcing succeeds.
			String ans = noCR(connectionToGuest.getAnswer(". " + WAVE_FUNCTIONS_FILE + " && echo WAVE_FUNCTIONS_LOADED"));
			boolean ok = ans.contains("WAVE_FUNCTIONS_LOADED");
			return result(ret, ok ? GENERAL_RC_OK : GENERAL_RC_ERROR, ok ? 0 : 1, ok);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Registers the waveclone service, which runs the WAVE scripts at boot */
	public UnifiedExternalReturnObject<Boolean> initGuestBootFiles()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// systemctl reenable rebuilds the unit's links and chkconfig --add registers the init
			// script; the output is ignored either way.
			if ("SystemD".equals(getBootInitArch()))
			{
				connectionToGuest.getAnswerAuth("sudo", "systemctl reenable waveclone.service");
			}
			else
			{
				connectionToGuest.getAnswerAuth("sudo", "chkconfig --add waveclone");
			}
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/**
	 * Runs a function of the WAVE bash function library with its parameter; the data is the output.
	 * A function that fails prints ERROR.
	 */
	public UnifiedExternalReturnObject<String> runBashFunction(String functionName, String parameter)
	{
		return runWaveBashFunction(functionName, parameter, null);
	}

	public UnifiedExternalReturnObject<String> runBashFunction(String functionName)
	{
		return runWaveBashFunction(functionName, null, null);
	}

	/** Runs a function of the WAVE bash library as root, with the given environment (name=value ...) */
	protected UnifiedExternalReturnObject<String> runWaveBashFunction(String functionName, String parameter, String envVariables)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		String parms = "";
		// Builds "[env ]function ['parameter']" and runs it through sudo as arguments of
		// /usr/wave/wavefunc; only the parameter is quoted. Worked: function f with no parameter
		// and envVariables "a=1 b=2" gives "/usr/wave/wavefunc a=1 b=2 f". ERROR anywhere in the
		// output is RC 8, RS 1, with the output kept as data.
		if (envVariables != null && envVariables.trim().length() > 0)
		{
			parms = envVariables.trim() + " ";
		}
		parms += functionName;
		if (parameter != null)
		{
			parms += " " + shellQuote(parameter);
		}
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", WAVE_FUNCTIONS_FILE + " " + parms));
			if (ans.contains("ERROR"))
			{
				return result(ret, GENERAL_RC_ERROR, 1, ans);
			}
			return result(ret, GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "ERROR connection problem issuing command " + e.getLastCommand());
		}
	}

	/** Runs the site network exit with the action and interface name, when the exit exists */
	public UnifiedExternalReturnObject<String> executeWAVENetworkExit(String action, String ethName)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		// A missing exit is WARNING with "", not an error. The exit's output is returned
		// unchecked, and the action and interface name are passed unquoted.
		if (!isFileExistAuth(WAVE_NETWORK_EXIT).getReturnData())
		{
			return result(ret, GENERAL_RC_WARNING, 0, "");
		}
		try
		{
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswerAuth("sudo", WAVE_NETWORK_EXIT + " " + action + " " + ethName)));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	/**
	 * Runs a script from the mount point as the login user. The output ends with the line
	 * "Script NAME finished with return code: RC", which the caller parses.
	 */
	public UnifiedExternalReturnObject<String> executeScript(String mountPoint, int debugLevel, String scriptName, String scriptParms)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		// -x traces each command when debugLevel is above 0. The echo follows ';', so it always
		// runs, and $? is the script's exit code, or cd's when cd fails and the script is skipped.
		// scriptParms are appended unquoted. Worked: setup.sh exiting 3 ends the output with
		// "Script setup.sh finished with return code: 3".
		String shell = debugLevel > 0 ? "/bin/sh -x " : "/bin/sh ";
		String cmd = "cd " + shellQuote(mountPoint) + " && " + shell + shellQuote("./" + scriptName) + " " + (scriptParms == null ? "" : scriptParms)
			+ "; echo \"Script " + scriptName + " finished with return code: $?\"";
		try
		{
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswer(cmd)));
		}
		catch (WAVEConnectionException e)
		{
			// On a lost connection a line with code -1 comes first, so a caller parsing for that
			// line still finds one.
			return result(ret, GENERAL_RC_ERROR, 0, "Script " + scriptName + " finished with return code: -1\n" + e.getMessage());
		}
	}

	public UnifiedExternalReturnObject<Boolean> mount(String device, String mountPoint)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// Any output from mount is RS 1. Silence is confirmed through isMounted, and its
			// result object is returned.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "mount " + device + " " + mountPoint)).trim();
			if (ans.length() > 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, false);
			}
			return isMounted(mountPoint);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	public UnifiedExternalReturnObject<Boolean> unMount(String mountPoint)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "umount " + mountPoint)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Whether something is mounted on the mount point (/proc/mounts) */
	public UnifiedExternalReturnObject<Boolean> isMounted(String mountPoint)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<String> mounts = catFile("/proc/mounts", false);
		if (!mounts.isEndedOK())
		{
			return result(ret, mounts.getRC(), mounts.getRS(), false);
		}
		// A trailing slash is dropped except for "/" itself, so "/data/" matches the /proc/mounts
		// field "/data". The comparison with the second field is exact.
		String target = mountPoint.trim();
		if (target.length() > 1 && target.endsWith("/"))
		{
			target = target.substring(0, target.length() - 1);
		}
		for (String line : mounts.getReturnData().split("\n"))
		{
			String[] fields = line.trim().split("\\s+");
			if (fields.length > 1 && fields[1].equals(target))
			{
				return result(ret, GENERAL_RC_OK, 0, true);
			}
		}
		return result(ret, GENERAL_RC_OK, 0, false);
	}

	/** Writes a message to the terminals of the logged-in users (wall); the sender is named first */
	public UnifiedExternalReturnObject<Boolean> sendMessageToConsoles(String sender, String message)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The whole text is single-quoted for the shell, but echo -e still turns backslash
			// sequences such as \n into control characters. wall runs without sudo and its output
			// is ignored.
			connectionToGuest.getAnswer("echo -e " + shellQuote("Message from " + sender + ": " + message) + " | wall");
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	// ------------------------------------------------------------------ network

	public UnifiedExternalReturnObject<Boolean> loadKernelModule(String module)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// A silent modprobe is OK. Any output, such as for an unknown module, is WARNING
			// rather than ERROR; hasVMCP, getWAVEDataDisk and groupQETH ignore the result.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "modprobe " + module)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_WARNING, 0, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** The qeth devices of the guest (lsqeth -p): device bus ids, CHPID, interface name, ... */
	public UnifiedExternalReturnObject<String> listQETH()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// The output is returned unchecked; getETHforNIC parses it.
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswerAuth("sudo", "lsqeth -p")));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/**
	 * The interface name of the qeth device whose read device is the NIC (0.0.xxxx or xxxx), as
	 * lsqeth -p lists it ("n/a" when the device is not online yet). Not found gives RC 4 and "".
	 */
	public UnifiedExternalReturnObject<String> getETHforNIC(String nic)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<String> qeth = listQETH();
		if (!qeth.isEndedOK())
		{
			return result(ret, qeth.getRC(), qeth.getRS(), "");
		}
		// Each lsqeth -p line starts with the devices field, then the CHPID, then the interface.
		// Worked: nic 600 becomes 0.0.0600, and the line "0.0.0600/0.0.0601/0.0.0602 x00 eth0 ..."
		// gives eth0. The header line does not start with a bus id and is skipped.
		String busID = fullDeviceID(nic);
		for (String line : qeth.getReturnData().split("\n"))
		{
			line = line.trim();
			if (line.startsWith(busID))
			{
				String[] fields = line.split("\\s+");
				if (fields.length > 2)
				{
					return result(ret, GENERAL_RC_OK, 0, fields[2]);
				}
			}
		}
		return result(ret, GENERAL_RC_WARNING, 0, "");
	}

	/** The interface (label) that holds the IP address now: ETH_DEV, its address ETH_IP, and IS_PRIMARY: YES when it is the
	 * interface's own address, NO when it is an alias label's (eth1:1) */
	public UnifiedExternalReturnObject<HashMap<String, String>> getETHforIPonline(String ipAddress)
	{
		UnifiedExternalReturnObject<HashMap<String, String>> ret = new UnifiedExternalReturnObject<HashMap<String, String>>();
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> net = getNetworkInformation();
		// Uses the ifconfig reader, not the ip-command one. The first interface whose Net_IP
		// equals the address exactly wins, and a colon in its name marks an alias. No match is
		// WARNING with null.
		if (!net.isEndedOK() || net.getReturnData() == null)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
		for (HashMap<String, String> iface : net.getReturnData())
		{
			if (ipAddress != null && ipAddress.equals(iface.get("Net_IP")))
			{
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("ETH_DEV", iface.get("Net_DEVICE"));
				data.put("ETH_IP", ipAddress);
				data.put("IS_PRIMARY", iface.get("Net_DEVICE").contains(":") ? "NO" : "YES");
				return result(ret, GENERAL_RC_OK, 0, data);
			}
		}
		return result(ret, GENERAL_RC_WARNING, 0, null);
	}

	/** The interface named by the configuration file in the network directory that holds the connection's IP address */
	protected UnifiedExternalReturnObject<String> getETHforIPfileGeneric(zVMVirtualNetworkConnection currConn)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// Worked: a match in DIR/ifcfg-eth1 gives eth1, the text after the last "ifcfg-". The
			// literal "ifcfg-" is used here, not getInterfaceFilePrefix.
			String file = findIPfile(getNetworkDirectory() + "ifcfg-", currConn.getConnectionIPAddress());
			if (file.length() == 0)
			{
				return result(ret, GENERAL_RC_ERROR, 0, "Could not get eth num");
			}
			return result(ret, GENERAL_RC_OK, 0, file.substring(file.lastIndexOf("ifcfg-") + "ifcfg-".length()));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	/** The interface of the default route (/proc/net/route) */
	public UnifiedExternalReturnObject<String> getDefaultGWDev()
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<String> routes = catFile("/proc/net/route", false);
		if (!routes.isEndedOK())
		{
			return result(ret, routes.getRC(), routes.getRS(), "");
		}
		for (String line : routes.getReturnData().split("\n"))
		{
			String[] f = line.trim().split("\\s+");
			// The first row whose Destination is 00000000, the default route, gives its Iface. No
			// such row is WARNING with "".
			if (f.length > 2 && "00000000".equals(f[1]))
			{
				return result(ret, GENERAL_RC_OK, 0, f[0]);
			}
		}
		return result(ret, GENERAL_RC_WARNING, 0, "");
	}

	public UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDev()
	{
		return verifyAndUpdateGWDev(null);
	}

	protected UnifiedExternalReturnObject<String> addTempDefaultGW(String newGWAddr, String interfaceName)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// Changes only the running routing table; any output from route is RS 1 with that
			// text.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "route add -net default gw " + newGWAddr + " dev " + interfaceName)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, "") : result(ret, GENERAL_RC_ERROR, 1, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	protected UnifiedExternalReturnObject<String> addTempDefaultGWIPCmd(String newGWAddr, String interfaceName)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// ip route replace swaps any existing default route for the new one instead of adding
			// a second. Output is handled as in addTempDefaultGW.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "ip route replace default via " + newGWAddr + " dev " + interfaceName)).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, "") : result(ret, GENERAL_RC_ERROR, 1, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	private static int netmaskToPrefix(String netMask)
	{
		if (netMask == null || netMask.trim().length() == 0)
		{
			return 24;
		}
		if (!netMask.contains("."))
		{
			return WAVEconv.str2int(netMask.trim());
		}
		int prefix = 0;
		for (String octet : netMask.trim().split("\\."))
		{
			prefix += Integer.bitCount(WAVEconv.str2int(octet) & 0xff);
		}
		return prefix;
	}

	/**
	 * Sets an interface up with the ip command. An alias (eth0:1) becomes a labeled address of its
	 * base device, and a name of the form vlan@eth makes the VLAN interface over eth first.
	 */
	protected UnifiedExternalReturnObject<String> addTempInterface(String eth, String ipAddress, String broadcast, String netMask, String vlanID)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		StringBuilder out = new StringBuilder();
		try
		{
			String dev = eth;
			if (eth.contains("@"))
			{
				dev = eth.substring(0, eth.indexOf("@"));
				String base = eth.substring(eth.indexOf("@") + 1);
				out.append(connectionToGuest.getAnswerAuth("sudo", "ip link add link " + base + " name " + dev + " type vlan id " + WAVEstr.clearLeft(vlanID)));
			}
			String baseDev = dev.contains(":") ? dev.substring(0, dev.indexOf(":")) : dev;
			out.append(connectionToGuest.getAnswerAuth("sudo", "ip link set dev " + baseDev + " up"));
			if (ipAddress != null)
			{
				String cmd = "ip addr add " + ipAddress + "/" + netmaskToPrefix(netMask) + (broadcast != null ? " broadcast " + broadcast : "") + " dev " + baseDev
					+ (dev.contains(":") ? " label " + dev : "");
				out.append(connectionToGuest.getAnswerAuth("sudo", cmd));
			}
			String ans = noCR(out.toString());
			return result(ret, ans.contains("No such device") || ans.contains("Error") ? GENERAL_RC_ERROR : GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			// On a lost connection the output gathered so far is returned, so the caller can see
			// which steps ran.
			return result(ret, GENERAL_RC_ERROR, 0, noCR(out.toString()));
		}
	}

	/** Removes an address (and alias) from an interface with the ip command */
	protected UnifiedExternalReturnObject<String> removeTempInterface(String interfaceName, String ipAddress, String netMask, String nicVirtualDev)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// With an address, only that address is deleted from the base device. With null, the
			// whole base link is set down, taking all its addresses with it. The output is not
			// checked, so only a lost connection is ERROR.
			String baseDev = interfaceName.contains(":") ? interfaceName.substring(0, interfaceName.indexOf(":")) : interfaceName;
			String ans;
			if (ipAddress != null)
			{
				ans = connectionToGuest.getAnswerAuth("sudo", "ip addr del " + ipAddress + "/" + netmaskToPrefix(netMask) + " dev " + baseDev);
			}
			else
			{
				ans = connectionToGuest.getAnswerAuth("sudo", "ip link set dev " + baseDev + " down");
			}
			if (interfaceName.contains(":") && nicVirtualDev != null)
			{
				recoverNIC(nicVirtualDev);
			}
			return result(ret, GENERAL_RC_OK, 0, noCR(ans));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/**
	 * Sets an interface up (with its address when given) or down, with ifconfig. Taking an alias
	 * down recovers the NIC, so that the base interface keeps working.
	 */
	public UnifiedExternalReturnObject<String> setETHStatus(String eth, String status, String ipAddress, String broadcast, String netMask, String vlanID,
		String nicVirtualDevice)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			String cmd = "ifconfig " + eth;
			if ("up".equals(status))
			{
				if (ipAddress != null)
				{
					cmd += " " + ipAddress;
				}
				if (netMask != null)
				{
					cmd += " netmask " + netMask;
				}
				if (broadcast != null)
				{
					cmd += " broadcast " + broadcast;
				}
				cmd += " up";
			}
			else
			{
				cmd += " down";
			}
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", cmd));
			if (!"up".equals(status) && eth.contains(":") && nicVirtualDevice != null)
			{
				recoverNIC(nicVirtualDevice);
			}
			// Only "No such device" in the output counts as failure.
			return result(ret, ans.contains("No such device") ? GENERAL_RC_ERROR : GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** Recovers the qeth device of the NIC (its read device) */
	protected UnifiedExternalReturnObject<Boolean> recoverNIC(String nic)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// Writes 1 to the recover attribute of the qeth group device named by its read device
			// bus id. The output is ignored, so only a lost connection fails.
			connectionToGuest.getAnswerAuth("echo 1", "|", "sudo", "tee /sys/bus/ccwgroup/drivers/qeth/" + fullDeviceID(nic) + "/recover", ">", "/dev/null");
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Announces each address of the guest with an unsolicited ARP */
	public UnifiedExternalReturnObject<Boolean> sendGratuitousArp()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> net = getNetworkInformation();
		if (!net.isEndedOK() || net.getReturnData() == null)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
		try
		{
			// Interfaces without an address and loopback 127.* addresses are skipped, and an alias
			// is announced on its base device. arping -U sends one unsolicited ARP quietly, and
			// its output is ignored. The first lost connection ends the loop with ERROR.
			for (HashMap<String, String> iface : net.getReturnData())
			{
				String ip = iface.get("Net_IP");
				String dev = iface.get("Net_DEVICE");
				if (ip == null || ip.length() == 0 || ip.startsWith("127.") || dev == null)
				{
					continue;
				}
				if (dev.contains(":"))
				{
					dev = dev.substring(0, dev.indexOf(":"));
				}
				connectionToGuest.getAnswerAuth("sudo", "arping -q -U -c 1 -I " + dev + " " + ip);
			}
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Sets the VLAN naming of vconfig to the distribution's default type */
	protected boolean setVlanName(String cmdVconfig)
	{
		// Maps the distribution's VLAN_NAME_TYPE_* value to a vconfig name type.
		// VLAN_NAME_TYPE_RAW_PLUS_VID_NO_PAD gives DEV_PLUS_VID_NO_PAD, while
		// VLAN_NAME_TYPE_PLUS_VID_NO_PAD gives PLUS_VID_NO_PAD, which lacks DEV_ and so becomes
		// VLAN_PLUS_VID_NO_PAD. Success is judged by vconfig's confirmation text.
		String type = getDefaultVLANType();
		if (type == null)
		{
			return false;
		}
		String nameType = type.replace("VLAN_NAME_TYPE_", "").replace("RAW_PLUS_VID", "DEV_PLUS_VID");
		if (!nameType.startsWith("DEV_"))
		{
			nameType = "VLAN_" + nameType;
		}
		try
		{
			return connectionToGuest.getAnswerAuth("sudo", cmdVconfig + " set_name_type " + nameType).contains("Set name-type for VLAN subsystem");
		}
		catch (WAVEConnectionException e)
		{
			return false;
		}
	}

	/**
	 * The name of the VLAN interface over eth for the distribution's VLAN naming (eth0.100 or
	 * vlan100). Where the distribution keeps network files, the VLAN's file is written with the
	 * base device and, when vconfig names the interface, the naming type.
	 */
	public String buildVLANfile(String prefix, String eth, String vlanID, boolean isVconfig) throws WAVEConnectionException
	{
		String id = WAVEstr.clearLeft(vlanID);
		// Only the PLUS_VID_NO_PAD type names the interface vlanN; every other type gives eth.N.
		// With eth0 and an id of 100 after WAVEstr.clearLeft, that is vlan100 or eth0.100.
		String vlanName = "VLAN_NAME_TYPE_PLUS_VID_NO_PAD".equals(getDefaultVLANType()) ? "vlan" + id : eth + "." + id;
		String directory = getNetworkDirectory();
		if (directory == null)
		{
			// Without a network directory the name is returned and no file is written.
			return vlanName;
		}
		String fileName = directory + (prefix == null || prefix.length() == 0 ? "ifcfg-" : prefix) + vlanName;
		// The old file is removed first so that the appends below build it afresh;
		// removeNetworkFile gets the full path as its prefix. The write results are ignored, and
		// updatePermanentConnNOTfirstTrunk appends the address lines later.
		removeNetworkFile(fileName, "");
		updateNetworkFile("DEVICE=" + vlanName, fileName);
		updateNetworkFile("VLAN=yes", fileName);
		updateNetworkFile(getbaseDeviceString().trim() + eth, fileName);
		updateNetworkFile("ONBOOT=yes", fileName);
		updateNetworkFile("BOOTPROTO=static", fileName);
		if (isVconfig)
		{
			updateNetworkFile("VLAN_NAME_TYPE=" + getDefaultVLANType(), fileName);
		}
		return vlanName;
	}

	/**
	 * Sets key=value lines of a network file copied from a template: the NIC's devices, the
	 * interface name, the addresses of the segment and the layer.
	 */
	protected UnifiedExternalReturnObject<String> updateFileNIC(String NICAddressUsed, String connectionETH, WAVEVirtualNetworkSegment currSegment,
		zVMVirtualNetwork currGLAN, String directory, String fileName, String newIP, String vlanID) throws WAVEConnectionException
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		String file = (directory.endsWith("/") ? directory : directory + "/") + fileName;
		// The three NIC devices are lowercased so that they match the [0-9a-f] class of the last
		// sed expression.
		String read = "0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase();
		String write = "0.0." + currGLAN.getVirtualNetworkDefaultNICWRITE().toLowerCase();
		String data = "0.0." + currGLAN.getVirtualNetworkDefaultNICDATA().toLowerCase();
		String[][] values = {
			{"DEVICE", connectionETH},
			{"NAME", connectionETH},
			{"IPADDR", newIP},
			{"NETMASK", currSegment.getVirtualNetworkSegmentNetmask()},
			{"BROADCAST", currSegment.getVirtualNetworkSegmentBroadcast()},
			{"NETWORK", currSegment.getVirtualNetworkSegmentNetwork()},
			{"SUBCHANNELS", read + "," + write + "," + data},
			{"PORTNAME", currGLAN.getName()},
			{"OPTIONS", getLayer2support(currGLAN.getVirtualNetworkLayer())},
			{"QETH_LAYER2_SUPPORT", getLayer2support(currGLAN.getVirtualNetworkLayer())},
			{"VLAN_ID", vlanID}};
		StringBuilder sed = new StringBuilder();
		for (String[] value : values)
		{
			if (value[1] != null)
			{
				sed.append(" -e 's|^\\(" + value[0] + "=[\"]\\?\\).*|\\1" + value[1].replace("|", "") + (value[0].equals("SUBCHANNELS") || value[0].equals("OPTIONS") ? "\"" : "") + "|'");
			}
		}
		// This runs after the key expressions on each line, without g, so the first 0.0.xxxx on a
		// line becomes the full id of NICAddressUsed. Worked: with NICAddressUsed 700,
		// SUBCHANNELS="0.0.0600,0.0.0601,0.0.0602" ends as
		// SUBCHANNELS="0.0.0700,0.0.0601,0.0.0602".
		sed.append(" -e 's|0\\.0\\.[0-9a-f]\\{4\\}|" + fullDeviceID(NICAddressUsed) + "|'");
		// All expressions go into one sed -i run through sudo; any output is RS 1, prefixed with
		// ERROR.
		String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "sed -i" + sed + " " + file)).trim();
		return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, "") : result(ret, GENERAL_RC_ERROR, 1, "ERROR " + ans);
	}

	/**
	 * Adds the address as the next alias of an interface file in the SUSE format
	 * (IPADDR_n, NETMASK_n, NETWORK_n, BROADCAST_n, LABEL_n).
	 */
	protected UnifiedExternalReturnObject<String> addAliasToEthFile(String fileName, WAVEVirtualNetworkSegment currSegment, String newIP)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		String fileContent = viewNetworkFile(fileName).getReturnData();
		if (fileContent == null || fileContent.length() == 0)
		{
			return result(ret, GENERAL_RC_ERROR, 2, "User is not Linux");
		}
		// The file is uppercased line by line, and the highest number in any LABEL_n key or its
		// value is taken. Worked: LABEL_0='0' and LABEL_1='1' give 1, so the new alias is 2 and
		// the lines IPADDR_2 to LABEL_2='2' are appended. With no labels the first alias is 1.
		int maxLabel = 0;
		for (String line : fileContent.split("\n"))
		{
			line = line.toUpperCase().trim();
			if (line.startsWith("LABEL_") && line.indexOf("=") > 0)
			{
				maxLabel = Math.max(maxLabel, WAVEconv.str2int(line.substring("LABEL_".length(), line.indexOf("="))));
				maxLabel = Math.max(maxLabel, WAVEconv.str2int(line.substring(line.indexOf("=") + 1).replace('"', ' ').replace("'", " ").trim()));
			}
		}
		maxLabel++;
		String out = "";
		// The escaped quotes survive the unquoted echo in updateNetworkFile as plain single quotes
		// in the file.
		out += updateNetworkFile("IPADDR_" + maxLabel + "=\\'" + newIP + "\\'", fileName).getReturnData();
		out += updateNetworkFile("NETMASK_" + maxLabel + "=\\'" + currSegment.getVirtualNetworkSegmentNetmask() + "\\'", fileName).getReturnData();
		out += updateNetworkFile("NETWORK_" + maxLabel + "=\\'" + currSegment.getVirtualNetworkSegmentNetwork() + "\\'", fileName).getReturnData();
		out += updateNetworkFile("BROADCAST_" + maxLabel + "=\\'" + currSegment.getVirtualNetworkSegmentBroadcast() + "\\'", fileName).getReturnData();
		out += updateNetworkFile("LABEL_" + maxLabel + "=\\'" + maxLabel + "\\'", fileName).getReturnData();
		// The five results are joined and searched for ERROR; lines appended before a failure stay
		// in the file.
		if (out.contains("ERROR"))
		{
			return result(ret, GENERAL_RC_ERROR, 0, "Failed to update network files");
		}
		return result(ret, GENERAL_RC_OK, 0, "File updated");
	}

	/** The online changes for a new connection of a NIC that is not connected yet */
	public UnifiedExternalReturnObject<Boolean> updateTemporaryConn(String portType, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String tempIP)
	{
		// Only the exact string "TRUNK" selects the trunk path. The virtual network's name is
		// passed on as the port name.
		if ("TRUNK".equals(portType))
		{
			return updateTemporaryConnTrunk(currGLAN.getName(), currSegment, currGLAN, tempIP);
		}
		return updateTemporaryConnAccess(currGLAN.getName(), currSegment, currGLAN, tempIP);
	}

	/** Groups the qeth devices of the NIC through sysfs and sets them online */
	private String groupQETH(String virtualNetworkName, zVMVirtualNetwork currGLAN) throws WAVEConnectionException
	{
		// Order matters: the three devices are grouped, portname and layer2 are written to the
		// group device, and only then is it set online, because the qeth driver accepts a layer2
		// change only while the device is offline. layer2 is 1 for layer "2" and 0 otherwise, and
		// the output of these writes is ignored.
		String path = "/sys/bus/ccwgroup/drivers/qeth";
		String read = "0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase();
		loadKernelModule("qeth");
		connectionToGuest.getAnswerAuth("echo " + read + ",0.0." + currGLAN.getVirtualNetworkDefaultNICWRITE().toLowerCase() + ",0.0."
			+ currGLAN.getVirtualNetworkDefaultNICDATA().toLowerCase(), "|", "sudo", "tee " + path + "/group", ">", "/dev/null");
		connectionToGuest.getAnswerAuth("echo " + virtualNetworkName, "|", "sudo", "tee " + path + "/" + read + "/portname", ">", "/dev/null");
		connectionToGuest.getAnswerAuth("echo " + ("2".equals(currGLAN.getVirtualNetworkLayer()) ? "1" : "0"), "|", "sudo", "tee " + path + "/" + read + "/layer2", ">", "/dev/null");
		connectionToGuest.getAnswerAuth("echo 1", "|", "sudo", "tee " + path + "/" + read + "/online", ">", "/dev/null");
		// lsqeth is polled up to three times, a second apart, for the interface name; "n/a" counts
		// as not there yet. An interrupt or three misses give "", which the callers report as RS
		// 1.
		for (int attempt = 0; attempt < 3; attempt++)
		{
			String eth = getETHforNIC(read).getReturnData();
			if (eth != null && eth.length() > 0 && !"n/a".equals(eth))
			{
				return eth;
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		return "";
	}

	protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnAccess(String virtualNetworkName, WAVEVirtualNetworkSegment currSegment,
		zVMVirtualNetwork currGLAN, String tempIP)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String eth = groupQETH(virtualNetworkName, currGLAN);
			if (eth.length() == 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, false);
			}
			// The new interface gets the temporary address with the segment's broadcast and mask;
			// an ifconfig failure is RS 2.
			UnifiedExternalReturnObject<String> up = setETHStatus(eth, "up", tempIP, currSegment.getVirtualNetworkSegmentBroadcast(),
				currSegment.getVirtualNetworkSegmentNetmask(), null, null);
			return up.isEndedOK() ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 2, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnTrunk(String virtualNetworkName, WAVEVirtualNetworkSegment currSegment,
		zVMVirtualNetwork currGLAN, String tempIP)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String eth = groupQETH(virtualNetworkName, currGLAN);
			if (eth.length() == 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, false);
			}
			// On a trunk port the base interface gets no address; the address goes onto the
			// segment's VLAN interface instead.
			return addVLANInterface(eth, currSegment, tempIP);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Sets the base interface up and the VLAN interface of the segment over it, with the address */
	private UnifiedExternalReturnObject<Boolean> addVLANInterface(String eth, WAVEVirtualNetworkSegment currSegment, String ip) throws WAVEConnectionException
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// With every other argument null, this runs plain "ifconfig eth up".
		String up = setETHStatus(eth, "up", null, null, null, null, null).getReturnData();
		if (up != null && up.contains("No such device"))
		{
			return result(ret, GENERAL_RC_ERROR, 2, false);
		}
		String vlanName;
		UnifiedExternalReturnObject<String> vlanUp;
		if (shouldCheckVConfig())
		{
			// On the vconfig path, a missing vconfig or a rejected name type is ERROR with RS 0,
			// the same reason as a lost connection. vconfig add creates the VLAN interface,
			// buildVLANfile writes its file with VLAN_NAME_TYPE, and ifconfig brings it up with
			// the address.
			String vconfig = findExecutable("vconfig");
			if (vconfig.length() == 0 || !setVlanName(vconfig))
			{
				return result(ret, GENERAL_RC_ERROR, 0, false);
			}
			connectionToGuest.getAnswerAuth("sudo", vconfig + " add " + eth + " " + WAVEstr.clearLeft(currSegment.getVirtualNetworkSegmentVLANID()));
			vlanName = buildVLANfile("", eth, currSegment.getVirtualNetworkSegmentVLANID(), true);
			vlanUp = setETHStatus(vlanName, "up", ip, currSegment.getVirtualNetworkSegmentBroadcast(), currSegment.getVirtualNetworkSegmentNetmask(), null, null);
		}
		else
		{
			// On the ip path, the file is written without VLAN_NAME_TYPE, and addTempInterface
			// gets "vlanName@eth" so that it creates the VLAN link itself.
			vlanName = buildVLANfile("", eth, currSegment.getVirtualNetworkSegmentVLANID(), false);
			vlanUp = addTempInterface(vlanName + "@" + eth, ip, currSegment.getVirtualNetworkSegmentBroadcast(), currSegment.getVirtualNetworkSegmentNetmask(),
				currSegment.getVirtualNetworkSegmentVLANID());
		}
		// The VLAN counts as up only when the call ended OK and its output has no "No such
		// device"; otherwise the result is RS 2.
		if (vlanUp != null && vlanUp.isEndedOK() && !vlanUp.getReturnData().contains("No such device"))
		{
			return result(ret, GENERAL_RC_OK, 0, true);
		}
		return result(ret, GENERAL_RC_ERROR, 2, false);
	}

	/** The online changes for one more connection of a NIC that is connected already */
	public UnifiedExternalReturnObject<Boolean> updateTemporaryConnNOTfirst(String portType, zVMVirtualNetworkConnection currConn, WAVEVirtualNetworkSegment currSegment,
		zVMVirtualNetwork currGLAN, String tempIP)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// The NIC must already have an interface; none, or "n/a", is RS 1.
		String eth = getETHforNIC(currConn.getConnectionNICAddress()).getReturnData();
		if (eth == null || eth.length() == 0 || "n/a".equals(eth))
		{
			return result(ret, GENERAL_RC_ERROR, 1, false);
		}
		try
		{
			if ("TRUNK".equals(portType))
			{
				return addVLANInterface(eth, currSegment, tempIP);
			}
			// An access connection takes the next alias number. Worked: with eth0:1 and eth0:3
			// present, the largest plus one is 4, so eth0:4; with no aliases it is eth0:1.
			int alias = 1;
			UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> net = getNetworkInformation();
			if (net.getReturnData() != null)
			{
				for (HashMap<String, String> iface : net.getReturnData())
				{
					String dev = iface.get("Net_DEVICE");
					if (dev != null && dev.startsWith(eth + ":"))
					{
						alias = Math.max(alias, WAVEconv.str2int(dev.substring(eth.length() + 1)) + 1);
					}
				}
			}
			UnifiedExternalReturnObject<String> up = setETHStatus(eth + ":" + alias, "up", tempIP, currSegment.getVirtualNetworkSegmentBroadcast(),
				currSegment.getVirtualNetworkSegmentNetmask(), null, null);
			return up != null && up.isEndedOK() ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 2, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** The configuration files of a new connection of a NIC that is not connected yet */
	public UnifiedExternalReturnObject<String> updatePermanentConn(String portType, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String newIP)
	{
		if ("TRUNK".equals(portType))
		{
			// isConnectTemp is false here, and the NIC is the virtual network's default NIC.
			return updatePermanentConnTrunk(currGLAN.getVirtualNetworkDefaultNIC(), currSegment, currGLAN, false, newIP);
		}
		return updatePermanentConnAccess(currGLAN.getVirtualNetworkDefaultNIC(), currSegment, currGLAN, false, newIP);
	}

	/** The configuration files of one more connection of a NIC that is connected already */
	public UnifiedExternalReturnObject<String> updatePermanentConnNOTfirst(String portType, zVMVirtualNetworkConnection currConn, WAVEVirtualNetworkSegment currSegment,
		zVMVirtualNetwork currGLAN, String newIP)
	{
		if ("TRUNK".equals(portType))
		{
			// The trunk case uses the default "ifcfg-" prefix.
			return updatePermanentConnNOTfirstTrunk(currSegment, currGLAN, newIP, "", null);
		}
		return updatePermanentConnNOTfirstAccess(currConn, currSegment, currGLAN, newIP);
	}

	/** Writes the configuration file of the segment's VLAN interface over the NIC's interface */
	protected UnifiedExternalReturnObject<String> updatePermanentConnNOTfirstTrunk(WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String newIP,
		String prefix, String devVDEV)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		// The default NIC gets a 0.0. prefix here, which getETHforNIC keeps apart from
		// lowercasing. No interface or no network directory is RS 1.
		String eth = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
		if (eth == null || eth.length() == 0 || getNetworkDirectory() == null)
		{
			return result(ret, GENERAL_RC_ERROR, 1, "Could not get eth for NIC");
		}
		String vlanName;
		try
		{
			vlanName = buildVLANfile(prefix, eth, currSegment.getVirtualNetworkSegmentVLANID(), shouldCheckVConfig());
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "Connection problem issuing command " + e.getLastCommand());
		}
		// Built exactly as in buildVLANfile, so the four address lines land in the file just
		// written; the two expressions must stay in step.
		String fileName = getNetworkDirectory() + (prefix == null || prefix.length() == 0 ? "ifcfg-" : prefix) + vlanName;
		String out = "";
		out += updateNetworkFile("IPADDR=" + newIP, fileName).getReturnData();
		out += updateNetworkFile("NETMASK=" + currSegment.getVirtualNetworkSegmentNetmask(), fileName).getReturnData();
		out += updateNetworkFile("BROADCAST=" + currSegment.getVirtualNetworkSegmentBroadcast(), fileName).getReturnData();
		out += updateNetworkFile("NETWORK=" + currSegment.getVirtualNetworkSegmentNetwork(), fileName).getReturnData();
		// Any ERROR among the four appends is RC 8 with RS 0. On success the data is the VLAN
		// interface name.
		if (out.contains("ERROR"))
		{
			return result(ret, GENERAL_RC_ERROR, 0, "Failed to update network files");
		}
		return result(ret, GENERAL_RC_OK, 0, vlanName);
	}

	public UnifiedExternalReturnObject<String> removePermanentConnNOTfirstTrunk(zVMVirtualNetworkConnection currConn, String ethFromFile, String ethOnline)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		if (getNetworkDirectory() == null)
		{
			return result(ret, GENERAL_RC_ERROR, 1, "OS distribution is not supported for this action");
		}
		// Only the file ifcfg-<ethFromFile> is removed; the running interface is left as it is.
		UnifiedExternalReturnObject<String> rm = removeNetworkFile(getNetworkDirectory() + "ifcfg-", ethFromFile);
		return rm.getReturnData().contains("ERROR") ? result(ret, GENERAL_RC_ERROR, 0, rm.getReturnData()) : result(ret, GENERAL_RC_OK, 0, "");
	}

	/** 3-argument form for access connections */
	public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic, String ethNameToDisconnect)
	{
		return disconnectfromVirtualNetwork(tmpUser, nic, ethNameToDisconnect, false);
	}

	/** The interface configuration files of the network directory */
	public UnifiedExternalReturnObject<List<String>> getInterfaceFilesList()
	{
		UnifiedExternalReturnObject<List<String>> ret = new UnifiedExternalReturnObject<List<String>>();
		if (getNetworkDirectory() == null)
		{
			return result(ret, GENERAL_RC_ERROR, 1, null);
		}
		// searchForFiles matches the prefix anywhere in the name, so the names are filtered again
		// to those that start with it. An empty directory gives "" and an empty list.
		UnifiedExternalReturnObject<String> files = searchForFiles(getNetworkDirectory(), getInterfaceFilePrefix(), true);
		if (!files.isEndedOK())
		{
			return result(ret, files.getRC(), files.getRS(), null);
		}
		List<String> list = new ArrayList<String>();
		for (String file : files.getReturnData().split("\n"))
		{
			if (file.startsWith(getInterfaceFilePrefix()))
			{
				list.add(file);
			}
		}
		return result(ret, GENERAL_RC_OK, 0, list);
	}

	/** The interfaces that have a configuration file */
	public UnifiedExternalReturnObject<List<String>> getPersistentInterfaceNames()
	{
		UnifiedExternalReturnObject<List<String>> ret = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> files = getInterfaceFilesList();
		if (!files.isEndedOK())
		{
			return result(ret, files.getRC(), files.getRS(), null);
		}
		List<String> names = new ArrayList<String>();
		for (String file : files.getReturnData())
		{
			// Worked: ifcfg-eth0 gives eth0. Every listed file becomes a name, so ifcfg-lo gives
			// lo.
			names.add(file.substring(getInterfaceFilePrefix().length()));
		}
		return result(ret, GENERAL_RC_OK, 0, names);
	}

	/** Writes the configuration of an interface with the WAVE bash function of the distribution */
	public UnifiedExternalReturnObject<String> addPersistentInterface(String currETH, int alias, String ipAddress, String netMask, String network, String broadcast,
		int layer, String nicRead, String nicWrite, String nicData, String vlanId, String portType)
	{
		String envVariables = "fileLayer=" + layer + " currETH=" + currETH + " subcnt=" + alias + " fileIP=" + ipAddress + " fileNetmask=" + netMask
			+ " fileNetwork=" + network + " fileBroadcast=" + broadcast + " fileNIC=" + nicRead + " fileNICwrt=" + nicWrite + " fileNICdata=" + nicData
			+ " fileVLANid=" + vlanId + " filePorttype=" + ("N/A".equals(portType) ? "" : portType.toUpperCase());
		UnifiedExternalReturnObject<String> ret = runWaveBashFunction("addPersistentInterface", null, envVariables);
		if (ret.isEndedOK())
		{
			// On success the function's output is replaced by "". On failure the output containing
			// ERROR is kept for the caller.
			ret.setReturnData("");
		}
		return ret;
	}

	/** Brings up an interface from its configuration file (ifup) */
	public UnifiedExternalReturnObject<Boolean> startPersistentInterface(String interfaceName)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "ifup " + interfaceName));
			// error or failed anywhere in ifup's output, in any case, is RS 1.
			boolean failed = ans.toLowerCase().contains("error") || ans.toLowerCase().contains("failed");
			return failed ? result(ret, GENERAL_RC_ERROR, 1, false) : result(ret, GENERAL_RC_OK, 0, true);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** Sets a qeth NIC online with znetconf, with its layer */
	protected UnifiedExternalReturnObject<String> varyNicOnlineZnetconf(String nicRead, String layer)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// Worked: read device 0600 with layer "2" gives "znetconf -a 0600 -o layer2=1"; any
			// other layer gives layer2=0. failed or error in the output is RS 1.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "znetconf -a " + nicRead.toLowerCase() + " -o layer2=" + ("2".equals(layer) ? "1" : "0")));
			boolean failed = ans.toLowerCase().contains("failed") || ans.toLowerCase().contains("error");
			return failed ? result(ret, GENERAL_RC_ERROR, 1, ans) : result(ret, GENERAL_RC_OK, 0, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	// ------------------------------------------------------------------ CP commands (vmcp)

	private UnifiedExternalReturnObject<String> vmcp(String cpCommand)
	{
		try
		{
			// Runs the CP command as root through the vmcp tool and classifies the answer with
			// vmcpResult. A lost connection becomes RC 8 and RS 0, with the exception message.
			return vmcpResult(connectionToGuest.getAnswerAuth("sudo", "vmcp " + cpCommand));
		}
		catch (WAVEConnectionException e)
		{
			return result(new UnifiedExternalReturnObject<String>(), 8, 0, e.getMessage());
		}
	}

	/** RC 8 when the CP response is an error message (HCPxxx000E) */
	private static UnifiedExternalReturnObject<String> vmcpResult(String answer)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		String ans = noCR(answer).trim();
		// (?s) lets . cross newlines, so an error id anywhere in a multi-line answer counts. The
		// id must be HCP, word characters, digits and a final E, so an id ending in another letter
		// does not match. The second text is the vmcp tool's own error line.
		if (ans.matches("(?s).*HCP\\w*\\d+E.*") || ans.contains("Error: non-zero CP response"))
		{
			return result(ret, GENERAL_RC_ERROR, 1, ans);
		}
		return result(ret, GENERAL_RC_OK, 0, ans);
	}

	public UnifiedExternalReturnObject<String> coupleNIC(String nic, String owner, String lanName) throws WAVEConnectionException
	{
		// Unlike detachNIC and the other calls built on vmcp, a lost connection is thrown here,
		// not returned.
		return vmcpResult(connectionToGuest.getAnswerAuth("sudo", "vmcp COUPLE " + nic + " TO " + owner + " " + lanName));
	}

	public UnifiedExternalReturnObject<String> defineNIC(String nic, boolean isVSwitch, String protocol) throws WAVEConnectionException
	{
		// An empty or null protocol defaults to TYPE QDIO.
		return vmcpResult(connectionToGuest.getAnswerAuth("sudo", "vmcp DEFINE NIC " + nic + " TYPE " + (protocol == null || protocol.length() == 0 ? "QDIO" : protocol)));
	}

	public UnifiedExternalReturnObject<Boolean> detachNIC(String nic)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<String> detach = vmcp("DETACH NIC " + nic);
		// The Boolean is the DETACH command's success, with its codes.
		return result(ret, detach.getRC(), detach.getRS(), detach.isEndedOK());
	}

	public UnifiedExternalReturnObject<String> queryUserNICS()
	{
		return vmcp("QUERY VIRTUAL NIC ALL");
	}

	/** Links the minidisk of the guest at the address in write mode (LINK * vdev vdev MR) */
	public UnifiedExternalReturnObject<String> linkDiskMRtoUser(String vdev)
	{
		// LINK * links the guest's own minidisk at the same address in MR mode. Any answer text on
		// an OK link turns the result into WARNING, so only a silent link is OK.
		UnifiedExternalReturnObject<String> link = vmcp("LINK * " + vdev + " " + vdev + " MR");
		if (link.isEndedOK() && link.getReturnData().length() > 0)
		{
			// A warning such as "already linked" or "linked R/O".
			link.setReturnCode(GENERAL_RC_WARNING, 0);
		}
		return link;
	}

	/** Takes the devices (bus ids, comma-separated) off the CIO ignore list */
	public UnifiedExternalReturnObject<Boolean> removeCIOignore(String devices)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		String list = devices.trim();
		// A list that already starts with 0.0. is used as given; otherwise fullDeviceID is applied
		// to the whole text, so 600 gives 0.0.0600.
		if (!list.startsWith("0.0."))
		{
			list = fullDeviceID(list);
		}
		try
		{
			// Without /proc/cio_ignore there is no list to free devices from, so the call is OK
			// with true.
			if (!isFileExistNoAuth("/proc/cio_ignore").getReturnData())
			{
				return result(ret, GENERAL_RC_OK, 0, true);
			}
			// The word free followed by the bus ids is written into /proc/cio_ignore; any output
			// is RS 1.
			String ans = noCR(connectionToGuest.getAnswerAuth("echo free " + list, "|", "sudo", "tee /proc/cio_ignore", ">", "/dev/null")).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	// ------------------------------------------------------------------ storage

	private UnifiedExternalReturnObject<String> authCommand(String command)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// Returns the raw output with RC 0 whatever it says; the callers decide from the text
			// whether the command failed.
			return result(ret, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswerAuth("sudo", command)));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	/** Sets a device online (chccwdev -e); the data is the command output */
	public UnifiedExternalReturnObject<String> varyDeviceOnline(String vdev)
	{
		UnifiedExternalReturnObject<String> ret = authCommand("chccwdev -e " + fullDeviceID(vdev));
		// failed is checked first and gives ERROR with RS 1; already online is only WARNING.
		if (ret.isEndedOK() && ret.getReturnData().toLowerCase().contains("failed"))
		{
			ret.setReturnCode(GENERAL_RC_ERROR, 1);
		}
		else if (ret.isEndedOK() && ret.getReturnData().contains("already online"))
		{
			ret.setReturnCode(GENERAL_RC_WARNING, 0);
		}
		return ret;
	}

	public UnifiedExternalReturnObject<String> setDASDOnline(String diskVAddr)
	{
		return varyDeviceOnline(diskVAddr);
	}

	/** ECKD or FBA: the type /proc/dasd/devices shows for the device */
	public UnifiedExternalReturnObject<String> dasdCKDOrFBA(String vdev)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<String> line = getLinesOfInstancesInFile("/proc/dasd/devices", fullDeviceID(vdev), false);
		if (!line.isEndedOK() || line.getReturnData().indexOf("(") == -1)
		{
			return result(ret, GENERAL_RC_ERROR, 1, "Device " + vdev + " not found in /proc/dasd/devices");
		}
		String data = line.getReturnData();
		// Worked: "0.0.0201(ECKD) at ..." gives ECKD, the text between the first ( and the first
		// ). A line without ( is RS 1 with a message.
		return result(ret, GENERAL_RC_OK, 0, data.substring(data.indexOf("(") + 1, data.indexOf(")")).trim());
	}

	public UnifiedExternalReturnObject<String> dasdLowLevelFormat(String linuxDevName)
	{
		// -b 4096 sets the block size, -y skips the confirmation and -f names the device; the
		// disk's data is lost.
		return authCommand("dasdfmt -b 4096 -y -f " + linuxDevName);
	}

	/** One partition over the whole device: fdasd for ECKD, fdisk otherwise */
	public UnifiedExternalReturnObject<String> createPartitionsTable(String linuxDevName, String deviceType)
	{
		UnifiedExternalReturnObject<String> ret;
		if (deviceType != null && deviceType.contains("ECKD"))
		{
			// fdasd -a creates one partition over the whole ECKD disk without prompting.
			ret = authCommand("fdasd -a " + linuxDevName);
		}
		else
		{
			UnifiedExternalReturnObject<String> fdisk = new UnifiedExternalReturnObject<String>();
			try
			{
				// fdisk reads its answers from printf: n for a new partition, p for primary, 1 for
				// its number, two Enters for the default first and last sector, and w to write.
				ret = result(fdisk, GENERAL_RC_OK, 0, noCR(connectionToGuest.getAnswerAuth("printf 'n\\np\\n1\\n\\n\\nw\\n'", "|", "sudo", "fdisk " + linuxDevName)));
			}
			catch (WAVEConnectionException e)
			{
				ret = result(fdisk, GENERAL_RC_ERROR, 0, e.getMessage());
			}
		}
		// error in the output, in any case, is RS 1 for both tools.
		if (ret.isEndedOK() && ret.getReturnData().toLowerCase().contains("error"))
		{
			ret.setReturnCode(GENERAL_RC_ERROR, 1);
		}
		return ret;
	}

	public UnifiedExternalReturnObject<String> probePartitionsTable(String linuxDevName)
	{
		return authCommand("partprobe " + linuxDevName);
	}

	public UnifiedExternalReturnObject<Boolean> executeDasdConfigure(String vdev)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// authCommand returns OK unless the connection fails, so the Boolean is true whenever the
		// command was sent.
		UnifiedExternalReturnObject<String> conf = authCommand("dasd_configure " + fullDeviceID(vdev) + " 1 0");
		return result(ret, conf.getRC(), conf.getRS(), conf.isEndedOK());
	}

	/**
	 * Adds a DASD to the DASDs set online at boot, with dasd_configure; distributions that keep a
	 * list file (/etc/dasd.conf) or use chzdev override this.
	 */
	public UnifiedExternalReturnObject<Boolean> addDASDtoDASDList(String vdev, boolean isEckd)
	{
		// This base version ignores isEckd.
		return executeDasdConfigure(vdev);
	}

	public UnifiedExternalReturnObject<Boolean> addDeviceToFstab(String device, String mountPoint, String fsType)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		// Appends "device mountPoint fsType defaults 0 0" quoted, without checking for an existing
		// entry.
		UnifiedExternalReturnObject<String> append = appendLineToFile("/etc/fstab", device + " " + mountPoint + " " + fsType + " defaults 0 0");
		return result(ret, append.getRC(), append.getRS(), append.isEndedOK());
	}

	public UnifiedExternalReturnObject<String> udevadmSettle(String timeout)
	{
		return authCommand("udevadm settle --timeout=" + timeout);
	}

	protected UnifiedExternalReturnObject<String> udevSettle(String timeout)
	{
		return authCommand("udevsettle --timeout=" + timeout);
	}

	public UnifiedExternalReturnObject<String> runUdevTrigger()
	{
		return authCommand("udevadm trigger");
	}

	public UnifiedExternalReturnObject<String> getUdevInfobyName(String name)
	{
		// On a lost connection the data is cleared to "" so that getUdevbyName can split it.
		UnifiedExternalReturnObject<String> ret = authCommand("udevadm info --query=all --name=" + name);
		if (!ret.isEndedOK())
		{
			ret.setReturnData("");
		}
		return ret;
	}

	/** The ID_SERIAL of the device (RC 4 and "" when it has none) */
	public UnifiedExternalReturnObject<String> getUdevbyName(String name)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<String> info = getUdevInfobyName(name);
		if (!info.isEndedOK())
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
		for (String line : info.getReturnData().split("\n"))
		{
			line = line.trim();
			// The match needs " ID_SERIAL=" with its leading blank. After trimming, a line such as
			// "E: ID_SERIAL=ABC123" gives ABC123, while ID_SERIAL_SHORT lines do not match. No
			// such line is WARNING with "".
			if (line.indexOf(" ID_SERIAL=") > 0)
			{
				return result(ret, GENERAL_RC_OK, 0, line.substring(line.indexOf(" ID_SERIAL=") + " ID_SERIAL=".length()).trim());
			}
		}
		return result(ret, GENERAL_RC_WARNING, 0, "");
	}

	public UnifiedExternalReturnObject<Boolean> isMultipathExsist()
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// Checks only for the multipath tool; a missing one is WARNING, not ERROR.
			return findExecutable("multipath").length() > 0 ? result(ret, GENERAL_RC_OK, 0, true) : result(ret, GENERAL_RC_WARNING, 0, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** The multipath device (/dev/mapper/NAME) over the Linux device; "" when there is none */
	public UnifiedExternalReturnObject<String> getMultipathDeviceForLinuxDevice(String linuxDev)
	{
		UnifiedExternalReturnObject<String> ret = authCommand("multipath -l " + linuxDev);
		if (!ret.isEndedOK())
		{
			return ret;
		}
		// The first line names the map: "mpatha (WWID) dm-0 ..." gives /dev/mapper/mpatha. An
		// empty first line, or one with neither a blank nor "(", is WARNING with "".
		String first = ret.getReturnData().trim().split("\n")[0].trim();
		if (first.length() == 0 || first.contains(" ") == false && !first.contains("("))
		{
			return result(ret, GENERAL_RC_WARNING, 0, "");
		}
		return result(ret, GENERAL_RC_OK, 0, "/dev/mapper/" + first.split("\\s+")[0]);
	}

	/** The first partition of a device: NAME-part1, NAMEp1 or NAME1, whichever exists */
	public String getMapperPartitionName(String device)
	{
		// The candidates are tested in order with test -b, and the first existing block device
		// wins: for /dev/mapper/mpatha that is -part1, then p1, then _part1, then 1. If none
		// exists or the connection fails, device + "1" is returned unchecked.
		for (String candidate : new String[] {device + "-part1", device + "p1", device + "_part1", device + "1"})
		{
			try
			{
				if (noCR(connectionToGuest.getAnswer("test -b " + candidate + " && echo WAVE_EXISTS")).contains("WAVE_EXISTS"))
				{
					return candidate;
				}
			}
			catch (WAVEConnectionException e)
			{
				break;
			}
		}
		return device + "1";
	}

	/** The ports of the FCP devices (lszfcp -P) */
	public UnifiedExternalReturnObject<String> getFCPPorts()
	{
		return authCommand("lszfcp -P");
	}

	/** The FCP LUNs (lszfcp -D): device/WWPN/LUN and the SCSI node id, one a line */
	public UnifiedExternalReturnObject<String> getFCPDevices()
	{
		return authCommand("lszfcp -D");
	}

	/** The disk name (sdX) of a SCSI node id such as 0:0:1:2 */
	public UnifiedExternalReturnObject<String> getNamebyNodeID(String nodeID)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// The block directory of the SCSI device holds the disk name, and the first word is
			// used; a missing device is RS 1.
			String ans = noCR(connectionToGuest.getAnswer("ls /sys/bus/scsi/devices/" + nodeID + "/block 2> /dev/null")).trim();
			if (ans.length() == 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, "");
			}
			return result(ret, GENERAL_RC_OK, 0, ans.split("\\s+")[0]);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** The /dev/disk/by-path name of a disk (sdX) */
	public UnifiedExternalReturnObject<String> getFcpByPathbyNodeName(String name)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswer("ls -l /dev/disk/by-path/"));
			for (String line : ans.split("\n"))
			{
				// A by-path line for the whole disk ends with "-> ../../sda"; partition lines end
				// with sda1 and do not match "/sda". The link name is the last word before " -> ".
				if (line.trim().endsWith("/" + name) && line.contains(" -> "))
				{
					String link = line.substring(0, line.indexOf(" -> ")).trim();
					return result(ret, GENERAL_RC_OK, 0, "/dev/disk/by-path/" + link.substring(link.lastIndexOf(" ") + 1));
				}
			}
			return result(ret, GENERAL_RC_ERROR, 1, "");
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** The size of a disk (sdX) in GB */
	public UnifiedExternalReturnObject<Double> getFCPSizebyName(String name)
	{
		UnifiedExternalReturnObject<Double> ret = new UnifiedExternalReturnObject<Double>();
		try
		{
			// The size file counts 512-byte sectors. Worked: 20971520 sectors times 512 is
			// 10737418240 bytes, which divided by 1024^3 is 10.0 GB. A value that is not positive
			// is RS 1 with 0.0.
			long sectors = WAVEconv.str2long(noCR(connectionToGuest.getAnswer("cat /sys/block/" + name + "/size")).trim());
			if (sectors <= 0)
			{
				return result(ret, GENERAL_RC_ERROR, 1, 0.0);
			}
			return result(ret, GENERAL_RC_OK, 0, sectors * 512.0 / (1024.0 * 1024.0 * 1024.0));
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, 0.0);
		}
	}

	/** The real FCP device behind a virtual FCP device of the guest (QUERY VIRTUAL FCP) */
	public UnifiedExternalReturnObject<String> getRealDeviceForVirtualFCPDeviceInLinux(String virtDevice)
	{
		UnifiedExternalReturnObject<String> query = vmcp("QUERY VIRTUAL FCP " + virtDevice);
		if (!query.isEndedOK())
		{
			return result(query, query.getRC(), query.getRS(), null);
		}
		// The answer is split into words, and the word after the pair ON FCP is the real device:
		// "FCP 1900 ON FCP 1A00 ..." gives 1A00. The query's own holder is reused, with RS 1 and
		// null when no pair is found.
		String[] words = query.getReturnData().toUpperCase().split("\\s+");
		for (int i = 0; i + 2 < words.length; i++)
		{
			if ("ON".equals(words[i]) && "FCP".equals(words[i + 1]))
			{
				return result(query, GENERAL_RC_OK, 0, words[i + 2]);
			}
		}
		return result(query, GENERAL_RC_ERROR, 1, null);
	}

	public boolean rescanFCPDevice(String fcpVdev)
	{
		try
		{
			// Writes 1 to the device's port_rescan attribute; only a lost connection gives false.
			connectionToGuest.getAnswerAuth("echo 1", "|", "sudo", "tee /sys/bus/ccw/devices/" + fullDeviceID(fcpVdev) + "/port_rescan", ">", "/dev/null");
			return true;
		}
		catch (WAVEConnectionException e)
		{
			return false;
		}
	}

	/** Whether LUNs of the FCP device are found by the automatic LUN scan (NPIV and allow_lun_scan) */
	public boolean allowLunScan(String fcpVdev)
	{
		// Both base hooks return false, so this is false unless a subclass overrides them, for
		// example with allowLunScanInSys and npivEnabledInSys.
		return allowLunScan() && npivEnabled(fcpVdev);
	}

	protected boolean allowLunScan()
	{
		return false;
	}

	protected boolean npivEnabled(String fcpDev)
	{
		return false;
	}

	protected boolean allowLunScanInSys()
	{
		try
		{
			// grep -ic counts lines containing y in any case, so a Y in the module parameter gives
			// 1 and true.
			return WAVEconv.str2int(noCR(connectionToGuest.getAnswerAuth("sudo", "grep -ic y /sys/module/zfcp/parameters/allow_lun_scan")).trim()) > 0;
		}
		catch (WAVEConnectionException e)
		{
			return false;
		}
	}

	protected boolean npivEnabledInSys(String fcpDev)
	{
		try
		{
			// Each ? in the glob matches one character of a host number. NPIV in port_type, in any
			// case, counts as enabled.
			return WAVEconv.str2int(noCR(connectionToGuest.getAnswerAuth("sudo", "grep -ci npiv /sys/bus/ccw/drivers/zfcp/" + fullDeviceID(fcpDev) + "/host?/fc_host/host?/port_type")).trim()) > 0;
		}
		catch (WAVEConnectionException e)
		{
			return false;
		}
	}

	public UnifiedExternalReturnObject<String> attachWWPNtoDevcie(String fcpDev, String wwpn)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// The WWPN is written to port_add of the FCP device. A silent tee is success; any
			// output is RS 1 with the text.
			String ans = noCR(connectionToGuest.getAnswerAuth("echo " + wwpn, "|", "sudo", "tee /sys/bus/ccw/devices/" + fullDeviceID(fcpDev) + "/port_add", ">", "/dev/null")).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, "") : result(ret, GENERAL_RC_ERROR, 1, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	public UnifiedExternalReturnObject<String> attachLUNToWWPN(String fcpDev, String wwpn, String lun)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			// The LUN goes to unit_add in the WWPN's directory under the device, which must exist,
			// as after attachWWPNtoDevcie.
			String ans = noCR(connectionToGuest.getAnswerAuth("echo " + lun, "|", "sudo", "tee /sys/bus/ccw/devices/" + fullDeviceID(fcpDev) + "/" + wwpn + "/unit_add", ">", "/dev/null")).trim();
			return ans.length() == 0 ? result(ret, GENERAL_RC_OK, 0, "") : result(ret, GENERAL_RC_ERROR, 1, ans);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	/** Writes the zFCP template copied to /tmp into the directory, with the device and its WWPN:LUN */
	protected UnifiedExternalReturnObject<String> updateFileZFCP(String directory, String fileName, String fcpDevice, String WWPN, String lun)
		throws WAVEConnectionException
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		// Every bus id in the template is rewritten to 0.0.<fcpDevice>, so fcpDevice must be the
		// four hex digits without 0.0.. When the template holds ZFCP_LUNS, WWPN:LUN is appended
		// just before a line that is only a closing quote, which puts it inside the quoted list.
		// Each line is appended separately to a target that is not emptied first, the append
		// results are ignored, and the /tmp template is deleted at the end.
		String template = noCR(connectionToGuest.getAnswerAuth("sudo", "cat /tmp/" + fileName));
		String target = directory + "/" + fileName;
		for (String line : template.split("\n"))
		{
			line = line.replaceAll("0\\.0\\.[0-9a-fA-F]{4}", "0.0." + fcpDevice.toLowerCase());
			if (line.trim().equals("\"") && template.contains("ZFCP_LUNS"))
			{
				appendLineToFile(target, WWPN + ":" + lun);
			}
			appendLineToFile(target, line);
		}
		connectionToGuest.getAnswerAuth("sudo", "rm -f /tmp/" + fileName);
		return result(ret, GENERAL_RC_OK, 0, "");
	}

	/** Adds the LUN to /etc/zfcp.conf unless it is there already */
	protected UnifiedExternalReturnObject<String> updatePermanentZFCPUsingZfcpconf(String fcpDevice, String WWPN, String lun, String requestOriginator)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		String device = fullDeviceID(fcpDevice);
		String newLine = device + " " + WWPN + " " + lun;
		// The entry counts as present when the lines with the device contain both the WWPN text
		// and the LUN text. Otherwise the line "0.0.xxxx WWPN LUN" is appended.
		UnifiedExternalReturnObject<String> lines = getLinesOfInstancesInFile("/etc/zfcp.conf", device, true);
		if (lines.isEndedOK() && lines.getReturnData().contains(WWPN) && lines.getReturnData().contains(lun))
		{
			return result(ret, GENERAL_RC_OK, 0, "");
		}
		UnifiedExternalReturnObject<String> append = appendLineToFile("/etc/zfcp.conf", newLine);
		if (!append.isEndedOK())
		{
			return result(ret, GENERAL_RC_ERROR, 0, "Failed to append line to zfcp.conf file.  RC: " + append.getRC() + ", RS: " + append.getRS() + ", Output: " + append.getReturnData());
		}
		return result(ret, GENERAL_RC_OK, 0, "");
	}

	// ------------------------------------------------------------------ LVM and file systems

	public UnifiedExternalReturnObject<String> getVGsByColon(String device)
	{
		// -c prints colon-separated fields; a null device lists every volume group.
		return authCommand("vgdisplay -c " + (device == null ? "" : device));
	}

	public UnifiedExternalReturnObject<String> getLVsByColon(String device)
	{
		return authCommand("lvdisplay -c " + (device == null ? "" : device));
	}

	public UnifiedExternalReturnObject<String> getPVsByColon(String device)
	{
		return authCommand("pvdisplay -c " + (device == null ? "" : device));
	}

	public UnifiedExternalReturnObject<String> initDeviceForLVM(String device)
	{
		return authCommand("pvcreate " + device);
	}

	public UnifiedExternalReturnObject<String> createLVMGroup(String vgName, String[] devices)
	{
		// The devices are joined with blanks into one vgcreate command.
		return authCommand("vgcreate " + vgName + " " + String.join(" ", devices));
	}

	public UnifiedExternalReturnObject<String> extendLVMGroup(String vgName, String[] devices)
	{
		return authCommand("vgextend " + vgName + " " + String.join(" ", devices));
	}

	/** Creates a logical volume over all free extents of the physical volume */
	public UnifiedExternalReturnObject<String> createLVMVolumebyPVS(String vgName, String lvName, String pvName)
	{
		// 100%PVS uses every free extent of the named physical volume.
		return createLVMVolume("100%PVS", vgName, lvName, pvName);
	}

	/** Creates a logical volume of the given number of extents, on the given physical volumes if any */
	public UnifiedExternalReturnObject<String> createLVMVolume(String extents, String vgName, String lvName, String pvNames)
	{
		// -y answers prompts with yes; output without "created" is RS 1.
		UnifiedExternalReturnObject<String> ret = authCommand("lvcreate -y -l " + extents + " -n " + lvName + " " + vgName + " " + pvNames);
		if (ret.isEndedOK() && !ret.getReturnData().contains("created"))
		{
			ret.setReturnCode(GENERAL_RC_ERROR, 1);
		}
		return ret;
	}

	/** Extends the logical volume by the given number of extents */
	public UnifiedExternalReturnObject<String> extendLVMVolume(String extents, String vgName, String lvName, String devices)
	{
		// The + makes the extent count an increase over the current size; error in the output is
		// RS 1.
		UnifiedExternalReturnObject<String> ret = authCommand("lvextend -l +" + extents + " /dev/" + vgName + "/" + lvName + " " + (devices == null ? "" : devices));
		if (ret.isEndedOK() && ret.getReturnData().toLowerCase().contains("error"))
		{
			ret.setReturnCode(GENERAL_RC_ERROR, 1);
		}
		return ret;
	}

	private String[] vgFields(String vgName) throws WAVEConnectionException
	{
		// vgdisplay -c prints one indented colon line per group, starting with its name. The
		// trimmed line is split, and an unknown group gives an empty array.
		String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "vgdisplay -c " + vgName)).trim();
		for (String line : ans.split("\n"))
		{
			if (line.trim().startsWith(vgName + ":"))
			{
				return line.trim().split(":");
			}
		}
		return new String[0];
	}

	/** The number of free physical extents of the volume group (vgdisplay -c field 16) */
	public UnifiedExternalReturnObject<String> getFreeExtentsOnVG(String vgName)
	{
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();
		try
		{
			String[] f = vgFields(vgName);
			// f[15] is the 16th colon field; fewer fields give RS 1.
			return f.length > 15 ? result(ret, GENERAL_RC_OK, 0, f[15]) : result(ret, GENERAL_RC_ERROR, 1, "");
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, "");
		}
	}

	/** The extent size of the volume group in MB (vgdisplay -c field 13, in KB) */
	public UnifiedExternalReturnObject<Integer> getVGExtentSizeMB(String vgName)
	{
		UnifiedExternalReturnObject<Integer> ret = new UnifiedExternalReturnObject<Integer>();
		try
		{
			String[] f = vgFields(vgName);
			// The 13th field is in KB, and integer division gives MB: 4096 gives 4, and anything
			// under 1024 gives 0.
			return f.length > 12 ? result(ret, GENERAL_RC_OK, 0, WAVEconv.str2int(f[12]) / 1024) : result(ret, GENERAL_RC_ERROR, 1, 0);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, 0);
		}
	}

	/** The free physical extents of a physical volume (pvdisplay -c field 10) */
	public UnifiedExternalReturnObject<String> getPVSize(String pvName)
	{
		UnifiedExternalReturnObject<String> ret = getPVsByColon(pvName);
		if (!ret.isEndedOK())
		{
			return ret;
		}
		// The limit -1 keeps trailing empty fields, so field 10 keeps its index. The output is
		// expected to hold one physical volume.
		String[] f = ret.getReturnData().trim().split(":", -1);
		return f.length > 9 ? result(ret, GENERAL_RC_OK, 0, f[9]) : result(ret, GENERAL_RC_ERROR, 1, "");
	}

	/** Two maps: logical volume (/dev/VG/LV) to its device mapper name, and dm-N to the same name */
	public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getDevmapToLVmap(String VGName)
	{
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> ret = new UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>>();
		try
		{
			// Each colon line of lvdisplay -c starts with the LV path, and field 13 is used as the
			// dm minor number. The mapper name doubles every dash in the group and volume names:
			// group my-vg with volume lv-1 gives /dev/mapper/my--vg-lv--1, plus an entry dm-N for
			// the same name. Index 0 of the list is the LV map and index 1 the dm map.
			String ans = noCR(connectionToGuest.getAnswerAuth("sudo", "lvdisplay -c " + VGName));
			HashMap<String, String> lvMap = new HashMap<String, String>();
			HashMap<String, String> dmMap = new HashMap<String, String>();
			for (String line : ans.split("\n"))
			{
				String[] f = line.trim().split(":");
				if (f.length > 12 && f[0].startsWith("/dev/"))
				{
					String lv = f[0].substring(f[0].lastIndexOf("/") + 1);
					String mapper = "/dev/mapper/" + VGName.replace("-", "--") + "-" + lv.replace("-", "--");
					lvMap.put(f[0], mapper);
					dmMap.put("dm-" + f[12], mapper);
				}
			}
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			list.add(lvMap);
			list.add(dmMap);
			return result(ret, GENERAL_RC_OK, 0, list);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	/** The same two maps, read from the links of /dev/mapper */
	protected UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getDevmapToLVmapUsingMapper(String VGName)
	{
		UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> ret = new UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswer("ls -l /dev/mapper/"));
			// Worked: group vg01 and the line "lrwxrwxrwx ... vg01-lv_data -> ../dm-2" give
			// /dev/vg01/lv_data and dm-2, both mapped to /dev/mapper/vg01-lv_data. Doubled dashes
			// after the prefix are undone, and names with another prefix are skipped.
			String prefix = VGName.replace("-", "--") + "-";
			HashMap<String, String> lvMap = new HashMap<String, String>();
			HashMap<String, String> dmMap = new HashMap<String, String>();
			for (String line : ans.split("\n"))
			{
				if (!line.contains(" -> "))
				{
					continue;
				}
				String left = line.substring(0, line.indexOf(" -> ")).trim();
				String name = left.substring(left.lastIndexOf(" ") + 1);
				String dm = line.substring(line.lastIndexOf("/") + 1).trim();
				if (name.startsWith(prefix))
				{
					String lv = name.substring(prefix.length()).replace("--", "-");
					lvMap.put("/dev/" + VGName + "/" + lv, "/dev/mapper/" + name);
					dmMap.put(dm, "/dev/mapper/" + name);
				}
			}
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			list.add(lvMap);
			list.add(dmMap);
			return result(ret, GENERAL_RC_OK, 0, list);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	public UnifiedExternalReturnObject<String> createLinuxFS(String fsType, String superblockParm, String device)
	{
		// The superblock parameter is placed raw between mkfs.<type> and the device; error in any
		// case in the output is RS 1.
		UnifiedExternalReturnObject<String> ret = authCommand("mkfs." + fsType + " " + (superblockParm == null ? "" : superblockParm + " ") + device);
		if (ret.isEndedOK() && ret.getReturnData().toLowerCase().contains("error"))
		{
			ret.setReturnCode(GENERAL_RC_ERROR, 1);
		}
		return ret;
	}

	/** Grows a mounted file system to the size of its device (resize2fs, xfs_growfs or btrfs) */
	public UnifiedExternalReturnObject<Boolean> extendLinuxFS(String mountPoint, String device, String fsType, boolean isLVM)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		String cmd;
		if ("btrfs".equals(fsType))
		{
			// btrfs on LVM grows to the enlarged volume with resize max; without LVM the new
			// device is added to the file system instead. xfs_growfs takes the mount point and
			// resize2fs the device, both named by getExtendCommand.
			cmd = isLVM ? "btrfs f resize max " + mountPoint : "btrfs device add " + device + " " + mountPoint;
		}
		else if ("xfs".equals(fsType))
		{
			cmd = getExtendCommand(fsType) + " " + mountPoint;
		}
		else
		{
			cmd = getExtendCommand(fsType) + " " + device;
		}
		UnifiedExternalReturnObject<String> out = authCommand(cmd);
		// Success needs an OK command and no error text; otherwise the result is RC 8 with RS 1.
		boolean ok = out.isEndedOK() && !out.getReturnData().toLowerCase().contains("error");
		return result(ret, ok ? GENERAL_RC_OK : GENERAL_RC_ERROR, ok ? 0 : 1, ok);
	}

	public UnifiedExternalReturnObject<String> performE2fsck(String vgName, String lvName)
	{
		// -f forces the check and -y answers yes to every repair.
		return authCommand("e2fsck -f -y /dev/" + vgName + "/" + lvName);
	}

	public UnifiedExternalReturnObject<String> performResize2fs(String vgName, String lvName, String fsType)
	{
		// With fsType xfs this becomes xfs_growfs on the LV path; other types get resize2fs.
		return authCommand(getExtendCommand(fsType) + " /dev/" + vgName + "/" + lvName);
	}

	// ------------------------------------------------------------------ CPUs and memory

	/** The guest's CPUs (QUERY VIRTUAL CPUS); CPUs stopped by Linux count as offline */
	public UnifiedExternalReturnObject<GuestCurrentCpusDescriptor> getAllCpusStatus()
	{
		UnifiedExternalReturnObject<GuestCurrentCpusDescriptor> ret = new UnifiedExternalReturnObject<GuestCurrentCpusDescriptor>();
		UnifiedExternalReturnObject<String> query = vmcp("QUERY VIRTUAL CPUS");
		if (!query.isEndedOK())
		{
			return result(ret, query.getRC(), query.getRS(), null);
		}
		// The lines of the CP answer are handed to GuestCurrentCpusDescriptor.
		return result(ret, GENERAL_RC_OK, 0, new GuestCurrentCpusDescriptor(query.getReturnData().split("\n")));
	}

	/** Defines a CPU of the given type and lets Linux detect it; the data is "" on success */
	public UnifiedExternalReturnObject<String> defineCPU(String cpuId, ECpuType cpuType)
	{
		// The type is left out for a null type or a name starting with NONE; otherwise id 02 with
		// type T gives DEFINE CPU 02 TYPE T. After CP accepts the command, 1 is written to the cpu
		// rescan file, and the define holder is reused with data "".
		String type = (cpuType == null || cpuType.name().startsWith("NONE")) ? "" : " TYPE " + cpuType.name();
		UnifiedExternalReturnObject<String> define = vmcp("DEFINE CPU " + cpuId + type);
		if (!define.isEndedOK())
		{
			return define;
		}
		try
		{
			connectionToGuest.getAnswerAuth("echo 1", "|", "sudo", "tee /sys/devices/system/cpu/rescan", ">", "/dev/null");
			return result(define, GENERAL_RC_OK, 0, "");
		}
		catch (WAVEConnectionException e)
		{
			return result(define, GENERAL_RC_ERROR, 0, e.getMessage());
		}
	}

	/** Varies the CPU with the CP address (hexadecimal) online or offline in Linux */
	public UnifiedExternalReturnObject<Boolean> setCpuStatus(String cpuId, WAVEstr.EStatus status)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// The CP address is hexadecimal, so "0A" is 10. A non-hex id throws
			// NumberFormatException to the caller.
			int address = Integer.parseInt(cpuId.trim(), 16);
			// grep -H prints path:value for each CPU, such as
			// /sys/devices/system/cpu/cpu3/address:10. The value after the last colon is compared
			// as a decimal number, and the cpu3 directory is taken from the path.
			String ans = noCR(connectionToGuest.getAnswer("grep -H . /sys/devices/system/cpu/cpu*/address"));
			for (String line : ans.split("\n"))
			{
				int idx = line.lastIndexOf(":");
				if (idx > 0 && WAVEconv.str2int(line.substring(idx + 1).trim()) == address)
				{
					String cpuDir = line.substring(0, line.lastIndexOf("/address"));
					String value = WAVEstr.EStatus.ONLINE.equals(status) ? "1" : "0";
					// 1 or 0 is written to online and read back. A different value is RS 2; no CPU
					// with the address is RS 1.
					connectionToGuest.getAnswerAuth("echo " + value, "|", "sudo", "tee " + cpuDir + "/online", ">", "/dev/null");
					String state = noCR(connectionToGuest.getAnswer("cat " + cpuDir + "/online")).trim();
					boolean ok = value.equals(state);
					return result(ret, ok ? GENERAL_RC_OK : GENERAL_RC_ERROR, ok ? 0 : 2, ok);
				}
			}
			return result(ret, GENERAL_RC_ERROR, 1, false);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/** QUERY VIRTUAL STORAGE */
	public UnifiedExternalReturnObject<String> queryVirtualMemory()
	{
		return vmcp("QUERY VIRTUAL STORAGE");
	}

	private static int storageToMB(String value)
	{
		String v = value.trim().toUpperCase();
		if (v.length() == 0)
		{
			return 0;
		}
		char unit = v.charAt(v.length() - 1);
		double number = WAVEconv.str2double(Character.isDigit(unit) ? v : v.substring(0, v.length() - 1));
		switch (unit)
		{
			case 'K':
				return (int) (number / 1024);
			case 'G':
				return (int) (number * 1024);
			case 'T':
				return (int) (number * 1024 * 1024);
			case 'M':
				return (int) number;
			default:
				return (int) (number / (1024 * 1024));
		}
	}

	/** Parses "STORAGE = 2G MAX = 4G INC = 1M STANDBY = 1G RESERVED = 0" into sizes in MB */
	public UnifiedExternalReturnObject<zVMMemory> getVirtualMemorySizes(String queryData)
	{
		UnifiedExternalReturnObject<zVMMemory> ret = new UnifiedExternalReturnObject<zVMMemory>();
		if (queryData == null)
		{
			return result(ret, GENERAL_RC_ERROR, 1, null);
		}
		HashMap<String, Integer> sizes = new HashMap<String, Integer>();
		String[] words = queryData.toUpperCase().replace("=", " = ").trim().split("\\s+");
		for (int i = 0; i + 2 < words.length; i++)
		{
			if ("=".equals(words[i + 1]))
			{
				sizes.put(words[i], storageToMB(words[i + 2]));
			}
		}
		if (!sizes.containsKey("STORAGE"))
		{
			ret.setInternalErrorMessage("Unexpected output: " + queryData);
			return result(ret, GENERAL_RC_ERROR, 2, null);
		}
		zVMMemory memory = new zVMMemory(sizes.get("STORAGE"), sizes.containsKey("MAX") ? sizes.get("MAX") : 0,
			sizes.containsKey("STANDBY") ? sizes.get("STANDBY") : 0, sizes.containsKey("RESERVED") ? sizes.get("RESERVED") : 0);
		if (sizes.containsKey("INC"))
		{
			memory.setIncrement(sizes.get("INC"));
		}
		return result(ret, GENERAL_RC_OK, 0, memory);
	}

	/** The memory block size of Linux in MB (block_size_bytes is hexadecimal) */
	public UnifiedExternalReturnObject<Integer> getMemoryBlockSize()
	{
		UnifiedExternalReturnObject<Integer> ret = new UnifiedExternalReturnObject<Integer>();
		UnifiedExternalReturnObject<String> size = catFile("/sys/devices/system/memory/block_size_bytes", false);
		if (!size.isEndedOK() || size.getReturnData().trim().length() == 0)
		{
			return result(ret, GENERAL_RC_ERROR, 1, 0);
		}
		return result(ret, GENERAL_RC_OK, 0, (int) (Long.parseLong(size.getReturnData().trim(), 16) / (1024 * 1024)));
	}

	/** The state of each memory block (memoryN), in block order */
	public UnifiedExternalReturnObject<Map<String, WAVEstr.EStatus>> getMemoryBlocksStatus()
	{
		UnifiedExternalReturnObject<Map<String, WAVEstr.EStatus>> ret = new UnifiedExternalReturnObject<Map<String, WAVEstr.EStatus>>();
		try
		{
			String ans = noCR(connectionToGuest.getAnswer("grep -H . /sys/devices/system/memory/memory*/state"));
			List<String[]> blocks = new ArrayList<String[]>();
			for (String line : ans.split("\n"))
			{
				int idx = line.indexOf("/state:");
				if (idx > 0)
				{
					String block = line.substring(line.lastIndexOf("/", idx - 1) + 1, idx);
					blocks.add(new String[] {block, line.substring(idx + "/state:".length()).trim()});
				}
			}
			blocks.sort((a, b) -> Integer.compare(WAVEconv.str2int(a[0].replace("memory", "")), WAVEconv.str2int(b[0].replace("memory", ""))));
			Map<String, WAVEstr.EStatus> status = new LinkedHashMap<String, WAVEstr.EStatus>();
			for (String[] block : blocks)
			{
				status.put(block[0], "online".equals(block[1]) ? WAVEstr.EStatus.ONLINE : WAVEstr.EStatus.OFFLINE);
			}
			return result(ret, status.isEmpty() ? GENERAL_RC_ERROR : GENERAL_RC_OK, status.isEmpty() ? 1 : 0, status);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, null);
		}
	}

	public UnifiedExternalReturnObject<Boolean> changeMemoryBlockStatus(String block, WAVEstr.EStatus status)
	{
		UnifiedExternalReturnObject<Boolean> ret = new UnifiedExternalReturnObject<Boolean>();
		String value = WAVEstr.EStatus.ONLINE.equals(status) ? "online" : "offline";
		String stateFile = "/sys/devices/system/memory/" + block + "/state";
		try
		{
			connectionToGuest.getAnswerAuth("echo " + value, "|", "sudo", "tee " + stateFile, ">", "/dev/null");
			boolean ok = value.equals(noCR(connectionToGuest.getAnswerAuth("sudo", "cat " + stateFile)).trim());
			return result(ret, ok ? GENERAL_RC_OK : GENERAL_RC_ERROR, ok ? 0 : 1, ok);
		}
		catch (WAVEConnectionException e)
		{
			return result(ret, GENERAL_RC_ERROR, 0, false);
		}
	}

	/**
	 * Makes standby storage of the amount (MB) out of reserved storage (DEFINE STORAGE STANDBY) and
	 * returns the sizes queried afterwards.
	 */
	public UnifiedExternalReturnObject<zVMMemory> moveReservedMemoryToStandby(int memoryAmount, zVMMemory currentSizes)
	{
		UnifiedExternalReturnObject<zVMMemory> ret = new UnifiedExternalReturnObject<zVMMemory>();
		int needed = memoryAmount - currentSizes.getStandbyMemory();
		if (needed <= 0)
		{
			return result(ret, GENERAL_RC_OK, 0, currentSizes);
		}
		if (needed > currentSizes.getReservedMemory())
		{
			ret.setInternalErrorMessage("Not enough reserved storage: " + currentSizes.getReservedMemory() + "MB");
			return result(ret, GENERAL_RC_ERROR, 1, null);
		}
		UnifiedExternalReturnObject<String> define = vmcp("DEFINE STORAGE STANDBY " + (currentSizes.getStandbyMemory() + needed) + "M");
		if (!define.isEndedOK())
		{
			ret.setInternalErrorMessage(define.getReturnData());
			return result(ret, define.getRC(), define.getRS(), null);
		}
		UnifiedExternalReturnObject<String> query = queryVirtualMemory();
		if (!query.isEndedOK())
		{
			ret.setInternalErrorMessage(query.getReturnData());
			return result(ret, query.getRC(), query.getRS(), null);
		}
		return getVirtualMemorySizes(query.getReturnData());
	}
}
