/*
 * Builds version strings from two version-control keyword constants and prints the one picked by a
 * command-line flag. getBuild reads the minor revision number and adds a base count, while
 * getBuildDate reorders the date keyword's slash-separated fields. The public getters join these
 * with the fixed major version, and they reparse the constants on every call.
 */
package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.MessageFormat;

@DBUpdateBuildStringGen.Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DBUpdateBuildStringGen {

	/*
	 * BUILD_DATE and BUILD_REVISION hold version-control keyword tags.
	 * When a new release is published, change the Major Version and also
	 * the BASE_BUILD_NUM to continue the build numbering on the new release line.
	 */
	private static final int BASE_BUILD_NUM = 449;
	private static final String MAJOR_VERSION = "Version 1.1.0";
	private static final String BUILD_DATE = "$Date: 2014/08/26 14:55:47 $";
	private static final String BUILD_REVISION = "$$Revision: 1.78 $$";

	/**
	 * The integer style of MessageFormat follows the default locale, so a build number above 999
	 * may print with grouping separators.
	 */
	private static final String BUILD_STR_FMT = "Build-{0,number,integer}-Date-";
	private static final String BUILD_STR_NODATE_FMT = "Build-{0,number,integer}";

	/**
	 * Takes no argument or exactly one flag, matched case-insensitively; any other input prints an
	 * error message.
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
			// The -date flag gives the same output as running with no arguments.
			System.out.println(getTagString());
		} else
			System.out.println("error entering paramtere");
	}

	public static String getMajorBuildString() {
		return MAJOR_VERSION + " Build " + Integer.toString(getBuild());
	}

	private static int getBuild() {
		/*
		 * takes the minor part of the revision tag and adds the base build number,
		 * e.g. Revision: 1.78 ==> 78 + BASE_BUILD_NUM
		 */
		String rev = BUILD_REVISION;
		// Works on the text between the first two spaces: "$$Revision: 1.78 $$" yields " 1.78",
		// which is trimmed to "1.78".
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ", rev.indexOf(" ") + 1);
		rev = rev.substring(start, end).trim();
		// For "1.78" this gives "78", so the build is 78 + 449 = 527.
		rev = rev.split("\\.")[1]; // <---second element removing major version (major version is the first element)
		Integer revision = Integer.valueOf(rev);
		return (revision.intValue() + BASE_BUILD_NUM);
	}

	private static String getBuildDate() {
		String dateStr = BUILD_DATE;
		int start = dateStr.indexOf(" ");
		int end = dateStr.indexOf(" ", dateStr.indexOf(" ") + 1);
		dateStr = dateStr.substring(start, end).trim();
		String[] parts = dateStr.split("/");
		// Reverses the field order, so a yyyy/MM/dd keyword value becomes dd-MM-yyyy.
		return parts[2] + "-" + parts[1] + "-" + parts[0];

	}


	public static String getMajorVersion(){
		return MAJOR_VERSION;
	}

	public static String getTagString() {
		Object[] arguments = { getBuild() };
		return MessageFormat.format(BUILD_STR_FMT, arguments) + getBuildDate();
	}

	public static String getTagStringNoDate() {
		Object[] arguments = { getBuild() };
		String retSTR = MessageFormat.format(BUILD_STR_NODATE_FMT, arguments);
		return retSTR;
	}

	@Target(value = { ElementType.TYPE })
	@Retention(value = RetentionPolicy.CLASS)
	public static @interface Copyright {
		String value();
	}

}
