/*
 * Extends the SLES map for SLES10, whose updateCommandsMap override is the one the inherited
 * constructor runs, adding SLES10-only entries after the shared SLES ones.
 */
package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: A map of authorized commands that can be run on the SLES10 distro
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapSLES10 extends AuthorizedLnxCmdMapSLES{
	/**
	 * Description: This class is the authorized command map for SLES10
	 */		
	public AuthorizedLnxCmdMapSLES10()
	{
		// The SLES constructor called here fills all four lists and dispatches to this class's
		// updateCommandsMap.
		super();
	}

	/**
	 * Description: Update the map with the authorized commands
	 */		
	@Override
	protected void updateCommandsMap()
	{		
		// Adds the shared SLES entries first; without this call only the SLES10 extras below would
		// be listed.
		super.updateCommandsMap();
		addCmdParam("cat","/etc/sysconfig/network/ifcfg-qeth-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		// Copies a file from a DASD into /tmp under a zfcp hwcfg name, with one entry for
		// one-letter and one for two-letter device names.
		addCmdParam("cmsfscp","-d /dev/dasd[a-z]  -i ZFCPHWCG.SLES10 /tmp/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("cmsfscp","-d /dev/dasd[a-z][a-z]  -i ZFCPHWCG.SLES10 /tmp/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("e2fsck","*");
		// Moves the .WAVE file, which the tee -a entry below appends to, over the live hwcfg-zfcp
		// file.
		addCmdParam("mv","-f  /etc/sysconfig/hardware/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].WAVE /etc/sysconfig/hardware/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("rm","-f /etc/sysconfig/hardware/hwcfg-qeth-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("rm","-f /etc/sysconfig/network/ifcfg-qeth-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("rm","-f /etc/sysconfig/hardware/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("rm","-f /tmp/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/group");
		addCmdParam("tee","/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/online");	
		addCmdParam("tee","/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/port_add");
		addCmdParam("tee","-a /etc/sysconfig/hardware/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].WAVE");	
		addCmdParam("tee","/etc/sysconfig/hardware/hwcfg-zfcp-bus-ccw-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]");
		// udevsettle accepts any timeout value, while the other udev and vconfig entries here are
		// fixed strings.
		addCmdParam("udevsettle","--timeout=*");
		addCmdParam("vconfig","set_name_type VLAN_PLUS_VID_NO_PAD");
		addCmdParam("udevtrigger","--verbose");
		addCmdParam("udevinfo","-q all -n /dev/*");
	}
}
