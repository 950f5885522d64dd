/*
 * Writes a delete-IPL request whose only field is the target user, as a 4-byte length and its
 * bytes. These follow the base header, which carries the precomputed total.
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
public class VMSocketAPIParametersGuestDeleteIPL extends VMSocketAPIParameters
{
	/**
	 * The key contains a space, and this class reads the target user only under this exact key.
	 */
	public static final String PARM_TARGET_USER				= "Target User";

	public VMSocketAPIParametersGuestDeleteIPL( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		int inputParmLen = getBaseTVPParmsLength( ) + 
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGuestDeleteIPL.PARM_TARGET_USER ) ).length( );

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestDeleteIPL.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestDeleteIPL.PARM_TARGET_USER ) ).getBytes( ) );

			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Exceptions are logged, so a failed write is not reported to the caller.
			WAVEDebug.debugMsg( e );
		}
	}

}
