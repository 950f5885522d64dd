/*
 * Writes a query request made of a target user and a numeric wuid after the base header, computing
 * the total length first because the header carries it.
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
public class VMSocketAPIParametersDIRMAINTAsynchOperQuery extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER				= "TargetUser";
	/**
	 * The value must be decimal text; it is parsed and sent as a 4-byte big-endian int, which is
	 * why the length sum adds a fixed 4 instead of a string length.
	 */
	public static final String PARM_WUID				= "wuid";

	public VMSocketAPIParametersDIRMAINTAsynchOperQuery( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		int inputParmLen = getBaseTVPParmsLength( ) +
								4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTAsynchOperQuery.PARM_TARGET_USER ) ).length() +
								4 ;

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTAsynchOperQuery.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTAsynchOperQuery.PARM_TARGET_USER ) ).getBytes( ) );
			// wuid
			outOS.writeInt( Integer.parseInt(( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTAsynchOperQuery.PARM_WUID ) )));

			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// A non-numeric wuid throws NumberFormatException after the target user is already
			// written, so the partial request stays in the stream and the error is only logged.
			WAVEDebug.debugMsg( e );
		}
	}

}
