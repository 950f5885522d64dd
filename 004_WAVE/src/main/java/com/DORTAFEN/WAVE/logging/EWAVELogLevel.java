package com.DORTAFEN.WAVE.logging;

/**
 * Severity of an audit message, taken from the last letter of its message code. getLevel() is the
 * value of the Severity column of the audit log, which the audit frame filters on ("I", "W", "E").
 */
public enum EWAVELogLevel
{
	INFO("I"),
	WRAN("W"),
	ERROR("E"),
	UNDEFINED("U");

	private final String level;

	EWAVELogLevel(String level)
	{
		this.level = level;
	}

	public String getLevel()
	{
		return level;
	}
}
