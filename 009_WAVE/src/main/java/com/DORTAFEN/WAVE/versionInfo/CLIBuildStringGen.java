package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.MessageFormat;

@CLIBuildStringGen.Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class CLIBuildStringGen {
	/*
	 * Base build number, added to the minor revision number to form the
	 * build number.
	 */
	private static final int BASE_BUILD_NUM = 460;
	private static final String WAVE_VERSION = "1.1.0";
	private static final String MAJOR_VERSION = "Version " + WAVE_VERSION;
	private static final String BUILD_DATE = "$Date: 2014/07/28 16:51:14 $";
	/**
	 * Parsing takes the text between the first two spaces as the revision, so this string must
	 * keep one space on each side of the number.
	 */
	private static final String BUILD_REVISION = "$"
			+ "$Revision: 1.33 $$";

	private static final String BUILD_STR_FMT = "Build-{0,number,integer}-Date-";
	private static final String BUILD_STR_NODATE_FMT = "Build-{0,number,integer}";

	/**
	 * Print the CLI Build Tag String, or another version string depending on
	 * the option given
	 * 
	 * @param args
	 *            no parameters, or one of -version, -major, -build, -date
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println(getTagString());
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(getMajorBuildString());
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-major")) {
			System.out.println(getMajorVersion());
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-build")) {
			System.out.println(getTagStringNoDate());
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-date")) {
			// Prints the same tag as running with no arguments.
			System.out.println(getTagString());
		} else {
			System.out.println("error entering paramtere");
		}
	}

	/**
	 * 
	 * @return WAVE Version with no Build Info
	 */
	public static String getWAVEVersion() {
		return WAVE_VERSION;
	}

	/**
	 * Version Build String Method
	 * 
	 * @return the version plus the current build number.
	 */
	public static String getMajorBuildString() {
		// Example: "Version 1.1.0 Build 493", plus ".2" for revision 1.33.2.
		String retSTR = MAJOR_VERSION + " Build " + Integer.toString(getBuild());
		String subBuild = getSubBuild();
		if (subBuild.length() > 0) {
			retSTR +="." + subBuild;
		}
		return retSTR;	
	}

	/**
	 * Private CLI Build Method
	 * 
	 * @return the current minor revision number plus the base build number.
	 */
	private static int getBuild() {
		String rev = BUILD_REVISION;

		int start = rev.indexOf(" ");

		// Needs at least two spaces, or end is -1 and substring throws.
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);

		// rev == "1.33"
		rev = rev.substring(start, end).trim();

		// split at .
		rev = rev.split("\\.")[1];

		// Takes the second dotted part, so a revision with no dot throws. Example: "1.33" gives
		// 33.
		Integer buildNum = new Integer(rev);

		// Example: 33 + 460 = 493.
		return buildNum + BASE_BUILD_NUM;
	}

	private static String getSubBuild() {
		String rev = BUILD_REVISION;

		int start = rev.indexOf(" ");

		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);

		// rev == "1.33"
		rev = rev.substring(start, end).trim();
		String[] revNums = rev.split("\\.");
		String subRev = "";
		// Only a three-part revision such as "1.33.2" has a sub-build ("2"); otherwise the result
		// is empty.
		if (revNums.length > 2) {
			subRev = revNums[2];
			return subRev;
		}
		return "";
	}
	
	/**
	 * Private CLI Build Date method
	 * 
	 * @return Build Date String as dd-MM-yyyy
	 */
	private static String getBuildDate() {
		String dateStr = BUILD_DATE;

		int start = dateStr.indexOf(" ");

		int end = dateStr.indexOf(" ", dateStr.indexOf(" ") + 1);

		// dateStr = "2014/07/28"
		dateStr = dateStr.substring(start, end).trim();

		// Expects yyyy/MM/dd between the first two spaces and reorders it to dd-MM-yyyy.
		String[] parts = dateStr.split("/");

		return parts[2] + "-" + parts[1] + "-" + parts[0];
	}

	/**
	 * CLI Tag String Method
	 * 
	 * @return Build-####-Date-##-##-####
	 */
	public static String getTagString() {
		Object[] arguments = { getBuild() };
		// The integer style groups digits by locale, so a build of 1000 or more gains a separator.
		// Example: "Build-493-Date-" followed by the date.
		String retSTR = MessageFormat.format(BUILD_STR_FMT, arguments) + getBuildDate();
		String subBuild = getSubBuild();
		if (subBuild.length() != 0) {
			retSTR += "-Sub-Build-" + subBuild;
		}
		return retSTR;
	}
	
	public static String getTagStringNoDate() {
		Object[] arguments = { getBuild() };
		String retSTR = MessageFormat.format(BUILD_STR_NODATE_FMT, arguments);
		String subBuild = getSubBuild();
		if (subBuild.length() != 0) {
			retSTR += "-Sub-Build-" + subBuild;
		}
		return retSTR;
	}

	public static String getMajorVersion() {
		return MAJOR_VERSION;
	}
	
	

	/**
	 * Kept in the class file but not readable by reflection at run time.
	 */
	@Retention(RetentionPolicy.CLASS)
	@Target({ ElementType.TYPE })
	public @interface Copyright {
		String value();
	}
}
