/*
 * Keeps allowlists of Linux commands, scripts and their accepted parameter patterns, and decides
 * whether a command with a given parameter string is permitted. The constructor creates five maps
 * keyed by command or script name and fills them through the init methods. Each value is a
 * LinuxCommandParamList whose entries are exact strings or shell-style wildcard patterns, which
 * convert turns into regular expressions. isCmdAuthorized checks the blacklist first and then the
 * general list, adding the elevated list when asked. isScriptAuthorized and isWAVESRVCmdAuthorized
 * each consult their own map, and genSudoersFile renders the general, blacklist, script and
 * elevated maps as sudoers lines.
 */
package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionSSH;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Represents all the commands authorized to be issued
 *
 */
@Copyright("Licensed Materials - Property of Example "
        + "5648-AE1 (c) Copyright Example Corp. 2016.  "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Corp.")
abstract public class AuthorizedLnxCmdMap {
	/**
	 * Folders where allowed scripts may live; genSudoersFile prefixes every script entry with each
	 * of these in declaration order, taking the path through toString.
	 */
	protected enum SCRIPT_EXEC_FOLDERS {
		/**
		 * FOLDER_2 keeps a literal '*', which is written into the sudoers line unchanged and left
		 * for sudo to match; no expansion happens on the Java side.
		 */
		FOLDER_1("/usr/wave/"), FOLDER_2("/usr/wave/*/");

		private String folderName;

		private SCRIPT_EXEC_FOLDERS(String name) {
			folderName = name;
		}

		/**
		 * Returning the path rather than the constant name lets string concatenation in
		 * genSudoersFile produce a usable path.
		 */
		public String toString() {
			return folderName;
		}
	}

	/**
	 * Commands checked by isWAVESRVCmdAuthorized, keyed by bare name or, as for the exit program,
	 * by full path; its wildcards use the shell-restricted rules and genSudoersFile does not write
	 * it.
	 */
	protected Map<String, LinuxCommandParamList> wavesrvCmdMap;

	/**
	 * Commands allowed for every caller; each key maps to the parameter strings or patterns
	 * accepted for that command.
	 */
	protected Map<String, LinuxCommandParamList> cmdMap;
	/**
	 * Scripts by bare file name; checked by isScriptAuthorized and written to sudoers once per
	 * SCRIPT_EXEC_FOLDERS entry.
	 */
	protected Map<String, LinuxCommandParamList> scriptMap;

	// Commands that are only authorized when run with elevated permissions.
	protected Map<String, LinuxCommandParamList> elevatedCmdMap;

	/**
	 * Parameter patterns refused for a command even when an allow entry matches; isCmdAuthorized
	 * tests this first and genSudoersFile writes each entry as a negated line.
	 */
	protected Map<String, LinuxCommandParamList> cmdMapBlacklist;

	/**
	 * Initialize Command Maps
	 */
	public AuthorizedLnxCmdMap() {

		// Every map must exist before the init calls below, because each add helper dereferences
		// its map.
		this.wavesrvCmdMap = new HashMap<String, AuthorizedLnxCmdMap.LinuxCommandParamList>();

		this.cmdMap = new HashMap<String, LinuxCommandParamList>();
		this.scriptMap = new HashMap<String, LinuxCommandParamList>();
		this.elevatedCmdMap = new HashMap<String, LinuxCommandParamList>();
		this.cmdMapBlacklist = new HashMap<String, LinuxCommandParamList>();

		// initCommandMap and initWAVESRVCommandMap are protected and overridable, so a subclass
		// override runs here during super construction, before that subclass's own field
		// initializers have run.
		initCommandMap();
		initScriptMap();
		initElevatedCmdMap();
		initWAVESRVCommandMap();
	}

	/**
	 * Initialize Elevated Commands Map
	 */
	private void initElevatedCmdMap() {

		// Entries here count only when isCmdAuthorized is called with isElevated true, and appear
		// in sudoers only when genSudoersFile is called with waveUserOnly false.
		addElevatedCmdParam("grep", "-c WAVEuser /etc/sudoers");
		addElevatedCmdParam("chmod", "+x /usr/wave/waveload");
		addElevatedCmdParam("chmod", "go-rwx /usr/wave/wavedata");
		addElevatedCmdParam("chmod", "755 /etc/init.d/waveclone");
		addElevatedCmdParam("chmod", "a+x /usr/wave/exit/WAVECloneConfigExit.sh");
		addElevatedCmdParam("chmod", "a+x /usr/wave/exit/WAVENetConfigExit.sh");
		addElevatedCmdParam("chmod", "700 /usr/wave/.ssh");
		// '[0-9]' passes through convert unchanged, so it stays a one-digit character class:
		// authorized_keys2 matches, authorized_keys10 does not.
		addElevatedCmdParam("chmod", "600 /usr/wave/.ssh/authorized_keys[0-9]");
		addElevatedCmdParam("chmod", "600 /usr/wave/.ssh/authorized_keys");
		addElevatedCmdParam("chmod", "755 /usr/wave");
		addElevatedCmdParam("chmod", "700 /usr/wave/wavedisk");
		addElevatedCmdParam("chown", "WAVEuser.WAVEuser /usr/wave");
		addElevatedCmdParam("chown", "-R WAVEuser /usr/wave/.ssh");
		// The Java literal is root\:root; convert turns '\:' into ':', so the check accepts
		// 'root:root /etc/init.d/waveclone', while the sudoers line keeps the escaped colon.
		addElevatedCmdParam("chown", "root\\:root /etc/init.d/waveclone");
		addElevatedCmdParam("chown", "root\\:root /usr/wave/wavedisk");
		addElevatedCmdParam("tee", "-a /etc/sudoers");
		addElevatedCmdParam("tee", "-a /usr/wave/.ssh/authorized_keys[0-9]");
		addElevatedCmdParam("tee", "-a /usr/wave/.ssh/authorized_keys");
		addElevatedCmdParam("touch", "/usr/wave/waveload");
		addElevatedCmdParam("touch", "/usr/wave/exit/WAVECloneConfigExit.sh");
		addElevatedCmdParam("touch", "/usr/wave/exit/WAVENetConfigExit.sh");
		addElevatedCmdParam("passwd", "-l WAVEuser");
		// With no wildcard, only this exact path list is accepted; a subset or a different order
		// of the same paths fails.
		addElevatedCmdParam("rm",
				"-rf " + "/usr/wave/wavedata " + "/usr/wave/waveload " + "/usr/wave/.ssh " + "/usr/wave/wavestrt "
						+ "/usr/wave/wavefunc " + "/usr/wave/template " + "/usr/wave/wavedisk" );
		addElevatedCmdParam("rm",
				"-f " + "/usr/wave/wavedata");
		addElevatedCmdParam("rm",
				"-f " + "/usr/wave/waveload");

		// Each following entry repeats the character class once more, so replacement names of one
		// to eight characters from the class are accepted, and a nine-character name matches none
		// of them.
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$][0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		addElevatedCmdParam("sed", "-i s/WAVESMNAME=WAVEWRKS/WAVESMNAME=[0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$][0-9a-zA-z$]/g " + "/usr/wave/wavedata");
		
		// The '*' becomes '.*', so any text between 'WAVESMPASS=' and '/g"' is accepted; the
		// escaped quotes are part of the stored string and must appear in the checked parameters.
		addElevatedCmdParam("sed", "-i \"s/WAVESMPASS=read/WAVESMPASS=*/g\" " + "/usr/wave/wavedata");
	}

	/**
	 * Initialize command Script Map
	 */
	private void initScriptMap() {
		// '*' lets each script take any parameter string, including an empty one, since '.*' also
		// matches nothing.
		addScriptParam("WAVEBackgroundServices", "*");
		addScriptParam("waveload", "*");
		addScriptParam("WAVENetConfigExit.sh", "*");
		addScriptParam("wavefunc", "*");
	}

	/**
	 * 	Initialize Command Map
	 */
	protected void initCommandMap() {

		// In isCmdAuthorized a '*' becomes '.*', which spans spaces and shell symbols, so an entry
		// such as arping '*' accepts any argument list.
		addCmdParam("arping", "*");

		addCmdParam("dasdfmt", "*");
		addCmdParam("fdasd", "*");
		addCmdParam("fdisk", "*");

		addCmdParam("grep", "WAVEcheck");

		addCmdParam("hcp", "*");

		addCmdParam("modprobe", "qeth");
		addCmdParam("modprobe", "qeth");
		addCmdParam("modprobe", "zfcp");
		addCmdParam("modprobe", "vmcp");

		addCmdParam("multipath", "*");

		addCmdParam("tee", "/proc/cio_ignore");
		addCmdParam("tee", "-a /etc/fstab");
		// Each [0-9a-f] class matches one lowercase hex digit, so the device part after '0.0.'
		// must be exactly four digits, as in 0.0.0a00.
		addCmdParam("tee", "/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/recover");
		// The second and third pieces together hold sixteen hex classes after '0x', so that value
		// must have exactly sixteen lowercase hex digits.
		addCmdParam("tee",
				"/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]"
						+ "/0x[0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f]"
						+ "[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/unit_add");
		addCmdParam("tee", "/sys/devices/system/cpu/rescan");
		// Separate one- and two-digit entries cover cpu0 through cpu99; a three-digit CPU number
		// matches neither.
		addCmdParam("tee", "/sys/devices/system/cpu/cpu[0-9]/online");
		addCmdParam("tee", "/sys/devices/system/cpu/cpu[0-9][0-9]/online");
		addCmdParam("tee", "/sys/devices/system/memory/memory[0-9]/state");
		addCmdParam("tee", "/sys/devices/system/memory/memory[0-9][0-9]/state");

		addCmdParam("vgdisplay", "*");
		addCmdParam("vgcreate", "*");
		addCmdParam("vgextend", "*");
		addCmdParam("vconfig", "*");
		addCmdParam("pvdisplay", "*");
		addCmdParam("pvcreate", "/dev/*");
		addCmdParam("partx", "*");
		addCmdParam("kpartx", "*");
		addCmdParam("lvdisplay", "*");
		addCmdParam("lvcreate", "*");
		addCmdParam("lvextend", "*");


		addCmdParam("vmcp", "QUERY userid");
		addCmdParam("vmcp", "COUPLE *");
		addCmdParam("vmcp", "DEFINE CPU *");
		addCmdParam("vmcp", "DEFINE NIC *");
		addCmdParam("vmcp", "DEFINE CPU *");
		addCmdParam("vmcp", "DEFINE STORAGE STANDBY *");
		addCmdParam("vmcp", "DETACH *");
		addCmdParam("vmcp", "QUERY VIRTUAL *");
		addCmdParam("vmcp", "--buffer 1048576 QUERY VIRTUAL *");
		addCmdParam("vmcp", "LINK *");
		addCmdParam("vmcp", "QUERY VIRTUAL NIC ALL");
		addCmdParam("vmcp", "QUERY VIRTUAL CPUS");
		addCmdParam("vmcp", "QUERY VIRTUAL STORAGE");


		addCmdParam("cat", "/proc/net/vlan/config");
		addCmdParam("cat", "/etc/fstab");
		addCmdParam("cat", "/etc/dasd.conf");
		addCmdParam("cat", "/etc/zipl.conf");
		
		
		addCmdParam("cat", "/sys/devices/system/cpu/cpu[0-9]/online");
		addCmdParam("cat", "/sys/devices/system/cpu/cpu[0-9][0-9]/online");
		addCmdParam("cat", "/sys/devices/system/cpu/cpu[0-9]/address");
		addCmdParam("cat", "/sys/devices/system/cpu/cpu[0-9][0-9]/address");
		addCmdParam("cat", "/sys/devices/system/memory/block_size_bytes");
		addCmdParam("cat", "/sys/devices/system/memory/memory[0-9]/state");
		addCmdParam("cat", "/sys/devices/system/memory/memory[0-9][0-9]/state");

		
		
		addCmdParam("chown", "/etc/dasd.conf");
		addCmdParam("chown", "/etc/zipl.conf");

		addCmdParam("chage", "-I -1 -m 0 -M 99999 -E -1 WAVEuser");

		addCmdParam("chkconfig", "--add waveclone.service");
		addCmdParam("chkconfig", "--add network");
		addCmdParam("chkconfig", "--add waveclone");
		addCmdParam("chkconfig", "boot.lvm off");
		addCmdParam("chkconfig", "boot.lvm on");
		addCmdParam("chkconfig", "multipathd off");
		addCmdParam("chkconfig", "multipathd on");

		addCmdParam("chccwdev", "*");

		addCmdParam("cp", "/etc/fstab /etc/fstab.WAVE");
		addCmdParam("cp", "/etc/fstab /etc/fstab.WAVE-ERROR");

		addCmdParam("partprobe", "/dev/*");

		addCmdParam("resize2fs", "*");

		addCmdParam("ls", "*");

		addCmdParam("lsqeth", "-p");

		addCmdParam("mount", "*");
        // The blacklist becomes '.* .* .*', which matches any parameters with at least two spaces:
        // 'mount /dev/dasdb1 /mnt' passes through the '*' entry, while 'mount -t ext3 /dev/dasdb1
        // /mnt' is refused before the allow list is read.
        addBlacklistedCmdParam("mount", "* * *");
        
		addCmdParam("mkdir", "*");
		addCmdParam("mkfs.ext2", "*");
		addCmdParam("mkfs.ext3", "*");
		addCmdParam("umount", "/WAVEScripts-WAVEinit");
		addCmdParam("umount", "*");

		addCmdParam("top", "-b -n 2");

		addCmdParam("test", "*");
		addCmdParam("df", "*");

		addCmdParam("rm", "-f /etc/init.d/waveclone");
		addCmdParam("rm", "-rf /WAVEScripts-WAVEinit");

		// The gateway '*' becomes '.*', so anything after 'gw ' is accepted, including further
		// words.
		addCmdParam("route", "add -net default gw *");

		addCmdParam("udevadm", "settle --timeout=*");
		addCmdParam("udevadm", "info --query=all --name=/dev/*");

		addCmdParam("write", "*");

	}

	/**
	 * Generate sudoers file entries with no passwords
	 */
	public String genSudoersFile(boolean waveUserOnly) {
		// Builds one line per command, parameter and folder, as prefix + folder + name + space +
		// parameter + CRLF. The lines come in four blocks: allowed commands, negated blacklist
		// entries, scripts, and then elevated commands when waveUserOnly is false. Keys are sorted
		// within each block and parameters keep insertion order. For script waveload with '*' and
		// folder /usr/wave/, the line is 'WAVEuser ALL=(ALL) NOPASSWD:/usr/wave/waveload *'.
		String sudoData = "";

		String sudoPrefix = "WAVEuser ALL=(ALL) NOPASSWD:";
		
		List<String> sortedKeys = new ArrayList<String>(cmdMap.keySet());

		Collections.sort(sortedKeys);

		for (Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
			Object entry = iterator.next();
			
			LinuxCommandParamList paramList = cmdMap.get(entry);

			for (String param : paramList) {
				// Each FIND_EXECUTABLE_PATHS entry is concatenated directly before the command
				// name, so it must end with '/' to form a valid path.
				for (String folder : WAVEConnectionSSH.FIND_EXECUTABLE_PATHS) {
					sudoData += sudoPrefix + folder.toString() + entry + " " + param + "\r\n";
				}
			}
		}

// ------------------ Blacklisted Commands ----------------------------------------

		List<String> sortedBlacklistedCommands = new ArrayList<String>(cmdMapBlacklist.keySet());

		Collections.sort(sortedBlacklistedCommands);

		for (Iterator iterator = sortedBlacklistedCommands.iterator(); iterator.hasNext();) {
			Object entry = iterator.next();

			LinuxCommandParamList paramList = cmdMapBlacklist.get(entry);

			for (String param : paramList) {

				for (String folder : WAVEConnectionSSH.FIND_EXECUTABLE_PATHS) {
					// The '!' negates the command in sudoers; these lines follow the allow block,
					// and sudo applies the last matching entry, so 'mount * * *' overrides the
					// wildcard mount grant.
					sudoData += sudoPrefix + "!" + folder.toString() + entry + " " + param + "\r\n";
				}
			}
		}

		List<String> sortedScripts = new ArrayList<String>(scriptMap.keySet());

		Collections.sort(sortedScripts);

		for (Iterator iterator = sortedScripts.iterator(); iterator.hasNext();) {
			Object entry = iterator.next();

			LinuxCommandParamList paramList = scriptMap.get(entry);

			for (String param : paramList) {
				// Scripts use SCRIPT_EXEC_FOLDERS instead of FIND_EXECUTABLE_PATHS, giving two
				// lines per script parameter.
				for (SCRIPT_EXEC_FOLDERS folder : SCRIPT_EXEC_FOLDERS.values()) {
					sudoData += sudoPrefix + folder + entry + " " + param + "\r\n";
				}
			}
		}

		if ( !waveUserOnly ) {

			List<String> sortedInit4WaveCommands = new ArrayList<String>(elevatedCmdMap.keySet());

			Collections.sort(sortedInit4WaveCommands);

			for (Iterator iterator = sortedInit4WaveCommands.iterator(); iterator.hasNext();) {
				Object entry = iterator.next();

				LinuxCommandParamList paramList = elevatedCmdMap.get(entry);

				for (String param : paramList) {
					for (String folder : WAVEConnectionSSH.FIND_EXECUTABLE_PATHS) {
						sudoData += sudoPrefix + folder.toString() + entry + " " + param + "\r\n";
					}
				}
			}
		}
		return sudoData;
	}

	/**
	 * Get Commands Map
	 */
	private String getCommandsMap( boolean waveUserOnly ) {

		String cmdListStr = "";

		List<String> sortedKeys = new ArrayList<String>(cmdMap.keySet());
		List<String> sortedScripts = new ArrayList<String>(scriptMap.keySet());

		Collections.sort(sortedKeys);
		Collections.sort(sortedScripts);

		for (Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
			Object cmd = iterator.next();

			LinuxCommandParamList paramList = cmdMap.get(cmd);

			cmdListStr += "-----------------------\r\n" + cmd.toString() + "-----------------------\r\n";

			for (String param : paramList) {
				cmdListStr += param + "\r\n";
			}
		}

		for (Iterator iterator = sortedScripts.iterator(); iterator.hasNext();) {
			Object script = iterator.next();

			LinuxCommandParamList paramList = scriptMap.get(script);

			cmdListStr += "-----------------------\r\n" + script.toString() + "-----------------------\r\n";

			for (String param : paramList) {
				cmdListStr += param + "\r\n";
			}
		}
		
		if ( !waveUserOnly ) {
			List<String> sortedInit4WaveCommands = new ArrayList<String>(elevatedCmdMap.keySet());

			Collections.sort(sortedInit4WaveCommands);

			for (Iterator iterator = sortedInit4WaveCommands.iterator(); iterator.hasNext();) {
				Object cmd = iterator.next();

				LinuxCommandParamList paramList = elevatedCmdMap.get(cmd);

				cmdListStr += "-----------------------\r\n" + cmd.toString() + "-----------------------\r\n";

				for (String param : paramList) {
					cmdListStr += param + "\r\n";
				}
			}

		}

		return cmdListStr;
	}

	/**
	 * See if a command is an authorized command
	 */
	public boolean isCmdAuthorized(String cmd, String parameters, boolean isElevated) {

		// Copies the general entries, plus the elevated ones when isElevated is true, into a fresh
		// list so the stored lists stay unchanged; a command found in neither map leaves the list
		// empty and the result is false. Example: chmod '+x /usr/wave/waveload' exists only among
		// the elevated entries, so it passes with isElevated true and fails with false.
		LinuxCommandParamList completeParamList = new LinuxCommandParamList();

		LinuxCommandParamList notAuthParmList = cmdMap.get(cmd);

		LinuxCommandParamList authParmList = elevatedCmdMap.get(cmd);

		// See if the parameters are blacklisted then return false immediately
		LinuxCommandParamList blacklistedParamsList = cmdMapBlacklist.get(cmd);

		// The blacklist is read regardless of isElevated, so a blacklisted parameter string is
		// refused even for elevated calls.
		if (blacklistedParamsList != null) {
			if (blacklistedParamsList.containsMatch(parameters)) {
				return false;
			}
		}

		if (notAuthParmList != null) {
			completeParamList.addAll(notAuthParmList);
		}

		if (isElevated && authParmList != null) {
			completeParamList.addAll(authParmList);
		}

		return completeParamList.containsMatch(parameters);
	}

	/**
	 * See if a command is an authorized command with parameters
	 */
	public boolean isWAVESRVCmdAuthorized(String cmd, String parameters) {
		// The first lookup uses cmd as given, which is how the full-path exit program key is
		// found.
		LinuxCommandParamList authParmListForCmd = wavesrvCmdMap.get(cmd);
		if (authParmListForCmd != null) {
			// Shell-arg matching keeps wildcards from spanning ; & | ` $ ( ) < > or line breaks,
			// so 'ls' with '-l /tmp; id' is refused.
			return authParmListForCmd.containsShellArgMatch(parameters);
		} else {
			// The fallback applies only to an absolute path whose directory part, up to and
			// including the last '/', is one of FIND_EXECUTABLE_PATHS; the base name is then
			// looked up. If '/usr/bin/' were listed, '/usr/bin/ls' would become 'ls' and its '*'
			// entry would apply; any other path returns false.
			if (cmd.startsWith("/") && WAVEConnectionSSH.FIND_EXECUTABLE_PATHS.contains(cmd.substring(0, cmd.lastIndexOf("/") + 1))) {
				cmd = cmd.substring(cmd.lastIndexOf("/") + 1, cmd.length());
				cmd = cmd.trim();
				authParmListForCmd = wavesrvCmdMap.get(cmd);
				if (authParmListForCmd != null) {
					return authParmListForCmd.containsShellArgMatch(parameters);
				}
			}
			return false;
		}

	}

	/**
	 * The script name must equal a key exactly, so a name with a folder prefix is refused;
	 * parameters then use the plain '.*' rules of containsMatch.
	 */
	public boolean isScriptAuthorized(String scriptName, String parameters) {
		if (!scriptMap.containsKey(scriptName)) {
			return false;
		} else if (scriptMap.get(scriptName).containsMatch(parameters)) {
			return true;
		}
		return false;
	}

	/**
	 * Add parameter as allowed for such command
	 */
	protected void addCmdParam(String cmd, String param) {
		// The first parameter creates the list through an anonymous subclass whose initializer
		// adds it; later parameters are appended in order with no duplicate check.
		if (!cmdMap.containsKey(cmd)) {

			cmdMap.put(cmd, new LinuxCommandParamList() {
				{
					add(param);
				}
			});
		} else {
			cmdMap.get(cmd).add(param);
		}
	}

	/**
	 * Remove a command from the command map
	 */
	protected void removeCmd(String cmd) {
		// Drops the command together with all of its parameters; no helper removes a single
		// parameter.
		if (cmdMap.containsKey(cmd)) {
			cmdMap.remove(cmd);
		}
	}

	protected void removeWAVESRVCmd(String cmd) {
		if (wavesrvCmdMap.containsKey(cmd)) {
			wavesrvCmdMap.remove(cmd);
		}
	}

	/**
	 * Add parameter as allowed for such command
	 */
	protected void addElevatedCmdParam(String cmd, String param) {
		if (!elevatedCmdMap.containsKey(cmd)) {
			elevatedCmdMap.put(cmd, new LinuxCommandParamList() {
				{
					add(param);
				}
			});
		} else {
			elevatedCmdMap.get(cmd).add(param);
		}
	}

	/**
	 * Remove a command from the elevated command map
	 */
	protected void removeElevatedCmd(String cmd) {
		if (elevatedCmdMap.containsKey(cmd)) {
			elevatedCmdMap.remove(cmd);
		}
	}

	/**
	 * Add parameter as blacklisted for such command
	 */
	protected void addBlacklistedCmdParam(String cmd, String param) {
		if (!cmdMapBlacklist.containsKey(cmd)) {

			cmdMapBlacklist.put(cmd, new LinuxCommandParamList() {
				{
					add(param);
				}
			});
		} else {
			cmdMapBlacklist.get(cmd).add(param);
		}
	}

	/**
	 * Remove a command from the blacklisted command map
	 */
	protected void removeBlacklistedCmd(String cmd) {
		if (cmdMapBlacklist.containsKey(cmd)) {
			cmdMapBlacklist.remove(cmd);
		}
	}

	/**
	 * Add parameter as allowed for such script
	 */
	protected void addScriptParam(String scriptname, String param) {
		if (!scriptMap.containsKey(scriptname)) {
			scriptMap.put(scriptname, new LinuxCommandParamList() {
				{
					add(param);
				}
			});
		} else {
			scriptMap.get(scriptname).add(param);
		}
	}

	/**
	 * implemented in Concrete classes for adding commands to the command map
	 */
	abstract void updateCommandsMap();

	/**
	 * implemented in Concrete classes for adding Scripts to the script map
	 */
	abstract void updateScriptMap();

	/**
	 * implemented in Concrete classes for adding Elevated commands to the elevated command map
	 */
	abstract void updateElevatedCommandsMap();

	////////////////// WAVESRV Guests /////////////////////////////////
	protected void initWAVESRVCommandMap() {

		// Database backup
		addWAVESRVCmdParam("tar", "-czf /usr/wave/* /var/lib/mysql");
		// Shared by the two bash entries below, which differ only in the tar path, so both the
		// /bin and the /usr/bin form match exactly.
		String tarCmdParms = "-cz /var/lib/mysql | wc -c";

		// These entries hold a literal '|'; the exact-equality test in containsShellArgMatch is
		// what accepts them when the parameters are passed exactly as stored.
		addWAVESRVCmdParam("bash", "-c /bin/tar " + tarCmdParms);
		addWAVESRVCmdParam("bash", "-c /usr/bin/tar " + tarCmdParms);

		// Database Upload
		addWAVESRVCmdParam("mysql", "-h127.0.0.1 --execute=CREATE DATABASE WAVE");

		// The password is passed in the environment (MYSQL_PWD), so it is no part of the command.
		addWAVESRVCmdParam("bash",
				"-c /usr/bin/mysql -h127.0.0.1 -u" + SecurityContext.getUserDBInternal() + " < *");
		// The user name is read from SecurityContext once, when the map is built; the '*' after
		// '<' accepts any input file name free of shell control characters.
		addWAVESRVCmdParam("bash", "-c /bin/mysql -h127.0.0.1 -u" + SecurityContext.getUserDBInternal() + " < *");

		addWAVESRVCmdParam("which", "*");
		addWAVESRVCmdParam("chmod", "*");

		addWAVESRVCmdParam("stat", "*");
		addWAVESRVCmdParam("ls", "*");

		// Keyed by full path, so the first lookup in isWAVESRVCmdAuthorized finds it rather than
		// the base-name fallback.
		addWAVESRVCmdParam("/usr/wave/exit/WaveConnectableGuestsExit", "*");

		addWAVESRVCmdParam("id", "*");

	}

	abstract void updateWAVESRVCommandsMap();

	protected void addWAVESRVCmdParam(String cmd, String param) {
		if (!wavesrvCmdMap.containsKey(cmd)) {

			wavesrvCmdMap.put(cmd, new LinuxCommandParamList() {
				{
					add(param);
				}
			});

		} else {
			wavesrvCmdMap.get(cmd).add(param);
		}
	}

	//////////////// INNER CLASSES /////////////////////////////////
	/**
	 * Inner class For Command Parameters
	 *   - Allows for Wildcard Strings through converting a convert method.
	 *   - containsMatch	Special consideration of Strings that are wildcards.
	 *
	 */
	protected class LinuxCommandParamList extends ArrayList<String> {

		// Wildcards that do not span shell control or substitution characters.
		private static final String SHELL_ARG_RUN = "[^;&|`$()<>\\r\\n]*";
		private static final String SHELL_ARG_CHAR = "[^;&|`$()<>\\r\\n]";

		private String convert( String item ) {
			// Default form for containsMatch: '*' becomes '.*' and '?' becomes '.', which match
			// any character, including spaces and shell symbols.
			return convert(item, ".*", ".");
		}

		/**
		 * Rewrites a stored pattern into a regex by plain string replacement, in this order:
		 * wildcard '*', the escaped colon, '+', then '?'. Characters not handled here, such as
		 * '[', ']' and '$', keep their regex meaning, which is what makes entries like cpu[0-9]
		 * work as character classes.
		 */
		private String convert( String item, String anyRun, String anyChar ) {

			item = item.replace("*", anyRun);

			item = item.replace("\\:", ":");

			// Escaping '+' keeps chmod modes such as '+x' and 'a+x' literal; unescaped, a leading
			// '+' is a dangling quantifier that Pattern rejects.
			item = item.replace("+", "\\+");

			item = item.replace("?", anyChar);

			item = item.replace("[[\\:upper\\:]]", "\\p{Upper}");
			item = item.replace("[[\\:lower\\:]]", "\\p{Lower}");
			item = item.replace("[[\\:alpha\\:]]", "\\p{Alpha}");
			item = item.replace("[[\\:digit\\:]]", "\\p{Digit}");
			item = item.replace("[[\\:alnum\\:]]", "\\p{Alnum}");
			item = item.replace("[[\\:space\\:]]", "\\p{Space}");
			item = item.replace("[[\\:graph\\:]]", "\\p{Graph}");
			item = item.replace("[[\\:print\\:]]", "\\p{Print}");
			item = item.replace("[[\\:punct\\:]]", "\\p{Punct}");
			item = item.replace("[[\\:cntrl\\:]]", "\\p{Cntrl}");
			item = item.replace("[[\\:xdigit\\:]]", "\\p{XDigit}");

			return item;
		}

		/**
		 * Checks if Parameters Match the defined Pattern Considers String Item to be possible wildcard
		 */
		public boolean containsMatch(String cmd) {

			// Returns true on the first entry that either equals the parameters exactly or, after
			// convert, matches the whole string through Pattern.matches; an empty list returns
			// false. The equality test skips regex compilation, but each non-equal entry is
			// compiled again on every call.
			for (String cmdParamPattern : this) {

				// - No Wildcards Check to see if Match.  Accelerated Logic.
				if (cmdParamPattern.equals(cmd)) {
					return true;
				} else {

					// -  Check to see if Match.  Performance Hit on Wildcard.
					if (Pattern.matches(convert(cmdParamPattern), cmd)) {
						return true;
					}
				}

			}
			return false;
		}

		/**
		 * Like containsMatch, but wildcards never match shell control or substitution characters.
		 */
		private boolean containsShellArgMatch(String cmd) {

			for (String cmdParamPattern : this) {
				// Uses the same order as containsMatch, but '*' and '?' map to the restricted
				// classes, so for the pattern '*' the value 'a;b' fails while 'a b' passes.
				if (cmdParamPattern.equals(cmd)
						|| Pattern.matches(convert(cmdParamPattern, SHELL_ARG_RUN, SHELL_ARG_CHAR), cmd)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Throws UnsupportedOperationException, so any plain membership test on these lists fails
		 * loudly; wildcard-aware lookups go through containsMatch or containsShellArgMatch.
		 */
		public boolean contains( Object o ) {
			throw new UnsupportedOperationException("Not Implemented. Use containsMatch ");
		}
	}
}
