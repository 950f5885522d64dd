package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;

import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The parameters required by the vm socket link to pass on the request to
 * create or overwrite a prototype to the HCM server.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersPrototypeCreate extends
		VMSocketAPIParameters {

	/**
	 * String constant for the target user parameter used in the parameters hash
	 * map.
	 */
	public static final String PARM_TARGET_USER = "TargetUser";

	/**
	 * String constant for the prototype definition list used in the parameters
	 * hash map.
	 */
	public static final String PARM_PROTO_DEFINITION_LIST = "definitionList";

	/**
	 * Constructor that stores the parameters used for creating or overwriting a
	 * prototype.
	 * 
	 * @param inputParamMap
	 *            The map of parameters used for a prototype.
	 */
	public VMSocketAPIParametersPrototypeCreate(
			HashMap<String, Object> inputParamMap) {
		super(inputParamMap);

	}// end of constructor VMSocketAPIParametersPrototypeCreate

	/**
	 * Writes the parameters required by the prototype create call to the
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
		/** pull the list out **/
		List<String> protoDefs = new UnCheckedObjectCaster<List<String>>()
				.cast(getParmsByName(PARM_PROTO_DEFINITION_LIST));

		/** work out the length of the proto defs **/
		Iterator<String> defI = protoDefs.iterator();
		// Each definition costs a 4-byte length plus its characters, so ["AB", "CDE"] gives 6 + 7
		// = 13. An empty list gives 0.
		int defLen = 0;
		while (defI.hasNext()) {
			String tmpDef = defI.next();
			defLen += 4 + tmpDef.length();
		}

		/** set the base parameter length **/
		int inputParmLen = getBaseTVPParmsLength()
				+ (4 + ((String) getParmsByName(PARM_TARGET_USER)).length())
				+ (4 + defLen);

		// The sum adds 4 + defLen because a 4-byte total precedes the entries. With ["AB", "CDE"]
		// that is 17 bytes: 13 as an int, then 2, "AB", 3, "CDE". An empty list still sends a
		// single int 0.
		try {
			/** write the base parms first **/
			writeBaseTVPParmsToSocket(inputParmLen, outStream);

			/** write out this parameter and its length **/
			outStream.writeInt(((String) getParmsByName(PARM_TARGET_USER))
					.length());
			/** write out this parameter's value **/
			outStream.write(((String) getParmsByName(PARM_TARGET_USER))
					.getBytes());

			/** write out the size and contents of each proto def **/
			outStream.writeInt(defLen);
			// This second pass must see the same definitions in the same order as the counting
			// loop. The list must not change in between, or the totals already written will be
			// wrong.
			defI = protoDefs.iterator();
			while (defI.hasNext()) {
				String tmpDef = defI.next();
				outStream.writeInt(tmpDef.length());
				outStream.write(tmpDef.getBytes());
			}

			/** flush the writers **/
			outStream.flush();

		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}

	}// end of function writeParametersToSocket

}// end of class VMSocketAPIParametersPrototypeCreate
