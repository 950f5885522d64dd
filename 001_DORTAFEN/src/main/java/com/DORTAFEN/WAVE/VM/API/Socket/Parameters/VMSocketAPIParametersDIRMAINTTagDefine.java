/*
 * Writes a tag definition request of target user, tag name and ordinal. These follow the base
 * header, which carries the total length computed first.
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
public class VMSocketAPIParametersDIRMAINTTagDefine extends VMSocketAPIParameters
{
	public static final String PARM_TARGET_USER				= "TargetUser";
	public static final String PARM_TAG_NAME				= "tagName";
	/**
	 * The value must be decimal text; it is parsed and written as a 4-byte int, which is why the
	 * length sum adds a fixed 4 for it.
	 */
	public static final String PARM_TAG_ORDIANL				= "tagOrdinal";

	public VMSocketAPIParametersDIRMAINTTagDefine( HashMap< String, Object > parms )
	{
		super( parms );
	}

	public void writeParametersToSocket( DataOutputStream outOS )
	{
		// Target "USER1" and tag "TAG1" give base + 9 + 8 + 4 = base + 21.
		int inputParmLen = getBaseTVPParmsLength() + 
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTTagDefine.PARM_TARGET_USER ) ).length() +
						      4 + ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTTagDefine.PARM_TAG_NAME ) ).length( ) +
						      4 ;

		try 
		{
			writeBaseTVPParmsToSocket( inputParmLen, outOS );
			// Target User
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTTagDefine.PARM_TARGET_USER ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTTagDefine.PARM_TARGET_USER ) ).getBytes( ) );

			// Tag Name
			outOS.writeInt( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTTagDefine.PARM_TAG_NAME ) ).length( ) );
			outOS.write( ( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTTagDefine.PARM_TAG_NAME ) ).getBytes( ) );
			
			// Tag Ordinal
			outOS.writeInt( Integer.parseInt(( ( String )this.getParmsByName( VMSocketAPIParametersDIRMAINTTagDefine.PARM_TAG_ORDIANL ) )));
			

			//Force output to socket
			outOS.flush();
		} catch ( Exception e ) {
			// A non-numeric ordinal throws NumberFormatException after both strings are written.
			// The request is then left short of its declared length, and the error is only logged.
			WAVEDebug.debugMsg( e );
		}
	}

}
