/*
 * Fetches resource utilization for one z/VM system and turns the text replies into performance
 * objects. getDetails picks a query by type constant. The page, spool and virtual-to-real queries
 * are each built here as a one-request BTS workunit and sent through submitAndWait on the
 * WAVEBTSConnectionManager instance. A reply that did not end OK becomes a
 * WAVEperformanceException carrying its short message. CPU and user details are left to
 * subclasses. Page and spool replies share parseResponseDISKS, which reads a dash-delimited table,
 * while the virtual-to-real reply is split into sections by text markers and reduced to totals and
 * per-user sums.
 */
package com.DORTAFEN.WAVE.VM.Performance;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEperformanceException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetResourceUtilizationPageQuery;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetResourceUtilizationSpoolQuery;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetResourceUtilizationV2RQuery;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.VMPerformanceVirtToRealDetails;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceSpoolPageDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public abstract  class WAVEPerformance    {
	public static final String UTILIZATION_TYPE_CPU = "CPU";
	public static final String UTILIZATION_TYPE_PAGE = "PAGE";
	public static final String UTILIZATION_TYPE_SPOOL = "SPOOL";
	public static final String UTILIZATION_TYPE_VIRT_TO_REAL = "VIRT2REAL";
	
	public static final String PERFORMANCE_INDICATE = "INDICATE";
	public static final String PERFORMANCE_PERFKIT = "PERFKIT";
	public static final String PERFORMANCE_ESAMON = "ESAMON";
	
	public static final String ABSOLUTE_SHARE = "ABSOLUTE";
	public static final String RELATIVE_SHARE = "RELATIVE";

	public static final String USERDETAILS_STARTINTERVAL = "STARTINTERVAL";
	public static final String USERDETAILS_ENDINTERVAL = "ENDINTERVAL";
	public static final String USERDETAILS_DATA = "USERDATA";
	
	public static final String USERDETAILS_OUTSCOPE_RELATIVE = "OUTSCOPERELATIVE";
	public static final String USERDETAILS_OUTSCOPE_ABSTOLUTE = "OUTSCOPEABSTOLUTE";
	public static final String USERDETAILS_OUTSCOPE_REL_CPU_NUM = "RELCPUNUM";
	public static final String USERDETAILS_OUTSCOPE_ABS_CPU_NUM = "ABSCPUNUM";
	
	public static final String DETAILS_RC = "RC";
	public static final String DETAILS_RS = "RS";
	public static final String DETAILS_ERROR = "ERROR_MSG";
	public static final String DETAILS_DATA = "DATA";
	
	/**
	 * parseResponseDISKS writes the Active/Draining status into column 7 of each output row and
	 * moves the token that was at column 7 (the utilization after the percent sign is removed) to
	 * column 8.
	 */
	public static final int STATUS_COL_NUM = 7;
	public static final int PERCENT_UTIL_COL_NUM = 8;
	
	protected zVMsystem currSystem = null;
	
	public WAVEPerformance(zVMsystem sys)   {
	   	super();
	   	currSystem=sys;
	   	
	   }
	
	public  zVMsystem getSystem()   {
		return currSystem;
	}
		
	public abstract String performaceType();
	
	/**
	 * Get the utilization details of the given type.
	 * @param utilType
	 * @return the details, or null for an unknown type
	 */
	public AbstarctVMPerformanceObject getDetails(String utilType) throws WAVEperformanceException   {
		// The type must match a constant exactly, since equals is case-sensitive. "cpu" falls
		// through to null just like an unknown type.
		if (utilType.equals(WAVEPerformance.UTILIZATION_TYPE_PAGE))   {
			return getPageDetails();
		} else if (utilType.equals(WAVEPerformance.UTILIZATION_TYPE_SPOOL))   {
			return getSpoolDetails();
		} else if (utilType.equals(WAVEPerformance.UTILIZATION_TYPE_CPU))   {
			return getCPUDetails();
		} else if (utilType.equals(WAVEPerformance.UTILIZATION_TYPE_VIRT_TO_REAL))   {
			return getVirt2RealDetails();
		}
		return null;
	}
	
	public AbstarctVMPerformanceObject getPageDetails() throws WAVEperformanceException   {
		 // The page workunit is built with getClient(), whereas the spool and virtual-to-real
		 // workunits below are built with getNewClientID().
		 BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(),"System resource page util");
		 BTSSRFRequestGetResourceUtilizationPageQuery req = new BTSSRFRequestGetResourceUtilizationPageQuery(currSystem.getName(), workunit);
		 workunit.addRequest(req);
		 UnifiedExternalReturnObject<Object> pageDetails = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		 if (!pageDetails.isEndedOK())   {
			 throw new WAVEperformanceException(pageDetails.getMessage().getShortMessage());
		 }
		 // The return data is cast to String before parsing, so a reply whose payload is not a
		 // String fails with ClassCastException.
		 return parseResponseDISKS((String) pageDetails.getReturnData());
	}
	
	public AbstarctVMPerformanceObject getSpoolDetails() throws WAVEperformanceException   {
		 BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"System resource spool util");
		 BTSSRFRequestGetResourceUtilizationSpoolQuery req = new BTSSRFRequestGetResourceUtilizationSpoolQuery(currSystem.getName(), workunit);
		 workunit.addRequest(req);
		 UnifiedExternalReturnObject<Object> spoolDetails = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		 if (!spoolDetails.isEndedOK())   {
			 throw new WAVEperformanceException(spoolDetails.getMessage().getShortMessage());
		 }
		 return parseResponseDISKS((String) spoolDetails.getReturnData());
	}
	
	public AbstarctVMPerformanceObject getVirt2RealDetails() throws WAVEperformanceException   {
		BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"System resource spool util");
		 BTSSRFRequestGetResourceUtilizationV2RQuery req = new BTSSRFRequestGetResourceUtilizationV2RQuery(currSystem.getName(),workunit);
		 workunit.addRequest(req);
		 UnifiedExternalReturnObject<Object> vir2RealDetails = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		 if (!vir2RealDetails.isEndedOK())   {
			 throw new WAVEperformanceException(vir2RealDetails.getMessage().getShortMessage());
		 }
		 return parseResponseVirtToReal((String) vir2RealDetails.getReturnData());
	}
	
	public abstract AbstarctVMPerformanceObject getCPUDetails() throws WAVEperformanceException;
	
	public abstract HashMap<String, Object> getUserDetails() throws WAVEperformanceException;
	public abstract AbstarctVMPerformanceObject getSingleUserDetails(String userName) throws WAVEperformanceException;
	
	// return 'Spool Details' instance
	private zVMPerformanceSpoolPageDetails parseResponseDISKS(String response)   {
		zVMPerformanceSpoolPageDetails retBuf = new zVMPerformanceSpoolPageDetails(response);
		
		// Loop on the lines of data 
		String totalPages="";
		String usablePages="";
		String usedPages="";
		
	 	String [] parts = response.split("\n");
		for (int i =0; i< parts.length; i ++)   {
			
			// A dash line opens the table. Disk rows run up to the next dash line, and summary
			// lines follow up to a third dash line or the end of the reply.
			if (parts[i].contains("----")) {
				i++;
				// Read the disk rows till the next line of dashes
				while ((i < parts.length) && (!parts[i].contains("----"))) {
					String currDisk = parts[i];
					currDisk = WAVEstr.clean(currDisk);
					// Percent signs become blanks before splitting, so a value such as 45% yields
					// the token 45.
					if (currDisk.indexOf("%") != -1) {
						currDisk = currDisk.replace('%',' ');
					} 
					String[] diskParts = currDisk.split(" ");
					
					// Expand the K/M/G suffixes of the measures into zeros
					if ((diskParts[4].contains("K") || diskParts[4].contains("M") || diskParts[4].contains("G")))   {
						diskParts[4] = diskParts[4].replaceAll("K", "000");
						diskParts[4] = diskParts[4].replaceAll("M", "000000");
						diskParts[4] = diskParts[4].replaceAll("G", "000000000");
					}
					if ((diskParts[5].contains("K") || diskParts[5].contains("M") || diskParts[5].contains("G")))   {
						diskParts[5] = diskParts[5].replaceAll("K", "000");
						diskParts[5] = diskParts[5].replaceAll("M", "000000");
						diskParts[5] = diskParts[5].replaceAll("G", "000000000");
					}					
					if ((diskParts[6].contains("K") || diskParts[6].contains("M") || diskParts[6].contains("G")))   {
						diskParts[6] = diskParts[6].replaceAll("K", "000");
						diskParts[6] = diskParts[6].replaceAll("M", "000000");
						diskParts[6] = diskParts[6].replaceAll("G", "000000000");
					}					
					
					// A row counts as Draining only when its last token is exactly DR.
					String status = "Active";
					if (diskParts[diskParts.length -1].equals("DR")) {
						status="Draining";
					}
					
					// The row is one cell longer than the split line. All tokens are copied, then
					// cell 7 is overwritten by the status and cell 8 receives the old token 7. An
					// 8-token row therefore becomes 9 cells: tokens 0 to 6, the status, then the
					// utilization.
					String[] finalRow = new String[diskParts.length + 1];
					for (int j=0; j < diskParts.length;j++)    {
						finalRow[j]=diskParts[j];
					}
					finalRow[STATUS_COL_NUM]=status;
					finalRow[PERCENT_UTIL_COL_NUM]=diskParts[7];
					retBuf.addDiskData(finalRow);
					// next line of interest
					i++;
				} 
				// Skip the dashes and read the summary lines
				i++;
				// On a SUMM line, token 1 is the total and token 2 the used count. On a USAB line,
				// token 1 is the usable count. Other lines are ignored. The for loop's own
				// increment then steps past the closing dash line, so that line does not open
				// another table.
				while ((i < parts.length) && (!parts[i].contains("----"))) {
					String currDisk = parts[i];
					if (currDisk.contains("SUMM")) {
						currDisk = WAVEstr.clean(currDisk);
						totalPages = currDisk.split(" ")[1];
						usedPages =currDisk.split(" ")[2];
					} 
					if (currDisk.contains("USAB")) {
						currDisk = WAVEstr.clean(currDisk);
						usablePages = currDisk.split(" ")[1];
					} 
					// next line of interest
					i++;
				} 
				// Set once per table. If no SUMM or USAB line was found, the values stay empty or
				// keep those from an earlier table.
				retBuf.setTotal(totalPages);
				retBuf.setUsable(usablePages);
				retBuf.setUsed(usedPages);
			}
		} // for on all lines 
		
		return retBuf;
	} // parseResponseDISKS
	
	
	private VMPerformanceVirtToRealDetails parseResponseVirtToReal (String response)   {
		// Markers are tested in the else-if order below, and the first one a line contains wins.
		// For single-value lines, the value starts one character after the marker and is trimmed,
		// so "TIME: 10:15" yields "10:15". Such a line must have at least one character after its
		// marker.
		String TIME = "TIME:";
		String REAL_STORAGE = "REAL STORAGE:";
		String TOTAL_FRAMES = "TOTAL FRAMES:";
		String TOTAL_XSTORAGE = "TOTAL XSTORAGE:";
		String VDISK_START = "VDISK START";
		String VDISK_END = "VDISK END";
		String TOTAL_VDISK = "TOTAL VDISK:";
		String USERS_START = "USERS START";
		String USERS_END = "USERS END";
		String TOTAL_CMS = "VIRTUAL CMS:";
		String TOTAL_NONCMS = "VIRTUAL NONCMS:";
		String TOTAL_VIRTUAL = "TOTAL VIRTUAL:";
		// return   buffer
		VMPerformanceVirtToRealDetails retBuf = new VMPerformanceVirtToRealDetails(response);
		// Holds each user name once, in first-seen order across both the VDISK and USERS sections,
		// and drives the merge at the end.
		List<String> allUserList = new ArrayList<String>();
		HashMap<String, List<String>> userVDisk = new HashMap<String, List<String>>();
		HashMap<String,String> userStorage= new HashMap<String,String>();
		// parsing
		String[] parts = response.split("\n");
		for (int i =0; i < parts.length;i++)   {
			// started searching
			if (parts[i].contains(TIME)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(TIME) + TIME.length()+1);
				retBuf.setTime(tmpStr.trim());
			} else if (parts[i].contains(REAL_STORAGE)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(REAL_STORAGE) + REAL_STORAGE.length()+1);
				retBuf.setReal(tmpStr.trim());
			} else if (parts[i].contains(TOTAL_FRAMES)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(TOTAL_FRAMES) + TOTAL_FRAMES.length()+1);
				retBuf.setPageable(tmpStr.trim());
			} else if (parts[i].contains(TOTAL_XSTORAGE)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(TOTAL_XSTORAGE) + TOTAL_XSTORAGE.length()+1);
				retBuf.setExpandale(tmpStr.trim());
			} else if (parts[i].contains(VDISK_START)) {
				// Lines are read until one contains VDISK END, and that line must be present. Each
				// line is cleaned and uppercased, then split at its first blank into the user name
				// and the size, so every line needs a blank. When the while ends, i rests on the
				// end line, and the for's increment skips it.
				i++;
				// next line of interest
				while (!parts[i].contains(VDISK_END)) {
					// each line holds a user name followed by a VDISK size
					parts[i] = WAVEstr.clean(parts[i]).toUpperCase();
					String userName = parts[i].substring(0, parts[i].indexOf(" ")).trim();
					String userSize = parts[i].substring(parts[i].indexOf(" ") + 1).trim();
					// One user may own several VDISK lines, and each size is appended to the same
					// list.
					List<String> userData = userVDisk.get(userName);
					if (userData == null) {
						userData = new ArrayList<String>();
					}
					userData.add(userSize);
					userVDisk.put(userName, userData);
					if (!allUserList.contains(userName)) {
						allUserList.add(userName);
					}
					// next line of interest
					i++;
				} 
			} else if (parts[i].contains(TOTAL_VDISK)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(TOTAL_VDISK) + TOTAL_VDISK.length()+1);
				retBuf.setVdisk(tmpStr.trim());
			} else if (parts[i].contains(USERS_START)) {
	            // next line of interest
				i++;
				// Same layout as the VDISK section, but a user listed twice keeps only the last
				// line's information.
				while (!parts[i].contains(USERS_END)) {
					// each line holds a user name followed by its storage info
					parts[i] = WAVEstr.clean(parts[i]).toUpperCase();
					String userName = parts[i].substring(0, parts[i].indexOf(" ")).trim();
					String userInfo = parts[i].substring(parts[i].indexOf(" ") + 1).trim();
					userStorage.put(userName,userInfo);
					if (!allUserList.contains(userName)) {
						allUserList.add(userName);
					}
					i++;
				}  
			} else if (parts[i].contains(TOTAL_CMS)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(TOTAL_CMS) + TOTAL_CMS.length()+1);
				retBuf.setVirtualCMS(tmpStr.trim());
			} else if (parts[i].contains(TOTAL_NONCMS)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(TOTAL_NONCMS) + TOTAL_NONCMS.length()+1);
				retBuf.setVirtualNonCMS(tmpStr.trim());
			} else if (parts[i].contains(TOTAL_VIRTUAL)) {
				String tmpStr =parts[i].substring(parts[i].indexOf(TOTAL_VIRTUAL) + TOTAL_VIRTUAL.length()+1);
				retBuf.setVirtual(tmpStr.trim());
			} 
		}// for each line of output 
		// First merge all Hasmaps
		HashMap<String,HashMap<String,String>> userDetails = new HashMap<String,HashMap<String,String>>();
		// Only users with a USERS-section entry get a result. A user seen only in the VDISK
		// section is left out of userDetails.
		for (Iterator<String> iUser = allUserList.iterator(); iUser.hasNext();) {
			String userName = iUser.next();
			String userInfo = userStorage.get(userName);
			List<String> userVirtdisk =userVDisk.get(userName);
			if (userInfo != null) {
				// we have enough to create a complete set of data for the current user.
				HashMap<String,String> userData = new HashMap<String,String>();
				int totalSize=0;
				userInfo = WAVEstr.clean(userInfo);
         	    // The storage info needs at least three tokens: total size, CMS value and IPL
         	    // device.
         	    String[] userInfoParts = userInfo.split(" ");
				// 0 = Total size
    	        userData.put("USER-SIZE",userInfoParts[0]);
    	        // Sizes that convert to zero or less are left out of the totals. The same rule
    	        // applies to each VDISK below.
    	        int userSizeInMB = WAVEconv.getStorageInMB(userInfoParts[0]);
    	        if (userSizeInMB > 0)    {
    	        	totalSize+=userSizeInMB;
    	        }
    	        userData.put("USER-CMS",userInfoParts[1]);
    	        userData.put("USER-IPLDEV",userInfoParts[2]);
    	        // Create sum for all VDISKS 
				int totalVdisk =0;
				if (userVirtdisk != null) {
					for (Iterator<String> iVdisk = userVirtdisk.iterator(); iVdisk.hasNext();) {
						String vdisk = WAVEstr.clean(iVdisk.next());
						// calculate and add
						int vdiskSize = WAVEconv.getStorageInMB(vdisk);
						if (vdiskSize > 0) {
							totalVdisk += vdiskSize;
						}
					}
				}
 	            // Sums are whole megabytes with an M appended. If getStorageInMB gives 32 for the
 	            // user size and 8 and 16 for two VDISK entries, USER-VDISK is "24M" and USER-TOTAL
 	            // is "56M".
 	            userData.put("USER-VDISK", totalVdisk+"M");
 	            totalSize+=totalVdisk;
    		    // Total of user size + VDISKS
    	        userData.put("USER-TOTAL",totalSize +"M");
    	        userDetails.put(userName,userData);	
			}
		}
		retBuf.setUserDetails(userDetails);
		
		return retBuf;
	}
}
