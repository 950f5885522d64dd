/*
 * Fetches CPU, paging and per-guest utilization for one system from a performance toolkit through
 * the BTS connection manager, and turns the returned screen text into performance objects. Each
 * public getter builds a workunit, adds one SRF request naming currSystem, submits it
 * synchronously, and throws WAVEperformanceException when the call fails. The exception carries
 * the message's short text, or else the return data. Screen lines are cleaned, split on single
 * spaces and read at fixed token positions. The new UCONF layout is the exception: there, columns
 * are found by their header text. getUserDetails chains the user-utilization report with the UCONF
 * report: chcekUCONFformat picks the layout, and anaylzeUconf merges shares and CPU counts into
 * the users.
 */
package com.DORTAFEN.WAVE.VM.Performance;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEperformanceException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationPERFKITforSystem;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetUsersConfigurationPERFKIT;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceCPUDetails;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceUserDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Performance source backed by the toolkit reports; every request names the system held in the
 * inherited currSystem field that the constructor passes to the superclass.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
		"5648-AE1 " +
		"(c) Copyright Sample Vendor 2014,2016.  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Sample Vendor.")
public class WAVEperformancePerfkit extends WAVEPerformance
{
	
	/**
	 * Text that marks an empty cell in the UCONF share columns and in the max-share cell of the
	 * single-user report.
	 */
	public static final String EMPTY_SHARE_CELL = "...";

	/**
	 * Token positions in the user rows that follow the >>MEAN>> line of the all-users utilization
	 * report.
	 */
	public static final int USER_UTIL_USER_NAME = 0;	
	public static final int USER_UTIL_CPU_PERCENTAGE = 1;
	
	/**
	 * USER_CONF_USER_NAME applies to both UCONF layouts; the OLD_* positions are used as fixed
	 * columns only when the header row lacks the new header labels.
	 */
	public static final int USER_CONF_USER_NAME = 0;
	public static final int USER_CONF_OLD_NUM_OF_CPUS = 2;
	public static final int USER_CONF_OLD_SHARE_RELATIVE = 5;
	public static final int USER_CONF_OLD_SHARE_ABSOLUTE = 6;
	
	/**
	 * Column positions of the system CPU table; parseResponseCPU reads tokens 0, 1 and 9 by
	 * literal index and uses only SYSTEM_UTIL_PAGE_RATE_LOC from this group.
	 */
	public static final int SYSTEM_UTIL_PROC_NUM_LOC = 0;
	public static final int SYSTEM_UTIL_CPU_TYPE_LOC = 1;
	public static final int SYSTEM_UTIL_CPU_PERCENTAGE_LOC = 2;
	public static final int SYSTEM_UTIL_CP_PERCENTAGE_LOC = 3;
	public static final int SYSTEM_UTIL_EMU_PERCENTAGE_LOC = 4;
	public static final int SYSTEM_UTIL_WAIT_PERCENTAGE_LOC = 5;
	public static final int SYSTEM_UTIL_SYSTEM_PERCENTAGE_LOC = 6;
	public static final int SYSTEM_UTIL_SP_PERCENTAGE_LOC = 7;
	public static final int SYSTEM_UTIL_SIC_PERCENTAGE_LOC = 8;
	public static final int SYSTEM_UTIL_LOGLD_PERCENTAGE_LOC = 9;
	/**
	 * Token 5 of the PAGE RATE line, which is a different line from the CPU rows, so sharing the
	 * value 5 with the wait column causes no clash.
	 */
	public static final int SYSTEM_UTIL_PAGE_RATE_LOC = 5;
	
	/**
	 * Positions on three consecutive lines of the single-user report: the CPU value is token 3 on
	 * each line; storage defined is token 7 on the TOTAL CPU line, and the two storage sizes are
	 * token 6 on the next two lines.
	 */
	public static final int USER_DETAIL_TOTAL_CPU = 3;
	public static final int USER_DETAIL_SUPER_CPU = 3;
	public static final int USER_DETAIL_EMULATED_CPU = 3;
	public static final int USER_DETAIL_STORAGE_DEFINED = 7;
	public static final int USER_DETAIL_STORAGE_ABOVE_2GB = 6;
	public static final int USER_DETAIL_STORAGE_UNDER_2GB = 6;
	
	/**
	 * The share value is token 6 on the SHARE line, and the maximum share is token 6 on the line
	 * right after it.
	 */
	public static final int USER_DETAIL_SHARE = 6;
	public static final int USER_DETAIL_SHARE_MAX = 6;
	
	/**
	 * Per-CPU row positions after the PROC. line; they shift right by one when token 1 is "BI".
	 */
	public static final int USER_DETAIL_PER_CPU_ID = 0;
	public static final int USER_DETAIL_PER_CPU_TOTAL = 1;
	public static final int USER_DETAIL_PER_CPU_CP = 2;
	public static final int USER_DETAIL_PER_CPU_EMU = 3;
	

	/**
	 * Labels searched in the UCONF header row; all three at non-zero positions mean the new
	 * layout.
	 */
	protected static final String USER_CONF_NUM_OF_CPUS_HEADER = "Def.";
	protected static final String USER_CONF_SHARE_RELATIVE_HEADER = "SRel.";
	protected static final String USER_CONF_SHARE_ABSOLUTE_HEADER = "SAbs.";


	/**
	 * First token that identifies a UCONF header row, compared ignoring case.
	 */
	public static String USERID_HRADER = "USERID";

	
	public WAVEperformancePerfkit(zVMsystem currSystem)  
	{
		super(currSystem);
	}

	@Override
	public String performaceType()
	{
		
		return "PERFKIT";
	}

	
	/**
	 * Sends one system-level request and hands the return data, cast to a single String, to
	 * parseResponseCPU; success here is judged by isEndedOK, while the other getters test getRC()
	 * against zero.
	 */
	@Override
	public AbstarctVMPerformanceObject getCPUDetails() throws WAVEperformanceException
	{
		// Each call takes a fresh client ID from the connection manager.
		BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Get performance from Perfkit");
		BTSSRFRequestGetCPUUtilizationPERFKITforSystem req = new BTSSRFRequestGetCPUUtilizationPERFKITforSystem(currSystem.getName(),workunit);
		workunit.addRequest(req);
		
		UnifiedExternalReturnObject<Object> cpuDetails =  WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		
		if (!cpuDetails.isEndedOK())
		{
			String errMsg;
			// The message's short text is preferred; the raw return data is used as the error text
			// only when no message came back.
			if (cpuDetails.getMessage() != null)
				errMsg = cpuDetails.getMessage().getShortMessage();
			else
				errMsg = (String)cpuDetails.getReturnData();
			
			throw new WAVEperformanceException(errMsg);
		}
		
		
		return this.parseResponseCPU((String)cpuDetails.getReturnData());
	}

	
	/**
	 * Returns a map with STARTINTERVAL and ENDINTERVAL (strings), USERDATA (the list of known
	 * guests with share, CPU count and per-CPU average), and the out-of-scope totals
	 * OUTSCOPEABSTOLUTE, OUTSCOPERELATIVE, RELCPUNUM and ABSCPUNUM added by anaylzeUconf.
	 */
	@Override
	public HashMap<String,Object> getUserDetails() throws WAVEperformanceException
	{
			HashMap<String,Object> retBuf = new HashMap<String, Object>();
			
			UnifiedExternalReturnObject<Object> retObjUsersUtil;
			UnifiedExternalReturnObject<Object> retObjUserConf;
			
			BTSWorkunitSRF workunit  = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Get performance from Perfkit");
			BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers req = new BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers(currSystem.getName(),workunit);
			workunit.addRequest(req);
			retObjUsersUtil = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
			
			if (retObjUsersUtil.getRC() !=0)
			{
				String errMsg;
				if (retObjUsersUtil.getMessage() != null)
					errMsg = retObjUsersUtil.getMessage().getShortMessage();
				else
					errMsg = (String)retObjUsersUtil.getReturnData();
				
				throw new WAVEperformanceException(errMsg);
			}
			
			workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Get configuration from Perfkit");
			BTSSRFRequestGetUsersConfigurationPERFKIT reqConf = new BTSSRFRequestGetUsersConfigurationPERFKIT(currSystem.getName(), workunit);
			reqConf.putParameter("shouldGetVM62Reoprt", "True"); // VM 6.2 report flag read by the server
			workunit.addRequest(reqConf);
			
			retObjUserConf = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
			if (retObjUserConf.getRC() !=0)
			{
				String errMsg;
				if (retObjUserConf.getMessage() != null)
					errMsg = retObjUserConf.getMessage().getShortMessage();
				else
					errMsg = (String)retObjUserConf.getReturnData();
				
				throw new WAVEperformanceException(errMsg);
			}
			// True means the header row lacked a new label; the UCONF report is then fetched again
			// with the flag set to False. That second response replaces retObjUserConf and is
			// parsed below at the fixed old columns.
			boolean oldFormatUconf = chcekUCONFformat((List<String>)retObjUserConf.getReturnData());
			if (oldFormatUconf)
			{
				workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Get configuration from Perfkit");
				reqConf = new BTSSRFRequestGetUsersConfigurationPERFKIT(currSystem.getName(), workunit);
				reqConf.putParameter("shouldGetVM62Reoprt", "False"); // VM 6.2 report flag read by the server
				workunit.addRequest(reqConf);
				
				retObjUserConf = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
				if (retObjUserConf.getRC() !=0)
				{
					String errMsg;
					if (retObjUserConf.getMessage() != null)
						errMsg = retObjUserConf.getMessage().getShortMessage();
					else
						errMsg = (String)retObjUserConf.getReturnData();
					
					throw new WAVEperformanceException(errMsg);
				}
			}
				
				Iterator<String> userListItr = ((List<String>)retObjUsersUtil.getReturnData()).iterator();
				
				String currLinetmp;
				String[] currLine;
				
				// Defaults keep both keys present when no INTERVAL line precedes the mean marker.
				retBuf.put("STARTINTERVAL", "");
				retBuf.put("ENDINTERVAL", "");
				
				// The first line is read without a hasNext check, so the utilization list needs at
				// least one line; lines are then skipped up to the >>MEAN>> marker, and running
				// out first throws "Data not available".
				currLinetmp = WAVEstr.clean(userListItr.next());
				while (currLinetmp.toUpperCase().indexOf(">>MEAN>>") == -1)
				{
					if (currLinetmp.toUpperCase().indexOf("INTERVAL") != -1)
					{
						// Start and end of the interval are tokens 6 and 8 of the cleaned INTERVAL
						// line.
						currLine = currLinetmp.split(" ");
						retBuf.put("STARTINTERVAL", currLine[6]);
						retBuf.put("ENDINTERVAL", currLine[8]);
					}
					if (userListItr.hasNext())
					{
						currLinetmp = WAVEstr.clean(userListItr.next());
					}
					else
					{
						throw new WAVEperformanceException("Data not available");
					}
				}
				
				List<zVMPerformanceUserDetails> tmpUserList = new ArrayList<zVMPerformanceUserDetails>();
				zVMuser currUser; 
				
				// Every line after the marker is treated as a user row; rows whose first token is
				// not a user known to currSystem are dropped, so USERDATA holds only this system's
				// guests.
				while  (userListItr.hasNext())
				{
					
					currLine = WAVEstr.clean(userListItr.next()).split(" ");
					zVMPerformanceUserDetails tmpUser = new zVMPerformanceUserDetails();
					
				
					currUser = currSystem.getzVMuserByName(currLine[0]);
					if (currUser != null)
					{
                        tmpUser.setUserName(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_UTIL_USER_NAME]));
                        tmpUser.setAverageCPUUtilization(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_UTIL_CPU_PERCENTAGE]));
                        tmpUserList.add(tmpUser);

					}

				}
				
				// Updates the same user objects held in tmpUserList, so USERDATA carries their
				// shares, CPU counts and per-CPU averages.
				anaylzeUconf((List<String>)retObjUserConf.getReturnData(),oldFormatUconf,tmpUserList,retBuf);
						
				
				
				retBuf.put("USERDATA",tmpUserList);
				
			
		return retBuf;
	}
	
	/**
	 * Unlike the other getters, this workunit uses the manager's existing client rather than a new
	 * client ID; the response lines are scanned for TOTAL CPU, SHARE and PROC. blocks.
	 */
	@Override
	public AbstarctVMPerformanceObject getSingleUserDetails(String userName) throws WAVEperformanceException
	{
		BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(),"Get specific guest performance from Perfkit");
		BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser req = new BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser(currSystem.getName(),userName,workunit);
		workunit.addRequest(req);	
		
		UnifiedExternalReturnObject<Object> retObjSingleUserUtil =  WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);;
		
		if (retObjSingleUserUtil.getRC() !=0)
		{
			String errMsg;
			if (retObjSingleUserUtil.getMessage() != null)
				errMsg = retObjSingleUserUtil.getMessage().getShortMessage();
			else
				errMsg = (String)retObjSingleUserUtil.getReturnData();
			
			throw new WAVEperformanceException(errMsg);
		}
	
		zVMPerformanceUserDetails tmpUserData = new zVMPerformanceUserDetails(userName);
		
		String[] currLine;
		String share;
		String tmpLine;
		
			Iterator<String> respItr = ((List<String>)retObjSingleUserUtil.getReturnData()).iterator();
	
			while (respItr.hasNext())
			{
				 tmpLine = respItr.next();
				 // The two lines after TOTAL CPU are read with no hasNext check, so the block must
				 // be complete or the iterator throws.
				 if (tmpLine.toUpperCase().indexOf("TOTAL CPU")!=-1)
					{
			 			currLine = WAVEstr.clean(tmpLine).split(" ");
			 			
					 	tmpUserData.setTotalCPU(WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_TOTAL_CPU])));
					 	tmpUserData.setStorageDefined(currLine[WAVEperformancePerfkit.USER_DETAIL_STORAGE_DEFINED]);
					 	
 			 			tmpLine = respItr.next();
						currLine = WAVEstr.clean(tmpLine).split(" ");
					 	tmpUserData.setTotalSuperCPU(WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_SUPER_CPU])));
					 	tmpUserData.setStorageUnder2GB(currLine[WAVEperformancePerfkit.USER_DETAIL_STORAGE_UNDER_2GB]);
					 	
					 	tmpLine = respItr.next();
						currLine = WAVEstr.clean(tmpLine).split(" ");
					 	tmpUserData.setTotalEmulatedCPU(WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_EMULATED_CPU])));
					 	tmpUserData.setStorageOver2GB(currLine[WAVEperformancePerfkit.USER_DETAIL_STORAGE_ABOVE_2GB]);
				}
		    
			  // After a TOTAL CPU block tmpLine holds that block's third line, so this SHARE test
			  // runs on that line, not on the one first read in this pass.
			  if (tmpLine.toUpperCase().indexOf("SHARE")!=-1)
			   {
				  
				 
					 currLine = WAVEstr.clean(tmpLine).split(" ");
					 // The substring spans the whole token; the share counts as absolute when '%'
					 // appears after the first character, e.g. "5%" is absolute and "100" is
					 // relative.
					 share = currLine[WAVEperformancePerfkit.USER_DETAIL_SHARE].substring(0,currLine[WAVEperformancePerfkit.USER_DETAIL_SHARE].length());
					 if (share.indexOf("%") > 0)
					 {
						 tmpUserData.setShareType("ABSOLUTE");
					 }
					 else
					 {
						 tmpUserData.setShareType("RELATIVE");
					 }
					 tmpUserData.setShareValue(share);
					 
					 
					 // The max-share line is taken straight from the iterator without updating
					 // tmpLine, so the PROC. test below still sees the SHARE line.
					 currLine = WAVEstr.clean(respItr.next()).split(" ");
					 share = currLine[WAVEperformancePerfkit.USER_DETAIL_SHARE_MAX];
					 // An empty max cell sets both the max value and the max type to "N/A".
					 if (share.equals(EMPTY_SHARE_CELL))
					 {
						 tmpUserData.setShareMaxValue("N/A");
						 tmpUserData.setShareMaxType("N/A");
					 }
					 else
					 {
						 tmpUserData.setShareMaxValue(share);
						 if (share.indexOf("%") > 0)
						 {
							 tmpUserData.setShareMaxType("ABSOLUTE");
						 }
						 else
						 {
							 tmpUserData.setShareMaxType("RELATIVE");
						 }
						 
					 }
			 		  

			}
	

			// Rows after the PROC. line are read until a line that cleans to a single token; each
			// next() call assumes such a line exists.
			if (tmpLine.toUpperCase().indexOf("PROC.") != -1)
			{
				tmpLine = respItr.next();
				currLine = WAVEstr.clean(tmpLine).split(" ");
				
				// Per-CPU rows end at the first single-token line
				while (currLine.length != 1)
				{
					
					HashMap<String,String>  cpudata = new HashMap<String,String>();
					cpudata.put("CPUID",currLine[WAVEperformancePerfkit.USER_DETAIL_PER_CPU_ID]);
					// A "BI" second token shifts the values one column right, so total, CP and
					// emulated come from tokens 2, 3 and 4 instead of 1, 2 and 3.
					if ("BI".equals(currLine[1]))
					{
						cpudata.put("CPUTOTAL",WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_PER_CPU_TOTAL+1])));
						cpudata.put("CPUSUPER",WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_PER_CPU_CP+1])));
						cpudata.put("CPUEMULATED",WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_PER_CPU_EMU+1])));
					}
					else
					{
						cpudata.put("CPUTOTAL",WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_PER_CPU_TOTAL])));
						cpudata.put("CPUSUPER",WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_PER_CPU_CP])));
						cpudata.put("CPUEMULATED",WAVEstr.cleanPercentFromNumber(WAVEstr.cleanDotFromNumber(currLine[WAVEperformancePerfkit.USER_DETAIL_PER_CPU_EMU])));
					}
					
					tmpUserData.addCpuInfo(cpudata);
					
				   tmpLine = respItr.next();
				   currLine = WAVEstr.clean(tmpLine).split(" ");
					
				}
			}


	}	

    return tmpUserData;
}


	/**
	 * Parses the system report text line by line: the PROC TYPE table gives per-CPU utilization
	 * and an average, and the PAGE RATE line gives paging.
	 */
	private zVMPerformanceCPUDetails parseResponseCPU(String data)
	{

		
		// The raw report text is passed to the result object along with the parsed values.
		zVMPerformanceCPUDetails retBuf = new zVMPerformanceCPUDetails(data);
		
		String[] lines = data.split("\n");
		String[] tmpLine;
		int cpuUtil;
		
		for (int i=0; i<lines.length; i++)
		{
			// The inner loop advances i through the CPU rows and stops on the single-token line;
			// that line is still checked for PAGE RATE before the outer loop moves on.
			if (lines[i].contains("PROC TYPE"))
			{
				i++;
				tmpLine = WAVEstr.clean(lines[i]).split(" ");
				int sumOfCPUUtils = 0;
				int numOfCPUs = 0;
				while (tmpLine.length != 1)
				{
					// Token 9 holds the utilization; the empty markers ".." and "..." count as 0
					// so that parseInt succeeds.
					String strCurrCPUUtil = tmpLine[9];
					if (strCurrCPUUtil.equals(".."))
						strCurrCPUUtil="0";

					if (strCurrCPUUtil.equals("..."))
						strCurrCPUUtil="0";

					cpuUtil = Integer.parseInt(strCurrCPUUtil);
					sumOfCPUUtils += cpuUtil;
					numOfCPUs++;
					
					// The CPU id drops the first character of token 0.
					String cpuId = tmpLine[0].substring(1);
					String cpuType = tmpLine[1];
					
					HashMap<String,String> cpuData = new HashMap<String,String>();
					cpuData.put("CPU_UTIL",strCurrCPUUtil);
					cpuData.put("CPU_TYPE",cpuType);
					
					retBuf.addCPUdata(cpuId,cpuData);
					
					i++;
					tmpLine = WAVEstr.clean(lines[i]).split(" ");
				}
				
				// Integer average over the rows: 10, 25 and 41 sum to 76, and 76 / 3 gives 25.
				int avgCPUUtil = sumOfCPUUtils / numOfCPUs;
				
				retBuf.setAvrageProc(avgCPUUtil);				
			}
			
			if (lines[i].toUpperCase().contains("PAGE RATE"))
			{
				tmpLine = WAVEstr.clean(lines[i]).split(" ");
				String tmppageRate = tmpLine[SYSTEM_UTIL_PAGE_RATE_LOC]; 
				// Keeps the text before "/s" and truncates it at the dot: "12.5/s" gives 12, while
				// a value such as ".3/s" that starts with a dot stays "0".
				String pageRate = tmppageRate.substring(0,tmppageRate.indexOf("/s"));
				String currPaging = "0";
				if (!pageRate.startsWith("."))
				{
					int dotIndex = pageRate.indexOf(".");
					
					
					if (dotIndex != -1)
					{
					
						currPaging = pageRate.substring(0,dotIndex).trim();
					}
					else
					{
						currPaging = pageRate.trim();
					}
				}
				retBuf.setPaging(WAVEconv.str2int(currPaging));
			}
		}
		return retBuf;
	}


	/**
	 * Finds the UCONF header row, picks the column of each field by layout, then walks the rows
	 * after it. Known users get their share type, share value, CPU count and per-CPU average.
	 * Shares and CPUs of other users are summed into retBuf.
	 */
	protected void anaylzeUconf(List<String> uconfData, boolean oldFormatUconf, List<zVMPerformanceUserDetails> tmpUserList, HashMap<String, Object> retBuf) throws WAVEperformanceException
	{
		int relativeShareOutOfScope = 0;
		int outScopeRelCPUs = 0;
		
		int absoluteShareOutOfScope = 0;
		int outScopeAbsCPUs = 0;
		
		String[] currLine;
		boolean foundHeaders = false;
		int avgCpu = 0;
		zVMPerformanceUserDetails tmpUser;
		int indexOfUser;
		
		int userUconfNumOfCpusCol = 0;
		int userUconfShareRelCol = 0;
		int userUconfShareAbsCol = 0;
		
		for (Iterator<String> uconfLinesItr = uconfData.iterator(); uconfLinesItr.hasNext(); )
		{
			String line = uconfLinesItr.next();
			currLine = WAVEstr.clean(line).split(" ");
			if(!foundHeaders)
			{
				// Lines before the first row whose first token is USERID are ignored.
				if (currLine[0].trim().equalsIgnoreCase(USERID_HRADER))
				{
					foundHeaders = true;
					if (!oldFormatUconf)
					{
						for (int colIndex=0; colIndex < currLine.length ; colIndex++)
						{
							String column = currLine[colIndex];
							if (column.equals(USER_CONF_NUM_OF_CPUS_HEADER))
							{
								userUconfNumOfCpusCol = colIndex;
							}
							else if (column.equals(USER_CONF_SHARE_RELATIVE_HEADER))
							{
								userUconfShareRelCol = colIndex;
							}
							else if (column.equals(USER_CONF_SHARE_ABSOLUTE_HEADER))
							{
								userUconfShareAbsCol = colIndex;
							}
						}//end for colIndex
						// Index 0 counts as not found, since column 0 always holds USERID.
						if (userUconfNumOfCpusCol == 0 || 
								userUconfShareRelCol == 0 || 
								userUconfShareAbsCol == 0)
						{
							throw new WAVEperformanceException("Can't find headers in UCONF screen");
						}
					}
					else
					{
						// Old-format UCONF screens use fixed column positions
						userUconfNumOfCpusCol = USER_CONF_OLD_NUM_OF_CPUS;
						userUconfShareRelCol = USER_CONF_OLD_SHARE_RELATIVE;
						userUconfShareAbsCol = USER_CONF_OLD_SHARE_ABSOLUTE;
					}
				}
			}
			else
			{

				// indexOf matches through zVMPerformanceUserDetails equality against an object
				// built from the name alone.
				tmpUser = new zVMPerformanceUserDetails(currLine[USER_CONF_USER_NAME]);
					
				indexOfUser = tmpUserList.indexOf(tmpUser);
				if (indexOfUser != -1)
				{
					tmpUser = tmpUserList.get(indexOfUser);  
					// A relative share wins over an absolute one; when both cells are empty, type
					// and value become "N/A".
					if (!currLine[userUconfShareRelCol].trim().equals(EMPTY_SHARE_CELL))
					{
						tmpUser.setShareType("RELATIVE");
						tmpUser.setShareValue(currLine[userUconfShareRelCol].trim());
					}
					else if (!currLine[userUconfShareAbsCol].trim().equals(EMPTY_SHARE_CELL))
					{
						tmpUser.setShareType("ABSOLUTE");
						tmpUser.setShareValue(currLine[userUconfShareAbsCol].trim());
					}
					else
					{
						tmpUser.setShareType("N/A");
						tmpUser.setShareValue("N/A");
					}
					tmpUser.setNumberOfCPUs(currLine[userUconfNumOfCpusCol].trim());
					
					// Turns the total utilization into a per-CPU figure by integer division, e.g.
					// 150 over 4 CPUs gives 37; both values must parse as integers.
					avgCpu = Integer.parseInt(tmpUser.getAverageCPUUtilization()) / Integer.parseInt(tmpUser.getNumberOfCPUs());
					tmpUser.setAverageCPUUtilization(String.valueOf(avgCpu));
				}
				else
				{
					// Users not in the list add their share and CPU count to the relative or
					// absolute totals; a row with neither share adds nothing.
					if (!currLine[userUconfShareRelCol].trim().equals(EMPTY_SHARE_CELL))
					{
						relativeShareOutOfScope += Integer.parseInt(currLine[userUconfShareRelCol].trim());
						outScopeRelCPUs += Integer.parseInt(currLine[userUconfNumOfCpusCol].trim());
					}
					else if (!currLine[userUconfShareAbsCol].trim().equals(EMPTY_SHARE_CELL))
					{
						absoluteShareOutOfScope += Integer.parseInt(currLine[userUconfShareAbsCol].trim());
						outScopeAbsCPUs += Integer.parseInt(currLine[userUconfNumOfCpusCol].trim());
					}
				}

				
			
			}		
		}
		// Raised only after the whole list has been read without a header row, so retBuf gets no
		// out-of-scope keys in that case.
		if(!foundHeaders)
		{
			throw new WAVEperformanceException("Failed to find new performance toolkit UCONF headers");
		}
			retBuf.put("OUTSCOPEABSTOLUTE", new Integer(absoluteShareOutOfScope));
			retBuf.put("OUTSCOPERELATIVE", new Integer(relativeShareOutOfScope));
			
			retBuf.put("RELCPUNUM", new Integer(outScopeRelCPUs));
			retBuf.put("ABSCPUNUM", new Integer(outScopeAbsCPUs));
	}

	/**
	 * Only the first USERID row decides. It returns true (old layout) when any of the three labels
	 * is missing or at index 0, and false when all are found. It also returns false when no header
	 * row exists; anaylzeUconf then throws because it finds no header.
	 */
	public boolean chcekUCONFformat(List<String> uconfData)
	{
		String[] currLine;
		for (Iterator<String> uconfLinesItr = uconfData.iterator(); uconfLinesItr.hasNext(); )
		{
			String line = uconfLinesItr.next();
			currLine = WAVEstr.clean(line).split(" ");
			if (currLine[0].trim().equalsIgnoreCase(USERID_HRADER))
			{		
				int userUconfNumOfCpusCol = 0;
				int userUconfShareRelCol = 0;
				int userUconfShareAbsCol = 0;
				
					for (int colIndex=0; colIndex < currLine.length ; colIndex++)
					{
						String column = currLine[colIndex];
						if (column.equals(USER_CONF_NUM_OF_CPUS_HEADER))
						{
							userUconfNumOfCpusCol = colIndex;
						}
						else if (column.equals(USER_CONF_SHARE_RELATIVE_HEADER))
						{
							userUconfShareRelCol = colIndex;
						}
						else if (column.equals(USER_CONF_SHARE_ABSOLUTE_HEADER))
						{
							userUconfShareAbsCol = colIndex;
						}
					}//end for colIndex
					if (userUconfNumOfCpusCol == 0 || 
							userUconfShareRelCol == 0 || 
							userUconfShareAbsCol == 0)
					{
						return true;
					}
					else
					{
						return false;
					}
				}	
			}
			// Logged only at debug level; the caller still proceeds with the new-layout path.
			WAVEDebug.debugMsg(this.getClass().getName(), "Failed to find new performance toolkit UCONF headers", WAVEDebug.DEBUG_LVL_DEBUG);
			return false;
		}
}
