// Stand-in for z/VM (a host that commands other machines): one port of its service machines.
package com.DORTAFEN.WAVE.stubs.zvm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Speaks the service-machine protocol of the server's WAVEConnectionServiceMachine in EBCDIC
 * (code page 037): a hello whose third word is the level, requests
 * {@code WAVE;<level>;<CMD>;<subver>;<PARMS>CSL} + 0xFF, replies whose first line is
 * {@code N=<records>,R=<rc>,S=<rs>}, then the records and {@code WAVERC=<rc>,WAVERS=<rs>}, ending
 * with {@code CSL} + 0xFF. A connection must log on (SM_LOGON) before other commands; SM_DISC ends
 * it without a reply. The command output is the CP / CMS / directory-manager text the client code
 * parses, made from the model.
 */
public class ServiceMachineServer implements Runnable {

	static final Charset EBCDIC = Charset.forName("IBM037");
	static final String LEVEL = "1.2.0.2";
	private static final byte END = (byte) 0xFF;
	private static final byte[] CSL = "CSL".getBytes(EBCDIC);

	private final ZVMModel model;
	private final ServerSocket server;
	/** 0 short, 1 long, 2 CSC */
	private final int role;

	public ServiceMachineServer(ZVMModel model, InetAddress bind, int port, int role) throws IOException {
		this.model = model;
		this.role = role;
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
				Thread t = new Thread(() -> serve(s), "sm-" + getPort() + "-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					System.err.println("service machine accept failed: " + e);
				}
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private static void send(OutputStream out, String text) throws IOException {
		byte[] body = text.getBytes(EBCDIC);
		byte[] msg = Arrays.copyOf(body, body.length + 4);
		System.arraycopy(CSL, 0, msg, body.length, 3);
		msg[msg.length - 1] = END;
		out.write(msg);
		out.flush();
	}

	/** Reads one request up to CSL + 0xFF; null at end of stream. */
	private static String readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			buf.write(b);
			byte[] sofar = buf.toByteArray();
			int n = sofar.length;
			if ((byte) b == END && n >= 4 && sofar[n - 4] == CSL[0] && sofar[n - 3] == CSL[1] && sofar[n - 2] == CSL[2]) {
				return new String(sofar, 0, n - 4, EBCDIC);
			}
		}
		return null;
	}

	/** A reply: RC, RS and the output records. */
	static class Answer {
		final int rc;
		final int rs;
		final List<String> lines;

		Answer(int rc, int rs, List<String> lines) {
			this.rc = rc;
			this.rs = rs;
			this.lines = lines;
		}

		static Answer ok(List<String> lines) {
			return new Answer(0, 0, lines);
		}

		static Answer ok(String... lines) {
			return new Answer(0, 0, new ArrayList<String>(Arrays.asList(lines)));
		}

		static Answer fail(int rc, int rs, String... lines) {
			return new Answer(rc, rs, new ArrayList<String>(Arrays.asList(lines)));
		}

		String text() {
			StringBuilder sb = new StringBuilder();
			sb.append("N=").append(lines.size()).append(",R=").append(rc).append(",S=").append(rs).append('\n');
			for (String l : lines) {
				sb.append(l).append('\n');
			}
			sb.append("WAVERC=").append(rc).append(",WAVERS=").append(rs);
			return sb.toString();
		}
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			send(out, "WAVE SERVICE " + LEVEL + " " + model.serviceMachineUser(role) + " READY");
			boolean loggedOn = false;
			String req;
			while ((req = readRequest(in)) != null) {
				String[] f = req.split(";", 5);
				if (f.length < 5 || !f[0].equals("WAVE")) {
					send(out, Answer.fail(8, 161).text());
					continue;
				}
				if (!LEVEL.equals(f[1])) {
					send(out, Answer.fail(12, 164).text());
					continue;
				}
				String cmd = f[2].trim();
				String parms = f[4].trim();
				if (cmd.equals("SM_DISC")) {
					break;
				}
				if (cmd.equals("SM_LOGON")) {
					String[] w = parms.split(" ", 2);
					loggedOn = w.length == 2 && model.authenticate(w[0], w[1]);
					send(out, (loggedOn ? Answer.ok() : Answer.fail(16, 108)).text());
					continue;
				}
				if (!loggedOn) {
					send(out, Answer.fail(16, 166).text());
					continue;
				}
				Answer a;
				try {
					a = ServiceMachineCommands.run(model, role, cmd, parms);
				} catch (RuntimeException e) {
					a = Answer.fail(8, 162, e.toString());
				}
				// a command the server reads no reply to (CP SHUTDOWN) gets none
				if (a != null) {
					send(out, a.text());
				}
			}
		} catch (IOException e) {
			// connection dropped
		}
	}
}
