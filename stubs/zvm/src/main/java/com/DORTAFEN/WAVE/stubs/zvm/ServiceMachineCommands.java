// Stand-in for z/VM (a host that commands other machines): the commands its service machines run.
package com.DORTAFEN.WAVE.stubs.zvm;

import com.DORTAFEN.WAVE.stubs.zvm.ServiceMachineServer.Answer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs one service-machine command against the model and returns the CP, CMS or directory-manager
 * output that the server's client code parses (Q NAMES, Q USER, Q DASD, Q DASD DETAILS, Q LAN /
 * Q VSWITCH DETAILS, Q OSA, the DirMaint directory listing, ...). CP failures carry CP's return code
 * and message, as the service machine passes them on.
 */
final class ServiceMachineCommands {

	private ServiceMachineCommands() {
	}

	static Answer run(ZVMModel m, int role, String cmd, String parms) {
		String[] p = parms.length() == 0 ? new String[0] : parms.split("\\s+");
		synchronized (m) {
			switch (cmd) {
				case "SM_QUERY_VERSION":
					return Answer.ok(ServiceMachineServer.LEVEL);
				case "GUEST_QUERY_ID":
					return Answer.ok(m.serviceMachineUser(role) + " AT " + m.get("system.name"));
				case "SYSTEM_QUERY_CPLEVEL":
					return Answer.ok(m.cpLevel());
				case "SYSTEM_QUERY_CPLANGUAGE":
					return Answer.ok(m.get("system.cplanguage"));
				case "SYSTEM_QUERY_CPUID":
					return Answer.ok("CPUID = " + m.get("system.cpuid") + "8000");
				case "SYSTEM_QUERY_CMSLEVEL":
					return Answer.ok(m.get("system.cmslevel"));
				case "SYSTEM_QUERY_HARDWARE":
					// the CPC's 6-digit CPU ID (the serial within the CPUID after its 2-digit version),
					// as the server matches it against its CPC definitions
					return Answer.ok(m.get("system.cpuid").substring(2, 8) + " " + m.get("system.cpcmodel") + " " + m.get("system.cpus"));
				case "SYSTEM_QUERY_HARDWARE_UNIQUE":
				case "SYSTEM_QUERY_HARDWARE_UNIQUE6":
					return hardwareUnique(m);
				case "SYSTEM_QUERY_SIGNAL_SHUTDOWNTIME":
					return Answer.ok("System default shutdown signal timeout: " + m.get("system.shutdowntime") + " seconds");
				case "SYSTEM_QUERY_ACTIVE_GUESTS":
					return queryNames(m);
				case "GUEST_QUERY_STATUS":
					return queryUser(m, p.length > 0 ? p[0] : "");
				case "GUEST_ACTIVATE":
					return activate(m, p.length > 0 ? p[0] : "");
				case "GUEST_SHUTDOWN":
					return shutdown(m, p.length > 0 ? p[0] : "");
				// CP PAUSE / CP RESUME of a logged-on guest (its virtual CPUs stopped and started again)
				case "GUEST_PAUSE":
					return pause(m, p.length > 0 ? p[0] : "", true);
				case "GUEST_RESUME":
					return pause(m, p.length > 0 ? p[0] : "", false);
				case "GUEST_FORCE":
					return force(m, role, p.length > 0 ? p[0] : "");
				case "SYSTEM_OBTAIN_USER_DIRECTORY_DIRM":
					return directory(m);
				case "DASD_QUERY_ALL":
					return queryDasd(m);
				case "DASD_QUERY_DETAILS":
					return queryDasdDetails(m, p);
				case "DASD_QUERY_EDEV_ALL":
					return queryEdev(m, null);
				case "DASD_QUERY_EDEV_DETAILS":
					return queryEdev(m, p);
				case "DASD_QUERY_ALL_FCP":
					return queryFcp(m, p.length > 0 && p[0].equals("WWPN"));
				case "DASD_QUERY_FCP_INFORMATION":
					return fcpInformation(m, p);
				case "SYSTEM_QUERY_DEVICE":
					return queryDevice(m, p.length > 0 ? p[0].toUpperCase() : "");
				case "SYSTEM_AUTOLOG_ADD":
				case "SYSTEM_AUTOLOG_EDEV_ADD":
					return autologWrite(m, p, true);
				case "SYSTEM_AUTOLOG_DEL":
				case "SYSTEM_AUTOLOG_EDEV_DEL":
					return autologWrite(m, p, false);
				case "DASD_VOLUME_DEFAULT_DEVICE_TYPE":
					return extentDefaults(m, false);
				case "DASD_VOLUME_DEVICE_TYPE":
					return extentDefaults(m, true);
				case "LAN_QUERY_ALL":
					return queryLans(m, null, p.length > 0 ? p[0] : "DETAILS");
				case "LAN_QUERY":
					return queryLans(m, p.length > 0 ? p[0] : "", p.length > 2 ? p[2] : "DETAILS");
				case "NETWORK_QUERY_OSA":
					return queryOsa(m, p.length > 0 ? p[0] : "OSA");
				case "DASD_REGION_QUERY_DIRM":
					return regionQuery(m, p.length > 0 ? p[0] : "*");
				case "NETWORK_NETSTAT":
					return netstat(m);
				case "SM_ACCESS_VDEV":
					return Answer.ok();
				// the service machine's own links to minidisks (the directory manager's disk, when a
				// system's directory is assigned)
				case "SM_LINK_VDEV":
					return link(m, p);
				case "SM_QUERY_VDEV":
					return queryVdev(p.length > 0 ? p[0] : "");
				case "SM_DETACH_VDEV":
					return detach(p.length > 0 ? p[0] : "");
				case "DASD_QUERY_VOLUME":
					return queryVolume(m, p.length > 0 ? p[0] : "");
				case "SYSTEM_QUERY_SSI":
					// CP QUERY SSI of a system outside any SSI cluster
					return Answer.ok("This system is not a member of an SSI cluster.");
				case "SYSTEM_QUERY_DEVICE_EQID":
					return deviceEqid(m, p.length > 0 ? p[0] : "");
				case "LAN_GLAN_CREATE":
					return lanCreate(m, p);
				case "LAN_GLAN_DETACH":
					return lanDetach(m, p);
				case "LAN_VSWITCH_CREATE":
					return vswitchCreate(m, p);
				case "LAN_VSWITCH_DETACH":
					return vswitchDetach(m, p);
				case "SM_EXECUTE_REXX":
					return executeRexx(m, parms);
				case "GUEST_DETACH_VDEV":
					return guestDetach(m, p);
				case "GUEST_LINK_VDEV":
					return guestLink(m, p);
				case "GUEST_START_SPOOL_CONS":
					return spoolConsole(m, p);
				case "GUEST_START_INSTALL":
					return startInstall(m, p);
				case "GUEST_CLOSE_SPOOL_CONS":
					return closeConsole(m, p);
				case "GUEST_GET_CONSOLE":
					return getConsole(m, p);
				case "GUEST_QUERY_FILE":
					return queryFile(m, p);
				case "SYSTEM_RELOCATE_MOVE":
					return relocate(m, p);
				case "GUEST_SET_MAXSTORAGE_DIRM":
					return maxStorage(m, p);
				case "GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT":
					return directoryCommands(m, p);
				case "SYSTEM_QUERY_PAGE_LIST":
				case "SYSTEM_QUERY_PAGE":
					return queryAlloc(m, "PAGE");
				case "SYSTEM_QUERY_SPOOL_LIST":
				case "SYSTEM_QUERY_SPOOL":
					return queryAlloc(m, "SPOOL");
				case "SYSTEM_INDICATE":
					return indicate(m);
				case "SYSTEM_VIRT2REAL":
					return virtualToReal(m);
				case "SYSTEM_DRAIN_DISK":
					return drain(m, p, true);
				case "SYSTEM_START_DISK":
					return drain(m, p, false);
				case "SYSTEM_QUERY_ZVM_DISKS":
					return queryCpowned(m);
				case "SYSTEM_CPOWN_DISK":
					return cpown(m, p);
				case "GUEST_ATTACH_RDEV":
					return attachDevice(m, p);
				case "GUEST_DETACH_RDEV":
					return detachDevice(m, p);
				case "DASD_REGION_ADD_DIRM":
					return regionAdd(m, role, p);
				case "SYSTEM_RELOAD_DIRM_EXTENT":
					return Answer.ok("DIRMAINT: DVHREQ2289I Your RLDEXTN request for " + m.serviceMachineUser(role) + " at * has completed; with RC = 0.");
				case "DASD_VOLUME_FORMAT_ICKDSF":
					return format(m, p);
				case "SYSTEM_QUERY_SHUTDOWN_TIME":
					return Answer.ok("System shutdown time: " + m.get("system.shutdowntime"));
				// CP SHUTDOWN: the server reads no reply to it
				case "SYSTEM_SHUTDOWN":
					return null;
				case "SYSTEM_PURGE_SPOOL":
					return purgeSpool(m, p.length > 0 ? p[0].toUpperCase() : "RUN");
				case "SM_UPDATE_PARM":
					return setting(m.smParameters, p, 2);
				case "SM_UPDATE_UAF":
					return setting(m.smAuthorized, p, 1);
				case "SM_LOAD_PARM":
				case "SM_LOAD_UAF":
					return Answer.ok();
				case "GUEST_CLONE_WRITE_INFO":
					return writeCloneInfo(m, parms);
				case "SM_CLEAR":
					return clearCloneInfo(m, p);
				case "SM_READ_GUEST_RDR":
					return readNetworkFile(m, p);
				case "SM_QUERY_LIST_FILES":
					return Answer.fail(28, 0, "DMSLST002E File not found");
				// guests' CPUs, memory and performance, their MACHINE and ACCOUNT statements, terminals, messages, links, devices, network grants
				case "GUEST_QUERY_CPU":
					return queryGuests(m, p, "CPU");
				case "GUEST_QUERY_MEMORY":
					return queryGuests(m, p, "MEMORY");
				case "GUEST_QUERY_INDICATE":
					return indicate(m, p);
				case "GUEST_SET_MAX_CPU":
					return setMaxCpu(m, p);
				case "GUEST_SET_ACCOUNT_DIRM":
					return setAccount(m, p);
				case "GUEST_QUERY_SET":
				case "GUEST_QUERY_TERMINAL":
				case "GUEST_SET_TERM_TIMESTAMP":
				case "GUEST_TERM_HOLD":
				case "GUEST_TERM_MORE":
				case "GUEST_SET_RUN":
					return terminal(m, cmd, p);
				case "GUEST_SEND_MESSAGE":
					return message(m, p);
				case "GUEST_QUERY_LINKED":
					return queryLinks(m, p);
				case "GUEST_QUERY_VDEV":
					return guestVdev(m, p);
				case "LAN_VSWITCH_GRANT":
					return grant(m, p, true, true);
				case "LAN_GLAN_GRANT":
					return grant(m, p, false, true);
				case "LAN_VSWITCH_REVOKE":
					return grant(m, p, true, false);
				case "LAN_GLAN_REVOKE":
					return grant(m, p, false, false);
				default:
					return Answer.fail(12, 156);
			}
		}
	}

	// ---------------------------------------------------------------- system utilization, page, spool, DASD volumes, shutdown, service machine

	/** a page count as CP shows it: thousands of pages in K above six digits */
	private static String pageCount(int n) {
		return n < 1000000 ? String.valueOf(n) : (n + 512) / 1024 + "K";
	}

	/** CP QUERY ALLOC PAGE|SPOOL: the extents of that type on CP-owned volumes, their summary and what is usable (not draining) */
	private static Answer queryAlloc(ZVMModel m, String type) {
		List<String> out = new ArrayList<String>();
		out.add("                EXTENT     EXTENT  TOTAL  PAGES   HIGH    %");
		out.add("VOLID  RDEV      START        END  PAGES IN USE   PAGE USED");
		out.add("------ ---- ---------- ---------- ------ ------ ------ ----");
		long total = 0, used = 0, usable = 0, usableUsed = 0;
		for (ZVMModel.Extent e : m.extents) {
			if (!e.type.equals(type)) {
				continue;
			}
			out.add(String.format("%-6s %s %10d %10d %6s %6s %6s %3d%%%s", m.volumes.get(e.rdev).volser, e.rdev, e.start, e.end,
					pageCount(e.pages()), pageCount(e.inUse), pageCount(e.inUse), e.inUse * 100L / e.pages(), e.draining ? " DR" : ""));
			total += e.pages();
			used += e.inUse;
			if (!e.draining) {
				usable += e.pages();
				usableUsed += e.inUse;
			}
		}
		out.add("------                             ------ ------        ----");
		out.add(String.format("SUMMARY                            %6s %6s        %3d%%", pageCount((int) total), pageCount((int) used), total == 0 ? 0 : used * 100 / total));
		out.add(String.format("USABLE                             %6s %6s        %3d%%", pageCount((int) usable), pageCount((int) usableUsed), usable == 0 ? 0 : usableUsed * 100 / usable));
		return Answer.ok(out);
	}

	/** the real CPUs' busy percentages */
	private static List<Integer> cpuBusy(ZVMModel m) {
		List<Integer> out = new ArrayList<Integer>();
		for (String b : m.get("system.cpubusy").split(",")) {
			if (b.trim().length() > 0) {
				out.add(Integer.parseInt(b.trim()));
			}
		}
		return out;
	}

	/** CP INDICATE LOAD: the CPUs' average and each CPU's busy percentage; the logged-on guests in the dormant list */
	private static Answer indicate(ZVMModel m) {
		List<Integer> busy = cpuBusy(m);
		int sum = 0;
		for (int b : busy) {
			sum += b;
		}
		List<String> out = new ArrayList<String>();
		out.add(String.format("AVGPROC-%03d%% %02d", busy.isEmpty() ? 0 : sum / busy.size(), busy.size()));
		out.add("XSTORE-000000/SEC MIGRATE-0000/SEC");
		out.add("MDC READS-000000/SEC WRITES-000000/SEC HIT RATIO-000%");
		out.add("PAGING-0/SEC STEAL-000%");
		out.add(String.format("Q0-00000(00000)                           DORMANT-%05d", m.activeGuests().size()));
		out.add("Q1-00000(00000)           E1-00000(00000)");
		out.add("Q2-00000(00000) EXPAN-001 E2-00000(00000)");
		out.add("Q3-00000(00000) EXPAN-001 E3-00000(00000)");
		out.add("");
		for (int i = 0; i < busy.size(); i += 2) {
			String line = String.format("PROC %04X-%03d%% CP", i, busy.get(i));
			if (i + 1 < busy.size()) {
				line += String.format("      PROC %04X-%03d%% CP", i + 1, busy.get(i + 1));
			}
			out.add(line);
		}
		out.add("");
		out.add("LIMITED-00000");
		return Answer.ok(out);
	}

	/**
	 * The virtual-to-real report: real storage, the V-DISKs and storage of the logged-on guests (CMS or not, by the
	 * IPL statement of their entry), each total with its unit as the last character.
	 */
	private static Answer virtualToReal(ZVMModel m) {
		List<String> out = new ArrayList<String>();
		long realMB = ZVMModel.megabytes(m.get("system.storage"));
		out.add("TIME: " + java.time.LocalTime.now().withNano(0));
		out.add("TOTAL REAL STORAGE: " + m.get("system.storage"));
		out.add("TOTAL FRAMES: " + realMB * 256);
		out.add("TOTAL XSTORAGE: 0M");
		out.add("VDISK START");
		long vdiskMB = 0;
		for (ZVMModel.Guest g : m.activeGuests()) {
			for (String md : g.statements("MDISK")) {
				String[] w = md.split("\\s+");
				if (w.length > 4 && w[3].equals("V-DISK")) {
					long mb = Long.parseLong(w[4]) / 2048;
					out.add(g.name + " " + mb + "M");
					vdiskMB += mb;
				}
			}
		}
		out.add("VDISK END");
		out.add("TOTAL VDISK: " + vdiskMB + "M");
		out.add("USERS START");
		long cms = 0, nonCms = 0;
		for (ZVMModel.Guest g : m.activeGuests()) {
			List<String> ipl = g.statements("IPL");
			String dev = ipl.isEmpty() ? "NONE" : ipl.get(0).split("\\s+")[1];
			long mb = ZVMModel.megabytes(g.userWord(3));
			out.add(g.name + " " + mb + "M " + (dev.equals("CMS") ? "YES" : "NO") + " " + dev);
			if (dev.equals("CMS")) {
				cms += mb;
			} else {
				nonCms += mb;
			}
		}
		out.add("USERS END");
		out.add("VIRTUAL CMS: " + cms + "M");
		out.add("VIRTUAL NONCMS: " + nonCms + "M");
		out.add("TOTAL VIRTUAL: " + (cms + nonCms) + "M");
		return Answer.ok(out);
	}

	/** DRAIN DISK / START DISK volid PAGE|SPOOL: stops or resumes CP's allocation on the volume's extents of that type */
	private static Answer drain(ZVMModel m, String[] p, boolean drain) {
		ZVMModel.Volume v = p.length > 1 ? m.volumeBySerial(p[0]) : null;
		boolean found = false;
		for (ZVMModel.Extent e : m.extents) {
			if (v != null && e.rdev.equals(v.rdev) && e.type.equalsIgnoreCase(p[1])) {
				e.draining = drain;
				found = true;
			}
		}
		if (!found) {
			return Answer.fail(40, 0, "HCPDRN040E Volume " + (p.length > 0 ? p[0].toUpperCase() : "") + " has no " + (p.length > 1 ? p[1].toUpperCase() : "") + " space");
		}
		return Answer.ok("Command complete");
	}

	/** CP QUERY CPOWNED: slot, volid, rdev (---- when the volume is not attached to the system), type and status */
	private static Answer queryCpowned(ZVMModel m) {
		List<String> out = new ArrayList<String>();
		out.add("Slot  Vol-ID  Rdev  Type   Status");
		int slot = 0;
		for (String volser : m.cpownedSlots) {
			ZVMModel.Volume v = volser.length() == 0 ? null : m.volumeBySerial(volser);
			boolean online = v != null && v.owner.equals("CPOWNED");
			out.add(String.format("%4d  %-6s  %-4s  %-5s  %s", ++slot, volser.length() == 0 ? "------" : volser, online ? v.rdev : "----",
					volser.length() == 0 ? "-----" : "Own", online ? "Online and attached" : "Reserved"));
		}
		return Answer.ok(out);
	}

	/** SET CPOWNED SLOT slot volser: the slot's volume (CP owns it once it is attached to the system) */
	private static Answer cpown(ZVMModel m, String[] p) {
		int slot = p.length > 1 && p[0].matches("[0-9]+") ? Integer.parseInt(p[0]) : 0;
		if (slot < 1 || slot > m.cpownedSlots.size()) {
			return Answer.fail(26, 0, "HCPZZZ026E Slot " + (p.length > 0 ? p[0] : "") + " is not valid");
		}
		m.cpownedSlots.set(slot - 1, p[1].toUpperCase());
		return Answer.ok();
	}

	/** CP ATTACH rdev TO guest AS vdev (SYSTEM: CP-owned when the volume holds a CP-owned slot) of a DASD, FCP or OSA device */
	private static Answer attachDevice(ZVMModel m, String[] p) {
		String rdev = p.length > 0 ? vdev(p[0]) : "";
		String user = p.length > 1 ? p[1].toUpperCase() : "";
		String as = p.length > 2 ? vdev(p[2]) : rdev;
		if (!user.equals("SYSTEM") && active(m, new String[] { user }) == null) {
			return Answer.fail(45, 0, "HCPATR045E " + user + " not logged on");
		}
		ZVMModel.Volume v = m.volumes.get(rdev);
		ZVMModel.FcpDevice f = m.fcpDevices.get(rdev);
		ZVMModel.NetDevice n = m.osaDevices.get(rdev);
		if (v != null) {
			if (!v.owner.equals("FREE")) {
				return Answer.fail(122, 0, "HCPATR122E DASD " + rdev + " already attached to " + (v.owner.equals("ATTACHED") ? v.attachedTo : "SYSTEM"));
			}
			if (user.equals("SYSTEM")) {
				v.owner = m.cpownedSlots.contains(v.volser.toUpperCase()) ? "CPOWNED" : "SYSTEM";
				return Answer.ok("DASD " + rdev + " ATTACHED TO SYSTEM " + v.volser);
			}
			v.owner = "ATTACHED";
			v.attachedTo = user;
			v.attachedVdev = as;
			return Answer.ok("DASD " + rdev + " ATTACHED TO " + user + " " + as);
		}
		if (f != null || n != null) {
			String to = f != null ? f.attachedTo : n.attachedTo;
			if (to.length() > 0 || user.equals("SYSTEM")) {
				return Answer.fail(122, 0, "HCPATR122E Device " + rdev + " already attached to " + (to.length() > 0 ? to : "SYSTEM"));
			}
			if (f != null) {
				f.attachedTo = user;
			} else {
				n.attachedTo = user;
			}
			return Answer.ok((f != null ? "FCP  " : "OSA  ") + rdev + " ATTACHED TO " + user + " " + as);
		}
		return Answer.fail(40, 0, "HCPATR040E Device " + rdev + " does not exist");
	}

	/** CP DETACH rdev FROM guest (or SYSTEM) of a DASD, FCP or OSA device */
	private static Answer detachDevice(ZVMModel m, String[] p) {
		String rdev = p.length > 0 ? vdev(p[0]) : "";
		String user = p.length > 1 ? p[1].toUpperCase() : "";
		ZVMModel.Volume v = m.volumes.get(rdev);
		ZVMModel.FcpDevice f = m.fcpDevices.get(rdev);
		ZVMModel.NetDevice n = m.osaDevices.get(rdev);
		if (v != null && (user.equals("SYSTEM") ? v.owner.equals("SYSTEM") || v.owner.equals("CPOWNED") : v.owner.equals("ATTACHED") && v.attachedTo.equals(user))) {
			v.owner = "FREE";
			v.attachedTo = "";
			v.attachedVdev = "";
			return Answer.ok("DASD " + rdev + " DETACHED " + user);
		}
		if ((f != null && f.attachedTo.equals(user) && user.length() > 0) || (n != null && n.attachedTo.equals(user) && user.length() > 0)) {
			if (f != null) {
				f.attachedTo = "";
			} else {
				n.attachedTo = "";
			}
			return Answer.ok((f != null ? "FCP  " : "OSA  ") + rdev + " DETACHED " + user);
		}
		return Answer.ok("HCPDTA040E Device " + rdev + " does not exist");
	}

	/** DIRM EXTENT ADD region volser devtype size|END start: a region of the directory manager (MSG=3551 when the name exists) */
	private static Answer regionAdd(ZVMModel m, int role, String[] p) {
		String done = "DIRMAINT: DVHREQ2289%s Your EXTENT request for " + m.serviceMachineUser(role) + " at * has completed; with RC = %d.";
		if (p.length < 5) {
			return Answer.ok(String.format(done, "E", 24));
		}
		String name = p[0].toUpperCase();
		if (m.regions.containsKey(name)) {
			return Answer.ok("DIRMAINT: DVHADZ3551E MSG=3551 Region " + name + " already exists", String.format(done, "E", 8));
		}
		ZVMModel.Region r = new ZVMModel.Region();
		r.name = name;
		r.volser = p[1].toUpperCase();
		r.devType = p[2].toUpperCase();
		r.start = Integer.parseInt(p[4]);
		ZVMModel.Volume v = m.volumeBySerial(r.volser);
		int cylinders = v != null ? v.cylinders : m.extentDefaults.getOrDefault(r.devType, 0);
		r.size = p[3].equalsIgnoreCase("END") ? cylinders - r.start : Integer.parseInt(p[3]);
		r.group = "";
		m.regions.put(name, r);
		return Answer.ok(String.format(done, "I", 0));
	}

	/** ICKDSF CPVOLUME FORMAT of a free DASD (labelled with the new volser) or of an emulated device */
	private static Answer format(ZVMModel m, String[] p) {
		String rdev = p.length > 0 ? vdev(p[0]) : "";
		ZVMModel.Volume v = m.volumes.get(rdev);
		if (v != null && v.owner.equals("FREE") && p.length > 1) {
			v.volser = p[1].toUpperCase();
			return Answer.ok("ICK00001I FUNCTION COMPLETED, HIGHEST CONDITION CODE WAS 0");
		}
		if (m.edevs.containsKey(rdev)) {
			return Answer.ok("ICK00001I FUNCTION COMPLETED, HIGHEST CONDITION CODE WAS 0");
		}
		return Answer.fail(12, 0, "ICK31306I VERIFICATION FAILED: DEVICE " + rdev + " NOT FREE OR NOT FOUND");
	}

	/** SFPURGER RUN|TEST|TESTSOS: the closed console files in the readers are purged (RUN) or listed (TEST) */
	private static Answer purgeSpool(ZVMModel m, String mode) {
		List<String> out = new ArrayList<String>();
		out.add("SFPURG2440I SFPURGER " + mode + " started");
		for (String id : m.consoleFiles.keySet()) {
			out.add("SFPURG2447I RDR file " + id + (mode.equals("RUN") ? " purged" : " would be purged"));
		}
		if (m.consoleFiles.isEmpty()) {
			out.add("SFPURG2449I No files purged");
		}
		if (mode.equals("RUN")) {
			m.consoleFiles.clear();
		}
		out.add("SFPURG2466I SFPURGER ended. Return code 0.");
		return Answer.ok(out);
	}

	/** a service-machine setting: the first keyWords words of the parms name it, the next word is its value */
	private static Answer setting(Map<String, String> settings, String[] p, int keyWords) {
		if (p.length <= keyWords) {
			return Answer.fail(24, 0, "Invalid parameters");
		}
		settings.put(String.join(" ", java.util.Arrays.copyOfRange(p, 0, keyWords)).toUpperCase(), p[keyWords]);
		return Answer.ok();
	}

	/** the clone's information file on the service machine's disk: parms "udev guest YES|NO  text" (YES starts the file anew) */
	private static Answer writeCloneInfo(ZVMModel m, String parms) {
		String[] w = parms.split("\\s+", 4);
		if (w.length < 3) {
			return Answer.fail(24, 0, "Invalid parameters");
		}
		List<String> file = m.cloneFiles.computeIfAbsent(w[1].toUpperCase(), k -> new ArrayList<String>());
		if (w[2].equalsIgnoreCase("YES")) {
			file.clear();
		}
		file.add(w.length > 3 ? w[3] : "");
		return Answer.ok();
	}

	/** removes clones' information files: parms "udev machine A;B;..." */
	private static Answer clearCloneInfo(ZVMModel m, String[] p) {
		for (String name : (p.length > 2 ? p[2] : "").split(";")) {
			m.cloneFiles.remove(name.trim().toUpperCase());
		}
		return Answer.ok();
	}

	/**
	 * The network file a guest's Linux sends to the reader of the long service machine ("guest file"): its
	 * interfaces (the first NIC's holds the guest's IP address), lsqeth and CP QUERY NIC, made from its NICDEFs.
	 */
	private static Answer readNetworkFile(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null) {
			return Answer.fail(28, 0, "HCPRDR003E Spool file " + (p.length > 1 ? p[1] : "") + " does not exist");
		}
		List<String> nics = g.statements("NICDEF");
		List<String> ifconfig = new ArrayList<String>(), lsqeth = new ArrayList<String>(), qnic = new ArrayList<String>();
		lsqeth.add("devices                    CHPID interface        cardtype       port chksum prio-q'ing rtr4 rtr6 lay'2 cnt");
		lsqeth.add("-------------------------- ----- ---------------- -------------- ---- ------ ---------- ---- ---- ----- -----");
		for (int i = 0; i < nics.size(); i++) {
			String[] w = nics.get(i).split("\\s+");
			int dev = Integer.parseInt(w[1], 16);
			String mac = String.format("02-00-00-00-%02X-%02X", dev >> 8, dev & 0xFF);
			ifconfig.add("eth" + i + "      Link encap:Ethernet  HWaddr " + mac.replace('-', ':'));
			if (i == 0 && g.ip != null && g.ip.length() > 0) {
				ifconfig.add("          inet addr:" + g.ip + "  Mask:255.255.255.0");
			}
			lsqeth.add(String.format("0.0.%04x/0.0.%04x/0.0.%04x x00   eth%-13d GuestLAN QDIO  0    sw     always_q_2 n/a  n/a  0     64", dev, dev + 1, dev + 2, i));
			String lan = "";
			for (int j = 2; j + 2 < w.length; j++) {
				if (w[j].equals("LAN")) {
					lan = w[j + 1] + " " + w[j + 2];
				}
			}
			qnic.add("Adapter " + w[1] + ".P00 Type: QDIO      Name: UNASSIGNED  Devices: 3");
			qnic.add("  MAC: " + mac + "         LAN: " + lan + "     Count: 0");
		}
		List<String> out = new ArrayList<String>();
		out.add("WAVE: IFCONFIG START");
		out.addAll(ifconfig);
		out.add("WAVE: IFCONFIG END");
		out.add("WAVE: LSQETH START");
		out.addAll(lsqeth);
		out.add("WAVE: LSQETH END");
		out.add("WAVE: QNIC START");
		out.addAll(qnic);
		out.add("WAVE: QNIC END");
		return Answer.ok(out);
	}

	// ---------------------------------------------------------------- guests

	private static String nameEntry(ZVMModel.Guest g) {
		return String.format("%-8s - DSC", g.name);
	}

	/** CP QUERY NAMES: four entries a line, separated by " , " */
	private static Answer queryNames(ZVMModel m) {
		List<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		int n = 0;
		for (ZVMModel.Guest g : m.activeGuests()) {
			if (n > 0) {
				line.append(" , ");
			}
			line.append(nameEntry(g));
			if (++n == 4) {
				lines.add(line.toString());
				line.setLength(0);
				n = 0;
			}
		}
		if (n > 0) {
			lines.add(line.toString());
		}
		return Answer.ok(lines);
	}

	/** CP QUERY USER */
	private static Answer queryUser(ZVMModel m, String name) {
		ZVMModel.Guest g = m.guest(name);
		if (g == null || !g.active) {
			return Answer.ok("HCPCQU045E " + name + " not logged on");
		}
		return Answer.ok(nameEntry(g));
	}

	/** CP XAUTOLOG */
	private static Answer activate(ZVMModel m, String name) {
		int rc = m.logon(name);
		if (rc == 53) {
			return Answer.fail(53, 0, "HCPCQU053E " + name + " not in CP directory");
		}
		if (rc == 54) {
			return Answer.fail(54, 0, "HCPLGA054E Already logged on disconnected");
		}
		return Answer.ok("Command accepted");
	}

	/** CP SIGNAL SHUTDOWN USER ... WITHIN ... */
	private static Answer shutdown(ZVMModel m, String name) {
		if (m.logoff(name) == 45) {
			return Answer.fail(45, 0, "HCPSIG045E " + name + " not logged on");
		}
		return Answer.ok("HCPSIG2113I User " + name + " has reported successful termination",
				"USER DSC   LOGOFF AS  " + name);
	}

	/** the logged-on guests whose virtual CPUs are paused */
	private static final java.util.Set<String> paused = new java.util.HashSet<String>();

	/** CP PAUSE / RESUME userid */
	private static Answer pause(ZVMModel m, String name, boolean pause) {
		ZVMModel.Guest g = m.guest(name);
		if (g == null || !g.active) {
			paused.remove(name.toUpperCase());
			return Answer.fail(45, 0, "HCPPAU045E " + name + " not logged on");
		}
		if (pause ? !paused.add(g.name) : !paused.remove(g.name)) {
			return Answer.fail(pause ? 3011 : 3012, 0, "HCPPAU" + (pause ? "3011E " + g.name + " is already paused" : "3012E " + g.name + " is not paused"));
		}
		return Answer.ok((pause ? "PAUSE" : "RESUME") + " complete for " + g.name);
	}

	/** CP FORCE */
	private static Answer force(ZVMModel m, int role, String name) {
		if (m.logoff(name) == 45) {
			return Answer.fail(45, 0, "HCPFCU045E " + name + " not logged on");
		}
		return Answer.ok(String.format("USER DSC   LOGOFF AS  %-8s USERS = %d    FORCED BY %s", name,
				m.activeGuests().size(), m.serviceMachineUser(role)));
	}

	/** the minidisk links of the service machines: vdev -> CP QUERY VIRTUAL line */
	private static final Map<String, String> links = new java.util.HashMap<String, String>();

	/** CP LINK owner ownerVdev vdev: parms "vdev owner ownerVdev [mode] [password]" */
	private static Answer link(ZVMModel m, String[] p) {
		if (p.length < 3) {
			return Answer.fail(24, 0, "HCPLNK003E Invalid option");
		}
		String vdev = p[0].toUpperCase();
		ZVMModel.Guest owner = m.guest(p[1]);
		if (owner == null) {
			return Answer.fail(53, 0, "HCPLNK053E " + p[1] + " not in CP directory");
		}
		for (String md : owner.statements("MDISK")) {
			String[] w = md.split("\\s+");
			if (w.length > 5 && Integer.parseInt(w[1], 16) == Integer.parseInt(p[2], 16)) {
				ZVMModel.Volume v = m.volumeBySerial(w[5]);
				links.put(vdev, String.format("DASD %s %s %s R/O %8s CYL ON DASD  %s SUBCHANNEL = 0010", vdev, w[2], w[5].toUpperCase(), w[4],
						v == null ? "0000" : v.rdev));
				return Answer.ok();
			}
		}
		return Answer.fail(40, 0, "HCPLNK040E Device " + p[2] + " does not exist");
	}

	/** CP QUERY VIRTUAL vdev */
	private static Answer queryVdev(String vdev) {
		String line = links.get(vdev.toUpperCase());
		return line == null ? Answer.fail(40, 0, "HCPQVD040E Device " + vdev + " does not exist") : Answer.ok(line);
	}

	/** CP DETACH vdev */
	private static Answer detach(String vdev) {
		if (links.remove(vdev.toUpperCase()) == null) {
			return Answer.fail(40, 0, "HCPDTV040E Device " + vdev + " does not exist");
		}
		return Answer.ok("DASD " + vdev.toUpperCase() + " DETACHED");
	}

	/** CP QUERY DASD for one volume serial: its lines of QUERY DASD */
	private static Answer queryVolume(ZVMModel m, String volser) {
		List<String> out = new ArrayList<String>();
		for (String line : queryDasd(m).lines) {
			for (String word : line.trim().split("\\s+")) {
				if (word.equalsIgnoreCase(volser)) {
					out.add(line);
					break;
				}
			}
		}
		if (out.isEmpty()) {
			return Answer.fail(40, 0, "HCPQDA040E Volume " + volser + " does not exist");
		}
		return Answer.ok(out);
	}

	/** CP QUERY EDEVICE/EQID of a real device: the system's CPU ID and the device number */
	private static Answer deviceEqid(ZVMModel m, String rdev) {
		ZVMModel.Volume v = m.volumes.get(rdev.toUpperCase());
		if (v == null) {
			return Answer.fail(40, 0, "HCPQVD040E Device " + rdev + " does not exist");
		}
		return Answer.ok("DASD " + v.rdev + " EQID = " + m.get("system.cpuid") + v.rdev);
	}

	// ---------------------------------------------------------------- directory

	/** 80-column directory lines: the statement in 72 columns and an 8-digit sequence number. */
	private static Answer directory(ZVMModel m) {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, List<String>> prof : m.profiles.entrySet()) {
			addEntry(out, prof.getValue());
		}
		for (ZVMModel.Guest g : m.guests.values()) {
			addEntry(out, g.directory);
		}
		return Answer.ok(out);
	}

	private static void addEntry(List<String> out, List<String> statements) {
		int seq = 100;
		for (String s : statements) {
			out.add(card(s, seq));
			seq += 100;
		}
		out.add(card("*DVHOPT LGN1 LOG1 CRC1 DVHOPT", seq));
	}

	private static String card(String statement, int seq) {
		String text = statement.length() > 72 ? statement.substring(0, 72) : statement;
		return String.format("%-72s%08d", text, seq);
	}

	// ---------------------------------------------------------------- DASD

	/** CP QUERY DASD */
	private static Answer queryDasd(ZVMModel m) {
		List<String> out = new ArrayList<String>();
		int slot = 0;
		for (ZVMModel.Volume v : m.volumes.values()) {
			switch (v.owner) {
				case "CPOWNED":
					out.add(String.format("DASD %s CP OWNED  %-6s %d", v.rdev, v.volser, slot++));
					break;
				case "SYSTEM":
					out.add(String.format("DASD %s CP SYSTEM %-6s %d", v.rdev, v.volser, 2));
					break;
				case "ATTACHED":
					out.add(String.format("DASD %s ATTACHED TO %-8s %s R/W %s", v.rdev, v.attachedTo, v.attachedVdev, v.volser));
					break;
				case "OFFLINE":
					out.add("DASD " + v.rdev + " OFFLINE");
					break;
				default:
					out.add("DASD " + v.rdev + " " + v.volser);
			}
		}
		return Answer.ok(out);
	}

	/** CP QUERY DASD DETAILS for a list of devices and ranges (e.g. "0200-0205 0300") */
	private static Answer queryDasdDetails(ZVMModel m, String[] ranges) {
		List<String> out = new ArrayList<String>();
		for (String r : ranges) {
			if (r.length() == 0 || r.equalsIgnoreCase("DETAILS")) {
				continue;
			}
			String[] ends = r.split("-");
			int first = Integer.parseInt(ends[0], 16);
			int last = ends.length > 1 ? Integer.parseInt(ends[1], 16) : first;
			for (int d = first; d <= last; d++) {
				String rdev = String.format("%04X", d);
				ZVMModel.Volume v = m.volumes.get(rdev);
				if (v == null) {
					out.add("HCPQVD040E Device " + rdev + " does not exist");
					continue;
				}
				if ("OFFLINE".equals(v.owner)) {
					out.add("HCPQDD046E " + rdev + " offline");
					continue;
				}
				out.add(rdev + "  CUTYPE = 3990-E9, DEVTYPE = " + v.devType.substring(0, 4) + "-0C, VOLSER = " + v.volser + ", CYLS = " + v.cylinders);
				out.add("      CACHE DETAILS: SUBSYSTEM F.W. DFW CFW DFWVM");
			}
		}
		return Answer.ok(out);
	}

	/** NED records: a control unit line, then one line per device on it. */
	private static Answer hardwareUnique(ZVMModel m) {
		List<String> out = new ArrayList<String>();
		if (!m.volumes.isEmpty()) {
			String cu = "002107.900.IBM.75.0000000" + m.get("system.cpuid").substring(0, 5);
			out.add(cu);
			for (ZVMModel.Volume v : m.volumes.values()) {
				out.add(" DEVICE:" + v.rdev + " TYPE: 2107 ID: 002107.900.IBM.75 UNIT: " + v.rdev.substring(2) + " SERIAL: " + cu.substring(cu.lastIndexOf('.') + 1));
			}
		}
		return Answer.ok(out);
	}

	/** DIRM DIRMAP-style region report of the directory manager, ending with its DVHREQ2289I message */
	private static Answer regionQuery(ZVMModel m, String name) {
		List<String> out = new ArrayList<String>();
		int n = 0;
		out.add("DIRMAINT: DVHXMT1191I Your REGION QUERY request has been sent for processing.");
		for (ZVMModel.Region r : m.regions.values()) {
			if (name.equals("*") || name.equalsIgnoreCase(r.name)) {
				out.add(String.format("DIRMAINT: Region %-8s Volume %-6s Start %6d Size %6d Type %s Group %s",
						r.name, r.volser, r.start, r.size, r.devType, r.group));
				n++;
			}
		}
		int rc = n == 0 ? 4 : 0;
		out.add("DIRMAINT: DVHREQ2289I Your REGION request for WAVEWRKL at * has completed; with RC = " + rc + ".");
		return Answer.ok(out);
	}

	/** TCP/IP NETSTAT of the system's stack: the listeners of its service machines */
	private static Answer netstat(ZVMModel m) {
		List<String> out = new ArrayList<String>();
		out.add("VM TCP/IP Netstat Level 640       TCP/IP Server Name: TCPIP");
		out.add("");
		out.add("Active IPv4 Transmission Blocks:");
		out.add("User Id  Conn     Local Socket           Foreign Socket         State");
		out.add("----     ----     ------------           --------------         -----");
		String[] ports = m.get("system.listenports").split(",");
		for (int i = 0; i < ports.length; i++) {
			if (ports[i].trim().length() > 0) {
				out.add(String.format("%-8s %-8d *..%-19s *..*                   Listen", m.serviceMachineUser(Math.min(i, 2)), 1000 + i, ports[i].trim()));
			}
		}
		return Answer.ok(out);
	}

	/** the directory manager's EXTENT CONTROL device-type sizes */
	private static Answer extentDefaults(ZVMModel m, boolean asExtentControl) {
		List<String> out = new ArrayList<String>();
		if (asExtentControl) {
			out.add("* EXTENT CONTROL");
			out.add(":REGIONS.");
			for (ZVMModel.Region r : m.regions.values()) {
				out.add(r.name + " " + r.volser + " " + r.start + " " + r.size + " " + r.devType);
			}
			out.add(":END.");
			out.add(":GROUPS.");
			for (ZVMModel.Region r : m.regions.values()) {
				if (r.group.length() > 0) {
					out.add(r.group + " " + r.name);
				}
			}
			out.add(":END.");
			out.add(":DEFAULTS.");
		}
		for (Map.Entry<String, Integer> e : m.extentDefaults.entrySet()) {
			out.add(e.getKey() + " " + e.getValue());
		}
		if (asExtentControl) {
			out.add(":END.");
		}
		return Answer.ok(out);
	}

	// ---------------------------------------------------------------- networks

	/** CP QUERY LAN / QUERY VSWITCH with DETAILS or ACCESSLIST */
	private static Answer queryLans(ZVMModel m, String only, String type) {
		List<String> out = new ArrayList<String>();
		boolean access = type.toUpperCase().startsWith("ACC");
		for (ZVMModel.Network n : m.networks.values()) {
			if (only != null && !n.name.equalsIgnoreCase(only)) {
				continue;
			}
			List<String[]> conns = connections(m, n);
			out.add(String.format("%s %s %-8s Type: %s    Connected: %d    Maxconn: %s",
					n.vswitch ? "VSWITCH" : "LAN", n.owner, n.name, n.type, conns.size(), n.maxconn));
			out.add(String.format("  PERSISTENT  %s  %-8s                  Accounting: OFF",
					n.restricted ? "RESTRICTED" : "UNRESTRICTED", n.layer));
			if (n.vswitch) {
				out.add("  VLAN " + (n.vlan.equals("UNAWARE") ? "Unaware" : "Aware"));
				out.add("  State: Ready");
				out.add("  IPTimeout: 5         QueueStorage: 8");
				if (n.rdev.length() > 0) {
					out.add("  RDEV: " + n.rdev + ".P00 VDEV: " + n.rdev + " Controller: " + n.controller);
				}
			} else {
				out.add("  IPTimeout: 5                 MAC Protection: Unspecified");
				out.add("  Isolation Status: OFF");
			}
			if (access) {
				out.add("  Authorized userids:");
				if (!n.restricted) {
					out.add("    SYSTEM");
				}
				for (String a : n.access) {
					out.add("    " + a);
				}
			} else {
				for (String[] c : conns) {
					out.add("  Adapter Owner: " + c[0] + " NIC: " + c[1] + ".P00 Name: UNASSIGNED Type: QDIO");
					out.add("    Porttype: Access");
					// the IP addresses the guest's Linux has on the NIC
					List<String> ips = GuestNetwork.addresses(m, m.guest(c[0]), c[1]);
					if (!ips.isEmpty()) {
						out.add("    Unicast IP Addresses:");
						for (String ip : ips) out.add("      " + ip + "            MAC: 02-00-00-00-00-" + c[1].substring(2));
						out.add("    Multicast IP Addresses:");
						out.add("      224.0.0.1            MAC: 01-00-5E-00-00-01");
					}
				}
			}
		}
		if (only != null && out.isEmpty()) {
			return Answer.fail(2783, 0, "HCPSWQ2783E LAN " + only + " does not exist");
		}
		return Answer.ok(out);
	}

	/** CP DEFINE LAN name OWNERID owner [RESTRICTED] TYPE QDIO|HIPERS [ETHERNET] */
	private static Answer lanCreate(ZVMModel m, String[] p) {
		if (p.length < 2) {
			return Answer.fail(8, 0, "HCPZZZ003E Invalid option - DEFINE LAN");
		}
		String name = p[0].toUpperCase();
		if (m.networks.containsKey(name)) {
			return Answer.fail(8, 0, "HCPSWD2780E LAN " + p[1].toUpperCase() + " " + name + " already exists");
		}
		ZVMModel.Network n = new ZVMModel.Network(name, false);
		n.owner = p[1].toUpperCase();
		n.layer = "IP";
		for (int i = 2; i < p.length; i++) {
			String w = p[i].toUpperCase();
			if (w.startsWith("REST")) {
				n.restricted = true;
			} else if (w.equals("TYPE") && i + 1 < p.length) {
				n.type = p[++i].toUpperCase();
			} else if (w.startsWith("ETH")) {
				n.layer = "ETHERNET";
			}
		}
		m.networks.put(name, n);
		return Answer.ok("LAN " + n.owner + " " + name + " is created");
	}

	/** CP DETACH LAN name OWNERID owner */
	private static Answer lanDetach(ZVMModel m, String[] p) {
		ZVMModel.Network n = p.length > 0 ? m.networks.get(p[0].toUpperCase()) : null;
		if (n == null || n.vswitch || (p.length > 1 && !n.owner.equalsIgnoreCase(p[1]))) {
			return Answer.fail(8, 0, "HCPSWQ2783E LAN " + (p.length > 0 ? p[0] : "") + " does not exist");
		}
		m.networks.remove(n.name);
		return Answer.ok("LAN " + n.owner + " " + n.name + " is destroyed");
	}

	/** CP DEFINE VSWITCH name RDEV rdev...|NONE [ETHERNET] [VLAN id|AWARE [NATIVE NONE]] */
	private static Answer vswitchCreate(ZVMModel m, String[] p) {
		if (p.length < 2) {
			return Answer.fail(8, 0, "HCPZZZ003E Invalid option - DEFINE VSWITCH");
		}
		String name = p[0].toUpperCase();
		if (m.networks.containsKey(name)) {
			return Answer.fail(8, 0, "HCPSWD2760E VSWITCH " + name + " already exists");
		}
		ZVMModel.Network n = new ZVMModel.Network(name, true);
		// CP defines a VSWITCH restricted
		n.restricted = true;
		List<String> rdevs = new ArrayList<String>();
		int i = 1;
		for (; i < p.length && p[i].matches("(?i)[0-9A-F]{1,4}|NONE"); i++) {
			if (!p[i].equalsIgnoreCase("NONE")) {
				rdevs.add(p[i].toUpperCase());
			}
		}
		n.rdev = rdevs.isEmpty() ? "" : rdevs.get(0);
		for (; i < p.length; i++) {
			String w = p[i].toUpperCase();
			if (w.startsWith("ETH")) {
				n.layer = "ETHERNET";
			} else if (w.equals("VLAN") && i + 1 < p.length) {
				n.vlan = p[++i].toUpperCase();
			} else if (w.equals("NATIVE") && i + 1 < p.length) {
				i++;
			}
		}
		m.networks.put(name, n);
		return Answer.ok("VSWITCH SYSTEM " + name + " is created");
	}

	/** CP DETACH VSWITCH name */
	private static Answer vswitchDetach(ZVMModel m, String[] p) {
		ZVMModel.Network n = p.length > 0 ? m.networks.get(p[0].toUpperCase()) : null;
		if (n == null || !n.vswitch) {
			return Answer.fail(8, 0, "HCPSWQ2832E VSWITCH " + (p.length > 0 ? p[0] : "") + " does not exist");
		}
		m.networks.remove(n.name);
		return Answer.ok("VSWITCH SYSTEM " + n.name + " is destroyed");
	}

	/** the states of volumes the WAVE exit varied offline: rdev -> owner state before */
	private static final Map<String, String> variedOff = new java.util.HashMap<String, String>();

	/**
	 * The WAVE executer running an exit: parms "exec;machine;mdisk;readpw;parameters". The exits
	 * XVDSKOFF / XVDSKON (parameters "volser,rdev") vary a real DASD offline / back online.
	 */
	private static Answer executeRexx(ZVMModel m, String parms) {
		String[] f = parms.split(";", -1);
		String exec = f[0].trim().toUpperCase();
		List<String> rexx = f.length > 2 ? file(m, f[1], f[2], exec + " EXEC") : null;
		if (rexx != null) {
			return runRexx(rexx, f.length > 4 ? f[4] : "");
		}
		if (!exec.equals("XVDSKOFF") && !exec.equals("XVDSKON")) {
			return Answer.ok("INITALIZE PHASE", "EXEC " + exec + " not found", "WAVE EXECUTER RC : 28");
		}
		String[] args = f.length > 4 ? f[4].split(",") : new String[0];
		String rdev = args.length > 1 ? args[1].trim().toUpperCase() : "";
		ZVMModel.Volume v = m.volumes.get(rdev);
		String out;
		int rc = 0;
		if (v == null) {
			out = "HCPVDO040E Device " + rdev + " does not exist";
			rc = 4;
		} else if (exec.equals("XVDSKOFF")) {
			if (v.owner.equals("OFFLINE")) {
				out = "DASD " + v.rdev + " already offline";
				rc = 4;
			} else {
				variedOff.put(v.rdev, v.owner);
				v.owner = "OFFLINE";
				out = "DASD " + v.rdev + " VARIED OFFLINE";
			}
		} else {
			if (!v.owner.equals("OFFLINE")) {
				out = "DASD " + v.rdev + " already online";
				rc = 4;
			} else {
				String before = variedOff.remove(v.rdev);
				v.owner = before == null ? "FREE" : before;
				out = "DASD " + v.rdev + " VARIED ONLINE";
			}
		}
		return Answer.ok("INITALIZE PHASE", "EXECUTION PHASE", "***** Start of REXX Output *****", out, "***** End of REXX Output *****",
				"USER REXX RC : " + rc, "TERMINATION PHASE", "WAVE EXECUTER RC : 0");
	}

	// ---------------------------------------------------------------- Linux installation

	private static ZVMModel.Guest active(ZVMModel m, String[] p) {
		ZVMModel.Guest g = p.length > 0 ? m.guest(p[0]) : null;
		return g != null && g.active ? g : null;
	}

	private static String vdev(String v) {
		return v.matches("[0-9A-Fa-f]{1,4}") ? String.format("%04X", Integer.parseInt(v, 16)) : v.toUpperCase();
	}

	/** CP DETACH vdev FOR user: "USER VDEV" (a minidisk it linked, or one of its directory) */
	private static Answer guestDetach(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null) {
			return Answer.fail(45, 0, "HCPDTV045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " not logged on");
		}
		String v = p.length > 1 ? vdev(p[1]) : "";
		boolean own = false;
		for (String md : g.statements("MDISK")) {
			own |= vdev(md.split("\\s+")[1]).equals(v);
		}
		if (g.links.remove(v) == null && !own) {
			return Answer.ok("HCPDTV040E Device " + v + " does not exist");
		}
		return Answer.ok("DASD " + v + " DETACHED");
	}

	/** CP LINK owner ownervdev vdev mode FOR user: "USER VDEV OWNER OWNERVDEV MODE [pw]" */
	private static Answer guestLink(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null || p.length < 4) {
			return Answer.fail(8, 0, "HCPLNK045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " not logged on");
		}
		ZVMModel.Guest owner = m.guest(p[2]);
		boolean found = false;
		for (String md : owner == null ? new ArrayList<String>() : owner.statements("MDISK")) {
			found |= vdev(md.split("\\s+")[1]).equals(vdev(p[3]));
		}
		if (!found) {
			return Answer.fail(8, 40, "HCPLNK040E Device " + vdev(p[3]) + " does not exist");
		}
		String mode = p.length > 4 ? p[4].toUpperCase() : "RR";
		g.links.put(vdev(p[1]), owner.name + " " + vdev(p[3]) + " " + mode);
		return Answer.ok("DASD " + vdev(p[1]) + " LINKED " + (mode.startsWith("R") ? "R/O" : "R/W"));
	}

	/** CP SPOOL CONSOLE START FOR user */
	private static Answer spoolConsole(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null) {
			return Answer.fail(8, 0, "HCPCSP045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " not logged on");
		}
		g.consoleSpooled = true;
		return Answer.ok("SPOOL CONSOLE START");
	}

	/**
	 * The service machine punches the installation kernel and initrd of a base to the guest's
	 * reader and IPLs it: "USER BASE KERNEL INITRD SM SMVDEV". The guest then runs the installer.
	 */
	private static Answer startInstall(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null) {
			return Answer.fail(8, 0, "HCPIPL045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " not logged on");
		}
		g.installing = p.length > 1 ? p[1].toUpperCase() : "LINUX";
		return Answer.ok("RDR FILES PUNCHED, IPL 00C CLEAR: installation of " + g.name + " started");
	}

	/** the console of a guest: the installer's lines while it installs Linux */
	private static List<String> console(ZVMModel.Guest g) {
		List<String> out = new ArrayList<String>();
		if (g.installing == null) {
			return out;
		}
		String base = g.installing;
		String digits = base.replaceAll("[^0-9]", "");
		String version = digits.length() > 1 ? digits.charAt(0) + "." + digits.substring(1) : digits;
		boolean rhel = base.startsWith("REDHAT") || base.startsWith("RHEL");
		out.add("Starting installer, one moment...");
		out.add("got to setupCdrom");
		out.add(rhel ? "Red Hat Enterprise Linux Server " + version + " (Maipo)" : "SUSE Linux Enterprise Server " + version + " (s390x)");
		out.add("Kernel " + (rhel ? "3.10.0-514.el7.s390x" : "4.4.21-69-default") + " on an s390x");
		out.add("");
		out.add(g.name.toLowerCase() + " login:");
		return out;
	}

	/** CP CLOSE CONSOLE of a guest, sent to a reader: "USER TO" */
	private static Answer closeConsole(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null || !g.consoleSpooled) {
			return Answer.fail(8, 0, "HCPCLS045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " console not spooled");
		}
		String id = String.format("%04d", m.nextSpoolID++);
		List<String> lines = console(g);
		m.consoleFiles.put(id, lines);
		String to = p.length > 1 ? p[1].toUpperCase() : g.name;
		return Answer.ok("RDR FILE " + id + " SENT TO " + to + " RDR AS " + id + " RECS " + String.format("%04d", lines.size()) + " CPY 001 T NOHOLD NOKEEP");
	}

	/** the lines of a closed console spool file: "USER SPOOLID" */
	private static Answer getConsole(ZVMModel m, String[] p) {
		List<String> lines = p.length > 1 ? m.consoleFiles.remove(p[1]) : null;
		if (lines == null) {
			return Answer.fail(28, 0, "HCPRDR003E Spool file " + (p.length > 1 ? p[1] : "") + " does not exist");
		}
		return Answer.ok(lines);
	}

	/** a CMS file on a guest's minidisk ("FN FT"), or null */
	private static List<String> file(ZVMModel m, String machine, String mdisk, String name) {
		ZVMModel.Guest g = m.guest(machine);
		if (g == null || !mdisk.trim().matches("[0-9A-Fa-f]{1,4}")) {
			return null;
		}
		Map<String, List<String>> disk = g.files.get(String.format("%04X", Integer.parseInt(mdisk.trim(), 16)));
		return disk == null ? null : disk.get(name.trim().toUpperCase());
	}

	/** CMS LISTFILE fn ft on a guest's minidisk: parms "FN FT MACHINE MDISK" */
	private static Answer queryFile(ZVMModel m, String[] p) {
		if (p.length < 4 || file(m, p[2], p[3], p[0] + " " + p[1]) == null) {
			return Answer.ok("DMSLST002E File not found");
		}
		return Answer.ok(String.format("%-8s %-8s A1", p[0].toUpperCase(), p[1].toUpperCase()));
	}

	/**
	 * The WAVE executer running a REXX exec from a minidisk. This stand-in runs the plain lines
	 * "parse arg var" and "say 'literal' var ..." (other lines, comments among them, do nothing).
	 */
	private static Answer runRexx(List<String> rexx, String parameters) {
		Map<String, String> vars = new java.util.HashMap<String, String>();
		List<String> out = new ArrayList<String>(java.util.Arrays.asList("INITALIZE PHASE", "EXECUTION PHASE", "***** Start of REXX Output *****"));
		for (String line : rexx) {
			String[] w = line.trim().split("\\s+");
			if (w.length == 3 && w[0].equalsIgnoreCase("PARSE") && w[1].equalsIgnoreCase("ARG")) {
				vars.put(w[2].toUpperCase(), parameters);
			} else if (w[0].equalsIgnoreCase("SAY")) {
				StringBuilder said = new StringBuilder();
				java.util.regex.Matcher t = java.util.regex.Pattern.compile("'([^']*)'|(\\S+)").matcher(line.trim().substring(3));
				while (t.find()) {
					String word = t.group(1) != null ? t.group(1) : vars.getOrDefault(t.group(2).toUpperCase(), t.group(2).toUpperCase());
					said.append(said.length() > 0 ? " " : "").append(word);
				}
				out.add(said.toString());
			}
		}
		out.addAll(java.util.Arrays.asList("***** End of REXX Output *****", "USER REXX RC : 0", "TERMINATION PHASE", "WAVE EXECUTER RC : 0"));
		return Answer.ok(out);
	}

	/** VMRELOCATE MOVE guest ...: this system is no SSI member, so CP relocates nothing */
	private static Answer relocate(ZVMModel m, String[] p) {
		String guest = p.length > 1 ? p[1].toUpperCase() : "";
		return Answer.ok("HCPRLH1940E " + guest + " is not relocated for the following reason(s):",
				"HCPRLL1813I " + m.get("system.name") + " is not a member of an SSI cluster",
				"Relocation of " + guest + " did not complete. Guest has not been moved");
	}

	/** DIRMAINT FOR user MAXSTORAGE size: the USER statement's maximum storage (DirMaint's messages as the service machine receives them) */
	private static Answer maxStorage(ZVMModel m, String[] p) {
		String user = p.length > 0 ? p[0].toUpperCase() : "";
		String sent = "DIRMAINT: DVHXMT1191I Your MAXSTORAGE request has been sent for processing to DIRMAINT at " + m.get("system.name") + ".";
		// the server gives the size in megabytes, without a unit
		if (p.length < 2 || !m.setUserWord(user, 4, p[1].matches("[0-9]+") ? p[1] + "M" : p[1])) {
			return Answer.ok(sent, "DIRMAINT: DVHREQ2289E Your MAXSTORAGE request for " + user + " at * has completed; with RC = 3.");
		}
		return Answer.ok(sent, "DIRMAINT: DVHREQ2289I Your MAXSTORAGE request for " + user + " at * has completed; with RC = 0.");
	}

	/** DIRMAINT FOR user COMMAND LIST: the entry's COMMAND statements with their ordinals (ADD, REPLACE, DELETE: changeCommand) */
	private static Answer directoryCommands(ZVMModel m, String[] p) {
		ZVMModel.Guest g = p.length > 1 ? m.guest(p[0]) : null;
		if (g != null && !p[1].equalsIgnoreCase("LIST")) {
			return changeCommand(m, g, p);
		}
		if (g == null) {
			return Answer.fail(12, 156, "DIRMAINT: DVHREQ2289E Your COMMAND request for " + (p.length > 0 ? p[0].toUpperCase() : "") + " at * has completed; with RC = 12.");
		}
		List<String> out = new ArrayList<String>();
		int ordinal = 0;
		for (String c : g.statements("COMMAND")) {
			out.add("DIRMAINT: " + (++ordinal) + " " + c);
		}
		out.add("DIRMAINT: DVHREQ2289I Your COMMAND request for " + g.name + " at * has completed; with RC = 0.");
		return Answer.ok(out);
	}

	/** NICDEFs of logged-on guests that name the network: {guest, vdev} */
	private static List<String[]> connections(ZVMModel m, ZVMModel.Network n) {
		List<String[]> out = new ArrayList<String[]>();
		for (ZVMModel.Guest g : m.activeGuests()) {
			for (String nic : g.statements("NICDEF")) {
				String[] w = nic.split("\\s+");
				for (int i = 2; i + 2 < w.length; i++) {
					if (w[i].equals("LAN") && w[i + 2].equalsIgnoreCase(n.name)) {
						out.add(new String[] { g.name, w[1] });
					}
				}
			}
		}
		return out;
	}

	/** CP QUERY OSA */
	private static Answer queryOsa(ZVMModel m, String type) {
		Map<String, ZVMModel.NetDevice> devs = type.toUpperCase().startsWith("HIPER") ? m.hiperDevices : m.osaDevices;
		List<String> out = new ArrayList<String>();
		for (ZVMModel.NetDevice d : devs.values()) {
			if (d.attachedTo.length() > 0) {
				out.add(String.format("OSA  %s ATTACHED TO %-8s %s DEVTYPE OSA         CHPID %s %s", d.rdev, d.attachedTo, d.rdev, d.chpid, d.chpidType));
			} else {
				out.add("OSA  " + d.rdev + " FREE");
			}
		}
		return Answer.ok(out);
	}

	// ---------------------------------------------------------------- FCP and emulated devices

	/** CP QUERY rdev: one line for a DASD, EDEV, FCP or OSA device; HCP040E for a number nothing uses */
	private static Answer queryDevice(ZVMModel m, String rdev) {
		for (String line : queryDasd(m).lines) {
			if (line.split("\\s+")[1].equals(rdev)) {
				return Answer.ok(line);
			}
		}
		if (m.edevs.containsKey(rdev)) {
			// SET EDEVICE defines the device offline; nothing here varies it on
			return Answer.ok("DASD " + rdev + " OFFLINE");
		}
		ZVMModel.FcpDevice f = m.fcpDevices.get(rdev);
		if (f != null) {
			return Answer.ok(f.attachedTo.length() > 0 ? String.format("FCP  %s ATTACHED TO %-8s %s CHPID %s", rdev, f.attachedTo, rdev, f.chpid) : "FCP  " + rdev + " FREE");
		}
		for (String line : queryOsa(m, "OSA").lines) {
			if (line.split("\\s+")[1].equals(rdev)) {
				return Answer.ok(line);
			}
		}
		return Answer.fail(40, 0, "HCPQVD040E Device " + rdev + " does not exist");
	}

	/** CP QUERY FCP [WWPN]: one line per device, or with WWPN the device, its channel with the port name, and its state */
	private static Answer queryFcp(ZVMModel m, boolean wwpn) {
		List<String> out = new ArrayList<String>();
		for (ZVMModel.FcpDevice f : m.fcpDevices.values()) {
			String state = f.attachedTo.length() > 0 ? "ATTACHED TO " + f.attachedTo : "FREE";
			if (wwpn) {
				out.add("FCP  " + f.rdev);
				out.add("     CHPID " + f.chpid + " PERM WWPN " + f.wwpn);
				out.add("     " + state);
			} else {
				out.add("FCP  " + f.rdev + " " + state + (f.attachedTo.length() > 0 ? " " + f.rdev + " CHPID " + f.chpid : ""));
			}
		}
		return Answer.ok(out);
	}

	/**
	 * The service machine's FCP information for "rdev WWPN LUN": three heading lines, the path
	 * (FCP device, WWPN, LUN, unique disk ID; dashes when no disk answers there) and the disk
	 * (block size, block count, size in 512-byte blocks). An unknown FCP device: RC 8 RS 168.
	 */
	private static Answer fcpInformation(ZVMModel m, String[] p) {
		if (p.length < 3 || !m.fcpDevices.containsKey(p[0].toUpperCase())) {
			return Answer.fail(8, 168, "FCP device " + (p.length > 0 ? p[0] : "") + " not found");
		}
		ZVMModel.ScsiDisk d = m.scsiDisk(p[0], p[1], p[2]);
		String none = "----------------";
		return Answer.ok("FCP information for device " + p[0].toUpperCase(),
				"Path: FCP_DEV WWPN LUN UNIQUE_ID",
				"Disk: BLOCK_SIZE BLOCKS SIZE",
				p[0].toUpperCase() + " " + (d == null ? none + " " + none + " " + none : d.wwpn + " " + d.lun + " " + d.uniqueID),
				d == null ? "0 0 0" : "512 " + d.blocks + " " + d.blocks);
	}

	/** CP QUERY EDEVICE [rdev|range ... DETAILS]: all emulated devices, or with ranges each with its paths */
	private static Answer queryEdev(ZVMModel m, String[] ranges) {
		List<String> out = new ArrayList<String>();
		for (ZVMModel.Edev e : m.edevs.values()) {
			if (ranges != null && !inRanges(e.rdev, ranges)) {
				continue;
			}
			out.add("EDEV " + e.rdev + " TYPE FBA ATTRIBUTES SCSI");
			if (ranges != null) {
				out.add("     PATHS:");
				for (String[] path : e.paths) {
					out.add("       FCP_DEV: " + path[0] + "   WWPN: " + path[1] + "   LUN: " + path[2]);
					out.add("         CONNECTION TYPE: PRIMARY");
				}
			}
		}
		if (out.isEmpty()) {
			out.add("None of the devices specified are emulated devices");
		}
		return Answer.ok(out);
	}

	private static boolean inRanges(String rdev, String[] ranges) {
		int dev = Integer.parseInt(rdev, 16);
		for (String r : ranges) {
			if (r.length() == 0 || r.equalsIgnoreCase("DETAILS")) {
				continue;
			}
			String[] ends = r.split("-");
			if (dev >= Integer.parseInt(ends[0], 16) && dev <= Integer.parseInt(ends.length > 1 ? ends[1] : ends[0], 16)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A line added to or removed from a file of the AUTOLOG machine (the commands it runs at IPL):
	 * parms "serviceMachine vdev autologMachine password file CP command ..." (the machine's name
	 * may be empty: the file name is the word before the CP command).
	 */
	private static Answer autologWrite(ZVMModel m, String[] p, boolean add) {
		int cp = 3;
		while (cp < p.length && !p[cp].equals("CP")) {
			cp++;
		}
		if (cp >= p.length) {
			return Answer.fail(24, 0, "Invalid parameters");
		}
		String command = String.join(" ", java.util.Arrays.copyOfRange(p, cp, p.length));
		List<String> file = m.autologFiles.computeIfAbsent(p[cp - 1], k -> new ArrayList<String>());
		if (add) {
			if (!file.contains(command)) {
				file.add(command);
			}
		} else {
			// a line that is not there leaves the file as it is
			file.remove(command);
		}
		return Answer.ok();
	}

	// ---------------------------------------------------------------- guests' CPUs, memory, terminals, links, devices and network grants

	/** the guest's virtual CPUs (address -> online), as its Linux has them, else those of its CPU statements (or CPU 00), all online */
	private static Map<String, Boolean> virtualCpus(ZVMModel.Guest g) {
		Map<String, Boolean> cpus = new java.util.TreeMap<String, Boolean>(g.cpus);
		for (String st : g.cpus.isEmpty() ? g.statements("CPU") : new ArrayList<String>()) {
			cpus.put(String.format("%02X", Integer.parseInt(st.split("\\s+")[1], 16)), true);
		}
		if (cpus.isEmpty()) {
			cpus.put("00", true);
		}
		return cpus;
	}

	/** {storage, standby, reserved} in MB: Linux's 256M memory blocks online and offline, else the USER statement's storage and the rest up to its maximum reserved */
	private static int[] storage(ZVMModel.Guest g) {
		if (g.memoryBlocks.isEmpty()) {
			int storage = (int) ZVMModel.megabytes(g.userWord(3));
			return new int[] { storage, 0, Math.max(0, (int) ZVMModel.megabytes(g.userWord(4)) - storage) };
		}
		int online = java.util.Collections.frequency(g.memoryBlocks, true);
		return new int[] { online * GuestSshServer.BLOCK_MB, (g.memoryBlocks.size() - online) * GuestSshServer.BLOCK_MB, g.reservedMB };
	}

	/** CP QUERY VIRTUAL CPUS / STORAGE for each guest named: "START QUERY kind", per guest "MACHINE guest" and its lines, "END QUERY kind" */
	private static Answer queryGuests(ZVMModel m, String[] names, String kind) {
		List<String> out = new ArrayList<String>();
		out.add("START QUERY " + kind);
		for (String name : names) {
			ZVMModel.Guest g = m.guest(name);
			out.add("MACHINE " + name.toUpperCase());
			if (g == null || !g.active) {
				out.add("HCPCQV045E " + name.toUpperCase() + " not logged on");
			} else if (kind.equals("CPU")) {
				Map<String, Boolean> cpus = virtualCpus(g);
				for (Map.Entry<String, Boolean> e : cpus.entrySet()) {
					String state = e.getKey().equals(cpus.keySet().iterator().next()) ? "(BASE) " : e.getValue() ? "" : "STOPPED ";
					out.add("CPU " + e.getKey() + "  ID  FF" + e.getKey() + m.get("system.cpuid").substring(4) + "  " + state + "CP   CPUAFF ON");
				}
			} else {
				int[] mb = storage(g);
				out.add("STORAGE = " + ZVMModel.size(mb[0]) + " MAX = " + ZVMModel.size(ZVMModel.megabytes(g.userWord(4))) + " INC = 256M STANDBY = " + ZVMModel.size(mb[1]) + " RESERVED = " + ZVMModel.size(mb[2]));
			}
		}
		out.add("END QUERY " + kind);
		return Answer.ok(out);
	}

	/** CP INDICATE USER guest: its machine, storage, IPL device, pages (4K) and virtual CPUs (the stand-in counts no CPU time or I/O) */
	private static Answer indicate(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null) {
			return Answer.ok("HCPTHL045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " not logged on");
		}
		List<String> machine = g.statements("MACHINE");
		List<String> ipl = g.statements("IPL");
		String dev = ipl.isEmpty() ? "" : ipl.get(0).split("\\s+")[1];
		int devices = g.statements("MDISK").size() + g.statements("LINK").size() + g.statements("DEDICATE").size() + 3 * g.statements("NICDEF").size();
		int pages = storage(g)[0] * 256;
		List<String> out = new ArrayList<String>();
		out.add(String.format("USERID=%-8s MACH=%s STOR=%s VIRT=V XSTORE=NONE", g.name, machine.isEmpty() ? "ESA" : machine.get(0).split("\\s+")[1], ZVMModel.size(storage(g)[0])));
		out.add("IPLSYS=" + (dev.matches("[0-9A-F]{1,4}") ? "DEV " + vdev(dev) : dev) + " DEVNUM=" + String.format("%05d", devices));
		out.add(String.format("PAGES: RES=%08d WS=%08d LOCKEDREAL=%08d RESVD=%08d", pages, pages, 0, 0));
		out.add("NPREF=00000000 PREF=00000000 READS=00000000 WRITES=00000000");
		for (String cpu : virtualCpus(g).keySet()) {
			out.add("CPU " + cpu + ": CTIME=00:00 VTIME=000:00 TTIME=000:00 IO=000000");
		}
		return Answer.ok(out);
	}

	/** DirMaint's messages for a request on a user, as the service machine receives them; RC 0 with DVHREQ2289I, else the RC */
	private static Answer dirm(ZVMModel m, String request, String user, int rc) {
		String sent = "DIRMAINT: DVHXMT1191I Your " + request + " request has been sent for processing to DIRMAINT at " + m.get("system.name") + ".";
		String done = "DIRMAINT: DVHREQ2289" + (rc == 0 ? "I" : "E") + " Your " + request + " request for " + user.toUpperCase() + " at * has completed; with RC = " + rc + ".";
		return rc == 0 ? Answer.ok(sent, done) : Answer.fail(rc, 0, sent, done);
	}

	/** Replaces the entry's first statement of the keyword, or adds it after the USER and INCLUDE statements. */
	private static void setStatement(ZVMModel.Guest g, String keyword, String statement) {
		int at = 1;
		for (int i = 0; i < g.directory.size(); i++) {
			String k = g.directory.get(i).split("\\s+")[0];
			if (k.equals(keyword)) {
				g.directory.set(i, statement);
				return;
			}
			if (k.equals("INCLUDE")) {
				at = i + 1;
			}
		}
		g.directory.add(at, statement);
	}

	/** DIRMAINT FOR guest MACHINE type|= n: the MACHINE statement's maximum CPUs ("=" keeps its type); parms "guest type n" */
	private static Answer setMaxCpu(ZVMModel m, String[] p) {
		ZVMModel.Guest g = p.length > 2 && p[2].matches("[0-9]+") ? m.guest(p[0]) : null;
		if (g == null) {
			return dirm(m, "MACHINE", p.length > 0 ? p[0] : "", 8);
		}
		List<String> machine = g.statements("MACHINE");
		String type = !p[1].equals("=") ? p[1].toUpperCase() : machine.isEmpty() ? "ESA" : machine.get(0).split("\\s+")[1];
		setStatement(g, "MACHINE", "MACHINE " + type + " " + Integer.parseInt(p[2]));
		return dirm(m, "MACHINE", g.name, 0);
	}

	/** DIRMAINT FOR guest ACCOUNT acct: the ACCOUNT statement's account number; parms "guest acct" */
	private static Answer setAccount(ZVMModel m, String[] p) {
		ZVMModel.Guest g = p.length > 1 ? m.guest(p[0]) : null;
		if (g == null) {
			return dirm(m, "ACCOUNT", p.length > 0 ? p[0] : "", 8);
		}
		List<String> account = g.statements("ACCOUNT");
		String[] w = account.isEmpty() ? new String[] { "ACCOUNT", "" } : account.get(0).split("\\s+");
		w[1] = p[1].toUpperCase();
		setStatement(g, "ACCOUNT", String.join(" ", w));
		return dirm(m, "ACCOUNT", g.name, 0);
	}

	/** DIRMAINT FOR guest COMMAND ADD|REPLACE|DELETE n [command]: the entry's n-th COMMAND statement (a first one goes before the device statements) */
	private static Answer changeCommand(ZVMModel m, ZVMModel.Guest g, String[] p) {
		String action = p[1].toUpperCase();
		int n = p.length > 2 && p[2].matches("[0-9]+") ? Integer.parseInt(p[2]) : 0;
		String text = "COMMAND " + String.join(" ", java.util.Arrays.copyOfRange(p, Math.min(3, p.length), p.length)).toUpperCase();
		List<Integer> at = new ArrayList<Integer>();
		int device = g.directory.size();
		for (int i = g.directory.size() - 1; i > 0; i--) {
			String k = g.directory.get(i).split("\\s+")[0];
			if (k.equals("COMMAND")) {
				at.add(0, i);
			} else if (java.util.Arrays.asList("CONSOLE", "SPOOL", "DEDICATE", "LINK", "MDISK", "NICDEF", "SPECIAL").contains(k)) {
				device = i;
			}
		}
		if (action.equals("ADD") && n >= 1 && n <= at.size() + 1 && p.length > 3) {
			g.directory.add(n <= at.size() ? at.get(n - 1) : at.isEmpty() ? device : at.get(at.size() - 1) + 1, text);
		} else if (action.equals("REPLACE") && n >= 1 && n <= at.size() && p.length > 3) {
			g.directory.set(at.get(n - 1), text);
		} else if (action.equals("DELETE") && n >= 1 && n <= at.size()) {
			g.directory.remove((int) at.get(n - 1));
		} else {
			return dirm(m, "COMMAND", g.name, 8);
		}
		return dirm(m, "COMMAND", g.name, 0);
	}

	private static String onOff(boolean on) {
		return on ? "ON" : "OFF";
	}

	/** CP QUERY SET / QUERY TERMINAL of a logged-on guest, and SET RUN, TERMINAL TIMESTAMP / HOLD ON|OFF, TERMINAL MORE n n for it */
	private static Answer terminal(ZVMModel m, String cmd, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null) {
			return Answer.fail(45, 0, "HCPCFC045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " not logged on");
		}
		boolean on = p.length > 1 && p[1].equalsIgnoreCase("ON");
		switch (cmd) {
			case "GUEST_QUERY_SET":
				return Answer.ok("MSG ON  , WNG ON  , EMSG ON  , ACNT OFF, RUN " + onOff(g.run), "LANG AMENG, APL OFF, ATTN OFF, IMSG ON , VMSG ON");
			case "GUEST_QUERY_TERMINAL":
				return Answer.ok("LINEND #, LINEDEL OFF, CHARDEL OFF, ESCAPE \", TABCHAR OFF", "LINESIZE 080, MODE VM, APL OFF, ATTN OFF, BREAKIN IMMED",
						"BRKKEY NONE, MORE " + g.more + ", HOLD " + onOff(g.hold) + ", SCRNSAVE OFF, CONMODE 3215", "TIMESTAMP " + onOff(g.timestamp) + ", SCROLL CONT, AUTOCR OFF");
			case "GUEST_SET_RUN":
				g.run = on;
				break;
			case "GUEST_TERM_HOLD":
				g.hold = on;
				break;
			case "GUEST_SET_TERM_TIMESTAMP":
				g.timestamp = on;
				break;
			default:
				if (p.length < 3 || !p[1].matches("[0-9]{1,3}") || !p[2].matches("[0-9]{1,3}")) {
					return Answer.fail(24, 0, "HCPCFC003E Invalid option - MORE");
				}
				g.more = String.format("%03d %03d", Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		}
		return Answer.ok();
	}

	/**
	 * CP MSG to a logged-on guest: parms "guest text". The server counts a message as sent only when the command
	 * ends with a warning (RC 1 to 3, as its return object reads an RC without a message), so a delivered one ends with RC 1.
	 */
	private static Answer message(ZVMModel m, String[] p) {
		ZVMModel.Guest g = active(m, p);
		if (g == null) {
			return Answer.fail(45, 0, "HCPMSG045E " + (p.length > 0 ? p[0].toUpperCase() : "") + " not logged on");
		}
		return Answer.fail(1, 0);
	}

	/**
	 * CP QUERY LINKS of a guest's minidisk: parms "guest vdev"; the logged-on guests that link it (LINK statements
	 * of their entries and profiles, links made while logged on), "user vdev mode" entries separated by commas.
	 */
	private static Answer queryLinks(ZVMModel m, String[] p) {
		String owner = p.length > 1 ? p[0].toUpperCase() : "";
		String v = p.length > 1 ? vdev(p[1]) : "";
		List<String> out = new ArrayList<String>();
		for (ZVMModel.Guest g : m.activeGuests()) {
			List<String> links = new ArrayList<String>(g.statements("LINK"));
			for (String include : g.statements("INCLUDE")) {
				for (String s : m.profiles.getOrDefault(include.split("\\s+")[1], new ArrayList<String>())) {
					if (s.startsWith("LINK ")) {
						links.add(s);
					}
				}
			}
			for (Map.Entry<String, String> e : g.links.entrySet()) {
				links.add("LINK " + e.getValue().split(" ")[0] + " " + e.getValue().split(" ")[1] + " " + e.getKey() + " " + e.getValue().split(" ")[2]);
			}
			for (String l : links) {
				String[] w = l.split("\\s+");
				if (w.length > 3 && w[1].equals(owner) && vdev(w[2]).equals(v)) {
					out.add(String.format("%-8s %s %s", g.name, vdev(w[3]), w.length > 4 && w[4].startsWith("R") ? "R/O" : "R/W"));
				}
			}
		}
		return out.isEmpty() ? Answer.ok() : Answer.ok(String.join(" , ", out));
	}

	/** CP QUERY VIRTUAL vdev of a guest: parms "guest vdev"; its minidisk, link, dedicated device or NIC there, else HCP040E */
	private static Answer guestVdev(ZVMModel m, String[] p) {
		ZVMModel.Guest g = p.length > 1 ? m.guest(p[0]) : null;
		String v = p.length > 1 ? vdev(p[1]) : "";
		if (g != null && g.links.containsKey(v)) {
			return Answer.ok("DASD " + v + " LINKED TO " + g.links.get(v));
		}
		for (String s : g == null ? new ArrayList<String>() : g.directory) {
			String[] w = s.split("\\s+");
			if (w[0].equals("MDISK") && w.length > 5 && vdev(w[1]).equals(v)) {
				return Answer.ok("DASD " + v + " " + w[2] + " " + w[5] + " R/W " + w[4] + " CYL");
			}
			if (w[0].equals("LINK") && w.length > 3 && vdev(w[3]).equals(v)) {
				return Answer.ok("DASD " + v + " LINKED TO " + w[1] + " " + vdev(w[2]));
			}
			if (w[0].equals("DEDICATE") && w.length > 2 && vdev(w[1]).equals(v)) {
				return Answer.ok("DEV " + v + " ATTACHED " + w[2]);
			}
			if (w[0].equals("NICDEF") && w.length > 1 && v.matches("[0-9A-F]{4}") && Integer.parseInt(v, 16) - Integer.parseInt(w[1], 16) >= 0
					&& Integer.parseInt(v, 16) - Integer.parseInt(w[1], 16) < 3) {
				return Answer.ok("NIC " + vdev(w[1]) + ".P00 TYPE QDIO DEVICES 3");
			}
		}
		return Answer.ok("HCPQVD040E Device " + v + " does not exist");
	}

	/**
	 * CP SET VSWITCH vsw GRANT|REVOKE user [PORTTYPE x] [VLAN ids] / SET LAN lan OWNERID owner GRANT|REVOKE user:
	 * parms "vsw user ..." or "lan owner user ..."; the network's access list keeps the user.
	 */
	private static Answer grant(ZVMModel m, String[] p, boolean vswitch, boolean grant) {
		int userAt = vswitch ? 1 : 2;
		ZVMModel.Network n = p.length > userAt ? m.networks.get(p[0].toUpperCase()) : null;
		if (n == null || n.vswitch != vswitch || (!vswitch && !n.owner.equalsIgnoreCase(p[1]))) {
			String msg = "HCPSWS2783E " + (vswitch ? "VSWITCH " : "LAN ") + (p.length > 0 ? p[0].toUpperCase() : "") + " does not exist";
			return grant ? Answer.ok(msg) : Answer.fail(8, 0, msg);
		}
		String user = p[userAt].toUpperCase();
		n.access.remove(user);
		if (grant) {
			n.access.add(user);
		}
		return Answer.ok("Command complete");
	}
}
