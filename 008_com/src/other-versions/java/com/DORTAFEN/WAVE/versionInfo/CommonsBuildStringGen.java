package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.MessageFormat;

@CommonsBuildStringGen.Copyright(
		value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class CommonsBuildStringGen {

	/**
	 * Added to the minor number of the revision to give the build number
	 */
	private static final int BASE_BUILD_NUM = 460;

	/**
	 * The primary version strings
	 */
	private static final String MAJOR_VERSION = "Version 1.1.0";

	/**
	 * The parsers below depend on the space-separated layout of these strings.
	 */
	private static final String BUILD_DATE = "$Date: 2014/08/26 14:55:56 $";
	private static final String BUILD_REVISION = "$$Revision: 1.67 $$";

	@Retention(value = RetentionPolicy.CLASS)
	@Target(value = {ElementType.TYPE})
	public static @interface Copyright {
		String value();
	}
	/**
	 * Build String will look like Build-527-Date-26-08-2014
	 */
	private static final String BUILD_STR_FMT = "Build-{0,number,integer}-Date-";
	private static final String BUILD_STR_NODATE_FMT = "Build-{0,number,integer}";

	/**
	 * Used from a command line to get strings to be used on some sort of
	 * command line. If parameters are passed then this will use the method id
	 * that defined from the passed parameters to determine which function to
	 * run, if not then this will produce a full build string
	 *
	 * @param args
	 *            command/method id to run and report which version on stdout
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
			// -date gives the same output as running with no arguments.
			System.out.println(getTagString());
		} else {
			System.out.println("error entering paramtere");
		}
	}

	/**
	 * Combines the major version with the build number
	 *
	 * @return the readable string that add the version number and the build
	 *         number, also the sub build number (if there is one) For example:
	 *         Version 1.1.0 Build 527
	 */
	public static String getMajorBuildString() {
		String retSTR = MAJOR_VERSION + " Build " + Integer.toString(getBuild());
		String subBuild = getSubBuild();

		// A sub build is appended as a dotted suffix, for example Build 527.2.
		if (subBuild.length() > 0) {
			retSTR += "." + subBuild;
		}

		return retSTR;
	}

	/**
	 * Returns the build value, calculated by reading the revision string.
	 *
	 * @return The version build number (value)
	 */
	private static int getBuild() {
		String rev = BUILD_REVISION;
		int start = rev.indexOf(" ");
		// The value sits between the first and second spaces of the keyword string, so both spaces
		// must stay.
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);

		rev = rev.substring(start, end).trim();
		// The second dotted part is the build offset: revision 1.67 gives 67, and 67 plus 460 is
		// 527. A revision without a dot fails here.
		rev = rev.split("\\.")[1];

		Integer buildNum = Integer.valueOf(rev);

		return buildNum.intValue() + BASE_BUILD_NUM;
	}

	/**
	 * Get the sub build number if there is one, that is the third number of
	 * the revision.
	 *
	 * @return A string form of the sub build of the revision or empty string
	 */
	private static String getSubBuild(){
		String rev = BUILD_REVISION;
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);

		rev = rev.substring(start, end).trim();
		String[] revNums = rev.split("\\.");
		String subRev = "";


		// Only a three-part revision such as 1.67.2 yields a sub build. Revision 1.67 yields an
		// empty string.
		if(revNums.length > 2){
			subRev = revNums[2];
			return subRev;
		}

		return "";
	}

	/**
	 * Returns the build date that is used.
	 *
	 * @return The date into a string format dd-mm-yyyy
	 */
	private static String getBuildDate() {
		String dateStr = BUILD_DATE;
		int start = dateStr.indexOf(" ");
		int end = dateStr.indexOf(" ", dateStr.indexOf(" ") + 1);

		// The date value is year/month/day, and the parts are reversed into day-month-year.
		String[] parts = dateStr.substring(start, end).trim().split("/");

		return parts[2] + "-" + parts[1] + "-" + parts[0];
	}

	/**
	 * Creates a unique string that can be used to associates the build string
	 * of a sub set of the master builds
	 *
	 * @return A unique string that denotes the build version of this source
	 */
	public static String getTagString() {
		// For revision 1.67 the pattern gives Build-527-Date-, and the date is appended after
		// formatting.
		Object[] arguments = { getBuild() };
		String retSTR = MessageFormat.format(BUILD_STR_FMT, arguments)
				+ getBuildDate();
		String subBuild = getSubBuild();

		if (subBuild.length() != 0) {
			retSTR += "-Sub-Build-" + subBuild;
		}

		return retSTR;
	}

	/**
	 * Creates a unique string that can be used to associates the build string
	 * of a sub set of the master builds, NOT DATE SECTION
	 *
	 * @return A unique string that denotes the build version of this source
	 */
	public static String getTagStringNoDate() {
		Object[] arguments = { getBuild() };
		String retSTR = MessageFormat.format(BUILD_STR_NODATE_FMT, arguments);
		String subBuild = getSubBuild();

		if (subBuild.length() != 0) {
			retSTR += "-Sub-Build-" + subBuild;
		}

		return retSTR;
	}

	/**
	 * Returns the version
	 *
	 * @return The version string
	 */
	public static String getMajorVersion() {
		return MAJOR_VERSION;
	}

}
