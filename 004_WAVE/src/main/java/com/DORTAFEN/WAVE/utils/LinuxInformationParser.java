/*
 * Turns the text output of Linux system commands into row structures. Colon-separated volume-group
 * lines become maps keyed by the VG_* names, and df-style filesystem tables become string vectors
 * laid out by the FS_*_COL_ID positions. Both parsers split the input on newlines and go line by
 * line, skipping noise lines or filling gaps with placeholders. The volume-group parser returns
 * null on a malformed line and an empty list when there are no groups, so callers must treat those
 * two results differently.
 */
package com.DORTAFEN.WAVE.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@Copyright(value = { "Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd." })
public class LinuxInformationParser {

  public static final String FS_DEVICE_COL_NAME = "Device";
  public static final String FS_SIZE_COL_NAME = "Size (GB)";
  public static final String FS_USED_COL_NAME = "Used (GB)";
  public static final String FS_FREE_COL_NAME = "Free (GB)";
  public static final String FS_MOUNT_POINT_COL_NAME = "Mount Point";
  public static final String FS_STATUS_COL_NAME = "Status (Capacity)";
  public static final String VG_NAME_COL_NAME = "VG Name";
  public static final String VG_PV_NUMBER = "PV Number";
  public static final String VG_TOT_SIZE_KB = "Total Size";
  public static final String VG_TOT_FREE_KB = "Total Free";

  public static final int FS_DEVICE_COL_ID = 0;
  public static final int FS_TYPE_COL_ID = 1;
  public static final int FS_SIZE_COL_ID = 2;
  public static final int FS_USED_COL_ID = 3;
  public static final int FS_FREE_COL_ID = 4;
  public static final int FS_MOUNT_COL_ID = 5;
  public static final int FS_USED_PRCT_COL_ID = 6;

  public static final String ROUTE_IFACE_ID = "ROUTE_IFACE";
  public static final String ROUTE_DEST_ID = "ROUTE_DEST";
  public static final String ROUTE_GW_ID = "ROUTE_GW";
  public static final String ROUTE_FLAGS_ID = "ROUTE_FLAGS";
  public static final String ROUTE_REF_ID = "ROUTE_REF";
  public static final String ROUTE_USE_ID = "ROUTE_USE";
  public static final String ROUTE_METRIC_ID = "ROUTE_METRIC";
  public static final String ROUTE_MASK_ID = "ROUTE_MASK";

  public static final String GET_NETWORK_INFO_DEVICE = "Net_DEVICE";
  public static final String GET_NETWORK_INFO_MAC = "Net_MAC";
  public static final String GET_NETWORK_INFO_IP = "Net_IP";
  public static final String GET_NETWORK_INFO_STATUS = "Net_STATUS";
  public static final String GET_NETWORK_INFO_BASE_DEVICE = "Net_BASE_DEVICE";

  public static List<HashMap<String, Object>> parseLinuxLVMVolumeGroupInformation(String vgInfo) {
    List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
    // vgInfo must be non-null. If the "No volume groups found" message appears anywhere, the
    // result is an empty list rather than null.
    if (vgInfo.trim().indexOf("No volume groups found") != -1) {
      return retBuf;
    }
    if (vgInfo.trim().length() > 0) {
      String[] vgLines = vgInfo.split("\n");
      for (int i = 0; i < vgLines.length; i++) {
        // Blank lines and warning lines starting with these prefixes are skipped, so they never
        // reach the 16-field check below and cause a null result.
        if (vgLines[i].trim().length() == 0 || vgLines[i].trim().startsWith("Found duplicate") || vgLines[i].trim().startsWith("Couldn't find")) {
          continue;
        }
        String[] tmpLineSplit = vgLines[i].trim().split(":");
        // A single short line discards every row parsed so far and returns null.
        if (tmpLineSplit.length < 16) {
          // parsing error
          return null;
        }
        HashMap<String, Object> tmpMap = new HashMap<String, Object>();
        tmpMap.put(VG_NAME_COL_NAME, tmpLineSplit[0]);
        tmpMap.put(VG_PV_NUMBER, tmpLineSplit[9]);
        // Each total is field 13 or field 15 multiplied by field 12, with field 12 truncated to an
        // int. For example, 4096 and 2559 give "10481664". Widening to long before the multiply
        // keeps large counts from overflowing int.
        double peSize = Double.parseDouble(tmpLineSplit[12]);
        int vgTotSize = Integer.parseInt(tmpLineSplit[13]);
        int vgTotFree = Integer.parseInt(tmpLineSplit[15]);
        tmpMap.put(VG_TOT_SIZE_KB, Long.toString((long) vgTotSize * (int) peSize));
        tmpMap.put(VG_TOT_FREE_KB, Long.toString((long) vgTotFree * (int) peSize));
        retBuf.add(tmpMap);
      }
    }
    return retBuf;
  }

  // The first line is taken as a header and skipped. Each row becomes a seven-entry vector whose
  // sizes are reformatted by Double.toString, so "1024" is stored as "1024.0".
  public static List<Vector<String>> parseFileSystemInformation(String dfAOuput) {
    List<Vector<String>> retBuf = new ArrayList<Vector<String>>();
    String[] FSLines = dfAOuput.split("\n");
    FSLines = WAVEstr.clean(FSLines);
    String[] lineDet;

    for (int i = 1; i < FSLines.length; i++) {
      // Fields are split on single spaces, so columns must be separated by exactly one space at
      // this point. Any run of spaces would shift the columns.
      lineDet = FSLines[i].split(" ");
      String device;
      String typeStr;
      String sizeStr;
      String usedStr;
      String freeStr;
      String usedPercentStr;
      String mount;
      // A full row has six or more fields. Index 5 holds the use percentage, and the optional
      // seventh field is the mount point, which defaults to "N/A".
      if (lineDet.length >= 6) {
        device = lineDet[0];
        typeStr = lineDet[1];
        sizeStr = lineDet[2];
        usedStr = lineDet[3];
        freeStr = lineDet[4];
        usedPercentStr = lineDet[5];
        mount = lineDet.length > 6 ? lineDet[6] : "N/A";
      }
      else {
        // With fewer than six fields, the device name sits alone on its line and its columns
        // follow on the next line. Advancing i consumes that second line so the outer loop does
        // not parse it again.
        device = lineDet[0];
        // Single FS is split into 2 lines
        i++;
        if (i >= FSLines.length) {
          // single line. no type
          sizeStr = "-1";
          typeStr = "N/A";
          usedStr = "-1";
          freeStr = "-1";
          usedPercentStr = "0";
          mount = "N/A";
        }
        else {
          // next line
          lineDet = FSLines[i].split(" ");
          // The continuation line has no device column, so every field shifts one place left. It
          // must hold at least six fields.
          typeStr = lineDet[0];
          sizeStr = lineDet[1];
          usedStr = lineDet[2];
          freeStr = lineDet[3];
          usedPercentStr = lineDet[4];
          mount = lineDet[5];
        }
      }
      // Any value containing "-" (a dash placeholder or a negative number) becomes 0 before
      // parsing. Any other non-numeric text makes Double.valueOf throw NumberFormatException.
      if (sizeStr.indexOf("-") != -1) {
        sizeStr = "0";
      }
      if (usedStr.indexOf("-") != -1) {
        usedStr = "0";
      }
      if (freeStr.indexOf("-") != -1) {
        freeStr = "0";
      }
      Double size = Double.valueOf(sizeStr);
      Double used = Double.valueOf(usedStr);
      Double free = Double.valueOf(freeStr);
      if (usedPercentStr.indexOf("-") != -1) {
        usedPercentStr = "0";
      }
      // The percent sign and everything after it are dropped, so "45%" is stored as "45".
      if (usedPercentStr.indexOf("%") != -1) {
        usedPercentStr = usedPercentStr.substring(0, usedPercentStr.indexOf("%"));
      }
      Vector<String> rowData = new Vector<String>();
      // Vector.add(index, value) requires index <= size, so these adds must stay in the ascending
      // order of the FS_*_COL_ID values, 0 through 6.
      rowData.add(FS_DEVICE_COL_ID, device);
      rowData.add(FS_TYPE_COL_ID, typeStr);
      rowData.add(FS_SIZE_COL_ID, size.toString());
      rowData.add(FS_USED_COL_ID, used.toString());
      rowData.add(FS_FREE_COL_ID, free.toString());
      rowData.add(FS_MOUNT_COL_ID, mount);
      rowData.add(FS_USED_PRCT_COL_ID, usedPercentStr);
      retBuf.add(rowData);
    }
    return retBuf;
  }

}
