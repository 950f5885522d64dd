package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.MessageFormat;

/**
 * The class holdds major build number (see MAJOR_VERSION) and
 * base build number (see BASE_BUILD_NUM) - as const
 * It derives the build number and date from the revision and date keywords
 * 
 * To print version string - pass parameter to main -
 *		main  (no parameter) Prints tag string  Build-1234-Date-DD-MM-YYYY
 *   	main -version Prints version string  Version 1.1.0 Build 1234
 *		main -major Prints major version (i.e. 1.1.0)
 *		main -date  Prints tag string  Build-1234-Date-DD-MM-YYYY
 * 		main -build Prints Build string (withot date) Build-1234
 */
@WAVEDBRestoreBuildStringGen.Copyright (
	    value = "Licensed Materials - Property of Example Vendor 0000-XX0 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp."
	)
public class WAVEDBRestoreBuildStringGen 
{
	// CLASS retention keeps the value in the class file, but it cannot be read by reflection at
	// runtime.
	@Retention(RetentionPolicy.CLASS)
	@Target(ElementType.TYPE)
	public @interface Copyright
	{	    
	    String value();
	}
	/**
	 * MAJOR_VERSION  contains the MAJOR version of the build (1.1.0)
	 * BASE_BUILD_NUM is added to the minor revision number to give the build number
	 */
	private static final int BASE_BUILD_NUM= 387;
	private static final String MAJOR_VERSION = "1.1.0";
	private static final String  MAJOR_VERSION_STR = "Version " + MAJOR_VERSION;
	 
	private static final String BUILD_DATE = "$Date: 2014/06/17 15:09:59 $";   	
	private static final String BUILD_REVISION = "$$Revision: 1.9 $$";

	// number,integer uses the locale's integer format, so grouping separators appear from 1000 up.
	private static final String  BUILD_STR_FMT="Build-{0,number,integer}-Date-";
	private static final String  BUILD_STR_NODATE_FMT="Build-{0,number,integer}";
	
	public static void main(String[] args)
	{
		// Options are matched case-insensitively. More than one argument prints the error line.
		if (args.length == 0)
			System.out.println(getTagString());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
			System.out.println(getMajorBuildString());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-major"))
			System.out.println(getMajorVersion());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-build"))
			System.out.println(getTagStringNoDate());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-date"))
			System.out.println(getTagString());
		else 
			System.out.println("error entering paramtere");
			
	}
	
	public static String getMajorBuildString()
	{
		// With revision 1.9 this gives "Version 1.1.0 Build 396".
		String retSTR =  MAJOR_VERSION_STR + " Build " + Integer.toString(getBuild());
		String subBuild=getSubBuild();
		if(subBuild.length()>0)
			retSTR=retSTR+"."+subBuild;
		return retSTR;
	}
	
	private static int getBuild()
	{
		String rev = BUILD_REVISION;
		int start = rev.indexOf(" ");
		// The keyword must keep its "$Name: value $" form; the value is taken between the first
		// and second space.
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);
		rev = rev.substring(start, end).trim();
		// Needs at least two dot-separated parts. "1.9" gives 9, plus 387, which makes 396.
		rev=rev.split("\\.")[1];
		Integer I  = Integer.valueOf(rev);
		return (I + BASE_BUILD_NUM);
	}
	
	private static String getSubBuild()
	{
		String rev = BUILD_REVISION;
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);
		rev = rev.substring(start, end).trim();
		String[] revNums=rev.split("\\.");
		String subRev="";	
		if(revNums.length>2)
		{
			// A third part becomes the sub-build, for example "1.9.2" gives "2". "1.9" gives an
			// empty string.
			subRev=revNums[2];
			return subRev;
		}
		return "";
	}
	
	private static String getBuildDate()
	{
		String dateStr = BUILD_DATE;
		int start = dateStr.indexOf(" ");
		int end = dateStr.indexOf(" ", dateStr.indexOf(" ") + 1);
		String[] parts =  dateStr.substring(start, end).trim().split("/") ;
		// Reorders "yyyy/mm/dd" into "dd-mm-yyyy".
		return parts[2] + "-"+ parts[1] + "-" + parts[0];
	}

	public static String getTagString()
	{
		Object[] arguments = new Object[] { getBuild() };
		// With revision 1.9 this gives "Build-396-Date-" followed by the date, with no sub-build
		// suffix.
		String retSTR =MessageFormat.format(BUILD_STR_FMT, arguments)+getBuildDate();
		String subBuild=getSubBuild();
		if(subBuild.length()!=0)
			retSTR=retSTR+"-Sub-Build-"+subBuild;
		return retSTR;
	}
	
	public static String getMajorVersion()
	{
		return MAJOR_VERSION;
	}
	
	public static String getTagStringNoDate()
	{
		Object[] arguments = new Object[] { getBuild() };
		String retSTR =MessageFormat.format(BUILD_STR_NODATE_FMT, arguments);
		String subBuild=getSubBuild();
		if(subBuild.length()!=0)
			retSTR=retSTR+"-Sub-Build-"+subBuild;
		return retSTR;
	}
}
