/*
 * Writes the input of a virtual network adapter delete request to a DataOutputStream. After the
 * base fields it sends the target user and the device number, each as a 4-byte length and its
 * bytes. These are the same two strings summed for the length passed to writeBaseTVPParmsToSocket.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersGLANAdapterDelete extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_DEVICE_NO = "deviceNo";

	public VMSocketAPIParametersGLANAdapterDelete( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// Input of Virtual_Network_Adapter_Delete_DM: each string is a 4-byte length and its characters, in the order written below.
		int inputParmLen = getBaseTVPParmsLength( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterDelete.PARM_TARGET_USER ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterDelete.PARM_DEVICE_NO ) ).length( );

		// The length sum is computed outside this try, so a non-String parameter throws
		// ClassCastException to the caller and nothing is written.
		try 
		{
			// Worked: target user "LINUX01" (7) and device number "0600" (4) give base + 4+7 + 4+4
			// = base + 19.
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterDelete.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterDelete.PARM_TARGET_USER ) ).getBytes( ) );

			// Device number
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterDelete.PARM_DEVICE_NO ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGLANAdapterDelete.PARM_DEVICE_NO ) ).getBytes( ) );


			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Exceptions while writing are logged and not rethrown.
			WAVEDebug.debugMsg( e );
		}
	}

}
