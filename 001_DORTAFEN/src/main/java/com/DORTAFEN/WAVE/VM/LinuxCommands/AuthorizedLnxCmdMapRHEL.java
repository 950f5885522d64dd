package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: A map of authorized commands that can be run on the RHEL distro
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapRHEL extends AuthorizedLnxCmdMap{
	/**
	 * Description: This class is the authorized command map for generic RHEL
	 */		
	public AuthorizedLnxCmdMapRHEL()
	{
		// The constructor fills every map in this order. The calls dispatch to subclass overrides,
		// so RHEL5, RHEL6 and RHEL7 entries are added here through super(). Those overrides run
		// before subclass fields are initialized, so they must not read them.
		updateCommandsMap();
		updateScriptMap();
		updateElevatedCommandsMap();
		updateWAVESRVCommandsMap();
	}
	
	 @Override
	 void updateScriptMap()
	 {
		 
	 }

	/**
	 * Description: Update the map with the authorized commands
	 */	
	@Override
	protected void updateCommandsMap()
	{
		addCmdParam("grep","'^GATEWAYDEV=' /etc/sysconfig/network");
		addCmdParam("grep","-c '^GATEWAYDEV=' /etc/sysconfig/network");
		addCmdParam("grep","-c '^GATEWAY=' /etc/sysconfig/network");
		// [0-9][0-9] stands for two digits, as in 70-persistent-net.rules. The cp entry below
		// copies that file to the same name with a .WAVE suffix.
		addCmdParam("cat","/etc/udev/rules.d/[0-9][0-9]-persistent-net.rules");
		addCmdParam("cat","/boot/bootmap");
		addCmdParam("znetconf","*");
		addCmdParam("tee","-a /etc/dasd.conf");
		addCmdParam("tee","-a /etc/zfcp.conf");
		// Device paths take a 0.0. bus ID with four hex digits, for example 0.0.0150. tee without
		// -a overwrites the sysfs attribute rather than appending to it.
		addCmdParam("tee","/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/online");
		addCmdParam("tee","/etc/udev/rules.d/[0-9][0-9]-persistent-net.rules");
		addCmdParam("tee","-a /etc/sysconfig/network");
		addCmdParam("tee","/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/port_add");
		addCmdParam("ifconfig","*");
		addCmdParam("cp","/etc/udev/rules.d/[0-9][0-9]-persistent-net.rules /etc/udev/rules.d/[0-9][0-9]-persistent-net.rules.WAVE");
		addCmdParam("ifdown","*");
		addCmdParam("rpm", "-qi e2fsprogs");
	}

    /**
     * Description: Update the privileged command map with WAVE server, database and/or install specific commands that are not needed for the standard lifecycle of the product
     */		
	@Override
	void updateWAVESRVCommandsMap()
	{
		addWAVESRVCmdParam("/etc/init.d/WAVEBackgroundServices","stop");
		addWAVESRVCmdParam("/etc/init.d/WAVEBackgroundServices","start");
		addWAVESRVCmdParam("/etc/init.d/WAVEBackgroundServices","status");
		addWAVESRVCmdParam("/etc/init.d/mysqld","start");
		addWAVESRVCmdParam("/etc/init.d/mysqld", "stop");
		addWAVESRVCmdParam("/etc/init.d/mysqld","status");
		// RHEL7 replaces this whole method, so these init.d entries and the my.cnf.rh source apply
		// to RHEL5 and RHEL6 only.
		addWAVESRVCmdParam("cp","--preserve=timestamps -f /usr/wave/install/my.cnf.rh.PostGA2SP5 /etc/my.cnf");
	}
	
	/**
	 * Description: Update the map with the authorized privileged commands
	 */		
	 @Override
	 void updateElevatedCommandsMap()
	 {
		 // Each cmsfscp source is listed twice: once for one-letter device names (dasda to dasdz)
		 // and once for two-letter names (dasdaa to dasdzz).
		 addElevatedCmdParam("useradd", "-d /usr/wave -s /bin/sh WAVEuser");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i WAVELOAD.SCRIPT /usr/wave/waveload");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i WAVELOAD.SCRIPT /usr/wave/waveload");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i WAVEDATA.SCRIPT /usr/wave/wavedata");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i WAVEDATA.SCRIPT /usr/wave/wavedata");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i WAVECLON.SCRIPT /etc/init.d/waveclone");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i WAVECLON.SCRIPT /etc/init.d/waveclone");
	 }	
	
	
}
