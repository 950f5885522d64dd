package com.ralrotro.licensing;

/**
 * A host ID with the default (empty) host name: the one host under which an unrestricted host
 * licence keeps its feature set.
 */
public class TSUnrestrictedHostID extends TSHostID {

    private static final long serialVersionUID = 1L;

    /**
     * Default host name.
     */
    private static String defaultHostName = "";

    /**
     * Constructs a default host ID. All instances hold the same value.
     */
    public TSUnrestrictedHostID() {
        super(defaultHostName);
    }
}
