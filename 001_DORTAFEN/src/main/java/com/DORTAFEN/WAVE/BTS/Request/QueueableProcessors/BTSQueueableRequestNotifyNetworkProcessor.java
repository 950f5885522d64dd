package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The BTSQueueableRequestNotifyNetworkProcessor class contains the code necessary
 * to update the knowledgebase with the IP addresses a guest reports after a
 * network change.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright " +
           "IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted " +
           "Rights - Use, duplication or disclosure restricted by GSA ADP " +
           "Schedule Contract with IBM Corp.")

public class BTSQueueableRequestNotifyNetworkProcessor extends
                                                         BTSRequestProcessor
{
	/**
	 * Compared against upper-cased lines with startsWith, so these markers must stay upper-case
	 * and only need to prefix the line.
	 */
	private final String IFCONFIG_START = "WAVE: IFCONFIG START";
	private final String IFCONFIG_END   = "WAVE: IFCONFIG END";
	private final String LSQETH_START   = "WAVE: LSQETH START";
	private final String LSQETH_END     = "WAVE: LSQETH END";
	private final String QNIC_START     = "WAVE: QNIC START";
	private final String QNIC_END       = "WAVE: QNIC END";
	 
  // ----------------------------------------------------------------------------
  // Public methods
  // ----------------------------------------------------------------------------

  //----------------------------------------------------------------------------
  /**
   * Processes this queueable request.
   * 
   * @throws BTSExceptionRequestProcessor if this method throws an exception.
   */

  @Override
  protected void process() throws BTSExceptionRequestProcessor
  {   
    String sysName    = (String) getRequest().getParameterValue("tvpName");
    String guestName  = (String) getRequest().getParameterValue("guestName");
    String networkUpdate = (String) getRequest().getParameterValue("NetworkUpdate");
    
    // All three parameters must be non-empty; the system name is a VM name and may resolve to more
    // than one system.
    if (sysName == null || sysName.length()==0) {
    	throw new BTSExceptionRequestProcessor("Invalid system name");
    }
    if (guestName == null || guestName.length()==0) {
    	throw new BTSExceptionRequestProcessor("Invalid guest name");
    }
    
    if (networkUpdate == null || networkUpdate.length()==0) {
    	throw new BTSExceptionRequestProcessor("Invalid network RDR file");
    }
    
    List<zVMsystem> currSysLst = zVMsystemManager.getInstance().getSystemByVMName(sysName);
    if (currSysLst == null || currSysLst.isEmpty()) {
      throw new BTSExceptionRequestProcessor("Could not get system for name " + sysName);
    }
    zVMsystem currSys = null;
    // A VM name can match several systems. With one match it is taken as is, without checking for
    // the guest; otherwise exactly one system must contain the guest, and none or more than one
    // fails the request.
    if (currSysLst.size()==1) {
    	currSys = currSysLst.get(0);
    } else {
    	// find the system with the guest
    	for (Iterator<zVMsystem> iSys = currSysLst.iterator(); iSys.hasNext(); ) {
    		zVMsystem tmpSys = iSys.next();
    		if (tmpSys.getUserByName(guestName) != null) {
    			// there should only be one...
    			if (currSys == null) {
    				currSys = tmpSys;
    			} else {
    				throw new BTSExceptionRequestProcessor("Multiple systems for name " + sysName + " and guest " + guestName);
    			}
    		}
    	}
    }
    if (currSys == null) {
        throw new BTSExceptionRequestProcessor("Could not get system for name " + sysName);
    }

    ConnectionTozVMAPI apiConn = null;
    try {
      // A missing API connection is rethrown as a request failure with the same message.
      apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    } catch (BTSNoSuchElementException e) {
      throw new BTSExceptionRequestProcessor(e.getMessage());
    }

    // Knowledgebase key for the guest, as "SYSTEM.GUEST", using the resolved system's name rather
    // than the requested VM name.
    String guestID = currSys.getName() + "." + guestName;

    updateProgress(15);
    
    WAVECORManager.getInstance().updateCOREntryLog(
    		getRequest(),
    		this.getClass().getName(),
    		("Network changed for " + currSys.getName() + "." + guestName + " " +
    				networkUpdate + "..."),
    				WAVEDebug.DEBUG_LVL_INFORMATION);

    // A "down" update is only logged and ends the request at 15% progress; any other value is
    // passed to readRDRfile as the reader file to read for the guest.
    if ("down".equalsIgnoreCase(networkUpdate)) { // stopping
    	return;
    }
    
    WAVECORManager.getInstance().updateCOREntryLog(
    		getRequest(),
    		this.getClass().getName(),
    		"Obtaining information from guest...",
    		WAVEDebug.DEBUG_LVL_INFORMATION);
    
    // read the network RDR file sent by the guest
    UnifiedExternalReturnObject<List<String>> retRDRfile = apiConn.readRDRfile(
    		getAuditToken(), getRequestor(), guestName, networkUpdate);
    
    if (!retRDRfile.isEndedOK()) {
    	throw new BTSExceptionRequestProcessor("Could not obtain information from z/VM.");
    }
      	
    List<String> file = retRDRfile.getReturnData();
    
    // now parse file contents
    //    map from nic address to z/VM port
    HashMap<String, String> nicMap = new HashMap<String, String>();
    //    map from Ethernet port to IP address
    HashMap<String, String> ethIPMap = new HashMap<String, String>();
    //    map from nic address to Linux-nic
    HashMap<String, String> qethMap = new HashMap<String, String>();
    
    
    // Each section runs from its START marker to its END marker. The inner loops read ahead with
    // next() and stop either on the END line or when only one line remains, so the last line of
    // the file is never parsed as section content. Lines outside any section are ignored.
    for (Iterator<String> iLine = file.iterator(); iLine.hasNext(); ) {
    	
    	// The file holds ifconfig, lsqeth and query nic output, each section
    	// enclosed in its own START and END marker lines.
    	
    	String line = WAVEstr.clean(iLine.next());
        if (line.toUpperCase().startsWith(IFCONFIG_START)) {
        	// find the IP address of each interface
        	if (iLine.hasNext()) line = WAVEstr.clean(iLine.next());
        	String eth = null;
        	while (iLine.hasNext() && !line.toUpperCase().startsWith(IFCONFIG_END)) {
        		if (line.length()>0) {
        			WAVECORManager.getInstance().updateCOREntryLog(
        					getRequest(),
        					this.getClass().getName(),
        					"ifconfig output " + line,
        					WAVEDebug.DEBUG_LVL_DEBUG);
        			if (line.toUpperCase().startsWith("eth".toUpperCase()) || 
        					line.toUpperCase().startsWith("lo".toUpperCase())) {
        				// The interface name is the text before the first space, with any suffix
        				// after "." or ":" cut off: "eth0.100" and "eth0:1" both become "eth0". A
        				// later inet addr line under such a name therefore overwrites the earlier
        				// one, so the last address seen per interface wins.
        				eth = line.substring(0, line.indexOf(" "));
        				// drop any suffix after '.' or ':'
        				if (eth.indexOf(".") > 0) {
        					eth = eth.substring(0, eth.indexOf("."));
        				}
        				if (eth.indexOf(":") > 0) {
        					eth = eth.substring(0, eth.indexOf(":"));
        				}
        			} else if (line.toUpperCase().startsWith("inet addr:".toUpperCase())) { 
        				String IP = line.substring(line.indexOf("inet addr:") + "inet addr:".length());
        				IP = IP.substring(0, IP.indexOf(" "));
        				if (eth == null || IP == null) {
        					WAVECORManager.getInstance().updateCOREntryLog(
        			    			getRequest(),
        			    			this.getClass().getName(),
        			    	   		"Got unbalanced ifconfig output.",
        			    	   		WAVEDebug.DEBUG_LVL_ERROR);
        				} else if (!eth.equals("lo")) {
                			WAVECORManager.getInstance().updateCOREntryLog(
                        			getRequest(),
                        			this.getClass().getName(),
                            		"eth found " + eth + " " + IP,
                            		WAVEDebug.DEBUG_LVL_INFORMATION);
        					ethIPMap.put(eth, IP);
        				}
        			}
        		}
        		line = WAVEstr.clean(iLine.next());
        	}
        } else if (line.toUpperCase().startsWith(LSQETH_START)) {
        	if (iLine.hasNext()) line = WAVEstr.clean(iLine.next());
        	while (iLine.hasNext() && !line.toUpperCase().startsWith(LSQETH_END)) {
        		if (line.length()>0) {
        			WAVECORManager.getInstance().updateCOREntryLog(
        					getRequest(),
        					this.getClass().getName(),
        					"lsqeth output: " + line,
        					WAVEDebug.DEBUG_LVL_DEBUG);
        			if (line.startsWith("device") || line.startsWith("-----")) {
        				// bypass non-data lines
        			} else {
        				// Fields are split on single spaces; the first is the device triplet and
        				// the third the interface name. "0.0.0600/0.0.0601/0.0.0602" reduces to
        				// "0600", the lower-cased last segment of the first address, which is the
        				// form the knowledgebase NIC address must match.
        				String[] lineParts = line.split(" ");
        				if (lineParts.length > 2) {
        					String device = lineParts[0];
        					String eth = lineParts[2];
        					// get rid of ".triplet" part
        					device = device.substring(0, device.indexOf("/")); 
        					// get rid of setting 0.0.
        					// may want to reconsider this because of possible duplicates
        					device = device.substring(device.lastIndexOf(".")+1).toLowerCase();
                			WAVECORManager.getInstance().updateCOREntryLog(
                        			getRequest(),
                        			this.getClass().getName(),
                            		"lsqeth found " + eth + " " + device,
                            		WAVEDebug.DEBUG_LVL_INFORMATION);
        					qethMap.put(device, eth);
        				} else {
        				    WAVECORManager.getInstance().updateCOREntryLog(
        			    			getRequest(),
        			    			this.getClass().getName(),
        			    	   		"Got invalid lsqeth output: " + line,
        			    	   		WAVEDebug.DEBUG_LVL_ERROR);
        				}
        			}
        		}
        		line = WAVEstr.clean(iLine.next());
        	}
        } else if (line.toUpperCase().startsWith(QNIC_START)) {
        	if (iLine.hasNext()) line = WAVEstr.clean(iLine.next());
        	String adapter = null;
        	while (iLine.hasNext() && !line.toUpperCase().startsWith(QNIC_END)) {
        		if (line.length()>0) {
        			WAVECORManager.getInstance().updateCOREntryLog(
	    					getRequest(),
	    					this.getClass().getName(),
	    					"query nic output: " + line,
	    					WAVEDebug.DEBUG_LVL_DEBUG);
	        		// The adapter word is cut at its first "."; each MAC line that follows is
	        		// paired with the most recent adapter. Words 4 and 5 of a MAC line, as
	        		// numbered by WAVEstr.getWord, are stored as "owner.name".
	        		if (line.toUpperCase().startsWith("Adapter".toUpperCase())) {
	        			adapter = WAVEstr.getWord(line,2);
	        			// may want to reconsider this because of possible duplicates
	        			if (adapter.indexOf(".") > 0) {
	        				adapter = adapter.substring(0, adapter.indexOf("."));
	        			}
	        		} else if (line.toUpperCase().startsWith("MAC:".toUpperCase())) {
	        			String owner = WAVEstr.getWord(line,4);
	        			String name = WAVEstr.getWord(line,5);
	        			if (adapter == null || owner == null || name == null) {
	        			    WAVECORManager.getInstance().updateCOREntryLog(
	        		    			getRequest(),
	        		    			this.getClass().getName(),
	        		    	   		"Got unbalanced query nic output.",
	        		    	   		WAVEDebug.DEBUG_LVL_ERROR);
	        			} else {
	        			    WAVECORManager.getInstance().updateCOREntryLog(
	    	        			getRequest(),
	    	        			this.getClass().getName(),
	    	            		"nic found " + adapter + " " + owner + "." + name,
	    	            		WAVEDebug.DEBUG_LVL_INFORMATION);
	        				nicMap.put(adapter, owner + "." + name);
	        			}
	        		} else {
				        WAVECORManager.getInstance().updateCOREntryLog(
			    			getRequest(),
			    			this.getClass().getName(),
			    	   		"Got invalid query nic output: " + line,
			    	   		WAVEDebug.DEBUG_LVL_ERROR);
	        		}
        		}
	        	line = WAVEstr.clean(iLine.next());
	        }
        }
    }
    	
    // now for each connection in sql, update IP address if changed could take a while...
    updateProgress(25);
    WAVECORManager.getInstance().updateCOREntryLog(
    		getRequest(),
    		this.getClass().getName(),
    		"Obtaining information from knowledgebase...",
    		WAVEDebug.DEBUG_LVL_INFORMATION);
    
    
    UnifiedExternalReturnObject<List<HashMap<String, Object>>> retDB = ConnectionToSQLGuests.getInstance().getAllConnectionsForGuest(guestID);
    if (!retDB.isEndedOK()) {
    	throw new BTSExceptionRequestProcessor("Could not obtain information from knowledgebase.");
    }

    List<HashMap<String, Object>> connections = retDB.getReturnData();
    for (Iterator<HashMap<String, Object>> iConn = connections.iterator(); iConn.hasNext(); ) {
    	// here have to figure out nic address  = eth
    	HashMap<String, Object> currConn = iConn.next();
    	String connID = (String) currConn.get("Connection_ID");
    	String device = (String) currConn.get("Connection_NIC_Address");
    	String IP     = (String) currConn.get("Connection_IP_Address");
    	// The stored NIC address is looked up as is against the lsqeth keys, so it must be in the
    	// same short lower-case form. A connection without a matching interface or address is left
    	// unchanged, and the database is written only when the stored address is missing or
    	// differs.
    	String eth    = qethMap.get(device);
    	String fileIP = null;
    	if (eth != null) {
    		fileIP = ethIPMap.get(eth);
    	}
    	if (fileIP != null) {
    		if (IP == null || !fileIP.equals(IP)) {
    			// update database 
    			UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLVirtualNetworkSegments.getInstance().updateVirtualNetworkConnectionIP(
    					connID, fileIP);
    			// A failed update is logged and the loop moves on, so one bad connection neither
    			// fails the request nor stops the others; clients are notified only for rows that
    			// were updated.
    			if (retUpd.isEndedOK()) {
    			    WAVECORManager.getInstance().updateCOREntryLog(
    	    	    		getRequest(),
    	    	    		this.getClass().getName(),
    	    	       		"Updating NIC " + device + " to IP " + fileIP,
    	    	       		WAVEDebug.DEBUG_LVL_INFORMATION);
    				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
    						getRequest().getBTSWorkunit().getClient(),
    						this.getClass().getName(),
    						"zVMVirtualNetworkConnection",
    						connID,
    						false);
    				BTSMasterService.getInstance().queueMessage(chgMsg);
    				
    			} else {
    				// problem 
    			    WAVECORManager.getInstance().updateCOREntryLog(
    	    	    		getRequest(),
    	    	    		this.getClass().getName(),
    	    	       		"Failed to update knowledgebase.",
    	    	       		WAVEDebug.DEBUG_LVL_ERROR);
    			}
    		}
    	}
    } // for all nics in database for the guest

    updateProgress(100);
    
  } // process

  //------------------------------------------------------------------------------
          /**
           * Returns a WAVEAuditManager value indicating the system that should be used in the generated
           * audit messages for this request (if the request does not override the writeAuditMessage
    * method). If the request does not need to determine the system for an audit
    * message, then "null" should be returned indicating a determination will not
    * be made. If a determination is made but none can be found, then
    * WAVEAuditManager.NOT_APPLICABLE should be returned. In many cases, the
    * system of interest will be specified in the request as a parameter (
    * "targetSystem" is a common parameter that specifies the system of interest in
    * most z/VM requests).
    * 
    *  @return Returns a value indicating the system that should be used in the 
    *          generated audit messages for this request (if this is to be handled
    *          by the request directly; otherwise, "null" should be returned). 
    */

  @Override
  protected String getSystemForAuditMessage()
  {
    // null means this request does not determine a system for audit messages, per the contract
    // above.
    return(null);
  }

  //------------------------------------------------------------------------------
  /**
   * Gets the message code that should be used in audit messages for successful
   * handling of the request.
   * 
   * @return The message code that should be used in messages for the successful
   *         handling of the request.
   */

  @Override
  protected String getAuditSuccessCode()
  {
		// No audit code on success or failure, and both parameter methods return the empty list
		// from buildAuditParameters.
		return null;
	}

  //--------------------------------------------------------------------------
  /**
   * Returns a linked list containing the parameters for the success audit
   * message. These are indexed by {1}, {2}, etc. One parameter must be supplied
   * for each audit message element defined by the message.
   * 
   * @return A linked list containing the parameters for the success message.
   */
  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    return buildAuditParameters();
  }

  //------------------------------------------------------------------------------
  /**
   * Gets the message code that should be used in audit messages for the
   * unsuccessful handling of the request.
   * 
   * @return The message code that should be used in messages for the
   *         unsuccessful handling of the request.
   */

  @Override
  protected String getAuditErrorCode()
  {
		return null;
	}

  //--------------------------------------------------------------------------
  /**
   * Returns a linked list containing the parameters for the error audit
   * message. These are indexed by {1}, {2}, etc. One parameter must be supplied
   * for each audit message element defined by the message.
   * 
   * @return A linked list containing the parameters for the error message.
   */
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    return buildAuditParameters();
  }
  
  //------------------------------------------------------------------------------
  /**
   * Builds an audit parameters list.
   * 
   * @return A LinkedList<String> containing the audit parameters.
   */
  private LinkedList<String> buildAuditParameters()
  {
    LinkedList<String> parmList = new LinkedList<String>();

    return(parmList);
  }

}
