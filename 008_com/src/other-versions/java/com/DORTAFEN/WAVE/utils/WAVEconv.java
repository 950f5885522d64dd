package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/******************************************************************************** 
 * <DL><DD>The WAVEconv is a utility used to convert between values.  It provides 
 * methods to help with the following conversions:
 * <UL>
 * <LI>Strings to numbers
 * <LI>boolean to Boolean
 * <LI>Cylinders to Mega-Bytes and Giga-Bytes
 * <LI>Mega-Bytes, Giga-Bytes and Kilo-Bytes to Cylinders
 * <LI>FBA blocks to and from sizes and Cylinders
 * <LI>BTS request and type names to and from human readable names
 * <LI>Schedule intervals to and from seconds
 * </UL>
 * Note: All methods are static so class does not need to be instantiated to be used.</DL> 
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEconv {
	
	/**
	 * These labels link the two type-conversion methods below, so editing one changes what
	 * convertHumanReadableToBTStype accepts. Labels built from productShortName are fixed when the
	 * class loads.
	 */
	private static String HUMAN_CPC = "CPC";
	private static String HUMAN_ZVM_SYSTEM = "z/VM System";
	private static String HUMAN_WAVE_USER = GlobalProductName.productShortName + " User";
	private static String HUMAN_PROJECT = "Project";
	private static String HUMAN_DEVICE_POOL = "Device Pool";
	private static String HUMAN_SCRIPT = GlobalProductName.productShortName + " User Script";
	private static String HUMAN_ZVM_GUEST = "z/VM Guest";
	private static String HUMAN_NETWORK_CONNECTION = "Virtual Network Connection";
	private static String HUMAN_ZVM_GUEST_LAN = "z/VM Guest LAN";
	private static String HUMAN_ZVM_VSWITCH = "z/VM VSwitch";
	private static String HUMAN_ZVM_PROTOTYPE = "z/VM Prototype";
	private static String HUMAN_ZVM_DASD_GROUP = "z/VM DASD Group";
	private static String HUMAN_ZVM_DASD_VOLUME = "z/VM DASD Volume";
	private static String HUMAN_ZVM_DASD_REGION = "z/VM DASD Region";
	private static String HUMAN_ZVM_REAL_DEVICE = "z/VM Real Device";
	private static String HUMAN_WAVE_SDG = GlobalProductName.productShortName + " SDG";
	private static String HUMAN_MANGED_ENTITY = GlobalProductName.productShortName + " Managed Entity";
	private static String HUMAN_NETWORK_SEGMENT = "Virtual Network Segment";
	private static String HUMAN_ZVM_PROFILE = "z/VM Profile";
	private static String HUMAN_SITE_DEFINED_GROUP = "Site Defined Group";
	private static String HUMAN_CUSTOM_ATTRIBUTE = GlobalProductName.productShortName + " Custom Attribute";
	private static String HUMAN_DIRECTORY = "z/VM Directory";
	private static String HUMAN_FCP_CONN = "FCP Connection";
	private static String HUMAN_ACCOUNT = "Account";
	private static String HUMAN_UNKNOWN="Unknown";
	
	
	public static Long convertStringToLong(String numberString) throws NumberFormatException{
		if(numberString == null || numberString.length()==0){
			throw new NumberFormatException("Invlid input string: \""+numberString+"\"");
		}
		Double finalNumber = new Double(0);
		String finalString = WAVEstr.clean(numberString);
		
		finalString = finalString.toLowerCase();
		
		
		// The suffix is found anywhere after lowercasing, checking k, then m, then g; the first
		// one present wins and text after it is ignored, so "1.5K" gives 1536 and "10kb" gives
		// 10240.
		if(finalString.indexOf('k')!=-1){
			String numberPart = finalString.substring(0,finalString.indexOf('k'));
			finalNumber = Double.parseDouble(numberPart);
			finalNumber= finalNumber*1024;
		}else if(finalString.indexOf('m')!=-1){
			String numberPart = finalString.substring(0,finalString.indexOf('m'));
			finalNumber = Double.parseDouble(numberPart);
			finalNumber= finalNumber *1024*1024;
		}else if(finalString.indexOf('g')!=-1){
			String numberPart = finalString.substring(0,finalString.indexOf('g'));
			finalNumber = Double.parseDouble(numberPart);
			finalNumber= finalNumber *1024*1024*1024;
		}else{
			finalNumber = Double.parseDouble(finalString);
		}
		// The fraction is dropped, so "1.9" gives 1.
		return finalNumber.longValue();
	}
	
	public static double parseDoubleAnyFormat(String value) {
        double result;

        Locale loc = Locale.getDefault();
        NumberFormat format = DecimalFormat.getInstance(loc);

        try {
            //try the "local" format first
            result = format.parse(value).doubleValue();
        } catch (ParseException e) {
            //local parse failed: replace "," with "." and try again
            value = value.replaceAll(",", ".");
            result = Double.parseDouble(value);
        }

        return result;
    }

	/**
	 * This method will convert the string to int.  Do not throw any
	 * exceptions.
	 * <p>
	 * @param input the string value containing the int.
	 * @return the int or -1.
	 *************************************************************************************/	
	public static int str2int(String input) {
		// -1 also signals failure, so a parsed "-1" cannot be told apart from bad input.
		if (input==null) return -1;
		try {
			return Integer.parseInt(input.trim()); 
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * This method will convert the string to long.  Do not throw any
	 * exceptions.
	 * <p>
	 * @return the long or -1.
	 *************************************************************************************/	
	public static long str2long(String input) {
		if (input==null) return -1;
		try {
			return Long.parseLong(input.trim()); 
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * This method will convert the hex string to int.  Do not throw any 
	 * exceptions.
	 * <p>
	 * @return the int or -1.
	 *************************************************************************************/	
	public static int hex2int(String input) {
		if (input==null) return -1;
		String inData = input.trim();
		if (inData.length()==0) return -1;
		try {
			// Base 16 without a prefix: "ff" gives 255, and "0xff" fails to -1.
			return Integer.parseInt(inData,16); 
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}	

	/**
	 * This method will convert a double valued String representation 
	 * into a double value.  Do not throw any exceptions.
	 * <p>
	 * @return double or -1.0 on error.
	 *************************************************************************************/	
	public static double str2double(String input) {
		if (input==null) return -1.0;
		try {
			return Double.parseDouble(input.trim()); 
		} catch (NumberFormatException nfe) {
			return -1.0;
		}
	}


	/**
	 * This method will convert boolean to Boolean object.
	 * <p>
	 * @return A <code>Boolean</code> object corrisponding to the passed
	 * in parameter.
	 *************************************************************************************/	
	public static Boolean boolean2Boolean(boolean input) {
		if (input) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * This method converts Cylinder to Mega-Bytes.
	 * <p>
	 * @return A double that corresponds with the passed in number of Cylinders
	 * converted to Mega-Bytes.
	 *************************************************************************************/	
	public static double convCYL2MB(int cyls) {
		
		// One cylinder counts as 727 KB, so 1000 cylinders give about 709.96 MB.
		return (cyls*727.0)/1024.0;
	}

	/**
	 * This method converts Cylinder to Giga-Bytes.
	 * <p>
	 * @return A double that corresponds with the passed in number of Cylinders
	 * converted to Giga-Bytes.
	 *************************************************************************************/	
	public static double convCYL2GB(int cyls) {
		
		// The factor is 727/1048576, exact in binary, so 1000 cylinders give about 0.693 GB,
		// matching convCYL2MB divided by 1024.
		return cyls*0.00069332122802734375 ;
	}
	
	/**
	 * This method converts Giga-Bytes to Cylinders.
	 * <p>
	 * @return A integer that corresponds with the passed in number of Giga-bytes
	 * converted to Cylinders.
	 *************************************************************************************/	
	public static int convGB2CYL(double gb) {
		
		// Zero returns zero so the added cylinder below does not turn no space into one cylinder.
		if (gb==0) {
			return 0;
		}
		double tmpResp = (gb*1048576)/727;
		
		// Adds one even on an exact division: 1 GB gives 1048576/727 = 1442.33, which becomes
		// 1443.
		return (int)(tmpResp)+1;
	}
	
	/**
	 * This method converts kilo-Bytes to Cylinders.
	 * <p>
	 * @return A integer that corresponds with the passed in number of Kilo-bytes
	 * converted to Cylinders.
	 *************************************************************************************/	
	public static int convKB2CYL(int kbs) {
		// Truncates: 1000 KB gives 1 cylinder.
		return (int)(kbs/727.0);
	}
	
	/**
	 * This method converts Mega-Bytes to Cylinders.
	 * <p>
	 * @return A integer that corresponds with the passed in number of Mega-bytes
	 * converted to Cylinders.
	 *************************************************************************************/	
	public static int convMB2CYL(double mb) {
		if (mb==0) {
			return 0;
		}
		// Truncates with nothing added: 100 MB gives 102400/727 = 140.85, which becomes 140.
		double res = (mb*1024) / 727;

		return (int)res;
	}
	
	/**
	 * Helper utility that will convert the BTS request parameters into more human readable parameters.
	 * @param btsRequestParameters the request to convert.
	 * @return the converted string.
	 *************************************************************************************/
	public static String convertBTSRequestParametersToHumanReadable(String btsRequestParameters){
		if (btsRequestParameters.trim().length()==0) return "";
		StringBuffer retBuf = new StringBuffer(30);
		
		boolean unrecognizedParmDetected = false;
		
		// Expects "name=value;name=value"; each part must hold an '=' with text after it, or the
		// [1] index throws.
		String parmsSplit[] = btsRequestParameters.split(";");
		for (int i=0;i<parmsSplit.length;i++){
			String tmpParm = parmsSplit[i];
			String tmpParmSplit[] = tmpParm.split("=");
			String tmpParmName = tmpParmSplit[0].trim();
			String tmpParmValue = tmpParmSplit[1].trim();
			
			
			if (tmpParmName.equals("DirectoryID")){
				retBuf.append("Directory: ");
				// Any failure (a non-numeric ID, no directory found) falls back to showing the raw
				// ID.
				try{
					zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(Integer.parseInt(tmpParmValue));
					retBuf.append(tmpDir.getName());
				}catch(Exception e){
					retBuf.append(tmpParmValue);
				}
			}else if (tmpParmName.equals("SystemName")){
				retBuf.append("z/VM System: "+tmpParmValue);
			}else if (tmpParmName.equals("CPCName")){
				retBuf.append("CPC: "+tmpParmValue);
			}else{
				unrecognizedParmDetected = true;
				// One unknown name abandons the whole rewrite, and line 282 returns the input
				// unchanged.
				break;
			}
			// The separator goes only between parts, so "SystemName=A;CPCName=B" becomes "z/VM
			// System: A, CPC: B".
			if (i<parmsSplit.length-1) retBuf.append(", ");
		}
		
		if (unrecognizedParmDetected) return btsRequestParameters;
		
		return retBuf.toString();
	}
	
	/**
	 * This method will convert the request name to a more human readable form.
	 * @param btsRequestName the raw request name
	 * @return the more human readable form.
	 *************************************************************************************/
	public static String convertBTSRequestTypeToHumanReadable(String btsRequestName){
		// Accepts the fully qualified or the simple class name. A null input throws, and unknown
		// names come back unchanged.
		if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD") 
				|| btsRequestName.equals("BTSQueueableRequestUpdateDASD")){
			return "Update Storage Aspect for z/VM Directory or z/VM System";
		} else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork") 
				|| btsRequestName.equals("BTSQueueableRequestUpdateNetwork")){
			return "Update Network Aspect for z/VM Directory or z/VM System";
		} else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers") 
				|| btsRequestName.equals("BTSQueueableRequestUpdateUsers")){
			return "Update Guest Aspect for z/VM Directory or z/VM System";
		} else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers")
				|| btsRequestName.equals("BTSQueueableRequestUpdateActiveUsers")){
			return "Update Guest status for z/VM System";
		} else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers")
				|| btsRequestName.equals("BTSQueueableRequestUpdateConnectableUsers")){
			return "Update Connectable Guests for z/VM System";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus")
				|| btsRequestName.equals("BTSQueueableRequestUpdateSystemStatus")){
			return "Update Status for z/VM System";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemResourceUtilization")
				|| btsRequestName.equals("BTSQueueableRequestUpdateSystemResourceUtilization")){
			return "Update Resource Utilization for z/VM System";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCheckServiceMachines")
				|| btsRequestName.equals("BTSQueueableRequestCheckServiceMachines")){
			return "Check " + GlobalProductName.productShortName + " Service Machine for z/VM System";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVESRVStatus")
				|| btsRequestName.equals("BTSQueueableRequestUpdateWAVESRVStatus")){
			return "Update " + GlobalProductName.productShortName + " Server Status";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes")
				|| btsRequestName.equals("BTSQueueableRequestUpdatePrototypes")){
			return "Update Prototype Aspect for z/VM Directory or z/VM System";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWorkunits")
				|| btsRequestName.equals("BTSQueueableRequestUpdateWorkunits")){
			return "Update Directory Manager Workunit Status for z/VM System";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVEUsers")
				|| btsRequestName.equals("BTSQueueableRequestUpdateWAVEUsers")){
			return "Update "+GlobalProductName.productShortName+" User Status";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSearchAPIUsers")
				|| btsRequestName.equals("BTSQueueableRequestSearchAPIUsers")){
			return "Check TVP API Status for z/VM System";
		}else if(btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCleanWorkunit")
				|| btsRequestName.equals("BTSQueueableRequestCleanWorkunit")){
			return "Clean BTS Workunits";
		}
		
		return btsRequestName;
	}
	
	public static String convertBTSTypeToHumanReadable(String btsType){
		// Calling equals on the literal keeps a null input safe; it maps to the "Unknown" label.
		if ("zVMCPC".equals(btsType)){
			return HUMAN_CPC;
		}else if ("zVMSystem".equals(btsType)){
			return HUMAN_ZVM_SYSTEM;
		}else if ("WaveUser".equals(btsType)){
			return HUMAN_WAVE_USER;
		}else if ("WAVEProject".equals(btsType)){
			return HUMAN_PROJECT;
		}else if ("zVMDevicePool".equals(btsType)){
			return HUMAN_DEVICE_POOL;
		}else if ("WAVEScript".equals(btsType)){
			return HUMAN_SCRIPT;
		}else if ("zVMUser".equals(btsType)){
			return HUMAN_ZVM_GUEST;
		}else if ("zVMVirtualNetworkConnection".equals(btsType)){
			return HUMAN_NETWORK_CONNECTION;
		}else if ("zVMLAN".equals(btsType)){
			return HUMAN_ZVM_GUEST_LAN;
		}else if ("zVMVSwitch".equals(btsType)){
			return HUMAN_ZVM_VSWITCH;
		}else if ("zVMPrototype".equals(btsType)){
			return HUMAN_ZVM_PROTOTYPE;
		}else if ("zVMDASDGroup".equals(btsType)){
			return HUMAN_ZVM_DASD_GROUP;
		}else if ("zVMDASDVolume".equals(btsType)){
			return HUMAN_ZVM_DASD_VOLUME;
		} else if ("zVMDASDRegion".equals(btsType)) {
		    return HUMAN_ZVM_DASD_REGION;
		} else if ("zVMRealDevice".equals(btsType)){
			return HUMAN_ZVM_REAL_DEVICE;
		}else if ("zVMUserGroup".equals(btsType)){
			return HUMAN_WAVE_SDG;
		}else if ("ManagedEntity".equals(btsType)){
			return HUMAN_MANGED_ENTITY;
		}else if ("VNS".equals(btsType)){
			return HUMAN_NETWORK_SEGMENT;
		}else if ("zVMProfile".equals(btsType)){
			return HUMAN_ZVM_PROFILE;
		}else if ("CustomAttribute".equals(btsType)){
			return HUMAN_CUSTOM_ATTRIBUTE;
		}else if ("zVMDirectory".equals(btsType)){
			return HUMAN_DIRECTORY;
		}else if ("zVMFCPConnection".equals(btsType)){
			return HUMAN_FCP_CONN;
		}else if ("zVMAccount".equals(btsType)){
			return HUMAN_ACCOUNT;
		}

		return HUMAN_UNKNOWN;
	}
	
	public static String convertHumanReadableToBTStype(String btsType){
		if (HUMAN_CPC.equals(btsType)){
			return "zVMCPC";
		}else if (HUMAN_ZVM_SYSTEM.equals(btsType)){
			return "zVMSystem";
		}else if (HUMAN_WAVE_USER.equals(btsType)){
			return "WaveUser";
		}else if (HUMAN_SCRIPT.equals(btsType)){
			return "WAVEScript";
		}else if (HUMAN_DEVICE_POOL.equals(btsType)){
			return "zVMDevicePool";
		}else if (HUMAN_PROJECT.equals(btsType)){
			return "WAVEProject";
		}else if (HUMAN_ZVM_GUEST.equals(btsType)){
			return "zVMUser";
		}else if (HUMAN_NETWORK_CONNECTION.equals(btsType)){
			return "zVMVirtualNetworkConnection";
		}else if (HUMAN_ZVM_GUEST_LAN.equals(btsType)){
			return "zVMLAN";
		}else if (HUMAN_ZVM_VSWITCH.equals(btsType)){
			return "zVMVSwitch";
		}else if (HUMAN_ZVM_PROTOTYPE.equals(btsType)){
			return "zVMPrototype";
		}else if (HUMAN_ZVM_DASD_GROUP.equals(btsType)){
			return "zVMDASDGroup";
		}else if (HUMAN_ZVM_DASD_VOLUME.equals(btsType)){
			return "zVMDASDVolume";
		}else if (HUMAN_ZVM_DASD_REGION.equals(btsType)){
			return "zVMDASDRegion";
		}else if (HUMAN_ZVM_REAL_DEVICE.equals(btsType)){
			return "zVMRealDevice";
		}else if (HUMAN_WAVE_SDG.equals(btsType)){
			return "zVMUserGroup";
		}else if (HUMAN_MANGED_ENTITY.equals(btsType)){
			return "ManagedEntity";
		}else if (HUMAN_NETWORK_SEGMENT.equals(btsType)){
			return "VNS";
		}else if (HUMAN_ZVM_PROFILE.equals(btsType)){
			return "zVMProfile";
		}else if (HUMAN_SITE_DEFINED_GROUP.equals(btsType)){
			return "zVMUserGroup";
		}else if (HUMAN_CUSTOM_ATTRIBUTE.equals(btsType)){
			return "CustomAttribute";
		}else if (HUMAN_DIRECTORY.equals(btsType)){
			return "zVMDirectory";
		}else if (HUMAN_FCP_CONN.equals(btsType)){
			return "zVMFCPConnection";
		}else if (HUMAN_ACCOUNT.equals(btsType)){
			return "zVMAccount";
		}

		// Unknown labels, including the "Unknown" label from convertBTSTypeToHumanReadable, give
		// null.
		return null;
	}
	
	/**
	 * This method converts FBA blocks to Mega-Bytes.
	 * <p>
	 * @return A double that corresponds with the passed in number of FBA blocks
	 * converted to Mega-Bytes.
	 *************************************************************************************/	
	public static double convFBA2MB(int cyls) {
		// Each block counts as 0.5 KB, so 2048 blocks give 1.0 MB.
		return cyls*(0.5)/1024.0;
	}
	
	/**
	 * This method converts FBA to Giga-Bytes.
	 * <p>
	 * @return A double that corresponds with the passed in number of FBA converted to
	 * Giga-Bytes.
	 *************************************************************************************/	
	public static double convFBA2GB(int cyls) {
		return cyls*((0.5)/1024.0/1024.0);
	}
	
	/*
	 * This method converts Cylinders to FBA
	 */
	public static int convCyl2FBA(int cyls) {  
		if (cyls==0) return 0;
		// One cylinder is 1454 blocks, and the added one gives 1455. Results past
		// Integer.MAX_VALUE clamp to it in the cast.
		double tmpResp = (cyls*727.0)/0.5;
		return (int)tmpResp+1;
	}
	
	/*
	 * This method converts FBA to Cylinders
	 */
	public static int convFBA2Cyl(int blocks) {
		if (blocks==0) return 0;
		double tmpResp = (blocks*0.5)/727.0;
		// Adds one even on an exact division: 1454 blocks give 1.0, which becomes 2.
		return (int)tmpResp+1;
	}
	
	/**
	 * This method converts Giga-Bytes to FBA blocks.
	 * <p>
	 * @return A integer that corresponds with the passed in number of Giga-bytes
	 * converted to FBA blocks.
	 *************************************************************************************/	
	public static int convGB2FBA(double gb) {
		if (gb==0) return 0;
		// 1 GB gives 2097152 blocks, and the added one gives 2097153.
		double tmpResp = (gb*1048576)/0.5;
		return (int)(tmpResp)+1;
	}
	
	/**
	 * This method converts kilo-Bytes to FBA blocks.
	 * <p>
	 * @return A integer that corresponds with the passed in number of Kilo-bytes
	 * converted to FBA blocks.
	 *************************************************************************************/	
	public static int convKB2FBA(int kbs) {
		return (int)(kbs/0.5);
	}
	
	public static int convMB2FBA(double mb) {
		if (mb==0) return 0;
		double res = (mb*1024)/0.5;
		// Nothing is added here: 1 MB gives exactly 2048 blocks.
		return (int)res;
	}

	/**
	 * This method converts schedule interval into seconds
	 * @param interval Valid values: For example: 13, "13 Seconds", "6 minutes", "1 Hour"
	 * @return Interval in seconds
	 *************************************************************************************/	
	public static int convSecheduleIntervalToSeconds(String interval) {
		if (interval==null) return -1;
		String currValue = interval;
		currValue = WAVEstr.clean(currValue);
		if (currValue.length()==0) return -1;
		// At most two words: the number, then an optional unit; a bare number counts as seconds.
		String valueParts[] = currValue.split(" ");
		int intVal = str2int(valueParts[0]);
		// A failed parse (-1) and negative numbers both return -1.
		if (intVal<0) return -1;
		int multipule = 1;
		if (valueParts.length>2) {
			return -1;
		} else if (valueParts.length==2) {
			String valType = valueParts[1].toUpperCase();
			// Units match by prefix, ignoring case, so "6 minutes" gives 360 and "1 Hours" gives
			// 3600.
			if (valType.startsWith("SEC")) {
				multipule = 1;
			} else if (valType.startsWith("MIN")) {
				multipule = 60;
			} else if (valType.startsWith("HOUR")) {
				multipule = 60*60;
			} else {
				return -1;
			}
		}
		intVal = intVal*multipule;
		return intVal;
	}

	/**
	 * This method converts schedule interval from seconds
	 * @param interval Interval in seconds
	 * @return The formated interval string
	 *************************************************************************************/	
	public static String convSecheduleIntervalFromSeconds(int interval) {
		if (interval<1) return null;
		int value = interval;
		String type = "Second";
		// Picks the largest unit that divides evenly: 7200 gives "2 Hours", 120 gives "2 Minutes",
		// and 90 stays "90 Seconds".
		if ((interval>3599) && (interval%(60*60) ==0)) {
			value = interval / (60*60);
			type = "Hour";
		} else if ((interval>59) && (interval%(60) ==0)) {
			value = interval / (60);
			type = "Minute";
		}
		// The plural applies only above one, so 3600 gives "1 Hour"; these words parse back
		// through convSecheduleIntervalToSeconds.
		if (value>1) type+="s";
		return (value+" "+type);
	}

	/**
	 * This method converts a string value with a unit suffix of B, K, M, G, T or P into MB.
	 * @param line The input value
	 * @return size in MB
	 *************************************************************************************/	
	public static int getStorageInMB(String line){
		if (line==null || line.length() == 0) return 0;

		// The last character is the unit and the rest is the number; a one-character input leaves
		// an empty number, which str2int turns into -1.
		int value =  str2int(line.substring(0, line.length()-1));
		// Zero and the -1 failure value are returned as they are, without unit scaling.
		if(value <=0) return value;
		String type = line.substring(line.length()-1);
		if(type.equals("B")){
			// Integer division truncates: "4096B" gives 2, and "2047B" gives 0.
			value = value /(2 * 1024);
		} else if(type.equals("K")){
			value = value /1024;
		} else if(type.equals("M")){
			// already in MB
		} else if(type.equals("G")){
			value = value *1024;
		} else if(type.equals("T")){
			value = value *1024*1024;
		} else if(type.equals("P")){
			// Products are int and wrap past Integer.MAX_VALUE; "1P" gives 1073741824, the largest
			// P value that fits.
			value = value *1024*1024*1024;
		}
		// Units are matched case-sensitively, and any other final character leaves the number as
		// if it were already MB.
		return value;
	}
}
