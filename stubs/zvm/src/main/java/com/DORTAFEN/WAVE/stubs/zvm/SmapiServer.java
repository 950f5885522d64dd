// Stand-in for z/VM (a host that commands other machines): its SMAPI socket server.
package com.DORTAFEN.WAVE.stubs.zvm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers SMAPI requests as the server's VMSocketAPIParameters* classes write them: a big-endian
 * int total length, then int-length-prefixed function name, user and password, then the function's
 * own fields. The reply is int request verification ID, int output length, int request ID, int RC,
 * int RS and a body of output length - 12 bytes, as the VMSocketAPIResponseParser* classes read it.
 * One request per connection.
 */
public class SmapiServer implements Runnable {

	private final ZVMModel model;
	private final ServerSocket server;
	private final AtomicInteger requestIds = new AtomicInteger(1000);

	public SmapiServer(ZVMModel model, InetAddress bind, int port) throws IOException {
		this.model = model;
		this.server = new ServerSocket(port, 50, bind);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "smapi-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					System.err.println("SMAPI accept failed: " + e);
				}
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	/** The fields of one request. */
	static class Request {
		String function;
		String user;
		String password;
		ByteBuffer rest;

		String nextString() {
			if (rest.remaining() < 4) {
				return null;
			}
			int len = rest.getInt();
			if (len < 0 || len > rest.remaining()) {
				return null;
			}
			byte[] b = new byte[len];
			rest.get(b);
			return new String(b, StandardCharsets.ISO_8859_1);
		}

		int nextInt() {
			return rest.remaining() >= 4 ? rest.getInt() : -1;
		}

		int nextByte() {
			return rest.remaining() >= 1 ? rest.get() : -1;
		}

		/** int total length, then int length + text for each record */
		List<String> nextRecords() {
			int arrayLen = nextInt();
			List<String> records = new ArrayList<String>();
			while (arrayLen > 0) {
				String rec = nextString();
				if (rec == null) {
					break;
				}
				records.add(rec);
				arrayLen -= 4 + rec.length();
			}
			return records;
		}
	}

	/** A reply: return code, reason code and body. */
	static class Reply {
		final int rc;
		final int rs;
		final byte[] body;

		Reply(int rc, int rs, byte[] body) {
			this.rc = rc;
			this.rs = rs;
			this.body = body == null ? new byte[0] : body;
		}

		Reply(int rc, int rs) {
			this(rc, rs, null);
		}
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			int total = in.readInt();
			byte[] data = new byte[total];
			in.readFully(data);
			Request req = new Request();
			req.rest = ByteBuffer.wrap(data);
			req.function = req.nextString();
			req.user = req.nextString();
			req.password = req.nextString();
			Reply reply = handle(req);
			int requestId = requestIds.incrementAndGet();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			out.writeInt(requestId);                 // request verification ID
			out.writeInt(12 + reply.body.length);    // output length
			out.writeInt(requestId);                 // request ID
			out.writeInt(reply.rc);
			out.writeInt(reply.rs);
			out.write(reply.body);
			out.flush();
			// one write, so the body is already buffered when the client checks available()
			sock.getOutputStream().write(buf.toByteArray());
			sock.getOutputStream().flush();
			// wait for the client to close, so the reply is not cut off by a reset
			sock.setSoTimeout(5000);
			try {
				while (sock.getInputStream().read() >= 0) {
					// discard
				}
			} catch (IOException e) {
				// client gone or idle
			}
		} catch (IOException e) {
			// connect probes (apiServerCheckStatus) close without sending a request
		}
	}

	Reply handle(Request req) throws IOException {
		if (req.function == null) {
			return new Reply(900, 32);
		}
		// Check_Authentication carries the user and password to check in place of the caller's
		if (!model.authenticate(req.user, req.password)) {
			return new Reply(120, 0);
		}
		switch (req.function) {
			case "Check_Authentication":
				return new Reply(0, 0);
			case "Query_Directory_Manager_Level_DM":
				return dmLevel();
			case "Image_Query_DM":
				return imageQuery(req.nextString());
			case "Profile_Query_DM":
				return profileQuery(req.nextString());
			case "Prototype_Name_Query_DM":
				return recordArray(new ArrayList<String>(model.prototypes.keySet()));
			case "Prototype_Query_DM":
				return prototypeQuery(req.nextString());
			case "Image_Activate":
				return activate(req.nextString());
			case "Image_Deactivate":
				return deactivate(req.nextString());
			case "Image_Status_Query":
				return status(req.nextString());
			case "Image_Create_DM":
				return create(req);
			case "Image_Delete_DM":
				return delete(req.nextString());
			case "Image_Lock_DM":
				return lock(req.nextString(), true);
			case "Image_Unlock_DM":
				return lock(req.nextString(), false);
			case "Image_Volume_Space_Query_Extended_DM":
				return volumeSpaceQuery(req);
			case "Image_Definition_Update_DM":
				return definitionUpdate(req.nextString(), req.nextString());
			case "Image_Password_Set_DM":
				return passwordSet(req.nextString(), req.nextString());
			case "Prototype_Create_DM":
				return prototypeStore(req.nextString(), req.nextRecords(), true);
			case "Prototype_Replace_DM":
				return prototypeStore(req.nextString(), req.nextRecords(), false);
			case "Prototype_Delete_DM":
				return prototypeDelete(req.nextString());
			case "Virtual_Network_Adapter_Create_DM":
				return adapterCreate(req);
			case "Virtual_Network_Adapter_Connect_LAN_DM":
				return adapterConnect(req.nextString(), req.nextString(), req.nextString(), req.nextString());
			case "Image_Volume_Space_Define_DM":
				return spaceDefine(req);
			case "Image_Volume_Space_Remove_DM":
				return spaceRemove(req);
			case "System_SCSI_Disk_Add":
				return scsiDiskAdd(req);
			case "System_SCSI_Disk_Delete":
				return scsiDiskDelete(req);
			case "System_FCP_Free_Query":
				return fcpFreeQuery(req);
			// the guest's directory statements and the DASD space
			case "Image_CPU_Define_DM":
				return cpuDefine(req.nextString(), req.nextString());
			case "Image_CPU_Delete_DM":
				return removeStatement(req.nextString(), "CPU", req.nextString(), 400, 4);
			case "Image_Definition_Delete_DM":
				return definitionDelete(req.nextString(), req.nextString());
			case "Image_Replace_DM":
				return replace(req.nextString(), req.nextRecords());
			case "Image_Disk_Create_DM":
				return diskCreate(req);
			case "Image_Disk_Delete_DM":
				return removeStatement(req.nextString(), "MDISK", req.nextString(), 408, 8);
			case "Image_Volume_Space_Query_DM":
				return spaceQuery(req);
			case "Image_Definition_Query_DM":
				return definitionQuery(req.nextString(), req.nextString());
			case "Virtual_Network_Adapter_Delete_DM":
				return removeStatement(req.nextString(), "NICDEF", req.nextString(), 404, 8);
			case "Image_Device_Dedicate_DM":
				return dedicate(req.nextString(), req.nextString(), req.nextString(), req.nextByte());
			case "Image_IPL_Set_DM":
				return iplSet(req.nextString(), req.nextString(), req.nextString());
			case "Image_IPL_Delete_DM":
				return removeStatement(req.nextString(), "IPL", null, 0, 0);
			case "Image_SCSI_Characteristics_Define_DM":
				return loaddev(req);
			default:
				// function not known to this server
				return new Reply(900, 12);
		}
	}

	private static byte[] lengthPrefixed(String text) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
		out.writeInt(b.length);
		out.write(b);
		return buf.toByteArray();
	}

	/** int array length, then int length + record for each record */
	private static Reply recordArray(List<String> records) throws IOException {
		ByteArrayOutputStream array = new ByteArrayOutputStream();
		for (String r : records) {
			array.write(lengthPrefixed(r));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeInt(array.size());
		out.write(array.toByteArray());
		return new Reply(0, 0, buf.toByteArray());
	}

	private Reply dmLevel() throws IOException {
		return new Reply(0, 0, lengthPrefixed(model.get("system.dirmanager.level")));
	}

	private Reply imageQuery(String target) throws IOException {
		ZVMModel.Guest g = model.guest(target);
		if (g == null) {
			// the directory manager reviews profile entries by their name too
			return profileQuery(target);
		}
		synchronized (model) {
			return recordArray(new ArrayList<String>(g.directory));
		}
	}

	private Reply profileQuery(String target) throws IOException {
		List<String> prof = target == null ? null : model.profiles.get(target.trim().toUpperCase());
		if (prof == null) {
			return new Reply(400, 4);
		}
		return recordArray(prof);
	}

	private Reply prototypeQuery(String target) throws IOException {
		List<String> proto = target == null ? null : model.prototypes.get(target.trim().toUpperCase());
		if (proto == null) {
			return new Reply(416, 4);
		}
		return recordArray(proto);
	}

	/** int count done, int count not done, int failing array length (0) */
	private static byte[] counts(int done) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeInt(done);
		out.writeInt(0);
		out.writeInt(0);
		return buf.toByteArray();
	}

	private Reply activate(String target) throws IOException {
		int cp = model.logon(target);
		if (cp == 53) {
			return new Reply(200, 4);
		}
		if (cp == 54) {
			return new Reply(200, 8);
		}
		return new Reply(0, 0, counts(1));
	}

	private Reply deactivate(String target) throws IOException {
		if (model.guest(target) == null) {
			return new Reply(200, 4);
		}
		if (model.logoff(target) == 45) {
			return new Reply(200, 12);
		}
		return new Reply(0, 0, counts(1));
	}

	private Reply status(String target) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null) {
			return new Reply(200, 4);
		}
		synchronized (model) {
			return g.active ? new Reply(0, 0) : new Reply(0, 12);
		}
	}

	private Reply create(Request req) {
		String target = req.nextString();
		String prototype = req.nextString();
		String initPass = req.nextString();
		String account = req.nextString();
		int arrayLen = req.nextInt();
		List<String> records = new ArrayList<String>();
		while (arrayLen > 0) {
			String rec = req.nextString();
			if (rec == null) {
				break;
			}
			records.add(rec);
			arrayLen -= 4 + rec.length();
		}
		if (target == null || target.trim().length() == 0) {
			return new Reply(24, 0);
		}
		if (records.isEmpty() && prototype != null && prototype.trim().length() > 0) {
			List<String> proto = model.prototypes.get(prototype.trim().toUpperCase());
			if (proto == null) {
				return new Reply(416, 4);
			}
			for (String line : proto) {
				String[] w = line.split("\\s+");
				if (w[0].equals("USER") && w.length > 2) {
					w[1] = target.trim().toUpperCase();
					w[2] = initPass == null || initPass.isEmpty() ? "NOLOG" : initPass.toUpperCase();
					line = String.join(" ", w);
				}
				records.add(line);
			}
			if (account != null && account.trim().length() > 0) {
				records.add("ACCOUNT " + account.trim().toUpperCase());
			}
		}
		records = model.allocate(records);
		if (records == null) {
			// the directory manager found no space of that size in the group
			return new Reply(596, 0);
		}
		if (!model.createGuest(target.trim(), records)) {
			return new Reply(400, 8);
		}
		return new Reply(0, 0);
	}

	private Reply delete(String target) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			if (g.active) {
				return new Reply(400, 12);
			}
		}
		model.deleteGuest(g.name);
		return new Reply(0, 0);
	}

	private Reply lock(String target, boolean lock) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			g.locked = lock;
		}
		return new Reply(0, 0);
	}

	/**
	 * Fields: target, then int length + "query_type=q\0entry_type=e\0entry_names=n\0". Body: the
	 * records, NUL-separated (the parser reads the whole rest as text and splits on NUL).
	 */
	private Reply volumeSpaceQuery(Request req) {
		req.nextString(); // target
		String opts = req.nextString();
		String queryType = "1", entryType = "1", names = "*";
		if (opts != null) {
			for (String o : opts.split("\0")) {
				if (o.startsWith("query_type=")) queryType = o.substring(11);
				if (o.startsWith("entry_type=")) entryType = o.substring(11);
				if (o.startsWith("entry_names=")) names = o.substring(12);
			}
		}
		List<String> recs = spaceRecords(queryType, entryType, names);
		if ("3".equals(queryType) && recs.isEmpty()) {
			// no minidisk uses the space asked for: RC 420 RS 8 (name not used)
			return new Reply(420, 8);
		}
		return new Reply(0, 0, String.join("\0", recs).getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * The space records of query type 1 (definition), 2 (free) or 3 (used) for entry type 1
	 * (volume), 2 (region) or 3 (group) and the names asked for ("*" = all).
	 */
	private List<String> spaceRecords(String queryType, String entryType, String names) {
		List<String> recs = new ArrayList<String>();
		synchronized (model) {
			for (ZVMModel.Region r : model.regions.values()) {
				boolean match;
				if ("1".equals(entryType)) match = names.equals("*") || names.equalsIgnoreCase(r.volser);
				else if ("3".equals(entryType)) match = r.group.length() > 0 && (names.equals("*") || names.equalsIgnoreCase(r.group));
				else match = names.equals("*") || names.equalsIgnoreCase(r.name);
				if (!match) continue;
				if ("1".equals(queryType)) {
					if ("1".equals(entryType)) {
						ZVMModel.Volume v = model.volumeBySerial(r.volser);
						recs.add(r.volser + " " + r.devType + " " + (v == null ? r.size + r.start : v.cylinders) + " " + r.name);
					} else if ("2".equals(entryType)) {
						recs.add(r.name + " " + r.volser + " " + r.start + " " + r.devType + " " + r.size + " " + r.group);
					} else if ("3".equals(entryType)) {
						String line = null;
						for (String rec : recs) if (rec.startsWith(r.group + " ")) line = rec;
						if (line == null) recs.add(r.group + " " + r.name);
						else recs.set(recs.indexOf(line), line + " " + r.name);
					}
				} else if ("2".equals(queryType)) {
					int used = usedCylinders(r.volser);
					int free = r.size - used;
					// the directory manager allocates only from the regions of a group
					if (free <= 0 || r.group.isEmpty()) continue;
					recs.add(r.volser + " " + r.devType + " " + (r.start + used) + " " + free + " " + r.group + " " + r.name);
				} else if ("3".equals(queryType) && "1".equals(entryType)) {
					for (ZVMModel.Guest g : model.guests.values()) {
						for (String md : g.statements("MDISK")) {
							String[] w = md.split("\\s+");
							if (w.length > 5 && w[5].equalsIgnoreCase(r.volser)) {
								recs.add(r.volser + " " + r.devType + " " + w[3] + " " + w[4] + " " + g.name + " " + w[1]);
							}
						}
					}
				}
			}
		}
		if ("1".equals(queryType) && "3".equals(entryType)) {
			synchronized (model) {
				for (String g : model.groups) {
					boolean listed = false;
					for (String rec : recs) listed |= rec.startsWith(g + " ");
					if (!listed && (names.equals("*") || names.equalsIgnoreCase(g))) recs.add(g);
				}
			}
		}
		return recs;
	}

	/** STORAGE_INITIAL=size / STORAGE_MAXIMUM=size (e.g. 2048M): the storage words of the USER statement */
	private Reply definitionUpdate(String target, String statements) {
		if (model.guest(target) == null) {
			return new Reply(400, 4);
		}
		if (statements == null || statements.trim().isEmpty()) {
			return new Reply(24, 0);
		}
		for (String st : statements.trim().split("[\\s\\x00]+")) {
			String[] kv = st.split("=", 2);
			int word = kv[0].equalsIgnoreCase("STORAGE_INITIAL") ? 3 : kv[0].equalsIgnoreCase("STORAGE_MAXIMUM") ? 4 : -1;
			if (word < 0 || kv.length < 2 || !kv[1].matches("[0-9]+[KMGTkmgt]")) {
				return new Reply(24, 13);
			}
			model.setUserWord(target.trim(), word, kv[1]);
		}
		return new Reply(0, 0);
	}

	/** the password word of the guest's USER statement */
	private Reply passwordSet(String target, String password) {
		if (target == null || password == null || !model.setUserWord(target.trim(), 2, password)) {
			return new Reply(400, 4);
		}
		return new Reply(0, 0);
	}

	private Reply prototypeStore(String name, List<String> records, boolean create) {
		if (name == null || name.trim().isEmpty()) {
			return new Reply(24, 0);
		}
		String key = name.trim().toUpperCase();
		List<String> lines = new ArrayList<String>();
		for (String r : records) {
			if (r.trim().length() > 0) {
				lines.add(r.trim().toUpperCase());
			}
		}
		synchronized (model) {
			boolean exists = model.prototypes.containsKey(key);
			if (create && exists) {
				return new Reply(400, 12);
			}
			if (!create && !exists) {
				return new Reply(400, 4);
			}
			model.prototypes.put(key, lines);
		}
		return new Reply(0, 0);
	}

	private Reply prototypeDelete(String name) {
		synchronized (model) {
			if (name == null || model.prototypes.remove(name.trim().toUpperCase()) == null) {
				return new Reply(400, 4);
			}
		}
		return new Reply(0, 0);
	}

	/** The guest's NICDEF statement for the device, or -1. */
	private static int nicdef(ZVMModel.Guest g, String vdev) {
		for (int i = 0; i < g.directory.size(); i++) {
			String[] w = g.directory.get(i).trim().split("\\s+");
			if (w[0].equals("NICDEF") && w.length > 1 && Integer.parseInt(w[1], 16) == Integer.parseInt(vdev.trim(), 16)) {
				return i;
			}
		}
		return -1;
	}

	/** Fields: target, device number, byte adapter type, int devices, chpid, MAC address. */
	private Reply adapterCreate(Request req) {
		ZVMModel.Guest g = model.guest(req.nextString());
		String vdev = req.nextString();
		int type = req.nextByte();
		int devices = req.nextInt();
		if (g == null || vdev == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			if (nicdef(g, vdev) >= 0) {
				return new Reply(404, 0);
			}
			g.directory.add("NICDEF " + vdev.trim().toUpperCase() + " TYPE " + (type == 1 ? "HIPERS" : "QDIO") + " DEVICES " + devices);
		}
		return new Reply(0, 0);
	}

	/** The guest's NICDEF names the LAN (its LAN owner name part replaced). */
	private Reply adapterConnect(String target, String vdev, String lan, String owner) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null || vdev == null || lan == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			int i = nicdef(g, vdev);
			if (i < 0) {
				return new Reply(400, 12);
			}
			String line = g.directory.get(i).trim();
			int at = line.indexOf(" LAN ");
			if (at > 0) {
				line = line.substring(0, at);
			}
			g.directory.set(i, line + " LAN " + (owner == null || owner.isEmpty() ? "SYSTEM" : owner.trim().toUpperCase()) + " " + lan.trim().toUpperCase());
		}
		return new Reply(0, 0);
	}

	/** Fields: target, byte function, region, volume, int start, int size, group, byte device type. Function 5 adds a region to a group. */
	private Reply spaceDefine(Request req) {
		req.nextString();
		int function = req.nextByte();
		String region = req.nextString();
		String volume = req.nextString();
		int start = req.nextInt();
		int size = req.nextInt();
		String group = req.nextString();
		if (function == 2) {
			return regionDefine(region, volume, start, size, group);
		}
		if (function != 5 || group == null || group.trim().isEmpty()) {
			return new Reply(24, 0);
		}
		String g = group.trim().toUpperCase();
		synchronized (model) {
			if (region != null && region.trim().length() > 0) {
				ZVMModel.Region r = model.regions.get(region.trim().toUpperCase());
				if (r == null) {
					return new Reply(400, 4);
				}
				r.group = g;
			}
			model.groups.add(g);
		}
		return new Reply(0, 0);
	}

	/**
	 * Fields: target, byte function, region, volume, group. Function 7 deletes a group, 2 takes a
	 * region out of the group named, 3 out of its group, 1 removes the region.
	 */
	private Reply spaceRemove(Request req) {
		req.nextString();
		int function = req.nextByte();
		String region = req.nextString();
		req.nextString();
		String group = req.nextString();
		String g = group == null ? "" : group.trim().toUpperCase();
		synchronized (model) {
			if (function == 7) {
				if (!model.groups.remove(g)) {
					return new Reply(400, 4);
				}
				for (ZVMModel.Region r : model.regions.values()) {
					if (r.group.equalsIgnoreCase(g)) {
						r.group = "";
					}
				}
				return new Reply(0, 0);
			}
			if (function == 2) {
				ZVMModel.Region r = region == null ? null : model.regions.get(region.trim().toUpperCase());
				if (r == null || !r.group.equalsIgnoreCase(g)) {
					return new Reply(400, 4);
				}
				r.group = "";
				return new Reply(0, 0);
			}
			if (function == 1 || function == 3) {
				ZVMModel.Region r = region == null ? null : model.regions.get(region.trim().toUpperCase());
				if (r == null || (function == 3 && r.group.isEmpty())) {
					return new Reply(400, 4);
				}
				if (function == 1) {
					model.regions.remove(r.name);
				} else {
					r.group = "";
				}
				return new Reply(0, 0);
			}
		}
		return new Reply(24, 0);
	}

	/** cylinders of the volume given to minidisks, counted from the region start */
	private int usedCylinders(String volser) {
		int used = 0;
		for (ZVMModel.Guest g : model.guests.values()) {
			for (String md : g.statements("MDISK")) {
				String[] w = md.split("\\s+");
				if (w.length > 5 && w[5].equalsIgnoreCase(volser)) {
					try {
						used = Math.max(used, Integer.parseInt(w[3]) + Integer.parseInt(w[4]) - 1);
					} catch (NumberFormatException e) {
						// AUTOG and the like take no fixed place
					}
				}
			}
		}
		return used;
	}

	/** The target user, then "key=value" fields each ended by a NUL. */
	private static Map<String, String> keyValues(Request req) {
		req.nextString();
		byte[] b = new byte[req.rest.remaining()];
		req.rest.get(b);
		Map<String, String> out = new HashMap<String, String>();
		for (String field : new String(b, StandardCharsets.ISO_8859_1).split("\0")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				out.put(field.substring(0, eq).trim().toLowerCase(), field.substring(eq + 1).trim().toUpperCase());
			}
		}
		return out;
	}

	/**
	 * SET EDEVICE: option 1 defines the emulated device on its paths ("FCP WWPN LUN;..."), 2 adds
	 * the paths to it, 3 removes them. A path to no SCSI disk, or a device number in use: RC 8
	 * RS 8 / 4; an emulated device that is not there for 2 or 3: RC 4 RS 8 (device not found).
	 */
	private Reply scsiDiskAdd(Request req) {
		Map<String, String> f = keyValues(req);
		String rdev = f.getOrDefault("dev_num", "");
		String option = f.getOrDefault("option", "");
		List<String[]> paths = new ArrayList<String[]>();
		for (String path : f.getOrDefault("dev_path_array", "").split(";")) {
			if (path.trim().length() > 0) {
				paths.add(path.trim().split("\\s+"));
			}
		}
		synchronized (model) {
			for (String[] path : paths) {
				if (path.length < 3 || model.scsiDisk(path[0], path[1], path[2]) == null) {
					return new Reply(8, 8);
				}
			}
			ZVMModel.Edev e = model.edevs.get(rdev);
			if (option.equals("1")) {
				if (rdev.length() == 0 || paths.isEmpty() || model.deviceExists(rdev)) {
					return new Reply(8, 4);
				}
				e = new ZVMModel.Edev(rdev);
				e.paths.addAll(paths);
				model.edevs.put(rdev, e);
				return new Reply(0, 0);
			}
			if (e == null) {
				return new Reply(4, 8);
			}
			for (String[] path : paths) {
				e.paths.removeIf(old -> Arrays.equals(old, path));
				if (option.equals("2")) {
					e.paths.add(path);
				}
			}
			return new Reply(0, 0);
		}
	}

	/** Removes an emulated device; one that is not there: RC 8 RS 8. */
	private Reply scsiDiskDelete(Request req) {
		Map<String, String> f = keyValues(req);
		synchronized (model) {
			return model.edevs.remove(f.getOrDefault("dev_num", "")) == null ? new Reply(8, 8) : new Reply(0, 0);
		}
	}

	/**
	 * The SCSI disks a free FCP device reaches: one record "FCP;WWPN;LUN;unique disk ID" each,
	 * ended by a NUL. An FCP device that is not there or not free: RC 8 RS 8.
	 */
	private Reply fcpFreeQuery(Request req) {
		Map<String, String> f = keyValues(req);
		StringBuilder out = new StringBuilder();
		synchronized (model) {
			ZVMModel.FcpDevice fcp = model.fcpDevices.get(f.getOrDefault("fcp_dev", ""));
			if (fcp == null || fcp.attachedTo.length() > 0) {
				return new Reply(8, 8);
			}
			for (ZVMModel.ScsiDisk d : model.scsiDisks) {
				out.append(fcp.rdev).append(';').append(d.wwpn).append(';').append(d.lun).append(';').append(d.uniqueID).append('\0');
			}
		}
		return new Reply(0, 0, out.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	// ---- the guest's directory statements and the DASD space

	/** Whether the statement has the keyword and, when dev is given, that device number (hex) as its second word. */
	private static boolean isStatement(String statement, String keyword, String dev) {
		String[] w = statement.trim().split("\\s+");
		if (!w[0].equalsIgnoreCase(keyword) || dev == null) {
			return w[0].equalsIgnoreCase(keyword);
		}
		try {
			return w.length > 1 && Integer.parseInt(w[1], 16) == Integer.parseInt(dev.trim(), 16);
		} catch (NumberFormatException e) {
			return w.length > 1 && w[1].equalsIgnoreCase(dev.trim());
		}
	}

	/** Puts a statement after the guest's last one of its keyword, else CPU after USER and INCLUDE, others before the first MDISK. */
	private static void addStatement(ZVMModel.Guest g, String statement) {
		String keyword = statement.split(" ")[0];
		int last = -1, firstMdisk = -1, afterUser = 1;
		for (int i = 0; i < g.directory.size(); i++) {
			String w = g.directory.get(i).trim().split("\\s+")[0];
			if (w.equals(keyword)) last = i;
			if (w.equals("MDISK") && firstMdisk < 0) firstMdisk = i;
			if (w.equals("INCLUDE") && i == 1) afterUser = 2;
		}
		int at = last >= 0 ? last + 1 : keyword.equals("CPU") ? afterUser : firstMdisk >= 0 ? firstMdisk : g.directory.size();
		g.directory.add(at, statement.toUpperCase());
	}

	/** Removes the guest's statements of the keyword (and device); none there: the RC and RS given (RC 0: none is fine). */
	private Reply removeStatement(String target, String keyword, String dev, int rc, int rs) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			if (!g.directory.removeIf(line -> isStatement(line, keyword, dev)) && rc != 0) {
				return new Reply(rc, rs);
			}
		}
		return new Reply(0, 0);
	}

	/** A CPU statement for the address; one there already: RC 400 RS 8. */
	private Reply cpuDefine(String target, String address) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null || address == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			for (String line : g.directory) {
				if (isStatement(line, "CPU", address)) {
					return new Reply(400, 8);
				}
			}
			addStatement(g, "CPU " + address.trim());
		}
		return new Reply(0, 0);
	}

	/** COMMAND_DEFINE_CPU=CPUADDR=nn: the guest's COMMAND DEFINE CPU nn statement goes. */
	private Reply definitionDelete(String target, String statement) {
		String[] kv = statement == null ? new String[0] : statement.trim().split("=", 2);
		if (kv.length < 2 || !kv[0].equalsIgnoreCase("COMMAND_DEFINE_CPU") || !kv[1].toUpperCase().startsWith("CPUADDR=")) {
			return new Reply(24, 13);
		}
		String address = kv[1].substring(8).trim();
		ZVMModel.Guest g = model.guest(target);
		if (g == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			boolean removed = g.directory.removeIf(line -> {
				String[] w = line.trim().toUpperCase().split("\\s+");
				return w.length > 3 && w[0].equals("COMMAND") && w[1].equals("DEFINE") && w[2].equals("CPU") && isStatement("CPU " + w[3], "CPU", address);
			});
			return removed ? new Reply(0, 0) : new Reply(400, 4);
		}
	}

	/** The guest's whole entry, locked by Image_Lock_DM before (else RC 400 RS 24); the replace unlocks it. */
	private Reply replace(String target, List<String> records) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			if (!g.locked) {
				return new Reply(400, 24);
			}
			g.directory.clear();
			for (String r : records) {
				if (r.trim().length() > 0) {
					g.directory.add(r.trim().replaceAll("\\s+", " ").toUpperCase());
				}
			}
			g.locked = false;
		}
		return new Reply(0, 0);
	}

	/**
	 * Fields: target, vdev, device type, allocation type, group or volume, byte unit, int size,
	 * mode, byte format, label, read, write and multi passwords. The MDISK goes at the end of the
	 * entry: AUTOG where the directory manager finds the space in the group, AUTOV after the
	 * minidisks on the volume's region. A vdev in use: RC 408 RS 4; no such space: RC 408 RS 24.
	 */
	private Reply diskCreate(Request req) {
		ZVMModel.Guest g = model.guest(req.nextString());
		String vdev = req.nextString();
		String devType = req.nextString();
		String allocation = req.nextString();
		String area = req.nextString();
		req.nextByte();
		int size = req.nextInt();
		String mode = req.nextString();
		req.nextByte();
		req.nextString();
		String passwords = (" " + req.nextString() + " " + req.nextString() + " " + req.nextString()).replaceAll("\\s+", " ").trim();
		if (g == null || vdev == null || area == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			for (String line : g.directory) {
				if (isStatement(line, "MDISK", vdev)) {
					return new Reply(408, 4);
				}
			}
			String start = "AUTOG";
			if ("AUTOV".equalsIgnoreCase(allocation)) {
				for (ZVMModel.Region r : model.regions.values()) {
					int from = Math.max(r.start, usedCylinders(r.volser) + 1);
					if (r.volser.equalsIgnoreCase(area.trim()) && from + size <= r.start + r.size) {
						start = String.format("%04d", from);
					}
				}
				if (start.equals("AUTOG")) {
					return new Reply(408, 24);
				}
			}
			String mdisk = "MDISK " + String.format("%04X", Integer.parseInt(vdev.trim(), 16)) + " " + devType + " " + start + " " + size + " " + area.trim() + " " + mode
					+ (passwords.isEmpty() ? "" : " " + passwords);
			List<String> allocated = model.allocate(Arrays.asList(mdisk.toUpperCase()));
			if (allocated == null) {
				return new Reply(408, 24);
			}
			g.directory.add(allocated.get(0));
		}
		return new Reply(0, 0);
	}

	/** Fields: target, byte query type, byte entry type, entry name. Body: the records as a record array; none: RC 420 RS 8. */
	private Reply spaceQuery(Request req) throws IOException {
		req.nextString();
		int queryType = req.nextByte();
		int entryType = req.nextByte();
		String names = req.nextString();
		List<String> recs = spaceRecords(String.valueOf(queryType), String.valueOf(entryType), names == null || names.trim().isEmpty() ? "*" : names.trim());
		return recs.isEmpty() ? new Reply(420, 8) : recordArray(recs);
	}

	/**
	 * The guest's statements of the keywords asked for ("*" all), each as "KEYWORD=operands" with
	 * the MDISK and LINK operands named (VDEV=, VOLSER=, USERID=, VDEV1= ...). Body: int length,
	 * then the definitions separated by NUL.
	 */
	private Reply definitionQuery(String target, String keywords) throws IOException {
		ZVMModel.Guest g = model.guest(target);
		if (g == null || keywords == null) {
			return new Reply(400, 4);
		}
		List<String> wanted = Arrays.asList(keywords.replace('\0', ' ').trim().toUpperCase().split("\\s+"));
		List<String> out = new ArrayList<String>();
		synchronized (model) {
			for (String line : g.directory) {
				String[] w = line.trim().split("\\s+");
				if (!wanted.contains("*") && !wanted.contains(w[0])) {
					continue;
				}
				String[] names = w[0].equals("MDISK") ? new String[] {"VDEV", "DEVTYPE", "START", "COUNT", "VOLSER", "MODE"}
						: w[0].equals("LINK") ? new String[] {"USERID", "VDEV1", "VDEV2", "MODE"} : new String[0];
				StringBuilder def = new StringBuilder(w[0]).append('=');
				for (int i = 1; i < w.length; i++) {
					def.append(i > 1 ? " " : "").append(i <= names.length ? names[i - 1] + "=" : "").append(w[i]);
				}
				out.add(def.toString());
			}
		}
		return new Reply(0, 0, lengthPrefixed(String.join("\0", out)));
	}

	/** A DEDICATE statement for the virtual address; one there already: RC 404 RS 4. */
	private Reply dedicate(String target, String vdev, String rdev, int readOnly) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null || vdev == null || rdev == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			for (String line : g.directory) {
				if (isStatement(line, "DEDICATE", vdev)) {
					return new Reply(404, 4);
				}
			}
			addStatement(g, "DEDICATE " + vdev.trim() + " " + rdev.trim() + (readOnly == 1 ? " R/O" : ""));
		}
		return new Reply(0, 0);
	}

	/** Fields: target, device (or CMS), parameter string: the guest's IPL statement. */
	private Reply iplSet(String target, String vdev, String parm) {
		ZVMModel.Guest g = model.guest(target);
		if (g == null || vdev == null || vdev.trim().isEmpty()) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			g.directory.removeIf(line -> isStatement(line, "IPL", null));
			addStatement(g, "IPL " + vdev.trim() + (parm == null || parm.trim().isEmpty() ? "" : " PARM " + parm.trim()));
		}
		return new Reply(0, 0);
	}

	/** Fields: target, boot program, BR_LBA, LUN, WWPN, ...: the guest's LOADDEV statements (LUN and WWPN DELETE remove them). */
	private Reply loaddev(Request req) {
		ZVMModel.Guest g = model.guest(req.nextString());
		req.nextString();
		req.nextString();
		String lun = req.nextString();
		String wwpn = req.nextString();
		if (g == null || lun == null || wwpn == null) {
			return new Reply(400, 4);
		}
		synchronized (model) {
			g.directory.removeIf(line -> isStatement(line, "LOADDEV", null));
			if (!lun.trim().equalsIgnoreCase("DELETE")) {
				addStatement(g, "LOADDEV PORTNAME " + wwpn.trim());
				addStatement(g, "LOADDEV LUN " + lun.trim());
			}
		}
		return new Reply(0, 0);
	}

	/** Image_Volume_Space_Define_DM function 2: a region on the volume, in the group; a region of that name there already: RC 400 RS 8. */
	private Reply regionDefine(String region, String volume, int start, int size, String group) {
		synchronized (model) {
			ZVMModel.Volume v = volume == null ? null : model.volumeBySerial(volume.trim());
			if (v == null || region == null || region.trim().isEmpty() || group == null || group.trim().isEmpty()) {
				return new Reply(400, 4);
			}
			if (model.regions.containsKey(region.trim().toUpperCase())) {
				return new Reply(400, 8);
			}
			ZVMModel.Region r = new ZVMModel.Region();
			r.name = region.trim().toUpperCase();
			r.volser = v.volser;
			r.start = start;
			r.size = Math.min(size, v.cylinders - start);
			r.devType = v.devType;
			r.group = group.trim().toUpperCase();
			model.regions.put(r.name, r);
			model.groups.add(r.group);
		}
		return new Reply(0, 0);
	}
}
