package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import java.util.Iterator;
import java.util.List;

/**
 * The class is to send user commands through the 
 * service machine.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright "+
		"IBM Corp. 2014,2015,2016.  All Rights Reserved. US Government Users"+
		" Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"+
		" Schedule Contract with IBM Corp.")
public abstract class ConnectionTozVMServiceMachine {

	/**
	 * The return codes are ordered by severity: 0 means ended OK, 4 a warning and 8 an error.
	 * Methods also use -2, which has no constant, for a failed call to the service machine.
	 */
	public static final Integer RC_ENDED_OK = 0;
	public static final Integer RC_ENDED_WITH_WARNING = 4;
	public static final Integer RC_ENDED_ERROR = 8;

	public static final Integer RS_NONE = 0;
	
	/**
	 * Both ports are 0 until a subclass assigns them. Most commands go through the short port. The
	 * long port is used only by the reload methods and cmsAccessCommandLong.
	 */
	protected int serviceMachineShortPort;
	protected int serviceMachineLongPort;

	/********************************************/
	/**************  zVMSystem   ****************/
	/********************************************/

	/**
	 * Executes SYSTEM_CPOWN_DISK command through the Service Machine.
	 * 
	 * @param  ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param  targetVolser : Target disk [Volser].
	 * @param  sourceSlot : Source disk [Slot].
	 * @return String with the first line of the output.
	 */
	public UnifiedExternalReturnObject<String> zVMSystemDefineCPOWN(String ownerid, String requestOwner, 
			String targetVolser, String sourceSlot)
	{

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// The result starts as an error, so the validation exit and a non-empty first output line
		// both report RC 8 without setting it again.
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData("");

		// Both values must be non-null and non-empty. A rejected pair is echoed in the data, and
		// null shows as "null".
		if((targetVolser == null)||(sourceSlot == null)||(targetVolser.length() == 0)||(sourceSlot.length()==0)){		
			retObject.setReturnData("Invalid volser or slot. Volser: "+targetVolser+", slot: "+sourceSlot);
			return retObject;
		}

		UnifiedExternalReturnObject<List<String>> retBuf;
		// The slot is sent before the volser, for example "S1 V1" for slot "S1" and volser "V1".
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SYSTEM_CPOWN_DISK", sourceSlot + " " + targetVolser);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		// An empty output list counts as success with "". The first line decides the outcome. An
		// empty first line means success. A non-empty first line is returned as data under the RC
		// 8 set at the start, so that text is the error message.
		if(retBuf.getReturnData().isEmpty()){
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData("");
			return retObject;			
		}else{

			Iterator<String>  itrRetBuf = retBuf.getReturnData().iterator();
			if(itrRetBuf.hasNext())
			{
				String line = itrRetBuf.next();
				if(line.equals("")) {
					retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
					retObject.setReturnData(line);
					return retObject;
				}
				retObject.setReturnData(line);
			}
		}
		
		return retObject;	

	}  

	/**
	 * Executes SYSTEM_QUERY_CPLEVEL command through the Service Machine in order to query CPLevel.
	 * 
	 * @param  ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @return List<String> with the output
	 */	
	public UnifiedExternalReturnObject<List<String>> zVMSystemQueryCPLevel(String ownerid,String requestOwner) {
		// The fixed text "CP QUERY CPLEVEL" is sent as the parameter. The output list is returned
		// as is.
		return commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_CPLEVEL", "CP QUERY CPLEVEL");
	}
	
	/**
	 * Get the device type.
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param deviceName : Device number.
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> queryDeviceType(String ownerid,String requestOwner,
			String deviceName) {
		return commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "DEVICE_QUERY_TYPE", deviceName);
	}
	
	/**
	 * Get shutdown time value
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param imageName : Image name (not sent to the service machine).
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> getShutdownTimeValue(String ownerid,
			String requestOwner, String imageName) {
		
		// An empty parameter is sent.
		return commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_SHUTDOWN_TIME", "");
	}

	/**
	 * Query the LANs
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param queryType : Query type passed to the service machine.
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> queryLans(String ownerid,
			String requestOwner, String queryType) {
		return commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "LAN_QUERY_ALL", queryType);
	}
	
	/**
	 * Query CMS Level
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> zVMSystemQueryCMSLevel(String ownerid,String requestOwner) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		// Null is only a starting value. Every path replaces it with "" or the joined text.
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_CMSLEVEL", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		// Each line is prefixed with a space, so ["A", "B"] becomes " A B" with a leading space.
		// An empty output list gives "", not null.
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Query Terminal Data Command
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> queryTerm(String ownerid,String requestOwner) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		// Null is only a starting value. Every path replaces it with "" or the joined text.
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_TERMINAL", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Query Terminal for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * 
	 * @param userName : User connected to the terminal.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> queryTermForGuest(String ownerid,String requestOwner, 
			String userName) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_QUERY_TERMINAL", userName);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/********************************************/
	/****************  zVMGuest   ***************/
	/********************************************/
	
	/**
	 * Set Terminal Timestamp for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * 
	 * @param userName : User to set timestamp.
	 * @param timestampValue : ON or OFF
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setTerminalTimestamp(String ownerid,String requestOwner, 
			String userName, String timestampValue) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		// Unlike the ON/OFF checks in setRunForGuest and setTermHoldForGuest, this check neither
		// trims nor upper-cases. "on" or " ON" is rejected, and a null value throws. A rejected
		// value is echoed in the data with RC 8.
		if(!(timestampValue.equals("ON")) && !(timestampValue.equals("OFF"))){
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData("Value to set TERM TIMESTAMP: "+timestampValue+" is invalid.");
			return retObject;
		}
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_SET_TERM_TIMESTAMP", userName+" "+timestampValue);
		if (!retBuf.isEndedOK()) {
			// A transport failure here reports RC 8, not the -2 used by the other guest commands.
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Set RUN for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param mode : ON or OFF
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setRunForGuest(String ownerid,String requestOwner, 
			String userName, String mode) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		// The mode is trimmed and upper-cased before validation, so " on " is sent as "ON". The
		// mode must not be null.
		mode = mode.trim().toUpperCase();
		//validate
		if ((mode.equals("ON")
		   )      |
		   (mode.equals("OFF")
		   )      ){
			//no change
		} else {
			// An invalid mode returns RC 8 with null data, and nothing is sent.
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_SET_RUN", userName+" "+mode);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(newString.toString());
		return retObject;
	}

	/**
	 * Query SET for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> querySetForGuest(String ownerid,String requestOwner, 
			String userName) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);
		
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_QUERY_SET", userName);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Set TERM HOLD for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param mode : ON or OFF
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setTermHoldForGuest(String ownerid,String requestOwner, 
			String userName, String mode) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		// The same normalisation as setRunForGuest: " off" becomes "OFF". A null mode throws.
		mode = mode.trim().toUpperCase();
		
		//validate
		if ((mode.equals("OFF")
		   )      |
		   (mode.equals("ON")
		   )      ){
			//no change
		} else {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_TERM_HOLD", userName+" "+mode);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Set TERM MORE for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param setMore1 : First MORE value.
	 * @param setMore2 : Second MORE value.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setTermMoreForGuest(String ownerid,String requestOwner, 
			String userName, int setMore1, int setMore2) {
		// The two MORE values are sent as decimal text after the user name, for example "U1 50 10"
		// for 50 and 10. They are not range-checked here.
		return commandThroughServiceMachineString(ownerid, requestOwner,
				serviceMachineShortPort, "GUEST_TERM_MORE", userName + " " 
				+ setMore1 + " " + setMore2);
	}
	
	/**
	 * Start console for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> startConsoleForGuest(String ownerid,String requestOwner, 
			String userName) {
		return commandThroughServiceMachineString(ownerid, requestOwner,
				serviceMachineShortPort, "GUEST_START_SPOOL_CONS", userName);
	}
	
	/**
	 * Close console for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param targetUser : Target user of the closed console.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> closeConsoleForGuest(String ownerid,String requestOwner, 
			String userName, String targetUser) {
		return commandThroughServiceMachineString(ownerid, requestOwner,
				serviceMachineShortPort, "GUEST_CLOSE_SPOOL_CONS", userName + " " + targetUser);
	}

	/********************************************/
	/***************  zVMNetwork  ***************/
	/********************************************/
	/**
	 * Executes a TCPIP NETSTAT command.
	 * 
	 * @param  ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param  parameters : Parameters to execute the NETSTAT command.
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> netstatCommand(String ownerid, String requestOwner, String parameters) {

		// RS 1 here identifies the DTCNET266E case under RC 8.
		final Integer RS_TCPIP_ERROR = 1;
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);


		retBuf = commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "NETWORK_NETSTAT", parameters);
		// On a transport failure the data stays null rather than becoming an empty list.
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();

			// One line containing DTCNET266E anywhere fails the whole call with RC 8 and RS 1, and
			// the data stays null. Lines before it are not returned.
			if(line.indexOf("DTCNET266E")>-1) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_TCPIP_ERROR);
				return retObject;
			}
		}
		retObject.setReturnData(retBuf.getReturnData());
		return retObject;
	}

	/********************************************/
	/*****************   zVMHost  ***************/
	/********************************************/
	/**
	 * Query CP QUERY CPUS 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 */
	public UnifiedExternalReturnObject<String> queryCPUs(String ownerid, String requestOwner) {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_CPUS", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			// Unlike the other query methods, a transport failure here leaves the data null
			// instead of "".
			retObject.setReturnData(null);
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();	
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		// The joined text starts with a space when there is output, for example " A B" for lines
		// "A" and "B".
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Clears the given MAC list through the service machine; an output line "4" sets a warning,
	 * "8" an error.
	 */
	public UnifiedExternalReturnObject<Boolean> executeWAVECLRL(String ownerid, String requestOwner, String wmac, String macList) {
		// RS 1 goes with an "8" line under RC 8, and RS 2 goes with a "4" line under RC 4.
		final Integer RS_WAVE_DISK_ERROR = 1;
		final Integer RS_CANNOT_REMOVE_MAC = 2;
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		// The return data stays true even when a "4" or "8" line sets a warning or an error, so
		// callers must check the return code, not the boolean.
		retObject.setReturnData(true);
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_CLEAR", "0399 " + wmac + " " + macList);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			// Every output line is checked in order, so the last "4" or "8" decides the code. A
			// "4" after an "8" leaves a warning, and an "8" after a "4" leaves an error.
			if("4".equals(line)) {
				retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_CANNOT_REMOVE_MAC);
			}
			if("8".equals(line)) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_WAVE_DISK_ERROR);
			}
		}
		return retObject;		
	}
	
	/**
	 * Sends a message to a guest; the command is taken as successful only when it ended with a warning.
	 */
	public UnifiedExternalReturnObject<Boolean> sendCPMessage(String ownerid, String requestOwner, String user, String msg) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<String> retBuf;
		
		retBuf = commandThroughServiceMachineString(ownerid, requestOwner, 
				serviceMachineShortPort, "GUEST_SEND_MESSAGE", user + " " + msg);
		// Only a warning counts as success here. A command that ended with RC 0 is reported as -2
		// with false.
		if (!retBuf.isEndedWarning()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	public UnifiedExternalReturnObject<Boolean> executeSeviceNachineParameter(String ownerid, String requestOwner, String machine, String key, String value) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_UPDATE_PARM", machine + " " + key + " " + value);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	/**
	 * Reloads the service machine parameters on both the short and the long port.
	 */
	public UnifiedExternalReturnObject<Boolean> loadSMparameter(String ownerid, String requestOwner) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		// The short port is reloaded first. If it fails, the long port is not attempted. If the
		// long port then fails, the short port has already been reloaded and stays that way.
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_LOAD_PARM", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineLongPort, "SM_LOAD_PARM", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}

	
	public UnifiedExternalReturnObject<Boolean> executeWAVEUAF(String ownerid, String requestOwner, String machine, String permission) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_UPDATE_UAF", machine + " " + permission);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	/**
	 * Reloads the UAF on both the short and the long port.
	 */
	public UnifiedExternalReturnObject<Boolean> loadWAVEUAF(String ownerid, String requestOwner) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		// The same order as loadSMparameter: short port first, long port only after the short port
		// succeeds. A failure on the long port leaves the short port already reloaded.
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_LOAD_UAF", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineLongPort, "SM_LOAD_UAF", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommandLong(String ownerid, String requestOwner, String vdev, char fmode) {
		return cmsAccessCommand(ownerid, requestOwner, vdev, fmode, serviceMachineLongPort);
	}
	
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommandShort(String ownerid, String requestOwner, String vdev, char fmode) {
		return cmsAccessCommand(ownerid, requestOwner, vdev, fmode, serviceMachineShortPort);
	}
	
	/**
	 * Accesses a minidisk; fails when the first word of an output line (the message id) ends with 'E'.
	 */
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommand(String ownerid, String requestOwner, String vdev, char fmode, int port) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				port, "SM_ACCESS_VDEV", vdev + " " + fmode);
		if (!retBuf.isEndedOK()) {
			// A transport failure here keeps the service machine's own RC and RS, unlike most
			// methods in this class, which report -2.
			retObject.setReturnCode(retBuf.getRC(), retBuf.getRS());
			retObject.setReturnData(false);
			return retObject;
		}
		
		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		while(itrRetBuf.hasNext()) {
			String[] line = itrRetBuf.next().split(" ");
			// The first word is upper-cased before its last character is tested, so a first word
			// ending in 'e' or 'E' fails the access. Each line must start with at least one
			// non-space character, because an empty first word has no last character.
			char lastChar = line[0].toUpperCase().charAt(line[0].length() - 1);
			if(lastChar == 'E') {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}
		}
		
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}

	public UnifiedExternalReturnObject<List<String>> cmsListFileCommand(String ownerid, String requestOwner, String name, String type, String disk) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_QUERY_LIST_FILES", name + " " + type + " " + disk);
		// Only missing data counts as failure. When data is present, the service machine's RC and
		// RS are passed through, even if they signal an error.
		if (retBuf.getReturnData() == null) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
	
		retObject.setReturnCode(retBuf.getRC(), retBuf.getRS());
		retObject.setReturnData(retBuf.getReturnData());	
		return retObject;
	}

	public UnifiedExternalReturnObject<String> queryUser(String ownerid, String requestOwner, String user) {
		UnifiedExternalReturnObject<String> result = commandThroughServiceMachineString(ownerid, requestOwner, serviceMachineShortPort, "GUEST_QUERY_STATUS", user);
		return result;
	}
}
