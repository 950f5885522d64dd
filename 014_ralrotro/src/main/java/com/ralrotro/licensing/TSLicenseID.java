package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * The ID field used to identify license restrictions and features in this module.
 * @see TSStringID
 */
public final class TSLicenseID  extends TSStringID {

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
    public TSLicenseID(String value) {
        super(value);
    }

}
