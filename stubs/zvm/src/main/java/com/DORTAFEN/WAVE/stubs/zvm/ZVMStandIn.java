// Stand-in for z/VM (a host that commands other machines): the program that starts its ports.
package com.DORTAFEN.WAVE.stubs.zvm;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the z/VM stand-in: SMAPI, the three service-machine ports (short, long, CSC), FTP and the
 * guests' SSH, all on 127.0.0.1, over one in-memory z/VM seeded from zvm-seed.properties.
 * <p>
 * Settings, as system properties ({@code -Dzvm.smapi.port=44444}) or arguments
 * ({@code --smapi.port=44444}): bind (127.0.0.1), smapi.port (44444), sm.port (1952; the long and
 * CSC ports follow as 1953 and 1954 unless sm.long.port / sm.csc.port are given), ftp.port (10021),
 * ssh.port (10022), ftp.root (a temporary folder), ssh.hostkey (a temporary file), seed (the
 * zvm-seed.properties resource beside the classes). A port of -1 leaves that server off.
 */
public class ZVMStandIn {

	private static String setting(String[] args, String key, String def) {
		for (String a : args) {
			if (a.startsWith("--" + key + "=")) {
				return a.substring(key.length() + 3);
			}
		}
		return System.getProperty("zvm." + key, def);
	}

	private static int port(String[] args, String key, int def) {
		return Integer.parseInt(setting(args, key, Integer.toString(def)));
	}

	public static void main(String[] args) throws Exception {
		String bind = setting(args, "bind", "127.0.0.1");
		InetAddress addr = InetAddress.getByName(bind);
		ZVMModel model = ZVMModel.load(setting(args, "seed", null));

		int smapiPort = port(args, "smapi.port", 44444);
		int smPort = port(args, "sm.port", 1952);
		int smLong = port(args, "sm.long.port", smPort + 1);
		int smCsc = port(args, "sm.csc.port", smPort + 2);
		int ftpPort = port(args, "ftp.port", 10021);
		int sshPort = port(args, "ssh.port", 10022);

		model.set("system.listenports", smPort + "," + smLong + "," + smCsc);
		StringBuilder ready = new StringBuilder("z/VM stand-in " + model.get("system.name") + " on " + bind + ":");
		if (smapiPort >= 0) {
			SmapiServer smapi = new SmapiServer(model, addr, smapiPort);
			start(smapi, "smapi");
			ready.append(" SMAPI ").append(smapi.getPort());
		}
		if (smPort >= 0) {
			int[] ports = { smPort, smLong, smCsc };
			ready.append(" service machines");
			for (int role = 0; role < 3; role++) {
				ServiceMachineServer sm = new ServiceMachineServer(model, addr, ports[role], role);
				start(sm, "sm-" + role);
				ready.append(' ').append(sm.getPort());
			}
		}
		if (ftpPort >= 0) {
			String root = setting(args, "ftp.root", null);
			File rootDir = root == null ? Files.createTempDirectory("zvm-ftp").toFile() : new File(root);
			FtpStandIn ftp = new FtpStandIn(model, bind, ftpPort, rootDir);
			ftp.start();
			ready.append(" FTP ").append(ftp.getPort());
		}
		if (sshPort >= 0) {
			String key = setting(args, "ssh.hostkey", null);
			Path keyPath = key == null ? Files.createTempDirectory("zvm-ssh").resolve("hostkey.ser") : Path.of(key);
			GuestSshServer ssh = new GuestSshServer(model, bind, sshPort, keyPath);
			ssh.start();
			ready.append(" SSH ").append(ssh.getPort());
		}
		System.out.println(ready);
		System.out.flush();
		// the servers run on their own threads; keep the program alive until it is stopped
		Thread.currentThread().join();
	}

	private static void start(Runnable server, String name) {
		new Thread(server, name).start();
	}
}
