/*
 * Builds the SLES allow-lists by passing fixed command names and parameter strings to the
 * inherited add methods. The constructor fills four lists in a set order: ordinary commands,
 * scripts, elevated commands, then server and database commands. Because it calls overridable
 * methods, a subclass such as SLES10 that overrides updateCommandsMap has its version run from
 * here, before the subclass constructor body. Parameter strings spell variable parts as bracket
 * classes or '*', so file names whose index can have different widths each need their own entry.
 */
package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: A map of authorized commands that can be run on the SLES distro
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapSLES extends AuthorizedLnxCmdMap{
	/**
	 * Description: This class is the authorized command map for SLESxx
	 */		
	public AuthorizedLnxCmdMapSLES()
	{
		// These calls run during construction, so a subclass override executes before that
		// subclass's own fields are set; overrides should only call the add methods.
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
    * Description: Update the privileged command map with WAVE server, database and/or install specific commands that are not needed for the standard lifecycle of the product
    */		
	@Override
	void updateWAVESRVCommandsMap()
	{
		// Start, stop and status for the background services and mysql init scripts, plus one
		// config copy; unlike the RHEL map, the script is named mysql and the source config file
		// has no .rh in its name.
		addWAVESRVCmdParam("/etc/init.d/WAVEBackgroundServices","stop");
		addWAVESRVCmdParam("/etc/init.d/WAVEBackgroundServices","start");
		addWAVESRVCmdParam("/etc/init.d/WAVEBackgroundServices","status");
		addWAVESRVCmdParam("/etc/init.d/mysql","start");
		addWAVESRVCmdParam("/etc/init.d/mysql","stop");
		addWAVESRVCmdParam("/etc/init.d/mysql","status");
		addWAVESRVCmdParam("cp","--preserve=timestamps -f /usr/wave/install/my.cnf.PostGA2SP5 /etc/my.cnf");
	}		

	/**
	 * Description: Update the map with the authorized commands
	 */		
	@Override
	protected void updateCommandsMap()
	{
		// Saves an ethN config as an .orig copy under /usr/wave; the four entries cover an
		// interface index of one to four digits, so ifcfg-eth12 fits the second, [0-9][0-9],
		// entry.
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-eth[0-9] /usr/wave/ifcfg-qeth-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].orig");
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-eth[0-9][0-9] /usr/wave/ifcfg-qeth-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].orig");
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-eth[0-9][0-9][0-9] /usr/wave/ifcfg-qeth-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].orig");
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-eth[0-9][0-9][0-9][0-9] /usr/wave/ifcfg-qeth-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].orig");
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-vlan[0-9] /usr/wave/ifcfg-vlan[0-9]");
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-vlan[0-9][0-9] /usr/wave/ifcfg-vlan[0-9][0-9]");
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-vlan[0-9][0-9][0-9] /usr/wave/ifcfg-vlan[0-9][0-9][0-9]");
		addCmdParam("cp","/etc/sysconfig/network/ifcfg-vlan[0-9][0-9][0-9][0-9] /usr/wave/ifcfg-vlan[0-9][0-9][0-9][0-9]");
		addCmdParam("cat","/boot/zipl/bootmap");
		addCmdParam("grep","-c '^default' /etc/sysconfig/network/routes");
		// Moves a .new config over the live ethN file with -f, again with one entry per index
		// width.
		addCmdParam("mv","-f /etc/sysconfig/network/ifcfg-eth[0-9].new /etc/sysconfig/network/ifcfg-eth[0-9]");
		addCmdParam("mv","-f /etc/sysconfig/network/ifcfg-eth[0-9][0-9].new /etc/sysconfig/network/ifcfg-eth[0-9][0-9]");
		addCmdParam("mv","-f /etc/sysconfig/network/ifcfg-eth[0-9][0-9][0-9].new /etc/sysconfig/network/ifcfg-eth[0-9][0-9][0-9]");
		addCmdParam("mv","-f /etc/sysconfig/network/ifcfg-eth[0-9][0-9][0-9][0-9].new /etc/sysconfig/network/ifcfg-eth[0-9][0-9][0-9][0-9]");
		addCmdParam("dasd_configure","*");
		// The overwrite and append (-a) forms of tee on the same zfcp rules file are separate
		// entries, so each form must be listed.
		addCmdParam("tee","/etc/udev/rules.d/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		addCmdParam("tee","-a /etc/udev/rules.d/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		addCmdParam("tee","-a /boot/zipl/active_devices.txt");
		addCmdParam("tee","-a /etc/sysconfig/network/routes");
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/portname");	
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/online");	
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/layer2");
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/recover");
		addCmdParam("tee","/etc/sysconfig/hardware/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("qeth_configure","*");
		addCmdParam("ip","*");
		addCmdParam("rm","-f /etc/udev/rules.d/[0-9][0-9]-qeth-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		addCmdParam("rm","-f /etc/udev/rules.d/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		addCmdParam("rm","-f /tmp/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		addCmdParam("partprobe", "/dev/*");
		addCmdParam("rpm", "-qi e2fsprogs");
	}
	
	/**
	 * Description: Update the map with the authorized privileged commands
	 */		
	@Override
	void updateElevatedCommandsMap()
	{
		 // These go to the elevated list, not the ordinary one; each cmsfscp file is listed once
		 // for one-letter and once for two-letter DASD names such as dasda and dasdaa.
		 addElevatedCmdParam("useradd", "-d /usr/wave -s /bin/sh WAVEuser");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i WAVELOAD.SCRIPT /usr/wave/waveload");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i WAVELOAD.SCRIPT /usr/wave/waveload");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i WAVEDATA.SCRIPT /usr/wave/wavedata");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i WAVEDATA.SCRIPT /usr/wave/wavedata");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i WAVECLON.SCRIPT /etc/init.d/waveclone");
		 addElevatedCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i WAVECLON.SCRIPT /etc/init.d/waveclone");
	}	
}
