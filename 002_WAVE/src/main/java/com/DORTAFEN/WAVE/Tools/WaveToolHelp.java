/*
 * Serves the help command by printing either its own help text or the help text of one tool chosen
 * by name from the list passed at construction. The optional positional argument looks the name up
 * in that list during validation and stores the match in currentTool. ToolLogic reads that field
 * later, so validation must run before ToolLogic for a named tool's help to be shown.
 */
package com.DORTAFEN.WAVE.Tools;

import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveTool;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveToolPositionalArgument;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;
import java.util.TreeMap;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WaveToolHelp extends AbstractWaveTool {
	
	private List<AbstractWaveTool> supportedToolsList=null;
	/**
	 * Stays null unless validateArgValue finds a tool whose name equals the argument; while null,
	 * printHelp falls back to this tool's own help string.
	 */
	private AbstractWaveTool currentTool=null;
	
	public WaveToolHelp(TreeMap<Integer, String> rcMap, List<AbstractWaveTool> supportedToolsList) {
		super(rcMap);
		this.supportedToolsList=supportedToolsList;
	}

	@Override
	public String getToolName() {
		return "help";
	}

	@Override
	public String getToolDescription() {
		return "List help information";
	}

	@Override
	protected void initializeArguments() {

		supportedPositionalArgsList.add(new AbstractWaveToolPositionalArgument(){

			@Override
			public String validateArgValue() {
				String value=this.getArgValue();
				if(value==null) {
					return "";
				}
				// The loop returns at the first tool whose name matches, so if two tools share a
				// name only the earlier one in the list can ever be selected.
				for (AbstractWaveTool tool : supportedToolsList) {
					if(value!=null && value.equals(tool.getToolName())) {
						currentTool=tool;
						return "";
					}
				}
				return "Command "+value+" is not recognized";
			}

			@Override
			public boolean isArgBoolean() {
				return true;
			}

			@Override
			public String getArgName() {
				return "Command_Name";
			}

			@Override
			public String getArgDescription() {
				String supportedCommands="";
				for (AbstractWaveTool tool : supportedToolsList) {
					// Each supported tool adds one tab-indented line, so a tool named help adds
					// "help - List help information"; an empty list leaves only the header
					// sentence.
					supportedCommands+="\n\t"+tool.getToolName()+" - "+tool.getToolDescription();
				}
				return "List help information for a specific command. Supported commands are:"+supportedCommands;
			}

			@Override
			public boolean isMandatory() {
				return false;
			}
			
		});
		
	}

	@Override
	public boolean shouldRunAsRoot() {
		return false;
	}

	@Override
	protected CommandOutput ToolLogic() {
		
		return new CommandOutput("\n" + printHelp(),"",0);

	}
	
	private String printHelp() {
		// If user didn't choose tool to print help on, print the general help message
		if(currentTool==null) {
			return printGeneralHelp();
		} else {
			return this.currentTool.getHelpString();
		}
	}

	private String printGeneralHelp() {
		return getHelpString();
	}

	@Override
	protected boolean shouldBTSBeUp() {
		return false;
	}

	@Override
	protected boolean shouldBTSBeDown() {
		return false;
	}

	@Override
	protected boolean isLinuxCommandsNeeded() {
		return false;
	}

}
