package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Guest queries through a distribution subclass, over SSH to an SSH server the test starts on
 * localhost. The server runs the commands on this machine, which stands in for the Linux guest;
 * only /proc/sysinfo, which the connection reads to verify the z/VM guest name and which exists on
 * s390x only, is answered from a file of the test.
 */
public class ConnectionTozVMGuestTest
{
	private static final String GUEST = "LINUX01";
	private static final String USER = "wavetest";
	private static final String PASSWORD = "wavetest-pw";

	private SshServer sshd;
	private Path sysinfo;

	@Before
	public void startServer() throws Exception
	{
		sysinfo = Files.createTempFile("sysinfo", ".txt");
		Files.write(sysinfo, ("VM00 Name:      " + GUEST + "\nVM00 Control Program: z/VM    7.3.0\n").getBytes());
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("hostkey.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		// Each exec request runs in /bin/sh, as on a Linux guest.
		sshd.setCommandFactory((channel, command) ->
		{
			String cmd = command.replace("/proc/sysinfo", sysinfo.toString());
			return new ProcessShellFactory(cmd, "/bin/sh", "-c", cmd).createShell(channel);
		});
		sshd.start();

		// Return codes without the message texts of the knowledge base.
		ExternalResourcesMessageManager.setShouldLoadMessages(false);
		WAVEParametersManager parms = WAVEParametersManager.getInstance();
		parms.setParameter("SSH_PORT", "" + sshd.getPort());
		parms.setParameter("LINUX_AUTH_COMMAND", "su");
		parms.setParameter("LINUX_AUTH_CUSTOM_SU_OR_SUDO", "");
		parms.setParameter("LINUX_AUTH_ACCESS", "su");
	}

	@After
	public void stopServer() throws Exception
	{
		sshd.stop(true);
		Files.deleteIfExists(sysinfo);
	}

	/**
	 * The common properties of a guest (name, distribution, ...) are normally kept by its z/VM
	 * directory, which is loaded from the knowledge base; here they come from this map.
	 */
	private static final HashMap<String, Object> COMMON_PROPS = new HashMap<String, Object>();

	private zVMuser guest()
	{
		HashMap<String, Object> sysProps = new HashMap<String, Object>();
		sysProps.put(zVMsystem.DB_FIELD_ZVMSYSTEM_NAME, "VMSYS1");
		zVMsystem sys = new zVMsystem(sysProps);
		COMMON_PROPS.put(zVMuser.DB_FIELD_ZVMUSER_NAME, GUEST);
		COMMON_PROPS.put(zVMuser.DB_FIELD_ZVMUSER_DISTRIBUTION_ID, Integer.valueOf(9));
		COMMON_PROPS.put(zVMuser.DB_FIELD_ZVMUSER_INCONSISTANT, Integer.valueOf(0));
		HashMap<String, Object> userProps = new HashMap<String, Object>();
		userProps.put(zVMuser.DB_FIELD_ZVMUSER_ID, "VMSYS1." + GUEST);
		userProps.put(zVMuser.DB_FIELD_ZVMUSER_STATUS, zVMuser.STATUS_ACTIVE);
		zVMuser user = new zVMuser(userProps, sys)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Object getCommonProperty(String property)
			{
				return COMMON_PROPS.get(property);
			}
		};
		HashMap<String, Object> connProps = new HashMap<String, Object>();
		connProps.put(zVMVirtualNetworkConnection.DB_FIELD_CONN_GUEST_ID, user.getID());
		connProps.put(zVMVirtualNetworkConnection.DB_FIELD_CONN_IP_ADRESS, "127.0.0.1");
		connProps.put(zVMVirtualNetworkConnection.DB_FIELD_CONN_PRIORITY, "1");
		sys.addVirtualNetworkConnectionToList(new zVMVirtualNetworkConnection(connProps, sys));
		return user;
	}

	@Test
	public void guestQueriesOverSSH() throws Exception
	{
		LinuxLoginCredentialsUserAndPassword creds = new LinuxLoginCredentialsUserAndPassword(USER, PASSWORD);
		ConnectionTozVMGuest conn = ConnectionTozVMGuestFactory.getConnectionInstanceTozVMGuest("test", "", guest(), creds, creds, false);
		assertTrue(conn instanceof ConnectionTozVMGuestSLES12);
		conn.connect("test", "");
		assertTrue(conn.isConnected());
		try
		{
			// OS name: distribution ID and major version of this machine's /etc/os-release.
			String id = "";
			String version = "";
			for (String line : Files.readAllLines(Paths.get("/etc/os-release")))
			{
				if (line.startsWith("ID="))
				{
					id = line.substring(3).replace("\"", "").toUpperCase();
				}
				else if (line.startsWith("VERSION_ID="))
				{
					version = line.substring(11).replace("\"", "").split("[._-]")[0];
				}
			}
			assertEquals(id + version, conn.getOSname());

			// Network devices: the loopback interface with its address, read with the ip command.
			UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> net = conn.getNetworkInformation();
			assertTrue(net.isEndedOK());
			boolean loFound = false;
			for (HashMap<String, String> iface : net.getReturnData())
			{
				loFound |= "lo".equals(iface.get("Net_DEVICE")) && "127.0.0.1".equals(iface.get("Net_IP"));
			}
			assertTrue("lo 127.0.0.1 in " + net.getReturnData(), loFound);

			// File systems: df lists the root file system, and the mount check finds it.
			UnifiedExternalReturnObject<String> df = conn.getDiskUtilization("-P");
			assertTrue(df.isEndedOK());
			assertTrue(df.getReturnData(), df.getReturnData().contains(" /\n") || df.getReturnData().trim().endsWith(" /"));
			assertTrue(conn.isMounted("/").getReturnData());
			List<String> fstab = conn.getFSTabMountPoints().getReturnData();
			assertTrue(fstab != null);
		}
		finally
		{
			conn.disconnect();
		}
	}
}
