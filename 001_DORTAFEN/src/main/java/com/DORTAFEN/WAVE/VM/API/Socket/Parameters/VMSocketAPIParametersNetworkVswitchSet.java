package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A collection of the parameters needed by vswitch set API call.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersNetworkVswitchSet extends VMSocketAPIParameters {

	/**
	 * String constant representing the target identifier parameter in the
	 * parameter hash map.
	 */
	public static final String PARM_TARGET_IDENTIFIER = "target_identifier";

	/**
	 * String constant representing the vswitch name parameter in the parameter
	 * hash map.
	 */
	public static final String PARM_SWITCH_NAME = "switch_name";

	/**
	 * String constant representing the grant userid parameters in the parameter
	 * hash map.
	 */
	public static final String PARM_GRANT_USERID = "grant_userid";

	/**
	 * String constant representing the user VLAN ID parameters in the parameter
	 * hash map.
	 */
	public static final String PARM_USER_VLAN_ID = "user_vlan_id ";

	/**
	 * String constant representing the revoke userid parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_REVOKE_USERID = "revoke_userid";

	/**
	 * String constant representing the real device address parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_REAL_DEVICE_ADDRESS = "real_device_address";

	/**
	 * String constant representing the port name parameter in the parameter
	 * hash map.
	 */
	public static final String PARM_PORT_NAME = "port_name";

	/**
	 * String constant representing the controller name parameter in the
	 * parameter hash map.
	 */
	public static final String PARM_CONTROLLER_NAME = "controller_name";

	/**
	 * String constant representing the connection value parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_CONNECTION_VALUE = "connection_value";

	/**
	 * String constant representing the queue memory limit parameter in the
	 * parameter hash map.
	 */
	public static final String PARM_QUEUE_MEMORY_LIMIT = "queue_memory_limit";

	/**
	 * String constant representing the routing value parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_ROUTING_VALUE = "routing_value ";

	/**
	 * String constant representing the port type parameter in the parameter
	 * hash map.
	 */
	public static final String PARM_PORT_TYPE = "port_type";

	/**
	 * String constant representing the update system config indicator parameter
	 * in the parameter hash map.
	 */
	public static final String PARM_UPDATE_SYSTEM_CONFIG_INDICATOR = "update_system_config_indicator";

	/**
	 * String constant representing the system config name parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_SYSTEM_CONFIG_NAME = "system_config_name";

	/**
	 * String constant representing the system config type parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_SYSTEM_CONFIG_TYPE = "system_config_type";

	/**
	 * String constant representing the parmdisk owner parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_PARMDISK_OWNER = "parmdisk_owner ";

	/**
	 * String constant representing the parmdisk number parameters in the
	 * parameter hash map.
	 */
	public static final String PARM_PARMDISK_NUMBER = "parmdisk_number";

	/**
	 * String constant representing the alternate system config name parameters
	 * in the parameter hash map.
	 */
	public static final String PARM_ALT_SYSTEM_CONFIG_NAME = "alt_system_config_name";

	/**
	 * String constant representing the alternate system config type parameters
	 * in the parameter hash map.
	 */
	public static final String PARM_ALT_SYSTEM_CONFIG_TYPE = "alt_system_config_type";

	/**
	 * String constant representing the alternate parmdisk owner parameters in
	 * the parameter hash map.
	 */
	public static final String PARM_ALT_PARMDISK_OWNER = "alt_parmdisk_owner";

	/**
	 * String constant representing the alternate parmdisk number parameters in
	 * the parameter hash map.
	 */
	public static final String PARM_ALT_PARMDISK_NUMBER = "alt_parmdisk_number";

	/**
	 * String constant representing the GVRP value parameters in the parameter
	 * hash map.
	 */
	public static final String PARM_GVRP_VALUE = "gvrp_value";

	/**
	 * String constant representing the MAC id parameter in the parameter hash
	 * map.
	 */
	public static final String PARM_MAC_ID = "mac_id";

	/**
	 * Constructor that passes the parameters to the base class.
	 * 
	 * @param inputParmMap
	 *            The map of parameters being supplied to the VSwitch Set API
	 *            call.
	 */
	public VMSocketAPIParametersNetworkVswitchSet(
			HashMap<String, Object> inputParmMap) {
		// The map is handed to the base class, and every lookup below goes through getParmsByName.
		super(inputParmMap);

	}// end of constructor

	/**
	 * Writes the parameters required by the Network vswitch set call to the
	 * appropriate socket output stream so that they can be sent to the server
	 * for execution. The parameters are expected to be in map with the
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
		// This is the total byte count handed to the base writer: the base length plus every field
		// written below. Each string costs a 4-byte length prefix plus its length. A switch name
		// of "VSW1" adds 4 + 4 = 8. The bare (1) and (4) terms are the connection, queue memory
		// limit, routing, port type and update indicator values, in write order. The (1) before
		// the MAC id is the GVRP byte.
		int inputParmLen = getBaseTVPParmsLength()
				+ (4 + ((String) getParmsByName(PARM_TARGET_IDENTIFIER))
						.length())
				+ (4 + ((String) getParmsByName(PARM_SWITCH_NAME)).length())
				+ (4 + ((String) getParmsByName(PARM_GRANT_USERID)).length())
				+ (4 + ((String) getParmsByName(PARM_USER_VLAN_ID)).length())
				+ (4 + ((String) getParmsByName(PARM_REVOKE_USERID)).length())
				+ (4 + ((String) getParmsByName(PARM_REAL_DEVICE_ADDRESS))
						.length())
				+ (4 + ((String) getParmsByName(PARM_PORT_NAME)).length())
				+ (4 + ((String) getParmsByName(PARM_CONTROLLER_NAME)).length())
				+ (1)
				+ (4)
				+ (1)
				+ (1)
				+ (1)
				+ (4 + ((String) getParmsByName(PARM_SYSTEM_CONFIG_NAME))
						.length())
				+ (4 + ((String) getParmsByName(PARM_SYSTEM_CONFIG_TYPE))
						.length())
				+ (4 + ((String) getParmsByName(PARM_PARMDISK_OWNER)).length())
				+ (4 + ((String) getParmsByName(PARM_PARMDISK_NUMBER)).length())
				+ (4 + ((String) getParmsByName("parmdiskPassword"))
						.length())
				+ (4 + ((String) getParmsByName(PARM_ALT_SYSTEM_CONFIG_NAME))
						.length())
				+ (4 + ((String) getParmsByName(PARM_ALT_SYSTEM_CONFIG_TYPE))
						.length())
				+ (4 + ((String) getParmsByName(PARM_ALT_PARMDISK_OWNER))
						.length())
				+ (4 + ((String) getParmsByName(PARM_ALT_PARMDISK_NUMBER))
						.length())
				+ (4 + ((String) getParmsByName("alt_parmdisk_password"))
						.length()) + (1)
				+ (4 + ((String) getParmsByName(PARM_MAC_ID)).length());

		// Only IOException is caught, and it is only logged, so the caller gets no signal. A
		// NumberFormatException from a numeric field is not caught here. It leaves the method
		// after the earlier fields are already on the stream.
		try {
			/** write the base parms first **/
			writeBaseTVPParmsToSocket(inputParmLen, outStream);

			// Each string goes out as a 4-byte big-endian length followed by its bytes. The length
			// counts characters and getBytes uses the default charset, so the count matches the
			// bytes only when each character encodes to one byte.
			outStream.writeInt(((String) getParmsByName(PARM_TARGET_IDENTIFIER))
					.length());
			outStream.write((((String) getParmsByName(PARM_TARGET_IDENTIFIER))
					.getBytes()));

			outStream.writeInt(((String) getParmsByName(PARM_SWITCH_NAME))
					.length());
			outStream
					.write((((String) getParmsByName(PARM_SWITCH_NAME))
							.getBytes()));

			outStream.writeInt(((String) getParmsByName(PARM_GRANT_USERID))
					.length());
			outStream
					.write((((String) getParmsByName(PARM_GRANT_USERID))
							.getBytes()));

			// The keys for user VLAN ID, routing value and parmdisk owner end in a space. Values
			// must be stored under these constants, not under retyped keys.
			outStream.writeInt(((String) getParmsByName(PARM_USER_VLAN_ID))
					.length());
			outStream
					.write((((String) getParmsByName(PARM_USER_VLAN_ID))
							.getBytes()));

			outStream.writeInt(((String) getParmsByName(PARM_REVOKE_USERID))
					.length());
			outStream
					.write((((String) getParmsByName(PARM_REVOKE_USERID))
							.getBytes()));

			outStream
					.writeInt(((String) getParmsByName(PARM_REAL_DEVICE_ADDRESS))
							.length());
			outStream.write((((String) getParmsByName(PARM_REAL_DEVICE_ADDRESS))
					.getBytes()));

			outStream.writeInt(((String) getParmsByName(PARM_PORT_NAME))
					.length());
			outStream.write((((String) getParmsByName(PARM_PORT_NAME))
					.getBytes()));

			outStream.writeInt(((String) getParmsByName(PARM_CONTROLLER_NAME))
					.length());
			outStream.write((((String) getParmsByName(PARM_CONTROLLER_NAME))
					.getBytes()));

			// writeByte keeps only the low 8 bits, so a value outside 0..255 is sent truncated;
			// 256 goes out as 0. A missing or non-numeric value makes parseInt throw
			// NumberFormatException.
			outStream.writeByte(Integer
					.parseInt((String) getParmsByName(PARM_CONNECTION_VALUE)));

			// The queue memory limit is the only numeric field sent as a full 4-byte int, which
			// matches the (4) in the sum.
			outStream.writeInt(Integer
					.parseInt((String) getParmsByName(PARM_QUEUE_MEMORY_LIMIT)));

			outStream.writeByte(Integer
					.parseInt((String) getParmsByName(PARM_ROUTING_VALUE)));

			outStream.writeByte(Integer
					.parseInt((String) getParmsByName(PARM_PORT_TYPE)));

			// The update indicator is the last byte field before the run of system config strings.
			outStream
					.writeByte(Integer
							.parseInt((String) getParmsByName(PARM_UPDATE_SYSTEM_CONFIG_INDICATOR)));

			outStream
					.writeInt(((String) getParmsByName(PARM_SYSTEM_CONFIG_NAME))
							.length());
			outStream
					.write((((String) getParmsByName(PARM_SYSTEM_CONFIG_NAME))
							.getBytes()));

			outStream
					.writeInt(((String) getParmsByName(PARM_SYSTEM_CONFIG_TYPE))
							.length());
			outStream
					.write((((String) getParmsByName(PARM_SYSTEM_CONFIG_TYPE))
							.getBytes()));

			outStream.writeInt(((String) getParmsByName(PARM_PARMDISK_OWNER))
					.length());
			outStream.write((((String) getParmsByName(PARM_PARMDISK_OWNER))
					.getBytes()));

			outStream.writeInt(((String) getParmsByName(PARM_PARMDISK_NUMBER))
					.length());
			outStream.write((((String) getParmsByName(PARM_PARMDISK_NUMBER))
					.getBytes()));

			// This key is a literal, not a class constant, so callers must use exactly
			// "parmdiskPassword". The sum above reads the same key.
			outStream.writeInt(((String) getParmsByName("parmdiskPassword"))
					.length());
			outStream
					.write((((String) getParmsByName("parmdiskPassword"))
							.getBytes()));

			outStream
					.writeInt(((String) getParmsByName(PARM_ALT_SYSTEM_CONFIG_NAME))
							.length());
			outStream
					.write((((String) getParmsByName(PARM_ALT_SYSTEM_CONFIG_NAME))
							.getBytes()));

			outStream
					.writeInt(((String) getParmsByName(PARM_ALT_SYSTEM_CONFIG_TYPE))
							.length());
			outStream
					.write((((String) getParmsByName(PARM_ALT_SYSTEM_CONFIG_TYPE))
							.getBytes()));

			outStream
					.writeInt(((String) getParmsByName(PARM_ALT_PARMDISK_OWNER))
							.length());
			outStream
					.write((((String) getParmsByName(PARM_ALT_PARMDISK_OWNER))
							.getBytes()));

			outStream
					.writeInt(((String) getParmsByName(PARM_ALT_PARMDISK_NUMBER))
							.length());
			outStream
					.write((((String) getParmsByName(PARM_ALT_PARMDISK_NUMBER))
							.getBytes()));

			// The alternate password key uses underscores, unlike the camel-case primary password
			// key. Callers must use exactly "alt_parmdisk_password".
			outStream
					.writeInt(((String) getParmsByName("alt_parmdisk_password"))
							.length());
			outStream
					.write((((String) getParmsByName("alt_parmdisk_password"))
							.getBytes()));

			// GVRP is written last among the byte fields, and is counted by the (1) just before
			// the MAC id in the sum.
			outStream.writeByte(Integer
					.parseInt((String) getParmsByName(PARM_GVRP_VALUE)));

			// The MAC id is the final field before the flush.
			outStream.writeInt(((String) getParmsByName(PARM_MAC_ID)).length());
			outStream.write((((String) getParmsByName(PARM_MAC_ID)).getBytes()));

			/** flush the writers **/
			outStream.flush();

		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
		}

	}// end of writeParametersToSocket

}// end of class declaration
