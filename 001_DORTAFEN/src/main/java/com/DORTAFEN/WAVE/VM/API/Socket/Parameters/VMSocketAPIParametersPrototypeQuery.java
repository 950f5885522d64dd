package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

/**
 * The parameters required by the vm socket link to pass on the request to query
 * a prototype to the HCM server.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersPrototypeQuery extends VMSocketAPIParameters {

	/**
	 * String constant for the target user parameter used in the parameter hash
	 * map.
	 */
	public static final String PARM_TARGET_USER = "TargetUser";

	/**
	 * Constructor that stores the parameters used for querying a prototype.
	 * 
	 * @param inputParamMap
	 *            The map of parameters used for a prototype query.
	 */
	public VMSocketAPIParametersPrototypeQuery(
			HashMap<String, Object> inputParamMap) {
		// The map is passed to the base class, and only the "TargetUser" entry is read from it.
		super(inputParamMap);

	}// end of constructor VMSocketAPIParametersPrototypeQuery

	/**
	 * Writes the parameters required by the prototype query call to the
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
		/** set the base parameter length **/
		int inputParmLen = getBaseTVPParmsLength()
				+ (4 + ((String) getParmsByName(PARM_TARGET_USER)).length());

		// The count above adds a 4-byte prefix plus the name length; "LINUX01" adds 11. A missing
		// user throws before this try is reached, and any exception inside it is only logged.
		try {
			/** write the base parms first **/
			writeBaseTVPParmsToSocket(inputParmLen, outStream);

			/** write out this parameter and its length **/
			outStream.writeInt(((String) getParmsByName(PARM_TARGET_USER))
					.length());
			/** write out this parameter's value **/
			outStream.write(((String) getParmsByName(PARM_TARGET_USER))
					.getBytes());

			/** flush the writers **/
			outStream.flush();

		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
	}// end of function writeParametersToSocket

}// end of class VMSocketAPIParametersPrototypeQuery
