/*
 * Produces version and build label strings from constants, parsing the revision and date keyword
 * strings again on every call. The build number is the revision's second dot-separated field plus
 * a base offset. A third field, when present, is appended as a sub-build. The public getters each
 * combine these parts in their own format, and main picks which one to print from a single
 * command-line flag.
 */
package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.MessageFormat;

@GUIBuildStringGen.Copyright(value="Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.")
public class GUIBuildStringGen {	
	
	/**
	 * Added to the revision's minor field to give the build number.
	 */
	private static final int    BASE_BUILD_NUM = 360;
	private static final String MAJOR_VERSION  = "1.1.0";
	private static final String MAJOR_VERSION_STR = "Version " + MAJOR_VERSION;

	/**
	 * Both keyword strings are parsed by taking the text between the first and second spaces, so
	 * each must keep that spacing.
	 */
	private static final String BUILD_DATE     = "$Date: 2014/08/26 14:55:35 $";
	private static final String BUILD_REVISION = "$$Revision: 1.73 $$";
	private static final String BUILD_STR_FMT   = "Build-{0,number,integer}-Date-"; //Build-{BUILD-NUM}-Date-DD-MM-YYYY
	private static final String BUILD_STR_NODATE_FMT   = "Build-{0,number,integer}"; //Build-{BUILD-NUM}
	
	public static void main(String[] args)
	{
		// With no argument or with -date the dated tag is printed; more than one argument or an
		// unknown flag prints an error line.
		if (args.length == 0)
		  System.out.println(getTagString());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
		  System.out.println (getMajorBuildString());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-major"))
		  System.out.println (getMajorVersion());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-build"))
		  System.out.println(getTagStringNoDate());
		else if (args.length == 1 && args[0].equalsIgnoreCase("-date"))
		  System.out.println (getTagString());
		else 
		  System.out.println("error entering paramtere");
	}
	
	public static String getMajorBuildString() {
		//returns: "Version {MAJOR-VERSION} Build {BUILD-NUM}"
		String retSTR = MAJOR_VERSION_STR + " Build " + Integer.toString(getBuild());
		// An empty sub-build adds nothing, so a two-field revision gives just "Version 1.1.0 Build
		// 433".
		String subBuild = getSubBuild();
		if (subBuild.length() > 0)
			retSTR += "." + subBuild;
		return retSTR;
	}
	
	//costruction: {BASE_NUM} + minor number of the revision
	private static int getBuild() {
		// The text between the first two spaces is "1.73"; its second field, 73, plus 360 gives
		// 433. A revision with no dot makes the index 1 lookup throw
		// ArrayIndexOutOfBoundsException.
		String rev = BUILD_REVISION;
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);
		rev = rev.substring(start, end).trim();
		rev = rev.split("\\.")[1];
		
		Integer I = Integer.valueOf(rev);
		return I + BASE_BUILD_NUM;
	}
	
	private static String getSubBuild() {
		String rev = BUILD_REVISION;
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);
		rev = rev.substring(start, end).trim();
		String[] revNums = rev.split("\\.");
		String subRev = "";
		// Only a revision with three fields, such as "1.73.2", yields a sub-build, here "2";
		// otherwise an empty string is returned.
		if (revNums.length > 2) {
			subRev = revNums[2];
			return subRev;
		}
    	return "";
	}
	
	private static String getBuildDate() {
		//costruction: 1st part of $date parsed and rearranged to DD-MM-YYYY
		String dateStr = BUILD_DATE;
		int    start   = dateStr.indexOf(" ");
		int    end     = dateStr.indexOf(" ", dateStr.indexOf(" ")+1);
		
		// The date token is split on slashes and its parts reversed, turning year/month/day into
		// day-month-year.
		String[] parts = dateStr.substring(start, end).trim().split("/");
		
		return parts[2] + "-" + parts[1] + "-" + parts[0];
	}
	
	public static String getTagString() {
		
		//returns: "Build-{BUILD-NUM}-Date-DD-MM-YYYY"
		Object[] arguments = {
			getBuild()
		};
		// The integer pattern formats the build number without decimals, but the default locale's
		// grouping separators appear once it reaches 1000 or more.
		String retSTR = MessageFormat.format(BUILD_STR_FMT, arguments) + getBuildDate();
		String subBuild = getSubBuild();
		if (subBuild.length() != 0)
			retSTR += "-Sub-Build-" + subBuild;
		return retSTR;
	}
	
	public static String getMajorVersion() {
		//returns: {MAJOR-VERSION}
		return MAJOR_VERSION;
	}
	
	public static String getTagStringNoDate() {
		//returns: "Build-{BUILD-NUM}"
		Object[] arguments = {
			getBuild()
		};
		String retSTR = MessageFormat.format(BUILD_STR_NODATE_FMT, arguments);
		String subBuild = getSubBuild();
		if (subBuild.length() != 0)
			retSTR += "-Sub-Build-" + subBuild;
		return retSTR;
	}
	
	/**
	 * Kept in class files but not readable through reflection at run time.
	 */
	@Retention(value=RetentionPolicy.CLASS)
	@Target(value={ElementType.TYPE})
	public @interface Copyright {
		  public abstract String value();
	}
	
}
