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
				case "DASD_QUERY_EDEV_DETAILS":
					return Answer.ok("None of the devices specified are emulated devices");
				case "DASD_QUERY_ALL_FCP":
					// this z/VM has no FCP devices
					return Answer.ok();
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
				case "GUEST_SET_MAXSTORAGE_DIRM":
					return maxStorage(m, p);
				case "GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT":
					return directoryCommands(m, p);
				case "SM_QUERY_LIST_FILES":
					return Answer.fail(28, 0, "DMSLST002E File not found");
				default:
					return Answer.fail(12, 156);
			}
		}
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
			String[] w = line.trim().split("\\s+");
			for (String word : w) {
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
			String head = String.format("%s %s %-8s Type: %s    Connected: %d    Maxconn: %s",
					n.vswitch ? "VSWITCH" : "LAN", n.owner, n.name, n.type, conns.size(), n.maxconn);
			out.add(head);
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
					// the guest's Linux IP address is on its first NIC
					ZVMModel.Guest g = m.guest(c[0]);
					List<String> nics = g.statements("NICDEF");
					if (g.ip != null && g.ip.length() > 0 && !nics.isEmpty() && nics.get(0).split("\\s+")[1].equals(c[1])) {
						out.add("    Unicast IP Addresses:");
						out.add("      " + g.ip + "            MAC: 02-00-00-00-00-" + c[1].substring(2));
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

	/** DIRMAINT FOR user COMMAND LIST: the entry's COMMAND statements with their ordinals */
	private static Answer directoryCommands(ZVMModel m, String[] p) {
		ZVMModel.Guest g = p.length > 1 ? m.guest(p[0]) : null;
		if (g == null || !p[1].equalsIgnoreCase("LIST")) {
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
}
