/*
 * Positional argument that reports itself as boolean. In usage text it shows as its bare name when
 * mandatory, or in brackets, for example [file], when optional.
 */
package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2016.  All Rights Reserved.")
public abstract class AbstractWaveToolPositionalArgument extends AbstractWaveToolArgument
{

    @Override
    public boolean isArgBoolean()
    {
        return true;
    }
    
    @Override
    public String getArgSyntaxString()
    {
        if(isMandatory())
        {
            return getArgName();
        }
        
        return "[" + getArgName() + "]";
    }

}
