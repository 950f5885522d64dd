/*
 * Handles an image delete reply with no data to unpack. handleAPIError maps return code 400 to a
 * message for a missing (reason 4), locked (12) or undeletable (16) image definition.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })
public class VMSocketAPIResponseParserImageDelete extends VMSocketAPIResponseParser {

	//Response Const(s)
	public static final String RESP_NUM_USERS_ACTIVATED = "Users activated";
	public static final String RESP_NUM_USERS_NOT_ACTIVATED = "Users not activated";
	public static final String RESP_IMAGE_FAILED_LIST = "Image failed list";

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException
	{
		//There is no particular data to unpack here
	}

	@Override
	protected void handleAPIError(int rc, int rs)
	{
		// Reasons other than 4, 12 and 16, and any return code other than 400, leave errString
		// unchanged.
		if (rc == 400)
		{
			if (rs == 4)
			{
				this.errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
			else if (rs == 12)
			{
				this.errString = RCERR_IMAGEDEF_RS_LOCKED;
			}
			else if (rs == 16)
			{
				this.errString = RCERR_IMAGEDEF_RS_CANNOT_DELETE;
			}
		}
	}

}
