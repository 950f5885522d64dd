/*
 * Implements service-machine operations for a directory manager that answers in text. Each call
 * becomes a named request, with space-joined arguments, sent through the inherited
 * commandThroughServiceMachineString or commandThroughServiceMachineList on
 * serviceMachineLongPort; some calls go to the z/VM API connection APIConn instead. Most
 * string-reply methods count a call as successful only when the reply contains
 * SUCCESS_DIRM_INDICATION_MESSAGE, log the whole reply at error level when it does not, and build
 * a fresh UnifiedExternalReturnObject with RS_NONE. List-reply methods reshape the raw lines, for
 * example by marking where a directory entry ends or by keeping only device types whose size is
 * above one. Most methods catch exceptions and report RC_ENDED_ERROR with an empty, false, -1 or
 * null payload instead of throwing.
 */
package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Top level class to consolidate the connection to include all information to communicate with the
 * Service Machine when the Service Machine is implemented using DIRMAINT.</P>
 */
@Copyright
("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright" +
" IBM Corp. 2014.  All Rights Reserved." +
" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule" +
" Contract with IBM Corp.")
public class ConnectionTozVMServiceMachineDirMaint extends ConnectionTozVMServiceMachine {
	/**
	 * The indication that the message received from the service machine was successful.
	 */
	private static final String SUCCESS_DIRM_INDICATION_MESSAGE = " DVHREQ2289I ";
	
	public static final Integer RC_LONG_SM_NOT_AUTH = 16;
	
	/**
	 * Class constructor.
	 * <p>
	 * This is the long connection to service machine constructor, allowing a connection to the
	 * service machine using service machine commands.
	 */
	public ConnectionTozVMServiceMachineDirMaint(ConnectionTozVMAPI APIConn,
			String serviceMacineIP, int serviceMachineShortPort,
			int serviceMachineLongPort, int serviceMachineCSCPort,boolean isUsingTLS) {
		
		// Passes the address, all three ports and the TLS flag unchanged to the parent; the
		// serviceMachineLongPort used by the requests below is set there.
		super(APIConn, serviceMacineIP, serviceMachineShortPort, serviceMachineLongPort, serviceMachineCSCPort, isUsingTLS);
	}	
		
	
	// Sends GUEST_SET_STORAGE_DIRM with the image name and storage value joined by one space, e.g.
	// imageName LINUX01 and stor 2G give the argument "LINUX01 2G". The result is true with
	// RC_ENDED_OK only when the call ended OK and the reply contains the success marker. A failed
	// call, a missing marker or any exception gives false with RC_ENDED_ERROR.
	@Override
	public UnifiedExternalReturnObject<Boolean> setStorageForImage(
			String token, String requestor, String imageName, String stor) {
	
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try {
			// command contains the string to be sent to the service machine, this is different for each type of sm. 
			UnifiedExternalReturnObject<String> answer = commandThroughServiceMachineString(token, requestor, 
					serviceMachineLongPort, "GUEST_SET_STORAGE_DIRM", imageName + ' ' + stor);
			// The call's own outcome is checked before the reply text is searched.
			if (!answer.isEndedOK()) {
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}
			// indexOf finds the marker anywhere in the reply, and the spaces on both sides of the
			// constant keep it from matching inside a longer token.
			if (answer.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+answer, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}			
			
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(true);
		
		}catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(false);
		}
		return retObject;
	}	
	
	

	// The search does not use the service machine. It goes through APIConn, and only the API
	// result's data is copied. The API's return code is not carried over: RC_ENDED_OK is set
	// whenever no exception is thrown.
	@Override
	public UnifiedExternalReturnObject<List<String>> directoryManagerSearch(String token,
			String requestor, String searchString) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		try {  
			retObject.setReturnData(APIConn.directoryManagerSearchUsingAPI(token, requestor, 
				searchString).getReturnData());
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
		}
		catch (Exception e) {
			// Failure gives null data, not an empty list.
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	
	// Same flow as setStorageForImage but with the GUEST_SET_MAXSTORAGE_DIRM request; the reply is
	// only checked for the marker and its text is not returned.
	@Override
	public UnifiedExternalReturnObject<Boolean> setMaxStorageForImage(
			String token, String requestor, String imageName, String stor) {
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try{
			// command contains the string to be sent to the service machine, this is different for each type of sm. 
			UnifiedExternalReturnObject<String> answer = commandThroughServiceMachineString(token, requestor, 
					serviceMachineLongPort, "GUEST_SET_MAXSTORAGE_DIRM", imageName + ' ' + stor);
			if (!answer.isEndedOK()) {
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}
			if (answer.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+answer, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}		
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(true);
		
		}catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(false);
		}
		return retObject;
	}	

	// Fetches the system-wide lock list with SYSTEM_QUERY_LOCKED_GUEST_DIRM and then looks for
	// imageName in it. A failed call gives RC -2 and "". A reply without the marker gives
	// RC_ENDED_ERROR with the raw reply. An exception gives RC_ENDED_ERROR and "". A lock entry
	// for the image gives RC_ENDED_OK with that entry's text. When the name does not appear in the
	// reply, the result is RC_ENDED_OK with null data.
	@Override
	public UnifiedExternalReturnObject<String> isLocked(String token,
			String requestor, String imageName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// Null data is the answer when the image does not appear in the lock list; the scan below
		// replaces it only when it finds a matching entry.
		retObject.setReturnData(null);
		UnifiedExternalReturnObject<String> res;

		try {
			res = commandThroughServiceMachineString(token, requestor, 
					serviceMachineLongPort, "SYSTEM_QUERY_LOCKED_GUEST_DIRM", "");
			
			if (!res.isEndedOK()) {
				// -2 separates a failed call from a reply that lacks the marker, which gets
				// RC_ENDED_ERROR below.
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData("");
				return retObject;
			}
			if (res.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+res, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				// The rejected reply text is returned as data rather than discarded.
				retObject.setReturnData(res.getReturnData());
				return retObject;
			}
			
			// Provisional result, kept unless the lock scan below returns a different one.
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			
		}
		catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}
		
		
				// check if the image name is in the result - this means it may be locked
			if (res.getReturnData().indexOf(imageName.toUpperCase()) > 0) {	
				// The reply is searched for the upper-cased name, so imageName may be given in any
				// case. tmpStr acts as a cursor that shrinks as each entry is consumed.
				String tmpStr = res.getReturnData();
					// Each pass jumps to the next MSG=3416 entry, drops its fixed 22-character
					// prefix and compares the text that follows with the name. Example: if that
					// text is "LINUX01 ... *SMSG", linux01 matches because the character after
					// seven letters is whitespace, while an entry for LINUX012 does not match
					// LINUX01.
					while (tmpStr.length() > 1){
						// no further lock entries in the result
						if (tmpStr.indexOf("MSG=3416") < 0){
							// The name was seen in the reply but no remaining MSG=3416 entry names
							// it; this is reported as a warning with null data.
							retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_WITH_WARNING, ConnectionTozVMServiceMachine.RS_NONE);
							return retObject;
						}
						// strip the string to current location and continue
						tmpStr = tmpStr.substring(tmpStr.indexOf("MSG=3416"));
						
						// strip first 22 characters and check if we are at the right entry
						if (tmpStr.length() < 22){
							// An entry shorter than its 22-character prefix cannot hold a name, so
							// the scan stops with the same warning.
							retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_WITH_WARNING, ConnectionTozVMServiceMachine.RS_NONE);
							return retObject;
						}
						// After this cut, tmpStr starts at the current entry's name field. On a
						// mismatch the loop goes on from here, so the next indexOf finds the
						// following entry and not this one again.
						tmpStr = tmpStr.substring(22);
						if (tmpStr.startsWith(imageName.toUpperCase()) && (tmpStr.length() == imageName.length()
								|| Character.isWhitespace(tmpStr.charAt(imageName.length())))){
							// found the image
							retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
							// The data runs from the image name up to, but not including, the
							// *SMSG that closes the entry.
							retObject.setReturnData(tmpStr.substring(0, tmpStr.indexOf("*SMSG")));
							return retObject;
						}
					}
				}
			

		return retObject;

	}
	
	
	// Sends SYSTEM_RELOAD_DIRM_EXTENT with no arguments. Unlike the other string requests, it
	// returns answer.getResultSummaryAsString() as data instead of the raw reply.
	@Override
	public UnifiedExternalReturnObject<String> reloadDASDVolumeExtents(String token,
			String requestor) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		try {
			UnifiedExternalReturnObject<String> answer = commandThroughServiceMachineString(token, requestor, 
					serviceMachineLongPort, "SYSTEM_RELOAD_DIRM_EXTENT", "");
			
			if (!answer.isEndedOK()) {
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData("");
				return retObject;
			}
			// The summary is stored before the marker check, so it is also returned when the
			// marker is missing.
			retObject.setReturnData(answer.getResultSummaryAsString());
			if (answer.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+answer, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				return retObject;
			}
			
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			
		}
		catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData("");
		}
		
		return retObject;
		
	}

	@Override
	public UnifiedExternalReturnObject<Integer> isDASDGroupDefine(String token,
			String requestor, String grpName) {
		// Not checked with DirMaint; always reports -1.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
		retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
				
		return retObject;
	}

	// Returns the API result object as it is, with the API's own code and data. It asks for
	// DEFINITION entries of type GROUP with the wildcard *. No try block is added here, so an
	// exception reaches the caller.
	@Override
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdGroupDefineList(
			String token, String requestor) {
		
		// queried through the API
		return  APIConn.vmSystemStorageVolumeQuery(token, requestor, "DEFINITION", "GROUP", "*");
	
	}

	// Delegates to APIConn.DASDDeleteDASDGroup and maps the outcome. On success the API's data is
	// passed through with RC_ENDED_OK; on failure or an exception the data becomes MINUS_ONE with
	// RC_ENDED_ERROR.
	@Override
	public UnifiedExternalReturnObject<Integer> dasdGroupDelete(String token,
			String requestor, String grpName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		try {
			// Delete DASD group is not something that can be done using service machine in CP.
			// we need to go to VM using API.
			UnifiedExternalReturnObject<Integer> delRetObj = APIConn.DASDDeleteDASDGroup(token, requestor, grpName);
			
			// Data is copied first and is overwritten only on the failure branch.
			retObject.setReturnData(delRetObj.getReturnData());
			if (delRetObj.isEndedOK())
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			else{
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			}
		}
		catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;		
	}

	
	// Retrieves the whole user directory as lines with SYSTEM_OBTAIN_USER_DIRECTORY_DIRM and
	// normalizes them. Every line is upper-cased. Lines of exactly 80 characters are treated as
	// records and stripped of their message prefix and trailing 8-character field. Shorter lines
	// are dropped unless they start with *DVHOPT. After each *DVHOPT line the marker
	// CSL-WAVE-END-DIR-ENTRY-ID is appended, so callers can split the list into entries.
	@Override
	public UnifiedExternalReturnObject<List<String>> getFullDirectory(String token,
			String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		
		UnifiedExternalReturnObject<List<String>> resultfromVM  =null ;

		try {
			// command contains the string to be sent to the service machine, this is different for each type of sm. 
			resultfromVM = commandThroughServiceMachineList(token, requestor, serviceMachineLongPort, "SYSTEM_OBTAIN_USER_DIRECTORY_DIRM", "");
			
			if (!resultfromVM.isEndedOK()) {
				// On a failed call, the service machine's own result object is returned unchanged,
				// with its code and data.
				return resultfromVM;
			}		
			
		}
		catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		
		ArrayList<String> finalResult  = new ArrayList<String>(resultfromVM.getReturnData().size());
		
		
		Iterator<String> iLine = resultfromVM.getReturnData().iterator();
		while (iLine.hasNext()){
			// Upper-casing first makes the prefix and message checks below case-insensitive.
			String line = iLine.next().toUpperCase();
			
			// it is not a full line - the reply did not format nicely (like *DESCRIPTION *SYSTEMS)
			if (line.length() != 80){
				
				// Trim off the spaces at both ends of the line
				line = WAVEstr.clean(line);
				
				// *DVHOPT lines end a directory entry and are kept even when short
				if (line.startsWith("*DVHOPT ")){
					// A short *DVHOPT line is kept and followed by the end marker; an 80-character
					// *DVHOPT line gets the same marker further down.
					finalResult.add(line);
					finalResult.add("CSL-WAVE-END-DIR-ENTRY-ID");
					continue;
				} 
				
				// anything else, kill it.
				WAVEDebug.debugMsg(this.getClass().getName(), "Ignoring line " +
							line + ". length is " + line.length(), WAVEDebug.DEBUG_LVL_DEBUG);

				continue;
			
			}
			// length is 80 - probably data line, reply from DirMaint
			
			WAVEDebug.debugMsg(this.getClass().getName(), "Cleaning line " +
					line + ". length is " + line.length(), WAVEDebug.DEBUG_LVL_DEBUG);
			
			

			// strip the DVHSND3792I message prefix, keeping the text after "7 8 "
			if (line.indexOf("DVHSND3792I")!= -1){
				// Example: for a line containing "DVHSND3792I ... SUBS=... 7 8 USER LINUX01 ...",
				// the text from SUBS= on is kept, then everything up to and including "7 8 " is
				// removed, leaving "USER LINUX01 ...".
				int subsIndex = line.indexOf("SUBS=");
				line = line.substring(subsIndex);
				int textIndex = line.indexOf("7 8 ") +4;
				line = line.substring(textIndex);
			}
			
			
			// drop the trailing 8 characters (sequence number)
			if (line.length() >= 8)
				line =  line.substring(0, line.length() - 8 );
			else
				WAVEDebug.debugMsg(this.getClass().getName(), "Line after clean is: " + line, WAVEDebug.DEBUG_LVL_ERROR);

				
			// clean off front and back spaces
			line = WAVEstr.clean(line);
			// Every 80-character line is added, whatever remains after cleaning.
			finalResult.add(line);

			// This test runs after trimming, so a record whose text begins with *DVHOPT after
			// leading spaces still ends an entry.
			if (line.startsWith("*DVHOPT ")){
				// mark the end of the directory entry
				finalResult.add("CSL-WAVE-END-DIR-ENTRY-ID");
			}
				
		}
		
		// Always RC_ENDED_OK here, even when no line survived the filtering and the list is empty.
		retObject.setReturnData(finalResult);
		retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
		return retObject;		
	}

	// Sends DASD_GROUP_ADD_DIRM with the group name and region joined by a space, e.g. "POOL1
	// REG01". Success returns ZERO as data with RC_ENDED_OK; a failed call or an exception returns
	// MINUS_ONE with RC_ENDED_ERROR.
	@Override
	public UnifiedExternalReturnObject<Integer> addDASDGroup(String token,
			String requestor, String groupName, String dumbRegion) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		UnifiedExternalReturnObject<String> res = null;
		try {
			res = commandThroughServiceMachineString(token, requestor, 
					serviceMachineLongPort, "DASD_GROUP_ADD_DIRM", groupName + ' ' + dumbRegion);
			if (!res.isEndedOK()) {
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
				return retObject;
			}
			if (res.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+res, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				return retObject;
			}		
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(WAVENumbersDC.ZERO);
		}
		catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}
		
		return retObject;
	}
		
	
	
	// Builds a five-field DASD_REGION_ADD_DIRM argument in this order: region, volume, device
	// type, size, start. For example, region R1 on volume VOL001 of type 3390 with size -1 and
	// start 1 gives "R1 VOL001 3390 END 1". Outside the exception path, the raw reply text is
	// returned as data.
	@Override
	public UnifiedExternalReturnObject<String> DASDAddRegionToVolume(String token,
			String requestor, String newRegName, String volumeName,
			String devType, int size, int start) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// A negative size is sent as the string END.

		String sizeStr =  new Integer(size).toString();
		String startStr = new Integer(start).toString();

		
		try{
			if (size < 0)
				sizeStr = "END";
			UnifiedExternalReturnObject<String> answer  = commandThroughServiceMachineString(token, requestor, serviceMachineLongPort, "DASD_REGION_ADD_DIRM",
					newRegName + ' ' + volumeName + ' ' + devType + ' ' + sizeStr+ ' '+ startStr);
			retObject.setReturnData(answer.getReturnData());
			
			
			// This method tests the reply data for null instead of calling isEndedOK. A call that
			// ended in error but still carried text therefore goes on to the marker check, while a
			// null reply becomes "" with RC -2.
			if (retObject.getReturnData() == null) { 
				retObject.setReturnData("");
				retObject.setReturnCode(-2, RS_NONE);				
				return retObject;
			}
			if (retObject.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+answer, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				return retObject;
			}		
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
		
		} catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData("");
		}
	
	
		return retObject;
		
	}
	
	// Queries one region with DASD_REGION_QUERY_DIRM. The raw reply is returned both on success
	// and when the marker is missing. Only a null reply (RC -2) or an exception (RC_ENDED_ERROR)
	// yields "". As in DASDAddRegionToVolume, the call's own return code is not consulted.
	@Override
	public UnifiedExternalReturnObject<String> DASDRegionGetForName(String token,
			String requestor, String regName) {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<String> answer = null;
		try {
			answer  = commandThroughServiceMachineString(token, requestor, serviceMachineLongPort, "DASD_REGION_QUERY_DIRM",regName);

			if (answer.getReturnData() == null) { 
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData("");
				return retObject;
			}
			retObject.setReturnData(answer.getReturnData());
			
			if (answer.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+answer, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				return retObject;
			}
			
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			
		} catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData("");
		}
		
		
		return retObject;
	}

	// Answered by guestDefinitionQuery on APIConn, not by this class's own guestDefinitionQuery
	// override, which goes through the service machine.
	@Override
	public UnifiedExternalReturnObject<List<String>> VMuserFullDetails(
			String token, String requestor, String userName) {

		return APIConn.guestDefinitionQuery(token, requestor, userName);
	
	}
	
	
	// Sends GUEST_SET_ACCOUNT_DIRM with the image name and new account, e.g. "LINUX01 ACCT99".
	// Success returns empty data. A reply without the marker returns the reply text with
	// RC_ENDED_ERROR. A null result object returns a fixed error message.
	@Override
	public UnifiedExternalReturnObject<String> setAccount(String token,
			String requestor, String imageName, String newAcct) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<String> res = null;
		try{
			
			res = commandThroughServiceMachineString(token, requestor, serviceMachineLongPort, "GUEST_SET_ACCOUNT_DIRM",imageName + ' ' + newAcct);
			
			if(res == null){
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData("Error retrieving data from z/VM");
				return retObject;
			}
			if (res.getReturnData().indexOf(SUCCESS_DIRM_INDICATION_MESSAGE)==-1) {	
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+res, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(res.getReturnData());
				return retObject;
			}			
			
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData("");
		}
		catch(Exception e){
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			// If the exception happened after a reply arrived, its text is kept as data; otherwise
			// the data is empty.
			retObject.setReturnData(res == null ? "" : res.getReturnData());
		}
		
		return retObject;
	}


	// Fetches a guest's directory entry as lines with GUEST_GET_DIRECTORY and drops every line
	// before the first one whose trimmed, upper-cased text starts with USER or IDENT. From that
	// line on, every line is copied, and lines over 72 characters are shortened. If no such line
	// appears, the list is empty and the code is RC_ENDED_WITH_WARNING.
	@Override
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(
			String token, String requestor, String imageName) {
	
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();		
		try{
			UnifiedExternalReturnObject<List<String>> answer  = commandThroughServiceMachineList(token, requestor, 
					serviceMachineLongPort,"GUEST_GET_DIRECTORY", imageName);
			
			if (answer.getReturnData() == null) { 				
				retObject.setReturnCode(-2, RS_NONE);				

				// returning an empty array list rather then NULL for easier manipulation of the data
				retObject.setReturnData(new ArrayList<String>());
				return retObject;
			}
			
			// From the reply, once we see the USER statement, we start copying it to our reply.	
			
			// Iterate over all the rows from the initial reply
			
			List<String> output = new ArrayList<String>();
			Iterator<String> iResp = answer.getReturnData().iterator();  
			boolean startCopy = false;
			while (iResp.hasNext()){
				String line = iResp.next();
				
				// Once startCopy is true it stays true, so all later lines are copied whatever
				// they contain.
				if (!startCopy)
					// Start copying from the first USER / IDENT statement (leading spaces allowed)
					// and continue to the end.					
					if (line.trim().toUpperCase().startsWith("USER") || line.trim().toUpperCase().startsWith("IDENT"))
						startCopy  = true;
				// The line that sets startCopy is copied in the same pass, because this test
				// follows the one above.
				if (startCopy){
					// cap the line at CP service machine limitations.
					if (line.length() > 72 )
						line =  line.substring(0, 71);
					output.add(line);					
				}				
			}
			retObject.setReturnData(output);
			
			if (!startCopy){				
				WAVEDebug.debugMsg(this.getClass().getName(), "Response from DIRMAINT: \n"+answer, WAVEDebug.DEBUG_LVL_ERROR);
				retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_WITH_WARNING, ConnectionTozVMServiceMachine.RS_NONE);
				return retObject;
			}
			
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK, ConnectionTozVMServiceMachine.RS_NONE);
			
		}
		catch(Exception e){
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
		
	}
	
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSM(
			String token, String requestor, String user, String deviceAddress,
			String groupName, int diskSizeInBlocks, String diskLabel,
			String access, String formating, String readPass, String writePass,
			String multiPass, int startCyl, boolean useDASDgroup, String deviceType)

{
			return null;
		
	}
	
	// Reads the default device-type list with DASD_VOLUME_DEFAULT_DEVICE_TYPE. It keeps each
	// non-comment line that has at least two space-separated fields and whose second field
	// converts to a number above 1. For example, "3390 10017" is kept, while "3390 0" and any line
	// starting with * are dropped.
	@Override
	public UnifiedExternalReturnObject<List<String>> loadDASDVolumeDefaults(
			String token, String requestor) {

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		
		try {
			List<String> result = new ArrayList<String>();
			
			
			UnifiedExternalReturnObject<List<String>> answer = commandThroughServiceMachineList(token, requestor, 
					serviceMachineLongPort, "DASD_VOLUME_DEFAULT_DEVICE_TYPE","");
			// A null list gives RC -2 with null data, while an empty list gives a warning with an
			// empty list.
			if (answer.getReturnData() == null) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;

			} else {
				
				List<String> ansList = answer.getReturnData();

				if (ansList.isEmpty()){
					retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_WITH_WARNING, ConnectionTozVMServiceMachine.RS_NONE);
					retObject.setReturnData(result);
					return retObject;
				}

								
				Iterator<String> iAns = ansList.iterator();
				while (iAns.hasNext()) {
					// Lines are cleaned and upper-cased before testing, so the kept lines are
					// returned in upper case.
					String line = WAVEstr.clean(iAns.next()).toUpperCase();
					if (line.startsWith("*") || line.length() == 0)
						continue;
					String[] data = line.split(" ");
				
					// make sure, each line contains 2 values..Note that the first one will be string and the second will be integer
					if (data.length>1){
						String devType = data[0];
						Integer size = WAVEconv.str2int(data[1]);
						
						// We are only interested to view the used or defined devices
						if (size > 1){
							result.add(line);
						}
					}
				}
				
			}
			
			// RC and RS come from the service machine's answer rather than being forced to
			// RC_ENDED_OK, so a warning from the call is passed on along with the filtered list.
			retObject.setReturnCode(answer.getRC(), answer.getRS());
			retObject.setReturnData(result);
					
		} catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}
		
		
		return retObject;
	}
	
	// Applies the same size filter as loadDASDVolumeDefaults to the DASD_VOLUME_DEVICE_TYPE reply.
	// Here, only lines between a :DEFAULTS. line and the next :END. line are considered. Lines
	// outside such a block are ignored, and if there are several blocks, each one is scanned.
	@Override
	public UnifiedExternalReturnObject<List<String>> loadDASDVolumeExtents(
			String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		
		try {
			List<String> result = new ArrayList<String>();
			
			
			UnifiedExternalReturnObject<List<String>> answer = commandThroughServiceMachineList(token, requestor, 
					serviceMachineLongPort, "DASD_VOLUME_DEVICE_TYPE","");
			if (answer.getReturnData() == null) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;

			} else {
				
				List<String> ansList = answer.getReturnData();

				if (ansList.isEmpty()){
					retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_WITH_WARNING, ConnectionTozVMServiceMachine.RS_NONE);
					retObject.setReturnData(result);
					return retObject;
				}

								
				Iterator<String> iAns = ansList.iterator();
				boolean shouldAdd = false;
				while (iAns.hasNext()) {
					String line = WAVEstr.clean(iAns.next()).toUpperCase();
					if (line.startsWith("*") || line.length() == 0)
						continue;
					
					//We need to locate the extents block
					if (line.indexOf(":DEFAULTS.") > -1){					
						// The :DEFAULTS. line itself is not added; the lines after it are
						// candidates until :END. appears.
						shouldAdd = true;
						continue;
					}
					
					
					if (shouldAdd){
						// Closes the block; the :END. line is skipped, and later lines are ignored
						// until another :DEFAULTS. line appears.
						if (line.indexOf(":END.") > -1){
							shouldAdd = false;
							continue;
						}
						
						String[] data = line.split(" ");
					
						// make sure, each line contains 2 values..Note that the first one will be string and the second will be integer
						if (data.length>1){
							String devType = data[0];
							Integer size = WAVEconv.str2int(data[1]);
							
							// We are only interested to view the used or defined devices
							if (size > 1){
								result.add(line);
							}
						}
					}
					
				}
			}	
			
			// As in loadDASDVolumeDefaults, the call's own code and reason are returned with the
			// filtered list.
			retObject.setReturnCode(answer.getRC(), answer.getRS());
			retObject.setReturnData(result);
					
		} catch (Exception e) {
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}
		
		
		return retObject;
	}
	
	
	@Override
	public UnifiedExternalReturnObject<Boolean> guestReplaceDirectoryCommand(
			String token, String requestor, String imageName, int ordinal,
			String command) {
		// The ordinal is converted to text and sent with REPLACE to the general directory-command
		// helper. For example, image LINUX01, ordinal 3 and command "MDISK ..." give the argument
		// "LINUX01 REPLACE 3 MDISK ...".
		return guestHandleDriecotryCommand(token, requestor, imageName, "REPLACE", "" + ordinal, command);
	}
	
	
	// Sends GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT with the image, subcommand, ordinal and
	// command joined by spaces. Unlike the methods above, it does not look for the success marker
	// and has no try block. The code and reason are copied from the call, and the boolean mirrors
	// isEndedOK.
	@Override
	protected UnifiedExternalReturnObject<Boolean> guestHandleDriecotryCommand(
			String token, String requestor, String imageName, String cmd,
			String ordinal, String command) {
		
		UnifiedExternalReturnObject<String> returnSet = commandThroughServiceMachineString(token, requestor, 
				serviceMachineLongPort, "GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT", imageName + ' ' + cmd + ' ' +ordinal+ ' ' + command);
		
		UnifiedExternalReturnObject<Boolean> retObj = new  UnifiedExternalReturnObject<Boolean>();
		retObj.setReturnCode(returnSet.getRC(), returnSet.getRS());
		
		if (returnSet.isEndedOK())
			retObj.setReturnData(true);
		else
			retObj.setReturnData(false);
		

		return retObj;
		
	}
	
	

	// List form for subcommands that carry no command text. The argument ends with a space after
	// the ordinal, and the service machine's result object is returned unchanged.
	@Override
	protected UnifiedExternalReturnObject<List<String>> guestHandleDriecotryCommand(
			String token, String requestor, String imageName, String cmd,
			String ordinal) {
		
		
		UnifiedExternalReturnObject<List<String>> returnSet = commandThroughServiceMachineList(token, requestor, 
		serviceMachineLongPort, "GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT", imageName + ' ' + cmd + ' ' +ordinal+ ' ');		
		
		return returnSet;

	}
	

}
