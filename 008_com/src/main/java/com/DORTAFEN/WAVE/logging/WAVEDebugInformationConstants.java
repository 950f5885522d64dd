/*
 * Defines only public static final String constants and no methods or mutable state: each is a
 * fixed key name, laid out in groups for the server and its distribution, services and BTS parts,
 * then the workstation, the WAVE database and the z/VM system. Because every value is a
 * compile-time constant, Java copies it into each class that reads it, so changing a value means
 * recompiling those classes as well.
 */
package com.DORTAFEN.WAVE.logging;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * No constructor is declared, so Java supplies a public no-argument one; instances carry nothing,
 * and callers only read the static constants.
 */
@Copyright("Licensed Materials - Property of Acme Systems 0000-XX0 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class WAVEDebugInformationConstants {

					
	/**
	 * Each group opens with a constant whose value ends in DebugInfo, followed by the keys listed
	 * after it; this first group runs through BTS_COMMON_BUILD.
	 */
	public static final String WAVESRV_DEBUG_INFO = "WAVESRVDebugInfo";
	public static final String KERNEL_VERSION = "KernelVersion";
	public static final String DISTRIBUTION_INFO = "DistributionInfo";
	public static final String DISTRIBUTION_ISSUE = "DistributionIssue";
	public static final String DISTRIBUTION_RELEASE = "DistributionRelease";
	public static final String DISTRIBUTION_SUSE_RELEASE = "SuSURelease";
	public static final String DISTRIBUTION_REDHAT_RELEASE = "RedHatRelease";
	public static final String DISTRIBUTION_REDHAT_VERSION = "RedHatVersion";
	public static final String DISTRIBUTION_DEBIAN_RELEASE = "DebianRelease";
	public static final String DISTRIBUTION_DEBIAN_VERSION = "DebianVersion";
	public static final String DISTRIBUTION_FEDORA_RELASE = "FedoraRelease";
	public static final String NFS_STATUS = "NFSStatus";
	public static final String JAVA_VERSION = "JavaVersion";
	public static final String APACHE_CTL_VERSION = "ApacheCTLVersion";
	public static final String HTTPD_VERSION = "HTTPDVersion";
	public static final String APACHE2_VERSION = "Apache2Version";
	public static final String APACHE_VERSION = "ApacheVersion";
	public static final String APACHE_STATUS = "ApacheStatus";
	public static final String MYSQL_VERSION = "MySQLVersion";
	public static final String FILE_SYSTEM_STATUS = "FileSystemStatus";
	public static final String NETSTAT_PORTS = "NetstatPorts";
	/**
	 * Its value extends that of NETSTAT_PORTS, so the two keys differ only when matched exactly,
	 * not by prefix.
	 */
	public static final String NETSTAT_PORTS_LOCAL = "NetstatPortsLocal";
	public static final String BTS_DATA = "BTSData";
	public static final String BTS_VERSION = "BTSVersion";
	public static final String BTS_BUILD = "BTSBuild";
	public static final String BTS_COMMON_VERSION = "BTSCommonVersion";
	public static final String BTS_COMMON_BUILD = "BTSCommonBuild";
	/**
	 * The workstation group: every value here starts with Workstation.
	 */
	public static final String WORKSTATION_DEBUG_INFO = "WorkstationDebugInfo";
	public static final String WORKSTATION_JAVA_VERION = "WorkstationJavaVersion";
	public static final String WORKSTATION_JAVA_VENDOR = "WorkstationJavaVendor";
	public static final String WORKSTATION_OS = "WorkstationOS";
	public static final String WORKSTATION_ENV = "WorkstationEnv";
	public static final String WORKSTATION_GUI_VERSION= "WorkstationGUIVersion";
	public static final String WORKSTATION_COMMON_VERSION= "WorkstationCommonVersion";
	/**
	 * The database group; WAVE_DB_VERSION's value is just DBVersion, without the WAVEDB prefix
	 * shared by the two keys above it.
	 */
	public static final String WAVE_DEBUG_INFO = "WAVEDebugInfo";
	public static final String WAVE_DB_DEBUG_INFO = "WAVEDBDebugInfo";
	public static final String WAVE_DB_DUMP = "WAVEDBDump";
	public static final String WAVE_DB_VERSION = "DBVersion";
	
	/**
	 * The z/VM system group: each value starts with zVMSystem, except ZVMSYSTEM_FTP_AVAILABLE.
	 */
	public static final String ZVMSYSTEM_DEBUG_INFO = "zVMSystemDebugInfo";
	public static final String ZVMSYSTEM_NAME = "zVMSystemName";
	public static final String ZVMSYSTEM_STATUS = "zVMSystemStatus";
	public static final String ZVMSYSTEM_API_LEVEL = "zVMSystemAPILevel";
	public static final String ZVMSYSTEM_DIRMAINT_LEVEL = "zVMSystemDIRMAINTLevel";
	public static final String ZVMSYSTEM_DIRMAINT_STATUS = "zVMSystemDIRMAINTStatus";
	public static final String ZVMSYSTEM_FTP_STATUS = "zVMSystemFTPStatus";
	public static final String ZVMSYSTEM_SERVICE_MACHINE_VERSION = "zVMSystemServiceMachineVersion";
	public static final String ZVMSYSTEM_SERVICE_MACHINE_STATUS = "zVMSystemServiceMachineStatus";
	public static final String ZVMSYSTEM_CP_LEVEL = "zVMSystemCPLevel";
	public static final String ZVMSYSTEM_CPUID = "zVMSystemCPUID";
	public static final String ZVMSYSTEM_CPU_NUMBER = "zVMSystemCPUNumber";
	public static final String ZVMSYSTEM_LISTENING_PORTS = "zVMSystemListeningPorts";
	/**
	 * The value is PortAvailable, so code that picks this group's keys out by the zVMSystem prefix
	 * would not match it.
	 */
	public static final String ZVMSYSTEM_FTP_AVAILABLE = "PortAvailable";
	public static final String ZVMSYSTEM_CMS_LEVEL = "zVMSystemCMSLevel";
	public static final String ZVMSYSTEM_NETSTAT_LEVEL = "zVMSystemNetstatLevel";
}
