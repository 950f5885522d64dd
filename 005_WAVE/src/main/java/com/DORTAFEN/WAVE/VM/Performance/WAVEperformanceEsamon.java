package com.DORTAFEN.WAVE.VM.Performance;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEperformanceException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationESAMONForSystem;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationESAMONForUsers;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceCPUDetails;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceUserDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class WAVEperformanceEsamon extends WAVEPerformance {

	public WAVEperformanceEsamon(zVMsystem currSystem) {
		super(currSystem);
	}

	@Override
	public String performaceType() {
		return "ESAMON";
	}

	@Override
	public AbstarctVMPerformanceObject getCPUDetails() throws WAVEperformanceException {
		//Performed on BTS
		//get data from BTS
		BTSWorkunitSRF workunit = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(),
													  "Get ESAMON Performance");

		BTSSRFRequestGetCPUUtilizationESAMONForSystem req = new BTSSRFRequestGetCPUUtilizationESAMONForSystem(currSystem.getName(),
																											   workunit);
		workunit.addRequest(req);

		UnifiedExternalReturnObject<Object> cpuDetails = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		if(!cpuDetails.isEndedOK()){
			String errMsg = null;
			if(cpuDetails.getMessage() != null) {
				errMsg = cpuDetails.getMessage().getShortMessage();
			} else {
				errMsg = (String)cpuDetails.getReturnData();
			}
			throw new WAVEperformanceException(errMsg);
		}

		//create data object

		return parseResponseCPU((String)cpuDetails.getReturnData());
		
	}
	

	@Override
	public HashMap<String, Object> getUserDetails() throws WAVEperformanceException {
		HashMap<String,Object> retBuf = new HashMap<String, Object>();
		BTSWorkunitSRF workunit = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getClient(), "ESAMON user performance");

		//cpuperf of users
		BTSSRFRequestGetCPUUtilizationESAMONForUsers req = new BTSSRFRequestGetCPUUtilizationESAMONForUsers(currSystem.getName(), "*", workunit);
		workunit.addRequest(req);
		//wave is waiting for the response (submitAndWait) so we get this one..
		//This will execute the call for the users cpu details and send back the return object

		UnifiedExternalReturnObject<Object> retObjUsers = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		if(retObjUsers.getRC() != 0){
			String errMsg = null;
			if(retObjUsers.getMessage() != null) {
				errMsg = retObjUsers.getMessage().getShortMessage();
			} else {
				errMsg = (String)retObjUsers.getReturnData();
			}
			throw new WAVEperformanceException(errMsg);
		}

		retBuf.put("STARTINTERVAL", "");
		retBuf.put("ENDINTERVAL", "");

		int outScopeRel = 0;
		int outScopeRelCPUs = 0; 
		int outScopeAbs = 0;
		int outScopeAbsCPUs= 0;

		List<zVMPerformanceUserDetails> tmpUserList = new ArrayList<zVMPerformanceUserDetails>();

		zVMPerformanceUserDetails tmpDet;
		Iterator<String> userListItr = ((List <String> )retObjUsers.getReturnData()).iterator();
		// Each user record spans two lines, so lines are consumed in pairs. An odd last line is
		// parsed by itself.
		while (userListItr.hasNext()){
			String currLine = WAVEstr.clean(userListItr.next());
			if(userListItr.hasNext()){
				currLine += WAVEstr.clean(userListItr.next());	
			}
			
			if(currLine.length() <= 0){ //empty line cont..
				continue;
			}
			// System header lines are not user records.
			if(currLine.toUpperCase().startsWith("SYSTEM:")){
				continue;
			}
			tmpDet = parseResponseUser(currLine);
			if(tmpDet == null){
				continue;
			}
			// Users that currSystem does not know are not listed. Only their share and CPU count
			// are summed.
			if(currSystem.getzVMuserByName(tmpDet.getUserName()) != null) //add only users from this system
				tmpUserList.add(tmpDet);
			else{ //calc the user that is outside of the zVM
				double shareVal = WAVEconv.str2double(tmpDet.getShareValue());
				int tmpCPUNum = WAVEconv.str2int(tmpDet.getNumberOfCPUs());
				
				// A line is counted only when both values convert to something above -1.
				if( (shareVal > -1) && (tmpCPUNum > -1) ){ //this line contains cpu data
					// Both spellings of the absolute share type are accepted. Any other type is
					// ignored.
					if(tmpDet.getShareType().equals("ABSOLOTE") || tmpDet.getShareType().equals("ABSOLUTE")){
						// The compound assignment truncates the double sum to int. For example, 5
						// += 2.5 leaves 7.
						outScopeAbs += shareVal;
						outScopeAbsCPUs += tmpCPUNum;
					}else if(tmpDet.getShareType().equals("RELATIVE")){
						outScopeRel += shareVal;
						outScopeRelCPUs += tmpCPUNum;
					}	
				}			
				
			}

		}//end while users

		retBuf.put("OUTSCOPERELATIVE", outScopeRel);
		retBuf.put("RELCPUNUM", outScopeRelCPUs);
		retBuf.put("OUTSCOPEABSTOLUTE", outScopeAbs);
		retBuf.put("ABSCPUNUM", outScopeAbsCPUs);

		retBuf.put("USERDATA", tmpUserList);
				
		return retBuf;
	}

	@Override
	public AbstarctVMPerformanceObject getSingleUserDetails(String userName) throws WAVEperformanceException {

		BTSWorkunitSRF workunit = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getClient(), "ESAMON user performance");

		//cpuperf of users
		BTSSRFRequestGetCPUUtilizationESAMONForUsers req = new BTSSRFRequestGetCPUUtilizationESAMONForUsers(currSystem.getName(), userName, workunit);
		workunit.addRequest(req);
		//wave is waiting for the response (submitAndWait) so we get this one..
		//This will execute the call for the users cpu details and send back the return object

		UnifiedExternalReturnObject<Object> retObjUsers = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		if(retObjUsers.getRC() != 0){
			String reason = null;
			if(retObjUsers.getMessage() != null) {
				reason = retObjUsers.getMessage().getShortMessage();
			}
			// Also falls back to the return data when a message exists but its short text is null.
			if(reason == null){
				reason = (String) retObjUsers.getReturnData();
			}
			throw new WAVEperformanceException(reason);

		}

		String currLine;

		//retObjUsers.getReturnData() will return a list of lines contain users data
		//parse the first entry to create zVMPerformanceUserDetails

		Iterator<String> userListItr =  ((List <String> )retObjUsers.getReturnData()).iterator();
		while (userListItr.hasNext()){
			currLine = WAVEstr.clean(userListItr.next());
			if(userListItr.hasNext()){
				currLine += WAVEstr.clean(userListItr.next());	
			}

			return parseResponseUser(currLine);
		}

		return null;

	}

	/**
	 * Parses the system CPU reply. Every record is two physical lines joined together: first the
	 * header, then one pair per CPU. Fewer than two lines gives null.
	 */
	private zVMPerformanceCPUDetails parseResponseCPU(String data){
		//System, Average CPUs, Paging, followed by CPU, CPU Type, CPU Utilization per cpu
		//each record is spread over two lines
		zVMPerformanceCPUDetails retBuf = new zVMPerformanceCPUDetails(data);

		// Strip one leading newline so that pairing starts on the header's first line.
		if(data.startsWith("\n")){
			data = data.substring(1);	
		}
		String [] lines = data.split("\n");

		
		if(lines.length < 2){
			return null;
		}
		
		int lineHeaderPointer = 0;
		//the system headline is spread over the first two lines:
		
		String [] dataParts =  WAVEstr.clean(lines[lineHeaderPointer] + lines[lineHeaderPointer + 1]).split(",");

		// Header fields 1 and 2 are rounded to whole numbers, so "2.6" is stored as 3.
		double tmpDouble = WAVEconv.str2double(dataParts[1]);
		retBuf.setAvrageProc((int) Math.round(tmpDouble));
		tmpDouble = WAVEconv.str2double(dataParts[2]);
		retBuf.setPaging( (int) Math.round(tmpDouble));
		
		
		lineHeaderPointer += 2; //skip the headline lines 
		String inLine;
		String cpuId;
		String cpuType;
		String strCurrCPUUtil;

		HashMap<String,String> cpuData;

		// The bound lines.length - 1 leaves out a trailing line that has no partner.
		for(int linePointer = lineHeaderPointer ; linePointer < (lines.length - 1) ; linePointer+=2){
			inLine = WAVEstr.clean(lines[linePointer] + lines[linePointer + 1]);
			dataParts = inLine.split(",");
			// Pairs with fewer than three fields, or that are empty, are skipped.
			if( inLine.length() > 0 && dataParts.length > 2){ 
				cpuId = dataParts[0].trim();
				cpuType = dataParts[1].trim();

				// A CPU type of "NA" is stored as an empty string.
				if(cpuType.equalsIgnoreCase("NA")){
					cpuType = "";
				}

				strCurrCPUUtil = dataParts[2].trim();

				cpuData = new HashMap<String, String>();
				cpuData.put("CPU_UTIL", strCurrCPUUtil);
				cpuData.put("CPU_TYPE", cpuType);

				
				retBuf.addCPUdata(cpuId, cpuData);		
			}

		}

	
		return retBuf;
	}

	/**
	 * Parses one joined user line into fields by index. Fewer than 12 fields gives null. Field 10
	 * is not used.
	 */
	private zVMPerformanceUserDetails parseResponseUser(String data){
		//Comma separated fields:
//		User Name
//		Share Type 
//		Share Value
//		No. CPUs 
//		Average CPU Utilization 
//		Share Max Type
//		Share Max. Value
//		Total CPU Usage
//		Total SuperCPU Usage
//		Total Emulated CPU Usage
//		DASD I/Os kew/100 Trans
//		Storage - Defined MB/GB 
//		Storage - Under 2 GB 
//		KB
//		 Over 2 GB 
//		KB
		
		zVMPerformanceUserDetails retBuf = new zVMPerformanceUserDetails(data);

		// This only logs. Long lines are still parsed.
		if(data.length()>79){
			WAVEDebug.debugMsg("WAVEperformanceEsamon", "big data" + data.length() ,WAVEDebug.DEBUG_LVL_ALWAYS);
		}
		
		String [] dataParts = WAVEstr.clean(data).split(",");

		if(dataParts.length <12){
			return null;
		}
		retBuf.setUserName(dataParts[0].trim());
		retBuf.setShareType(dataParts[1].trim());
		retBuf.setShareValue(dataParts[2].trim());
		retBuf.setNumberOfCPUs(dataParts[3].trim());
		// An empty average utilization is stored as "0".
		if(dataParts[4].trim().length() > 0){
			retBuf.setAverageCPUUtilization(dataParts[4].trim());	
		}else{
			retBuf.setAverageCPUUtilization("0");
		}
		

		// The untrimmed field 6 is compared with "NA". In that case both share-max fields become
		// "N/A".
		if(!dataParts[6].equals("NA")){
			retBuf.setShareMaxType(dataParts[5].trim());
			retBuf.setShareMaxValue(dataParts[6].trim());	
		}
		else{
			retBuf.setShareMaxType("N/A");
			retBuf.setShareMaxValue("N/A");
		}


		retBuf.setTotalCPU(dataParts[7].trim());
		retBuf.setTotalSuperCPU(dataParts[8].trim());
		retBuf.setTotalEmulatedCPU(dataParts[9].trim());

		retBuf.setStorageDefined(convertToStor(dataParts[11].trim()));
		if(dataParts.length > 12){
			retBuf.setStorageUnder2GB(dataParts[12].trim());
		}else{
			retBuf.setStorageUnder2GB("0");
		}
		
		// The over-2GB field is optional and defaults to "0".
		if(dataParts.length > 13){
			retBuf.setStorageOver2GB(dataParts[13].trim());	
		}else{
			retBuf.setStorageOver2GB("0");	
		}
		

		return retBuf;
	}

	/**
	 * Scales a byte count by 1024 per step, up to GB. The value is truncated, with 0.001 added
	 * first to absorb floating-point error. For example, 1536 gives "1KB", 3145728 gives "3MB",
	 * and 500 gives "500" with no unit. An empty string gives "". Non-numeric text throws
	 * NumberFormatException.
	 */
	private static String convertToStor(String bytes){
		if(bytes.length() == 0)
			return "";
		double temp;
		double size = Double.parseDouble(bytes);
		if(size < 1024){
			temp = size;
			return "" +(int)(temp + 0.001);
		}else{
			temp = size/1024;
			if(temp < 1024){
				return "" +(int)(temp + 0.001) + "KB";
			}else{
				temp = temp/1024;
				if(temp < 1024){
					return "" +(int)(temp + 0.001) + "MB";
				}else{
					temp = temp/1024; 
					return "" +(int)(temp + 0.001) + "GB";
				}
			}
		}
	}

	
}
