/*
 * Writes a set-IPL request after the base header. The target user and VDEV go out as
 * length-prefixed strings, followed by two zero ints, and the header's length covers all four
 * fields.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( "Licensed Materials - Property of IBM "
		+ "5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with IBM Corp." )
public class VMSocketAPIParametersGuestSetIPL extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER				= "Target User";
	public static final String PARM_VDEV					= "VDEV";

	public VMSocketAPIParametersGuestSetIPL( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// The trailing 4 + 4 count the two zero ints. Target "USER1" and VDEV "0100" give base + 9
		// + 8 + 8 = base + 25.
		int inputParmLen = getBaseTVPParmsLength( ) + 
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetIPL.PARM_TARGET_USER ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetIPL.PARM_VDEV ) ).length( ) + 4 + 4;

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetIPL.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetIPL.PARM_TARGET_USER ) ).getBytes( ) );

			// VDEV
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetIPL.PARM_VDEV ) ).length( ) );
			// After these bytes, the PARM string goes out as a zero length with no bytes, and the
			// clear field as zero. Neither value is read from the map.
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetIPL.PARM_VDEV ) ).getBytes( ) );

			// PARM String
			outOS.writeInt( 0 );

			// Clear
			outOS.writeInt( 0 );


			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Failures are logged only, and any bytes already written stay in the stream.
			WAVEDebug.debugMsg( e );
		}
	}

}
