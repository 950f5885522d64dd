/*
 * Resolves a list of "system.guest" identifiers into guest user objects for subclasses to act on,
 * and offers progress helpers and parsers for string request parameters. buildUserList walks the
 * identifiers, splits each at its first dot, looks the system up by name, fetches the guest's
 * properties from the SQL store and appends a zVMuser built from them to userList. Each rejected
 * entry is written to the request log and flagged, but later entries are still processed. currSys
 * and currUser are left holding whatever the last loop pass assigned.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.BTSQueueableRequestGuestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class BTSQueueableRequestGuestListAbstractProcessor extends BTSQueueableRequestGuestProcessor
{
	/**
	 * Grows across calls to buildUserList and is never cleared here, so a second call appends to
	 * the first call's results.
	 */
	protected List<zVMuser> userList=new ArrayList<zVMuser>();
	
	/**
	 * Assigned before its null check in buildUserList, so it can be null after an entry whose
	 * system name was not found.
	 */
	protected zVMsystem currSys;
	protected zVMuser currUser;
	
	/**
	 * Step used by the no-argument addProgress; stays 1 until setAddValue changes it.
	 */
	private int addValue=1;
	
	/**
	 * Returns true if any entry was rejected; valid entries are still added, so the caller gets a
	 * partial list plus the flag. An empty list logs the start message and returns false.
	 */
	protected boolean buildUserList(List<String> userIDs)
	{
		boolean errorFound=false;
		Iterator<String> iUserID=userIDs.iterator();
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking information for guests...", WAVEDebug.DEBUG_LVL_INFORMATION);
		while (iUserID.hasNext())
		{
			String guestID=iUserID.next();
			// A null entry is logged with the text "null"; no continue is needed because the valid
			// path is in the else branch.
			if (guestID==null || guestID.trim().length()==0)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Invalid guest name "+guestID+" ...", WAVEDebug.DEBUG_LVL_ERROR);
				errorFound=true;
			}
			else
			{
				guestID=guestID.trim();
				if (guestID.indexOf(".")<0)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Invalid guest name "+guestID+" ...", WAVEDebug.DEBUG_LVL_ERROR);
					errorFound=true;
					continue;
				}
				// Splits at the first dot only: "SYS1.GUEST.A" gives system "SYS1" and guest
				// "GUEST.A".
				String sysName=guestID.substring(0, guestID.indexOf("."));
				String guestName=guestID.substring(guestID.indexOf(".")+1);
				currSys=zVMsystemManager.getInstance().getSystemByName(sysName);
				if (currSys==null)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Invalid guest name "+guestID+" ...", WAVEDebug.DEBUG_LVL_ERROR);
					errorFound=true;
					continue;
				}
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Retrieving data from "+GlobalProductName.productShortName+" knowledgebase for z/VM Guest "+guestName+" in z/VM System "+sysName+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<HashMap<String,Object>> currData=ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
				// A failed lookup in the store is reported the same way as a missing guest.
				if (!currData.isEndedOK())
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Guest "+guestName+" does not exist in z/VM System "+sysName, WAVEDebug.DEBUG_LVL_ERROR);
					errorFound=true;
					continue;
				}				
				// An empty property map means no such guest; a null map passes this check and goes
				// on to the zVMuser constructor.
				if (currData.getReturnData()!=null && currData.getReturnData().size()==0)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Guest "+guestName+" does not exist in z/VM System "+sysName, WAVEDebug.DEBUG_LVL_ERROR);
					errorFound=true;
					continue;
				}
				currUser=new zVMuser(currData.getReturnData(), currSys);
				userList.add(currUser);
			}
		}	
		return errorFound;
	}
	
	protected void setAddValue(int add)
	{
		addValue=add;
	}
	
	protected void addProgress()
	{
		addProgress(addValue);
	}
	
	protected void addProgress(int cnt)
	{
		// Adds to the request's current progress: at 40 with cnt 5 the request moves to 45.
		updateProgress(getRequest().getProgress()+cnt);
	}
	
	protected void setProgress(int cnt)
	{
		updateProgress(cnt);
	}
	
	protected boolean decodeBoolean(String input)
	{
		// Null or blank input counts as false.
		if (input==null || input.trim().length()==0)
		{
			return false;
		}
		else
		{
			// Only "true" in any letter case gives true; the input is not trimmed here, so " true
			// " or "yes" give false.
			return "True".equalsIgnoreCase(input);
		}		
	}
	
	protected List<String> decodeList(String input)
	{
		// Blank input yields null rather than an empty list, so callers must check for null.
		if (input==null || input.trim().length()==0)
		{
			return null;
		}
		else
		{
			// Splits on "\n" only, so a "\r" from CRLF text stays on each element, and trailing
			// empty lines are dropped: "a\nb\n\n" gives ["a","b"]. The returned list is
			// fixed-size.
			return Arrays.asList(input.split("\n"));
		}		
	}
	
}
