/*
 * Sends a command request after the base header, which writeBaseTVPParmsToSocket writes using the
 * precomputed total length. The target user and the command text follow, each as a 4-byte length
 * and then the string's bytes.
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
public class VMSocketAPIParametersDIRMAINTCommand extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER				= "TargetUser";
	public static final String PARM_COMMAND					= "command";

	public VMSocketAPIParametersDIRMAINTCommand( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// With target "MAINT" and command "QUERY" this is base + 9 + 9. The counts use
		// String.length, which equals the byte count from getBytes only when every character
		// encodes to one byte in the default charset.
		int inputParmLen = getBaseTVPParmsLength() + 
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTCommand.PARM_TARGET_USER ) ).length() +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTCommand.PARM_COMMAND ) ).length( );

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTCommand.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTCommand.PARM_TARGET_USER ) ).getBytes( ) );

			// Command
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTCommand.PARM_COMMAND ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTCommand.PARM_COMMAND ) ).getBytes( ) );

			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// I/O failures are logged and swallowed, so the caller gets no signal that the request
			// was incomplete.
			WAVEDebug.debugMsg( e );
		}
	}
}
