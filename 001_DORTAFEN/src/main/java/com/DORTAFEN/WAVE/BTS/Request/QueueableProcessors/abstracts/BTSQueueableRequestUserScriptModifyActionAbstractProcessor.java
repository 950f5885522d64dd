/*
 * Writes user script contents either into the scripts directory of a server reached over SSH or
 * into an NFS server's directory, and builds audit parameters for those actions. Both store
 * methods return 0 on success and -1 on failure, and both refuse any file name that is not a
 * single plain path segment before touching a connection. process does nothing, so the store and
 * audit helpers are the only behaviour here.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToAbstractServer;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToWAVESRVSSH;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class BTSQueueableRequestUserScriptModifyActionAbstractProcessor extends BTSRequestProcessor
{
	
	/**
	 * Empty body: this class performs no request work of its own.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor,	BTSExceptionSRFRequestProcessor
	{
		
	}
	
	/**
	 * Replaces the script through a temp file: remove old temp and script, send to ".tmp", convert
	 * line endings, move into place, remove temp, mark executable, then read the file back. Only
	 * the read-back decides the result; the intermediate calls' results are not checked.
	 */
	public int storeScriptInWAVESRV(String existingScriptFileName, String newScriptContents)
	{
		int currRC=0;
		// Rejected names return -1 before any connection is opened.
		if (!isPlainFileName(existingScriptFileName))
		{
			return -1;
		}
		ConnectionToWAVESRVSSH sshConn=null;
		try
		{
			sshConn=new ConnectionToWAVESRVSSH(getRequestor(), getAuditToken());
		} 
		catch (WAVEConnectionException e)
		{
			return -1;
		}
		
		String fileName=existingScriptFileName;
				
		//Remove existing temp file, ignore errors if any
		sshConn.removeFile("/usr/wave/scripts/"+fileName+".tmp", true);
		
		//Remove existing wave file, ignore errors if any
		sshConn.removeFile("/usr/wave/scripts/"+fileName, true);
		
		// Strips carriage returns so "a\r\nb" is sent as "a\nb"; getBytes uses the platform
		// default charset.
		String tmpContents=newScriptContents.replaceAll("\\r", "");
		ByteArrayInputStream byteArr=new ByteArrayInputStream(tmpContents.getBytes());
		//Send file
		sshConn.sendFile(byteArr, "/usr/wave/scripts/"+fileName+".tmp");
		
		//DOS2UNIX
		sshConn.dos2UnixFile("/usr/wave/scripts/"+fileName+".tmp");
		
		//Move temp file to the script file
		sshConn.moveFile("/usr/wave/scripts/"+fileName+".tmp", "/usr/wave/scripts/"+fileName);
		
		//Remove temp file, ignore errors if any
		sshConn.removeFile("/usr/wave/scripts/"+fileName+".tmp", true);
		
		//Change file mode
		sshConn.changeFileMod("/usr/wave/scripts/"+fileName, "a+x");
		
		
		String temp=sshConn.catFile("/usr/wave/scripts/"+fileName).getReturnData();
		// A read-back reply containing "no such" in any letter case is treated as the file not
		// existing.
		if (temp.toLowerCase().indexOf("no such")!=-1)
		{
			return -1;
		}
				
		sshConn.disconnect();
		
		return currRC;
	}
	
	/**
	 * Sends the script to the descriptor's directory, adding a "/" if missing: directory
	 * "/exports/scripts" and file "run.sh" give "/exports/scripts/run.sh". Any exception, such as
	 * a null descriptor field, is caught and gives -1.
	 */
	public int storeScriptInNFSServer(NFSServerDescriptor nfsDesc, WAVEUserScript script, String newScriptContents)
	{
		int currRC=0;
		ConnectionToAbstractServer nfsConn=null;
		try 
		{
			String loginUser=nfsDesc.getServerAuthUser();
			String remoteFileName=nfsDesc.getServerDirectory();
			if (!remoteFileName.endsWith("/"))
			{
				remoteFileName=remoteFileName+"/";
			}
			String scriptFileName=script.getUserScriptFileName();
			if (!isPlainFileName(scriptFileName))
			{
				WAVEDebug.debugMsg(getClass().getName(), "Invalid script file name", WAVEDebug.DEBUG_LVL_ERROR);
				return -1;
			}
			remoteFileName=remoteFileName+scriptFileName;
			
			// Only the exact value "Password" selects password login; any other method uses the
			// key and its passphrase.
			if (nfsDesc.getServerAuthMethod().equals("Password"))
			{
				nfsConn=new ConnectionToAbstractServer(getRequestor(), getAuditToken(), nfsDesc.getServerIP(), loginUser, nfsDesc.getServerAuthPassword());
			}
			else
			{
				nfsConn=new ConnectionToAbstractServer(getRequestor(), getAuditToken(), nfsDesc.getServerIP(), loginUser, nfsDesc.getServerAuthKey(), nfsDesc.getServerAuthKeyPass());
			}
			
			ByteArrayInputStream fileArr=new ByteArrayInputStream(newScriptContents.getBytes());
			// The send must succeed before the file mode is changed; each failure is logged and
			// returns -1.
			if (!nfsConn.sendFile(fileArr, remoteFileName).isEndedOK())
			{
				WAVEDebug.debugMsg(getClass().getName(), "Error while saving script", WAVEDebug.DEBUG_LVL_ERROR);
				return -1;				
			}
			
			if (!nfsConn.changeFileMod(remoteFileName, "a+x").isEndedOK())
			{
				WAVEDebug.debugMsg(getClass().getName(), "Error while changing script file mode ", WAVEDebug.DEBUG_LVL_ERROR);
				return -1;				
			}
			nfsConn.disconnect();				
		}
		catch (Exception e) 
		{
			currRC=-1;
		}
		return currRC;
	}
	
	private static boolean isPlainFileName(String name)
	{
		// Accepts one path segment only: "run.sh" passes, while null, empty, ".", "..", and any
		// name with a slash, backslash or NUL are refused.
		return name!=null && name.length()!=0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/')==-1 && name.indexOf('\\')==-1 && name.indexOf('\0')==-1;
	}
	
	@Override
	protected String getSystemForAuditMessage()
	{
		// Script actions are not tied to one system, so audit messages use "N/A".
		return "N/A";
	}

	protected LinkedList<String> buildAuditParameters(String scriptName)
	{
		// Always returns a one-element list: the script name, or "Unknown" when the name is null
		// or empty.
		LinkedList<String> parmList=new LinkedList<String>();
		if (scriptName!=null && scriptName.length()!=0)
		{
			parmList.add(scriptName);
		}
		else
		{
			parmList.add("Unknown");
		}
		return parmList;
	}
	
}
