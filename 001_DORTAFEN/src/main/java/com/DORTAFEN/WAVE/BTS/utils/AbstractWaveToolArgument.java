/*
 * Base for a tool argument. It holds the value set during parsing and defines identity by name and
 * description, so arguments can be found in hash sets.
 */
package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2016.  All Rights Reserved.")
public abstract class AbstractWaveToolArgument
{
    private String argValue;
    /**
     * Cached hash where 0 means not yet computed; a name-plus-description string that hashes to 0
     * is therefore recomputed on each call.
     */
    private int fHashCode = 0;

    abstract public boolean isMandatory();
    abstract public String getArgName();
    abstract public String getArgDescription();
    abstract public String getArgSyntaxString();
    abstract public String validateArgValue();
    abstract public boolean isArgBoolean();

    public String getArgValue()
    {
        return this.argValue;
    }

    public void setArgValue(final String argValue)
    {
        this.argValue = argValue;
    }

    /**
     * Two arguments are equal when both name and description match. The value is ignored, so
     * setting it during parsing does not change identity.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if(obj instanceof AbstractWaveToolArgument)
        {
            final AbstractWaveToolArgument arg = (AbstractWaveToolArgument)obj;
            return getArgName().equals(arg.getArgName()) && getArgDescription().equals(arg.getArgDescription());
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Name and description must not change after the first call, or the cached hash stops
        // agreeing with equals.
        if(this.fHashCode == 0)
        {
            this.fHashCode = (getArgName() + getArgDescription()).hashCode();
        }

        return this.fHashCode;
    }
}
