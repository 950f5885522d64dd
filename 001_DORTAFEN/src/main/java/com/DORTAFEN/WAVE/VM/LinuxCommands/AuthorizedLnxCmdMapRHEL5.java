package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: A map of authorized commands that can be run on the RHEL distro
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapRHEL5 extends AuthorizedLnxCmdMapRHEL{
	/**
	 * Description: This class is the authorized command map for RHEL5
	 */		
	public AuthorizedLnxCmdMapRHEL5()
	{
		// The parent constructor fills all maps, and it calls this class's updateCommandsMap.
		super();
	}

	/**
	 * Description: Update the map with the authorized commands
	 */	
	@Override
	protected void updateCommandsMap()
	{	
		// Parent entries come first. The lines below add the RHEL5 entries on top, including the
		// qeth group and per-device attributes under /sys/bus/ccwgroup.
		super.updateCommandsMap();
		addCmdParam("cat","/etc/modprobe.conf");
		addCmdParam("cat","/boot/bootmap");
		addCmdParam("cat","/boot/zipl/bootmap");
		addCmdParam("e2fsck","*");
		addCmdParam("tee","-a /etc/zfcp.conf");
		addCmdParam("tee","-a /etc/modprobe.conf");
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/group");
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/portname");	
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/online");	
		addCmdParam("tee","/sys/bus/ccwgroup/drivers/qeth/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/layer2");
		addCmdParam("udevsettle","--timeout=*");
		addCmdParam("udevinfo","-q all -n /dev/*");
	}
}
