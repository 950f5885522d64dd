package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

@Copyright("Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class ConnectionTozVMServiceMachine
{
  // Return Code protocol with Servicemachine Request
  static public final Integer RC_ENDED_OK = Integer.valueOf(0);
  static public final Integer RC_ENDED_ERROR = Integer.valueOf(8);
  // Return Subcode protocol with Servicemachine Request
  static public final Integer RS_NONE = Integer.valueOf(0);

  protected ConnectionTozVMAPI APIConn;


  /**
   * Every request here uses the short port except the spool purge, which uses the long port.
   */
  protected int serviceMachineShortPort;
  protected int serviceMachineLongPort;

  public UnifiedExternalReturnObject<String> getCPUIndicateLoad(String token, String requestor)
  {
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineShortPort, "SYSTEM_INDICATE", "");
  }

  public UnifiedExternalReturnObject<HashMap<String, String>> getUniqueDeviceIDs(String token, String requestor, String APIServerVersion)
  {
    UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject();

    String cmd;
    if (SYSTEM_VERSIONS.isVM62andUP(APIServerVersion))
      cmd = "SYSTEM_QUERY_HARDWARE_UNIQUE6";
    else {
      cmd = "SYSTEM_QUERY_HARDWARE_UNIQUE";
    }

    // The call defaults to OK. If the service machine returns no lines, the result is OK with an
    // empty map.
    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(null);

    // The short port selects between the pre-6.2 and 6.2+ command names above.
    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, cmd, "");

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }
    HashMap retMap = new HashMap();
    String currCUAddress = "";

    Iterator lineI = ((List)retBuf.getReturnData()).iterator();
    int lineIndex = -1;
    boolean foundBadCUAddress = false;
    String tmpLine = "";
    // One Matcher is reset for each line instead of being created again.
    Matcher matcher = WAVEstr.ALPHANUM_DOT_STRING_PATTERN.matcher("");
    boolean isHWCompMode = WAVEParametersManager.getInstance().getParameterBoolean("HW_CompMode");
    while (lineI.hasNext()) {
      lineIndex++;

      tmpLine = (String)lineI.next();

      // Zero bytes become the byte of '0', and every other byte is copied as is. Both conversions
      // use the platform-default charset.
      if (isHWCompMode)
      {
        // Replace NUL bytes with the character '0'
        byte[] tmpLineBytes = tmpLine.getBytes();
        byte[] finalLineBytes = new byte[tmpLineBytes.length];
        for (int i = 0; i < tmpLineBytes.length; i++)
        {
          byte tmpByte = tmpLineBytes[i];
          if (tmpByte == 0)
          {
            tmpByte = "0".getBytes()[0];
          }

          finalLineBytes[i] = tmpByte;
        }
        tmpLine = new String(finalLineBytes);
      }

      // While a header line has failed the pattern, the indented device lines under it are
      // skipped. A 3390 device in that group fails the whole call with RC 8 and no data. The first
      // non-indented line ends the group, logs why it was skipped, and is then handled as a new
      // header below.
      if (foundBadCUAddress)
      {
        if (tmpLine.startsWith(" "))
        {
          if (tmpLine.contains("ID: 3390")) {
            WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that contains DASD will not be processed. CU NED is " + currCUAddress + ".  One device attached" + " to this CU is: " + tmpLine, 9);

            retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_NONE.intValue());
            retObject.setReturnData(null);
            return retObject;
          }

          // A log is written only when the skipped device line is the last line. Otherwise the
          // group is reported when the next header arrives.
          if (lineI.hasNext()) {
            continue;
          }
          WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain DASD will not be processed. CU NED is " + currCUAddress + ".  One device attached" + " to this CU is: " + tmpLine, 9);

          continue;
        }

        // lineIndex - 1 is never negative here, because the flag can only be set after at least
        // one line has been read.
        String prevLine = (String)((List)retBuf.getReturnData()).get(lineIndex - 1);
        if (prevLine.startsWith(" ")) {
          WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain DASD will not be processed. CU NED is " + currCUAddress + ".  One device attached" + " to this CU is: " + prevLine, 9);
        }
        else
        {
          WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain any devices will not be processed. CU NED is " + currCUAddress + ". ", 9);
        }

        foundBadCUAddress = false;
      }

      matcher.reset(tmpLine);
      // A non-indented line is a control-unit header. It becomes the current CU even when it fails
      // the pattern, so the skip logs can name it.
      if (!(tmpLine.startsWith(" "))) {
        if (!(matcher.matches())) {
          foundBadCUAddress = true;
          if (!(lineI.hasNext())) {
            WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain any devices will not be processed.  CU NED is " + tmpLine + ". ", 9);
          }

        }

        currCUAddress = tmpLine.trim();
      }
      else if (matcher.matches())
      {
        tmpLine = tmpLine.trim().toUpperCase();

        // The line is trimmed and upper-cased first. The device is the text from index 7 up to the
        // first space, so the line needs at least 7 characters before that space. For example, if
        // the first space is at index 11, the device is characters 7 to 10. TYPE:, ID:, UNIT: and
        // SERIAL must all be present and in that order, or substring throws.
        String device = tmpLine.substring(7, tmpLine.indexOf(" ")).trim();
        String type = tmpLine.substring(tmpLine.indexOf("TYPE:") + 5, tmpLine.indexOf("ID:")).trim();
        // The unit is not trimmed, so any spaces between the unit value and SERIAL stay in the map
        // value.
        String unit = tmpLine.substring(tmpLine.indexOf("UNIT: ") + 6, tmpLine.indexOf("SERIAL"));

        if (type.contains("220"))
        {
          unit = device;
        }

        // This runs after the type-220 rule and overrides it, so the unit becomes "<system
        // name>.<device>".
        if ((currCUAddress.contains("IBMVM")) || (type.contains("210")))
        {
          String sysName = this.APIConn.getAPISystemName();
          unit = "" + sysName + "." + device;
        }

        // The value is "<CU line>.<unit>". A device that appears twice keeps the entry from its
        // last line.
        retMap.put(device, currCUAddress + "." + unit);
      }
      else
      {
        WAVEDebug.debugMsg(getClass().getName(), "Got invalid data in WAVEDEV for device", 5);
      }
    }

    retObject.setReturnData(retMap);

    return retObject;
  }

  public UnifiedExternalReturnObject<String> zVMsystemGetSpoolDetails(String token, String requestor)
  {
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineShortPort, "SYSTEM_QUERY_SPOOL", "");
  }

  public UnifiedExternalReturnObject<List<String>> zVMSystemQueryCPOWN(String token, String requestor)
  {
    return commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "SYSTEM_QUERY_ZVM_DISKS", "");
  }

  public UnifiedExternalReturnObject<String> zVMsystemSFPURGERCommand(String token, String requestor, String type)
  {
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineLongPort, "SYSTEM_PURGE_SPOOL", type);
  }

  public UnifiedExternalReturnObject<String> getCPUUtilizationPERFKITforSystem(String token, String requestor, String perfMacName)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);

    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);

    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);
    Integer RS_PERFKIT_PROC_SAMP_DISABLE = Integer.valueOf(6);
    Integer RS_PERFKIT_USER_SAMP_DISABLE = Integer.valueOf(7);
    Integer RS_PERFKIT_PROC_USER_SAMP_DISABLE = Integer.valueOf(8);
    Integer RS_PERFKIT_DATA_INCOMPLETE = Integer.valueOf(9);

    UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "SYSTEM_UTILITIZATION_PERFKIT", perfMacName);

    // -2 marks a failure to get a reply at all. This keeps it apart from RC 8, which means the
    // service machine answered with an error.
    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    // A reply of exactly one line is treated as the monitor being down, before any line is
    // examined.
    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    String fullLine = null;
    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      fullLine = (String)itrRetBuf.next();
      // Only the first space-separated token of each cleaned line is compared with the message
      // ids. The checks run in order, and the first line that matches decides the result.
      String[] line = WAVEstr.clean(fullLine).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXCPU494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      // Lines without FCXCPU495I are skipped. The first line that has it ends the scan with RC 8.
      if (fullLine.indexOf("FCXCPU495I") == -1) {
        continue;
      }
      // Both PROC and USER must be tested before either one alone, or the combined subcode could
      // never be chosen.
      if ((fullLine.indexOf("PROC") != -1) && (fullLine.indexOf("USER") != -1)) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_PROC_USER_SAMP_DISABLE.intValue());
        retObject.setReturnData(null);
      }
      else if (fullLine.indexOf("PROC") != -1) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_PROC_SAMP_DISABLE.intValue());
        retObject.setReturnData(null);
      }
      else if (fullLine.indexOf("USER") != -1) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_USER_SAMP_DISABLE.intValue());
        retObject.setReturnData(null);
      }
      else {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DATA_INCOMPLETE.intValue());
      }

      retObject.setReturnData(null);

      return retObject;
    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    // On success the whole reply is returned as one string, with lines joined by "\n".
    retObject.setReturnData(WAVEstr.listStringToString((List)retBuf.getReturnData(), "\n"));
    return retObject;
  }

  public UnifiedExternalReturnObject<String> getCPUUtilizationESAMONforSystem(String token, String requestor)
  {
    UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "SYSTEM_UTILITIZATION_ESAMON", "");

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    List buf = (List)retBuf.getReturnData();

    // An empty reply, or a single empty line, is RC 8. The joined text is still returned as data
    // in that case.
    if ((buf.size() == 0) || ((buf.size() == 1) && (((String)buf.get(0)).length() == 0)))
    {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_NONE.intValue());
      retObject.setReturnData(WAVEstr.listStringToString(buf, "\n"));
    } else {
      retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
      retObject.setReturnData(WAVEstr.listStringToString(buf, "\n"));
    }

    return retObject;
  }

  public UnifiedExternalReturnObject<List<String>> getCPUUtilizationPERFKITforAllUsers(String token, String requestor, String perfMacName)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);

    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);

    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);

    UnifiedExternalReturnObject retObject = new UnifiedExternalReturnObject();

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "GUEST_ALL_UTILITIZATION_PERFKIT", perfMacName);

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    // As for the system report, a single-line reply maps to the down subcode before any scanning.
    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      String[] line = WAVEstr.clean((String)itrRetBuf.next()).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXUSR494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    // On success the raw line list from the service machine is returned unchanged.
    retObject.setReturnData(retBuf.getReturnData());
    return retObject;
  }

  public UnifiedExternalReturnObject<List<String>> getCPUUtilizationESAMONforUsers(String token, String requestor, String userName)
  {
    // A null or empty user name is sent as "*".
    if ((userName == null) || (userName.length() == 0)) {
      userName = "*";
    }

    return commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "GUEST_UTILITIZATION_ESAMON", userName);
  }

  public UnifiedExternalReturnObject<List<String>> getCPUUtilizationPERFKITforSingleUser(String token, String requestor, String perfMacName, String userName)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);
    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);
    Integer RS_USER_NOT_LOGGED_ON = Integer.valueOf(3);
    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);

    UnifiedExternalReturnObject retObject = new UnifiedExternalReturnObject();

    // The two request arguments are joined with a single space.
    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "GUEST_UTILITIZATION_PERFKIT", perfMacName + " " + userName);

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      String[] line = WAVEstr.clean((String)itrRetBuf.next()).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      // This id maps to the user-not-logged-on subcode (3), which only this method reports.
      if (line[0].trim().equalsIgnoreCase("FCXPEV350E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_USER_NOT_LOGGED_ON.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXUSR494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(retBuf.getReturnData());
    return retObject;
  }

  public UnifiedExternalReturnObject<List<String>> getUsersConfiguration(String token, String requestor, String perfMacName, String APIServerVersion, boolean shouldGetVM62Reoprt)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);
    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);
    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);

    UnifiedExternalReturnObject retObject = new UnifiedExternalReturnObject();

    String cmd;
    // The flag forces the 6.2+ report even when the server version is older.
    if ((SYSTEM_VERSIONS.isVM62andUP(APIServerVersion)) || (shouldGetVM62Reoprt))
    {
      cmd = "GUEST_QUERY_CONFIGURATION_PERFKIT6";
    }
    else {
      cmd = "GUEST_QUERY_CONFIGURATION_PERFKIT";
    }

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, cmd, perfMacName);

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      String[] line = WAVEstr.clean((String)itrRetBuf.next()).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXUSR494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(retBuf.getReturnData());
    return retObject;
  }

  public UnifiedExternalReturnObject<String> zVMSystemGetPageDetails(String token, String requestor)
  {
    // The command text is passed as the request argument rather than left empty as in the other
    // system queries.
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineShortPort, "SYSTEM_QUERY_PAGE", "CP Q ALLOC PAGE");
  }

  public UnifiedExternalReturnObject<Boolean> shutdownSystem(String token, String requestor, String zVmSystemName, String shutdownInterval, String extraParams)

  {
    // The request goes out on the short port, and no reply data is read back. The arguments are
    // joined with single spaces.
    return commandThroughServiceMachineNoAnswer(token, requestor, this.serviceMachineShortPort, "SYSTEM_SHUTDOWN", zVmSystemName + " " + shutdownInterval + " " + extraParams);
  }
}
