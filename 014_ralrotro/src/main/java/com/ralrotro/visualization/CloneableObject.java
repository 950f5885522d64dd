package com.ralrotro.visualization;

import com.ralrotro.util.TSRuntimeException;

/**
 * This class implements the Cloneable interface, and
 * acts as the parent for several classes that need to be cloned.
 */
class CloneableObject
    implements Cloneable
{


    /**
     * Overrides the Object.clone() method.
     *
     * @return   A copy of itself.
     */
    @Override
    public Object clone()
    {
        Object result = null;


        try
        {
            // Object.clone gives a shallow copy; this class implements Cloneable, so the catch is
            // not reached for it.
            result = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Wrapped unchecked so callers and subclasses declare no checked exception.
            throw new TSRuntimeException( "Clone not supported" );
        }

        return result;
    }

}
