package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

/**
 * The parameters required by the vm socket link to pass on the request to query
 * profile details to the HCM server.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersProfileQueryDetails extends
		VMSocketAPIParameters {

	/**
	 * String constant representing the parameter target user in the parameter
	 * hash map.
	 */
	public static final String PARM_TARGET_USER = "Target User";

	/**
	 * Constructor that stores the parameters used for querying profile details.
	 * 
	 * @param inputParmMap
	 *            The map of parameters used for a sending the query profile
	 *            details.
	 */
	public VMSocketAPIParametersProfileQueryDetails(
			HashMap<String, Object> inputParmMap) {
		super(inputParmMap);

	}// end of constructor VMSocketAPIParametersProfileQueryDetails

	/**
	 * Writes the parameters required by the profile query details call to the
	 * appropriate socket output stream so that they can be sent to the HCM
	 * server for execution. The parameters are expected to be in map with the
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
		// Here the key is "Target User" with a space, unlike the "TargetUser" used by the
		// prototype create, delete, query and replace classes. Callers must use this class's
		// constant.
		int inputParmLen = getBaseTVPParmsLength()
				+ (4 + ((String) getParmsByName(PARM_TARGET_USER)).length());
		// A missing target user fails with NullPointerException in the sum above, outside this
		// try, so nothing reaches the stream. Errors while writing are only logged.
		try {
			// write the base parameters first
			writeBaseTVPParmsToSocket(inputParmLen, outStream);
			// write out the target user parameter and its length
			outStream.writeInt(((String) getParmsByName(PARM_TARGET_USER))
					.length());
			outStream.write(((String) getParmsByName(PARM_TARGET_USER))
					.getBytes());
			// flush the writers
			outStream.flush();
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
	}// end of function writeParametersToSocket

}// end of class VMSocketAPIParametersProfileQueryDetails
