package com.ralrotro.licensing;

/**
 * A server that grants licensed features. The licence restrictions ask it where they run: some
 * of them are decided only on the central licence server.
 */
public interface TSLicenseServer {

    /**
     * @return Whether this is the central licence server rather than a local one.
     */
    boolean isCentralServer();
}
