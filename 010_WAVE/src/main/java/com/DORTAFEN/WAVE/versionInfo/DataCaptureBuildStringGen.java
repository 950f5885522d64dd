package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.MessageFormat;

/**
 * 
 * DataCaptureBuildStringGen
 * 
 * 
 * This utility generates a tag and 
 * Major Build string for the project. 
 * It uses the date and last revision
 * number found in the CVS token to 
 * generate the build name. 
 * 
 * the code will do the following:
 * 	     On Execution:
 *           reading the string from the CVS revision string token
 *           getting the last CVS build number add 1 to that number
 *           generating a tag name using build and date
 *  To console Input parameters:
 *  -date         prints the dated build string 
 *  -build        prints the build number with out the date
 *  -version      prints the string Version <major version> Build <build>
 *  -major        prints the major version number alone
 *  <none>        same as -date
 * 
 */

@DataCaptureBuildStringGen.Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public class DataCaptureBuildStringGen 
{
	
	//the base build number added to the CVS revision number
	private static final int BASE_BUILD_NUM = 1;
	private static final String WAVE_VERSION = "1.1.0";
    private static final String MAJOR_VERSION = "Version "+WAVE_VERSION;
    
    
    // CVS keyword strings.
    private static final String BUILD_DATE = "$Date: 2014/05/14 20:48:48 $";
    /**
     * The build number is the part of the revision after the first dot, plus BASE_BUILD_NUM: "1.9"
     * gives 9 + 1 = 10.
     */
    private static final String BUILD_REVISION = "$$Revision: 1.9 $$";
	
    // build string formatting
    private static final String BUILD_STR_FMT = "Build-{0,number,integer}-Date-";
    private static final String BUILD_STR_NODATE_FMT = "Build-{0,number,integer}";

    
	
	/**
	 * Main method
	 * Prints a build string chosen by the single optional parameter:
	 * -version, -major, -build or -date.
	 * 
	 * no parameters or -date 
	 * 		prints the build number plus date
	 */
	public static void main(String[] args) {

		// With no arguments the output is the same as -date. Flags ignore case, and two or more
		// arguments print the error message.
		if(args.length == 0)
		{			
			System.out.println( getTagString());			
		}
		else if( args.length == 1 && args[0].equalsIgnoreCase("-version"))
		{
			System.out.println( getMajorBuildString());
		}
		else if( args.length == 1 && args[0].equalsIgnoreCase("-major"))
		{
			System.out.println( getMajorVersion());
		}	
		else if( args.length == 1 && args[0].equalsIgnoreCase("-build"))
		{
			System.out.println( getTagStringNoDate());
		}	
		else if( args.length == 1 && args[0].equalsIgnoreCase("-date"))
		{
			System.out.println( getTagString());
		}
		else
		{
			System.out.println( "error entering paramtere");
		}
	}
	

	/**
	 * Returns the WAVE version string, e.g. "1.1.0"
	 */
	public static String getWAVEVersion()
	{
		return WAVE_VERSION;
	}
	
	/**
	 * Returns the string "{major version} Build {build number}"
	 */
	public static String getMajorBuildString()
	{
		String retSTR = MAJOR_VERSION
					  + " Build "
					  + Integer.toString(getBuild());
		
		String subBuild = getSubBuild();
		if(subBuild.length() > 0 )
		{
			retSTR += "." + subBuild;			
		}
		
		return retSTR;
	}
	
	
	/**
	 * Extracts the Build number from CVS
	 * 		returns 5 for $Revision: 1.4 $
	 * 
	 * @return the build number as a int
	 */
	private static int getBuild()
	{
		String rev = BUILD_REVISION;
		
		// get the number from the revision string 
		{
		// The revision number must sit between the first two spaces of the keyword string, e.g. "
		// 1.9" before the trim.
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ", rev.indexOf(" ")+1);
		
		rev = rev.substring(start, end).trim();
		// Throws if the revision has no dot, since index 1 would not exist.
		rev = rev.split("\\.")[1];
		} 
		
		//convert string to a integer
		Integer I = new Integer(rev);
		
		// Worked example: "$$Revision: 1.9 $$" returns 10.
		return I.intValue()+BASE_BUILD_NUM;
	}
	
	
	/**
	 * Extracts the sub Build number from CVS
	 * 		returns the string "" for $Revision: 1.4 $
	 * 
	 * @return the build number as a string
	 */
	private static String getSubBuild()
	{
		String rev = BUILD_REVISION;
		// get the status from the revision string
		{
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ", rev.indexOf(" ")+1);
		
		rev = rev.substring(start, end).trim();
		String[] revNums  = rev.split("\\.");
		String subRev = "";
		
		// A third component such as "1.9.2" gives "2"; a two-part revision gives "" and no suffix
		// is added.
		if( revNums.length > 2 )
			subRev = revNums[2];
		else
			return "";
		
		return subRev;
		} 
	}
	
	
	/**
	 * Extracts the Buildate from CVS and arranges it as DD-MM-YYYY
	 * @return the BuildDate as a String 
	 */
	private static String getBuildDate()
	{
		String dateSTR = BUILD_DATE;
		
		// get the date from the data string 
		int start = dateSTR.indexOf(" ");
		int end = dateSTR.indexOf(" ", dateSTR.indexOf(" ")+1);
		
		// Only the text between the first two spaces is kept, so the time part of the date keyword
		// is dropped.
		dateSTR = dateSTR.substring(start, end).trim();
		
		String Part[] = dateSTR.split("/");
		// Reorders YYYY/MM/DD into DD-MM-YYYY.
		dateSTR = Part[2] + "-" + Part[1] + "-" + Part[0];
		return dateSTR;		
	}
	
	
	/**
	 * builds this tag string
	 * Build-N-Date-DD-MM-YYYY-Sub-Build-x
	 * 
	 * @return the build string
	 *
	 */
	public static String getTagString()
	{
		int buuld = getBuild();
		Object[] arguments = {buuld};
			
	    // The integer format uses locale grouping, so builds of 1000 or more print as
	    // "Build-1,000" in many locales. Output example: "Build-10-Date-DD-MM-YYYY".
	    String retSTR = MessageFormat.format( BUILD_STR_FMT, arguments)+ getBuildDate();
		
	    String subBuild = getSubBuild();
	    if( subBuild.length() != 0 ) 
	    {
	    	retSTR += "-Sub-Build-" + subBuild;
	    }
	    
	    return retSTR;
	}
	
	
	/**
	 * builds this tag string
	 * Build-N-Sub-Build-x
	 * 
	 * @return the build string
	 *
	 */
	public static String getTagStringNoDate()
	{
		int buuld = getBuild();
		Object[] arguments = {buuld};
			
	    String retSTR = MessageFormat.format( BUILD_STR_NODATE_FMT, arguments);
		
	    String subBuild = getSubBuild();
	    if( subBuild.length() != 0 ) 
	    {
	    	retSTR += "-Sub-Build-" + subBuild;
	    }
	    
	    return retSTR;
	}
	
	
	/**
	 * return the major version string 
	 * for now this is "Version 1.1.0"
	 * 
	 * @return The major version string
	 */
	public static String getMajorVersion()
	{
		return MAJOR_VERSION;
	}
	
	
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.CLASS)
	public @interface Copyright {
	    String value();
	}
	
}
