/*
 * Checks that a stored z/VM system definition matches the live system and records the system's
 * LPAR name. process reads the tvpName request parameter, resolves the zVMsystem, registers its
 * ENQ name and refuses a locked system. It then gets one API connection and runs four queries in a
 * fixed order: CP level, CP language, hardware and the service machine USERID. A failed query
 * status, a mismatch or an unknown CPC ends the request with BTSExceptionRequestProcessor, so each
 * later step runs only after the earlier checks pass. The last step writes the LPAR name to the
 * knowledgebase and then to the in-memory system, and all five audit hooks return null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemVerifyConfigurationProcessor extends
		BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor,
			BTSExceptionSRFRequestProcessor {
		
		// Get z/VM system
		String tvpName = (String) getRequest().getParameterValue("tvpName");
		
		// A missing or empty name is rejected before any lookup, so getSystemByName is never
		// called with null or an empty string.
		if (tvpName == null || tvpName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name");
		}
		
		// Get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not obtain z/VM system");
		}
		
		// The system's ENQ name is registered with the base processor as soon as the system is
		// resolved, before the lock check and before any query.
		addExsistingVolatileENQ(currSys.getENQname());
		// End of get z/VM system
		
		updateProgress(10);
		
		// A locked system is refused after the ENQ registration but before any API connection is
		// opened.
		if (currSys.isLocked()) {
			throw new BTSExceptionRequestProcessor("z/VM system is locked");
		}
		
		updateProgress(25);
		
		// Verify configuration
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Verifying configuration for z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Find the API manger that will provide API connections for this system
        ConnectionTozVMAPI apiConn = null;
        // Only BTSNoSuchElementException is caught here, and it is rethrown as
        // BTSExceptionRequestProcessor with the same message, so this step reports failure the
        // same way as every other check.
        try {
        	apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException te) {
        	throw new BTSExceptionRequestProcessor(te.getMessage());
        }
        
     // Check CP Level
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Querying CP Level...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The same audit token and requestor are passed to every query on this connection.
        UnifiedExternalReturnObject<String> cpLevelRet = apiConn.vmSystemCPLevelQuery(getAuditToken(), getRequestor());
        
        // A non-OK status throws with the RC and RS from the reply, and the reply data is not
        // read.
        if (!cpLevelRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Failed to query CP Level. RC: " + cpLevelRet.getRC() + ", RS: " + cpLevelRet.getRS());
        }
        
        String cpLevelFromVM = cpLevelRet.getReturnData();
        
        if (cpLevelFromVM == null) {
        	throw new BTSExceptionRequestProcessor("Failed to retrieve CP Level from z/VM system using " + GlobalProductName.productShortName + " Service Machines");
        }
        
        // Check if the system's CP Level matches the configured CP Level
        cpLevelFromVM = cpLevelFromVM.trim().toUpperCase();
        // Worked example: a reply containing "Z/VM VERSION 6 RELEASE 4.0 ..." becomes "6 RELEASE
        // 4.0 ..."; the +1 skips the space after the keyword. The next lines take "6", cut to "4.0
        // ...", append "4" and give "VM64". A reply with no space after the version number, or no
        // dot after the release number, makes substring throw StringIndexOutOfBoundsException
        // instead of a request exception.
        cpLevelFromVM = cpLevelFromVM.substring(cpLevelFromVM.indexOf("Z/VM VERSION") + "Z/VM VERSION".length() + 1).trim(); // Cut the 'VERSION' keyword and everything before it
        String tmpStr = cpLevelFromVM.substring(0, cpLevelFromVM.indexOf(" ")); // Take the version, like '6'
        cpLevelFromVM = cpLevelFromVM.substring(cpLevelFromVM.indexOf("RELEASE") + "RELEASE".length()).trim(); // Cut the 'RELEASE' keyword and everything before it
        tmpStr += cpLevelFromVM.substring(0, cpLevelFromVM.indexOf(".")); // Take the release, like '4', and add it to the version, making it '64'
        cpLevelFromVM = "VM" + tmpStr;
        
        // The derived value must equal the configured VM_System_Version exactly. A missing
        // property never equals it, so a system without one always fails here.
        if (!cpLevelFromVM.equals(currSys.getProperty("VM_System_Version"))) {
        	throw new BTSExceptionRequestProcessor("The z/VM version specified (" + currSys.getProperty("VM_System_Version") + ") "
        			+ "does not match the actual z/VM version \n"
        			+ "of the system (" + cpLevelFromVM + ")");
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "CP Level verified as: " + cpLevelFromVM, WAVEDebug.DEBUG_LVL_INFORMATION);
        // End of Check CP Level
        updateProgress(40);
        
        // Check CP Language
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Querying CP Language...", WAVEDebug.DEBUG_LVL_INFORMATION);
        UnifiedExternalReturnObject<String> cpLangRet = apiConn.vmSystemLanguageQuery(getAuditToken(), getRequestor());
        
        if (!cpLangRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Failed to query CP Language. RC: " + cpLangRet.getRC() + ", RS: " + cpLangRet.getRS());
        }
        
        String cpLanguageFromVM = cpLangRet.getReturnData();
        
        if (cpLanguageFromVM == null) {
        	throw new BTSExceptionRequestProcessor("Failed to retrieve CP Language using " + GlobalProductName.productShortName + " Service Machines");
        }
        
        // The language passes if "AMENG" appears anywhere in the reply, ignoring case.
        if (cpLanguageFromVM.toUpperCase().indexOf("AMENG") < 0) {
        	throw new BTSExceptionRequestProcessor("Unsupported CP Language: " + cpLanguageFromVM);
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "CP Language verified as AMENG", WAVEDebug.DEBUG_LVL_INFORMATION);
        // End of Check CP Language
        updateProgress(60);
        
        // Check hardware
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Querying hardware...", WAVEDebug.DEBUG_LVL_INFORMATION);
        UnifiedExternalReturnObject<String> hardwareQueryRet = apiConn.hardwareQuery(getAuditToken(), getRequestor());
        
        if (!hardwareQueryRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Failed to retrieve hardware information using " + GlobalProductName.productShortName + " Service Machines. RC: " + hardwareQueryRet.getRC() + ", RS: " + hardwareQueryRet.getRS());
        }
        
        String hardwareInfo = hardwareQueryRet.getReturnData();
        
        if (hardwareInfo == null) {
        	throw new BTSExceptionRequestProcessor("Internal error retrieving hardware information using " + GlobalProductName.productShortName + " Service Machines");
        }
        
        // The reply is cleaned and upper-cased before it is split on single spaces, so the token
        // positions below depend on that cleaned form.
        hardwareInfo = WAVEstr.clean(hardwareInfo).toUpperCase();
        
        // Parse the hardware information we got
        String[] hardwareInfoParts = hardwareInfo.split(" ");
        
        // At least three tokens are required, because indexes 0 to 2 are read next; extra tokens
        // are ignored.
        if (hardwareInfoParts.length <= 2) {
        	throw new BTSExceptionRequestProcessor("Invalid input form hardware query: " + hardwareInfo);
        }
        
        // Extract data that we need
        String detectedCPUID = hardwareInfoParts[0];
        // Example: tokens "A B 4 ..." give CPUID "A", model "B" and CPU count 4. The CPU count is
        // only logged, and only CPUID and model take part in the CPC lookup.
        String detectedCPCModel = hardwareInfoParts[1];
        int detectedCPUNUM = WAVEconv.str2int(hardwareInfoParts[2]);
        
        // Store in logs
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
        		"Detected CPUID " + detectedCPUID + ", CPC Model: " + detectedCPCModel + ", CPU Count: " + detectedCPUNUM, 
        		WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Check if this CPUID and CPC Model match a CPC defined in the knowledgebase
        zVMCPC currCPC = CPCManager.getInstance().getCPCByCPUIDandModel(detectedCPUID, detectedCPCModel);
        
        // We found the CPC on which the z/VM system is running, in the knowledgebase
        if (currCPC != null) {
        	// Check if the system resides on the CPC for which we detected hardware
        	if (currCPC.getID().equals(currSys.getCPCID())) {
        		// Configuration is fine, nothing more to do
        		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "z/VM system is running on a valid CPC", WAVEDebug.DEBUG_LVL_INFORMATION);
        	} else {
        		// The detected CPC differs from the one associated with this system
        		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
        				"z/VM system is running on CPC " + currCPC.getName() + ", which is different than the one currently associated with it. "
        				+ "As part of the auto-detect process, the association will change and be reflected in the GUI."
        				, WAVEDebug.DEBUG_LVL_INFORMATION);
        	}
        } else {
        	// We get here if the CPID we detected is not in the knowledgebase
        	throw new BTSExceptionRequestProcessor("This z/VM system is running on a CPC which is not defined to " + GlobalProductName.productShortName + ".");
        }
        
        // This point is reached only when the CPUID and model match a CPC in the knowledgebase. If
        // that CPC differs from the system's current CPCID, this method only logs the difference
        // and changes no association.
        updateProgress(80);
        // End of Check hardware
        
        // Use the USERID query to get the LPAR name
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Querying LPAR name...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The LPAR name is taken from the USERID query reply rather than from a dedicated query.
        UnifiedExternalReturnObject<String> lparNameRet = apiConn.serviceMachineUSERIDQuery(getAuditToken(), getRequestor());
        
        if (!lparNameRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Failed to retrieve LPAR name using " + GlobalProductName.productShortName + " Service Machines. RC: " + lparNameRet.getRC() + ", RS: " + lparNameRet.getRS());
        }
        
        // A successful reply is expected to carry data; null data would fail at toUpperCase with
        // NullPointerException.
        String lparName = lparNameRet.getReturnData().toUpperCase();
        
        if (lparName.indexOf(" AT ") < 0) {
        	throw new BTSExceptionRequestProcessor("Invalid input from LPAR name query: " + lparName);
        }
        
        // Everything up to and including the first " AT " is dropped. For example, "SVM1 AT
        // LPAR01\nMORE" becomes "LPAR01\nMORE", and the next step trims it to "LPAR01".
        lparName = lparName.substring(lparName.indexOf(" AT ") + " AT ".length());
        
        // Keep only the first line
        if (lparName.indexOf("\n") > 0) {
        	// The check uses > 0, so text that begins with a newline is left as it is.
        	lparName = lparName.substring(0, lparName.indexOf("\n"));
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "LPAR name is: " + lparName, WAVEDebug.DEBUG_LVL_INFORMATION);
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating LPAR name in knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The knowledgebase is updated before the in-memory object, so a failed update throws
        // while currSys still holds the old name.
        UnifiedExternalReturnObject<Boolean> updLPARNameRet = ConnectionToSQLSystem.getInstance().updateSystemVMname(currSys.getName(),lparName,
        		getRequestor());
        
        if (!updLPARNameRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Failed to update LPAR name in knowledgebase. RC: " + updLPARNameRet.getRC() + ", RS: " + updLPARNameRet.getRS());
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "LPAR name updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        currSys.setSystemVMname(lparName); // now that the knowledgebase is updated, update the in-memory object
        
        updateProgress(100);
	}

	/**
	 * Each audit hook in this processor returns null, so the class supplies no system name, codes
	 * or parameters to the base class audit messages.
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
