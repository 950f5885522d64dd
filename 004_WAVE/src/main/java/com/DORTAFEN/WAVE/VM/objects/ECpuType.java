/*
 * Processor type names, followed by three distinct NONE_ values.
 */
package com.DORTAFEN.WAVE.VM.objects;

public enum ECpuType {
    CP,
    IFL,
    ZAAP,
    ZIIP,
    ICF,
	NONE_QUERY,
	NONE_COMMAND,
	NONE_STMT;
}
