/*
 * Adds entries to the inherited SLES authorization lists for systemd-based hosts. The server-side
 * list gets service control and one config copy; the general list gets disk, filesystem, zfcp and
 * boot-config commands. Each call pairs a command name with one allowed parameter string, so a
 * command appears once per allowed form.
 */
package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  "
+ "All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with IBM Corp.")
public class AuthorizedLnxCmdMapSLES12 extends AuthorizedLnxCmdMapSLES {


	
	/**
	 * The superclass version of this method is not invoked here, so this override adds only these
	 * seven server-side entries.
	 */
	@Override
	void updateWAVESRVCommandsMap() {
		// Start, stop and status are separate entries for the same service; any other verb, such
		// as restart, is not listed.
		addWAVESRVCmdParam("systemctl", "start mysql");
		
		addWAVESRVCmdParam("systemctl", "stop mysql");
		
		addWAVESRVCmdParam("systemctl", "is-active mysql");
		
		addWAVESRVCmdParam("systemctl", "start WAVEBackgroundServices");
		
		addWAVESRVCmdParam("systemctl", "stop WAVEBackgroundServices");
		
		addWAVESRVCmdParam("systemctl", "is-active WAVEBackgroundServices");
		
		// Flags, source and target are all fixed in this entry, with no wildcard part.
		addWAVESRVCmdParam("cp", "--preserve=timestamps -f /usr/wave/install/my.cnf.PostGA2SP5 /etc/my.cnf");
		
		
	}


	
		/**
		 * Calls the superclass first so the inherited SLES entries stay in the general list and
		 * these are added after them.
		 */
		@Override
		protected void updateCommandsMap() {
			super.updateCommandsMap();
			/***** Begin Fixed Strings *****/

			//General btrfs
			addCmdParam("btrfs", "f resize max *");
			//Btrfs device add
			addCmdParam("btrfs", "device add *");
			// A bare "*" puts no fixed text on the arguments here and for the mkfs and xfs_growfs
			// entries, unlike the Ubuntu list, whose patterns keep "/dev/".
			addCmdParam("e2fsck", "*");
			
			// Each pair of entries differs only in one versus two letters after "/dev/dasd";
			// change both when editing either.
			addCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i WAVECLOS.SLES12 /etc/systemd/system/waveclone.service");
			addCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i WAVECLOS.SLES12 /etc/systemd/system/waveclone.service");
			addCmdParam("cmsfscp", "-d /dev/dasd[a-z]  -i ZFCPHWCG.SLES12 /tmp/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
			addCmdParam("cmsfscp", "-d /dev/dasd[a-z][a-z]  -i ZFCPHWCG.SLES12 /tmp/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
			addCmdParam("chmod", "644 /etc/systemd/system/waveclone.service");
			// The Java escape stores a backslash before the colon, the same form the Ubuntu list
			// uses.
			addCmdParam("chown", "root\\:root /etc/systemd/system/waveclone.service");
			addCmdParam("cat", "/proc/net/route");
			addCmdParam("grep", "-ci npiv /sys/bus/ccw/drivers/zfcp/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/host?/fc_host/host?/port_type");
			addCmdParam("grep", "-ic y /sys/module/zfcp/parameters/allow_lun_scan");

			addCmdParam("mkfs.ext4", "*");
			addCmdParam("mkfs.btrfs", "*");
			addCmdParam("mkfs.xfs", "*");
			addCmdParam("xfs_growfs", "*");
			addCmdParam("grep", "0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f] /boot/zipl/active_devices.txt");
			addCmdParam("cat", "/boot/zipl/config");
			addCmdParam("cat", "/boot/grub2/grub.cfg");
			
			addCmdParam("rm", "-f /etc/systemd/system/waveclone.service");
			
			addCmdParam("systemctl", "reenable waveclone.service");
			addCmdParam("systemctl", "enable boot.lvm");
			addCmdParam("systemctl", "disable boot.lvm");
			addCmdParam("systemctl", "enable multipathd");
			addCmdParam("systemctl", "disable multipathd");

			addCmdParam("tee", "/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/port_rescan");
			addCmdParam("tee", "/sys/bus/ccw/devices/0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f]/port_add");
			
		}

	}
