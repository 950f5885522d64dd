/*
 * Works out a host identifier by classifying the operating system from system properties, running
 * a platform command and parsing its output; nothing is cached, so each call runs the command
 * again. Windows takes a hex group from the second line of a directory listing of c:. Mac OS X,
 * Linux and other Unix systems scan ifconfig output, and HP-UX uses the first line of uname -i.
 * I/O failures and unknown platforms surface as TSLicenseRuntimeException with a localized
 * message.
 */
package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides capabilities of extracting host
 * system's identification.
 */
public final class HostIdExtractor
{

  // Class methods

  /**
   * Gets the unique host identifier of a computer.
   * Note that every time this method is called, it will get the host id
   * from the computer, instead of the stored value.
   *
   * @return String The host id.
   */
  public static String getHostId()
  {
        String hostId = null;
        
    String osType = System.getProperty("os.name");
    // Upper-casing with Locale.ENGLISH keeps the match stable under locales such as Turkish, where
    // the default case mapping of i differs.
    if (osType.toUpperCase(Locale.ENGLISH).indexOf("WINDOWS") != -1)
    {
      // Names with a 9 or an M go to the older family: Windows 98 or Windows ME become Windows 9x,
      // while Windows 10 becomes Windows NT.
      if (osType.indexOf("9") != -1 || osType.toUpperCase(Locale.ENGLISH).indexOf("M") != -1)
        osType = "Windows 9x";
      else
        osType = "Windows NT";
    }
    else
    {
      // Unix-like systems are recognised by a / file separator and a : path separator; anything
      // else is classed Other and rejected below.
      String file_separator = System.getProperty("file.separator");
      String path_separator = System.getProperty("path.separator");

      // Check if the operating system is Mac OSX.
      if (file_separator.equals("/") && path_separator.equals(":") &&
          (osType.toUpperCase(Locale.ENGLISH).indexOf("MAC") != -1))
      {
        osType = "MacOSX";
      }
      // Check if the operating system is HP UNIX.
      else if (file_separator.equals("/") && path_separator.equals(":") &&
          (osType.toUpperCase(Locale.ENGLISH).indexOf("HP-UX") != -1))
      {
        osType = "HP-UX";
      }
      // Check if the operating system is Linux.
      else if (file_separator.equals("/") && path_separator.equals(":") &&
          osType.toUpperCase(Locale.ENGLISH).indexOf("LINUX") != -1)
      {
        osType = "Linux";
      }
      else if (file_separator.equals("/") && path_separator.equals(":"))
      {
        osType = "Unix";
      }
      else
      {
        osType = "Other";
      }
    }

    if (osType.indexOf("Windows") != -1)
    {
      try
      {
        String command = "cmd /c dir c:";
        // command.com is used only for the 9x family.
        if (osType.equals("Windows NT"))
          command = "cmd /c dir c:";
        else
          command = "command.com /c dir c:";

        InputStream inputstream = null;
        try
        {
          inputstream = Runtime.getRuntime().exec(command).getInputStream();
        }
        catch(IOException e)
        {
          // This SecurityException is not an IOException, so it escapes the catch below instead of
          // becoming a TSLicenseRuntimeException.
          throw new SecurityException(e);
        }
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
        String tempValue = "";
        tempValue = bufferedreader.readLine();
        // Skips the first output line and keeps the second; if the output ends before the second
        // line, the lookup fails.
        if (tempValue != null)
          tempValue = bufferedreader.readLine();
        if (tempValue == null)
          throw new TSLicenseRuntimeException(TSLicensingResourceBundleWrapper
              .getSystemLicensingStringSafely("TSHostIDExtractor_ERROR"));
        tempValue = tempValue.trim();
        // Takes the first run of four hex digits, a dash and four hex digits, for example
        // 1A2B-3C4D; without a match hostId stays null.
        Matcher m = Pattern.compile("[a-fA-F0-9]{4}\\-[a-fA-F0-9]{4}").matcher(tempValue);
        if (m.find())
          hostId = tempValue.substring(m.start(),m.end());

        bufferedreader.close();
      }
      catch(IOException io)
      {
        throw new TSLicenseRuntimeException(TSLicensingResourceBundleWrapper
            .getSystemLicensingStringSafely("TSHostIDExtractor_ERROR"));
      }
    }
    else if (osType.equals("Other"))
    {
      throw new TSLicenseRuntimeException(TSLicensingResourceBundleWrapper
          .getSystemLicensingStringSafely("TSHostIDExtractor_ERROR"));
    }
    else
    {
      String command = "/sbin/ifconfig -a";
      try
      {
        // HP-UX reads uname -i; the other Unix-like types start with /sbin/ifconfig -a.
        if (osType.equals("HP-UX"))
          command = "uname -i";

        InputStream stream = null;
        stream = Runtime.getRuntime().exec(command).getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        if (osType.equals("MacOSX") || osType.equals("Linux") || osType.equals("Unix"))
        {
          String temp = null;
          // Stops at the first matching line or at the end of output; the text after the label, up
          // to any second occurrence of it, becomes the id.
          while (hostId == null)
          {
            temp = bufferedReader.readLine();
            if (temp == null)
              break;
            if ((osType.equals("MacOSX") || osType.equals("Unix")) && (temp.indexOf("ether") != -1))
              hostId = temp.split("ether")[1].trim();
            if (osType.equals("Linux") && (temp.indexOf("HWaddr") != -1))
              hostId = temp.split("HWaddr")[1].trim();
          }
          // If the first ifconfig run found nothing, the same scan is repeated on /bin/ifconfig
          // -a.
          if (hostId == null)
          {
            stream = Runtime.getRuntime().exec("/bin/ifconfig -a").getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            while (hostId == null)
            {
              temp = bufferedReader.readLine();
              if (temp == null)
                break;
              if ((osType.equals("MacOSX") || osType.equals("Unix")) && (temp.indexOf("ether") != -1))
                hostId = temp.split("ether")[1].trim();
              if (osType.equals("Linux") && (temp.indexOf("HWaddr") != -1))
                hostId = temp.split("HWaddr")[1].trim();
            }
          }
        }
        else
        {
          if (osType.equals("HP-UX"))
          {
            hostId = bufferedReader.readLine().trim();
            bufferedReader.close();
          }
          else
          {
            hostId = bufferedReader.readLine().trim();
            bufferedReader.close();
            hostId = hostId.toUpperCase(Locale.ENGLISH);
          }
        }
      }
      catch (IOException io)
      {
        throw new TSLicenseRuntimeException(TSLicensingResourceBundleWrapper
            .getSystemLicensingStringSafely("TSHostIDExtractor_ERROR"));
      }
    }

    // Every successful path ends here, so the id is upper-cased whatever its source; for example,
    // a1:b2 becomes A1:B2.
    return hostId.toUpperCase(Locale.ENGLISH);
  }

}
