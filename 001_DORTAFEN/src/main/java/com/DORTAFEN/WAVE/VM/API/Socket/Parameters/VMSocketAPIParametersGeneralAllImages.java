/*
 * Writes an all-images request whose only field is the target user, length-prefixed, after the
 * base header; the layout matches the active-images request.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright( "Licensed Materials - Property of IBM "
		+ "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with IBM Corp." )
public class VMSocketAPIParametersGeneralAllImages extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER				= "TargetUser";
	

	public VMSocketAPIParametersGeneralAllImages( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// The sum is base + 4 + the target user's character count, so "USER1" gives base + 9.
		int inputParmLen = getBaseTVPParmsLength() + 
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGeneralAllImages.PARM_TARGET_USER ) ).length( );

		try 
		{
			// The header must go first because it carries inputParmLen, which covers the target
			// user field written next.
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGeneralAllImages.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGeneralAllImages.PARM_TARGET_USER ) ).getBytes( ) );

			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Errors are only logged.
			WAVEDebug.debugMsg( e );
		}
	}
}
