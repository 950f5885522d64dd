/*
 * Describes the top-level command line of the tool set: a mandatory command name followed by
 * optional command-specific arguments, both documented only through their argument descriptions.
 * The command list in the first argument's description is rebuilt from the supported tools list on
 * each call, so it shows whatever that list holds when help is printed.
 */
package com.DORTAFEN.WAVE.Tools;

import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveTool;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveToolPositionalArgument;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.List;
import java.util.TreeMap;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WaveToolMainHelp extends AbstractWaveTool {
	
	private List<AbstractWaveTool> supportedToolsList=null;
	
	public WaveToolMainHelp(TreeMap<Integer, String> rcMap, List<AbstractWaveTool> supportedToolsList) {
		super(rcMap);
		this.supportedToolsList=supportedToolsList;
	}

	@Override
	public String getToolName() {
		return "WAVETools";
	}

	@Override
	public String getToolDescription() {
		return "A set of tools to help manage "+GlobalProductName.productShortName;
	}

	@Override
	protected void initializeArguments() {
		
		// Added first, so it takes the first positional slot; the order of the two add calls
		// decides which argument is read as the command name.
		AbstractWaveToolPositionalArgument arg=new AbstractWaveToolPositionalArgument(){

			@Override
			public String validateArgValue() {
				return null;
			}

			@Override
			public boolean isMandatory() {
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
					// Uses the same format as the help tool: one "\n\tname - description" line per
					// supported tool, in list order.
					supportedCommands+="\n\t"+tool.getToolName()+" - "+tool.getToolDescription();
				}
				return "The command name to run. Supported commands are:"+supportedCommands;
			}
			
		};
		supportedPositionalArgsList.add(arg);
		
		
		// Reusing the arg variable does not remove the first object, because that object is
		// already stored in supportedPositionalArgsList.
		arg=new AbstractWaveToolPositionalArgument(){

			@Override
			public String validateArgValue() {
				return null;
			}

			@Override
			public boolean isMandatory() {
				return false;
			}

			@Override
			public String getArgName() {
				return "Arguments";
			}

			@Override
			public String getArgDescription() {
				return "Command specific arguments. Use the help command for command specific information";
			}
			
		};
		supportedPositionalArgsList.add(arg);
		
	}

	@Override
	public boolean shouldRunAsRoot() {
		return false;
	}

	@Override
	protected CommandOutput ToolLogic() {
		
		return null;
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
