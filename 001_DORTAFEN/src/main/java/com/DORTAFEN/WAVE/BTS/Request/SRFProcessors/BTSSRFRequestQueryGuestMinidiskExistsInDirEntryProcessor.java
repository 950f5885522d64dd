/*
 * Answers whether a given virtual address is defined as a minidisk or a link in a guest's
 * directory entry on a named z/VM system. It resolves the system, gets an API connection and
 * queries the guest's directory. Systems reporting VM 6.2 and up use one query form; older systems
 * use another and a different line parser. Both scan the returned lines for a matching MDISK or
 * LINK statement. A failed directory query is sent back unchanged. Otherwise a new return object
 * carries code 0 when a match was found and 8 when none was, stored under BTSMessageToSend in the
 * work unit's common data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description Processor that query if a minidisk exists in a guest directory entry.
 */

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014,2016 .  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")
public class BTSSRFRequestQueryGuestMinidiskExistsInDirEntryProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String sysName = (String) this.getRequest().getParameterValue("systemName");
		String guestName = (String) this.getRequest().getParameterValue("guestName");
		String minidiskAddress = (String) this.getRequest().getParameterValue("minidiskAddress");

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}

		ConnectionTozVMAPI apiConn = null;
		// Get API connection
		try {
			// A missing connection is rethrown as the processor's own exception, keeping the
			// lookup's message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}

		// Perform query
		boolean mdiskFound = false;

		if (currSys.isVM62andUP() == true) {
			// VM 6.2 and up

			List<String> defList = new ArrayList<String>();
			// The single "*" entry is the whole definition list sent with the VM 6.2 and up query.
			defList.add("*");

			UnifiedExternalReturnObject<List<String>> guestRet = apiConn.guestDefinitionQuery(this.getAuditToken(),
					this.getRequestor(), guestName, defList);

			// On a nonzero RC the query's own return object becomes the reply, and the method
			// returns before any found/not-found result is built.
			if (guestRet.getRC() != 0) {
				this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend",
						guestRet);
				return;
			}

			List<String> definitions = guestRet.getReturnData();

			Iterator<String> defI = definitions.iterator();

			while (defI.hasNext()) {
				String tmpDef = defI.next();

				// For a LINK line the address is the first whitespace-separated token after
				// "VDEV2=", so "LINK MAINT VDEV1=0190 VDEV2=0191 MODE=RR" yields "0191". It is
				// compared with the request as integers through WAVEconv.str2int, not as text.
				if (tmpDef.startsWith("LINK")) {
					// This is a LINK
					String tmpLinkLine = tmpDef
							.substring(tmpDef.indexOf("VDEV2=") + 6).trim().split("\\s+")[0];
					if (WAVEconv.str2int(minidiskAddress) == WAVEconv
							.str2int(tmpLinkLine)) {
						mdiskFound = true;
						break;
					}

				} else if (tmpDef.startsWith("MDISK")) {
					// This is an MDISK

					if (tmpDef.contains("VDEV=") && WAVEstr.left(tmpDef.substring(tmpDef.indexOf("VDEV=") + 5).trim().split("\\s+")[0])
							.toUpperCase().equals(WAVEstr.left(minidiskAddress).toUpperCase())) {
						// MDISK address found
						mdiskFound = true;
						// An MDISK line matches when the token after "VDEV=" equals the requested
						// address once both pass through WAVEstr.left and upper-casing, a text
						// comparison unlike the integer one used for LINK.
						break;
					}

				}
			}

		} else {
			// Before VM 6.2

			UnifiedExternalReturnObject<List<String>> guestRet = apiConn.guestDefinitionQuery(this.getAuditToken(),
					this.getRequestor(), guestName);

			if (guestRet.getRC() != 0) {
				this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend",
						guestRet);
				return;
			}

			List<String> details = guestRet.getReturnData();

			// The requested address is normalised once here, since each directory line below is
			// upper-cased before comparison.
			minidiskAddress = WAVEstr.left(minidiskAddress).toUpperCase();

			Iterator<String> iDet = details.iterator();
			while (iDet.hasNext()) {
				String dirLine = iDet.next().toUpperCase();
				
				//remove multiple spaces from string
				dirLine = WAVEstr.clean(dirLine);
				
				// After WAVEstr.clean collapses runs of spaces, a single-space split puts each
				// statement word at a fixed index.
				String[] tmpDirLine = dirLine.split(" ");
				
				
				// The first word may be any prefix of "MDISK" that begins with M, such as "MD",
				// and the address is the second word, e.g. "MDISK 0191 3390 ..." gives "0191".
				// Unlike the 6.2 path, the loop does not stop at a match.
				if ((dirLine.startsWith("M") && "MDISK".startsWith(tmpDirLine[0])) && (WAVEstr.left(tmpDirLine[1]).toUpperCase().equals(minidiskAddress))) {
					mdiskFound = true;
				}

				if (dirLine.startsWith("L") && "LINK".startsWith(tmpDirLine[0])) {

					// A three-word LINK such as "LINK MAINT 0190" has its address in the third
					// word.
					if (tmpDirLine.length == 3) {
						//"LINK" instance
						if (WAVEstr.left(tmpDirLine[2]).toUpperCase().equals(minidiskAddress)) {
							mdiskFound = true;
						}
					} else {
						// With four or more words, a fourth word not starting with R, W or M is
						// read as the address, as in "LINK MAINT 0190 0191 RR". Otherwise it is
						// taken as a mode, and for "LINK MAINT 0191 RR" the third word "0191" is
						// compared.
						if ((!tmpDirLine[3].startsWith("R")) && (!tmpDirLine[3].startsWith("W")) && (!tmpDirLine[3].startsWith("M"))) {
							//first case, no mode passed
							if (WAVEstr.left(tmpDirLine[3]).toUpperCase().equals(minidiskAddress)) {
								mdiskFound = true;
							}
						} else {
							//Mode is in the fourth word, so the address is the third one
							if (WAVEstr.left(tmpDirLine[2]).toUpperCase().equals(minidiskAddress)) {
								mdiskFound = true;
							}							
						}
						
					}
				}
			}
		}

		// Prepare return object
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();

		// The second argument of setReturnCode is 0 in both outcomes; only the first, 0 or 8,
		// tells found from not found.
		if (mdiskFound == true) {
			retObj.setReturnCode(0, 0);
		} else {
			retObj.setReturnCode(8, 0);
		}

		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

	}
}
