// Stand-in for z/VM (a host that commands other machines): the disks, LVM and file systems of its guests' Linux.
package com.DORTAFEN.WAVE.stubs.zvm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import com.DORTAFEN.WAVE.stubs.zvm.GuestSshServer.Result;

/**
 * Per guest: the DASD (minidisks) and SCSI disks online in its Linux with their kernel names and
 * partition 1, LVM physical volumes, volume groups (4 MB extents) and logical volumes, file
 * systems and mounts. Seeded from the guest's file systems (their minidisks online, partitioned,
 * mounted). Answers the lines the server's disk, LVM and file system jobs send; others are null.
 */
class GuestStorage {

	/** the programs answered here, as the /bin/ls probe finds them */
	static final List<String> PROGRAMS = Arrays.asList("/sbin/dasd_configure", "/sbin/dasdfmt", "/sbin/fdasd", "/sbin/fdisk",
			"/usr/sbin/partprobe", "/sbin/pvcreate", "/sbin/vgcreate", "/sbin/vgextend", "/sbin/lvcreate", "/sbin/lvextend", "/sbin/pvdisplay",
			"/sbin/vgdisplay", "/sbin/lvdisplay", "/sbin/mkfs.ext2", "/sbin/mkfs.ext3", "/sbin/mkfs.ext4", "/sbin/mkfs.xfs", "/sbin/mkfs.btrfs",
			"/sbin/resize2fs", "/sbin/e2fsck", "/usr/sbin/xfs_growfs", "/usr/sbin/btrfs", "/bin/mount", "/bin/umount");

	private static final int PE_KB = 4096;

	/** A disk of the Linux: a DASD (bus ID 0.0.vdev) or a SCSI LUN behind an FCP device. */
	private static class Disk {
		String name;
		/** its number among the disks of its kind (dasda 0, dasdb 1, ...; sda 0, ...) */
		int index;
		String busID;
		boolean eckd;
		long kb;
		boolean partitioned;
		/** SCSI: 0.0.fcp/0xwwpn/0xlun and the SCSI id h:c:t:l */
		String lunPath = "";
		String scsiID = "";
		String uniqueID = "";
	}

	/** The Linux storage of one guest. */
	private static class Linux {
		final Map<String, Disk> disks = new LinkedHashMap<String, Disk>();
		int scsiCount;
		/** physical volume (kernel node, e.g. dasdc1) -> its volume group ("" when none) */
		final Map<String, String> pvs = new LinkedHashMap<String, String>();
		/** physical volume -> extents allocated */
		final Map<String, Integer> pvUsed = new HashMap<String, Integer>();
		/** logical volume (/dev/vg/lv) -> {extents, dm minor} */
		final Map<String, int[]> lvs = new LinkedHashMap<String, int[]>();
		int dmCount;
		/** file systems: device node -> {type, size KB} */
		final Map<String, String[]> fss = new LinkedHashMap<String, String[]>();
		/** mounts: mount point -> device as mounted */
		final Map<String, String> mounts = new LinkedHashMap<String, String>();
		/** the minidisks of the guest's directory when its Linux started */
		final List<String> startMinidisks = new ArrayList<String>();
	}

	private final ZVMModel model;
	/** the guest's other files, as its cat reads them */
	private final BiFunction<ZVMModel.Guest, String, Result> files;
	/** the guest's network answers (its NFS mounts) */
	private final BiFunction<ZVMModel.Guest, String, Result> network;
	private final Map<String, Linux> byGuest = new HashMap<String, Linux>();

	GuestStorage(ZVMModel model, BiFunction<ZVMModel.Guest, String, Result> files, BiFunction<ZVMModel.Guest, String, Result> network) {
		this.model = model;
		this.files = files;
		this.network = network;
		synchronized (model) {
			for (ZVMModel.Guest g : model.guests.values()) {
				linux(g);
			}
		}
	}

	private static String vdev(String s) {
		String v = s.toUpperCase().replaceFirst("^0\\.0\\.", "");
		return String.format("%4s", v).replace(' ', '0');
	}

	/** The MDISK statement of a minidisk in the guest's virtual machine (its own, or the one it linked), or null */
	private String[] minidisk(ZVMModel.Guest g, Linux l, String vdev) {
		String owner = g.name;
		String ownerVdev = vdev;
		String link = g.links.get(vdev);
		if (link != null) {
			String[] w = link.split("\\s+");
			owner = w[0].equals("*") ? g.name : w[0];
			ownerVdev = w[1];
		} else if (!l.startMinidisks.contains(vdev)) {
			return null;
		}
		ZVMModel.Guest o = model.guest(owner);
		for (String md : o == null ? new ArrayList<String>() : o.statements("MDISK")) {
			String[] w = md.split("\\s+");
			if (vdev(w[1]).equals(ownerVdev)) return w;
		}
		return null;
	}

	/** a DASD brought online, named by its place among the guest's minidisks and links (dasda, dasdb, ...) */
	private Disk online(ZVMModel.Guest g, Linux l, String vdev, String[] mdisk) {
		Disk d = new Disk();
		java.util.TreeSet<String> all = new java.util.TreeSet<String>(g.links.keySet());
		for (String md : g.statements("MDISK")) {
			all.add(vdev(md.split("\\s+")[1]));
		}
		int n = all.headSet(vdev).size();
		d.index = n;
		d.name = "dasd" + (n < 26 ? "" : String.valueOf((char) ('a' + n / 26 - 1))) + (char) ('a' + n % 26);
		d.busID = "0.0." + vdev.toLowerCase();
		d.eckd = mdisk[2].startsWith("33");
		long size = mdisk[4].matches("\\d+") ? Long.parseLong(mdisk[4]) : 0;
		d.kb = d.eckd ? size * 15 * 12 * 4 : size / 2;
		l.disks.put(d.name, d);
		return d;
	}

	private Linux linux(ZVMModel.Guest g) {
		Linux l = byGuest.get(g.name);
		if (l == null) {
			l = new Linux();
			for (String md : g.statements("MDISK")) {
				l.startMinidisks.add(vdev(md.split("\\s+")[1]));
			}
			// the seed's file systems: their minidisks online and partitioned, mounted
			for (String[] fs : g.fileSystems) {
				String[] md = minidisk(g, l, vdev(fs[0]));
				if (md == null) continue;
				Disk d = online(g, l, vdev(fs[0]), md);
				d.partitioned = true;
				if (!"swap".equals(fs[2])) {
					l.fss.put(d.name + "1", new String[] { fs[2], String.valueOf(size(l, d.name + "1")) });
					l.mounts.put(fs[1], "/dev/disk/by-path/ccw-" + d.busID + "-part1");
				}
			}
			byGuest.put(g.name, l);
			g.linuxFiles.put("/etc/fstab", files.apply(g, "/etc/fstab").out);
		}
		return l;
	}

	private static Disk dasd(Linux l, String busID) {
		for (Disk d : l.disks.values()) {
			if (d.busID.equals(busID) && d.lunPath.isEmpty()) return d;
		}
		return null;
	}

	/** The kernel node of a device name (dasdc, dasdc1, sda1, /dev/vg/lv), or null when the Linux has no such device */
	private static String node(Linux l, String dev) {
		String d = dev.replace("\"", "").replace("'", "").replace("\\", "");
		if (d.startsWith("/dev/mapper/")) {
			String[] vl = d.substring(12).split("(?<!-)-(?!-)");
			d = vl.length == 2 ? "/dev/" + vl[0].replace("--", "-") + "/" + vl[1].replace("--", "-") : d;
		}
		if (l.lvs.containsKey(d)) return d;
		String part = "";
		if (d.endsWith("-part1")) {
			part = "1";
			d = d.substring(0, d.length() - 6);
		}
		if (d.startsWith("/dev/disk/by-path/")) {
			for (Disk disk : l.disks.values()) {
				if (d.equals("/dev/disk/by-path/" + byPath(disk))) {
					d = disk.name;
				}
			}
		}
		d = d.substring(d.lastIndexOf('/') + 1);
		if (part.length() == 0 && d.endsWith("1") && l.disks.containsKey(d.substring(0, d.length() - 1))) {
			part = "1";
			d = d.substring(0, d.length() - 1);
		}
		Disk disk = l.disks.get(d);
		if (disk == null || (part.length() > 0 && !disk.partitioned)) return null;
		return d + part;
	}

	private static String byPath(Disk d) {
		return "ccw-" + d.busID + (d.lunPath.length() > 0 ? "-zfcp-" + d.lunPath.substring(d.lunPath.indexOf('/') + 1).replace('/', ':') : "");
	}

	/** size in KB of a device node */
	private static long size(Linux l, String node) {
		int[] lv = l.lvs.get(node);
		if (lv != null) return (long) lv[0] * PE_KB;
		Disk d = l.disks.get(node.endsWith("1") && !l.disks.containsKey(node) ? node.substring(0, node.length() - 1) : node);
		if (d == null) return 0;
		if (d.name.equals(node)) return d.kb;
		return d.eckd ? d.kb - 2 * 12 * 4 : d.kb - 1024;
	}

	/** extents of a physical volume */
	private static int extents(Linux l, String pv) {
		return (int) ((size(l, pv) - 1024) / PE_KB);
	}

	private static List<String> pvsOf(Linux l, String vg) {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, String> e : l.pvs.entrySet()) {
			if (e.getValue().equals(vg)) out.add(e.getKey());
		}
		return out;
	}

	private static int free(Linux l, String pv) {
		return extents(l, pv) - l.pvUsed.getOrDefault(pv, 0);
	}

	/** takes up to n extents from the physical volumes in order; the extents taken */
	private static int allocate(Linux l, List<String> pvs, int n) {
		int taken = 0;
		for (String pv : pvs) {
			int t = Math.min(n - taken, free(l, pv));
			l.pvUsed.put(pv, l.pvUsed.getOrDefault(pv, 0) + t);
			taken += t;
		}
		return taken;
	}

	private static Result ok(String out) {
		return new Result(out, 0);
	}

	/** The answer to one command of the guest's shell (sudo and redirections taken off), or null when it is not one of these. */
	Result answer(ZVMModel.Guest g, String cmd, String in) {
		Linux l = linux(g);
		scsi(g, l);
		String[] w = cmd.trim().split("\\s+");
		String verb = w[0].substring(w[0].lastIndexOf('/') + 1);
		String last = w[w.length - 1];
		switch (verb) {
			case "vmcp":
			case "hcp":
				if (w.length == 3 && w[1].toUpperCase().matches("DET(ACH)?") && model.fcpDevices.containsKey(vdev(w[2])) && model.fcpDevices.get(vdev(w[2])).attachedTo.equals(g.name)) {
					// the FCP device attached to the guest: detached, with the ports and LUNs its Linux had on it
					model.fcpDevices.get(vdev(w[2])).attachedTo = "";
					g.linuxFiles.keySet().removeIf(f -> f.startsWith("/sys/bus/ccw/drivers/zfcp/0.0." + vdev(w[2]).toLowerCase() + "/"));
					scsi(g, l);
					return ok("FCP " + vdev(w[2]) + " DETACHED\n");
				}
				return w.length > 4 && w[1].equalsIgnoreCase("LINK") ? link(g, w) : null;
			case "cat":
				return w.length == 2 ? cat(g, l, w[1]) : null;
			case "test":
				// Here test -f succeeds for any device node this stub knows, just as -b does; the
				// real test is true for -f only on regular files, so a block device fails it.
				return w.length == 3 && (w[1].equals("-b") || w[1].equals("-f")) && node(l, w[2]) != null ? ok("") : null;
			case "ls":
				return ls(l, cmd);
			case "chccwdev":
			case "dasd_configure": {
				String bus = verb.equals("chccwdev") ? last.toLowerCase() : w[1].toLowerCase();
				boolean on = verb.equals("chccwdev") ? w[1].equals("-e") : w[2].equals("1");
				Disk d = dasd(l, bus);
				if (!on) {
					if (d != null) {
						wipe(l, d.name);
						l.disks.remove(d.name);
					}
					return verb.equals("chccwdev") ? ok("Setting device " + bus + " offline\nDone\n") : ok("");
				}
				if (d != null) return verb.equals("chccwdev") ? ok("Device is already online\n") : ok("");
				if (fcp(g).containsKey(vdev(bus))) return ok("Setting device " + bus + " online\nDone\n");
				String[] md = bus.startsWith("0.0.") ? minidisk(g, l, vdev(bus)) : null;
				if (md == null) return new Result("Device " + bus + " not found\nfailed\n", 1);
				online(g, l, vdev(bus), md);
				return verb.equals("chccwdev") ? ok("Setting device " + bus + " online\nDone\n") : ok("");
			}
			case "dasdfmt": {
				String n = node(l, last);
				// Here dasdfmt formats any DASD that is online, FBA included; the real dasdfmt
				// formats only ECKD DASD.
				if (n == null || !l.disks.containsKey(n)) return new Result("dasdfmt: Unable to open device " + last + ": No such file or directory\n", 1);
				wipe(l, n);
				return ok("Finished formatting the device.\nRereading the partition table... ok\n");
			}
			case "fdasd":
			case "fdisk": {
				String n = node(l, last);
				if (n == null || !l.disks.containsKey(n)) return new Result(verb + ": cannot open " + last + ": No such file or directory\n", 1);
				// Here both fdasd and fdisk make the single whole-disk partition 1 on any disk,
				// ignoring their options and standard input; the real fdasd handles only ECKD
				// DASD, and the real fdisk takes its layout from the interactive commands it
				// reads.
				l.disks.get(n).partitioned = true;
				return ok(verb.equals("fdasd") ? "auto-creating one partition for the whole disk...\nwriting volume label...\nwriting VTOC...\nrereading partition table...\n"
						: "Created a new partition 1 of type 'Linux'.\nThe partition table has been altered.\nSyncing disks.\n");
			}
			case "partprobe":
				// partprobe changes nothing in this stub, because partition 1 already shows once
				// fdasd or fdisk has run; the real partprobe asks the kernel to reread the
				// partition tables.
				return ok("");
			case "printf":
				// Here printf only drops one pair of enclosing single quotes and turns backslash-n
				// into newlines; the real printf also expands % conversions and its other escapes.
				return ok(cmd.trim().substring(w[0].length()).trim().replaceAll("^'(.*)'$", "$1").replace("\\n", "\n"));
			case "tee": {
				// a LUN added on a port of an FCP device (/sys/bus/ccw/devices/ stands for the zfcp driver's directory)
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("/sys/bus/ccw/devices/(0\\.0\\.[0-9a-f]{4})/(0x[0-9a-f]+)/unit_add").matcher(last);
				if (!m.matches()) return null;
				if (!fcp(g).containsKey(vdev(m.group(1)))) return new Result("tee: " + last + ": No such file or directory\n", 1);
				String port = "/sys/bus/ccw/drivers/zfcp/" + m.group(1) + "/" + m.group(2) + "/unit_add";
				g.linuxFiles.put(port, g.linuxFiles.getOrDefault(port, "") + (in == null ? "" : in));
				return ok(in == null ? "" : in);
			}
			case "udevadm":
				for (Disk d : l.disks.values()) {
					if (!d.lunPath.isEmpty() && w.length > 1 && w[1].equals("info") && (cmd.endsWith("--name=" + d.name) || cmd.endsWith("--name=/dev/" + d.name))) {
						return ok("P: /devices/css0/0.0.0000/" + d.busID + "/host" + d.scsiID.split(":")[0] + "/rport-" + d.scsiID.split(":")[0] + ":0-" + d.scsiID.split(":")[2]
								+ "/target" + d.scsiID.substring(0, d.scsiID.lastIndexOf(':')) + "/" + d.scsiID + "/block/" + d.name + "\nN: " + d.name + "\nS: disk/by-path/" + byPath(d)
								+ "\nE: DEVNAME=/dev/" + d.name + "\nE: DEVTYPE=disk\nE: ID_BUS=scsi\nE: ID_SERIAL=" + d.uniqueID + "\n");
					}
				}
				return null;
			case "pvcreate":
				return pvcreate(l, last);
			case "vgcreate":
			case "vgextend":
				return vg(l, verb, w);
			case "vgdisplay":
				return vgdisplay(l, w.length > 2 ? w[2] : null);
			case "pvdisplay":
				return pvdisplay(l, w.length > 2 ? w[2] : null);
			case "lvdisplay":
				return lvdisplay(l, w.length > 2 ? w[2] : null);
			case "lvcreate":
				return lvcreate(l, w);
			case "lvextend":
				return lvextend(l, w);
			case "resize2fs":
			case "xfs_growfs":
			case "btrfs":
				return resize(l, verb, w);
			case "e2fsck": {
				String n = node(l, last);
				// Here e2fsck passes on any recorded file system, XFS and Btrfs too; the real
				// e2fsck checks only ext2, ext3 and ext4 and fails on other superblocks.
				if (n == null || !l.fss.containsKey(n)) return new Result("e2fsck: No such file or directory while trying to open " + last + "\n", 8);
				return ok("Pass 1: Checking inodes, blocks, and sizes\nPass 2: Checking directory structure\nPass 3: Checking directory connectivity\n"
						+ "Pass 4: Checking reference counts\nPass 5: Checking group summary information\n");
			}
			case "mount": {
				if (w.length != 3) return null;
				String n = node(l, w[1]);
				if (n == null) return null;
				if (!l.fss.containsKey(n)) return new Result("mount: wrong fs type, bad option, bad superblock on " + w[1] + "\n", 32);
				if (g.linuxFiles.keySet().stream().noneMatch(f -> f.startsWith(dir(w[2])))) return new Result("mount: mount point " + w[2] + " does not exist\n", 32);
				if (l.mounts.containsKey(w[2])) return new Result("mount: " + w[2] + " is already mounted\n", 32);
				l.mounts.put(w[2], w[1]);
				return ok("");
			}
			case "umount":
				return w.length == 2 && l.mounts.remove(w[1]) != null ? ok("") : null;
			case "mkfs.ext2":
			case "mkfs.ext3":
			case "mkfs.ext4":
			case "mkfs.xfs":
			case "mkfs.btrfs": {
				String n = node(l, last);
				if (n == null) return new Result(verb + ": No such file or directory while trying to determine filesystem size\n", 1);
				l.fss.put(n, new String[] { verb.substring(5), String.valueOf(size(l, n)) });
				// Every mkfs.* verb prints this ext-style report in this stub, and a mounted
				// device is formatted too; the real mkfs.xfs and mkfs.btrfs print their own
				// reports, and the real mkfs.ext* refuses a mounted device.
				return ok("Creating filesystem with " + size(l, n) / 4 + " 4k blocks\nWriting superblocks and filesystem accounting information: done\n");
			}
			case "rpm":
				// This stub always gives the same package record with four fields; the real rpm
				// -qi reads the package database and prints more fields.
				return cmd.trim().equals(w[0] + " -qi e2fsprogs") ? ok("Name        : e2fsprogs\nVersion     : 1.42.11\nRelease     : 7.1\nArchitecture: s390x\n") : null;
			case "df":
				return df(l);
			default:
				return null;
		}
	}

	/** A disk formatted or set offline: its partition, the physical volumes, volume groups, logical volumes, file systems and mounts on it are gone */
	private static void wipe(Linux l, String disk) {
		l.disks.get(disk).partitioned = false;
		for (String pv : new ArrayList<String>(l.pvs.keySet())) {
			if (!pv.startsWith(disk) || !l.pvs.containsKey(pv)) continue;
			String vg = l.pvs.remove(pv);
			l.pvUsed.remove(pv);
			if (vg.length() == 0) continue;
			for (String other : pvsOf(l, vg)) {
				l.pvs.put(other, "");
				l.pvUsed.remove(other);
			}
			l.lvs.keySet().removeIf(lv -> lv.startsWith("/dev/" + vg + "/"));
		}
		l.fss.keySet().removeIf(n -> n.startsWith(disk) || (n.startsWith("/dev/") && !l.lvs.containsKey(n)));
		l.mounts.values().removeIf(dev -> fileSystem(l, dev) == null);
	}

	/** the file system on a device, or null */
	private static String[] fileSystem(Linux l, String dev) {
		String n = node(l, dev);
		return n == null ? null : l.fss.get(n);
	}

	private static String dir(String path) {
		return path.endsWith("/") ? path : path + "/";
	}

	private Result cat(ZVMModel.Guest g, Linux l, String file) {
		StringBuilder out = new StringBuilder();
		switch (file) {
			case "/proc/dasd/devices":
				// the bus ID stands between blanks, the dasd name is the 7th (ECKD) or 8th (FBA) word, as the server's callers read it
				for (Disk d : l.disks.values()) {
					if (d.lunPath.length() > 0) continue;
					int minor = 4 * d.index;
					out.append(String.format(" %s (%s) at (94: %d) is %-8s: active at blocksize: %d, %d blocks, %d MB%n", d.busID, d.eckd ? "ECKD" : "FBA ",
							minor, d.name, d.eckd ? 4096 : 512, d.eckd ? d.kb / 4 : d.kb * 2, d.kb / 1024));
				}
				return ok(out.toString());
			case "/proc/partitions":
				out.append("major minor  #blocks  name\n\n");
				for (Disk d : l.disks.values()) {
					int major = d.lunPath.length() > 0 ? 8 : 94;
					int minor = d.index * (major == 8 ? 16 : 4);
					out.append(String.format("%4d %7d %10d %s%n", major, minor, d.kb, d.name));
					if (d.partitioned) out.append(String.format("%4d %7d %10d %s1%n", major, minor + 1, size(l, d.name + "1"), d.name));
				}
				for (int[] lv : l.lvs.values()) {
					out.append(String.format("%4d %7d %10d dm-%d%n", 254, lv[1], (long) lv[0] * PE_KB, lv[1]));
				}
				return ok(out.toString());
			case "/proc/mounts":
				for (Map.Entry<String, String> m : l.mounts.entrySet()) {
					String[] fs = fileSystem(l, m.getValue());
					if (fs != null) out.append(m.getValue() + " " + m.getKey() + " " + fs[0] + " rw,relatime 0 0\n");
				}
				// and the NFS mounts of the guest's network
				Result nfs = network.apply(g, "cat " + file);
				for (String line : nfs == null ? new String[0] : nfs.out.split("\n")) {
					if (line.contains(" nfs ")) out.append(line).append('\n');
				}
				return ok(out.toString());
			default:
				for (Disk d : l.disks.values()) {
					if (file.equals("/sys/block/" + d.name + "/size")) return ok(d.kb * 2 + "\n");
				}
				return null;
		}
	}

	/** the guest's FCP devices: vdev -> real FCP device (DEDICATE statements of FCP devices, and those attached to it) */
	private Map<String, String> fcp(ZVMModel.Guest g) {
		Map<String, String> out = new java.util.TreeMap<String, String>();
		for (String st : g.statements("DEDICATE")) {
			String[] w = st.split("\\s+");
			if (w.length > 2 && model.fcpDevices.containsKey(w[2])) out.put(vdev(w[1]), w[2]);
		}
		for (ZVMModel.FcpDevice f : model.fcpDevices.values()) {
			if (f.attachedTo.equals(g.name)) out.put(f.rdev, f.rdev);
		}
		return out;
	}

	/** the SCSI disks of the LUNs added (unit_add) on the ports of the guest's FCP devices, with the SCSI ids lszfcp -D shows */
	private void scsi(ZVMModel.Guest g, Linux l) {
		List<String> ports = new ArrayList<String>();
		for (ZVMModel.ScsiDisk sd : model.scsiDisks) {
			if (!ports.contains(sd.wwpn.toLowerCase())) ports.add(sd.wwpn.toLowerCase());
		}
		for (Disk d : new ArrayList<Disk>(l.disks.values())) {
			if (d.lunPath.isEmpty() || fcp(g).containsKey(vdev(d.busID))) continue;
			wipe(l, d.name);
			l.disks.remove(d.name);
		}
		int host = 0;
		for (String fcp : fcp(g).keySet()) {
			String bus = "0.0." + fcp.toLowerCase();
			for (int target = 0; target < ports.size(); target++) {
				int lun = 0;
				for (String added : g.linuxFiles.getOrDefault("/sys/bus/ccw/drivers/zfcp/" + bus + "/0x" + ports.get(target) + "/unit_add", "").split("\n")) {
					if (added.trim().isEmpty()) continue;
					String path = bus + "/0x" + ports.get(target) + "/" + added.trim();
					String id = host + ":0:" + target + ":" + lun++;
					boolean known = false;
					for (Disk d : l.disks.values()) {
						known |= d.lunPath.equals(path);
					}
					for (ZVMModel.ScsiDisk sd : model.scsiDisks) {
						if (known || !sd.wwpn.equalsIgnoreCase(ports.get(target)) || !sd.lun.equalsIgnoreCase(added.trim().replaceFirst("^0x", ""))) continue;
						Disk d = new Disk();
						d.index = l.scsiCount++;
						d.name = "sd" + (char) ('a' + d.index);
						d.busID = bus;
						d.lunPath = path;
						d.scsiID = id;
						d.kb = sd.blocks / 2;
						d.uniqueID = sd.uniqueID;
						l.disks.put(d.name, d);
					}
				}
			}
			host++;
		}
	}

	/** CP LINK owner|* ovdev vdev [mode]: the owner's minidisk at vdev in the guest's virtual machine */
	private Result link(ZVMModel.Guest g, String[] w) {
		String owner = w[2].equals("*") ? g.name : w[2].toUpperCase();
		ZVMModel.Guest o = model.guest(owner);
		boolean found = false;
		for (String md : o == null ? new ArrayList<String>() : o.statements("MDISK")) {
			found |= vdev(md.split("\\s+")[1]).equals(vdev(w[3]));
		}
		if (linux(g).startMinidisks.contains(vdev(w[4])) || g.links.containsKey(vdev(w[4]))) return new Result("HCPLNK1004E Device " + vdev(w[4]) + " already defined\n", 1);
		if (!found) return new Result("HCPLNK040E Device " + vdev(w[3]) + " does not exist\n", 1);
		g.links.put(vdev(w[4]), owner + " " + vdev(w[3]) + " " + (w.length > 5 ? w[5].toUpperCase() : "RR"));
		return ok("");
	}

	/** ls -l of /dev/mapper/ and /dev/disk/by-path/, and the block device of a SCSI id */
	private static Result ls(Linux l, String cmd) {
		StringBuilder out = new StringBuilder();
		String c = cmd.trim().replaceAll("\\s+", " ");
		if (c.matches("\\S*ls -l /dev/mapper/?")) {
			out.append("total 0\ncrw------- 1 root root 10, 236 Dec 15 08:00 control\n");
			for (Map.Entry<String, int[]> lv : l.lvs.entrySet()) {
				String[] vl = lv.getKey().substring(5).split("/");
				out.append("lrwxrwxrwx 1 root root       7 Dec 15 08:00 " + vl[0].replace("-", "--") + "-" + vl[1].replace("-", "--") + " -> ../dm-" + lv.getValue()[1] + "\n");
			}
			return ok(out.toString());
		}
		if (c.matches("\\S*ls -l /dev/disk/by-path/?")) {
			out.append("total 0\n");
			for (Disk d : l.disks.values()) {
				out.append("lrwxrwxrwx 1 root root  9 Dec 15 08:00 " + byPath(d) + " -> ../../" + d.name + "\n");
				if (d.partitioned) out.append("lrwxrwxrwx 1 root root 10 Dec 15 08:00 " + byPath(d) + "-part1 -> ../../" + d.name + "1\n");
			}
			return ok(out.toString());
		}
		for (Disk d : l.disks.values()) {
			if (d.scsiID.length() > 0 && c.matches("\\S*ls /sys/bus/scsi/devices/" + d.scsiID + "/block/?")) return ok(d.name + "\n");
		}
		return null;
	}

	private static Result pvcreate(Linux l, String dev) {
		String n = node(l, dev);
		if (n == null) return new Result("  Device " + dev + " not found (or ignored by filtering).\n", 5);
		if (l.pvs.containsKey(n) && l.pvs.get(n).length() > 0) {
			return new Result("  Can't initialize physical volume \"" + dev + "\" of volume group \"" + l.pvs.get(n) + "\" without -ff\n", 5);
		}
		l.pvs.put(n, "");
		return ok("  Physical volume \"" + dev + "\" successfully created\n");
	}

	/** vgcreate / vgextend VG PV...: the PVs (made so when they are not) join the VG */
	private static Result vg(Linux l, String verb, String[] w) {
		if (w.length < 3) return new Result("  Please provide a volume group name\n", 3);
		String vg = w[1];
		boolean exists = l.pvs.containsValue(vg);
		if (verb.equals("vgcreate") && exists) return new Result("  A volume group called " + vg + " already exists.\n", 5);
		if (verb.equals("vgextend") && !exists) return new Result("  Volume group \"" + vg + "\" not found\n", 5);
		for (int i = 2; i < w.length; i++) {
			String n = node(l, w[i]);
			if (n == null) return new Result("  Device " + w[i] + " not found (or ignored by filtering).\n", 5);
			if (l.pvs.getOrDefault(n, "").length() > 0) return new Result("  Physical volume '" + w[i] + "' is already in volume group '" + l.pvs.get(n) + "'\n", 5);
		}
		for (int i = 2; i < w.length; i++) {
			l.pvs.put(node(l, w[i]), vg);
		}
		return ok("  Volume group \"" + vg + "\" successfully " + (verb.equals("vgcreate") ? "created" : "extended") + "\n");
	}

	/**
	 * vgdisplay, pvdisplay and lvdisplay always answer here in the colon-separated form that the
	 * real tools give only with -c, and the name is taken from the third word, as in vgdisplay -c
	 * NAME.
	 */
	private static Result vgdisplay(Linux l, String only) {
		StringBuilder out = new StringBuilder();
		for (String vg : new java.util.LinkedHashSet<String>(l.pvs.values())) {
			if (vg.length() == 0 || (only != null && !only.equals(vg))) continue;
			int total = 0;
			int used = 0;
			for (String pv : pvsOf(l, vg)) {
				total += extents(l, pv);
				used += l.pvUsed.getOrDefault(pv, 0);
			}
			int lvCount = 0;
			for (String lv : l.lvs.keySet()) {
				if (lv.startsWith("/dev/" + vg + "/")) lvCount++;
			}
			int pvCount = pvsOf(l, vg).size();
			out.append("  " + vg + ":r/w:772:-1:0:" + lvCount + ":" + lvCount + ":-1:0:" + pvCount + ":" + pvCount + ":" + (long) total * PE_KB + ":" + PE_KB + ":"
					+ total + ":" + used + ":" + (total - used) + ":" + uuid(vg) + "\n");
		}
		if (out.length() == 0) {
			return only == null ? ok("  No volume groups found\n") : new Result("  Volume group \"" + only + "\" not found\n", 5);
		}
		return ok(out.toString());
	}

	private static Result pvdisplay(Linux l, String only) {
		StringBuilder out = new StringBuilder();
		String n = only == null ? null : node(l, only);
		for (Map.Entry<String, String> pv : l.pvs.entrySet()) {
			if (only != null && !pv.getKey().equals(n)) continue;
			int total = extents(l, pv.getKey());
			int used = l.pvUsed.getOrDefault(pv.getKey(), 0);
			out.append("  /dev/" + pv.getKey() + ":" + pv.getValue() + ":" + size(l, pv.getKey()) * 2 + ":-1:8:8:-1:" + PE_KB + ":" + total + ":" + (total - used) + ":"
					+ used + ":" + uuid(pv.getKey()) + "\n");
		}
		if (out.length() == 0 && only != null) return new Result("  Failed to find physical volume \"" + only + "\".\n", 5);
		return ok(out.toString());
	}

	private static Result lvdisplay(Linux l, String vg) {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, int[]> lv : l.lvs.entrySet()) {
			String[] vl = lv.getKey().substring(5).split("/");
			// Here the argument filters by volume group name only, so a logical volume path
			// selects nothing; the real lvdisplay also accepts logical volume paths.
			if (vg != null && !vg.equals(vl[0])) continue;
			out.append("  " + lv.getKey() + ":" + vl[0] + ":3:1:-1:0:" + (long) lv.getValue()[0] * PE_KB * 2 + ":" + lv.getValue()[0] + ":-1:0:-1:254:" + lv.getValue()[1] + "\n");
		}
		return ok(out.toString());
	}

	/** lvcreate [-y] -l N|N%PVS|N%FREE|-L NM -n LV VG [PV...] */
	private static Result lvcreate(Linux l, String[] w) {
		String extents = null;
		String name = null;
		List<String> args = new ArrayList<String>();
		for (int i = 1; i < w.length; i++) {
			if (w[i].equals("-l") || w[i].equals("-L")) extents = (w[i].equals("-L") ? "M" : "") + w[++i];
			else if (w[i].equals("-n")) name = w[++i];
			else if (!w[i].startsWith("-")) args.add(w[i]);
		}
		if (extents == null || name == null || args.isEmpty()) return new Result("  Please specify either size or extents\n", 3);
		String vg = args.get(0);
		if (!l.pvs.containsValue(vg)) return new Result("  Volume group \"" + vg + "\" not found\n", 5);
		if (l.lvs.containsKey("/dev/" + vg + "/" + name)) return new Result("  Logical Volume \"" + name + "\" already exists in volume group \"" + vg + "\"\n", 5);
		List<String> pvs = new ArrayList<String>();
		for (String pv : args.subList(1, args.size())) {
			String n = node(l, pv);
			if (n == null || !vg.equals(l.pvs.get(n))) return new Result("  Physical Volume \"" + pv + "\" not found in Volume Group \"" + vg + "\".\n", 5);
			pvs.add(n);
		}
		if (pvs.isEmpty()) pvs = pvsOf(l, vg);
		int free = 0;
		for (String pv : pvs) {
			free += free(l, pv);
		}
		// Here -L keeps only its digits as MiB and drops any unit suffix, so -L 2G becomes (2 + 3)
		// / 4 = 1 extent; the real lvcreate honours unit suffixes. Any percentage is taken of the
		// free extents on the chosen PVs, so with 100 free, 50%VG gives 50; the real %VG is taken
		// of the whole group's size.
		int n = extents.startsWith("M") ? (Integer.parseInt(extents.substring(1).replaceAll("[^0-9]", "")) + 3) / 4
				: extents.contains("%") ? free * Integer.parseInt(extents.substring(0, extents.indexOf('%'))) / 100 : Integer.parseInt(extents);
		if (n == 0 || n > free) return new Result("  Insufficient free extents (" + free + ") in volume group " + vg + ": " + n + " required\n", 5);
		l.lvs.put("/dev/" + vg + "/" + name, new int[] { allocate(l, pvs, n), l.dmCount++ });
		return ok("  Logical volume \"" + name + "\" created.\n");
	}

	/** lvextend -l +N /dev/VG/LV [PV...] (N extents) */
	private static Result lvextend(Linux l, String[] w) {
		if (w.length < 4 || !w[1].equals("-l")) return new Result("  Please specify either size or extents but not both.\n", 3);
		int[] lv = l.lvs.get(w[3]);
		if (lv == null) return new Result("  Logical volume " + w[3] + " not found\n", 5);
		String vg = w[3].split("/")[2];
		List<String> pvs = new ArrayList<String>();
		for (int i = 4; i < w.length; i++) {
			String n = node(l, w[i]);
			if (n != null && vg.equals(l.pvs.get(n))) pvs.add(n);
		}
		if (pvs.isEmpty()) pvs = pvsOf(l, vg);
		int n = Integer.parseInt(w[2].replaceAll("[^0-9]", ""));
		int free = 0;
		for (String pv : pvs) {
			free += free(l, pv);
		}
		if (n > free) return new Result("  Insufficient free space: " + n + " extents needed, but only " + free + " available\n", 5);
		int before = lv[0];
		lv[0] += allocate(l, pvs, n);
		return ok("  Size of logical volume " + w[3].substring(5) + " changed from " + before * 4 + " MiB (" + before + " extents) to " + lv[0] * 4 + " MiB (" + lv[0]
				+ " extents).\n  Logical volume " + w[3].substring(5) + " successfully resized.\n");
	}

	/** resize2fs DEV, xfs_growfs MP, btrfs f resize max MP, btrfs device add DEV MP: the file system fills its device(s) */
	private static Result resize(Linux l, String verb, String[] w) {
		String dev = verb.equals("resize2fs") ? w[w.length - 1] : l.mounts.get(w[w.length - 1]);
		String n = dev == null ? null : node(l, dev);
		String[] fs = n == null ? null : l.fss.get(n);
		if (fs == null) return new Result(verb + ": No such file or directory while trying to open " + w[w.length - 1] + "\n", 1);
		long kb = size(l, n);
		if (verb.equals("btrfs") && w.length > 2 && w[1].equals("device")) {
			String added = node(l, w[3]);
			if (added == null) return new Result("ERROR: checking status of " + w[3] + ": No such file or directory\n", 1);
			kb = Long.parseLong(fs[1]) + size(l, added);
		}
		fs[1] = String.valueOf(kb);
		return ok(verb.equals("resize2fs") ? "The filesystem on " + dev + " is now " + kb / 4 + " (4k) blocks long.\n" : "data blocks changed to " + kb / 4 + "\n");
	}

	/** df -aTl: the mounted file systems */
	private static Result df(Linux l) {
		StringBuilder out = new StringBuilder("Filesystem     Type     1K-blocks    Used Available Use% Mounted on\n");
		out.append("proc           proc             0       0         0    - /proc\nsysfs          sysfs            0       0         0    - /sys\n");
		for (Map.Entry<String, String> m : l.mounts.entrySet()) {
			String[] fs = fileSystem(l, m.getValue());
			if (fs == null) continue;
			long kb = Long.parseLong(fs[1]);
			// Usage is always 5% of the size in this stub, printed in single-space columns; the
			// real df reports actual block usage in aligned columns.
			long used = kb / 20;
			out.append(String.format("%s %s %d %d %d %d%% %s%n", m.getValue(), fs[0], kb, used, kb - used, 5, m.getKey()));
		}
		return ok(out.toString());
	}

	/** an LVM UUID of a name (6-4-4-4-4-4-6 characters) */
	private static String uuid(String name) {
		// Here the UUID is Java's MD5-based name UUID, so the same name always gives the same
		// value; real LVM UUIDs are random.
		String h = java.util.UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", "");
		return h.substring(0, 6) + "-" + h.substring(6, 10) + "-" + h.substring(10, 14) + "-" + h.substring(14, 18) + "-" + h.substring(18, 22) + "-" + h.substring(22, 26) + "-" + h.substring(26);
	}
}
