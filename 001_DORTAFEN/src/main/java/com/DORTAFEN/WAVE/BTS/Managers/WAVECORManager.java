package com.DORTAFEN.WAVE.BTS.Managers;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryClosed;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryRotate;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryUpdated;
import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.CORentry.AbstractWAVECOREntry;
import com.DORTAFEN.WAVE.CORentry.WAVECOREntryFactory;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps the COR (log) entries of the BTS: one system entry for the server's own output and one
 * entry per COR type of every queueable request.<br>
 * An open entry is a row in COR_Entry_Table with empty contents; its lines go to
 * COR_Entry_Log_Active_Table. Closing an entry moves its lines into the row's contents as XML
 * (root WAVE, one child "Date&lt;yyyy-MM-dd_HHmmss&gt;" per line), the form the clients read for
 * closed entries. Script and REXX output is appended to the contents directly.<br>
 * System entries have IDs starting with SYSCOR; request entries use BTSRequest.getCORId.
 */
public final class WAVECORManager {

	private static volatile WAVECORManager me;

	/** The request ID of a request entry and its type are joined with this, as in BTSRequest.getCORId */
	private static final String COR_ID_TYPE_SEPARATOR = "#";
	private static final String SYSTEM_COR_ID_PREFIX = "SYSCOR";
	private static final String XML_ROOT_OPEN = "<WAVE>";
	private static final String XML_LINE_NAME_PREFIX = "Date";
	/** Rows returned at most by one ConnectionToSQLBTS.getActiveCORentry call */
	private static final int ACTIVE_READ_LIMIT = 11000;
	/** Any active line of an entry is older than this, so deleting up to it removes them all */
	private static final String ACTIVE_DELETE_ALL_DATE = "9999-12-31 23:59:59";
	/** System entry changes are announced to the clients at most once in this time */
	private static final long SYSTEM_COR_NOTIFY_INTERVAL_MS = 5000;

	/** The active system entry. Changed only under the write lock of systemCORLock */
	private volatile String systemCORID;
	private final ReentrantReadWriteLock systemCORLock = new ReentrantReadWriteLock();

	/** Request ID to the clients that asked for that request's COR updates */
	private final ConcurrentHashMap<String, CopyOnWriteArrayList<BTSClient>> registeredClients = new ConcurrentHashMap<String, CopyOnWriteArrayList<BTSClient>>();

	private final Timer systemCORNotifier = new Timer("WAVECORManager System COR Notifier", true);
	private final AtomicBoolean systemCORNotifyPending = new AtomicBoolean(false);

	/**
	 * Moves the lines a previous run left active into their entries, setting the entries that
	 * were still open to Terminated, then opens a new system entry.
	 */
	private WAVECORManager() {
		UnifiedExternalReturnObject<List<String>> leftRet = ConnectionToSQLBTS.getInstance().getListActiveCORentryID();
		List<String> leftIDs = leftRet.getReturnData();
		if (leftRet.isEndedOK() && leftIDs != null) {
			Iterator<String> leftI = leftIDs.iterator();
			while (leftI.hasNext()) {
				String leftID = leftI.next();
				// An entry closed before the stop keeps its status; only lines written after the
				// close are moved into it.
				HashMap<String, String> stored = ConnectionToSQLBTS.getInstance().getCORentry(leftID).getReturnData();
				boolean wasOpen = stored != null && AbstractWAVECOREntry.COR_ENTRY_STATUS_OPEN.equals(stored.get(AbstractWAVECOREntry.DB_COR_ENTRY_STATUS));
				closeEntry(leftID, wasOpen ? AbstractWAVECOREntry.COR_ENTRY_STATUS_TERMINATED : null);
			}
		}
		systemCORID = openSystemCOREntry();
	}

	/**
	 * This is a singleton class
	 * using a double checked singleton algorithm
	 *
	 * @return the one and only object instance
	 */
	public static WAVECORManager getInstance() {
		if (me == null) {
			synchronized (WAVECORManager.class) {
				if (me == null)
					me = new WAVECORManager();
			}
		}
		return me;
	}

	// *************************************************************
	// request entries
	// *************************************************************

	/**
	 * Opens the entry of the given type for the request. An entry that already exists (a request
	 * run again) is set Open again and keeps its contents.
	 */
	public void addNewCOREntry(BTSRequest request, String corType) {
		String corID = request.getCORId(corType);
		UnifiedExternalReturnObject<Boolean> addRet = ConnectionToSQLBTS.getInstance().addCOREntry(corID, request.getRequestID(), "",
				AbstractWAVECOREntry.COR_ENTRY_STATUS_OPEN, corType);
		if (!addRet.isEndedOK()) {
			Boolean exists = ConnectionToSQLBTS.getInstance().isCoreEntryReady(corID).getReturnData();
			if (Boolean.TRUE.equals(exists)) {
				ConnectionToSQLBTS.getInstance().updateCOREntryStatus(corID, AbstractWAVECOREntry.COR_ENTRY_STATUS_OPEN);
			} else {
				updateSystemCOREntry(getClass().getName(), "addNewCOREntry", "Could not add COR entry " + corID, WAVEDebug.DEBUG_LVL_ERROR);
				return;
			}
		}
		queueMessage(new BTSMessageCOREntryAdded(request.getBTSWorkunit().getClient(), request.getBTSWorkunit().getWorkunitBTSID(),
				request.getRequestID(), corID));
	}

	/**
	 * Writes one line to the request's Log entry, when the level is within the request's debug
	 * level. Requests that are not queueable own no entries; they log to the system entry, as
	 * BTSRequestProcessor.DefaultCORHandler does.
	 *
	 * @param className the class that logs
	 */
	public void updateCOREntryLog(BTSRequest request, String className, String content, int debugLevel) {
		if (!(request instanceof BTSQueueableRequest)) {
			updateSystemCOREntry(className, "", content, debugLevel);
			return;
		}
		if (debugLevel > request.getRequestDebugLevel())
			return;
		String corID = request.getCORId(AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG);
		ConnectionToSQLBTS.getInstance().updateActiveCOREntry(corID, request.getRequestID(), debugLevel, content);
		notifyRegisteredClients(request, corID);
	}

	/**
	 * Writes the stack trace of t to the request's Log entry.
	 */
	public void updateCOREntryLog(BTSRequest request, String className, Throwable t, int debugLevel) {
		updateCOREntryLog(request, className, WAVEDebug.builddebugMsg(t), debugLevel);
	}

	/**
	 * Writes content to the request's entry of the given type. A Log line goes to the active
	 * lines; any other type (Script, REXX output) is appended to the entry's stored contents.
	 */
	public void updateCOREntry(BTSRequest request, String corType, String content, int debugLevel) {
		if (AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG.equals(corType)) {
			updateCOREntryLog(request, getClass().getName(), content, debugLevel);
			return;
		}
		if (debugLevel > request.getRequestDebugLevel())
			return;
		String corID = request.getCORId(corType);
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(new String[] { lineName(new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date())), content });
		appendToEntry(corID, request.getRequestID(), corType, lines);
		notifyRegisteredClients(request, corID);
	}

	/**
	 * Closes the request's entry of the given type with the given status, moving its active lines
	 * into the stored contents.
	 */
	public void closeCOREntry(BTSRequest request, String corType, String status) {
		String corID = request.getCORId(corType);
		closeEntry(corID, status);
		// The clients read the workunit, request and entry IDs from this message as from the
		// Added and Updated ones, so the three are passed joined in the one ID field.
		queueMessage(new BTSMessageCOREntryClosed(request.getBTSWorkunit().getClient(),
				request.getBTSWorkunit().getWorkunitBTSID() + ";" + request.getRequestID() + ";" + corID));
	}

	/**
	 * Deletes the entry of the given type of the request with ID requestID, with its active lines.
	 */
	public void deleteCOREntry(String requestID, String corType) {
		String corID = requestID + COR_ID_TYPE_SEPARATOR + corType;
		ConnectionToSQLBTS.getInstance().deleteActiveCOREntry(corID, ACTIVE_DELETE_ALL_DATE);
		UnifiedExternalReturnObject<Boolean> delRet = ConnectionToSQLBTS.getInstance().deleteCORentry(corID);
		if (!delRet.isEndedOK()) {
			updateSystemCOREntry(getClass().getName(), "deleteCOREntry", "Could not delete COR entry " + corID, WAVEDebug.DEBUG_LVL_ERROR);
			return;
		}
		// No workunit is known here; the field stays empty so the clients still find three IDs.
		queueMessage(new BTSMessageCOREntryDeleted(BTSMasterService.getInstance().getScheduleClient(), ";" + requestID + ";" + corID));
	}

	/**
	 * The client gets a BTSMessageCOREntryUpdated for each later change of the request's entries.
	 */
	public void registerUserForCOR(String requestID, BTSClient client) {
		CopyOnWriteArrayList<BTSClient> clients = registeredClients.get(requestID);
		if (clients == null) {
			registeredClients.putIfAbsent(requestID, new CopyOnWriteArrayList<BTSClient>());
			clients = registeredClients.get(requestID);
		}
		clients.addIfAbsent(client);
	}

	public void unregisterUserFromCOR(String requestID, BTSClient client) {
		CopyOnWriteArrayList<BTSClient> clients = registeredClients.get(requestID);
		if (clients != null) {
			clients.remove(client);
			if (clients.isEmpty())
				registeredClients.remove(requestID, clients);
		}
	}

	// *************************************************************
	// system entry
	// *************************************************************

	/**
	 * Writes one line to the system entry, when the level passes the BTS debug level.
	 *
	 * @param className the class that logs
	 * @param source further source information, often empty
	 */
	public void updateSystemCOREntry(String className, String source, String content, int debugLevel) {
		if (!WAVEDebug.isDebugLevel(debugLevel))
			return;
		systemCORLock.readLock().lock();
		try {
			ConnectionToSQLBTS.getInstance().updateActiveCOREntry(systemCORID, systemCORID, debugLevel, content);
		} finally {
			systemCORLock.readLock().unlock();
		}
		notifySystemCORUpdated();
	}

	/**
	 * Writes the stack trace of t to the system entry.
	 */
	public void updateSystemCOREntry(String className, String source, Throwable t, int debugLevel) {
		updateSystemCOREntry(className, source, WAVEDebug.builddebugMsg(t), debugLevel);
	}

	/**
	 * Closes the active system entry and opens a new one; the clients are told the new ID.
	 *
	 * @param requestor the user who asked for the rotation
	 */
	public void rotateSystemCOREntry(String requestor) {
		String oldID;
		String newID;
		systemCORLock.writeLock().lock();
		try {
			oldID = systemCORID;
			newID = openSystemCOREntry();
			systemCORID = newID;
		} finally {
			systemCORLock.writeLock().unlock();
		}
		updateSystemCOREntry(getClass().getName(), "", "System COR entry " + oldID + " rotated by " + requestor, WAVEDebug.DEBUG_LVL_ALWAYS);
		closeEntry(oldID, AbstractWAVECOREntry.COR_ENTRY_STATUS_CLOSED);
		queueMessage(new BTSMessageCORSystemEntryRotate(BTSMasterService.getInstance().getScheduleClient(), newID));
	}

	/**
	 * Closes the active system entry, when the BTS stops.
	 */
	public void closeSystemCOREntry() {
		closeEntry(systemCORID, AbstractWAVECOREntry.COR_ENTRY_STATUS_CLOSED);
	}

	public String getSystemCORID() {
		return systemCORID;
	}

	// *************************************************************
	// helpers
	// *************************************************************

	/**
	 * Adds the row of a new system entry and returns its ID.
	 */
	private String openSystemCOREntry() {
		String newID = SYSTEM_COR_ID_PREFIX + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		UnifiedExternalReturnObject<Boolean> addRet = ConnectionToSQLBTS.getInstance().addCOREntry(newID, newID, "",
				AbstractWAVECOREntry.COR_ENTRY_STATUS_OPEN, AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG);
		if (!addRet.isEndedOK())
			WAVEDebug.debugMsg(getClass().getName(), "Could not add system COR entry " + newID, WAVEDebug.DEBUG_LVL_ERROR);
		return newID;
	}

	/**
	 * Moves the active lines of an entry into its stored contents, oldest first, and sets its
	 * status. The lines are read in slices of at most ACTIVE_READ_LIMIT; a slice is deleted up to
	 * its last timestamp, which covers that whole second, so a full slice leaves the lines of its
	 * last second for the next slice. A null status leaves the status as it is.
	 */
	private void closeEntry(String corID, String status) {
		String requestID = corID;
		while (true) {
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> activeRet = ConnectionToSQLBTS.getInstance().getActiveCORentry(corID);
			List<HashMap<String, Object>> rows = activeRet.getReturnData();
			if (!activeRet.isEndedOK() || rows == null || rows.isEmpty())
				break;
			requestID = (String) rows.get(0).get(AbstractWAVECOREntry.DB_ACTIVE_COR_ENTRY_REQUEST_ID);
			boolean full = rows.size() >= ACTIVE_READ_LIMIT;
			int upTo = rows.size();
			if (full) {
				String lastTime = timeOf(rows.get(upTo - 1));
				while (upTo > 0 && lastTime.equals(timeOf(rows.get(upTo - 1))))
					upTo--;
				if (upTo == 0)
					upTo = rows.size();
			}
			List<String[]> lines = new ArrayList<String[]>(upTo);
			for (int i = 0; i < upTo; i++) {
				HashMap<String, Object> row = rows.get(i);
				lines.add(new String[] { lineName(toLineTime(timeOf(row))), (String) row.get(AbstractWAVECOREntry.DB_ACTIVE_COR_ENTRY_CONTENTS) });
			}
			appendToEntry(corID, requestID, AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG, lines);
			UnifiedExternalReturnObject<Boolean> delRet = ConnectionToSQLBTS.getInstance().deleteActiveCOREntry(corID, timeOf(rows.get(upTo - 1)));
			if (!full || !delRet.isEndedOK())
				break;
		}
		if (status != null)
			ConnectionToSQLBTS.getInstance().updateCOREntryStatus(corID, status);
	}

	/**
	 * Appends lines ({name, data}) as children of the WAVE root of the entry's stored contents.
	 * Empty contents get the root first. A type whose model takes no contents (Report) adds
	 * nothing.
	 */
	private void appendToEntry(String corID, String requestID, String corType, List<String[]> lines) {
		AbstractWAVECOREntry entry = WAVECOREntryFactory.getWAVECOREntry(requestID, new WAVExml(), corType);
		if (entry == null) {
			WAVEDebug.debugMsg(getClass().getName(), "Unknown COR type " + corType + " for COR entry " + corID, WAVEDebug.DEBUG_LVL_ERROR);
			return;
		}
		entry.setCOREntryID(corID);
		Iterator<String[]> lineI = lines.iterator();
		while (lineI.hasNext()) {
			String[] line = lineI.next();
			entry.updateContents(line[0], line[1] == null ? "" : line[1]);
			entry.addRecord();
		}
		WAVExml xml = entry.getEntryContentsXML();
		xml.setRoot();
		if (!xml.hasChildren())
			return;
		// "<WAVE>children</WAVE>"; the update drops the stored closing tag before appending.
		String data = xml.WAVEXMLWriteCurrElement();
		Long storedLength = ConnectionToSQLBTS.getInstance().getCORentrySyringLen(corID).getReturnData();
		if (storedLength != null && storedLength.longValue() > 0)
			data = data.substring(XML_ROOT_OPEN.length());
		ConnectionToSQLBTS.getInstance().updateCOREntry(corID, data);
	}

	private static String timeOf(HashMap<String, Object> row) {
		Object time = row.get(AbstractWAVECOREntry.DB_ACTIVE_COR_ENTRY_TIMESTAMP);
		return time == null ? "" : time.toString();
	}

	/**
	 * "2013-06-17 11:00:15[.0]" gives "2013-06-17_110015", the form of the closed entries.
	 */
	private static String toLineTime(String dbTime) {
		if (dbTime.length() < 19)
			return new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date());
		return dbTime.substring(0, 10) + "_" + dbTime.substring(11, 13) + dbTime.substring(14, 16) + dbTime.substring(17, 19);
	}

	private static String lineName(String lineTime) {
		return XML_LINE_NAME_PREFIX + lineTime;
	}

	/**
	 * Sends a BTSMessageCOREntryUpdated to each client registered for the request, and to it
	 * only.
	 */
	private void notifyRegisteredClients(BTSRequest request, String corID) {
		CopyOnWriteArrayList<BTSClient> clients = registeredClients.get(request.getRequestID());
		if (clients == null)
			return;
		Iterator<BTSClient> clientI = clients.iterator();
		while (clientI.hasNext()) {
			BTSMessage msg = new BTSMessageCOREntryUpdated(clientI.next(), request.getBTSWorkunit().getWorkunitBTSID(), request.getRequestID(), corID);
			msg.setNotificationLevel(0);
			queueMessage(msg);
		}
	}

	/**
	 * Announces a change of the system entry once SYSTEM_COR_NOTIFY_INTERVAL_MS has passed,
	 * covering every change made until then. Sending a message itself logs to the system entry,
	 * so one message per change would not end.
	 */
	private void notifySystemCORUpdated() {
		if (!systemCORNotifyPending.compareAndSet(false, true))
			return;
		systemCORNotifier.schedule(new TimerTask() {
			@Override
			public void run() {
				systemCORNotifyPending.set(false);
				queueMessage(new BTSMessageCORSystemEntryUpdated(BTSMasterService.getInstance().getScheduleClient()));
			}
		}, SYSTEM_COR_NOTIFY_INTERVAL_MS);
	}

	private void queueMessage(BTSMessage msg) {
		BTSMasterService.getInstance().queueMessage(msg);
	}
}
