/*
 * Tool named get_vcpu_usage_threshold that takes no arguments and reads the dormant-state CPU
 * usage threshold from the parameters table through ConnectionToSQLWaveTools. A found value is
 * reported on stdout with a [usec] suffix and code 0; a null result, which the query method
 * returns on any failure, gives an error message and code 8.
 */
package com.DORTAFEN.WAVE.Tools;

import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveTool;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWaveTools;

import java.util.TreeMap;

public class WaveToolGetCPUusageThreshold extends AbstractWaveTool {

	public WaveToolGetCPUusageThreshold(TreeMap<Integer, String> rcMap)
	{
		super(rcMap);
	}

	@Override
	protected void initializeArguments() {

	}

	@Override
	protected CommandOutput ToolLogic() 
	{
		
		String error = "";
		
		logMessage("Getting virtual CPU usage time threshold", 6);
		
		String cpuTimeTh = ConnectionToSQLWaveTools.getInstance().getCpuUsageTresholdValue();
		
		if (cpuTimeTh != null)
		{
			return new CommandOutput("Current Virtual CPU usage time threshold=" + cpuTimeTh + "[usec]", "", 0);
		}
		else
		{
			error = "Failed to retrieve virtual CPU usage time threshold";
		}
		
		return new CommandOutput("", error, 8);
		
	}

	@Override
	public String getToolName() 
	{
		return "get_vcpu_usage_threshold";
	}

	@Override
	public String getToolDescription() 
	{
		return "Get virtual CPU usage threshold for guest dormant state detection";
	}

	/**
	 * Needs neither root nor a particular BTS state, since both BTS checks below return false.
	 */
	@Override
	public boolean shouldRunAsRoot() 
	{
		return false;
	}

	@Override
	protected boolean shouldBTSBeUp()
	{
		return false;
	}

	@Override
	protected boolean shouldBTSBeDown() 
	{
		return false;
	}

	@Override
	protected boolean isLinuxCommandsNeeded() {
		return false;
	}

}
