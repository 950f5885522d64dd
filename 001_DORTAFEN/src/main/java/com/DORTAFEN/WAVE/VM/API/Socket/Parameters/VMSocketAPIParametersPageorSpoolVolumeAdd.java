package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

/**
 * The parameters required by the vm socket link to pass on the request to add
 * page or spool to the HCM server.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersPageorSpoolVolumeAdd extends
		VMSocketAPIParameters {

	/**
	 * String constant to represent the parameter containing the volume address
	 * used in the parameters hash map.
	 */
	public static final String PARM_VOLUME_ADDRESS = "volAddr";

	/**
	 * String constant to represent the parameter containing the volume label
	 * used in the parameters hash map.
	 */
	public static final String PARM_VOLUME_LABEL = "volLabel";

	/**
	 * String constant to represent the parameter containing the volume use used
	 * in the parameters hash map.
	 */
	public static final String PARM_VOLUME_USE = "volUse";

	/**
	 * String constant to represent the parameter containing the target
	 * identifier used in the parameters hash map.
	 */
	public static final String PARM_TARGET_IDENTIFER = "targetIdentifier";

	/**
	 * The system config name.
	 */
	public static final String PARM_SYSTEM_CONFIG_NAME = "systemconfigName";

	/**
	 * The system config type.
	 */
	public static final String PARM_SYSTEM_CONFIG_TYPE = "systemconfigType";

	/**
	 * The parmdisk owner name.
	 */
	public static final String PARM_PARMDISK_OWNER = "parmdiskOwner";

	/**
	 * The parmdisk number.
	 */
	public static final String PARM_PARMDISK_NUMBER = "parmdiskNumber";

	/**
	 * Constructor that stores the parameters used for adding a page or spool
	 * volume.
	 * 
	 * @param inputParmMap
	 *            The map of parameters used for a page or spool volume.
	 */
	public VMSocketAPIParametersPageorSpoolVolumeAdd(
			HashMap<String, Object> inputParmMap) {
		// The map is handed to the base class, and the optional entries may be absent from it.
		super(inputParmMap);

	}// end of constructor VMSocketAPIParametersPageorSpoolVolumeAdd

	/**
	 * Writes the parameters required by the page or spool volume add call to
	 * the appropriate socket output stream so that they can be sent to the HCM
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
				+ (4 + ((String) getParmsByName(PARM_TARGET_IDENTIFER))
						.length())
				+ ((String) getParmsByName(PARM_VOLUME_ADDRESS)).length()
				+ (1) + ((String) getParmsByName(PARM_VOLUME_LABEL)).length()
				+ (1) + ((String) getParmsByName(PARM_VOLUME_USE)).length()
				+ (1);

		/** add the length for parms that may or may not exist **/
		if (getParmsByName(PARM_SYSTEM_CONFIG_NAME) != null) {
			// Only the target identifier is length-prefixed (4 + length). The volume fields and
			// these optional ones are null-terminated instead, costing their length plus 1, so a
			// 4-character config name adds 5.
			inputParmLen = inputParmLen
					+ (1 + ((String) getParmsByName(PARM_SYSTEM_CONFIG_NAME))
							.length());
		}
		// Each optional field is counted only when its value is non-null. The write below uses the
		// same test, so the two checks must stay in step or the declared length will be wrong.
		if (getParmsByName(PARM_SYSTEM_CONFIG_TYPE) != null) {
			inputParmLen = inputParmLen
					+ (1 + ((String) getParmsByName(PARM_SYSTEM_CONFIG_TYPE))
							.length());
		}
		if (getParmsByName(PARM_PARMDISK_OWNER) != null) {
			inputParmLen = inputParmLen
					+ (1 + ((String) getParmsByName(PARM_PARMDISK_OWNER))
							.length());
		}
		if (getParmsByName(PARM_PARMDISK_NUMBER) != null) {
			inputParmLen = inputParmLen
					+ (1 + ((String) getParmsByName(PARM_PARMDISK_NUMBER))
							.length());
		}
		// The password key is a literal, so callers must store it under exactly
		// "parmdiskPassword".
		if (getParmsByName("parmdiskPassword") != null) {
			inputParmLen = inputParmLen
					+ (1 + ((String) getParmsByName("parmdiskPassword"))
							.length());
		}

		// The required target, address, label and use values are all read in the sum above. A
		// missing one throws NullPointerException there, before anything is written. Failures
		// inside this block, including a non-String value, are caught as Exception and only
		// logged.
		try {
			/** write the base parms first **/
			writeBaseTVPParmsToSocket(inputParmLen, outStream);

			/** write out this parameter and its length **/
			outStream.writeInt(((String) getParmsByName(PARM_TARGET_IDENTIFER))
					.length());
			/** write out this parameter's value **/
			outStream.write(((String) getParmsByName(PARM_TARGET_IDENTIFER))
					.getBytes());

			/** write out the volume address **/
			outStream.write(((String) getParmsByName(PARM_VOLUME_ADDRESS))
					.getBytes());
			/** write out the null terminator **/
			outStream.writeByte(0);

			/** write out the volume label **/
			outStream
					.write(((String) getParmsByName(PARM_VOLUME_LABEL))
							.getBytes());
			/** write out the null terminator **/
			outStream.writeByte(0);

			/** write out the volume use **/
			outStream.write(((String) getParmsByName(PARM_VOLUME_USE))
					.getBytes());
			/** write out the null terminator **/
			outStream.writeByte(0);

			/** write out system config name if it exists **/
			if (getParmsByName(PARM_SYSTEM_CONFIG_NAME) != null) {
				// An absent optional field is left out entirely, with no terminator, so every
				// later field moves forward in the stream.
				outStream
						.write(((String) getParmsByName(PARM_SYSTEM_CONFIG_NAME))
								.getBytes());
				/** write out the null terminator **/
				outStream.writeByte(0);
			}
			/** write out system config type it exists **/
			if (getParmsByName(PARM_SYSTEM_CONFIG_TYPE) != null) {
				outStream
						.write(((String) getParmsByName(PARM_SYSTEM_CONFIG_TYPE))
								.getBytes());
				/** write out the null terminator **/
				outStream.writeByte(0);
			}
			/** write out parmdisk owner if it exists **/
			if (getParmsByName(PARM_PARMDISK_OWNER) != null) {
				outStream
						.write(((String) getParmsByName(PARM_PARMDISK_OWNER))
								.getBytes());
				/** write out the null terminator **/
				outStream.writeByte(0);
			}
			/** write out parmdisk number if it exists **/
			if (getParmsByName(PARM_PARMDISK_NUMBER) != null) {
				outStream
						.write(((String) getParmsByName(PARM_PARMDISK_NUMBER))
								.getBytes());
				/** write out the null terminator **/
				outStream.writeByte(0);
			}
			/** write out parmdisk password if it exists **/
			if (getParmsByName("parmdiskPassword") != null) {
				// The declared length counts characters, so a value with multi-byte characters in
				// the default charset would write more bytes than were counted.
				outStream
						.write(((String) getParmsByName("parmdiskPassword"))
								.getBytes());
				/** write out the null terminator **/
				outStream.writeByte(0);
			}

			/** flush the writers **/
			outStream.flush();

		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
	}// end of function writeParametersToSocket

}// end of class VMSocketAPIParametersPageorSpoolVolumeAdd
