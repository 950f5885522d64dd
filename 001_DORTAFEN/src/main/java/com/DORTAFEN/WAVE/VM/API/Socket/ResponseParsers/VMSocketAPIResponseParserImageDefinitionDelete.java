/*
 * Handles the reply to an image definition delete. There is no data past the common header, so
 * continueParsing reads nothing and only the error mapping does any work.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import java.io.DataInputStream;
import java.io.IOException;

public class VMSocketAPIResponseParserImageDefinitionDelete extends
		VMSocketAPIResponseParser
{
	public VMSocketAPIResponseParserImageDefinitionDelete()
	{
		// empty signature
	}

	@Override
	protected void continueParsing(DataInputStream in, int remainingOutput) throws IOException
	{
		// empty signature
	}

	@Override
	protected void handleAPIError(int rc, int rs)
	{
		// Only return code 900 is mapped, with reasons 12, 20, 24 and 36 each setting errString;
		// any other pair leaves errString as it was.
		if (rc == 900)
		{
			switch (rs)
			{
			case 12:
				this.errString = RCERR_SERVER_RS_FUNCTION_NOT_VALID;
				break;
			case 20:
				this.errString = RCERR_SERVER_RS_PARM_LIST_NOT_VALID;
				break;
			case 24:
				this.errString = RCERR_SERVER_RS_SFS_ERROR;
				break;
			case 36:
				this.errString = RCERR_SERVER_RS_LENGTH_NOT_VALID;
				break;
			default:
				break;
			}
		}
	}
}
