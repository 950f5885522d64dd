package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: A map of authorized commands that can be run on the RHEL7 distro
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapRHEL7 extends AuthorizedLnxCmdMapRHEL{
	/**
	 * Description: This class is the authorized command map for RHEL 7
	 */		
	public AuthorizedLnxCmdMapRHEL7()
	{
		super();
	}

	/**
	 * Description: Update the map with the authorized commands
	 */		
	@Override
	protected void updateCommandsMap()
	{		
		super.updateCommandsMap();
		addCmdParam("btrfs","f resize max *");
		addCmdParam("btrfs","device add *");
		addCmdParam("e2fsck","*");
		// host? matches a single character, so host0 to host9 are accepted in both places of the
		// path.
		addCmdParam("grep","-ci npiv /sys/bus/ccw/drivers/zfcp/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/host?/fc_host/host?/port_type");
		addCmdParam("grep","-ic y /sys/module/zfcp/parameters/allow_lun_scan");
		addCmdParam("ip","*");
		// The waveclone unit is copied from WAVECLOS.RHEL7, set to 644 and root ownership, then
		// reenabled. rm -f lets it be removed even when it is absent.
		addCmdParam("cmsfscp","-d /dev/dasd[a-z]  -i WAVECLOS.RHEL7 /etc/systemd/system/waveclone.service");
		addCmdParam("cmsfscp","-d /dev/dasd[a-z][a-z]  -i WAVECLOS.RHEL7 /etc/systemd/system/waveclone.service");
		addCmdParam("chmod","644 /etc/systemd/system/waveclone.service");
		addCmdParam("cat","/proc/net/route");
		// The Java escape stores root\:root, with one backslash before the colon.
		addCmdParam("chown","root\\:root /etc/systemd/system/waveclone.service");
		addCmdParam("mkfs.ext4","*");
		addCmdParam("mkfs.btrfs","*");
		addCmdParam("mkfs.xfs","*");
		addCmdParam("xfs_growfs","*");
		addCmdParam("rm","-f /etc/systemd/system/waveclone.service");
		addCmdParam("systemctl","reenable waveclone.service");
		addCmdParam("systemctl","enable multipathd");
		addCmdParam("systemctl","disable multipathd");
		addCmdParam("tee","/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/port_rescan");
	}
	
	/**
     * Description: Update the privileged command map with WAVE server, database and/or install specific commands that are not needed for the standard lifecycle of the product
     */		
	@Override
	void updateWAVESRVCommandsMap()
	{
		// This replaces the parent method without calling super. systemctl with mariadb takes the
		// place of the init.d scripts, and the my.cnf source has no .rh part.
		addWAVESRVCmdParam("systemctl", "start mariadb");
		addWAVESRVCmdParam("systemctl", "stop mariadb");
		addWAVESRVCmdParam("systemctl", "is-active mariadb");
		addWAVESRVCmdParam("systemctl", "start WAVEBackgroundServices");
		addWAVESRVCmdParam("systemctl", "stop WAVEBackgroundServices");
		addWAVESRVCmdParam("systemctl", "is-active WAVEBackgroundServices");
		addWAVESRVCmdParam("cp","--preserve=timestamps -f /usr/wave/install/my.cnf.PostGA2SP5 /etc/my.cnf");
	}
}
