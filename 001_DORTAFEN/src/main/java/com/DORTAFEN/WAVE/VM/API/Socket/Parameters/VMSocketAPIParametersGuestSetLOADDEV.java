/*
 * Writes a set-LOADDEV request after the base header, which carries the total length. The fields
 * are the target user, two zero ints, LUN and WWPN as length-prefixed strings, then a zero byte
 * and a zero int. Only the three string parameters come from the map; every other field is a
 * constant zero.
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
public class VMSocketAPIParametersGuestSetLOADDEV extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER				= "Target User";
	public static final String PARM_LUN						= "LUN";
	public static final String PARM_WWPN					= "WWPN";

	public VMSocketAPIParametersGuestSetLOADDEV( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// Each term mirrors a write below, in order: target, two ints, LUN, WWPN, one byte, one
		// int. Target "USER1" with a 16-character LUN and a 16-character WWPN gives base + 9 + 8 +
		// 20 + 20 + 1 + 4 = base + 62.
		int inputParmLen = getBaseTVPParmsLength( ) + 
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_TARGET_USER ) ).length( ) + // Target User
						      4 + 4 +  
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_LUN ) ).length( ) + // LUN
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_WWPN ) ).length( ) + // WWPN
						      1 +
						      4 ;

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_TARGET_USER ) ).getBytes( ) );

			// Unused fields, sent as zero
			outOS.writeInt( 0 );
			outOS.writeInt( 0 );

			// LUN
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_LUN ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_LUN ) ).getBytes( ) );

			// WWPN
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_WWPN ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersGuestSetLOADDEV.PARM_WWPN ) ).getBytes( ) );

			// Remaining fields, sent as zero
			outOS.writeByte( 0 );
			// Adding or removing a fixed field here means adjusting the 1 and the 4 at the end of
			// the length sum.
			outOS.writeInt( 0 );


			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// Errors are logged and not rethrown.
			WAVEDebug.debugMsg( e );
		}
	}

}
