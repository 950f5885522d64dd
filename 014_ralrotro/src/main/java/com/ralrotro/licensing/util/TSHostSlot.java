package com.ralrotro.licensing.util;

import com.ralrotro.licensing.TSHostID;

/**
 * A slot of a feature set held by a host. An unused slot holds the host "EMPTY_HOST_SLOT".
 */
public class TSHostSlot extends TSSlot {

    private static final long serialVersionUID = 1L;

    /**
     * The value of the place holder host of an unused slot.
     */
    private static final String EMPTY_HOST = "EMPTY_HOST_SLOT";

    /**
     * How long (ms) a freed host slot stays in time-out.
     */
    private static long timeOutPeriod;

    private TSHostID host;

    public TSHostSlot(int index, TSHostID host, long validAfter, long lastAccessed) {
        super(index, validAfter, lastAccessed);
        this.host = host;
    }

    public TSStringID getHost() {
        return host;
    }

    public void setHost(TSHostID host) {
        this.host = host;
    }

    protected boolean isEmpty() {
        return host == null || EMPTY_HOST.equals(host.getValue());
    }

    public static long getTimeOutPeriod() {
        return timeOutPeriod;
    }

    public static void setTimeOutPeriod(long period) {
        timeOutPeriod = period;
    }

    public String toString() {
        return getIndex() + ":" + host;
    }
}
