/*
 * Returns the text of a stored user script, read over SSH from the scripts folder on the server.
 * The script's database record decides access: the name must hold no ".." segment, and the script
 * must be global or created by the requestor. The file is then checked for and read. The result
 * object, with its return code and the file text or an empty string, is put under
 * "BTSMessageToSend" for the reply.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToWAVESRVSSH;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016,  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestWAVESERVLoadScriptFromServerProcessor extends BTSSRFRequestProcessor
{

  @Override	
  protected void process() throws BTSExceptionSRFRequestProcessor
  {
	String fileName= (String) this.getRequest().getParameterValue("fileName");

    UnifiedExternalReturnObject<Object>	retObj = new UnifiedExternalReturnObject();
    //verify that the script belongs to this user
    UnifiedExternalReturnObject<HashMap<String,Object>> scriptRecord=ConnectionToSQLWAVEUserScript.getInstance().getAllPropertiesForUserScript(fileName);
  	if (scriptRecord.isEndedOK())
  	{
  		HashMap<String, Object> data=scriptRecord.getReturnData();
  	    // Both record fields are read with toString. The global flag must print exactly "true", so
  	    // "TRUE" does not count, and the creator must equal the requestor name exactly.
  	    if (isInScriptsFolder(fileName) && ("true".equals(data.get("User_Script_Is_Global").toString()) || this.getRequestor().equals(data.get("User_Script_Created_By").toString())))
  	    {
  	    	//load it from server
  	    	ConnectionToWAVESRVSSH sshConn=null;
  	    	try
  	    	{
  	    		sshConn=new ConnectionToWAVESRVSSH(this.getRequestor(),this.getAuditToken());
  	    	} 
  	    	catch (WAVEConnectionException e)
  	    	{
  	    		throw new BTSExceptionSRFRequestProcessor("Failed to open connection with WAVESRV server");
  	    	}
  	    	try
  	    	{
  	    		// The name is appended to a fixed folder path; isInScriptsFolder has already
  	    		// rejected names such as "../x" that would climb out of it.
  	    		boolean exists=sshConn.isFileExist("/usr/wave/scripts/" + fileName).getReturnData();
  	    		if (exists)
  	    		{
  	    			String contents=sshConn.catFile("/usr/wave/scripts/" + fileName).getReturnData();
  	    			retObj.setReturnCode(0, 0);
  	    			retObj.setReturnData(contents);
  	    		}
  	    		else
  	    		{
  	    			// A missing file is reported through a specific return code of -2 with reason
  	    			// 0 and empty data, rather than by an exception.
  	    			this.setRetrunObjectRCRSSpecific(retObj, -2, 0);//file doesn't exists
  	    			retObj.setReturnData("");
  	    		}

  	    		sshConn.disconnect();
  	    	} catch (Exception e)
  	    	{
  	    		WAVEDebug.debugMsg(e);
  	    		// Any failure while checking, reading or disconnecting is logged and replaced by a
  	    		// generic exception. In that case no result object is stored for the reply.
  	    		throw new BTSExceptionSRFRequestProcessor("Failed loading the script from WAVESRV server");
  	    	}
  	    	
  	    }
  	    else
  	    {
			this.setRetrunObjectRCRSSpecific(retObj, -3, 8);//not your file
    		retObj.setReturnData("");
  	    }
  	}
  	else
  	{
  		this.setRetrunObjectRCRSSpecific(retObj, -3, 8);//file doesn't exists
  		retObj.setReturnData("");
  	}

  	this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend",retObj);

  }

  /**
   * Splits the name on "/" and rejects any segment equal to "..". For example, "a/../b" gives
   * false while "a/b..c" gives true, and a null name gives false.
   */
  private static boolean isInScriptsFolder(String fileName)
  {
    if (fileName == null) return false;
    for (String part : fileName.split("/"))
    {
      if ("..".equals(part)) return false;
    }
    return true;
  }

}
