/*
 * Writes the input of an event subscribe request to a DataOutputStream. After the base fields it
 * sends the target user and the match key, each as a 4-byte length followed by its bytes. The same
 * two strings feed the length sum passed to writeBaseTVPParmsToSocket, so the sum and the writes
 * must stay in step.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersEventSubscribe extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_MATCH_KEY = "MatchKey";

	public VMSocketAPIParametersEventSubscribe( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// Input of Event_Subscribe: each string is a 4-byte length and its characters, in the order written below.
		int inputParmLen = getBaseTVPParmsLength( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersEventSubscribe.PARM_TARGET_USER ) ).length( ) +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersEventSubscribe.PARM_MATCH_KEY ) ).length( );

		// The length sum is outside this try, so a non-String parameter throws ClassCastException
		// to the caller before the stream is touched.
		try 
		{
			// Worked: target user "LINUX01" (7) and match key "ALL" (3) give base + 4+7 + 4+3 =
			// base + 18.
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersEventSubscribe.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersEventSubscribe.PARM_TARGET_USER ) ).getBytes( ) );

			// Match key
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersEventSubscribe.PARM_MATCH_KEY ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersEventSubscribe.PARM_MATCH_KEY ) ).getBytes( ) );


			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Exceptions while writing are logged and not rethrown.
			WAVEDebug.debugMsg( e );
		}
	}

}
