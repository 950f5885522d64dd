package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015. "
	    + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
	    + "by GSA ADP Schedule Contract with Example Vendor Inc.")
/**
 * Utility class to perform various conversion functions
 *
 *
 */
public class WAVEconv
{
	private static String HUMAN_CPC 					= "CPC";
	private static String HUMAN_ZVM_SYSTEM 				= "z/VM System";
	/**
	 * Labels built from productShortName capture its value once, when the class initializes.
	 */
	private static String HUMAN_WAVE_USER 				= GlobalProductName.productShortName + " User";
	private static String HUMAN_PROJECT 					= "Project";
	private static String HUMAN_DEVICE_POOL 				= "Device Pool";
	private static String HUMAN_SCRIPT 					= GlobalProductName.productShortName + " User Script";
	private static String HUMAN_ZVM_GUEST 				= "z/VM Guest";
	private static String HUMAN_NETWORK_CONNECTION 		= "Virtual Network Connection";
	private static String HUMAN_ZVM_GUEST_LAN 			= "z/VM Guest LAN";
	private static String HUMAN_ZVM_VSWITCH 				= "z/VM VSwitch";
	private static String HUMAN_ZVM_PROTOTYPE 			= "z/VM Prototype";
	private static String HUMAN_ZVM_DASD_GROUP 			= "z/VM DASD Group";
	private static String HUMAN_ZVM_DASD_VOLUME 			= "z/VM DASD Volume";
	private static String HUMAN_ZVM_DASD_REGION 			= "z/VM DASD Region";
	private static String HUMAN_ZVM_REAL_DEVICE 			= "z/VM Real Device";
	private static String HUMAN_WAVE_SDG 				= GlobalProductName.productShortName + " SDG";
	private static String HUMAN_MANGED_ENTITY 			= GlobalProductName.productShortName + " Managed Entity";
	private static String HUMAN_NETWORK_SEGMENT 			= "Virtual Network Segment";
	private static String HUMAN_ZVM_PROFILE 				= "z/VM Profile";
	private static String HUMAN_SITE_DEFINED_GROUP 		= "Site Defined Group";
	private static String HUMAN_CUSTOM_ATTRIBUTE 		= GlobalProductName.productShortName + " Custom Attribute";
	private static String HUMAN_DIRECTORY 				= "z/VM Directory";
	private static String HUMAN_FCP_CONN 				= "FCP Connection";
	private static String HUMAN_FCP_VOLUME 				= "FCP Volume";
	private static String HUMAN_FCP_WWPN 				= "WWPN";
	private static String HUMAN_ACCOUNT 					= "Account";
	private static String HUMAN_REPORT 					= "Report Template";
	private static String HUMAN_AGC_ENTRY 				= "AGC Entry";
	private static String HUMAN_UNKNOWN 					= "Unknown";
	
    private static SimpleDateFormat auditDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); 
   
    private enum EStatus {
        ENABLED ("Enabled"),
        DISABLED ("Disabled"),
        NOT_DEFINED ("Not Defined");
        
        private String status;

        EStatus (String status) {
            this.status = status;
        }
        
        @Override
        public String toString(){
            return(status);
        }
    }
    
    
	public static Long convertStringToLong(String numberString) 
		throws NumberFormatException
	{
		// Unlike the str2* helpers, bad input here throws instead of returning -1.
		if (numberString == null || numberString.length() == 0)
		{
			throw new NumberFormatException("Invlid input string: \"" + numberString + "\"");
		}
		
		Double finalNumber = new Double(0);
		// Suffix checks run in the order k, m, g on the first match anywhere in the string, and
		// text after the suffix is ignored. "1.5k" gives 1536, "2m" gives 2097152, and "1mk"
		// throws because "1m" is not a number.
		String finalString = WAVEstr.clean(numberString).toLowerCase();
		if (finalString.indexOf('k') != -1)
		{
			String numberPart = finalString.substring(0, finalString.indexOf('k'));
			finalNumber = Double .parseDouble(numberPart);
			finalNumber = finalNumber * 1024;
		}
		else if (finalString.indexOf('m') != -1)
		{
			String numberPart = finalString.substring(0, finalString.indexOf('m'));
			finalNumber = Double.parseDouble(numberPart);
			finalNumber = finalNumber * 1024 * 1024;
		}
		else if (finalString.indexOf('g') != -1)
		{
			String numberPart = finalString.substring(0, finalString.indexOf('g'));
			finalNumber = Double.parseDouble(numberPart);
			finalNumber = finalNumber * 1024 * 1024 * 1024;
		}
		else
		{
			finalNumber = Double.parseDouble(finalString);
		}
				
		// The fraction is truncated, not rounded: "1.9" gives 1, and "0.5k" gives 512.
		return finalNumber.longValue();
		
	}
	/**
	 * This function will convert a string with doubles, regardless of the representation
	 * to a double
	 * @param value
	 * @return
	 */
	public static double parseDoubleAnyFormat(String value) {
	    
		Locale loc = Locale.getDefault();
		DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
	    DecimalFormatSymbols symbols= decimalFormat.getDecimalFormatSymbols();
	    
	    char sep = symbols.getDecimalSeparator();

	    double result;
	    NumberFormat format = DecimalFormat.getInstance(loc);
	    try
	    {
	        // Every '.' is first turned into the locale's decimal separator, so "1.5" parses as
	        // 1.5 under both '.' and ',' locales. NumberFormat.parse stops at the first character
	        // it cannot use, so "12abc" gives 12.
	        value = value.replace('.', sep);	        
	        result = format.parse(value).doubleValue();
	    }
	    catch (ParseException e)
	    {
	        // This is reached only when nothing at the start parses. Commas become dots, and a
	        // string that is still not numeric throws NumberFormatException. A null value throws
	        // before either parse.
	        value = value.replaceAll(",", ".");	        
	        result = Double.parseDouble(value);
	    }

	    return result;
	}


	/**
	 * This function will convert a String to an integer.  If the input string is null
	 * it will return -1.  If the string cannot be converted into an integer, it will also
	 * return -1.
	 *
	 * @param input String to convert into an integer.
	 * @return int Value of the int that is inside the input String.
	 */
	public static int str2int(String input) {
		
		// If we receive input that is null or empty
		// then return -1.
		if (input == null) return -1;
		
		try 
		{
			// A failed parse and a real "-1" both return -1, so callers cannot tell them apart.
			// Empty or blank input also gives -1.
			return Integer.parseInt(input.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
		
	}


	/**
	 * This function will convert a String to an long.  If the input string is null
	 * it will return -1.  If the string cannot be converted into an long, it will also
	 * return -1.
	 *
	 * @param input String to convert into an long.
	 * @return long Value of the long that is inside the input String.
	 */
	public static long str2long(String input) {
		
		// If we receive input that is null or empty
		// then return -1.
		if (input == null) 
		{
			return -1;
		}
		
		try 
		{
			// As with str2int, a returned -1 may be a real value or a failure.
			return Long.parseLong(input.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
		
	}


	/**
	 * This function will convert a String in hex format to an integer.  If the input string is null
	 * it will return -1.  If the string cannot be converted into an integer, it will also
	 * return -1.
	 *
	 * @param input String to convert into an integer.
	 * @return int Value of the int that is inside the input String.
	 */
	public static int hex2int(String input) {

		// If we receive input that is null or empty then return -1.
		if (input == null) 
		{
			return -1;
		}
		
		String inData = input.trim();
		if (inData.length() == 0)
		{
			return -1;
		}

		try
		{
			// Values above 7FFFFFFF do not fit and return -1. A leading '-' is accepted, and a
			// "0x" prefix is not.
			return Integer.parseInt(inData, 16);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}

	}


	/**
	 * This function will convert a String in hex format to an long.  If the input string is null
	 * it will return -1.  If the string cannot be converted into an long, it will also
	 * return -1.
	 *
	 * @param input String to convert into an long.
	 * @return long Value of the long that is inside the input String.
	 */
	public static long hex2Long(String input) 
	{

		// If we receive input that is null or empty then return -1.
		if (input == null) 
		{
			return -1;
		}

		String longData = input.trim();
		if (longData.length() == 0)
		{
			return -1;
		}

		try
		{
			// Values above 7FFFFFFFFFFFFFFF return -1.
			return Long.parseLong(longData, 16);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}

	}

	/**
	 * This function will convert a String to a boolean.  If the input string is null
	 * it will return a false value.  If the string cannot be converted into a boolean 
	 * it will return false.
	 *
	 * @param input String to convert into a boolean.
	 * @return boolean Boolean of the value that is inside the input String.
	 */
	public static boolean str2boolean(String input) {
		
		// Only a non-null "true" (any case) yields true.
		if (input != null && input.equalsIgnoreCase("true")) return true;
		return false;
		
	}
	
	/**
	 * This function will convert a boolean to a String.
	 *
	 * @param input Boolean to convert into a String.
	 * @return String corresponding to the passed in boolean value.
	 */
	public static String boolean2str(Boolean input) {
		
		// The input must not be null.
		return input.toString();
		
	}


	/**
	 * This function will convert a String to a double.  If the input string is null or
	 * cannot be converted to an double it will return -1.
	 *
	 * @param input String representation of a double.
	 * @return double result.
	 */
	public static double str2double(String input) 
	{
		// If we receive input that is null then return -1.
		if (input == null)
		{
			return -1;
		}

		try
		{
			// Double.parseDouble also accepts "NaN" and "Infinity", which pass through.
			return Double.parseDouble(input.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}

	}
    
    
    public static Boolean boolean2Boolean(boolean input)
    {
    	if (input == true) return Boolean.TRUE;
    	else return Boolean.FALSE;
    }
    
    /**
     * Converts an entry in milliseconds-since-epoch to a human consumable date-time string.
     * 
     * @param ms
     * @return
     */
    public static String millisToDate(long ms) {
        String tmpTime;
        try {
            // The date is formatted in the JVM default time zone. Any exception yields "Error"
            // instead of propagating.
            synchronized (auditDateFormat) {
                tmpTime = auditDateFormat.format(new Date(ms));
            }
        } catch(Exception e) {
            tmpTime = "Error";
        }

        return(tmpTime);
    }
    
	/**
	 * Converts cylinders to MB
	 *
	 * @param cyls
	 * @return
	 */
	public static double convCYL2MB(int cyls)
	{
		// Each cylinder counts as 727 KB, so 1024 cylinders give 727.0 MB.
		return ((double) cyls * 727) / 1024 ;
	}

	/**
	 * Converts cylinders to GB
	 *
	 * @param cyls
	 * @return
	 */
	public static double convCYL2GB(int cyls)
	{
		// 727/(1024^2)
		return ((double) cyls * 0.0006933212280273438);
	}

	/**
	 * Converts a Gigabyte to cylinders
	 *
	 * @param gb
	 * @return
	 */
	public static int convGB2CYL(double gb)
	{
		if (gb == 0) return 0;
		// This rounds up and always adds one, even on exact division. 1.0 GB gives 1048576/727 =
		// 1442.33, which becomes 1443.
		double tmpResp = (gb * 1024.0 * 1024.0 / 727.0);
		return ((int) tmpResp) + 1;
	}

	/**
	 * Converts KB to Cylinders
	 *
	 * @param kbs
	 * @return
	 */
	public static int convKB2CYL(int kbs)
	{
		// This truncates: 726 KB gives 0 and 1453 KB gives 1. Compare convGB2CYL, which rounds up.
		return (int) ((double) kbs / 727);
	}

	/**
	 * Converts MB to cylinders
	 *
	 * @param mb
	 * @return
	 */
	public static int convMB2CYL(double mb)
	{
		if (mb == 0) return 0;

		// This truncates: 1 MB gives 1024/727 = 1.41, which becomes 1 cylinder.
		double res = (mb * 1024.0 / 727.0);
		return (int) res;
	}
	
	/**
	 * Converts the request parameters for a BTS Request to a human-readable format.
	 * 
	 * @param btsRequestParameters
	 * @return
	 */
	public static String convertBTSRequestParametersToHumanReadable(String btsRequestParameters)
	{
		// A null argument throws NullPointerException. Trailing ';' is harmless because split
		// drops trailing empty strings.
		if (btsRequestParameters.trim().length() == 0) 
		{
			return "";
		}
		
		StringBuffer retBuf = new StringBuffer(30);
		
		boolean unrecognizedParmDetected = false;
		
		String[] parmsSplit = btsRequestParameters.split(";");
		for (int i = 0; i < parmsSplit.length; i++)
		{
			String tmpParm = parmsSplit[i];
			// Each ';'-separated entry must contain '='. An entry without one throws
			// ArrayIndexOutOfBoundsException, and anything after a second '=' is dropped.
			String[] tmpParmSplit = tmpParm.split("=");
			
			String tmpParmName = tmpParmSplit[0].trim(); 
			String tmpParmValue = tmpParmSplit[1].trim();
			
			
			if (tmpParmName.equals("DirectoryID"))
			{
				retBuf.append("Directory: ");
				
				try
				{
					// Any failure here falls back to the raw value, including a non-numeric ID or
					// a lookup with no result. "DirectoryID=3;CPCName=X" gives "Directory: <name>,
					// CPC: X".
					zVMDirectory tmpDir = (zVMDirectoryManager.getInstance()).getDirectoryByID(Integer.parseInt(tmpParmValue));
					retBuf.append(tmpDir.getName());
				}
				catch (Exception e)
				{
					retBuf.append(tmpParmValue);
				}
				
			}
			else if (tmpParmName.equals("SystemName"))
			{
				retBuf.append("z/VM System: " + tmpParmValue);
			}
			else if (tmpParmName.equals("CPCName"))
			{
				retBuf.append("CPC: " + tmpParmValue);
			}
			else
			{
				unrecognizedParmDetected = true;
				break;
			}
			
			if ((i+1) < parmsSplit.length)
			{
				retBuf.append(", ");
			}
		}
		
		// Conversion is all-or-nothing: one unknown name returns the whole input unchanged, with
		// no partial text.
		if (unrecognizedParmDetected)
		{
			return btsRequestParameters;
		}
		else
		{
			return retBuf.toString();
		}
	}
	
	
	/**
	 * Converts the name of a BTSRequestName in ASCII to a human-readable string.
	 * 
	 * @param btsRequestName
	 * @return
	 */
	public static String convertBTSRequestTypeToHumanReadable(String btsRequestName)
	{
		// Both the fully qualified and the simple class name are accepted. Unknown names are
		// returned unchanged, and null throws.
		if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD") ||
			btsRequestName.equals("BTSQueueableRequestUpdateDASD"))
		{
			return "Update Storage Aspect for z/VM Directory or z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork") ||
			btsRequestName.equals("BTSQueueableRequestUpdateNetwork"))
		{
			return "Update Network Aspect for z/VM Directory or z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers") ||
			btsRequestName.equals("BTSQueueableRequestUpdateUsers"))
		{
			return "Update Guest Aspect for z/VM Directory or z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers") ||
			btsRequestName.equals("BTSQueueableRequestUpdateActiveUsers"))
		{
			return "Update Guest status for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers") ||
			btsRequestName.equals("BTSQueueableRequestUpdateConnectableUsers"))
		{
			return "Update Connectable Guests for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateGuestCPUStatus") ||
			btsRequestName.equals("BTSQueueableRequestUpdateGuestCPUStatus"))
		{
			return "Update Guests CPU status for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus") ||
			btsRequestName.equals("BTSQueueableRequestUpdateSystemStatus"))
		{
			return "Update Status for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemResourceUtilization") ||
			btsRequestName.equals("BTSQueueableRequestUpdateSystemResourceUtilization"))
		{
			return "Update Resource Utilization for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCheckServiceMachines") ||
			btsRequestName.equals("BTSQueueableRequestCheckServiceMachines"))
		{
			return "Check " + GlobalProductName.productShortName + " Service Machine for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVESRVStatus") ||
			btsRequestName.equals("BTSQueueableRequestUpdateWAVESRVStatus"))
		{
			return "Update " + GlobalProductName.productShortName + " Server Status";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes") ||
			btsRequestName.equals("BTSQueueableRequestUpdatePrototypes"))
		{
			return "Update Prototype Aspect for z/VM Directory or z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWorkunits") ||
			btsRequestName.equals("BTSQueueableRequestUpdateWorkunits"))
		{
			return "Update Directory Manager Workunit Status for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVEUsers") ||
			btsRequestName.equals("BTSQueueableRequestUpdateWAVEUsers"))
		{
			return "Update " + GlobalProductName.productShortName + " User Status";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSearchAPIUsers") ||
			btsRequestName.equals("BTSQueueableRequestSearchAPIUsers"))
		{
			return "Check TVP API Status for z/VM System";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCleanWorkunit") ||
			btsRequestName.equals("BTSQueueableRequestCleanWorkunit"))
		{
			return "Clean BTS Workunits";
		}
		else if (btsRequestName.equals("com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestKnowledgeBaseBackup") ||
			btsRequestName.equals("BTSQueueableRequestKnowledgeBaseBackup"))
		{
			return "Backup " + GlobalProductName.productShortName + " Knowledgebase";
		}
		else
		{
			return btsRequestName;
		}
	}
	
	
	/**
	 * This method will take in a business model class and return a String
	 * corresponding to a human-readable business model object.
	 * 
	 * @param btsType
	 * @return
	 */
	public static String convertBTSTypeToHumanReadable(String btsType)
	{
		
		if ("zVMCPC".equals(btsType)) return HUMAN_CPC;
		if ("zVMSystem".equals(btsType)) return HUMAN_ZVM_SYSTEM;
		if ("WaveUser".equals(btsType)) return HUMAN_WAVE_USER;
		if ("WAVEProject".equals(btsType)) return HUMAN_PROJECT;
		if ("zVMDevicePool".equals(btsType)) return HUMAN_DEVICE_POOL;
		if ("WAVEScript".equals(btsType)) return HUMAN_SCRIPT;
		if ("zVMUser".equals(btsType)) return HUMAN_ZVM_GUEST;
		if ("zVMVirtualNetworkConnection".equals(btsType)) return HUMAN_NETWORK_CONNECTION;
		if ("zVMLAN".equals(btsType)) return HUMAN_ZVM_GUEST_LAN;
		if ("zVMVSwitch".equals(btsType)) return HUMAN_ZVM_VSWITCH;
		
		if ("zVMPrototype".equals(btsType)) return HUMAN_ZVM_PROTOTYPE;
		if ("zVMDASDGroup".equals(btsType)) return HUMAN_ZVM_DASD_GROUP;
		if ("zVMDASDVolume".equals(btsType)) return HUMAN_ZVM_DASD_VOLUME;
		if ("zVMDASDRegion".equals(btsType)) return HUMAN_ZVM_DASD_REGION;

		if ("zVMRealDevice".equals(btsType)) return HUMAN_ZVM_REAL_DEVICE;
		if ("zVMUserGroup".equals(btsType)) return HUMAN_WAVE_SDG;
		if ("ManagedEntity".equals(btsType)) return HUMAN_MANGED_ENTITY;
		if ("VNS".equals(btsType)) return HUMAN_NETWORK_SEGMENT;					
		if ("zVMProfile".equals(btsType)) return HUMAN_ZVM_PROFILE;
		
		if ("CustomAttribute".equals(btsType)) return HUMAN_CUSTOM_ATTRIBUTE;
		if ("zVMDirectory".equals(btsType)) return HUMAN_DIRECTORY;
		
		if ("zVMFCPConnection".equals(btsType)) return HUMAN_FCP_CONN;
		if ("FCPTargetWWPN".equals(btsType)) return HUMAN_FCP_WWPN;
		if ("zVMFCPVolume".equals(btsType)) return HUMAN_FCP_VOLUME;
		
		if ("zVMAccount".equals(btsType)) return HUMAN_ACCOUNT;
		if ("WAVEReport".equals(btsType)) return HUMAN_REPORT;
		if ("AGCEntry".equals(btsType)) return HUMAN_AGC_ENTRY;
		
		// A null or unlisted type yields "Unknown", never null.
		return HUMAN_UNKNOWN;
	}
	
		
	/**
	 * This method will take in a String that contains a human-readable business model
	 * type and return a String corresponding to that object.
	 * 
	 * @param btsType
	 * @return
	 */
	public static String convertHumanReadableToBTStype(String btsType)
	{
		if (HUMAN_CPC.equals(btsType)) return "zVMCPC";
		if (HUMAN_ZVM_SYSTEM.equals(btsType)) return "zVMSystem";
		if (HUMAN_WAVE_USER.equals(btsType)) return "WaveUser";
		if (HUMAN_SCRIPT.equals(btsType)) return "WAVEScript";
		if (HUMAN_DEVICE_POOL.equals(btsType)) return "zVMDevicePool";
		if (HUMAN_PROJECT.equals(btsType)) return "WAVEProject";
		if (HUMAN_ZVM_GUEST.equals(btsType)) return "zVMUser";
		if (HUMAN_NETWORK_CONNECTION.equals(btsType)) return "zVMVirtualNetworkConnection";
		if (HUMAN_ZVM_GUEST_LAN.equals(btsType)) return "zVMLAN";
		if (HUMAN_ZVM_VSWITCH.equals(btsType)) return "zVMVSwitch";
		
		if (HUMAN_ZVM_PROTOTYPE.equals(btsType)) return "zVMPrototype";
		if (HUMAN_ZVM_DASD_GROUP.equals(btsType)) return "zVMDASDGroup";
		if (HUMAN_ZVM_DASD_VOLUME.equals(btsType)) return "zVMDASDVolume";
		if (HUMAN_ZVM_DASD_REGION.equals(btsType)) return "zVMDASDRegion";
		
		if (HUMAN_ZVM_REAL_DEVICE.equals(btsType)) return "zVMRealDevice";
		if (HUMAN_WAVE_SDG.equals(btsType)) return "zVMUserGroup";
		if (HUMAN_MANGED_ENTITY.equals(btsType)) return "ManagedEntity";
		if (HUMAN_NETWORK_SEGMENT.equals(btsType)) return "VNS";
		if (HUMAN_ZVM_PROFILE.equals(btsType)) return "zVMProfile";
		
		// Both this label and the SDG label map back to "zVMUserGroup", but that type maps forward
		// only to the SDG label.
		if (HUMAN_SITE_DEFINED_GROUP.equals(btsType)) return "zVMUserGroup";
		
		if (HUMAN_CUSTOM_ATTRIBUTE.equals(btsType)) return "CustomAttribute";
		if (HUMAN_DIRECTORY.equals(btsType)) return "zVMDirectory";
		
		if (HUMAN_FCP_CONN.equals(btsType)) return "zVMFCPConnection";
		if (HUMAN_FCP_VOLUME.equals(btsType)) return "zVMFCPVolume";
		if (HUMAN_FCP_WWPN.equals(btsType)) return "FCPTargetWWPN";
		
		if (HUMAN_ACCOUNT.equals(btsType)) return "zVMAccount";
		if (HUMAN_REPORT.equals(btsType)) return "WAVEReport";
		// "AGC Entry", "Unknown" and null map back to null.
		return null;
	}
	
	/**
	 * Convert to MB
	 *
	 * @param cyls
	 * @return
	 */
	public static double convFBA2MB(int cyls)
	{
		// 2048 blocks give 1.0 MB.
		return ((double) cyls * 512.0 / 1024.0) / 1024 ;
	}

	/**
	 * Convert to GB
	 *
	 * @param cyls
	 * @return
	 */
	public static double convFBA2GB(int cyls)
	{
		 // 512/1024/1024/1024
		return (double) cyls * 4.76837158203125e-07 ;
	}

	/**
	 * Converts a conventional device cylinder count to its equivalent FBA 512 block count
	 * @param cyls
	 * @return
	 */
	public static int convCyl2FBA(int cyls)
	{
		if (cyls == 0)
		{
			return 0;
		}
		else
		{
			// Each cylinder is 1454 blocks of 512 bytes, plus one. 1 cylinder gives 1455.
			double tmpResp = (double) cyls * 727.0 / .5;
			return ((int) tmpResp) + 1;
		}
	}


	/**
	 * Convert the total number of 512 FBA blocks into the number of 3390 cylinders.  This 
	 * not a conversion between systems - rather it is the number of 3390 cylinders that need 
	 * to be allocated to accomodate the number of 512 blocks passed in.
	 * 
	 * @param blocks
	 * @return
	 */
	public static int convFBA2Cyl(int blocks)
	{
		if (blocks == 0)
		{
			return 0;
		}
		else
		{
			// The result is one more than the truncated quotient: 1 block gives 1, 1453 gives 1,
			// and 1454 gives 2.
			double tmpResp = (double) blocks * 0.5 / 727.0;
			return ((int) tmpResp) + 1;
		}
	}

	/**
	 * This routine will round a double to 2 digits.
	 * @param value
	 * @return
	 */
	public static double doubleRound2Digits(double value)
	{
		// Rounding goes half-up on the scaled binary value: 2.345 scales to 234.49999999999997,
		// which returns 2.34.
		value *= 100;
		value = Math.round(value);
		value /= 100;

		return value;
	}
	
	/**
	 * Converts GB to FBA blocks
	 *
	 * @param gb
	 * @return
	 */
	public static int convGB2FBA(double gb)
	{
		if (gb == 0)
		{
			return 0;
		}
		else
		{
			// 1 GB gives 2097152 blocks, returned as 2097153. From 1024 GB up the cast saturates
			// at Integer.MAX_VALUE and the +1 wraps to a negative.
			double tmpResp = ((gb * 1024.0 * 1024.0 * 1024.0) / 512.0);
			return ((int) tmpResp) + 1;
		}
	}

	/**
	 * Converts KB to FBA blocks
	 *
	 * @param kbs
	 * @return
	 */
	public static int convKB2FBA(int kbs)
	{
		return (int) ((double) kbs / .5);
	}

	/**
	 * Convert MB to FBA
	 *
	 * @param mb
	 * @return
	 */
	public static int convMB2FBA(double mb)
	{
		if (mb == 0) return 0;

		// This is 2048 blocks per MB, truncated, with no extra block added.
		double res = (mb * 1024.0 / .5);
		return (int) res;
	}

	/**
	 * Converts a scheduling interval such as "5 Minutes" into seconds.
	 * @return
	 */
	public static int convSecheduleIntervalToSeconds(String interval)
	{
		if (interval == null)
		{
			return -1;
		}
		String currValue = WAVEstr.clean(interval);
		
		if (currValue.length() == 0)
		{
			return -1;
		}
		
		String[] valueParts = currValue.split(" ");
		// A bare number counts as seconds: "90" gives 90 and "5 Minutes" gives 300. Zero is
		// accepted.
		int intVal = WAVEconv.str2int(valueParts[0]);
		if (intVal < 0)
		{
			return -1;
		}
		else
		{
			int multipule = 1;
			if (valueParts.length > 2)
			{
				return -1;
			}
			else if (valueParts.length == 2)
			{
				String valType = valueParts[1].toUpperCase();
				// Units match by case-insensitive prefix, so "Hours" and "hour" work but "hrs"
				// returns -1.
				if (valType.startsWith("SEC")) multipule = 1;
				else if (valType.startsWith("MIN")) multipule = 60;
				else if (valType.startsWith("HOUR")) multipule = 3600;
				else
				{
					return -1;
				}
			}

			intVal = intVal * multipule;
			return intVal;
		}
	}

	/**
	 * Returns a user displayable value of the scheduling interval.
	 * @param interval
	 * @return
	 */
	public static String convSecheduleIntervalFromSeconds(int interval)
	{
		if (interval < 1)
		{
			// Zero and negative intervals have no display form.
			return null;
		}
		
		int value = interval;
		String type = "Second";
		// This picks the largest unit that divides exactly: 7200 gives "2 Hours", 120 gives "2
		// Minutes", and 90 gives "90 Seconds". The output parses back through
		// convSecheduleIntervalToSeconds.
		if ((interval > 3599) && ((interval % 3600) == 0))
		{
			value = interval / 3600;
			type = "Hour";
		}
		else if ((interval > 59) && ((interval % 60) == 0))
		{
			value = interval / 60;
			type = "Minute";
		}
		
		if (value > 1)
		{
			type = type + "s";
		}
		return value + " " + type;
	}

	
	/**
	 * Convert a Directory storage value to MB
	 *
	 * @param line Storage value as retrieved from directory
	 * @return integer value eqiuvalent to MBs
	 */
	public static int getStorageInMB(String line)
	{
		if ((line == null) || (line.length() == 0) || (line.equals("0")))
		{
			return 0;
		}

		// The last character is the unit and the rest must be an int. A zero, negative or
		// unparsable number part is returned as is, so -1 also means "unreadable".
		int value = str2int(line.substring(0, line.length() - 1));
		if (value <= 0)
		{
			return value;
		}

		String type = line.substring(line.length() - 1);
		// Units are case-sensitive. An unknown letter leaves the number unscaled: "512X" gives
		// 512.
		if (type.equals("B"))
		{
			// Integer division truncates: "4096B" gives 2, and "1000K" gives 0.
			value = value / (2 * 1024);
		}
		else if (type.equals("K"))
		{
			value = value / 1024;
		}
		else if (type.equals("M"))
		{
			// already in MB
		}
		else if (type.equals("G"))
		{
			value = value * 1024;
		}
		else if (type.equals("T"))
		{
			// These products use int arithmetic and wrap past Integer.MAX_VALUE: "2P" already
			// overflows.
			value = value * 1024 * 1024;
		}
		else if (type.equals("P"))
		{
			value = value * 1024 * 1024 * 1024;
		}

		return value;
	}
	
	/**
	 * Converts integers into strings
	 * @param num
	 * @return
	 */
	public static String intToStatus(int num) 
	{
            if (num == 0) {
                return(EStatus.DISABLED.toString());
            } else if (num == 1) {
                return(EStatus.ENABLED.toString());
            } else {
                // Only 0 and 1 have a meaning; every other value, including negatives, is "Not
                // Defined".
                return(EStatus.NOT_DEFINED.toString());
            }
	}

	/**
	 * Converts minutes as integer to HH:MM format
	 * @param value
	 * @return
	 */
	public static String timeMinutesToHHMM(String value)
	{
		// An unparsable string becomes -1 and is reported as "error -1".
		return timeMinutesToHHMM(str2int(value));
	}

	/**
	 * Converts minutes as integer to HH:MM format
	 * @param value
	 * @return
	 */
	public static String timeMinutesToHHMM(int value)
	{
		if (value < 0)
		{
			return "error " + value;
		}

		// 125 minutes splits into "2" and "5". Hours are not capped at 24.
		String hour = String.valueOf(value / 60);
		String min  = String.valueOf(value % 60);
		return WAVEstr.left(hour, 2) + ":" + WAVEstr.left(min, 2);
	}

	/**
	 * Converts HH:MM to an integer number of minutes
	 * @param value
	 * @return
	 */
	public static int timeHHMMtoMinutes(String value)
	{
		// A colon must be present and not first. "12:" still fails, through the empty minutes
		// part.
		if ((value.indexOf(":") < 1) || (value.indexOf(":") == value.length()))
		{
			return -1;
		}
		
		int hours   = str2int(value.substring(0, value.indexOf(":")));
		// Only the first colon splits, so "1:2:3" returns -1. Minutes are not range-checked:
		// "1:75" gives 135.
		int minutes = str2int(value.substring(value.indexOf(":") + 1));
		
		if ((hours < 0) || (minutes < 0))
		{
			return -1;
		}
		else
		{
			return (hours * 60) + minutes;
		}
	}

	/** The text that replaces a password in a directory entry */
	private static final String DIRECTORY_PASSWORD_MASK = "********";
	/** Password operands with a fixed meaning, which are not secrets and stay as they are */
	private static final List<String> DIRECTORY_PASSWORD_KEYWORDS =
			Arrays.asList("NOLOG", "AUTOONLY", "LBYONLY", "NOPASS", "ALL");

	/**
	 * Returns a copy of the directory entry lines with the passwords masked: the logon password
	 * (word 3 of USER and IDENTITY statements) and the read, write and multi passwords of MDISK
	 * statements (words 8 to 10). Keywords such as NOLOG stay, and the spacing of the lines is kept.
	 */
	public static List<String> maskPasswordsInGuestDirectory(List<String> directoryLines)
	{
		if (directoryLines == null)
		{
			return null;
		}
		List<String> masked = new ArrayList<String>(directoryLines.size());
		for (String line : directoryLines)
		{
			masked.add(maskPasswordsInDirectoryLine(line));
		}
		return masked;
	}

	private static String maskPasswordsInDirectoryLine(String line)
	{
		if (line == null)
		{
			return null;
		}
		Matcher word = Pattern.compile("\\S+").matcher(line);
		StringBuffer out = new StringBuffer();
		String statement = null;
		int wordNum = 0;
		while (word.find())
		{
			wordNum++;
			String value = word.group();
			if (wordNum == 1)
			{
				statement = value.toUpperCase();
			}
			boolean isPassword = (("USER".equals(statement) || "IDENTITY".equals(statement)) && wordNum == 3)
					|| ("MDISK".equals(statement) && wordNum >= 8 && wordNum <= 10);
			if (isPassword && !DIRECTORY_PASSWORD_KEYWORDS.contains(value.toUpperCase()))
			{
				value = DIRECTORY_PASSWORD_MASK;
			}
			word.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		word.appendTail(out);
		return out.toString();
	}
}
