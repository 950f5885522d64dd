// Stand-in for z/VM (a host that commands other machines): the small z/VM it keeps in memory.
package com.DORTAFEN.WAVE.stubs.zvm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One z/VM system with its guests (user directory entries and their logon state), directory
 * profiles and prototypes, real DASD, directory-manager regions, guest LANs, VSWITCHes, OSA and
 * FCP devices, SCSI disks and the emulated devices on them, and the AUTOLOG machine's files. Seeded
 * from a properties file; the protocol servers read and change it. All access goes
 * through the model's monitor.
 */
public class ZVMModel {

	/** A virtual machine: its directory entry and its logon state. */
	public static class Guest {
		public final String name;
		public final List<String> directory = new ArrayList<String>();
		public boolean active;
		public String ip;
		public String os = "";
		public String osRelease = "";
		public String hostname = "";
		public boolean locked;
		/** the Linux file systems: {minidisk vdev, mount point, type} */
		public final List<String[]> fileSystems = new ArrayList<String[]>();
		/** the virtual CPUs: 2-digit hex address -> online in Linux (filled from the CPU statements when first used) */
		public final java.util.TreeMap<String, Boolean> cpus = new java.util.TreeMap<String, Boolean>();

		/** Linux's 256M memory blocks in address order (true = online; filled from the USER statement when first used) */
		public final List<Boolean> memoryBlocks = new ArrayList<Boolean>();
		/** reserved storage in megabytes (MAX - STORAGE when first used) */
		public int reservedMB;
		/** CMS files on its minidisks: vdev (4 hex digits) -> file ("FN FT") -> REXX lines */
		public final Map<String, Map<String, List<String>>> files = new LinkedHashMap<String, Map<String, List<String>>>();

		/** the minidisks it linked while logged on: vdev -> "OWNER OWNERVDEV MODE" */
		public final Map<String, String> links = new LinkedHashMap<String, String>();
		/** its console is spooled (SPOOL CONSOLE START) */
		public boolean consoleSpooled;
		/** the Linux installation it runs (the installation base, e.g. REDHAT73), or null */
		public String installing;
		/** guest SSH: its Linux's network (NICs, qeth devices, interfaces, routes, NFS mounts), made when first used */
		GuestNetwork.State network;
		// guest SSH: the files of its Linux that were written or seeded
		/** Linux files: path -> content (a directory: its path ending in /) */
		public final java.util.TreeMap<String, String> linuxFiles = new java.util.TreeMap<String, String>();
		/** its terminal settings (CP SET RUN, TERMINAL HOLD / MORE / TIMESTAMP), as CP QUERY SET / QUERY TERMINAL show them */
		public boolean run;
		public boolean hold;
		public String more = "050 010";
		public boolean timestamp;

		Guest(String name) {
			this.name = name;
		}

		/** A word of the USER line (1 = name, 2 = password, 3 = storage, 4 = max storage, 5 = class) */
		public String userWord(int index) {
			String[] w = directory.get(0).trim().split("\\s+");
			return index < w.length ? w[index] : "";
		}

		public List<String> statements(String keyword) {
			List<String> out = new ArrayList<String>();
			for (String line : directory) {
				String[] w = line.trim().split("\\s+");
				if (w[0].equalsIgnoreCase(keyword)) {
					out.add(line.trim());
				}
			}
			return out;
		}
	}

	/** A real DASD volume. */
	public static class Volume {
		public final String rdev;
		public String devType;
		public String volser;
		public int cylinders;
		/** CPOWNED, SYSTEM, ATTACHED, FREE or OFFLINE */
		public String owner;
		public String attachedTo = "";
		public String attachedVdev = "";

		Volume(String rdev) {
			this.rdev = rdev;
		}
	}

	/** A directory-manager region. */
	public static class Region {
		public String name;
		public String volser;
		public int start;
		public int size;
		public String devType;
		public String group;
	}

	/** A guest LAN or a VSWITCH. */
	public static class Network {
		public final String name;
		public final boolean vswitch;
		public String owner = "SYSTEM";
		public String type = "QDIO";
		public String layer = "IP";
		public boolean restricted;
		public String maxconn = "INFINITE";
		public String rdev = "";
		public String controller = "";
		public String vlan = "UNAWARE";
		public final List<String> access = new ArrayList<String>();

		Network(String name, boolean vswitch) {
			this.name = name;
			this.vswitch = vswitch;
		}
	}

	/** A real OSA or HiperSockets device. */
	public static class NetDevice {
		public String rdev;
		public String chpid;
		public String chpidType;
		public String attachedTo = "";
	}

	/** A real FCP device: a channel to SCSI storage, with its own port name. */
	public static class FcpDevice {
		public String rdev;
		public String chpid;
		public String wwpn;
		public String attachedTo = "";
	}

	/** A SCSI disk (a LUN behind a storage target port), reachable through every FCP device. */
	public static class ScsiDisk {
		public String wwpn;
		public String lun;
		public String uniqueID;
		public long blocks;
	}

	/** An emulated FBA device CP builds on a SCSI disk (SET EDEVICE), with its paths: {FCP device, WWPN, LUN}. */
	public static class Edev {
		public final String rdev;
		public final List<String[]> paths = new ArrayList<String[]>();

		Edev(String rdev) {
			this.rdev = rdev;
		}
	}

	private final Properties seed = new Properties();
	public final Map<String, Guest> guests = new LinkedHashMap<String, Guest>();
	public final Map<String, List<String>> profiles = new LinkedHashMap<String, List<String>>();
	public final Map<String, List<String>> prototypes = new LinkedHashMap<String, List<String>>();
	public final Map<String, Volume> volumes = new LinkedHashMap<String, Volume>();
	public final Map<String, Region> regions = new LinkedHashMap<String, Region>();
	public final Map<String, Network> networks = new LinkedHashMap<String, Network>();
	public final Map<String, NetDevice> osaDevices = new LinkedHashMap<String, NetDevice>();
	public final Map<String, NetDevice> hiperDevices = new LinkedHashMap<String, NetDevice>();
	public final Map<String, String> accounts = new LinkedHashMap<String, String>();
	public final Map<String, FcpDevice> fcpDevices = new LinkedHashMap<String, FcpDevice>();
	public final List<ScsiDisk> scsiDisks = new ArrayList<ScsiDisk>();
	public final Map<String, Edev> edevs = new LinkedHashMap<String, Edev>();
	/** closed console spool files in the reader: spool ID -> console lines */
	public final Map<String, List<String>> consoleFiles = new LinkedHashMap<String, List<String>>();
	public int nextSpoolID = 42;
	/** the AUTOLOG machine's profile files (ACTPROF, EDEVPROF, ...): file name -> CP command lines */
	public final Map<String, List<String>> autologFiles = new LinkedHashMap<String, List<String>>();
	public final Map<String, Integer> extentDefaults = new LinkedHashMap<String, Integer>();
	/** directory-manager DASD groups, also those that hold no region yet */
	public final Set<String> groups = new LinkedHashSet<String>();

	/** Loads the seed from a file, or from the resource beside the classes when path is null. */
	public static ZVMModel load(String path) throws IOException {
		ZVMModel model = new ZVMModel();
		InputStream in = (path == null)
				? ZVMModel.class.getResourceAsStream("/zvm-seed.properties")
				: Files.newInputStream(Path.of(path));
		if (in == null) {
			throw new IOException("seed zvm-seed.properties not found");
		}
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			model.seed.load(r);
		}
		model.build();
		return model;
	}

	public String get(String key) {
		return seed.getProperty(key, "").trim();
	}

	public void set(String key, String value) {
		seed.setProperty(key, value);
	}

	private List<String> list(String key) {
		List<String> out = new ArrayList<String>();
		for (String s : get(key).split(",")) {
			if (s.trim().length() > 0) {
				out.add(s.trim());
			}
		}
		return out;
	}

	private static List<String> statements(String text) {
		List<String> out = new ArrayList<String>();
		for (String s : text.split("\\|")) {
			if (s.trim().length() > 0) {
				out.add(s.trim().toUpperCase());
			}
		}
		return out;
	}

	private static Map<String, String> pairs(String text) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String w : text.trim().split("\\s+")) {
			int eq = w.indexOf('=');
			if (eq > 0) {
				out.put(w.substring(0, eq).toLowerCase(), w.substring(eq + 1));
			}
		}
		return out;
	}

	private void build() {
		for (String a : list("accounts")) {
			accounts.put(a.toUpperCase(), get("account." + a));
		}
		for (String g : list("guests")) {
			Guest guest = new Guest(g.toUpperCase());
			guest.directory.addAll(statements(get("guest." + g + ".directory")));
			guest.active = Boolean.parseBoolean(get("guest." + g + ".active"));
			guest.ip = get("guest." + g + ".ip");
			guest.os = get("guest." + g + ".os");
			guest.osRelease = get("guest." + g + ".osrelease");
			guest.hostname = get("guest." + g + ".hostname");
			for (String fs : list("guest." + g + ".filesystems")) {
				guest.fileSystems.add(fs.split(":"));
			}
			// CMS files: "vdev:FN FT" in guest.<g>.files, each file's REXX lines (" | " separated) in guest.<g>.file.<vdev>.<FN>.<FT>
			for (String f : list("guest." + g + ".files")) {
				String[] vf = f.split(":");
				String vdev = String.format("%04X", Integer.parseInt(vf[0], 16));
				List<String> lines = new ArrayList<String>();
				for (String line : get("guest." + g + ".file." + vf[0] + "." + vf[1].trim().replace(' ', '.')).split("\\|")) {
					lines.add(line.trim());
				}
				guest.files.computeIfAbsent(vdev, k -> new LinkedHashMap<String, List<String>>()).put(vf[1].trim().toUpperCase(), lines);
			}
			// guest SSH: Linux files, paths in guest.<g>.linuxfiles, each file's lines (" | " separated) in guest.<g>.linuxfile.<path>
			for (String f : list("guest." + g + ".linuxfiles")) {
				guest.linuxFiles.put(f, f.endsWith("/") ? "" : String.join("\n", get("guest." + g + ".linuxfile." + f).split("\\s*\\|\\s*")) + "\n");
			}
			guests.put(guest.name, guest);
		}
		for (String p : list("profiles")) {
			profiles.put(p.toUpperCase(), statements(get("profile." + p + ".directory")));
		}
		for (String p : list("prototypes")) {
			prototypes.put(p.toUpperCase(), statements(get("prototype." + p + ".directory")));
		}
		for (String d : list("dasd")) {
			String[] w = get("dasd." + d).split("\\s+");
			Volume v = new Volume(d.toUpperCase());
			v.devType = w[0];
			v.volser = w[1];
			v.cylinders = Integer.parseInt(w[2]);
			v.owner = w[3].toUpperCase();
			if (w.length > 5) {
				v.attachedTo = w[4].toUpperCase();
				v.attachedVdev = w[5].toUpperCase();
			}
			volumes.put(v.rdev, v);
		}
		for (String r : list("regions")) {
			String[] w = get("region." + r).split("\\s+");
			Region reg = new Region();
			reg.name = r.toUpperCase();
			reg.volser = w[0];
			reg.start = Integer.parseInt(w[1]);
			reg.size = Integer.parseInt(w[2]);
			reg.devType = w[3];
			reg.group = w.length > 4 ? w[4] : "";
			regions.put(reg.name, reg);
			if (reg.group.length() > 0) {
				groups.add(reg.group);
			}
		}
		for (String e : list("extent.defaults")) {
			String[] w = e.split(":");
			extentDefaults.put(w[0], Integer.parseInt(w[1]));
		}
		for (String l : list("lans")) {
			Map<String, String> p = pairs(get("lan." + l));
			Network n = new Network(l.toUpperCase(), false);
			n.owner = p.getOrDefault("owner", "SYSTEM").toUpperCase();
			n.type = p.getOrDefault("type", "QDIO").toUpperCase();
			n.layer = p.getOrDefault("layer", "IP").toUpperCase();
			n.restricted = "yes".equalsIgnoreCase(p.get("restricted"));
			n.maxconn = p.getOrDefault("maxconn", "INFINITE");
			n.access.addAll(Arrays.asList(p.getOrDefault("access", "").split(":")));
			n.access.remove("");
			networks.put(n.name, n);
		}
		for (String s : list("vswitches")) {
			Map<String, String> p = pairs(get("vswitch." + s));
			Network n = new Network(s.toUpperCase(), true);
			n.type = p.getOrDefault("type", "QDIO").toUpperCase();
			n.layer = p.getOrDefault("layer", "ETHERNET").toUpperCase();
			n.restricted = "yes".equalsIgnoreCase(p.get("restricted"));
			n.rdev = p.getOrDefault("rdev", "");
			n.controller = p.getOrDefault("controller", "");
			n.vlan = p.getOrDefault("vlan", "UNAWARE").toUpperCase();
			n.access.addAll(Arrays.asList(p.getOrDefault("access", "").toUpperCase().split(":")));
			n.access.remove("");
			networks.put(n.name, n);
		}
		for (String d : list("fcp")) {
			Map<String, String> p = pairs(get("fcp." + d));
			FcpDevice f = new FcpDevice();
			f.rdev = d.toUpperCase();
			f.chpid = p.getOrDefault("chpid", "00").toUpperCase();
			f.wwpn = p.getOrDefault("wwpn", "").toUpperCase();
			fcpDevices.put(f.rdev, f);
		}
		for (String d : list("scsi")) {
			String[] w = get("scsi." + d).split("\\s+");
			ScsiDisk disk = new ScsiDisk();
			disk.wwpn = w[0].toUpperCase();
			disk.lun = w[1].toUpperCase();
			disk.uniqueID = w[2].toUpperCase();
			disk.blocks = Long.parseLong(w[3]);
			scsiDisks.add(disk);
		}
		for (String d : list("edevs")) {
			Edev e = new Edev(d.toUpperCase());
			for (String path : get("edev." + d).split(";")) {
				if (path.trim().length() > 0) {
					e.paths.add(path.trim().toUpperCase().split("\\s+"));
				}
			}
			edevs.put(e.rdev, e);
		}
		readNetDevices("osa", osaDevices);
		readNetDevices("hiper", hiperDevices);
		readCpOwned();
		// the SMAPI server's own machines, logged on; its guard logs on the others
		for (String g : list("smapi.machines")) {
			Guest guest = new Guest(g.toUpperCase());
			guest.directory.addAll(statements(get("guest." + g + ".directory")));
			guest.active = true;
			guests.put(guest.name, guest);
		}
		// DEDICATE statements of logged-on guests attach the real device to them
		for (Guest g : guests.values()) {
			if (g.active) {
				attachDedicated(g);
			}
		}
	}

	private void readNetDevices(String key, Map<String, NetDevice> into) {
		for (String d : list(key)) {
			String[] w = get(key + "." + d).split("\\s+");
			NetDevice dev = new NetDevice();
			dev.rdev = d.toUpperCase();
			dev.chpid = w.length > 1 ? w[1] : "00";
			dev.chpidType = w.length > 2 ? w[2] : "OSD";
			into.put(dev.rdev, dev);
		}
	}

	// ------------------------------------------------------------------ guests

	public synchronized Guest guest(String name) {
		return name == null ? null : guests.get(name.trim().toUpperCase());
	}

	/** Logs the guest on (XAUTOLOG). Returns 0, or the CP return code of the failure. */
	public synchronized int logon(String name) {
		Guest g = guest(name);
		if (g == null) {
			return 53;
		}
		if (g.active) {
			return 54;
		}
		g.active = true;
		attachDedicated(g);
		// the SMAPI server's guard logs on its request and worker servers
		for (String other : list("guest." + g.name + ".autolog")) {
			logon(other);
		}
		return 0;
	}

	/** Logs the guest off (SIGNAL SHUTDOWN or FORCE). Returns 0, or 45 when not logged on. */
	public synchronized int logoff(String name) {
		Guest g = guest(name);
		if (g == null || !g.active) {
			return 45;
		}
		g.active = false;
		g.links.clear();
		g.consoleSpooled = false;
		g.installing = null;
		for (NetDevice d : osaDevices.values()) {
			if (d.attachedTo.equals(g.name)) {
				d.attachedTo = "";
			}
		}
		for (Volume v : volumes.values()) {
			if ("ATTACHED".equals(v.owner) && v.attachedTo.equals(g.name)) {
				v.owner = "FREE";
				v.attachedTo = "";
				v.attachedVdev = "";
			}
		}
		return 0;
	}

	private void attachDedicated(Guest g) {
		for (String ded : g.statements("DEDICATE")) {
			String[] w = ded.split("\\s+");
			if (w.length < 3) {
				continue;
			}
			NetDevice d = osaDevices.get(w[2]);
			if (d != null) {
				d.attachedTo = g.name;
			}
			Volume v = volumes.get(w[2]);
			if (v != null && "FREE".equals(v.owner)) {
				v.owner = "ATTACHED";
				v.attachedTo = g.name;
				v.attachedVdev = w[1];
			}
		}
	}

	/** The first guest running a Linux installation, or null. */
	public synchronized Guest installingGuest() {
		for (Guest g : guests.values()) {
			if (g.installing != null) {
				return g;
			}
		}
		return null;
	}

	public synchronized List<Guest> activeGuests() {
		List<Guest> out = new ArrayList<Guest>();
		for (Guest g : guests.values()) {
			if (g.active) {
				out.add(g);
			}
		}
		return out;
	}

	/** Adds a guest from directory statements (Image_Create_DM). False when it exists. */
	public synchronized boolean createGuest(String name, List<String> directory) {
		String key = name.toUpperCase();
		if (guests.containsKey(key)) {
			return false;
		}
		Guest g = new Guest(key);
		for (String s : directory) {
			if (s.trim().length() > 0) {
				g.directory.add(s.trim().toUpperCase());
			}
		}
		guests.put(key, g);
		return true;
	}

	/**
	 * The directory manager's allocation of minidisks from a group: each "AMD vdev devtype AUTOG
	 * size group mode ..." or "MDISK vdev devtype AUTOG size group mode ..." becomes an MDISK on
	 * the first extent of that size free on a region of the group (after the minidisks of all
	 * guests). Other statements stay. Null when a group has no such space.
	 */
	public synchronized List<String> allocate(List<String> statements) {
		List<String> out = new ArrayList<String>();
		List<String[]> taken = new ArrayList<String[]>();
		for (Guest g : guests.values()) {
			for (String md : g.statements("MDISK")) {
				taken.add(md.split("\\s+"));
			}
		}
		for (String s : statements) {
			String[] w = s.trim().toUpperCase().split("\\s+");
			if (w.length < 6 || !(w[0].equals("AMD") || w[0].equals("MDISK")) || !w[3].equals("AUTOG")) {
				out.add(s);
				continue;
			}
			int size = Integer.parseInt(w[4]);
			String mdisk = null;
			for (Region r : regions.values()) {
				if (mdisk != null || !r.group.equalsIgnoreCase(w[5]) || !r.devType.startsWith(w[2])) {
					continue;
				}
				int start = r.start;
				boolean moved = true;
				while (moved && start + size <= r.start + r.size) {
					moved = false;
					for (String[] t : taken) {
						if (t.length > 5 && t[5].equalsIgnoreCase(r.volser) && t[3].matches("\\d+") && t[4].matches("\\d+")) {
							int tStart = Integer.parseInt(t[3]);
							int tEnd = tStart + Integer.parseInt(t[4]);
							if (start < tEnd && tStart < start + size) {
								start = tEnd;
								moved = true;
							}
						}
					}
				}
				if (start + size <= r.start + r.size) {
					w[0] = "MDISK";
					w[3] = String.format("%04d", start);
					w[5] = r.volser;
					mdisk = String.join(" ", w);
				}
			}
			if (mdisk == null) {
				return null;
			}
			out.add(mdisk);
			taken.add(mdisk.split("\\s+"));
		}
		return out;
	}

	/** Replaces a word of the guest's USER statement (2 = password, 4 = max storage). False when unknown. */
	public synchronized boolean setUserWord(String name, int index, String value) {
		Guest g = guest(name);
		if (g == null) {
			return false;
		}
		String[] w = g.directory.get(0).trim().split("\\s+");
		if (index >= w.length) {
			return false;
		}
		w[index] = value.toUpperCase();
		g.directory.set(0, String.join(" ", w));
		return true;
	}

	public synchronized boolean deleteGuest(String name) {
		return guests.remove(name.toUpperCase()) != null;
	}

	// ------------------------------------------------------------------ accounts

	public synchronized boolean authenticate(String user, String password) {
		if (user == null || password == null) {
			return false;
		}
		String known = accounts.get(user.trim().toUpperCase());
		return known != null && known.equals(password);
	}

	// ------------------------------------------------------------------ system text

	/** The service machine's own user ID for the given index (0 short, 1 long, 2 CSC). */
	public String serviceMachineUser(int index) {
		List<String> sm = list("system.servicemachines");
		return index < sm.size() ? sm.get(index) : "WAVEWRK";
	}

	/** CP QUERY CPLEVEL */
	public List<String> cpLevel() {
		List<String> out = new ArrayList<String>();
		out.add(get("system.cplevel"));
		out.add(get("system.cplevel.generated"));
		out.add(get("system.cplevel.ipl"));
		return out;
	}

	/** The SCSI disk a path (FCP device, target WWPN, LUN) reaches, or null. */
	public synchronized ScsiDisk scsiDisk(String fcp, String wwpn, String lun) {
		if (fcp == null || !fcpDevices.containsKey(fcp.toUpperCase())) {
			return null;
		}
		for (ScsiDisk d : scsiDisks) {
			if (d.wwpn.equalsIgnoreCase(wwpn) && d.lun.equalsIgnoreCase(lun)) {
				return d;
			}
		}
		return null;
	}

	/** Whether a real device number is taken (DASD, EDEV, FCP, OSA or HiperSockets). */
	public synchronized boolean deviceExists(String rdev) {
		String r = rdev.toUpperCase();
		return volumes.containsKey(r) || edevs.containsKey(r) || fcpDevices.containsKey(r) || osaDevices.containsKey(r) || hiperDevices.containsKey(r);
	}

	/** The directory-manager volume of a volser, or null when no region is defined on it. */
	public synchronized Volume volumeBySerial(String volser) {
		for (Volume v : volumes.values()) {
			if (v.volser.equalsIgnoreCase(volser)) {
				return v;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ CP-owned volumes, page and spool

	/** A page or spool extent of a CP-owned volume (CP QUERY ALLOC): its cylinders and the pages in use. */
	public static class Extent {
		public String rdev;
		/** PAGE or SPOOL */
		public String type;
		public int start;
		public int end;
		public int inUse;
		public boolean draining;

		/** 180 pages a 3390 cylinder */
		public int pages() {
			return (end - start + 1) * 180;
		}
	}

	/** the CP-owned slots in order (CP QUERY CPOWNED): the volser of each, "" for a reserved slot */
	public final List<String> cpownedSlots = new ArrayList<String>();
	public final List<Extent> extents = new ArrayList<Extent>();
	/** the short service machine's clone information files on its 0399 disk: guest name -> lines */
	public final Map<String, List<String>> cloneFiles = new LinkedHashMap<String, List<String>>();
	/** the service machines' parameters ("machine key" -> value) and authorized users (machine -> permission) */
	public final Map<String, String> smParameters = new LinkedHashMap<String, String>();
	public final Map<String, String> smAuthorized = new LinkedHashMap<String, String>();

	/** cpvolume.<rdev>=devtype volser cylinders PAGE|SPOOL first-cylinder last-cylinder pages-in-use; cpowned=volser,... */
	private void readCpOwned() {
		for (String d : list("cpvolumes")) {
			String[] w = get("cpvolume." + d).split("\\s+");
			Volume v = new Volume(d.toUpperCase());
			v.devType = w[0];
			v.volser = w[1];
			v.cylinders = Integer.parseInt(w[2]);
			v.owner = "CPOWNED";
			volumes.put(v.rdev, v);
			Extent e = new Extent();
			e.rdev = v.rdev;
			e.type = w[3].toUpperCase();
			e.start = Integer.parseInt(w[4]);
			e.end = Integer.parseInt(w[5]);
			e.inUse = Integer.parseInt(w[6]);
			extents.add(e);
		}
		for (String s : get("cpowned").split(",", -1)) {
			cpownedSlots.add(s.trim().toUpperCase());
		}
	}

	/** a size with its unit (K, M, G or T) in megabytes */
	static long megabytes(String size) {
		String s = size.toUpperCase();
		long n = Long.parseLong(s.replaceAll("[^0-9]", ""));
		return s.endsWith("G") ? n * 1024 : s.endsWith("K") ? n / 1024 : s.endsWith("T") ? n * 1024 * 1024 : n;
	}

	/** megabytes as CP shows a size: nG, nM or 0 */
	static String size(long mb) {
		return mb == 0 ? "0" : mb % 1024 == 0 ? mb / 1024 + "G" : mb + "M";
	}
}
