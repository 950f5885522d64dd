/*
 * Supplies shared defaults for server data sources. It holds a flag list, where an empty list
 * counts every flag as enabled, and a list of command line options that subclasses read. Argument
 * checks reject everything unless a subclass overrides them.
 */
package com.DORTAFEN.WAVE.DataCapture.WaveServerData;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Example Vendor " +
		"5648-AE1 " +
		"(c) Copyright Example Vendor Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Vendor Corp."
)	
public abstract class AbstractWaveServerData implements IWaveServerData {

	protected List<String> flags = new ArrayList<String>();
	protected List<String> cliOptions = new ArrayList<String>(); 
	
	public boolean isFlagEnabled(String flag) {
		/* If no flags are set, assume they're all enabled */
		return flags.isEmpty() || flags.contains(flag);
	}
	
	public boolean isCommandArgumentValid(String arg) {
		// Subclasses that accept arguments override this, as CLIUtilityDataHeapDump does.
		return false;
	}

	public List<String> getCliOptions() {
		return cliOptions;
	}

}
