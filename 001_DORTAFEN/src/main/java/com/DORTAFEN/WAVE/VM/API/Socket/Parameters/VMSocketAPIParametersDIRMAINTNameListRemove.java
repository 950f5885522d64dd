/*
 * Writes a request that removes an image name from a name list for a target user. It uses the same
 * layout as the add request: the summed length, the base header, then the target user and image
 * name as length-prefixed strings.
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
public class VMSocketAPIParametersDIRMAINTNameListRemove extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER				= "TargetUser";
	public static final String PARM_IMAGE_NAME				= "imageName";

	public VMSocketAPIParametersDIRMAINTNameListRemove( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// The sum is 4 + target length + 4 + image length, so "USER1" and "LINUX01" add 9 + 11 =
		// 20 to the base length. A non-String value throws ClassCastException here, outside the
		// try.
		int inputParmLen = getBaseTVPParmsLength( ) + 
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTNameListRemove.PARM_TARGET_USER ) ).length() +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTNameListRemove.PARM_IMAGE_NAME ) ).length( );

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTNameListRemove.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTNameListRemove.PARM_TARGET_USER ) ).getBytes( ) );

			// Image Name
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTNameListRemove.PARM_IMAGE_NAME ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTNameListRemove.PARM_IMAGE_NAME ) ).getBytes( ) );

			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Errors during writing are only logged, and any partial bytes stay in the stream.
			WAVEDebug.debugMsg( e );
		}
	}
}
