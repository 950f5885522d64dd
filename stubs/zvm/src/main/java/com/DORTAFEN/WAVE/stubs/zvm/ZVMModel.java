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
 * profiles and prototypes, real DASD, directory-manager regions, guest LANs, VSWITCHes and OSA
 * devices. Seeded from a properties file; the protocol servers read and change it. All access goes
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
		readNetDevices("osa", osaDevices);
		readNetDevices("hiper", hiperDevices);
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
		return 0;
	}

	/** Logs the guest off (SIGNAL SHUTDOWN or FORCE). Returns 0, or 45 when not logged on. */
	public synchronized int logoff(String name) {
		Guest g = guest(name);
		if (g == null || !g.active) {
			return 45;
		}
		g.active = false;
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

	/** The directory-manager volume of a volser, or null when no region is defined on it. */
	public synchronized Volume volumeBySerial(String volser) {
		for (Volume v : volumes.values()) {
			if (v.volser.equalsIgnoreCase(volser)) {
				return v;
			}
		}
		return null;
	}
}
