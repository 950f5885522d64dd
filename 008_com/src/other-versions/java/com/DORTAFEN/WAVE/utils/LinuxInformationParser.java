package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.Exceptions.WAVEInvalidLinuxInformationException;
import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * LinuxInformationParser parses the output of commands run on the Linux OS
 * and returns the information in data structures that can then be provided
 * to the presentation layer piece by piece.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class LinuxInformationParser {

	public static final String FS_DEVICE_COL_NAME = "Device";
	public static final String FS_SIZE_COL_NAME = "Size(GB)";
	public static final String FS_USED_COL_NAME = "Used (GB)";
	public static final String FS_FREE_COL_NAME = "Free (GB)";
	public static final String FS_MOUNT_POINT_COL_NAME = "Mount Point";
	public static final String FS_STATUS_COL_NAME = "Status (Capacity)";

	/**
	 * Parameters strings for lvm volume group map.
	 * 
	 */
	public static final String VG_NAME_COL_NAME = "VG Name";
	public static final String VG_PV_NUMBER = "PV Number";
	public static final String VG_TOT_SIZE_KB = "Total Size";
	public static final String VG_TOT_FREE_KB = "Total Free";

	/**
	 * Parses the colon separated output of the VGDISPLAY command string.
	 * 
	 * @param vgInfo
	 *            the command output
	 * @return one map per volume group, or null if a line has too few fields
	 */
	public static List<HashMap<String, Object>> parseLinuxLVMVolumeGroupInformation(
			String vgInfo) {
		List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();

		// This is checked first, so output reporting no volume groups yields an empty list rather
		// than null.
		if (vgInfo.trim().indexOf("No volume groups found") != -1) {
			// no volume group information, return empty
			return retBuf;
		}

		if (vgInfo.trim().length() > 0) {
			// has information
			String vgLines[] = vgInfo.split("\n");
			for (int i = 0; i < vgLines.length; i++) {
				// Blank lines and warning lines are skipped so they never reach the field count
				// check.
				if (vgLines[i].trim().length() == 0) {
					continue;
				} else if (vgLines[i].trim().startsWith("Found duplicate")) {
					continue;
				} else if (vgLines[i].trim().startsWith("Couldn't find")) {
					continue;
				}
				String[] tmpLineSplit = vgLines[i].trim().split(":");
				// At least 16 colon-separated fields are needed because indexes 9, 12, 13 and 15
				// are read. One short line makes the whole result null, not just that entry.
				if (tmpLineSplit.length < 16) {
					// bad parm
					return null;
				}

				HashMap<String, Object> tmpMap = new HashMap<String, Object>();
				tmpMap.put(VG_NAME_COL_NAME, tmpLineSplit[0]);
				tmpMap.put(VG_PV_NUMBER, tmpLineSplit[9]);

				double peSize = Double.parseDouble(tmpLineSplit[12]);
				int vgTotSize = Integer.parseInt(tmpLineSplit[13]);
				int vgTotFree = Integer.parseInt(tmpLineSplit[15]);

				// Each total is the extent count times the extent size, with the size cut to an
				// int first. For example, 2559 extents of 4096.0 give "10481664", and a size of
				// 4096.5 counts as 4096.
				tmpMap.put(VG_TOT_SIZE_KB,
						Long.toString(((long) vgTotSize * (int) peSize)));
				tmpMap.put(VG_TOT_FREE_KB,
						Long.toString(((long) vgTotFree * (int) peSize)));
				retBuf.add(tmpMap);
			}
		}

		return retBuf;
	}

	/**
	 * Obtains the file system information from the df -a output. The device
	 * name may be on its own line with the remaining columns on the next line,
	 * so both layouts are handled.
	 * 
	 * @param dfAOuput
	 *            the command output
	 * @return one row per file system
	 */
	public static List<Vector<String>> parseFileSystemInformation(
			String dfAOuput) {
		List<Vector<String>> retBuf = new ArrayList<Vector<String>>();
		String[] FSLines = dfAOuput.split("\n");
		FSLines = WAVEstr.clean(FSLines);

		// The loop starts at 1 because index 0 is the header row.
		for (int i = 1; i < FSLines.length; i++) {
			String device;
			String size;
			String used;
			String free;
			String percentUsed;
			String mountPoint;
			String fileSystemType;

			String[] lineDet = FSLines[i].split(" ");
			if (lineDet.length >= 6) {
				// everything in one line

				device = lineDet[0];
				fileSystemType = lineDet[1];
				size = lineDet[2];
				used = lineDet[3];
				free = lineDet[4];
				percentUsed = lineDet[5];
				mountPoint = lineDet.length > 6 ? lineDet[6] : "N/A";
			} else {
				// A line with fewer than 6 fields holds only the device name. The remaining
				// columns are read from the next line, which is consumed by advancing i.
				device = lineDet[0];
				// next line
				i++;
				if (i >= FSLines.length) {
					// no more lines.
					size = "-1";
					fileSystemType = "N/A";
					used = "-1";
					free = "-1";
					percentUsed = "0";
					mountPoint = "N/A";
				} else {
					lineDet = FSLines[i].split(" ");
					fileSystemType = lineDet[0];
					size = lineDet[1];
					used = lineDet[2];
					free = lineDet[3];
					percentUsed = lineDet[4];
					mountPoint = lineDet[5];
				}
			}
			// Size fields must be numeric, because Double.valueOf throws NumberFormatException,
			// which is not caught here.
			Double mySize = Double.valueOf(size);
			Double myUsed = Double.valueOf(used);
			Double myFree = Double.valueOf(free);
			// A dash percentage becomes 0, and otherwise the % sign is stripped, so "42%" becomes
			// "42".
			if (percentUsed.indexOf("-") != -1)
				percentUsed = "0";
			if (percentUsed.indexOf("%") != -1) {
				percentUsed = percentUsed.substring(0, percentUsed
						.indexOf("%"));
			}

			// The row order (device, type, size, used, free, mount point, percent) differs from
			// the order the columns are read in.
			Vector<String> rowData = new Vector<String>();
			rowData.add(device);
			rowData.add(fileSystemType);
			rowData.add(mySize.toString());
			rowData.add(myUsed.toString());
			rowData.add(myFree.toString());
			rowData.add(mountPoint);
			rowData.add(percentUsed);

			retBuf.add(rowData);
		}

		return retBuf;
	}

	/**
	 * Parses the output of the route command, for example:
	 * 
	 * Kernel IP routing table
	 * Destination Gateway Genmask Flags Metric Ref Use Iface 192.168.210.0 *
	 * 255.255.255.0 U 0 0 0 enccw0.0.d000 default 192.168.210.1 0.0.0.0 UG 0 0
	 * 0 enccw0.0.d000
	 * 
	 * @param routeOuput
	 * @return a list of vectors that represent each individual route in the
	 *         route table.
	 * @throws WAVEInvalidLinuxInformationException
	 */
	public static List<Vector<String>> parseRouteInformation(String routeOuput)
			throws WAVEInvalidLinuxInformationException {
		List<Vector<String>> retBuf = new ArrayList<Vector<String>>();

		try {
			String[] routeLines = routeOuput.split("\n");
			routeLines = WAVEstr.clean(routeLines);

			// The loop starts at 2 to skip the title line and the column header line shown in the
			// example above.
			for (int i = 2; i < routeLines.length; i++) {
				String currLine = routeLines[i];
				String[] currLineData = currLine.split(" ");

				Vector<String> routeData = new Vector<String>();
				routeData.add(currLineData[0]);
				routeData.add(currLineData[1]);
				routeData.add(currLineData[2]);
				routeData.add(currLineData[3]);
				routeData.add(currLineData[4]);
				routeData.add(currLineData[5]);
				routeData.add(currLineData[6]);
				routeData.add(currLineData[7]);

				retBuf.add(routeData);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			throw new WAVEInvalidLinuxInformationException(routeOuput);
		}

		return retBuf;
	}
}
