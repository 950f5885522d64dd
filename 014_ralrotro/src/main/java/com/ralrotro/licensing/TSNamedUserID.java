package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * Represents the ID of the user checking out licenses.
 */
public class TSNamedUserID extends TSStringID {
    
    /**
     * Constructs the named user ID.
     *
     * @param name Named user name.
     */
    public TSNamedUserID(String name) {
        // The name is passed unchanged to TSStringID. TSUnrestrictedUserID passes an empty name.
        super(name);
    }

    private static final long serialVersionUID = 1L;
}
