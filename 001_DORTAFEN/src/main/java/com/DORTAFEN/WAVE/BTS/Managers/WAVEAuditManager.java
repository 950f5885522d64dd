package com.DORTAFEN.WAVE.BTS.Managers;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAuditWritten;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEAudit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.constant.WAVEAuditDC;
import com.DORTAFEN.WAVE.logging.EWAVELogLevel;
import com.DORTAFEN.WAVE.logging.WAVEAuditLogEntry;
import com.DORTAFEN.WAVE.logging.WAVEAuditMessageTemplate;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SyslogAppender;

/**
 * Manages operations on WAVE Audit messages
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public final class WAVEAuditManager {

	private static WAVEAuditManager instance;
	
	// WAVE Message ID prefix
	public static final String WAVE_MESSAGE_ID_PREFFIX = "HWV";

	// Special message that is written when an error occurs in the writing of audit messages. It is always written
	// regardless of the collected categories
	private String INTERNAL_ERROR_MSG_CODE = "HWVB5020E";	// Code of the error message
	/**
	 * Holds exactly two placeholders, matching the two parms built in writeInternalErrorMessage.
	 * That is why its build never returns null there.
	 */
	private String INTERNAL_ERROR_MSG_TEXT = "Failed to write Audit message @p@, reason: @p@";	// Message text
	
	// Delimiter is the "@p@" string
	private Logger syslogLogger = Logger.getLogger(WAVEAuditManager.class);	// Logger that will print audit messages to SYSLOG server
	
	// Paramaters that control Audit Messages and how writes takes place
	private boolean useSyslog = false;
	private String syslogFacility = "";
	private String syslogHost = "";
	private String syslogPort = "";
	private String logMsgDelimiter = ", ";	// Will print Audit messages with fields delimited by this character
	private HashMap<String, Boolean> collectedGroupsMap = new HashMap<String, Boolean>();	// true = should collect, false = exists but should not collect, null = does not exist or no parameter send

	private HashMap<String, WAVEAuditMessageTemplate> codeToMessagesMap = new HashMap<String, WAVEAuditMessageTemplate>();	// Map of message code to message template

	// Groups whose "internal messages" are not sent to clients
	private final List<String> groupsOfInternalMessages = new ArrayList<String>() {
		{
			add("SMAPI");
			add("Service Machine API");
			add("SSH Authorized Commands");
			add("SSH Commands");
			add("SSH Connection");
			add("SSH VMCP Commands");
			add("WAVE Server Commands");
		}
	};
	private List<String> internalMessageCodes = new ArrayList<String>();	// List of all message codes that are considered "internal"
	
	// Groups of internal workunit messages, kept apart from the other internal groups
	private final List<String> groupsOfInternalWrokunitMessages = new ArrayList<String>() {
		{
			add("Workunit Internal");
			add("Workunit-Internal");
		}
	};
	private List<String> workunitInternalMessageCodes = new ArrayList<String>();	// List of all message codes that are considered "internal" and related to workunit

	/**
	 * Singleton constructor
	 */
	private WAVEAuditManager() {
		initMessagesMap();
		// Runs before loadAuditParameters, so the parameter can switch off groups that were
		// defaulted to collected here.
		initCollectedGroups();
		initInternalMessageCodes();
		initWorkunitMessageCodes();
		loadAuditParameters(true);
	}

	/**
	 * Returns a singleton instance of WAVEAudit manager
	 *
	 * @return WAVEAudit manager instance
	 */
	public static WAVEAuditManager getInstance() {
		if (instance == null) {
			synchronized (WAVEAuditManager.class) {
				if (instance == null) {
					instance = new WAVEAuditManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Initializes template map of messages (message codes and message text)
	 * from database
	 */
	private void initMessagesMap() {
		codeToMessagesMap.clear();

		// Query all WAVE Audit Messages
		UnifiedExternalReturnObject<HashMap<String, WAVEAuditMessageTemplate>> retMessages = ConnectionToSQLWAVEAudit
				.getInstance().loadAllWAVEauditMessages();
		// On failure the map stays empty and each code is fetched on demand by
		// getMessageObjectForCode.
		if (retMessages.isEndedOK()) {
			codeToMessagesMap = retMessages.getReturnData();
		}
	}

	/**
	 * Initializes groups to collect from database
	 */
	private void initCollectedGroups() {
		collectedGroupsMap.clear();
		List<String> groups = new ArrayList<String>();

		UnifiedExternalReturnObject<List<String>> retMessages = ConnectionToSQLWAVEAudit
				.getInstance().getAllAuditGroups();
		if (retMessages.isEndedOK()) {
			groups = retMessages.getReturnData();
		}

		// Every group known to the database starts as collected. If the query fails the map stays
		// empty, and shouldCollectMessage then collects every group.
		for (String group : groups) {
			collectedGroupsMap.put(group, true);
		}
	}

	/**
	 * Initializes list of internal message codes from database
	 */
	private void initInternalMessageCodes() {
		internalMessageCodes.clear();

		UnifiedExternalReturnObject<List<String>> retMessages = ConnectionToSQLWAVEAudit
				.getInstance().getAllInternalMessageCodes(this.groupsOfInternalMessages);
		// On failure the list stays empty, so no code counts as internal and every message can be
		// broadcast.
		if (retMessages.isEndedOK()) {
			internalMessageCodes = retMessages.getReturnData();
		}
	}

	/**
	 * Initializes list of internal workunit related message codes from database
	 */
	private void initWorkunitMessageCodes() {
		workunitInternalMessageCodes.clear();

		UnifiedExternalReturnObject<List<String>> retMessages = ConnectionToSQLWAVEAudit
				.getInstance().getAllInternalMessageCodes(this.groupsOfInternalWrokunitMessages);
		if (retMessages.isEndedOK()) {
			workunitInternalMessageCodes = retMessages.getReturnData();
		}
	}
	
	/**
	 * @return All internal message codes that are registered
	 */
	public List<String> getInternalMessageCodes() {
		return this.internalMessageCodes;
	}
		
	/**
	 * Sets the collected groups according to received paramater from server
	 *
	 * @param xml XML encoded groups and boolean values that define whether the group is collected
	 */
	private void setCollectedGroups(String xml) {
		collectedGroupsMap.putAll(WAVEAuditDC.decodeXML(xml));
	}

	/**
	 * Builds the actual message to be written to the log, by replacing
	 * "@p@" strings with input values
	 *
	 * @param msgText Message template
	 * @param parms Input parameters to put in template
	 *
	 * @return String that represents final message to be written to log file
	 */
	private String buildMessageFromTemplate(String msgText, List<String> parms) {
		String finalMsg = null;
		if (msgText != null && parms != null) {
			// Split input to find how many parameters there are
			String splitter = "@p@";
			Pattern pattern = Pattern.compile(splitter);
			// create a matcher with an input string
			Matcher matcher = pattern.matcher(msgText);
			int count = 0;
			while(matcher.find()) {
				count++;
			}
			// A placeholder count that differs from parms.size() returns null. Every caller treats
			// null as a failed build.
			if (count != parms.size()) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Incorrect number of parameters for message text " + msgText + ". Input parameters are: " + parms, WAVEDebug.DEBUG_LVL_ERROR);
			}
			else {
				// String.split drops trailing empty strings. With the internal error template and
				// parms ["A", "B"], words is ["Failed to write Audit message ", ", reason: "],
				// giving "Failed to write Audit message A, reason: B". Trailing text after the
				// last placeholder adds one extra word, appended below.
				String[] words = msgText.split(splitter);
				String[] finalMsgLines = new String[words.length];

				StringBuffer msgBuffer = new StringBuffer();
				for (int i = 0; i < parms.size(); i++) {
					String parmValue = parms.get(i);
					finalMsgLines[i] = words[i] + parmValue;
					msgBuffer.append(finalMsgLines[i]);
				}
				if (words.length > parms.size()) {	// Append the text that follows the last parameter
					msgBuffer.append(words[words.length - 1]);
				}
				finalMsg = msgBuffer.toString();

				// Collapse all whitespace, including line breaks, into single spaces
				finalMsg = finalMsg.replaceAll("\\s+", " ").trim();
			}
		}

		return finalMsg;
	}

	/**
	 * Defaults to broadcasting the written message to clients.
	 */
	public synchronized void writeAuditMessage(String system, String requestor, String token, String msgCode,
			List<String> parms) {
		this.writeAuditMessage(system, requestor, token, msgCode, parms, true);
	}
	/**
	 * Writes a new audit message from Templates and new parameters. The message
	 * is written to the knowledge base, to syslog if enabled, and may be broadcast to connected BTS clients
	 *
	 *
	 * @param system Defines which system operated on
	 * @param requestor Defines who originated the request
	 * @param token Defines token for client instance
	 * @param msgCode Defines message code from template
	 * @param parms List of parameters to add sent from the user (by order of appearance), an expression with a "@p@" in the input message
	 * @param shouldBroadcastMessage Whether the written message should be broadcast to clients
	 */
	public synchronized void writeAuditMessage(String system, String requestor, String token, String msgCode,
			List<String> parms, boolean shouldBroadcastMessage) {
		// A null code is ignored without writing an internal error message.
		if (msgCode == null) {
			return;
		}

		WAVEAuditMessageTemplate msgInfo = getMessageObjectForCode(msgCode);
		if (msgInfo == null) {
			writeInternalErrorMessage(msgCode, requestor, token, "Could not find audit message for the given code.", shouldBroadcastMessage);
			return;
		}
		// The collection filter runs before validation, so a message from an uncollected group is
		// dropped silently even when its fields are incomplete.
		if (shouldCollectMessage(msgInfo.getMessageGroup(), requestor)) {
			// Hide password parameters
			parms = WAVEstr.hidePasswordFields(parms);

			if (system == null
					|| requestor == null
					|| token == null
					|| token.isEmpty()
					|| parms == null
					|| parms.contains(null)) {	// Internal error message
				// Internal error messages skip shouldCollectMessage, so they are written whatever
				// groups are collected.
				writeInternalErrorMessage(msgCode, requestor, token, "Missing audit message information.", shouldBroadcastMessage);
				WAVEDebug.debugMsg(this.getClass().getName(),
						"Missing audit message information for message code " + msgCode + ", input parameters: " +
								"system = " + system + ", requestor = " + requestor + ", token = " + token + ", parms = " + parms,
								WAVEDebug.DEBUG_LVL_ERROR);
				return;
			}
			else {	// Write message as usual
				String finalMsg = buildMessageFromTemplate(msgInfo.getMessageText(), parms);
				if (finalMsg == null) {
					writeInternalErrorMessage(msgCode, requestor, token, "Failed to build audit message text.", shouldBroadcastMessage);
					return;
				}

				final EWAVELogLevel msgSeverity = msgInfo.getMessageSeverity();

				// Write message to database
				UnifiedExternalReturnObject<WAVEAuditLogEntry> retWrite = 
						ConnectionToSQLWAVEAudit
						.getInstance()
						.writeAuditMessage(system, requestor, msgCode, msgSeverity.getLevel(),
								finalMsg.toString(), token);
				if (!retWrite.isEndedOK()) {
					writeInternalErrorMessage(msgCode, requestor, token, "Failed to update Audit log in knowledge base", shouldBroadcastMessage);
				}
				else {
					if (shouldBroadcastMessage) {
						WAVEAuditLogEntry logEntry = retWrite.getReturnData();
						broadcastMessages(logEntry);
					}
				}

				// Syslog is written even when the knowledge base write failed. Only broadcasting
				// depends on a successful write.
				if (useSyslog) {
					// Write audit message to syslog
					writeToSyslog(requestor, system, msgCode, msgSeverity, finalMsg, token);
				}
			}
		}
	}

	/**
	 * Returns the WAVE audit message text
	 *
	 * @param msgCode
	 * @return String that contains message description
	 */
	public synchronized String getMessageDescription(String msgCode) {
		final WAVEAuditMessageTemplate msgTemplate = getMessageObjectForCode(msgCode);
		if (msgTemplate == null) {
			return null;
		}
		return msgTemplate.getMessageDesc();
	}

	/**
	 * Returns message template for the given message code. First checks if an
	 * object for the given message code is positioned in memory and if not
	 * retrieves it from database
	 *
	 * @param msgCode
	 * @return WAVE message template POJO
	 */
	private WAVEAuditMessageTemplate getMessageObjectForCode(String msgCode) {
		WAVEAuditMessageTemplate messageMap = codeToMessagesMap.get(msgCode);
		// A successful database lookup is cached. A failed lookup is not, so every call with an
		// unknown code queries the database again.
		if (messageMap == null) {
			UnifiedExternalReturnObject<WAVEAuditMessageTemplate> retObj =
					ConnectionToSQLWAVEAudit.getInstance().getWAVEauditMessageForCode(msgCode);
			if (retObj.isEndedOK()) {
				messageMap = retObj.getReturnData();
				codeToMessagesMap.put(msgCode, messageMap);
			}
		}
		return messageMap;
	}

	/**
	 * Writes an internal error audit message describing why the given
	 * message could not be written
	 *
	 * @param msgCode
	 * @param requestor
	 * @param token
	 * @param reason String that describes the reason for making this message
	 * @param shouldBroadcastMessage Whether the written message should be broadcast to clients
	 */
	private void writeInternalErrorMessage(String msgCode, String requestor, String token, String reason, boolean shouldBroadcastMessage) {
		// Empty or missing requestor and token become "N/A", so the error record always carries
		// values.
		if (requestor == null || requestor.length() == 0) {
			requestor = "N/A";
		}

		if (token == null || token.length() == 0) {
			token = "N/A";
		}

		List<String> parms = new LinkedList<String>();
		parms.add(msgCode);
		parms.add(reason);

		String finalMsg = this.buildMessageFromTemplate(this.INTERNAL_ERROR_MSG_TEXT, parms);

		UnifiedExternalReturnObject<WAVEAuditLogEntry> retWrite =
				ConnectionToSQLWAVEAudit
				.getInstance()
				.writeAuditMessage("N/A", requestor, this.INTERNAL_ERROR_MSG_CODE, EWAVELogLevel.ERROR.getLevel(),
						finalMsg.toString(), token);
		// Broadcasting is only attempted after a successful write, and broadcastMessages ignores a
		// null entry.
		if (retWrite.isEndedOK() && shouldBroadcastMessage) {
			WAVEAuditLogEntry logEntry = retWrite.getReturnData();
			broadcastMessages(logEntry);
		}

		if (useSyslog) {
			// Write audit message to syslog
			writeToSyslog(requestor, "N/A", this.INTERNAL_ERROR_MSG_CODE, EWAVELogLevel.ERROR, finalMsg.toString(), "N/A");
		}
	}

	/**
	 * Checks whether a message of the given group should be collected. A group
	 * that is explicitly marked as not collected is filtered out. Messages
	 * from "WAVEBTSScheduler" are also filtered out when automated internal
	 * messages are not collected
	 *
	 * @param msgGroup Group to filter by
	 * @param requestor Requestor of the message
	 * @return True if message should be written as audit message
	 */
	private boolean shouldCollectMessage(String msgGroup, String requestor) {
		// Scheduler messages must pass both this filter and the group filter below. A missing
		// entry counts as collected; only an explicit false filters.
		if ("WAVEBTSScheduler".equals(requestor)) {
			Boolean isGroupCollected = collectedGroupsMap.get(WAVEAuditDC.COLLECT_AUTOMATED_INTERNAL);
			if (isGroupCollected != null && !isGroupCollected) {
				return false;
			}
		}

		Boolean isGroupCollected = collectedGroupsMap.get(msgGroup);
		// null means the group is unknown or was never sent in the parameter, and such messages
		// are collected.
		if (isGroupCollected != null && !isGroupCollected) {
			return false;
		}

		return true;
	}

	/**
	 * Checks if audit message should also be sent to registered clients
	 * @param msgCode
	 * @param requestor User ID that initiated the message (special case "WAVEBTSScheduler")
	 * @return True if the message should be sent to clients
	 */
	private boolean shouldSendMessageToClients(String msgCode, String requestor) {
		// Internal workunit messages are never sent to clients
		if (workunitInternalMessageCodes.contains(msgCode)) {
			// Checked by code first, so internal codes stay hidden even when the requestor is an
			// ordinary user.
			return false;
		}
		// For the rest of non-workunit related messages
		if (internalMessageCodes.contains(msgCode)) {
			return false;
		}

		// Messages originating from the scheduler are not sent to clients
		if ("WAVEBTSScheduler".equals(requestor)) {
			// Scheduler messages are kept from clients even when their code is not internal.
			return false;
		}

		return true;
	}

	/**
	 * Broadcast the given message to registered clients
	 * @param logEntry Message that was recently written to knowledge base
	 */
	private void broadcastMessages(WAVEAuditLogEntry logEntry) {
		// Guards against a successful write that returned no entry.
		if (logEntry == null) {
			return;
		}

		final String msgCode = logEntry.getMsgCode();
		final String requestor = logEntry.getWaveUser();
		if (this.shouldSendMessageToClients(msgCode, requestor)) {
			BTSMessageAuditWritten msg = new BTSMessageAuditWritten(logEntry);
			BTSMasterService.getInstance().queueMessage(msg);
		}
	}

	/**
	 * Load Audit parameters
	 * AUDIT_USE_SYSLOGD, AUDIT_SYSLOGD_HOST, AUDIT_SYSLOGD_PORT, AUDIT_SYSLOGD_FACILITY, AUDIT_COLLECTED_GROUPS
	 *
	 * @param force Force parameters to get reloaded regardless if they have changed
	 * or not since last time
	 */
	public void loadAuditParameters(boolean force) {
		String useSyslogParam = WAVEParametersManager.getInstance().getParameter("AUDIT_USE_SYSLOGD");
		// Only the exact, case-sensitive value "YES" enables syslog. Anything else, including a
		// missing parameter, disables it.
		if ("YES".equals(useSyslogParam)) {
			useSyslog = true;
		}
		else {
			useSyslog = false;
		}

		String syslogdHost = WAVEParametersManager.getInstance().getParameter("AUDIT_SYSLOGD_HOST");
		String syslogdPort = WAVEParametersManager.getInstance().getParameter("AUDIT_SYSLOGD_PORT");
		String syslogdFacility = WAVEParametersManager.getInstance().getParameter("AUDIT_SYSLOGD_FACILITY");
		this.setSyslogParameters(syslogdFacility, syslogdHost, syslogdPort, force);

		String collectedGroups = WAVEParametersManager.getInstance().getParameter("AUDIT_COLLECTED_GROUPS");
		// putAll only overrides the groups named in the parameter. All other groups keep their
		// earlier value, which is true after initCollectedGroups.
		this.setCollectedGroups(collectedGroups);
	}

	/**
	 * Sets a new writing scheme for syslog, can be set asynchronously by
	 * parameter manager
	 *
	 * @param useSyslog Whether or not to use syslog
	 */
	public synchronized void setUseSyslog(boolean useSyslog) {
		// Toggles writing only; the appender is configured by setSyslogParameters.
		this.useSyslog = useSyslog;
	}

	/**
	 * Sets syslogd facility, host and port that audit messages are written to
	 *
	 * @param syslogdFacility Syslog facility
	 * @param syslogdHost Syslog host
	 * @param syslogPort Syslog port, "514" if not given
	 * @param force Force parameters to get reloaded regardless if they have
	 * changed since last time
	 */
	public synchronized void setSyslogParameters(String syslogdFacility, String syslogdHost, String syslogPort, boolean force) {
		// Port defaults here, so the emptiness check below only rejects a missing facility or
		// host.
		if (syslogPort == null || syslogPort.isEmpty()) {
			syslogPort = "514";
		}
		
		// Do not override old values with new ones if a parameter passes as
		// empty from parameter manager
		if (syslogdFacility == null || syslogdHost == null || syslogPort == null ||
				syslogdFacility.isEmpty() || syslogdHost.isEmpty() || syslogPort.isEmpty()) {
			if (this.useSyslog) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Unable to set new syslog parameters. New parameters are: syslogdFacility = "
						+ syslogdFacility + ", syslogdHost = " + syslogdHost + ", syslogPort = " + syslogPort, WAVEDebug.DEBUG_LVL_ERROR);
			}
			return;
		}
		
		// Avoid resetting parameters to same value
		if (!force && this.syslogFacility.equals(syslogdFacility) && this.syslogHost.equals(syslogdHost) && this.syslogPort.equals(syslogPort)) {
			return;
		}
		
		// New parameters received, reconfigure log4j
		this.syslogFacility = syslogdFacility;
		this.syslogHost = syslogdHost;
		this.syslogPort = syslogPort;
		
		// Replace existing appenders with one using the new parameters
		syslogLogger.removeAllAppenders();

		// Lines reach syslog as "timestamp, level, message", where the message is the code, token,
		// system, requestor and text joined by the same delimiter.
		SyslogAppender appender = new SyslogAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS}" + logMsgDelimiter + "%p" + logMsgDelimiter + "%m"),
				syslogdHost + ":" + syslogPort, SyslogAppender.getFacility(syslogdFacility));
		appender.setHeader(false);
		syslogLogger.addAppender(appender);
	}

	/**
	 * Writes a message to the syslog process
	 *
	 * @param requestorName Name of the requestor
	 * @param system Target system (can be "N/A" if not specified)
	 * @param msgCode WAVE Message code
	 * @param severity WAVE Message severity
	 * @param msg Message text
	 * @param token Token for client instance
	 */
	private void writeToSyslog(String requestorName, String system, String msgCode, EWAVELogLevel severity, String msg, String token) {
		// Write audit message to syslog
		String finalMsg = msgCode + logMsgDelimiter + token + logMsgDelimiter + system + logMsgDelimiter + requestorName + logMsgDelimiter + msg;

		if (severity != null) {
			// Only INFO, WRAN and ERROR are written. Any other severity reaches no syslog output.
			if (severity.equals(EWAVELogLevel.INFO)) {
				syslogLogger.info(finalMsg);
			}
			else if (severity.equals(EWAVELogLevel.WRAN)) {
				syslogLogger.warn(finalMsg);
			}
			else if (severity.equals(EWAVELogLevel.ERROR)) {
				syslogLogger.error(finalMsg);
			}
		}
		else {
			WAVEDebug.debugMsg(this.getClass().getName(), "Received null severity for message code " + msgCode + ". Not printing audit message to SYSLOG.", WAVEDebug.DEBUG_LVL_ERROR);
		}
	}
}
