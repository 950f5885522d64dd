/*
 * Builds a request for the prototypes in a directory that use a named guest, identified by its
 * fully qualified class name. It carries two parameters, a directory ID and a guest name. The
 * typed constructor stores both, the workunit-only one leaves them for the caller to add, and the
 * map constructor rebuilds them from decoded data.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will find the prototypes in a directory
 * that use a specified guest.
 * */
public class  BTSSRFRequestSQLPrototypeAssociatedWithGuest extends BTSSRFRequest
{
	public final static String PARM_DIRECTORY_ID	= "directoryID";
	public final static String PARM_GUEST_NAME	= "guestName";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeAssociatedWithGuest(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeAssociatedWithGuest.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeAssociatedWithGuest(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	/**
	 * The Integer ID is stored as given, unlike the directory-and-name lookup, which stores the
	 * same directoryID key as a string such as "12".
	 */
	public BTSSRFRequestSQLPrototypeAssociatedWithGuest(Integer dirID, String guestName, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeAssociatedWithGuest.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_DIRECTORY_ID, dirID);
		this.putParameter(PARM_GUEST_NAME, guestName);
	}

	@Override
	public String getSimpleName()
	{
		return "get prototypes using guest";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
