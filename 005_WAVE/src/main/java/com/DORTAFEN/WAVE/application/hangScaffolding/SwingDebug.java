/*
 * Detects Swing calls made off the event dispatch thread and serves a browser report of them. The
 * constructor creates the shared static map and starts an HTTP server on the first free port from
 * 8181. initDebugging then installs a RepaintManager whose dirty-region and invalidation hooks
 * record each off-EDT call, keyed by the hash of its filtered stack trace. The static handlers
 * read that same map to render paged HTML tables, export CSV or clear it. Each construction
 * replaces the map and starts another server.
 */
package com.DORTAFEN.WAVE.application.hangScaffolding;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class SwingDebug {

	/**
	 * Keyed by the hash from genThreadUniqueId. The RepaintManager hooks write it on whatever
	 * thread calls them, and the HTTP handlers read it on the server's pool threads.
	 */
	private static Map<Integer, EdtErrorEntry> edtFullDebugData;
	private static int httServerPort; // EDT debug http server side port
	private static int PAGE_SIZE = 50;
	private static int MONITOR_PAGE_REFRESH_TIME = 60; //seconds
	/**
	 * Eviction runs only when the map already holds more than this many entries, so it can peak at
	 * 10001.
	 */
	private static int EDT_REPORT_MAX_SIZE = 10000;

	public SwingDebug() {
		edtFullDebugData = new HashMap<Integer, EdtErrorEntry>();
		httServerPort = 8181;
		try {
			// Probes upward one port at a time: with 8181 and 8182 taken, the server binds 8183.
			while (checkLocalPortIsInUse(httServerPort)) {
				httServerPort++;
			}

			HttpServer server = HttpServer.create(new InetSocketAddress(httServerPort), 0);
			server.createContext("/", new WellcomeHandler());
			server.createContext("/monitor", new MonitorHandler());
			server.createContext("/reset", new ResetHandler());
			server.createContext("/edtDebugExport.csv", new ExportHandler());
			// A cached pool runs requests on pool threads rather than on the thread that called
			// start.
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			System.out.println("EDT monitor HTTP server started. Navigate to: " + "http://"
					+ InetAddress.getLocalHost().getHostAddress() + ":" + httServerPort + "/" + "monitor");
		} catch (BindException bEx) {
			// BindException is a subclass of IOException, so it has to be caught first to get its
			// own message.
			WAVEDebug.debugMsg(bEx);
			System.err.println("Cannot start EDT monitor HTTP server. No free TCP ports have been found");
		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		}

	}

	public void initDebugging() {
		// Replaces the process-wide RepaintManager, so from here on every component's repaint and
		// revalidate requests pass through checkEDT.
		RepaintManager
				.setCurrentManager(new RepaintManager() {

					// for EDT error report
					public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
						checkEDT(c);
						super.addDirtyRegion(c, x, y, w, h);

					}

					public synchronized void addInvalidComponent(JComponent invalidComponent) {
						checkEDT(invalidComponent);
						super.addInvalidComponent(invalidComponent);
					}

					// Returns at once on the EDT. Off it, the filtered stack text decides the map
					// key, so the same call path from two threads counts as one entry.
					private void checkEDT(JComponent component) {
						if (!SwingUtilities.isEventDispatchThread()) {
							boolean repaint = false;
							boolean fromSwing = false;
							String threadName = Thread.currentThread().getName();
							String threadClassName = Thread.currentThread().getClass().toString();
							StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
							int threadUniqueId = genThreadUniqueId(processStackTrace(Arrays.asList(stackTrace)).toString());

							// Any trace whose text contains this marker is dropped before anything
							// is recorded.
							if (Arrays.asList(stackTrace).toString().contains("RalroTro"))
								return;
							// The trace runs innermost frame first, so a javax.swing frame seen
							// after the first repaint frame is one of its callers. The repaint
							// frame itself is checked before the flag is set.
							for (StackTraceElement st : stackTrace) {
								if (repaint && st.getClassName().startsWith("javax.swing.")) {
									fromSwing = true;

								}
								if ("repaint".equals(st.getMethodName())) {
									repaint = true;

								}
							}
							// repaint() calls not routed through Swing are ignored
							if (repaint && !fromSwing) {
								return;
							}
							if (!edtFullDebugData.containsKey(threadUniqueId)) {
								EdtErrorEntry edtErrEntry = new EdtErrorEntry(1, threadName, threadClassName, Thread
										.currentThread().getId(), Thread.currentThread().getPriority(), processStackTrace(
										Arrays.asList(stackTrace)).toString(), threadUniqueId);
								// The removed key is whichever one the HashMap iterates first, not
								// the oldest entry.
								if (EDT_REPORT_MAX_SIZE < edtFullDebugData.size())
									edtFullDebugData.remove(edtFullDebugData.entrySet().iterator().next().getKey());
								edtFullDebugData.put(threadUniqueId, edtErrEntry);
								// The exception is never thrown, only logged, and only on the
								// first hit for a key. In the trace text, commas become arrows and
								// brackets are removed, so [a, b] becomes a-> b.
								Exception e = new IllegalAccessException("EDT thread violation, GUI call from "
										+ Thread.currentThread().getName() + " thread, class name:" + threadClassName
										+ " WAVE stack trace:"
										+ processStackTrace(Arrays.asList(stackTrace)).toString()
												.replaceAll(",", "->").replace("]", "").replace("[", ""));
								WAVEDebug.debugMsg(e);
							} else {
								// Later hits only raise the count; the name, id and priority stay
								// those of the first thread seen.
								int count = edtFullDebugData.get(threadUniqueId).getHitRate();
								EdtErrorEntry tmpErrEntry = edtFullDebugData.get(threadUniqueId);
								tmpErrEntry.setHitRate(count + 1);
								edtFullDebugData.put(threadUniqueId, tmpErrEntry);
							}

						}
					}

					// Distinct traces with equal String hash codes share one entry.
					private int genThreadUniqueId(String text) {
						return text.hashCode();
					}

					private List<String> processStackTrace(
							List<StackTraceElement> list) {
						List<String> out = new ArrayList<String>();
						for (StackTraceElement entry : list) {
							// Keeps only WAVE application frames and drops this class's own
							// frames, so the key reflects the caller's code path.
							if (entry.toString().contains("com.DORTAFEN.WAVE") && !entry.toString().contains("SwingDebug"))
								out.add(entry.toString());
						}
						return out;
					}

				});

	}

	/**
	 * Opening and closing a ServerSocket tests the port. Any IOException, not only a bind failure,
	 * counts as in use.
	 */
	private boolean checkLocalPortIsInUse(int port) {
		try {
			new ServerSocket(port).close();
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	
	private static String getEDTReportShortHTMLTable(int page, int pageSize) {

		String out = "<table><tr><th>Thread Unique Id</th><th>Thread Name</th><th>Hit Rate</tr>";
		// Pages are 1-based: page 3 of size 50 covers rows 100 to 149, and with 120 entries
		// pageEnd is cut to 120.
		int pageStart = pageSize * (page - 1);
		int pageEnd = pageStart + pageSize;
		pageEnd = pageEnd > edtFullDebugData.size() ? edtFullDebugData.size() : pageEnd;
		// Row order follows the HashMap's key order, not insertion order or hit count.
		List<Integer> keys = new ArrayList<Integer>(edtFullDebugData.keySet());

		for (int row = pageStart; row < pageEnd && keys.size() > 0; row++) {
			Integer thUid = keys.get(row);
			out = out + "<tr><th>" + edtFullDebugData.get(thUid).getThreadUniqueId() + "</th>" + "<th>"
					+ edtFullDebugData.get(thUid).getThreadName() + "</th><th>"
					+ +edtFullDebugData.get(thUid).getHitRate() + "</th></tr>";

		}
		return out + "</table>";

	}
	
	/**
	 * Uses the same paging and row order as the short table, adding thread class, id, priority and
	 * the stored stack text.
	 */
	private static String getEDTReportFullHTMLTable(int page, int pageSize) {

		String out = "<table><tr><th>Thread Name</th><th>Thread ClassName</th><th>Thread Id</th>"
				+ "<th>Thread Priority</th><th>Hit Rate</th><th>Stack trace data</th></tr>";
		int pageStart = pageSize * (page - 1);
		int pageEnd = pageStart + pageSize;
		pageEnd = pageEnd > edtFullDebugData.size() ? edtFullDebugData.size() : pageEnd;
		List<Integer> keys = new ArrayList<Integer>(edtFullDebugData.keySet());

		for (int row = pageStart; row < pageEnd && keys.size() > 0; row++) {
			Integer thUid = keys.get(row);
			out = out + "<tr><th>" + edtFullDebugData.get(thUid).getThreadName() + "</th><th>"
					+ edtFullDebugData.get(thUid).getThreadClassName() + "</th><th>"
					+ +edtFullDebugData.get(thUid).getThreadId() + "</th><th>"
					+ +edtFullDebugData.get(thUid).getThreadPriority() + "</th><th>"
					+ +edtFullDebugData.get(thUid).getHitRate() + "</th><th>"
					+ edtFullDebugData.get(thUid).stackTrace + "</th></tr>";

		}
		return out + "</table>";

	}

	private static String setHTMLTableStyle() {
		return "<style> table, th, td {" + "border: " + "1px solid red;" + "}" + "th{ text-align: left;}"
				+ "</style>";
	}

	// Handlers
	// Wellcome page
	static class WellcomeHandler implements HttpHandler {
		public void handle(HttpExchange t) throws IOException {
			// Redirects through client-side script rather than an HTTP redirect status, sending
			// the browser to the relative path monitor.
			String response = "<script>top.window.location = 'monitor';</script>";
			t.sendResponseHeaders(200, response.length());
			OutputStream os = t.getResponseBody();
			os.write(response.getBytes());
			os.close();
		}
	}

	// Monitor page
	static class MonitorHandler implements HttpHandler {
		public void handle(HttpExchange t) throws IOException {
			Map<String, String> parameters = new HashMap<String, String>();
			URI requestedUri = t.getRequestURI();
			String query = requestedUri.getRawQuery();
			// Without a query string the map stays empty and the page defaults to 1.
			parameters = query == null ? parameters : parseURLGetParameters(query);

			Runtime runtime = Runtime.getRuntime();
			int mb = 1024 * 1024;
			long totalMem = runtime.totalMemory();
			long usedMem = totalMem - runtime.freeMemory();

			// A non-numeric page value throws NumberFormatException out of the handler.
			int page = parameters.get("page") != null ? Integer.parseInt(parameters.get("page").toString()) : 1;
			// The page count is size / 50 + 1: with 120 entries that is 3, so page=4 or page=0
			// falls back to 1.
			page = page > (edtFullDebugData.size() / PAGE_SIZE + 1) || page < 1 ? 1 : page;
			// The refresh delay is built by appending 000 to the seconds, so 60 becomes 60000
			// milliseconds for setTimeout. Memory figures are whole MB by integer division.
			String response = "<!DOCTYPE html>" + "<html>" + "<head>" + "<title>EDT thread violation Monitor</title>"
					+ setHTMLTableStyle() + "<script type=" + "\"text/javascript\"" + ">"
					+ "function AutoRefresh( t ) {" + "setTimeout(\"location.reload(true);\", t);"
					+ "}" + "</script>"
					+ "<body onload=\"JavaScript:AutoRefresh(" + MONITOR_PAGE_REFRESH_TIME + "000);\">"
					+ "<h1>EDT thread violation Monitor</h1>" + "<p><br>NOTE:the page will be refreshed avery "+MONITOR_PAGE_REFRESH_TIME+" seconds</p>"
					+ "<div><h3>Heap utilization statistics [MB]<h3>" + "<table>" + "<tr>" + "<th>Total Memory</th>"
					+ "<th>" + totalMem / mb + "</th>" + "<tr>" + "<th>Used Memory</th>" + "<th>" + usedMem / mb
					+ "</th>" + "</div></table>" + "<p id=\"monitor\"></p>"
					+ "<form action=\"edtDebugExport.csv\">" + " File name:<br>"
					+ " <input type=\"text\" name=\"fileName\" value=\"edtDebugExport.csv\">" + "<br>"
					+ "<input type=\"submit\" value=\"Export EDT violation report\">" + "</form>"+"<br>"
					+"<button onclick=\"window.location.href='/reset'\">Reset report</button>"
					+ "<h3>Page " + page + " from " + (edtFullDebugData.size() / PAGE_SIZE + 1) + "</h3>"
					+ "<button onclick=\"window.location.href='/monitor?page=" + (page - 1) + "'\"><--</button>"
					+ "<button onclick=\"window.location.href='/monitor?page=" + (page + 1) + "'\">-->"
					+ "</button>" + "<div>" + "<div><h2>Short Monitor (" + edtFullDebugData.size() + " EDT violations found)</h2>" + getEDTReportShortHTMLTable(page, PAGE_SIZE) + "</div>"
					+ "<br>" 
					+"<div><h2>Full Monitor</h2>"
					+ getEDTReportFullHTMLTable(page, PAGE_SIZE)
					+ "</div>" + "</body>" + "</html>";

			t.sendResponseHeaders(200, response.length());
			OutputStream os = t.getResponseBody();
			os.write(response.getBytes());
			os.close();
		}
	}

	// Reset monitor page
	static class ResetHandler implements HttpHandler {
		public void handle(HttpExchange t) throws IOException {
			// Clears the shared map in place, so the hooks and other handlers keep using the same
			// instance.
			edtFullDebugData.clear();
			String response = "<script>top.window.location = 'monitor';</script>";
			t.sendResponseHeaders(200, response.length());
			OutputStream os = t.getResponseBody();
			os.write(response.getBytes());
			os.close();
		}
	}
	// Export page
	static class ExportHandler implements HttpHandler {
		public void handle(HttpExchange t) throws IOException {
			URI requestedUri = t.getRequestURI();
			String query = requestedUri.getRawQuery();
			Map<String, String> parameters = parseURLGetParameters(query);
			OutputStream os = null;

			// Only a request carrying fileName gets a response, and the trimmed name becomes the
			// download file name.
			if (parameters.containsKey("fileName") && parameters.get("fileName") != null) {
				Headers h = t.getResponseHeaders();
				h.add("Content-Type", "application/csv");
				h.add("Content-Disposition", "attachment; filename=\"" + parameters.get("fileName").toString().trim()
						+ "\"");
				String testFile = "Thread Name,Thread ClassName,Thread Id,Thread Priority,Hit Rate,Stack trace data\r\n";

				// Exports every entry, not just one page, and ends each row with CRLF.
				for (int thUid : edtFullDebugData.keySet()) {
					testFile = testFile + edtFullDebugData.get(thUid).getThreadName() + ","
							+ edtFullDebugData.get(thUid).getThreadClassName() + ","
							+ edtFullDebugData.get(thUid).getThreadId() + ","
							+ edtFullDebugData.get(thUid).getThreadPriority() + ","
							+ edtFullDebugData.get(thUid).getHitRate() + "," + edtFullDebugData.get(thUid).stackTrace
							+ "\r\n";

				}

				// The length is taken from the encoded bytes, matching what is written.
				t.sendResponseHeaders(200, testFile.getBytes().length);
				os = t.getResponseBody();
				os.write(testFile.getBytes());
				os.close();
			}
		}
	}

	public static Map<String, String> parseURLGetParameters(String getQuery) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Each &-separated piece must contain = followed by a value. A piece like a or a= leaves
		// pair with one element, and reading pair[1] throws ArrayIndexOutOfBoundsException. Values
		// are kept raw, not URL-decoded, and a repeated key keeps its last value.
		for (String param : getQuery.split("&")) {
			String pair[] = param.split("=");
			String key = pair[0];
			String value = pair[1];
			paramMap.put(key, value);
		}
		return paramMap;

	}

	/**
	 * One record per distinct filtered stack trace; hitRate starts at 1 and counts repeats.
	 */
	protected class EdtErrorEntry {

		private int hitRate;
		private String threadName;
		private String threadClassName;
		private long threadId;
		private int threadPriority;
		private String stackTrace;
		private int threadUniqueId;

		public EdtErrorEntry(int hitRate, String threadName, String threadClassName, long threadId,
				int threadPriority, String stackTrace, int theradUniqueId) {
			super();
			this.hitRate = hitRate;
			this.threadName = threadName;
			this.threadClassName = threadClassName;
			this.threadId = threadId;
			this.threadPriority = threadPriority;
			this.stackTrace = stackTrace;
			this.threadUniqueId = theradUniqueId;
		}

		public String getStackTrace() {
			return stackTrace;
		}

		public void setStackTrace(String stackTrace) {
			this.stackTrace = stackTrace;
		}

		public int getThreadUniqueId() {
			return threadUniqueId;
		}

		public void setThreadUniqueId(int threadUniqueId) {
			this.threadUniqueId = threadUniqueId;
		}

		public int getHitRate() {
			return hitRate;
		}

		public void setHitRate(int hitRate) {
			this.hitRate = hitRate;
		}

		public String getThreadName() {
			return threadName;
		}

		public void setThreadName(String threadName) {
			this.threadName = threadName;
		}

		public String getThreadClassName() {
			return threadClassName;
		}

		public void setThreadClassName(String threadClassName) {
			this.threadClassName = threadClassName;
		}

		public long getThreadId() {
			return threadId;
		}

		public void setThreadId(long threadId) {
			this.threadId = threadId;
		}

		public int getThreadPriority() {
			return threadPriority;
		}

		public void setThreadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
		}

	}

}
