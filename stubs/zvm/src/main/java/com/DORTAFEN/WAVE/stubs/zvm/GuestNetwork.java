// Stand-in for z/VM (a host that commands other machines): the network of its Linux guests (NICs, qeth devices, interfaces, routes) and their NFS mounts.
package com.DORTAFEN.WAVE.stubs.zvm;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.DORTAFEN.WAVE.stubs.zvm.GuestSshServer.Result;

/**
 * Per guest: its NICs (CP's online NICs, first those of its NICDEF statements), the qeth device
 * groups on them with their interface names (eth0, eth1, ... for those of its directory, each with
 * its ifcfg file), the interfaces with their state and addresses (the guest's IP on the interface
 * of its first NIC), the default route, and the directories of
 * this machine it mounted by NFS. Answers the network lines of the Linux jobs (vmcp NIC commands,
 * qeth_configure, lsqeth, ip, /proc/net/route), the ifcfg file edits (sed -i with
 * several expressions, grep -l, cp, mv) in the guest's Linux files, and a user script's
 * run (ping, mount, ls -l, the script with /bin/sh in the mounted directory, umount).
 */
public class GuestNetwork {

	/** the programs answered here (for the /bin/ls program probe) */
	static final List<String> PROGRAMS = Arrays.asList("/sbin/qeth_configure", "/sbin/lsqeth", "/bin/ping", "/bin/mount", "/bin/umount", "/bin/sh", "/bin/cp", "/bin/mv");

	/** A NIC: its type and the LAN or VSWITCH it is coupled to ("" when none). */
	static class Nic {
		String type;
		String owner = "";
		String lan = "";
		boolean vswitch;
	}

	/** An interface: up or down, its MAC, its addresses {ip/prefix, broadcast, label}, the NIC (read device) it runs on. */
	static class Iface {
		boolean up;
		String mac;
		String nic;
		final List<String[]> addrs = new ArrayList<String[]>();
	}

	/** A guest's network. */
	static class State {
		final Map<String, Nic> nics = new TreeMap<String, Nic>();
		/** qeth groups: read device (4 hex digits) -> interface name ("n/a" while offline) */
		final Map<String, String> qeth = new TreeMap<String, String>();
		final Map<String, Iface> ifaces = new LinkedHashMap<String, Iface>();
		/** the default route: {gateway, interface}, or null */
		String[] defaultRoute;
		/** NFS mounts: mount point -> directory of this machine */
		final Map<String, String> mounts = new LinkedHashMap<String, String>();
	}

	private final ZVMModel model;

	GuestNetwork(ZVMModel model) {
		this.model = model;
	}

	/** The IP addresses the guest's Linux has on the interfaces of a NIC (vdev). */
	static List<String> addresses(ZVMModel model, ZVMModel.Guest g, String vdev) {
		List<String> out = new ArrayList<String>();
		for (Iface i : state(model, g).ifaces.values()) {
			if (vdev(vdev).equals(i.nic)) {
				for (String[] a : i.addrs) out.add(a[0].substring(0, a[0].indexOf('/')));
			}
		}
		return out;
	}

	private State state(ZVMModel.Guest g) {
		return state(model, g);
	}

	/** The guest's network, made from its directory when first used. */
	private static State state(ZVMModel model, ZVMModel.Guest g) {
		if (g.network != null) return g.network;
		State s = new State();
		g.network = s;
		for (String st : g.statements("NICDEF")) {
			String[] w = st.split("\\s+");
			String vdev = String.format("%04X", Integer.parseInt(w[1], 16));
			Nic nic = new Nic();
			nic.type = "QDIO";
			for (int i = 2; i + 1 < w.length; i++) {
				if (w[i].equals("TYPE")) nic.type = w[i + 1];
				if (w[i].equals("LAN") && i + 2 < w.length) couple(model, nic, w[i + 1], w[i + 2]);
			}
			s.nics.put(vdev, nic);
			// the guest's Linux has each NIC of its directory online, its IP on the first one
			String eth = "eth" + s.qeth.size();
			s.qeth.put(vdev, eth);
			Iface i = iface(vdev);
			i.up = true;
			String ifcfg = "BOOTPROTO='static'\nSTARTMODE='auto'\nNAME='" + eth + "'\n";
			if (s.qeth.size() == 1 && g.ip != null && g.ip.length() > 0) {
				i.addrs.add(new String[] { g.ip + "/24", broadcast(g.ip, 24), eth });
				s.defaultRoute = new String[] { g.ip.substring(0, g.ip.lastIndexOf('.')) + ".1", eth };
				ifcfg += "IPADDR='" + g.ip + "'\nNETMASK='255.255.255.0'\n";
			}
			s.ifaces.put(eth, i);
			g.linuxFiles.putIfAbsent("/etc/sysconfig/network/ifcfg-" + eth, ifcfg);
		}
		return s;
	}

	private static void couple(ZVMModel model, Nic nic, String owner, String lan) {
		ZVMModel.Network n = model.networks.get(lan.toUpperCase());
		nic.owner = owner.toUpperCase();
		nic.lan = lan.toUpperCase();
		nic.vswitch = n != null && n.vswitch;
	}

	private static Iface iface(String vdev) {
		Iface i = new Iface();
		i.nic = vdev;
		i.mac = "02:00:00:00:" + vdev.substring(0, 2).toLowerCase() + ":" + vdev.substring(2).toLowerCase();
		return i;
	}

	/** One command of a pipeline (sudo and redirects taken off), or null when it is not one of the network's. */
	Result answer(ZVMModel.Guest g, String cmd, String in) {
		String[] w = cmd.split("\\s+");
		String verb = w[0].substring(w[0].lastIndexOf('/') + 1);
		State s = state(g);
		switch (verb) {
			case "vmcp":
			case "hcp":
				return cp(s, cmd.substring(w[0].length()).trim().toUpperCase().split("\\s+"));
			case "qeth_configure":
				return qethConfigure(s, w);
			case "lsqeth":
				return lsqeth(s);
			case "ip":
				return ip(s, w);
			case "sed":
				return sed(g, cmd);
			case "grep":
				return w.length > 3 && w[1].equals("-l") ? grepFiles(g, GuestSshServer.unquote(w[2]), Arrays.copyOfRange(w, 3, w.length)) : null;
			case "cp":
			case "mv":
				return copy(g, verb.equals("mv"), w);
			case "cat":
				if (w.length > 1 && w[1].equals("/proc/net/route")) return new Result(routes(s), 0);
				if (w.length > 1 && w[1].equals("/proc/mounts")) return new Result(mounts(g, s), 0);
				return null;
			case "ping":
				return isThisMachine(GuestSshServer.unquote(w[w.length - 1])) ? new Result("", 0)
						: new Result("2 packets transmitted, 0 received, 100% packet loss, time 4999ms\n", 1);
			case "mount":
				return mount(s, w);
			case "umount":
				return s.mounts.remove(w[w.length - 1]) == null ? null : new Result("", 0);
			case "ls":
				return w.length > 2 && w[1].equals("-l") && s.mounts.containsKey(w[2]) ? listMounted(s.mounts.get(w[2])) : null;
			default:
				// the site's network exit, when Init for WAVE put it on the guest
				if (w[0].startsWith("/usr/wave/exit/") && g.linuxFiles.containsKey(w[0])) return new Result("", 0);
				return null;
		}
	}

	// ------------------------------------------------------------------ CP (vmcp)

	/** DEFINE NIC, COUPLE, DETACH NIC and QUERY VIRTUAL NIC [ALL]; null for other CP commands */
	private Result cp(State s, String[] c) {
		String line = String.join(" ", c);
		if (line.matches("Q(UERY)? V(IRTUAL)? NIC( ALL)?")) {
			StringBuilder out = new StringBuilder();
			for (Map.Entry<String, Nic> e : s.nics.entrySet()) {
				Nic n = e.getValue();
				out.append("Adapter " + e.getKey() + ".P00 Type: " + n.type + "      Name: UNASSIGNED  Devices: 3\n");
				String mac = "02-00-00-00-" + e.getKey().substring(0, 2) + "-" + e.getKey().substring(2);
				out.append("  MAC: " + mac + "         " + (n.lan.isEmpty() ? "LAN: * None" : (n.vswitch ? "VSWITCH: " : "LAN: ") + n.owner + " " + n.lan) + "\n");
			}
			return new Result(out.toString(), 0);
		}
		if (line.matches("DEF(INE)? NIC [0-9A-F]{1,4}( TYPE \\S+)?")) {
			String vdev = vdev(c[2]);
			for (String other : s.nics.keySet()) {
				if (Math.abs(Integer.parseInt(other, 16) - Integer.parseInt(vdev, 16)) < 3) return new Result("HCPDNI2422E Device " + vdev + " already exists\n", 1);
			}
			Nic nic = new Nic();
			nic.type = c.length > 4 ? c[4] : "QDIO";
			s.nics.put(vdev, nic);
			return new Result("NIC " + vdev + " is created; devices " + vdev + "-" + vdev(Integer.toHexString(Integer.parseInt(vdev, 16) + 2)) + " defined\n", 0);
		}
		if (line.matches("COUPLE [0-9A-F]{1,4} (TO )?\\S+ \\S+")) {
			Nic nic = s.nics.get(vdev(c[1]));
			String owner = c[c.length - 2];
			String lan = c[c.length - 1];
			if (nic == null) return new Result("HCPCPL2411E NIC " + vdev(c[1]) + " does not exist\n", 1);
			if (!model.networks.containsKey(lan)) return new Result("HCPNDF6011E LAN " + owner + " " + lan + " does not exist\n", 1);
			couple(model, nic, owner, lan);
			return new Result("NIC " + vdev(c[1]) + " is connected to " + (nic.vswitch ? "VSWITCH " : "LAN ") + owner + " " + lan + "\n", 0);
		}
		if (line.matches("DET(ACH)? NIC [0-9A-F]{1,4}")) {
			String vdev = vdev(c[2]);
			if (s.nics.remove(vdev) == null) return new Result("HCPDTV040E Device " + vdev + " does not exist\n", 1);
			// its qeth group and the interfaces on it go with it
			s.qeth.remove(vdev);
			s.ifaces.values().removeIf(i -> vdev.equals(i.nic));
			return new Result("NIC " + vdev + " is destroyed; devices " + vdev + "-" + vdev(Integer.toHexString(Integer.parseInt(vdev, 16) + 2)) + " detached\n", 0);
		}
		return null;
	}

	private static String vdev(String dev) {
		String d = dev.toUpperCase();
		return String.format("%04X", Integer.parseInt(d.substring(d.lastIndexOf('.') + 1), 16));
	}

	// ------------------------------------------------------------------ qeth and interfaces

	/** qeth_configure [-l] -p portname read write data 1|0: groups the NIC's devices and names its interface */
	private Result qethConfigure(State s, String[] w) {
		List<String> devs = new ArrayList<String>();
		for (int i = 1; i < w.length; i++) {
			if (w[i].equals("-p")) i++;
			else if (w[i].startsWith("0.0.")) devs.add(vdev(w[i]));
		}
		if (devs.size() != 3 || !s.nics.containsKey(devs.get(0))) {
			return new Result("qeth_configure: Device " + (devs.isEmpty() ? "" : "0.0." + devs.get(0).toLowerCase()) + " does not exist\n", 1);
		}
		String read = devs.get(0);
		if (!"1".equals(w[w.length - 1])) {
			s.qeth.remove(read);
			s.ifaces.values().removeIf(i -> read.equals(i.nic));
			return new Result("", 0);
		}
		if (!s.qeth.containsKey(read)) {
			int n = 0;
			while (s.ifaces.containsKey("eth" + n)) n++;
			s.qeth.put(read, "eth" + n);
			s.ifaces.put("eth" + n, iface(read));
		}
		return new Result("", 0);
	}

	/** lsqeth -p: a line per qeth group, its interface in the third field */
	private static Result lsqeth(State s) {
		StringBuilder out = new StringBuilder("devices                    CHPID interface        cardtype       port chksum prio-q'ing rtr4 rtr6 lay'2 cnt\n"
				+ "-------------------------- ----- ---------------- -------------- ---- ------ ---------- ---- ---- ----- -----\n");
		for (Map.Entry<String, String> e : s.qeth.entrySet()) {
			int r = Integer.parseInt(e.getKey(), 16);
			String devs = String.format("0.0.%04x/0.0.%04x/0.0.%04x", r, r + 1, r + 2);
			out.append(String.format("%-26s x00   %-16s GuestLAN QDIO  0    sw     always_q_2 n/a  n/a  0     64%n", devs, e.getValue()));
		}
		return new Result(out.toString(), 0);
	}

	/** ip link set|add, ip addr add|del, ip route replace default, ip -o link|addr show */
	private Result ip(State s, String[] w) {
		String line = String.join(" ", w).substring(w[0].length()).trim();
		Matcher m;
		if (line.equals("-o link show")) {
			StringBuilder out = new StringBuilder();
			int n = 2;
			for (Map.Entry<String, Iface> e : s.ifaces.entrySet()) {
				Iface i = e.getValue();
				out.append(n++ + ": " + e.getKey() + ": <BROADCAST,MULTICAST" + (i.up ? ",UP,LOWER_UP" : "") + "> mtu 1492 qdisc pfifo_fast state " + (i.up ? "UP" : "DOWN")
						+ " mode DEFAULT group default qlen 1000\\    link/ether " + i.mac + " brd ff:ff:ff:ff:ff:ff\n");
			}
			return new Result(out.toString(), 0);
		}
		if (line.matches("-o -4 addr show")) {
			StringBuilder out = new StringBuilder();
			int n = 2;
			for (Map.Entry<String, Iface> e : s.ifaces.entrySet()) {
				for (String[] a : e.getValue().addrs) {
					out.append(n + ": " + e.getKey() + "    inet " + a[0] + (a[1].isEmpty() ? "" : " brd " + a[1]) + " scope global " + a[2] + "\\       valid_lft forever preferred_lft forever\n");
				}
				n++;
			}
			return new Result(out.toString(), 0);
		}
		if ((m = Pattern.compile("link set dev (\\S+) (up|down)").matcher(line)).matches()) {
			Iface i = s.ifaces.get(m.group(1));
			if (i == null) return noDevice(m.group(1));
			i.up = m.group(2).equals("up");
			return new Result("", 0);
		}
		if ((m = Pattern.compile("link add link (\\S+) name (\\S+) type vlan id (\\d+)").matcher(line)).matches()) {
			Iface base = s.ifaces.get(m.group(1));
			if (base == null) return noDevice(m.group(1));
			if (s.ifaces.containsKey(m.group(2))) return new Result("RTNETLINK answers: File exists\n", 2);
			s.ifaces.put(m.group(2), iface(base.nic));
			return new Result("", 0);
		}
		if ((m = Pattern.compile("addr (add|del) (\\S+)(?: broadcast (\\S+))? dev (\\S+)(?: label (\\S+))?").matcher(line)).matches()) {
			Iface i = s.ifaces.get(m.group(4));
			if (i == null) return noDevice(m.group(4));
			String[] held = null;
			for (String[] a : i.addrs) {
				if (a[0].equals(m.group(2))) held = a;
			}
			if (m.group(1).equals("add")) {
				if (held != null) return new Result("RTNETLINK answers: File exists\n", 2);
				String[] ip = m.group(2).split("/");
				i.addrs.add(new String[] { m.group(2), m.group(3) != null ? m.group(3) : broadcast(ip[0], Integer.parseInt(ip[1])), m.group(5) != null ? m.group(5) : m.group(4) });
			} else {
				if (held == null) return new Result("RTNETLINK answers: Cannot assign requested address\n", 2);
				i.addrs.remove(held);
			}
			return new Result("", 0);
		}
		if ((m = Pattern.compile("route (?:replace|add) default via (\\S+) dev (\\S+)").matcher(line)).matches()) {
			if (!s.ifaces.containsKey(m.group(2))) return noDevice(m.group(2));
			s.defaultRoute = new String[] { m.group(1), m.group(2) };
			return new Result("", 0);
		}
		return new Result("Error: either \"local\" is duplicate, or \"" + (w.length > 1 ? w[w.length - 1] : "") + "\" is a garbage.\n", 1);
	}

	private static Result noDevice(String dev) {
		return new Result("Cannot find device \"" + dev + "\"\n", 1);
	}

	private static long address(String ip) {
		long a = 0;
		for (String o : ip.split("\\.")) a = (a << 8) | Integer.parseInt(o);
		return a;
	}

	private static long mask(int prefix) {
		return prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
	}

	private static String dotted(long a) {
		return (a >> 24 & 0xFF) + "." + (a >> 16 & 0xFF) + "." + (a >> 8 & 0xFF) + "." + (a & 0xFF);
	}

	private static String broadcast(String ip, int prefix) {
		return dotted(address(ip) | (~mask(prefix) & 0xFFFFFFFFL));
	}

	/** an address as /proc/net/route writes it: 8 hex digits, little-endian */
	private static String hex(long a) {
		return String.format("%08X", Long.reverseBytes(a) >>> 32);
	}

	/** /proc/net/route: the default route and a route to the network of each address of an interface that is up */
	private static String routes(State s) {
		StringBuilder out = new StringBuilder("Iface\tDestination\tGateway \tFlags\tRefCnt\tUse\tMetric\tMask\t\tMTU\tWindow\tIRTT\n");
		String row = "%s\t%s\t%s\t%04X\t0\t0\t0\t%s\t0\t0\t0\n";
		if (s.defaultRoute != null && s.ifaces.containsKey(s.defaultRoute[1]) && s.ifaces.get(s.defaultRoute[1]).up) {
			out.append(String.format(row, s.defaultRoute[1], "00000000", hex(address(s.defaultRoute[0])), 3, "00000000"));
		}
		for (Map.Entry<String, Iface> e : s.ifaces.entrySet()) {
			if (!e.getValue().up) continue;
			for (String[] a : e.getValue().addrs) {
				String[] ip = a[0].split("/");
				long mask = mask(Integer.parseInt(ip[1]));
				out.append(String.format(row, e.getKey(), hex(address(ip[0]) & mask), "00000000", 1, hex(mask)));
			}
		}
		return out.toString();
	}

	// ------------------------------------------------------------------ files

	/** sed -i [-e] 's<d>re<d>replacement<d>[g]' ... file: each expression on each line of the file (basic regular expressions) */
	private Result sed(ZVMModel.Guest g, String cmd) {
		List<String> exprs = new ArrayList<String>();
		Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(cmd);
		while (m.find()) exprs.add(m.group(1) != null ? m.group(1) : m.group(2));
		String file = exprs.get(exprs.size() - 1);
		if (!g.linuxFiles.containsKey(file)) return new Result("sed: can't read " + file + ": No such file or directory\n", 2);
		String text = g.linuxFiles.get(file);
		for (String e : exprs.subList(1, exprs.size() - 1)) {
			if (!e.startsWith("s") || e.length() < 2) continue;
			String d = Pattern.quote(e.substring(1, 2));
			String[] parts = e.substring(2).split("(?<!\\\\)" + d, -1);
			Pattern re = Pattern.compile(parts[0].replace("\\(", "(").replace("\\)", ")").replace("\\?", "?").replace("\\{", "{").replace("\\}", "}"));
			String rep = parts[1].replaceAll("\\\\([0-9])", "\\$$1");
			List<String> lines = new ArrayList<String>();
			for (String l : text.split("\n", -1)) {
				Matcher lm = re.matcher(l);
				lines.add(parts.length > 2 && parts[2].contains("g") ? lm.replaceAll(rep) : lm.replaceFirst(rep));
			}
			text = String.join("\n", lines);
		}
		g.linuxFiles.put(file, text);
		return new Result("", 0);
	}

	/** grep -l pattern files (a trailing * a prefix): the files that hold the pattern */
	private static Result grepFiles(ZVMModel.Guest g, String pattern, String[] files) {
		StringBuilder out = new StringBuilder();
		Pattern p = Pattern.compile(pattern);
		for (String f : files) {
			String prefix = f.endsWith("*") ? f.substring(0, f.length() - 1) : f;
			for (Map.Entry<String, String> e : g.linuxFiles.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
				if ((f.endsWith("*") || e.getKey().equals(f)) && !e.getKey().endsWith("/") && p.matcher(e.getValue()).find()) out.append(e.getKey()).append('\n');
			}
		}
		return new Result(out.toString(), out.length() > 0 ? 0 : 1);
	}

	/** cp / mv [-f] source target of a file */
	private static Result copy(ZVMModel.Guest g, boolean move, String[] w) {
		String from = w[w.length - 2];
		String text = move ? g.linuxFiles.remove(from) : g.linuxFiles.get(from);
		if (text == null) return new Result(w[0] + ": cannot stat '" + from + "': No such file or directory\n", 1);
		g.linuxFiles.put(w[w.length - 1], text);
		return new Result("", 0);
	}

	// ------------------------------------------------------------------ NFS and scripts

	/** whether an address is one of this machine's (the only NFS server the guests reach) */
	private static boolean isThisMachine(String host) {
		try {
			InetAddress a = InetAddress.getByName(host);
			return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** mount server:directory mountpoint: a directory this machine has stands for its export */
	private static Result mount(State s, String[] w) {
		String source = w.length > 2 ? w[w.length - 2] : "";
		String mp = w[w.length - 1];
		int colon = source.indexOf(':');
		if (colon < 0) return null;
		if (!isThisMachine(source.substring(0, colon)) || !new File(source.substring(colon + 1)).isDirectory()) {
			return new Result("mount.nfs: access denied by server while mounting " + source + "\n", 32);
		}
		if (s.mounts.containsKey(mp)) return new Result("mount.nfs: " + mp + " is busy or already mounted\n", 32);
		s.mounts.put(mp, source);
		return new Result("", 0);
	}

	/** /proc/mounts: the guest's file systems and its NFS mounts */
	private static String mounts(ZVMModel.Guest g, State s) {
		StringBuilder out = new StringBuilder();
		for (String[] fs : g.fileSystems) {
			if (!fs[2].equals("swap")) out.append("/dev/disk/by-path/ccw-0.0." + fs[0].toLowerCase() + "-part1 " + fs[1] + " " + fs[2] + " rw,relatime 0 0\n");
		}
		for (Map.Entry<String, String> e : s.mounts.entrySet()) {
			out.append(e.getValue() + " " + e.getKey() + " nfs rw,relatime,vers=3,proto=tcp 0 0\n");
		}
		return out.toString();
	}

	/** ls -l of a mounted directory: its entries as this machine has them */
	private static Result listMounted(String source) {
		File[] files = new File(source.substring(source.indexOf(':') + 1)).listFiles();
		StringBuilder out = new StringBuilder("total " + (files == null ? 0 : files.length) + "\n");
		for (File f : files == null ? new File[0] : files) {
			out.append(String.format("%srwxr-xr-x 1 root root %8d %tb %<2td %<tH:%<tM %s%n", f.isDirectory() ? "d" : "-", f.length(), f.lastModified(), f.getName()));
		}
		return new Result(out.toString(), 0);
	}

	private static final Pattern SCRIPT = Pattern.compile("cd '([^']*)' && /bin/sh (-x )?'\\./([^']*)' ?(.*); echo \"Script (.*) finished with return code: \\$\\?\"");

	/** cd 'mountpoint' && /bin/sh [-x] './script' parms; echo "Script script finished with return code: $?": the script run with /bin/sh in the mounted directory */
	Result script(ZVMModel.Guest g, String commandLine) {
		Matcher m = SCRIPT.matcher(commandLine.trim());
		if (!m.matches()) return null;
		String source;
		synchronized (model) {
			source = state(g).mounts.get(m.group(1));
		}
		if (source == null) return new Result("bash: line 1: cd: " + m.group(1) + ": No such file or directory\nScript " + m.group(5) + " finished with return code: 1\n", 0);
		List<String> args = new ArrayList<String>(Arrays.asList("/bin/sh"));
		if (m.group(2) != null) args.add("-x");
		args.add("./" + m.group(3));
		for (String parm : m.group(4).trim().split("\\s+")) {
			if (!parm.isEmpty()) args.add(GuestSshServer.unquote(parm));
		}
		try {
			Process process = new ProcessBuilder(args).directory(new File(source.substring(source.indexOf(':') + 1))).redirectErrorStream(true).start();
			process.getOutputStream().close();
			String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			return new Result(out + "Script " + m.group(5) + " finished with return code: " + process.exitValue() + "\n", 0);
		} catch (Exception e) {
			return new Result("/bin/sh: " + e.getMessage() + "\nScript " + m.group(5) + " finished with return code: 126\n", 0);
		}
	}
}
