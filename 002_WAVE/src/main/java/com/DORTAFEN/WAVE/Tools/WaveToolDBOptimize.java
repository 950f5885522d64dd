/*
 * Tool named dboptimize that runs OPTIMIZE TABLE on one named InnoDB table of the WAVE schema or
 * on all of them. setupTool loads the InnoDB table list through ConnectionToSQLWaveTools into
 * innoDBList, the positional argument checks a given name against that list, and ToolLogic
 * optimizes either that one name or the whole list. It needs root and a stopped BTS, and returns 0
 * on success or 8 on failure.
 */
package com.DORTAFEN.WAVE.Tools;

import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveTool;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveToolArgument;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveToolPositionalArgument;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWaveTools;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WaveToolDBOptimize extends AbstractWaveTool
{
	
	/**
	 * Null until setupTool runs, and stays null when the table query fails, in which case
	 * setupTool returns false.
	 */
	List<String> innoDBList;
	
	public WaveToolDBOptimize(TreeMap<Integer, String> rcMap) 
	{
		super(rcMap);
	}

	@Override
	public String getToolName()
	{
		return "dboptimize";
	}

	@Override
	public String getToolDescription()
	{
		return "Optimize Wave InnoDB tables to enhance I/O performance and reduce file system space usage";
	}
	
	@Override
	public boolean setupTool() 
	{
		
		if (super.setupTool())
		{
			innoDBList = ConnectionToSQLWaveTools.getInstance().getWaveInnoDBTables();
			if ( innoDBList== null )
				return false;
			
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void initializeArguments() 
	{
		AbstractWaveToolPositionalArgument tableNameArg = new AbstractWaveToolPositionalArgument()
		{

			@Override
			public String validateArgValue() 
			{
				
				// An empty string means the value is accepted; foo not in the list gives foo is
				// not an InnoDB Table, and a null list gives the unable-to-verify message.
				if (innoDBList != null )
				{
					if ( innoDBList.contains(this.getArgValue())) 
					{
						return "";
					}
					else
					{
						return this.getArgValue() + " is not an InnoDB Table";
					}
			
				}
				
				return "Unable to verify " + this.getArgValue() + " is an InnoDB Table";
				
				
			}

			@Override
			public boolean isArgBoolean() 
			{
				return false;
			}

			@Override
			public String getArgName() 
			{
				return "InnoDB_Table_Name";
			}

			@Override
			public String getArgDescription() 
			{
				return "The InnoDB table name you wish to optimize. Not specifying a table name will cause all tables to be optimized.";
			}

			@Override
			public boolean isMandatory() 
			{
				return false;
			}
			
		};
		supportedPositionalArgsList.add(tableNameArg);

	}
	
	
	@Override
	public boolean shouldRunAsRoot() 
	{
		return true;
	}
	
	@Override
	protected CommandOutput ToolLogic()
	{
		String msg = "";
		String error = ""; 
		
		// Only the first argument in toolArgsSet is used and that table is optimized alone; with
		// no argument the full innoDBList from setupTool is passed.
		if (toolArgsSet.size() > 0)
		{
			//logic for argument exsiting
			Iterator<AbstractWaveToolArgument> iterator = toolArgsSet.iterator();
			AbstractWaveToolArgument tableArg = iterator.next();
			
			logMessage("Optimizing table " + tableArg.getArgValue(), 6);
			
			ArrayList<String> tableList = new ArrayList<String>();
			tableList.add(tableArg.getArgValue());
			
			if (ConnectionToSQLWaveTools.getInstance().optimizeTable(tableList))
			{
				return new CommandOutput(msg, "", 0);
			}
			else
			{
				error = "Failed to optimize table " + tableArg.getArgValue();
			}

		
		}
		else
		{
			logMessage("Optimizing all tables", 6);
		
			if (ConnectionToSQLWaveTools.getInstance().optimizeTable(innoDBList))
			{
				return new CommandOutput(msg, "", 0);
			}
			else
			{
				error = "Failed to optimize all tables";
			}
			
		}
		
		// Both failure branches end here with the error on stderr and exit code 8.
		return new CommandOutput("", error, 8);
		
	}

	@Override
	protected boolean shouldBTSBeUp() 
	{
		return false;
	}
	
	/**
	 * The BTS must be down while this tool runs.
	 */
	@Override
	protected boolean shouldBTSBeDown() 
	{
		return true;
	}

	@Override
	protected boolean isLinuxCommandsNeeded()
	{
		return true;
	}

}
