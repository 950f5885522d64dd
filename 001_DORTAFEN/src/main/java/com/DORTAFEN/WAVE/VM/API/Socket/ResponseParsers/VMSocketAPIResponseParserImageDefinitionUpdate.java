/*
 * Handles a definition update reply, which has no return data, so only the error codes are
 * translated into messages.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import java.io.DataInputStream;
import java.io.IOException;

public class VMSocketAPIResponseParserImageDefinitionUpdate extends VMSocketAPIResponseParser {

	@Override
	protected void continueParsing(DataInputStream in, int remainingOutput) throws IOException {
		//There are no return data
	}

	@Override
	protected void handleAPIError(int rc, int rs)
	{
		// This pair and the 900 branch are tested independently, but no pair can match both; other
		// pairs leave errString unchanged.
		if (rc == 520 && rs == 28)
		{
			this.errString = RCERR_CPU_DM_RS_CPU_OUT_OF_RANGE;
		}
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
