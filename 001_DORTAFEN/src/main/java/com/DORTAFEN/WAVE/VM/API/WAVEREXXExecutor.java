/*
 * Runs a named REXX program through a service-machine connection and turns the executor's text
 * reply into return codes and output. All request fields and run results live in one property map,
 * keyed by the FIELD_ and PROP_ constants; the constructor fills it, and executeREXX and its
 * parser update it. Callers construct the object, call executeREXX, then read the RC and output
 * getters. getExplanationForRC turns either RC into text using a map built at construction and
 * extended on exceptions.
 */
package com.DORTAFEN.WAVE.VM.API;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;

@Copyright(value = {"Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor." })
public class WAVEREXXExecutor {

	/* Service Machine connection */
	public static final String FIELD_SERVICE_MACHINE_CONN = "Connection";

	/* REXX Execution request */
	public static final String FIELD_TOKEN = "token";
	public static final String FIELD_REQUESTOR = "requestor";
	public static final String FIELD_REXX_NAME = "REXXName";
	public static final String FIELD_REXX_MACHINE_NAME = "REXXMachineName";
	public static final String FIELD_REXX_MINIDISK_ADDRESS = "REXXMinidiskAddress";
	public static final String FIELD_REXX_MINIDISK_READ_PASSWORD = "REXXMinidiskReadPassword";
	public static final String FIELD_REXX_PARAMETERS = "REXXParameters";

	/* REXX Run information */
	public static final String PROP_EXECUTOR_RC = "ExecutorRC";
	public static final String PROP_INTERNAL_REXX_RC = "InternalREXXRC";
	public static final String PROP_EXECUTOR_OUTPUT = "ExecutorOutput";
	public static final String PROP_INTERNAL_REXX_OUTPUT = "InternalREXXOutput";

	/* Return codes, run time */
	public static final int RC_OK = 0;
	// Codes 8 to 28 are explained in initRCMap as executor failures. The negative codes are set
	// inside this class, and -300 marks a REXX that never reported an RC.
	public static final int RC_WARNING = 4;
	public static final int RC_NO_FREE_VIRT_DEV_FOUND = 8;
	public static final int RC_NO_FREE_ACC_LETTER_FOUND = 16;
	public static final int RC_LINK_FAILED = 20;
	public static final int RC_ACCESS_FAILED = 24;
	public static final int RC_REXX_NOT_FOUND = 28;
	public static final int RC_COMMAND_LENGTH = -200;
	public static final int RC_EXCEPTION = -201;
	public static final int RC_OUTPUT_PARSING_ERROR = -203;
	public static final int RC_INTERNAL_REXX_NOT_STARTED = -300; /* Default REXX RC */

	/* Run Time string constants */
	public static final String TOKEN_INITIALIZATION = "INITALIZE PHASE";
	public static final String TOKEN_EXECUTION = "EXECUTION PHASE";
	// The user REXX's own output sits between these two markers in the executor reply. Each of the
	// two RC tokens below begins a line that ends in a newline.
	public static final String TOKEN_INTERNAL_START = "***** Start of REXX Output *****";
	public static final String TOKEN_INTERNAL_END = "***** End of REXX Output *****";
	public static final String TOKEN_TERMINATION = "TERMINATION PHASE";
	public static final String TOKEN_INTERNAL_REXX_RC = "USER REXX RC :";
	public static final String TOKEN_EXECUTOR_RC = "WAVE EXECUTER RC :";

	public static final String ERR_COMMAND_TOO_LONG = "Command exceeds 240 characters";
	public static final String ERR_OUTPUT_PARSING = "Could not parse response from executor";

	/* The Properties */
	private HashMap<String /* Property Name */, Object /* Property Value */> properties;

	/* RC Explanations */
	private HashMap<Integer /* RC number */, String /* Explanation */> rcExplanationMap;

	// Order matters: FIELD_REXX_NAME must be stored before initRCMap, because the
	// RC_REXX_NOT_FOUND text copies the name at that moment, and a later setPropertyValue on the
	// name does not change it. PROP_EXECUTOR_RC is left unset here.
	public WAVEREXXExecutor(
			ConnectionTozVMAPI conn, 
			String requestor, 
			String token, 
			String rexxName, 
			String rexxMachineName, 
			String rexxMinidiskAddress, 
			String rexxMinidiskPassword,
			String rexxParameters) {
		
		properties = new HashMap<String, Object>();
		rcExplanationMap = new HashMap<Integer, String>();

		setPropertyValue(FIELD_SERVICE_MACHINE_CONN, conn);
		setPropertyValue(FIELD_REQUESTOR, requestor);
		setPropertyValue(FIELD_TOKEN, token);

		setPropertyValue(FIELD_REXX_NAME, rexxName);
		setPropertyValue(FIELD_REXX_MACHINE_NAME, rexxMachineName);
		setPropertyValue(FIELD_REXX_MINIDISK_ADDRESS, rexxMinidiskAddress);
		setPropertyValue(FIELD_REXX_MINIDISK_READ_PASSWORD, rexxMinidiskPassword);
		setPropertyValue(FIELD_REXX_PARAMETERS, rexxParameters);

		initRCMap();

		setPropertyValue(PROP_EXECUTOR_OUTPUT, "");
		setPropertyValue(PROP_INTERNAL_REXX_OUTPUT, "");

		setPropertyValue(PROP_INTERNAL_REXX_RC, RC_INTERNAL_REXX_NOT_STARTED);
	}

	private void initRCMap() {
		/*
		 * RC_EXCEPTION's explanation is set when the exception occurs.
		 */
		rcExplanationMap.put(RC_COMMAND_LENGTH, ERR_COMMAND_TOO_LONG);

		// EXECUTOR RCs (WAVE EXEC RC{8, 16, 20, 24, 28} )
		rcExplanationMap.put(RC_NO_FREE_VIRT_DEV_FOUND,
				"Service machine does not have free virtual device for link");
		rcExplanationMap.put(RC_NO_FREE_ACC_LETTER_FOUND,
				"Service Machine does not have a free letter for accessing REXX minidisk");
		rcExplanationMap.put(RC_LINK_FAILED,
				"Service machine failed to link to specified minidisk");
		rcExplanationMap.put(RC_ACCESS_FAILED,
				"Service machine failed to access the specified minidisk");
		rcExplanationMap.put(RC_REXX_NOT_FOUND, "The REXX "
				+ getPropertyValue(FIELD_REXX_NAME) + " was not found");

		rcExplanationMap.put(RC_OUTPUT_PARSING_ERROR, ERR_OUTPUT_PARSING);
	}

	// ========================================================
	// PUBLIC INTERFACE
	// ========================================================

	public void executeREXX() {
		String parms, requestor, token;
		String res = "";
		ConnectionTozVMAPI serviceMachineConn;
		UnifiedExternalReturnObject<String> ans;
		// Joins the five request fields with semicolons, e.g. MYEXEC;MAINT;191;RPASS;a b. A null
		// field is concatenated as the text null.
		parms = (getPropertyValue(FIELD_REXX_NAME) + ";"
				+ getPropertyValue(FIELD_REXX_MACHINE_NAME) + ";"
				+ getPropertyValue(FIELD_REXX_MINIDISK_ADDRESS) + ";"
				+ getPropertyValue(FIELD_REXX_MINIDISK_READ_PASSWORD) + ";"
				+ getPropertyValue(FIELD_REXX_PARAMETERS));

		requestor = (String) getPropertyValue(FIELD_REQUESTOR);
		token = (String) getPropertyValue(FIELD_TOKEN);

		// Over 240 characters the connection is never called and only the executor RC is set, to
		// -200, so getExplanationForRC reports ERR_COMMAND_TOO_LONG.
		if (parms.length() > 240) {
			setPropertyValue(PROP_EXECUTOR_RC, RC_COMMAND_LENGTH);
			return;
		}
		serviceMachineConn = (ConnectionTozVMAPI) getPropertyValue(FIELD_SERVICE_MACHINE_CONN);
		try {
			ans = serviceMachineConn.executeREXX(token, requestor, parms);

			// A null reply reaches the parser, which records RC_OUTPUT_PARSING_ERROR.
			res = ans.getReturnData();
			parseWAVEEXECOutput(res);
		} catch (Exception e) {
			// Any exception from the call or the parser lands here. The RC_EXCEPTION explanation
			// is rewritten with the exception's class and message on each failure.
			setPropertyValue(PROP_EXECUTOR_RC, RC_EXCEPTION);
			rcExplanationMap.put(RC_EXCEPTION, "Genenral Exception of type: "
					+ e.getClass() + ", Message: " + e.getMessage());
		}
	}

	// ========================================================
	// Properties Steady State Services
	// ========================================================

	public void setPropertyValue(String propertyName, Object value) {
		properties.put(propertyName, value);
	}

	public Object getPropertyValue(String propertyName) {
		return properties.get(propertyName);
	}

	// ========================================================
	// POST RUN INTERFACES
	// ========================================================

	public int getExecutorRC() {
		// Throws NullPointerException if executeREXX has not run, since there is then no executor
		// RC to unbox.
		return (int) properties.get(PROP_EXECUTOR_RC);
	}

	public int getInternalREXXRC() {
		return (int) properties.get(PROP_INTERNAL_REXX_RC);
	}

	public String getExecutorOutput() {
		return (String) properties.get(PROP_EXECUTOR_OUTPUT);
	}

	public String getInternalREXXOutput() {
		return (String) properties.get(PROP_INTERNAL_REXX_OUTPUT);
	}

	// Codes with no entry fall back to the internal-RC wording. RC_OK and RC_WARNING have no
	// entry, so 4 yields Internal REXX ended with RC: 4.
	public String getExplanationForRC(int rc) {
		String resp = rcExplanationMap.get(rc);
		if (resp == null) {
			// Unknown RC, report it as the internal REXX's RC
			resp = "Internal REXX ended with RC: " + rc;
		}
		return resp;
	}

	// ========================================================
	// Internal methods
	// ========================================================

	private void parseWAVEEXECOutput(String output) {
		int internalStart, internalEnd, internalRCStart, executorRCStart;
		int locStartForInternalREXXToken;

		String executorRCString = "";
		String internalRCString = "";

		// The raw reply is kept even when parsing fails later.
		setPropertyValue(PROP_EXECUTOR_OUTPUT, output);

		if (output == null || output.length() == 0) {
			setPropertyValue(PROP_EXECUTOR_RC, RC_OUTPUT_PARSING_ERROR);
			return;
		}

		try {
			// Parse the user REXX output
			internalStart = output.indexOf(TOKEN_INTERNAL_START);
			internalEnd = -1;

			if (internalStart == -1) {
				// Didn't find start token, look for RC anyway
			} else {
				// Set internal REXX output, parse RC
				internalEnd = output.indexOf(TOKEN_INTERNAL_END);
				// The slice starts at the start marker, so it includes that marker but not the end
				// marker. If the end marker is missing, substring gets -1 and throws, and the
				// whole parse ends as RC_OUTPUT_PARSING_ERROR.
				setPropertyValue(PROP_INTERNAL_REXX_OUTPUT,
						output.substring(internalStart, internalEnd));
			}

			// Parse the internal REXX RC
			locStartForInternalREXXToken = 0;
			// Searching for the RC tokens only after the end marker keeps text that the user REXX
			// printed inside its output block from being read as an RC.
			if (internalEnd != -1) {
				// internal token was found
				locStartForInternalREXXToken = internalEnd;
			} // look for internal REXX RC from end of user program (if started)

			internalRCStart = output.indexOf(TOKEN_INTERNAL_REXX_RC,
					locStartForInternalREXXToken);
			// The RC line runs to the next newline. A missing token or newline gives an index of
			// -1, and substring throws into the catch.
			internalRCString = output.substring(internalRCStart,
					output.indexOf("\n", internalRCStart));
			internalRCString = WAVEstr.clean(internalRCString);
			// The token is four space-separated words, so element 4 is the number: USER REXX RC :
			// 12 splits into USER, REXX, RC, :, 12.
			setPropertyValue(PROP_INTERNAL_REXX_RC,
					Integer.parseInt(internalRCString.split(" ")[4]));

			// Parse the Executor RC
			executorRCStart = output.indexOf(TOKEN_EXECUTOR_RC,
					locStartForInternalREXXToken);
			// Parsed after the internal RC, so a failure on the internal RC leaves this line
			// unread and the executor RC becomes -203.
			executorRCString = output.substring(executorRCStart,
					output.indexOf("\n", executorRCStart));
			executorRCString = WAVEstr.clean(executorRCString);
			setPropertyValue(PROP_EXECUTOR_RC, Integer
					.parseInt(executorRCString.split(" ")[4]));

		} catch (Exception e) {
			// PROP_INTERNAL_REXX_RC keeps its earlier value, which is -300 unless the internal RC
			// had already been parsed.
			setPropertyValue(PROP_EXECUTOR_RC, RC_OUTPUT_PARSING_ERROR);
		}
	}

}
