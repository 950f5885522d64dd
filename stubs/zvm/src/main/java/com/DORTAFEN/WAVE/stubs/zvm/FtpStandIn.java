// Stand-in for z/VM (a host that commands other machines): its FTP server (Apache FtpServer).
package com.DORTAFEN.WAVE.stubs.zvm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * FTP for the service-machine upload. Every account of the model logs on with its password; the
 * home directory holds one folder per service-machine minidisk ({@code <user>.191}), which the
 * uploader enters with CWD before storing its files.
 */
public class FtpStandIn {

	private final FtpServer server;
	private final int port;

	public FtpStandIn(ZVMModel model, String bind, int port, File root) throws FtpException {
		for (int i = 0; i < 3; i++) {
			new File(root, model.serviceMachineUser(i) + ".191").mkdirs();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(bind);
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		List<Authority> write = new ArrayList<Authority>();
		write.add(new WritePermission());
		for (java.util.Map.Entry<String, String> a : model.accounts.entrySet()) {
			BaseUser user = new BaseUser();
			user.setName(a.getKey());
			user.setPassword(a.getValue());
			user.setHomeDirectory(root.getAbsolutePath());
			user.setAuthorities(write);
			factory.getUserManager().save(user);
		}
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
}
