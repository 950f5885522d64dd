/*
 * Runs local operating system commands for a server and wraps each result in a
 * UnifiedExternalReturnObject whose return code says whether the step succeeded. Command-running
 * operations such as service control, database backup and restore, permission changes and tool
 * lookups resolve a tool's absolute path with findExecutable, which caches it in cmdPathMap. They
 * then pass the command to getRuntimeOutput, which checks it against the distribution's authorized
 * command map, runs it, and collects standard output, standard error and the exit value. It also
 * reports progress to registered output trackers and writes an audit record. Subclasses supply the
 * service mechanism, the database service name and the my.cnf base file.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionSSH;
import com.DORTAFEN.WAVE.DB.Backup.WaveDbBackuper;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.LinuxCommands.AuthorizedLnxCmdFactory;
import com.DORTAFEN.WAVE.VM.LinuxCommands.AuthorizedLnxCmdMap;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@Copyright("Licensed Materials - Property of Acme Labs 5648-AE1 (c) Copyright Acme Labs 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs.")
public abstract class ConnectionToWAVESRV {
    /**
     * Entries are joined directly to a file name in findExecutable, so each must end with a path
     * separator to form a full path.
     */
    private static final ArrayList<String> FIND_EXECUTABLE_PATHS = WAVEConnectionSSH.FIND_EXECUTABLE_PATHS;
    /**
     * GENERAL_RC_ERROR (8) and GENERAL_RC_OK (0) are the codes this class sets on its result
     * objects, always with reason code 0.
     */
    protected static final int GENERAL_RC_ERROR = 8;
    public static final int GENERAL_RC_WARNING = 4;
    public static final int GENERAL_RC_OK = 0;
    public static final int GENERAL_RS_OK = 0;
    /**
     * Message codes passed to the audit manager; the failure code also makes writeAuditCommand add
     * a reason parameter.
     */
    protected static String AUDIT_COMMAND_SUCCESS = "HWVB0059I";
    protected static String AUDIT_COMMAND_FAILURE = "HWVB5059E";
    /**
     * Trackers receive progress text in registration order; the list allows the same tracker
     * twice, and that tracker then gets each message twice.
     */
    private List<ConnectionOutputTracker> outputTrackerList = new ArrayList<ConnectionOutputTracker>();
    /**
     * Per-instance cache from a bare tool name to the absolute path found by findExecutable; only
     * successful lookups are stored, so a missing tool is searched again on every call.
     */
    protected HashMap<String, String> cmdPathMap = new HashMap();
    /**
     * When false, updateOuputTrackers drops every message, but trackers stay registered.
     */
    private boolean enableOutputTracker = true;
    /**
     * When false, logs, tracker messages and audit records show only the command's first token
     * instead of its full argument list; restoreDBFromDumpFile turns it off around its run.
     */
    private boolean printCmdParameters = true;
    private final int distributionId;
    private final String requestor;
    private final String auditToken;
    /**
     * Consulted by getRuntimeOutput before every process start.
     */
    private final AuthorizedLnxCmdMap authCmdMap;

    public ConnectionToWAVESRV(String requestor, String auditToken, int distributionId) {
        this.distributionId = distributionId;
        this.requestor = requestor;
        this.auditToken = auditToken;
        // The command map is fixed for the life of the object; a different distribution needs a
        // new instance.
        this.authCmdMap = AuthorizedLnxCmdFactory.getLnxCmdMap(distributionId);
    }

    /**
     * The tracker is added without any null or duplicate check.
     */
    public void registerOuputTracker(ConnectionOutputTracker tracker) {
        this.outputTrackerList.add(tracker);
    }

    public void unregisterOuputTracker(ConnectionOutputTracker tracker) {
        // ArrayList.remove drops only the first entry that matches by equals.
        this.outputTrackerList.remove(tracker);
    }

    public void removeAllOutputTrackers() {
        this.outputTrackerList.clear();
    }

    /**
     * Each tracker is called synchronously on the caller's thread, so a slow tracker delays the
     * command that is reporting.
     */
    protected void updateOuputTrackers(String output) {
        if (this.enableOutputTracker) {
            ConnectionOutputTracker tmpTracker = null;
            Iterator<ConnectionOutputTracker> trackerI = this.outputTrackerList.iterator();
            while (trackerI.hasNext()) {
                tmpTracker = trackerI.next();
                tmpTracker.updateOuput(output);
            }
        }
    }

    /**
     * Writes nothing when the audit token is null or empty. For a failure the parameters are
     * [command, reason]; for any other code the reason is dropped, so success entries carry only
     * the command.
     */
    protected void writeAuditCommand(String msgCode, String command, String reason) {
        if (this.auditToken == null || this.auditToken.length() <= 0) {
            return;
        }
        List<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{command});
        if (AUDIT_COMMAND_FAILURE.equals(msgCode)) {
            parms.add(reason);
        }
        this.writeAudit(msgCode, parms);
    }

    /**
     * A null code is ignored; otherwise the record goes to the audit manager singleton with the
     * requestor, the token and the constant system name "N/A".
     */
    protected void writeAudit(String msgCode, List<String> parms) {
        if (msgCode == null) {
            return;
        }
        WAVEAuditManager.getInstance().writeAuditMessage(this.getSystemNameForAudit(), this.requestor, this.auditToken, msgCode, parms);
    }

    private String getSystemNameForAudit() {
        return "N/A";
    }

    /**
     * The String forms split on single spaces before delegating, so an argument that itself
     * contains a space cannot pass through them; callers that need such an argument build a String
     * array.
     */
    private UnifiedExternalReturnObject<CommandOutput> getRuntimeOutput(String cmdWithParms) {
        return this.getRuntimeOutput(cmdWithParms, null);
    }

    private UnifiedExternalReturnObject<CommandOutput> getRuntimeOutput(String[] cmdWithParms) {
        return this.getRuntimeOutput(cmdWithParms, null);
    }

    /**
     * Example: "/usr/bin/id -u" becomes ["/usr/bin/id", "-u"], which then takes the exec(String[])
     * path.
     */
    private UnifiedExternalReturnObject<CommandOutput> getRuntimeOutput(String cmdWithParms, String[] envParms) {
        String[] cmd = cmdWithParms.split(" ");
        return this.getRuntimeOutput(cmd, envParms);
    }

    /**
     * Returns GENERAL_RC_OK whenever the process started and its exit value was read, whatever
     * that exit value is, so callers that care must check getExitValue in the returned
     * CommandOutput. Refusal, a start failure or an unreadable exit value returns GENERAL_RC_ERROR
     * with no data and an audit failure record.
     */
    private UnifiedExternalReturnObject<CommandOutput> getRuntimeOutput(String[] cmdWithParms, String[] envParms) {
        UnifiedExternalReturnObject<CommandOutput> rc = new UnifiedExternalReturnObject<CommandOutput>();
        // Arrays.toString gives the bracketed form, e.g. "[/bin/ls, /usr/bin/tar]", which logs and
        // audits show when parameters may be printed.
        String cmdString = Arrays.toString(cmdWithParms);
        // The array is joined and split again so the authorization check sees the first token as
        // the command and everything after the first space as one parameter string; for
        // ["/usr/bin/stat", "-c", "%a %U", "/f"] the parameters are "-c %a %U /f".
        String cmdWithParmsAsOneString = WAVEstr.listStringToStringNoChainStart(Arrays.asList(cmdWithParms), " ");
        String[] cmdParts = cmdWithParmsAsOneString.split(" ");
        if (cmdParts.length > 0) {
            String cmd = cmdParts[0];
            int endOfCmdIndex = cmdWithParmsAsOneString.indexOf(" ");
            String parameters = "";
            if (endOfCmdIndex != -1) {
                parameters = cmdWithParmsAsOneString.substring(endOfCmdIndex + 1);
            }
            String cmdToPrint = cmdString;
            // With parameters hidden only the first token remains, e.g. "/bin/bash" for a bash -c
            // script.
            if (!this.shouldPrintCmdParameters()) {
                cmdToPrint = cmd;
            }
            // No process is started for a refused command, trackers get no message, and the audit
            // records a failure with the reason.
            if (!this.authCmdMap.isWAVESRVCmdAuthorized(cmd, parameters)) {
                WAVEDebug.debugMsg(this.getClass().getName(), "ERROR: Unauthorized command: " + cmdToPrint, WAVEDebug.DEBUG_LVL_ERROR);
                rc.setReturnCode(GENERAL_RC_ERROR, 0);
                this.writeAuditCommand(AUDIT_COMMAND_FAILURE, cmdToPrint, "Unauthorized command");
                return rc;
            }
            StringBuilder builderStdOut = new StringBuilder();
            StringBuilder builderStdErr = new StringBuilder();
            Process p = null;
            this.updateOuputTrackers("Executing Runtime Command: " + cmdToPrint);
            // The initial -1 is never reported, because every path that cannot read the real value
            // returns early without data.
            int exitValue = -1;
            try {
                // A single element goes through exec(String), which splits it on whitespace
                // itself; longer arrays go through exec(String[]), which keeps each element as one
                // argument.
                if (cmdWithParms.length == 1) {
                    p = Runtime.getRuntime().exec(cmdWithParms[0], envParms);
                } else {
                    p = Runtime.getRuntime().exec(cmdWithParms, envParms);
                }
                // Both streams are decoded with the platform default charset.
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                // Standard error is read on its own thread while standard output is read here, so
                // a command that fills either pipe cannot leave both sides waiting.
                Thread errReader = new Thread(() -> {
                    try {
                        String errLine;
                        while ((errLine = err.readLine()) != null) {
                            builderStdErr.append(errLine);
                            builderStdErr.append("\n");
                        }
                    }
                    catch (IOException e) {
                        WAVEDebug.debugMsg(e);
                    }
                });
                errReader.start();
                String line = "";
                // Each line gets a trailing newline, so non-empty output always ends with "\n",
                // even when the process's last line had none.
                while ((line = in.readLine()) != null) {
                    builderStdOut.append(line);
                    builderStdOut.append("\n");
                }
                // Joining first guarantees builderStdErr is complete before it is read below; an
                // interrupt is only logged, so the error text may then be partial.
                try {
                    errReader.join();
                }
                catch (InterruptedException e) {
                    WAVEDebug.debugMsg(this.getClass().getName(), "Interrupted while reading the standard error of Runtime.exec.", WAVEDebug.DEBUG_LVL_ERROR);
                }
                in.close();
                err.close();
                try {
                    // If waitFor is interrupted the process may still be running, and exitValue
                    // below then throws and takes the error path.
                    p.waitFor();
                }
                catch (InterruptedException e) {
                    WAVEDebug.debugMsg(this.getClass().getName(), "Interrupted while waiting on Runtime.exec to finish.", WAVEDebug.DEBUG_LVL_ERROR);
                }
                try {
                    // exitValue throws IllegalThreadStateException when the process has not ended
                    // yet.
                    exitValue = p.exitValue();
                }
                catch (IllegalThreadStateException e) {
                    WAVEDebug.debugMsg(e);
                    WAVEDebug.debugMsg(this.getClass().getName(), "Could not get command RC " + cmdToPrint + " on WAVESRV: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
                    rc.setReturnCode(GENERAL_RC_ERROR, 0);
                    this.writeAuditCommand(AUDIT_COMMAND_FAILURE, cmdToPrint, "Could not get command RC");
                    return rc;
                }
            }
            catch (IOException e) {
                WAVEDebug.debugMsg(e);
                WAVEDebug.debugMsg(this.getClass().getName(), "Could not run command " + cmdToPrint + " on WAVESRV: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
                rc.setReturnCode(GENERAL_RC_ERROR, 0);
                this.writeAuditCommand(AUDIT_COMMAND_FAILURE, cmdToPrint, "Could not run command");
                return rc;
            }
            finally {
                try {
                    if (p != null) {
                        p.getInputStream().close();
                        p.getOutputStream().close();
                        p.getErrorStream().close();
                        p.destroy();
                    }
                }
                catch (IOException e) {
                    WAVEDebug.debugMsg(e);
                    WAVEDebug.debugMsg(this.getClass().getName(), "Could not close command process" + cmdToPrint + " on WAVESRV: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
                }
            }
            String stdOut = builderStdOut.toString();
            String stdErr = builderStdErr.toString();
            // Trackers get the full text of both streams, even when parameters are hidden.
            this.updateOuputTrackers("Runtime Command '" + cmdToPrint + "' StdOut: " + stdOut);
            this.updateOuputTrackers("Runtime Command '" + cmdToPrint + "' StdErr: " + stdErr);
            this.updateOuputTrackers("Runtime Command '" + cmdToPrint + "' Exit Value: " + exitValue);
            rc.setReturnCode(GENERAL_RC_OK, 0);
            rc.setReturnData(new CommandOutput(stdOut, stdErr, exitValue));
            this.writeAuditCommand(AUDIT_COMMAND_SUCCESS, cmdToPrint, "");
            return rc;
        }
        // Reached when the joined string holds only spaces, because split drops trailing empty
        // tokens and then returns an empty array; no audit record is written on this path.
        WAVEDebug.debugMsg(this.getClass().getName(), "Unable to validate command " + cmdWithParms.toString(), WAVEDebug.DEBUG_LVL_ERROR);
        rc.setReturnCode(GENERAL_RC_ERROR, 0);
        return rc;
    }

    /**
     * A cached path is returned at once. Otherwise one ls call lists the name under every
     * configured directory, and the first word of its standard output must equal one of the built
     * candidates exactly before it is cached and returned.
     */
    private UnifiedExternalReturnObject<String> findExecutable(String file) {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        String filePath = this.cmdPathMap.get(file);
        if (filePath != null) {
            rc.setReturnCode(GENERAL_RC_OK, 0);
            rc.setReturnData(filePath);
            return rc;
        }
        // List the file in every supported path; the first existing one is printed first
        String cmd = "/bin/ls";
        // Example with entries "/usr/bin/" and "/bin/" and file "tar": the command becomes
        // "/bin/ls /usr/bin/tar /bin/tar".
        for (int i = 0; i < FIND_EXECUTABLE_PATHS.size(); ++i) {
            cmd = cmd + " " + FIND_EXECUTABLE_PATHS.get(i) + file;
        }
        // The ls exit value is not checked: ls fails when any candidate is missing but still
        // prints the ones that exist, so only the output decides.
        UnifiedExternalReturnObject<CommandOutput> commandRc = this.getRuntimeOutput(cmd, null);
        if (!commandRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData("");
            return rc;
        }
        String cmdAnswer = commandRc.getReturnData().getStandardOutput().trim();
        // Output is split on space, tab or newline and only the first token kept; an empty token,
        // as when no candidate exists and standard output is empty, or one not starting with "/"
        // is reported as not found.
        if ((cmdAnswer = cmdAnswer.split(" |\t|\n")[0].trim()).isEmpty() || !cmdAnswer.startsWith("/")) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData("Executable " + file + " was not found: " + cmdAnswer);
            return rc;
        }
        String finalAnswer = null;
        // Matching against the candidates rejects any first token that is not exactly one of the
        // built paths.
        for (int i = 0; i < FIND_EXECUTABLE_PATHS.size(); ++i) {
            String currPath = FIND_EXECUTABLE_PATHS.get(i) + file;
            if (!currPath.equals(cmdAnswer)) continue;
            finalAnswer = currPath;
            this.cmdPathMap.put(file, finalAnswer);
            break;
        }
        // On failure the data holds a message rather than a path, so callers must check the return
        // code before treating the data as a path.
        if (finalAnswer == null) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            finalAnswer = "Executable " + file + " was not found in supported paths";
        } else {
            rc.setReturnCode(GENERAL_RC_OK, 0);
        }
        rc.setReturnData(finalAnswer);
        return rc;
    }

    /**
     * Subclasses choose systemd or sysvinit here; waitForLinuxServiceStatus polls through it.
     */
    public abstract UnifiedExternalReturnObject<Boolean> getLinuxServiceStatus(String serviceName);

    /**
     * Returns OK with true when "systemctl is-active <name>" exits 0 and OK with false for any
     * other exit value; the code is an error only when systemctl cannot be found or run.
     */
    protected UnifiedExternalReturnObject<Boolean> getLinuxServiceStatusUsingSystemd(String serviceName) {
        Boolean status = null;
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("systemctl");
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        String systemctlPath = findRc.getReturnData();
        UnifiedExternalReturnObject<CommandOutput> commandRc = new UnifiedExternalReturnObject<CommandOutput>();
        commandRc = this.getRuntimeOutput(systemctlPath + " is-active " + serviceName, null);
        if (!commandRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        int exitValue = commandRc.getReturnData().getExitValue();
        if (exitValue == 0) {
            status = Boolean.valueOf(true);
        } else {
            status = Boolean.valueOf(false);
        }
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(status);
        return rc;
    }

    /**
     * Requires the init script to exist on the local file system, then runs "<script> status";
     * exit 0 maps to true and any other exit value to false.
     */
    protected UnifiedExternalReturnObject<Boolean> getLinuxServiceStatusUsingSysvinit(String serviceName) {
        Boolean status = null;
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        String serviceFullPath = "/etc/init.d/" + serviceName;
        if (!this.isFileExists(serviceFullPath)) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        UnifiedExternalReturnObject<CommandOutput> commandRc = this.getRuntimeOutput(serviceFullPath + " status", null);
        if (!commandRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        int exitValue = commandRc.getReturnData().getExitValue();
        if (exitValue == 0) {
            status = Boolean.valueOf(true);
        } else {
            status = Boolean.valueOf(false);
        }
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(status);
        return rc;
    }

    public abstract UnifiedExternalReturnObject<Boolean> stopLinuxService(String serviceName);

    public abstract UnifiedExternalReturnObject<Boolean> startLinuxService(String serviceName);

    /**
     * The stop command's own exit value is not examined. The code is OK once the command ran, and
     * the data tells whether the service was seen down within the polling window.
     */
    protected UnifiedExternalReturnObject<Boolean> stopLinuxServiceUsingSysvinit(String serviceName) {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        String serviceFullPath = "/etc/init.d/" + serviceName;
        if (!this.isFileExists(serviceFullPath)) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        UnifiedExternalReturnObject<CommandOutput> commandRc = this.getRuntimeOutput(serviceFullPath + " stop", null);
        if (!commandRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        boolean isServiceDown = this.waitForLinuxServiceStatus(serviceName, false);
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(isServiceDown);
        return rc;
    }

    /**
     * Same pattern as the sysvinit stop, using "systemctl stop"; the data is false when the
     * service still reports active after polling.
     */
    protected UnifiedExternalReturnObject<Boolean> stopLinuxServiceUsingSystemd(String serviceName) {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("systemctl");
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        String systemctlPath = findRc.getReturnData();
        UnifiedExternalReturnObject<CommandOutput> commandRc = new UnifiedExternalReturnObject<CommandOutput>();
        commandRc = this.getRuntimeOutput(systemctlPath + " stop " + serviceName, null);
        if (!commandRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        boolean isServiceDown = this.waitForLinuxServiceStatus(serviceName, false);
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(isServiceDown);
        return rc;
    }

    /**
     * Runs "<script> start" and polls for the running state; as with stop, only the polled status
     * decides the data, not the start command's exit value.
     */
    protected UnifiedExternalReturnObject<Boolean> startLinuxServiceUsingSysvinit(String serviceName) {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        String serviceFullPath = "/etc/init.d/" + serviceName;
        if (!this.isFileExists(serviceFullPath)) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        UnifiedExternalReturnObject<CommandOutput> commandRc = this.getRuntimeOutput(serviceFullPath + " start", null);
        if (!commandRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        boolean isServiceUp = this.waitForLinuxServiceStatus(serviceName, true);
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(isServiceUp);
        return rc;
    }

    /**
     * Same pattern as the sysvinit start, using "systemctl start"; the data is false when the
     * service never reports active during polling.
     */
    protected UnifiedExternalReturnObject<Boolean> startLinuxServiceUsingSystemd(String serviceName) {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("systemctl");
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        String systemctlPath = findRc.getReturnData();
        UnifiedExternalReturnObject<CommandOutput> commandRc = new UnifiedExternalReturnObject<CommandOutput>();
        commandRc = this.getRuntimeOutput(systemctlPath + " start " + serviceName, null);
        if (!commandRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        boolean isServiceUp = this.waitForLinuxServiceStatus(serviceName, true);
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(isServiceUp);
        return rc;
    }

    // Polls the service status up to three times, five seconds apart
    private boolean waitForLinuxServiceStatus(String serviceName, boolean serviceShouldBeUp) {
        // Each round asks getLinuxServiceStatus, so the subclass decides the mechanism. A round
        // whose status call fails still counts as a try. The sleep also follows the last failing
        // round, so a service that never reaches the state costs about 15 seconds. Interrupts are
        // swallowed and the loop goes on.
        boolean isServiceInCorrectStatus = false;
        int i = 0;
        while (i < 3) {
            UnifiedExternalReturnObject<Boolean> linuxServiceStatusRc = this.getLinuxServiceStatus(serviceName);
            if (linuxServiceStatusRc.isEndedOK()) {
                if (linuxServiceStatusRc.getReturnData().booleanValue()) {
                    if (serviceShouldBeUp) {
                        isServiceInCorrectStatus = true;
                        break;
                    }
                } else if (!serviceShouldBeUp) {
                    isServiceInCorrectStatus = true;
                    break;
                }
            }
            try {
                Thread.sleep(5000L);
            }
            catch (InterruptedException interruptedException) {
            }
            ++i;
        }
        return isServiceInCorrectStatus;
    }

    private boolean isFileExists(String fullPathFileName) {
        // Checks the local file system of this JVM, not any remote host.
        File f = new File(fullPathFileName);
        return f.exists();
    }

    public UnifiedExternalReturnObject<Boolean> stopLinuxDBService() {
        // The service name comes from the subclass, and the result is whatever the subclass's
        // start or stop returns.
        return this.stopLinuxService(this.getLinuxDBServiceName());
    }

    public UnifiedExternalReturnObject<Boolean> startLinuxDBService() {
        return this.startLinuxService(this.getLinuxDBServiceName());
    }

    public UnifiedExternalReturnObject<Boolean> stopLinuxBTSService() {
        // The background services unit name is fixed for every distribution.
        return this.stopLinuxService("WAVEBackgroundServices");
    }

    public UnifiedExternalReturnObject<Boolean> startLinuxBTSService() {
        return this.startLinuxService("WAVEBackgroundServices");
    }

    public UnifiedExternalReturnObject<Boolean> getLinuxBTSServiceStatus() {
        return this.getLinuxServiceStatus("WAVEBackgroundServices");
    }

    protected abstract String getLinuxDBServiceName();

    protected String getLinuxDBDataDirectory() {
        // Default data directory; a subclass override changes both the backup source and the
        // directory that cleanDBDataDirectory empties.
        return "/var/lib/mysql";
    }

    /**
     * Backs up the database data directory to a tar.gz under backupFileDir. It compresses the
     * directory once only to count bytes and refuses when usable space is not strictly greater
     * than that count. It then writes the archive and sets mode 640. An error code means a step
     * failed; OK with false means the archive is empty or missing, or its mode could not be set.
     */
    public UnifiedExternalReturnObject<Boolean> backupDBDirectory(String backupFileDir) {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("tar");
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        // Minutes and seconds are not zero padded, so a time of 09:05:07 appears as "09-5-7" in
        // the file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-m-s");
        String timeForFile = sdf.format(Calendar.getInstance().getTime());
        String bkFileName = backupFileDir + "/backupDBDir-" + timeForFile + ".tar.gz";
        String tarPath = findRc.getReturnData();
        WAVEDebug.debugMsg(this.getClass().getName(), "Simulating DB directory backup and checking byte count...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Measure the compressed size by piping tar into wc, without writing a file
        String[] tarCmdArr = new String[]{"/bin/bash", "-c", tarPath + " -cz " + this.getLinuxDBDataDirectory() + " | wc -c"};
        // The three-element array goes through exec(String[]), so bash receives the whole pipeline
        // as one script argument.
        UnifiedExternalReturnObject<CommandOutput> tarSizeRc = this.getRuntimeOutput(tarCmdArr);
        if (!tarSizeRc.isEndedOK()) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Failed to simulate backup DB directory using tar command", WAVEDebug.DEBUG_LVL_ERROR);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        long backupByteSize = 0L;
        try {
            // wc -c prints a byte count followed by a newline, e.g. "1048576\n"; trimming lets
            // parseLong accept it.
            backupByteSize = Long.parseLong(tarSizeRc.getReturnData().getStandardOutput().trim());
        }
        catch (NumberFormatException e) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Failed to simulate backup DB directory using tar command. Unexpected output from wc command", WAVEDebug.DEBUG_LVL_ERROR);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        WAVEDebug.debugMsg(this.getClass().getName(), "DB directory backup simulated size is " + backupByteSize, WAVEDebug.DEBUG_LVL_DEBUG);
        // File.getUsableSpace returns 0 when the path does not name a partition, so a missing
        // backup directory fails the space check below.
        long directoryUsableSpace = this.getDirectoryUsableSpace(backupFileDir);
        WAVEDebug.debugMsg(this.getClass().getName(), "Bakup directory free size is " + directoryUsableSpace, WAVEDebug.DEBUG_LVL_DEBUG);
        // Example: a simulated size of 500 bytes with 500 bytes free fails; 501 bytes free passes.
        if (directoryUsableSpace <= backupByteSize) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Not enough space left for " + bkFileName + ". direcotry tar requires " + backupByteSize + " bytes. Found only " + directoryUsableSpace + " bytes left.", WAVEDebug.DEBUG_LVL_ALWAYS);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        WAVEDebug.debugMsg(this.getClass().getName(), "Performing DB directory backup to " + bkFileName, WAVEDebug.DEBUG_LVL_INFORMATION);
        // Each argument stays separate, so bkFileName may contain spaces here.
        String[] tarCmd = new String[]{tarPath, "-czf", bkFileName, this.getLinuxDBDataDirectory()};
        UnifiedExternalReturnObject<CommandOutput> tarRc = this.getRuntimeOutput(tarCmd);
        if (!tarRc.isEndedOK() || tarRc.getReturnData().getExitValue() != 0) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Failed to backup DB directory using tar command", WAVEDebug.DEBUG_LVL_ERROR);
            // returnData is null when getRuntimeOutput itself failed, hence the check before
            // logging it.
            CommandOutput returnData = tarRc.getReturnData();
            if (returnData != null) {
                WAVEDebug.debugMsg(this.getClass().getName(), "tar command output: " + returnData.getOutput(), WAVEDebug.DEBUG_LVL_ERROR);
            }
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        // From here on the return code stays OK; only the data reports whether the archive and its
        // mode are in place.
        rc.setReturnCode(GENERAL_RC_OK, 0);
        // File.length returns 0 for a missing file, which takes the false branch.
        long fileSizeInBytes = this.getFileSizeInBytes(bkFileName);
        WAVEDebug.debugMsg(this.getClass().getName(), "tar file size: " + fileSizeInBytes, WAVEDebug.DEBUG_LVL_DEBUG);
        if (fileSizeInBytes > 0L) {
            // chmod is given by name, not through findExecutable, so exec resolves it through the
            // process's PATH.
            UnifiedExternalReturnObject<CommandOutput> chmodRc = this.getRuntimeOutput(new String[]{"chmod", "640", bkFileName});
            if (chmodRc.isEndedOK() && chmodRc.getReturnData().getExitValue() == 0) {
                rc.setReturnData(true);
            } else {
                WAVEDebug.debugMsg(this.getClass().getName(), "Unable to change backup file permissions", WAVEDebug.DEBUG_LVL_ERROR);
                rc.setReturnData(false);
            }
        } else {
            rc.setReturnData(false);
        }
        return rc;
    }

    public long getDirectoryUsableSpace(String directoryFullPath) {
        File destDir = new File(directoryFullPath);
        return destDir.getUsableSpace();
    }

    public long getFileSizeInBytes(String fileFullPath) {
        File destFile = new File(fileFullPath);
        return destFile.length();
    }

    /**
     * Only regular files are deleted; a directory or a missing path returns false.
     */
    public boolean deleteFile(String fileFullPath) {
        boolean fileDeleted = false;
        File fileToDelete = new File(fileFullPath);
        if (fileToDelete.isFile() && fileToDelete.delete()) {
            fileDeleted = true;
        }
        return fileDeleted;
    }

    /**
     * Empties a directory but keeps the directory itself; a null path or "/" is refused.
     * Subdirectories are emptied first because File.delete fails on a non-empty directory. The
     * recursive result is ignored, since the delete that follows reports any failure. The first
     * failed delete stops the loop, and the result is true only when the directory lists no
     * entries afterwards.
     */
    protected boolean cleanDirectoryRecursive(String directoryFullPath) {
        boolean rc = false;
        if (directoryFullPath == null || directoryFullPath.equals("/")) {
            return false;
        }
        File directory = new File(directoryFullPath);
        if (!directory.isDirectory()) {
            WAVEDebug.debugMsg(this.getClass().getName(), directoryFullPath + " not a directory", WAVEDebug.DEBUG_LVL_ERROR);
            return rc;
        }
        File[] files = directory.listFiles();
        for (File currFile : files) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Deleting file: " + currFile.getName(), WAVEDebug.DEBUG_LVL_DEBUG);
            if (currFile.isDirectory()) {
                this.cleanDirectoryRecursive(currFile.getAbsolutePath());
            }
            if (currFile.delete()) continue;
            WAVEDebug.debugMsg(this.getClass().getName(), "Failed Deleting file: " + currFile.getName(), WAVEDebug.DEBUG_LVL_ERROR);
            break;
        }
        if (directory.listFiles().length == 0) {
            rc = true;
        } else {
            WAVEDebug.debugMsg(this.getClass().getName(), directoryFullPath + " still not empty", WAVEDebug.DEBUG_LVL_ERROR);
        }
        return rc;
    }

    public boolean cleanDBDataDirectory() {
        return this.cleanDirectoryRecursive(this.getLinuxDBDataDirectory());
    }

    /**
     * Collects the IPv4 addresses of every local interface, loopback included, plus the host name
     * of each such address, into one sorted set. Duplicates therefore collapse, and names and
     * addresses are mixed. getHostName may perform a reverse lookup, so this call can be slow. The
     * only error is a failure to list the interfaces.
     */
    public UnifiedExternalReturnObject<Set<String>> getLinuxIpList() {
        Enumeration<InetAddress> inetAddresses;
        UnifiedExternalReturnObject<Set<String>> rc = new UnifiedExternalReturnObject<Set<String>>();
        Set<String> ipAddressList = new TreeSet();
        Enumeration<NetworkInterface> nets = null;
        try {
            nets = NetworkInterface.getNetworkInterfaces();
        }
        catch (SocketException e) {
            WAVEDebug.debugMsg(e);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        for (NetworkInterface netint : Collections.list(nets)) {
            inetAddresses = netint.getInetAddresses();
            for (InetAddress inetAddress : Collections.list(inetAddresses)) {
                // IPv6 addresses are skipped, and so are their host names.
                if (!(inetAddress instanceof Inet4Address)) continue;
                String ipAddress = inetAddress.getHostAddress();
                if (ipAddress != null && ipAddress.length() > 0) {
                    WAVEDebug.debugMsg(this.getClass().getName(), "Found local IPV4 address " + ipAddress, WAVEDebug.DEBUG_LVL_DEBUG);
                    ipAddressList.add(ipAddress);
                }
                // When no name resolves, getHostName returns the textual address, which the set
                // already holds, so nothing new is added.
                if ((ipAddress = inetAddress.getHostName()) == null || ipAddress.length() <= 0) continue;
                WAVEDebug.debugMsg(this.getClass().getName(), "Found host name " + ipAddress, WAVEDebug.DEBUG_LVL_DEBUG);
                ipAddressList.add(ipAddress);
            }
        }
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(ipAddressList);
        return rc;
    }

    /**
     * Runs the client against the configured host with one statement that creates the WAVE
     * database. The host goes in as a single "-h<url>" argument. The result is OK with true only
     * when the client exits 0.
     */
    public UnifiedExternalReturnObject<Boolean> createWaveDB() {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("mysql");
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        String mysqlPath = findRc.getReturnData();
        String mysqlHost = "-h" + WAVEvariables.getInstance().getDBurl();
        // The array form keeps "--execute=CREATE DATABASE WAVE" as one argument, where the String
        // form would split it at each space.
        String[] cmdWithParms = new String[]{mysqlPath, mysqlHost, "--execute=CREATE DATABASE WAVE"};
        UnifiedExternalReturnObject<CommandOutput> sqlCmdRc = this.getRuntimeOutput(cmdWithParms);
        if (!sqlCmdRc.isEndedOK() || sqlCmdRc.getReturnData().getExitValue() != 0) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData(false);
            return rc;
        }
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(true);
        return rc;
    }

    /**
     * Feeds a dump file to the client through bash input redirection, with the internal DB user
     * and the environment from WaveDbBackuper. Parameter printing is switched off for the call and
     * switched back on only if it was on before, so a caller's own setting is kept.
     */
    public UnifiedExternalReturnObject<Boolean> restoreDBFromDumpFile(String dumpFileName) {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("mysql");
        if (!findRc.isEndedOK()) {
            WAVEDebug.debugMsg(this.getClass().getName(), "mysql command not found", WAVEDebug.DEBUG_LVL_ERROR);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        String mysqlPath = findRc.getReturnData();
        // Both pieces start with a space because they are concatenated straight into the script
        // text.
        String mysqlHost = " -h" + WAVEvariables.getInstance().getDBurl();
        String mysqlCredentials = " -u" + SecurityContext.getUserDBInternal();
        // The password reaches mysql through MYSQL_PWD in its environment, not on its command line.
        // Keep the credentials out of the tracker output and the audit log
        boolean wasEnabled = this.shouldPrintCmdParameters();
        if (wasEnabled) {
            this.setPrintCmdParameters(false);
        }
        // Only the dump file name is quoted. The mysql path, host and user go into the bash script
        // as they are.
        String[] cmdWithParms = new String[]{"/bin/bash", "-c", mysqlPath + mysqlHost + mysqlCredentials + " < " + ConnectionToWAVESRV.quoteForShell(dumpFileName)};
        UnifiedExternalReturnObject<CommandOutput> sqlCmdRc = this.getRuntimeOutput(cmdWithParms, WaveDbBackuper.getDbEnvironment());
        // The flag is put back before the result is examined, so it is restored on both outcomes.
        if (wasEnabled) {
            this.setPrintCmdParameters(true);
        }
        CommandOutput returnData = sqlCmdRc.getReturnData();
        // The left operand is tested first, so returnData, which is null after a failed run, is
        // not dereferenced then.
        if (!sqlCmdRc.isEndedOK() || returnData.getExitValue() != 0) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData(false);
            return rc;
        }
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(true);
        return rc;
    }

    private static String quoteForShell(String value) {
        // Wraps the value in single quotes, inside which bash expands nothing, and turns each
        // embedded quote into '\'' (close, escaped quote, reopen). Example: a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public boolean isEnableOutputTracker() {
        return this.enableOutputTracker;
    }

    /**
     * Audit records do not depend on this flag; writeAuditCommand writes them either way.
     */
    public void setEnableOutputTracker(boolean enableOutputTracker) {
        this.enableOutputTracker = enableOutputTracker;
    }

    /**
     * Builds a map with keys LinuxType, LinuxVersion, LinuxSubVersion, LinuxBitArchitecture and
     * LinuxDistroShortName. /etc/os-release is read first. /etc/redhat-release and then
     * /etc/SuSE-release are consulted only when a key is still missing. The architecture is always
     * "64b", and any key still missing at the end gives an error with no data.
     */
    public UnifiedExternalReturnObject<HashMap<String, String>> getLinuxVersion() {
        UnifiedExternalReturnObject<HashMap<String, String>> retObj = new UnifiedExternalReturnObject<HashMap<String, String>>();
        HashMap<String, String> retData = new HashMap<String, String>();
        File osFile = new File("/etc/os-release");
        File rhFile = new File("/etc/redhat-release");
        File slFile = new File("/etc/SuSE-release");
        retData.put("LinuxBitArchitecture", "64b");
        if (osFile.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(osFile));
                String currLine = br.readLine();
                while (currLine != null) {
                    // Example: the line ID="rhel" gives LinuxType RHEL.
                    if (currLine.startsWith("ID=")) {
                        String dist = this.stripTagAndQuotes(currLine);
                        if (dist == null) {
                            WAVEDebug.debugMsg(this.getClass().getName(), "Unable to parse ID tag", WAVEDebug.DEBUG_LVL_ERROR);
                            retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                            return retObj;
                        }
                        retData.put("LinuxType", dist.toUpperCase());
                    } else if (currLine.startsWith("VERSION_ID=")) {
                        String versionStr = this.stripTagAndQuotes(currLine);
                        if (versionStr == null) {
                            WAVEDebug.debugMsg(this.getClass().getName(), "Unable to parse VERSION_ID tag", WAVEDebug.DEBUG_LVL_ERROR);
                            retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                            return retObj;
                        }
                        // Example: VERSION_ID="8.4" gives version 8 and sub version 4, "15-SP2"
                        // gives 15 and SP2, and "12" gives 12 with sub version 0.
                        String[] versionArr = versionStr.split("[\\._-]");
                        String majorVer = versionArr[0];
                        String subVer = "0";
                        if (versionArr.length > 1) {
                            subVer = versionArr[1];
                        }
                        retData.put("LinuxSubVersion", subVer);
                        retData.put("LinuxVersion", majorVer);
                    }
                    currLine = br.readLine();
                }
            }
            catch (FileNotFoundException e) {
                retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                return retObj;
            }
            catch (IOException e) {
                // A read error here is only logged; keys parsed so far remain, and the fallback
                // and final checks decide the outcome.
                WAVEDebug.debugMsg(e);
                WAVEDebug.debugMsg(this.getClass().getName(), "Error while reading release file", WAVEDebug.DEBUG_LVL_ERROR);
            }
            finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (IOException iOException) {}
                }
            }
        }
        // Fall back to the older distribution specific release files
        if (!retData.containsKey("LinuxSubVersion") || !retData.containsKey("LinuxVersion") || !retData.containsKey("LinuxBitArchitecture") || !retData.containsKey("LinuxType")) {
            if (rhFile.exists()) {
                // LinuxType is set before reading, so it is present even if no version line
                // parses.
                retData.put("LinuxType", "RHEL");
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(rhFile));
                    String currLine = br.readLine();
                    while (currLine != null) {
                        String fullVersion;
                        int versionEndIdx;
                        currLine = currLine.toUpperCase();
                        // Matching is on the uppercased line. Example: "... release 7.9 (Core)"
                        // takes the text between RELEASE and "(", " 7.9 ", through WAVEstr.clean
                        // and splits it into 7 and 9. A line without "(" after RELEASE is skipped,
                        // because indexOf returns -1, and a later matching line overwrites an
                        // earlier one.
                        int releaseIdx = currLine.indexOf("RELEASE");
                        int versionStartIdx = releaseIdx + "RELEASE".length();
                        if (releaseIdx != -1 && (versionEndIdx = currLine.indexOf("(")) >= versionStartIdx) {
                            fullVersion = currLine.substring(versionStartIdx, versionEndIdx);
                            fullVersion = WAVEstr.clean(fullVersion);
                            if (fullVersion.indexOf(".") != -1) {
                                // Only the first two dot parts are kept, so "7.9.1" gives 7 and 9.
                                String minorVersion = fullVersion.split("\\.")[1];
                                String majorVersion = fullVersion.split("\\.")[0];
                                retData.put("LinuxSubVersion", minorVersion);
                                retData.put("LinuxVersion", majorVersion);
                            } else {
                                retData.put("LinuxSubVersion", "0");
                                retData.put("LinuxVersion", fullVersion);
                            }
                        }
                        currLine = br.readLine();
                    }
                }
                catch (FileNotFoundException e) {
                    retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                    return retObj;
                }
                catch (IOException e) {
                    WAVEDebug.debugMsg(e);
                    WAVEDebug.debugMsg(this.getClass().getName(), "Error while reading release file", WAVEDebug.DEBUG_LVL_ERROR);
                    retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                    return retObj;
                }
                finally {
                    if (br != null) {
                        try {
                            br.close();
                        }
                        catch (IOException iOException) {}
                    }
                }
            } else if (slFile.exists()) {
                retData.put("LinuxType", "SLES");
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(slFile));
                    String currLine = br.readLine();
                    while (currLine != null) {
                        // startsWith also matches any other key that begins with VERSION. Example:
                        // "VERSION = 12" becomes "12" after stripTagAndQuotes, and "PATCHLEVEL =
                        // 3" becomes "3".
                        if (currLine.startsWith("VERSION")) {
                            String versionStr = this.stripTagAndQuotes(currLine);
                            if (versionStr == null) {
                                WAVEDebug.debugMsg(this.getClass().getName(), "Unable to parse VERSION tag", WAVEDebug.DEBUG_LVL_ERROR);
                                retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                                return retObj;
                            }
                            retData.put("LinuxVersion", versionStr);
                        } else if (currLine.startsWith("PATCHLEVEL")) {
                            String versionStr = this.stripTagAndQuotes(currLine);
                            if (versionStr == null) {
                                WAVEDebug.debugMsg(this.getClass().getName(), "Unable to parse VERSION tag", WAVEDebug.DEBUG_LVL_ERROR);
                                retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                                return retObj;
                            }
                            retData.put("LinuxSubVersion", versionStr);
                        }
                        currLine = br.readLine();
                    }
                }
                catch (FileNotFoundException e) {
                    retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                    return retObj;
                }
                catch (IOException e) {
                    WAVEDebug.debugMsg(e);
                    WAVEDebug.debugMsg(this.getClass().getName(), "Error while reading release file", WAVEDebug.DEBUG_LVL_ERROR);
                    retObj.setReturnCode(GENERAL_RC_ERROR, 0);
                    return retObj;
                }
                finally {
                    if (br != null) {
                        try {
                            br.close();
                        }
                        catch (IOException iOException) {}
                    }
                }
            }
        }
        if (!retData.containsKey("LinuxSubVersion") || !retData.containsKey("LinuxVersion") || !retData.containsKey("LinuxBitArchitecture") || !retData.containsKey("LinuxType")) {
            retObj.setReturnCode(GENERAL_RC_ERROR, 0);
            return retObj;
        }
        // Example: RHEL, 7 and 64b give "RHEL7-64b".
        retData.put("LinuxDistroShortName", retData.get("LinuxType") + retData.get("LinuxVersion") + "-" + retData.get("LinuxBitArchitecture"));
        retObj.setReturnCode(GENERAL_RC_OK, 0);
        retObj.setReturnData(retData);
        return retObj;
    }

    /**
     * Removes every double quote, splits on "=", and returns the trimmed right side only when
     * there are exactly two parts. "NAME=a=b" gives three parts and null. "ID=" gives one part,
     * because split drops the trailing empty string, and so also null.
     */
    private String stripTagAndQuotes(String input) {
        String[] splitStr = input.replaceAll("\"", "").split("=");
        if (splitStr.length == 2) {
            return splitStr[1].trim();
        }
        return null;
    }

    public boolean shouldPrintCmdParameters() {
        return this.printCmdParameters;
    }

    public void setPrintCmdParameters(boolean printCmdParameters) {
        this.printCmdParameters = printCmdParameters;
    }

    /**
     * Copies /usr/wave/install/<subclass base file> over /etc/my.cnf, forcing the overwrite and
     * keeping the source's timestamps. Returns false when cp is not found, cannot be run, or exits
     * nonzero.
     */
    public boolean copyMyCnfPostGA2SP5() {
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("cp");
        if (!findRc.isEndedOK()) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Unable to find cp command", WAVEDebug.DEBUG_LVL_ERROR);
            return false;
        }
        String cpPath = findRc.getReturnData();
        String[] cmdWithParms = new String[]{cpPath, "--preserve=timestamps", "-f", "/usr/wave/install/" + this.getMyCnfBaseFile(), "/etc/my.cnf"};
        UnifiedExternalReturnObject<CommandOutput> cpCmdRc = this.getRuntimeOutput(cmdWithParms);
        if (!cpCmdRc.isEndedOK() || cpCmdRc.getReturnData().getExitValue() != 0) {
            return false;
        }
        return true;
    }

    protected abstract String getMyCnfBaseFile();

    public UnifiedExternalReturnObject<Boolean> changeFileMod(String fileName, String mode) {
        String chmodPath = null;
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("chmod");
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        chmodPath = findRc.getReturnData();
        // The String form splits on spaces, so a mode or file name containing a space becomes
        // extra arguments.
        UnifiedExternalReturnObject<CommandOutput> chmodRc = this.getRuntimeOutput(chmodPath + " " + mode + " " + fileName);
        if (!chmodRc.isEndedOK() || chmodRc.getReturnData().getExitValue() != 0) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Unable to change file permissions", WAVEDebug.DEBUG_LVL_ERROR);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData(false);
            return rc;
        }
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(true);
        return rc;
    }

    /**
     * stat -c "%a %U" prints the octal mode and the owner name, e.g. "640 root\n", and the output
     * is returned untrimmed. The exit value is not checked, so for a missing file the data is what
     * stat wrote to standard output, which is empty.
     */
    public UnifiedExternalReturnObject<String> getFilePermissionAndOwner(String filePath) {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("stat");
        String statPath = null;
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            return rc;
        }
        statPath = findRc.getReturnData();
        String[] cmd = new String[]{statPath, "-c", "%a %U", filePath};
        UnifiedExternalReturnObject<CommandOutput> runtimeOutputRc = this.getRuntimeOutput(cmd);
        if (runtimeOutputRc.isEndedOK()) {
            String standardOutput = runtimeOutputRc.getReturnData().getStandardOutput();
            rc.setReturnCode(GENERAL_RC_OK, 0);
            rc.setReturnData(standardOutput);
            return rc;
        }
        rc.setReturnCode(GENERAL_RC_ERROR, 0);
        return rc;
    }

    /**
     * The cleaning and slash check ensure the fixed directory ends with "/" before the program
     * name is appended. The input goes in as one argument, so spaces inside it are kept. Standard
     * output is returned untrimmed, and the exit value is not examined.
     */
    public UnifiedExternalReturnObject<String> executeGuestConnectivityExit(String input) {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        String path = "/usr/wave/exit/";
        path = WAVEstr.clean(path);
        path = path.endsWith("/") ? path : path + "/";
        String fullFileName = path + WAVEstr.clean("WaveConnectableGuestsExit");
        String[] cmd = new String[]{fullFileName, input};
        UnifiedExternalReturnObject<CommandOutput> runtimeOutputRc = this.getRuntimeOutput(cmd);
        if (runtimeOutputRc.isEndedOK()) {
            String standardOutput = runtimeOutputRc.getReturnData().getStandardOutput();
            rc.setReturnCode(GENERAL_RC_OK, 0);
            rc.setReturnData(standardOutput);
            return rc;
        }
        rc.setReturnCode(GENERAL_RC_ERROR, 0);
        return rc;
    }

    /**
     * id -u prints the effective numeric user ID; "0\n" trims to 0 and gives true. A failed
     * lookup, a failed run or a nonzero exit gives an error with false.
     */
    public UnifiedExternalReturnObject<Boolean> isUserUID0() {
        String chmodPath = null;
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        UnifiedExternalReturnObject<String> findRc = this.findExecutable("id");
        if (!findRc.isEndedOK()) {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData(false);
            return rc;
        }
        chmodPath = findRc.getReturnData();
        UnifiedExternalReturnObject<CommandOutput> uidResp = this.getRuntimeOutput(chmodPath + " -u");
        if (!uidResp.isEndedOK() || uidResp.getReturnData().getExitValue() != 0) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Unable get the current user ID", WAVEDebug.DEBUG_LVL_ERROR);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData(false);
            return rc;
        }
        rc.setReturnCode(GENERAL_RC_OK, 0);
        String response = uidResp.getReturnData().getStandardOutput();
        int EUID = WAVEconv.str2int(response.trim());
        if (EUID == 0) {
            rc.setReturnData(true);
        } else {
            rc.setReturnData(false);
        }
        return rc;
    }

}
