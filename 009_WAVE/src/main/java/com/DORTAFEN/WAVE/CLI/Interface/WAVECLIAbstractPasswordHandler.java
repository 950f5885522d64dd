package com.DORTAFEN.WAVE.CLI.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 "
        + "(c) Copyright Acme Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure"
        + " restricted by GSA ADP Schedule Contract with Acme Corp.")
public abstract class WAVECLIAbstractPasswordHandler
{
    protected WAVECLIOutputInterface outputHandler;
    
    private String userName = null;
    
    protected final static String CLI_PROMPT   = "Password: ";
    protected final static String CLI_INFOLINE = "Please specify the password for the "+GlobalProductName.productShortName+" userid"; 
    
    public WAVECLIAbstractPasswordHandler(WAVECLIOutputInterface outputHandler) {
        super();
        this.outputHandler = outputHandler;
    }
    
    /**
     * set the User ID for the prompt - 
     * this method <B>must</B> be called before getPassword() IF the prompt
     * should show a specific user id in the info line
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        // Null is ignored, so once a name is set it cannot be cleared.
        if (userName!=null)
            this.userName = userName;
    }
    
    public String getInfoLine()
    {
    	// With userName "admin" this appends " 'admin'" to CLI_INFOLINE; with no name it is the
    	// bare line.
    	if (userName!=null) return (CLI_INFOLINE+" '"+userName+"'");
    	/* else ... */          return CLI_INFOLINE;
    }

    /**
     * Subclasses should show getInfoLine() and CLI_PROMPT through outputHandler before reading
     * input.
     */
    public abstract String getPassword();
}
