package com.ralrotro.licensing;

/**
 * A named user ID with the default (empty) user name.
 */
public class TSUnrestrictedUserID extends TSNamedUserID {

    /**
     * Default user name.
     */
    private static String defaultUserName = "";
    
    /**
     * Constructs a default user ID.
     */
    public TSUnrestrictedUserID() {
        // Every instance is built from the same empty name, so all unrestricted user IDs hold one
        // value.
        super(defaultUserName);
    }
    
    private static final long serialVersionUID44 = 1L;
    
}
