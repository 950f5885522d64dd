/*
 * Writes the input of an image disk create request to a DataOutputStream. After the base fields it
 * sends five length-prefixed strings (target user, disk address, device type, allocation type,
 * allocation area), then a one-byte allocation unit size and a 4-byte disk size. These are
 * followed by the disk mode string, a one-byte formatting flag, and the label and three password
 * strings. The length sum lists the same fields in the same order, counting 1, 4 and 1 for the
 * numeric ones, so the two parts must change together.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersImageAddDisk extends VMSocketAPIParameters
{
	/**
	 * The map keys are matched exactly, case included; this class uses "targetUser" with a
	 * lower-case t.
	 */
	public static final String PARM_TARGET_USER = "targetUser";
	public static final String PARM_DISK_ADDRESS = "diskAddress";
	public static final String PARM_DEVICE_TYPE = "deviceType";
	public static final String PARM_ALLOCATION_TYPE = "allocationType";
	public static final String PARM_ALLOCATION_AREA = "allocationarea";
	public static final String PARM_ALLOCATION_UNIT_SIZE = "allocationUnitSize";
	public static final String PARM_DISK_SIZE = "diskSize";
	public static final String PARM_DISK_MODE = "diskMode";
	public static final String PARM_DISK_FORMATTING = "diskFormatting";
	public static final String PARM_DISK_LABEL = "diskLabel";
	public static final String PARM_READ_PASS = "readPass";
	public static final String PARM_WRITE_PASS = "writepass";
	public static final String PARM_MULTI_PASS = "multiPass";

	public VMSocketAPIParametersImageAddDisk( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// Input of Image_Disk_Create_DM: each string is a 4-byte length and its characters, in the order written below.
		int inputParmLen = getBaseTVPParmsLength( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_TARGET_USER ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_ADDRESS ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DEVICE_TYPE ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_ALLOCATION_TYPE ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_ALLOCATION_AREA ) ).length( ) +
						      1 +
						      4 +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_MODE ) ).length( ) +
						      1 +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_LABEL ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_READ_PASS ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_WRITE_PASS ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_MULTI_PASS ) ).length( );

		// The length sum is outside this try, so any of the ten string parameters that is not a
		// String throws ClassCastException to the caller before the stream is touched.
		try 
		{
			// The fixed part is 10 length prefixes of 4 bytes plus 1 + 4 + 1 for the numeric
			// fields, 46 in all. Worked: with all ten strings one character long, inputParmLen is
			// base + 46 + 10 = base + 56.
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_TARGET_USER ) ).getBytes( ) );

			// Disk address
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_ADDRESS ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_ADDRESS ) ).getBytes( ) );

			// Device type
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DEVICE_TYPE ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DEVICE_TYPE ) ).getBytes( ) );

			// Allocation type
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_ALLOCATION_TYPE ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_ALLOCATION_TYPE ) ).getBytes( ) );

			// Allocation area or volser
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_ALLOCATION_AREA ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_ALLOCATION_AREA ) ).getBytes( ) );

			// Allocation unit size (1 byte)
			outOS.writeByte( Integer.parseInt( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_ALLOCATION_UNIT_SIZE ) ) );

			// Disk size
			outOS.writeInt( Integer.parseInt( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_SIZE ) ) );

			// Disk mode
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_MODE ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_MODE ) ).getBytes( ) );

			// Formatting (1 byte)
			outOS.writeByte( Integer.parseInt( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_FORMATTING ) ) );

			// Disk label
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_LABEL ) ).length( ) );
			// The allocation unit size and the formatting flag above go out through writeByte,
			// which keeps only the low 8 bits, and the disk size as a 4-byte int. All three come
			// in as Strings for Integer.parseInt, and non-numeric text throws
			// NumberFormatException after the earlier fields are already written.
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_DISK_LABEL ) ).getBytes( ) );

			// Read password
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_READ_PASS ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_READ_PASS ) ).getBytes( ) );

			// Write password
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_WRITE_PASS ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_WRITE_PASS ) ).getBytes( ) );

			// Multi password
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_MULTI_PASS ) ).length( ) );
			// The three passwords are sent like every other string, as a length and its bytes; an
			// empty one still takes its 4-byte length.
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersImageAddDisk.PARM_MULTI_PASS ) ).getBytes( ) );


			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Any exception from parsing or writing is only logged, so the caller cannot tell a
			// complete request from a partial one.
			WAVEDebug.debugMsg( e );
		}
	}

}
