/*
 * Writes the input of a virtual network adapter create request to a DataOutputStream. After the
 * base fields it sends the target user and device number as length-prefixed strings, then the
 * adapter type as one byte and the device count as a 4-byte int, then the CHPID and MAC address as
 * length-prefixed strings. The length sum counts 1 and 4 for the two numeric fields, so any change
 * to the layout must be made in both places.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersGLANAdapterCreate extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_DEVICE_NO = "deviceNo";
	public static final String PARM_ADAPTER_TYPE = "adapterType";
	public static final String PARM_NETWORK_ADAPTER_DEVICES = "networkAdapterDevices";
	public static final String PARM_CHPID = "chpid";
	public static final String PARM_MAC_ADDRESS = "macAddress";

	public VMSocketAPIParametersGLANAdapterCreate( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// Input of Virtual_Network_Adapter_Create_DM: each string is a 4-byte length and its characters, in the order written below.
		int inputParmLen = getBaseTVPParmsLength( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_TARGET_USER ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_DEVICE_NO ) ).length( ) +
						      1 +
						      4 +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_CHPID ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_MAC_ADDRESS ) ).length( );

		// The length sum above is outside the try, so a string parameter that is not a String
		// throws ClassCastException to the caller before anything is written.
		try 
		{
			// Worked: with all four strings one character long, the sum is base + 4×(4+1) + 1 + 4
			// = base + 25.
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_TARGET_USER ) ).getBytes( ) );

			// Device number
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_DEVICE_NO ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_DEVICE_NO ) ).getBytes( ) );

			// Adapter type (1 byte)
			outOS.writeByte( Integer.parseInt( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_ADAPTER_TYPE ) ) );

			// Number of devices
			outOS.writeInt( Integer.parseInt( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_NETWORK_ADAPTER_DEVICES ) ) );

			// Channel path ID
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_CHPID ) ).length( ) );
			// The two numeric fields above arrive as Strings and are parsed with Integer.parseInt.
			// writeByte keeps only the low 8 bits, so "300" would go out as 44. Non-numeric text
			// throws NumberFormatException after the earlier fields are already in the stream.
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_CHPID ) ).getBytes( ) );

			// MAC ID
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_MAC_ADDRESS ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterCreate.PARM_MAC_ADDRESS ) ).getBytes( ) );


			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Any exception from parsing or writing is only logged, and the caller returns
			// normally.
			WAVEDebug.debugMsg( e );
		}
	}

}
