package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

/**
 * The parameters required by the vm socket link to pass on the request to
 * retrieve all the prototype definitions.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersPrototypeGetAll extends
		VMSocketAPIParameters {

	/**
	 * String constant for the target user parameter in the parameter hash map.
	 */
	public static final String PARM_TARGET_USER = "Target User";

	/**
	 * Constructor that stores the parameters used for retrieving all prototype
	 * definitions.
	 * 
	 * @param inputParamMap
	 *            The map of parameters used for the prototype retrieval.
	 */
	public VMSocketAPIParametersPrototypeGetAll(
			HashMap<String, Object> inputParamMap) {
		// The map is handed to the base class, and this call reads only the target user from it.
		super(inputParamMap);

	}// end of constructor VMSocketAPIParametersPrototypeGetAll

	/**
	 * Writes the parameters required by the prototype get all call to the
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
		// The key is "Target User" with a space, unlike the prototype create, delete, query and
		// replace classes. Callers must use this class's constant. The user name costs a 4-byte
		// prefix plus its length.
		int inputParmLen = getBaseTVPParmsLength()
				+ (4 + ((String) getParmsByName(PARM_TARGET_USER)).length());
		// A missing user has already thrown in the sum above, outside this try. Failures here are
		// logged and not passed to the caller.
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

}// end of class VMSocketAPIParametersPrototypeGetAll
