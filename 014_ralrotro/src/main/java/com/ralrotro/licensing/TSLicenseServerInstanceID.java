package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * The server ID field used to identify a server instance under this module.
 * @see TSStringID
 */
public final class TSLicenseServerInstanceID  extends TSStringID {

    /**
     * Java serialization reads only a field named serialVersionUID, so this value does not set the
     * stream version.
     */
    private static final long SERIAL_VERSION = 1L;

    /**
     * Creates the new instance.
     * @see TSStringID#TSStringID(String).
     * @param value The valued of the id.
     */
    public TSLicenseServerInstanceID(String value) {
        super(value);
    }

}
