package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface controls the method used to print debugging information to the GUI
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface DebugInterface {

    /**
     * Overloads take either message text or a Throwable, each with an int severity.
     */
    public void writeOutput(String Msg, int Severity);
    public void writeOutput(Throwable e,int Severity);
    
}
