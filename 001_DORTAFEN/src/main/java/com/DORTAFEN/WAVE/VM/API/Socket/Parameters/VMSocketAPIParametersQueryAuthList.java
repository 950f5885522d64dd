package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

/**
 * The parameters required by the AuthListDir_Query function.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersQueryAuthList extends VMSocketAPIParameters {

	/**
	 * String constant for the parameter username of the requesting user used in
	 * the parameter hash map.
	 */
	public static final String PARM_REQUESTING_USER_USER = "TargetUser";

	/**
	 * String constant for the username of the caller used in the parameter hash
	 * map.
	 */
	public static final String PARM_FOR_USER_USER = "ForUser";

	/**
	 * String constant for the function parameter used in the parameters hash
	 * map.
	 * 
	 */
	public static final String PARM_FUNCTION = "Function";

	/**
	 * Constructor that stores the parameters required for AuthListDir_Query to
	 * be executed.
	 * 
	 * @param inputParamMap
	 *            The map of parameters used for AuthListDir_Query.
	 */
	public VMSocketAPIParametersQueryAuthList(
			HashMap<String, Object> inputParamMap) {
		// The map goes to the base class, and three string entries are read from it below.
		super(inputParamMap);

	}// end of constructor VMSocketAPIParametersQueryAuthList

	/**
	 * Writes the parameters required by AuthListDir_Query to the appropriate
	 * socket output stream so that they can be sent to the HCM server for
	 * execution. The parameters are expected to be in map with the
	 * VMSocketAPIParameters class. If the parameter is not found, a null pointer
	 * exception is thrown.
	 * 
	 * @param outStream
	 *            A wrapper around the output stream to which the parameters are
	 *            to be written to.
	 * 
	 */
	@Override
	public void writeParametersToSocket(DataOutputStream outStream) {
		// Three length-prefixed strings are sent in fixed order: requesting user, for user,
		// function. Each costs 4 plus its length, so a 7-character user adds 11. The
		// requesting-user constant maps to the key "TargetUser".
		int inputParmLen = getBaseTVPParmsLength()
				+ (4 + ((String) getParmsByName(PARM_REQUESTING_USER_USER))
						.length())
				+ (4 + ((String) getParmsByName(PARM_FOR_USER_USER)).length())
				+ (4 + ((String) getParmsByName(PARM_FUNCTION)).length());
		// A missing entry throws NullPointerException in the sum above, before anything is
		// written. Failures inside this block are logged and not reported to the caller.
		try {
			// write the base parameters first
			writeBaseTVPParmsToSocket(inputParmLen, outStream);
			// write out the target user parameter and its length
			outStream
					.writeInt(((String) getParmsByName(PARM_REQUESTING_USER_USER))
							.length());
			// The count uses characters while getBytes uses the default charset, so the declared
			// length fits only single-byte characters.
			outStream
					.write(((String) getParmsByName(PARM_REQUESTING_USER_USER))
							.getBytes());
			// write out the for user parameter and its length
			outStream.writeInt(((String) getParmsByName(PARM_FOR_USER_USER))
					.length());
			outStream.write(((String) getParmsByName(PARM_FOR_USER_USER))
					.getBytes());
			// write out the function parameter and its length
			outStream.writeInt(((String) getParmsByName(PARM_FUNCTION))
					.length());
			outStream.write(((String) getParmsByName(PARM_FUNCTION))
					.getBytes());
			// flush the writers
			outStream.flush();
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
	}// end of function writeParametersToSocket

}// end of class VMSocketAPIParametersQueryAuthList
