/*
 * Warns a client about hosts that are connected to a z/VM system's API port or to its service
 * machine ports but are neither this server nor a registered client. process() first validates the
 * named system and gets its API connection. It then runs netstat through that connection and keeps
 * only the lines that mention one of the four ports. Next it gathers this server's own addresses
 * and takes the foreign address from each kept line. It drops wildcard entries, this server's own
 * addresses and connected client addresses, then removes duplicates. Each remaining address is
 * queued as a warning message for the requesting client.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSQueueableRequestSearchAPIUsersProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		String sysName = (String) getRequest().getRequestParameters().get("SystemName");

		// get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// check system
		String sysStatus = checkSystem(currSys, sysName);

		// checkSystem reports a problem as a non-empty string, and that string becomes the
		// exception text; an empty string lets processing go on.
		if (sysStatus.length() > 0) {
			throw new BTSExceptionRequestProcessor(sysStatus, sysName, "zVMSystem", sysName);
		}

		ConnectionTozVMAPI apiConn = null;
		// A missing API connection is rethrown as the processor's own exception type, which is the
		// only checked type process() declares.
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		try {

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Querying active connections...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// The netstat command is sent with an empty argument string; any result that did not
			// end OK aborts the request before any parsing.
			UnifiedExternalReturnObject<List<String>> netstatRet = apiConn.tcpipCommandNetstat(getAuditToken(),
					getRequestor(), "");

			if (!netstatRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor(
						"Failed to retrieve connections from z/VM system " + currSys.getName());
			}
			List<String> tmpNetstatRes = netstatRet.getReturnData();

			Iterator<String> itrNetstatRes = tmpNetstatRes.iterator();
			String netstatRes = "";
			while (itrNetstatRes.hasNext()) {
				String line = itrNetstatRes.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						"Processing netstat line: " + line, WAVEDebug.DEBUG_LVL_DEBUG);

				// Matching is a plain substring search anywhere in the line against the API port
				// and the three service machine ports; each kept line is appended after a newline,
				// so netstatRes is either empty or starts with "\n".
				if ((line.indexOf(currSys.getAPIPort()) > -1)
						|| (line.indexOf(currSys.getServicMachineServerPortShort()) > -1)
						|| (line.indexOf(currSys.getServicMachineServerPortLong()) > -1)
						|| (line.indexOf(currSys.getServicMachineServerPortCSC()) > -1)) {
					netstatRes += ("\n" + line);
				}
			}

			// No connection touches any of the ports, so there is nothing to warn about and the
			// request ends normally.
			if (netstatRes.length() == 0) {
				return;
			}

			// get the IP address
			List<String> BTSIps = new ArrayList<String>();
			// Every non-loopback address on every interface is collected, IPv4 and IPv6 alike, so
			// that this server's own connections can be recognised in the netstat output.
			Enumeration<NetworkInterface> netInter = java.net.NetworkInterface.getNetworkInterfaces();
			while (netInter.hasMoreElements()) {
				NetworkInterface ni = netInter.nextElement();
				List<InterfaceAddress> interfaceAddressList = ni.getInterfaceAddresses();
				for (InterfaceAddress iaddress : interfaceAddressList) {

					InetAddress address = iaddress.getAddress();
					if (address.isLoopbackAddress()) {
						continue;
					}
					BTSIps.add(address.getHostAddress());
				}

			}
			if (BTSIps.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
						"Could not find any non local IP adressess, checking /sbin/ifconfig", WAVEDebug.DEBUG_LVL_DEBUG);
				Process ifconfig = Runtime.getRuntime().exec("/sbin/ifconfig");
				BufferedReader in = new BufferedReader(new InputStreamReader(ifconfig.getInputStream()));
				String line = null;
				while ((line = in.readLine()) != null) {
					if (line.contains("inet addr")) {
						line = line.trim();
						String[] lineParts = line.split(":");
						String tmpLine = lineParts[1].trim();
						String tmpIPAddress = tmpLine.substring(0, tmpLine.indexOf(" "));
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
								"Found BTS IP address: " + tmpIPAddress, WAVEDebug.DEBUG_LVL_DEBUG);
						// Addresses starting with 127 are skipped; the first other address is
						// added and the read loop stops there.
						if (tmpIPAddress.trim().startsWith("127")) {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
									"BTS IP address: " + tmpIPAddress
											+ " is localhost, non-routable, continuing search...",
									WAVEDebug.DEBUG_LVL_DEBUG);
							continue;
						} else {
							BTSIps.add(tmpIPAddress);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
									"BTS IP address: " + tmpIPAddress + " is valid, setting BTS IP.",
									WAVEDebug.DEBUG_LVL_DEBUG);
							break;
						}
					}
				}
				in.close();
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
					"The BTS IP/s address/es : " + BTSIps.toString(), WAVEDebug.DEBUG_LVL_DEBUG);

			String[] resParts = netstatRes.split("\n");
			List<String> foriegnIPList = new ArrayList<String>();
			for (int i = 0; i < resParts.length; i++) {

				String currEntry = resParts[i];
				currEntry = WAVEstr.clean(currEntry);
				// After WAVEstr.clean, the line is split on single spaces and the fourth field is
				// taken as the foreign socket, so fewer than four fields means the line cannot be
				// used.
				String[] currEntryParts = currEntry.split(" ");

				if (currEntryParts.length < 4) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
							"Unparsable output: \"" + currEntry + "\", skipping line.", WAVEDebug.DEBUG_LVL_WARNING);
				} else {
					String foreignIP = currEntryParts[3];

					int sepIndex = foreignIP.indexOf("..");
					if (sepIndex < 0) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
								"Unparsable output: \"" + currEntry + "\", skipping line.", WAVEDebug.DEBUG_LVL_WARNING);
						continue;
					}
					foreignIP = foreignIP.substring(0, sepIndex);
					// A foreign address of "*" names no remote host, so the entry is ignored.
					if (foreignIP.equals("*")) {
						continue;
					}
					// check if the foreign IP address is the IP address of the
					// BTS service
					boolean matchFound = false;
					// This server's addresses are tested first, and the client map is scanned only
					// when none of them matches; the scan stops at the first client whose
					// connected-from IP equals the address.
					if (BTSIps.contains(foreignIP)) {
						matchFound = true;
					}
					// now check it against connected ip in the client map
					if (!matchFound) {
						ConcurrentHashMap<BTSClient, BTSClientRequestHandler> clientMap = BTSMasterService.getInstance()
								.getClientMap();
						Iterator<BTSClient> clientI = clientMap.keySet().iterator();
						while (clientI.hasNext()) {
							BTSClient tmpClient = clientI.next();
							String clientIP = tmpClient.getConnectedFromIP();
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
									"Comparing detected IP " + foreignIP + " with client IP " + clientIP,
									WAVEDebug.DEBUG_LVL_DEBUG);
							if (clientIP.equals(foreignIP)) {
								// we've found a match, continue on with the next
								// IP
								matchFound = true;
								break;
							}
						}
					}

					// skip the foreignIP if it's the BTS's IP or a connected client's IP
					if (matchFound) {
						continue;
					}

					// The list keeps the order in which addresses were first seen and holds no
					// duplicates, so a host with several connections produces one warning.
					if (!foriegnIPList.contains(foreignIP)) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
								"Adding foreign IP " + foreignIP + " to foreign IP list...", WAVEDebug.DEBUG_LVL_DEBUG);
						foriegnIPList.add(foreignIP);
					}
				}
			}

			if (foriegnIPList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
						"No foreign IPs detected.", WAVEDebug.DEBUG_LVL_ERROR);
			} else {

				Iterator<String> foreignIPI = foriegnIPList.iterator();

				while (foreignIPI.hasNext()) {
					String tmpForeignIP = foreignIPI.next();

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getSimpleName(),
							"Foreign IP address " + tmpForeignIP + " is connected to the API server or "
									+ GlobalProductName.productShortName + " Service Machines of z/VM system "
									+ sysName,
							WAVEDebug.DEBUG_LVL_ERROR);

					// Each warning is addressed to the client that owns the request's workunit and
					// is handed to the master service queue; process() does not wait for delivery.
					BTSClientWarningMessage msg = new BTSClientWarningMessage(
							getRequest().getBTSWorkunit().getClient(), getRequest(),
							"Foreign IP address " + tmpForeignIP + " is connected to the API server or "
									+ GlobalProductName.productShortName + " Service Machines of z/VM system "
									+ sysName,
							sysName, sysName, "zVMSystem");
					BTSMasterService.getInstance().queueMessage(msg);
				}

			}

		} catch (IOException e) {
			throw new BTSExceptionRequestProcessor("General exception " + e.getClass()
					+ " while searching for API users on z/VM system " + sysName, sysName, "zVMSystem", sysName);
		}
	}

	@Override
	protected String getStartingMessage() {
		String sysName = (String) getRequest().getRequestParameters().get("SystemName");
		return "Started search for API users for " + sysName;
	}

	@Override
	protected String getEndingMessage() {
		String sysName = (String) getRequest().getRequestParameters().get("SystemName");
		return "Done searching for API users for " + sysName;
	}

	/**
	 * This request supplies no audit system, codes or parameters; every audit getter returns null.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return null;
	}

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
