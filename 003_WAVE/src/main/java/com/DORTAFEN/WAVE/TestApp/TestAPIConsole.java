/*
 * Command-line tool that reads flag arguments into fields and then runs a connection test against
 * a VM, either over the API or through a service machine. main builds the object, and the
 * constructor parses at once. main then echoes the uppercased arguments with the password masked
 * and may print the version. It then runs the test or prints usage. parseInput and main share the
 * isParsingOK flag. Any bad, unknown or help argument clears it, which stops parsing and shows
 * usage instead of running.
 */
package com.DORTAFEN.WAVE.TestApp;

import com.DORTAFEN.WAVE.TestApp.CommTesters.AbstractCommTester;
import com.DORTAFEN.WAVE.TestApp.CommTesters.CommTesterAPI;
import com.DORTAFEN.WAVE.TestApp.CommTesters.CommTesterSM;
import com.DORTAFEN.WAVE.TestApp.CommTesters.CommTesterStatusNotifier;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.TestAPIBuildStringGen;

import java.text.DecimalFormat;
import java.util.HashMap;

/* Command line counterpart of the TestAPI window application
 * 
 */

@Copyright("Licensed Materials - Property of Example Corp" + " 5648-AE1" + " (c) Copyright Example Corp. "
                 + "2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use,"
                 + " duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
class TestAPIConsole {

 // Command line argument flags
 public static final String VM_IP_FLAG = "-VMIP=";
 /**
  * parseInput matches flags with startsWith, so "-VMIP=" is tested before "-VM=" and "-PORT="
  * before "-P=". Otherwise the shorter prefix would capture the longer flag.
  */
 public static final String VM_FLAG = "-VM=";
 public static final String PORT_FLAG = "-PORT=";
 public static final String AUTH_USER_NAME_FLAG = "-U=";
 public static final String AUTH_USER_PASS_FLAG = "-P=";
 public static final String DIR_MAN_FLAG = "-DIR=";
 public static final String TLS_FLAG = "-TLS";
 public static final String COMMAND_FLAG = "-C=";
 public static final String USE_WAVESRV_MAHCINE_FLAG = "-WSM";
 
 public static final String SRV_MACHINE_PORT = "-SMPORT"; 

 public static final String HELP_FLAG = "-HELP";
 public static final String VERSION_FLAG = "-VERSION";

 /**
  * These fields are filled by parseInput and read by runCommand to build the tester parameter map.
  */
 String vmVer;
 String iPAddr;
 /**
  * Default API port, replaced by a -PORT= value.
  */
 int port = WAVEconv.str2int("44444");
 String authUserName;
 String authUserPass;
 String command = "";
 String directorymanager = zVMsystem.DIRECTORY_MANAGER_DIRMAINT;
 /**
  * Default service machine port, replaced by a -SMPORT= value.
  */
 int serviceMachinePort = WAVEconv.str2int("1952");
 

 boolean isUsingWaveServiceMachine;
 boolean isPrintVersion;
 boolean isUsingTLSEnc;
 
 /**
  * Starts true in parseInput and is cleared by any failing argument. main reads it to choose
  * between runCommand and printUsage.
  */
 private boolean isParsingOK;

 TestAPIConsole(String[] args) {
  parseInput(args);
 }

 public void runCommand() {
  // Port goes in as a String, while useTLS and SMPort go in boxed as Boolean and Integer.
  HashMap<String, Object> parmMap = new HashMap<String, Object>();
  parmMap.put("VMIPAddress", iPAddr);
  parmMap.put("APIUserName", authUserName);
  parmMap.put("APIUserPass", authUserPass);
  parmMap.put("APIVersion", vmVer);
  parmMap.put("APIPort", port + "");
  parmMap.put("APIDirectoryManager", directorymanager);
  parmMap.put("useTLS", isUsingTLSEnc);
  parmMap.put("SMPort", serviceMachinePort);
  parmMap.put("SMCommand", command);
  
  AbstractCommTester tester = null;
  // Only two combinations pick a tester: -WSM with a command, or no -WSM and no command. Any other
  // combination leaves tester null, so nothing runs and nothing is printed.
  if (isUsingWaveServiceMachine && command.length() > 0) { 
   tester = new CommTesterSM(parmMap);
  } else if (!isUsingWaveServiceMachine && command.length() == 0) { 
   tester = new CommTesterAPI(parmMap);
  }

  if (tester != null) {
   tester.registerStatusNotifier(new CommTesterStatusNotifier() {

    @Override
    public void notifyStatusChanged(String status) {
     System.out.println(status);
    }
   });

   // Wall-clock time around testConnection; the status notifier above prints each status change
   // while it runs.
   long start = System.currentTimeMillis();
   tester.testConnection();
   long end = System.currentTimeMillis();
   long elapsedTimeMillis = end-start;
   int elapsedTimeSec = (int) (elapsedTimeMillis/1000.0F);

   int elapsedTimeMin = (int) (elapsedTimeMillis/(60*1000.0F));

   int elapsedTimeHour = (int) (elapsedTimeMillis/(60*60*1000.0F));

   // Each unit above is a total, so the larger units are subtracted out. For 3,725,000 ms:
   // sec=3725, min=62, hour=1. Then sec becomes 3725-3720=5 and min becomes 62-60=2, printed as
   // 01:02:05.
   elapsedTimeSec -= (60* elapsedTimeMin);
   elapsedTimeMin -= (60 * elapsedTimeHour);

   // "00" pads each part to at least two digits.
   DecimalFormat format = new DecimalFormat("00");     
   String elapsedTimeStr = "Elapsed Time: " + format.format(elapsedTimeHour) + ":" + format.format(elapsedTimeMin) + ":" + format.format(elapsedTimeSec);
   System.out.println(elapsedTimeStr);



  }
 }


 /* Parses all inputs and sets up flags for later
  *   
  * Any unknown flag stops parsing and marks it as failed
  */
 private void parseInput(String[] args) {

  // Reset before the loop. The check at the top of each pass stops at the first argument that
  // cleared the flag, so later arguments are not parsed or reported.
  setParsingOK(true);
  for (int i = 0; i < args.length; i++) {
   String argument = args[i];
   if (!isParsingOK())
    break;

   // VM IP
   if (argument.startsWith(VM_IP_FLAG)) {
    // A value containing "=" splits into more than two parts and is rejected. "-VMIP=" yields one
    // part because split drops trailing empty strings.
    String[] parts = argument.split("=");
    if (parts.length == 2) {
     // check IP format using the dot divider
     if (parts[1].split("\\.").length != 4) {
      System.out.println("Error: invalid VM IP");
      setParsingOK(false);
     } else {
      // real IP
      iPAddr = parts[1];
     }
    } else {
     setParsingOK(false);
     System.out
       .println("Error: invalid VM IP argument, received argument = "
         + argument);
    }
    // VM Version flag
   } else if (argument.startsWith(VM_FLAG)) {
    String[] parts = argument.split("=");
    if (parts.length == 2) {
     try {
      // valueOf is called only as a check: it throws IllegalArgumentException unless the text
      // exactly matches a constant name, case included.
      SYSTEM_VERSIONS.valueOf(parts[1]);
      vmVer = parts[1];
     } catch (IllegalArgumentException e) {
      // VM version was wrong
      setParsingOK(false);
      System.out.println("Error: invalid VM version, accepts "
        + getSupportVMversion() + ". current argument = "
        + argument);
     }

    } else {
     setParsingOK(false);
     System.out.println("Error: invalid VM version argument, received argument = "
       + argument);
    }
    // directory manager flag
   } else if (argument.startsWith(DIR_MAN_FLAG)) {
    String[] parts = argument.split("=");
    if (parts.length == 2) {
     directorymanager = parts[1];

     // VM:Secure and VM:Direct are accepted by the second space-separated word of their constants.
     // The value is stored as the matching zVMsystem constant, which the API tester compares with.
     String vmSecureString = zVMsystem.DIRECTORY_MANAGER_VMSECURE.split( " " )[1];
     String vmDirectString = zVMsystem.DIRECTORY_MANAGER_VMDIRECT.split( " " )[1];
     if ( !directorymanager.equalsIgnoreCase(zVMsystem.DIRECTORY_MANAGER_DIRMAINT) && !directorymanager.equalsIgnoreCase(vmSecureString) && !directorymanager.equalsIgnoreCase(vmDirectString)) {
      setParsingOK(false);
      System.out
               .println("Error: invalid Directory Manager, accepts DirMaint, VM:Secure, or VM:Direct. current argument = "
                 + argument);
     }
     // A rejected value is still stored uppercased, but parsing has already failed, so it is never
     // used.
     directorymanager = directorymanager.equalsIgnoreCase(vmSecureString) ? zVMsystem.DIRECTORY_MANAGER_VMSECURE
       : directorymanager.equalsIgnoreCase(vmDirectString) ? zVMsystem.DIRECTORY_MANAGER_VMDIRECT : directorymanager.toUpperCase();
    } else {
     setParsingOK(false);
     System.out.println("Error: invalid Directory Manager argument, received argument = "
       + argument);
    }
    
    // TLS or non-TLS encryption
   } else if (argument.startsWith(TLS_FLAG)) {
    // A bare flag with no value; its presence alone turns TLS on.
    isUsingTLSEnc  = true;
    
    // VM API Comm Port
   } else if (argument.startsWith(PORT_FLAG)) {
    String[] parts = argument.split("=");
    if (parts.length == 2) {
     // A negative result from str2int is rejected here.
     port = WAVEconv.str2int(parts[1]);
     if (port < 0) {
      setParsingOK(false);
      System.out.println("Error: invalid port, received argument = "
        + argument);
     }
    } else {
     setParsingOK(false);
     System.out.println("Error: invalid port argument, received argument = "
       + argument);
    }
    // VM password to authenticate
   } else if (argument.startsWith(AUTH_USER_PASS_FLAG)) {
    String[] parts = argument.split("=");
    if (parts.length == 2) {
     authUserPass = parts[1];
    } else {
     setParsingOK(false);
     System.out.println("Error: invalid password argument, received argument = "
       + argument);
    }
    // VM username to authenticate
   } else if (argument.startsWith(AUTH_USER_NAME_FLAG)) {
    String[] parts = argument.split("=");
    if (parts.length == 2) {
     authUserName = parts[1];
    } else {
     setParsingOK(false);
     System.out.println("Error: invalid username argument, received argument = "
       + argument);
    }
   } else if (argument.startsWith(COMMAND_FLAG)) {
    String[] parts = argument.split("=");
    // The command may itself contain "=", so every part after the flag is joined back. "-C=SET
    // X=1" splits into "-C", "SET X", "1" and is rebuilt as "SET X=1".
    if (parts.length >= 2) {
     command = "";
     for (int j = 1 ; j < parts.length; j ++) {
      command += parts[j];
      if (j < parts.length-1 ) {
       command += "=";
      }
     }
    } else {
     setParsingOK(false);
     System.out.println("Error: invalid command argument, received argument = "
       + argument);
    }
   } else if (argument.startsWith(USE_WAVESRV_MAHCINE_FLAG)) {
    isUsingWaveServiceMachine = true;
  
    
   } else if (argument.startsWith(VERSION_FLAG)) {
    isPrintVersion = true;

    // HELP flag
   } else if (argument.startsWith(HELP_FLAG)) {
    // Help is signalled by failing the parse, so main prints usage and does not run a test.
    setParsingOK(false);
    
    // WAVE Service Machine port flag
   } else if (argument.startsWith(SRV_MACHINE_PORT)) { 
    String[] parts = argument.split("=");
    if (parts.length == 2) {
     // Same handling as -PORT=: split on "=", then reject a negative number.
     serviceMachinePort = WAVEconv.str2int(parts[1]);
     if (serviceMachinePort < 0) {
      setParsingOK(false);
      System.out.println("Error: invalid service machine port, received argument = "
        + argument);
     }
    } else {
     setParsingOK(false);
     System.out.println("Error: invalid service machine port, received argument = "
       + argument);
    }


    // invalid flag was given
   } else {
    setParsingOK(false);
    System.out.println("Error: invalid argument, received argument = "
      + argument);
   }
  }

  // general sanity check
  if (isParsingOK() && isUsingWaveServiceMachine) {
   // Runs only after a successful parse with -WSM.
   if (serviceMachinePort < 0) {
    System.out.println("Error: when using service machine, please specify service machine port and password arguments");
    setParsingOK(false);
   }
  }
 }

 public boolean isParsingOK() {
  return isParsingOK;
 }

 public void setParsingOK(boolean isParsingOK) {
  this.isParsingOK = isParsingOK;
 }

 /**
  * Static, so main can call it with no parsed instance.
  */
 public static void printUsage() {
  System.out.println("\nTestAPIConsole is the equivilant of the TestAPI window application");
  System.out.println("It allows testing of the API without the GUI");
  System.out.println("Normal mode Allows only CP QUERY and CMS QUERY commands");
  System.out.println();
  System.out.println("This product imports software developed by:");
     System.out.println("Apache Software Foundation");
     System.out.println("http://www.apache.org ");
     System.out.println("Remote Tea");
     System.out.println("http://remotetea.sourceforge.net/");
     System.out.println("JCraft");
     System.out.println("http://www.jcraft.com/jsch/");
   System.out.println();
   System.out.println("Usage:");
System.out.println("\tjava -cp <included jars> com.DORTAFEN.WAVE.TestApp.TestAPIConsole [-VM=.. -VMIP=.. -P=.. \"-C=..\" -WAVEIP=.. [-WSM] [-PORT=..]] [-WAVEU=.. -WAVEP=..] [-HELP] [-VERSION]");
  System.out.println("Arguments:");
  System.out.println("\t" + VM_IP_FLAG + "\t\tVM IP address");
  System.out.println("\t" + VM_FLAG  + "\t\tVM version. Accepts " + getSupportVMversion() + ".");
  System.out.println("\t" + AUTH_USER_NAME_FLAG
    + "\t\tAuthorized API User name");
  System.out.println("\t" + AUTH_USER_PASS_FLAG
    + "\t\tAuthorized API User Password");
  System.out.println("\t" + DIR_MAN_FLAG + "\t\tDirectory Mamager ( default is DIRMAINT )");
  System.out.println("\t" + PORT_FLAG + "\t\tAPI connection port ( default is 44444 )");
  System.out.println("\t" + COMMAND_FLAG + "\t\tcommand to run. Make sure you pass the parameter as \"-C=<command>\". ");
  System.out.println("\t" + USE_WAVESRV_MAHCINE_FLAG + "\t\trun command using WAVE Service Machine.");
  System.out.println("\t" + SRV_MACHINE_PORT + "=" + "\t\tservice mahcine port ( default is 1952 ).");
  System.out.println("\t" + TLS_FLAG + "\t\tuse TLS");
  System.out.println("\t" + HELP_FLAG + "\t\tshows usage screen.");
  System.out.println("\t" + VERSION_FLAG + "\t\tprints version.");

 }

 public static void main(String[] args) {
  
  if (args.length > 0) {
   // Parsing happens here, before the loop below uppercases the array in place, so flag values
   // keep their original case.
   TestAPIConsole tac = new TestAPIConsole(args);
   for (int i = 0; i < args.length; i ++) {
    args[i] = args[i].toUpperCase();
    // the password is not echoed
    if (args[i].startsWith(AUTH_USER_PASS_FLAG)) {
     // Only the flag prefix is echoed; the password value is replaced by asterisks.
     System.out.println(AUTH_USER_PASS_FLAG + "****");
    } else {
     System.out.println(args[i]);
    }
   }
   
   // Printed whether or not parsing succeeded, before the run or usage output.
   if(tac.isPrintVersion) {
    System.out.println("Test API Version " + TestAPIBuildStringGen.getMajorVersion());
   }
   if (tac.isParsingOK()) {
    tac.runCommand();
   } else {
    printUsage();
   }
  } else {
   printUsage();
  }
 }

 /**
  * Builds a readable list of every SYSTEM_VERSIONS constant name, used in error and usage text.
  * With three constants A, B, C the loop adds ", B" then " and C", giving "A, B and C". A single
  * constant gives just "A".
  */
 private static  String getSupportVMversion() {
  SYSTEM_VERSIONS[] versions = SYSTEM_VERSIONS.values();

  if (versions.length == 0) {
   return "Error Obtaining z/VM Versions";
  }

  String output = versions[0].name();
  for (int cnt = 1; cnt < versions.length; cnt ++) {

   if (cnt < versions.length-1) {
    output += ", ";
   } else {
    output += " and ";
   }
   output += versions[cnt].name();
  }

  return output;
 }

}
