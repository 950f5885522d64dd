/*
 * Provides IPv4 string helpers and host reachability checks. Most address methods pass their input
 * through getIpArr, which yields four trimmed octets in 0..255 or null, then either build a
 * derived dotted string or test the address; invalid input gives "" or false.
 * getNetworkForIPandMask and isPartOfNet combine an address and a mask with a bitwise AND on each
 * octet. ping runs the platform ping command chosen by the current OS from WAVEvariables,
 * isConnected delegates to it, and isListeningOnPort tries a TCP connect. Two helpers decode
 * hexadecimal strings into a dotted address and into flag letters.
 */
package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

@Copyright(value = { "Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd." })
public class Network {

  public static final Pattern IP4_ADDRESS_PATTERN = Pattern.compile("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$");
  // The bit values 1, 2, 4, 8, 16 and 32 pair by position with ROUTE_FLAGS_CHAR, so both arrays
  // must keep the same length and order.
  private static final int ROUTE_RTF_UP = Integer.parseInt("0001", 16);
  private static final int ROUTE_RTF_GATEWAY = Integer.parseInt("0002", 16);
  private static final int ROUTE_RTF_HOST = Integer.parseInt("0004", 16);
  private static final int ROUTE_RTF_REINSTATE = Integer.parseInt("0008", 16);
  private static final int ROUTE_RTF_DYNAMIC = Integer.parseInt("0010", 16);
  private static final int ROUTE_RTF_MODIFIED = Integer.parseInt("0020", 16);
  private static final int[] ROUTE_FLAGS_VALUE = { ROUTE_RTF_UP, ROUTE_RTF_GATEWAY, ROUTE_RTF_HOST, ROUTE_RTF_REINSTATE, ROUTE_RTF_DYNAMIC, ROUTE_RTF_MODIFIED };
  private static final String[] ROUTE_FLAGS_CHAR = { "U", "G", "H", "R", "D", "M" };

  /**
   * Get IP string and return IP 4 segments. Return null if IP is not valid
   */
  private static String[] getIpArr(String IP) {
    if (IP == null) {
      return null;
    }
    // The limit of 5 keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
    // rejected instead of passing as four.
    String[] ipArr = IP.trim().split("\\.", 5);
    if (ipArr.length != 4) {
      return null;
    }
    for (int i = 0; i < ipArr.length; i++) {
      // validate each segment
      int segment = WAVEconv.str2int(ipArr[i].trim());
      if (segment < 0 || segment > 255) {
        return null;
      }
      // The trimmed octets are stored back so callers can run Integer.parseInt on them directly.
      ipArr[i] = ipArr[i].trim();
    }
    return ipArr;
  }

  /**
   * takes host IP and builds invident Network mask *
   * 
   * @param IP
   * @return empty sting if IP is not valid
   */
  public static String buildNetmask(String IP) {
    String output = "";
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return "";
    }
    for (int i = 0; i < ipArr.length; i++) {
      int segmanetValue = Integer.parseInt(ipArr[i].trim());
      if (segmanetValue != 0) {
        if (i == 3) {
          if (segmanetValue < 128) {
            output += "0.";
          }
          else if (segmanetValue >= 128 && segmanetValue < 192) {
            output += "128.";
          }
          else if (segmanetValue >= 192 && segmanetValue < 224) {
            output += "192.";
          }
          else if (segmanetValue >= 224 && segmanetValue < 240) {
            output += "224.";
          }
          else if (segmanetValue >= 240 && segmanetValue < 248) {
            output += "240.";
          }
          else if (segmanetValue >= 248 && segmanetValue < 252) {
            output += "248.";
          }
          else {
            output += "252.";
          }
        }
        else {
          output += "255.";
        }
      }
      else {
        output += "0.";
      }
    }
    // Removes the dot added after the fourth octet.
    output = output.substring(0, output.length() - 1);
    return output;
  }

  /**
   * takes host IP and builds invident Broadcast IP *
   * 
   * @param IP
   * @return empty sting if IP is not valid
   */
  public static String buildBroadcast(String IP) {
    StringBuffer output = new StringBuffer();
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return "";
    }
    for (int i = 0; i < ipArr.length - 1; i++) {
      if (Integer.parseInt(ipArr[i].trim()) != 0) {
        output.append(ipArr[i]);
        output.append(".");
      }
      else {
        output.append("255.");
      }
    }
    output.append("255");
    return output.toString();
  }

  /**
   * takes host IP and builds invident Network IP *
   * 
   * @param IP
   * @return empty sting if IP is not valid
   */
  public static String buildNetwork(String IP) {
    StringBuffer output = new StringBuffer();
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return "";
    }
    for (int i = 0; i < ipArr.length - 1; i++) {
      output.append(ipArr[i].trim() + ".");
    }
    output.append("0");
    return output.toString();
  }

  /**
   * takes host IP and builds invident GW IP *
   * 
   * @param IP
   * @return empty sting if IP is not valid
   */
  public static String buildDefaultGW(String IP) {
    StringBuffer output = new StringBuffer();
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return "";
    }
    int SegmentNum = ipArr.length;
    for (int i = 0; i < SegmentNum - 1; i++) {
      output.append(ipArr[i]);
      output.append(".");
    }
    output.append("1");
    return output.toString();
  }

  /**
   * takes host IP and builds invident segment *
   * 
   * @param IP
   * @return empty sting if IP is not valid
   */
  public static String buildSegment(String IP) {
    String output = "";
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return "";
    }
    output = ipArr[0] + "." + ipArr[1] + "." + ipArr[2] + ".";
    if (Integer.parseInt(ipArr[2].trim()) == 0) {
      output = ipArr[0] + "." + ipArr[1] + ".";
      if (Integer.parseInt(ipArr[1].trim()) == 0) {
        output = ipArr[0] + ".";
      }
    }
    return output;
  }

  /**
   * validate if given IP is of network type *
   * 
   * @param IP
   * @return true if is a network, otherwise false
   */
  public static boolean isNetwork(String IP) {
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return false;
    }
    // getIpArr has already bounded every octet to 0..255, so only this first-octet test can reject
    // an address that parsed.
    if (WAVEconv.str2int(ipArr[0]) < 1) {
      return false;
    }
    for (int i = 0; i < ipArr.length; i++) {
      if (ipArr[i].trim().length() > 0 && WAVEconv.str2int(ipArr[i]) > 255) {
        return false;
      }
    }
    return true;
  }

  /**
   * validate if given IP is of host type *
   * 
   * @param IP
   * @return true if is a host, otherwise false
   */
  public static boolean isHost(String IP) {
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return false;
    }
    if (WAVEconv.str2int(ipArr[0]) < 1) {
      return false;
    }
    for (int i = 0; i < ipArr.length; i++) {
      if (WAVEconv.str2int(ipArr[i]) > 255) {
        return false;
      }
    }
    return true;
  }

  /**
   * validate if given IP is of broadcast type *
   * 
   * @param IP
   * @return true if is a broadcast, otherwise false
   */
  public static boolean isBroadcastorGW(String IP) {
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return false;
    }
    if (WAVEconv.str2int(ipArr[0]) < 1) {
      return false;
    }
    return true;
  }

  /**
   * validate if given IP is of Netmask type *
   * 
   * @param IP
   * @return true if is a Netmask, otherwise false
   */
  public static boolean isNetmask(String IP) {
    String[] ipArr = getIpArr(IP);
    if (ipArr == null) {
      return false;
    }
    if (WAVEconv.str2int(ipArr[0]) < 1) {
      return false;
    }
    int[] validNetmaskValuesINT = { 0, 128, 192, 224, 240, 248, 252, 254, 255 };
    boolean isNotValid = true;
    for (int i = 0; i < ipArr.length; i++) {
      int tmpSeg = WAVEconv.str2int(ipArr[i]);
      if (i == 3) {
        // last segment
        for (int j = 0; j < validNetmaskValuesINT.length - 2; j++) {
          if (isNotValid) {
            if (tmpSeg == validNetmaskValuesINT[j]) {
              isNotValid = false;
            }
          }
          else {
            break;
          }
        }
      }
      else {
        for (int j = 0; j < validNetmaskValuesINT.length; j++) {
          if (isNotValid) {
            if (tmpSeg == validNetmaskValuesINT[j]) {
              isNotValid = false;
            }
          }
          else {
            break;
          }
        }
      }
      if (isNotValid) {
        return false;
      }
      else {
        // Resets the flag so the next octet must find its own match.
        isNotValid = true;
      }
    }
    return true;
  }

  /**
   * Return true if IP is part of Network Netmask
   * 
   * @param IP
   * @param Network1
   * @param Netmask
   */
  public static boolean isPartOfNet(String IP, String Network1, String Netmask) {
    if (!isHost(IP)) { // check if IP is valid
      return false;
    }
    if (!isNetmask(Netmask)) { // check if Netmask is valid
      return false;
    }
    if (!isNetwork(Network1)) { // check if Network is valid
      return false;
    }
    String[] tmpIP = IP.split("\\.");
    String[] tmpNetwork = Network1.split("\\.");
    String[] tmpMask = Netmask.split("\\.");
    for (int i = 0; i < tmpIP.length; i++) {
      int currOctIP = Integer.parseInt(tmpIP[i].trim());
      int currOctNetwork = Integer.parseInt(tmpNetwork[i].trim());
      int currOctMask = Integer.parseInt(tmpMask[i].trim());
      if ((currOctIP & currOctMask) != (currOctNetwork & currOctMask)) {
        return false;
      }
    }
    return true;
  }

  /**
   * return true if server is listing on given port.
   * 
   * @param ip
   * @param port
   * @param timeout
   */
  public static boolean isListeningOnPort(String ip, int port, int timeout) {
    Socket socket = new Socket();
    try {
      // The timeout is in milliseconds. A refused connection, a timeout or an unresolvable host
      // throws, and the empty catch turns that into false. The finally block still closes the
      // socket after the successful return.
      socket.connect(new InetSocketAddress(ip, port), timeout);
      return true;
    } catch (Exception e) {
    } finally {
      if (socket.isConnected()) {
        try {
          socket.close();
        } catch (Exception e1) {
          WAVEDebug.debugMsg("Network.isListeningOnPort", "Error while closing socket.", WAVEDebug.DEBUG_LVL_ERROR);
          WAVEDebug.debugMsg(e1);
        }
      }
    }
    return false;
  }

  /**
   * return true if host is pinging successfully.
   * 
   * @param ip
   */
  public static boolean isConnected(String ip) {
    return ping(ip);
  }

  public static String getNetworkForIPandMask(String IP, String mask) {
    if (IP == null || mask == null || IP.trim().length() == 0 || mask.trim().length() == 0) {
      return "";
    }
    String[] ipParts = IP.split("\\.");
    String[] maskParts = mask.split("\\.");
    if (ipParts.length != 4 || maskParts.length != 4) {
      return "";
    }
    StringBuffer output = new StringBuffer();
    for (int cnt = 0; cnt < 4; cnt++) {
      int currIP = WAVEconv.str2int(ipParts[cnt]);
      int currMask = WAVEconv.str2int(maskParts[cnt]);
      // Negative parts are rejected, but values above 255 are cut to their low eight bits rather
      // than rejected.
      if (currIP < 0 || currMask < 0) {
        return "";
      }
      byte currIPbyte = (byte) (currIP & 0x000000FF);
      byte currMaskbyte = (byte) (currMask & 0x000000FF);
      byte outpart = (byte) (currIPbyte & currMaskbyte);
      if (output.length() > 0) {
        output.append(".");
      }
      output.append(outpart & 0xff);
    }
    return output.toString();
  }

  /**
   * return true if ip is pinging successfully.
   * 
   * @param ip
   */
  public static boolean ping(String ip) {
    String out = "";
    boolean isWindows = false;
    try {

      Process p = null;
      if (WAVEvariables.getInstance().getCurrentOS() == 'W') {
        isWindows = true;
        // On Windows, the output is read to the end before waitFor. The result is decided from
        // that lowercased text, not from the exit status.
        p = Runtime.getRuntime().exec("ping -n 1 -l 1 -a " + ip);
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = null;
        while ((line = stdInput.readLine()) != null) {
          out += line;
        }
        out = out.toLowerCase();
        stdInput.close();
        p.getInputStream().close();
        p.getOutputStream().close();
        p.getErrorStream().close();
      }
      else if (WAVEvariables.getInstance().getCurrentOS() == 'L' || WAVEvariables.getInstance().getCurrentOS() == 'M') {
        // On Linux and Mac, the exit status alone decides: 0 means a reply came back.
        p = Runtime.getRuntime().exec("ping -c 1 -s1 -n " + ip);
      }
      else {
        // Any other OS reaches the general catch below, which logs the exception and returns
        // false.
        throw new Exception("ping is not supported on current OS.");
      }
      int status = p.waitFor();
      if (isWindows) {
        p.destroy();
        p = null;
        // Output that contains "received = 0" or "unreachable" means failure. Any other text
        // counts as a reply.
        if (out.indexOf("received = 0") != -1 || out.indexOf("unreachable") != -1) {
          return false;
        }
        else {
          return true;
        }
      }
      if (status != 0) {
        p.destroy();
        p = null;
        return false;
      }
      else {
        p.destroy();
        p = null;
        return true;
      }
    } catch (InterruptedException e) {
      return false;
    } catch (Exception e) {
      WAVEDebug.debugMsg(e);
    }
    return false;
  }

  public static byte[] ipAddressToBytes(String ip) {
    String[] parts = ip.split("\\.");
    byte[] bytes = new byte[4];
    try {
      // Expects at most four parts. An out-of-range octet is only logged and is still stored, and
      // a non-numeric part stops parsing, leaving the remaining bytes at zero.
      for (int i = 0; i < parts.length; i++) {
        int p = Integer.parseInt(parts[i].trim());
        if (p < 0 || p > 255) {
          WAVEDebug.debugMsg("Network.ipAddressToBytes", "Error parsing IP", WAVEDebug.DEBUG_LVL_DEBUG);
        }
        // Maps 128..255 to the signed byte range, so 200 is stored as -56.
        bytes[i] = (byte) (p < 128 ? p : p - 256);
      }
    } catch (NumberFormatException nfe) {
      WAVEDebug.debugMsg("Network.ipAddressToBytes", "Error parsing IP", WAVEDebug.DEBUG_LVL_DEBUG);
    }
    return bytes;
  }

  public static String hexIpAddressToString(String hexIP) {
    String rc = "";
    if (hexIP.length() == 8) {
      for (int i = 0; i < 8; i += 2) {
        String octet = hexIP.substring(i, i + 2);
        if (rc.compareTo("") != 0) {
          rc += ".";
        }
        rc += Integer.parseInt(octet, 16);
      }
    }
    return rc;
  }

  public static String getRoutingFlagsChars(String flagsStr) {
    String rc = "";
    int flagInt = Integer.parseInt(flagsStr, 16);
    for (int i = 0; i < ROUTE_FLAGS_VALUE.length; i++) {
      int flag = ROUTE_FLAGS_VALUE[i];
      // A flag letter is added only when all of its bits are set. For example, "0003" gives "UG",
      // and bits above 0x20 add nothing.
      if ((flagInt & flag) == flag) {
        rc += ROUTE_FLAGS_CHAR[i];
      }
    }
    return rc;
  }

  public static int getNetMaskPrefix(String netMask) {
    int rc = 0;
    if (isNetmask(netMask)) {
      String[] arr = netMask.split("\\.");
      for (int i = 0; i < arr.length; i++) {
        int currPart = Integer.parseInt(arr[i]);
        for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
          if ((currPart & 0x01) == 0x01) {
            rc++;
          }
          currPart = currPart >> 1;
        }
      }
    }
    else {
      rc = -1;
    }
    return rc;
  }

}
