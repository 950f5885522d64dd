package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of IBM " //$NON-NLS-1$
		+ "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." ) //$NON-NLS-1$
public class BTSSRFRequestSQLDASDgroupGetSpecificVerifier extends BTSRequestVerifier
{
	/**
	 * Constructor
	 * @param request -- the request being verified
	 * @param loggedInUser -- the user logged in for this request
	 */
	public BTSSRFRequestSQLDASDgroupGetSpecificVerifier( BTSSRFRequestSQLDASDgroupGetSpecific request, WaveUser loggedInUser )
	{
		super( request, loggedInUser );
	}

	/**
	 * Performs checking such that only users on the same system can retrieve DASD Group information for that system
	 * @return -- true if verified; false if not.
	 */
	public boolean verifyRequest( )
	{
		String groupID = ( String ) refRequest.getParameterValue( "groupID" ); //$NON-NLS-1$
		if( groupID == null || groupID.trim().length() == 0 )
		{
			return false;
		}
		String sysName = groupID.substring( 0, groupID.indexOf( '.' ) );
		String groupName = groupID.substring( groupID.indexOf( '.' ) + 1 );
		if( sysName == null || sysName.trim().length() == 0 )
		{
			return false;
		}
		zVMsystem currSys = zVMsystemManager.getInstance( ).getSystemByName( sysName );
		if( currSys == null )
		{
			return false;
		}

		return 	loggedInUser.getName( ).equals( refRequest.getBTSWorkunit( ).getInitiator( ) ) &&
				loggedInUser.hasScopeEntryForSystem( sysName ) &&
				loggedInUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", groupName) != null; //$NON-NLS-1$
	}

}
