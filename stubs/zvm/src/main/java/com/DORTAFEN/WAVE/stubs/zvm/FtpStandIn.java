// Stand-in for z/VM (a host that commands other machines): its FTP server (Apache FtpServer).
package com.DORTAFEN.WAVE.stubs.zvm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * FTP for the service-machine upload, as z/VM's FTP server answers it. The home directory holds
 * one folder per service-machine minidisk ({@code <user>.191}, {@code <user>.399}, {@code <user>.0300}); a minidisk name
 * given to CWD or LIST is taken from the top, wherever the session stands. A service machine logged
 * on as itself writes its own minidisks (MDISK mode M.. or W..), with or without ACCT.
 * <ul>
 * <li>Logon: an account of the model with its password; a guest with the password of its USER
 * statement; or {@code <guest>.BY.<account>} (LOGONBY) with the account's password.</li>
 * <li>A minidisk is read-only until ACCT gives one of its MDISK passwords. The write or multi-write
 * password gives write access while the owner is logged off; otherwise the reply says
 * "ReadOnly". CWD drops the access again.</li>
 * <li>SITE FIX n / SITE VAR (the CMS record format) are accepted; files are kept as sent.</li>
 * </ul>
 * Service machines the seed does not list as guests are added to the model, logged off, with a
 * 191, a 399 and a 0300 minidisk (passwords ALL, WRITE, MULTI) so SMAPI can recycle them.
 */
public class FtpStandIn {

	/** session attribute: the absolute path of the minidisk folder ACCT opened for writing */
	private static final String WRITE_ACCESS = "zvm.minidisk.write";

	private final FtpServer server;
	private final int port;
	private final ZVMModel model;
	private final File root;

	public FtpStandIn(ZVMModel model, String bind, int port, File root) throws FtpException {
		this.model = model;
		this.root = root;
		for (int i = 0; i < 3; i++) {
			String sm = model.serviceMachineUser(i);
			if (model.guest(sm) == null) {
				int start = 101 + 60 * i;
				model.createGuest(sm, Arrays.asList("USER " + sm + " CSLINT 64M 128M G", "MACHINE ESA", "IPL CMS",
						"MDISK 0191 3390 " + start + " 0020 VM0201 MR ALL WRITE MULTI",
						"MDISK 0399 3390 " + (start + 20) + " 0020 VM0201 MR ALL WRITE MULTI",
						"MDISK 0300 3390 " + (start + 40) + " 0020 VM0201 MR ALL WRITE MULTI"));
			}
			new File(root, sm + ".191").mkdirs();
			new File(root, sm + ".399").mkdirs();
			new File(root, sm + ".0300").mkdirs();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(bind);
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new Accounts());
		final NativeFileSystemFactory files = new NativeFileSystemFactory();
		factory.setFileSystem(user -> new MinidiskView(files.createFileSystemView(user)));
		factory.getFtplets().put("zvm", new Minidisks());
		this.server = factory.createServer();
		this.port = port;
	}

	public void start() throws FtpException {
		server.start();
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		server.stop();
	}

	/** "WAVEWRKS.399" and the like: a minidisk, named by its owner and virtual address */
	private static boolean isMinidisk(String name) {
		return name != null && name.matches("[^/.]+\\.[0-9][0-9A-Fa-f]{2,3}");
	}

	/** The MDISK statement of a minidisk folder such as /WAVEWRKS.191, or null. */
	private String[] mdisk(String folder) {
		String name = folder.substring(folder.lastIndexOf('/') + 1);
		if (!isMinidisk(name)) {
			return null;
		}
		String owner = name.substring(0, name.indexOf('.'));
		String vdev = String.format("%4s", name.substring(name.indexOf('.') + 1)).replace(' ', '0');
		ZVMModel.Guest g = model.guest(owner);
		if (g == null) {
			return null;
		}
		synchronized (model) {
			for (String md : g.statements("MDISK")) {
				String[] w = md.split("\\s+");
				if (w.length > 1 && w[1].equalsIgnoreCase(vdev)) {
					return w;
				}
			}
		}
		return null;
	}

	private boolean loggedOn(String guest) {
		ZVMModel.Guest g = model.guest(guest);
		synchronized (model) {
			return g != null && g.active;
		}
	}

	/** The accounts, guests and LOGONBY names the stand-in lets log on. */
	private class Accounts implements UserManager {

		private User user(String name) {
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setHomeDirectory(root.getAbsolutePath());
			List<Authority> rights = new ArrayList<Authority>();
			rights.add(new WritePermission());
			rights.add(new ConcurrentLoginPermission(0, 0));
			rights.add(new TransferRatePermission(0, 0));
			user.setAuthorities(rights);
			return user;
		}

		private boolean known(String name) {
			String upper = name.toUpperCase();
			int by = upper.indexOf(".BY.");
			if (by > 0) {
				return model.guest(upper.substring(0, by)) != null && model.accounts.containsKey(upper.substring(by + 4));
			}
			return model.accounts.containsKey(upper) || model.guest(upper) != null;
		}

		private boolean valid(String name, String password) {
			String upper = name.toUpperCase();
			int by = upper.indexOf(".BY.");
			if (by > 0) {
				return model.guest(upper.substring(0, by)) != null && model.authenticate(upper.substring(by + 4), password);
			}
			if (model.authenticate(upper, password)) {
				return true;
			}
			ZVMModel.Guest g = model.guest(upper);
			if (g == null) {
				return false;
			}
			String pw = g.userWord(2);
			return !Arrays.asList("NOLOG", "NOPASS", "LBYONLY", "AUTOONLY").contains(pw) && pw.equalsIgnoreCase(password);
		}

		@Override
		public User getUserByName(String name) {
			return name != null && known(name) ? user(name) : null;
		}

		@Override
		public User authenticate(Authentication auth) throws AuthenticationFailedException {
			if (auth instanceof UsernamePasswordAuthentication) {
				UsernamePasswordAuthentication up = (UsernamePasswordAuthentication) auth;
				if (up.getUsername() != null && valid(up.getUsername(), up.getPassword())) {
					return user(up.getUsername());
				}
			}
			throw new AuthenticationFailedException("Authentication failed");
		}

		@Override
		public String[] getAllUserNames() {
			return model.accounts.keySet().toArray(new String[0]);
		}

		@Override
		public boolean doesExist(String name) {
			return name != null && known(name);
		}

		@Override
		public void delete(String name) throws FtpException {
			throw new FtpException("the z/VM stand-in's accounts come from its seed");
		}

		@Override
		public void save(User user) throws FtpException {
			throw new FtpException("the z/VM stand-in's accounts come from its seed");
		}

		@Override
		public String getAdminName() {
			return "MAINT";
		}

		@Override
		public boolean isAdmin(String name) {
			return "MAINT".equalsIgnoreCase(name);
		}
	}

	/** The native file system, with minidisk names taken from the top folder. */
	private static class MinidiskView implements FileSystemView {
		private final FileSystemView files;

		MinidiskView(FileSystemView files) {
			this.files = files;
		}

		private static String path(String name) {
			return isMinidisk(name) ? "/" + name.toUpperCase() : name;
		}

		@Override
		public FtpFile getHomeDirectory() throws FtpException {
			return files.getHomeDirectory();
		}

		@Override
		public FtpFile getWorkingDirectory() throws FtpException {
			return files.getWorkingDirectory();
		}

		@Override
		public boolean changeWorkingDirectory(String dir) throws FtpException {
			return files.changeWorkingDirectory(path(dir));
		}

		@Override
		public FtpFile getFile(String file) throws FtpException {
			return files.getFile(path(file));
		}

		@Override
		public boolean isRandomAccessible() throws FtpException {
			return files.isRandomAccessible();
		}

		@Override
		public void dispose() {
			files.dispose();
		}
	}

	/** ACCT, SITE FIX/VAR and the read-only minidisk. */
	private class Minidisks extends DefaultFtplet {

		@Override
		public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
			String cmd = request.getCommand().toUpperCase();
			String arg = request.hasArgument() ? request.getArgument().trim() : "";
			switch (cmd) {
				case "CWD":
				case "CDUP":
					session.removeAttribute(WRITE_ACCESS);
					return FtpletResult.DEFAULT;
				case "ACCT":
					return session.isLoggedIn() ? acct(session, arg) : FtpletResult.DEFAULT;
				case "SITE":
					String[] w = arg.toUpperCase().split("\\s+");
					if (w[0].equals("VAR") || (w[0].equals("FIX") && w.length > 1 && w[1].matches("[0-9]{1,5}"))) {
						session.write(new DefaultFtpReply(200, "Site command was accepted"));
						return FtpletResult.SKIP;
					}
					if (w[0].equals("FIX")) {
						session.write(new DefaultFtpReply(501, "SITE FIX needs a record length"));
						return FtpletResult.SKIP;
					}
					return FtpletResult.DEFAULT;
				case "STOR":
				case "STOU":
				case "APPE":
				case "DELE":
				case "RNFR":
				case "RNTO":
				case "MKD":
				case "RMD":
					if (!session.isLoggedIn()) {
						return FtpletResult.DEFAULT;
					}
					FtpFile target = arg.isEmpty() ? session.getFileSystemView().getWorkingDirectory()
							: session.getFileSystemView().getFile(arg);
					String path = target.getAbsolutePath();
					String folder = path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : "/";
					if (mdisk(folder) != null && !folder.equals(session.getAttribute(WRITE_ACCESS)) && !ownerWrites(session, folder)) {
						session.write(new DefaultFtpReply(550, "Minidisk " + folder.substring(1) + " is linked read-only; send ACCT with its write password"));
						return FtpletResult.SKIP;
					}
					return FtpletResult.DEFAULT;
				default:
					return FtpletResult.DEFAULT;
			}
		}

		/** the session's user owns the minidisk folder and links it for writing (MDISK mode W.. or M..) */
		private boolean ownerWrites(FtpSession session, String folder) {
			String[] md = mdisk(folder);
			String name = folder.substring(folder.lastIndexOf('/') + 1);
			return md != null && md.length > 6 && md[6].toUpperCase().matches("[WM].*") && session.getUser() != null
					&& name.substring(0, name.indexOf('.')).equalsIgnoreCase(session.getUser().getName());
		}

		private FtpletResult acct(FtpSession session, String password) throws FtpException {
			String folder = session.getFileSystemView().getWorkingDirectory().getAbsolutePath();
			String[] md = mdisk(folder);
			if (md == null) {
				session.write(new DefaultFtpReply(550, "No minidisk at " + folder));
				return FtpletResult.SKIP;
			}
			String owner = folder.substring(1, folder.indexOf('.'));
			String disk = owner + " " + md[1];
			boolean read = md.length > 7 && md[7].equalsIgnoreCase(password);
			boolean write = (md.length > 8 && md[8].equalsIgnoreCase(password)) || (md.length > 9 && md[9].equalsIgnoreCase(password));
			// the owner logged on to FTP has its own minidisk in the mode of its MDISK statement, whatever the password
			if (ownerWrites(session, folder)) {
				session.setAttribute(WRITE_ACCESS, folder);
				session.write(new DefaultFtpReply(230, "Working directory is " + disk + " (Write)"));
				return FtpletResult.SKIP;
			}
			if (!read && !write) {
				session.write(new DefaultFtpReply(530, "Password for minidisk " + disk + " is incorrect"));
				return FtpletResult.SKIP;
			}
			if (!write || loggedOn(owner)) {
				session.removeAttribute(WRITE_ACCESS);
				session.write(new DefaultFtpReply(230, "Working directory is " + disk + " (ReadOnly)"));
			} else {
				session.setAttribute(WRITE_ACCESS, folder);
				session.write(new DefaultFtpReply(230, "Working directory is " + disk + " (Write)"));
			}
			return FtpletResult.SKIP;
		}
	}
}
