/*
 * Builds version and build tag strings from the constants below and prints one of them, chosen by
 * a single command-line flag. The build number is the second dot-separated part of the revision
 * token plus BASE_BUILD_NUM, and an optional third part becomes a sub-build suffix. The date token
 * is reordered into dash-separated form. The public getters differ only in which of these pieces
 * they join.
 */
package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.MessageFormat;

@PassReseterBuildStringGen.Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PassReseterBuildStringGen {
	/*
	 * 
	 * Put in these fields the version number of the major version.
	 * format example: 1.1.x 
	 * x = major
	 * 
	 * Put in BUILD_DATE the build date
	 * 
	 * Put in BUILD_REVISION the build version
	 * 
	 */
	
	private static final int BASE_BUILD_NUM = 320;
	private static final String MAJOR_VERSION = "1.1.0";
	private static final String MAJOR_VERSION_STR = "Version 1.1.0";
	private static final String BUILD_DATE = "$Date: 2014/02/11 16:03:14 $";
	/**
	 * getBuild and getSubBuild take the text between the first and second spaces, here 1.6, so the
	 * build is 6 + 320 = 326 with no sub-build; a value such as 1.6.2 would add sub-build 2.
	 */
	private static final String BUILD_REVISION = "$" + "$Revision: 1.6 $$";
	/**
	 * MessageFormat fills {0} with the build number as an integer, giving Build-326-Date-, to
	 * which getTagString appends getBuildDate.
	 */
	private static final String BUILD_STR_FMT = "Build-{0,number,integer}-Date-";
	private static final String BUILD_STR_NODATE_FMT = "Build-{0,number,integer}";
	
	/**
	 * No argument and -date both print the dated tag; -version, -major and -build print the other
	 * forms, and anything else prints an error line.
	 */
	public static void main(String[] args){
		if (args.length == 0){
			System.out.println(PassReseterBuildStringGen.getTagString());
		}else if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))){
			System.out.println(PassReseterBuildStringGen.getMajorBuildString());
		}else if ((args.length == 1) && (args[0].equalsIgnoreCase("-major"))){
			System.out.println(PassReseterBuildStringGen.getMajorVersion());
		}else if ((args.length == 1) && (args[0].equalsIgnoreCase("-build"))){
			System.out.println(PassReseterBuildStringGen.getTagStringNoDate());
		}else if ((args.length == 1) && (args[0].equalsIgnoreCase("-date"))){
			System.out.println(PassReseterBuildStringGen.getTagString());
		}else{
			System.out.println("error entering paramtere");
		}
	}

	/**
	 * Gives Version 1.1.0 Build 326 for the revision above, with a dot and the sub-build appended
	 * only when the revision has a third part.
	 */
	public static String getMajorBuildString(){
		String retSTR = MAJOR_VERSION_STR+" Build "+Integer.toString(getBuild());
		String subBuild = PassReseterBuildStringGen.getSubBuild();
		if (subBuild.length() > 0){
			retSTR = retSTR +"."+ subBuild;
		}
		return retSTR; 
	}
	/**
	 * Expects the token between the first two spaces to have at least two dot-separated parts, the
	 * second numeric; otherwise substring, the array index or the Integer parse throws.
	 */
	private static int getBuild(){
		String rev = PassReseterBuildStringGen.BUILD_REVISION;
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ",rev.indexOf(" ")+1);
		rev = rev.substring(start,end).trim();
		rev = rev.split("\\.")[1];
		Integer I = new Integer(rev);
		return I+PassReseterBuildStringGen.BASE_BUILD_NUM;
	}
	
	private static String getSubBuild(){
		String rev = PassReseterBuildStringGen.BUILD_REVISION;
		int start = rev.indexOf(" ");
		int end = rev.indexOf(" ",rev.indexOf(" ")+1);
		rev = rev.substring(start,end).trim();
		String[] revNums = rev.split("\\.");
		String subRev = "";
		if (revNums.length >2 ){
			subRev = revNums[2];
		}
		return subRev;
	}
	/**
	 * Splits the token between the first two spaces at slashes and reverses the three parts, so
	 * A/B/C becomes C-B-A.
	 */
	private static String getBuildDate(){
		String dateStr = PassReseterBuildStringGen.BUILD_DATE;
		int start = dateStr.indexOf(" ");
		int end = dateStr.indexOf(" ",dateStr.indexOf(" ")+1);
		String parts[] = dateStr.substring(start,end).trim().split("/");
		return parts[2]+"-"+parts[1]+"-"+parts[0];
	}
	
	public static String getTagString(){
		Object[] arguments = {
				 getBuild()
		};
		String retSTR = MessageFormat.format(PassReseterBuildStringGen.BUILD_STR_FMT,arguments)+PassReseterBuildStringGen.getBuildDate();
		String subBuild = PassReseterBuildStringGen.getSubBuild();
		if (subBuild.length() != 0){
			retSTR =retSTR +"-Sub-Build-"+ subBuild;
		}
		return retSTR;
	}

	public static String getMajorVersion(){
		return PassReseterBuildStringGen.MAJOR_VERSION;
	}
	/**
	 * Same as getTagString but without the date, for example Build-326.
	 */
	public static String getTagStringNoDate(){
		Object[] arguments = {
				 getBuild()
		};
		String retSTR = MessageFormat.format(PassReseterBuildStringGen.BUILD_STR_NODATE_FMT,arguments);
		String subBuild = PassReseterBuildStringGen.getSubBuild();
		if (subBuild.length() != 0){
			retSTR =retSTR +"-Sub-Build-"+ subBuild;
		}
		return retSTR;
	}
	
	/**
	 * CLASS retention keeps the annotation in the class file but does not make it readable through
	 * reflection at run time.
	 */
	@Retention(RetentionPolicy.CLASS)
	@Target({ElementType.TYPE})
	public @interface Copyright{
		String value();
	}
}
