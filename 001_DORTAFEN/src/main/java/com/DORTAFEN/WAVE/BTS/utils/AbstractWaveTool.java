/*
 * Base for command-line tools. A subclass declares its named and positional arguments in
 * initializeArguments, and runTool parses the argument array against them before calling the
 * subclass's ToolLogic. Parsed arguments collect in toolArgsSet, which is then checked for
 * mandatory ones. setupTool opens a server connection when the tool needs Linux commands. The BTS
 * status methods use that connection to stop or start the BTS around the tool, recording in
 * shouldStartBtsPostToolLogic whether a stopped BTS must be started again. getHelpString builds
 * the usage text from the same argument lists and the return code map.
 */
package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFdistributionSQLBTS;
import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRV;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRVFactory;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2016.  All Rights Reserved.")
public abstract class AbstractWaveTool
{
    /**
     * Return codes used as the exit value of CommandOutput; every parse error uses
     * WAVETOOL_RC_SYNTAX.
     */
    public static final int WAVETOOL_RC_OK         = 0;
    public static final int WAVETOOL_RC_SYNTAX     = 1;
    public static final int WAVETOOL_RC_WARNING    = 4;
    public static final int WAVETOOL_RC_ERROR      = 8;
    public static final int WAVETOOL_RC_UNEXPECTED = 16;

    public static final String ARGUMENTS_DESCRIPTION_TITLE  = "Arguments Description:";
    private static final String ARGUMENTS_RETURN_CODE_TITLE = "Return Codes:";
    private static final String USAGE_NOTES_RETURN_CODE_TITLE = "Usage Notes:";

    /**
     * Set only by setupTool and left null when no Linux commands are needed. The BTS status
     * methods dereference it whenever a status change is required, so setupTool must run first.
     */
    private ConnectionToWAVESRV wavesrvConn                      = null;

    /**
     * Set only when verifyBTSIsInCorrectStatus stopped a running BTS.
     * verifyBTSIsInCorrectStatusPostToolLogic reads it to start the BTS again.
     */
    private boolean shouldStartBtsPostToolLogic = false;

    /**
     * Named arguments, filled by initializeArguments; their order here is the order used in the
     * help text.
     */
    protected List<AbstractWaveToolArgument> supportedArgsList = new ArrayList<AbstractWaveToolArgument>();

    /**
     * Positional arguments, handed out in list order to tokens that match no named argument.
     */
    protected List<AbstractWaveToolPositionalArgument> supportedPositionalArgsList = new ArrayList<AbstractWaveToolPositionalArgument>();

    /**
     * Arguments actually seen on the command line. Membership relies on the arguments'
     * name-and-description equals and hashCode.
     */
    protected Set<AbstractWaveToolArgument> toolArgsSet = new HashSet<AbstractWaveToolArgument>();

    /**
     * Sorted by code, so the help text lists return codes in ascending order.
     */
    private TreeMap<Integer, String> returnCodeMap = new TreeMap<Integer, String>();

    /**
     * initializeArguments runs from this constructor, before any subclass field initializers and
     * before returnCodeMap is assigned, so it must not depend on either.
     */
    public AbstractWaveTool(final TreeMap<Integer, String> rcMap)
    {
        initializeArguments();
        returnCodeMap = rcMap;
    }

    protected abstract void initializeArguments();
    
    /**
     * Walks args once, left to right, stopping at the first syntax error. Each token is compared
     * with every named argument: a boolean one takes the value "true", and any other consumes the
     * next token as its value. A token matching no named argument fills the next unused positional
     * slot. Example: with positional arguments src and dst, the input "a b c" sets src to a and
     * dst to b, then stops at c as an unknown argument.
     */
    private CommandOutput parseArgs(final String[] args)
    {
        CommandOutput rc = null;
        
        int mandatoryPositionalArgs = 0;

        if(mandatoryPositionalArgs > args.length)
        {
            rc = new CommandOutput("", "Not enough positional parameters", WAVETOOL_RC_SYNTAX);
            return rc;
        }

        int argIndex = 0;
        int posArgIndex = 0;

        argsLoop:
        while(rc == null && argIndex < args.length)
        {
            final String passedArg = args[argIndex].trim();
            logMessage("Parsing Tool Arg: " + passedArg + " ...", WAVEDebug.DEBUG_LVL_DEBUG);

            //get argument from arguments list. arguments can be add as non-positional or positional
            AbstractWaveToolArgument argument = null;
            for(final AbstractWaveToolArgument toolArg : supportedArgsList)
            {
                if(toolArg.equals(passedArg))
                {
                    if(toolArg.isArgBoolean()) //this is a boolean parameter, no need to consume another arguments
                    {
                        // A boolean named argument becomes true just by being present.
                        toolArg.setArgValue(new Boolean(true).toString());
                        argument = toolArg;
                    }
                    else
                    {
                        // The value is the following token, so a value argument given as the last
                        // token is a syntax error.
                        argIndex++;
                        if(argIndex >= args.length)
                        {
                            rc = new CommandOutput("", "Syntax Error", WAVETOOL_RC_SYNTAX);
                            break;
                        }

                        final String passedArgValue = args[argIndex];
                        toolArg.setArgValue(passedArgValue);
                        argument = toolArg;
                    }

                    // An empty string from validateArgValue means the value is valid; any other
                    // text becomes the error message.
                    final String validateArgValueRc = toolArg.validateArgValue();
                    if(validateArgValueRc.isEmpty())
                    {
                        continue;
                    }

                    rc = new CommandOutput("", validateArgValueRc, WAVETOOL_RC_SYNTAX);
                    break;
                }
            }

            //if we are not defining a named argument, this must be a positional argument, get it from the positional arguments list.
            if(argument == null && posArgIndex < supportedPositionalArgsList.size())
            {
                argument = supportedPositionalArgsList.get(posArgIndex);
                argument.setArgValue(passedArg);
                posArgIndex++;
            }

            if(argument == null)
            {
                rc = new CommandOutput("", "Unknown argument " + passedArg, WAVETOOL_RC_SYNTAX);
            }
            else
            {
                // Both kinds are validated here. On success the argument is recorded and argIndex
                // moves past the token, or past the value for a named argument that consumed one.
                final String validArgMsg = argument.validateArgValue();
                if(!validArgMsg.isEmpty())
                {
                    rc = new CommandOutput("", validArgMsg, WAVETOOL_RC_SYNTAX);
                }
                else
                {
                    toolArgsSet.add(argument);
                    argIndex++;
                    continue argsLoop;
                }
            }
        }

        // Mandatory checks run only after a clean pass. Positional arguments are checked before
        // named ones, and only the first missing one is reported.
        if(rc == null)
        {
            // Check if we got all the mandatory positional args
            for(final AbstractWaveToolPositionalArgument posArg : supportedPositionalArgsList)
            {
                if(posArg.isMandatory() && !toolArgsSet.contains(posArg))
                {
                    rc = new CommandOutput("","Missing mandatory argument " + posArg.getArgName(), WAVETOOL_RC_SYNTAX);
                    return rc;
                }
            }

            for(final AbstractWaveToolArgument arg : supportedArgsList)
            {
                if(arg.isMandatory() && !toolArgsSet.contains(arg))
                {
                    rc = new CommandOutput("","Missing mandatory argument " + arg.getArgName(), WAVETOOL_RC_SYNTAX);
                    return rc;
                }
            }
        }

        if(rc == null)
        {
            // Empty output with RC 0 tells runTool that ToolLogic may run.
            rc = new CommandOutput("", "", WAVETOOL_RC_OK);
        }
        return rc;
    }

    /**
     * Logs under the concrete subclass's class name.
     */
    protected void logMessage(final String msg, final int debugLevel)
    {
        WAVEDebug.debugMsg(getClass().getName(), msg, debugLevel);
    }

    /**
     * Returns false only when Linux commands are needed and no server connection could be
     * obtained. The distribution SQL and distribution maps are set up before the connection is
     * requested.
     */
    public boolean setupTool()
    {
        if(this.isLinuxCommandsNeeded())
        {
            DistributionManager.getInstance().setDistSQL(new SRFdistributionSQLBTS());
            DistributionManager.getInstance().populateDistributionMaps();
            this.wavesrvConn = ConnectionToWAVESRVFactory.getInstance().getConnectionInstanceToWAVESRVorGeneric(null, null);
            if(this.wavesrvConn == null)
            {
                WAVEDebug.debugMsg(getClass().getName(), "Unable to get distribution Id", WAVEDebug.DEBUG_LVL_ERROR); //$NON-NLS-1$
                return false;
            }
            
            // Every output update from the connection is logged at debug level. Here getClass() is
            // the anonymous tracker class, so the messages carry that name.
            this.wavesrvConn.registerOuputTracker(new ConnectionOutputTracker() {
                
                @Override
                public void updateOuput(final String output)
                {
                    WAVEDebug.debugMsg(getClass().getName(), output, WAVEDebug.DEBUG_LVL_DEBUG);
                }
            });
        }
        else
        {
            this.wavesrvConn = null;
        }
        return true;
    }

    /**
     * Final, so every tool parses its arguments the same way. A parse failure is returned
     * unchanged and ToolLogic is not called.
     */
    public final CommandOutput runTool(final String[] args)
    {
        final CommandOutput parseRc = parseArgs(args);
        if(parseRc.getExitValue() != WAVETOOL_RC_OK)
        {
            return parseRc;
        }

        return ToolLogic();
    }

    protected abstract CommandOutput ToolLogic();

    public boolean isInternalTool()
    {
        return false;
    }

    public abstract String getToolName();

    public abstract String getToolDescription();

    /**
     * Builds, in order: a title line underlined with dashes, a usage line with named then
     * positional syntax strings, a description block, optional usage notes, and the return codes.
     * Example: name "t" and description "d" give the title "t - d:\n" (7 chars), underlined by 6
     * dashes because the newline is not counted.
     */
    public String getHelpString()
    {
        final StringBuilder helpString = new StringBuilder();
        char[] bytes;
        final String toolTitle = getToolName() + " - " + getToolDescription() + ":\n";

        helpString.append(toolTitle);
        bytes = new char[toolTitle.length() - 1];
        Arrays.fill(bytes, '-');
        helpString.append(new String(bytes) + "\n");
        
        // The usage line and the description block are left out entirely when the tool has no
        // arguments.
        if(supportedArgsList.size() > 0 || supportedPositionalArgsList.size() > 0)
        {
            helpString.append(getToolName());
            
            for(final AbstractWaveToolArgument toolArg : supportedArgsList)
            {
                helpString.append(" " + toolArg.getArgSyntaxString());
            }
            
            for(final AbstractWaveToolArgument toolArg : supportedPositionalArgsList)
            {
                helpString.append(" " + toolArg.getArgSyntaxString());
            }
            
            helpString.append("\n\n");
            
            //Put arguments description in a separate blocK
            
            helpString.append(ARGUMENTS_DESCRIPTION_TITLE + "\n");
            bytes = new char[ARGUMENTS_DESCRIPTION_TITLE.length()];
            Arrays.fill(bytes, '-');
            helpString.append(new String(bytes) + "\n");
            
            for(final AbstractWaveToolArgument toolArg : supportedArgsList)
            {
                helpString.append(toolArg.getArgName() + " - " + toolArg.getArgDescription() + "\n");
            }

            for(final AbstractWaveToolArgument toolArg : supportedPositionalArgsList)
            {
                helpString.append(toolArg.getArgName() + " - " + toolArg.getArgDescription() + "\n");
            }
        }

        String usageNotes = "";

        if(shouldRunAsRoot())
        {
            usageNotes += "User\t- The linux root user is needed for this tool to run.\n";
        }

        // Stopping takes precedence: a tool that asks for both states gets only the stop note.
        if(shouldBTSBeDown())
        {
            usageNotes += "BTS\t- The BTS will be stopped if it is active.\n";
        }
        else if(shouldBTSBeUp())
        {
            usageNotes += "BTS\t- The BTS will be started if it is inactive.\n";
        }
        if(!usageNotes.isEmpty())
        {
            helpString.append("\n");
            helpString.append(USAGE_NOTES_RETURN_CODE_TITLE + "\n");
            bytes = new char[USAGE_NOTES_RETURN_CODE_TITLE.length()];
            Arrays.fill(bytes, '-');
            helpString.append(new String(bytes) + "\n");
            helpString.append(usageNotes);
        }

        helpString.append("\n");
        helpString.append(ARGUMENTS_RETURN_CODE_TITLE + "\n");
        bytes = new char[ARGUMENTS_RETURN_CODE_TITLE.length()];
        Arrays.fill(bytes, '-');
        helpString.append(new String(bytes) + "\n");
        // Codes come out in ascending order from the TreeMap, for example 0, 1, 4, 8, 16 when all
        // the constants are mapped.
        for (final Integer rc : returnCodeMap.keySet())
        {
            final String rcString = rc.toString();
            helpString.append(rcString + " - " + returnCodeMap.get(rc) + "\n");
        }
        
        return helpString.toString();
    }

    abstract public boolean shouldRunAsRoot();

    protected abstract boolean shouldBTSBeUp();

    protected abstract boolean shouldBTSBeDown();

    /**
     * Returns true when no state is required, when the BTS is already in the required state, or
     * when the stop or start call ends OK with true. Returns false when the status query fails or
     * the change does not succeed. Example: the BTS should be down but is up, and stop returns OK
     * with true, so the restart flag is set and the method returns true.
     */
    public boolean verifyBTSIsInCorrectStatus()
    {
        if(shouldBTSBeDown() || shouldBTSBeUp())
        {
            UnifiedExternalReturnObject<Boolean> linuxStatusChange = null;
            final UnifiedExternalReturnObject<Boolean> currentServiceStatus = this.wavesrvConn.getLinuxBTSServiceStatus();
            
            if(!currentServiceStatus.isEndedOK())
            {
                return false;
            }
            
            final boolean isBTSUp = currentServiceStatus.getReturnData();
            
            // Down is checked first, so a tool requiring both states never starts the BTS here.
            if(shouldBTSBeDown() && isBTSUp)
            {
                logMessage("BTS should be down. Stopping BTS service...", WAVEDebug.DEBUG_LVL_INFORMATION);
                linuxStatusChange = this.wavesrvConn.stopLinuxBTSService();
                if(linuxStatusChange != null && linuxStatusChange.isEndedOK() && linuxStatusChange.getReturnData().booleanValue())
                {
                    this.shouldStartBtsPostToolLogic = true;
                }
            }
            else if(shouldBTSBeUp() && !isBTSUp)
            {
                logMessage("BTS should be up. Starting BTS service...", WAVEDebug.DEBUG_LVL_INFORMATION);
                linuxStatusChange = this.wavesrvConn.startLinuxBTSService();
            }
            
            if(linuxStatusChange != null && linuxStatusChange.isEndedOK())
            {
                return Boolean.TRUE.equals(linuxStatusChange.getReturnData());
            }
            
            // Reaching here with null means the BTS was already in the wanted state.
            if(linuxStatusChange == null) //no change was needed
            {
                return true;
            }
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns true when no restart is pending. Otherwise it returns the result of starting the
     * BTS, or false if the start call did not end OK.
     */
    public boolean verifyBTSIsInCorrectStatusPostToolLogic()
    {
        UnifiedExternalReturnObject<Boolean> linuxStatusChange = null;
        if(this.shouldStartBtsPostToolLogic)
        {
            logMessage("Restarting BTS service...", WAVEDebug.DEBUG_LVL_INFORMATION);
            linuxStatusChange = this.wavesrvConn.startLinuxBTSService();
        }
        
        if(linuxStatusChange != null && linuxStatusChange.isEndedOK())
        {
            return linuxStatusChange.getReturnData().booleanValue();
        }
        
        if(linuxStatusChange == null) //no change was needed
        {
            return true;
        }
        
        return false;
    }

    /**
     * Returning true makes setupTool open the server connection that the BTS status methods use.
     */
    protected abstract boolean isLinuxCommandsNeeded();
}
