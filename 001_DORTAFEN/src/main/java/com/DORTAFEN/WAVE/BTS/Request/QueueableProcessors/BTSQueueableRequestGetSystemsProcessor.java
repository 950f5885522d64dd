/*
 * Lists the systems the requesting user may see, as CSV rows written to the request's log.
 * process() fetches every system from the system manager and checks that the optional "Filter"
 * parameter is valid regex. It then keeps each system whose name is in the user's "System" scope
 * and, when a filter is given, matches it. The header row is logged once, before the first kept
 * system, and a notice is logged if no system was kept. printSystem() builds each row, and the
 * audit methods report the filter text with fixed success and error codes.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A class to handle requests to get z/VM systems.
 */
@Copyright
(
 	"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  " +
 			"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
 			"restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class BTSQueueableRequestGetSystemsProcessor extends BTSRequestProcessor
{
	@Override
	protected String getStartingMessage() 
	{
		return "Started getting systems.";
	}

	@Override
	protected String getEndingMessage() 
	{
		return "Done getting systems.";
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor 
	{		
		List<HashMap<String, Object>> systems = zVMsystemManager.getInstance().getAllsystem();
		Iterator<HashMap<String,Object>> sysI = systems.iterator();
		WaveUser loggedInUser = new WaveUser(getRequestor());
		String systemFilter = (String) getRequest().getRequestParameters().get("Filter");
		boolean csvHeaderPrinted;
		int systemsCount;
		
		try 
		{
			// Validates the regex syntax of the filter
			if (systemFilter != null)
			{
				// Matching the filter against a throwaway input raises PatternSyntaxException
				// before any system is looked at, so a bad filter fails the whole request up front
				// rather than partway through the loop; the match result itself is discarded.
				Pattern.matches(systemFilter, "FILTER TEST");
			}
	        // These are assigned inside the try because the catch always throws, so the loop is
	        // reached only with both values definitely set.
	        csvHeaderPrinted = false;
	        systemsCount = 0;
	    } 
		catch (PatternSyntaxException e) 
	    {
	        throw new BTSExceptionRequestProcessor("Error - The filter " + systemFilter + 
	        										" contains incorrect regex syntax. " +
	        										"Regex message: \n" + e.getDescription());
	    }
		
		while (sysI.hasNext())
		{
			HashMap<String, Object> system = sysI.next();
			String systemName = system.get("VM_System_Name").toString();
			
			// A system outside the user's scope is skipped silently, so it is neither listed nor
			// counted toward the not-found notice.
			if (loggedInUser.hasScopeEntry("System", systemName, systemName))
			{
				// Null, the empty string and the literal text "null" all mean no filter, in which
				// case every in-scope system is listed.
				boolean noFilter = 	systemFilter == null || 
									systemFilter.equals(null) || 
									systemFilter.equals("") ||
									systemFilter.equals("null");
				
				// Pattern.matches needs the whole name to match, so filter "SYS.*" keeps "SYS1"
				// but filter "SYS" does not; the equals check also keeps a name identical to the
				// filter text.
				boolean filterMatches = !noFilter && (Pattern.matches(systemFilter, systemName) || systemFilter.equals(systemName));
				
				if (noFilter || filterMatches)
				{
					// The header is logged lazily, so a request that keeps no systems logs only
					// the not-found notice and no empty table.
					if (!csvHeaderPrinted)
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
								",VM_System_Name,VM_system_Description,VM_System_IP,VM_System_Type,VM_System_Status," +
								"VM_System_Number_Of_Guests_Managed,VM_System_VM_Name,VM_System_Version" , WAVEDebug.DEBUG_LVL_ALWAYS);
						csvHeaderPrinted = true;
					}
					
					systemsCount ++;
					printSystem(system, systemName);
				}
			}
		}
		
		if (systemsCount < 1)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"No systems were found for the given parameters.", WAVEDebug.DEBUG_LVL_ALWAYS);
		}
	}

	protected void printSystem(HashMap<String, Object> system, String systemName)
	{
		// The guest-count column is taken from the size of the status map returned for this system
		// name, not from a stored field.
		@SuppressWarnings("unchecked")
		HashMap<String, String> currUserStatusMap = 
			ConnectionToSQLGuests.getInstance().getStatusForAllUsers(systemName).getReturnData();
		
		String systemDescription = formatField(system, "VM_system_Description");
		String systemIP = formatField(system, "VM_System_IP");
		String systemType = formatField(system, "VM_System_Type");
		String systemStatus = formatField(system, "VM_System_Status");
		String systemRealName = formatField(system, "VM_System_VM_Name");
		String systemVersion = formatField(system, "VM_System_Version");
		// Columns follow the order of the header row logged in process(); only the description is
		// wrapped in quotes.
		String systemString = systemName + "," + "\"" + systemDescription + "\"," + systemIP + "," + 
				systemType + "," + systemStatus + "," + currUserStatusMap.size() + "," + 
				systemRealName + "," +  systemVersion;
			
		// The leading comma lines each row up with the leading comma of the header row.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "," + systemString, WAVEDebug.DEBUG_LVL_ALWAYS);
	}
	
	private String formatField(HashMap<String, Object> system, String key)
	{
		// A missing key, a null value or a value whose text is empty all become "N/A", e.g. a
		// system with no VM_System_IP entry shows "N/A" in that column.
		String stringField = system.get(key) == null ? null : system.get(key).toString(); 
		boolean stringValueExists = !(stringField==null||stringField.equals(""));
		return stringValueExists ? stringField : "N/A";
	}

	@Override
	protected String getSystemForAuditMessage() 
	{
		return (String)getRequest().getParameterValue("Filter");
	}

	@Override
	protected String getAuditSuccessCode() 
	{
		return "HWVB0418I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() 
	{
		return "HWVB5418E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) 
	{
		// The failure reason is appended after the filter, so the error message gets one more
		// parameter than the success message.
		LinkedList<String> parmList = buildAuditParameters();
		
		if (parmList != null)
		{
			parmList.add(reason);
		}
		
		return parmList;
	}

	private LinkedList<String> buildAuditParameters()
	{
		// The single parameter is the raw Filter value, which is null when the request sent no
		// filter.
		return WAVEstr.convertStringsToLinkedList(new String[] 
				{
					(String) getRequest().getRequestParameters().get("Filter"), 
				});
	}
}
