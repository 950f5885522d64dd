/*
 * Sets the virtual CPU usage time threshold, in microseconds, used for guest dormant state
 * detection. It parses one mandatory positional argument and stores the value through the SQL
 * connection singleton. The parsed value is kept in cpuThValue during validation and read by
 * ToolLogic, so validation has to run first.
 */
package com.DORTAFEN.WAVE.Tools;

import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveTool;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveToolPositionalArgument;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWaveTools;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.TreeMap;

public class WaveToolSetCPUusageThreshold extends AbstractWaveTool {
	/**
	 * Written only by validateArgValue, and it keeps the last parsed value even when that value
	 * was rejected.
	 */
	int cpuThValue;

	public WaveToolSetCPUusageThreshold(TreeMap<Integer, String> rcMap) {
		super(rcMap);
	}

	@Override
	protected void initializeArguments() {
		AbstractWaveToolPositionalArgument cpuThValueArg = new AbstractWaveToolPositionalArgument() {

			@Override
			public boolean isMandatory() {
				return true;
			}

			@Override
			public String getArgName() {
				return "VCPU_Threshold";
			}

			@Override
			public String getArgDescription() {
				return "The VCPU time usage threshold you wish to setup for Dormant state detection.\r\n\tVCPU Threshold in usec must be a positive integer.";
			}

			@Override
			public String validateArgValue() {
				cpuThValue = WAVEconv.str2int(getArgValue());
				// Zero is accepted; for example "500" parses to 500 and passes, while a result of
				// -1 returns the range message instead.
				if (cpuThValue >= 0) {
					return "";
				}
				return "Unsupported input value: VCPU time Threshold in usec must be a positive integer value in [0 - 2147483647] range.";
			}
		};
		supportedPositionalArgsList.add(cpuThValueArg);
	}

	@Override
	protected CommandOutput ToolLogic() {
		// A true result gives code 0 with the new value in the message; false gives code 8 with
		// the failure text in the second field.
		if (ConnectionToSQLWaveTools.getInstance().setCpuUsageTresholdValue(cpuThValue)) {
			return new CommandOutput("Virtual CPU usage time threshold value has been updated to:" + cpuThValue
					+ " [usec]", "", 0);
		} else {
			return new CommandOutput("", "Failed to update virtual CPU usage time threshold", 8);
		}
	}

	@Override
	public String getToolName() {
		return "set_vcpu_usage_threshold";
	}

	@Override
	public String getToolDescription() {
		return "Set virtual CPU usage threshold for guest dormant state detection";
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

	@Override
	public boolean shouldRunAsRoot() {
		return true;
	}

}
