/*
 * Handles a device dedicate reply, which has no data to read. Errors on the image definition (400)
 * and on the device (404) are told apart by return code.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })
public class VMSocketAPIResponseParserImageDeviceDedicate extends VMSocketAPIResponseParser{

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException
	{
		//There is NO Data to parse
	}

	@Override
	protected void handleAPIError(int rc, int rs)
	{
		// Under either return code, reason 4 means the definition or device is missing and reason
		// 12 means it is locked; other reasons set nothing.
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
		}
		else if (rc == 404)
		{
			if (rs == 4)
			{
				this.errString = RCERR_IMAGEDEVD_RS_NOT_EXSIST;
			}
			else if (rs == 12)
			{
				this.errString = RCERR_IMAGEDEVD_RS_LOCKED;
			}
		}
	}

}
