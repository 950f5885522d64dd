package com.DORTAFEN.WAVE.CLI.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Receives every line the CLI prints, including the WRS failure messages from SRFwrsSQLCLI.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 "
        + "(c) Copyright Acme Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure"
        + " restricted by GSA ADP Schedule Contract with Acme Corp.")
public interface WAVECLIOutputInterface {
    
    /**
     * The method to print output for the CLI
     * 
     * @param strToOutput - the output string
     */
    public void printOutput(String strToOutput);
}
