/*
 * Builds the Ubuntu authorization lists directly on the base map rather than on a SLES map. The
 * constructor fills the general list and the elevated list and calls an empty script-list method;
 * the server-side list is left empty. Subclasses that override updateCommandsMap have it run from
 * this constructor.
 */
package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class AuthorizedLnxCmdMapUbuntu extends AuthorizedLnxCmdMap {

	/**
	 * The three updates run in this order after super(); an overriding updateCommandsMap in a
	 * subclass runs here, before that subclass's own field initializers.
	 */
	public AuthorizedLnxCmdMapUbuntu() {
		super();
		updateCommandsMap();
		updateScriptMap();
		updateElevatedCommandsMap();
	}

	/**
	 * Left empty, so Ubuntu hosts get no server-side entries from this class.
	 */
	@Override
	void updateWAVESRVCommandsMap() {
		
	}

	/**
	 * No superclass call, so the general list holds only the entries below.
	 */
	@Override
	protected void updateCommandsMap() {
		// Begin Fixed Commands
		addCmdParam("chzdev", "*");
		
		addCmdParam("znetconf", "*");
		
		addCmdParam("tee", "/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/online");
		
		addCmdParam("ifdown", "*");
		
		addCmdParam("ifup", "*");
		
		addCmdParam("btrfs", "f resize max *");
		
		addCmdParam("btrfs", "device add *");
		
		addCmdParam("grep", "-ci npiv /sys/bus/ccw/drivers/zfcp/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/host?/fc_host/host?/port_type");
		
		addCmdParam("grep", "-ic y /sys/module/zfcp/parameters/allow_lun_scan");
		
		addCmdParam("ip", "*");
		
		// The mount point is fixed; the one- and two-letter device forms each have a plain and an
		// "-a" variant, and fusermount and umount both have entries for unmounting it.
		addCmdParam("cmsfs-fuse", "/dev/dasd[a-z] /usr/wave/wavedisk");
		
		addCmdParam("cmsfs-fuse", "/dev/dasd[a-z][a-z] /usr/wave/wavedisk");
		
		addCmdParam("cmsfs-fuse", "-a /dev/dasd[a-z] /usr/wave/wavedisk");
		
		addCmdParam("cmsfs-fuse", "-a /dev/dasd[a-z][a-z] /usr/wave/wavedisk");
		
		addCmdParam("fusermount", "-u /usr/wave/wavedisk");
		
		addCmdParam("chmod", "644 /etc/systemd/system/waveclone.service");
		
		addCmdParam("cat", "/proc/net/route");
		
		addCmdParam("chown", "root\\:root /etc/systemd/system/waveclone.service");
		
		// Unlike the SLES12 list, these patterns keep "/dev/" in the device argument.
		addCmdParam("mkfs.ext4", "* /dev/*");
		
		addCmdParam("mkfs.btrfs", "/dev/*");
		
		addCmdParam("mkfs.xfs", "* /dev/*");
		
		addCmdParam("xfs_growfs", "/dev/*");

		addCmdParam("rm", "-f /etc/systemd/system/waveclone.service");
		
		// Listed without "-f", unlike the waveclone.service removal above.
		addCmdParam("rm", "/etc/udev/rules.d/41-qeth-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		
		addCmdParam("systemctl", "reenable waveclone.service");
		
		addCmdParam("systemctl", "enable multipathd");
		addCmdParam("systemctl", "disable multipathd");

		addCmdParam("tee", "/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/port_rescan");
		addCmdParam("tee", "/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/port_add");
		
		addCmdParam("umount", "/usr/wave/wavedisk");
	
		// End Fixed Commands
	}

	@Override
	void updateScriptMap() {
		
	}

	/**
	 * Every copy source lies under /usr/wave/wavedisk, the mount point used by the cmsfs-fuse
	 * entries.
	 */
	@Override
	void updateElevatedCommandsMap() {
		addElevatedCmdParam("cp", "-f /usr/wave/wavedisk/WAVELOAD.SCRIPT /usr/wave/waveload");
		addElevatedCmdParam("cp", "-f /usr/wave/wavedisk/WAVEDATA.SCRIPT /usr/wave/wavedata");
		addElevatedCmdParam("cp", "-f /usr/wave/wavedisk/WAVECLOS.UBUNTU16 /etc/systemd/system/waveclone.service");
		addElevatedCmdParam("cp", "-f /usr/wave/wavedisk/WAVECLON.SCRIPT /etc/init.d/waveclone");
		addElevatedCmdParam("useradd", "-d /usr/wave -s /bin/bash WAVEuser");
	}

}
