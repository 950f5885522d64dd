package com.DORTAFEN.WAVE.VM.objects;

/**
 * The z/VM versions the programs can manage; the names are the values of the system's
 * "VM_System_Version" property (zVMsystem.VERSION_*).
 */
public enum SYSTEM_VERSIONS
{
	VM54, VM61, VM62, VM63, VM64;

	/**
	 * The version names, in order, for selection lists.
	 */
	public static String[] getVersions()
	{
		SYSTEM_VERSIONS[] values = values();
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++)
			names[i] = values[i].name();
		return names;
	}

	/**
	 * Same rule as zVMsystem.isVM62andUP: any version other than VM53, VM54 or VM61 counts as
	 * 6.2 or later.
	 */
	public static boolean isVM62andUP(String version)
	{
		if (zVMsystem.VERSION_53.equals(version) || VM54.name().equals(version) || VM61.name().equals(version))
			return false;
		return true;
	}
}
