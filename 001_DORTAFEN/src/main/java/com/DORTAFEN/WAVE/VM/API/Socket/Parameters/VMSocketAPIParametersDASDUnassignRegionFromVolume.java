/*
 * Serializes a request that unassigns a region from a volume. The string parameters come from the
 * map held by the VMSocketAPIParameters base and are written to a DataOutputStream after the base
 * header. The total length is computed first because writeBaseTVPParmsToSocket needs it before any
 * field is written. The sum and the write sequence must therefore list the same fields in the same
 * order. Write failures are logged, not thrown.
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
public class VMSocketAPIParametersDASDUnassignRegionFromVolume extends VMSocketAPIParameters
{
	/**
	 * The value is parsed with Integer.parseInt and sent as a single byte, so only values 0 to 255
	 * arrive unchanged; 300 would go out as 44.
	 */
	public static final String PARM_FUNCTION_TYPE			= "FunctionType";
	public static final String PARM_TARGET_USER				= "TargetUser";
	public static final String PARM_REGION_NAME				= "regionName";
	public static final String PARM_VOLUME_NAME				= "volumeName";
	public static final String PARM_GROUP_NAME				= "groupName";
	


	public VMSocketAPIParametersDASDUnassignRegionFromVolume( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// Each string costs a 4-byte length plus its characters, and the function type costs one
		// byte. With target "OPERATOR" and a two-character region, volume and group, this adds 12
		// + 1 + 6 + 6 + 6 = 31 to the base length. A null or non-String value throws here, outside
		// the try, so the exception reaches the caller.
		int inputParmLen = getBaseTVPParmsLength( ) +
								4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_TARGET_USER ) ).length() +
								1 +
								4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_REGION_NAME ) ).length() +
								4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_VOLUME_NAME ) ).length() +
								4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_GROUP_NAME ) ).length( );

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_TARGET_USER ) ).getBytes( ) );

			// Function Type
			outOS.writeByte( Integer.parseInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_FUNCTION_TYPE ) ) ) );
			
			//Region Name
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_REGION_NAME ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_REGION_NAME ) ).getBytes( ) );
			
			//Volume Name
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_VOLUME_NAME ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_VOLUME_NAME ) ).getBytes( ) );
			
			//Group Name
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_GROUP_NAME ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDASDUnassignRegionFromVolume.PARM_GROUP_NAME ) ).getBytes( ) );

			
			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// An IOException or NumberFormatException in the middle of the request is only logged,
			// and the fields already written stay in the stream.
			WAVEDebug.debugMsg( e );
		}
	}
}
