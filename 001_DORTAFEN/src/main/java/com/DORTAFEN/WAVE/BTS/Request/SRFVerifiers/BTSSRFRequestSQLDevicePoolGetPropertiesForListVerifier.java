package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetPropertiesForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of IBM " //$NON-NLS-1$
		+ "5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." ) //$NON-NLS-1$
public class BTSSRFRequestSQLDevicePoolGetPropertiesForListVerifier extends BTSRequestVerifier
{
	/**
	 * Constructor
	 * @param request -- the request being verified
	 * @param loggedInUser -- the user logged in for this request
	 */
	public BTSSRFRequestSQLDevicePoolGetPropertiesForListVerifier( BTSSRFRequestSQLDevicePoolGetPropertiesForList request, WaveUser loggedInUser )
	{
		super( ( BTSRequest ) ( Object ) request, loggedInUser );
	}

	/**
	 * Checks request to see if workunit owner is same as the WAVE logged in user.
	 * @return -- true if verified; false if not.
	 */
	public boolean verifyRequest( )
	{
		return ( loggedInUser.getName( ).equals( refRequest.getBTSWorkunit( ).getInitiator( ) ) );
	}

}
