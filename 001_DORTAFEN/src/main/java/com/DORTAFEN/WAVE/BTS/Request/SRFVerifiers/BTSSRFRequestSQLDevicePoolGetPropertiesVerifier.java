package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetProperties;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.Iterator;
import java.util.List;

@Copyright( "Licensed Materials - Property of IBM " //$NON-NLS-1$
		+ "5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." ) //$NON-NLS-1$
public class BTSSRFRequestSQLDevicePoolGetPropertiesVerifier extends BTSRequestVerifier
{
	/*
	 * Constructor
	 * @param request -- the request being verified
	 * @param loggedInUser -- the user logged in for this request
	 */
	public BTSSRFRequestSQLDevicePoolGetPropertiesVerifier( BTSSRFRequestSQLDevicePoolGetProperties request, WaveUser loggedInUser )
	{
		super( request, loggedInUser );
	}

	/*
	 * Administrators and site level administrators can read the properties of any device pool;
	 * other users only those of a device pool they have a scope entry for
	 * @return -- true if verified; false if not.
	 */
	public boolean verifyRequest( )
	{
		String devicePoolID = ( String ) refRequest.getParameterValue( "devicePoolID" ); //$NON-NLS-1$
		if( !loggedInUser.isAdministrator( ) && !loggedInUser.isSiteLevelAdmin( ) )
		{
			if( loggedInUser.getBestFitScopeEntryForObject( "DevicePool", devicePoolID ) != null ) //$NON-NLS-1$
			{
				return true;
			}
			return false;
		}
		return true;
	}

	/*
	 * Any logged-in user is able to read the properties of a device pool that has system(s) in his/her scope.
	 * A device pool without systems can only be read by an administrator
	 * @return -- true if verified; false if not.
	 */
	public boolean verifyRequest1( )
	{
		String devicePoolID = ( String ) refRequest.getParameterValue( "devicePoolID" ); //$NON-NLS-1$
		if( devicePoolID == null || devicePoolID.trim().length() == 0 )
		{
			return false;
		}

		Integer poolID = WAVEconv.str2int( devicePoolID );
		if( poolID.intValue( ) < 0 )
		{
			return false;
		}
		List<String> sysLst = ConnectionToSQLDevices.getInstance( ).getAllSystemNamesForDevicePool( devicePoolID ).getReturnData( );
		if( sysLst == null )
		{
			return false;
		}
		if( sysLst.isEmpty( ) )
		{
			return loggedInUser.isAdministrator( );
		}

		Iterator<String> sysIt = sysLst.iterator( );
		while( sysIt.hasNext( ) )
		{
			String sysName = sysIt.next( );
			if( loggedInUser.hasScopeEntryForSystem( sysName ) && loggedInUser.getBestFitScopeEntryForObject( sysName, "DevicePool", devicePoolID ) != null ) //$NON-NLS-1$
			{
				return true;
			}
		}

		return false;
	}

}
